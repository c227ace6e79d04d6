/*
 * Shows the detail of one production record passed in as JSON under the "produce" extra: the
 * device header, a status badge and the record's options. initView binds the header, then
 * loadOptions fetches the options by record id, and showOptions lays them out on the UI thread.
 * Options that have child entries become fixed-width cards, counted in the tips line. All other
 * options become plain label and value rows.
 */
package com.example.dingtong.ui.work_bench.equipment.scheduling;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.drawable.DrawableCompat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.ColorUtils;
import com.example.dingtong.utlis.HttpUtils;
import com.example.dingtong.utlis.ResponseCallback;
import com.example.dingtong.work.entity.BusProduce;
import com.example.dingtong.work.entity.BusProduceOptions;
import com.google.gson.Gson;
import com.makeramen.roundedimageview.RoundedImageView;

import app.util.DensityUtil;
import app.util.DialogUtils;
import app.util.StatusBarUtil;
import app.util.WatermarkHelper;
import app.view.InfoRowView;

import dingtong.saichuang.R;

import image.ImageLoader;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.reflect.TypeToken;

public class ProRecordDetailActivity extends AppCompatActivity implements View.OnClickListener {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBar(this, true, com.kwad.sdk.R.color.white);
        setContentView(R.layout.activity_pro_record_detail);
        WatermarkHelper.getInstance().attach(this);
        // The extra must be present and parse to a record, because initView reads its fields
        // directly.
        String produceStr = getIntent().getStringExtra("produce");
        produce = new Gson().fromJson(produceStr, BusProduce.class);
        imageLoader = new ImageLoader();
        initView();
    }
    private TextView deviceNameText,dateText,deviceNumText,deviceTypeText,usernameText,statusText;
    private TextView tipsText;
    private RoundedImageView avatarView;
    private LinearLayout optionsContainer,singleDataList;
    private ImageLoader imageLoader;
    private BusProduce produce;
    private ImageView backButton;
    private void initView() {
        tipsText = findViewById(R.id.tv_tips);
        backButton = findViewById(R.id.iv_back);
        // The activity itself handles the back button click.
        backButton.setOnClickListener(this);
        deviceNameText = findViewById(R.id.tv_device_name);
        statusText = findViewById(R.id.tv_status);
        deviceNumText = findViewById(R.id.tv_device_num);
        deviceTypeText = findViewById(R.id.tv_device_type);
        usernameText = findViewById(R.id.tv_username);
        dateText = findViewById(R.id.tv_pro_date);
        avatarView = findViewById(R.id.iv_avatar);
        optionsContainer = findViewById(R.id.ll_view);
        singleDataList = findViewById(R.id.ll_single_list);
        imageLoader.load(avatarView,produce.getImgpath());
        dateText.setText(produce.getProductTime());
        deviceNameText.setText(produce.getNaming() != null ? produce.getNaming() :
                produce.getDeviceName() != null ? produce.getDeviceName() : "");
        deviceNumText.setText(produce.getDeviceNum() != null ? produce.getDeviceNum() : "-");
        deviceTypeText.setText(produce.getDeviceType() != null ? produce.getDeviceType() : "-");
        usernameText.setText(produce.getDeviceUsername() != null ? produce.getDeviceUsername() : "未设置负责人");
        // 动态修改背景和文字颜色
        Drawable background = statusText.getBackground();
        background = DrawableCompat.wrap(background);
        // Same state mapping as the record screen: states 1 and 2 have fixed labels, 100 shows the
        // stopped label, and any other state shows the record's description in red.
        if (produce.getDeviceState() == 1){
            statusText.setText("设备待机");
            statusText.setTextColor(ColorUtils.getColor(R.color.yellow));
            DrawableCompat.setTint(background, ColorUtils.getColor(R.color.wupin_bg_bg));
        }else if (produce.getDeviceState() == 2){
            statusText.setText("设备运行");
            statusText.setTextColor(ColorUtils.getColor(R.color.yes_ex));
            DrawableCompat.setTint(background, ColorUtils.getColor(R.color.yes_ex_bg));
        }else {
            // 显示状态描述
            statusText.setText(produce.getDescription());
            statusText.setTextColor(ColorUtils.getColor(R.color.qmui_config_color_red));
            DrawableCompat.setTint(background, ColorUtils.getColor(R.color.warning));
            // 设备停机
            if (produce.getDeviceState().equals(100)){
                statusText.setText("设备停止");
                statusText.setTextColor(ColorUtils.getColor(R.color.gray_text));
                DrawableCompat.setTint(background, ColorUtils.getColor(R.color.gray_bg));
            }
        }
        // The record id must be non-null, because it is sent as a string.
        loadOptions(produce.getId());
    }
    @Override
    public void onClick(View v) {
        // Only the back button registers this listener, so clicks with any other id are ignored.
        if (v.getId() == R.id.iv_back){
            finish();
        }
    }
    @SuppressLint("SetTextI18n")
    private void showOptions(List<BusProduceOptions> options){
        // Both containers are cleared first, so a repeated call replaces the options instead of
        // appending to them.
        optionsContainer.removeAllViews();
        singleDataList.removeAllViews();
        // index counts the options that have children. The tips text is rewritten at each one, so
        // it ends up showing the total. Example: options A (no children), B (2 children) and C (1
        // child) give one row for A, two cards, and a tips count of 2.
        int index = 0;
        for (BusProduceOptions option : options){
            if (option.getChildList() != null && option.getChildList().size() > 0){
                // 单机数据
                index ++;
                tipsText.setVisibility(View.VISIBLE);
                tipsText.setText("单机数据 ("+index+")");
                View singleDataItem = View.inflate(this,R.layout.item_single_data,null);
                TextView singleDataTitle = singleDataItem.findViewById(R.id.tv_title);
                LinearLayout itemLayout = singleDataItem.findViewById(R.id.ll_item);
                LinearLayout dataList = singleDataItem.findViewById(R.id.ll_data_list);
                singleDataTitle.setText(option.getTitle());
                for (BusProduceOptions child : option.getChildList()){
                    InfoRowView row = new InfoRowView(this);
                    row.setContent(child.getTitle()+"：",child.getContent());
                    dataList.addView(row);
                }
                // 设置条目尺寸后添加到容器当中
                LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) itemLayout.getLayoutParams();
                linearParams.rightMargin = DensityUtil.dp2px(10.0F);
                linearParams.width = DensityUtil.dp2px(260.0F);
                itemLayout.setLayoutParams(linearParams);
                singleDataList.addView(singleDataItem);
            }else {
                // 不是子级数据
                InfoRowView row = new InfoRowView(this);
                row.setContent(option.getTitle()+"：",option.getContent());
                // Top-level rows are set to text size 14; child rows inside cards keep the
                // InfoRowView default.
                row.setTextSize(14);
                optionsContainer.addView(row);
            }
        }
    }
    /**
     * Shows a loading dialog, then parses the response's "data" array as options and passes it to
     * showOptions on the UI thread. A null list leaves the screen unchanged.
     */
    private void loadOptions(Long produceId){
        DialogUtils.showLoading(this);
        Map<String,String> data = new HashMap<>();
        data.put("produceId",produceId.toString());
        HttpUtils.request("/iot/produce/getProduceOptionsById", data, this,new ResponseCallback(){
            @Override
            public void myRespones(String data) {
                super.myRespones(data);
                JSONObject result = JSON.parseObject(data);
                String json = result.getString("data");
                Type optionsType = new TypeToken<List<BusProduceOptions>>() {}.getType();
                final List<BusProduceOptions> options = new Gson().fromJson(json, optionsType);
                if (options != null){
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showOptions(options);
                        }
                    });
                }
            }
        });
    }
}
