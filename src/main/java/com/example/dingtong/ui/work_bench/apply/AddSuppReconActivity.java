/*
 * Builds a screen that creates a new supplier reconciliation statement or edits an existing one,
 * and posts it to the server. The launch extra "type" picks the mode: 1 edits a statement passed
 * as JSON, 2 starts from a goods-receipt record passed as JSON, and any other value starts empty.
 * A single ErpSuprecon object collects the supplier, contact, date, attached file, rows and total
 * as the user fills the form. Supplier, contact and receipt-row pickers are child screens whose
 * results come back through onActivityResult. Submitting checks the form, sums the row money and
 * then calls either the update or the add endpoint.
 */
package com.example.dingtong.ui.work_bench.apply;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.example.dingtong.config.NonScrollableRecyclerView;
import com.example.dingtong.config.my_view.UploadFileView;
import com.example.dingtong.ui.work_bench.apply.adapter.SuppReconListAdapter;
import com.example.dingtong.ui.work_bench.crm.SuppActivity;
import com.example.dingtong.ui.work_bench.crm.contacts.SuppContactsActivity;
import com.example.dingtong.ui.work_bench.erp.ExpectSuppReconDetailActivity;
import com.example.dingtong.utlis.HttpUtils;
import com.example.dingtong.utlis.ResponseCallback;
import com.example.dingtong.work.erp_entity.BusContacts;
import com.example.dingtong.work.erp_entity.ErpPuwareing;
import com.example.dingtong.work.erp_entity.ErpPuwarelist;
import com.example.dingtong.work.erp_entity.ErpSupp;
import com.example.dingtong.work.erp_entity.ErpSuprecon;
import com.example.dingtong.work.erp_entity.ErpSuprecondetail;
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
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import upload.FileSelectListener;

import com.google.gson.reflect.TypeToken;

import date.DateUtil;
import math.MathUtil;

/**
 * 新建或修改供应商对账单
 */
