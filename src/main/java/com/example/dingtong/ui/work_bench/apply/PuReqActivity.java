/*
 * Builds a screen for creating or editing a purchase request, keeping all form input in one
 * ErpPureq object that is posted as JSON on submit. The start intent picks the mode: mode 0
 * fetches a fresh request number and sets today's date, and mode 1 fills the form from a passed-in
 * request and loads its product rows. The offer types come page by page into a bottom-sheet
 * dialog. Products and new offer types come back from child activities through onActivityResult.
 * Submission checks the form in a fixed order and then calls the add or update endpoint, returning
 * a result code to the caller.
 */
package com.example.dingtong.ui.work_bench.apply;

import android.content.Intent;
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

import builder.TimePickerBuilder2;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.dingtong.config.NonScrollableRecyclerView;
import com.example.dingtong.config.my_view.UploadFileView;
import com.example.dingtong.ui.work_bench.apply.adapter.AccountAdapter;
import com.example.dingtong.ui.work_bench.apply.adapter.OfferTypeAdapter;
import com.example.dingtong.ui.work_bench.apply.adapter.PuReqListAdapter;
import com.example.dingtong.ui.work_bench.erp.AddTermsActivity;
import com.example.dingtong.ui.work_bench.erp.ProductActivity;
import com.example.dingtong.utlis.HttpUtils;
import com.example.dingtong.utlis.ResponseCallback;
import com.example.dingtong.work.erp_entity.ErpOffertype;
import com.example.dingtong.work.erp_entity.ErpPureq;
import com.example.dingtong.work.erp_entity.ErpPureqlist;
import com.example.dingtong.work.erp_entity.ErpTerms;
import com.example.dingtong.work.erp_entity.SysProduct;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;

import date.DateUtil;

import dingtong.saichuang.R;

import upload.FileSelectListener;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import listener.OnTimeSelectChangeListener;
import listener.OnTimeSelectListener;

import pickerview.TimePickerView2;

import com.google.gson.reflect.TypeToken;

import app.util.DialogUtils;
import app.util.StatusBarUtil;
import util.StringUtils;
import app.util.ToastUtils;
import app.util.WatermarkHelper;

/**
 * Each click on a form row is routed through the single onClick below, which the activity
 * registers as the listener for every view it wires in initView.
 */
public class PuReqActivity extends AppCompatActivity implements View.OnClickListener {
    private UploadFileView uploadFileView;
    /**
     * Holds 0 for a new request and 1 when editing; it is read when the form is filled in and
     * again on submit to choose the add or update endpoint.
     */
    private int mode;
    private TextView tvNumber, tvDate, tvOfferTypeName;
    private Intent productIntent;
    private OfferTypeAdapter offerTypeAdapter;
    private BottomSheetDialog offerTypeDialog, accountDialog;
    private FrameLayout loadingLayout;
    private List<ErpOffertype> offerTypes;
    private PuReqListAdapter listAdapter;
    private AccountAdapter termsAdapter;
    private NonScrollableRecyclerView rcList;
    /**
     * Holds the products sent to and merged from the product picker; onClick rebuilds it from the
     * adapter's rows before each launch.
     */
    private List<SysProduct> products;
    private TimePickerView2 timePicker;
    private LinearLayout llDate, llOfferType, llAddProduct;
    private TextView tvSubmit;
    /**
     * Query map reused for every offer-type page request, so pageSize stays fixed and only pageNum
     * is overwritten per call.
     */
    private Map<String, String> params;
    /**
     * Item count reported by the last offer-type page response; the load-more check compares the
     * adapter size against it.
     */
    private long total;
    private int pageNum;
    /**
     * Guard against starting a child activity twice from quick repeated taps; a launch sets it
     * false and onResume sets it true again.
     */
    private boolean clickEnabled;
    /**
     * The request being built; every picker, listener and text field writes into it, and it is
     * serialized whole for the server.
     */
    private ErpPureq pureq;
    private EditText etRemark;
    private ImageView ivBack;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBar(this, true, R.color.white);

        setContentView(R.layout.activity_pu_req);
        WatermarkHelper.getInstance().addWatermark(this);

        // Paging starts at page 1 with 18 items per page, and these must be set before initView
        // triggers the first offer-type load.
        params = new HashMap<>();
        params.put("pageSize", "18");
        pageNum = 1;
        pureq = new ErpPureq();

