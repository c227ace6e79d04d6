/*
 * Shows a company's settings screen and sends the user's changes to the server. onCreate fetches
 * the company, and only when that response arrives does initView bind the views and build the
 * dissolve-reason sheet, so click handlers read a loaded `company`. Navigation rows open other
 * activities behind the `canClick` flag, which onResume sets back to true. Destructive actions run
 * as a confirm alert, then a password prompt, then a request. Dissolve and revoke responses
 * replace `company` and redraw the dissolve rows on the UI thread, and result codes 9 and 999
 * report changes back to the caller.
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

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.dingtong.home.entity.UserCompany;
import com.example.dingtong.ui.work_bench.apply.adapter.DialogStringListAdapter;
import com.example.dingtong.ui.work_bench.dept.DeptManagerActivity;
import com.example.dingtong.utlis.HttpUtils;
import com.example.dingtong.utlis.ResponseCallback;
import com.example.dingtong.work.entity.Company;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;

import app.util.ConfirmCallback;
import app.util.DensityUtil;
import app.util.DialogUtils;
import app.util.StatusBarUtil;
import util.StringUtils;
import app.util.ToastUtils;

import callback.InputCallback;

import dingtong.saichuang.R;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GroupSetActivity extends AppCompatActivity implements View.OnClickListener {

    public LinearLayout companyNameLayout;

    public TextView companyNameText;

    public Intent intent;

    /**
     * Cleared when a row opens another activity and set again in onResume, so repeated taps before
     * this screen resumes start no second copy.
     */
    public boolean canClick;

    public ImageView backIcon;

    public TextView tipsText;

    public TextView dissolveText;

    /**
     * Null until loadCompany's response is parsed, and replaced by dissolve and revoke responses.
     * The rename dialog and the dissolve flow change it in place before sending it as the request
     * body.
     */
    public Company company;

    /**
     * Used only by showLoadingDialog and requestUpdateCompany; the other requests use the shared
     * dialog held in DialogUtils.alertDialog.
     */
    public AlertDialog loadingDialog;

    public LinearLayout changerManagerLayout;

    /**
     * Read from the launching intent, 0 when the extra is absent, and only forwarded to
     * TradeSetActivity.
     */
    public Integer companyId;

    public LinearLayout tradeLayout;

    public LinearLayout realDissolveLayout;

    public LinearLayout invoiceLayout;

    public LinearLayout accountLayout;

    /**
     * Created once by showDissolveReasonDialog during initView, so the dismiss row can show it
     * only after the company has loaded.
     */
    public BottomSheetDialog dissolveDialog;

    public List<String> reasons;

    public DialogStringListAdapter reasonAdapter;

    public LinearLayout dismissCompanyLayout;

    /**
     * Posts the chosen member as JSON, carrying the password set in onActivityResult. On success
     * the runnable closes the loading dialog, shows a toast, returns result 9 and finishes. On
     * error only the dialog is closed and the screen stays open.
     */
    public final void requestChangeManager(UserCompany userCompany) {
        DialogUtils.showLoadingDialog(GroupSetActivity.this);
        HttpUtils.postJsonString("/work/company/changerManager", new Gson().toJson(userCompany), this, new ResponseCallback(this) {
            @Override
            public void error() {
                super.error();
                DialogUtils.alertDialog.dismiss();
            }

            @Override
            public void myRespones(String respones) {
                super.myRespones(respones);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DialogUtils.alertDialog.dismiss();
                        ToastUtils.show(GroupSetActivity.this, "修改成功");
                        setResult(9);
                        finish();

                    }
                });
            }
        });
    }

    /**
     * The company already carries the chosen reason and password from the reason sheet. The
     * response's "data" object becomes the new company, and updateDissolveViews then redraws the
     * tip, label and force-dissolve row from its isDeleted value.
     */
    public final void requestDissolve(Company company) {
        DialogUtils.showLoadingDialog(GroupSetActivity.this);
        HttpUtils.postJsonString("/work/company/dissolveCompany", new Gson().toJson(company), this, new ResponseCallback(this) {
            @Override
            public void error() {
                super.error();
                DialogUtils.alertDialog.dismiss();

            }

            @Override
            public void myRespones(String string) {
                super.myRespones(string);
                String data = JSON.parseObject(string).getString("data");
                Company userCompanies = new Gson().fromJson(data, Company.class);
                GroupSetActivity.this.company = userCompanies;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updateDissolveViews();
                        DialogUtils.alertDialog.dismiss();

                    }
                });
            }
        });
    }

    /**
     * Sends no parameters, so companyId plays no part in which company is returned. A failure
     * returns result 9 and closes the screen, since initView depends on a loaded company.
     */
    public final void loadCompany() {
        DialogUtils.showLoadingDialog(GroupSetActivity.this);
        HttpUtils.getWithParams("/work/company/getCompany", null, this, new ResponseCallback(this) {
            @Override
            public void error() {
                super.error();
                DialogUtils.alertDialog.dismiss();
                setResult(9);
                finish();

            }

            @Override
            public void myRespones(String string) {
                super.myRespones(string);
                DialogUtils.alertDialog.dismiss();
                String data = JSON.parseObject(string).getString("data");
                // Assigned before initView is posted to the UI thread, so initView and the
                // handlers it registers read this object.
                GroupSetActivity.this.company = new Gson().fromJson(data, Company.class);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        initView();
                    }
                });
            }
        });
    }

    /**
     * Sends only the company id as a query parameter. Success returns result 9 and finishes
     * without redrawing, because the screen is closing.
     */
    public final void requestAdvanceDissolve() {
        DialogUtils.showLoadingDialog(GroupSetActivity.this);
        Map<String, String> params = new HashMap<>();
        params.put("companyId", company.getId().toString());
        HttpUtils.getWithParams("/work/company/advanceDissolveCompany", params, this, new ResponseCallback() {
            @Override
            public void error() {
                super.error();
                DialogUtils.alertDialog.dismiss();

            }

            @Override
            public void myRespones(String string) {
                super.myRespones(string);
                DialogUtils.alertDialog.dismiss();
                setResult(9);
                finish();

            }
        });
    }

    /**
     * Needs no parameters. The returned company replaces the field, and the views are redrawn from
     * its isDeleted value.
     */
    public final void requestRevokeDissolve() {
        DialogUtils.showLoadingDialog(GroupSetActivity.this);
        HttpUtils.getWithParams("/work/company/revokeDissolveCompany", null, this, new ResponseCallback(this) {
            @Override
            public void error() {
                super.error();
                DialogUtils.alertDialog.dismiss();

            }

            @Override
            public void myRespones(String string) {
                super.myRespones(string);
                String data = JSON.parseObject(string).getString("data");
                Company userCompanies = new Gson().fromJson(data, Company.class);

                GroupSetActivity.this.company = userCompanies;

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updateDissolveViews();
                        DialogUtils.alertDialog.dismiss();

                    }
                });
            }
        });
    }

    /**
     * Builds the reason sheet once. Tapping a row marks it selected, closes the sheet, stores the
     * reason on the company, then asks for confirmation and a password before calling
     * requestDissolve. Closing the sheet at any step sends nothing.
     */
    public final void showDissolveReasonDialog() {
        View bottomDialog = View.inflate(this, R.layout.dialog_list, null);
        ImageView back = bottomDialog.findViewById(R.id.dialog_close);
        RecyclerView recyclerView = bottomDialog.findViewById(R.id.recy_list);
        TextView titleText = bottomDialog.findViewById(R.id.tv_title);
        titleText.setText("解散原因");
        dissolveDialog = new BottomSheetDialog(this, R.style.GroupListTheme);
        dissolveDialog.setContentView(bottomDialog);
        dissolveDialog.setCanceledOnTouchOutside(true);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dissolveDialog.dismiss();
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        reasonAdapter = new DialogStringListAdapter();
        recyclerView.setAdapter(reasonAdapter);
        View nullView = View.inflate(this, R.layout.null_view, null);
        reasonAdapter.setEmptyView(nullView);
        reasonAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                reasonAdapter.setSelectPosition(position);
                dissolveDialog.dismiss();
                // The position indexes reasons directly because the adapter was given that same
                // list. For example, tapping the fourth row, position 3, stores the fourth string.
                company.setDeleteReason(reasons.get(position));
                DialogUtils.showAlertDialog(GroupSetActivity.this, "解散企业", "确认后将正式进入解散流程，组织架构及员工信息将丢失，所有内部群聊解散", new ConfirmCallback() {
                    @Override
                    public void onConfirm() {
                        DialogUtils.showPasswordDialog(GroupSetActivity.this, "叮通密码验证", "我们需要验证您的密码来进行下一步骤操作", new InputCallback() {
                            @Override
                            public void onInput(String text) {
                                company.setPassword(text);
                                requestDissolve(company);
                            }
                        });
                    }
                });


            }
        });
        // Set after the listener is attached; that order works because the listener reads reasons
        // only when a row is tapped.
        reasons = Arrays.asList("不知道如何使用", "有重复的企业", "创建错误", "公司业务变动", "使用其他协同沟通软件", "其他");
        reasonAdapter.setNewData(reasons);
    }

    /**
     * Shows a non-cancellable dialog that the back key cannot close, so it stays up until the
     * request callback dismisses it.
     */
    @SuppressLint("ResourceAsColor")
    public void showLoadingDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = View.inflate(this, R.layout.load_dialog, null);
        builder.setCancelable(false);
        builder.setView(view);
        loadingDialog = builder.show();
        // Sizes the shown dialog's window to 140 dp on each side and drops its default background,
        // so only the inflated layout is drawn.
        loadingDialog.getWindow().setLayout(DensityUtil.dp2px(140), DensityUtil.dp2px(140));
        loadingDialog.getWindow().setBackgroundDrawable(null);

    }

    /**
     * Posts the whole company with its edited name. On success the name label is refreshed and
     * result 999 is set with the company as JSON, but the activity stays open, so the caller
     * receives it only when the user leaves.
     */
    public final void requestUpdateCompany() {
        showLoadingDialog();
        HttpUtils.postJsonString("/work/company/updateCompany", new Gson().toJson(company), this, new ResponseCallback(this) {
            @Override
            public void error() {
                super.error();
                loadingDialog.dismiss();
            }

            @Override
            public void myRespones(String respones) {
                super.myRespones(respones);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        companyNameText.setText(company.getName());
                        loadingDialog.dismiss();
                        Intent intent = new Intent();
                        intent.putExtra("company", new Gson().toJson(company));
                        setResult(999, intent);
                    }
                });
            }
        });
    }

    /**
     * isDeleted of 1 means dissolution is pending. For example, a deletedTimes value is placed
     * into the tip text, the action label switches to revoke, and the force-dissolve row appears.
     * Any other value hides the tip and the force row and restores the dissolve label.
     */
    public final void updateDissolveViews() {
        if (company.getIsDeleted() == 1) {
            String text = "企业将在" + company.getDeletedTimes() + "后开始解散，请及时备份数据";
            tipsText.setText(text);
            tipsText.setVisibility(View.VISIBLE);
            dissolveText.setText("撤销解散");
            realDissolveLayout.setVisibility(View.VISIBLE);
        } else {
            tipsText.setVisibility(View.GONE);
            dissolveText.setText("解散企业");
            realDissolveLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Runs only from loadCompany's success path, so company.getName() below reads the server's
     * copy.
     */
    public final void initView() {
        accountLayout = findViewById(R.id.ll_account);
        accountLayout.setOnClickListener(this);
        invoiceLayout = findViewById(R.id.ll_invoice);
        invoiceLayout.setOnClickListener(this);
        tipsText = findViewById(R.id.tv_tips);
        dissolveText = findViewById(R.id.tv_dissolution);
        changerManagerLayout = findViewById(R.id.ll_changer_manager);
        changerManagerLayout.setOnClickListener(this);
        backIcon = findViewById(R.id.iv_back);
        backIcon.setOnClickListener(this);
        companyNameLayout = findViewById(R.id.ll_company_name);
        companyNameLayout.setOnClickListener(this);
        tradeLayout = findViewById(R.id.ll_trade);
        tradeLayout.setOnClickListener(this);
        companyNameText = findViewById(R.id.tv_company_name);

        dismissCompanyLayout = findViewById(R.id.ll_dismiss_company);
        dismissCompanyLayout.setOnClickListener(this);
        realDissolveLayout = findViewById(R.id.ll_real_dismiss_company);
        realDissolveLayout.setOnClickListener(this);
        companyNameText.setText(company.getName());
        updateDissolveViews();
        // The sheet is built here and not in onCreate, so dissolveDialog exists before the dismiss
        // row can be clicked.
        showDissolveReasonDialog();
    }

    /**
     * Reacts to result code 991 whatever the request code. The member picker returns the chosen
     * member as JSON under "userCompany", and a missing extra or unparsable value does nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 991) {
            if (data != null) {
                UserCompany userCompany = new Gson().fromJson(data.getStringExtra("userCompany"), UserCompany.class);
                if (userCompany != null) {
                    DialogUtils.showAlertDialog(GroupSetActivity.this, "更换负责人", "是否确定将负责人变更为「" + userCompany.getName() + "」？更换之后公司组织架构将由「" + userCompany.getName() + "」管理", new ConfirmCallback() {
                        @Override
                        public void onConfirm() {
                            DialogUtils.showPasswordDialog(GroupSetActivity.this, "叮通密码验证", "我们需要验证您的密码来进行下一步骤操作", new InputCallback() {
                                @Override
                                public void onInput(String text) {
                                    // The password travels inside the member object, which is
                                    // posted as the request body.
                                    userCompany.setPassword(text);
                                    requestChangeManager(userCompany);
                                }
                            });
                        }
                    });

                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Only the navigation rows check canClick; rename, dismiss and force-dissolve can be
        // triggered again at any time.
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_trade:
                if (!canClick) return;
                canClick = false;
                intent = new Intent(this, TradeSetActivity.class);
                intent.putExtra("companyId", companyId);
                startActivity(intent);

                break;
            case R.id.ll_account:
                if (!canClick) return;
                canClick = false;
                intent = new Intent(GroupSetActivity.this, CompanyAccountActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_invoice:
                if (!canClick) return;
                canClick = false;
                intent = new Intent(GroupSetActivity.this, CompanyInvoiceActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_company_name:
                showDialog();

                break;
            case R.id.ll_changer_manager:
                if (!canClick) return;
                canClick = false;
                intent = new Intent(GroupSetActivity.this, DeptManagerActivity.class);
                intent.putExtra("type", 1);
                // Request code 991 matches the result code checked in onActivityResult. The type
                // extra is passed to the picker.
                startActivityForResult(intent, 991);
                break;
            case R.id.ll_dismiss_company:
                // The row reads the same isDeleted value as updateDissolveViews. With 0 it opens
                // the reason sheet; otherwise it revokes at once, with no confirm step.
                if (company.getIsDeleted() == 0) {
                    dissolveDialog.show();
                } else {
                    requestRevokeDissolve();
                }
                break;
            case R.id.ll_real_dismiss_company:
                // Force-dissolve asks for confirmation only, with no password step, then calls
                // requestAdvanceDissolve.
                DialogUtils.showAlertDialog(this, "强制解散", "是否确定立即强制解散企业", new ConfirmCallback() {
                    @Override
                    public void onConfirm() {
                        requestAdvanceDissolve();
                    }
                });
                break;

        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBarColor(this, true, R.color.white);
        setContentView(R.layout.activity_group_set);
        Intent intent = getIntent();
        intent.getStringExtra("companyName");
        // Defaults to 0 when the caller sends no id.
        companyId = intent.getIntExtra("companyId", 0);
        // View binding waits for this request, so the layout's rows have no listeners until the
        // response arrives.
        loadCompany();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-enables the navigation rows when the user returns from a child activity.
        canClick = true;
    }

    /**
     * Opens a rename dialog filled with the current name. Input is trimmed, so a name of only
     * spaces counts as empty.
     */
    public void showDialog() {
        String companyName = company.getName();
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View editView = View.inflate(this, R.layout.alert_edit_dialog, null);
        TextView titleText = editView.findViewById(R.id.tv_title);
        TextView contentText = editView.findViewById(R.id.tv_content);
        EditText editText = editView.findViewById(R.id.et_content);
        TextView cancelText = editView.findViewById(R.id.tv_cancel);
        TextView confirmText = editView.findViewById(R.id.tv_confirm);
        titleText.setText("修改名称");
        contentText.setText("修改公司名称");
        contentText.setVisibility(View.GONE);
        editText.setText(companyName);
        builder.setView(editView);
        Dialog dialog = builder.show();
        DialogUtils.setDialogWidth(dialog, this);
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        confirmText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String inputText = editText.getText().toString().trim();
                // Empty input shows a toast and sends nothing; otherwise the company is renamed
                // locally before requestUpdateCompany posts it.
                if (StringUtils.isEmpty(inputText)) {
                    ToastUtils.show(GroupSetActivity.this, "公司名不能为空！");
                } else {
                    company.setName(inputText);
                    requestUpdateCompany();

                }
                // Runs in both branches, so after an empty-name toast the user must reopen the
                // dialog to try again.
                dialog.dismiss();
            }
        });

    }
}
