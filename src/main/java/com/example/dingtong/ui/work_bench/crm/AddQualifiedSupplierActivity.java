/*
 * Completes a qualified-supplier record passed in as JSON under "supplier" and submits it together
 * with attachments and contacts. The company fields are only displayed. Attachments live in the
 * shared files list, where fileType 0 marks an image and 1 a document. Each picked image or
 * document is uploaded first, and only the path the server returns is stored; refreshAttachments
 * then redraws both attachment areas from the list. Contacts live in the adapter, which starts
 * with one empty row. Submit validates them, attaches files and contacts to supplier, posts it,
 * and finishes with result 200.
 */
package com.example.dingtong.ui.work_bench.crm;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import cc.shinichi.library.ImagePreview;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.example.dingtong.config.NonScrollableRecyclerView;
import com.example.dingtong.ui.home.WebViewActivity;
import com.example.dingtong.ui.work_bench.crm.adapter.AddQualifiedSupplierContactsAdapter;
import com.example.dingtong.utlis.HttpUtils;
import com.example.dingtong.utlis.ResponseCallback;
import com.example.dingtong.work.entity.WorkQualifiedSupplier;
import com.example.dingtong.work.entity.WorkQualifiedSupplierContacts;
import com.example.dingtong.work.entity.WorkQualifiedSupplierFile;
import com.google.android.flexbox.FlexboxLayout;
import com.google.gson.Gson;
import com.makeramen.roundedimageview.RoundedImageView;

import app.util.Base64Encoder;
import app.util.DialogUtils;
import app.util.FileUtils;
import app.util.ItemClickListener;
import app.util.PermissionUtils;
import app.util.StatusBarUtil;
import app.util.ToastUtils;
import app.util.WatermarkHelper;

import dingtong.saichuang.R;

import image.ImageLoader;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.permission.PermissionResultUtils;

import util.StringUtils;

import selector.PictureSelector;

@RequiresApi(api = Build.VERSION_CODES.O)
public class AddQualifiedSupplierActivity extends AppCompatActivity implements View.OnClickListener{

    /**
     * Record decoded from the launching intent. Submit fills in its files and contacts before
     * posting.
     */
    public WorkQualifiedSupplier supplier;

    /**
     * Its last child is the add-image button, and every redraw keeps that button at the end.
     */
    public FlexboxLayout imageListLayout;
    public FrameLayout addImageButton;
    /**
     * Number of image attachments currently shown. At 4 the add button hides, and the picker is
     * limited to 4 minus this value.
     */
    public int imageCount = 0;
    public ImageLoader imageLoader;

    public LinearLayout fileListLayout;
    public LinearLayout addFileButton;
    /**
     * Compared against 30 before the document chooser opens.
     */
    public int fileCount = 0;

    public TextView companyNameView,usccView,legalPersonView;
    /**
     * Holds every uploaded attachment. It is created in initView and read by refreshAttachments
     * and submit.
     */
    public List<WorkQualifiedSupplierFile> files;

    public NonScrollableRecyclerView recyclerView;
    public AddQualifiedSupplierContactsAdapter contactsAdapter;

    public TextView submitView;
    public ImageView backView;
    public TextView addressView;

