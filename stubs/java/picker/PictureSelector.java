package picker;

import android.app.Activity;
import android.content.Intent;

/**
 * Stand-in for the image picker library that the code calls picker.PictureSelector (no registry
 * serves it): the builder the callers use, and start(), which opens PictureSelectorActivity for a
 * result whose "select_result" extra lists the chosen images' paths.
 */
public class PictureSelector {

    public static final String SELECT_RESULT = "select_result";

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        public boolean useCamera;
        public boolean single;
        public int maxSelectCount = 9;
        public boolean canPreview;

        public Builder useCamera(boolean useCamera) {
            this.useCamera = useCamera;
            return this;
        }

        public Builder setSingle(boolean single) {
            this.single = single;
            return this;
        }

        public Builder setMaxSelectCount(int maxSelectCount) {
            this.maxSelectCount = maxSelectCount;
            return this;
        }

        public Builder canPreview(boolean canPreview) {
            this.canPreview = canPreview;
            return this;
        }

        public void start(Activity activity, int requestCode) {
            Intent intent = new Intent(activity, PictureSelectorActivity.class);
            intent.putExtra("max", single ? 1 : maxSelectCount);
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
