/*
 * Lets the user create or edit a supplier payment and posts it to the server as one JSON object.
 * The payment has a header (supplier, payment type, date, accounts, remark, attachment) and a list
 * of detail lines. The integer extra "type" sets the mode once in onCreate. Mode 0 starts blank,
 * mode 1 edits a payment passed as JSON, and mode 2 starts from a reconciliation passed as JSON.
 * initView then fills the screen and loads either the existing details or a fresh number. Each
 * screen action writes into the shared payment object while the adapter holds the detail lines, so
 * submit only validates, totals the money and sends payment.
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
import com.example.dingtong.ui.work_bench.apply.adapter.SuppPaymentListAdapter;
import com.example.dingtong.ui.work_bench.crm.SuppActivity;
import com.example.dingtong.ui.work_bench.erp.SuppReconActivity;
import com.example.dingtong.utlis.HttpUtils;
import com.example.dingtong.utlis.ResponseCallback;
import com.example.dingtong.work.erp_entity.ErpSupPayment;
import com.example.dingtong.work.erp_entity.ErpSupPaymentDetail;
import com.example.dingtong.work.erp_entity.ErpSupp;
import com.example.dingtong.work.erp_entity.ErpSuprecon;
import com.example.dingtong.work.erp_entity.ErpSuprecondetail;
import com.example.dingtong.work.erp_entity.ErpTerms;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;

import app.util.DialogUtils;
import app.util.StatusBarUtil;
import util.StringUtils;
import app.util.ToastUtils;
import app.util.WatermarkHelper;

import dingtong.saichuang.R;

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

import builder.TimePickerBuilder2;

import date.DateUtil;
import math.MathUtil;

public class AddSuppPaymentActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Holds the detail lines shown by productAdapter; on submit the adapter's data becomes the
     * payment's products.
     */
    public NonScrollableRecyclerView rcList;

    public SuppPaymentListAdapter productAdapter;

    public AccountAdapter accountAdapter;

    /**
     * Last reconciliation detail list fetched from the server; it is cleared when another supplier
     * is picked so old lines are not mixed with the new supplier.
     */
    public List<ErpSuprecondetail> reconList;

    public UploadFileView uploadView;

    /**
     * Intent used to open the supplier picker; it is kept as a field but read only where it is
     * built.
     */
    public Intent pendingIntent;

    public LinearLayout llAddProduct;

    public ImageView btnBack;

    public LinearLayout llCusName;
    public TextView tvCusName;

    public LinearLayout llType;
    public TextView tvTypeName;

    public LinearLayout llContent;
    public TextView tvSubmit;

    /**
     * 0 = new payment, 1 = edit an existing payment, 2 = new payment started from a
     * reconciliation; it decides both what initView loads and whether submit adds or updates.
     */
    public int mode;

    public ErpSuprecon recon; //从对账单进入时传递进来的

    /**
     * Created empty in onCreate and replaced by the parsed JSON in mode 1; every input on the
     * screen writes into this object before it is serialized on submit.
     */
    public ErpSupPayment payment;  //修改的时候 传递进来的

    public LinearLayout llDate;

    public TextView tvViewTitle;
    public FrameLayout loadingFrame;

    public TimePickerView2 datePicker;

    public DialogStringListAdapter typeAdapter;

    public BottomSheetDialog typeDialog;

    public EditText etRemark;

    public EditText etPaymentAccount;
    public EditText etPaymentAccNumber;
    public EditText etAccount;
    public EditText etAccNumber;

    public TextView tvNumber;
    public TextView tvDate;

    public TextView tvPartyLabel;
    public TextView tvTypeLabel;
    public TextView tvDateLabel;


    /**
     * Guard against opening a picker twice from quick taps: a click clears it before starting the
     * picker, and onResume sets it back to true when this screen is visible again.
     */
    public boolean canClick;

    public TextView tvAddTips;

    public Map<String, String> extraParams;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBarColor(this, true, R.color.white);
        setContentView(R.layout.activity_add_received);
        WatermarkHelper.getInstance().addWatermark(this);
        extraParams = new HashMap<>();
        extraParams.put("pageSize", "18");
        payment = new ErpSupPayment();
        Intent intent = getIntent();
        // A missing "type" extra falls back to 0, which means a blank new payment.
        mode = intent.getIntExtra("type", 0);
        if (mode == 1) {
            String json = intent.getStringExtra("supPayment");
            Gson gson = new Gson();
            // In edit mode the deserialized payment replaces the empty one, so its number,
            // supplier, accounts and remark can be shown by initView.
            payment = gson.fromJson(json, ErpSupPayment.class);
        } else if (mode == 2) {
            String json = intent.getStringExtra("recon");
            Gson gson = new Gson();
            // Only the reconciliation's supplier and number are used later, in initView, to
            // prefill the supplier and load its detail lines.
            recon = gson.fromJson(json, ErpSuprecon.class);
        }
        // initView reads mode, payment and recon, so it must run after the intent has been parsed
        // above.
        initView();
    }

    /**
     * Asks the server for a new payment number and both shows it and stores it on payment; it is
     * called only for new payments (modes 0 and 2).
     */
    public final void loadPaymentNumber() {
        HttpUtils.getWithParamsSecure("/erp/suppayment/getConumber", null, this, new ResponseCallback() {
            @Override
            public void myRespones(String respones) {
                super.myRespones(respones);
                // The callback may run off the main thread, so the view update is posted to the UI
                // thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The response's "data" field is the number itself as a string.
                        String number = JSON.parseObject(respones).getString("data");
                        tvNumber.setText(number);
                        payment.setNumber(number);
                    }
                });
            }
        });
    }

    /**
     * Loads the detail lines of the reconciliation with the given number and hands them to the
     * adapter as lines of this payment.
     */
    public void loadReconDetails(String number) {
        DialogUtils.showLoadingDialog(this);
        Map<String, String> params = new HashMap<>();
        params.put("pageSize", "18");
        // "page" = "false" requests the whole list instead of one page; "expect" and "stnumber"
        // filter it to this reconciliation.
        params.put("page", "false");
        params.put("expect", "1");
        params.put("stnumber", number);
        HttpUtils.getWithParamsSecure("/erp/suprecondetail/getReconDetailList", params, this, new ResponseCallback() {
            @Override
            public void error() {
                super.error();
                // The loading dialog opened above must be closed on failure as well, or it would
                // stay on screen.
                DialogUtils.alertDialog.dismiss();
            }

            @Override
            public void myRespones(String respones) {
                super.myRespones(respones);
                DialogUtils.alertDialog.dismiss();
                String data = JSON.parseObject(respones).getString("data");
                Gson gson = new Gson();
                List list = null;
                Type type = new TypeToken<List<ErpSuprecondetail>>() {
                }.getType();
                // The JSON is parsed once to test for null and again to keep it; when "data" is
                // null, reconList keeps its previous list.
                if (gson.fromJson(data, type) != null) {
                     list = gson.fromJson(data, type);
                     reconList = list;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // An empty result adds nothing to the adapter, so lines already on screen
                        // stay as they are.
                        if (reconList.size() > 0) {
                            productAdapter.addReconItems(reconList);
                        }

                    }
                });
            }
        });
    }

    /**
     * Edit mode only: loads the saved detail lines of the payment with the given number and
     * replaces the adapter's data with them.
     */
    public void loadPaymentDetails(String number) {
        DialogUtils.showLoadingDialog(this);
        Map<String, String> params = new HashMap<>();
        params.put("page", "false");
        params.put("panumber", number);
        HttpUtils.getWithParamsSecure("/erp/supPaymentDetail/getSuppPaymentDetailList", params, this, new ResponseCallback() {
            @Override
            public void error() {
                super.error();
                DialogUtils.alertDialog.dismiss();
            }

            @Override
            public void myRespones(String respones) {
                super.myRespones(respones);
                DialogUtils.alertDialog.dismiss();
                String data = JSON.parseObject(respones).getString("data");
                Gson gson = new Gson();
                List<ErpSupPaymentDetail> list = null;
                Type type = new TypeToken<List<ErpSupPaymentDetail>>() {
                }.getType();
                list = gson.fromJson(data, type);
                List<ErpSupPaymentDetail> finalList = list;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The same size test appears twice; together they mean a non-empty list
                        // replaces the adapter data and an empty one leaves it unchanged.
                        if (finalList.size() > 0 && finalList.size() > 0) {
                            productAdapter.setNewData(finalList);
                        }
                    }
                });
            }
        });
    }

    /**
     * Builds the bottom sheet once for choosing the payment type; ll_type only shows it later.
     */
    public final void initTypeDialog() {
        View view1 = View.inflate(this, R.layout.dialog_list, null);
        ImageView close = view1.findViewById(R.id.dialog_close);
        RecyclerView recyclerView = view1.findViewById(R.id.recy_list);
        TextView tvTitle = view1.findViewById(R.id.tv_title);
        // The dialog layout's loading frame is kept in a field, but the type list is filled
        // locally and never waits on a load.
        loadingFrame = view1.findViewById(R.id.fl_load);
        tvTitle.setText("收款类型");
        typeDialog = new BottomSheetDialog(this, R.style.GroupListTheme);
        typeDialog.setContentView(view1);
        typeDialog.setCanceledOnTouchOutside(true);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                typeDialog.dismiss();
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        typeAdapter = new DialogStringListAdapter();
        recyclerView.setAdapter(typeAdapter);
        View nullView = View.inflate(this, R.layout.null_view, null);
        typeAdapter.setEmptyView(nullView);
        typeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                typeAdapter.setSelectPosition(position);
                typeDialog.dismiss();
                tvTypeName.setText(typeAdapter.getItem(position));
                tvTypeName.setTextColor(getColor(R.color.black));
                // The stored pay type is the list index, not the label: picking the second entry,
                // "转账", stores 1.
                payment.setPayType(position);
            }
        });
        // Eight fixed labels; their order defines the index saved as pay type, so reordering them
        // changes what saved payments mean.
        typeAdapter.setNewData(Arrays.asList("现金", "转账", "支付宝", "微信", "银行承兑", "商业承兑", "金票","其他"));
    }

    /**
     * Binds all views and relabels the shared layout for a supplier payment. It then fills the
     * fields according to mode and builds the date picker and type dialog.
     */
    public final void initView() {
        List<TextView> titles = new ArrayList<>();
        List<String> values = new ArrayList<>();

        tvPartyLabel = findViewById(R.id.tv_t1);
        tvTypeLabel = findViewById(R.id.tv_t2);
        tvDateLabel = findViewById(R.id.tv_t3);

        // The layout is shared, so the labels are set here to the supplier-payment wording.
        tvPartyLabel.setText("供应商名称");
        tvTypeLabel.setText("付款类型");
        tvDateLabel.setText("付款日期");

        tvAddTips = findViewById(R.id.tv_add_tips);
        tvAddTips.setText("选择待付款");


        tvViewTitle = findViewById(R.id.tv_view_title);


        llContent = findViewById(R.id.ll_content);


        etPaymentAccount = findViewById(R.id.et_payment_account);

        etPaymentAccNumber = findViewById(R.id.et_payment_accnumber);

        etAccount = findViewById(R.id.et_account);
        etAccNumber = findViewById(R.id.et_accnumber);

        tvDate = findViewById(R.id.tv_date);
        // The date field starts at today; payment.setPaytime below stores the same value so the
        // field and the object agree.
        tvDate.setText(DateUtil.getCurrentDate());
        tvDate.setTextColor(getColor(R.color.black));

        btnBack = findViewById(R.id.iv_back);
        btnBack.setOnClickListener(this);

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

        rcList = findViewById(R.id.rc_list);
        rcList.setLayoutManager(new LinearLayoutManager(this));
        productAdapter = new SuppPaymentListAdapter();
        rcList.setAdapter(productAdapter);

        // Starts empty so that onActivityResult can clear it before any reconciliation has been
        // loaded.
        reconList = new ArrayList<>();

        tvViewTitle.setText("采购付款");

        uploadView = findViewById(R.id.view_upload_file);
        // The upload view only reports the chosen file; path and name are kept on payment and sent
        // with the rest on submit.
        uploadView.setHost(this, new FileSelectListener() {
            @Override
            public void onFileSelected(String filepath, String filename) {
                payment.setFilepath(filepath);
                payment.setFileName(filename);
            }
        });

        // Edit mode shows the stored header values and loads the saved detail lines; a payment
        // being edited already has a number, so none is requested.
        if (mode == 1) {
            tvNumber.setText(payment.getNumber());
            llContent.setVisibility(View.VISIBLE);
            tvCusName.setText(payment.getFullname());
            tvCusName.setTextColor(getColor(R.color.black));
            tvTypeName.setText(payment.getPayType());
            tvTypeName.setTextColor(getColor(R.color.black));
            etRemark.setText(payment.getRemark());
            String number = payment.getNumber();
            etAccNumber.setText(payment.getReAccnumber());
            etAccount.setText(payment.getReAccount());
            etPaymentAccNumber.setText(payment.getPayAccnumber());
            etPaymentAccount.setText(payment.getPayAccount());
            loadPaymentDetails(payment.getNumber());
        } else {
            if (mode == 2) {
                // From a reconciliation the supplier is fixed by that reconciliation, and its
                // lines are loaded at once.
                payment.setSupid(recon.getSupid());
                payment.setFullname(recon.getFullname());
                tvCusName.setText(recon.getFullname());
                tvCusName.setTextColor(getColor(R.color.black));
                loadReconDetails(recon.getNumber());
            }
            loadPaymentNumber();
        }

        // Runs in every mode, so the payment time always starts as today, replacing any value
        // carried by an edited payment.
        payment.setPaytime(DateUtil.getCurrentDate());

        Calendar instance = Calendar.getInstance();
        instance.add(Calendar.YEAR, -1);
        // Field 6 is Calendar.DAY_OF_YEAR, so the earliest selectable date is 1 January of last
        // year.
        instance.set(6,1);

        Calendar selectedDate = Calendar.getInstance();
        // The latest selectable date is 31 December of next year (MONTH 11 is December).
        selectedDate.add(Calendar.YEAR,1);
        selectedDate.set(Calendar.MONTH,11);
        selectedDate.set(Calendar.DAY_OF_MONTH,31);

        datePicker = new TimePickerBuilder2(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                String time = DateUtil.formatDate(date);
                tvDate.setText(time);
                tvDate.setTextColor(getColor(R.color.black));
                payment.setPaytime(time);
            }
        }).setTimeSelectChangeListener(new OnTimeSelectChangeListener() {
            @Override
            public void onTimeSelectChanged(Date date) {
                // While the wheels turn, the title shows the date currently under the cursor.
                datePicker.setTitleText(DateUtil.formatDate(date));
            }
        }).setType(new boolean[]{true, true, true, false, false, false}).setTitleText("选择时间").setContentTextSize(14).setTitleSize(14).setTitleColor(Color.WHITE)
                .setDividerColor(0xff585858).setLineSpacingMultiplier(3f).setRangeDate(instance, selectedDate).build();

        initTypeDialog();
    }

    /**
     * Results from the supplier and reconciliation pickers are told apart by result code, not
     * request code. A request of 97, or 98 with RESULT_OK, skips the switch and goes to the upload
     * view.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != 97 && (requestCode != 98 || resultCode != RESULT_OK)) {
            switch (resultCode) {
                case 200:
                    if (data != null) {
                        String json = data.getStringExtra("supp");
                        ErpSupp supp = new Gson().fromJson(json, ErpSupp.class);
                        // A new supplier makes earlier detail lines invalid, so both the cached
                        // list and the adapter are emptied before the supplier is stored.
                        reconList.clear();
                        productAdapter.setNewData(new ArrayList<>());
                        tvCusName.setText(supp.getFullname());
                        tvCusName.setTextColor(getColor(R.color.black));
                        payment.setSupid(supp.getId());
                        payment.setFullname(supp.getFullname());
                    }
                    return;
                case 202:
                    if (data != null) {
                        String json = data.getStringExtra("terms");
                        Gson gson = new Gson();
                        ErpTerms entry = gson.fromJson(json, ErpTerms.class);
                        accountAdapter.addData(entry);
                    }
                    return;
                case 204:
                    if (data != null) {
                        String json = data.getStringExtra("recon");
                        Gson gson = new Gson();
                        ErpSuprecon recon = gson.fromJson(json, ErpSuprecon.class);
                        // The chosen reconciliation's number is kept on payment and its lines are
                        // then fetched and added to the list.
                        payment.setStnumber(recon.getNumber());
                        loadReconDetails(recon.getNumber());
                    }
                    return;
                default:
                    return;
            }
        }
        //其余的请求交给上传控件处理
        if (data == null) {
            return;
        }
        uploadView.onActivityResult(requestCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_cus_name:
                // If canClick is false a picker is already being opened, so the tap is ignored
                // until onResume sets it again.
                if (canClick) {
                    canClick = false;
                    pendingIntent = new Intent(this, SuppActivity.class);
                    pendingIntent.putExtra("type", 1);
                    startActivityForResult(pendingIntent, 200);
                } else {
                    return;
                }
                break;
            case R.id.ll_date:
                Calendar calendar = Calendar.getInstance();
                // With no saved time the calendar stays at now; otherwise the saved "paytime" text
                // is parsed with DATE_PATTERN so the picker opens on the chosen date.
                if (payment.getPaytime() == null) {
                    Date date = new Date();
                    datePicker.setTitleText(DateUtil.formatDate(date));
                } else {
                    Date date = DateUtil.parse(DateUtil.DATE_PATTERN, payment.getPaytime());
                    calendar.setTime(date);
                }
                datePicker.setDate(calendar);
                datePicker.show();
                break;
            case R.id.ll_add_product:
                // Reconciliations are listed per supplier, so a supplier id must be present before
                // that picker is opened.
                if (payment.getSupid() == null) {
                    ToastUtils.show(this, "请先选择供应商");
                } else {
                    if (canClick) {
                        canClick = false;
                        Intent intent = new Intent(this, SuppReconActivity.class);
                        intent.putExtra("type", 1);
                        intent.putExtra("supid",payment.getSupid());
                        startActivityForResult(intent, 204);
                    } else {
                        return;
                    }
                }
                break;
            case R.id.ll_type:
                typeDialog.show();
                break;

            // Checks run in order and the first failure shows a toast and stops: no lines, empty
            // pay type, no date, or any line without a money value.
            case R.id.tv_submit:
                List<ErpSupPaymentDetail> list = productAdapter.getData();
                if (list.size() == 0) {
                    ToastUtils.show(this, "请选择产品");
                    return;
                }
                if (payment.getPayType().equals("")) {
                    ToastUtils.show(this, "付款类型不能为空");
                    return;
                }
                if (payment.getPaytime() == null) {
                    ToastUtils.show(this, "付款日期不能为空");
                    return;
                }
                // Sums line amounts with MathUtil.add; for example, money values "10.5" and "2.25"
                // give 12.75, saved as "12.75". Text that is not a number makes Double.parseDouble
                // throw.
                double total = 0f;
                for (ErpSupPaymentDetail finance : list) {
                    if (StringUtils.isEmpty(finance.getMoney())) {
                        ToastUtils.show(this, "付款金额不能为空");
                        return;
                    }
                    total = MathUtil.add(total, Double.parseDouble(finance.getMoney()));
                }
                payment.setProducts(list);

                payment.setRemark(etRemark.getText().toString());
                payment.setPayMoney(String.valueOf(total));

                payment.setReAccount(etAccount.getText().toString());
                payment.setReAccnumber(etAccNumber.getText().toString());

                payment.setPayAccount(etPaymentAccount.getText().toString());
                payment.setPayAccnumber(etPaymentAccNumber.getText().toString());

                // Modes 0 and 2 create a new payment and mode 1 updates the existing one.
                if (mode == 0 || mode == 2) {
                    submitAdd();
                } else {
                    submitUpdate();
                }
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Permission results are passed on because the upload view asks for the permissions it
        // needs to pick files.
        uploadView.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    /**
     * Posts the whole payment to the update endpoint. On success it returns the payment to the
     * caller with result code 201, marked with exstate 1 and the "exId" from the response.
     */
    public final void submitUpdate() {
        DialogUtils.showLoadingDialog(this);
        // The payment, with its products and file fields, is sent as one JSON body.
        HttpUtils.postJsonStringSecure("/erp/suppayment/updateSuppPayment", new Gson().toJson(payment), this, new ResponseCallback(this) {

            @Override
            public void error() {
                super.error();
                DialogUtils.alertDialog.dismiss();
            }

            @Override
            public void myRespones(String respones) {
                super.myRespones(respones);
                DialogUtils.alertDialog.dismiss();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.show(AddSuppPaymentActivity.this, "提交成功");
                        Intent intent = new Intent();
                        payment.setExstate(1L);
                        // The response's "exId" is copied onto payment so the caller receives the
                        // same id the server returned.
                        Long exId = JSON.parseObject(respones).getLong("exId");
                        payment.setExId(exId);
                        intent.putExtra("supPayment", new Gson().toJson(payment));
                        setResult(201,intent);
                        finish();
                    }
                });
            }
        });
    }

    /**
     * Posts a new payment; on success the caller only gets result code 200 with no data, so it has
     * to reload to see the new entry.
     */
    public final void submitAdd() {
        DialogUtils.showLoadingDialog(this);
        HttpUtils.postJsonStringSecure("/erp/suppayment/addSuppPayment", new Gson().toJson(payment), this, new ResponseCallback(this) {
            @Override
            public void error() {
                super.error();
                DialogUtils.alertDialog.dismiss();
            }

            @Override
            public void myRespones(String respones) {
                super.myRespones(respones);
                DialogUtils.alertDialog.dismiss();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.show(AddSuppPaymentActivity.this, "提交成功");
                        setResult(200);
                        finish();
                    }
                });
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Coming back from a picker makes the supplier and reconciliation rows clickable again.
        canClick = true;
    }

}
