/*
 * Provides an upload widget where the user picks a picture or any file, uploads it, and sees it
 * listed as a thumbnail or a file row. The host must call attach first, because picking,
 * previewing and removal all use the stored activity and listener. The host must also pass its
 * activity results to handleActivityResult. Each pick goes to uploadFile, which gives HttpUtils an
 * UploadCallback holding this view, the name and the file. ResultRunnable later reads those to add
 * the row and notify the listener. Removing a row only drops its view and reports its path.
 */
package com.example.dingtong.config.my_view;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;

import com.example.dingtong.ui.home.WebViewActivity;
import com.example.dingtong.utlis.HttpUtils;
import com.google.android.flexbox.FlexboxLayout;
import com.makeramen.roundedimageview.RoundedImageView;

import app.util.Base64Encoder;
import app.util.DialogUtils;
import app.util.FileUtils;
import app.util.PermissionUtils;

import dingtong.saichuang.R;

import image.ImageLoader;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.List;

import listener.UploadListener;

import selector.PictureSelector;

/**
 * 上传文件
 */
public class UploadFileView2 extends FrameLayout implements View.OnClickListener {
    /**
     * Set only by attach; it starts the pickers, previews and permission requests.
     */
    public Activity activity;
    public Context context;
    /**
     * Set only by attach; it gets onUploaded through ResultRunnable and onRemoved from the delete
     * buttons.
     */
    public UploadListener listener;

    public LinearLayout fileListView;
    public FlexboxLayout imageListView;

    public String tipsText;

    public ImageLoader imageLoader;

    public UploadFileView2(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Reads attribute index 0 of the UserCompanyScreen styleable. This must happen before
        // initView, which copies tipsText into the tips label.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, dingtong.saichuang.R.styleable.UserCompanyScreen);
        tipsText = typedArray.getString(0);
        initView();
    }