public class AddSuppReconActivity extends AppCompatActivity implements View.OnClickListener {
    public ImageView backButton;
    public TextView addTipsText,
            numberText,
            cusNameText,
            contactsNameText,
            phoneText,
            submitText,
            dateText;
    public LinearLayout cusNameLayout,
            contactsLayout,
            accountLayout,
            offerTypeLayout,
            addProductLayout,
            dateLayout,
            contactsInfoLayout;
    public NonScrollableRecyclerView productList;
    /**
     * Receipt rows picked for the statement. The receipt loader and the row-picker result merge
     * into this list and remove duplicates, and the add-product click rebuilds it from the adapter
     * rows before the picker opens.
     */
    public List<ErpPuwarelist> puwarelists;
    public EditText remarkEdit;
    public UploadFileView uploadFileView;
    public Map<String, String> params;
    /**
     * Mode from the "type" extra: 1 edits the statement, 2 prefills from a receipt, and 0 (the
     * default) or any other value creates a new one. It chooses both the setup branch in initView
     * and the endpoint used on submit.
     */
    public int pageType;
    /**
     * The statement being built. Form handlers write into it, and addRecon or updateRecon
     * serialize it whole as the request body.
     */
    public ErpSuprecon recon;
    public ErpPuwareing puwareing;
    /**
     * Set back to true in onResume, so each picker can be opened only once until this screen is
     * shown again.
     */
    public boolean clickEnabled;//是否可点击
    public Intent launchIntent;
    public SuppReconListAdapter adapter;
    /**
     * Built at the end of initView. The click handler and the picker's own change listener both
     * use it.
     */
    public TimePickerView2 datePicker;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBarColor(this, true, R.color.white);
        setContentView(R.layout.activity_cus_order);
        WatermarkHelper.getInstance().addWatermark(this);
        params = new HashMap<>();
        params.put("pageSize", "18");
        recon = new ErpSuprecon();
        // The JSON extras must be parsed before initView runs, because initView reads recon or
        // puwareing to fill the form. In mode 2 an empty recon is kept and filled from the
        // receipt.
        Intent intent = getIntent();
        pageType = intent.getIntExtra("type", 0);
        if (pageType == 1) {
            String reconStr = intent.getStringExtra("recon");
            recon = new Gson().fromJson(reconStr, ErpSuprecon.class);
        } else if (pageType == 2) {
            String puwareStr = intent.getStringExtra("puwareing");
            puwareing = new Gson().fromJson(puwareStr, ErpPuwareing.class);
        }
        initView();
    }

    /**
     * 提交
     */
    public final void addRecon() {
        DialogUtils.showLoadingDialog(this);
        String data = new Gson().toJson(recon);
        // Any successful response counts as success. It shows a toast, returns result code 200 to
        // the caller and closes the screen. The loading dialog is closed in both the error and the
        // success callbacks.
        HttpUtils.postJsonStringSecure("/erp/suprecon/addRecon", data, this, new ResponseCallback(this) {
            @Override
            public void error() {
                super.error();
                DialogUtils.alertDialog.dismiss();
            }

            @Override
            public void myRespones(String respones) {
                super.myRespones(respones);
                DialogUtils.alertDialog.dismiss();
                // Widgets may only be touched on the main thread, so the toast and finish are
                // posted with runOnUiThread.
                AddSuppReconActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showToast(AddSuppReconActivity.this, "提交成功");
                        setResult(200);
                        finish();
                    }
                });
            }
        });
    }
    //获取入库明细列表
    public final void loadPuwarelists(String number){
        DialogUtils.showLoadingDialog(this);
        Map<String, String> params = new HashMap<>();
        // Asks for every row of one receipt number in a single unpaged list ("page" is "false").
        // The rows are read from the response's "data" field.
        params.put("innumber", number);
        params.put("page", "false");
        params.put("contrast", "0");
        HttpUtils.getWithParamsSecure("/erp/puwarelist/getPuWareingList", params, this, new ResponseCallback(this) {
            @Override
            public void error() {
                super.error();
                DialogUtils.alertDialog.dismiss();
            }

            @Override
            public void myRespones(String respones) {
                super.myRespones(respones);
                DialogUtils.alertDialog.dismiss();
                JSONObject jsonObject = JSON.parseObject(respones);
                String dataStr = jsonObject.getString("data");
                Type type = new TypeToken<List<ErpPuwarelist>>() {
                }.getType();
                List<ErpPuwarelist> erpPuwarelists = new Gson().fromJson(dataStr, type);
                // New rows are appended to the current list and duplicates are removed with
                // distinct(), which compares rows with ErpPuwarelist.equals. The field then points
                // to a new list.
                puwarelists.addAll(erpPuwarelists);
                puwarelists = puwarelists.stream().distinct().collect(Collectors.toList());
                AddSuppReconActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The adapter gets the whole merged list, not only the rows that were just
                        // loaded.
                        adapter.addPuwareItems(puwarelists);
                    }
                });
            }
        });
    }
    public final void loadReconNumber() {
        // Fetches the number for a new statement. It is shown on screen and stored in recon so
        // that it is sent on submit. This request shows no loading dialog and handles no errors,
        // so a failed call leaves the number blank.
        HttpUtils.getWithParamsSecure("/erp/suprecon/getConumber", null, this, new ResponseCallback() {
            @Override
            public void myRespones(String respones) {
                super.myRespones(respones);
                AddSuppReconActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        JSONObject jsonObject = JSON.parseObject(respones);
                        String number = jsonObject.getString("data");
                        numberText.setText(number);
                        recon.setNumber(number);
                    }
                });
            }
        });
    }

    /**
     * 加载对账单详情列表
     */
    public void loadReconDetails(String number) {
        DialogUtils.showLoadingDialog(this);
        Map<String, String> params = new HashMap<>();
        params.put("page", "false");
        // Loads the saved rows of an existing statement by its number. The result only replaces
        // the adapter data when at least one row comes back, so an empty reply leaves the list as
        // it was.
        params.put("stnumber", number);
        HttpUtils.getWithParamsSecure("/erp/suprecondetail/getReconDetailList", params, this, new ResponseCallback() {
            @Override
            public void error() {
                super.error();
                DialogUtils.alertDialog.dismiss();
            }

            @Override
            public void myRespones(String respones) {
                super.myRespones(respones);
                DialogUtils.alertDialog.dismiss();
                JSONObject jsonObject = JSON.parseObject(respones);
                String dataStr = jsonObject.getString("data");
                Type type = new TypeToken<List<ErpSuprecondetail>>() {
                }.getType();
                List<ErpSuprecondetail> suprecondetails = new Gson().fromJson(dataStr, type);
                AddSuppReconActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (suprecondetails.size() > 0) {
                            adapter.setNewData(suprecondetails);
                        }
                    }
                });
            }
        });
    }

    /**
     * 更新供应商对账单
     */
    public final void updateRecon() {
        DialogUtils.showLoadingDialog(this);
        String data = new Gson().toJson(recon);
        // Submits the edited statement. On success the copy returned to the caller has exstate set
        // to 1 and exId taken from the top-level "exId" field of the response. It comes back as
        // JSON under "recon" with result code 201.
        HttpUtils.postJsonStringSecure("/erp/suprecon/updateRecon", data, this, new ResponseCallback(this) {
            @Override
            public void error() {
                super.error();
                DialogUtils.alertDialog.dismiss();
            }

            @Override
            public void myRespones(String respones) {
                super.myRespones(respones);
                DialogUtils.alertDialog.dismiss();
                AddSuppReconActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showToast(AddSuppReconActivity.this, "提交成功");
                        Intent intent = new Intent();
                        recon.setExstate(1L);
                        JSONObject jsonObject = JSON.parseObject(respones);
                        Long exID = jsonObject.getLong("exId");
                        recon.setExId(exID);
                        intent.putExtra("recon", new Gson().toJson(recon));
                        setResult(201, intent);
                        finish();
                    }
                });
            }
        });
    }

    public final void initView() {
        TextView titleText = findViewById(R.id.tv_d1),
                titleName = findViewById(R.id.tv_view_title),
                dateTips = findViewById(R.id.tv_date_tips);
        // This layout is shared with another order screen, so the titles and hints are relabelled
        // for reconciliation. The account and offer-type rows are hidden.
        titleName.setText("采购对账");
        dateTips.setText("对账日期");
        titleText.setText("供应商名称");
        addTipsText = findViewById(R.id.tv_add_tips);
        addTipsText.setText("选择结算单");
        backButton = findViewById(R.id.iv_back);
        backButton.setOnClickListener(this);
        numberText = findViewById(R.id.tv_number);
        cusNameLayout = findViewById(R.id.ll_cus_name);
        contactsLayout = findViewById(R.id.ll_contacts);
        contactsLayout.setOnClickListener(this);
        cusNameText = findViewById(R.id.tv_cus_name);
        contactsNameText = findViewById(R.id.tv_contacts_name);
        phoneText = findViewById(R.id.tv_phone);
        accountLayout = findViewById(R.id.ll_account);
        accountLayout.setVisibility(View.GONE);
        offerTypeLayout = findViewById(R.id.ll_offer_type);
        offerTypeLayout.setVisibility(View.GONE);
        addProductLayout = findViewById(R.id.ll_add_product);
        addProductLayout.setOnClickListener(this);
        dateLayout = findViewById(R.id.ll_date);
        dateLayout.setOnClickListener(this);
        submitText = findViewById(R.id.tv_submit);
        submitText.setOnClickListener(this);
        contactsInfoLayout = findViewById(R.id.ll_ct);

        dateText = findViewById(R.id.tv_date);

        remarkEdit = findViewById(R.id.et_remark);
        uploadFileView = findViewById(R.id.view_upload_file);
        //上传文件
        uploadFileView.setHost(this, new FileSelectListener() {
            @Override
            public void onFileSelected(String path, String name) {
                recon.setFilepath(path);
                recon.setFileName(name);
            }
        });
        productList = findViewById(R.id.rc_list);
        productList.setLayoutManager(new LinearLayoutManager(this));
        adapter = new SuppReconListAdapter();
        productList.setAdapter(adapter);
        puwarelists = new ArrayList<>();
        // In edit mode the form is filled from the stored statement and its rows are loaded. The
        // supplier row gets no click listener, so the supplier cannot be changed while editing.
        if (pageType == 1) {
            numberText.setText(recon.getNumber());
            cusNameText.setText(recon.getFullname());
            cusNameText.setTextColor(getColor(R.color.black));
            contactsNameText.setTextColor(getColor(R.color.black));
            contactsInfoLayout.setVisibility(View.VISIBLE);
            contactsNameText.setText(recon.getContactsName());
            phoneText.setText(recon.getTelephone());
            dateText.setTextColor(getColor(R.color.black));
            dateText.setText(recon.getRecontime());
            loadReconDetails(recon.getNumber());
        } else {
            // Mode 2 copies the supplier and contact from the receipt into recon, so the contact
            // check on submit already passes. It also loads that receipt's rows.
            if (pageType == 2) {
                cusNameText.setText(puwareing.getFullname());
                cusNameText.setTextColor(getColor(R.color.black));
                contactsNameText.setTextColor(getColor(R.color.black));
                contactsInfoLayout.setVisibility(View.VISIBLE);
                contactsNameText.setText(puwareing.getOppoName());
                phoneText.setText(puwareing.getTelphone());
                recon.setSupid(puwareing.getSupid());
                recon.setFullname(puwareing.getFullname());
                recon.setContactsid(puwareing.getOpposid());
                recon.setContactsName(puwareing.getOppoName());
                loadPuwarelists(puwareing.getNumber());
            }
            // Every mode except edit asks for a new statement number and defaults the statement
            // date to today.
            loadReconNumber();
            cusNameLayout.setOnClickListener(this);
            dateText.setTextColor(getColor(R.color.black));
            dateText.setText(DateUtil.getCurrentDate());
            recon.setRecontime(DateUtil.getCurrentDate());
        }
        // The picker allows dates from January 1 of last year to December 31 of next year. For
        // example, when the current year is Y, the range is Jan 1 of Y-1 to Dec 31 of Y+1.
        Calendar startTime = Calendar.getInstance();
        startTime.add(Calendar.YEAR, -1);
        startTime.set(Calendar.DAY_OF_YEAR, 1);
        Calendar endTime = Calendar.getInstance();
        endTime.add(Calendar.YEAR, 1);
        endTime.set(Calendar.MONTH, Calendar.DECEMBER);
        endTime.set(Calendar.DAY_OF_MONTH, 31);
        datePicker = new TimePickerBuilder2(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                String time = DateUtil.formatDate(date);
                dateText.setText(time);
                dateText.setTextColor(getColor(R.color.black));
                recon.setRecontime(time);
            }
        })
                .setTimeSelectChangeListener(new OnTimeSelectChangeListener() {
                    @Override
                    public void onTimeSelectChanged(Date date) {
                        // The picker title follows the date as the wheels move, so the date being
                        // picked stays visible.
                        datePicker.setTitleText(DateUtil.formatDate(date));
                    }
                })
                .setType(new boolean[]{true, true, true, false, false, false})
                .setTitleText("选择时间")
                .setContentTextSize(14)
                .setTitleSize(14)
                .setBgColor(Color.WHITE)
                .setTextColorCenter(0xFF585858)
                .setLineSpacingMultiplier(3.0F).setRangeDate(startTime, endTime).build();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 97 with any result, and request code 98 with RESULT_OK, belong to the
        // upload view. Everything else is routed by result code, not request code, because each
        // picker screen returns its own code: 200 for supplier, 201 for contact and 204 for
        // receipt rows.
        if (requestCode != 97 && (requestCode != 98 || resultCode != Activity.RESULT_OK)) {
            switch (resultCode) {
                case 200://供应商
                    if (data != null) {
                        String supStr = data.getStringExtra("supp");
                        ErpSupp supp = new Gson().fromJson(supStr, ErpSupp.class);
                        // A new supplier makes the old rows and contact invalid. The row list, the
                        // adapter, the contact text and the contact id are all cleared, so a
                        // contact must be picked again before submitting.
                        puwarelists.clear();
                        adapter.setNewData(new ArrayList<>());
                        cusNameText.setText(supp.getFullname());
                        cusNameText.setTextColor(getColor(R.color.black));
                        recon.setSupid(supp.getId());
                        recon.setFullname(supp.getFullname());
                        contactsNameText.setText("");
                        phoneText.setText("");
                        recon.setContactsid(null);
                        contactsInfoLayout.setVisibility(View.VISIBLE);
                    }
                    break;
                case 201:
                    if (data != null) {
                        BusContacts contacts = new Gson().fromJson(data.getStringExtra("contacts"), BusContacts.class);
                        contactsNameText.setText(contacts.getName());
                        contactsNameText.setTextColor(getColor(R.color.black));
                        recon.setContactsid(contacts.getId());
                        // The phone number prefers telephone and falls back to phone. If both are
                        // empty, the text from the previous contact stays and is copied into recon
                        // as well.
                        if (!StringUtils.isEmpty(contacts.getTelephone())) {
                            phoneText.setText(contacts.getTelephone());
                        } else if (!StringUtils.isEmpty(contacts.getPhone())) {
                            phoneText.setText(contacts.getPhone());
                        }
                        recon.setTelephone(phoneText.getText().toString());
                    }
                    break;
                case 204://选择结算单
                    if (data != null) {
                        String proListStr = data.getStringExtra("proList");
                        Type product = new TypeToken<List<ErpPuwarelist>>() {
                        }.getType();
                        List<ErpPuwarelist> erpPuwarelists = new Gson().fromJson(proListStr, product);
                        // Merges the rows returned by the picker into the current list, the same
                        // way loadPuwarelists does, and removes duplicates before giving the
                        // adapter the full list.
                        puwarelists.addAll(erpPuwarelists);
                        puwarelists = puwarelists.stream().distinct().collect(Collectors.toList());
                        adapter.addPuwareItems(puwarelists);
                    }
                    break;
                default:
                    break;
            }
            return;
        }
        //上传文件
        if (data == null) {
            // The upload view is only called when result data exists.
            return;
        }
        uploadFileView.onActivityResult(requestCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_cus_name:
                // If clickEnabled is false, a picker was already started and this screen has not
                // resumed yet, so a second tap is ignored. Clearing the flag before the launch
                // blocks double taps.
                if (!clickEnabled)
                    return;
                clickEnabled = false;
                launchIntent = new Intent(this, SuppActivity.class);
                launchIntent.putExtra("type", 1);
                startActivityForResult(launchIntent, 200);
                break;
            case R.id.ll_contacts:
                // A contact picker needs a supplier id, so taps are ignored until a supplier is
                // chosen.
                if (!clickEnabled || recon.getSupid() == null)
                    return;
                clickEnabled = false;
                launchIntent = new Intent(this, SuppContactsActivity.class);
                launchIntent.putExtra("type", 1);
                launchIntent.putExtra("supId", recon.getSupid());
                startActivityForResult(launchIntent, 201);
                break;
            case R.id.ll_add_product:
                if (recon.getSupid() == null) {
                    ToastUtils.showToast(this, "请先选择供应商");
                    return;
                }
                if (!clickEnabled)
                    return;
                clickEnabled = false;
                // Rebuilds puwarelists from the adapter rows, so the picker sees what is selected
                // now, including rows loaded from a saved statement. Each row's warehouseDetailId
                // becomes the id of its receipt row.
                if (puwarelists != null) {
                    puwarelists.clear();
                }
                List<ErpSuprecondetail> list = adapter.getData();
                for (ErpSuprecondetail suprecondetail : list) {
                    ErpPuwarelist puwarelist = new ErpPuwarelist();
                    puwarelist.setNumber(suprecondetail.getPronumber());
                    puwarelist.setPurpose(suprecondetail.getPurpose());
                    puwarelist.setSpe(suprecondetail.getSpe());
                    puwarelist.setUnitName(suprecondetail.getUnitName());
                    puwarelist.setId(suprecondetail.getWarehouseDetailId());
                    puwarelist.setPuorderlistId(suprecondetail.getPuorderlistId());
                    puwarelist.setPuwhq(suprecondetail.getQuantity());
                    puwarelist.setMoney(suprecondetail.getMoney());
                    puwarelist.setPrice(suprecondetail.getPrice());
                    puwarelist.setInnumber(suprecondetail.getInnumber());
                    puwarelists.add(puwarelist);
                }
                launchIntent = new Intent(this, ExpectSuppReconDetailActivity.class);
                launchIntent.putExtra("type", 1);
                launchIntent.putExtra("supId", recon.getSupid());
                // The current selection is passed to the picker as JSON, together with the
                // supplier id.
                launchIntent.putExtra("puwarelists", new Gson().toJson(puwarelists));
                startActivityForResult(launchIntent, 204);
                break;
            case R.id.ll_date:
                Calendar startTime = Calendar.getInstance();
                // The picker opens on the stored statement date, which is parsed with
                // DateUtil.DATE_FORMAT. With no date it opens on today and the title shows today's
                // date.
                if (recon.getRecontime() == null) {
                    datePicker.setTitleText(DateUtil.formatDate(new Date()));
                } else {
                    startTime.setTime(DateUtil.parseDate(DateUtil.DATE_FORMAT, recon.getRecontime()));
                }
                datePicker.setDate(startTime);
                datePicker.show();
                break;
            case R.id.tv_submit:
                // The checks run in this order: contact, at least one row, statement date, then
                // each row. The first check that fails shows a toast and stops the submit, so
                // nothing is sent.
                if (recon.getContactsid() == null) {
                    ToastUtils.showToast(this, "联系人不能为空");
                    return;
                }
                List<ErpSuprecondetail> erpSuprecondetails = adapter.getData();
                if (erpSuprecondetails.size() == 0) {
                    ToastUtils.showToast(this, "请选择产品");
                    return;
                }
                if (recon.getRecontime() == null) {
                    ToastUtils.showToast(this, "对账日期不能为空");
                    return;
                }
                // The total is the sum of each row's money string; price and quantity are only
                // checked for being non-empty. An empty or non-numeric money value stops the
                // submit. Example: rows with money "12.5" and "7.5" give 20.0.
                double money = 0;
                for (ErpSuprecondetail suprecondetail : erpSuprecondetails) {
                    if (StringUtils.isEmpty(suprecondetail.getPrice())) {
                        ToastUtils.showToast(this, "价格不能为空");
                        return;
                    }
                    if (StringUtils.isEmpty(suprecondetail.getQuantity())) {
                        ToastUtils.showToast(this, "数量不能为空");
                        return;
                    }
                    try {
                        money = MathUtil.add(money, Double.parseDouble(suprecondetail.getMoney()));
                    } catch (NumberFormatException e) {
                        ToastUtils.showToast(this, "请输入正确的价格和数量");
                        return;
                    }
                }
                // The adapter's rows, the remark text and the summed money are written into recon
                // just before the request. Edit mode sends an update, and every other mode sends
                // an add.
                recon.setProducts(erpSuprecondetails);
                recon.setRemark(remarkEdit.getText().toString());
                recon.setMoney(money);
                if (pageType == 1) {
                    updateRecon();
                } else {
                    addRecon();
                }
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Permission results are passed to the upload view, which handles the file-access request.
        uploadFileView.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Coming back from any picker turns taps on again, which ends the single-launch block set
        // in onClick.
        clickEnabled = true;
    }
}
