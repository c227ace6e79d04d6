/*
 * Concrete BaseSwipeAdapter that only passes its adapter on to the base checks.
 */
package swipe;

import androidx.recyclerview.widget.RecyclerView;

public class SwipeAdapterWrapper extends BaseSwipeAdapter {

    public SwipeAdapterWrapper(RecyclerView.Adapter adapter) {
        super(adapter);
    }
}
