// Stand-in for Android-PickerView's OnTimeSelectChangeListener: called while the time wheels turn.
package listener;

import java.util.Date;

public interface OnTimeSelectChangeListener {
    void onTimeSelectChanged(Date date);
}
