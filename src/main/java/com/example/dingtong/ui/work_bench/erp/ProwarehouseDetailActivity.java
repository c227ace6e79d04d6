/*
 * Shows one ERP record with its approval status, approval history and edit and revoke actions. The
 * intent's "type" picks the loading path. Type 0 uses record JSON passed in the intent. Type 1
 * fetches the approval by number and takes the record from it. Type 2 receives approval JSON and
 * fetches the record by its exId. Every path that finds a record ends in initView, which wires the
 * views, adds ExRecordFragment and calls bindData. Edits go to AddProwarehouseActivity with
 * request code 201, and a 201 result is shown here and passed back to this screen's caller as
 * result 201.
 */
package com.example.dingtong.ui.work_bench.erp;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.ColorUtils;
import com.example.dingtong.config.my_view.MyExView;
import com.example.dingtong.config.my_view.MyRevokeExView;
import com.example.dingtong.entity.ExExamine;
import com.example.dingtong.ui.work_bench.apply.AddProwarehouseActivity;
import com.example.dingtong.ui.work_bench.examine.fragment.ExRecordFragment;
import com.example.dingtong.utlis.HttpUtils;
import com.example.dingtong.utlis.ResponseCallback;
import com.example.dingtong.work.erp_entity.ErpProwarehouse;
import com.google.gson.Gson;
import com.makeramen.roundedimageview.RoundedImageView;

import app.util.ConfirmCallback2;
import app.util.DialogUtils;
import app.util.StatusBarUtil;
import app.util.ToastUtils;
import app.util.WatermarkHelper;

import dingtong.saichuang.R;

import image.ImageLoader;

import java.util.HashMap;
import java.util.Map;

public class ProwarehouseDetailActivity extends AppCompatActivity implements View.OnClickListener{

    /**
     * Set true in onResume and cleared on the first edit tap, so repeated taps before this screen
     * resumes again launch only one editor.
     */
    public boolean canEdit;
    public ImageView backButton;
    public ImageView editButton;
    public TextView statusText;

    public TextView proName;
    public TextView proNumber;

    public RoundedImageView avatarImage;
    public TextView userName;
    public TextView createTime;

    public TextView number;
    public TextView wareName;
    public TextView toNumber;
    public TextView receiptQuantity;
    public TextView productionQuantity;
    public TextView remark;

    public ErpProwarehouse prowarehouse;

    /**
     * Loading mode read from the intent: 0, 1 and 2 each load data, and any other value loads
     * nothing.
     */
    public int type;
    /**
     * Defaults to 1 when absent; only 0 lets the approval action view be shown in initView.
     */
    public int position;

    public ExRecordFragment recordFragment;
    public MyExView exView;
    public ExExamine examine;

    public ImageLoader imageLoader ;//图片加载类

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The approval record is added again with its id in initView(), so saved fragments are not
        // restored.
        super.onCreate(null);
        StatusBarUtil.setLightStatusBar(this, true, R.color.white);
        setContentView(R.layout.activity_prowarehouse_detail);
        WatermarkHelper.getInstance().addWatermark(this);//添加水印

        imageLoader = new ImageLoader();
        Intent intent = getIntent();

        type = intent.getIntExtra("type",0);
        position = intent.getIntExtra("position", 1);

