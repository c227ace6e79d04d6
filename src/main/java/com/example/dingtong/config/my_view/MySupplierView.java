/*
 * Lets a reviewer approve or reject one qualified supplier record. Each of the two buttons opens a
 * bottom-sheet dialog whose preset phrase chips fill the opinion box. Submitting writes state and
 * remark onto the bound supplier and posts the whole object as JSON to the supplier-state
 * endpoint. On success it lowers the application's view-state counter by one and runs the
 * callback. bind must supply the supplier before a button is tapped, otherwise the dialog refuses
 * to open.
 */
package com.example.dingtong.config.my_view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.blankj.utilcode.util.ThreadUtils;
import com.example.dingtong.Myapplication;
import com.example.dingtong.utlis.HttpUtils;
import com.example.dingtong.utlis.ResponseCallback;
import com.example.dingtong.work.entity.WorkQualifiedSupplier;
import com.google.android.flexbox.FlexboxLayout;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;

import app.util.ConfirmCallback2;
import app.util.DensityUtil;
import app.util.DialogUtils;
import app.util.ToastUtils;

import dingtong.saichuang.R;

import java.util.Arrays;
import java.util.List;

//供应商审批
public class MySupplierView extends LinearLayout implements View.OnClickListener {

    public LinearLayout refuseButton,confirmButton;
    /**
     * A new dialog replaces this on every showOpinionDialog call, and the cancel and submit
     * handlers dismiss whichever one is current.
     */
    public BottomSheetDialog dialog;
    public WorkQualifiedSupplier supplier;
    public ConfirmCallback2 callback;
    /**
     * Preset phrases for the agree and refuse dialogs; Arrays.asList makes both lists fixed-size,
     * so adding to them throws.
     */
    public List<String> agreeOpinions;
    public List<String> refuseOpinions;
    public Myapplication app;

    public MySupplierView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * Sends the bound supplier as it stands, so the submit handler must already have set state and
     * remark. The loading dialog shown here is dismissed on both error and success.
     */
    private void update() {
        DialogUtils.showLoadingDialog(getContext());
        String url="/system/supplier/exSupplierState";
        HttpUtils.postJsonStringSecure(url, new Gson().toJson(supplier), getContext(), new ResponseCallback() {
            @Override
            public void error() {
                super.error();
                DialogUtils.alertDialog.dismiss();
            }

            @Override
            public void myRespones(String str_response) {
                super.myRespones(str_response);
                DialogUtils.alertDialog.dismiss();
                // The counter drops by one for each completed review, before the toast and
                // callback run.
                app.setViewState(app.getViewState()-1);
                if (getContext()==null)return;
                // The response may arrive off the main thread, so the toast and callback are
                // posted to the UI thread.
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.show(getContext(),"审核完成");
                        if (callback!=null)callback.onConfirm();
                    }
                });
            }
        });
    }

    public final void initView() {
        app= (Myapplication) getContext().getApplicationContext();
        LayoutInflater.from(getContext()).inflate(R.layout.ex_view,this,true);
        refuseButton=findViewById(R.id.ll_refuse);
        refuseButton.setOnClickListener(this);
        confirmButton=findViewById(R.id.ll_confirm);
        confirmButton.setOnClickListener(this);
        String[] arr2={"情况属实", "同意", "确认", "OK", "已审核", "好的","通过", "已核实", "可以"};
        agreeOpinions= Arrays.asList(arr2);
        String[] arr3={"不同意","不同意取消","拒绝","取消","作废","重复提交","未解决","请核实","数据不充分"};
        refuseOpinions= Arrays.asList(arr3);
    }

    /**
     * Only stores the pair; nothing is sent until a dialog is submitted.
     */
    public void bind(WorkQualifiedSupplier supplier, ConfirmCallback2 callback) {
        this.supplier=supplier;
        this.callback=callback;
    }

    @Override
    public void onClick(View v) {
        int id=v.getId();
        if (id==R.id.ll_confirm){
            showOpinionDialog(0);
        }else if (id==R.id.ll_refuse){
            showOpinionDialog(1);
        }
    }

    /**
     * type 0 builds the agree dialog and any other value builds the refuse dialog; with no
     * supplier bound it shows a toast and opens nothing.
     */
    public final void showOpinionDialog(int type) {
        if (supplier==null){
            ToastUtils.show(getContext(),"暂无审核对象");
            return;
        }
        View view=View.inflate(getContext(), R.layout.dialog_ex_opinion,null);
        TextView titleView=view.findViewById(R.id.tv_title);
        ImageView cancelView=view.findViewById(R.id.iv_cancel);
        EditText contentEdit=view.findViewById(R.id.et_content);
        FlexboxLayout flexboxLayout=view.findViewById(R.id.fl_content);
        TextView submitView=view.findViewById(R.id.tv_submit);

        dialog=new BottomSheetDialog(getContext(),R.style.dialog_bg);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

        List<String> opinions;
        if (type==0){
            titleView.setText("确认同意");
            submitView.setText("确认同意");
            // Only the agree button gets the main-colour background; the refuse button keeps the
            // layout's own.
            submitView.setBackground(getContext().getDrawable(R.drawable.round_tag_main));
            opinions=agreeOpinions;
        }else {
            titleView.setText("确认拒绝");
            submitView.setText("确认拒绝");
            opinions=refuseOpinions;
        }
        // Every phrase chip shares this one params object, with 10dp right and top margins.
        FlexboxLayout.LayoutParams layoutParams=new FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.rightMargin=DensityUtil.dp2px(10);
        layoutParams.topMargin=DensityUtil.dp2px(10);
        for(String tag:opinions){
            TextView textView=new TextView(getContext());
            textView.setText(tag);

            flexboxLayout.addView(textView);
            textView.setPadding(DensityUtil.dp2px(10),DensityUtil.dp2px(5),DensityUtil.dp2px(10),DensityUtil.dp2px(5));
            textView.setBackground(getContext().getDrawable(R.drawable.round_tag_light_gray_5dp));
            textView.setTextColor(getContext().getColor(R.color.black));
            textView.setTextSize(13);
            textView.setLayoutParams(layoutParams);
            textView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping a phrase replaces the box's text rather than appending to it, and
                    // puts the cursor at the end.
                    contentEdit.setText(tag);
                    contentEdit.setSelection(tag.length());
                }
            });
        }

        cancelView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        submitView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 1 marks agreement and 2 marks refusal.
                supplier.setState(type==0?1:2);
                String content=contentEdit.getText().toString();
                // An empty box is accepted for agreement and leaves the supplier's remark as it
                // was. For refusal it shows a toast and returns with the dialog still open.
                if (content.length()>0){
                    supplier.setRemark(content);
                }else {
                    if (type==1){
                        ToastUtils.show(getContext(),"请填写审批意见");
                        return;
                    }
                }
                // The dialog closes before the request starts, and update's loading dialog then
                // shows progress.
                dialog.dismiss();
                update();
            }
        });
    }
}
