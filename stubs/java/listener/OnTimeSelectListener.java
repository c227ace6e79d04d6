// Stand-in for Android-PickerView's OnTimeSelectListener: the time picker's confirm callback.
package listener;

import android.view.View;

import java.util.Date;

public interface OnTimeSelectListener {
    void onTimeSelect(Date date, View v);
}
