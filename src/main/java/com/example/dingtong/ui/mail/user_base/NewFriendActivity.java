/*
 * Lists the friend requests held by the application object, showing for each one whether the
 * current user sent or received it. From here the user can open a request's profile page, delete a
 * request through a long-press popup, start a friend search, open phone contacts after a
 * permission check, or share a download page to a WeChat chat. The list is reloaded from the
 * application object on every resume and whenever the handler registered with the application
 * object receives message 0. Each reload also calls acceptAllFriendRequests and refreshes the main
 * screen's mail count. The wechatEnabled flag, set true in onResume, lets only one share or item
 * click act until the next resume. Touch coordinates recorded by onTouch decide where
 * onItemLongClick places the popup.
 */
package com.example.dingtong.ui.mail.user_base;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.blankj.utilcode.util.VibrateUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.example.dingtong.MainActivity;
import com.example.dingtong.Myapplication;
import com.example.dingtong.mail.entity.FriendsRequest;
import com.example.dingtong.ui.mail.serach.SerachActivity;
import com.example.dingtong.utlis.MyImageView;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import app.util.DensityUtil;
import app.util.DialogUtils;
import app.util.PermissionUtils;
import app.util.StatusBarUtil;
import app.util.UuidUtils;

import dingtong.saichuang.R;

import image.ImageLoader;

import app.permission.PermissionResults;

import date.DateUtil;

import java.util.ArrayList;
import java.util.List;

public class NewFriendActivity extends AppCompatActivity implements AdapterView.OnItemClickListener, View.OnClickListener, AdapterView.OnItemLongClickListener, View.OnTouchListener {

    public ListView requestList;
    /**
     * Backing list for the adapter; refreshes replace the reference rather than editing it. It
     * starts empty, so the list shows no rows until the first refresh.
     */
    public List<FriendsRequest> requests = new ArrayList<>();
    public FriendRequestAdapter adapter;
    /**
     * Read from the launching intent as a string and parsed with Integer.parseInt at each
     * comparison, so a null or non-numeric value throws NumberFormatException in getView and
     * onItemClick.
     */
    public String userId;
    public ImageView backButton;

    public PopupWindow popupWindow;
    public View popupView;
    public LinearLayout phoneContactsLayout, wechatLayout;

    //弹框需要用到
    public int screenWidth; //屏幕的宽度
    public int screenHeight;//屏幕的高度
    /**
     * Last touch position relative to the list, written by onTouch before a long-click fires and
     * used by onItemLongClick as popup offsets.
     */
    public int touchX; //存放x轴
    public int touchY;//存放y轴

    /**
     * Fixed popup size in pixels (140dp by 45dp), used to shift the popup left or up instead of
     * measuring the inflated view.
     */
    public int popupWidth;
    public int popupHeight;

    /**
     * Request last long-pressed; the popup's delete row acts on it.
     */
    public FriendsRequest selectedRequest;

    public Myapplication app;
    public MainActivity mainActivity;

    public ImageView addFriendButton;

    /**
     * One-shot guard shared by the WeChat share row and item clicks; cleared on use and set true
     * again only in onResume.
     */
    public boolean wechatEnabled;

    /**
     * Registered with the application object in onCreate and cleared in onDestroy; only message
     * code 0 triggers a reload, other codes are ignored.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                refreshRequests();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBarColor(this, true, R.color.white);
        setContentView(R.layout.activity_new_friend);
        userId = getIntent().getStringExtra("userId");
        app = (Myapplication) getApplication();
        // Lets the application object post message 0 to reload this list while the screen exists.
        app.setVideoHandler(handler);

        // Both refresh paths check mainActivity for null before calling it.
        mainActivity = (MainActivity) MainActivity.getActivity();
        initView();
    }


    public void initView() {
        requestList = findViewById(R.id.lv_friend_request);
        requestList.setOnItemClickListener(this);

        wechatLayout = findViewById(R.id.ll_wechat);
        wechatLayout.setOnClickListener(this);
        phoneContactsLayout = findViewById(R.id.ll_phone_contacts);
        phoneContactsLayout.setOnClickListener(this);
        requestList.setOnItemLongClickListener(this);
        // onTouch returns false, so recording coordinates does not stop the list from delivering
        // item clicks and long clicks.
        requestList.setOnTouchListener(this);

        backButton = findViewById(R.id.im_back);
        backButton.setOnClickListener(this);

        addFriendButton = findViewById(R.id.im_add_friend);
        addFriendButton.setOnClickListener(this);

        adapter = new FriendRequestAdapter();
        requestList.setAdapter(adapter);

        //获取屏幕宽高
        screenWidth = ScreenUtils.getScreenWidth();
        screenHeight = ScreenUtils.getScreenHeight();

        // The popup view is inflated once and reused; its ll_ext row is the delete action handled
        // in onClick.
        popupView = getLayoutInflater().inflate(R.layout.ext_new_friend, null);
        LinearLayout ll_ext = popupView.findViewById(R.id.ll_ext);
        ll_ext.setOnClickListener(this);
        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);


        // Example: at a density of 3 this gives 420 by 135 pixels.
        popupWidth = DensityUtil.dp2px(140.0F);
        popupHeight = DensityUtil.dp2px(45.0F);

    }

    /**
     * Builds each row from requests by position; the click handlers also index requests by
     * position rather than using item or id.
     */
    public class FriendRequestAdapter extends BaseAdapter {

