package listener;

/**
 * Told the time range picked on a time screen, as start and end texts (the end may be null).
 */
public interface OnTimeRangeListener {
    void onTimeSelected(String start, String end);
}
