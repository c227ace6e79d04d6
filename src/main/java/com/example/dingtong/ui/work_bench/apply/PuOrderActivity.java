/*
 * Builds the form for creating or editing a purchase order and sends it to the server. onCreate
 * reads the "type" extra to choose a mode: 0 starts a blank order, 1 edits an order passed as
 * JSON, and 2 pre-fills one from a purchase requisition. initView then binds the views, builds two
 * paged bottom-sheet pickers, and loads the order number or the existing lines. Picks made in
 * other screens return through onActivityResult and are written into the shared puOrder, and the
 * submit click validates it and posts it to either the add or the update endpoint.
 */
package com.example.dingtong.ui.work_bench.apply;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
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
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.dingtong.config.NonScrollableRecyclerView;
import com.example.dingtong.config.my_view.UploadFileView;
import com.example.dingtong.ui.work_bench.apply.adapter.AccountAdapter;
import com.example.dingtong.ui.work_bench.apply.adapter.OfferTypeAdapter;
import com.example.dingtong.ui.work_bench.apply.adapter.PuOrderListAdapter;
import com.example.dingtong.ui.work_bench.crm.SuppActivity;
import com.example.dingtong.ui.work_bench.crm.contacts.SuppContactsActivity;
import com.example.dingtong.ui.work_bench.erp.AddTermsActivity;
import com.example.dingtong.ui.work_bench.erp.ProductActivity;
import com.example.dingtong.utlis.HttpUtils;
import com.example.dingtong.utlis.ResponseCallback;
import com.example.dingtong.work.erp_entity.ErpOffertype;
import com.example.dingtong.work.erp_entity.ErpPuorder;
import com.example.dingtong.work.erp_entity.ErpPuorderlist;
import com.example.dingtong.work.erp_entity.ErpPureq;
import com.example.dingtong.work.erp_entity.ErpPureqlist;
import com.example.dingtong.work.erp_entity.ErpSupp;
import com.example.dingtong.work.erp_entity.ErpSuppcontacts;
import com.example.dingtong.work.erp_entity.ErpTerms;
import com.example.dingtong.work.erp_entity.SysProduct;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;

import app.util.StatusBarUtil;
import app.util.DialogUtils;
import util.StringChecks;
import app.util.ToastUtils;
import app.util.WatermarkHelper;

import dingtong.saichuang.R;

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

import builder.TimePickerBuilder2;

