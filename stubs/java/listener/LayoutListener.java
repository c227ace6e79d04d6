// Stand-in for Android-PickerView's custom-layout callback: handed the picker's content once built.
package listener;

import android.view.View;

public interface LayoutListener {
    void customLayout(View view);
}
