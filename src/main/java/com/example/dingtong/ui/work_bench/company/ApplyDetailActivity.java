/*
 * Shows one request to join a company, passed in as an ApplyCompany JSON extra, and lets the
 * reviewer agree to it or refuse it. Agreeing hands the request to UserCompanyEditActivity with
 * request code 800. When that screen answers with result code 800, the returned record replaces
 * applyCompany and is forwarded to this screen's caller. Refusing opens a reason dialog, marks the
 * record refused and posts it, then also sets result 800 with the updated JSON. refreshStatusViews
 * redraws the buttons or the status label from applyCompany's status after each change.
 */
package com.example.dingtong.ui.work_bench.company;

import android.annotation.SuppressLint;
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

import com.example.dingtong.ui.work_bench.user_company.UserCompanyEditActivity;
import com.example.dingtong.utlis.HttpUtils;
import com.example.dingtong.utlis.ResponseCallback;
import com.example.dingtong.work.entity.ApplyCompany;
import com.google.gson.Gson;
import com.makeramen.roundedimageview.RoundedImageView;

import app.util.DensityUtil;
import app.util.DialogUtils;
import app.util.StatusBarUtil;

import dingtong.saichuang.R;

import image.ImageLoader;

public class ApplyDetailActivity extends AppCompatActivity implements View.OnClickListener{

