/*
 * Shows an expense claim for an approval item: a total, a card for each expense line, attached
 * files and an optional linked ErpEngorder. onCreateView starts loadRecord, whose callback parses
 * the response's data field into a FinanceExpenseRecord and posts bindRecord to the UI thread.
 * bindRecord stores the record on the shared ExExamine, looks up all views, sets the order row's
 * click listener and calls showDetails and showFiles. Tapping a file opens WebViewActivity on a
 * preview address built from the file path. Tapping the order row opens EngorderDetailActivity and
 * clears resumed, which onResume sets again.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.ScreenUtils;
import com.example.dingtong.entity.ExExamine;
import com.example.dingtong.ui.home.WebViewActivity;
import com.example.dingtong.ui.work_bench.erp.EngorderDetailActivity;
import com.example.dingtong.utlis.ResponseCallback;
import com.example.dingtong.utlis.HttpUtils;
import com.example.dingtong.work.entity.FinanceExpenseDetail;
import com.example.dingtong.work.entity.FinanceExpenseFile;
import com.example.dingtong.work.entity.FinanceExpenseRecord;
import com.example.dingtong.work.erp_entity.ErpEngorder;
import com.google.gson.Gson;

import app.util.Base64Encoder;
import app.util.DensityUtil;

import dingtong.saichuang.R;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExpenseFragment extends Fragment {
    private View rootView;
    private Long exId;
    private FinanceExpenseRecord record;
    private ExExamine exExamine;
    private LinearLayout expenseListLayout;
    private TextView tvTotalAmount;
    private LinearLayout fileListLayout;
    private TextView tvFileTips;
    private LinearLayout erpOrderLayout;
    private TextView tvToNumber;
    private TextView tvProName;
    /**
     * Read by the order row's click listener, which bindRecord sets before it assigns this field.
     * A tap uses whatever value bindRecord has stored by then.
     */
    private ErpEngorder erpEngorder;
    // Cleared when a detail screen is opened, set again on resume, so it opens only once per click
    private boolean resumed;

    /**
     * Replaces the cards on each call. The detail type indexes five labels (transport, lodging,
     * trip allowance, entertainment, other), so it must be 0 to 4; type 2, for example, shows the
     * trip allowance label.
     */
    private void showDetails(List<FinanceExpenseDetail> details) {
        expenseListLayout.removeAllViews();
        List<String> types = Arrays.asList("交通报销费", "住宿报销费", "出差补贴", "招待费", "其他");
        for (int i = 0; i < details.size(); i++) {
            FinanceExpenseDetail detail = details.get(i);
            View singleDetails = View.inflate(getContext(), R.layout.item_expnse_detail, null);
            LinearLayout llItem = singleDetails.findViewById(R.id.ll_item);
            TextView tvTypeName = singleDetails.findViewById(R.id.tv_type_name);
            TextView tvAmount = singleDetails.findViewById(R.id.tv_amount);
            TextView tvReamrk = singleDetails.findViewById(R.id.tv_remark);
            TextView tvDate = singleDetails.findViewById(R.id.tv_date);
            TextView tvNum = singleDetails.findViewById(R.id.tv_num);

            tvTypeName.setText(types.get(detail.getType()));
            tvAmount.setText(detail.getAmount());
            tvDate.setText(detail.getPayDate());
            tvReamrk.setText(detail.getDetailRemark());
            // Cards are numbered from 1, so the third of four details reads 3/4.
            tvNum.setText((i + 1) + "/" + details.size());

            expenseListLayout.addView(singleDetails);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) llItem.getLayoutParams();
            // A lone card takes the width returned by ScreenUtils.getScreenWidth() less 60dp. With several cards, each
            // is a fixed 260dp with a 10dp right margin.
            if (details.size() == 1) {
                // If dp2px(60) returns 180 on a 1080px-wide screen, the lone card is 900px wide.
                layoutParams.width = ScreenUtils.getScreenWidth() - DensityUtil.dp2px(60.0F);
            } else {
                // With several details each card is 260dp plus a 10dp margin, so three cards span
                // 810dp and the strip scrolls on narrow screens.
                layoutParams.rightMargin = DensityUtil.dp2px(10.0F);
                layoutParams.width = DensityUtil.dp2px(260.0F);
                llItem.setLayoutParams(layoutParams);
            }
            llItem.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_expense, container, false);
        if (exId != null && exExamine != null) {
            loadRecord();
        }
        return rootView;
    }

    /**
     * Re-arms the order-row guard whenever the fragment comes back, including when the detail
     * screen closes.
     */
    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
    }

    /**
     * Replaces the file rows on each call. The shared item layout's delete icon is hidden, so rows
     * here only open previews.
     */
    private void showFiles(List<FinanceExpenseFile> files) {
        fileListLayout.removeAllViews();
        for (FinanceExpenseFile file : files) {
            View fileView = View.inflate(getContext(), R.layout.item_file, null);
            TextView tvFileName = fileView.findViewById(R.id.tv_filename);
            TextView tvFileSize = fileView.findViewById(R.id.tv_file_size);
            ImageView ivDel = fileView.findViewById(R.id.iv_del);
            LinearLayout llItem = fileView.findViewById(R.id.ll_item);
            tvFileName.setText(file.getFileName());
            tvFileSize.setText(file.getFileSize());

            fileListLayout.addView(fileView);
            ivDel.setVisibility(View.GONE);
            llItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The file path is UTF-8 encoded, Base64 encoded by Base64Encoder, then
                    // escaped with Uri.encode so Base64 characters such as + and / survive as a
                    // query value. The preview extra is set to 1.
                    Intent intent = new Intent(getContext(), WebViewActivity.class);
                    intent.putExtra("url", "http://files.example:8012/onlinePreview?url=" +
                            Uri.encode(Base64Encoder.encode(file.getFilePath().getBytes(StandardCharsets.UTF_8))));
                    intent.putExtra("preview", 1);
                    startActivity(intent);
                }
            });
        }
    }

    /**
     * exId must be non-null; onCreateView checks it first. Only the data field of the response is
     * parsed.
     */
    private void loadRecord() {
        Map<String, String> params = new HashMap<>();
        params.put("exId", exId.toString());
        HttpUtils.getWithParamsSecure("/system/expenserecord/getExpenseByExId", params, getContext(), new ResponseCallback() {
            @Override
            public void myRespones(String s) {
                super.myRespones(s);
                JSONObject object = JSON.parseObject(s);
                record = new Gson().fromJson(object.getString("data"), FinanceExpenseRecord.class);

                // A response that arrives after the fragment has left its activity is parsed but
                // not drawn.
                if (getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        bindRecord();
                    }
                });
            }
        });
    }

    /**
     * Stores the record on exExamine even when it is null. It then looks up every view before
     * drawing, because showDetails and showFiles use the layout fields found here.
     */
    private void bindRecord() {
        exExamine.setExpenseRecord(record);

        erpOrderLayout = rootView.findViewById(R.id.ll_eng_order);
        erpOrderLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!resumed && erpEngorder != null) {
                    return;
                }
                resumed = false;
                Intent intent = new Intent(getContext(), EngorderDetailActivity.class);
                intent.putExtra("engorder", new Gson().toJson(erpEngorder));
                startActivity(intent);
            }
        });
        tvToNumber = rootView.findViewById(R.id.tv_to_number);
        tvProName = rootView.findViewById(R.id.tv_pro_name);
        expenseListLayout = rootView.findViewById(R.id.ll_expense_list);
        tvTotalAmount = rootView.findViewById(R.id.tv_total_amount);
        tvFileTips = rootView.findViewById(R.id.tv_file_tips);
        fileListLayout = rootView.findViewById(R.id.ll_file_list);

        if (record != null) {
            if (record.getExpenseDetails() != null) {
                showDetails(record.getExpenseDetails());
            }
            // A missing or empty file list hides both the list and its heading. A null detail list
            // leaves the card area as laid out.
            if (record.getExpenseFiles() != null && record.getExpenseFiles().size() > 0) {
                showFiles(record.getExpenseFiles());
            } else {
                fileListLayout.setVisibility(View.GONE);
                tvFileTips.setVisibility(View.GONE);
            }
            tvTotalAmount.setText(record.getAmount());
        }

        // The order row becomes visible only when the record carries an ErpEngorder; otherwise it
        // keeps its layout visibility.
        erpEngorder = record != null ? record.getErpEngorder() : null;
        if (erpEngorder != null) {
            erpOrderLayout.setVisibility(View.VISIBLE);
            tvToNumber.setText(erpEngorder.getNumber());
            tvProName.setText(erpEngorder.getPurpose());
        }
    }

    /**
     * Leaves exId and exExamine null, so no record is requested.
     */
    public ExpenseFragment(){}
    public ExpenseFragment(Long exId, ExExamine exExamine) {
        this.exId = exId;
        this.exExamine = exExamine;
    }
}
