/*
 * Shows one approval record and lets the approver accept or reject it. The record comes either as
 * JSON in the launching intent or is fetched by its number. bindExamine then fills the header,
 * adds a detail fragment for the record's type and reveals the action area, and loadProcesses
 * fills the step list. The confirm and refuse buttons open an opinion sheet whose submit writes
 * the new state and remark into the shared examine object and posts it through update, which
 * closes the screen on success. examine must be set before bindExamine, loadProcesses or update
 * runs.
 */
package com.example.dingtong.ui.work_bench.examine;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.ColorUtils;
import com.example.dingtong.Myapplication;
import com.example.dingtong.config.NonScrollableRecyclerView;
import com.example.dingtong.entity.ExExamine;
import com.example.dingtong.ui.work_bench.examine.adapter.ExProcessAdapter;
import com.example.dingtong.ui.work_bench.examine.fragment.ex_list.CusOrderFragment;
import com.example.dingtong.ui.work_bench.examine.fragment.ex_list.EvectionFragment;
import com.example.dingtong.ui.work_bench.examine.fragment.ex_list.ExpenseFragment;
import com.example.dingtong.ui.work_bench.examine.fragment.ex_list.ImprestFragment;
import com.example.dingtong.ui.work_bench.examine.fragment.ex_list.ItemRepairFragment;
import com.example.dingtong.ui.work_bench.examine.fragment.ex_list.ItemUseFragment;
import com.example.dingtong.ui.work_bench.examine.fragment.ex_list.LeaveFragment;
import com.example.dingtong.ui.work_bench.examine.fragment.ex_list.OfferFragment;
import com.example.dingtong.ui.work_bench.examine.fragment.ex_list.OutGoingFragment;
import com.example.dingtong.ui.work_bench.examine.fragment.ex_list.OverTimeFragment;
import com.example.dingtong.ui.work_bench.examine.fragment.ex_list.PuOrderFragment;
import com.example.dingtong.ui.work_bench.examine.fragment.ex_list.PuReqFragment;
import com.example.dingtong.ui.work_bench.examine.fragment.ex_list.PunchRepairFragment;
import com.example.dingtong.ui.work_bench.examine.fragment.ex_list.SealFragment;
import com.example.dingtong.ui.work_bench.examine.fragment.ex_list.VehicleFragment;
import com.example.dingtong.utlis.HttpUtils;
import com.example.dingtong.utlis.ResponseCallback;
import com.example.dingtong.work.entity.ExExamineProcess;
import com.google.android.flexbox.FlexboxLayout;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;
import com.makeramen.roundedimageview.RoundedImageView;

import app.util.DensityUtil;
import app.util.DialogUtils;
import app.util.StatusBarUtil;
import app.util.ToastUtils;
import app.util.WatermarkHelper;

import dingtong.saichuang.R;

import image.ImageLoader;

import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.reflect.TypeToken;
import date.DateUtil;

@RequiresApi(api = Build.VERSION_CODES.O)
public class ExamineDetailActivity extends AppCompatActivity implements View.OnClickListener {


    private RoundedImageView avatarView;
    private TextView statusView;
    private TextView nameView;
    private TextView typeView,timeView;
    private ImageView backButton;

    private LinearLayout refuseButton;
    private LinearLayout confirmButton;
    private LinearLayout actionArea;
    private NonScrollableRecyclerView processList;

