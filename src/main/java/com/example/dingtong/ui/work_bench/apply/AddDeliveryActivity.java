/*
 * Builds a delivery note (ErpDelivery) and either creates it on the server or updates an existing
 * one, based on the "type" extra: 0 starts empty, 1 edits a passed-in delivery, and 2 starts from
 * a passed-in customer order. The single delivery object is the shared state. The intent extras,
 * the server callbacks, the date picker, the upload view and the results of the customer, contact
 * and product picker screens all write into it. Picker results are routed by result code, not
 * request code. The submit tap validates the lines, totals them, and posts either to addDelivery
 * or to updateDelivery.
 */
package com.example.dingtong.ui.work_bench.apply;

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
import com.example.dingtong.ui.work_bench.apply.adapter.AccountAdapter;
import com.example.dingtong.ui.work_bench.apply.adapter.DeliveryListAdapter;
import com.example.dingtong.ui.work_bench.apply.adapter.OfferTypeAdapter;
import com.example.dingtong.ui.work_bench.crm.CustomerActivity;
import com.example.dingtong.ui.work_bench.crm.contacts.ContactsActivity;
import com.example.dingtong.ui.work_bench.erp.ExpectDeliveryActivity;
import com.example.dingtong.utlis.HttpUtils;
import com.example.dingtong.utlis.ResponseCallback;
import com.example.dingtong.work.erp_entity.BusContacts;
import com.example.dingtong.work.erp_entity.BusCustomer;
import com.example.dingtong.work.erp_entity.ErpCusorder;
import com.example.dingtong.work.erp_entity.ErpCusorderlist;
import com.example.dingtong.work.erp_entity.ErpDelivery;
import com.example.dingtong.work.erp_entity.ErpDeliverylist;
import com.example.dingtong.work.erp_entity.ErpOffertype;
import com.example.dingtong.work.erp_entity.ErpTerms;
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
 * 添加/编辑--送货单
 */

public class AddDeliveryActivity extends AppCompatActivity implements View.OnClickListener {
    public TextView numberText, cusNameText, offerTypeNameText, submitText, dateView, contactsNameText, phoneText;
    public ImageView backIcon;
    public Map<String, String> params;
    public Intent intent;
    public LinearLayout cusNameLayout, contactsLayout, addProductLayout, offerTypeLayout, contentLayout;
    public LinearLayout contentCtLayout, dateLayout;
    public UploadFileView uploadFileView;
    public NonScrollableRecyclerView productList;
    public AccountAdapter accountAdapter;
    public OfferTypeAdapter offerTypeAdapter;
    public EditText remarkEdit, addressEdit;
    public DeliveryListAdapter deliveryListAdapter;
    public List<ErpCusorderlist> cusorderlists;
    /**
     * Mode read from the "type" extra: 1 means edit, 2 means create from a customer order, and any
     * other value (default 0) means create from scratch. initView and the submit branch both
     * switch on it.
     */
    public int type;
    /**
     * The record being edited. Every handler writes into this one object, and it is serialized
     * whole by addDelivery and updateDelivery.
     */
    public ErpDelivery delivery;
    /**
     * Only assigned when type is 2, and only read inside the type 2 branch of initView.
     */
    public ErpCusorder erpCusorder;
    /**
     * Gate against opening a picker twice. onResume sets it to true, and each picker launch clears
     * it first, so a second tap made before the activity resumes again is ignored.
     */
    public boolean canClick;
    /**
     * Customer order number. It is forwarded to the product picker and updated when that picker
     * returns lines.
     */
    public String conumber;
    /**
     * Built once in initView. The date row then reseeds and shows it on each tap.
     */
    public TimePickerView2 timePicker;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBarColor(this, true, R.color.white);
        setContentView(R.layout.activity_add_delivery);
        WatermarkHelper.getInstance().addWatermark(this);

