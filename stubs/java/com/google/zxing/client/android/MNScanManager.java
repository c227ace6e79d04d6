// Stand-in for MNScan's MNScanManager (a camera scan screen). No camera is rebuilt: startScan shows
// a scan screen (a dialog with the config's hint) that decodes a code from a picture picked from the
// album with ZXing, and answers the callback as the library does: result code 0 with the text under
// INTENT_KEY_RESULT_SUCCESS, 1 with the reason under INTENT_KEY_RESULT_ERROR, 2 when cancelled.
package com.google.zxing.client.android;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.client.android.model.MNScanConfig;
import com.google.zxing.client.android.other.MNScanCallback;
import com.google.zxing.common.HybridBinarizer;

import java.io.IOException;
import java.io.InputStream;

public class MNScanManager {
    public static final int RESULT_SUCCESS = 0;
    public static final int RESULT_FAIL = 1;
    public static final int RESULT_CANCEL = 2;
    public static final String INTENT_KEY_RESULT_SUCCESS = "INTENT_KEY_RESULT_SUCCESS";
    public static final String INTENT_KEY_RESULT_ERROR = "INTENT_KEY_RESULT_ERROR";
    private static final int REQUEST_PICTURE = 0x3A1;

    public static void startScan(final Activity activity, MNScanConfig config, final MNScanCallback callback) {
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        LinearLayout screen = new LinearLayout(activity);
        screen.setOrientation(LinearLayout.VERTICAL);
        screen.setGravity(Gravity.CENTER);
        screen.setBackgroundColor(config.getBgColor());
        TextView hint = new TextView(activity);
        hint.setText(config.scanHintText);
        hint.setTextColor(Color.parseColor(config.scanHintTextColor));
        hint.setTextSize(TypedValue.COMPLEX_UNIT_SP, config.scanHintTextSize);
        hint.setGravity(Gravity.CENTER);
        screen.addView(hint, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // A host that is not a FragmentActivity gets only the cancel button, so its scan can only
        // end in RESULT_CANCEL.
        if (config.showPhotoAlbum && activity instanceof FragmentActivity) {
            Button album = new Button(activity);
            album.setText("相册");
            album.setOnClickListener(v -> {
                // dismiss, unlike cancel, does not fire the OnCancelListener, so no RESULT_CANCEL
                // goes out before the picked picture's result.
                dialog.dismiss();
                PictureFragment fragment = new PictureFragment();
                fragment.callback = callback;
                ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction().add(fragment, "MNScanPicture").commitNow();
                Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
                fragment.startActivityForResult(pick, REQUEST_PICTURE);
            });
            screen.addView(album);
        }
        Button cancel = new Button(activity);
        cancel.setText("取消");
        cancel.setOnClickListener(v -> dialog.cancel());
        screen.addView(cancel);
        dialog.setOnCancelListener(d -> callback.onActivityResult(RESULT_CANCEL, new Intent()));
        dialog.setContentView(screen);
        dialog.show();
    }

    /** Decodes the first code in the picture, or throws NotFoundException when it holds none. */
    static String decode(Context context, Uri picture) throws IOException, NotFoundException {
        Bitmap bitmap;
        try (InputStream in = context.getContentResolver().openInputStream(picture)) {
            bitmap = BitmapFactory.decodeStream(in);
        }
        if (bitmap == null) throw new IOException("not a picture: " + picture);
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        BinaryBitmap binary = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
        return new MultiFormatReader().decode(binary).getText();
    }

    /** Receives the picked picture for the scan screen and hands the decoded text to the callback. */
    public static class PictureFragment extends Fragment {
        MNScanCallback callback;

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            if (requestCode != REQUEST_PICTURE || callback == null) return;
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
                callback.onActivityResult(RESULT_CANCEL, new Intent());
                return;
            }
            try {
                String text = decode(requireContext(), data.getData());
                callback.onActivityResult(RESULT_SUCCESS, new Intent().putExtra(INTENT_KEY_RESULT_SUCCESS, text));
            } catch (IOException | NotFoundException e) {
                // An unreadable file and a picture with no code both answer RESULT_FAIL with the
                // same message.
                callback.onActivityResult(RESULT_FAIL, new Intent().putExtra(INTENT_KEY_RESULT_ERROR, "未识别到二维码"));
            }
        }
    }
}
