/*
 * Shows a product list loaded page by page from the server, with sort, type and warehouse filters
 * and a text search, in one of three modes read from the "type" extra. In mode 0 a tap on a
 * product with no image starts an image pick, compress and upload that ends by saving the new path
 * on the product, a tap on one with an image previews it, and a tap on the row opens its detail
 * screen. Modes 1 and 2 let the user tick products and return them as JSON. Each filter or search
 * change reloads from page 1 and bumps a generation counter, so that replies from older queries
 * are dropped.
 */
package com.example.dingtong.ui.work_bench.erp;

import id.zelory.compressor.Compressor;
import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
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

import cc.shinichi.library.ImagePreview;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.dingtong.Myapplication;
import com.example.dingtong.config.my_view.SortScreen;
import com.example.dingtong.config.my_view.TypeScreen;
import com.example.dingtong.ui.work_bench.erp.adapter.ProductAdapter;
import com.example.dingtong.ui.work_bench.erp.adapter.SelectProductAdapter;
import com.example.dingtong.utlis.HttpUtils;
import com.example.dingtong.utlis.ResponseCallback;
import com.example.dingtong.work.erp_entity.SysProduct;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;
import com.makeramen.roundedimageview.RoundedImageView;

import dingtong.saichuang.R;

import app.util.DialogUtils;
import app.util.ItemClickListener;
import app.util.PermissionUtils;
import app.util.StatusBarUtil;
import util.StringUtils;
import app.util.ToastUtils;
import app.util.WatermarkHelper;

import image.ImageLoader;

import listener.IntSelectListener;

import app.permission.GrantResultUtils;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import selector.PictureSelector;

/**
 * The activity is its own click listener, load-more listener and the ItemClickListener that
 * ProductAdapter reports row taps to.
 */
public class ProductActivity extends AppCompatActivity implements View.OnClickListener, BaseQuickAdapter.RequestLoadMoreListener, ItemClickListener<SysProduct> {

