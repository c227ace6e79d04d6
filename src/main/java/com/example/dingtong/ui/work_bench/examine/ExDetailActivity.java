/*
 * Shows one approval record passed in as JSON, lets the user approve or refuse it, and sends the
 * decision to the server. onCreate reads the "examine" and "position" extras, parses the record
 * and calls initView, which fills the header fields and adds one row per product. Tapping agree or
 * refuse opens showApprovalDialog, which writes the remark and new state onto the shared examine
 * object and calls submitUpdateExamine or submitFailExamine. On success, either call returns the
 * updated record as JSON with result code 99 and finishes. The subtime field holds the submit time
 * while the request is sent without it.
 */
package com.example.dingtong.ui.work_bench.examine;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.util.DialogUtils;
import app.util.StatusBarUtil;
import util.StringUtils;
import app.util.WatermarkHelper;

import com.example.dingtong.utlis.HttpUtils;
import com.example.dingtong.utlis.ResponseCallback;
import com.example.dingtong.work.entity.Examine;
import com.example.dingtong.work.entity.Product;
import com.google.gson.Gson;

import dingtong.saichuang.R;

import java.util.Date;

import math.MathUtil;

/**
 * 审核明细
 */

public class ExDetailActivity extends AppCompatActivity implements View.OnClickListener {

    public ImageView ivBack;
    public TextView subName;
    public TextView tvTypeName;
    public TextView tvCusOrSupp;
    public TextView tvCusName;
    public TextView tvContacts;
    public TextView tvPhone;
    public TextView tvOrderNum;
    public TextView tvTitle2;
    public TextView tvTitle3;
    public TextView tvOrderType;
    public TextView tvTerms;
    public TextView tvRefuse;
    public TextView tvAgree;
    public LinearLayout llOrderType;
    public LinearLayout llTerms;
    public LinearLayout llView;
    public LinearLayout llOperation;
    public LinearLayout llCusInfo;
    public LinearLayout llPhone;
    public LinearLayout llContacts;
    public TextView tvStatus;
    /**
     * Parsed from the intent in onCreate; the dialog changes its remark, state and subtime in
     * place before it is posted.
     */
    public Examine examine;
    /**
     * Holds the record's submit time while the posted body carries a null subtime; the success
     * callbacks put it back before returning the record.
     */
    public Date subtime;
    /**
     * Taken from the intent, defaulting to 0; the approve/refuse bar is shown only when this is 0.
     */
    public int position;

    /**
     * 提交拒绝
     */
    public final void submitFailExamine() {
        // Posts the whole current examine object, which already carries exstate 2 and the remark
        // set by the dialog.
        HttpUtils.postJsonString("/work/examine/failExamine", new Gson().toJson(examine), this, new ResponseCallback(this) {
            @Override
            public void error() {
                super.error();
                // The dialog only sets a remark when the input is non-empty, so clearing it here
                // stops a failed attempt's text from being resent with a later empty confirm.
                examine.setExRemark(null);
            }

            @Override
            public void myRespones(String respones) {
                super.myRespones(respones);
                Intent intent = new Intent();
                // Restores the held submit time so the caller receives the record with its
                // original subtime.
                examine.setSubtime(subtime);
                intent.putExtra("examine", new Gson().toJson(examine));
                // The caller gets the changed record back through result code 99 and the "examine"
                // extra.
                setResult(99, intent);
                finish();
            }
        });
    }