        Intent intent = getIntent();
        // A missing "type" extra defaults to 0, which means the screen creates a new request.
        mode = intent.getIntExtra("type", 0);
        if (mode == 1) {
            // In edit mode the passed JSON replaces the empty request, so initView and its
            // listeners read the existing values.
            pureq = new Gson().fromJson(intent.getStringExtra("pureq"), ErpPureq.class);
        }
        initView();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // File permission results go straight to the upload view, which made the permission
        // request.
        uploadFileView.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request codes 97 and 98 belong to the file picker of the upload view
        if (requestCode == 97 || (requestCode == 98 && resultCode == RESULT_OK)) {
            if (data == null) return;
            uploadFileView.onActivityResult(requestCode, data);
        } else {
            // This switch tests the result code set by the child activity, not the request code
            // used to launch it.
            switch (resultCode) {
                case 204:
                    if (data != null) {
                        String proList = data.getStringExtra("proList");
                        Type type = new TypeToken<List<SysProduct>>() {
                        }.getType();
                        // The returned products are appended to the list rebuilt just before
                        // ProductActivity was launched, so earlier rows and new picks are merged.
                        products.addAll(new Gson().fromJson(proList, type));

                        // distinct() uses SysProduct's equals, so only products that compare equal
                        // are dropped; the merged list is then handed to the adapter whole.
                        products = products.stream().distinct().collect(Collectors.toList());
                        listAdapter.addProducts(products);
                    }
                    break;
                case 203:
                    if (data != null) {
                        String offerType = data.getStringExtra("offerType");
                        ErpOffertype erpOffertype = new Gson().fromJson(offerType, ErpOffertype.class);
                        // A newly created offer type is appended straight to the dialog's adapter
                        // so it can be picked without reloading the pages.
                        offerTypeAdapter.addData(erpOffertype);
                    }
                    break;
                case 202:
                    if (data != null) {
                        String terms = data.getStringExtra("terms");
                        ErpTerms erpTerms = new Gson().fromJson(terms, ErpTerms.class);
                        termsAdapter.addData(erpTerms);
                    }
                    break;

            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-enables the launch buttons once a child activity has closed and this screen is
        // visible again.
        clickEnabled = true;
    }

    private void initView() {
        new ArrayList<>();
        offerTypes = new ArrayList<>();
        etRemark = findViewById(R.id.et_remark);
        ivBack = findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this);
        tvNumber = findViewById(R.id.tv_number);
        TextView tvPhone = findViewById(R.id.tv_phone);

        llOfferType = findViewById(R.id.ll_offer_type);
        llOfferType.setOnClickListener(this);

        llAddProduct = findViewById(R.id.ll_add_product);
        llAddProduct.setOnClickListener(this);

        llDate = findViewById(R.id.ll_date);
        llDate.setOnClickListener(this);
        tvSubmit = findViewById(R.id.tv_submit);
        tvSubmit.setOnClickListener(this);

        TextView tvAccountName = findViewById(R.id.tv_account_name);

        tvOfferTypeName = findViewById(R.id.tv_offer_type_name);
        tvDate = findViewById(R.id.tv_date);

        uploadFileView = findViewById(R.id.view_upload_file);
        // The chosen attachment's path and name are stored on the request, so they go out with the
        // next submit.
        uploadFileView.setHost(this, new FileSelectListener() {
            @Override
            public void onFileSelected(String file, String fileName) {
                pureq.setFilepath(file);
                pureq.setFileName(fileName);
            }
        });

        rcList = findViewById(R.id.rc_list);
        rcList.setLayoutManager(new LinearLayoutManager(this));
        listAdapter = new PuReqListAdapter();
        rcList.setAdapter(listAdapter);
        // The list must exist before the add-product click and the 204 result use it.
        products = new ArrayList<>();

        // Building the dialog also starts the first offer-type page request, which reads params
        // and pageNum set in onCreate.
        initOfferTypeDialog();

        // The selectable range runs from the first day of last year to the last day of next year,
        // both measured from today.
        Calendar startDate = Calendar.getInstance();
        startDate.add(Calendar.YEAR, -1);
        startDate.set(Calendar.DAY_OF_YEAR, 1);

        Calendar endDate = Calendar.getInstance();
        endDate.add(Calendar.YEAR, +1);
        endDate.set(Calendar.MONTH, 11);
        endDate.set(Calendar.DAY_OF_MONTH, 31);
        timePicker = new TimePickerBuilder2(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // The picked date is formatted once and used for both the label and the request,
                // so they always match.
                String time = DateUtil.format(date);
                tvDate.setText(time);
                tvDate.setTextColor(getColor(R.color.black));
                pureq.setReqtime(time);
            }
        }).setTimeSelectChangeListener(new OnTimeSelectChangeListener() {
            @Override
            public void onTimeSelectChanged(Date date) {
                // The picker title follows the wheels while scrolling, showing the date under the
                // cursor before it is confirmed.
                timePicker.setTitleText(DateUtil.format(date));
            }
        }).setType(new boolean[]{true, true, true, false, false, false})
                .setTitleText("选择时间")
                .setSubmitTextSize(14)
                .setCancelTextSize(14)
                .setTitleBgColor(0xFFFFFFFF)
                .setTitleColor(0xFF585858)
                .setLineSpacingMultiplier(3.0F)
                .setRangeDate(startDate, endDate)
                .build();

        // Edit mode shows the stored number, date, type title and remark, then fetches the saved
        // product rows by number.
        if (mode == 1) {
            tvNumber.setText(pureq.getNumber());
            tvDate.setText(pureq.getReqtime());

            tvOfferTypeName.setText(pureq.getTypeTitle());
            tvOfferTypeName.setTextColor(getColor(R.color.black));
            etRemark.setText(pureq.getRemark());

            loadPuReqLists();
        } else {
            // New mode asks the server for a number and defaults the request date to now, both on
            // the label and in the request.
            loadPuReqNumber();
            pureq.setReqtime(DateUtil.now());

            tvDate.setText(DateUtil.now());
        }

        tvDate.setTextColor(getColor(R.color.black));
    }

    private void initOfferTypeDialog() {
        View dialogView = View.inflate(this, R.layout.dialog_list, null);
        ImageView dialogClose = dialogView.findViewById(R.id.dialog_close);
        RecyclerView rcList = dialogView.findViewById(R.id.recy_list);
        TextView title = dialogView.findViewById(R.id.tv_title);
        LinearLayout llAdd = dialogView.findViewById(R.id.ll_add);
        // This is the dialog's own loading overlay; loadOfferTypes shows and hides it only for
        // page 1.
        loadingLayout = dialogView.findViewById(R.id.fl_load);
        llAdd.setVisibility(View.VISIBLE);

        title.setText("订单类别");

        offerTypeDialog = new BottomSheetDialog(this, R.style.GroupListTheme);
        offerTypeDialog.setContentView(dialogView);
        offerTypeDialog.setCanceledOnTouchOutside(true);
        dialogClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                offerTypeDialog.dismiss();
            }
        });

        rcList.setLayoutManager(new LinearLayoutManager(this));
        offerTypeAdapter = new OfferTypeAdapter();
        rcList.setAdapter(offerTypeAdapter);
        View nullView = View.inflate(this, R.layout.null_view, null);
        offerTypeAdapter.setEmptyView(nullView);
        // Picking a type marks it selected, closes the dialog, and copies its id and title into
        // the request; the submit check needs the id.
        offerTypeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                offerTypeAdapter.setSelectPosition(position);
                offerTypeDialog.dismiss();
                ErpOffertype offertype = offerTypeAdapter.getItem(position);

                tvOfferTypeName.setText(offertype.getTitle());
                tvOfferTypeName.setTextColor(getColor(R.color.black));
                pureq.setTypeid(offertype.getId());
                pureq.setTypeTitle(offertype.getTitle());
            }
        });

        offerTypeAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Paging stops once the adapter holds at least the reported total: with total 40,
                // pages 1 and 2 give 18 and 36 items and load again, and page 3 gives 40, so
                // loading ends.
                if (offerTypeAdapter.getData().size() >= total) {
                    offerTypeAdapter.loadMoreEnd(false);
                } else {
                    pageNum++;
                    loadOfferTypes();
                }
            }
        }, rcList);
        //添加
        llAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the same one-tap guard as the add-product button, reset in onResume.
                if (!clickEnabled) return;
                clickEnabled = false;
                productIntent = new Intent(PuReqActivity.this, AddTermsActivity.class);
                productIntent.putExtra("type", 1);
                // The activity is launched with type 1 and request code 203; the new item comes
                // back under result code 203 in onActivityResult.
                startActivityForResult(productIntent, 203);
            }
        });

        // Requests page 1 as soon as the dialog is built, so types are usually loaded before the
        // user opens it.
        loadOfferTypes();
    }

    //提交请购单
    private void addPuReq() {
        // The loading dialog is dismissed on both error and success so it never stays over the
        // screen.
        DialogUtils.showLoadingDialog(PuReqActivity.this);
        HttpUtils.postJsonStringSecure("/erp/pureq/addPuReq", new Gson().toJson(pureq)
                , this, new ResponseCallback(this) {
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
                                ToastUtils.showToast(PuReqActivity.this, "提交成功");
                                // Result 200 tells the caller a new request was created; no data
                                // is attached.
                                setResult(200);
                                finish();
                            }
                        });
                    }
                });
    }

    //修改请购单
    private void updatePuReq() {
        DialogUtils.showLoadingDialog(PuReqActivity.this);
        HttpUtils.postJsonStringSecure("/erp/pureq/updatePuReq", new Gson().toJson(pureq)
                , this, new ResponseCallback(this) {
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
                                ToastUtils.showToast(PuReqActivity.this, "提交成功");
                                Intent intent = new Intent();
                                // The returned request is marked with state 1 and given the exId
                                // from the response, so the caller can update its copy without
                                // fetching it again.
                                pureq.setExstate(1L);

                                Long exId = JSON.parseObject(response).getLong("exId");
                                pureq.setExId(exId);
                                intent.putExtra("pureq", new Gson().toJson(pureq));
                                // Result 201 carries the updated request back as JSON under the
                                // "pureq" key.
                                setResult(201, intent);
                                finish();
                            }
                        });
                    }
                });
    }

    //获取请购单编号
    private void loadPuReqNumber() {
        // No query parameters are sent; the response's "data" field is used as the new request
        // number.
        HttpUtils.getWithParamsSecure("/erp/pureq/getConumber", null,
                this, new ResponseCallback() {
                    @Override
                    public void myRespones(String response) {
                        super.myRespones(response);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Parsed and applied on the UI thread because it writes to a view;
                                // the number also goes into the request, which the submit check
                                // needs.
                                String conumber = JSON.parseObject(response).getString("data");
                                tvNumber.setText(conumber);
                                pureq.setNumber(conumber);
                            }
                        });
                    }
                });
    }

    private void loadOfferTypes() {
        // The current page number is written into the shared map before each request, so a
        // load-more call sends the incremented value.
        params.put("pageNum", String.valueOf(pageNum));
        if (pageNum == 1) loadingLayout.setVisibility(View.VISIBLE);
        HttpUtils.getWithParamsSecure("/erp/offertype/getTypeList", params,
                this, new ResponseCallback() {
                    @Override
                    public void error() {
                        super.error();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (pageNum == 1) loadingLayout.setVisibility(View.GONE);
                            }
                        });
                    }

                    @Override
                    public void myRespones(String response) {
                        super.myRespones(response);
                        JSONObject jsonObject = JSON.parseObject(response);
                        String data = jsonObject.getString("data");
                        // total is updated on every page response, so the load-more check always
                        // uses the latest count.
                        total = jsonObject.getLong("total");

                        Gson gson = new Gson();
                        Type type = new TypeToken<List<ErpOffertype>>() {
                        }.getType();
                        // Gson returns null for missing or empty data, so nothing is added in that
                        // case. The page is added on the UI thread.
                        List<ErpOffertype> page = gson.fromJson(data, type);

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The running list collects every page, and the full list is
                                // handed to the adapter each time; an empty result leaves the
                                // adapter unchanged.
                                if (page != null) {
                                    offerTypes.addAll(page);
                                }
                                if (offerTypes.size() > 0) {
                                    offerTypeAdapter.setNewData(offerTypes);
                                }
                                if (pageNum == 1) loadingLayout.setVisibility(View.GONE);
                            }
                        });
                    }
                });
    }

    //修改请购单时查询列表
    private void loadPuReqLists() {
        DialogUtils.showLoadingDialog(PuReqActivity.this);
        // A local map hides the field of the same name, so this query never changes the offer-type
        // paging parameters.
        Map<String, String> params = new HashMap<>();
        // page=false and the request number are sent, and the rows in "data" are shown as the
        // product list.
        params.put("page", "false");
        params.put("panumber", pureq.getNumber());

        HttpUtils.getWithParamsSecure("/erp/pureqlist/getPureqLists", params, this,
                new ResponseCallback() {
                    @Override
                    public void error() {
                        super.error();
                        DialogUtils.alertDialog.dismiss();
                    }

                    @Override
                    public void myRespones(String response) {
                        super.myRespones(response);
                        DialogUtils.alertDialog.dismiss();
                        String data = JSON.parseObject(response).getString("data");
                        List<ErpPureqlist> lists = new Gson().fromJson(data, new TypeToken<List<ErpPureqlist>>() {
                        }.getType());

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (lists.size() > 0) {
                                    listAdapter.setNewData(lists);
                                }
                            }
                        });
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_account:
                accountDialog.show();
                break;
            case R.id.ll_date:
                Calendar calendar = Calendar.getInstance();
                // Both modes set reqtime before the user can tap here, so the null branch applies
                // only when an edited request had no date; the picker then opens on today.
                if (pureq.getReqtime() == null) {
                    timePicker.setTitleText(DateUtil.format(new Date()));
                } else {
                    // The stored date string is parsed with DateUtil's default pattern so the
                    // wheels open on the date already chosen.
                    calendar.setTime(DateUtil.parse(DateUtil.DEFAULT_PATTERN, pureq.getReqtime()));
                }
                timePicker.setDate(calendar);
                timePicker.show();
                break;
            case R.id.ll_offer_type:
                offerTypeDialog.show();
                break;
            case R.id.ll_add_product:
                if (!clickEnabled) return;
                clickEnabled = false;

                // The product list is rebuilt from the adapter's current rows, which may have been
                // edited, so the picker gets the on-screen selection.
                if (products != null) {
                    products.clear();
                }
                List<ErpPureqlist> listed = listAdapter.getData();

                // Only number, purpose, spec, unit name and image path are copied into each
                // SysProduct; other row fields such as quantity are not sent to the picker.
                for(ErpPureqlist li : listed){
                    SysProduct product = new SysProduct();
                    product.setNumber(li.getPronumber());
                    product.setPurpose(li.getPurpose());
                    product.setSpeName(li.getSpe());
                    product.setUnitName(li.getUnitName());
                    product.setImgpath(li.getImgpath());

                    products.add(product);
                }

                productIntent = new Intent(this, ProductActivity.class);
                productIntent.putExtra("type", 1);
                productIntent.putExtra("productList", new Gson().toJson(products));
                // The picker gets the current products as JSON and returns its picks under result
                // code 204.
                startActivityForResult(productIntent, 204);
                break;
            case R.id.tv_submit:
                // The remark is copied into the request before the checks, so the remark check
                // below and the submitted JSON both use the trimmed text.
                pureq.setRemark(etRemark.getText().toString().trim());

                // Checks run in order (products, type, number, each quantity, remark), and the
                // first failure shows a toast and stops the submit.
                List<ErpPureqlist> lists1 = listAdapter.getData();
                if (lists1.size() == 0) {
                    ToastUtils.showToast(PuReqActivity.this, "请选择产品");
                    return;
                }

                if (pureq.getTypeid() == null) {
                    ToastUtils.showToast(PuReqActivity.this, "请选择请购类别");
                    return;
                }

                if (pureq.getNumber() == null) {
                    ToastUtils.showToast(PuReqActivity.this, "请购编号不能为空");
                    return;
                }
                for (ErpPureqlist list : lists1) {
                    if (StringUtils.isEmpty(list.getQuantity())) {
                        ToastUtils.showToast(PuReqActivity.this, "数量不能为空");
                        return;
                    }
                }

                if (StringUtils.isEmpty(pureq.getRemark())) {
                    ToastUtils.showToast(PuReqActivity.this, "申请用途不能为空");
                    return;
                }

                // The adapter's rows, with any quantities entered, become the request's product
                // list just before it is sent.
                pureq.setProducts(lists1);
                // Mode 0 creates a request and finishes with result 200, and any other mode
                // updates it and finishes with result 201.
                if (mode == 0) {
                    addPuReq();
                } else {
                    updatePuReq();
                }
                break;
        }
    }
}
