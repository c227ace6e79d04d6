/*
 * Builds a customer order form that starts empty, is prefilled from a quotation passed in as JSON,
 * or edits an existing order, depending on the "type" extra. One ErpCusorder object holds the
 * screen's shared state: the child screens launched for results, two bottom-sheet lists
 * (settlement terms and order categories), the date picker and the file upload view all write
 * their choices into it. Product rows live in CusOrderListAdapter. On submit the rows are
 * validated, totalled and attached to the order, which is then posted as JSON to the add or update
 * endpoint. A ready flag is cleared before each child screen starts and set again in onResume, so
 * a second tap cannot launch a screen twice.
 */
package com.example.dingtong.ui.work_bench.apply;

import android.annotation.SuppressLint;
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
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.dingtong.config.NonScrollableRecyclerView;
import com.example.dingtong.config.my_view.UploadFileView;
import com.example.dingtong.ui.work_bench.apply.adapter.AccountAdapter;
import com.example.dingtong.ui.work_bench.apply.adapter.CusOrderListAdapter;
import com.example.dingtong.ui.work_bench.apply.adapter.OfferTypeAdapter;
import com.example.dingtong.ui.work_bench.crm.CustomerActivity;
import com.example.dingtong.ui.work_bench.crm.contacts.ContactsActivity;
import com.example.dingtong.ui.work_bench.erp.AddTermsActivity;
import com.example.dingtong.ui.work_bench.erp.ProductActivity;
import com.example.dingtong.utlis.HttpUtils;
import com.example.dingtong.utlis.ResponseCallback;
import com.example.dingtong.work.erp_entity.BusContacts;
import com.example.dingtong.work.erp_entity.BusCustomer;
import com.example.dingtong.work.erp_entity.ErpCusorder;
import com.example.dingtong.work.erp_entity.ErpCusorderlist;
import com.example.dingtong.work.erp_entity.ErpOffer;
import com.example.dingtong.work.erp_entity.ErpOfferlist;
import com.example.dingtong.work.erp_entity.ErpOffertype;
import com.example.dingtong.work.erp_entity.ErpTerms;
import com.example.dingtong.work.erp_entity.SysProduct;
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

/**
 * The activity is its own click listener, so every row registered in initView is routed to onClick
 * below and told apart there by view id.
 */
public class CusOrderActivity extends AppCompatActivity implements View.OnClickListener {
    public ImageView backView;
    public TextView numberView, cusNameView, contactsNameView, phoneView, accountNameView, offerTypeNameView, dateView;
    public EditText remarkEdit;
    public UploadFileView uploadFileView;
    public LinearLayout cusNameLayout, contactsLayout, offerTypeLayout, dateLayout;
    public LinearLayout addProductLayout, accountLayout;
    public LinearLayout contentLayout;
    public TextView submitButton;
    public NonScrollableRecyclerView productRecycler;

    /**
     * Reused for every child-screen launch; only the most recent intent is kept in this field.
     */
    public Intent launchIntent;//用来跳转
    public CusOrderListAdapter cusOrderListAdapter;  // 商品
    public OfferTypeAdapter offerTypeAdapter;

    /**
     * Rebuilt from the adapter rows each time the product picker opens, then merged with the
     * picker's result in the 204 branch of onActivityResult.
     */
    public List<SysProduct> selectedProducts; //用来接收传到总选择的商品
    /**
     * True only between onResume and the next launch of a child screen; handlers that start an
     * activity return early while it is false and clear it before launching.
     */
    public boolean ready;//准备好点击事件
    /**
     * Page counters for the terms list and the category list, both starting at 1; each load-more
     * request increments its own counter before fetching.
     */
    public int page, offerTypePage;
    /**
     * Row counts read from the server's total field; load-more stops once the adapter holds at
     * least this many rows.
     */
    public long total, offerTypeTotal;
    /**
     * One map shared by both paged list requests: pageSize stays 18, and each loader overwrites
     * pageNum right before its own request.
     */
    public Map<String, String> requestParams;
    /**
     * Grows across pages, and the same list instance is handed to accountAdapter after every page.
     */
    public List<ErpTerms> terms;
    public AccountAdapter accountAdapter;
    /**
     * Built once in initView and reused for every opening, so the rows already loaded stay between
     * openings.
     */
    public BottomSheetDialog accountDialog;
    public TimePickerView2 timePicker; //时间选择器
    /**
     * Each overlay is shown only while the first page of its list is loading.
     */
    public FrameLayout accountLoadLayout, offerTypeLoadLayout;//加载动画
    public ErpOffer offer;//传进来的报价
    /**
     * The order being built; every picker callback writes into this object, and submit serializes
     * it whole. In mode 2 it is replaced by the order passed in.
     */
    public ErpCusorder cusOrder;

