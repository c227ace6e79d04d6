/*
 * Edits the approval settings of one examine type: onCreate reads the type id and title from the
 * intent, builds the views, then loadExTypeSet fetches the stored ExTypeSet and bindExTypeSet
 * reflects it into the radio buttons. From then on the radio listeners write each choice straight
 * into the shared exTypeSet field. Approvers picked in DeptManagerActivity come back through
 * onActivityResult into singleUsers or multiUsers, and a multi selection travels both ways through
 * the application's dept list. Submit copies the active list into exTypeSet, validates it and
 * posts it, and success closes the screen.
 */
package com.example.dingtong.ui.work_bench.examine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.example.dingtong.Myapplication;
import com.example.dingtong.home.entity.UserCompany;
import com.example.dingtong.ui.work_bench.dept.DeptManagerActivity;
import com.example.dingtong.utlis.HttpUtils;
import com.example.dingtong.utlis.ResponseCallback;
import com.example.dingtong.work.entity.ExTypeSet;
import com.example.dingtong.work.entity.ExTypeUser;
import com.example.dingtong.work.entity.PgUserDept;
import com.google.android.flexbox.FlexboxLayout;
import com.google.gson.Gson;
import com.makeramen.roundedimageview.RoundedImageView;

import app.util.DialogUtils;
import app.util.StatusBarUtil;
import app.util.ToastUtils;
import app.util.WatermarkHelper;

import dingtong.saichuang.R;

import image.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implementing both listener types lets initView register this activity on many views; each
 * callback then dispatches by view id in a single switch.
 */
