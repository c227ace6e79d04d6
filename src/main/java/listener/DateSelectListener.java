package listener;

/**
 * Told the three wheel positions of an options picker while they turn. onDateSelect is handed
 * on to onTimeSelectChanged and onSelectChanged, the names some screens use.
 */
public interface DateSelectListener {

    default void onDateSelect(int options1, int options2, int options3) {
        onTimeSelectChanged(options1, options2, options3);
        onSelectChanged(options1, options2, options3);
    }

    default void onTimeSelectChanged(int options1, int options2, int options3) {
    }

    default void onSelectChanged(int options1, int options2, int options3) {
    }
}