    private BottomSheetDialog opinionDialog;
    /**
     * Quick-pick phrases for the opinion sheet; they are assigned only in bindExamine, in the same
     * step that reveals the action area.
     */
    private List<String> approveOpinions,rejectOpinions;
    /**
     * The record on screen; each load replaces it, and the opinion sheet changes it in place
     * before update sends it whole.
     */
    private ExExamine examine;
    /**
     * Read from the intent extra, which defaults to 1; only 0, together with a pending state,
     * reveals the approve/reject area.
     */
    private int position;
    private ImageLoader imageLoader;
    private ExProcessAdapter processAdapter;
    private Myapplication app;
    /**
     * Posts the whole current record as JSON; this call is the only place the approval decision
     * leaves the device.
     */
    private void update() {
        DialogUtils.showLoadingDialog(this);
        HttpUtils.postJsonString("/examine/examine/update", new Gson().toJson(examine), this, new ResponseCallback(this) {
            @Override
            public void error() {
                // On failure only the loading dialog is cleared, so the screen stays open and the
                // user can submit again.
                super.error();
                DialogUtils.alertDialog.dismiss();
            }

            @Override
            public void myRespones(String response) {
                super.myRespones(response);
                // Lowers the application's view-state count by one for each completed approval.
                app.setViewState(app.getViewState()-1);
                DialogUtils.alertDialog.dismiss();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.show(ExamineDetailActivity.this,"审核完成");
                        // Hands result code 235 back to the caller before closing.
                        setResult(235);
                        finish();
                    }
                });
            }
        });
    }

    /**
     * Fetches a record by its number; id is sent as a second parameter only when nonzero, because
     * 0 is the intent default when no exId was passed.
     */
    private void loadExamineByNumber(String exNumbers, int id) {
        Map<String, String> params = new HashMap<>();
        params.put("exNumbers", exNumbers);
        if (id!=0){
            params.put("id", String.valueOf(id));
        }
        HttpUtils.getWithParams("/examine/examine/getExByNum", params, this, new ResponseCallback() {
            @Override
            public void myRespones(String response) {
                super.myRespones(response);
                // The record sits under the response's data field; fastjson pulls it out as a
                // string and Gson maps it onto ExExamine.
                String data = JSON.parseObject(response).getString("data");
                examine = new Gson().fromJson(data, ExExamine.class);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // No record for the number closes the screen.
                        if (examine == null) {
                            finish();
                            return;
                        }
                        // Step loading needs examine.getExId, so it starts only after the record
                        // has arrived.
                        bindExamine();
                        loadProcesses();
                    }
                });
            }
        });
    }

    /**
     * Fetches the approval steps for the current record's exId and replaces the adapter's list
     * with them on the UI thread; examine must be non-null here.
     */
    private void loadProcesses() {
        Map<String, String> params = new HashMap<>();
        params.put("exId", examine.getExId().toString());
        HttpUtils.getWithParams("/examine/exprocess/getExProcessAddSub", params, this, new ResponseCallback(this) {
            @Override
            public void myRespones(String response) {
                super.myRespones(response);
                String data = JSON.parseObject(response).getString("data");
                // The TypeToken keeps the generic element type, so Gson builds ExExamineProcess
                // items rather than plain maps.
                Type type = new TypeToken<List<ExExamineProcess>>() {
                }.getType();
                List<ExExamineProcess> objects = new Gson().fromJson(data, type);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        processAdapter.setNewData(objects);
                    }
                });
            }
        });
    }

    /**
     * Builds a new bottom sheet on each call; type 0 means approve and any other value means
     * reject, which picks the title, the button text and the phrase list.
     */
    private void showOpinionDialog(int type) {

        View modelView = View.inflate(ExamineDetailActivity.this, R.layout.dialog_ex_opinion, null);
        TextView tv_title = modelView.findViewById(R.id.tv_title);
        ImageView iv_cancel = modelView.findViewById(R.id.iv_cancel);
        EditText et_content = modelView.findViewById(R.id.et_content);
        FlexboxLayout modelList = modelView.findViewById(R.id.fl_content);
        TextView tv_submit = modelView.findViewById(R.id.tv_submit);

        opinionDialog = new BottomSheetDialog(this, R.style.dialog_bg);
        opinionDialog.setContentView(modelView);
        opinionDialog.setCanceledOnTouchOutside(true);
        opinionDialog.show();
        List<String> words;
        if (type == 0){
            tv_title.setText("确认同意");
            tv_submit.setText("确认同意");
            // Only the approve button gets the main-colour background; the reject button keeps the
            // layout's own.
            tv_submit.setBackground(getDrawable(R.drawable.round_tag_main));
            words = approveOpinions;
        }else {
            tv_title.setText("确认拒绝");
            tv_submit.setText("确认拒绝");
            words = rejectOpinions;
        }
        // Quick-pick opinion tags
        FlexboxLayout.LayoutParams params = new FlexboxLayout.LayoutParams(
                FlexboxLayout.LayoutParams.WRAP_CONTENT,
                FlexboxLayout.LayoutParams.WRAP_CONTENT);
        // One LayoutParams instance holds the 10dp right and top margins and is shared by every
        // tag.
        params.rightMargin = DensityUtil.dp2px( 10);
        params.topMargin = DensityUtil.dp2px( 10);
        // Each phrase becomes a tappable tag; tapping one replaces whatever was typed with that
        // phrase and puts the cursor at its end.
        for (String model : words) {
            TextView item = new TextView(this);
            item.setText(model);
            modelList.addView(item);
            item.setPadding(DensityUtil.dp2px( 10), DensityUtil.dp2px( 5), DensityUtil.dp2px( 10), DensityUtil.dp2px( 5));
            item.setBackground(getDrawable(R.drawable.round_tag_light_gray_5dp));
            item.setTextColor(getColor(com.kwad.sdk.R.color.black));
            item.setTextSize(13);
            item.setLayoutParams(params);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    et_content.setText(model);
                    et_content.setSelection(model.length());
                }
            });
        }

        iv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                opinionDialog.dismiss();
            }
        });

        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Approve writes exstate 1 and reject writes 2, the values bindExamine styles as
                // passed and as rejected.
                examine.setExstate(type == 0 ? 1 : 2);
                String content = et_content.getText().toString();
                // A typed remark overwrites the record's remark. An empty remark is allowed for
                // approval and leaves the existing remark unchanged, but for a rejection it shows
                // a toast and sends nothing.
                if (content.length()>0)
                    examine.setExRemark(content);
                else if (type == 1){
                    ToastUtils.show(ExamineDetailActivity.this,"请填写审批意见");
                    return;
                }
                opinionDialog.dismiss();
                update();
            }
        });

    }

    /**
     * Fills the header from examine, picks the detail fragment by type and enables the approval
     * actions; it runs once per load, from onCreate or from loadExamineByNumber.
     */
    private void bindExamine() {
        nameView.setText(examine.getSubUsername());
        typeView.setText(examine.getTypeName());

        // Tinting the wrapped background recolours the status pill to match the text colour chosen
        // for each state.
        Drawable wrapDrawable = DrawableCompat.wrap(statusView.getBackground());
        if (examine.getExstate() == 0) {
            statusView.setText("审核中");
            statusView.setTextColor(ColorUtils.getColor(R.color.ing_ex));
            DrawableCompat.setTint(wrapDrawable, ColorUtils.getColor(R.color.ing_ex_bg));
        } else if (examine.getExstate() == 1) {
            statusView.setText("已通过");
            statusView.setTextColor(ColorUtils.getColor(R.color.yes_ex));
            DrawableCompat.setTint(wrapDrawable, ColorUtils.getColor(R.color.yes_ex_bg));
        } else {
            statusView.setText("已驳回");
            statusView.setTextColor(ColorUtils.getColor(R.color.qmui_config_color_red));
            DrawableCompat.setTint(wrapDrawable, ColorUtils.getColor(R.color.warning));
        }

        imageLoader.load(avatarView, examine.getSubUserAvater());

        // subTime is parsed with DEFAULT_FORMAT, reformatted by DateUtil.format and then shown
        // after the submitted-at label.
        timeView.setText("提交于 " + DateUtil.format(DateUtil.parse(DateUtil.DEFAULT_FORMAT, examine.getSubTime())));

        // 初始化审批类型
        Fragment examineFragment = null;
        // Types 1 to 15 each map to one detail fragment, which gets the record and its id; any
        // other type leaves examineFragment null and the detail area empty.
        switch (examine.getType()) {
            case 1:
                examineFragment = new OutGoingFragment(examine.getExId(),examine);
                break;
            case 2:
                examineFragment = new EvectionFragment(examine.getExId(),examine);
                break;
            case 3:
                examineFragment = new OverTimeFragment(examine.getExId(),examine);
                break;
            case 4:
                examineFragment = new LeaveFragment(examine.getExId(),examine);
                break;
            case 5:
                examineFragment = new PunchRepairFragment(examine.getExId(),examine);
                break;
            case 6:
                examineFragment = new ExpenseFragment(examine.getExId(),examine);
                break;
            case 7:
                examineFragment = new ImprestFragment(examine.getExId(),examine);
                break;
            case 8:
                examineFragment = new ItemUseFragment(examine.getExId(),examine);
                break;
            case 9:
                examineFragment = new SealFragment(examine.getExId(),examine);
                break;
            case 10:
                examineFragment = new VehicleFragment(examine.getExId(),examine);
                break;
            case 11:
                examineFragment = new ItemRepairFragment(examine.getExId(),examine);
                break;
            case 12:
                examineFragment = new OfferFragment(examine.getExId(),examine);
                break;
            case 13:
                examineFragment = new CusOrderFragment(examine.getExId(),examine);
                break;
            case 14:
                examineFragment = new PuOrderFragment(examine.getExId(),examine);
                break;
            case 15:
                examineFragment = new PuReqFragment(examine.getExId(),examine);
                break;
        }

        if (examineFragment != null) {
            // The fragment is added to ll_detail; an exception during the commit is caught and
            // ignored, so the header and step list still show.
            try {
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.add(R.id.ll_detail, examineFragment);
                transaction.commit();
            } catch (Exception er) {

            }
        }

        // Actions appear only for a pending record opened with position 0; for example, position 1
        // (the default) or exstate 1 leaves the area as the layout defines it.
        if (position == 0 && examine.getExstate() == 0) {
            actionArea.setVisibility(View.VISIBLE);
            approveOpinions = Arrays.asList("情况属实","同意", "确认","OK","已审核","好的","通过","已核实","可以");
            rejectOpinions = Arrays.asList("不同意","不同意取消","拒绝","取消","作废","重复提交","未解决","请核实","数据不充分");
        }

    }

    /**
     * Looks up the views, sends back, refuse and confirm clicks to onClick and attaches the step
     * adapter; it must run before any bind or load.
     */
    private void initView() {

        backButton = findViewById(R.id.iv_back);
        backButton.setOnClickListener(this);
        refuseButton = findViewById(R.id.ll_refuse);
        refuseButton.setOnClickListener(this);
        confirmButton = findViewById(R.id.ll_confirm);
        confirmButton.setOnClickListener(this);

        typeView = findViewById(R.id.tv_ex_title);
        statusView = findViewById(R.id.tv_status);
        avatarView = findViewById(R.id.iv_avatar);
        timeView = findViewById(R.id.tv_time);
        nameView = findViewById(com.kc.openset.R.id.tv_name);
        LinearLayout layout = findViewById(R.id.ll_detail);
        processList = findViewById(R.id.rc_list);
        actionArea = findViewById(R.id.ll_ex_area);

        // A vertical LinearLayoutManager stacks the steps one under another.
        processList.setLayoutManager(new LinearLayoutManager(this));
        processAdapter = new ExProcessAdapter(this);
        processList.setAdapter(processAdapter);
    }

    @Override
    public void onClick(View view) {
        // Refuse opens the sheet in reject mode (1) and confirm opens it in approve mode (0).
        int id = view.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.ll_refuse) {
            showOpinionDialog(1);
        } else if (id == R.id.ll_confirm) {
            showOpinionDialog(0);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The detail fragment is added anew once the record is bound, so saved fragments are not
        // restored.
        super.onCreate(null);
        StatusBarUtil.setStatusBar(this, true, com.kwad.sdk.R.color.white);
        setContentView(R.layout.activity_examine_detail);
        WatermarkHelper.getInstance().apply(this);
        app = (Myapplication) getApplication();
        // The login user is loaded before any request is made.
        app.loadLoginUser();
        imageLoader = new ImageLoader();
        Intent intent = getIntent();
        initView();

        // There are two entry paths: a full record passed as JSON is bound at once; otherwise the
        // record is fetched by exNumbers and an optional exId and bound when it arrives.
        String examineJson = intent.getStringExtra("examine");
        position = intent.getIntExtra("position", 1);
        if (examineJson != null) {
            examine = new Gson().fromJson(examineJson, ExExamine.class);
            bindExamine();
            loadProcesses();
        }else {
            String exNumbers = intent.getStringExtra("exNumbers");
            int id = intent.getIntExtra("exId", 0);
            loadExamineByNumber(exNumbers,id);
        }
    }
}