        // Types 1 and 2 load asynchronously and call initView from their callbacks, so the views
        // are bound only after data arrives.
        if(type == 0){
            String prowarehouseString = intent.getStringExtra("prowarehouse");
            prowarehouse = new Gson().fromJson(prowarehouseString,ErpProwarehouse.class);
            initView();
        }else if(type == 1){
            String exNumbers = intent.getStringExtra("exNumbers");
            int exId = intent.getIntExtra("exId",0);
            loadExamine(exNumbers,exId);
        }else if(type == 2){
            String examineString = intent.getStringExtra("examine");
            examine = new Gson().fromJson(examineString, ExExamine.class);
            // Type 2 keeps the received examine, because loadProwarehouse later writes the fetched
            // record into it.
            loadProwarehouse(examine.getExId());
        }
    }

    /**
     * Shows a loading dialog and queries the approval by number; on error it shows a toast and
     * closes the screen.
     */
    public final void loadExamine(String exNumbers,int id) {
        DialogUtils.showLoadingDialog(this);
        Map<String, String> params = new HashMap<>();
        params.put("exNumbers", exNumbers);
        // An id of 0 means none was given (the intent default), so the query then carries only
        // exNumbers; id 17, for example, adds "id"="17".
        if(id!=0){
            params.put("id", String.valueOf(id));
        }
        HttpUtils.getWithParamsSecure("/examine/examine/getExByNum", params, this, new ResponseCallback() {
            @Override
            public void error() {
                super.error();
                runOnUiThread(
                        new Runnable() {
                            public void run() {
                                ToastUtils.show(ProwarehouseDetailActivity.this,"查询错误");
                                finish();
                            }
                        }
                );
            }

            @Override
            public void myRespones(String respones) {
                super.myRespones(respones);

                // The dialog is dismissed before parsing, so it closes even when no record is
                // found.
                DialogUtils.alertDialog.dismiss();
                JSONObject data = JSON.parseObject(respones);
                String dataString = data.getString("data");
                examine = new Gson().fromJson(dataString, ExExamine.class);
                // The network callback may not run on the main thread, so view work and finish are
                // posted to it.
                runOnUiThread(
                        new Runnable() {
                            public void run() {
                                // A missing approval, a missing record or a record without an id
                                // all close the screen instead of binding empty views.
                                prowarehouse = examine == null ? null : examine.getErpProwarehouse();
                                if(prowarehouse == null || prowarehouse.getId() == null){
                                    ToastUtils.show(ProwarehouseDetailActivity.this,"订单不存在");
                                    finish();
                                    return;
                                }
                                initView();
                            }
                        }
                );
            }
        });
    }
    /**
     * Unlike loadExamine this shows no loading dialog and has no error override; exId must be
     * non-null for toString.
     */
    public final void loadProwarehouse(Long exId){
        Map<String, String> params = new HashMap<>();
        params.put("exId",exId.toString());
        HttpUtils.getWithParamsSecure("/erp/prowarehouse/getProwarehouseByExId", params, this, new ResponseCallback() {
            @Override
            public void myRespones(String respones) {
                super.myRespones(respones);

                JSONObject data = JSON.parseObject(respones);
                String dataString = data.getString("data");
                prowarehouse = new Gson().fromJson(dataString, ErpProwarehouse.class);
                runOnUiThread(
                        new Runnable(){
                            public void run() {
                                if(prowarehouse == null || prowarehouse.getId() == null){
                                    ToastUtils.show(ProwarehouseDetailActivity.this,"订单不存在");
                                    finish();
                                    return;
                                }
                                // Attaches the fetched record to the approval that initView passes
                                // to exView.
                                examine.setErpProwarehouse(prowarehouse);
                                initView();
                            }
                        }
                );

            }
        });
    }

    /**
     * Copies record fields into the views; it runs from initView and again after a revoke or a
     * returned edit, so every call overwrites the previous values.
     */
    public final void bindData() {
        proName.setText(prowarehouse.getPurpose());
        proNumber.setText(prowarehouse.getPronumber());

        imageLoader.display(avatarImage,prowarehouse.getImgpath());
        userName.setText(prowarehouse.getUserName());
        createTime.setText(prowarehouse.getCreatetime());
        number.setText(prowarehouse.getNumber());
        wareName.setText(prowarehouse.getWareName());
        toNumber.setText(prowarehouse.getTonumber());
        receiptQuantity.setText(prowarehouse.getReceiptQuantity());
        productionQuantity.setText(prowarehouse.getProductionQuantity());
        remark.setText(prowarehouse.getRemark());


        //申请状态
        Drawable mDrawableLeftStatus = DrawableCompat.wrap(statusText.getBackground());//状态标签的背景
        // States -1 to 3 each set text, color and tint; any other value leaves the badge as it
        // was.
        if(prowarehouse.getExstate() == -1){
            statusText.setText("已撤销");
            statusText.setTextColor(ColorUtils.getColor(R.color.qmui_config_color_red));
            DrawableCompat.setTint(mDrawableLeftStatus, ColorUtils.getColor(R.color.warning));
        }else if(prowarehouse.getExstate() == 0){
            statusText.setText("未提交");
            statusText.setTextColor(ColorUtils.getColor(R.color.qmui_config_color_red));
            DrawableCompat.setTint(mDrawableLeftStatus, ColorUtils.getColor(R.color.warning));
        }else if (prowarehouse.getExstate() == 1){
            statusText.setText("审核中");
            statusText.setTextColor(ColorUtils.getColor(R.color.yellow));
            DrawableCompat.setTint(mDrawableLeftStatus, ColorUtils.getColor(R.color.wupin_bg_bg));
        }else if(prowarehouse.getExstate() == 2){
            statusText.setText("已审核");
            statusText.setTextColor(ColorUtils.getColor(R.color.ing_ex));
            DrawableCompat.setTint(mDrawableLeftStatus, ColorUtils.getColor(R.color.ing_ex_bg));
        }else if(prowarehouse.getExstate() == 3){
            statusText.setText("审核失败");
            statusText.setTextColor(ColorUtils.getColor(R.color.qmui_config_color_red));
            DrawableCompat.setTint(mDrawableLeftStatus, ColorUtils.getColor(R.color.warning));
        }

        // Editing is hidden only while the record is under review (state 1).
        if(prowarehouse.getExstate() == 1){
            editButton.setVisibility(View.GONE);
        }else {
            editButton.setVisibility(View.VISIBLE);
        }
        MyRevokeExView myRevokeExView = findViewById(R.id.revoke_ex_view);
        // Revoking is offered only for records under review that were opened with type 0; in every
        // other case the view is hidden, including after a revoke sets the state to -1 and
        // rebinds.
        if(prowarehouse.getExstate() == 1 && type == 0){
            myRevokeExView.setVisibility(View.VISIBLE);
            myRevokeExView.setData(24,prowarehouse.getId(), ProwarehouseDetailActivity.this, new ConfirmCallback2() {
                @Override
                public void onConfirm() {
                    // After a confirmed revoke the state is set to -1 locally, the history is
                    // reloaded and the views are rebound. The updated JSON is then returned to the
                    // caller with result 201.
                    prowarehouse.setExstate(-1L);
                    recordFragment.loadExProcess(prowarehouse.getExId());
                    bindData();
                    Intent intent = new Intent();
                    intent.putExtra("prowarehouse",new Gson().toJson(prowarehouse));
                    setResult(201,intent);
                }
            });
        }else {
            myRevokeExView.setVisibility(View.GONE);
        }

    }

    /**
     * Must run once the record is set, because it reads the record's exId and ends with bindData.
     * For type 0, examine is still null when handed to exView.
     */
    public final void initView() {
        backButton = findViewById(R.id.iv_back);
        backButton.setOnClickListener(this);
        editButton = findViewById(R.id.iv_edit);
        editButton.setOnClickListener(this);
        proName = findViewById(R.id.tv_pro_name);
        statusText = findViewById(R.id.tv_status);
        proNumber = findViewById(R.id.tv_pro_number);
        avatarImage = findViewById(R.id.iv_avatar);
        userName = findViewById(R.id.tv_name);
        createTime = findViewById(R.id.tv_time);
        number = findViewById(R.id.tv_pr_number);
        wareName = findViewById(R.id.tv_ware_name);
        toNumber = findViewById(R.id.tv_to_number);
        receiptQuantity = findViewById(R.id.tv_quantity);
        productionQuantity = findViewById(R.id.tv_pro_quantity);
        remark = findViewById(R.id.tv_remark);
        //审核流程容器
        LinearLayout exProcess = findViewById(R.id.ll_ex_process);
        //更新审核进度
        exView = findViewById(R.id.ex_view);
        // When the approval action is confirmed, the screen returns result 235 and closes.
        exView.setExamine(examine, new ConfirmCallback2() {
            @Override
            public void onConfirm() {
                setResult(235);
                finish();
            }
        });
        // The action view is shown only when position is 0, an approval exists, its exstate is 0
        // and isExUid is true; otherwise its visibility stays as the layout defines it.
        if(position == 0){
            if(examine != null) {
                if (examine.getExstate() == 0 && examine.isExUid()) {
                    exView.setVisibility(View.VISIBLE);
                }
            }
        }
        //初始化审核记录
        recordFragment = new ExRecordFragment(prowarehouse.getExId());
        //添加Fragment
        FragmentTransaction fragmentTransaction =
                getSupportFragmentManager().beginTransaction();
        // Because onCreate passes null to super, no restored copy of this fragment exists, and
        // this add is the only one in the container.
        fragmentTransaction.add(R.id.ll_ex_process, recordFragment);
        fragmentTransaction.commit();
        bindData();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 201 from the editor carries the updated record JSON. The edit button is hidden,
        // the views are rebound, the history is reloaded, and the same data is forwarded to this
        // screen's caller.
        if(resultCode == 201 && data != null){
            editButton.setVisibility(View.GONE);
            prowarehouse = new Gson().fromJson(data.getStringExtra("prowarehouse"),ErpProwarehouse.class);
            bindData();
            // recordFragment was created in initView, which must have run before any edit could be
            // launched.
            recordFragment.loadExProcess(prowarehouse.getExId());
            setResult(201,data);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_back) {
            finish();
        } else if (view.getId() == R.id.iv_edit) {
            // Blocks a second launch until onResume re-arms the flag.
            if(!canEdit){
                return;
            }
            canEdit = false;
            Intent intent =new Intent(this, AddProwarehouseActivity.class);
            // Type 1 is passed to the editor with the current record as JSON, and the editor's
            // result returns through onActivityResult with request code 201.
            intent.putExtra("type",1);
            intent.putExtra("prowarehouse",new Gson().toJson(prowarehouse));
            startActivityForResult(intent,201);
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // Re-arms editing each time the screen returns to the foreground, including when it comes
        // back from the editor.
        canEdit = true;
    }


}
