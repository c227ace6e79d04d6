/*
 * Shows and edits the inkjet printing settings for the logged-in user, stored in the
 * AppInitializer store under keys that begin with the user id. onCreate loads the print count,
 * printer IP, two switch states and the JSON list of chosen devices into fields, then initView
 * binds them to the views and wires up the controls. Each accepted edit (dialog confirm, checkbox
 * toggle, device delete or add) writes the new value straight back to the store, so leaving the
 * screen needs no save step. Devices are picked in EquipmentActivity and merged in by
 * onActivityResult. The clear-cache button reaches the live DeviceOperateActivity and sends a
 * command on a worker thread.
 */
package com.example.dingtong.ui.work_bench.equipment.inkjet;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;

import com.example.dingtong.Myapplication;
import com.example.dingtong.home.entity.LoginUser;
import com.example.dingtong.ui.my.equipment.EquipmentActivity;
import com.example.dingtong.work.entity.BusDevice;
import com.google.gson.Gson;
import com.makeramen.roundedimageview.RoundedImageView;

import app.util.AppInitializer;
import app.util.StatusBarUtil;
import util.StringUtils;
import app.util.ToastUtils;
import app.util.WatermarkHelper;

import dingtong.saichuang.R;

import image.ImageLoader;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class DeviceOperateSetActivity extends AppCompatActivity implements View.OnClickListener{
    public ImageView backImage; // 返回按钮
    public TextView printIpText; // 打印机ip
    public TextView printCountText; // 打印条数
    public AppCompatButton updateButton; // 编辑打印机ip的按钮
    public AppCompatButton updateCountButton; // 编辑打印条数的按钮
    public AppCompatButton clearCacheButton; // 清理缓存的按钮
    public CheckBox autoPrintCheck; // 自动打印的复选框
    public CheckBox syncContentCheck; // 自动同步手写板内容的复选框
    public LinearLayout inkjetListLayout; // 喷码机列表布局
    public LinearLayout addInkjetLayout; // 添加喷码机布局
    public LinearLayout deviceSetLayout; // 设备配置布局
    public int printCount; // 打印条数
    public String printIp; // 打印机ip
    public boolean autoPrint; // 自动打印
    public boolean syncHandContent; // 自动同步手写板内容
    public boolean addEnabled; // 防止多次点击启动Activity
    /**
     * Restored from the JSON stored under "<userId>_syncDevices" and rewritten there after every
     * add or delete; rows on screen follow its order.
     */
    public List<BusDevice> selectedDevices; // 选中的喷码机
    public LoginUser loginUser;
    public ImageLoader imageLoader;
    /**
     * Key-value store behind every read and write here; each key is loginUser.getId() followed by
     * a suffix such as "_printCount".
     */
    public AppInitializer settingsStore;
    /**
     * Taken from DeviceOperateActivity.getActivity() in onCreate; the clear-cache button uses its
     * clientSocket and sendSearchCommand.
     */
    public DeviceOperateActivity deviceOperateActivity;


    /**
     * 初始化视图内容
     */
    public final void initView() {
        deviceSetLayout = findViewById(R.id.ll_device_set); // 设备配置布局
        backImage = findViewById(R.id.iv_back); // 返回按钮
        backImage.setOnClickListener(this);
        printIpText = findViewById(R.id.tv_print_ip); // 打印机ip
        printCountText = findViewById(R.id.tv_print_count); // 打印条数
        updateButton = findViewById(R.id.butUpdate); // 编辑打印机ip的按钮
        updateButton.setOnClickListener(this);
        updateCountButton = findViewById(R.id.butUpdateCount); // 编辑打印条数的按钮
        updateCountButton.setOnClickListener(this);
        clearCacheButton = findViewById(R.id.butClearCache); // 清理缓存的按钮
        clearCacheButton.setOnClickListener(this);
        autoPrintCheck = findViewById(R.id.ck_auto_print); // 自动打印的复选框
        syncContentCheck = findViewById(R.id.ck_sync_content); // 自动同步手写板内容的复选框
        // 选择打印机配置布局
        LinearLayout inkjetSetLayout = findViewById(R.id.ll_inkjet_set);

        // The auto-print box shows or hides the device configuration block and saves its state
        // under "_syncContent", the same key onCreate reads into autoPrint.
        autoPrintCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                deviceSetLayout.setVisibility(b ? View.VISIBLE : View.GONE);
                settingsStore.putBoolean(loginUser.getId()+"_syncContent", b);
            }
        });

        // The sync box shows or hides the clear-cache button and saves its state under
        // "_syncHandContent", which onCreate reads back into syncHandContent.
        syncContentCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                clearCacheButton.setVisibility(b ? View.VISIBLE : View.GONE);
                settingsStore.putBoolean(loginUser.getId()+"_syncHandContent", b);
            }
        });
        // The listeners are attached first, so if setChecked changes the state they fire and write
        // the loaded value back unchanged.
        autoPrintCheck.setChecked(autoPrint);
        syncContentCheck.setChecked(syncHandContent);

        // Visibility is also set directly, because setChecked fires no listener when the box
        // already has the requested state.
        deviceSetLayout.setVisibility(autoPrint ? View.VISIBLE : View.GONE);
        clearCacheButton.setVisibility(syncHandContent ? View.VISIBLE : View.GONE);

        inkjetListLayout = findViewById(R.id.ll_inkjet_list); // 喷码机布局
        addInkjetLayout = findViewById(R.id.ll_add_inkjet); // 添加喷码机布局
        addInkjetLayout.setOnClickListener(this);

        // 读取配置
        if (printIp != null) {
            // printIp stays null until an IP has been saved once; in that case the text the layout
            // defines is left in place.
            printIpText.setText(printIp);
        }
        printCountText.setText(printCount + "");
        renderDeviceList();
    }

    /**
     * 显示喷码机列表
     */
    public final void renderDeviceList() {
        // Clears the old rows and builds one row per entry in selectedDevices, so after each call
        // the screen matches the field exactly.
        inkjetListLayout.removeAllViews();
        for (int i = 0; i < selectedDevices.size(); i++) {
            BusDevice device = selectedDevices.get(i);
            View view = View.inflate(this, R.layout.item_selected_product, null);
            RoundedImageView iv_goods_img = view.findViewById(com.kc.openset.R.id.iv_image);
            TextView tv_spe_name = view.findViewById(R.id.tv_pro_name);
            TextView tv_pro_name = view.findViewById(R.id.tv_spe_name);
            ImageView ivDel = view.findViewById(R.id.iv_del);
            // Devices with an empty image URL show the image_null placeholder instead of loading a
            // picture.
            if (!StringUtils.isEmpty(device.getImg())) {
                imageLoader.display(iv_goods_img, device.getImg());
            } else {
                iv_goods_img.setImageDrawable(getDrawable(R.mipmap.image_null));
            }

            view.setBackground(getDrawable(R.drawable.round_light_gray));
            // The naming goes into the view with id tv_pro_name and the device number into the
            // view with id tv_spe_name.
            tv_spe_name.setText(device.getNaming());
            tv_pro_name.setText(device.getDeviceNum());

            // The delete handler captures this row's index. It stays valid because every removal
            // re-runs renderDeviceList, which renumbers all rows: with three devices, deleting
            // index 0 redraws the remaining two as indices 0 and 1.
            int finalI = i;
            ivDel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectedDevices.remove(finalI);
                    settingsStore.putString(loginUser.getId()+"_syncDevices", new Gson().toJson(selectedDevices));
                    renderDeviceList();
                }
            });
            inkjetListLayout.addView(view);
        }
    }

    /**
     * 显示编辑对话框
     * @param type 类型 0 打印机IP编辑  1 打印条数编辑
     */
    public void showEditDialog(int type) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = View.inflate(this, R.layout.alert_edit_dialog, null);
        TextView title = view.findViewById(R.id.tv_title);
        TextView content = view.findViewById(R.id.tv_content);
        EditText edit = view.findViewById(R.id.et_content);
        TextView cancel = view.findViewById(R.id.tv_cancel);
        TextView confirm = view.findViewById(R.id.tv_confirm);
        // Type 0 edits the IP as free text. Any other type edits the count with a numeric
        // keyboard. Both start from the current value.
        if (type == 0) {
            title.setText("打印机IP");
            content.setVisibility(View.GONE);
            edit.setHint("请输入IP");
            edit.setText(printIp);
        } else {
            title.setText("打印条数");
            content.setVisibility(View.GONE);
            edit.setHint("请输入");
            edit.setText(printCount + "");
            edit.setInputType(InputType.TYPE_CLASS_NUMBER);
        }
        //得到对话框
        builder.setView(view);
        // builder.show() creates and displays the dialog in one step; the returned handle is what
        // both buttons dismiss.
        final Dialog dialog = builder.show();

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Newlines and spaces are stripped before use, so " 5\n" becomes "5". The variable
                // also holds the count text when type is not 0.
                String newPrintIp = edit.getText().toString().replace("\n", "").replace(" ", "");

                if (type == 0) {
                    // The IP is saved as typed after stripping, with no format check; an empty
                    // entry is saved as an empty string.
                    printIpText.setText(newPrintIp);
                    printIp = newPrintIp;
                    settingsStore.putString(loginUser.getId()+"_printIP", newPrintIp);
                } else {
                    int count;
                    try {
                        count = Integer.parseInt(newPrintIp);
                    } catch (NumberFormatException e) {
                        // 输入为空或不是数字时不保存
                        return;
                    }
                    // A count above 8 shows a toast and leaves the dialog open. For example, "12"
                    // parses to 12 and is rejected, while "8" is saved and shown.
                    if (count > 8) {
                        ToastUtils.show(DeviceOperateSetActivity.this, "最大打印8条");
                        return;
                    }
                    printCountText.setText(newPrintIp);
                    printCount = count;
                    settingsStore.putInt(loginUser.getId()+"_printCount", count);
                }
                // Reached only after a value was saved; the early returns above keep the dialog
                // open for another try.
                dialog.dismiss();
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-enables the add-device row once this screen is back in front, releasing the lock set
        // when the picker was launched.
        addEnabled = true;
    }

    /**
     * 接收选中的设备
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts on resultCode 204 with non-null data, whatever the requestCode is.
        if (resultCode == 204 && data != null) {
            String sList = data.getStringExtra("deviceList");
            Type type = new com.google.gson.reflect.TypeToken<List<BusDevice>>() {
            }.getType();
            List<BusDevice> devices = new Gson().fromJson(sList, type);
            // Merges the picked devices by deviceId and skips those already present. If the list
            // holds A and B and the picker returns B and C, the list becomes A, B, C.
            for (BusDevice device : devices) {
                boolean noAddFlag = true;
                for (BusDevice selectedDevice : selectedDevices) {
                    if (selectedDevice.getDeviceId().equals(device.getDeviceId())) {
                        noAddFlag = false;
                        break;
                    }
                }
                if (noAddFlag) {
                    selectedDevices.add(device);
                }
            }

            settingsStore.putString(loginUser.getId()+"_syncDevices", new Gson().toJson(selectedDevices));
            
            renderDeviceList();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBar(this, true, com.kwad.sdk.R.color.white);
        setContentView(R.layout.activity_device_operate_set);
        WatermarkHelper.getInstance().addWatermark(this);
        Myapplication mySelf = (Myapplication) getApplication();
        deviceOperateActivity =  (DeviceOperateActivity) DeviceOperateActivity.getActivity();
        loginUser = mySelf.loadLoginUser();
        imageLoader = new ImageLoader();
        settingsStore = AppInitializer.getInstance(this);
        // When nothing is stored, the defaults are a print count of 2, no IP, auto-print off and
        // hand-content sync on.
        printCount = settingsStore.getInt(loginUser.getId()+"_printCount", 2);
        printIp = settingsStore.getString(loginUser.getId()+"_printIP", null);
        autoPrint = settingsStore.getBoolean(loginUser.getId()+"_syncContent", false);
        syncHandContent = settingsStore.getBoolean(loginUser.getId()+"_syncHandContent", true);
        // With no stored list, an empty ArrayList is used instead, so the later size, add and
        // remove calls have a list to work on.
        String devices = settingsStore.getString(loginUser.getId()+"_syncDevices", null);
        if (devices!=null){
            Type type = new com.google.gson.reflect.TypeToken<List<BusDevice>>() {
            }.getType();
            selectedDevices = new Gson().fromJson(devices, type);
        }else {
            selectedDevices = new ArrayList<>();
        }
        // initView runs last because it reads every field loaded above to set the texts, checkbox
        // states and visibility.
        initView();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.butUpdate:
                showEditDialog(0);
                break;
            case R.id.butUpdateCount:
                showEditDialog(1);
                break;

            case R.id.butClearCache:
                // Without a client socket on DeviceOperateActivity, no command is sent and a toast
                // reports that no client is connected.
                if (deviceOperateActivity.clientSocket == null) {
                    ToastUtils.show(this, "没有客户机连接");
                    return;
                }
                // The command runs on a new thread, off the UI thread. The success toast below
                // appears at once and does not wait for that thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        deviceOperateActivity.sendSearchCommand();
                    }
                }).start();
                ToastUtils.show(this, "缓存清理成功");
                break;
            case R.id.ll_add_inkjet:
                // Stops quick repeated taps from starting the picker twice; the flag is cleared
                // here and restored in onResume.
                if (!addEnabled) return;
                addEnabled = false;
                Intent intent = new Intent(this, EquipmentActivity.class);
                intent.putExtra("type", 1);
                // The current list goes to EquipmentActivity as JSON under "sList" with type 1,
                // and the result is expected under request code 204.
                intent.putExtra("sList", new Gson().toJson(selectedDevices));
                startActivityForResult(intent, 204);
                break;
        }
    }
}
