/*
 * Builds and submits an expense claim made of detail rows edited through ExpenseAdapter, a project
 * category with a linked order, and up to 30 uploaded attachments. Attachments come from a picture
 * picker (request 97) or the system document picker (request 200). Each one is uploaded on its
 * own, and the server path it returns is appended to the shared files list, which refreshFileList
 * redraws. The record gains its category, typeId and amount as the user acts. The submit branch of
 * onClick checks every detail row, attaches details and files to the record, then calls
 * submitExpense. Storage permission is required before the attach dialog opens.
 */
package com.example.dingtong.ui.work_bench.apply;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.documentfile.provider.DocumentFile;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.dingtong.config.NonScrollableRecyclerView;
import com.example.dingtong.home.entity.Message;
import com.example.dingtong.ui.home.WebViewActivity;
import com.example.dingtong.ui.work_bench.apply.adapter.ExpenseAdapter;
import com.example.dingtong.ui.work_bench.apply.adapter.LeaveTypeAdapter;
import com.example.dingtong.ui.work_bench.erp.EngorderActivity;
import com.example.dingtong.utlis.HttpUtils;
import com.example.dingtong.utlis.ResponseCallback;
import com.example.dingtong.work.entity.FinanceExpenseDetail;
import com.example.dingtong.work.entity.FinanceExpenseFile;
import com.example.dingtong.work.entity.FinanceExpenseRecord;
import com.example.dingtong.work.erp_entity.ErpEngorder;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;

import math.MathUtil;

import listener.ProgressListenerDialog;

import app.permission.PermissionResultUtils;

import app.util.Base64Encoder;
import app.util.DialogUtils;
import app.util.FileUtils;
import app.util.PermissionUtils;
import app.util.StatusBarUtil;
import util.StringUtils;
import app.util.ToastUtils;
import app.util.WatermarkHelper;

import dingtong.saichuang.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import selector.PictureSelector;

public class ExpenseActivity extends AppCompatActivity implements View.OnClickListener {

    public ImageView ivBack;
    public TextView tvSubmit;
    public LinearLayout llAddFile,llType, llOrder;
    public NonScrollableRecyclerView rcList;
    public ExpenseAdapter adapter;
    public LinearLayout llFileList;
    public TextView tvTypeName, tvAmount,tvProName;
    /**
     * Request body sent by submitExpense; showTypeDialog sets its type, the order result sets
     * typeId, updateTotalAmount sets amount, and the submit tap adds details and files.
     */
    public FinanceExpenseRecord record;

    /**
     * Attachments already uploaded, in the order their upload responses arrived; the add-file
     * check and the picker's maxCount keep it at 30 or fewer.
     */
    public List<FinanceExpenseFile> files;