    public BottomSheetDialog offerTypeDialog;
    public List<ErpOffertype> offerTypes;

    /**
     * 0是单纯进来，1是报价转过来的，2是已有订单转过来的
     */
    public int orderMode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBar(this, true, com.kwad.sdk.R.color.white);
        setContentView(R.layout.activity_cus_order);
        WatermarkHelper.getInstance().addWatermark(this);
        // The pageSize of 18 set here applies to both the terms request and the category request.
        requestParams = new HashMap<>();
        requestParams.put("pageSize", "18");
        page = 1;
        offerTypePage = 1;

        //订单
        cusOrder = new ErpCusorder();

        // The extras are read before initView because initView fills the form from offer or
        // cusOrder.
        Intent intent = getIntent();
        orderMode = intent.getIntExtra("type", 0);
        // Mode 1 parses the quotation from the offer extra. Mode 2 replaces the fresh order with
        // the one in the cusorder extra, which also makes submit call updateCusOrder instead of
        // addCusOrder.
        if (orderMode == 1) {
            String offerStr = intent.getStringExtra("offer");
            offer = new Gson().fromJson(offerStr, ErpOffer.class);
        } else if (orderMode == 2) {
            String orderStr = intent.getStringExtra("cusorder");
            cusOrder = new Gson().fromJson(orderStr, ErpCusorder.class);
        }

