/*
 * Shows a web page in a WebView with JavaScript, DOM storage and zoom turned on, loading the
 * address given by the "path" intent extra after setting an IM-Token cookie from the application.
 * Files chosen in an image picker or the system file picker come back through onActivityResult and
 * go to uploadFile. The server's reply is then passed to the page by calling its
 * receiveDataFromAndroid function, and result code 799 sends the department list through
 * receiveUserDeptFromAndroid. Permission results pick between a download, one of the two pickers,
 * or an explanation dialog. A popup from the more button offers reload, copy URL and open in
 * browser.
 */
package com.example.dingtong.ui.work_bench;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.example.dingtong.Myapplication;
import com.example.dingtong.utlis.HttpUtils;
import com.example.dingtong.utlis.ResponseCallback;

import app.permission.PermissionUtils;
import app.util.ClipboardUtils;
import app.util.DialogUtils;
import app.util.FileDownloader;
import app.util.FileUtils;

import dingtong.saichuang.R;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import selector.PictureSelector;

public class ADWebViewActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Application object cast to Myapplication; it supplies the token for the cookie and the
     * department list sent to the page.
     */
    public Myapplication app;
    /**
     * Starting address from the intent; copy and open-in-browser use this value, not the page
     * reached by later navigation.
     */
    public String url;
    public WebView webView;
    /**
     * goBackOrExit only steps back through history while this equals 0; the shown code never
     * assigns it, so it keeps the int default of 0.
     */
    public int loadState;
    public TextView titleView;
    public LinearLayout titleBar;
    public ImageView backButton;
    public ImageView moreButton;
    public PopupWindow morePopup;
    public View moreDialogView;
    /**
     * Address handed to FileDownloader once every permission for request code 193 is granted.
     */
    public String pendingPath;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Light status bar flag, so the system draws dark status icons over the layout.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        setContentView(R.layout.activity_web_view);
        app = (Myapplication) getApplication();
        url = getIntent().getStringExtra("path");
        initView();
    }

    @SuppressLint("JavascriptInterface")
    public final void initView() {
        titleBar = findViewById(R.id.fl_title);
        // The title bar is hidden from the start, and nothing in the shown code makes it visible
        // again.
        titleBar.setVisibility(View.GONE);

        backButton = findViewById(R.id.iv_back);
        backButton.setOnClickListener(this);

        moreButton = findViewById(R.id.im_more);
        moreButton.setOnClickListener(this);

        titleView = findViewById(R.id.tv_title);

        webView = findViewById(R.id.web_view);
        // 获取WebSettings对象，用于配置WebView的各种属性
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true); // 改善兼容,有些前端JS window.open不弹出窗口问题
        webSettings.setUseWideViewPort(true);  // 扩大比例的缩放
        webSettings.setLoadWithOverviewMode(true);// 自适应屏幕
        webSettings.setBuiltInZoomControls(true); // 设置内置缩放控件
        webSettings.setDisplayZoomControls(false); // 设置是否显示缩放控件，false隐藏缩放控制条
        webSettings.setSupportZoom(true); // 设置是否支持缩放
        webSettings.setJavaScriptEnabled(true);  // 网页支持JS交互
        webSettings.setDomStorageEnabled(true);  // 开启本地DOM存储
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);  // 不加载缓存内容
        // The page receives the default user agent with " dingtong" appended after a space.
        webSettings.setUserAgentString(webSettings.getUserAgentString() + " dingtong");
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);  //支持内容重新布局,适应屏幕
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // The title update is posted to the main thread with runOnUiThread before
                // titleView is touched.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        titleView.setText(title);
                    }
                });
            }
        });
        // The cookie is set before loadUrl so the first request already carries it; a token "abc"
        // gives "IM-Token=abc; path=/", which covers every path on that host.
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true); // 允许接受与用户相关的cookie
        String baseUrl = "https://www.app.example";
        String cookie = "IM-Token=" + app.getToken() + "; path=/";
        cookieManager.setCookie(baseUrl, cookie);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link is loaded in this same WebView; returning true tells the WebView the
                // app has handled the URL.
                view.loadUrl(url);  //  网页内超链接可以点击跳转
                return true;
            }
        });

        webView.loadUrl(url);

        // The popup content is inflated once here; its three options all route to onClick.
        moreDialogView = getLayoutInflater().inflate(R.layout.ext_web_more_dialog, null);
        TextView refreshTv = moreDialogView.findViewById(R.id.tv_refresh);
        refreshTv.setOnClickListener(this);
        TextView copyUrlTv = moreDialogView.findViewById(R.id.tv_copy_url);
        copyUrlTv.setOnClickListener(this);
        TextView toBrowserTv = moreDialogView.findViewById(R.id.tv_to_browser);
        toBrowserTv.setOnClickListener(this);
        // The last argument makes the popup focusable, so a touch outside closes it.
        morePopup = new PopupWindow(moreDialogView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //  处理返回值
        if (requestCode == 97) {
            //获取文件流 并交互
            if (data == null) {
                return;
            }
            // Each path under "select_result" is uploaded on its own, so the page gets one
            // receiveDataFromAndroid call per file.
            List<String> paths = data.getStringArrayListExtra("select_result");
            // Exceptions thrown inside the loop, such as a null list, are caught and printed, and
            // uploading stops at that point.
            try {
                for (String path : paths) {
                    File file = new File(path);
                    uploadFile(file, file.getName());
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        } else if (requestCode == 98) {
            // 98 is the request code used for the ACTION_GET_CONTENT picker; its result carries
            // one content URI.
            if (resultCode == RESULT_OK) {
                // 获取文件的URI
                Uri fileUri = data.getData();
                // FileUtils reads the display name from the URI and then turns the URI into a File
                // under that name.
                String name = FileUtils.getDisplayName(fileUri, this);
                File file = FileUtils.getFileFromUri(fileUri, name, ADWebViewActivity.this);
                String filName = FileUtils.getDisplayName(fileUri, this);
                uploadFile(file, filName);
            }
        }
        // Checked on the result code alone, so this runs after any activity that returns 799,
        // whatever the request code.
        if(resultCode == 799){
            String json = JSON.toJSONString(app.getDeptList());
            // The JSON is passed as a quoted JavaScript string, so the page function gets text
            // that it must parse itself.
            String execJsStrAobject = "javascript:receiveUserDeptFromAndroid(" + toJsStringLiteral(json) + ")";
            webView.evaluateJavascript(execJsStrAobject, null);
        }
    }
    public void goBackOrExit() {
        if (webView.canGoBack() && loadState == 0) {
            webView.goBack();
        } else {
            finish();
        }
    }

    /**
     * fastjson turns the text into a double-quoted, escaped string, so a"b becomes "a\"b". U+2028
     * and U+2029 are also escaped because older JavaScript treats them as line breaks inside
     * string literals.
     */
    private static String toJsStringLiteral(String text) {
        return JSON.toJSONString(text).replace("\u2028", "\\u2028").replace("\u2029", "\\u2029");
    }

    public void openInBrowser() {
        // Opens the starting address in whatever app handles ACTION_VIEW for it.
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
    }
    // 把文件传送给web
    public void uploadFile(File file, String fileName) {
        try{
            HttpUtils.uploadFileToSecureServer("/file-manager/uploadFile", file, this, new ResponseCallback() {
                private void sendDataToWeb(Map map) {
                    String json = JSON.toJSONString(map);
                    String execJsStrAobject = "javascript:receiveDataFromAndroid(" + toJsStringLiteral(json) + ")";
                    webView.evaluateJavascript(execJsStrAobject, null);
                }
                @Override
                public void myRespones(String response) {
                    JSONObject jsonObject = JSON.parseObject(response);
                    String fileUrl = jsonObject.getString("fileUrl");
                    String fileSize = jsonObject.getString("fileSize");
                    Map map = new HashMap();
                    map.put("filePath", fileUrl);
                    map.put("fileSize", fileSize);
                    map.put("fileName", fileName);
                    // post runs the JavaScript on the WebView's thread, which evaluateJavascript
                    // needs, whatever thread runs this callback.
                    webView.post(() -> sendDataToWeb(map));
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The permission tips are dismissed first, for every request code.
        DialogUtils.dismissPermissionTips(permissions);
        if (requestCode == 193) {
            if (PermissionUtils.allGranted(grantResults)) {
                FileDownloader.download(ADWebViewActivity.this, pendingPath);
            } else {
                String title = "请求存储权限";
                String tip = "用于在添加、制作、上传、发布、分享、下载、识别图片和视频等场景中读取和写入相册和文件内";
                DialogUtils.showPermissionDialog(ADWebViewActivity.this, title, tip);
            }
        } else if (requestCode == 200) {
            if (PermissionUtils.allGranted(grantResults)) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("*/*"); // 设置MIME类型为任意类型
                intent.addCategory(Intent.CATEGORY_OPENABLE); // 只显示可打开的文件

                // The chosen file comes back in onActivityResult under request code 98.
                startActivityForResult(intent, 98);
            } else {
                String title = "请求存储权限";
                String tip = "我们需要使用存储权限来选择文件，请允许访问！";
                DialogUtils.showPermissionDialog(ADWebViewActivity.this, title, tip);
            }
        } else if (requestCode == 201) {
            if (PermissionUtils.allGranted(grantResults)) {
                // maxCount(1) allows only one image, or a camera shot, which comes back under
                // request code 97.
                PictureSelector.create()
                        .showCamera(true)
                        .singleMode(false)
                        .maxCount(1)
                        .preview(true)
                        .start(this, 97);
            } else {
                String title = "请求相册与相机权限";
                String tip = "我们需要访问您的相册或拍照以选择内容，请允许访问！";
                DialogUtils.showPermissionDialog(ADWebViewActivity.this, title, tip);
            }
        }
    }
    @Override
    public void onBackPressed() {
        goBackOrExit();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The WebView is destroyed with the activity.
        webView.destroy();
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.iv_back) {
            goBackOrExit();
        } else if (viewId == R.id.im_more) {
            // The popup is shifted 330 px to the left and 8 px down from the more button's
            // bottom-left corner.
            morePopup.showAsDropDown(moreButton, -330, 8);
        } else if (viewId == R.id.tv_refresh) {
            webView.reload();
            morePopup.dismiss();
        } else if (viewId == R.id.tv_copy_url) {
            ClipboardUtils.copyText(this, url);
            morePopup.dismiss();
        } else if (viewId == R.id.tv_to_browser) {
            openInBrowser();
            morePopup.dismiss();
        }
    }
}
