/*
 * Shows one asset repair request inside an approval screen. onCreateView inflates the layout and,
 * when both an exId and an ExExamine were supplied, calls loadRecord to fetch the record by exId.
 * The response's data field is parsed with Gson into repairRecord. If the fragment is still
 * attached, bindRecord then runs on the UI thread: it copies the record onto the examine, fills
 * the text views and lists the attachments. bindRecord is also where fileListLayout is looked up,
 * so showFiles only works after bindRecord has run. Tapping an attachment row opens a web preview
 * of that file.
 */
package com.example.dingtong.ui.work_bench.examine.fragment.ex_list;

import android.net.Uri;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.example.dingtong.entity.ExExamine;
import com.example.dingtong.ui.home.WebViewActivity;
import com.example.dingtong.utlis.ResponseCallback;
import com.example.dingtong.utlis.HttpUtils;
import com.example.dingtong.work.entity.AdminItemRepairFile;
import com.example.dingtong.work.entity.AdminItemRepairRecord;
import com.google.gson.Gson;

import app.util.Base64Encoder;
import util.StringUtils;

import dingtong.saichuang.R;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 资产报修
 */
public class ItemRepairFragment extends Fragment{

    public View rootView;

    /**
     * Latest record from the server. It is null until the response arrives, and also null when the
     * response carries no data.
     */
    public AdminItemRepairRecord repairRecord;

    /**
     * Assigned in bindRecord, not in onCreateView, so it is null until the first bind.
     */
    public LinearLayout fileListLayout;

    public Long exId;
    public ExExamine examine;
    /**
     * No-argument constructor that Android uses when it recreates the fragment. exId and examine
     * stay null in that case, so onCreateView skips loading.
     */
    public ItemRepairFragment() {

    }

    /**
     * Clears the container first, so calling this again replaces the rows rather than adding more.
     * Each row shows the file's name and size and has its delete icon hidden, so files cannot be
     * removed from this view.
     */
    public final void showFiles(final List<AdminItemRepairFile> list) {
        fileListLayout.removeAllViews();
        for (final AdminItemRepairFile file: list) {
            View fileView = View.inflate(getContext(), R.layout.item_file, null);
            TextView tv_filename = fileView.findViewById(R.id.tv_filename);
            TextView tv_file_size = fileView.findViewById(R.id.tv_file_size);
            ImageView iv_del = fileView.findViewById(R.id.iv_del);
            LinearLayout ll_item = fileView.findViewById(R.id.ll_item);

            tv_filename.setText(file.getFileName());
            tv_file_size.setText(file.getFileSize());
            //添加到父View
            fileListLayout.addView(fileView);
            iv_del.setVisibility(View.GONE);
            //添加监听
            ll_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The file path is turned into UTF-8 bytes, Base64-encoded and then
                    // URI-encoded. Base64 output can contain '+', '/' and '=', which would
                    // otherwise be misread inside the query string.
                    String pdfUrl = "http://preview.example:8012/onlinePreview?url="+ Uri.encode(Base64Encoder.encode(file.getFilePath().getBytes(StandardCharsets.UTF_8)));
                    Intent intent = new Intent(getContext(), WebViewActivity.class);
                    intent.putExtra("url", pdfUrl);
                    // The preview flag travels with the url so that WebViewActivity can read both.
                    intent.putExtra("preview", 1);
                    startActivity(intent);
                }
            });
        }
    }

    public final void loadRecord() {
        Map<String, String> params = new HashMap<>();
        // exId must be non-null here; onCreateView only calls this method after checking that.
        params.put("exId", exId.toString());
        HttpUtils.getWithParamsSecure("/system/itemrepairrecord/getImrItemRepairRecordByExId", params, getContext(), new ResponseCallback(){
            @Override
            public void myRespones(String response) {
                super.myRespones(response);
                JSONObject json = JSON.parseObject(response);
                // If the data field is missing, getString returns null and Gson returns null for
                // null input. repairRecord then becomes null, and bindRecord fills nothing.
                AdminItemRepairRecord _record = (new Gson()).fromJson(json.getString("data"), AdminItemRepairRecord.class);
                repairRecord = _record;

                // The fragment can be detached while the request is in flight. In that case the
                // record is still stored, but nothing is bound.
                if (getActivity() == null) {
                    return;
                }

                // View updates are posted to the main thread, whichever thread delivers the
                // callback.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        bindRecord();
                    }
                });
            }
        });
    }

    public final void bindRecord() {
        // The examine receives the record before the null check, so it is set to null when the
        // server returned no data.
        examine.setItemRepairRecord(repairRecord);
        TextView tv_item_name = rootView.findViewById(R.id.tv_item_name);
        TextView tv_location = rootView.findViewById(R.id.tv_location);
        TextView tv_expect_cost_tips = rootView.findViewById(R.id.tv_expect_cost_tips);
        TextView tv_expect_cost = rootView.findViewById(R.id.tv_expect_cost);
        TextView tv_fault_describe = rootView.findViewById(R.id.tv_fault_describe);
        TextView tv_file_tips = rootView.findViewById(R.id.tv_file_tips);
        fileListLayout = rootView.findViewById(R.id.ll_file_list);

        // With no record, every view keeps the text and visibility defined in the layout.
        if (repairRecord == null) {
            return;
        }

        tv_item_name.setText(repairRecord.getItemName());
        tv_location.setText(repairRecord.getLocation());
        // The cost label and value are shown only for a non-empty expected cost; otherwise they
        // keep their layout visibility.
        if (!StringUtils.isEmpty(repairRecord.getExpectCost())) {
            tv_expect_cost_tips.setVisibility(View.VISIBLE);
            tv_expect_cost.setVisibility(View.VISIBLE);
            tv_expect_cost.setText(repairRecord.getExpectCost());
        }
        tv_fault_describe.setText(repairRecord.getFaultDescribe());
        // A null or empty attachment list hides both the list and its heading.
        if (repairRecord.getItemRepairFileList() != null && repairRecord.getItemRepairFileList().size() > 0) {
            showFiles(repairRecord.getItemRepairFileList());
        } else {
            fileListLayout.setVisibility(View.GONE);
            tv_file_tips.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_item_repair, container, false);
        if (exId != null && examine != null) {
            loadRecord();
        }
        return rootView;
    }

    /**
     * Constructor for normal use; both values must be non-null for onCreateView to start loading.
     */
    public ItemRepairFragment(Long id, ExExamine examine) {
        exId = id;
        this.examine = examine;
    }
}
