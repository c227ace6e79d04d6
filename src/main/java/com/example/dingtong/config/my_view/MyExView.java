/*
 * An approve button and a reject button for one examine record. setExamine must be called first;
 * either button then opens a bottom sheet with a title, a text box and a row of ready-made phrases
 * for that choice. Submitting sets the record's state, attaches the typed remark and posts the
 * record as JSON. On success it lowers the application's view state by one and runs the completion
 * callback on the UI thread. Reject requires a remark; approve does not.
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
import com.example.dingtong.entity.ExExamine;
import com.example.dingtong.utlis.ResponseCallback;
import com.example.dingtong.utlis.HttpUtils;
import com.google.android.flexbox.FlexboxLayout;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;

import app.util.DialogUtils;
import app.util.DensityUtil;
import app.util.ToastUtils;
import util.CompleteCallback;

import dingtong.saichuang.R;

import java.util.Arrays;
import java.util.List;

public class MyExView extends LinearLayout implements View.OnClickListener {

    public LinearLayout confirmLayout, refuseLayout;

    /**
     * Preset phrases shown as tappable tags; approve uses the first list and reject the second.
     */
    public List<String> approveOpinions, rejectOpinions;

    public ExExamine examine;
    public CompleteCallback callback;
    public Myapplication app;
    /**
     * Holds the most recent sheet, because each showOpinionDialog call builds a new one.
     */
    public BottomSheetDialog dialog;

    public MyExView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public final void init() {
        app = (Myapplication) getContext().getApplicationContext();
        LayoutInflater.from(getContext()).inflate(R.layout.ex_view, this, true);
        refuseLayout = findViewById(R.id.ll_refuse);
        refuseLayout.setOnClickListener(this);
        confirmLayout = findViewById(R.id.ll_confirm);
        confirmLayout.setOnClickListener(this);

        approveOpinions = Arrays.asList("情况属实", "同意", "确认", "OK", "已审核", "好的", "通过", "已核实", "可以");
        rejectOpinions = Arrays.asList("不同意", "不同意取消", "拒绝", "取消", "作废", "重复提交", "未解决", "请核实", "数据不充分");
    }

    public void setExamine(ExExamine e, CompleteCallback c) {
        examine = e;
        callback = c;
    }


    /**
     * type 0 means approve and any other value means reject, both for the sheet's texts and for
     * the state written on submit.
     */
    public final void showOpinionDialog(int type) {

        if (examine == null) {
            ToastUtils.show(getContext(), "暂无审核对象");
            return;
        }

        View root = View.inflate(getContext(), R.layout.dialog_ex_opinion, null);

        TextView tv_title = root.findViewById(R.id.tv_title);

        ImageView cancel = root.findViewById(R.id.iv_cancel);

        EditText editText = root.findViewById(R.id.et_content);
        FlexboxLayout flexboxLayout = root.findViewById(R.id.fl_content);

        TextView tv_submit = root.findViewById(R.id.tv_submit);

        dialog = new BottomSheetDialog(getContext(), R.style.dialog_bg);
        dialog.setContentView(root);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

        List<String> datas;
        if (type == 0) {
            tv_title.setText("确认同意");
            tv_submit.setText("确认同意");
            tv_submit.setBackground(getContext().getDrawable(R.drawable.round_tag_main));
            // Only the approve button gets the main-colour background; the reject button keeps the
            // layout's own.
            datas = approveOpinions;
        } else {
            tv_title.setText("确认拒绝");
            tv_submit.setText("确认拒绝");
            datas = rejectOpinions;
        }

        // One LayoutParams object is handed to every tag, giving each a 10 dp right and top margin
        // so the tags wrap with even gaps.
        FlexboxLayout.LayoutParams lp = new FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.rightMargin = DensityUtil.dp2px(10);
        lp.topMargin = DensityUtil.dp2px(10);

        for (String phrase : datas) {
            TextView textView = new TextView(getContext());
            textView.setText(phrase);
            flexboxLayout.addView(textView);
            textView.setPadding(DensityUtil.dp2px(10), DensityUtil.dp2px(5), DensityUtil.dp2px(10), DensityUtil.dp2px(5));
            textView.setBackground(getContext().getDrawable(R.drawable.round_tag_light_gray_5dp));
            textView.setTextColor(getContext().getColor(com.kwad.sdk.R.color.black));
            textView.setTextSize(13);
            textView.setLayoutParams(lp);

            textView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping a tag replaces the remark rather than appending to it, and moves the
                    // cursor to the end so the user can keep typing.
                    editText.setText(phrase);
                    editText.setSelection(phrase.length());
                }
            });
        }

        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        tv_submit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Approve writes 1 into the record and reject writes 2.
                examine.setExstate(type == 0 ? 1 : 2);
                String remark = editText.getText().toString();
                // On approve, an empty remark leaves the record's previous remark unchanged and
                // the record is still submitted.
                if (remark.length() > 0) {
                    examine.setExRemark(remark);
                } else if (type == 1) {
                    ToastUtils.show(getContext(), "请填写审批意见");
                    return;
                }
                dialog.dismiss();
                update();
            }
        });

    }

    private void update() {
        DialogUtils.showLoadingDialog(getContext());
        // The whole record, with its new state and remark, is serialised as the request body.
        HttpUtils.postJsonStringSecure("/examine/examine/update", new Gson().toJson(examine), getContext(), new ResponseCallback() {
            @Override
            public void error() {
                super.error();
                DialogUtils.alertDialog.dismiss();
            }

            @Override
            public void myRespones(String data) {
                super.myRespones(data);
                DialogUtils.alertDialog.dismiss();

                // The decrement happens on every successful response, before the context check
                // below.
                app.setViewState(app.getViewState() - 1);

                if (MyExView.this.getContext() == null) return;
                // ThreadUtils.runOnUiThread moves the toast and the callback onto the main thread,
                // where views may be touched.
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.show(MyExView.this.getContext(), "审核完成");
                        if (callback != null) {
                            callback.onComplete();
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Dispatches by view id: the confirm area opens the approve sheet and the refuse area
        // opens the reject sheet.
        int id = view.getId();
        if (id == R.id.ll_confirm) {
            showOpinionDialog(0);
        } else if (id == R.id.ll_refuse) {
            showOpinionDialog(1);
        }
    }
}
