/*
 * Hosts a portal H5 page in a WebView and acts as its native helper. onCreate builds the page
 * address from the "path" extra, then initView configures the WebView, registers a WorkWebBridge
 * as "$App", sets an IM-Token cookie and loads the page. Public methods start cameras, albums,
 * file pickers, downloads, location and comment dialogs, and most of them request runtime
 * permissions first and resume in onRequestPermissionsResult. Results arrive in onActivityResult,
 * which passes picked files to uploadOrRecognize; that method chooses between upload and invoice
 * recognition by the static uploadMode. Every answer reaches the page through evaluateJavascript
 * calling a global receive function with a quoted JSON string.
 */
package com.example.dingtong.ui.work_bench;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocationClient;
import com.blankj.utilcode.util.ThreadUtils;
import com.example.dingtong.Myapplication;
import com.example.dingtong.home.entity.Message;
import com.example.dingtong.ui.JCamerActivity;
import com.example.dingtong.ui.find.finds.comment.InputTextMsgDialog;
import com.example.dingtong.ui.tiktok.video_edit.AlbumSelectionActivity;
import com.example.dingtong.ui.tiktok.video_edit.RecordActivity;
import com.example.dingtong.ui.tiktok.video_edit.entity.MediaItem;
import com.example.dingtong.utlis.HttpUtils;
import com.example.dingtong.utlis.ResponseCallback;
import com.example.dingtong.work.entity.WorkComment;
import com.google.gson.Gson;

import dingtong.saichuang.R;

import math.MathUtil;

import app.permission.GrantResultUtils;

import selector.PictureSelector;

import com.google.gson.reflect.TypeToken;

import listener.ProgressListener;

import app.util.ClipboardUtils;
import app.util.DialogUtils;
import app.util.FileDownloader;
import app.util.FileUtils;
import app.util.PermissionUtils;
import app.util.WatermarkHelper;

import app.view.AppPaths;
import app.view.WorkWebBridge;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 工作模块的WebViewActivity
 */
