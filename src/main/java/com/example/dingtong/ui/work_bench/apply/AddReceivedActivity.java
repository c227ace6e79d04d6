/*
 * Builds and submits a sales receipt form in one of three modes chosen by the "type" intent extra:
 * a new receipt, an existing receipt passed in as JSON, or a receipt started from a pending
 * reconciliation passed in as JSON. onCreate decodes the extras into the shared `received` and
 * `recon` objects, then initView wires the views, fills them for the chosen mode and fetches
 * either a fresh number or detail rows from the server. Screens started for a result come back
 * through onActivityResult, where result codes 200 and 204 update the customer or add
 * reconciliation rows. On submit, onClick checks the rows, sums their money into the total, copies
 * the text fields into `received`, and posts it to the add or update endpoint before finishing
 * with a result code for the caller.
 */
package com.example.dingtong.ui.work_bench.apply;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.dingtong.config.NonScrollableRecyclerView;
import com.example.dingtong.config.my_view.UploadFileView;
import com.example.dingtong.ui.work_bench.apply.adapter.AccountAdapter;
import com.example.dingtong.ui.work_bench.apply.adapter.DialogStringListAdapter;
import com.example.dingtong.ui.work_bench.apply.adapter.ReceivedListAdapter;
import com.example.dingtong.ui.work_bench.crm.CustomerActivity;
import com.example.dingtong.ui.work_bench.erp.ReconActivity;
import com.example.dingtong.utlis.HttpUtils;
import com.example.dingtong.utlis.ResponseCallback;
import com.example.dingtong.work.erp_entity.BusCustomer;
import com.example.dingtong.work.erp_entity.ErpReceived;
import com.example.dingtong.work.erp_entity.ErpReceivedDetail;
import com.example.dingtong.work.erp_entity.ErpRecon;
import com.example.dingtong.work.erp_entity.ErpRecondetail;
import com.example.dingtong.work.erp_entity.ErpTerms;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;

import app.util.DialogUtils;
import app.util.StatusBarUtil;
import util.StringUtils;
import app.util.ToastUtils;
import app.util.WatermarkHelper;

import dingtong.saichuang.R;

import builder.TimePickerBuilder2;

import listener.OnTimeSelectChangeListener;
import listener.OnTimeSelectListener;

import pickerview.TimePickerView2;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import upload.FileSelectListener;

import com.google.gson.reflect.TypeToken;

import date.DateUtil;
import math.MathUtil;

//新建收款单页面
public class AddReceivedActivity extends AppCompatActivity implements View.OnClickListener {
    public EditText etPaymentAccnumber;
    public FrameLayout loadFrame;
    public EditText etAccount;
    public TextView tvSubmit;
    public Map<String, String> params;
    public TextView tvTypeName;
    public LinearLayout llType;
    public EditText etRemark;
    /**
     * Set true in onResume and cleared just before the customer or reconciliation screen is
     * started, so repeated taps launch at most one screen until this activity resumes again.
     */
    public boolean clickEnabled;
    public EditText etAccnumber;
    public ImageView ivBack;
    public LinearLayout llCusName;

    public DialogStringListAdapter dialogAdapter;
    /**
     * Reconciliation detail rows from the most recent loadReconDetails call; it starts empty in
     * initView and is cleared whenever a new customer is picked.
     */
    public List<ErpRecondetail> details;
    public TextView tvViewTitle;
    public TextView tvCusName;
    public Intent customerIntent;
    public UploadFileView uploadFileView;
    public LinearLayout llContent;
    public NonScrollableRecyclerView productList;
    public TimePickerView2 timePicker;
    public TextView tvDate;
    public LinearLayout llDate;
    public LinearLayout llAddProduct;
    public ReceivedListAdapter receivedAdapter;
    public EditText etPaymentAccount;

    /**
     * Only assigned in mode 2, where initView reads its customer and number.
     */
    public ErpRecon recon;
    public TextView tvNumber;
    //    生成的单据
    public ErpReceived received;
    public BottomSheetDialog typeDialog;
    public TextView tvAddTips;
    public AccountAdapter accountAdapter;

    /**
     * Read once in onCreate and defaults to 0 when the extra is missing; it picks both the
     * initView branch and whether submit calls addReceived or updateReceived.
     */
    public int type;

    /*
     * 0-新建
     * 1-修改
     * 2-待收款单
     */

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBar(this,true, dingtong.saichuang.R.color.white);
        setContentView(R.layout.activity_add_received);
        WatermarkHelper.getInstance().attach(this);
        params = new HashMap<>();
        params.put("pageSize", "18");