    /**
     * 一个是通过和拒绝的弹出框
     */
    public void showApprovalDialog(String type) {
        String title = "";
        String content = "";
        // Only "0" (refuse) and "1" (agree) are handled; any other type leaves the title and
        // prompt empty.
        switch (type) {
            case "0"://拒绝
                title = "拒绝申请";
                content = "请输入审批意见";
                break;
            case "1":
                title = "同意申请";
                content = "请输入审批意见";
                break;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = View.inflate(this, R.layout.alert_edit_dialog, null);
        TextView tv_title = view.findViewById(R.id.tv_title);
        TextView tv_content = view.findViewById(R.id.tv_content);
        EditText etContent = view.findViewById(R.id.et_content);
        TextView tvCancel = view.findViewById(R.id.tv_cancel);
        TextView tvConfirm = view.findViewById(R.id.tv_confirm);
        tv_title.setText(title);
        tv_content.setText(content);
        builder.setView(view);
        // show() both displays the dialog and returns it, so the button listeners below can
        // dismiss it.
        Dialog dialog = builder.show();
        //设置弹出框宽度
        DialogUtils.setDialogWidth(dialog, this);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String input = etContent.getText().toString().trim();
                // Blank input leaves any existing remark unchanged rather than clearing it.
                if (!StringUtils.isEmpty(input)) {
                    examine.setExRemark(input);
                }
                dialog.dismiss();
                // After a failed request, examine's subtime is already null, so the earlier held
                // value is kept instead of being overwritten with null on a second confirm.
                subtime = examine.getSubtime() != null ? examine.getSubtime() : subtime;
                examine.setSubtime(null);
                // Refusal sets exstate 2 and uses the fail endpoint; agreement sets exstate 1 and
                // uses the update endpoint.
                if (type.equals("0")) {
                    examine.setExstate(2);
                    submitFailExamine();
                } else {
                    examine.setExstate(1);
                    submitUpdateExamine();
                }
            }
        });
    }

    /**
     * 更新审核状态
     */
    public final void submitUpdateExamine() {
        HttpUtils.postJsonString("/work/examine/updateExamine", new Gson().toJson(examine), this, new ResponseCallback(this) {
            @Override
            public void error() {
                super.error();
                examine.setExRemark(null);
            }

            @Override
            public void myRespones(String respones) {
                super.myRespones(respones);
                Intent intent = new Intent();
                examine.setSubtime(subtime);
                intent.putExtra("examine", new Gson().toJson(examine));
                setResult(99, intent);
                finish();
            }
        });
    }


    /**
     * Needs examine to be set, so onCreate calls it only after parsing the extra.
     */
    public final void initView() {
        tvStatus = findViewById(R.id.tv_status);
        llOperation = findViewById(R.id.ll_operation);
        tvTitle2 = findViewById(R.id.tv_title2);
        tvTitle3 = findViewById(R.id.tv_title3);
        llCusInfo = findViewById(R.id.ll_cus_info);
        ivBack = findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this);
        subName = findViewById(R.id.sub_name);
        tvOrderType = findViewById(R.id.tv_order_type);
        tvCusOrSupp = findViewById(R.id.tv_cus_or_supp);
        tvCusName = findViewById(R.id.tv_cus_name);
        tvContacts = findViewById(R.id.tv_contacts);
        tvPhone = findViewById(R.id.tv_phone);
        tvOrderNum = findViewById(R.id.order_num);
        tvTypeName = findViewById(R.id.tv_type_name);
        tvTerms = findViewById(R.id.tv_terms);
        tvRefuse = findViewById(R.id.tv_refuse);
        tvRefuse.setOnClickListener(this);
        tvAgree = findViewById(R.id.tv_agree);
        tvAgree.setOnClickListener(this);
        llOrderType = findViewById(R.id.ll_order_type);
        llTerms = findViewById(R.id.ll_terms);
        llView = findViewById(R.id.ll_view);
        llPhone = findViewById(R.id.ll_phone);
        // Contact phone and name rows are hidden when their values are empty.
        llPhone.setVisibility(StringUtils.isEmpty(examine.getContactsPhone())?View.GONE:View.VISIBLE);
        llContacts = findViewById(R.id.ll_contacts);
        llContacts.setVisibility(StringUtils.isEmpty(examine.getContactsName())?View.GONE:View.VISIBLE);
        subName.setText(examine.getSubname() + "提交了审核");
        tvTypeName.setText(examine.getTypename());
        // A customer name takes precedence over a supplier name; with neither, the whole
        // counterpart block is hidden.
        if (examine.getCusname() != null) {
            tvCusOrSupp.setText("客户名称");
            tvCusName.setText(examine.getCusname());
        } else if (examine.getSuppname() != null) {
            tvCusOrSupp.setText("供应商名称");
            tvCusName.setText(examine.getSuppname());
        } else {
            llCusInfo.setVisibility(View.GONE);
        }
        tvContacts.setText(examine.getContactsName());
        tvPhone.setText(examine.getContactsPhone());
        tvOrderNum.setText(examine.getOrdernumber());
        llOrderType.setVisibility(StringUtils.isEmpty(examine.getCoType()) ? View.GONE : View.VISIBLE);
        tvOrderType.setText(examine.getCoType());
        llTerms.setVisibility(StringUtils.isEmpty(examine.getSetMethod()) ? View.GONE : View.VISIBLE);
        tvTerms.setText(examine.getSetMethod());
        // getOrdertype() must not be null here, since switching on a null String throws; codes
        // other than "FK" and "SK" keep the layout's default labels.
        switch (examine.getOrdertype()) {
            case "FK":
                tvTitle2.setText("付款方式");
                tvTitle3.setText("付款金额");
                break;
            case "SK":
                tvTitle2.setText("收款类型");
                tvTitle3.setText("收款金额");
                break;
        }
        // The approve/refuse bar is shown only for a pending record (exstate 0) opened with
        // position 0, e.g. exstate 0 with position 2 hides it.
        llOperation.setVisibility(examine.getExstate() == 0 && position == 0 ? View.VISIBLE : View.GONE);
        // States 1 and 2 get a coloured label; state 0 leaves the status view as the layout
        // defines it.
        if (examine.getExstate() == 1) {
            tvStatus.setText("已通过");
            tvStatus.setVisibility(View.VISIBLE);
            tvStatus.setTextColor(getColor(R.color.main));
        }
        if (examine.getExstate() == 2) {
            tvStatus.setText("已拒绝");
            tvStatus.setVisibility(View.VISIBLE);
            tvStatus.setTextColor(getColor(R.color.qmui_config_color_red));
        }
        // Inflates a fresh item view for each product and appends it to llView in list order.
        if (examine.getProductList() != null && examine.getProductList().size() > 0) {
            for (int i = 0; i < examine.getProductList().size(); i++) {
                Product product = examine.getProductList().get(i);
                View view = View.inflate(this, R.layout.item_product, null);
                TextView tvPnum = view.findViewById(R.id.tv_pnum);
                TextView tvNumber = view.findViewById(R.id.tv_number);
                TextView tvProName = view.findViewById(R.id.tv_pro_name);
                TextView tvSpe = view.findViewById(R.id.tv_spe);
                TextView tvQuantity = view.findViewById(R.id.tv_quantity);
                TextView tvPrice = view.findViewById(R.id.tv_price);
                LinearLayout llAmount = view.findViewById(R.id.ll_amount);
                TextView tvAmount = view.findViewById(R.id.tv_amount);
                LinearLayout llRemark = view.findViewById(R.id.ll_remark);
                TextView tvRemark = view.findViewById(R.id.tv_remark);
                // Products are numbered from 1, so the first one reads "产品1".
                tvPnum.setText("产品" + (i + 1));
                tvNumber.setText(product.getNumber());
                tvProName.setText(product.getName());
                tvSpe.setText(product.getSpename());
                // Quantity and unit name are joined with no space, e.g. quantity 3 and unit "kg"
                // shows "3kg".
                tvQuantity.setText(product.getQuantity() + product.getUnitname());
                tvPrice.setText(product.getPrice() + "￥");
                // The amount row is hidden without a price, and the amount is computed with
                // MathUtil.multiply only when both price and quantity are present.
                llAmount.setVisibility(product.getPrice() == null ? View.GONE : View.VISIBLE);
                if (product.getPrice() != null) {
                    if (product.getQuantity() != null) {
                        tvAmount.setText(MathUtil.multiply(product.getPrice(), product.getQuantity()) + "￥");
                    }
                }
                llRemark.setVisibility(StringUtils.isEmpty(product.getRemark()) ? View.GONE : View.VISIBLE);
                // Shows an empty string rather than a null remark.
                tvRemark.setText(product.getRemark() != null ? product.getRemark() : "");
                llView.addView(view);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The back icon closes the screen; agree and refuse open the dialog with type "1" or "0".
        switch (v.getId()) {
            case R.id.iv_back://返回
                finish();
                break;
            case R.id.tv_agree:
                showApprovalDialog("1");
                break;
            case R.id.tv_refuse:
                showApprovalDialog("0");
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The status bar colour is set before the content view and watermark are added.
        StatusBarUtil.setStatusBarColor(this, true, com.kwad.sdk.R.color.white);
        setContentView(R.layout.activity_ex_detail);
        WatermarkHelper.getInstance().addWatermark(this);
        Intent intent=getIntent();
        String examineStr = intent.getStringExtra("examine");
        // An absent position counts as 0, so a pending record shows its action bar by default.
        position = intent.getIntExtra("position", 0);
        // Must come before initView, which reads examine throughout.
        examine = new Gson().fromJson(examineStr, Examine.class);
        initView();
    }
}
