package pager;

/**
 * Told how a one-page-at-a-time list moves: when its first page is laid out, when a page leaves
 * the screen (isNext: towards the next one) and when a page settles (isBottom: the last one).
 */
public interface OnPageChangeListener {
    void onInitComplete();

    void onPageRelease(boolean isNext, int position);

    void onPageSelected(int position, boolean isBottom);
}