public class PuOrderActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Mode read from the "type" extra, defaulting to 0. Submit posts to the add endpoint for 0 and
     * 2 and to the update endpoint for 1, and for any other value it sends nothing.
     */
    public int orderType;
    public TextView numberTextView;
    public TextView customerNameText;
    public TextView phoneText;
    public TextView contactsNameText;
    public LinearLayout customerLayout;
    public LinearLayout contactsLayout;
    public Intent navIntent;
    /**
     * The one order object every handler writes into. The submit click serializes the whole
     * object, so any field set here is sent to the server.
     */
    public ErpPuorder puOrder;
    /**
     * Guards the buttons that open another screen. Each such click clears it before launching, so
     * a second tap cannot start a second screen, and onResume sets it again when this screen
     * returns.
     */
    public boolean canClick;
    public LinearLayout contentLayout;
    public LinearLayout accountLayout;
    public LinearLayout offerTypeLayout;
    public LinearLayout dateLayout;
    public TextView dateTextView;
    public LinearLayout addProductLayout;
    public TextView submitView;
    public BottomSheetDialog accountDialog;
    public NonScrollableRecyclerView productRecyclerView;
    public TextView accountText;
    public AccountAdapter accountAdapter;
    public TextView offerTypeNameText;
    public BottomSheetDialog offerTypeDialog;
    public OfferTypeAdapter offerTypeAdapter;
    public ImageView backImageView;
    public TextView remarkEditText;
    public PuOrderListAdapter puOrderListAdapter;
    public TimePickerView2 timePicker;
    public FrameLayout termsLoadFrame;
    public FrameLayout offerTypeLoadFrame;
    public List<ErpTerms> termsList;
    public List<ErpOffertype> offerTypeList;
    /**
     * One-based page counters for the two pickers. Each starts at 1 in onCreate and goes up by one
     * only when its load-more listener asks for another page.
     */
    public int page, offerTypePage;
    /**
     * Row totals reported by the server, which the load-more listeners compare with the rows
     * already shown.
     */
    public long termsTotal, offerTypeTotal;
    public UploadFileView uploadFileView;
    /**
     * Query map that loadTerms and loadOfferTypes both use. It keeps the pageSize of 18 set in
     * onCreate, and each loader writes its own pageNum just before it sends a request.
     */
    public Map<String, String> requestParams;
    public ErpPureq purchaseRequest;
    /**
     * Product list that goes to and comes back from the product picker. The add-product click
     * rebuilds it from the current lines, and result 204 appends the picked products to it.
     */
    public List<SysProduct> productList;
    /**
     * Posts the serialized puOrder to the add endpoint behind a loading dialog. On success it
     * hands result code 200 to the calling screen and closes, and on error it only hides the
     * dialog, so the form stays open with its data.
     */
    public final void submitOrder() {
        String json = new Gson().toJson(puOrder);
        DialogUtils.showLoadingDialog(PuOrderActivity.this);
        HttpUtils.postJsonStringSecure("/erp/puorder/addPuOrder", json, this, new ResponseCallback(this) {
            @Override
            public void error() {
                super.error();

                DialogUtils.alertDialog.dismiss();
            }

            @Override
            public void myRespones(String response) {
                super.myRespones(response);
                DialogUtils.alertDialog.dismiss();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Result code 200 tells the caller that a new order was created. No intent
                        // is attached.
                        setResult(200);
                        ToastUtils.show(PuOrderActivity.this, "提交成功");
                        finish();
                    }
                });
            }
        });
    }



    /**
     * Needs orderType, puOrder, purchaseRequest and requestParams to be set before it runs, which
     * onCreate does. It binds the views, builds both picker dialogs (each starts loading its first
     * page), fills the form for the current mode, and then builds the date picker.
     */
    public final void initView() {
        termsList = new ArrayList<>();
        offerTypeList = new ArrayList<>();
        remarkEditText = findViewById(R.id.et_remark);
        backImageView = findViewById(R.id.iv_back);
        backImageView.setOnClickListener(this);
        numberTextView = findViewById(R.id.tv_number);
        customerLayout = findViewById(R.id.ll_cus_name);
        customerLayout.setOnClickListener(this);
        contactsLayout = findViewById(R.id.ll_contacts);
        contactsLayout.setOnClickListener(this);
        customerNameText = findViewById(R.id.tv_cus_name);
        contactsNameText = findViewById(R.id.tv_contacts_name);
        phoneText = findViewById(R.id.tv_phone);
        accountLayout = findViewById(R.id.ll_account);
        accountLayout.setOnClickListener(this);
        offerTypeLayout = findViewById(R.id.ll_offer_type);
        offerTypeLayout.setOnClickListener(this);
        addProductLayout = findViewById(R.id.ll_add_product);
        addProductLayout.setOnClickListener(this);
        dateLayout = findViewById(R.id.ll_date);
        dateLayout.setOnClickListener(this);
        submitView = findViewById(R.id.tv_submit);
        submitView.setOnClickListener(this);
        contentLayout = findViewById(R.id.ll_ct);
        accountText = findViewById(R.id.tv_account_name);
        offerTypeNameText = findViewById(R.id.tv_offer_type_name);
        dateTextView = findViewById(R.id.tv_date);
        uploadFileView = findViewById(R.id.view_upload_file);
        // The chosen file's path and name go straight onto puOrder, so an attachment is submitted
        // with the order and needs no separate save.
        uploadFileView.setHost(this, new FileSelectListener() {
            @Override
            public void onFileSelected(String path,String fileName) {
                puOrder.setFilepath(path);
                puOrder.setFileName(fileName);
            }
        });
        productRecyclerView = findViewById(R.id.rc_list);
        productRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        puOrderListAdapter = new PuOrderListAdapter();
        productRecyclerView.setAdapter(puOrderListAdapter);
        // Created here, before any picker or result handler can add products to it.
        productList = new ArrayList<>();
        //结算方式弹窗框
        initAccountDialog();
        //订单类别
        initOfferTypeDialog();
        // Edit mode fills the fields from the order that was passed in. Supplier and contact
        // fields are only coloured as filled when their ids are present, and the contact block is
        // only checked when a supplier exists. It then loads the order's saved lines by order
        // number.
        if (orderType == 1) {
            numberTextView.setText(puOrder.getConumber());
            //既有客户
            if (puOrder.getSupid() != null) {
                customerNameText.setText(puOrder.getFullname());
                customerNameText.setTextColor(getColor(R.color.black));
                contentLayout.setVisibility(View.VISIBLE);
                //既有联系人
                if (puOrder.getOpposid() != null) {
                    contactsNameText.setText(puOrder.getOpponame());
                    contactsNameText.setTextColor(getColor(R.color.black));
                    phoneText.setText(puOrder.getTelphone());
                    phoneText.setTextColor(getColor(R.color.black));
                    dateTextView.setText(puOrder.getReceiptTime());
                }
            }
            dateTextView.setText(puOrder.getReceiptTime());
            dateTextView.setTextColor(getColor(R.color.black));
            if (puOrder.getTermsid() != null) {
                accountText.setText(puOrder.getTermsTitle());
                accountText.setTextColor(getColor(R.color.black));
            }
            if (puOrder.getTypeid() != null) {
                offerTypeNameText.setText(puOrder.getTypeTitle());
                offerTypeNameText.setTextColor(getColor(R.color.black));
            }
            loadOrderLists(puOrder.getConumber());
        } else if (orderType == 2) {
            // Requisition mode copies the requisition's order category and id onto the new order.
            // It then loads the requisition lines and asks the server for a new order number.
            offerTypeNameText.setText(purchaseRequest.getTypeTitle());
            offerTypeNameText.setTextColor(getColor(R.color.black));
            puOrder.setTypeid(purchaseRequest.getTypeid());
            puOrder.setPureqId(purchaseRequest.getId());
            loadRequestLists(purchaseRequest.getNumber());
            //获取编号
            loadOrderNumber();
        } else {
            // New-order mode only needs a fresh order number from the server.
            loadOrderNumber();
        }
        //创建起始时间和截止时间
        Calendar startDate = Calendar.getInstance();
        // The picker range runs from the first day of last year to the last day of next year. For
        // a current year Y, startDate moves back to Y-1 and sets day-of-year 1, and endDate moves
        // to Y+1 and sets month 11, which is December because Calendar months count from 0, and
        // day 31.
        startDate.add(Calendar.YEAR, -1);
        startDate.set(Calendar.DAY_OF_YEAR, 1);

        Calendar endDate = Calendar.getInstance();
        endDate.add(Calendar.YEAR, 1);
        endDate.set(Calendar.MONTH,11);
        endDate.set(Calendar.DAY_OF_MONTH,31);
        // The type flags turn on only year, month and day, so no time of day can be picked.
        timePicker = new TimePickerBuilder2(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                String dateText = DateUtil.formatDate(date);
                dateTextView.setText(dateText);
                dateTextView.setTextColor(getColor(R.color.black));
                // The chosen date is stored as the receipt time, which the submit check requires.
                puOrder.setReceiptTime(dateText);
            }
        }).setTimeSelectChangeListener(new OnTimeSelectChangeListener() {
            @Override
            public void onTimeSelectChanged(Date date) {
                // Keeps the title showing the date under the wheels while the user scrolls.
                timePicker.setTitleText(DateUtil.formatDate(date));
            }
        }).setType(new boolean[]{true, true, true, false, false, false})
                .setTitleText("选择时间")
                .setContentTextSize(14)
                .setTitleSize(14)
                .setBgColor(0xFFFFFFFF)
                .setDividerColor(0xFF585858)
                .setLineSpacingMultiplier(3.0F)
                .setRangeDate(startDate, endDate)
                .build();
        // Runs in every mode, so an edited order also gets the current date as its delivery time.
        // The date row's click reads this value to set where the picker opens.
        puOrder.setDeliverytime(DateUtil.getNowDate());
    }

    /**
     * Loads one page of settlement terms, using the page number held in the page field. The load
     * frame is shown and hidden only for page 1, so later pages rely on the adapter's own
     * load-more footer.
     */
    public final void loadTerms() {
        requestParams.put("pageNum", String.valueOf(page));
        if (page == 1) {
            termsLoadFrame.setVisibility(View.VISIBLE);
        }
        HttpUtils.getWithParamsSecure("/erp/terms/getTermsList", requestParams, this, new ResponseCallback() {
            @Override
            public void error() {
                super.error();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (page == 1) {
                            termsLoadFrame.setVisibility(View.GONE);
                        }
                    }
                });
            }

            @Override
            public void myRespones(String response) {
                super.myRespones(response);
                JSONObject jsonObject = JSON.parseObject(response);
                String data = jsonObject.getString("data");
                // The load-more listener compares this total with the loaded count to decide when
                // paging stops.
                termsTotal = jsonObject.getLong("total");
                Gson gson = new Gson();
                Type t = new TypeToken<List<ErpTerms>>() {
                }.getType();
                List<ErpTerms> rows = gson.fromJson(data, t);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Pages build up in termsList, and setNewData is given the whole list each
                        // time. Page 2, for example, shows rows 1 to 36 and not only rows 19 to
                        // 36.
                        if (rows != null) {
                            termsList.addAll(rows);
                        }
                        if (termsList.size() > 0) {
                            accountAdapter.setNewData(termsList);
                        }
                        if (page == 1) {
                            termsLoadFrame.setVisibility(View.GONE);
                        }
                    }
                });
            }
        });
    }

    /**
     * Asks the server for the next order number with no parameters. The number is shown and stored
     * on puOrder in one step on the UI thread, so the order saved on submit matches what is
     * displayed.
     */
    public final void loadOrderNumber() {
        HttpUtils.getWithParamsSecure("/erp/puorder/getConumber", null, this, new ResponseCallback() {
            @Override
            public void myRespones(String response) {
                super.myRespones(response);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        JSONObject jsonObject = JSON.parseObject(response);
                        String data = jsonObject.getString("data");
                        numberTextView.setText(data);
                        puOrder.setConumber(data);
                    }
                });
            }
        });
    }

    /**
     * Used only in edit mode. It fetches the saved lines of the given order number with "page" set
     * to "false" and puts them in the product list.
     */
    public void loadOrderLists(String conumber) {
        DialogUtils.showLoadingDialog(PuOrderActivity.this);
        Map<String, String> params = new HashMap<>();
        params.put("page", "false");
        params.put("conumber", conumber);
        HttpUtils.getWithParamsSecure("/erp/puorderlist/getPuorderLists", params, this, new ResponseCallback() {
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
                Gson gson = new Gson();
                Type t = new TypeToken<List<ErpPuorderlist>>() {
                }.getType();
                List<ErpPuorderlist> lists = gson.fromJson(data, t);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // An empty result leaves the adapter as it was and does not clear it.
                        if (lists.size() > 0) {
                            puOrderListAdapter.setNewData(lists);
                        }
                    }
                });
            }
        });
    }
    /**
     * Used only in requisition mode. It fetches the requisition's lines by number, with pustate
     * "0" and "page" set to "false".
     */
    public final void loadRequestLists(String panumber) {
        DialogUtils.showLoadingDialog(PuOrderActivity.this);
        Map<String, String> params = new HashMap<>();
        params.put("panumber", panumber);
        params.put("pustate", "0");
        params.put("page", "false");
        HttpUtils.getWithParamsSecure("/erp/pureqlist/getPureqLists", params, this, new ResponseCallback(this) {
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
                Gson gson = new Gson();
                Type t = new TypeToken<List<ErpPureqlist>>() {
                }.getType();
                List<ErpPureqlist> pureqlists = gson.fromJson(data, t);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The adapter turns the requisition rows into order lines, so the submit
                        // click sees them as ErpPuorderlist items.
                        puOrderListAdapter.addFromRequisitions(pureqlists);
                    }
                });
            }
        });
    }

    /**
     * Works the same way as loadTerms, but for order categories, using offerTypePage,
     * offerTypeList and offerTypeTotal.
     */
    public final void loadOfferTypes() {
        requestParams.put("pageNum", String.valueOf(offerTypePage));
        if (offerTypePage == 1) {
            offerTypeLoadFrame.setVisibility(View.VISIBLE);
        }
        HttpUtils.getWithParamsSecure("/erp/offertype/getTypeList", requestParams, this, new ResponseCallback() {
            @Override
            public void error() {
                super.error();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (offerTypePage == 1) {
                            offerTypeLoadFrame.setVisibility(View.GONE);
                        }
                    }
                });
            }

            @Override
            public void myRespones(String response) {
                super.myRespones(response);
                JSONObject jsonObject = JSON.parseObject(response);
                String data = jsonObject.getString("data");
                offerTypeTotal = jsonObject.getLong("total");
                Gson gson = new Gson();
                Type t = new TypeToken<List<ErpOffertype>>() {
                }.getType();
                List<ErpOffertype> rows = gson.fromJson(data, t);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (rows != null) {
                            offerTypeList.addAll(rows);
                        }
                        if (offerTypeList.size() > 0) {
                            offerTypeAdapter.setNewData(offerTypeList);
                        }
                        if (offerTypePage == 1) {
                            offerTypeLoadFrame.setVisibility(View.GONE);
                        }
                    }
                });
            }
        });
    }


    /**
     * Builds the settlement-terms bottom sheet from the shared list layout and sets its item
     * click, paging and add button. It then starts loading page 1.
     */
    public final void initAccountDialog() {
        View view = View.inflate(this, R.layout.dialog_list, null);
        ImageView closeImageView = view.findViewById(R.id.dialog_close);
        RecyclerView recyclerView = view.findViewById(R.id.recy_list);
        TextView titleTextView = view.findViewById(R.id.tv_title);
        LinearLayout addLayout = view.findViewById(R.id.ll_add);
        termsLoadFrame = view.findViewById(R.id.fl_load);
        addLayout.setVisibility(View.VISIBLE);
        titleTextView.setText("结算方式");
        accountDialog = new BottomSheetDialog(this, R.style.GroupListTheme);
        accountDialog.setContentView(view);
        accountDialog.setCanceledOnTouchOutside(true);
        closeImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                accountDialog.dismiss();
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        accountAdapter = new AccountAdapter();
        recyclerView.setAdapter(accountAdapter);
        View nullView = View.inflate(this, R.layout.null_view, null);
        accountAdapter.setEmptyView(nullView);
        accountAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                accountAdapter.setSelectPosition(position);
                accountDialog.dismiss();
                ErpTerms terms = accountAdapter.getItem(position);
                accountText.setText(terms.getTitle());
                accountText.setTextColor(getColor(R.color.black));
                // The chosen terms id is stored as seid. That is the field that goes to the server
                // for the settlement choice.
                puOrder.setSeid(terms.getId());
            }
        });
        // Asks for more only while fewer rows are shown than the server total. For example, with a
        // total of 40 and pages of 18: 18 rows leads to page 2, 36 leads to page 3, and at 40
        // load-more ends.
        accountAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                if (accountAdapter.getData().size() >= termsTotal) {
                    accountAdapter.loadMoreEnd(false);
                } else {
                    page++;
                    loadTerms();
                }
            }
        }, recyclerView);
        addLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the add-terms screen with request code 202. The new entry comes back
                // through result code 202.
                if (!canClick) {
                    return;
                }
                canClick = false;
                navIntent = new Intent(PuOrderActivity.this, AddTermsActivity.class);
                startActivityForResult(navIntent, 202);
            }
        });
        loadTerms();
    }
    /**
     * Upload requests go to the upload view first: code 97 always, and code 98 only with
     * RESULT_OK. Every other return is routed by resultCode, not requestCode, so each called
     * screen has to set the matching result code: 200 supplier, 201 contact, 202 terms, 203
     * category, 204 products.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 97 || (requestCode == 98 && resultCode == RESULT_OK)) {
            if (data == null) {
                return;
            }
            uploadFileView.onActivityResult(requestCode, data);
            return;
        }
        switch (resultCode) {
            case 200:
                if (data != null) {
                    String stringExtra = data.getStringExtra("supp");
                    Gson gson = new Gson();
                    ErpSupp supp = gson.fromJson(stringExtra, ErpSupp.class);
                    customerNameText.setText(supp.getFullname());
                    customerNameText.setTextColor(getColor(R.color.black));
                    puOrder.setSupid(supp.getId());
                    puOrder.setFullname(supp.getFullname());
                    // A new supplier clears the contact's name, phone and id, so a contact from
                    // the old supplier cannot stay on the order. The contact then has to be picked
                    // again.
                    contactsNameText.setText("");
                    phoneText.setText("");
                    puOrder.setOpposid(null);
                    contentLayout.setVisibility(View.VISIBLE);
                }
                break;
            case 201:
                if (data != null) {
                    String contact = data.getStringExtra("contacts");
                    Gson gson = new Gson();
                    ErpSuppcontacts contacts = gson.fromJson(contact, ErpSuppcontacts.class);
                    contactsNameText.setText(contacts.getName());
                    contactsNameText.setTextColor(getColor(R.color.black));
                    puOrder.setOpposid(contacts.getId());
                    puOrder.setOpponame(contacts.getName());
                    // The telephone field wins over the phone field. If both are empty, the old
                    // text stays on screen, and that is the value copied into puOrder's telphone.
                    // After a supplier change that text is "".
                    if (!StringChecks.isEmpty(contacts.getTelephone())) {
                        phoneText.setText(contacts.getTelephone());
                    } else {
                        if (!StringChecks.isEmpty(contacts.getPhone())) {
                            phoneText.setText(contacts.getPhone());
                        }
                    }
                    puOrder.setTelphone(phoneText.getText().toString());
                }
                break;
            case 202:
                if (data != null) {
                    Gson gson = new Gson();
                    ErpTerms terms = gson.fromJson(data.getStringExtra("terms"), ErpTerms.class);
                    // A newly created entry is appended to the list the picker already shows. The
                    // user still has to tap it to select it.
                    accountAdapter.addData(terms);
                }
                break;
            case 203:
                if (data != null) {
                    Gson gson = new Gson();
                    ErpOffertype offerType = gson.fromJson(data.getStringExtra("offerType"), ErpOffertype.class);
                    offerTypeAdapter.addData(offerType);
                }
                break;
            case 204:
                if (data != null) {
                    String proList = data.getStringExtra("proList");
                    Gson gson = new Gson();
                    Type type = new TypeToken<List<SysProduct>>() {
                    }.getType();
                    productList.addAll(gson.fromJson(proList,type));
                    // Picked products are added to the current lines, and distinct() then drops
                    // repeats according to SysProduct.equals. The whole merged list is passed to
                    // the adapter.
                    productList = productList.stream().distinct().collect(Collectors.toList());
                    puOrderListAdapter.addProducts(productList);
                }
                break;
            default:
                break;
        }
    }

    /**
     * One handler for every clickable row. The rows that open another screen check canClick first.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_account:
                accountDialog.show();
                break;
            case R.id.ll_offer_type:
                offerTypeDialog.show();
                break;
            case R.id.ll_cus_name:
                if (!canClick) {
                    return;
                }
                canClick = false;
                navIntent = new Intent(this, SuppActivity.class);
                navIntent.putExtra("type", 1);
                startActivityForResult(navIntent, 200);
                break;
            case R.id.ll_contacts:
                if (!canClick) {
                    return;
                }
                // Contacts belong to a supplier, so the tap does nothing until a supplier is set.
                // The supplier id is passed along so the list can filter by it.
                if (puOrder.getSupid() == null) {
                    return;
                }
                canClick = false;
                navIntent = new Intent(this, SuppContactsActivity.class);
                navIntent.putExtra("type", 1);
                navIntent.putExtra("supId", puOrder.getSupid());
                startActivityForResult(navIntent, 201);
                break;
            case R.id.ll_date:
                Calendar selectedDate = Calendar.getInstance();
                // If no delivery time is set, the picker opens at today's date with today as its
                // title. Otherwise it opens at the stored delivery time, parsed with
                // DateUtil.DATE_PATTERN.
                if (puOrder.getDeliverytime() == null) {
                    timePicker.setTitleText(DateUtil.formatDate(new Date()));
                } else {
                    selectedDate.setTime(DateUtil.parseDate(DateUtil.DATE_PATTERN, puOrder.getDeliverytime()));
                }
                timePicker.setDate(selectedDate);
                timePicker.show();
                break;
            case R.id.ll_add_product:
                if (!canClick) {
                    return;
                }
                canClick = false;
                if(productList!=null){
                    productList.clear();
                }
                // The current lines are turned into SysProduct objects and sent as JSON, so the
                // product screen gets the products already on the order. Only number, purpose,
                // spec, unit and image path are copied.
                for (ErpPuorderlist puorderlist : puOrderListAdapter.getData()) {
                    SysProduct product = new SysProduct();
                    product.setNumber(puorderlist.getPronumber());
                    product.setPurpose(puorderlist.getPurpose());
                    product.setSpeName(puorderlist.getSpe());
                    product.setUnitName(puorderlist.getUnitName());
                    product.setImgpath(puorderlist.getImgpath());
                    productList.add(product);
                }
                navIntent = new Intent(this, ProductActivity.class);
                navIntent.putExtra("type", 1);
                Gson gson = new Gson();
                navIntent.putExtra("productList", gson.toJson(productList));
                startActivityForResult(navIntent, 204);
                break;
            // The checks run in order: supplier, receipt date, order category, at least one line,
            // and then each line's price and quantity. The first check that fails shows a toast
            // and stops the submit, so nothing is sent.
            case R.id.tv_submit:
                if (puOrder.getSupid() == null) {
                    ToastUtils.show(PuOrderActivity.this, "供应商不能为空");
                    return;
                }
                if (puOrder.getReceiptTime() == null) {
                    ToastUtils.show(PuOrderActivity.this, "交货日期不能为空");
                    return;
                }
                if (puOrder.getTypeid() == null) {
                    ToastUtils.show(PuOrderActivity.this, "采购类别不能为空");
                    return;
                }
                List<ErpPuorderlist> productLists = puOrderListAdapter.getData();
                if (productLists.size() == 0) {
                    ToastUtils.show(PuOrderActivity.this, "请选择产品");
                    return;
                }
                // Adds up each line's money string with MathUtil.add. Any line whose money does
                // not parse as a double stops the submit.
                double totalAmount = 0;
                for (ErpPuorderlist puorderlist : productLists) {
                    if (StringChecks.isEmpty(puorderlist.getPrice())) {
                        ToastUtils.show(PuOrderActivity.this, "价格不能为空");
                        return;
                    }
                    if (StringChecks.isEmpty(puorderlist.getQuantity())) {
                        ToastUtils.show(PuOrderActivity.this, "数量不能为空");
                        return;
                    }
                    // Money is read with Double.parseDouble. A price or quantity that does not
                    // parse leaves it empty, and the submit stops with a toast.
                    try {
                        totalAmount = MathUtil.add(totalAmount, Double.parseDouble(puorderlist.getMoney()));
                    } catch (NumberFormatException e) {
                        ToastUtils.show(PuOrderActivity.this, "请输入正确的价格和数量");
                        return;
                    }
                }
                puOrder.setProducts(productLists);
                puOrder.setRemark(remarkEditText.getText().toString());
                // The total goes in as Double's string form. For example, lines of 12.5 and 7.5
                // add up to 20.0, which is sent as "20.0".
                puOrder.setTotalAmount(String.valueOf(totalAmount));
                if(orderType==0 || orderType==2){
                    submitOrder();
                }else if(orderType==1){
                    updateOrder();
                }
                break;
            default:
                break;
        }
    }


    /**
     * requestParams, the page counters and a blank puOrder must all exist before initView runs,
     * because initView loads the first pages of both pickers straight away. In edit mode the blank
     * order is replaced by the one passed in as JSON.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBar(this, true, R.color.white);
        setContentView(R.layout.activity_pu_order);
        WatermarkHelper.getInstance().addWatermark(this);
        requestParams = new HashMap<>();
        requestParams.put("pageSize", "18");
        page = 1;
        offerTypePage = 1;
        puOrder = new ErpPuorder();
        Intent intent = getIntent();
        orderType = intent.getIntExtra("type", 0);
        if (orderType == 1) {
            String stringExtra = intent.getStringExtra("puorder");
            Gson gson = new Gson();
            puOrder = gson.fromJson(stringExtra, ErpPuorder.class);
        } else if (orderType == 2) {
            Gson gson = new Gson();
            purchaseRequest = gson.fromJson(intent.getStringExtra("pureq"), ErpPureq.class);
        }
        initView();
    }


    /**
     * Permission results go to the upload view, which handles the file-access request it started.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        uploadFileView.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Runs when the screen first opens and each time it comes back from a launched screen. It
     * turns the navigation buttons back on.
     */
    @Override
    public void onResume() {
        super.onResume();
        canClick = true;
    }


    /**
     * Builds the order-category bottom sheet the same way as the terms sheet. Its paging uses
     * offerTypePage and offerTypeTotal, and picking an item sets both the category id and title on
     * puOrder.
     */
    public final void initOfferTypeDialog() {
        View view = View.inflate(this, R.layout.dialog_list, null);
        ImageView closeImageView = view.findViewById(R.id.dialog_close);
        RecyclerView recyclerView = view.findViewById(R.id.recy_list);
        TextView titleTextView = view.findViewById(R.id.tv_title);
        LinearLayout addLayout = view.findViewById(R.id.ll_add);
        offerTypeLoadFrame = view.findViewById(R.id.fl_load);
        addLayout.setVisibility(View.VISIBLE);
        titleTextView.setText("订单类别");
        offerTypeDialog = new BottomSheetDialog(this, R.style.GroupListTheme);
        offerTypeDialog.setContentView(view);
        offerTypeDialog.setCanceledOnTouchOutside(true);
        closeImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                offerTypeDialog.dismiss();
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        offerTypeAdapter = new OfferTypeAdapter();
        recyclerView.setAdapter(offerTypeAdapter);
        View nullView = View.inflate(this, R.layout.null_view, null);
        offerTypeAdapter.setEmptyView(nullView);
        offerTypeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                offerTypeAdapter.setSelectPosition(position);
                offerTypeDialog.dismiss();
                ErpOffertype offerType = offerTypeAdapter.getItem(position);
                offerTypeNameText.setText(offerType.getTitle());
                offerTypeNameText.setTextColor(getColor(R.color.black));
                puOrder.setTypeid(offerType.getId());
                puOrder.setTypeTitle(offerType.getTitle());
            }
        });
        offerTypeAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                if (offerTypeAdapter.getData().size() >= offerTypeTotal) {
                    offerTypeAdapter.loadMoreEnd(false);
                } else {
                    offerTypePage++;
                    loadOfferTypes();
                }
            }
        }, recyclerView);
        addLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!canClick) {
                    return;
                }
                canClick = false;
                // The add screen is the same one the terms sheet uses, but with "type" set to 1.
                // Its result comes back as code 203.
                navIntent = new Intent(PuOrderActivity.this, AddTermsActivity.class);
                navIntent.putExtra("type", 1);
                startActivityForResult(navIntent, 203);
            }
        });
        loadOfferTypes();
    }

    /**
     * Posts the edited order to the update endpoint. On success it sets exastate to 1, copies exId
     * from the response into puOrder, and returns the updated order as JSON under "puorder" with
     * result code 201 before closing.
     */
    public final void updateOrder() {
        String json = new Gson().toJson(puOrder);
        DialogUtils.showLoadingDialog(PuOrderActivity.this);
        HttpUtils.postJsonStringSecure("/erp/puorder/updatePuOrder", json, this, new ResponseCallback(this) {
            @Override
            public void error() {
                super.error();
                DialogUtils.alertDialog.dismiss();
            }

            @Override
            public void myRespones(String response) {
                super.myRespones(response);
                DialogUtils.alertDialog.dismiss();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.show(PuOrderActivity.this, "提交成功");
                        Intent intent = new Intent();
                        puOrder.setExastate(1L);
                        Long exId = JSON.parseObject(response).getLong("exId");
                        puOrder.setExId(exId);
                        intent.putExtra("puorder", new Gson().toJson(puOrder));
                        setResult(201, intent);
                        finish();
                    }
                });
            }
        });
    }

}