        // Modes 0 and 2 start from this empty object, while mode 1 replaces it with the decoded
        // JSON just below.
        received = new ErpReceived();

        Intent intent = getIntent();
        type = intent.getIntExtra("type", 0);
        if (type == 1) {
            //修改已有收款单
            String receivedJson = intent.getStringExtra("received");
            received = new Gson().fromJson(receivedJson, ErpReceived.class);
        } else if (type == 2) {
            //待收款单过来
            String reconJson = intent.getStringExtra("recon");
            recon = new Gson().fromJson(reconJson, ErpRecon.class);
        }


        // Must run after the extras are decoded, because its mode branches read `received` and
        // `recon`.
        initView();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Codes 97 and 98 belong to the upload view: 97 is forwarded whatever its result code, 98
        // only when RESULT_OK, and a null Intent is dropped in both cases.
        if (requestCode == 97 || (requestCode == 98 && resultCode == RESULT_OK)) {
            if (data == null) {
                return;
            }
            uploadFileView.onActivityResult(requestCode, data);
        } else {
            // Everything else is dispatched on the result code rather than the request code, so
            // each picker must return its own code (200 customer, 204 reconciliation).
            switch (resultCode) {
                case 200:
                    if (data != null) {
                        String extra = data.getStringExtra("customer");
                        BusCustomer customer = new Gson().fromJson(extra, BusCustomer.class);
                        // A new customer wipes the rows gathered so far, so rows picked under the
                        // previous customer do not remain in the form.
                        details.clear();
                        receivedAdapter.setNewData(new ArrayList<>());
                        tvCusName.setText(customer.getFullname());
                        tvCusName.setTextColor(getColor(R.color.black));
                        received.setCusid(customer.getId());
                        received.setFullname(customer.getFullname());
                    }
                    break;
                case 202:
                    if (data != null) {
                        String extra = data.getStringExtra("terms");
                        ErpTerms fromJson = new Gson().fromJson(extra, ErpTerms.class);
                        accountAdapter.addData(fromJson);
                    }
                    break;
                case 204:
                    if (data != null) {
                        String extra = data.getStringExtra("recon");
                        ErpRecon recon = new Gson().fromJson(extra, ErpRecon.class);
                        // The chosen reconciliation's number is kept as ctnumber, and its detail
                        // rows are then fetched and appended to the list.
                        received.setCtnumber(recon.getNumber());
                        loadReconDetails(recon.getNumber());
                    }
                    break;
            }

        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_submit:
                // The adapter's live list is what gets submitted, so rows added from
                // reconciliations and any edited amounts all come from here.
                List<ErpReceivedDetail> data = receivedAdapter.getData();
                if (data.size() == 0) {
                    ToastUtils.show(this, "请选择产品");
                    return;
                }
                if (received.getRetype().equals("")) {
                    ToastUtils.show(this, "收款类型不能为空");
                    return;
                }
                if (received.getRedate() == null) {
                    ToastUtils.show(this, "收款日期不能为空");
                    return;
                }
                // Sums every row's money with MathUtil.add; for example rows "100.5" and "20.25"
                // give 120.75, stored as the string "120.75". Any row with empty money stops the
                // submit before anything is copied.
                double remoney = 0;
                for (ErpReceivedDetail detail : data) {

                    if (StringUtils.isEmpty(detail.getMoney())) {
                        ToastUtils.show(this, "收款金额不能为空");
                        return;
                    }

                    remoney = MathUtil.add(remoney, Double.parseDouble(detail.getMoney()));
                }
                received.setProducts(data);
                received.setRemark(etRemark.getText().toString());
                received.setRemoney(String.valueOf(remoney));
                received.setAccount(etAccount.getText().toString());
                received.setAccnumber(etAccnumber.getText().toString());
                received.setPaymentAccount(etPaymentAccount.getText().toString());
                received.setPaymentAccnumber(etPaymentAccnumber.getText().toString());

                // Modes 0 and 2 both create a new receipt; only mode 1 updates an existing one.
                if (type == 0 || type == 2) {
                    addReceived();
                } else {
                    updateReceived();
                }
                break;
            case R.id.ll_cus_name:
                if (!clickEnabled) return;
                clickEnabled = false;
                customerIntent = new Intent(this, CustomerActivity.class);
                customerIntent.putExtra("type", 1);
                startActivityForResult(customerIntent, 200);
                break;
            case R.id.ll_add_product:
                // The customer id is passed to the reconciliation screen, so a customer has to be
                // chosen first.
                if (received.getCusid() == null) {
                    ToastUtils.show(this, "请先选择客户");
                    return;
                }
                if (!clickEnabled) return;
                clickEnabled = false;
                Intent reconIntent = new Intent(AddReceivedActivity.this, ReconActivity.class);
                reconIntent.putExtra("type", 1);
                reconIntent.putExtra("cusid", received.getCusid());
                startActivityForResult(reconIntent, 204);

                break;
            case R.id.ll_date:
                // The picker opens on the stored receipt date, parsed with DateUtil.DATE_FORMAT,
                // or on today when no date has been stored.
                Calendar selectedDate = Calendar.getInstance();
                if (received.getRedate() == null) {
                    timePicker.setTitleText(DateUtil.formatDate(new Date()));
                } else {
                    selectedDate.setTime(DateUtil.parseDate(DateUtil.DATE_FORMAT, received.getRedate()));
                }
                timePicker.setDate(selectedDate);
                timePicker.show();
                break;
            case R.id.ll_type:
                typeDialog.show();
                break;
        }


    }

    public final void initView() {
        new ArrayList<>();
        new ArrayList<>();
        tvAddTips = findViewById(R.id.tv_add_tips);
        tvAddTips.setText("选择待收款");
        tvViewTitle = findViewById(R.id.tv_view_title);
        llContent = findViewById(R.id.ll_content);
        etPaymentAccount = findViewById(R.id.et_payment_account);
        etPaymentAccnumber = findViewById(R.id.et_payment_accnumber);
        etAccount = findViewById(R.id.et_account);
        etAccnumber = findViewById(R.id.et_accnumber);
        tvDate = findViewById(R.id.tv_date);
        // The form shows today's date from the start; later code stores the same value in
        // `received` unless an edit mode date replaces it.
        tvDate.setText(DateUtil.getToday());
        tvDate.setTextColor(getColor(R.color.black));
        ivBack = findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this);
        tvNumber = findViewById(R.id.tv_number);
        llCusName = findViewById(R.id.ll_cus_name);
        llCusName.setOnClickListener(this);
        tvCusName = findViewById(R.id.tv_cus_name);
        llType = findViewById(R.id.ll_type);
        llType.setOnClickListener(this);
        llAddProduct = findViewById(R.id.ll_add_product);
        llAddProduct.setOnClickListener(this);
        tvSubmit = findViewById(R.id.tv_submit);
        tvSubmit.setOnClickListener(this);
        tvTypeName = findViewById(R.id.tv_type_name);
        etRemark = findViewById(R.id.et_remark);
        llDate = findViewById(R.id.ll_date);
        llDate.setOnClickListener(this);
        productList = findViewById(R.id.rc_list);

        productList.setLayoutManager(new LinearLayoutManager(this));
        // The assignment keeps a reference to the adapter for onClick and the load callbacks.
        productList.setAdapter(receivedAdapter = new ReceivedListAdapter());

        // Created before any load, so clearing it in onActivityResult works even when no
        // reconciliation has been fetched yet.
        details = new ArrayList<>();
        tvViewTitle.setText("销售收款");
        uploadFileView = findViewById(R.id.view_upload_file);
        // A selected attachment is written straight into `received`, so it goes out with the next
        // submit.
        uploadFileView.setHost(this, new FileSelectListener() {
            @Override
            public void onFileSelected(String filePath, String fileName) {
                received.setFilepath(filePath);
                received.setFileName(fileName);
            }
        });