        public ImageLoader imageLoader = new ImageLoader();

        @Override
        public int getCount() {
            return requests.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            FriendsRequest request = requests.get(i);

            // A fresh row is inflated on every call, so visibility changes made to tv_status and
            // tv_agree for one request never carry over to another.
            View newFriendView = View.inflate(NewFriendActivity.this, R.layout.item_new_friend, null);
            MyImageView im_avatar = newFriendView.findViewById(R.id.iv_avatar);
            TextView tv_name = newFriendView.findViewById(com.kc.openset.R.id.tv_name);
            TextView tv_content = newFriendView.findViewById(R.id.tv_content);
            TextView tv_status = newFriendView.findViewById(R.id.tv_status);
            TextView tv_agree = newFriendView.findViewById(R.id.tv_agree);
            TextView tv_create_time = newFriendView.findViewById(R.id.tv_create_time);
            tv_create_time.setText(DateUtil.formatTime(request.getCreatetime()));

            // Current user sent the request: show the receiver's avatar and name, prefix the
            // message with "我：", and map status 2 to "已发送" and 3 to "已添加". Any other status keeps
            // the layout's default text.
            if (Integer.parseInt(userId) == request.getSendUserId()) { //如果发送者是自己
                imageLoader.loadImage(im_avatar, request.getAcceptAvater());
                tv_name.setText(request.getAcceptNickname());
                tv_content.setText("我：" + request.getTips());
                if (request.getStatus() == 2) {
                    tv_status.setText("已发送");
                } else if (request.getStatus() == 3) {
                    tv_status.setText("已添加");
                }

            } else { //如果发送者不是自己
                imageLoader.loadImage(im_avatar, request.getSendAvater());
                tv_name.setText(request.getSendNickname());
                tv_content.setText(request.getTips());
                if (request.getStatus() == 3) {
                    tv_status.setText("已添加");
                } else {
                    tv_status.setVisibility(View.GONE);
                    tv_agree.setVisibility(View.VISIBLE);
                }
            }
            return newFriendView;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.im_back: //返回
                finish();
                break;
            case R.id.im_add_friend:
                Intent intent = new Intent(this, SerachActivity.class);
                startActivity(intent);

                break;
            case R.id.ll_phone_contacts:
                // Without the permission, the tips dialog is shown and the request uses code 200.
                // The return skips openContacts; onRequestPermissionsResult opens the contacts
                // screen if access is granted.
                if (!PermissionUtils.hasContactsPermission(this)) {//没有获取权限
                    //需要定义一个模态的dialog，里面是访问联系人的主要用途
                    DialogUtils.showPermissionTips(this, Manifest.permission.READ_CONTACTS);
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.READ_CONTACTS},
                            200);
                    return;
                }
                openContacts();
                break;
            case R.id.ll_wechat:
                if (!wechatEnabled) {
                    return;
                }
                wechatEnabled = false;
                shareToWechat();
                break;
            case R.id.ll_ext:
                // Deletes by id in the application object, then reloads the whole list from there
                // rather than removing the row locally.
                if (selectedRequest != null) {
                    //删除该个请求
                    app.deleteFriendRequest(selectedRequest.getId());
                    popupWindow.dismiss();
                    if (adapter == null) {
                        return;
                    }
                    requests = app.getFriendRequests();
                    adapter.notifyDataSetChanged();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Wraps a webpage with title, description and the app icon as thumbnail in a request sent to
     * the chat-session scene, not the timeline. A fresh UUID serves as the transaction id. The
     * result of sendReq is not checked.
     */
    public void shareToWechat() {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = "http://app.example/resources/app_download.html"; // URL to share

        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = "欢迎您加入叮通";
        msg.description = "叮通是一款集OA、CRM、ERP、设备物联、供应链管理，请点击下载，了解更多";
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.dingtong_icon);

        msg.thumbData = ConvertUtils.bitmap2Bytes(bitmap); // Thumbnail image
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = UuidUtils.generateUuid();
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession; // Scene (session or timeline)
        IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        api.sendReq(req); // Send the request to WeChat
    }

