/*
 * Collects an engineering order on one screen and sends it as JSON, either as a new order or as an
 * edit of an order passed in through the intent. onCreate reads the "type" extra into mode and,
 * for edits, replaces engorder with the passed JSON, then initView wires the widgets and fills
 * them. Each picker (company, product, images, documents, date) writes back into engorder or
 * orderFiles through onActivityResult or the picker callbacks. Images and documents are uploaded
 * one by one, and rebuildFileViews redraws both lists from orderFiles. The submit click validates
 * the input, copies the first product into engorder, and calls submitEngorder or updateEngorder
 * depending on mode.
 */
package com.example.dingtong.ui.work_bench.apply;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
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
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import cc.shinichi.library.ImagePreview;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.example.dingtong.Myapplication;
import com.example.dingtong.config.NonScrollableRecyclerView;
import com.example.dingtong.home.entity.UserCompany;
import com.example.dingtong.ui.home.WebViewActivity;
import com.example.dingtong.ui.work_bench.apply.adapter.ProductListAdapter;
import com.example.dingtong.ui.work_bench.dept.DeptManagerActivity;
import com.example.dingtong.ui.work_bench.erp.ProductActivity;
import com.example.dingtong.utlis.HttpUtils;
import com.example.dingtong.utlis.ResponseCallback;
import com.example.dingtong.work.erp_entity.ErpEngorder;
import com.example.dingtong.work.erp_entity.ErpOrderfile;
import com.example.dingtong.work.erp_entity.SysProduct;
import com.google.android.flexbox.FlexboxLayout;
import com.google.gson.Gson;
import com.makeramen.roundedimageview.RoundedImageView;

import app.util.Base64Encoder;
import app.util.DialogUtils;
import app.util.PermissionUtils;
import app.util.StatusBarUtil;
import util.StringUtils;
import app.util.ToastUtils;
import app.util.WatermarkHelper;
import app.util.FileUtils;

import dingtong.saichuang.R;

import image.ImageLoader;

import listener.OnTimeSelectListener;
import listener.OnTimeSelectChangeListener;

import pickerview.TimePickerView2;
import builder.TimePickerBuilder2;

import java.io.File;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import date.DateUtil;
import selector.PictureSelector;

public class AddEngorderActivity extends AppCompatActivity implements View.OnClickListener {

    public FlexboxLayout imageListLayout;
    public FrameLayout addImageLayout;
    public ImageLoader imageLoader;
    /**
     * Number of image entries currently shown; once it reaches 4 the add tile is hidden, and the
     * image picker is limited to 4 minus this value.
     */
    public int imageCount;
    public LinearLayout fileListLayout;
    public LinearLayout addFileLayout;
    /**
     * Number of non-image attachments drawn by the last rebuild; the add-file click refuses once
     * it reaches 10.
     */
    public int fileCount = 0;
    /**
     * Every uploaded attachment, images (filetype 0) and documents (filetype 1) alike; it is the
     * source of truth that rebuildFileViews redraws and that submit attaches to engorder.
     */
    public List<ErpOrderfile> orderFiles;

    public TextView headText;
    public LinearLayout headLayout;
    public EditText remarkEdit;
    public ImageView backIcon;
    /**
     * Cleared just before the company or product picker is launched and set again in onResume, so
     * repeated taps cannot open a second picker before returning.
     */
    public boolean clickEnabled;
    public Intent pendingIntent;
    public TextView numberText;
    public LinearLayout addProductLayout;
    public NonScrollableRecyclerView productRecycler;
    public ProductListAdapter productAdapter;
    public List<SysProduct> products;
    public TextView submitText;
    public LinearLayout dateLayout;
    public TimePickerView2 timePicker;
    public TextView dateText;
    public ErpEngorder engorder;
    public Map<String, String> requestParams;
    /**
     * 0 creates a new order and 1 edits the one passed in; it comes from the "type" extra and
     * defaults to 0.
     */
    public int mode;
    public UserCompany currentCompany;

