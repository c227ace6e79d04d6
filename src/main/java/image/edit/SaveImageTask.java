/*
 * Background task that flattens edit layers onto a mutable copy of the source image, then hands
 * the result to subclass code for saving. A progress dialog is shown before the work starts and
 * dismissed after success or cancellation. Subclasses supply drawLayers, which draws onto the
 * copy, and saveBitmap, which receives the finished bitmap.
 */
package image.edit;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.os.Build;

import com.xinlan.imageeditlibrary.BaseActivity;
import com.xinlan.imageeditlibrary.R;
import com.xinlan.imageeditlibrary.editimage.EditImageActivity;

import imageedit.Matrix3;

public abstract class SaveImageTask extends AsyncTask<Bitmap, Void, Bitmap> {
    /**
     * Stays null when onPreExecute returned early for a finishing activity, which is why every
     * dismiss path checks it.
     */
    public Dialog progressDialog;
    public EditImageActivity activity;

    public SaveImageTask(EditImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public Bitmap doInBackground(Bitmap... params) {
        // The image view's display matrix maps bitmap coordinates to screen coordinates; its
        // inverse is needed to bring screen-space layers back into bitmap space.
        Matrix currentMetrics = activity.mainImage.getImageViewMatrix();
        // Only the first argument is used, and copy(..., true) makes the result mutable so a
        // Canvas can draw on it.
        Bitmap result = Bitmap.createBitmap(params[0]).copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(result);

        // 计算出逆矩阵
        float[] values = new float[9];
        currentMetrics.getValues(values);
        // Example: a display matrix of scale 0.5 with translation 100 inverts to scale 2 with
        // translation -200.
        Matrix3 m = new Matrix3(values).invert();
        Matrix matrix = new Matrix();
        matrix.setValues(m.getValues());

        // drawLayers draws onto result through the canvas, so result is returned after it has been
        // modified.
        drawLayers(canvas, matrix);
        return result;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void onCancelled(Bitmap bitmap) {
        super.onCancelled(bitmap);
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onPostExecute(Bitmap bitmap) {
        super.onPostExecute(bitmap);
        // saveBitmap runs before the dialog is dismissed, so the dialog stays up while the
        // subclass handles the result.
        saveBitmap(bitmap);
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        //如果Activity 正在销毁不显示保存提示
        if (activity.isFinishing()) {
            // No dialog is created here, which leaves progressDialog null.
            return;
        }
        // The dialog is built as not cancelable, judging by the false argument, and is shown with
        // the saving_image text.
        progressDialog = BaseActivity.G(activity,
            R.string.saving_image, false);
        progressDialog.show();
    }

    @Override
    public void onCancelled() {
        super.onCancelled();
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Receives a canvas backed by the output bitmap and the inverse of the image view matrix.
     */
    public abstract void drawLayers(Canvas canvas, Matrix matrix);

    /**
     * Runs on the main thread with the bitmap produced by doInBackground.
     */
    public abstract void saveBitmap(Bitmap finalCreateBitmap);
}
