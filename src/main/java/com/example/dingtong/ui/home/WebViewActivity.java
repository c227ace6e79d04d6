/*
 * Shows the page at the "url" intent extra in a WebView, with a title bar, a back button and a
 * menu to refresh, copy the URL or open it in an outside browser. onCreate reads the extras, and
 * in preview mode 1 it appends a watermarkTxt parameter taken from the company info. initView then
 * configures the WebView, loads the page and builds the menu popup. Back presses go through
 * goBackOrFinish, and onDestroy releases the WebView.
 */
package com.example.dingtong.ui.home;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.example.dingtong.Myapplication;
import com.example.dingtong.home.entity.UserCompany;

import app.util.ClipboardUtils;

import dingtong.saichuang.R;

public class WebViewActivity extends AppCompatActivity implements View.OnClickListener {


    public WebView webView;
    public ImageView backButton;
    public ImageView moreButton;
    public TextView titleView;
    /**
     * The starting URL, plus any watermark suffix. Copy and open-in-browser use this field, not
     * the page currently shown.
     */
    public String url;
    public PopupWindow morePopupWindow;
    public View moreDialogView;
    /**预览模式，默认为0 ，1：
     * */
    public int previewMode;


    /**
     * In preview mode 1, back closes the screen at once, even when the WebView has history.
     */
    public final void goBackOrFinish(){
        if(webView.canGoBack() && previewMode ==0){
            webView.goBack();
        }else {
            finish();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        View decorView = window.getDecorView();
        decorView.setSystemUiVisibility(8192);
        setContentView(R.layout.activity_web_view);
        Intent intent = getIntent();
        url = intent.getStringExtra("url");
        // Preview mode defaults to 0 when the extra is absent.
        previewMode = intent.getIntExtra("preview",0);
        if(previewMode ==1){
            Myapplication app = (Myapplication) getApplication();
            UserCompany company = app.getCompanyInfo();
            if(company !=null){
                // Appended with "&", which needs url to already carry a query part. The fallback
                // text is used when no company info is stored.
                url = url+"&watermarkTxt="+company.getCompanyName();
            }else {
                url = url+"&watermarkTxt=示例公司";
            }

        }

        initView();
    }

    /**
     * Hands url to whatever app handles ACTION_VIEW. startActivity throws
     * ActivityNotFoundException if no app does.
     */
    public void openInBrowser() {
        Uri uri = Uri.parse(url);
        Intent web = new Intent(Intent.ACTION_VIEW,uri);//使用意图启动其他的软件
        startActivity(web);
    }

    public final void initView() {
        backButton = findViewById(R.id.iv_back);
        backButton.setOnClickListener(this);
        moreButton = findViewById(R.id.im_more);
        moreButton.setOnClickListener(this);

        titleView = findViewById(R.id.tv_title);
        webView = findViewById(R.id.web_view);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        // A wide viewport combined with overview mode fits the page width to the screen.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);

        ///大小缩放
        settings.setBuiltInZoomControls(true);
        // Pinch zoom stays on, but the on-screen zoom buttons are hidden.
        settings.setDisplayZoomControls(false);
        settings.setSupportZoom(true);

        //app支持js
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        //设置缓存
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Every request carries an extra " dingtong" token at the end of the user agent.
        settings.setUserAgentString(settings.getUserAgentString() + " dingtong");
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, final String title) {
                super.onReceivedTitle(view, title);
                // The title view is updated from a posted Runnable, on the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        titleView.setText(title);
                    }
                });
            }

        });

        // 所有链接都在当前WebView内加载
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the URL here and returning true keeps every navigation inside this
                // WebView.
                view.loadUrl(url);
                return true;
            }
        });
        webView.loadUrl(url);

        // The menu is built once, and its three entries share onClick with the toolbar buttons.
        moreDialogView = getLayoutInflater().inflate(R.layout.ext_web_more_dialog, null);
        TextView refreshText = moreDialogView.findViewById(R.id.tv_refresh);
        refreshText.setOnClickListener(this);
        TextView copyText = moreDialogView.findViewById(R.id.tv_copy_url);
        copyText.setOnClickListener(this);
        TextView browserText = moreDialogView.findViewById(R.id.tv_to_browser);
        browserText.setOnClickListener(this);
        morePopupWindow = new PopupWindow(moreDialogView,-2,-2,true);
    }

    @Override
    public void onBackPressed() {
        goBackOrFinish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                goBackOrFinish();
                break;
            case R.id.im_more:
                // Shows the menu below the more button, at a fixed pixel offset.
                morePopupWindow.showAsDropDown(moreButton,-330,8);
                break;
            case R.id.tv_refresh:
                webView.reload();
                morePopupWindow.dismiss();
                break;
            case R.id.tv_copy_url:
                // Copies url, the starting address, even after navigation elsewhere.
                ClipboardUtils.copyText(WebViewActivity.this,url);
                morePopupWindow.dismiss();
                break;
            case R.id.tv_to_browser:
                openInBrowser();
                morePopupWindow.dismiss();
                break;
        }


    }


    @Override
    public void onDestroy() {
        // The WebView is destroyed after the activity's own teardown, so it is not used
        // afterwards.
        super.onDestroy();
        //在Destroy释放WebView资源
        webView.destroy();
    }
}