    public final void openContacts() {
        Intent intent = new Intent(this, ContactsFriendActivity.class);
        startActivity(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        //检查该界面的dialog是否需要关闭
        DialogUtils.dismissPermissionTips(permissions);
        // Only the contacts request code 200 is handled; a denial offers to open this app's system
        // settings page.
        if (requestCode == 200) {
            if (PermissionResults.allGranted(grantResults)) {//申请成功
                openContacts();
            } else {//如果拒绝
                new AlertDialog.Builder(NewFriendActivity.this)
                        .setTitle("请求通讯录权限")
                        .setMessage("我们需要访问您的通讯录发现您的通讯录好友，请允许访问！")
                        .setPositiveButton("允许", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // Opens this app's details page in system settings. Coming back
                                // does not retry the check, so the user taps the contacts row
                                // again.
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                intent.setData(Uri.fromParts("package", getPackageName(), null));
                                startActivity(intent);
                            }
                        })
                        .setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                Toast.makeText(NewFriendActivity.this, "您拒绝了访问联系人的权限！",
                                        Toast.LENGTH_SHORT).show();

                            }
                        })
                        .show();

            }
        }

    }

    /**
     * Order matters: the list is read before acceptAllFriendRequests is called, then the main
     * screen's mail count is refreshed, then the adapter redraws.
     */
    public final void refreshRequests() {
        requests = app.getFriendRequests();
        app.acceptAllFriendRequests();
        if (mainActivity != null) { //需要刷新
            mainActivity.refreshMailCount();
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-arms the share and item-click guard. The refresh below also runs on the first resume
        // after onCreate, which is what first fills the list.
        wechatEnabled = true;
        if (adapter != null) {
            refreshRequests();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Repeats the accept call and mail-count refresh on exit, then unregisters the handler so
        // the application object stops posting to this screen.
        app.acceptAllFriendRequests();
        if (mainActivity != null) { //需要刷新
            mainActivity.refreshMailCount();
        }
        app.setVideoHandler(null);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Guarded by wechatEnabled, so only the first tap opens a profile until the next resume.
        if (wechatEnabled) {
            wechatEnabled = false;
            FriendsRequest request = requests.get(i);
            boolean verify = false;
            int toUserId = 0;
            if (request.getSendUserId() == Integer.parseInt(userId)) {//如果是我的请求
                toUserId = request.getAcceptUserId();
            } else {
                toUserId = request.getSendUserId();
                if (request.getStatus() != 3) {
                    verify = true;
                }
            }
            Intent intent = new Intent(this, UserBaseActivity.class);
            intent.putExtra("verify", verify);
            intent.putExtra("userId", toUserId);
            intent.putExtra("requestId", request.getId());
            intent.putExtra("tips", request.getTips());
            intent.putExtra("addType", request.getAddType());
            startActivity(intent);
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        //获取触摸的X轴
        touchX = (int) motionEvent.getX();
        //获取触摸的Y轴
        touchY = (int) motionEvent.getY();
        return false;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
        selectedRequest = requests.get(i);
        int xOffset = touchX;
        // Example: screen width 1080 and touchX 800 is past the midpoint 540, so with a 420px
        // popup xOffset becomes 380 and the popup opens to the left of the finger.
        if (touchX > screenWidth / 2) {
            xOffset -= popupWidth;
        }
        // The anchor is the first visible row, and the offset is measured from its bottom.
        // Assuming that row sits at the list top with the pressed row's height, this puts the
        // popup top at touchY. Example: height 200 and touchY 500 give 300, so the top lands 200 +
        // 300 = 500. In the lower half of the screen it moves up by popupHeight.
        int yOffset = 0 - (view.getHeight() - touchY);
        if (touchY > screenHeight / 2) {
            yOffset -= popupHeight;
        }
        popupWindow.showAsDropDown(requestList.getChildAt(0), xOffset, yOffset);
        VibrateUtils.vibrate(50L);
        return true;
    }

}