    /**
     * Rebuilds both attachment areas from files. It clears the document list, removes every image
     * view except the trailing add button, resets imageCount and walks the list once. Images are
     * inserted before the add button and documents are appended.
     */
    public final void refreshAttachments(){
        fileListLayout.removeAllViews();
        // Uses getChildCount()-1 so the add button survives. For example, three images plus the
        // button gives removeViews(0,3).
        imageListLayout.removeViews(0,imageListLayout.getChildCount()-1);
        imageCount = 0;

        for(int i=0;i<files.size();i++){
            WorkQualifiedSupplierFile file = files.get(i);
            if(file.getFileType() == 0){
                imageCount++;
                // Example: the fourth image raises imageCount to 4 and hides the add button.
                if(imageCount >= 4){
                    addImageButton.setVisibility(View.GONE);
                }
                View itemView = View.inflate(this, R.layout.item_image, null);
                RoundedImageView imageView = itemView.findViewById(com.kc.openset.R.id.iv_image);

                FrameLayout cancelButton = itemView.findViewById(R.id.cancel_image);
                imageLoader.loadImage(imageView, file.getFilePath());
                imageListLayout.addView(itemView,imageListLayout.getChildCount()-1);
                cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Removing an image updates the view and the list in place without a
                        // redraw. Every list entry with the same server path is removed.
                        imageListLayout.removeView(itemView);
                        Iterator<WorkQualifiedSupplierFile> iterator = files.iterator();

                        while (iterator.hasNext()) {
                            WorkQualifiedSupplierFile element = iterator.next();
                            if (element.getFilePath().equals(file.getFilePath())) {
                                iterator.remove();
                            }
                        }
                        // Dropping below 4 images shows the add button again, so one more can be
                        // picked.
                        imageCount--;
                        if(imageCount<4){
                            addImageButton.setVisibility(View.VISIBLE);
                        }
                    }
                });

                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens a preview of just this image's server path, at index 0.
                        ImagePreview.getInstance()
                                .setContext(AddQualifiedSupplierActivity.this)
                                .setIndex(0)
                                .setImage(file.getFilePath())
                                .setEnableClickClose(true)
                                .setEnableDragClose(true)
                                .start();
                    }
                });
            }else {
                // Documents show only their name; the size view is hidden.
                View fileView = View.inflate(this, R.layout.item_file, null);
                TextView fileNameView = fileView.findViewById(R.id.tv_filename);
                TextView fileSizeView = fileView.findViewById(R.id.tv_file_size);
                fileSizeView.setVisibility(View.GONE);
                ImageView cancelButton = fileView.findViewById(R.id.iv_del);
                LinearLayout fileItemLayout = fileView.findViewById(R.id.ll_item);

                fileNameView.setText(file.getFileName());
                fileListLayout.addView(fileView);

                cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // removed by reference: image removals do not re-render, so list indexes can go stale
                        files.remove(file);
                        refreshAttachments();
                    }
                });


                fileItemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(AddQualifiedSupplierActivity.this, WebViewActivity.class);
                        // The server path is Base64-encoded from its UTF-8 bytes, then URL-encoded
                        // as a query parameter for the preview service, which opens in
                        // WebViewActivity with preview flag 1.
                        String encodeurl = Base64Encoder.encode(file.getFilePath().getBytes(StandardCharsets.UTF_8));
                        String url = "http://file.example:8012/onlinePreview?url="+Uri.encode(encodeurl);
                        intent.putExtra("url", url);
                        intent.putExtra("preview", 1);
                        startActivity(intent);
                    }
                });
            }
        }
    }

    /**
     * Posts the supplier as JSON while a loading dialog shows. The dialog is dismissed on error or
     * success. Success shows a toast, sets result 200 and closes, all on the main thread.
     */
    public final void submitSupplier(){
        DialogUtils.showLoadingDialog(this);

        HttpUtils.postJsonStringSecure("/system/supplier/addQualifiedSupplier", new Gson().toJson(supplier), this, new ResponseCallback(this) {
            @Override
            public void error() {
                super.error();
                DialogUtils.alertDialog.dismiss();
            }

            @Override
            public void myRespones(String data) {
                super.myRespones(data);
                DialogUtils.alertDialog.dismiss();

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showToast(AddQualifiedSupplierActivity.this,"提交成功");
                        setResult(200);
                        finish();
                    }
                });
            }
        });
    }

    /**
     * Uploads one file. On success it reads "filePath" from the JSON response, stores it on
     * supplierFile, appends the entry to files and redraws on the main thread. An entry reaches
     * the list only after its upload succeeds, so a failed upload adds nothing.
     */
    public void uploadFile(File file, WorkQualifiedSupplierFile supplierFile) {
        try {
            HttpUtils.uploadFileToSecureServer("/file-manager/uploadChatFile", file, this, new ResponseCallback() {

                @Override
                public void myRespones(String data) {
                    JSONObject object = JSON.parseObject(data);
                    String filepath = object.getString("filePath");
                    supplierFile.setFilePath(filepath);
                    files.add(supplierFile);

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            refreshAttachments();
                        }
                    });
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the first problem found, numbering rows from 1, or null when every row has a name
     * and at least one of telephone or phone. Example: a second row with a name but no numbers
     * fails with row number 2. An empty list returns null.
     */
    public String validateContacts(List<WorkQualifiedSupplierContacts> contacts) {
        for (int i = 0; i < contacts.size(); i++) {
            WorkQualifiedSupplierContacts contact = contacts.get(i);

            // 检查联系人姓名是否为空
            if (StringUtils.isEmpty(contact.getName())) {
                return "行程" + (i + 1) + "联系人姓名不能为空";
            }

            // 检查手机号与电话是否至少填写一个
            if (StringUtils.isEmpty(contact.getTelephone()) && StringUtils.isEmpty(contact.getPhone())) {
                return "行程" + (i + 1) + "联系人手机号与电话必填一个";
            }
        }

        // 如果没有错误，返回null
        return null;
    }

    public final void initView() {
        // Created here, before any upload callback or redraw can add to it or read it.
        files = new ArrayList<>();
        //图片附件
        imageListLayout = findViewById(R.id.fbl_image_list);
        addImageButton = findViewById(R.id.fl_add_image);
        addImageButton.setOnClickListener(this);

        //文件附件
        fileListLayout = findViewById(R.id.ll_file_list);
        addFileButton = findViewById(R.id.ll_add_file);
        addFileButton.setOnClickListener(this);

        companyNameView = findViewById(R.id.tv_company_name);
        usccView = findViewById(R.id.tv_uscc);
        legalPersonView = findViewById(R.id.tv_legal_person);
        backView = findViewById(R.id.iv_back);
        addressView = findViewById(R.id.tv_address);
        backView.setOnClickListener(this);
        submitView = findViewById(R.id.tv_submit);
        submitView.setOnClickListener(this);

        recyclerView = findViewById(R.id.rc_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Item clicks are ignored; the adapter's own rows hold the contact edits.
        contactsAdapter = new AddQualifiedSupplierContactsAdapter(this, new ItemClickListener<WorkQualifiedSupplierContacts>() {
            @Override
            public void onItemClick(View view, int position, WorkQualifiedSupplierContacts o) {

            }
        });
        recyclerView.setAdapter(contactsAdapter);

        // Seeds one blank contact row so the form opens ready to fill. Submit validates it, so it
        // cannot be sent blank.
        List<WorkQualifiedSupplierContacts> contactsList = new ArrayList<>();
        WorkQualifiedSupplierContacts contacts = new WorkQualifiedSupplierContacts();
        contactsList.add(contacts);
        contactsAdapter.setNewData(contactsList);

        // supplier must already be decoded from the intent at this point.
        companyNameView.setText(supplier.getCompanyName());
        usccView.setText(supplier.getUscc());
        legalPersonView.setText(supplier.getLegalPerson());
        addressView.setText(supplier.getAddress());
    }

    /**
     * Request 97 is the image picker: each path under "select_result" is uploaded as fileType 0,
     * named after its file. Request 200 is the document chooser: the content Uri is copied to a
     * File using its MIME subtype and uploaded as fileType 1.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == 97){
            if(data == null){
                return;
            }
            List<String> selectedPaths = data.getStringArrayListExtra("select_result");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        for(String path:selectedPaths){
                            File file = new File(path);
                            WorkQualifiedSupplierFile supplierFile = new WorkQualifiedSupplierFile();
                            supplierFile.setFileType(0);
                            supplierFile.setFileName(file.getName());
                            uploadFile(file,supplierFile);
                        }

                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }
            });
        }else if(requestCode == 200 && resultCode == RESULT_OK && data != null && data.getData() != null){
            Uri uri = data.getData();
            FileUtils.getDisplayName(uri,this);
            String mimeSubtype = FileUtils.getMimeSubtype(uri,this);
            File file = FileUtils.getFileFromUri(uri,mimeSubtype,this);

            WorkQualifiedSupplierFile supplierFile = new WorkQualifiedSupplierFile();
            supplierFile.setFileType(1);
            supplierFile.setFileName(file.getName());
            uploadFile(file,supplierFile);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.fl_add_image:
                // 检查是否有相机和存储权限
                boolean hasStoragePermission = PermissionUtils.hasStoragePermissions(AddQualifiedSupplierActivity.this);
                // Both storage and camera access are needed. With one image shown, for example,
                // maxCount is 3.
                if (hasStoragePermission && PermissionUtils.hasCameraPermission(AddQualifiedSupplierActivity.this)) {
                    PictureSelector.create()
                            .showCamera(true) //是否可以拍照
                            .enableCrop(false)
                            .maxCount(4 - imageCount)
                            .isCompress(true)
                            .start(AddQualifiedSupplierActivity.this, 97);
                } else {
                    // 显示解释为何需要权限的提示
                    DialogUtils.showDualPermissionTips(AddQualifiedSupplierActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
                    // 请求权限
                    ActivityCompat.requestPermissions(AddQualifiedSupplierActivity.this,
                            new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA},
                            201);
                }
                break;
            case R.id.ll_add_file:
                boolean hasStoragePermission1 = PermissionUtils.hasStoragePermissions(AddQualifiedSupplierActivity.this);
                if(!hasStoragePermission1){
                    DialogUtils.showPermissionTips(AddQualifiedSupplierActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE);
                    // Request code 200 makes onRequestPermissionsResult open the document chooser
                    // once every permission is granted.
                    requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 200);
                    return;
                }
                if (fileCount >= 30) {
                    ToastUtils.showToast(this, "已达到文件限制");
                    return;  // 如果已经达到30个文件的限制，则不允许添加更多文件
                }
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("*/*");
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                startActivityForResult(intent, 200);
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_submit:
                // The adapter's data holds whatever the user typed into each contact row.
                List<WorkQualifiedSupplierContacts> contactsList = contactsAdapter.getData();
                String contactsResult = validateContacts(contactsList);
                if(contactsResult!=null){
                    ToastUtils.showToast(this,contactsResult);
                    return;
                }
                // Only uploaded entries are in files, each with its server path.
                supplier.setFiles(files);
                supplier.setContacts(contactsList);
                submitSupplier();
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBar(this, true, com.kwad.sdk.R.color.white);
        setContentView(R.layout.activity_add_qualified_supplier);
        supplier = new WorkQualifiedSupplier();
        WatermarkHelper.getInstance().addWatermark(this);
        Intent intent = getIntent();
        String data = intent.getStringExtra("supplier");
        supplier = new Gson().fromJson(data,WorkQualifiedSupplier.class);

        // The loader must exist before any redraw, because refreshAttachments loads each image
        // through it.
        imageLoader = new ImageLoader();
        initView();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        DialogUtils.dismissPermissionTips(permissions);
        if (requestCode == 200) {
            if (PermissionResultUtils.allGranted(grantResults)) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("*/*");
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                startActivityForResult(intent, 200);
            } else {
                DialogUtils.showPermissionSettingsDialog(AddQualifiedSupplierActivity.this, "请求存储权限", "我们需要使用存储权限来选择文件，请允许访问！");
            }
        } else if (requestCode == 201) {
            if (PermissionResultUtils.allGranted(grantResults)) {
                PictureSelector.create()
                        .showCamera(true) //是否可以拍照
                        .enableCrop(false)
                        .maxCount(4 - imageCount)
                        .isCompress(true)
                        .start(AddQualifiedSupplierActivity.this, 97);
            } else {
                // 权限被拒绝
                DialogUtils.showPermissionSettingsDialog(AddQualifiedSupplierActivity.this, "请求相册与相机权限", "我们需要访问您的相册或拍照以选择内容，请允许访问！");
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