    /**
     * Appends a row with the given display name and the size of file. filePath is what removal and
     * preview use, so the shown name can differ from the file's own name.
     */
    public final void addFileItem(final String filePath, String filename, final File file) {
        View itemView = View.inflate(context, R.layout.item_file, null);
        TextView filenameView = itemView.findViewById(R.id.tv_filename);
        TextView fileSizeView = itemView.findViewById(R.id.tv_file_size);
        ImageView delView = itemView.findViewById(R.id.iv_del);
        LinearLayout itemll = itemView.findViewById(R.id.ll_item);
        filenameView.setText(filename);
        fileSizeView.setText(FileUtils.formatFileSize(file));
        fileListView.addView(itemView);

        delView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Deleting removes only this row, then reports this row's path as removed.
                fileListView.removeView(itemView);
                listener.onRemoved(filePath);
            }
        });
        itemll.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, WebViewActivity.class);
                // The path is turned into UTF-8 bytes, then Base64, then URI-escaped, so
                // characters that are not safe in a query keep their meaning as the url value.
                String url = "http://preview.example:8012/onlinePreview?url=" + Uri.encode(Base64Encoder.encode(filePath.getBytes(StandardCharsets.UTF_8)));
                intent.putExtra("url", url);
                intent.putExtra("preview", 1);
                // Uses the activity stored by attach, so previews only work after attach.
                activity.startActivity(intent);
            }
        });
    }

    /**
     * Adds a thumbnail loaded from filePath; unlike file rows, tapping it opens no preview.
     */
    public final void addImageItem(final String filePath) {
        final View itemView = View.inflate(context, R.layout.item_image, null);
        RoundedImageView iv_image = itemView.findViewById(com.kc.openset.R.id.iv_image);
        FrameLayout cancel_image = itemView.findViewById(R.id.cancel_image);
        imageLoader.loadImage(iv_image, filePath);

        // Inserts before the last child so that child stays at the end. With no children the index
        // is -1, which appends.
        imageListView.addView(itemView, imageListView.getChildCount() - 1);

        cancel_image.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                imageListView.removeView(itemView);
                listener.onRemoved(filePath);
            }
        });
    }

    /**
     * Called from the constructor. It inflates view_upload_file2 into this view, and only the add
     * area is wired to onClick.
     */
    public final void initView() {
        context = getContext();
        imageLoader = new ImageLoader();

        LayoutInflater.from(context).inflate(R.layout.view_upload_file2, this, true);

        LinearLayout ll_add_file = this.findViewById(R.id.ll_add_file);
        ll_add_file.setOnClickListener(this);
        fileListView = this.findViewById(R.id.ll_file_list);
        imageListView = this.findViewById(R.id.fbl_image_list);

        TextView tv_tips = this.findViewById(R.id.tv_tips);
        tv_tips.setText(tipsText);
    }

    /**
     * data must be non-null because both branches read it first. Code 97 is what the gallery
     * option passes and carries a list of paths under select_result. Any other code, such as 98
     * from the file chooser, is read as a single content Uri.
     */
    public void handleActivityResult(int requestCode, Intent data) {
        if (requestCode == 97) {
            List<String> resultList = data.getStringArrayListExtra("select_result");
            try {
                // A null list throws inside the try and is only printed. uploadFile catches its
                // own failures, so one bad upload does not stop the rest.
                for (String path : resultList) {
                    File imageFile = new File(path);
                    uploadFile(imageFile, imageFile.getName());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Uri fileUri = data.getData();
            String mimeType = FileUtils.getMimeSubtype(fileUri, context);
            // The Uri is copied into a File using its MIME subtype, while the row's name comes
            // from the Uri's display name.
            File file = FileUtils.getFileFromUri(fileUri, mimeType, context);
            String displayName = FileUtils.getDisplayName(fileUri, context);
            uploadFile(file, displayName);
        }
    }

    public void attach(Activity activity, UploadListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    /**
     * 相册/文件选择
     */
    public final void showPickerDialog() {
        // A bottom dialog reuses a generic layout; its tv_call and tv_copy labels are rewritten as
        // the gallery and file options.
        final Dialog dialog = new Dialog(context, R.style.DialogTheme);
        View view = View.inflate(context, R.layout.dialog, null);
        dialog.setContentView(view);

        TextView tv_call = view.findViewById(R.id.tv_call);
        tv_call.setText("相册选择");
        TextView tv_copy = view.findViewById(R.id.tv_copy);
        tv_copy.setText("文件选择");

        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);  //设置弹出位置
        window.setWindowAnimations(R.style.main_menu_animStyle);  //设置动画
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();

        //相册选择
        dialog.findViewById(R.id.tv_call).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();

                // 打开相册
                if (PermissionUtils.hasStoragePermissions(context) && PermissionUtils.hasCameraPermission(context)) {
                    // maxCount 1 allows one picture, and request code 97 sends the result to the
                    // list branch of handleActivityResult.
                    PictureSelector.create()
                            .showCamera(true)
                            .enableGif(false)
                            .maxCount(1)
                            .compress(true)
                            .start(activity, 97);
                } else {
                    DialogUtils.showDualPermissionTips(activity, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
                    ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 201);
                }
            }
        });

        // 文件选择
        dialog.findViewById(R.id.tv_copy).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View view) {
                dialog.dismiss();

                // 打开文件
                if (!PermissionUtils.hasStoragePermissions(context)) {
                    DialogUtils.showPermissionTips(activity, Manifest.permission.READ_EXTERNAL_STORAGE);
                    activity.requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 200);
                } else {
                    // Any openable type is accepted, and code 98 sends the result to the Uri
                    // branch of handleActivityResult.
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.setType("*/*");
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    activity.startActivityForResult(intent, 98);
                }
            }
        });
        dialog.findViewById(R.id.tv_cancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Starts an upload to the chat file endpoint. Rows are added later by ResultRunnable, not
     * here, and an exception from the call is printed and swallowed.
     */
    public void uploadFile(final File file, final String fileName) {
        try {
            HttpUtils.uploadFileToSecureServer("/file-manager/uploadChatFile", file, context, new UploadCallback(this, fileName, file));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the add area registers this view as its click listener.
        if (v.getId() == R.id.ll_add_file) {
            showPickerDialog();
        }
    }

    // Static accessors used by the upload callback classes
    public static Activity getHostActivity(UploadFileView2 view) {
        return view.activity;
    }

    public static Context getAppContext(UploadFileView2 view) {
        return view.context;
    }

    public static FlexboxLayout getImageListView(UploadFileView2 view) {
        return view.imageListView;
    }

    public static UploadListener getListener(UploadFileView2 view) {
        return view.listener;
    }

    public static LinearLayout getFileListView(UploadFileView2 view) {
        return view.fileListView;
    }

    /**
     * Delegates to addFileItem, with the same path used for both preview and removal.
     */
    public static void addFileItemOf(UploadFileView2 view, String filePath, String filename, File file) {
        view.addFileItem(filePath, filename, file);
    }

    public static void addImageItemOf(UploadFileView2 view, String filePath) {
        view.addImageItem(filePath);
    }
}
