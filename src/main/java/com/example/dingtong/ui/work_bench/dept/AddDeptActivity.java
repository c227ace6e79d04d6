/*
 * Screen that either creates a department or edits and deletes an existing one, chosen by the
 * "type" extra: 0 adds, and any other value is handled as an edit in onCreate. onCreate reads
 * companyId, pid and title for adding, or a Gson-serialized Dept for editing, and initView then
 * binds the views and prefills them. Tapping the charger label opens DeptManagerActivity, and the
 * chosen UserCompany comes back through onActivityResult. submit validates the form and posts the
 * Dept as JSON through HttpUtils. The caller gets result 992 after an add, 801 with the edited
 * dept after an update, and 802 after a delete.
 */
package com.example.dingtong.ui.work_bench.dept;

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

import com.example.dingtong.home.entity.UserCompany;
import com.example.dingtong.utlis.ResponseCallback;
import com.example.dingtong.utlis.HttpUtils;
import com.example.dingtong.work.entity.Dept;
import com.google.gson.Gson;

import app.util.StatusBarUtil;
import app.util.DialogUtils;
import util.StringChecks;
import app.util.DensityUtil;
import app.util.ToastUtils;

import dingtong.saichuang.R;

/**
 * 新建部门或 部门设置
 */
public class AddDeptActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Set in onResume; taps on the charger label are ignored until the screen has resumed at least
     * once.
     */
    public boolean resumed;
    public TextView tvParentDept;
    public TextView tvChargerName;
    public TextView tvComplete,tvTitle;
    public EditText etTitle;
    public EditText etRemark;
    public int companyId;
    /**
     * Parent department id for adding; 0 means no pid is set on the new Dept.
     */
    public int pid;
    public String title;
    /**
     * Created by showDialog; the add and update callbacks dismiss it, so showDialog must run
     * before those requests.
     */
    public android.app.AlertDialog loadingDialog;
    public int type;//0,添加，1修改
    /**
     * Only filled in edit mode, and updateDept and deleteDept both read it, so they rely on edit
     * mode.
     */
    public Dept dept;
    /**
     * Charger picked on DeptManagerActivity; it stays null until a result arrives and is required
     * when adding.
     */
    public UserCompany userCompany;
    public LinearLayout llDeleteDept;
    public ImageView ivBack;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBarColor(this, true, R.color.white);
        setContentView(R.layout.activity_add_dept);
        Intent intent = getIntent();
        // With no "type" extra this defaults to 0, so the screen opens in add mode.
        type = intent.getIntExtra("type", 0);
        if (type == 0) {//添加
            companyId = intent.getIntExtra("companyId", 0);
            pid = intent.getIntExtra("pid", 0);
            title = intent.getStringExtra("title");
        } else { //修改
            // A missing "dept" extra makes Gson return null, which the check below catches.
            dept = new Gson().fromJson(intent.getStringExtra("dept"), Dept.class);
            if (dept == null) {
                ToastUtils.show(this, "传参错误");
                finish();
                // Returning here keeps initView from reading a null dept after finish.
                return;
            }
            companyId = dept.getCompanyId();
        }
        initView();
    }
    public final void initView() {
        tvTitle=findViewById(R.id.tv_title);
        etTitle = findViewById(R.id.et_title);
        etRemark = findViewById(R.id.et_remark);
        tvParentDept = findViewById(R.id.tv_p_dept);
        tvComplete = findViewById(R.id.tv_complete);
        tvComplete.setOnClickListener(this);
        llDeleteDept = findViewById(R.id.ll_delete_dpt);
        llDeleteDept.setOnClickListener(this);
        // Only type 1 shows the delete row, even though onCreate treats every nonzero type as an
        // edit.
        llDeleteDept.setVisibility(type == 1 ? View.VISIBLE : View.GONE);
        tvChargerName = findViewById(R.id.tv_charger_name);
        tvChargerName.setOnClickListener(this);
        ivBack = findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this);
        if (type == 0) {
            tvParentDept.setText(title);
        } else {
            etTitle.setText(dept.getTitle());
            etRemark.setText(dept.getRemark());
            tvTitle.setText("部门设置");
            tvChargerName.setText(dept.getChargerName());
            // A department without a parent name shows the company name instead, as a top-level
            // department would.
            tvParentDept.setText(dept.getParentDeptName() != null ? dept.getParentDeptName() : dept.getCompanyName());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Matches on result code 991, which the picker sets, not on the request code, and skips a
        // null data intent.
        if (resultCode == 991 && data != null) {
            userCompany = new Gson().fromJson(data.getStringExtra("userCompany"), UserCompany.class);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    tvChargerName.setText(userCompany.getName());
                }
            });
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_charger_name:
                if (!resumed) return;
                Intent intent2 = new Intent(this, DeptManagerActivity.class);
                // Opens the picker with type 1 for this company, using request code 991.
                intent2.putExtra("type", 1);
                intent2.putExtra("companyId", companyId);
                startActivityForResult(intent2, 991);
                break;
            case R.id.tv_complete:
                submit();
                break;
            case R.id.ll_delete_dpt:
                showDeleteDialog();
                break;
            case R.id.iv_back:
                finish();
                break;
        }
    }

    public final void submit() {
        // An empty department name stops both adding and editing.
        if (StringChecks.isEmpty(etTitle.getText().toString())) {
            ToastUtils.show(this, "部门名称不能为空");
            return;
        }
        // A charger is required only when adding; an edit with no new pick keeps the dept's
        // existing chargerId.
        if (type == 0 && (userCompany == null || userCompany.getUserId() == null)) {
            ToastUtils.show(this, "请选择部门主管");
            return;
        }
        if (type == 0) {
            addDept();
        } else {
            updateDept();
        }
    }

    /**
     * 添加部门
     */
    public void addDept() {
        Dept dept = new Dept();
        dept.setTitle(etTitle.getText().toString());
        // pid 0 leaves pid unset on the new Dept, so nothing is sent for the parent.
        if (pid != 0) {
            dept.setPid(pid);
        }
        dept.setChargerId(userCompany.getUserId());
        dept.setCompanyId(companyId);
        dept.setRemark(etRemark.getText().toString());
        dept.setCreateGroup(true);
        // The loading dialog is shown before posting so that both callbacks below can dismiss it.
        showDialog();
        HttpUtils.postJsonString("/work/dept/addDept", new Gson().toJson(dept), this, new ResponseCallback() {
            @Override
            public void error() {
                super.error();
                loadingDialog.dismiss();
            }

            @Override
            public void myRespones(String response) {
                super.myRespones(response);
                loadingDialog.dismiss();
                // 992 tells the caller that a department was added.
                setResult(992);
                finish();
            }
        });

    }


    public void showDeleteDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View dialogContentView = View.inflate(this, R.layout.alert_dialog, null);
        TextView tvTitle = dialogContentView.findViewById(R.id.tv_title);
        TextView tvContent = dialogContentView.findViewById(R.id.tv_content);
        TextView tvCancel = dialogContentView.findViewById(R.id.tv_cancel);
        TextView tvConfirm = dialogContentView.findViewById(R.id.tv_confirm);
        tvTitle.setText("删除部门");
        tvContent.setText("是否删除部门，并解散部门群");
        builder.setView(dialogContentView);
        // builder.show() returns the visible dialog; its width is set afterwards because the
        // window exists only once it is shown.
        Dialog dialog = builder.show();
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
                // Closes the confirm dialog first, then posts the delete; no loading dialog is
                // shown for this request.
                dialog.dismiss();
                deleteDept();
            }
        });
    }


    public final void deleteDept() {
        // createTime is cleared so it is left out of the JSON body; updateDept does the same.
        dept.setCreateTime(null);
        HttpUtils.postJsonString("/work/dept/deleteDept", new Gson().toJson(dept), this, new ResponseCallback(this) {
            @Override
            public void myRespones(String response) {
                super.myRespones(response);
                // 802 tells the caller the department was deleted.
                setResult(802);
                finish();
            }
        });
    }

    /**
     * 修改部门
     */
    public void updateDept() {
        dept.setCreateTime(null);
        dept.setTitle(etTitle.getText().toString());
        if (pid != 0) {
            dept.setPid(pid);
        }
        // The charger id is replaced only when a new charger was picked in this session.
        if(userCompany!=null)
        dept.setChargerId(userCompany.getUserId());
        dept.setRemark(etRemark.getText().toString());
        dept.setCreateGroup(true);
        // The label holds either the dept's original charger name or the newly picked one, so it
        // is sent as chargerName.
        dept.setChargerName(tvChargerName.getText().toString());
        showDialog();
        HttpUtils.postJsonString("/work/dept/updateDept", new Gson().toJson(dept), this, new ResponseCallback() {
            @Override
            public void error() {
                super.error();
                loadingDialog.dismiss();
            }

            @Override
            public void myRespones(String response) {
                super.myRespones(response);
                loadingDialog.dismiss();
                Intent in = new Intent();
                // The caller receives the edited Dept as JSON under "dept", together with result
                // 801.
                in.putExtra("dept", new Gson().toJson(dept));
                setResult(801, in);
                finish();
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
        // Allows charger-picker taps from now on.
        resumed = true;
    }

    /**
     * loading 弹窗
     */
    @SuppressLint("ResourceAsColor")
    public void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(AddDeptActivity.this);
        View dialogContentView = View.inflate(AddDeptActivity.this, R.layout.load_dialog, null);
        // Not cancelable, so only the request callbacks close it.
        builder.setCancelable(false);
        builder.setView(dialogContentView);
        loadingDialog = builder.show();
        // Sized to 140dp square after show(), once the window exists; the null background removes
        // the default dialog frame.
        loadingDialog.getWindow().setLayout(DensityUtil.dpToPx(140.0F), DensityUtil.dpToPx(140.0F));
        loadingDialog.getWindow().setBackgroundDrawable(null);
    }

}