//        按新建、修改、待收款单分别初始化
        if (type == 1) {
            // Mode 1 copies the stored receipt into the views, then fetches its saved detail rows
            // by receipt number.
            tvNumber.setText(received.getNumber());
            llContent.setVisibility(View.VISIBLE);
            tvCusName.setText(received.getFullname());
            tvCusName.setTextColor(getColor(R.color.black));
            tvTypeName.setText(received.getRetype());
            tvTypeName.setTextColor(getColor(R.color.black));
            etRemark.setText(received.getRemark());
            received.getNumber();
            etAccnumber.setText(received.getAccnumber());
            etAccount.setText(received.getAccount());
            etPaymentAccnumber.setText(received.getPaymentAccnumber());
            etPaymentAccount.setText(received.getPaymentAccount());
            loadReceivedDetails(received.getNumber());
//            加载受款明细
        } else if (type == 2) {
            // Mode 2 takes the customer from the reconciliation, adds its detail rows, and asks
            // the server for a new receipt number just as mode 0 does.
            received.setCusid(recon.getCusid());
            received.setFullname(recon.getFullname());
            tvCusName.setText(recon.getFullname());
            tvCusName.setTextColor(getColor(R.color.black));
            loadReconDetails(recon.getNumber());
            loadReceivedNumber();

//加载待收款单明细
        } else {
//            获取新建单号
            loadReceivedNumber();
        }

        // This runs after the mode branches. Edit mode shows the stored date; otherwise the receipt
        // starts with today's date, which matches the text already put in tvDate.
        if (type == 1 && received.getRedate() != null) {
            tvDate.setText(received.getRedate());
        } else {
            received.setRedate(DateUtil.getToday());
        }


        // Selectable range: if the current year is Y, it runs from January 1 of Y−1 through
        // December 31 of Y+1.
        Calendar startDate = Calendar.getInstance();
        startDate.add(Calendar.YEAR, -1);
        startDate.set(Calendar.DAY_OF_YEAR, 1);

        Calendar endDate = Calendar.getInstance();
        endDate.add(Calendar.YEAR, 1);
        endDate.set(Calendar.MONTH, Calendar.DECEMBER);
        endDate.set(Calendar.DAY_OF_MONTH, 31);

        // Confirming a date writes the same formatted string to both tvDate and `received`, so the
        // value shown and the value submitted match.
        timePicker = new TimePickerBuilder2(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View view) {
                String s = DateUtil.formatDate(date);
                tvDate.setText(s);
                tvDate.setTextColor(getColor(R.color.black));
                received.setRedate(s);

            }
        })
                .setTimeSelectChangeListener(new OnTimeSelectChangeListener() {
                    @Override
                    public void onTimeSelectChanged(Date date) {
                        // Keeps the dialog title in step with the date currently under the wheels.
                        timePicker.setTitleText(DateUtil.formatDate(date));
                    }
                })
                .setType(new boolean[]{true, true, true, false, false, false})
                .setTitleText("选择时间")
                .setContentTextSize(14)
                .setTitleSize(14)
                .setBgColor(Color.WHITE)
                .setDividerColor(0xFF585858)
                .setLineSpacingMultiplier(3f)
                .setRangeDate(startDate, endDate)
                .build();