public class ExSetActivity extends AppCompatActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private TextView tvViewTitle;
    private RadioGroup rdGroup;
    private String title;

    private ImageView ivBack;
    private RadioButton rbNull, rbOne, rbMany, rbOrder, rbSync, rbEnd, rbAppoint, rbBack;//暂无,单人,多人,多人时顺序,多人时同步

    /**
     * The two lists are kept apart so switching between single and multi mode can redisplay the
     * list of the chosen mode without losing the other; submit picks one of them by rbOne.
     */
    private List<ExTypeUser> singleUsers = new ArrayList<>(), multiUsers = new ArrayList<>();//单人数据，多人数据
    private LinearLayout llManySet, llFinal;  //多人模式,固定审批人
    private LinearLayout llAppointUser, llAddAppoint;//指定审批人
    private LinearLayout llAddUser, llContent;//添加审批人
    private TextView tvSubmit;
    private RadioButton rbPass, rbRefuse;//审批人不存在时:跳过,拒绝
    private FlexboxLayout flUserList;//审批人列表

    /**
     * Read from the intent with 0 as the default when the extra is absent, sent as the typeId
     * query parameter, and stamped onto exTypeSet during binding.
     */
    private Integer typeId;//类型Id
    private UserCompany company;
    /**
     * Set true in onResume and false when a picker is launched, so a second tap before returning
     * to this screen is ignored.
     */
    private boolean canClick;

    private Myapplication app;
    /**
     * Shared state edited by the radio listeners and by onActivityResult, then posted as JSON on
     * submit; it is first assigned when the load response is parsed or bound.
     */
    private ExTypeSet exTypeSet; //审批设置
    private ImageLoader imageLoader;

    //展示审批人
    public void showUsers(List<ExTypeUser> users) {
        // The flexbox is rebuilt from scratch on every call, so callers pass whichever list is
        // current, and a deletion is shown simply by calling again.
        flUserList.removeAllViews();
        for (int i = 0; i < users.size(); i++) {
            ExTypeUser user = users.get(i);
            final View view = View.inflate(this, R.layout.item_ex_type_user, null);
            RoundedImageView iv_avatar = view.findViewById(R.id.iv_avatar);
            TextView tv_name = view.findViewById(R.id.tv_name);
            ImageView iv_del = view.findViewById(R.id.iv_del);
            // Captured for the delete listener; since the whole list is re-rendered after each
            // removal, indices stay in step, e.g. deleting index 1 of three users re-renders the
            // remaining two as positions 0 and 1.
            final int position = i;
            if (user.getUserAvatar() != null)
                imageLoader.loadImage(iv_avatar, user.getUserAvatar());
            tv_name.setText(user.getUserName());
            // In single mode the approver is replaced by picking again instead of being deleted,
            // so the delete icon is hidden.
            if(rbOne.isChecked()){
                iv_del.setVisibility(View.GONE);
            }
            iv_del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes from the list object passed in, which is singleUsers or multiUsers
                    // itself, so the deletion carries into what submit sends.
                    users.remove(position);
                    showUsers(users);
                }
            });
            flUserList.addView(view);
        }
    }

    private void loadExTypeSet() {
        // The loading dialog is closed in both the error and the success callback through
        // DialogUtils.alertDialog.
        DialogUtils.showLoadingDialog(this);
        Map<String, String> map = new HashMap<>();
        map.put("typeId", typeId.toString());
        HttpUtils.getWithParamsSecure("/examine/extypeset/getExTypeSetById", map, this, new ResponseCallback() {
            @Override
            public void error() {
                super.error();
                DialogUtils.alertDialog.dismiss();
            }

            @Override
            public void myRespones(String myresponse) {
                super.myRespones(myresponse);
                JSONObject object = JSON.parseObject(myresponse);
                // Only the "data" member of the response is mapped to ExTypeSet with Gson;
                // fastjson just pulls that member out as a string.
                exTypeSet = new Gson().fromJson(object.getString("data"), ExTypeSet.class);
                // The callback may run off the main thread, so binding to widgets is posted to the
                // UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                       bindExTypeSet();
                    }
                });
                DialogUtils.alertDialog.dismiss();
            }
        });
    }

    /*
     * 数据回显
     * */
    private void bindExTypeSet() {
        // A missing setting becomes an empty ExTypeSet so the listeners have an object to write
        // into, and the type id is set so the later update targets this type.
        if(exTypeSet==null){
            exTypeSet = new ExTypeSet();
        }
        exTypeSet.setTypeId(this.typeId);
        List<ExTypeUser> userList = exTypeSet.getExTypeUserList();
        // The approver count picks the mode: more than one selects multi, exactly one selects
        // single and hides return-for-review, zero selects none; e.g. a list of 3 goes to
        // multiUsers and checks rbMany. Each list is assigned before its button is checked because
        // checking rbOne fires onCheckedChanged, which shows singleUsers.
        if (userList.size() > 1) {
            multiUsers = userList;//多人
            rbOne.setChecked(false);
            rbMany.setChecked(true);
        } else if (userList.size() == 1) {
            singleUsers=userList;
            rbOne.setChecked(true);//单人
            rbMany.setChecked(false);
            //单人时隐藏退回重审
            rbBack.setVisibility(View.GONE);
        } else if (userList.size() == 0) {
            rbNull.setChecked(true);//暂无
        }
        //审批人不存在时的处理
        rbPass.setChecked(exTypeSet.getEmptyuserHandle() == 0);//审批人不存在时:跳过
        rbRefuse.setChecked(exTypeSet.getEmptyuserHandle() != 0);//审批人不存在时:拒绝
        //多人审批方式
        rbOrder.setChecked(exTypeSet.getMultiuserHandle() == 0);//多人时顺序
        rbSync.setChecked(exTypeSet.getMultiuserHandle() != 0);//多人时同步
        //拒绝后的处理
        switch (exTypeSet.getRejectHandle()) {
            case 0://审批结束
                rbEnd.setChecked(true);
                break;
            case 1://退回重审
                rbBack.setChecked(true);
                break;
            case 2://指定人审批
                rbAppoint.setChecked(true);
                break;
        }
    }

    private void saveExTypeSet(){
        // Posts the whole exTypeSet as Gson JSON; on error only the dialog closes, so the screen
        // stays open with its edits for another try.
        DialogUtils.showLoadingDialog(this);
        HttpUtils.postJsonStringSecure("/examine/extypeset/updateExTypeSet", new Gson().toJson(exTypeSet), this, new ResponseCallback(this) {
                    @Override
                    public void error() {
                        super.error();
                        DialogUtils.alertDialog.dismiss();
                    }

                    @Override
                    public void myRespones(String myresponse) {
                        super.myRespones(myresponse);
                        DialogUtils.alertDialog.dismiss();
                        // Toast and finish touch the UI, so they are posted to the UI thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.showToast(ExSetActivity.this,"修改成功");
                                finish();
                            }
                        });

                    }
                });
    }

    private void initView() {
        // Must run after setContentView and before loadExTypeSet, since binding checks these
        // buttons and relies on the listeners registered here to update panels and exTypeSet.
        llContent=findViewById(R.id.ll_content);
        tvViewTitle = findViewById(R.id.tv_view_title);
        llFinal = findViewById(R.id.ll_final);
        llAppointUser = findViewById(R.id.ll_appoint_user);
        llAddAppoint = findViewById(R.id.ll_add_appoint);
        llAddAppoint.setOnClickListener(this);
        tvSubmit = findViewById(R.id.tv_submit);
        tvSubmit.setOnClickListener(this);

        rbPass = findViewById(R.id.rb_pass);
        rbRefuse = findViewById(R.id.rb_refuse);
        flUserList = findViewById(R.id.fl_user_list);
        ivBack = findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this);
        rdGroup = findViewById(R.id.rd_g);
        rbNull = findViewById(R.id.rb_null);
        rbOne = findViewById(R.id.rb_one);
        rbMany = findViewById(R.id.rb_many);
        rbOrder = findViewById(R.id.rb_order);
        rbSync = findViewById(R.id.rb_sync);

        llManySet = findViewById(R.id.ll_many_set);
        llAddUser = findViewById(R.id.ll_add_user);
        llAddUser.setOnClickListener(this);

        rbEnd = findViewById(R.id.rb_end);
        rbEnd.setOnCheckedChangeListener(this);
        rbAppoint = findViewById(R.id.rb_appoint);
        rbAppoint.setOnCheckedChangeListener(this);
        rbBack = findViewById(R.id.rb_back);
        rbBack.setOnCheckedChangeListener(this);

        // Only one button of each pair (rbOne, rbPass, rbOrder) gets a listener; its false branch
        // in onCheckedChanged records the other value when it is unchecked.
        rbOne.setOnCheckedChangeListener(this);
        rbPass.setOnCheckedChangeListener(this);
        rbOrder.setOnCheckedChangeListener(this);

        tvViewTitle.setText(title);

        // The group only toggles the content panel: none hides it, single or multi shows it, and
        // other ids are ignored.
        rdGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                switch (i) {
                    case R.id.rb_null:
                        llContent.setVisibility(View.GONE);
                        break;
                    case R.id.rb_one:
                    case R.id.rb_many:
                        llContent.setVisibility(View.VISIBLE);
                        break;
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Result code 991 carries one picked user as JSON in the "userCompany" extra, turned into
        // an ExTypeUser; the request code then decides whether it fills the single approver or the
        // reject assigner. Result code 799 instead reads the selection left in the application's
        // dept list.
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode==991){
            // Without intent data there is no picked user, so nothing changes.
            if(data==null) return;
            UserCompany userCompany = new Gson().fromJson(data.getStringExtra("userCompany"), UserCompany.class);
            ExTypeUser exTypeUser = new ExTypeUser();
            exTypeUser.setUid(userCompany.getUserId());
            exTypeUser.setCompanyId(userCompany.getCompanyId());
            exTypeUser.setUserAvatar(userCompany.getUserAvatar());
            exTypeUser.setUserName(userCompany.getName());
            if (requestCode == 991) {
                //单人审批人
                singleUsers.clear();
                singleUsers.add(exTypeUser);
                showUsers(singleUsers);
            }
            // The assigner row is rebuilt with one entry that cannot be deleted, and only the user
            // id goes into exTypeSet as rejectAssigner, which submit requires when reject mode is
            // 2.
            if (requestCode == 900) {//添加指定人
                llAppointUser.removeAllViews();
                final View view = View.inflate(this, R.layout.item_ex_type_user, null);
                RoundedImageView iv_avatar = view.findViewById(R.id.iv_avatar);
                TextView tv_name = view.findViewById(R.id.tv_name);
                ImageView iv_del = view.findViewById(R.id.iv_del);
                if (exTypeUser.getUserAvatar() != null)
                    imageLoader.loadImage(iv_avatar, exTypeUser.getUserAvatar());
                tv_name.setText(exTypeUser.getUserName());
                iv_del.setVisibility(View.GONE);
                llAppointUser.addView(view);
                exTypeSet.setRejectAssigner(userCompany.getUserId());
            }
        }else if(resultCode==799){
            List<PgUserDept> deptList = app.getDeptList();
            multiUsers.clear();
            // Entries without a user id are skipped, and the company id comes from the current
            // company, not the entry; e.g. four entries with one null id give three approvers.
            for (PgUserDept dept : deptList) {
                if (dept.getUserId() != null) {
                    ExTypeUser user = new ExTypeUser();
                    user.setUid(dept.getUserId());
                    user.setCompanyId(company.getCompanyId());
                    user.setUserAvatar(dept.getUserAvatar());
                    user.setUserName(dept.getUserName());
                    multiUsers.add(user);
                }
            }
            showUsers(multiUsers);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // Each branch keeps exTypeSet in step with the widgets, so submit only has to copy the
        // approver list and the multi mode.
        switch (compoundButton.getId()) {
            case R.id.rb_one://单人
                // Entering single mode hides the multi settings and the return-for-review option;
                // a stored reject mode of 1 is moved to 0 by checking rbEnd, whose branch records
                // it.
                if (b) {
                    llManySet.setVisibility(View.GONE);
                    showUsers(singleUsers);
                    rbBack.setVisibility(View.GONE);
                    //单人时若已选退回重审，改为审批结束
                    if(exTypeSet.getRejectHandle()==1){
                        rbEnd.setChecked(true);
                    }
                } else {
                    // Leaving single mode shows multiUsers, which stayed intact while single mode
                    // was active.
                    llManySet.setVisibility(View.VISIBLE);
                    showUsers(multiUsers);
                    rbBack.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.rb_pass:
                if (b) {
                    exTypeSet.setEmptyuserHandle(0);
                } else {
                    exTypeSet.setEmptyuserHandle(1);
                }
                break;
            case R.id.rb_order:
                if (b) {
                    exTypeSet.setMultiuserHandle(0);
                } else {
                    exTypeSet.setMultiuserHandle(1);
                }
                break;
            // The three reject options are handled as separate buttons, so each checked branch
            // unchecks the other two by hand; only the true case acts, and the unchecked events
            // those calls fire do nothing.
            case R.id.rb_end:
                if (b) {
                    exTypeSet.setRejectHandle(0);
                    rbAppoint.setChecked(false);
                    rbBack.setChecked(false);
                    llFinal.setVisibility(View.GONE);
                }
                break;
            case R.id.rb_appoint:
                if (b) {
                    exTypeSet.setRejectHandle(2);
                    rbEnd.setChecked(false);
                    rbBack.setChecked(false);
                    llFinal.setVisibility(View.VISIBLE);
                    // Without a stored final approver's avatar and name the row is left as it is,
                    // and one is added through the appoint button.
                    if(exTypeSet.getFinalAvatar()==null||exTypeSet.getFinalUsername()==null) return;
                    llAppointUser.removeAllViews();
                    final View view = View.inflate(this, R.layout.item_ex_type_user, null);
                    RoundedImageView iv_avatar = view.findViewById(R.id.iv_avatar);
                    TextView tv_name = view.findViewById(R.id.tv_name);
                    ImageView iv_del = view.findViewById(R.id.iv_del);
                    if (exTypeSet.getFinalAvatar() != null)
                        imageLoader.loadImage(iv_avatar, exTypeSet.getFinalAvatar());
                    tv_name.setText(exTypeSet.getFinalUsername());
                    iv_del.setVisibility(View.GONE);
                    llAppointUser.addView(view);
                }
                break;
            case R.id.rb_back:
                if (b) {
                    rbBack.setChecked(true);
                    exTypeSet.setRejectHandle(1);
                    rbEnd.setChecked(false);
                    rbAppoint.setChecked(false);
                    llFinal.setVisibility(View.GONE);
                }
                break;
        }
    }

    @Override
    public void onClick(View view) {
        // Back closes the screen without saving; the two add buttons open DeptManagerActivity for
        // the current company, and submit validates and saves.
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_add_user://添加审批人
                // Blocks a second picker launch until onResume sets canClick back.
                if (!canClick) return;
                canClick = false;
                Intent intent = new Intent(this, DeptManagerActivity.class);
                intent.putExtra("companyId", company.getCompanyId());
                intent.putExtra("title", company.getCompanyName());
                // Single mode asks for one user with type 1 and request 991; multi mode asks for
                // many with type 5 and request 799.
                intent.putExtra("type", rbOne.isChecked() ? 1 : 5);     //1-单人选择  5-多人选择
                //多人时初始化
                if (!rbOne.isChecked()) {
                    // The current approvers are copied into the application's dept list before the
                    // picker opens; the 799 result reads that same list back in onActivityResult.
                    List<PgUserDept> newList = new ArrayList<>();
                    for (ExTypeUser exTypeUser : multiUsers) {
                        PgUserDept pgUserDept = new PgUserDept();
                        pgUserDept.setUserAvatar(exTypeUser.getUserAvatar());
                        pgUserDept.setUserName(exTypeUser.getUserName());
                        pgUserDept.setUserId(exTypeUser.getUid());
                        newList.add(pgUserDept);
                    }
                    app.setDeptList(newList);
                }
                startActivityForResult(intent, rbOne.isChecked() ? 991 : 799);
                break;
            case R.id.ll_add_appoint://添加指定人
                if (!canClick) return;
                canClick = false;
                Intent appointI = new Intent(this, DeptManagerActivity.class);
                appointI.putExtra("companyId", company.getCompanyId());
                appointI.putExtra("title", company.getCompanyName());
                appointI.putExtra("type", 1);
                startActivityForResult(appointI, 900);
                break;
            case R.id.tv_submit://保存按钮
                // The list of the active mode becomes the approver list; single mode clears
                // multiuserHandle, multi mode takes 0 or 1 from rbOrder.
                if(rbOne.isChecked()){
                    exTypeSet.setExTypeUserList(singleUsers);
                    exTypeSet.setMultiuserHandle(null);
                }else{
                    exTypeSet.setExTypeUserList(multiUsers);
                    exTypeSet.setMultiuserHandle(rbOrder.isChecked()?0:1);
                }
                // With none checked the count is 0 and validation is skipped; otherwise an empty
                // list, or reject mode 2 without an assigner, stops the save with a toast. The
                // count is the list size, e.g. three multi approvers give exuserNumbers 3.
                if(rbNull.isChecked()){//未设置
                    exTypeSet.setExuserNumbers(0);
                }else{//设置
                    if(exTypeSet.getExTypeUserList().size()==0){
                        ToastUtils.showToast(this,"审批人不能为空");
                        return;
                    }
                    if(exTypeSet.getRejectHandle()==2&&exTypeSet.getRejectAssigner()==null){
                        ToastUtils.showToast(this,"请选择指定审批人");
                        return;
                    }
                    exTypeSet.setExuserNumbers(exTypeSet.getExTypeUserList().size());
                    exTypeSet.setExTypeUser(null);//清空单个审批人字段
                }
                saveExTypeSet();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: the app, login user and company are loaded before initView because the
        // click handlers use company, and loadExTypeSet runs last so binding finds every view.
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBar(this, true, R.color.white);
        setContentView(R.layout.activity_ex_set);
        WatermarkHelper.getInstance().addWatermark(this);
        app = (Myapplication) getApplication();
        app.loadLoginUser();
        company = app.getCompanyInfo();
        imageLoader = new ImageLoader();
        Intent intent = getIntent();
        typeId = intent.getIntExtra("typeId", 0);
        title = intent.getStringExtra("title");
        initView();
        loadExTypeSet();
    }

    @Override
    protected void onResume() {
        // Runs on first show and after each return from the picker, re-enabling the add buttons.
        super.onResume();
        canClick = true;
    }
}