    /**
     * Set true in onResume and cleared on the first order tap, so repeated taps before the
     * activity pauses launch EngorderActivity only once.
     */
    public boolean orderEnabled;
    /**
     * Holds the most recent copy made by copyToTempFile; each copy replaces the reference with a
     * new cache file.
     */
    public File tempFile;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBar(this, true, R.color.white);
        setContentView(R.layout.activity_expense);
        WatermarkHelper.getInstance().addWatermark(this);
        // Must follow setContentView, because initView looks up every view by id in the inflated
        // layout.
        initView();
    }

    public final void initView() {
        llType = findViewById(R.id.ll_type);
        llOrder = findViewById(R.id.ll_order);
        llType.setOnClickListener(this);
        llOrder.setOnClickListener(this);
        tvTypeName = findViewById(R.id.tv_type_name);
        tvProName = findViewById(R.id.tv_pro_name);
        ivBack = findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this);
        tvSubmit = findViewById(R.id.tv_submit);
        tvSubmit.setOnClickListener(this);
        llAddFile = findViewById(R.id.ll_add_file);
        llAddFile.setOnClickListener(this);
        rcList = findViewById(R.id.rc_list);
        llFileList = findViewById(R.id.ll_file_list);
        tvAmount = findViewById(R.id.tv_amount);
        rcList.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ExpenseAdapter(this);
        rcList.setAdapter(adapter);
        // Starts with one blank detail row, so a form submitted untouched fails on the first row's
        // type check instead of sending no details.
        adapter.addData(new FinanceExpenseDetail());
        files = new ArrayList<>();
        record = new FinanceExpenseRecord();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_submit:
                // Checks go row by row in the order type, date, amount, remark, and stop at the
                // first gap with a single toast; with two rows where only the second lacks a date,
                // the date message shows and nothing is sent.
                List<FinanceExpenseDetail> data = adapter.getData();
                for (FinanceExpenseDetail detail : data) {
                    if (detail.getType() == null) {
                        ToastUtils.show(this, "报销类型不能为空");
                        return;
                    }
                    if (StringUtils.isEmpty(detail.getPayDate())){
                        ToastUtils.show(this, "费用日期不能为空");
                        return;
                    }
                    if (StringUtils.isEmpty(detail.getAmount())){
                        ToastUtils.show(this, "报销金额不能为空");
                        return;
                    }
                    if (StringUtils.isEmpty(detail.getDetailRemark())){
                        ToastUtils.show(this, "明细说明不能为空");
                        return;
                    }
                }
                // Details and files are attached only here, so the JSON reflects the rows and
                // attachments present at the moment of the tap.
                record.setExpenseDetails(data);
                record.setExpenseFiles(files);
                submitExpense();
                break;
            case R.id.ll_add_file:
                // Without permission, code 200 is requested and onRequestPermissionsResult opens
                // the attach dialog once all are granted, so the user needn't tap again; the
                // activity-result code 200 below goes through a different callback.
                if (!PermissionUtils.hasStoragePermissions(ExpenseActivity.this)) {
                    DialogUtils.showPermissionTips(this, Manifest.permission.READ_EXTERNAL_STORAGE);
                    requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 200);
                    return;
                }
                if (files.size()>=30){
                    ToastUtils.show(this, "已达到文件限制");
                    return;
                }
                showAttachDialog();
                break;
            case R.id.ll_type:
                showTypeDialog();
                break;
            case R.id.ll_order:
                if (!orderEnabled) return;
                orderEnabled = false;
                // Only category position 0, the sole entry offered by showTypeDialog, opens the
                // order picker; its result is read in onActivityResult.
                if (record.getType()==0){
                    Intent intent = new Intent(this, EngorderActivity.class);
                    intent.putExtra("type", 2);
                    startActivityForResult(intent, 204);
                }

                break;
            default:
                break;
        }
    }

    /**
     * Shows the shared loading dialog and posts the record as JSON; both error and success dismiss
     * DialogUtils.alertDialog, and success runs the toast and finish through runOnUiThread so they
     * execute on the main thread whichever thread delivers the response.
     */
    public final void submitExpense() {
        DialogUtils.showLoadingDialog(this);
        HttpUtils.postJsonStringSecure("/system/expenserecord/addExpenseRecord", new Gson().toJson(record), this, new ResponseCallback(this) {
            @Override
            public void error() {
                super.error();
                DialogUtils.alertDialog.dismiss();
            }

            @Override
            public void myRespones(String s) {
                super.myRespones(s);
                DialogUtils.alertDialog.dismiss();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.show(ExpenseActivity.this, "提交成功");
                        finish();
                    }
                });
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Closes the tip opened before requestPermissions, before acting on the result.
        DialogUtils.dismissPermissionTips(permissions);
        switch (requestCode) {
            case 200:
                if (PermissionResultUtils.allGranted(grantResults)) {
                    showAttachDialog();
                } else {
                    DialogUtils.showPermissionSettingsDialog(this, "请求存储权限", "我们需要使用存储权限来选择文件，请允许访问！");
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        orderEnabled = true;
    }

    /**
     * Bottom-anchored dialog that reuses a generic layout, relabelling tv_call as pictures and
     * tv_copy as files; each choice dismisses the dialog before launching its picker.
     */
    public final void showAttachDialog() {
        Dialog dialog = new Dialog(ExpenseActivity.this, R.style.DialogTheme);
        View view = View.inflate(ExpenseActivity.this, R.layout.dialog, null);
        dialog.setContentView(view);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.main_menu_animStyle);
        dialogWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.show();
        TextView tvCall = view.findViewById(R.id.tv_call);
        tvCall.setText("图片");
        tvCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The picker limit is the space left under the cap: with 28 files already
                // attached, at most 2 pictures can be chosen.
                PictureSelector.create().showCamera(true).singleMode(false).enableCrop(false).maxCount(30-files.size()).start(ExpenseActivity.this, 97);
            }
        });
        TextView tvCopy = view.findViewById(R.id.tv_copy);
        tvCopy.setText("文件");
        tvCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                // 设置文件类型为可以选择文件
                intent.setType("*/*");
                // 添加一个分类，打开所有可用的文档数据
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                // No multiple-selection extra is set, so this returns a single URI, handled under
                // code 200 in onActivityResult.
                startActivityForResult(intent, 200);
            }
        });
        TextView tvCancel = view.findViewById(R.id.tv_cancel);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Three independent checks: document picker result (200), picture paths (97), and the order
     * screen's JSON keyed by result code 204.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 200 && resultCode == RESULT_OK) {
            if (data != null && data.getData() != null) {
                Uri uri = data.getData();
                // The provider's display name becomes the uploaded name, while the MIME subtype
                // only supplies the suffix of any temp copy.
                String fileName = getFileName(uri);
                String mimeSubtype = getMimeSubtype(uri);
                File file = getFileFromUri(uri, mimeSubtype);
                if (file == null) return;
                // The limit is 200 × 1024 × 1024 = 209,715,200 bytes; anything larger is refused
                // before uploading.
                if (file.length() > 200 * 1024 * 1024) {
                    ToastUtils.show(this, "最大上传200M的文件");
                    return;
                }
                uploadFile(file, fileName);
            }
        }
        // 图片选择结果
        if (requestCode == 97 && data != null) {
            // Each returned absolute path is uploaded as is, named by the text after the last '/',
            // so "/sdcard/DCIM/a.jpg" is sent as "a.jpg".
            ArrayList<String> path = data.getStringArrayListExtra("select_result");
            for (String s : path) {
                File file = new File(s);
                s = s.substring(s.lastIndexOf("/") + 1);
                uploadFile(file, s);
            }
        }
        // 工程指令单选择返回
        if (resultCode == 204 && data != null) {
            // The order comes back as JSON; an order with a null id is ignored, otherwise its id
            // becomes the record's typeId and its purpose replaces the placeholder text.
            String engorder = data.getStringExtra("engorder");
            Gson gson = new Gson();
            ErpEngorder engorder1 = gson.fromJson(engorder, ErpEngorder.class);
            if (engorder1.getId() == null) return;
            record.setTypeId(engorder1.getId());
            tvProName.setText(engorder1.getPurpose());
            tvProName.setTextColor(getColor(R.color.black));
        }

    }

    /**
     * Returns the part after the last '/' of the resolver's MIME type, e.g. "application/pdf"
     * gives "pdf"; returns null when the resolver reports no type, which string concatenation in
     * copyToTempFile turns into the suffix ".null".
     */
    public final String getMimeSubtype(Uri uri) {
        // 获取文件的MIME类型
        String mimeType = getContentResolver().getType(uri);
        // 提取文件的类型（subtype）
        String subtype = null;
        if (mimeType != null) {
            subtype = mimeType.substring(mimeType.lastIndexOf('/') + 1);
        }
        return subtype;
    }

    /**
     * Uploads one file; on success it reads filePath from the JSON reply and, on the main thread,
     * appends a FinanceExpenseFile carrying the given name, file type 1 and the local file's
     * formatted size, then redraws the list.
     */
    public final void uploadFile(File file, String fileName) {
        try {
            HttpUtils.uploadFileWithMessage("/file-manager/uploadChatFile", file, null, this, new ProgressListenerDialog() {
                @Override
                public void onProgress(long soFarBytes, long totalBytes, boolean done, Message message) {
                    // 计算百分比
                    double percentage = MathUtil.divide(soFarBytes, totalBytes);
                    int p = (int) Math.ceil(percentage * 100);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });
                }
            }, new ResponseCallback(this) {
                @Override
                public void myRespones(String s) {
                    String filePath = JSON.parseObject(s).getString("filePath");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            FinanceExpenseFile file1 = new FinanceExpenseFile();
                            file1.setFileName(fileName);
                            file1.setFileType(1L);
                            file1.setFileSize(FileUtils.formatFileSize(file));
                            file1.setFilePath(filePath);
                            files.add(file1);
                            refreshFileList();
                        }
                    });
                }
            });
        } catch (IOException e) {

        }
    }

    /**
     * Rebuilds every row from files on each call, so after an add or a delete the views always
     * match the list.
     */
    public final void refreshFileList() {
        llFileList.removeAllViews();
        for (int i = 0; i < files.size(); i++) {
            FinanceExpenseFile file = files.get(i);
            View view = View.inflate(this, R.layout.item_file, null);
            TextView tvName = view.findViewById(R.id.tv_filename);
            TextView tvSize = view.findViewById(R.id.tv_file_size);
            ImageView ivDel = view.findViewById(R.id.iv_del);
            LinearLayout llItem = view.findViewById(R.id.ll_item);
            tvName.setText(file.getFileName());
            tvSize.setText(file.getFileSize());
            llFileList.addView(view);
            // Each row captures its own position; deleting removes that position and redraws, so
            // the remaining rows get fresh indexes matching the shortened list.
            int index = i;
            ivDel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    files.remove(index);
                    refreshFileList();
                }
            });
            llItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ExpenseActivity.this, WebViewActivity.class);
                    // The server path is UTF-8 encoded, Base64 encoded, then URL-encoded as the
                    // url parameter of the preview service, and opened in WebViewActivity with the
                    // preview flag set.
                    String encode = Base64Encoder.encode(file.getFilePath().getBytes(StandardCharsets.UTF_8));
                    intent.putExtra("url", "http://file.preview.example:8012/onlinePreview?url=" + Uri.encode(encode));
                    intent.putExtra("preview", 1);
                    startActivity(intent);
                }
            });
        }
    }

    /**
     * Reads DISPLAY_NAME from the first row the provider returns; if there is no row the result is
     * null, and the cursor is closed in every case.
     */
    public final String getFileName(Uri uri) {
        String result = null;

        // 查询存储媒体
        Cursor cursor = null;
        try {
            cursor = getContentResolver().query(uri, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                result = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return result;
    }

    /**
     * Document URIs are always copied into the cache; for other URIs the MediaStore DATA column is
     * tried as a direct path, and the code falls back to a copy when that column is missing or
     * null.
     */
    public File getFileFromUri(Uri uri, String mimeSubtype) {
        if (uri == null) return null;

        if (DocumentsContract.isDocumentUri(this, uri)) {
            // 如果是 Document URI，则复制文件到临时目录
            DocumentFile documentFile = DocumentFile.fromSingleUri(this, uri);
            return copyToTempFile(documentFile, mimeSubtype);
        } else {
            // 处理其他类型的 URI
            String filePath = null;
            String[] projection = {MediaStore.Images.Media.DATA};
            Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                if (columnIndex >= 0) filePath = cursor.getString(columnIndex);
                cursor.close();
            }
            if (filePath == null) return copyToTempFile(DocumentFile.fromSingleUri(this, uri), mimeSubtype);
            return new File(filePath);
        }
    }

    /**
     * Streams the content in 1 KB chunks into a new temp file in the cache directory; any
     * exception yields null, which makes onActivityResult abandon the upload.
     */
    public File copyToTempFile(DocumentFile document, String mimeSubtype) {
        try {
            InputStream inputStream = getContentResolver().openInputStream(document.getUri());
            tempFile = File.createTempFile("temp", "." + mimeSubtype, getCacheDir());
            FileOutputStream outputStream = new FileOutputStream(tempFile);
            byte[] buffer = new byte[1024];
            int length;
            while ((length = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, length);
            }
            outputStream.close();
            inputStream.close();
            return tempFile;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Offers a single category; the chosen position is stored as the record type, which is the
     * value onClick tests before opening the order picker, and the order row is revealed.
     */
    @SuppressLint("SetTextI18n")
    public final void showTypeDialog() {
        List<String> list = Arrays.asList("工程指令单");
        View view = View.inflate(this, R.layout.dialog_list, null);
        ImageView ivClose = view.findViewById(R.id.dialog_close);
        RecyclerView rcList = view.findViewById(R.id.recy_list);
        TextView tvTitle = view.findViewById(R.id.tv_title);
        tvTitle.setText("项目类别");
        BottomSheetDialog dialog = new BottomSheetDialog(this, R.style.GroupListTheme);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        rcList.setLayoutManager(new LinearLayoutManager(this));
        LeaveTypeAdapter adapter = new LeaveTypeAdapter(1);
        rcList.setAdapter(adapter);
        adapter.setNewData(list);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                dialog.dismiss();
                tvTypeName.setText(list.get(position));
                tvTypeName.setTextColor(getColor(R.color.black));
                record.setType(position);
                llOrder.setVisibility(View.VISIBLE);
            }
        });
        dialog.show();
    }

    @SuppressLint("SetTextI18n")
    public void updateTotalAmount() {
        List<FinanceExpenseDetail> data = adapter.getData();
        double total = 0;
        for (FinanceExpenseDetail datum : data) {
            if (datum.getAmount() != null)
                total = MathUtil.add(total, Double.parseDouble(datum.getAmount()));
        }
        tvAmount.setText(total + "");
        record.setAmount(total + "");
    }
}