    public Myapplication app;
    public TextView titleView;
    public TextView searchButton;
    public ImageView backButton;
    public TextView completeButton;
    public TextView numberView;
    public BottomSheetDialog screenDialog;
    public EditText searchEdit;
    public InputMethodManager inputMethodManager;
    public ProductAdapter productAdapter;
    public RecyclerView recyclerView;
    /**
     * 0 browses and edits images, 1 and 2 select products; onCreate and onItemClick treat 1 and 2
     * the same.
     */
    public int listType;//展示样式
    /**
     * Filled only in modes 1 and 2 from the "productList" extra and stays null in mode 0; it is
     * handed to the adapter after every successful page load.
     */
    public List<SysProduct> selectedProducts;//选中的产品列表
    /**
     * 1-based page index; it is raised by load-more and lowered again when a later page fails, so
     * the retry asks for the same page.
     */
    public int pageNum;
    /**
     * Taken from the "total" field of the latest reply and null until the first reply arrives;
     * load-more compares the loaded row count against it.
     */
    public Long totalCount;
    public String searchContent;
    /**
     * One map reused for every request, so sort, typeid, wid and searchContent carry over from
     * page to page until changed; pageNum is rewritten on each load.
     */
    public Map<String, String> requestParams;
    public List<SysProduct> productList;
    public FrameLayout loadingLayout;
    public LinearLayout selectedLayout;
    //图片上传
    public ImageLoader imageUploader;
    /**
     * Set while an image is being compressed and uploaded, so a second pick is refused with a
     * toast instead of starting a parallel upload.
     */
    public boolean uploading = false;
    /**
     * The tapped image view and its product are remembered before the permission prompt or picker
     * opens, and they are read when the upload finishes.
     */
    public RoundedImageView clickedImage;
    public SysProduct currentProduct;
    public LinearLayout selectedBottomLayout;
    //禁止点击变量
    public boolean clickEnabled;
    /**
     * Row index of the product sent to the detail screen, used to replace that row when the detail
     * screen returns.
     */
    public int clickPosition;
    /**
     * Raised only by page-1 loads; each request captures the current value and its callbacks run
     * only if it still matches.
     */
    private int loadGeneration;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBar(this, true, R.color.white);
        setContentView(R.layout.activity_product);
        WatermarkHelper.getInstance().addWatermark(this);
        //获取数据
        imageUploader = new ImageLoader();
        app = (Myapplication) getApplication();
        app.loadLoginUser();
        this.productList = new ArrayList<>();
        this.pageNum = 1;
        this.requestParams = new HashMap<>();
        // Every page asks for 18 products.
        requestParams.put("pageSize", "18");
        Intent intent = getIntent();
        // A missing extra defaults to mode 0.
        listType = intent.getIntExtra("type", 0);
        // The preselected list arrives as a JSON array and is parsed with Gson into SysProduct
        // objects.
        if (listType == 1 || listType == 2) {//读取已经选中的产品列表
            String proList = intent.getStringExtra("productList");
            Type type = new com.google.gson.reflect.TypeToken<List<SysProduct>>() {
            }.getType();
            this.selectedProducts = new Gson().fromJson(proList, type);
        }
        initView();
    }

    public final void initView() {
        SortScreen sortScreen = findViewById(R.id.sortScreen);
        TypeScreen typeScreen = findViewById(R.id.typeScreen);
        TypeScreen wareScreen = findViewById(R.id.warehouseScreen);
        // The index picked in SortScreen is sent as the sort value, and every change restarts at
        // page 1, which also clears the list.
        sortScreen.setListener(new IntSelectListener() {
            @Override
            public void onSelect(int index) {
                requestParams.put("sort", String.valueOf(index));
                pageNum = 1;
                loadProducts();
            }
        });
        String[] sortList = new String[]{"创建时间降序 （默认）", "创建时间升序", "库存数量降序", "库存数量升序"};
        sortScreen.setDataList(Arrays.asList(sortList));
        typeScreen.setListener(new IntSelectListener() {
            @Override
            public void onSelect(int index) {
                // Index 0 puts null for typeid in place of any earlier id, and every other index
                // is sent as its number.
                if (index == 0) {
                    requestParams.put("typeid", null);
                } else {
                    requestParams.put("typeid", String.valueOf(index));
                }
                pageNum = 1;
                loadProducts();
            }
        });
        wareScreen.setListener(new IntSelectListener() {
            @Override
            public void onSelect(int index) {
                // Same rule as the type filter: index 0 puts null for wid, and every other index
                // is sent as its number.
                if (index == 0) {
                    requestParams.put("wid", null);
                } else {
                    requestParams.put("wid", String.valueOf(index));
                }
                pageNum = 1;
                loadProducts();
            }
        });
        loadingLayout = findViewById(R.id.fl_view_load);
        titleView = findViewById(R.id.tv_view_title);
        numberView = findViewById(R.id.tv_number);
        selectedBottomLayout = findViewById(R.id.ll_selected_bottom);
        LinearLayout screenLayout = findViewById(R.id.ll_show_history);
        LinearLayout historyLayout = findViewById(R.id.ll_history);
        searchEdit = findViewById(R.id.et_content);
        searchEdit.setHint("产品名称、编号");
        searchEdit.setOnClickListener(this);
        backButton = findViewById(R.id.iv_back);
        backButton.setOnClickListener(this);
        searchButton = findViewById(R.id.tv_search);
        searchButton.setOnClickListener(this);
        completeButton = findViewById(R.id.tv_complete);
        completeButton.setOnClickListener(this);
        selectedLayout = findViewById(R.id.ll_selected);
        selectedLayout.setOnClickListener(this);
        // The bottom bar with the selected count and the complete button is shown only in the
        // selection modes.
        selectedBottomLayout.setVisibility(listType == 0 ? View.GONE : View.VISIBLE);

        recyclerView = findViewById(R.id.rc_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter gets the mode so it can choose how to draw rows, and gets this activity as
        // the receiver of row clicks.
        productAdapter = new ProductAdapter(this, listType,this);
        recyclerView.setAdapter(productAdapter);
        productAdapter.setOnLoadMoreListener(this, recyclerView);
        View emptyView = View.inflate(this, R.layout.null_view, null);
        productAdapter.setEmptyView(emptyView);
        // First page load; the loading overlay is shown inside loadProducts.
        loadProducts();
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // The search button is shown only while the box has focus; losing focus hides both the
        // button and the keyboard.
        searchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    searchButton.setVisibility(View.VISIBLE);
                } else {
                    searchButton.setVisibility(View.GONE);
                    hideKeyboard();
                }
            }
        });
        initSearchWatcher();
    }

    //加载产品列表
    public final void loadProducts() {
        // A page-1 load starts a new generation, shows the overlay, drops focus from the search
        // box and empties the list, so the adapter shows nothing until the reply arrives.
        if (pageNum == 1) {//如果为第一页的时候显示加载动画
            loadGeneration++;
            loadingLayout.setVisibility(View.VISIBLE);
            // Turning off touch focus means the box can regain focus only through its click
            // handler, which turns it back on.
            searchEdit.setFocusableInTouchMode(false);
            searchEdit.clearFocus();
            productList.clear();
            productAdapter.notifyDataSetChanged();
        }
        // The search text is re-sent on every page, so later pages stay within the same search; it
        // is null until the user types.
        requestParams.put("pageNum", String.valueOf(pageNum));
        requestParams.put("searchContent", searchContent);
        if (!StringUtils.isEmpty(searchContent)) {
            productAdapter.setKeyword(searchContent);
        } else {
            productAdapter.setKeyword(null);
        }
        // Captured per request. For example, if a load runs with generation 3 and the user changes
        // the sort, loadGeneration becomes 4 and the reply for 3 is ignored. Load-more requests do
        // not bump the counter, so a page-1 reload also discards their replies.
        final int generation = loadGeneration;
        HttpUtils.getWithParamsSecure("/erp/product/getProductList", requestParams, this, new ResponseCallback() {
            @Override
            public void myRespones(String responese) {
                super.myRespones(responese);
                // The total is read with fastjson and the "data" array is parsed with Gson; all
                // view and list work is then posted to the UI thread.
                JSONObject jsonObject = JSON.parseObject(responese);
                String dataJson = jsonObject.getString("data");
                final Long total = jsonObject.getLong("total");
                Gson gson = new Gson();
                Type type = new com.google.gson.reflect.TypeToken<List<SysProduct>>() {
                }.getType();
                final List<SysProduct> items = gson.fromJson(dataJson, type);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A response from an older query is dropped.
                        if (generation != loadGeneration) return;
                        totalCount = total;
                        if (items != null) {
                            // New items are appended to the list that builds up across pages, and
                            // the whole list is passed to setNewData again.
                            productList.addAll(items);
                        }
                        if (selectedProducts != null) {
                            productAdapter.setSelectedList(selectedProducts);
                            //显示选中的产品数量
                            numberView.setText("已选：" + selectedProducts.size());
                        }
                        titleView.setText("产品列表（" + totalCount + "）");
                        productAdapter.setNewData(productList);
                        // Only a page-1 load showed the overlay, so only it hides it here.
                        if (pageNum == 1) loadingLayout.setVisibility(View.GONE);
                    }
                });
            }

            @Override
            public void error() {
                super.error();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (generation != loadGeneration) return;
                        // A failed first page only hides the overlay. A failed later page rolls
                        // pageNum back, for example from 3 to 2, so the next load-more asks for
                        // page 3 again.
                        if (pageNum == 1) {
                            loadingLayout.setVisibility(View.GONE);
                        } else {
                            pageNum--;
                            productAdapter.loadMoreFail();
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back://返回
                finish();
                break;
            // A search reloads from page 1 with whatever searchContent the text watcher last
            // stored.
            case R.id.tv_search://搜索
                pageNum = 1;
                productList.clear();
                productAdapter.notifyDataSetChanged();
                loadProducts();
                break;
            case R.id.ll_screen:
                screenDialog.show();
                break;
            // The ticked products go back as a JSON array under "proList" with result code 204.
            case R.id.tv_complete:
                List<SysProduct> selected = productAdapter.getSelectedList();
                Intent data = new Intent();
                data.putExtra("proList", new Gson().toJson(selected));
                setResult(204, data);
                finish();
                break;
            case R.id.et_content://搜索框
                // Turns touch focus back on, since each page-1 load turned it off.
                searchEdit.setFocusableInTouchMode(true);
                searchEdit.requestFocus();
                showKeyboard();
                break;
            case R.id.ll_selected:// 展开已选弹窗
                List<SysProduct> selectedList = productAdapter.getSelectedList();
                showSelectedDialog(selectedList);
                break;
        }
    }

    //显示已选择的产品列表
    public final void showSelectedDialog(List<SysProduct> selectedList) {
        View dialogView = View.inflate(this, R.layout.dialog_list, null);
        ImageView closeImage = dialogView.findViewById(R.id.dialog_close);
        RecyclerView recyclerView = dialogView.findViewById(R.id.recy_list);
        TextView titleView = dialogView.findViewById(R.id.tv_title);
        titleView.setText("已选产品");
        BottomSheetDialog dialog = new BottomSheetDialog(this, R.style.GroupListTheme);
        dialog.setContentView(dialogView);
        dialog.setCanceledOnTouchOutside(true);
        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // After any tap in the sheet, the main list is redrawn and the count is re-read from
        // productAdapter, so both reflect changes made through the sheet.
        BaseQuickAdapter<SysProduct, BaseViewHolder> adapter = new SelectProductAdapter(this, new ItemClickListener<SysProduct>() {
            @Override
            public void onItemClick(View view, int position, SysProduct sysProduct) {
                productAdapter.notifyDataSetChanged();
                numberView.setText("已选：" + productAdapter.getSelectedCount());
            }
        });
        View emptyView = View.inflate(this, R.layout.null_view, null);
        adapter.setEmptyView(emptyView);
        recyclerView.setAdapter(adapter);
        adapter.setNewData(selectedList);
        dialog.show();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    //加载更多
    @Override
    public void onLoadMoreRequested() {
        // Paging ends once the loaded rows reach the total. For example, with a total of 40, two
        // pages give 36 rows, so page 3 is requested; its 4 rows make 40, and the next call calls
        // loadMoreEnd.
        if (productAdapter.getData().size() >= totalCount) {
            productAdapter.loadMoreEnd(false);
            return;
        }
        pageNum++;
        loadProducts();
    }

    //item点击
    @Override
    public void onItemClick(View view, int position, SysProduct sysProduct) {
        // Mode 0 handles only two targets: the image view and the whole row.
        if (listType == 0) {
            switch (view.getId()) {
                case R.id.iv_image://上传图片
                    // A product without an image path starts the upload flow, and one with a path
                    // opens the preview.
                    if (StringUtils.isEmpty(sysProduct.getImgpath())) {
                        // Without storage permission the row is remembered, a tip is shown, and
                        // request 200 is made; onRequestPermissionsResult then opens the picker.
                        if (!PermissionUtils.hasStoragePermissions(this)) {
                            clickedImage = (RoundedImageView) view;
                            currentProduct = sysProduct;
                            DialogUtils.showPermissionTips(this, Manifest.permission.READ_EXTERNAL_STORAGE);
                            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 200);
                        } else {
                            if (uploading) {
                                ToastUtils.show(this, "图片正在上传，请稍后");
                            } else {
                                clickedImage = (RoundedImageView) view;
                                currentProduct = sysProduct;
                                // Request 97 opens a single-image picker with camera and crop; the
                                // chosen file comes back through onActivityResult.
                                PictureSelector.create().showCamera(true).singleMode(true).enableCrop(true).start(this, 97);
                            }
                        }
                    } else {//查看大图
                        if (clickEnabled) {
                            if (!StringUtils.isEmpty(sysProduct.getImgpath())) {

                                clickEnabled = false;
                                ImagePreview.getInstance().setContext(this)
                                        .setIndex(0)
                                        .setImage(sysProduct.getImgpath())
                                        .setEnableClickClose(true)
                                        .setEnableDragClose(true)
                                        .start();
                            }
                        }
                    }
                    break;
                case R.id.ll_item://跳转至详情
                    // The detail screen gets the product as JSON, and its reply is recognised in
                    // onActivityResult by result code 209.
                    if (!clickEnabled) return;
                    clickEnabled = false;
                    clickPosition = position;
                    Intent intent = new Intent(this, ProductDetailActivity.class);
                    intent.putExtra("product", new Gson().toJson(sysProduct));
                    startActivityForResult(intent, 209);
                    break;
            }
        } else if (listType == 1) {
            // In mode 1 the image view only previews; any other click only refreshes the selected
            // count from the adapter.
            int id = view.getId();
            if (id == R.id.iv_image) {
                if (clickEnabled) {
                    if (!StringUtils.isEmpty(sysProduct.getImgpath())) {
                        clickEnabled = false;
                        ImagePreview.getInstance().setContext(this)
                                .setIndex(0)
                                .setImage(sysProduct.getImgpath())
                                .setEnableClickClose(true)
                                .setEnableDragClose(true)
                                .start();
                    }
                }
            } else {
                int selectedCount = productAdapter.getSelectedCount();
                numberView.setText("已选：" + selectedCount);
            }
        } else if (listType == 2) {
            // Mode 2 repeats the mode 1 handling.
            int id = view.getId();
            if (id == R.id.iv_image) {
                if (clickEnabled) {
                    if (!StringUtils.isEmpty(sysProduct.getImgpath())) {
                        clickEnabled = false;
                        ImagePreview.getInstance().setContext(this)
                                .setIndex(0)
                                .setImage(sysProduct.getImgpath())
                                .setEnableClickClose(true)
                                .setEnableDragClose(true)
                                .start();
                    }
                }
            } else {
                int selectedCount = productAdapter.getSelectedCount();
                numberView.setText("已选：" + selectedCount);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 97 && data != null) {//选择图片返回
            // Set before compression begins, so taps made during compression are refused as well.
            uploading = true;
            ArrayList<String> select = data.getStringArrayListExtra("select_result");
            boolean isCamera = data.getBooleanExtra("is_camera_image", false);
            File uploadFile = null;
            // Each path is scaled to fit 800 by 800 at quality 80, and the original file is used
            // if compression throws; only the file from the last path is kept for upload.
            for (String path : select) {
                try {
                    uploadFile = new Compressor(this)
                            .setMaxWidth(800)
                            .setMaxHeight(800)
                            .setQuality(80)
                            .compressToFile(new File(path));
                } catch (IOException e) {
                    uploadFile = new File(path);
                }
            }
            // If no file came back, the flag is cleared at once because no upload callback will
            // clear it.
            if (uploadFile != null) {
                uploadImage(uploadFile);
            } else {
                uploading = false;
            }
        }
        // The edited product from the detail screen replaces the row at clickPosition, and only
        // that row is redrawn.
        if (resultCode == 209 && data != null) {
            SysProduct product = new Gson().fromJson(data.getStringExtra("product"), SysProduct.class);
            productAdapter.setData(clickPosition, product);
            productAdapter.notifyItemChanged(clickPosition);
        }
    }

    /**
     * Saves currentProduct, carrying its new image path, to the server; the empty callback ignores
     * the reply.
     */
    public final void updateProductImage() {
        HttpUtils.postJsonStringSecure("/erp/product/updateProImage", new Gson().toJson(currentProduct), this, new ResponseCallback() {

        });
    }

    //上传文件
    public void uploadImage(File file) {
        // Uploads the file. On error the flag is cleared and a retry is offered. On success the
        // returned path is stored on the product, the product is saved, and the image is shown in
        // the remembered view.
        HttpUtils.uploadFileToSecureServer(
                "/file-manager/uploadImage"
                , file
                , this
                , new ResponseCallback(this) {
                    @Override
                    public void error() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                uploading = false;
                                ToastUtils.show(ProductActivity.this, "上传失败请重试");
                            }
                        });
                    }

                    @Override
                    public void myRespones(final String responese) {
                        // The path is read from the "filePath" field of the reply before switching
                        // to the UI thread.
                        String filePath = JSON.parseObject(responese).getString("filePath");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                currentProduct.setImgpath(filePath);
                                updateProductImage();
                                uploading = false;
                                imageUploader.load(clickedImage, filePath);
                            }
                        });
                    }
                }
        );
    }

    //隐藏键盘
    public void hideKeyboard() {
        // Uses the window token of the decor view, so the keyboard is hidden whichever view holds
        // it.
        inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }

    //展示键盘
    public void showKeyboard() {
        inputMethodManager.showSoftInput(searchEdit, 0);
    }

    public void initSearchWatcher() {
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only stores the trimmed text; a request is sent only by the search button or a
                // filter change.
                searchContent = s.toString().trim();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs again on return from a preview or detail screen, so rows can be tapped again.
        clickEnabled = true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The tip shown before the request is dismissed whatever the outcome.
        DialogUtils.dismissPermissionTips(permissions);
        if (requestCode == 200) {
            // Once every permission is granted, the picker opens for the row remembered when the
            // request was made; otherwise the user is sent to a settings prompt.
            if (GrantResultUtils.allGranted(grantResults)) {
                PictureSelector.create().showCamera(true).singleMode(true).enableCrop(true).start(this, 97);
            } else {
                DialogUtils.showPermissionSettingsDialog(this, "请求相册权限", "我们需要访问您的相册以选择内容，请允许访问！");
            }
        }
    }
}