    /**
     * Current state of the request; it is replaced by results from the edit screen and changed in
     * place before a refusal is posted.
     */
    public ApplyCompany applyCompany;
    public ImageLoader imageLoader;
    public ImageView backIcon;
    public RoundedImageView avatarView;
    public TextView applyNameView;
    public TextView tipsView;
    public LinearLayout itemLayout;
    public TextView agreeButton;
    public TextView refuseButton;
    public TextView rejectedView;
    /**
     * Prevents the edit screen from being launched twice. It is cleared on an agree tap and set
     * again in onResume, which runs once this screen returns to the front.
     */
    public boolean canAgree;
    public Intent replyIntent;
    /**
     * Set by showLoadingDialog and dismissed by the update callbacks, so showLoadingDialog must
     * run before the request is sent.
     */
    public AlertDialog loadingDialog;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBar(this,true, com.kwad.sdk.R.color.white);
        setContentView(R.layout.activity_apply_detail);
        Intent sourceIntent = getIntent();
        String applyCompanyString = sourceIntent.getStringExtra("applyCompany");
        applyCompany = new Gson().fromJson(applyCompanyString, ApplyCompany.class);
        imageLoader = new ImageLoader();
        initView();
    }

    public final void initView() {
        backIcon = findViewById(R.id.iv_back);
        itemLayout = findViewById(R.id.ll_item);
        agreeButton = findViewById(R.id.tv_agree);
        refuseButton = findViewById(R.id.tv_refuse);
        avatarView = findViewById(R.id.iv_avatar);
        rejectedView = findViewById(R.id.tv_rejected);
        applyNameView = findViewById(R.id.apply_name);
        tipsView = findViewById(R.id.tv_tips);

        backIcon.setOnClickListener(this);
        itemLayout.setOnClickListener(this);
        agreeButton.setOnClickListener(this);
        refuseButton.setOnClickListener(this);

        imageLoader.loadImage(avatarView, applyCompany.getUserAvatar());
        applyNameView.setText(applyCompany.getName());
        tipsView.setText("申请加入" + applyCompany.getCompanyName());
        refreshStatusViews();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 800 with data counts; any other result, such as backing out of the edit
        // screen, leaves the record unchanged.
        if (resultCode == 800 && data != null) {
            String applyCompanyString = data.getStringExtra("applyCompany");
            applyCompany = new Gson().fromJson(applyCompanyString, ApplyCompany.class);
            // The same Intent is passed on, so the caller of this screen receives the record
            // exactly as the edit screen returned it.
            setResult(800, data);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    refreshStatusViews();
                }
            });
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_agree:
                // Taps after the first are ignored until onResume runs again.
                if (!canAgree) return;
                canAgree = false;
                replyIntent = new Intent(this, UserCompanyEditActivity.class);
                replyIntent.putExtra("type", 1);
                // The edit screen receives the whole current record as JSON together with type 1.
                replyIntent.putExtra("applyCompany", new Gson().toJson(applyCompany));
                startActivityForResult(replyIntent, 800);
                break;
            case R.id.tv_refuse:
                showDialog();
                break;
        }
    }

    public final void refreshStatusViews() {
        // Everything is hidden first, so a status other than 0, 1 or 2 shows neither the buttons
        // nor the label. For example, status 1 ends with only the label visible, reading 已同意.
        agreeButton.setVisibility(View.GONE);
        refuseButton.setVisibility(View.GONE);
        rejectedView.setVisibility(View.GONE);
        // Status 0 is the only state that offers the agree and refuse buttons.
        if (applyCompany.getStatus() == 0) {
            agreeButton.setVisibility(View.VISIBLE);
            refuseButton.setVisibility(View.VISIBLE);
        }
        if (applyCompany.getStatus() == 1) {
            rejectedView.setText("已同意");
            rejectedView.setVisibility(View.VISIBLE);
        }
        if (applyCompany.getStatus() == 2) {
            rejectedView.setText("已拒绝");
            rejectedView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        canAgree = true;
    }

    public void showDialog() {
        AlertDialog.Builder customizeDialog = new AlertDialog.Builder(this);
        View dialogView = View.inflate(this, R.layout.alert_edit_dialog, null);
        TextView titleText = dialogView.findViewById(R.id.tv_title);
        TextView contentText = dialogView.findViewById(R.id.tv_content);
        final EditText editText = dialogView.findViewById(R.id.et_content);
        TextView cancelButton = dialogView.findViewById(R.id.tv_cancel);
        TextView confirmButton = dialogView.findViewById(R.id.tv_confirm);

        titleText.setText("拒绝原因");
        contentText.setText("请输入拒绝原因");
        customizeDialog.setView(dialogView);
        // show() both creates and displays the dialog, so the width is adjusted after the dialog
        // is on screen.
        final Dialog dialog = customizeDialog.show();
        DialogUtils.setDialogWidth(dialog, this);
        editText.requestFocus();
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // createTime is set to null before serialization; Gson leaves null fields out of
                // the JSON by default, so it is not in the body.
                applyCompany.setCreateTime(null);
                applyCompany.setStatus(2);
                // The reason is sent exactly as typed, with no trim and no empty check, so an
                // empty reason is accepted.
                applyCompany.setRefuse(editText.getText().toString());
                submitApplyUpdate();
                dialog.dismiss();
            }
        });
    }

    public final void submitApplyUpdate() {
        showLoadingDialog();
        String body = new Gson().toJson(applyCompany);
        HttpUtils.postJsonString("/work/apply-company/updateApplyCompany", body, this, new ResponseCallback(this) {
            @Override
            public void error() {
                super.error();
                loadingDialog.dismiss();
            }

            @Override
            public void myRespones(String response) {
                super.myRespones(response);
                loadingDialog.dismiss();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Result 800 with the refused record matches what onActivityResult
                        // forwards after an agree, so the caller handles both paths with one
                        // result code.
                        Intent data = new Intent();
                        data.putExtra("applyCompany", new Gson().toJson(applyCompany));
                        setResult(800, data);
                        refreshStatusViews();
                    }
                });
            }
        });
    }

    @SuppressLint("ResourceAsColor")
    public void showLoadingDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View loadingView = View.inflate(this, R.layout.load_dialog, null);
        // Not cancelable, so the back key cannot close it; only the request callbacks do.
        builder.setCancelable(false);
        builder.setView(loadingView);
        loadingDialog = builder.show();
        // A fixed 140 dp square; removing the window background leaves only the inflated layout
        // visible.
        loadingDialog.getWindow().setLayout(DensityUtil.dp2px(140.0F), DensityUtil.dp2px(140.0F));
        loadingDialog.getWindow().setBackgroundDrawable(null);
    }


}
