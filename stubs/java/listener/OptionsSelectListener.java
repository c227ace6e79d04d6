// Stand-in for Android-PickerView's options-picker confirm callback: the index picked on each wheel.
package listener;

import android.view.View;

public interface OptionsSelectListener {
    void onTimeSelect(int options1, int options2, int options3, View v);
}
