// Stand-in for the image-selector library the app names selector.PictureSelector: a builder
// whose start() opens PictureSelectorActivity, which answers the caller's
// request code with the chosen image paths under "select_result" and "is_camera_image" false.
// GIFs are offered unless the caller turns them off; compression, preview and crop ratio are not
// rebuilt.
package selector;

import android.app.Activity;
import android.content.Intent;

public class PictureSelector {
    public static final String SELECT_RESULT = "select_result";
    public static final String IS_CAMERA_IMAGE = "is_camera_image";

    boolean showCamera;
    boolean single;
    boolean multi;
    boolean crop;
    boolean gif = true;
    int maxCount = 9;

    public static PictureSelector create() {
        return new PictureSelector();
    }

    public PictureSelector showCamera(boolean showCamera) {
        this.showCamera = showCamera;
        return this;
    }

    public PictureSelector singleMode(boolean single) {
        this.single = single;
        return this;
    }

    public PictureSelector multiMode(boolean multi) {
        this.multi = multi;
        return this;
    }

    public PictureSelector enableCrop(boolean crop) {
        this.crop = crop;
        return this;
    }

    public PictureSelector maxCount(int maxCount) {
        this.maxCount = maxCount;
        return this;
    }

    public PictureSelector isGif(boolean gif) {
        this.gif = gif;
        return this;
    }

    public PictureSelector enableGif(boolean gif) {
        return isGif(gif);
    }

    // No compression here: the chosen files are answered as they are.
    public PictureSelector compress(boolean compress) {
        return this;
    }

    // No compression here: the chosen files are answered as they are.
    public PictureSelector isCompress(boolean compress) {
        return this;
    }

    // No compression here: the chosen files are answered as they are.
    public PictureSelector enableCompress(boolean compress) {
        return this;
    }

    // No preview screen here.
    public PictureSelector preview(boolean preview) {
        return this;
    }

    // No preview screen here.
    public PictureSelector enablePreview(boolean preview) {
        return this;
    }

    // No preview screen here.
    public PictureSelector canPreview(boolean preview) {
        return this;
    }

    // No crop screen here.
    public PictureSelector setCropRatio(float ratio) {
        return this;
    }

    public void start(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, PictureSelectorActivity.class);
        intent.putExtra("single", single);
        intent.putExtra("maxCount", single ? 1 : Math.max(1, maxCount));
        intent.putExtra("gif", gif);
        activity.startActivityForResult(intent, requestCode);
    }
}