    /**
     * Posts the whole engorder as JSON to the add endpoint; on success it reports result code 200
     * to the caller and closes, and on error it only hides the loading dialog so the user can
     * retry.
     */
    public final void submitEngorder() {
        DialogUtils.showLoadingDialog(this);
        String json = new Gson().toJson(engorder);
        HttpUtils.postJsonString("/erp/engorder/addEngorder", json, this, new ResponseCallback(this) {
            @Override
            public void error() {
                super.error();
                // The loading dialog shown above must be dismissed on both paths, otherwise it
                // stays over the screen after a failure.
                DialogUtils.alertDialog.dismiss();
            }

            @Override
            public void myRespones(String response) {
                super.myRespones(response);
                DialogUtils.alertDialog.dismiss();
                // The network callback is not assumed to be on the main thread, so the toast,
                // setResult and finish are posted to the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.show(AddEngorderActivity.this, "提交成功");
                        setResult(200);
                        finish();
                    }
                });
            }
        });
    }

    /**
     * Redraws both attachment areas from orderFiles, recounting images and documents from zero so
     * the counters always match the list. Each entry with filetype 0 becomes an image tile, and
     * every other entry becomes a document row.
     */
    public final void rebuildFileViews() {
        fileListLayout.removeAllViews();
        // Removes every image tile but keeps the last child, which is the add tile; new tiles are
        // inserted before it, so it stays at the end.
        imageListLayout.removeViews(0, imageListLayout.getChildCount() - 1);
        imageCount = 0;
        fileCount = 0;
        for (int i = 0; i < orderFiles.size(); i++) {
            ErpOrderfile f = orderFiles.get(i);
            // The comparison is against a Long, so an entry whose filetype is null would not reach
            // this branch safely; uploads and edit data set it to 0 or 1.
            if (f.getFiletype().equals(0L)) {
                imageCount += 1;
                // With three images present, the fourth sets imageCount to 4 and hides the add
                // tile, which is how the limit of four pictures is enforced in the layout.
                if (imageCount >= 4) {
                    addImageLayout.setVisibility(View.GONE);
                }
                View inflate = View.inflate(this, R.layout.item_image, null);
                RoundedImageView imageView = inflate.findViewById(R.id.iv_image);
                FrameLayout cancelImage = inflate.findViewById(R.id.cancel_image);
                imageLoader.displayImage(imageView, f.getFilepath());

                // Inserting at childCount minus one places the tile just before the add tile.
                imageListLayout.addView(inflate, imageListLayout.getChildCount() - 1);
                cancelImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Unlike the document delete, this removes only this tile without a full
                        // rebuild, so the counter and add-tile visibility are adjusted by hand
                        // below.
                        imageListLayout.removeView(inflate);
                        // 同时要从列表中移除
                        for (Iterator<ErpOrderfile> iterator = orderFiles.iterator(); iterator.hasNext();) {
                            ErpOrderfile file = iterator.next();
                            // Matching is by file path, so any other entries sharing the same
                            // uploaded path are removed from the list as well.
                            if (file.getFilepath().equals(f.getFilepath())) {
                                iterator.remove(); // 使用迭代器安全删除
                            }
                        }
                        imageCount -= 1;
                        if (imageCount < 4) {
                            addImageLayout.setVisibility(View.VISIBLE);

                        }
                    }
                });
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Opens a full-screen preview of just this one image, so the index is
                        // always 0.
                        ImagePreview.getInstance()
                                .setContext(AddEngorderActivity.this)
                                .setIndex(0)
                                .setImage(f.getFilepath())
                                .setEnableClickClose(true)
                                .setEnableDragClose(true)
                                .start();
                    }
                });

            } else {
                fileCount += 1;
                View inflate = View.inflate(this, R.layout.item_file, null);
                TextView filename = inflate.findViewById(R.id.tv_filename);
                TextView fileSize = inflate.findViewById(R.id.tv_file_size);
                ImageView del = inflate.findViewById(R.id.iv_del);
                LinearLayout llItem = inflate.findViewById(R.id.ll_item);
                filename.setText(f.getFilename());
                // The size label is hidden because only the name and path are kept for
                // attachments.
                fileSize.setVisibility(View.GONE);
                fileListLayout.addView(inflate);
                del.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Document deletion removes the entry and redraws everything, which also
                        // updates fileCount for the 10-file limit.
                        orderFiles.remove(f);
                        rebuildFileViews();
                    }
                });
                llItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The document's path is encoded as UTF-8 bytes, Base64-encoded, and then
                        // URL-encoded into the url parameter of an online preview page, which is
                        // shown in WebViewActivity with the preview flag set to 1.
                        Intent intent = new Intent(AddEngorderActivity.this, WebViewActivity.class);
                        intent.putExtra("url",
                                "http://docs.example:8012/onlinePreview?url="
                                + Uri.encode(Base64Encoder.encode(f.getFilepath().getBytes(StandardCharsets.UTF_8))));
                        intent.putExtra("preview", 1);
                        startActivity(intent);
                    }
                });
            }
        }
    }

    /**
     * Asks the server for the next order number and stores the response's "data" string both on
     * screen and in engorder; only new orders call this.
     */
    public final void loadNumber() {
        HttpUtils.getWithParams("/erp/cusorderlist/getEngCoNumber", null, this, new ResponseCallback() {
            @Override
            public void myRespones(String response) {
                super.myRespones(response);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        JSONObject json = JSON.parseObject(response);
                        String number = json.getString("data");
                        numberText.setText(number);
                        engorder.setNumber(number);
                    }
                });
            }
        });
    }

    /**
     * Posts the edited engorder to the update endpoint. On success it marks the local copy with
     * exstate 1, takes exId from the response, and returns the updated order as JSON with result
     * code 201 so the caller can refresh it without reloading.
     */
    public final void updateEngorder() {
        DialogUtils.showLoadingDialog(this);
        String json = new Gson().toJson(engorder);
        HttpUtils.postJsonString("/erp/engorder/updateEngorder", json, this, new ResponseCallback(this) {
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
                        ToastUtils.show(AddEngorderActivity.this, "提交成功");
                        Intent intent = new Intent();
                        engorder.setExstate(1L);
                        JSONObject json = JSON.parseObject(response);
                        Long exId = json.getLong("exId");
                        engorder.setExId(exId);
                        intent.putExtra("engorder", new Gson().toJson(engorder));
                        setResult(201, intent);
                        finish();
                    }
                });
            }
        });
    }

    /**
     * Uploads a single file and, only after the server replies, stores the returned "filePath" in
     * the given entry and appends it to orderFiles. As a result, attachments appear in upload
     * completion order, and an upload that fails never adds an entry.
     */
    public void uploadFile(File file, ErpOrderfile file1) {
        try {
            HttpUtils.uploadFileToSecureServer("/file-manager/uploadChatFile", file, this, new ResponseCallback() {
                @Override
                public void myRespones(String response) {
                    JSONObject json = JSON.parseObject(response);
                    String fileUrl = json.getString("filePath");
                    file1.setFilepath(fileUrl);
                    // The list is changed on the callback's thread, while the redraw that reads it
                    // is posted to the UI thread.
                    orderFiles.add(file1);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            rebuildFileViews();
                        }
                    });
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds views and listeners, builds the date picker, and then fills the form for the current
     * mode; it depends on onCreate having set mode, engorder and imageLoader first.
     */
    public final void initView() {
        // Starts empty for new orders; edit mode replaces it below with the order's own attachment
        // list.
        orderFiles = new ArrayList<>();
        List<File> files = new ArrayList<>();
        imageListLayout = findViewById(R.id.fbl_image_list);
        addImageLayout = findViewById(R.id.fl_add_image);
        addImageLayout.setOnClickListener(this);
        fileListLayout = findViewById(R.id.ll_file_list);
        addFileLayout = findViewById(R.id.ll_add_file);
        addFileLayout.setOnClickListener(this);
        headText = findViewById(R.id.tv_head);
        headLayout = findViewById(R.id.ll_head);
        headLayout.setOnClickListener(this);
        remarkEdit = findViewById(R.id.et_remark);
        backIcon = findViewById(R.id.iv_back);
        backIcon.setOnClickListener(this);
        this.numberText = findViewById(R.id.tv_number);
        TextView phoneText = findViewById(R.id.tv_phone);
        addProductLayout = findViewById(R.id.ll_add_product);
        addProductLayout.setOnClickListener(this);
        dateLayout = findViewById(R.id.ll_date);
        dateLayout.setOnClickListener(this);
        submitText = findViewById(R.id.tv_submit);
        submitText.setOnClickListener(this);
        TextView accountNameText = findViewById(R.id.tv_account_name);
        this.dateText = findViewById(R.id.tv_date);
        productRecycler = findViewById(R.id.rc_list);
        productRecycler.setLayoutManager(new LinearLayoutManager(this));
        productAdapter = new ProductListAdapter();
        productRecycler.setAdapter(productAdapter);
        products = new ArrayList<>();

        // The selectable range runs from January 1 of last year to December 31 of next year; for
        // example, in year Y the picker allows Y-1-01-01 through Y+1-12-31.
        Calendar startDate = Calendar.getInstance();
        startDate.add(Calendar.YEAR, -1);
        startDate.set(Calendar.DAY_OF_YEAR, 1);
        Calendar endDate = Calendar.getInstance();
        endDate.add(Calendar.YEAR, 1);
        endDate.set(Calendar.MONTH, Calendar.DECEMBER);
        endDate.set(Calendar.DAY_OF_MONTH, 31);
        // 创建时间选择器
        this.timePicker = new TimePickerBuilder2(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                String format = DateUtil.formatDate(date);
                dateText.setText(format);
                dateText.setTextColor(getColor(R.color.black));
                // The chosen date is stored as the formatted string, which is also what the date
                // click parses back when the picker is reopened.
                engorder.setDeliverytime(format);
            }
        })
                .setTimeSelectChangeListener(new OnTimeSelectChangeListener() {
                    @Override
                    public void onTimeSelectChanged(Date date) {
                        // While the wheels scroll, the title shows the date under the cursor
                        // rather than a fixed caption.
                        timePicker.setTitleText(DateUtil.formatDate(date));
                    }
                })
                .setType(new boolean[]{true, true, true, false, false, false})
                .setTitleText("选择时间")
                .setContentTextSize(14)
                .setTitleSize(14)
                .setBgColor(Color.WHITE)
                .setDividerColor(-10987432)
                .setLineSpacingMultiplier(3.0f)
                .setRangeDate(startDate, endDate)
                .build();
        // In edit mode the single product stored on the order is rebuilt as a SysProduct for the
        // list, and the add-product button is hidden, so an edited order keeps exactly one
        // product.
        if (mode == 1) {
            numberText.setText(engorder.getNumber());
            dateText.setText(engorder.getDeliverytime());
            remarkEdit.setText(engorder.getRemark());
            orderFiles = engorder.getErpOrderFiles();
            rebuildFileViews();
            SysProduct p = new SysProduct();
            p.setNumber(engorder.getPronumber());
            p.setQuantity(engorder.getQuantity());
            p.setPurpose(engorder.getPurpose());
            p.setSpeName(engorder.getSpeName());
            p.setUnitName(engorder.getUnit());
            products.add(p);
            addProductLayout.setVisibility(View.GONE);
            // Without a stored bidder name the header keeps its layout text and color.
            if (StringUtils.isNotEmpty(engorder.getBiddername())) {
                this.headText.setText(engorder.getBiddername());
                this.headText.setTextColor(getColor(R.color.black));
            }
            productAdapter.setNewData(products);
        } else {
            loadNumber();
            // New orders default the delivery date to today, so the empty-date check at submit
            // only fails if the value is cleared later.
            engorder.setDeliverytime(DateUtil.getCurrentDateString());
            dateText.setText(DateUtil.getCurrentDateString());
        }
        dateText.setTextColor(getColor(R.color.black));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 97) {
            if (data == null) {
                return;
            }
            // Each returned path becomes an image entry (filetype 0) that is uploaded on its own;
            // nothing is shown until its upload answers.
            List<String> selectList = data.getStringArrayListExtra("select_result");
            AddEngorderActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        for (String path : selectList) {
                            File f = new File(path);
                            ErpOrderfile file = new ErpOrderfile();
                            file.setFiletype(0L);
                            file.setFilename(f.getName());
                            uploadFile(f, file);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
            // Returning here keeps image results away from the result-code checks below.
            return;
        } else if (requestCode == 200 && resultCode == RESULT_OK && data != null && data.getData() != null) {
            Uri uri = data.getData();
            // 获取文件名
            String filename = FileUtils.getDisplayName(uri, this);
            // 转换为File对象
            File file = FileUtils.getFileFromUri(uri, FileUtils.getMimeSubtype(uri, this), this);
            // Documents get filetype 1, which rebuildFileViews draws as a named row instead of an
            // image tile.
            ErpOrderfile file1 = new ErpOrderfile();
            file1.setFiletype(1L);
            file1.setFilename(filename);
            uploadFile(file, file1);
        }
        // This check runs after the document branch as well, because that branch does not return;
        // for a document pick the result code is RESULT_OK, so neither case below matches.
        if (resultCode != 204) {
            if (resultCode == 991) {
                if (data == null) {
                    return;
                }
                UserCompany company = new Gson().fromJson(data.getStringExtra("userCompany"), UserCompany.class);
                // The chosen company's user id becomes bearid and its name becomes biddername,
                // which the edit screen later reads back into the header.
                engorder.setBearid((long) company.getUserId());
                engorder.setBiddername(company.getName());
                headText.setText(company.getName());
                headText.setTextColor(getColor(R.color.black));
            }
        } else {
            if (data != null) {
                String proList = data.getStringExtra("proList");
                Type listType = new com.google.gson.reflect.TypeToken<List<SysProduct>>() {
                }.getType();
                // The product picker returns the complete selection as JSON, which replaces the
                // list; the first product's quantity is reset to "1".
                products = new Gson().fromJson(proList, listType);
                products.get(0).setQuantity("1");
                productAdapter.setProducts(products);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches each click by view id; the picker cases request permission first and stop
        // there, so the user taps again after granting.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.fl_add_image:
                if (!PermissionUtils.hasStoragePermissions(this) || !PermissionUtils.hasCameraPermission(this)) {
                    // 显示引导对话框
                    DialogUtils.showDualPermissionTips(this, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
                    ActivityCompat.requestPermissions(
                            this,
                            new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA},
                            201
                    );
                    return;
                }
                // Camera and multi-select are allowed, capped at the images still free out of
                // four; the result comes back with request code 97.
                PictureSelector.create()
                        .showCamera(true)
                        .singleMode(false)
                        .maxCount(4 - imageCount)
                        .multiMode(true)
                        .start(AddEngorderActivity.this, 97);
                break;
            case R.id.ll_head:
                if (!clickEnabled) {
                    return;
                }
                clickEnabled = false;
                pendingIntent = new Intent(this, DeptManagerActivity.class);
                // The department screen is opened for the current company from the application
                // object, with type 1, and its answer is read as result code 991.
                pendingIntent.putExtra("companyId", currentCompany.getCompanyId());
                pendingIntent.putExtra("title", currentCompany.getCompanyName());
                pendingIntent.putExtra("type", 1);
                startActivityForResult(pendingIntent, 991);
                break;
            case R.id.ll_add_product:
                if (!clickEnabled) {
                    return;
                }
                clickEnabled = false;
                pendingIntent = new Intent(this, ProductActivity.class);
                pendingIntent.putExtra("type", 2);
                // The current selection is sent along so the product screen can show what is
                // already chosen.
                pendingIntent.putExtra("productList", new Gson().toJson(productAdapter.getData()));
                startActivityForResult(pendingIntent, 204);
                break;
            case R.id.ll_add_file:
                if (!PermissionUtils.hasStoragePermissions(this)) {
                    // 显示引导对话框
                    DialogUtils.showPermissionTips(this, Manifest.permission.READ_EXTERNAL_STORAGE);
                    requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 200);
                    return;
                }
                // 如果文件数量达到上限，提示用户
                if (fileCount >= 10) {
                    ToastUtils.show(this, "已达到文件限制");
                    return;
                }
                // 启动文件选择器
                pendingIntent = new Intent(Intent.ACTION_GET_CONTENT);
                pendingIntent.setType("*/*");  // 设置类型为任意文件类型
                pendingIntent.addCategory(Intent.CATEGORY_OPENABLE);  // 只显示可以打开的文件
                startActivityForResult(pendingIntent, 200);
                break;
            case R.id.ll_date:
                Calendar c = Calendar.getInstance();
                // With no stored date the picker opens on now with today as the title; otherwise
                // it opens on the saved date, which must parse with DateUtil's default pattern.
                if (engorder.getDeliverytime() == null) {
                    timePicker.setTitleText(DateUtil.formatDate(new Date()));
                } else {
                    c.setTime(DateUtil.parseDate(DateUtil.DEFAULT_PATTERN, engorder.getDeliverytime()));
                }
                timePicker.setDate(c);
                timePicker.show();
                break;
            case R.id.tv_submit:
                // Checks run in a fixed order (delivery date, at least one product, a quantity on
                // every product), and the first failure shows a toast and stops.
                engorder.setRemark(remarkEdit.getText().toString().trim());
                List<SysProduct> products = productAdapter.getData();
                if (StringUtils.isEmpty(engorder.getDeliverytime())) {
                    ToastUtils.show(this, "交货日期不能为空");
                    return;
                }
                if (products.size() == 0) {
                    ToastUtils.show(this, "请选择产品");
                    return;
                }
                for (SysProduct product : products) {
                    if (StringUtils.isEmpty(product.getQuantity())) {
                        ToastUtils.show(this, "数量不能为空");
                        return;
                    }
                }

                // Only the first product's id and quantity are copied into the order, along with
                // the current attachment list.
                SysProduct p = products.get(0);
                engorder.setErpOrderFiles(orderFiles);
                engorder.setProid(p.getId());
                engorder.setQuantity(p.getQuantity());
                // Mode 0 posts a new order; any other mode goes through the update path.
                if (mode == 0) {
                    submitEngorder();
                    return;
                }
                updateEngorder();
                break;
            default:
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters here: engorder and mode must exist before initView reads them, and
        // imageLoader must exist because edit mode calls rebuildFileViews from initView.
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBarColor(this, true, R.color.white);
        setContentView(R.layout.activity_add_eng_order);
        WatermarkHelper.getInstance().addWatermark(this);
        requestParams = new HashMap<>();
        requestParams.put("pageSize", "18");
        engorder = new ErpEngorder();
        Intent intent = getIntent();
        mode = intent.getIntExtra("type", 0);
        // For edits the incoming JSON replaces the blank order, including its attachments, product
        // fields and bidder.
        if (mode == 1) {
            String stringExtra = intent.getStringExtra("engorder");
            engorder = new Gson().fromJson(stringExtra, ErpEngorder.class);
        }
        currentCompany = ((Myapplication) getApplication()).getCompanyInfo();
        imageLoader = new ImageLoader();
        initView();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        DialogUtils.dismissPermissionTips(permissions);
    }

    @Override
    public void onResume() {
        super.onResume();
        clickEnabled = true;
    }
}