        params = new HashMap<>();
        params.put("pageSize", "18");
        // Starts from an empty record so types 0 and 2 fill it field by field. Type 1 replaces it
        // right below with the decoded delivery.
        delivery = new ErpDelivery();
        Intent intent = getIntent();
        type = intent.getIntExtra("type", 0);
        if (type == 1) {
            String value = intent.getStringExtra("delivery");
            delivery = new Gson().fromJson(value, ErpDelivery.class);
        } else if (type == 2) {
            erpCusorder = new Gson().fromJson(intent.getStringExtra("cusorder"), ErpCusorder.class);
        }
        // Must come after the decoding above. For type 2, an erpCusorder still unset here would
        // make initView fail.
        initView();
    }

    /**
     * Posts the whole delivery as JSON to create it. On success it shows a toast, returns result
     * code 200 to the caller and closes. The loading dialog is dismissed on both the success and
     * the error path.
     */
    public final void addDelivery() {
        DialogUtils.showLoadingDialog(AddDeliveryActivity.this);
        HttpUtils.postJsonStringSecure("/erp/delivery/addDelivery",
                new Gson().toJson(delivery), this, new ResponseCallback(this) {
                    @Override
                    public void myRespones(String response) {
                        super.myRespones(response);
                        DialogUtils.alertDialog.dismiss();
                        // The toast, setResult and finish are posted with runOnUiThread, so they
                        // run on the main thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.show(AddDeliveryActivity.this, "提交成功");
                                setResult(200);
                                finish();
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
     * Fetches every line of an existing delivery in one unpaged request ("page" false), keyed by
     * the delivery number. It replaces the adapter's lines with the result. Used only in edit
     * mode.
     */
    public void loadDeliveryLists(String oonumber) {
        DialogUtils.showLoadingDialog(this);
        Map<String, String> params = new HashMap<>();
        params.put("page", "false");
        params.put("pageSize", "18");
        params.put("oonumber", oonumber);
        HttpUtils.getWithParamsSecure("/erp/deliverylist/getDeliveryLists", params, AddDeliveryActivity.this, new ResponseCallback() {
            @Override
            public void error() {
                super.error();
                DialogUtils.alertDialog.dismiss();
            }

            @Override
            public void myRespones(String response) {
                super.myRespones(response);
                DialogUtils.alertDialog.dismiss();
                JSONObject jsonObject = JSON.parseObject(response);
                String data = jsonObject.getString("data");
                Type type = new TypeToken<List<ErpDeliverylist>>() {
                }.getType();
                List<ErpDeliverylist> lists = new Gson().fromJson(data, type);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (lists.size() > 0) {
                        }
                        // An empty result leaves the adapter's current lines as they are instead
                        // of clearing them.
                        if (lists.size() > 0) {
                            deliveryListAdapter.setNewData(lists);
                        }
                    }
                });
            }
        });
    }

    /**
     * Fetches every line of the given customer order (unpaged, "contrast" 0) and merges them into
     * cusorderlists. It hands the merged list to the adapter, and the first line supplies the
     * order id and order number stored on the delivery.
     */
    public final void loadCusOrderList(String conumber) {
        DialogUtils.showLoadingDialog(AddDeliveryActivity.this);
        Map<String, String> params = new HashMap<>();
        params.put("page", "false");
        params.put("contrast", "0");
        params.put("conumber", conumber);
        HttpUtils.getWithParamsSecure("/erp/cusorderlist/getCusOrderList", params, this, new ResponseCallback(this) {
            @Override
            public void error() {
                super.error();
                DialogUtils.alertDialog.dismiss();
            }

            @Override
            public void myRespones(String response) {
                super.myRespones(response);
                DialogUtils.alertDialog.dismiss();
                JSONObject jsonObject = JSON.parseObject(response);
                String data = jsonObject.getString("data");
                Type type = new TypeToken<List<ErpCusorderlist>>() {
                }.getType();
                cusorderlists.addAll(new Gson().fromJson(data, type));
                // distinct() relies on ErpCusorderlist.equals, so it only drops lines that compare
                // equal to one already merged. The field is reassigned to the new list.
                cusorderlists = cusorderlists.stream().distinct().collect(Collectors.toList());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        deliveryListAdapter.addFromCusOrders(cusorderlists);
                        // An empty order leaves the offer type row hidden and the delivery's order
                        // id and number unset.
                        if (cusorderlists.size() > 0) {
                            ErpCusorderlist erpCusorderlist = cusorderlists.get(0);
                            offerTypeLayout.setVisibility(View.VISIBLE);
                            delivery.setCusorderId(erpCusorderlist.getCusorderId());
                            delivery.setConumber(erpCusorderlist.getConumber());
                            offerTypeNameText.setText(erpCusorderlist.getTypeTitle());
                        }
                    }
                });
            }
        });
    }

    /**
     * Asks the server for the next number and shows it as both the on-screen number and
     * delivery.number. It has no loading dialog and does not override error().
     */
    public final void loadConumber() {
        HttpUtils.getWithParamsSecure("/erp/delivery/getConumber", null, this, new ResponseCallback() {
            @Override
            public void myRespones(String response) {
                super.myRespones(response);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        JSONObject jsonObject = JSON.parseObject(response);
                        String conumber = jsonObject.getString("data");
                        numberText.setText(conumber);
                        delivery.setNumber(conumber);
                    }
                });
            }
        });
    }

    /**
     * Posts the edited delivery. On success it marks it with exstate 1 and exId from the
     * response's top-level "exId", then returns the updated JSON to the caller under result code
     * 201.
     */
    public final void updateDelivery() {
        DialogUtils.showLoadingDialog(AddDeliveryActivity.this);
        HttpUtils.postJsonStringSecure("/erp/delivery/updateDelivery",
                new Gson().toJson(delivery), this, new ResponseCallback(this) {
                    @Override
                    public void myRespones(String response) {
                        super.myRespones(response);
                        DialogUtils.alertDialog.dismiss();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.show(AddDeliveryActivity.this, "提交成功");
                                Intent intent = new Intent();
                                delivery.setExstate(1L);
                                JSONObject jsonObject = JSON.parseObject(response);
                                // getLong gives null when "exId" is absent, and that null is
                                // stored as is.
                                Long exId = jsonObject.getLong("exId");
                                delivery.setExId(exId);
                                intent.putExtra("delivery", new Gson().toJson(delivery));
                                setResult(201, intent);
                                finish();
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
     * Binds the views and click listeners, creates the product adapter and upload callback, fills
     * the form according to type, and builds the year/month/day picker. It runs once, from
     * onCreate.
     */
    public final void initView() {
        new ArrayList<>();
        new ArrayList<>();
        contentLayout = findViewById(R.id.ll_content);
        addressEdit = findViewById(R.id.et_address);
        dateView = findViewById(R.id.tv_date);
        String now = DateUtil.now();
        // The date row shows today's date before any choice is made. The same value is written to
        // delivery.detime further down, so the display and the record start out equal.
        dateView.setText(now);
        dateView.setTextColor(getColor(R.color.black));
        backIcon = findViewById(R.id.iv_back);
        backIcon.setOnClickListener(this);
        numberText = findViewById(R.id.tv_number);
        cusNameLayout = findViewById(R.id.ll_cus_name);
        cusNameLayout.setOnClickListener(this);
        contactsLayout = findViewById(R.id.ll_contacts);
        contactsLayout.setOnClickListener(this);
        cusNameText = findViewById(R.id.tv_cus_name);
        contactsNameText = findViewById(R.id.tv_contacts_name);
        phoneText = findViewById(R.id.tv_phone);
        offerTypeLayout = findViewById(R.id.ll_offer_type);
        offerTypeLayout.setOnClickListener(this);
        offerTypeLayout.setVisibility(View.GONE);
        addProductLayout = findViewById(R.id.ll_add_product);
        addProductLayout.setOnClickListener(this);
        submitText = findViewById(R.id.tv_submit);
        submitText.setOnClickListener(this);
        contentCtLayout = findViewById(R.id.ll_ct);
        offerTypeNameText = findViewById(R.id.tv_offer_type_name);
        remarkEdit = findViewById(R.id.et_remark);
        dateLayout = findViewById(R.id.ll_date);
        dateLayout.setOnClickListener(this);

        productList = findViewById(R.id.rc_list);
        productList.setLayoutManager(new LinearLayoutManager(this));
        deliveryListAdapter = new DeliveryListAdapter();
        productList.setAdapter(deliveryListAdapter);
        // Created before the type branches because loadCusOrderList, called for type 2, adds into
        // this list from its callback.
        cusorderlists = new ArrayList<>();

        uploadFileView = findViewById(R.id.view_upload_file);
        // A chosen file only records its path and name on the delivery. Nothing is uploaded here.
        uploadFileView.setHost(this, new FileSelectListener() {
            @Override
            public void onFileSelected(String path, String name) {
                delivery.setFilepath(path);
                delivery.setFileName(name);
            }
        });

        // Edit mode fills every row from the passed delivery, keeps its number, and loads its
        // saved lines instead of asking for a new number.
        if (type == 1) {
            numberText.setText(delivery.getNumber());
            contentLayout.setVisibility(View.VISIBLE);
            cusNameText.setText(delivery.getFullname());
            cusNameText.setTextColor(getColor(R.color.black));
            contentCtLayout.setVisibility(View.VISIBLE);
            offerTypeNameText.setText(delivery.getTypeTitle());
            contactsNameText.setText(delivery.getOpponame());
            contactsNameText.setTextColor(getColor(R.color.black));
            phoneText.setText(delivery.getTelphone());
            remarkEdit.setText(delivery.getRemark());
            addressEdit.setText(delivery.getAddress());
            conumber = delivery.getConumber();
            loadDeliveryLists(delivery.getNumber());
        } else {
            // Order mode copies customer, contact and offer type from the order, so the contact
            // check on submit already passes. It then pulls that order's lines.
            if (type == 2) {
                contentLayout.setVisibility(View.VISIBLE);
                cusNameText.setText(erpCusorder.getFullname());
                cusNameText.setTextColor(getColor(R.color.black));
                contentCtLayout.setVisibility(View.VISIBLE);
                offerTypeNameText.setText(erpCusorder.getTypeTitle());
                contactsNameText.setText(erpCusorder.getContactsName());
                contactsNameText.setTextColor(getColor(R.color.black));
                phoneText.setText(erpCusorder.getTelphone());
                delivery.setCusid(erpCusorder.getCusid());
                delivery.setOpposid(erpCusorder.getOpposid());
                delivery.setFullname(erpCusorder.getFullname());
                delivery.setTypeTitle(erpCusorder.getTypeTitle());
                conumber = erpCusorder.getConumber();
                loadCusOrderList(conumber);
            }
            // Reached for every mode except edit, so each new delivery gets a fresh number from
            // the server.
            loadConumber();
        }

        // Runs for every mode, including edit, so delivery.detime starts as today's date unless
        // the user picks another.
        delivery.setDetime(DateUtil.now());
        // Lower bound of the picker: 1 January of last year. With the current year Y, the range
        // starts 1 Jan of Y-1.
        Calendar startDate = Calendar.getInstance();
        startDate.add(Calendar.YEAR, -1);
        startDate.set(Calendar.DAY_OF_YEAR, 1);

        // Upper bound: 31 December of next year. Calendar months are zero-based, so 11 is
        // December, and the range for year Y ends 31 Dec of Y+1.
        Calendar endDate = Calendar.getInstance();
        endDate.add(Calendar.YEAR, 1);
        endDate.set(Calendar.MONTH, 11);
        endDate.set(Calendar.DATE, 31);
        // A confirmed choice updates both the date text and delivery.detime with the same
        // formatted string.
        timePicker = new TimePickerBuilder2(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                String time = DateUtil.format(date);
                dateView.setText(time);
                dateView.setTextColor(getColor(R.color.black));
                delivery.setDetime(time);
            }
        }).setTimeSelectChangeListener(new OnTimeSelectChangeListener() {
            // While the wheels scroll, the title shows the date currently under the cursor.
            @Override
            public void onTimeSelectChanged(Date date) {
                timePicker.setTitleText(DateUtil.format(date));
            }
        }).setType(new boolean[]{true, true, true, false, false, false}).setTitleText("选择时间")
                .setContentTextSize(14)
                .setTitleSize(14)
                .setBgColor(Color.WHITE)
                .setDividerColor(0xff585858)
                .setLineSpacingMultiplier(3.0F)
                .setRangeDate(startDate, endDate)//设置有效日期区间
                .build();
    }

    /**
     * Upload results are handled by request code first. Everything else is dispatched by the
     * result code the child screen set, not by the request code used to start it.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 上传文件控件的返回结果
        if (requestCode == 97 || (requestCode == 98 && resultCode == RESULT_OK)) {
            if (data == null) return;
            uploadFileView.onActivityResult(requestCode, data);
            return;
        }

        switch (resultCode) {
            // A new customer clears the loaded product lines and the contact, because both belong
            // to the previous customer. Setting opposid to null blocks submit until a contact for
            // the new customer is picked.
            case 200:
                if (data != null) {
                    cusorderlists.clear();
                    deliveryListAdapter.setNewData(new ArrayList<>());
                    BusCustomer customer = new Gson().fromJson(data.getStringExtra("customer"), BusCustomer.class);
                    cusNameText.setText(customer.getFullname());
                    cusNameText.setTextColor(getColor(R.color.black));
                    delivery.setCusid(customer.getId());
                    delivery.setFullname(customer.getFullname());
                    contactsNameText.setText("");
                    phoneText.setText("");
                    delivery.setOpposid(null);
                    contentCtLayout.setVisibility(View.VISIBLE);
                }
                break;
            // The phone shown is the contact's telephone, else its phone. If both are empty, the
            // previous text stays. delivery.telphone is then copied from whatever text is
            // displayed.
            case 201:
                if (data != null) {
                    BusContacts contacts = new Gson().fromJson(data.getStringExtra("contacts"), BusContacts.class);
                    contactsNameText.setText(contacts.getName());
                    contactsNameText.setTextColor(getColor(R.color.black));
                    delivery.setOpposid(contacts.getId());
                    delivery.setOpponame(contacts.getName());
                    if (!StringUtils.isEmpty(contacts.getTelephone())) {
                        phoneText.setText(contacts.getTelephone());
                    } else if (!StringUtils.isEmpty(contacts.getPhone())) {
                        phoneText.setText(contacts.getPhone());
                    }
                    delivery.setTelphone(phoneText.getText().toString());
                }
                break;
            case 202:
                if (data != null) {
                    ErpTerms terms = new Gson().fromJson(data.getStringExtra("terms"), ErpTerms.class);
                    accountAdapter.addData(terms);
                }
                break;
            case 203:
                if (data != null) {
                    ErpOffertype offertype = new Gson().fromJson(data.getStringExtra("offerType"), ErpOffertype.class);
                    offerTypeAdapter.addData(offertype);
                }
                break;
            // Lines returned by the product picker are merged with the current list and
            // deduplicated the same way loadCusOrderList does. The first line then sets the order
            // id, order number and offer type shown.
            case 204:
                if (data != null) {
                    String proList_ = data.getStringExtra("proList");
                    Type type = new TypeToken<List<ErpCusorderlist>>() {
                    }.getType();
                    cusorderlists.addAll(new Gson().fromJson(proList_, type));
                    cusorderlists = cusorderlists.stream().distinct().collect(Collectors.toList());
                    deliveryListAdapter.addFromCusOrders(cusorderlists);
                    if (cusorderlists.size() > 0) {
                        ErpCusorderlist erpCusorderlist = cusorderlists.get(0);
                        offerTypeLayout.setVisibility(View.VISIBLE);
                        delivery.setCusorderId(erpCusorderlist.getCusorderId());
                        delivery.setConumber(erpCusorderlist.getConumber());
                        offerTypeNameText.setText(erpCusorderlist.getTypeTitle());
                        // Kept in sync so the next product picker launch gets the order number of
                        // the lines just chosen.
                        conumber = erpCusorderlist.getConumber();
                    }
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            // Seeds the picker with delivery.detime parsed by DATE_PATTERN. If detime is null, it
            // seeds with today and sets the title to today's date.
            case R.id.ll_date:
                Calendar selectedDate = Calendar.getInstance();
                if (delivery.getDetime() == null) {
                    timePicker.setTitleText(DateUtil.format(new Date()));
                } else {
                    selectedDate.setTime(DateUtil.parse(DateUtil.DATE_PATTERN, delivery.getDetime()));
                }
                timePicker.setDate(selectedDate);
                timePicker.show();
                break;
            // Opens the customer list with request 200. Its result comes back in onActivityResult
            // under result code 200.
            case R.id.ll_cus_name:
                if (!canClick) return;
                canClick = false;
                intent = new Intent(this, CustomerActivity.class);
                intent.putExtra("type", 1);
                startActivityForResult(intent, 200);
                break;
            case R.id.ll_contacts:
                // With no customer chosen yet, the tap is ignored silently because the contact
                // list needs a cusid.
                if (!canClick || delivery.getCusid() == null) return;
                canClick = false;
                intent = new Intent(this, ContactsActivity.class);
                intent.putExtra("type", 1);
                intent.putExtra("cusid", delivery.getCusid());
                startActivityForResult(intent, 201);
                break;
            case R.id.ll_add_product:
                // This check comes before the canClick test, so the toast shows even while a
                // picker launch is pending.
                if (delivery.getCusid() == null) {
                    ToastUtils.show(this, "请先选择客户");
                    return;
                }
                if (!canClick) return;
                canClick = false;
                // Rebuilds cusorderlists from the lines currently in the adapter, so the product
                // picker receives the present selection, including edits made on this screen.
                if (cusorderlists != null) {
                    cusorderlists.clear();
                }
                List<ErpDeliverylist> products = deliveryListAdapter.getData();
                for (ErpDeliverylist product : products) {
                    ErpCusorderlist orderLine = new ErpCusorderlist();
                    orderLine.setPronumber(product.getPronumber());
                    orderLine.setPurpose(product.getPurpose());
                    orderLine.setSpe(product.getSpe());
                    orderLine.setUnitName(product.getUnitName());
                    orderLine.setId(product.getId());
                    orderLine.setCompanyid(product.getCompanyid());
                    orderLine.setQuantity(product.getQuantity());
                    orderLine.setPrice(product.getPrice());
                    orderLine.setMoney(product.getMoney());
                    orderLine.setRemark(product.getRemark());
                    orderLine.setConumber(delivery.getConumber());
                    // This second setId overwrites the one above, so each order line carries the
                    // delivery line's cusorderlistId rather than its own id.
                    orderLine.setId(product.getCusorderlistId());
                    orderLine.setFullname(delivery.getFullname());
                    cusorderlists.add(orderLine);
                }
                Intent productIntent = new Intent(this, ExpectDeliveryActivity.class);
                productIntent.putExtra("type", 1);
                productIntent.putExtra("cusorderlists", new Gson().toJson(cusorderlists));
                productIntent.putExtra("cusid", delivery.getCusid());
                // The order number is sent only when lines already exist. An empty selection opens
                // the picker without it.
                if (conumber != null && cusorderlists.size() > 0) {
                    productIntent.putExtra("conumber", conumber);
                }
                startActivityForResult(productIntent, 204);
                break;
            case R.id.tv_submit:
                // Checks run in a fixed order (contact, at least one line, date, then each line's
                // price and quantity, then money) and stop at the first failure with a toast.
                List<ErpDeliverylist> deliveryLists = deliveryListAdapter.getData();
                if (delivery.getOpposid() == null) {
                    ToastUtils.show(AddDeliveryActivity.this, "联系人不能为空");
                    return;
                }
                if (deliveryLists.size() == 0) {
                    ToastUtils.show(AddDeliveryActivity.this, "请选择产品");
                    return;
                }
                if (delivery.getDetime() == null) {
                    ToastUtils.show(AddDeliveryActivity.this, "送货日期不能为空");
                    return;
                }
                double totalAmount = 0;
                for (ErpDeliverylist item : deliveryLists) {
                    if (StringUtils.isEmpty(item.getPrice())) {
                        ToastUtils.show(this, "价格不能为空");
                        return;
                    }
                    if (StringUtils.isEmpty(item.getQuantity())) {
                        ToastUtils.show(this, "数量不能为空");
                        return;
                    }
                    // The total is the sum of each line's money, not price times quantity. For
                    // example, lines of 12.5 and 7.25 give "19.75" after String.valueOf.
                    // A price or quantity that does not parse leaves the money empty.
                    try {
                        // MathUtil.add accumulates the running total. A line whose money is null
                        // or not numeric throws NumberFormatException, which aborts the submit.
                        totalAmount = MathUtil.add(totalAmount,Double.parseDouble(item.getMoney()));
                    } catch (NumberFormatException e) {
                        ToastUtils.show(this, "请输入正确的价格和数量");
                        return;
                    }
                }
                // The adapter's current lines, the remark and the address are copied into the
                // delivery only after every check has passed.
                delivery.setProducts(deliveryLists);
                delivery.setRemark(remarkEdit.getText().toString());
                delivery.setTotalAmount(String.valueOf(totalAmount));
                delivery.setAddress(addressEdit.getText().toString());
                // Types 0 and 2 create a new delivery. Type 1 updates, and so gets result 201 and
                // the returned delivery instead of 200.
                if (type == 0 || type == 2) {
                    addDelivery();
                } else {
                    updateDelivery();
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        canClick = true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        uploadFileView.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
