/*
 * Shows one item-use request inside an approval screen. onCreateView inflates the layout and, when
 * given an exId and an ExExamine, calls loadRecord to fetch the record. The response's data field
 * is parsed with Gson into useRecord, and bindRecord is posted to the UI thread if the fragment is
 * still attached. bindRecord copies the record onto the examine, shows the use time and passes the
 * product list to showItems. showItems adds one numbered card per item, with card widths that
 * depend on how many items there are.
 */
package com.example.dingtong.ui.work_bench.examine.fragment.ex_list;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.ScreenUtils;
import com.example.dingtong.entity.ExExamine;
import com.example.dingtong.utlis.ResponseCallback;
import com.example.dingtong.utlis.HttpUtils;
import com.example.dingtong.work.entity.AdminItemUseDetail;
import com.example.dingtong.work.entity.AdminItemUseRecord;
import com.google.gson.Gson;

import app.util.DensityUtil;

import dingtong.saichuang.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ItemUseFragment extends Fragment {

    public View rootView;

    /**
     * Null until loaded, and also null when the response has no data.
     */
    public AdminItemUseRecord useRecord;
    public TextView tv_use_time;
    public LinearLayout ll_item_list;

    public Long exId;
    public ExExamine examine;

    /**
     * No-argument constructor for fragment recreation; exId and examine stay null, so no request
     * is made.
     */
    public ItemUseFragment() {

    }

    /**
     * A null list leaves the container unchanged. Cards are appended to whatever ll_item_list
     * already holds. ll_item_list is looked up in bindRecord, so this method depends on bindRecord
     * having run first.
     */
    public final void showItems(List<AdminItemUseDetail> details) {
        if (details == null) {
            return;
        }

        for (int i=0; i< details.size(); ++i) {
            AdminItemUseDetail detail = details.get(i);
            View view = View.inflate(getContext(), R.layout.item_item_use, null);

            LinearLayout ll_item = view.findViewById(R.id.ll_item);
            TextView tv_item_name = view.findViewById(R.id.tv_item_name);
            TextView tv_number = view.findViewById(R.id.tv_number);
            TextView tv_reason = view.findViewById(R.id.tv_reason);
            TextView tv_num = view.findViewById(R.id.tv_num);

            tv_item_name.setText(detail.getArticle());
            tv_number.setText(detail.getNumber());
            tv_reason.setText(detail.getReason());

            // Position counter; for example, the second of three details shows "2/3".
            tv_num.setText((i+1) + "/" + details.size());

            // A single card is ScreenUtils.getScreenWidth() minus 60dp wide. With several cards, each is 260dp wide
            // with a 10dp right margin.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ll_item.getLayoutParams();
            // The params are changed in place in both branches, and the setLayoutParams call after
            // addView applies them. In the single-card branch, only the width changes.
            if (details.size() == 1) {
                layoutParams.width = ScreenUtils.getScreenWidth() - DensityUtil.dp2px(60.0F);
            } else {
                layoutParams.rightMargin = DensityUtil.dp2px(10.0F);
                layoutParams.width = DensityUtil.dp2px(260.0F);
                ll_item.setLayoutParams(layoutParams);
            }
            ll_item_list.addView(view);
            ll_item.setLayoutParams(layoutParams);
        }
    }

    public final void bindRecord() {
        // The examine is updated before the null check, so it receives null when the server sent
        // no record.
        examine.setItemUseRecord(useRecord);
        tv_use_time = rootView.findViewById(R.id.tv_use_time);
        ll_item_list = rootView.findViewById(R.id.ll_item_list);

        // Without a record, the time and list keep their layout defaults.
        if (useRecord == null) {
            return;
        }

        tv_use_time.setText(useRecord.getUseTime());
        showItems(useRecord.getProducts());
    }

    public final void loadRecord() {
        Map<String, String> params = new HashMap<>();
        // exId must be non-null; onCreateView checks this before calling.
        params.put("exId", exId.toString());
        HttpUtils.getWithParamsSecure("/system/itemuserecord/selectItemUseExId", params, getContext(), new ResponseCallback(){
            @Override
            public void myRespones(String response) {
                super.myRespones(response);
                JSONObject json = JSON.parseObject(response);
                // A missing data field gives null from getString, which Gson turns into a null
                // record.
                AdminItemUseRecord _record = (new Gson()).fromJson(json.getString("data"), AdminItemUseRecord.class);
                useRecord = _record;

                // If the fragment is detached when the response arrives, the record is kept but no
                // views are touched.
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

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_item_use, container, false);
        if (exId != null && examine != null) {
            loadRecord();
        }
        return rootView;
    }

    /**
     * Constructor for normal use; loading starts in onCreateView only if both arguments are
     * non-null.
     */
    public ItemUseFragment(Long id, ExExamine examine) {
        this.exId = id;
        this.examine = examine;
    }
}
