/*
 * Shows the settings menu. Each row opens its own screen or a web page in WebViewActivity, and one
 * row logs out through the server. Most rows share the canClick flag, which a tap clears and
 * onResume resets, so a quick double tap opens a single screen. onResume also shows a badge when
 * the application object reports an available update. A 999 result from the screens started for a
 * result is passed on with setResult(999), so the screen that opened settings sees it as well.
 */
package com.example.dingtong.ui.my.set;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.example.dingtong.MainActivity;
import com.example.dingtong.Myapplication;
import com.example.dingtong.ui.home.WebViewActivity;
import com.example.dingtong.ui.my.my_info.MyInfoActivity;
import com.example.dingtong.utlis.HttpUtils;
import com.example.dingtong.utlis.ResponseCallback;

import app.util.StatusBarUtil;

import dingtong.saichuang.R;

import app.view.AppPaths;

public class SetActivity extends AppCompatActivity implements View.OnClickListener{
    private LinearLayout privacySetLayout;
    private ImageView backButton;
    private LinearLayout privacyPolicyLayout;
    private LinearLayout communityNormsLayout;
    private LinearLayout personInfoLayout;
    private LinearLayout userServiceLayout;
    private Myapplication app;
    private LinearLayout shareInventoryLayout;
    private LinearLayout infoCollectLayout;
    private LinearLayout msgNoticeLayout;
    private LinearLayout cacheClearLayout;
    private LinearLayout logoutLayout;
    private TextView versionView;
    private LinearLayout aboutLayout;
    private LinearLayout infoSetLayout;
    private LinearLayout safeLayout;
    private TextView msgCountView;
    /**
     * Taken from MainActivity's static accessor in initView. logout calls its logout method once
     * the server answers.
     */
    private MainActivity mainActivity;
    /**
     * One flag shared by every guarded row. Tapping any of them blocks all of them until onResume
     * runs.
     */
    private boolean canClick;
    /**
     * Shared across clicks. Each branch overwrites it before starting its screen.
     */
    private Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set);
        StatusBarUtil.setStatusBarColor(this,true, R.color.light_gray);

        app = (Myapplication) getApplication();

        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        canClick = true;
        // The null test comes first, so the badge shows only when version info exists and marks an
        // update. In every other case it is hidden, so it also disappears after the state changes.
        if(app.appVersion != null && app.appVersion.isUpdate()) {
            msgCountView.setVisibility(View.VISIBLE);
        }else{
            msgCountView.setVisibility(View.GONE);
        }
    }

    private void initView() {
        privacySetLayout = findViewById(R.id.privacy_set);
        privacySetLayout.setOnClickListener(this);
        privacyPolicyLayout = findViewById(R.id.ll_privacy_policy);
        privacyPolicyLayout.setOnClickListener(this);
        communityNormsLayout = findViewById(R.id.ll_community_norms);
        communityNormsLayout.setOnClickListener(this);
        personInfoLayout = findViewById(R.id.ll_person_info);
        personInfoLayout.setOnClickListener(this);
        userServiceLayout = findViewById(R.id.ll_user_service);
        userServiceLayout.setOnClickListener(this);
        shareInventoryLayout = findViewById(R.id.ll_share_inventory);
        shareInventoryLayout.setOnClickListener(this);

        infoCollectLayout = findViewById(R.id.ll_info_collect_inventory);
        infoCollectLayout.setOnClickListener(this);

        msgNoticeLayout = findViewById(R.id.ll_msg_notice);
        msgNoticeLayout.setOnClickListener(this);

        cacheClearLayout = findViewById(R.id.ll_cache_clear);
        cacheClearLayout.setOnClickListener(this);

        logoutLayout = findViewById(R.id.login_out);
        logoutLayout.setOnClickListener(this);

        backButton = findViewById(R.id.im_back);
        backButton.setOnClickListener(this);

        versionView = findViewById(R.id.tv_version);
        // The label is "版本 " followed by the version string from AppPaths, e.g. "版本 " plus "2.3.1"
        // gives "版本 2.3.1".
        versionView.setText("版本 " + AppPaths.getAppVersion(this));

        aboutLayout = findViewById(R.id.ll_about);
        aboutLayout.setOnClickListener(this);

        infoSetLayout = findViewById(R.id.info_set);
        infoSetLayout.setOnClickListener(this);

        safeLayout = findViewById(R.id.ll_safe);
        safeLayout.setOnClickListener(this);
        msgCountView = findViewById(R.id.tv_msg_count);

        // The cast requires the accessor to return a MainActivity instance at the time this screen
        // is built.
        mainActivity = (MainActivity) MainActivity.getActivity();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 999 is forwarded whatever the request code. SafeActivity is started without a result, so
        // its outcomes do not reach this method.
        if(resultCode == 999) {
            setResult(999);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.info_set:
                // Clearing the flag before starting means the second tap of a double tap returns
                // at the check above.
                if(!canClick) return;
                canClick=false;
                intent = new Intent(this, MyInfoActivity.class);
                // The info screen and the person-info screen are the only rows started for a
                // result, so only they can trigger the 999 forwarding.
                startActivityForResult(intent, 999);
                break;
            case R.id.privacy_set:
                if(!canClick) return;
                canClick=false;
                intent = new Intent(this, PrivacySetActivity.class);
                startActivity(intent);

                break;
            case R.id.ll_person_info://人员信息管理
                if(!canClick) return;
                canClick=false;
                intent = new Intent(this, PersonInfoManagerActivity.class);

                startActivityForResult(intent, 999);
                break;
            case R.id.im_back:
                // Back is not guarded by canClick.
                finish();
                break;
            case R.id.ll_privacy_policy://隐私政策
                if(!canClick) return;
                canClick=false;
                // The three policy rows and the share-inventory row differ only in the url extra
                // that WebViewActivity receives.
                intent = new Intent(this, WebViewActivity.class);
                intent.putExtra("url", "https://www.app-portal.example/privacyPolicy");
                startActivity(intent);
                break;
            case R.id.ll_community_norms://社区规范
                if(!canClick) return;
                canClick=false;
                intent = new Intent(this, WebViewActivity.class);
                intent.putExtra("url", "https://www.app-portal.example/communityNorms");
                startActivity(intent);
                break;
            case R.id.ll_user_service://用户服务协议
                if(!canClick) return;
                canClick=false;
                intent = new Intent(this, WebViewActivity.class);
                intent.putExtra("url", "https://www.app-portal.example/userAgreement");
                startActivity(intent);
                break;
            case R.id.ll_share_inventory:
                if(!canClick) return;
                canClick=false;
                intent = new Intent(this, WebViewActivity.class);
                intent.putExtra("url", "https://www.app-portal.example/shareInventory");
                startActivity(intent);
                break;
            case R.id.ll_info_collect_inventory:
                if(!canClick) return;
                canClick=false;
                intent = new Intent(this, InfoCollectInventoryActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_msg_notice:
                if(!canClick) return;
                canClick=false;
                intent = new Intent(this, MsgNoticeActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_safe:
                if(!canClick) return;
                canClick=false;
                intent = new Intent(this, SafeActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_about:
                if(!canClick) return;
                canClick=false;
                intent = new Intent(this, AboutActivity.class);
                startActivity(intent);
                break;
            case R.id.login_out:
                // Logout is not guarded by canClick, so each tap sends its own request.
                logout();
                break;
            case R.id.ll_cache_clear:
                if(!canClick) return;
                canClick=false;
                intent = new Intent(this, CacheClearActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * Posts with no body. Only the success callback is overridden, so mainActivity.logout runs
     * only after a success response.
     */
    public void logout() {
        HttpUtils.post("/sys/user/logout",null,this,new ResponseCallback(this){
            @Override
            public void myRespones(String response) {
                mainActivity.logout();
            }
        });
    }

}
