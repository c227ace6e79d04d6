// Stand-in for android-gif-drawable's GifImageView (pl.droidsonroids.gif). The served library
// decodes GIFs in a native library that can't be loaded on this project's host (Robolectric on the
// JVM), and its GifImageView tries that decoder on every image resource it is given, so each
// setImageResource failed. This one is the plain ImageView the app's code uses it as: it shows the
// drawable it is given (a GIF shows its first frame, as Android draws it).
package pl.droidsonroids.gif;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class GifImageView extends AppCompatImageView {
    public GifImageView(Context context) {
        super(context);
    }

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GifImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
