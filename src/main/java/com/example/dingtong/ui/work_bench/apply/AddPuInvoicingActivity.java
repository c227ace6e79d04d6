/*
 * Drives a form that creates or edits a purchase invoice, kept in the invoicing field that the
 * loaders, pickers and callbacks fill and that is sent as JSON on submit. The int extra "type"
 * sets the mode: 0 starts empty, 1 loads an existing record, and 2 prefills supplier, contact and
 * detail lines from an ErpSuprecon. Modes 0 and 2 also fetch a new number. Pickers for supplier,
 * contact and products are started for results and merged in onActivityResult. A chosen file is
 * recognized or uploaded by callbacks that write back into the public fields. Submit validates,
 * totals and posts an add or an update.
 */
package com.example.dingtong.ui.work_bench.apply;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.dingtong.config.NonScrollableRecyclerView;
import com.example.dingtong.ui.home.WebViewActivity;
import com.example.dingtong.ui.work_bench.apply.adapter.AccountAdapter;
import com.example.dingtong.ui.work_bench.apply.adapter.PuInvoiceDetailAdapter;
import com.example.dingtong.ui.work_bench.apply.adapter.SaleSelectedAdapter;
import com.example.dingtong.ui.work_bench.crm.SuppActivity;
import com.example.dingtong.ui.work_bench.crm.contacts.SuppContactsActivity;
import com.example.dingtong.ui.work_bench.erp.ExpectPuInvoiceDetailActivity;
import com.example.dingtong.utlis.HttpUtils;
import com.example.dingtong.utlis.ResponseCallback;
import com.example.dingtong.work.erp_entity.BusContacts;
import com.example.dingtong.work.erp_entity.ErpPuInvoicDetail;
import com.example.dingtong.work.erp_entity.ErpPuInvoicing;
import com.example.dingtong.work.erp_entity.ErpSupp;
import com.example.dingtong.work.erp_entity.ErpSuprecon;
import com.example.dingtong.work.erp_entity.ErpSuprecondetail;
import com.example.dingtong.work.erp_entity.ErpTerms;
import com.example.dingtong.work.erp_entity.SaleSelect;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;

import app.util.FileUtils;
import app.util.DialogUtils;
import app.util.PermissionUtils;
import app.util.StatusBarUtil;
import util.StringUtils;
import app.util.ToastUtils;
import app.util.WatermarkHelper;
import app.util.Base64Encoder;

import dingtong.saichuang.R;

import listener.OnTimeSelectChangeListener;
import listener.OnTimeSelectListener;

import pickerview.TimePickerView2;

import builder.TimePickerBuilder2;

import app.permission.PermissionResults;

import java.io.File;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import com.google.gson.reflect.TypeToken;

import selector.PictureSelector;

import date.DateUtil;
import math.MathUtil;

/**
 * Implements View.OnClickListener itself, so each view registered with this routes through onClick
 * by id. Fields are public because RecognizeResultRunnable and UploadResultRunnable write to
 * invoicing and the form views directly.
 */
