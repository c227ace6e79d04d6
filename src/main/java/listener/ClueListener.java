package listener;

import android.view.View;

/**
 * Told when an entry is chosen, with the view it was chosen on (null when there is none).
 */
public interface ClueListener {
    void selected(View view);
}