public class WorkWebViewActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Request codes that onRequestPermissionsResult and onActivityResult branch on. Launches also
     * use the literal codes 96 and 99, each shared by two starters, so a new code must not reuse
     * any of these values.
     */
    private static final int REQUEST_CAMERA = 97;
    private static final int REQUEST_SELECT_FILE = 98;
    private static final int REQUEST_CODE_READ_ALBUM = 190;
    private static final int REQUEST_CODE_READ_CAMERA = 191;
    private static final int REQUEST_CODE_TAKE_PHOTO = 192;
    private static final int REQUEST_CODE_STORAGE_PERMISSION = 193;
    private static final int REQUEST_FILE_SELECT = 200;
    private static final int REQUEST_CODE_READ_CAMERA_ALBUM = 201;
    private static final int REQUEST_LOCATION_PERMISSION = 202;

    /**
     * Read only by uploadOrRecognize: 0 sends picked files to uploadFile, and any other value
     * sends them to recognizeInvoice. Because it is static, every instance shares it, and it keeps
     * its value after an activity closes.
     */
    public static int uploadMode = 0; // 文件上传类型

    public LinearLayout inputArea, titleBar;
    public WebView webView;
    public TextView titleView, retryButton;
    public ConstraintLayout noNetTips;
    public FrameLayout loadingView;
    public ImageView moreButton, backButton;
    public WorkWebBridge appBridge;
    public PopupWindow morePopup;
    public View moreView;
    public String url;//H5网址
    /**
     * Read back when the REQUEST_CODE_STORAGE_PERMISSION grant arrives, so the download can resume
     * without the caller.
     */
    public String pendingPath; // 用于请求权限时临时保存待处理的 path
    /**
     * Read only by goBackOrFinish; when it is nonzero, back closes the activity even if the
     * WebView has history. This class never assigns it, so it stays 0 unless it is set from
     * outside.
     */
    public int pageMode;
    public AMapLocationClient locationClient;// 高德定位客户端
    /**
     * Saved by takePhotoForAddress so that the camera-permission grant can call that method again
     * with the same address.
     */
    public String cameraAddress;//相机地址
    /**
     * Created lazily by openCommentDialog. onClick and replyToComment call isShowing on it
     * directly, so they rely on that method having run first.
     */
    public InputTextMsgDialog commentDialog;
    /**
     * Assigned in onCreate before initView runs, because initView reads the token from it for the
     * cookie; onDestroy resets its department list.
     */
    public Myapplication app;

    /**
     * Must run after setContentView and after url and app are set, because it looks up views,
     * reads the token and loads url. The order inside it matters: the bridge, the clients and the
     * cookie are all in place before loadUrl starts the first request.
     */
    @SuppressLint("JavascriptInterface")
    public final void initView() {
        //初始化输入框
        inputArea = findViewById(R.id.input_area);
        TextView tvTips = findViewById(R.id.tv_tips);
        tvTips.setOnClickListener(this);
        ImageView imFace = findViewById(R.id.im_face);
        imFace.setOnClickListener(this);
        loadingView = findViewById(R.id.gif_load);

        titleBar = findViewById(R.id.fl_title);
        titleBar.setVisibility(View.GONE);
        backButton = findViewById(R.id.iv_back);
        backButton.setOnClickListener(this);
        moreButton = findViewById(R.id.im_more);
        moreButton.setOnClickListener(this);
        titleView = findViewById(R.id.tv_title);
        webView = findViewById(R.id.web_view);
        noNetTips = findViewById(R.id.co_no_net_tips);
        retryButton = findViewById(R.id.tv_try_again);
        retryButton.setOnClickListener(this);

        WebSettings set = webView.getSettings();
        set.setJavaScriptCanOpenWindowsAutomatically(true);//支持通过JS打开新窗口

        set.setUseWideViewPort(true);//使用广泛的视窗
        set.setLoadWithOverviewMode(true);// 缩放至屏幕的大小
        set.setBuiltInZoomControls(true);//设置内置的缩放控件
        set.setDisplayZoomControls(false);//隐藏原生的缩放控件
        set.setSupportZoom(true);//支持缩放

        // JavaScript must be on for the "$App" bridge and for every evaluateJavascript call this
        // activity makes.
        set.setJavaScriptEnabled(true);//启用JS.

        // Caching Enabled
        set.setDomStorageEnabled(true);// storage
        set.setCacheMode(WebSettings.LOAD_DEFAULT);
        set.setAppCacheEnabled(true);
        set.setDatabaseEnabled(true);

        set.setDomStorageEnabled(true);
        // User-Agent
        set.setUserAgentString(set.getUserAgentString() + " portalapp");
        set.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        // 设置缓存路径
        String cacheDirectory = AppPaths.getWebCacheDir();
        // One web cache directory serves as both the app cache path and the database path.
        set.setAppCachePath(cacheDirectory);
        set.setDatabasePath(cacheDirectory);

        // 实例化桥接类
        appBridge = new WorkWebBridge(this);
        //方法注入
        webView.addJavascriptInterface(appBridge, "$App");

        // Mirrors the page's document title into titleView; the setText is routed through
        // runOnUiThread.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        titleView.setText(title);
                    }
                });
            }
        });

        // The cookie is set on the portal origin before loadUrl below, so the first page request
        // already carries the token. A null token is concatenated as the text "null".
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        String cookieValue = "IM-Token=" + app.getToken() + "; path=/";
        cookieManager.setCookie("https://www.portal-app.example", cookieValue);

        // onPageStarted shows the loader and hides the no-network panel. onPageFinished hides the
        // loader again, and the error handler swaps the loader for the panel.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                loadingView.setVisibility(View.GONE);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                loadingView.setVisibility(View.VISIBLE);
                noNetTips.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // A failed image or script inside the page leaves the page visible; only a
                // main-document failure shows the retry panel.
                if (request.isForMainFrame()) { // 只针对主框架的错误
                    noNetTips.setVisibility(View.VISIBLE);
                    loadingView.setVisibility(View.GONE);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Only https links whose host matches that of url stay in this WebView. Any other
                // link, such as http on the same host or a tel: link, goes to an external
                // ACTION_VIEW activity and is dropped if no activity accepts it. Returning true in
                // both branches means the WebView never navigates on its own.
                if (isPortalUrl(url)) {
                    view.loadUrl(url);
                } else {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                return true;
            }
        });
        // 加载新网址
        webView.loadUrl(url);
        //初始化更多弹窗
        moreView = getLayoutInflater().inflate(R.layout.ext_web_more_dialog, null);
        TextView refresh = moreView.findViewById(R.id.tv_refresh);
        refresh.setOnClickListener(this);
        TextView copy = moreView.findViewById(R.id.tv_copy_url);
        copy.setOnClickListener(this);
        TextView toBrowser = moreView.findViewById(R.id.tv_to_browser);
        toBrowser.setOnClickListener(this);
        // Built once and reused each time the more button is tapped; its three items are handled
        // in onClick.
        morePopup = new PopupWindow(moreView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
    }

    /**
     * Routes first by request code (REQUEST_CAMERA, REQUEST_SELECT_FILE, 99, 801). Branches 99 and
     * 801 return at once; the others fall through to the result-code checks below (RESULT_OK or
     * 96, 799, 67, 800).
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CAMERA) {
            // Leaving the selector without choosing gives null data.
            if (data == null) return;
            // 图片选择器回调
            List<String> result = data.getStringArrayListExtra("select_result");
            try {
                // Each path in select_result is passed on under its own file name. An exception,
                // such as a missing list, ends the loop and is only logged, so the paths after it
                // are not sent.
                for (String file : result) {
                    File f = new File(file);
                    uploadOrRecognize(f, f.getName());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == REQUEST_SELECT_FILE && resultCode == RESULT_OK) {
            Uri uri = data.getData();
            // The content Uri becomes a local File through FileUtils, with the MIME subtype as its
            // extension, while the provider's display name is the name the page sees.
            String extension = FileUtils.getMimeSubtype(uri, this);
            File selectedFile = FileUtils.getFileFromUri(uri, extension, this);
            String fileName = FileUtils.getDisplayName(uri, this);
            uploadOrRecognize(selectedFile, fileName);
        } else if (requestCode == 99) {
            if (data == null) return;
            String type = data.getStringExtra("type");
            if (type == null) return;
            if (type.equals("image")) {//拍摄照片
                String res = data.getStringExtra("res");
                File f = new File(res);
                uploadOrRecognize(f, f.getName());
            } else if (type.equals("video")) {//拍摄视频
                String res = data.getStringExtra("res");
                File f = new File(res);
                uploadOrRecognize(f, f.getName());
            }
            return;
        } else if (requestCode == 801) {
            if (data == null) return;
            String userCompany = data.getStringExtra("userCompany");
            String json = "javascript:receiveUserCompanyFromAndroid(" + JSON.toJSONString(String.valueOf(userCompany)) + ")";
            webView.evaluateJavascript(json, null);
            return;
        }

        // Only codes that did not return above reach this point. Request code 96 comes from
        // openAlbum and recordVideo, and with RESULT_OK or 96 its "data" extra holds a Gson list
        // of MediaItem.
        if (resultCode == RESULT_OK || resultCode == 96) {
            if (requestCode == 96) {
                String src = data.getStringExtra("data");
                // The anonymous TypeToken subclass keeps the generic List<MediaItem> type for
                // Gson; parsing with a plain List.class would give maps instead of MediaItem
                // objects.
                Type listType = new TypeToken<List<MediaItem>>() {
                }.getType();

                List<MediaItem> mediaItems = new Gson().fromJson(src, listType);
                for (MediaItem item : mediaItems) {
                    File f = new File(item.getPath());
                    uploadOrRecognize(f, f.getName());
                }
            }
        } else if (resultCode == 799) {
            String deptList = JSON.toJSONString(app.getDeptList());
            String json = "javascript:receiveUserDeptFromAndroid(" + JSON.toJSONString(deptList) + ")";
            webView.evaluateJavascript(json, null);
            return;
        } else if (resultCode == 67) {//点击拍照
            String type = data.getStringExtra("type");
            if (type == null) return;
            if (type.equals("image")) {//拍摄照片
                String res = data.getStringExtra("res");
                File f = new File(res);
                uploadOrRecognize(f, f.getName());
            }
            return;
        } else if (resultCode == 800) {//获取用户地址
            String addrInfo = data.getStringExtra("data");
            String json = "javascript:receiveLocationFromAndroid(" + JSON.toJSONString(String.valueOf(addrInfo)) + ")";
            webView.evaluateJavascript(json, null);
            return;
        }
    }

    @Override
    public void onBackPressed() {
        goBackOrFinish();
    }

    /**
     * Both input-area views open the shared comment dialog, in text or emoji mode, unless it is
     * already showing. The more-menu items close the popup after they act.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_tips:
            case R.id.im_face:
                if (commentDialog.isShowing()) return;
                if (view.getId() == R.id.tv_tips) {
                    commentDialog.setInputMode("text");
                } else {
                    commentDialog.setInputMode("emo");
                }
                commentDialog.setHintText("输入评论...");
                commentDialog.show();
                break;
            case R.id.iv_back:
                goBackOrFinish();
                break;
            case R.id.im_more:
                // -330 and 8 are the x and y offsets, in pixels, of the popup from the more
                // button.
                morePopup.showAsDropDown(moreButton, -330, 8);
                break;
            case R.id.tv_refresh:
                webView.reload();
                morePopup.dismiss();
                break;
            case R.id.tv_copy_url:
                // Copies the url field, which holds the address built in onCreate, not the page
                // currently shown after navigation.
                ClipboardUtils.copyText(this, url);
                morePopup.dismiss();
                break;
            case R.id.tv_to_browser:
                openInBrowser();
                morePopup.dismiss();
                break;
            case R.id.tv_try_again:
                webView.reload();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        setContentView(R.layout.activity_web_view);
        WatermarkHelper.getInstance().addWatermark(this);
        app = (Myapplication) getApplication();
        // The "path" extra is appended after the hash route; a missing extra appears as the text
        // "null" in the address.
        url = "https://www.portal-app.example:448/#/pages/" + getIntent().getStringExtra("path");
        initView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        webView.destroy();
        // Replaces the shared department list with an empty one, so later reads of
        // app.getDeptList, such as the 799 result path, start empty.
        app.setDeptList(new ArrayList<>());
        if (locationClient != null) {
            locationClient.onDestroy();
        }
    }

    /**
     * Dismisses the permission tips first. Each code then resumes the action that asked for it,
     * but only if every permission in the request was granted; otherwise it shows a dialog that
     * points to settings.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        DialogUtils.dismissPermissionTips(permissions);
        if (requestCode == REQUEST_CODE_READ_ALBUM) {
            if (GrantResultUtils.allGranted(grantResults)) openAlbum();
            else
                DialogUtils.showPermissionSettingsDialog(this, "请求相册权限", "我们需要访问您的相册以选择内容，请允许访问！");
        } else if (requestCode == REQUEST_CODE_READ_CAMERA) {
            if (GrantResultUtils.allGranted(grantResults)) recordVideo();
            else
                DialogUtils.showPermissionSettingsDialog(this, "请求相机权限", "我们需要使用相机权限以拍摄照片，请允许访问！");
        } else if (requestCode == REQUEST_CODE_TAKE_PHOTO) {
            // captureImage also asks with this code, so granting the permission after captureImage
            // continues with takePhotoForAddress and the saved cameraAddress.
            if (GrantResultUtils.allGranted(grantResults)) takePhotoForAddress(cameraAddress);
            else
                DialogUtils.showPermissionSettingsDialog(this, "请求相机权限", "我们需要使用相机权限以拍摄照片，请允许访问！");
        } else if (requestCode == REQUEST_CODE_STORAGE_PERMISSION) {
            if (GrantResultUtils.allGranted(grantResults)) FileDownloader.download(this, pendingPath);
            else
                DialogUtils.showPermissionSettingsDialog(this, "请求存储权限", "用于在添加、制作、上传、发布、分享、下载、识别图片和视频等场景中读取和写入相册和文件内");
        } else if (requestCode == REQUEST_FILE_SELECT) {
            if (GrantResultUtils.allGranted(grantResults)) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("*/*");
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                startActivityForResult(intent, REQUEST_FILE_SELECT);
            } else
                DialogUtils.showPermissionSettingsDialog(this, "请求存储权限", "我们需要使用存储权限来选择文件，请允许访问！");
        } else if (requestCode == REQUEST_CODE_READ_CAMERA_ALBUM) {
            if (GrantResultUtils.allGranted(grantResults)) {
                // The same selector setup as chooseMedia with mediaType 0, except that isGif is
                // fixed to true.
                PictureSelector.create()
                        .showCamera(true)
                        .enableCrop(false)
                        .maxCount(1)
                        .compress(true)
                        .isGif(true)
                        .start(this, REQUEST_CAMERA);
            } else
                DialogUtils.showPermissionSettingsDialog(this, "请求相册与相机权限", "我们需要访问您的相册或拍照以选择内容，请允许访问！");
        } else if (requestCode == REQUEST_LOCATION_PERMISSION) {
            if (GrantResultUtils.allGranted(grantResults)) {
                if (appBridge != null) {
                    appBridge.getLocation();
                }
            } else
                DialogUtils.showPermissionSettingsDialog(this, "请求定位权限", "我们需要使用定位权限查看地址，请允许访问！");
        }
    }

    /**
     * Compares only the scheme and the host of the initial url, ignoring port and path. For
     * example, an https link to the same host on another port counts, while a link with no host,
     * such as mailto:, does not.
     */
    private boolean isPortalUrl(String target) {
        if (target == null) return false;
        Uri base = Uri.parse(url);
        Uri uri = Uri.parse(target);
        return "https".equalsIgnoreCase(uri.getScheme())
                && uri.getHost() != null
                && uri.getHost().equalsIgnoreCase(base.getHost());
    }

    /**
     * Back steps through WebView history only while pageMode is 0; with no history, or with any
     * other mode, the activity closes.
     */
    public void goBackOrFinish() {
        boolean returnToHome = webView.canGoBack() && pageMode == 0;
        if (returnToHome) webView.goBack();
        else finish();
    }

    //选择照片
    public void chooseMedia(int mediaType, boolean onlyPhoto) {
        // mediaType 0 opens the picture selector (one item, camera shown) once storage and camera
        // are both granted; otherwise it requests them under REQUEST_CODE_READ_CAMERA_ALBUM. Any
        // other value opens the system document picker without a permission check. onlyPhoto is
        // passed straight to isGif.
        if (mediaType == 0) {
            if (PermissionUtils.hasStoragePermissions(this) && PermissionUtils.hasCameraPermission(this)) {
                PictureSelector.create()
                        .showCamera(true)
                        .enableCrop(false)
                        .maxCount(1)
                        .compress(true)
                        .isGif(onlyPhoto)
                        .start(this, REQUEST_CAMERA);
            } else {
                DialogUtils.showDualPermissionTips(this, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, REQUEST_CODE_READ_CAMERA_ALBUM);
            }
        } else {
            Intent fileIntent = new Intent(Intent.ACTION_GET_CONTENT);
            fileIntent.setType("*/*");
            fileIntent.addCategory(Intent.CATEGORY_OPENABLE);
            startActivityForResult(fileIntent, REQUEST_SELECT_FILE);
        }
    }

    /**
     * ThreadUtils.runOnUiThread lets callers on any thread use this, while the dialog and input
     * area are only changed on the UI thread.
     */
    public void showInputAreaAsync(String targetUserid) {
        ThreadUtils.runOnUiThread(() -> showCommentEntry(targetUserid));
    }

    private void showCommentEntry(String targetUserid) {
        // This is the call that makes commentDialog non-null, which onClick and replyToComment
        // depend on.
        openCommentDialog(targetUserid);
        inputArea.setVisibility(View.VISIBLE);
    }

    public void hideInputAreaAsync() {
        ThreadUtils.runOnUiThread(this::hideInputArea);
    }

    private void hideInputArea() {
        inputArea.setVisibility(View.GONE);
    }

    /**
     * Opens the initial url, not the page currently shown, in an external viewer.
     */
    public void openInBrowser() {
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
    }

    public void takePhotoForAddress(String address) {
        // Saved before the permission check so the REQUEST_CODE_TAKE_PHOTO grant can retry with
        // it. JCamerActivity receives type 2 and the address, and its result comes back under
        // request code 99.
        cameraAddress = address;
        if (PermissionUtils.hasCameraPermission(this)) {
            Intent intent = new Intent(this, JCamerActivity.class);
            intent.putExtra("type", 2);
            intent.putExtra("address", cameraAddress);
            startActivityForResult(intent, 99);
        } else {
            DialogUtils.showPermissionTips(this, Manifest.permission.CAMERA);
            requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CODE_TAKE_PHOTO);
        }
    }

    public void replyToComment(WorkComment comment) {
        // isShowing is checked on the calling thread before the post, so the dialog must already
        // exist when this is called.
        if (commentDialog.isShowing()) return;
        ThreadUtils.runOnUiThread(() -> showReplyDialog(comment));
    }

    private void showReplyDialog(WorkComment comment) {
        // The hint and the dialog's name both use the commenter's user name.
        commentDialog.setHintText("回复 @" + comment.getUserName() + "：");
        commentDialog.setName(comment.getUserName());
        commentDialog.show();
    }

    // 打开评论输入框
    public void openCommentDialog(String targetUserId) {
        // Builds the dialog only once; later calls only retarget it with setName. Sent text is
        // posted to the WebView and passed to receiveCommentData as one quoted JSON object holding
        // data and sendChat.
        if (commentDialog != null) {
            commentDialog.setName(targetUserId);
            return;
        }
        commentDialog = new InputTextMsgDialog(this, R.style.dialog);
        commentDialog.setHint("输入评论...");
        commentDialog.setLightStatusBar();
        commentDialog.bindDismissListenerAndName(new InputTextMsgDialog.CommentSendListener() {
            @Override
            public void dismiss() {
            }

            @Override
            public void onSend(String inputText, boolean sendChat) {
                webView.post(() -> sendComment(inputText, sendChat));
            }

            private void sendComment(String inputText, boolean sendChat) {
                Map<String, Object> msgObject = new HashMap<>();
                msgObject.put("data", inputText);
                msgObject.put("sendChat", sendChat);
                // The inner toJSONString builds object text such as {"data":"hi","sendChat":true},
                // where the key order may vary. The outer one turns that text into a JavaScript
                // string literal with escaped quotes, so the page receives a single string to
                // parse.
                String json = "javascript:receiveCommentData(" + JSON.toJSONString(JSON.toJSONString(msgObject)) + ")";
                webView.evaluateJavascript(json, null);
            }
        }, targetUserId);
    }

    public void recordVideo() {
        // Starts RecordActivity with photo-only, single-select extras under request code 96, so
        // onActivityResult reads its result as a MediaItem list. Without camera permission it asks
        // under REQUEST_CODE_READ_CAMERA, and that grant calls this method again.
        if (PermissionUtils.hasCameraPermission(this)) {
            Intent intent = new Intent(this, RecordActivity.class);
            intent.putExtra("takingPhoto", true);
            intent.putExtra("onlyPhoto", true);
            intent.putExtra("multiSelect", false);
            intent.putExtra("type", 1);
            this.startActivityForResult(intent, 96);
            this.overridePendingTransition(R.anim.enteralpha, R.anim.exitalpha);
        } else {
            DialogUtils.showPermissionTips(this, Manifest.permission.CAMERA);
            requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CODE_READ_CAMERA);
        }
    }

    //打开相册
    public void openAlbum() {
        // Uses request code 96 like recordVideo, so its result goes through the same MediaItem
        // list path; a storage grant under REQUEST_CODE_READ_ALBUM calls this method again.
        if (PermissionUtils.hasStoragePermissions(this)) {
            Intent intent = new Intent(this, AlbumSelectionActivity.class);
            intent.putExtra("onlyPhoto", true);
            intent.putExtra("multiSelect", false);
            intent.putExtra("sendMessage", false);
            this.startActivityForResult(intent, 96);
            this.overridePendingTransition(R.anim.enteralpha, R.anim.exitalpha);
        } else {
            DialogUtils.showPermissionTips(this, Manifest.permission.READ_EXTERNAL_STORAGE);
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE_READ_ALBUM);
        }
    }

    //打开相机
    public void captureImage() {
        // Starts JCamerActivity with type 3 and no address; the result returns under request code
        // 99.
        if (PermissionUtils.hasCameraPermission(this)) {
            Intent intent = new Intent(this, JCamerActivity.class);
            intent.putExtra("type", 3);
            startActivityForResult(intent, 99);
        } else {
            DialogUtils.showPermissionTips(this, Manifest.permission.CAMERA);
            requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CODE_TAKE_PHOTO);
        }
    }

    //发送位置
    public void sendLocation(String data) {
        // Posting to the WebView lets this be called from any thread; the data string is quoted,
        // and null becomes the text "null".
        webView.post(() -> evaluateLocation(data));
    }

    private void evaluateLocation(String data) {
        String json = "javascript:receiveLocationFromAndroid(" + JSON.toJSONString(String.valueOf(data)) + ")";
        webView.evaluateJavascript(json, null);
    }

    //请求权限后下载
    public void downloadWithPermission(String path) {
        // Saved before the permission check, so the REQUEST_CODE_STORAGE_PERMISSION grant can
        // download the same path.
        pendingPath = path; // 保存原始 path
        if (!PermissionUtils.hasStoragePermissions(this)) {
            DialogUtils.showPermissionTips(this, Manifest.permission.READ_EXTERNAL_STORAGE);
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE_STORAGE_PERMISSION);
        } else {
            FileDownloader.download(this, path);
        }
    }

    //上传文件
    public void uploadFile(File file, String fileName) {
        // Each progress tick with a positive size is sent to onRequestProgressFromAndroid. The
        // final reply's fileUrl and fileSize go to receiveDataFromAndroid as filePath and
        // fileSize, together with the picked name. Exceptions thrown while starting the request
        // are only logged.
        try {
            // This relative endpoint is a local that shadows the page url field.
            String url = "/file-manager/uploadFile";
            HttpUtils.uploadFileWithProgress(url, file, this, new ProgressListener() {
                @Override
                public void onProgress(final long current, final long size, boolean done, Message msg) {
                    if (size > 0) {
                        // Ticks with a size of zero or less are skipped. The percentage is rounded
                        // up, so 33.3 becomes 34, and any partial progress shows at least 1.
                        final int progress = (int) Math.ceil(MathUtil.ratio(current, size) * 100.0);
                        webView.post(() -> reportProgress(file, fileName, progress));
                    }
                }

                private void reportProgress(File file, String fileName, int progress) {
                    Map<String, String> map = new HashMap<>();
                    // The size here is formatted from the local file, while the final reply
                    // reports the server's own fileSize string.
                    map.put("fileSize", FileUtils.formatFileSize(file));
                    map.put("fileName", fileName);
                    map.put("progress", String.valueOf(progress));
                    String json = "javascript:onRequestProgressFromAndroid(" + JSON.toJSONString(JSON.toJSONString(map)) + ")";
                    webView.evaluateJavascript(json, null);
                }
            }, new ResponseCallback() {
                @Override
                public void myRespones(String request) {
                    JSONObject object = JSON.parseObject(request);
                    String filePath = object.getString("fileUrl");
                    String fileSize = object.getString("fileSize");
                    Map<String, String> map = new HashMap<>();
                    map.put("filePath", filePath);
                    map.put("fileSize", fileSize);
                    map.put("fileName", fileName);
                    webView.post(() -> sendToPage(map));
                }

                private void sendToPage(Map<String, String> map) {
                    String json = "javascript:receiveDataFromAndroid(" + JSON.toJSONString(JSON.toJSONString(map)) + ")";
                    webView.evaluateJavascript(json, null);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void uploadOrRecognize(File fl, String name) {
        // Chooses between upload and invoice recognition by the static uploadMode at the moment
        // each file arrives.
        if (uploadMode == 0) uploadFile(fl, name);
        else recognizeInvoice(fl, name);
    }

    //识别发票
    public void recognizeInvoice(File file, String fileName) {
        try {
            String url = "/file-manager/RecognizeInvoice";
            // The callback carries the activity, file and name so the later result can be labelled
            // and sent to the page. Exceptions from starting the upload are only logged.
            HttpUtils.uploadFileToSecureServer(url, file, this, new RecognizeInvoiceCallback(this, this, file, fileName));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