        initView();
    }

    /**
     * 提交订单
     */
    public final void addCusOrder() {
        // Posts the whole order as JSON; on success it reports result code 200 to the caller and
        // closes the screen.
        DialogUtils.showLoadingDialog(this);
        HttpUtils.postJsonString("/erp/cusorder/addCusOrder", new Gson().toJson(cusOrder), this, new ResponseCallback(this) {
            @Override
            public void error() {
                super.error();
                // The loading dialog is closed in the error callback as well as on success.
                DialogUtils.alertDialog.dismiss();
            }

            @Override
            public void myRespones(String response) {
                super.myRespones(response);
                DialogUtils.alertDialog.dismiss();
                // The toast, setResult and finish run on the UI thread through runOnUiThread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.show(CusOrderActivity.this, "提交成功");
                        setResult(200);
                        finish();
                    }
                });
            }
        });
    }

    /**
     * Binds the views and click targets, prefills the form from a quotation or an existing order,
     * sets up both selection sheets, fetches either a new order number or the existing lines, and
     * finally builds the date picker.
     */
    public final void initView() {
        terms = new ArrayList<>();
        offerTypes = new ArrayList<>();

        backView = findViewById(R.id.iv_back);
        backView.setOnClickListener(this);
        numberView = findViewById(R.id.tv_number);
        cusNameLayout = findViewById(R.id.ll_cus_name);
        cusNameLayout.setOnClickListener(this);
        contactsLayout = findViewById(R.id.ll_contacts);
        contactsLayout.setOnClickListener(this);
        cusNameView = findViewById(R.id.tv_cus_name);
        contactsNameView = findViewById(R.id.tv_contacts_name);
        phoneView = findViewById(R.id.tv_phone);
        accountLayout = findViewById(R.id.ll_account);
        accountLayout.setOnClickListener(this);
        offerTypeLayout = findViewById(R.id.ll_offer_type);
        offerTypeLayout.setOnClickListener(this);
        addProductLayout = findViewById(R.id.ll_add_product);
        addProductLayout.setOnClickListener(this);
        dateLayout = findViewById(R.id.ll_date);
        dateLayout.setOnClickListener(this);
        submitButton = findViewById(R.id.tv_submit);
        submitButton.setOnClickListener(this);
        contentLayout = findViewById(R.id.ll_ct);

        accountNameView = findViewById(R.id.tv_account_name);
        offerTypeNameView = findViewById(R.id.tv_offer_type_name);
        dateView = findViewById(R.id.tv_date);
        remarkEdit = findViewById(R.id.et_remark);
        uploadFileView = findViewById(R.id.view_upload_file);
        // The upload view reports a chosen file as two strings, stored as the order's file path
        // and file name.
        uploadFileView.setHost(this, new FileSelectListener() {
            @Override
            public void onFileSelected(String first, String second) {
                cusOrder.setFilepath(first);
                cusOrder.setFileName(second);
            }
        });

        productRecycler = findViewById(R.id.rc_list);
        productRecycler.setLayoutManager(new LinearLayoutManager(this));
        cusOrderListAdapter = new CusOrderListAdapter();
        productRecycler.setAdapter(cusOrderListAdapter);

        // Created before any picker can open, so the add-product branch can clear and refill it.
        selectedProducts = new ArrayList<>();
        //报价转订单
        if (offer != null) {
            //这里只有在报价转订单的时候
            cusOrder.setCusid(offer.getCusid());
            // The quotation's termsid becomes the order's seid, its opposidi becomes the contact
            // id and its phoneid becomes the phone. The delivery time is not copied and must still
            // be picked before submit.
            cusOrder.setFullname(offer.getFullname());
            cusOrder.setTypeid(offer.getTypeid());
            cusOrder.setSeid(offer.getTermsid());
            cusOrder.setOpposid(offer.getOpposidi());
            cusOrder.setTelphone(offer.getPhoneid());

            // Links the new order to the quotation it was converted from.
            cusOrder.setOfferId(offer.getId());

            cusNameView.setText(offer.getFullname());
            cusNameView.setTextColor(getColor(com.kwad.sdk.R.color.black));

            // The lower part of the form is otherwise revealed only after a customer is chosen in
            // branch 200; the quotation already names a customer, so it is shown at once.
            contentLayout.setVisibility(View.VISIBLE);

            offerTypeNameView.setText(offer.getTypetitle());
            offerTypeNameView.setTextColor(getColor(com.kwad.sdk.R.color.black));

            accountNameView.setText(offer.getTermstitle());
            accountNameView.setTextColor(getColor(com.kwad.sdk.R.color.black));

            contactsNameView.setText(offer.getContactsName());
            contactsNameView.setTextColor(getColor(com.kwad.sdk.R.color.black));

            phoneView.setText(offer.getPhoneid());

            //报价商品预先加载
            List<ErpOfferlist> offerList = offer.getProducts();

            //循环一下list
            for (ErpOfferlist product : offerList) {

                // Each quotation line becomes a new ErpCusorderlist carrying number, quantity,
                // price, money, remark, purpose, unit and spec; the image path is not copied.
                ErpCusorderlist orderList = new ErpCusorderlist();
                orderList.setPronumber(product.getPronumber());
                orderList.setQuantity(product.getQuantity());
                orderList.setPrice(product.getPrice());
                orderList.setMoney(product.getMoney());

                orderList.setRemark(product.getRemark());
                orderList.setPurpose(product.getPurpose());
                orderList.setUnitName(product.getUnitName());

                orderList.setSpe(product.getSpe());

                //这里不设置id
                cusOrderListAdapter.addData(orderList);
            }
        }

        // Both sheets are built here, and each starts loading page 1 of its list immediately, so
        // the lists are filled before the user opens them.
        setupAccountDialog();
        setupOfferTypeDialog();//对话框部分

        // Mode 2 fills the form from the passed order and fetches its lines by order number. Modes
        // 0 and 1 instead ask the server for a new order number, so a converted quotation gets a
        // fresh number.
        if (orderMode == 2) {
            numberView.setText(cusOrder.getConumber());

            cusNameView.setText(cusOrder.getFullname());
            cusNameView.setTextColor(getColor(com.kwad.sdk.R.color.black));

            contactsNameView.setTextColor(getColor(com.kwad.sdk.R.color.black));

            // An existing order may have no terms title; in that case the placeholder text and
            // colour are left as they are.
            if (!StringUtils.isEmpty(cusOrder.getTermsTitle())) {
                accountNameView.setText(cusOrder.getTermsTitle());
                accountNameView.setTextColor(getColor(com.kwad.sdk.R.color.black));
            }

            contentLayout.setVisibility(View.VISIBLE);

            contactsNameView.setText(cusOrder.getContactsName());

            phoneView.setText(cusOrder.getTelphone());

            offerTypeNameView.setText(cusOrder.getTypeTitle());
            offerTypeNameView.setTextColor(getColor(com.kwad.sdk.R.color.black));

            dateView.setTextColor(getColor(com.kwad.sdk.R.color.black));
            // The stored delivery time is shown exactly as received, while a newly picked date
            // shows only the date part.
            dateView.setText(cusOrder.getDeliverytime());

            //加载商品
            loadCusOrderList(cusOrder.getConumber());
        } else {
            loadOrderNumber();
        }


        // The picker range runs from 1 January of last year to 31 December of next year. Calendar
        // months count from 0, so 11 is December; if the current year is Y, the range is day 1 of
        // Y-1 to December 31 of Y+1.
        Calendar startDate = Calendar.getInstance();
        startDate.add(Calendar.YEAR, -1);//这是减法
        startDate.set(Calendar.DAY_OF_YEAR, 1);
        Calendar endDate = Calendar.getInstance();
        endDate.add(Calendar.YEAR, 1);//这个是加法
        endDate.set(Calendar.MONTH, 11);//设置月份
        endDate.set(Calendar.DATE, 31);//设置日
        //时间选择器
        timePicker = new TimePickerBuilder2(this, new OnTimeSelectListener() {

            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                // The label shows only the date, but the order stores the formatDateTime form,
                // which the date row later parses back with DEFAULT_PATTERN.
                String showDate = DateUtil.formatDate(date);
                dateView.setText(showDate);
                dateView.setTextColor(getColor(com.kwad.sdk.R.color.black));

                cusOrder.setDeliverytime(DateUtil.formatDateTime(date));
            }
        })
                .setTimeSelectChangeListener(new OnTimeSelectChangeListener() {
                    @Override
                    public void onTimeSelectChanged(Date date) {
                        // While the wheels scroll, the title follows the currently highlighted
                        // date.
                        timePicker.setTitleText(DateUtil.formatDate(date));
                    }
                })
                .setType(new boolean[]{true, true, true, false, false, false})
                .setTitleText("选择时间")
                .setContentTextSize(14)
                .setTitleSize(14)
                .setBgColor(Color.WHITE)
                .setDividerColor(0xff585858)
                .setLineSpacingMultiplier(3.0f)
                .setRangeDate(startDate, endDate)
                .build();
    }

    /**
     * 分页加载
     */
    public final void loadTerms() {
        // Writes the current page into the shared map just before the request, because
        // loadOfferTypes writes to the same key. Only page 1 shows the overlay.
        requestParams.put("pageNum", String.valueOf(page));
        if (page == 1) {
            accountLoadLayout.setVisibility(View.VISIBLE);
        }
        HttpUtils.getWithParams("/erp/terms/getTermsList", requestParams, this, new ResponseCallback() {
            @Override
            public void error() {
                super.error();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (page == 1) {
                            accountLoadLayout.setVisibility(View.GONE);
                        }
                    }
                });
            }

            @Override
            public void myRespones(String response) {
                super.myRespones(response);
                JSONObject jsonObject = JSON.parseObject(response);

                String dataString = jsonObject.getString("data");
                // total is refreshed from every page's response and is read by the load-more
                // listener.
                total = jsonObject.getLong("total");
                Gson gson = new Gson();
                Type type = new TypeToken<List<ErpTerms>>() {
                }.getType();
                List<ErpTerms> rows = gson.fromJson(dataString, type);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // New rows are appended to the accumulated list, and the whole list is
                        // then set again. With a total of 40 and a page size of 18, pages 1, 2 and
                        // 3 leave 18, 36 and 40 rows, after which the listener ends loading.
                        if (rows != null) {
                            terms.addAll(rows);
                        }

                        if (terms.size() > 0) {
                            //这里加载数据的时候就先不要选中了
                            accountAdapter.setNewData(terms);
                        }
                        if (page == 1) {
                            accountLoadLayout.setVisibility(View.GONE);
                        }
                    }
                });
            }
        });
    }

    /**
     * 加载产品列表
     */
    public void loadCusOrderList(String conumber) {

        // Fetches every line of one order in a single request: page=false is sent instead of
        // pageNum, and the result replaces the adapter's rows.
        DialogUtils.showLoadingDialog(this);

        Map<String, String> params = new HashMap<>();
        params.put("page", "false");
        params.put("conumber", conumber);

        HttpUtils.getWithParams("/erp/cusorderlist/getCusOrderList", params, this, new ResponseCallback() {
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
                String dataString = jsonObject.getString("data");

                Gson gson = new Gson();
                Type type = new TypeToken<List<ErpCusorderlist>>() {
                }.getType();
                List<ErpCusorderlist> orderLists = gson.fromJson(dataString, type);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // An empty result leaves the adapter's current rows untouched.
                        if (orderLists.size() > 0) {
                            cusOrderListAdapter.setNewData(orderLists);
                        }
                    }
                });
            }
        });
    }

    /**
     * 获得单号
     */
    public final void loadOrderNumber() {
        // Sends no parameters; the response's data field is the new order number, which is shown
        // in the header and stored on the order.
        HttpUtils.getWithParams("/erp/cusorder/getConumber", null, this, new ResponseCallback() {
            @Override
            public void myRespones(String response) {
                super.myRespones(response);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        //编写单号
                        String number = JSON.parseObject(response).getString("data");
                        numberView.setText(number);
                        cusOrder.setConumber(number);
                    }
                });
            }
        });
    }

    /**
     * Mirrors loadTerms for order categories, using offerTypePage and offerTypeTotal; pageNum is
     * written into the shared map just before the request.
     */
    public final void loadOfferTypes() {
        requestParams.put("pageNum", String.valueOf(offerTypePage));
        if (offerTypePage == 1) {
            offerTypeLoadLayout.setVisibility(View.VISIBLE);
        }
        HttpUtils.getWithParams("/erp/offertype/getTypeList", requestParams, this, new ResponseCallback() {
            @Override
            public void error() {
                super.error();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (offerTypePage == 1) {
                            offerTypeLoadLayout.setVisibility(View.GONE);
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
                Type type = new TypeToken<List<ErpOffertype>>() {
                }.getType();
                List<ErpOffertype> rows = gson.fromJson(data, type);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (rows != null) {
                            offerTypes.addAll(rows);
                        }

                        // The same accumulated list instance is set on the adapter after each
                        // page, as with the terms list.
                        if (offerTypes.size() > 0) {
                            //这里加载数据的时候就先不要选中了
                            offerTypeAdapter.setNewData(offerTypes);
                        }
                        if (offerTypePage == 1) {
                            offerTypeLoadLayout.setVisibility(View.GONE);
                        }
                    }
                });
            }
        });
    }

    /**
     * 选择结算方式的对话框
     */
    public final void setupAccountDialog() {
        // Inflates the shared list layout, retitles it, reveals its add row and stores its loading
        // overlay in accountLoadLayout. loadTerms uses that overlay, which is why the call to
        // loadTerms comes at the end of this method.
        @SuppressLint("InflateParams") View view = View.inflate(this, R.layout.dialog_list, null);
        ImageView closeView = view.findViewById(R.id.dialog_close);
        RecyclerView recyclerView = view.findViewById(R.id.recy_list);
        TextView titleView = view.findViewById(R.id.tv_title);
        LinearLayout addLayout = view.findViewById(R.id.ll_add);
        accountLoadLayout = view.findViewById(R.id.fl_load);

        addLayout.setVisibility(View.VISIBLE);
        titleView.setText("结算方式");

        accountDialog = new BottomSheetDialog(this, R.style.GroupListTheme);
        accountDialog.setContentView(view);
        accountDialog.setCanceledOnTouchOutside(true);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                accountDialog.dismiss();
            }
        });

        //选择列表
        recyclerView.setLayoutManager(new LinearLayoutManager(CusOrderActivity.this));
        accountAdapter = new AccountAdapter();
        recyclerView.setAdapter(accountAdapter);
        @SuppressLint("InflateParams") View emptyView = View.inflate(this, R.layout.null_view, null);
        accountAdapter.setEmptyView(emptyView);

        // Tapping a term marks it selected, closes the sheet, shows its title and stores its id as
        // the order's seid.
        accountAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                accountAdapter.setSelectPosition(position);
                accountDialog.dismiss();
                ErpTerms term = accountAdapter.getItem(position);

                //显示在界面上
                accountNameView.setText(term.getTitle());
                accountNameView.setTextColor(getColor(com.kwad.sdk.R.color.black));
                //设置对象的ID参数
                cusOrder.setSeid(term.getId());
            }
        });

        accountAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Compares the rows held, including any added through the add row, with the server
                // total. For example, 18 rows against a total of 40 requests page 2.
                if (accountAdapter.getData().size() >= total) {
                    accountAdapter.loadMoreEnd(false);
                    return;
                }
                page++;
                loadTerms();
            }
        }, recyclerView);

        //加号的点击事件
        addLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the same ready guard as the form rows; onActivityResult appends the new
                // term when the result code is 202.
                if (!ready) return;
                ready = false;
                launchIntent = new Intent(CusOrderActivity.this, AddTermsActivity.class);
                startActivityForResult(launchIntent, 202);
            }
        });

        loadTerms();//加载数据
    }

    /**
     * Builds the order-category sheet the same way as the terms sheet, from the same layout, and
     * starts loading its first page.
     */
    public final void setupOfferTypeDialog() {
        @SuppressLint("InflateParams") View view = View.inflate(this, R.layout.dialog_list, null);
        ImageView closeView = view.findViewById(R.id.dialog_close);
        RecyclerView recyclerView = view.findViewById(R.id.recy_list);
        TextView titleView = view.findViewById(R.id.tv_title);
        LinearLayout addLayout = view.findViewById(R.id.ll_add);
        offerTypeLoadLayout = view.findViewById(R.id.fl_load);

        addLayout.setVisibility(View.VISIBLE);
        titleView.setText("订单类别");

        offerTypeDialog = new BottomSheetDialog(this, R.style.GroupListTheme);
        offerTypeDialog.setContentView(view);
        offerTypeDialog.setCanceledOnTouchOutside(true);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                offerTypeDialog.dismiss();
            }
        });

        //选择列表
        recyclerView.setLayoutManager(new LinearLayoutManager(CusOrderActivity.this));
        offerTypeAdapter = new OfferTypeAdapter();
        recyclerView.setAdapter(offerTypeAdapter);
        @SuppressLint("InflateParams") View emptyView = View.inflate(this, R.layout.null_view, null);
        offerTypeAdapter.setEmptyView(emptyView);

        // A chosen category stores both its id and its title on the order.
        offerTypeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                offerTypeAdapter.setSelectPosition(position);
                offerTypeDialog.dismiss();
                ErpOffertype offerType = offerTypeAdapter.getItem(position);

                //显示在界面上
                offerTypeNameView.setText(offerType.getTitle());
                offerTypeNameView.setTextColor(getColor(com.kwad.sdk.R.color.black));
                //设置对象的ID参数
                cusOrder.setTypeid(offerType.getId());
                cusOrder.setTypeTitle(offerType.getTitle());
            }
        });

        offerTypeAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                if (offerTypeAdapter.getData().size() >= offerTypeTotal) {
                    offerTypeAdapter.loadMoreEnd(false);
                    return;
                }
                offerTypePage++;
                loadOfferTypes();
            }
        }, recyclerView);

        //加号的点击事件
        addLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The category add screen is AddTermsActivity opened with type 1 and request code
                // 203; onActivityResult appends the new category when the result code is 203.
                if (!ready) return;
                ready = false;
                launchIntent = new Intent(CusOrderActivity.this, AddTermsActivity.class);
                launchIntent.putExtra("type", 1);
                startActivityForResult(launchIntent, 203);
            }
        });

        loadOfferTypes();//加载数据
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-arms the launch guard each time the screen returns to the foreground, including after
        // a child activity closes.
        ready = true;
    }

    @Override
    public void onClick(View v) {
        // The terms, category and date rows open their pickers without checking ready; only the
        // branches that start another activity check it and clear it first.
        switch (v.getId()) {
            case R.id.iv_back://返回按钮
                finish();
                break;
            case R.id.ll_account://结算方式
                accountDialog.show();
                break;
            case R.id.ll_add_product://添加商品的按钮
                if (!ready) return;
                ready = false;

                //保存一下原有的数据
                if (selectedProducts != null) {
                    selectedProducts.clear();
                }

                // The rows currently in the adapter are converted to SysProduct objects, so the
                // product picker receives what is already on the order as JSON in the productList
                // extra.
                List<ErpCusorderlist> orderlistList = cusOrderListAdapter.getData();
                for (ErpCusorderlist erpCusorderlist : orderlistList) {
                    SysProduct product = new SysProduct();

                    product.setNumber(erpCusorderlist.getPronumber());
                    product.setPurpose(erpCusorderlist.getPurpose());
                    product.setSpeName(erpCusorderlist.getSpe());
                    product.setUnitName(erpCusorderlist.getUnitName());
                    product.setImgpath(erpCusorderlist.getImgpath());

                    selectedProducts.add(product);
                }


                // ProductActivity is opened in type 1 mode with request code 204; what it returns
                // is merged in the 204 branch.
                launchIntent = new Intent(CusOrderActivity.this, ProductActivity.class);
                launchIntent.putExtra("type", 1);
                launchIntent.putExtra("productList", new Gson().toJson(selectedProducts));
                startActivityForResult(launchIntent, 204);
                break;
            case R.id.ll_contacts://选择联系人
                // Contacts are listed per customer, so this row does nothing until a customer id
                // has been set by a customer choice or a quotation.
                if (!ready || cusOrder.getCusid() == null) return;
                ready = false;

                // Opens the contact list filtered by the current customer id; the choice is
                // handled in the 201 branch.
                launchIntent = new Intent(this, ContactsActivity.class);
                launchIntent.putExtra("type", 1);
                launchIntent.putExtra("cusid", cusOrder.getCusid());
                startActivityForResult(launchIntent, 201);
                break;
            case R.id.ll_cus_name://选择客户
                if (!ready) return;
                ready = false;
                // The chosen customer is handled in the 200 branch of onActivityResult.
                launchIntent = new Intent(CusOrderActivity.this, CustomerActivity.class);
                launchIntent.putExtra("type", 1);
                startActivityForResult(launchIntent, 200);
                break;
            case R.id.ll_date://时间的点击事件
                // With no stored delivery time, the picker opens on the current moment with
                // today's date as its title; otherwise it opens on the stored time parsed back
                // into the calendar.
                Calendar c = Calendar.getInstance();
                if (cusOrder.getDeliverytime() == null) {
                    String currentDate = DateUtil.formatDate(new Date());
                    timePicker.setTitleText(currentDate);
                } else {
                    c.setTime(DateUtil.parse(DateUtil.DEFAULT_PATTERN, cusOrder.getDeliverytime()));
                }
                timePicker.setDate(c);
                timePicker.show();
                break;
            case R.id.ll_offer_type://订单类别
                offerTypeDialog.show();
                break;
            // The checks run in a fixed order and stop at the first failure: contact, at least one
            // product, delivery time, then each row's price, quantity and money.
            case R.id.tv_submit://提交表单
                //先做一系列的检查
                if (cusOrder.getOpposid() == null) {
                    ToastUtils.show(this, "联系人不能为空");
                    return;
                }
                List<ErpCusorderlist> orderLists = cusOrderListAdapter.getData();
                if (orderLists.size() == 0) {
                    ToastUtils.show(this, "请选择产品");
                    return;
                }
                if (cusOrder.getDeliverytime() == null) {
                    ToastUtils.show(this, "交货日期不能为空");
                    return;
                }

                //总金额参数
                double total = 0.00;

                // This local total hides the paging field of the same name, which stays unchanged.
                // Money values are summed with MathUtil.add; rows with money 12.5 and 7.5 give
                // 20.0, which is stored as the string "20.0".
                for (ErpCusorderlist orderList : orderLists) {
                    if (StringUtils.isEmpty(orderList.getPrice())) {
                        ToastUtils.show(this, "价格不能为空");
                        return;
                    }
                    if (StringUtils.isEmpty(orderList.getQuantity())) {
                        ToastUtils.show(this, "数量不能为空");
                        return;
                    }

                    // A price or quantity that does not parse leaves the money empty.
                    try {
                        total = MathUtil.add(total, Double.parseDouble(orderList.getMoney()));
                    } catch (NumberFormatException e) {
                        ToastUtils.show(this, "请输入正确的价格和数量");
                        return;
                    }
                }

                //最终封装
                cusOrder.setProducts(orderLists);
                // The adapter's current rows, the remark text and the total are attached just
                // before sending, so edits made up to the tap are included.
                cusOrder.setRemark(remarkEdit.getText().toString());
                cusOrder.setTotalAmount(String.valueOf(total));

                // Mode 2 updates the existing order; modes 0 and 1 create a new one.
                if (orderMode == 2) {
                    updateCusOrder();
                } else {
                    addCusOrder();
                }

                break;
        }
    }

    /**
     * 更新订单
     */
    public final void updateCusOrder() {
        // Sends the edited order to the update endpoint. On success the order is given exastate 1
        // and the exId read from the response, then returned in the cusorder extra with result
        // code 201.
        DialogUtils.showLoadingDialog(this);
        HttpUtils.postJsonString("/erp/cusorder/updateCusOrder", new Gson().toJson(cusOrder), this, new ResponseCallback(this) {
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
                        ToastUtils.show(CusOrderActivity.this, "提交成功");
                        Intent intent = new Intent(); //传回去更新状态
                        cusOrder.setExastate(1L);

                        Long exId = JSON.parseObject(response).getLong("exId");
                        cusOrder.setExId(exId);

                        intent.putExtra("cusorder", new Gson().toJson(cusOrder));
                        setResult(201, intent);
                        finish();
                    }
                });

            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request codes 97 and 98 go to the upload view and return before the switch: 97 is
        // forwarded whatever the result code, 98 only on RESULT_OK. Both are skipped when no data
        // intent is returned.
        int requestForUpload = 98;
        if (requestCode == 97 || (requestCode == requestForUpload && resultCode == RESULT_OK)) {
            if (data == null) return;
            uploadFileView.onActivityResult(requestCode, data);
            return;
        }

        // Branches are chosen by resultCode, not requestCode: 203 is a new category, 202 a new
        // term, 200 a customer, 201 a contact and 204 products.
        switch (resultCode) {
            case 203:
                if (data != null) {
                    String string = data.getStringExtra("offerType");
                    Gson gson = new Gson();
                    ErpOffertype offerType = gson.fromJson(string, ErpOffertype.class);
                    // A newly created category is appended to the sheet's list but is not
                    // selected.
                    offerTypeAdapter.addData(offerType);
                }
                break;
            case 202:
                if (data != null) {
                    //获取回传信息
                    String termsString = data.getStringExtra("terms");
                    Gson gson = new Gson();
                    ErpTerms term = gson.fromJson(termsString, ErpTerms.class);
                    //设置回传
                    accountAdapter.addData(term);
                }
                break;
            case 200:
                if (data != null) {
                    String customer = data.getStringExtra("customer");
                    Gson gson = new Gson();
                    BusCustomer customer1 = gson.fromJson(customer, BusCustomer.class);
                    cusNameView.setText(customer1.getFullname());
                    cusNameView.setTextColor(getColor(com.kwad.sdk.R.color.black));
                    // A new customer invalidates the old contact: the contact name, the phone and
                    // opposid are cleared, so submit will ask for a contact again.
                    cusOrder.setCusid(customer1.getId());
                    cusOrder.setFullname(customer1.getFullname());
                    //其他信息
                    contactsNameView.setText("");
                    phoneView.setText("");
                    cusOrder.setOpposid(null);
                    //出现下面的选项
                    contentLayout.setVisibility(View.VISIBLE);
                }
                break;
            case 201:
                if (data != null) {
                    // The contact's telephone is preferred over its phone. If both are empty, the
                    // phone view keeps its current text, and whatever it shows is stored as the
                    // order's phone.
                    String contacts = data.getStringExtra("contacts");
                    Gson gson = new Gson();
                    BusContacts contacts1 = gson.fromJson(contacts, BusContacts.class);
                    contactsNameView.setText(contacts1.getName());
                    contactsNameView.setTextColor(getColor(com.kwad.sdk.R.color.black));
                    //设置联系人ID
                    cusOrder.setOpposid(contacts1.getId());
                    //设置电话
                    if (!StringUtils.isEmpty(contacts1.getTelephone())) {
                        phoneView.setText(contacts1.getTelephone());
                    } else if (!StringUtils.isEmpty(contacts1.getPhone())) {
                        phoneView.setText(contacts1.getPhone());
                    }
                    cusOrder.setTelphone(phoneView.getText().toString());
                }
                break;
            case 204:
                if (data != null) {
                    String productS = data.getStringExtra("proList");
                    Type listType = new TypeToken<List<SysProduct>>() {
                    }.getType();
                    List<SysProduct> products = new Gson().fromJson(productS, listType);

                    // Returned products are merged into the list built when the picker opened.
                    // distinct keeps the first of any items that SysProduct.equals treats as
                    // equal, and the merged list is handed to the adapter.
                    selectedProducts.addAll(products);//全部加入进去
                    //将列表中的数据去重
                    selectedProducts = selectedProducts.stream().distinct().collect(Collectors.toList());

                    cusOrderListAdapter.addProducts(selectedProducts);
                }
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Permission results are forwarded only to the upload view.
        uploadFileView.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
