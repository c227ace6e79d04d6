/*
 * Callback that reports a clicked view, its list position and that row's Version.
 */
package listener;

import android.view.View;

import com.example.dingtong.entity.Version;

public interface OnItemClickListener {
    void onItemClick(View view, int position, Version data);
}
