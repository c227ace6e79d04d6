// Stand-in for Android-PickerView's options-picker change callback: called while the wheels turn.
package listener;

public interface DateSelectListener {
    void onDateSelect(int options1, int options2, int options3);
}
