/*
 * Lets a user either edit an existing company member or add one from a join application, chosen by
 * the "type" intent extra (0 edit, 1 add). onCreate builds the UserCompany that later steps
 * change: the role picker, the department result and the name field all write into it. The
 * complete button serializes it with Gson to the update or add endpoint. Roles are paged from the
 * server into a bottom sheet that is built, and starts loading, as soon as the screen opens,
 * before it is shown. Successful add, update and delete all finish with result code 800.
 */
package com.example.dingtong.ui.work_bench.user_company;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.dingtong.home.entity.SysRole;
import com.example.dingtong.home.entity.UserCompany;
import com.example.dingtong.ui.work_bench.dept.DeptManagerActivity;
import com.example.dingtong.ui.work_bench.user_company.adapter.RoleAdapter;
import com.example.dingtong.utlis.ResponseCallback;
import com.example.dingtong.utlis.HttpUtils;
import com.example.dingtong.work.entity.ApplyCompany;
import com.example.dingtong.work.entity.Dept;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;

import app.util.StatusBarUtil;
import app.util.DialogUtils;
import util.StringUtils;
import app.util.DensityUtil;
import app.util.ToastUtils;

import dingtong.saichuang.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 成员编辑
 */

public class UserCompanyEditActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * 0 edits an existing member and shows the delete row; 1 adds a member from an application and
     * hides it.
     */
    public int editType;
    public ImageView backButton;
    public TextView titleView, completeView, deptView, roleView;
    public EditText nameEdit;
    public LinearLayout deleteLayout;
    /**
     * The record sent to the server; role, department and name changes are written into it before
     * it is serialized.
     */
    public UserCompany userCompany;
    public AlertDialog loadingDialog;
    public BottomSheetDialog roleDialog;
    public FrameLayout loadLayout;
    /**
     * Holds every page of roles loaded so far; the adapter is reset to this whole list after each
     * page, so adapter positions index it directly.
     */
    public List<SysRole> roleList;
    public RoleAdapter roleAdapter;
    /**
     * Next role page to request, starting at 1; only the load-more listener increments it.
     */
    public int pageNum = 1;
    /**
     * Role count from the latest response, compared with the loaded size to stop paging.
     */
    public long total;
    /**
     * Set only when editType is 1; on add success its status is changed and it is returned to the
     * caller.
     */
    public ApplyCompany applyCompany;
    /**
     * Guards the department picker against double launches: cleared when the picker is opened and
     * set again in onResume.
     */
    public boolean deptClickable;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBarColor(this, true, com.kwad.sdk.R.color.white);
        setContentView(R.layout.activity_user_company_edit);
        Intent intent = getIntent();
        // A blank record is created first so the add path can fill it from the application; the
        // edit path replaces it with the parsed extra.
        userCompany = new UserCompany();
        editType = intent.getIntExtra("type", 0);
        if (editType == 1) {
            String s = intent.getStringExtra("applyCompany");
            applyCompany = new Gson().fromJson(s, ApplyCompany.class);
            userCompany.setCompanyId(applyCompany.getCompanyId());
            userCompany.setUserId(applyCompany.getUserId());
            userCompany.setCompanyName(applyCompany.getCompanyName());
            userCompany.setApplyId(applyCompany.getId());
        }
        if (editType == 0) {
            String s = intent.getStringExtra("userCompany");
            userCompany = new Gson().fromJson(s, UserCompany.class);
            // Editing needs a record with an id; without one the screen closes before initView
            // binds any view.
            if (userCompany.getId() == null) {
                ToastUtils.show(this, "传参错误");
                finish();
                return;
            }
        }

        initView();
    }

    public final void initView() {
        roleList = new ArrayList<>();
        backButton = findViewById(R.id.iv_back);
        backButton.setOnClickListener(this);
        deleteLayout = findViewById(R.id.ll_delete_user_company);
        deleteLayout.setOnClickListener(this);
        // Deleting applies only to an existing member, so the row is hidden when adding.
        deleteLayout.setVisibility(editType == 0 ? View.VISIBLE : View.GONE);
        titleView = findViewById(R.id.tv_title);
        titleView.setText(editType == 1 ? "添加成员" : "编辑员工");

        completeView = findViewById(R.id.tv_complete);
        completeView.setOnClickListener(this);
        nameEdit = findViewById(R.id.et_name);
        // When adding, the name comes from the application, because the add branch in onCreate
        // copies no name into userCompany.
        nameEdit.setText(editType == 1 ? applyCompany.getName() : userCompany.getName());
        deptView = findViewById(R.id.tv_dept);
        deptView.setOnClickListener(this);
        deptView.setText(userCompany.getDeptName());
        roleView = findViewById(R.id.tv_role);
        roleView.setOnClickListener(this);
        roleView.setText(userCompany.getRoleName());
        // Builds the role sheet now, without showing it, so the first page of roles is already
        // loading before the role field is tapped.
        showRoleDialog();
    }

    public final void showRoleDialog() {
        View view = View.inflate(this, R.layout.dialog_list, null);
        ImageView closeIcon;
        RecyclerView recyList;
        TextView titleView;
        closeIcon = view.findViewById(R.id.dialog_close);
        recyList = view.findViewById(R.id.recy_list);
        titleView = view.findViewById(R.id.tv_title);
        loadLayout = view.findViewById(R.id.fl_load);

        titleView.setText("分配角色");

        roleDialog = new BottomSheetDialog(this, R.style.GroupListTheme);
        roleDialog.setContentView(view);
        roleDialog.setCanceledOnTouchOutside(true);
        recyList.setLayoutManager(new LinearLayoutManager(this));

        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                roleDialog.dismiss();
            }
        });
        roleAdapter = new RoleAdapter();
        View nullView = View.inflate(this, R.layout.null_view, null);
        roleAdapter.setEmptyView(nullView);
        recyList.setAdapter(roleAdapter);
        roleAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                // roleList is the list the adapter was last given (see showRoleList), so position
                // i is the tapped role.
                SysRole sysRole = roleList.get(i);
                roleView.setText(sysRole.getRoleName());
                userCompany.setRoleName(sysRole.getRoleName());
                userCompany.setRoleId(sysRole.getRoleId());

                // Records the picked row in the adapter before the sheet closes.
                roleAdapter.setSelectPosition(i);
                roleDialog.dismiss();
            }
        });
        roleAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Stops paging once the loaded count reaches the server's total; e.g. with total
                // 30, page 1 brings 18, the next request brings 12, and the following call ends
                // loading since 30 >= 30.
                if (roleAdapter.getData().size() >= total) {
                    roleAdapter.loadMoreEnd(false);
                    return;
                }
                pageNum++;
                loadRoles();
            }
        }, recyList);
        // Requests the first page as soon as the sheet is built.
        loadRoles();
    }

    public final void loadRoles() {
        Map<String, String> urlParams = new HashMap<>();
        urlParams.put("pageNum", String.valueOf(pageNum));
        // Pages hold 18 roles; the loading overlay covers the sheet only for the first page, while
        // later pages come through the load-more listener.
        urlParams.put("pageSize", "18");
        if (pageNum == 1)
            loadLayout.setVisibility(View.VISIBLE);
        HttpUtils.getWithParams("/system/role/getRoleList", urlParams, this, new ResponseCallback() {
            @Override
            public void error() {
                super.error();
                // The overlay is hidden on failure too, so a failed first load does not leave it
                // covering the list.
                runOnUiThread(() -> hideLoadLayout());
            }

            @Override
            public void myRespones(String response) {
                super.myRespones(response);
                // The page is parsed inside the callback. Appending to roleList and view work are
                // done on the UI thread.
                JSONObject jsonObject = JSON.parseObject(response);
                // total is refreshed from every page's response, not just the first.
                total = jsonObject.getLong("total");
                List<SysRole> roles = JSON.parseArray(jsonObject.getString("data"), SysRole.class);
                runOnUiThread(() -> {
                    roleList.addAll(roles);
                    showRoleList();
                });
            }

            private void hideLoadLayout() {
                loadLayout.setVisibility(View.GONE);
            }

            private void showRoleList() {
                // Gives the adapter the whole accumulated list instead of appending the new page,
                // which keeps adapter positions equal to roleList indices.
                roleAdapter.setNewData(roleList);
                loadLayout.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_complete:
                // The trimmed text only decides whether the name is blank, e.g. "  " is rejected;
                // the stored value is the field text as typed, spaces included.
                String name = nameEdit.getText().toString().trim();
                if (StringUtils.isEmpty(name)) {
                    ToastUtils.show(this, "姓名不能为空");
                    nameEdit.requestFocus();
                    return;
                }
                userCompany.setName(nameEdit.getText().toString());
                // Edit mode updates the existing member; any other type posts a new one.
                if (editType == 0) {
                    updateUserCompany();
                } else {
                    addUserCompany();
                }
                break;
            case R.id.tv_role:
                roleDialog.show();
                break;
            case R.id.tv_dept:
                // Ignores taps while a department screen launched from here is pending; onResume
                // re-enables the field after returning.
                if (!deptClickable)
                    return;
                deptClickable = false;
                //切换部门
                Intent intent1 = new Intent(this, DeptManagerActivity.class);
                intent1.putExtra("companyId", userCompany.getCompanyId());
                intent1.putExtra("type", 2);
                // The chosen department is read back in onActivityResult.
                startActivityForResult(intent1, 888);
                break;
            case R.id.ll_delete_user_company:
                showDeleteDialog();
                break;
        }
    }

    /**
     * 添加成员
     */
    public final void addUserCompany() {
        showDialog();
        String s = new Gson().toJson(userCompany);
        HttpUtils.postJsonString("/sys/user-company/addUserCompany", s, this, new ResponseCallback(this) {
            @Override
            public void error() {
                super.error();
                loadingDialog.dismiss();
            }

            @Override
            public void myRespones(String response) {
                super.myRespones(response);
                loadingDialog.dismiss();
                // Status 1 is written into the application before it is returned to the caller as
                // JSON with result 800.
                applyCompany.setStatus(1);
                Intent intent = new Intent();
                intent.putExtra("applyCompany", new Gson().toJson(applyCompany));
                setResult(800, intent);
                finish();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-enabled after any return to this screen, including from the department screen, so the
        // field can open it again.
        deptClickable = true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Matches on result code 888, not on the request code; the "dept" JSON provides the id and
        // title, which are saved into the record and shown.
        if (resultCode == 888 && data != null) {
            String s = data.getStringExtra("dept");
            Dept dept = new Gson().fromJson(s, Dept.class);
            userCompany.setDeptId(dept.getId());
            userCompany.setDeptName(dept.getTitle());
            deptView.setText(dept.getTitle());
        }
    }

    /**
     * 删除成员
     */
    public void showDeleteDialog() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        View view = View.inflate(this, R.layout.alert_dialog, null);
        TextView titleView, contentView, cancelView, confirmView;
        titleView = view.findViewById(R.id.tv_title);
        contentView = view.findViewById(R.id.tv_content);
        cancelView = view.findViewById(R.id.tv_cancel);
        confirmView = view.findViewById(R.id.tv_confirm);

        titleView.setText("删除员工");
        contentView.setText("是否将员工删除，并移除所有内部群聊");

        dialog.setView(view);
        // show() returns the dialog instance, which the cancel and confirm listeners below need in
        // order to dismiss it.
        final Dialog showDialog = dialog.show();
        DialogUtils.setDialogWidth(showDialog, this);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDialog.dismiss();
            }
        });
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDialog.dismiss();
                // Confirming closes the prompt, then posts the delete; no loading box is shown for
                // deletion.
                deleteUserCompany();
            }
        });
    }

    /**
     * 删除
     */
    public final void deleteUserCompany() {
        // The whole record, with its id, is posted as the delete request; success returns 800
        // without data.
        String s = new Gson().toJson(userCompany);
        HttpUtils.postJsonString("/sys/user-company/deleteCompanyUser", s, this, new ResponseCallback(this) {
            @Override
            public void myRespones(String response) {
                super.myRespones(response);
                setResult(800);
                finish();
            }
        });
    }

    /**
     * 加载进度条
     */
    @SuppressLint("ResourceAsColor")
    public void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = View.inflate(this, R.layout.load_dialog, null);
        builder.setCancelable(false);
        builder.setView(view);
        loadingDialog = builder.show();
        // The loading box is fixed at 140 dp square with its window background removed; it cannot
        // be cancelled, so it stays until code dismisses it.
        loadingDialog.getWindow().setLayout(DensityUtil.dp2px(140.0F), DensityUtil.dp2px(140.0F));
        loadingDialog.getWindow().setBackgroundDrawable(null);
    }

    /**
     * 编辑
     */
    public final void updateUserCompany() {
        // Shows the blocking loading box; the error path dismisses it, and on success the activity
        // finishes.
        showDialog();
        String body = new Gson().toJson(userCompany);
        HttpUtils.postJsonString("/sys/user-company/updateUserCompany", body, this, new ResponseCallback(this) {
            @Override
            public void error() {
                super.error();
                loadingDialog.dismiss();
            }

            @Override
            public void myRespones(String response) {
                super.myRespones(response);
                setResult(800);
                finish();
            }
        });
    }
}
