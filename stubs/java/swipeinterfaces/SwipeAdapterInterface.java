// Stand-in for SwipeLayout's SwipeAdapterInterface (the app names its package swipeinterfaces): marks
// an adapter whose rows are SwipeLayouts, as the swipe adapter wrappers require.
package swipeinterfaces;

public interface SwipeAdapterInterface {
}
