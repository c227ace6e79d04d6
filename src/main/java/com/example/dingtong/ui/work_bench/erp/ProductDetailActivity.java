/*
 * Shows one product's details and lets the user replace its image, alongside record tabs that
 * depend on the user's permissions. onCreate reads the product from the "product" intent extra as
 * JSON, and initView fills the text fields, builds one record fragment per granted permission and
 * attaches them to a ViewPager. Two TabLayouts drive that same pager; the floating copy is shown
 * once the inline tab row scrolls out of view. For the image, a click checks storage permission,
 * then PictureSelector returns with request code 97, the choice is compressed and uploaded, and
 * the returned path is posted back and returned to the caller with result code 209. isUploading
 * blocks new picks during an upload, and canPreview limits preview opens until the activity
 * resumes again.
 */
package com.example.dingtong.ui.work_bench.erp;

import id.zelory.compressor.Compressor;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import cc.shinichi.library.ImagePreview;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.example.dingtong.Myapplication;
import com.example.dingtong.ui.find.MyFragmentPagerAdapter;
import com.example.dingtong.ui.find.info.WrapContentHeightViewPager;
import com.example.dingtong.ui.work_bench.erp.fragment.record.CusOrderListRecordFragment;
import com.example.dingtong.ui.work_bench.erp.fragment.record.DeliveryListRecordFragment;
import com.example.dingtong.ui.work_bench.erp.fragment.record.PickingListRecordFragment;
import com.example.dingtong.ui.work_bench.erp.fragment.record.PuOrderListRecordFragment;
import com.example.dingtong.ui.work_bench.erp.fragment.record.PuWareingListRecordFragment;
import com.example.dingtong.utlis.ResponseCallback;
import com.example.dingtong.utlis.HttpUtils;
import com.example.dingtong.work.erp_entity.SysProduct;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.makeramen.roundedimageview.RoundedImageView;

import app.util.PermissionUtils;
import app.util.DialogUtils;
import app.util.StatusBarUtil;
import util.StringChecks;
import app.util.ToastUtils;
import app.util.WatermarkHelper;

import dingtong.saichuang.R;

import image.ImageLoader;

import app.permission.GrantResultUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import selector.PictureSelector;

/**
 * Handles clicks for the back arrow, the product image and the avatar row through one onClick
 * switch on view id.
 */
public class ProductDetailActivity extends AppCompatActivity implements View.OnClickListener {

    public ImageView iv_back;
    public TextView tv_name;
    public TextView tv_spe_name;
    public TextView tv_spe_id_name;
    public TextView tv_pro_num;
    public TextView tv_pro_name;
    public TextView tv_purpose_name;
    public TextView tv_time;
    public RoundedImageView iv_image;
    public TextView tv_quantity;
    public TextView tv_remark;
    public LinearLayout ll_time;
    public ImageLoader imageLoader;
    public SysProduct product;
    public LinearLayout ll_tab;  //展示原来的
    public LinearLayout ll_hideTab;  //隐藏的悬浮在顶部

    public TabLayout tablayout;  //选择卡
    public TabLayout tablayout_hit;  //隐藏的展示的选择卡
    public Myapplication app;
    /**
     * Set true in onResume and false when a preview opens, so repeated taps open at most one
     * preview until onResume runs again.
     */
    public boolean canPreview;

    public NestedScrollView scrollView;
    public WrapContentHeightViewPager viewPager;

    public CusOrderListRecordFragment orderFragment;  //订单记录
    public PuOrderListRecordFragment purchaseFragment;  //采购记录
    public DeliveryListRecordFragment deliveryFragment;   //出库记录
    public PuWareingListRecordFragment warehousingFragment;  //入库记录
    public PickingListRecordFragment pickingFragment;  //领料记录

    /**
     * Index of the selected tab, written in onPageSelected; adjustViewPagerHeight measures this
     * page, and each fragment's loadMoreIfNeeded receives it.
     */
    public int currentPage = 0;