//        初始化收款类型弹窗
        initTypeDialog();
    }

    /**
     * Asks the server for the next receipt number; the response's "data" field is shown in
     * tvNumber and stored in `received` on the UI thread.
     */
    public final void loadReceivedNumber() {
        HttpUtils.getWithParams("/erp/received/getConumber", null, this, new ResponseCallback() {
            @Override
            public void myRespones(String response) {
                super.myRespones(response);
                runOnUiThread(() -> {
                    String number = JSON.parseObject(response).getString("data");
                    tvNumber.setText(number);
                    received.setNumber(number);

                });

            }
        });
    }

    /**
     * The loading dialog opened here is closed in both the success and error callbacks; "page" set
     * to "false" and the receipt number select this receipt's rows.
     */
    public void loadReceivedDetails(String number) {
        DialogUtils.showLoadingDialog(this);
        Map<String, String> params = new HashMap<>();
        params.put("page", "false");
        params.put("pageSize", "18");
        params.put("renumber", number);
        HttpUtils.getWithParams("/erp/redetail/getReceivedDetailList", params, this, new ResponseCallback() {
            @Override
            public void myRespones(String response) {
                super.myRespones(response);
                DialogUtils.alertDialog.dismiss();
                String data = JSON.parseObject(response).getString("data");
                Gson gson = new Gson();
                List<ErpReceivedDetail> list = gson.fromJson(data, new TypeToken<List<ErpReceivedDetail>>() {
                }.getType());

                runOnUiThread(() -> {
                    // An empty result leaves the current rows in place; only a non-empty list
                    // replaces the adapter's data.
                    if (list.size() > 0) {
                        if (list.size() > 0) {
                            receivedAdapter.setNewData(list);
                        }
                    }
                });
            }

            @Override
            public void error() {
                super.error();
                DialogUtils.alertDialog.dismiss();
            }
        });
    }

    //点击添加生成待收款单，加载待收款单明细
    public void loadReconDetails(String number) {
        DialogUtils.showLoadingDialog(this);
        Map<String, String> params = new HashMap<>();
        params.put("pageSize", "18");
        params.put("page", "false");
        params.put("ctnumber", number);
        // The four parameters select one reconciliation's rows by its ctnumber, with the "page"
        // flag set to "false" as in loadReceivedDetails.
        params.put("expect", "1");
        HttpUtils.getWithParams("/erp/recondetail/getReconDetailList", params, this, new ResponseCallback() {
            @Override
            public void myRespones(String response) {
                super.myRespones(response);
                DialogUtils.alertDialog.dismiss();
                String data = JSON.parseObject(response).getString("data");
                Gson gson = new Gson();
                Type type = new TypeToken<List<ErpRecondetail>>() {
                }.getType();

                // The shared field is replaced only when parsing gives a non-null list, so a null
                // "data" leaves the previous rows in `details`.
                if (gson.fromJson(data, type) != null) {
                    details = gson.fromJson(data, type);
                }

                runOnUiThread(() -> {
                    if (details.size() > 0) {

                        // The rows are handed to the adapter's addFromReconDetails, which keeps
                        // rows already listed, for example rows from another reconciliation picked
                        // earlier.
                        receivedAdapter.addFromReconDetails(details);
                    }
                });
            }

            @Override
            public void error() {

                super.error();
                DialogUtils.alertDialog.dismiss();
            }
        });
    }

    /**
     * Builds the receipt type bottom sheet once; onClick only shows it afterwards.
     */
    public final void initTypeDialog() {
        View contentView = View.inflate(this, R.layout.dialog_list, null);
        ImageView dialogClose = contentView.findViewById(R.id.dialog_close);
        RecyclerView dialogList = contentView.findViewById(R.id.recy_list);
        TextView title = contentView.findViewById(R.id.tv_title);
         loadFrame = contentView.findViewById(R.id.fl_load);

        title.setText("收款类型");
        typeDialog = new BottomSheetDialog(this, R.style.GroupListTheme);
        typeDialog.setContentView(contentView);
        typeDialog.setCanceledOnTouchOutside(true);

        dialogClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                typeDialog.dismiss();
            }
        });
        dialogList.setLayoutManager(new LinearLayoutManager(this));
        dialogList.setAdapter(dialogAdapter = new DialogStringListAdapter());

        View nullView = View.inflate(this, R.layout.null_view, null);
        dialogAdapter.setEmptyView(nullView);
        dialogAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Records the selection in the adapter, closes the sheet, shows the chosen label,
                // and stores the item's position, not its text, as the receipt type.
                dialogAdapter.setSelectPosition(position);
                typeDialog.dismiss();
                tvTypeName.setText(dialogAdapter.getItem(position));
                tvTypeName.setTextColor(getColor(R.color.black));
                received.setRetype(position);
            }
        });


        // The order of this list defines the stored positions: "现金" is 0, "转账" is 1, and so on
        // through "其他" at 7.
        dialogAdapter.setNewData(Arrays.asList("现金", "转账", "支付宝", "微信", "银行承兑", "商业承兑", "金票", "其他"));
    }


    /**
     * Posts the whole `received` object as JSON; on success it sets exstate to 1, reads a
     * top-level "exId" from the response, and returns the updated receipt as JSON with result code
     * 201.
     */
    public final void updateReceived() {
        DialogUtils.showLoadingDialog(this);
        HttpUtils.postJsonString("/erp/received/updateReceived", new Gson().toJson(received), this, new ResponseCallback(this) {
            @Override
            public void myRespones(String response) {
                super.myRespones(response);
                DialogUtils.alertDialog.dismiss();
                runOnUiThread(() -> {
                    ToastUtils.show(AddReceivedActivity.this, "提交成功");
                    Intent intent = new Intent();
                    received.setExstate(1l);
                    Long exId = JSON.parseObject(response).getLong("exId");
                    received.setExId(exId);
                    intent.putExtra("received", new Gson().toJson(received));
                    setResult(201, intent);
                    finish();
                });

            }

            @Override
            public void error() {
                super.error();
                DialogUtils.alertDialog.dismiss();

            }
        });
    }

    /**
     * On success it returns result code 200 with no data, unlike updateReceived, which returns 201
     * with the receipt, so the caller can tell the two outcomes apart.
     */
    public final void addReceived() {
        DialogUtils.showLoadingDialog(this);
        HttpUtils.postJsonString("/erp/received/addReceived", new Gson().toJson(received), this, new ResponseCallback(this) {
            @Override
            public void error() {
                super.error();
                DialogUtils.alertDialog.dismiss();
            }

            @Override
            public void myRespones(String response) {
                super.myRespones(response);
                DialogUtils.alertDialog.dismiss();
                runOnUiThread(() -> {
                    ToastUtils.show(AddReceivedActivity.this, "提交成功");
                    setResult(200);
                    finish();
                });

            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Permission results go to the upload view, which asked for them while picking a file.
        uploadFileView.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs again on return from the customer or reconciliation screen, which allows those
        // screens to be opened once more.
        clickEnabled = true;
    }
}
