/*
 * Screen that fetches a device list from the server and shows it through UserLoginDeviceAdapter. A
 * touch listener on the list records where each press starts. A long press on a row then uses that
 * point to place a popup menu near the finger, and stores the row's device and position. The
 * popup's remove action deletes that row locally, sends the device id to the server, and reloads
 * the list after either a response or an error. loadDevices shows a loading dialog that both of
 * its callbacks dismiss.
 */
package com.example.dingtong.ui.home.user_login_device;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.VibrateUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.dingtong.home.entity.UserLoginDevice;
import com.example.dingtong.ui.home.user_login_device.adapter.UserLoginDeviceAdapter;
import com.example.dingtong.utlis.ResponseCallback;
import com.example.dingtong.utlis.HttpUtils;
import com.google.gson.Gson;

import app.util.DensityUtil;
import app.util.DialogUtils;
import statusbar.StatusBarHelper;

import dingtong.saichuang.R;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.reflect.TypeToken;

public class UserLoginDeviceActivity extends AppCompatActivity implements View.OnClickListener {

    public ImageView backButton;
    public RecyclerView recyclerView;
    public UserLoginDeviceAdapter adapter;

    /**
     * Popup size in pixels, used only to shift the popup left or up; set in initView from 140 dp
     * and 180 dp.
     */
    public int popupWidth;
    public int popupHeight;

    /**
     * Press-down point in RecyclerView coordinates, written by the touch listener before any long
     * press fires.
     */
    public int touchX;
    public int touchY;
    public int screenWidth;
    public int screenHeight;
    public PopupWindow popupWindow;

    /**
     * Both fields are set on long press; the popup's remove action sends this device's id, and
     * removeDevice deletes the row at selectedPosition.
     */
    public UserLoginDevice selectedDevice;                 //选中的设备
    public int selectedPosition;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        StatusBarHelper.setStatusBarColor(this, true, R.color.light_gray);

        setContentView(R.layout.activity_user_login_device);

        initView();
    }

    public final void initView() {
        backButton = findViewById(R.id.iv_back);
        recyclerView = findViewById(R.id.rc_list);

        backButton.setOnClickListener(this);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new UserLoginDeviceAdapter(this);

        adapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                selectedDevice = (UserLoginDevice) adapter.getItem(position);
                selectedPosition = position;

                // The y offset works out to touchY minus the pressed row's height; for a 200 px
                // row pressed at touchY 500, y is 300 below the anchor's bottom.
                int x = touchX;
                int y = view.getHeight() - touchY;

                y = 0 - y;

                // Presses on the right half flip the popup to open leftwards; on a 1080 px wide
                // screen, a touch at x 800 shifts the popup left by popupWidth. Presses on the
                // lower half likewise open it upwards.
                if (touchX > screenWidth / 2) {
                    x -= popupWidth;
                }

                if (touchY > screenHeight / 2) {
                    y -= popupHeight;
                }

                // Offsets are measured from the first visible child, not from the pressed row.
                popupWindow.showAsDropDown(recyclerView.getChildAt(0), x, y);

                VibrateUtils.vibrate(50);
                return false;
            }
        });

        recyclerView.setAdapter(adapter);

        // Inflated with no parent because the PopupWindow hosts it; the popup is built after this
        // listener is registered, but before any long press can reach it.
        View popupView = getLayoutInflater().inflate(R.layout.ext_new_friend, null);

        TextView tvRemove = popupView.findViewById(R.id.tv_remove);

        tvRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is closed before the guard so it never stays open, even when no device
                // was picked.
                popupWindow.dismiss();

                if (selectedDevice == null) {
                    return;
                }

                removeDevice(selectedDevice.getDeviceId());
            }
        });

        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWidth = DensityUtil.dp2px(140);
        popupHeight = DensityUtil.dp2px(180);
        screenWidth = ScreenUtils.getScreenWidth();
        screenHeight = ScreenUtils.getScreenHeight();

        // The listener only records the down position and returns false, so scrolling and item
        // clicks still go to the RecyclerView.
        recyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                if (e.getAction() == MotionEvent.ACTION_DOWN) {
                    touchX = (int) e.getX();
                    touchY = (int) e.getY();
                }

                return false;
            }

            @Override
            public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {

            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

            }
        });

        loadDevices();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.iv_back) {
            finish();
        }
    }

    public final void loadDevices() {
        DialogUtils.showLoadingDialog(this);

        HttpUtils.request("/sys/user/getUserLoginDeviceList", null, this, new ResponseCallback() {
            @Override
            public void myRespones(String myResponse) {
                super.myRespones(myResponse);

                // The dialog is dismissed before parsing, so a parse failure below does not leave
                // it showing.
                DialogUtils.dismissAlertDialog();

                // The device array sits under the response's "data" key; Gson needs the TypeToken
                // to turn it into a list of UserLoginDevice rather than raw maps.
                JSONObject jsonObject = JSON.parseObject(myResponse);

                String data = jsonObject.getString("data");

                // 将 JSON 数据反序列化为 List<UserLoginDevice>
                Gson gson = new Gson();
                Type listType = new TypeToken<List<UserLoginDevice>>() {}.getType();
                List<UserLoginDevice> devices = gson.fromJson(data, listType);

                // The adapter is changed on the UI thread because this callback's thread is not
                // assumed to be the UI thread.
                runOnUiThread(() -> {
                    updateDevices(devices);
                });
            }

            @Override
            public void error() {
                super.error();

                DialogUtils.dismissAlertDialog();
            }

            private void updateDevices(List<UserLoginDevice> devices) {
                adapter.setNewData(devices);
            }

        });
    }

    public final void removeDevice(String deviceId) {
        // The row is removed at once using the long-pressed position. The list is reloaded once
        // the server answers or the request fails, so it shows the server's state; a screen
        // already left is not reloaded, as its loading dialog could not show.
        adapter.remove(selectedPosition);

        Map<String, String> params = new HashMap<>();

        params.put("deviceId", deviceId);

        // Both callbacks post loadDevices to the UI thread, because it shows a dialog and replaces
        // the adapter data.
        HttpUtils.request("/sys/user/removeDeviceById", params, this, new ResponseCallback() {
            @Override
            public void myRespones(String myResponse) {
                super.myRespones(myResponse);

                runOnUiThread(() -> {
                    if (!isFinishing()) {
                        loadDevices();
                    }
                });
            }

            @Override
            public void error() {
                super.error();

                runOnUiThread(() -> {
                    if (!isFinishing()) {
                        loadDevices();
                    }
                });
            }
        });
    }
}