    /**
     * Sizes the pager to the child at index currentPage so the pager fits inside the
     * NestedScrollView; if there is no child at that index (no pages yet, or no tabs permitted)
     * the height is left unchanged. Example: a child that measures 1200 px tall sets
     * layoutParams.height to 1200.
     */
    public void adjustViewPagerHeight(int position) {
        System.out.println("aaaaa"+currentPage);
        // The cast requires the pager's parent to be a LinearLayout; any other parent throws
        // ClassCastException here.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewPager.getLayoutParams();
        View view = viewPager.getChildAt(currentPage);
        if (view == null){
            return;
        }
        //测量子View来获取它的高度
        view.measure(View.MeasureSpec.makeMeasureSpec(viewPager.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        int height = view.getMeasuredHeight();

        layoutParams.height = height;

        // Setting the params again requests a new layout so the height change takes effect.
        viewPager.setLayoutParams(layoutParams);
        System.out.println("aaaaa"+height);
    }

    public LinearLayout ll_avatar;  //点击选择图片
    /**
     * Set true in onActivityResult before compressing and cleared on upload error, on success, or
     * when no file came out; while true, both image clicks show a toast instead of opening the
     * picker.
     */
    public boolean isUploading;  //图片是否正在上传

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The record tabs are rebuilt in initView with the product number and their callbacks, so
        // saved fragments are not restored.
        super.onCreate(null);
        StatusBarUtil.setStatusBarColor(this,true,R.color.white);

        setContentView(R.layout.activity_product_detail);

        WatermarkHelper.getInstance().addWatermark(this);

        app = (Myapplication) getApplication();

        String prodStr = getIntent().getStringExtra("product");
        // The launching intent must carry the product JSON under "product"; Gson returns null for
        // a null string, and initView reads product without a null check.
        product = new Gson().fromJson(prodStr,SysProduct.class);
        imageLoader = new ImageLoader();
        initView();

    }

    /**
     * Looks up all views first, because the listeners and the text filling below read these
     * fields.
     */
    public final void initView(){

        ll_tab = findViewById(R.id.ll_tab);
        ll_hideTab = findViewById(R.id.ll_hide_tab);

        ll_avatar = findViewById(R.id.ll_avatar);
        ll_avatar.setOnClickListener(this);
        tv_quantity = findViewById(R.id.tv_quantity);
        scrollView = findViewById(R.id.scrollView);

        ll_time = findViewById(R.id.ll_time);

        iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        tv_name = findViewById(R.id.tv_view_title);
        iv_image = findViewById(R.id.iv_image);
        iv_image.setOnClickListener(this);
        tv_pro_num = findViewById(R.id.tv_pro_num);
        tv_time = findViewById(R.id.tv_time);
        tv_purpose_name = findViewById(R.id.tv_purpose_name);
        tv_pro_name = findViewById(R.id.tv_pro_name);
        tv_spe_name = findViewById(R.id.tv_spe_name);
        // This second lookup replaces the tv_view_title binding, so the product title is written
        // to R.id.tv_title.
        tv_name = findViewById(R.id.tv_title);
        tv_spe_id_name = findViewById(R.id.tv_speid_name);
        tv_remark = findViewById(R.id.tv_remark);

        //任一tablayout滑动时同步两个tablayout的滚动位置
        View.OnScrollChangeListener scrollChangeListener = (view, scrollX, scrollY, oldScrollX, oldScrollY) -> {

            tablayout.setScrollX(scrollX);
            tablayout_hit.setScrollX(scrollX);
        };

        //设置tablayout随着滑动
        tablayout = findViewById(R.id.tablayout);
        tablayout.setOnScrollChangeListener(scrollChangeListener);

        //设置悬浮的tablayout随着滑动
        tablayout_hit = findViewById(R.id.tablayout_hit);
        tablayout_hit.setOnScrollChangeListener(scrollChangeListener);

        viewPager = findViewById(R.id.viewpager);
        // Quantity and unit are joined with a space, e.g. quantity 5 and unit "pcs" give "5 pcs".
        tv_quantity.setText(product.getQuantity() + " " + product.getUnitName());
        imageLoader.display(iv_image,product.getImgpath());
        tv_pro_num.setText(product.getNumber());
        // Only a null create time hides the row; an empty string still shows it with blank text.
        if(product.getCreatetime() == null){
            ll_time.setVisibility(View.GONE);
        }else {
            tv_time.setText(product.getCreatetime());
            ll_time.setVisibility(View.VISIBLE);
        }

        tv_purpose_name.setText(product.getPurpose());
        tv_spe_name.setText(product.getSpeName());
        tv_pro_name.setText(product.getName());
        tv_spe_id_name.setText(product.getSpeidName());
        tv_name.setText(product.getTitle());
        tv_remark.setText(product.getRemark());

        //添加数据到tablayout
        FragmentManager fragmentManager = getSupportFragmentManager();

        // names and list grow together, one name then one fragment per granted permission, so
        // names.size() - 1 is the index that fragment gets in the pager. Example: with only the
        // purchase and picking permissions, purchase gets 0 and picking gets 1.
        List<Fragment> list = new ArrayList<>();  //添加相关记录fragment
        List<String> names = new ArrayList<>(); //添加名称

        if(app.hasPermission("erp:cusorderlist:list")){
            names.add("订单记录");
            // The callback lets the fragment ask the activity to re-measure the pager; the
            // fragment also gets the product number and its own tab index.
            orderFragment = new CusOrderListRecordFragment(product.getNumber(),names.size() -1, index -> adjustViewPagerHeight(index));
            list.add(orderFragment);
        }

        if(app.hasPermission("erp:puorderlist:list")){
            names.add("采购记录");
            purchaseFragment = new PuOrderListRecordFragment(product.getNumber(), names.size() -1, index -> adjustViewPagerHeight(index));
            list.add(purchaseFragment);
        }

        if(app.hasPermission("erp:deliverylist:list")){
            names.add("出库记录");
            deliveryFragment = new DeliveryListRecordFragment(product.getNumber(),names.size() -1, index -> adjustViewPagerHeight(index));
            list.add(deliveryFragment);
        }

        if(app.hasPermission("erp:puwarelist:list")){
            names.add("入库记录");
            warehousingFragment = new PuWareingListRecordFragment(product.getNumber(),names.size() -1, index -> adjustViewPagerHeight(index));
            list.add(warehousingFragment);
        }

        if(app.hasPermission("erp:picklist:list")){
            names.add("领料记录");
            pickingFragment = new PickingListRecordFragment(product.getNumber(),names.size() -1, index -> adjustViewPagerHeight(index));
            list.add(pickingFragment);
        }

        //设置给ViewPager
        MyFragmentPagerAdapter pagerAdapter = new MyFragmentPagerAdapter(fragmentManager,list,names);
        // The saved fragments are not restored (see onCreate), so the pager must not restore its
        // pages either.
        viewPager.setSaveEnabled(false);
        // Both TabLayouts are bound to this one pager, so tapping a tab in either strip switches
        // the page and both highlight the same tab.
        viewPager.setAdapter(pagerAdapter);
        tablayout.setupWithViewPager(viewPager);

        //设置悬浮tablayout
        tablayout_hit.setupWithViewPager(viewPager);

        viewPager.setCurrentItem(0);
        // Keeps up to three pages on each side alive; with all five tabs present, from page 0
        // pages 1 to 3 stay attached while page 4 may be destroyed.
        viewPager.setOffscreenPageLimit(3);

        // Posting defers the first measure until after the pager's first layout, when getWidth()
        // is nonzero and page views may be attached.
        viewPager.post(() -> adjustViewPagerHeight(0));

        //设置页面滑动监听
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                viewPager.setCurrentItem(position);
                // currentPage is stored before adjustViewPagerHeight runs, because that method
                // measures the page at currentPage.
                currentPage = position;
                adjustViewPagerHeight(0);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Detects the bottom of the scroll content: the NestedScrollView's last child is its
        // content, and the end is reached when viewport height plus scrollY reaches that child's
        // bottom. Example: height 1600 and scrollY 2400 against a bottom of 4000 gives 4000 >=
        // 4000, so every fragment that exists is called with the selected index, not only the
        // visible one.
        scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {

            @Override
            public void onScrollChanged() {

                View view = scrollView.getChildAt(scrollView.getChildCount() - 1);

                if (view != null && (scrollView.getHeight() + scrollView.getScrollY() >= view.getBottom())){

                    //执行加载逻辑
                    if(orderFragment != null){
                        orderFragment.loadMoreIfNeeded(currentPage);
                    }

                    if(purchaseFragment != null){
                        purchaseFragment.loadMoreIfNeeded(currentPage);
                    }

                    if(deliveryFragment != null){
                        deliveryFragment.loadMoreIfNeeded(currentPage);
                    }
                    if(warehousingFragment != null){
                        warehousingFragment.loadMoreIfNeeded(currentPage);
                    }

                    if(pickingFragment != null){
                        pickingFragment.loadMoreIfNeeded(currentPage);
                    }
                }

            }
        });

        //监听scrollView的滚动
        scrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {

                //判断是否已经滑过某个LinearLayout的距离
                if (scrollY > ll_tab.getTop()) {

                    ll_hideTab.setVisibility(View.VISIBLE);

                } else {

                    ll_hideTab.setVisibility(View.INVISIBLE);

                }
            }
        });
    }

    /**
     * Serialises the whole product, including the new image path set just before this call, and
     * posts it as JSON; the empty callback does nothing with the reply.
     */
    public final void updateProductImage(){

        String jsonStr = new Gson().toJson(product);

        HttpUtils.postJson("/erp/product/updateProImage", jsonStr,
                this, new ResponseCallback() {});
    }

    //上传图片
    public void uploadImage(File file){

        HttpUtils.uploadFile("/file-manager/uploadImage", file,
                this, new ResponseCallback(this) {
                    @Override
                    public void error() {

                        // The flag and toast are changed inside runOnUiThread, so this error path
                        // touches views on the main thread.
                        runOnUiThread(() -> {

                            isUploading = false;
                            ToastUtils.show(ProductDetailActivity.this,"上传失败请重试");
                        });
                    }

                    @Override
                    public void myRespones(String response) {

                        // The reply is parsed with fastjson; if "filePath" is absent, url is null
                        // and that null is stored and sent on.
                        JSONObject jsonObject = JSON.parseObject(response);
                        String url = jsonObject.getString("filePath");

                        runOnUiThread(() -> {

                            // The path is set before updateProductImage and before the result
                            // intent is built, so the server update and the returned JSON both
                            // carry the new image.
                            product.setImgpath(url);

                            updateProductImage();

                            isUploading = false;
                            imageLoader.display(iv_image, url);

                            Intent intent = new Intent();
                            String jsonStr = new Gson().toJson(product);
                            intent.putExtra("product", jsonStr);
                            // Result code 209 with the updated product JSON lets the caller
                            // refresh; each successful upload replaces the earlier result before
                            // finish.
                            setResult(209,intent);
                        });
                    }
                });
    }

    /**
     * Handles the picker result under request code 97; a null data intent does nothing and leaves
     * isUploading as it was.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        //97：选择图片的请求码
        if (requestCode == 97) {

            if (data != null) {  //intent可能为空
                isUploading = true;
                // Each selected path is compressed in turn and file ends as the last one; the
                // picker is opened in single mode, so one path is expected. An empty list leaves
                // file null, which clears the flag below.
                ArrayList<String> mSelected = data.getStringArrayListExtra("select_result");
                boolean showOriginalMenu = data.getBooleanExtra("is_camera_image", false);


                File oldFile = null;
                File file = null;

                for (String media : mSelected) {

                    oldFile = new File(media);
                    try {
                        //压缩图片，失败时使用原图
                        file = new Compressor(ProductDetailActivity.this)
                                .setMaxWidth(800)
                                .setMaxHeight(800)
                                .setQuality(80)
                                .compressToFile(oldFile);
                    } catch (IOException e) {
                        file = oldFile;
                    }

                }
                if (file != null){

                    uploadImage(file);

                }else {
                    isUploading = false;
                }
            }
        }
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_image:

                // With no image path, a tap on the image opens the picker; once a path exists the
                // same tap opens a preview instead.
                if (StringChecks.isEmpty(product.getImgpath())){
                    if (!PermissionUtils.hasStoragePermissions(this)){
                        // The rationale dialog is shown before the system request and is dismissed
                        // in onRequestPermissionsResult.
                        DialogUtils.showPermissionTips(this,"android.permission.READ_EXTERNAL_STORAGE");

                        // Request code 200 ties this request to the branch in
                        // onRequestPermissionsResult.
                        requestPermissions(new String[]{"android.permission.READ_EXTERNAL_STORAGE",
                                "android.permission.WRITE_EXTERNAL_STORAGE"}, 200);
                    }else {

                        if (isUploading){
                            ToastUtils.show(this,"图片正在上传，请稍后");
                            return;
                        }

                        PictureSelector.create()
                                .showCamera(true)
                                .singleMode(true)
                                .enableCrop(true)
                                .start(this, 97);
                    }
                }else {
                    // canPreview is cleared before starting the preview so further taps do nothing
                    // until onResume sets it again.
                    if (canPreview && !StringChecks.isEmpty(product.getImgpath())){
                        canPreview = false; //防止重复点击

                        ImagePreview.getInstance()
                                .setContext(ProductDetailActivity.this)
                                .setIndex(0)
                                .setImage(product.getImgpath())
                                .setEnableClickClose(true)
                                .setEnableDragClose(true)
                                .start();
                    }
                }

                break;
            case R.id.ll_avatar:

                // The avatar row always opens the picker, whether or not an image exists, so it is
                // the way to replace an existing image.
                if (!PermissionUtils.hasStoragePermissions(this)){
                    DialogUtils.showPermissionTips(this,"android.permission.READ_EXTERNAL_STORAGE");

                    requestPermissions(new String[]{"android.permission.READ_EXTERNAL_STORAGE",
                            "android.permission.WRITE_EXTERNAL_STORAGE"}, 200);
                }else {

                    if (isUploading){
                        ToastUtils.show(this,"图片正在上传，请稍后");
                        return;
                    }

                    PictureSelector.create()
                            .showCamera(true)
                            .singleMode(true)
                            .enableCrop(true)
                            .start(this, 97);
                }

                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        canPreview = true;  //防止重复点击
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Closes the rationale dialog opened before the request, whatever the outcome.
        DialogUtils.dismissPermissionTips(permissions);
        if (requestCode == 200) {
            // When every requested permission is granted, the picker opens straight away so the
            // user does not have to tap again.
            if (GrantResultUtils.allGranted(grantResults)){

                PictureSelector.create()
                        .showCamera(true)
                        .singleMode(true)
                        .enableCrop(true)
                        .start(this, 97);
            } else{
                //相册权限被拒绝，提示用户手动开启权限
                DialogUtils.showPermissionSettingsDialog(ProductDetailActivity.this,"请求相册权限","我们需要访问您的相册以选择内容，请允许访问！");
            }
        }
    }
}