public class AddPuInvoicingActivity extends AppCompatActivity implements View.OnClickListener{
    public ImageView backIcon;
    public LinearLayout typeLayout, dateLayout,addProductLayout,addFileLayout,contactsLayout,cusNameLayout;
    public TimePickerView2 timePicker;
    public NonScrollableRecyclerView productList;
    public TextView submitText,titleText,typeNameText,dateText,numberText,cusNameText,phoneText;
    public PuInvoiceDetailAdapter detailAdapter;
    public EditText remarkEdit,ticketNumberEdit,taxNumberEdit, purchaserNameEdit,invoiceMoneyEdit;
    /**
     * Mode taken from the launching intent: 0 new, 1 edit, 2 from an ErpSuprecon. onClick later
     * sends modes 0 and 2 to submitInvoice and any other value to updateInvoice.
     */
    public int type;
    /**
     * Working list of recon detail lines. It is rebuilt from the adapter before the product picker
     * opens and merged with picker or server results, then replaced by a de-duplicated copy.
     */
    public List<ErpSuprecondetail> reconDetails;
    public SaleSelectedAdapter saleSelectedAdapter;
    public FrameLayout loadingLayout;
    public BottomSheetDialog typeDialog;
   /**
    * Tap guard for screens started for a result. onResume sets it true, and a handler clears it
    * before launching, so a second tap before the next resume does nothing.
    */
   public boolean isClick;
    public ErpSuprecon recon;
    /**
     * The record being edited. It starts empty, is replaced by the parsed extra in mode 1, and is
     * serialized by Gson as the request body for both add and update.
     */
    public ErpPuInvoicing invoicing;
    public LinearLayout contentlayout,contactLayout,fileListLayout,updateFileLayout;
    public TextView labelName,labelContact,contactsNameText;
    public AccountAdapter accountAdapter;
    /**
     * Shared by the file picker, supplier and contact launches; onCreate and the add-product
     * branch use locals of the same name instead.
     */
    public Intent intent;
    public Map<String,String> parms;
    /**
     * Parses the mode-specific JSON extra before initView runs, because initView reads invoicing
     * in mode 1 and recon in mode 2. In mode 0, recon stays null and is not read.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBar(this, true, com.kwad.sdk.R.color.white);
        setContentView(R.layout.activity_add_sale_invoicing);
        WatermarkHelper.getInstance().addWatermark(this);
        parms=new HashMap<>();
        parms.put("pageSize","18");
        invoicing=new ErpPuInvoicing();
        Intent intent=getIntent();
        String invoicingJson;
        // A missing extra gives 0, so a plain launch opens an empty new invoice.
        type=intent.getIntExtra("type",0);
        if (type==1){
            invoicingJson=intent.getStringExtra("puInvoicing");
            Gson gson=new Gson();
            invoicing=gson.fromJson(invoicingJson,ErpPuInvoicing.class);
        }else if (type==2){
            String reconJson=intent.getStringExtra("recon");
            recon =new Gson().fromJson(reconJson,ErpSuprecon.class);
        }
        initView();
    }
    /**
     * Shows one file row for the attached file. Name and size come from the local File, while
     * tapping the row previews the server copy whose path is read from jsonObject's "filePath".
     */
    public final void addFileView(JSONObject jsonObject,File file){
        // Clearing first keeps at most one row, so a newer attachment replaces the older one on
        // screen.
        fileListLayout.removeAllViews();
        View view = View.inflate(this, R.layout.item_file, null);
        TextView titleTv= view.findViewById(R.id.tv_filename);
        TextView fileSizeTv= view.findViewById(R.id.tv_file_size);
        ImageView delView= view.findViewById(R.id.iv_del);
        LinearLayout filelayout= view.findViewById(R.id.ll_item);
        titleTv.setText(file.getName());
        fileSizeTv.setText(FileUtils.formatFileSize(file));
        fileListLayout.addView(view);
        delView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delete only empties the row container.
                fileListLayout.removeAllViews();
            }
        });
        filelayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(AddPuInvoicingActivity.this, WebViewActivity.class);
                String url=jsonObject.getString("filePath");
                // The server path is Base64-encoded from its UTF-8 bytes, then URL-encoded as the
                // url query value of the preview page, which WebViewActivity opens with preview
                // set to 1.
                String fileName=  Base64Encoder.encode(url.getBytes(StandardCharsets.UTF_8));
                intent.putExtra("url","http://file-preview.example:8012/onlinePreview?url="+Uri.encode(fileName));
                intent.putExtra("preview",1);
                startActivity(intent);
            }
        });
    }
    /**
     * Posts invoicing as JSON to the add endpoint. On success it toasts, sets result 200 with no
     * data and finishes; on error only the loading dialog is closed, so the form stays editable.
     */
    public final void submitInvoice(){
        DialogUtils.showLoadingDialog(this);
        Gson gson=new Gson();
        String json=gson.toJson(invoicing);
        HttpUtils.postJsonStringSecure("/erp/puinvoicing/addPuInvoice", json, this, new ResponseCallback(this){
            @Override
            public void error() {
                super.error();
                // The loading dialog opened at the start is dismissed on both the error and the
                // success path.
                DialogUtils.alertDialog.dismiss();
            }

            @Override
            public void myRespones(String string) {
                super.myRespones(string);
                DialogUtils.alertDialog.dismiss();
                // Toast, setResult and finish are posted to the main thread from the response
                // callback.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.show(AddPuInvoicingActivity.this,"提交成功");
                        setResult(200);
                        finish();
                    }
                });
            }
        });
    }
    /**
     * Fetches the unpaged detail lines of the given recon number, with expectInvoice set to 1, and
     * appends them to reconDetails. It is called from initView in mode 2.
     */
    public final void loadReconDetails(String stnumber){
        DialogUtils.showLoadingDialog(this);
        Map<String,String> map=new HashMap<>();
        // Parameter values are strings, so this sends "false".
        map.put("page",false+"");
        map.put("stnumber",stnumber);
        map.put("expectInvoice",1+"");
        HttpUtils.getWithParamsSecure("/erp/suprecondetail/getReconDetailList", map, this, new ResponseCallback(this){
            @Override
            public void error() {
                super.error();
                DialogUtils.alertDialog.dismiss();
            }

            @Override
            public void myRespones(String string) {
                super.myRespones(string);
                DialogUtils.alertDialog.dismiss();
                // The list is read from the "data" member of the response body.
                String json = JSON.parseObject(string).getString("data");
                Gson gson = new Gson();
                Type objectType = new TypeToken<List<ErpSuprecondetail>>() {
                }.getType();
                // Appending instead of replacing keeps any lines already in reconDetails.
                reconDetails.addAll((new Gson().fromJson(json, objectType)));  //将json转换为java对象
                //去重
                reconDetails=reconDetails.stream().distinct().collect(Collectors.toList());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The whole de-duplicated list is handed to the adapter on the main
                        // thread.
                        detailAdapter.addDetails(reconDetails);
                    }
                });
            }
        });
    }
    /**
     * Asks the server for a new invoice number, shows it in numberText and stores it on invoicing,
     * so the submitted record carries the number shown. Used in every mode but 1.
     */
    public final void loadInvoiceNumber(){
        HttpUtils.getWithParamsSecure("/erp/puinvoicing/getConumber", null, this, new ResponseCallback(){
            @Override
            public void myRespones(String string) {
                super.myRespones(string);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        JSONObject jsonObject=JSON.parseObject(string);
                        String data=jsonObject.getString("data");
                        numberText.setText(data);
                        invoicing.setNumber(data);
                    }
                });
            }
        });
    }
    /**
     * Loads the stored detail lines of an existing invoice by its number, sent as sfnumber; used
     * in mode 1.
     */
    public void loadInvoiceDetails(String number){
        DialogUtils.showLoadingDialog(this);
        Map<String,String>map=new HashMap<>();
        map.put("page",false+"");
        map.put("pageSize","18");
        map.put("sfnumber",number);
        HttpUtils.getWithParamsSecure("/erp/puinvoicdetail/getInvoiceDetailList", map, this, new ResponseCallback(){
            @Override
            public void error() {
                super.error();
                DialogUtils.alertDialog.dismiss();
            }

            @Override
            public void myRespones(String string) {
                super.myRespones(string);
                DialogUtils.alertDialog.dismiss();
                JSONObject jsonObject=JSON.parseObject(string);
                String data=jsonObject.getString("data");
                List<ErpPuInvoicDetail>details=new Gson().fromJson(data, new TypeToken<List<ErpPuInvoicDetail>>(){}.getType());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // An empty result leaves the adapter's current rows unchanged instead of
                        // clearing them.
                        if (details.size()>0){
                            if (details.size()>0){
                                detailAdapter.setNewData(details);
                            }
                        }

                    }
                });
            }
        });
    }
    /**
     * Fills the type dialog's list from the server. It is called once, when showTypeDialog builds
     * the dialog, so saleSelectedAdapter already exists when the reply arrives.
     */
    public final void loadInvoiceTypes(){
        HttpUtils.getWithParamsSecure("/erp/invoictype/getSelectList",null, this, new ResponseCallback(){
            @Override
            public void myRespones(String string) {
                super.myRespones(string);
                JSONObject jsonObject=JSON.parseObject(string);
                String data=jsonObject.getString("data");
                List<SaleSelect>types=new Gson().fromJson(data, new TypeToken<List<SaleSelect>>(){}.getType());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        saleSelectedAdapter.setNewData(types);
                    }
                });
            }
        });
    }

    /**
     * Builds the invoice type bottom sheet once during initView without showing it; the type row's
     * click shows this same dialog later. Choosing an item marks it selected, closes the sheet,
     * shows its name and stores its id.
     */
    public final void showTypeDialog(){
        View view=View.inflate(this,R.layout.dialog_list,null);
        ImageView close=view.findViewById(R.id.dialog_close);
        RecyclerView recyclerView=view.findViewById(R.id.recy_list);
        TextView titleText=view.findViewById(R.id.tv_title);
        loadingLayout=view.findViewById(R.id.fl_load);
        titleText.setText("收款类型");
        // The sheet is kept in typeDialog so the type row can show it again; tapping outside
        // closes it.
        typeDialog=new BottomSheetDialog(this,R.style.GroupListTheme);
        typeDialog.setContentView(view);
        typeDialog.setCanceledOnTouchOutside(true);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                typeDialog.dismiss();
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        saleSelectedAdapter= new SaleSelectedAdapter();
        recyclerView.setAdapter(saleSelectedAdapter);
        View emptyView=View.inflate(this,R.layout.null_view,null);
        saleSelectedAdapter.setEmptyView(emptyView);
        saleSelectedAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                SaleSelect select=saleSelectedAdapter.getItem(position);
                saleSelectedAdapter.setSelectPosition(position);
                typeDialog.dismiss();
                typeNameText.setText(select.getName());
                typeNameText.setTextColor(getColor(com.kwad.sdk.R.color.black));
                // The id comes from the item's getUserId value. The file handlers in
                // onActivityResult compare this value to choose between recognition and plain
                // upload.
                invoicing.setInvoicetypeId(select.getUserId());
                // The upload section is shown once a type is known, the same rule initView applies
                // in mode 1.
                updateFileLayout.setVisibility(View.VISIBLE);
            }
        });//弹窗选择类型
        loadInvoiceTypes();
    }
    /**
     * Offers two sources in a bottom dialog: album or camera, which opens PictureSelector for one
     * image under request 97, and file, which opens the system content picker under request 200.
     * Each checks permissions first, otherwise asks for them under codes 201 and 200, which
     * onRequestPermissionsResult turns back into the same launch.
     */
    public final void showFileChooser() {
        Dialog dialog = new Dialog(this, R.style.DialogTheme);//创建Dialog并设置样式主题
        Window window = dialog.getWindow();
        // The window is anchored at the bottom, full width and wrapping its content, with its own
        // animation style.
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.main_menu_animStyle);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        View inflate = View.inflate(this, R.layout.dialog, null);  //填充布局
        dialog.setContentView(inflate);
        ((TextView) inflate.findViewById(R.id.tv_call)).setText("相册选择");
        ((TextView) inflate.findViewById(R.id.tv_copy)).setText("文件选择");

        dialog.show();

        dialog.findViewById(R.id.tv_call).setOnClickListener(new View.OnClickListener() {  // 检测是否有访问相机和读写权限
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Both storage and camera permission are required. If either is missing, a tip is
                // shown and read, write and camera permissions are requested together under code
                // 201.
                if (PermissionUtils.hasStoragePermissions(AddPuInvoicingActivity.this) && PermissionUtils.hasCameraPermission(AddPuInvoicingActivity.this)){
                    PictureSelector.create()
                            .showCamera(true)
                            .multiMode(false)
                            .maxCount(1)
                            .singleMode(true)
                            .start(AddPuInvoicingActivity.this, 97);
                }else {
                    DialogUtils.showDualPermissionTips(AddPuInvoicingActivity.this,Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.CAMERA);
                    ActivityCompat.requestPermissions(AddPuInvoicingActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.CAMERA},201);
                }
            }
        });
        dialog.findViewById(R.id.tv_copy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                boolean hasStoragePermissions=PermissionUtils.hasStoragePermissions(AddPuInvoicingActivity.this);
                // Without storage permission the picker is not opened now; the request under code
                // 200 opens it once granted.
                if (!hasStoragePermissions){
                    DialogUtils.showPermissionTips(AddPuInvoicingActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE);

                    requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE}, 200);
                    return;
                }
                intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("*/*");
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                startActivityForResult(intent, 200);
            }
        });
        dialog.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }
    /**
     * Sends the file to the recognition endpoint; RecognizeCallback parses the reply and applies
     * the recognized fields through RecognizeResultRunnable. An exception thrown while starting
     * the upload is printed and otherwise ignored.
     */
    public void recognizeInvoice(File file){
        try {
            HttpUtils.uploadFileToSecureServer("/file-manager/RecognizeInvoice", file, this, new RecognizeCallback(this, this, file));
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Uploads the file without recognition; UploadCallback then shows it through
     * UploadResultRunnable with the returned filePath.
     */
    public void uploadChatFile(File file){
        HttpUtils.uploadFileToSecureServer("/file-manager/uploadChatFile", file, this, new UploadCallback(this, file));
    }
    /**
     * Binds the views, sets up the detail list and fills the form by mode, then builds the date
     * picker and the type dialog. Clicks for back, supplier, contacts, type, date, add product,
     * add file and submit are wired to onClick here.
     */
    public final void initView(){
        List<String>contacts=new ArrayList<>();
        purchaserNameEdit = findViewById(R.id.et_purchaserName);
        labelName=findViewById(R.id.tv_t1);
        labelContact=findViewById(R.id.tv_t2);
        labelName.setText("供应商名称");
        labelContact.setText("供应商联系人");
        fileListLayout=findViewById(R.id.ll_file_list);
        contactLayout=findViewById(R.id.ll_ct);
        addFileLayout=findViewById(R.id.ll_add_file);
        addFileLayout.setOnClickListener(this);
        contactsLayout=findViewById(R.id.ll_contacts);
        contactsLayout.setOnClickListener(this);
        contactsNameText=findViewById(R.id.tv_contacts_name);
        phoneText=findViewById(R.id.tv_phone);
        updateFileLayout=findViewById(R.id.ll_update_file);
        invoiceMoneyEdit=findViewById(R.id.et_invoice_money);
        // TYPE_NULL keeps the keyboard from editing the total; on submit the total is recomputed
        // from the detail lines anyway.
        invoiceMoneyEdit.setInputType(InputType.TYPE_NULL);
        titleText=findViewById(R.id.tv_view_title);
        contentlayout=findViewById(R.id.ll_content);
        ticketNumberEdit=findViewById(R.id.et_ticket_number);
        taxNumberEdit=findViewById(R.id.et_tax_number);
        dateText=findViewById(R.id.tv_date);
        backIcon=findViewById(R.id.iv_back);
        backIcon.setOnClickListener(this);
        numberText=findViewById(R.id.tv_number);
        cusNameLayout=findViewById(R.id.ll_cus_name);
        cusNameLayout.setOnClickListener(this);
        cusNameText=findViewById(R.id.tv_cus_name);
        typeLayout=findViewById(R.id.ll_type);
        typeLayout.setOnClickListener(this);
        addProductLayout=findViewById(R.id.ll_add_product);
        addProductLayout.setOnClickListener(this);
        submitText=findViewById(R.id.tv_submit);
        submitText.setOnClickListener(this);
        typeNameText=findViewById(R.id.tv_type_name);
        remarkEdit=findViewById(R.id.et_remark);
        dateLayout=findViewById(R.id.ll_date);
        dateLayout.setOnClickListener(this);
        productList=findViewById(R.id.rc_list);
        productList.setLayoutManager(new LinearLayoutManager(this));
        detailAdapter=new PuInvoiceDetailAdapter(invoiceMoneyEdit);
        productList.setAdapter(detailAdapter);
        // Created here so loadReconDetails and onActivityResult can append to it.
        reconDetails=new ArrayList<>();
        titleText.setText("采购开票");
        // Mode 1 shows the stored record field by field and then fetches its detail lines. Other
        // modes start from a fresh or prefilled record and fetch a new number.
        if (type==1){
            numberText.setText(invoicing.getNumber());
            contentlayout.setVisibility(View.VISIBLE);
            cusNameText.setText(invoicing.getFullname());
            cusNameText.setTextColor(getColor(com.kwad.sdk.R.color.black));
            typeNameText.setText(invoicing.getTypeTitle());
            typeNameText.setTextColor(getColor(com.kwad.sdk.R.color.black));
            contactLayout.setVisibility(View.VISIBLE);
            contactsNameText.setText(invoicing.getContactsName());
            contactsNameText.setTextColor(getColor(com.kwad.sdk.R.color.black));
            phoneText.setText(invoicing.getTelephone());
            phoneText.setTextColor(getColor(com.kwad.sdk.R.color.black));
            remarkEdit.setText(invoicing.getRemark());
            String number =invoicing.getNumber();
            taxNumberEdit.setText(invoicing.getTaxnumber());
            ticketNumberEdit.setText(invoicing.getTicketNumber());
            purchaserNameEdit.setText(invoicing.getPurchaserName());
            invoiceMoneyEdit.setText(invoicing.getInvoiceMoney());
            dateText.setText(invoicing.getInvoiceDate());
            dateText.setTextColor(getColor(com.kwad.sdk.R.color.black));
            if (invoicing.getInvoicetypeId()!=null){
                updateFileLayout.setVisibility(View.VISIBLE);
            }//已选类型时显示上传文件
            loadInvoiceDetails(invoicing.getNumber());
        }else {
            // Mode 2 copies supplier and contact into invoicing as well as into the views, so
            // submit carries them even if no picker is used. It then loads the recon's lines by
            // its number.
            if (type==2){
                invoicing.setSupid(recon.getSupid());
                invoicing.setFullname(recon.getFullname());
                invoicing.setContactsId(recon.getContactsid());
                invoicing.setContactsName(recon.getContactsName());
                cusNameText.setText(recon.getFullname());
                cusNameText.setTextColor(getColor(com.kwad.sdk.R.color.black));
                contactLayout.setVisibility(View.VISIBLE);
                contactsNameText.setText(recon.getContactsName());
                contactsNameText.setTextColor(getColor(com.kwad.sdk.R.color.black));
                phoneText.setText(recon.getTelephone());
                phoneText.setTextColor(getColor(com.kwad.sdk.R.color.black));
                loadReconDetails(recon.getNumber());
            }
            loadInvoiceNumber();
        }
        // The picker range runs from the first day of last year to the last day of next year. For
        // current year Y that is 1 January of Y-1 through 31 December of Y+1; DAY_OF_YEAR 1 is set
        // after the year is moved back.
        Calendar startDate = Calendar.getInstance();
        startDate.add(Calendar.YEAR, -1);
        startDate.set(Calendar.DAY_OF_YEAR, 1);
        Calendar endDate = Calendar.getInstance();
        endDate.add(Calendar.YEAR, 1);
        endDate.set(Calendar.MONTH, Calendar.DECEMBER);
        endDate.set(Calendar.DAY_OF_MONTH, 31);
        // Confirming a date formats it with DateUtil.format and stores that string on invoicing as
        // well as showing it. This stored value is what the submit check and the date row's click
        // read.
        timePicker= new TimePickerBuilder2(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                String time= DateUtil.format(date);
                dateText.setText(time);
                dateText.setTextColor(getColor(com.kwad.sdk.R.color.black));
                invoicing.setInvoiceDate(time);
            }
        }).setTimeSelectChangeListener(new OnTimeSelectChangeListener() {
            @Override
            public void onTimeSelectChanged(Date date) {
                String time= DateUtil.format(date);
                // While the wheels scroll, the title follows the date under them.
                timePicker.setTitleText(time);
            }
        }).setType(new boolean[]{true,true,true,false,false,false})
                .setTitleText("选择时间")
                .setContentTextSize(14)
                .setTitleSize(14)
                .setBgColor(0xffffffff)
                .setDividerColor(0xff585858)
                .setLineSpacingMultiplier(3.0f)
                .setRangeDate(startDate,endDate)
                .build();//日期选择器定制
        // Called last, so the type dialog and its adapter exist before the type row can be tapped.
        showTypeDialog();
    }
    /**
     * Handles picked images (request 97) and picked files (request 200 with RESULT_OK and a Uri),
     * sending each on by invoice type. Child screens report back through result codes 200, 201,
     * 202 and 204 in the switch. Request 200 serves both the file picker and SuppActivity: the
     * file branch needs RESULT_OK and a data Uri, while a supplier reply uses result code 200,
     * which the file branch does not accept.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode==97){
            // When no data comes back, nothing is done.
            if (data==null){
                return;
            }
            List<String> selectList =data.getStringArrayListExtra("select_result");

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Each selected path is dispatched, although the selector was started with
                        // a maximum of one.
                        for (String path:selectList){
                            File file=new File(path);
                            // Type ids 1, 2, 5 and 6 go to recognition, and every other id goes to
                            // plain upload, so invoicetypeId must be set by now. An exception
                            // stops the loop and is only printed.
                            if (!invoicing.getInvoicetypeId().equals(1L)&&!invoicing.getInvoicetypeId().equals(2L)&&!invoicing.getInvoicetypeId().equals(5L)&&!invoicing.getInvoicetypeId().equals(6L)){
                                uploadChatFile(file);
                            }else {
                                recognizeInvoice(file);
                            }
                        }

                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
            // Returning here keeps the image result out of the result-code switch below.
            return;

        }else if (requestCode==200 && resultCode == RESULT_OK && data != null && data.getData() != null) {
            Uri uri = data.getData();
            FileUtils.getDisplayName(uri, this);
            String mimeType = FileUtils.getMimeSubtype(uri, this);
            // The picked Uri is turned into a local File through FileUtils, using its MIME
            // subtype, so it can be uploaded like an image path.
            File file = FileUtils.getFileFromUri(uri, mimeType, this);
            // Same split as for images: ids 1, 2, 5 and 6 are recognized, and others are uploaded
            // as plain files.
            if (invoicing.getInvoicetypeId().equals(1L)||invoicing.getInvoicetypeId().equals(2L)||invoicing.getInvoicetypeId().equals(5L)||invoicing.getInvoicetypeId().equals(6L)){
                recognizeInvoice(file);
            }else {
                uploadChatFile(file);
            }
        }
        // Switches on the result code set by the child screen, not on the request code. RESULT_OK
        // from the file picker matches none of these cases.
        switch (resultCode){
            case 200:
                if (data!=null){
                    Gson gson=new Gson();
                    String s=data.getStringExtra("supp");
                    ErpSupp supp=gson.fromJson(s,ErpSupp.class);
                    // A new supplier invalidates the chosen lines and contact, so reconDetails,
                    // the adapter rows, the contact views and the contact id are cleared.
                    reconDetails.clear();
                    detailAdapter.setNewData(new ArrayList<>());
                    cusNameText.setText(supp.getFullname());
                    cusNameText.setTextColor(getColor(com.kwad.sdk.R.color.black));
                    invoicing.setSupid(supp.getId());
                    invoicing.setFullname(supp.getFullname());
                    //联系人
                    contactLayout.setVisibility(View.VISIBLE);
                    contactsNameText.setText("");
                    phoneText.setText("");
                    invoicing.setContactsId(null);
                }
                break;
            case 201:
                if (data!=null){
                    String s=data.getStringExtra("contacts");
                    Gson gson=new Gson();
                    BusContacts contacts=gson.fromJson(s,BusContacts.class);
                    contactsNameText.setText(contacts.getName());
                    contactsNameText.setTextColor(getColor(com.kwad.sdk.R.color.black));
                    invoicing.setContactsId(contacts.getId());
                    // Telephone wins over phone. When both are empty, phoneText keeps its previous
                    // text, and whatever it shows is stored on invoicing.
                    if (!StringUtils.isEmpty(contacts.getTelephone())){
                        phoneText.setText(contacts.getTelephone());
                    }else if (!StringUtils.isEmpty(contacts.getPhone())){
                        phoneText.setText(contacts.getPhone());
                    }
                    invoicing.setTelephone(phoneText.getText().toString());
                }
                break;
            case 202:
                if (data!=null){
                    String s=data.getStringExtra("terms");
                    ErpTerms terms=new Gson().fromJson(s,ErpTerms.class);
                    accountAdapter.addData(terms);
                }
             break;
             case 204:
                 if (data!=null){
                     String select = data.getStringExtra("proList");   //带回的物品详情集合
                     java.lang.reflect.Type objectType = new TypeToken<List<ErpSuprecondetail>>() {
                     }.getType();//将json转换为java对象
                     // Returned lines are appended to the list rebuilt from the adapter just
                     // before the picker opened, then de-duplicated by equals before going to the
                     // adapter.
                     reconDetails.addAll((new Gson().fromJson(select, objectType)));
                     //去重
                     List<ErpSuprecondetail> products=reconDetails.stream().distinct().collect(Collectors.toList());
                     reconDetails=products;
                     detailAdapter.addDetails(products);
                 }
                 break;
        }
    }
    /**
     * Turns a date written with the 年, 月 and 日 markers into yyyy-MM-dd text;
     * RecognizeResultRunnable uses it for the recognized invoiceDate. Text that does not match the
     * input pattern gives null.
     */
    public static String convertInvoiceDate(String originalDate) {
        // 定义日期格式化模式
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy年MM月dd日");
        SimpleDateFormat outputFormat = new SimpleDateFormat("yyyy-MM-dd");

        try {
            // 解析原始日期字符串
            Date date = inputFormat.parse(originalDate);

            // 格式化为目标格式
            return outputFormat.format(date);
        } catch (ParseException e) {
            return null;
        }
    }
    /**
     * Dispatches clicks by view id. The supplier, contact and product branches launch screens for
     * results and are gated by isClick. Submit gathers the edit fields, checks them in a fixed
     * order and chooses add or update by type.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_type:
                typeDialog.show();
                break;
            case R.id.ll_date:
                Calendar calendar=Calendar.getInstance();
                // With no stored date, the picker opens on today and its title shows today.
                // Otherwise it opens on the stored date, parsed with DateUtil.DEFAULT_FORMAT.
                if (invoicing.getInvoiceDate()==null){
                    timePicker.setTitleText(DateUtil.format(new Date()));
                }else {
                    calendar.setTime(DateUtil.parse(DateUtil.DEFAULT_FORMAT,invoicing.getInvoiceDate()));
                }
                timePicker.setDate(calendar);
                timePicker.show();
                break;
            case R.id.ll_cus_name:
                // A second tap before onResume resets isClick returns without opening another
                // SuppActivity.
                if (isClick){
                    isClick=false;
                }else {
                    return;
                }
                intent=new Intent(this, SuppActivity.class);
                intent.putExtra("type",1);
                startActivityForResult(intent,200);
                break;
            case R.id.ll_add_product: {
                // Lines are chosen per supplier, so a supplier is required first.
                if (invoicing.getSupid()==null){
                    ToastUtils.show(this,"请先选择供应商");
                    return;
                }
                // reconDetails is rebuilt from the adapter's current rows, so the picker receives
                // what is already chosen.
                if (reconDetails!=null){
                    reconDetails.clear();
                }
                List<ErpPuInvoicDetail>details=detailAdapter.getData();
                for (ErpPuInvoicDetail detail:details){
                    ErpSuprecondetail spd=new ErpSuprecondetail();
                    spd.setPronumber(detail.getPronumber());
                    spd.setPurpose(detail.getPurpose());
                    spd.setSpe(detail.getSpe());
                    spd.setUnitName(detail.getUnitName());
                    spd.setId(detail.getId());
                    spd.setCompanyid(detail.getCompanyid());
                    spd.setQuantity(detail.getQuantity());
                    spd.setPrice(detail.getPrice());
                    spd.setRemark(detail.getRemark());
                    spd.setStnumber(detail.getStnumber());
                    spd.setId(detail.getReconDetailId());
                    reconDetails.add(spd);
                }
                // The guard is checked only after the list is rebuilt, so a blocked tap still
                // refreshes reconDetails.
                if (isClick){
                    isClick=false;
                }else {
                    return;
                }
                // The picker gets the supplier id and the current lines as JSON under
                // recondetailList; its answer arrives as result 204.
                Intent intent=new Intent(this, ExpectPuInvoiceDetailActivity.class);
                intent.putExtra("type",1);
                intent.putExtra("supid",invoicing.getSupid());
                intent.putExtra("recondetailList",new Gson().toJson(reconDetails) );
                startActivityForResult(intent,204);
                break;
            }
            case R.id.tv_submit:
                // The three edit fields are copied into invoicing before validation, so recognized
                // values count only as far as they are still shown in these fields.
                invoicing.setPurchaserName(purchaserNameEdit.getText().toString());
                invoicing.setTaxnumber(taxNumberEdit.getText().toString());
                invoicing.setTicketNumber(ticketNumberEdit.getText().toString());
                List<ErpPuInvoicDetail>details1=detailAdapter.getData();
                // Checks run in order: at least one line, then purchaser name, ticket number, tax
                // number and date. The first failure shows a toast and stops.
                if (details1.size()==0){
                    ToastUtils.show(this,"请选择产品");
                    return;
                }
                if (StringUtils.isEmpty(invoicing.getPurchaserName())){
                    ToastUtils.show(this,"发票抬头不能为空");
                    return;
                }
                if (StringUtils.isEmpty(invoicing.getTicketNumber())){
                    ToastUtils.show(this,"发票编号不能为空");
                    return;
                }
                if (StringUtils.isEmpty(invoicing.getTaxnumber())){
                    ToastUtils.show(this,"税号不能为空");
                    return;
                }
                if (invoicing.getInvoiceDate()==null){
                    ToastUtils.show(this,"开票日期不能为空");
                    return;
                }
                // The total is recomputed from each line's money string, and it overrides whatever
                // the money field shows. A money value that does not parse stops the submit. For
                // example, "10.5" and "2.25" give "12.75".
                double invoiceMoney=0.00;
                for (ErpPuInvoicDetail detail:details1){
                    try {
                        invoiceMoney=MathUtil.add(invoiceMoney,Double.parseDouble(detail.getMoney()));
                    } catch (NumberFormatException e) {
                        ToastUtils.show(this,"请输入正确的开票金额");
                        return;
                    }
                }
                invoicing.setProducts(details1);
                invoicing.setRemark(remarkEdit.getText().toString());
                // invoiceMoney+"" uses Double's string form, so a whole total such as 12 is sent
                // as "12.0".
                invoicing.setInvoiceMoney(invoiceMoney+"");
                // Modes 0 and 2 create a record; any other mode updates the existing one.
                if (type==0||type==2){
                    submitInvoice();
                }else {
                    updateInvoice();
                }
                break;
            case R.id.ll_add_file:
                showFileChooser();
                break;
            case R.id.ll_contacts:

                // Contacts are listed for the chosen supplier, so without supid, as with a
                // repeated tap, the click returns silently.
                if (isClick&&invoicing.getSupid()!=null){
                    isClick=false;
                }else {
                    return;
                }
                intent=new Intent(this, SuppContactsActivity.class);
                intent.putExtra("type",1);
                intent.putExtra("supId",invoicing.getSupid());
                startActivityForResult(intent,201);
                break;
        }
    }
    /**
     * Posts invoicing as JSON to the update endpoint. On success it marks the record with exstate
     * 1 and the exId read from the response's top level, returns the updated record as JSON under
     * puInvoicing with result code 201, and finishes.
     */
    public final void updateInvoice(){
        DialogUtils.showLoadingDialog(this);
        Gson gson=new Gson();
        String json=gson.toJson(invoicing);
        HttpUtils.postJsonStringSecure("/erp/puinvoicing/updatePuinvoice", json, this, new ResponseCallback(this){
            @Override
            public void error() {
                super.error();
                DialogUtils.alertDialog.dismiss();

            }

            @Override
            public void myRespones(String string) {
                super.myRespones(string);
                DialogUtils.alertDialog.dismiss();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.show(AddPuInvoicingActivity.this,"提交成功");
                        Intent intent=new Intent();
                        invoicing.setExstate(1l);
                        Long exId=JSON.parseObject(string).getLong("exId");
                        invoicing.setExId(exId);
                        intent.putExtra("puInvoicing", new Gson().toJson(invoicing));
                        AddPuInvoicingActivity.this.setResult(201,intent);
                        AddPuInvoicingActivity.this.finish();
                    }
                });

            }
        });
    }
    /**
     * Completes the two permission requests from showFileChooser. When
     * PermissionResults.allGranted reports success, 200 opens the file picker and 201 the
     * single-image selector; otherwise a dialog pointing to settings is shown.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull  String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The tip shown before the request is closed whatever the outcome.
        DialogUtils.dismissPermissionTips(permissions);
        if (requestCode == 200) {
            boolean isGranted = PermissionResults.allGranted(grantResults);
            if (isGranted){
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("*/*");
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                startActivityForResult(intent, 200);
            }else {
                DialogUtils.showPermissionSettingsDialog(this, "请求存储权限", "我们需要使用存储权限来选择文件，请允许访问！");
            }
        }else if (requestCode == 201){
            boolean isGranted = PermissionResults.allGranted(grantResults);
            if (isGranted){
                PictureSelector.create()
                        .showCamera(true)
                        .multiMode(false)
                        .maxCount(1)
                        .singleMode(true)
                        .start(this, 97);
            }else {
                DialogUtils.showPermissionSettingsDialog(this, "请求相册与相机权限","我们需要访问您的相册或拍照以选择内容，请允许访问！");
            }
        }
    }

    /**
     * Resets the tap guard each time the screen returns to the foreground, including after a
     * launched picker closes.
     */
    @Override
    public void onResume() {
        super.onResume();
        isClick=true;
    }

}
