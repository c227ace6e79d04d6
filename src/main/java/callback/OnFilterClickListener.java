package callback;

/**
 * Told which entry of the filter list was tapped.
 */
public interface OnFilterClickListener {
    void onFilterClick(int position);
}
