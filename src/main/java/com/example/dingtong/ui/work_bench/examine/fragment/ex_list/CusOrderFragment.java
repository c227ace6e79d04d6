/*
 * Shows a customer order linked to an approval item. onCreateView inflates the layout and, when
 * both constructor arguments are set, loadOrder requests the order by exId. The response callback
 * parses the JSON envelope's data field into erpCusorder and posts bindOrderInfo to the activity's
 * UI thread. bindOrderInfo stores the order on the shared ExExamine, looks up the header views and
 * fills them, then showProducts rebuilds the product strip as one inflated card per line. The
 * order of calls matters: bindOrderInfo needs rootView from onCreateView, and showProducts needs
 * productListLayout, which bindOrderInfo looks up.
 */
package com.example.dingtong.ui.work_bench.examine.fragment.ex_list;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.ScreenUtils;
import com.example.dingtong.entity.ExExamine;
import com.example.dingtong.utlis.ResponseCallback;
import com.example.dingtong.utlis.HttpUtils;
import com.example.dingtong.work.erp_entity.ErpCusorder;
import com.example.dingtong.work.erp_entity.ErpCusorderlist;
import com.google.gson.Gson;

import util.StringUtils;
import app.util.DensityUtil;

import dingtong.saichuang.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CusOrderFragment extends Fragment {
    private View rootView;
    /**
     * Approval item id sent as the exId query parameter. It is null after the no-argument
     * constructor, and then nothing is loaded.
     */
    private Long exId;
    /**
     * Shared with the caller. bindOrderInfo writes the fetched order into it, so other holders of
     * the same object see the result.
     */
    private ExExamine exExamine;
    /**
     * Set by the network callback before bindOrderInfo reads it. It stays null when the response
     * has no data.
     */
    private ErpCusorder erpCusorder;
    private TextView tvNumber;
    private TextView tvCusName;
    private TextView tvSaleName;
    private TextView tvContactsName;
    private TextView tvPhone;
    private LinearLayout productListLayout;


    /**
     * Clears the strip first, so a second call replaces the cards instead of appending to them.
     * Each card shows its 1-based position over the total, so the second of three reads 2/3.
     */
    private void showProducts(List<ErpCusorderlist> products) {
        productListLayout.removeAllViews();
        for (int i = 0; i < products.size(); i++) {
            ErpCusorderlist product = products.get(i);
            View productView = View.inflate(getContext(), R.layout.item_offer, null);
            TextView tvProNumber = productView.findViewById(R.id.tv_pro_number);
            TextView tvProName = productView.findViewById(R.id.tv_pro_name);
            TextView tvSpeName = productView.findViewById(R.id.tv_spe_name);
            TextView tvQuantity = productView.findViewById(R.id.tv_quantity);
            TextView tvPrice = productView.findViewById(R.id.tv_price);
            TextView tvRemarkTips = productView.findViewById(R.id.tv_remark_tips);
            TextView tvMoney = productView.findViewById(R.id.tv_money);
            TextView tvRemark = productView.findViewById(R.id.tv_remark);
            TextView tvNum = productView.findViewById(R.id.tv_num);
            LinearLayout llProduct = productView.findViewById(R.id.ll_item);

            tvNum.setText((i + 1) + "/" + products.size());

            tvProNumber.setText(product.getPronumber());
            tvProName.setText(product.getPurpose());
            tvSpeName.setText(product.getSpe());
            tvQuantity.setText(product.getQuantity() + " " + product.getUnitName());
            tvPrice.setText(product.getPrice() + " 元");
            tvMoney.setText(product.getMoney() + " 元");
            // An empty remark hides both the label and the value, so the card shows no blank
            // remark row.
            if (StringUtils.isEmpty(product.getRemark())) {
                tvRemarkTips.setVisibility(View.GONE);
                tvRemark.setVisibility(View.GONE);
            } else {
                tvRemark.setText(product.getRemark());
            }


            productListLayout.addView(productView);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) llProduct.getLayoutParams();
            // A lone card takes the width returned by ScreenUtils.getScreenWidth() less 60dp. With several cards, each
            // is a fixed 260dp with a 10dp gap on its right.
            if (products.size() == 1) {
                // If dp2px(60) returns 180 on a 1080px-wide screen, the lone card is 900px wide.
                layoutParams.width = ScreenUtils.getScreenWidth() - DensityUtil.dp2px(60.0F);
            } else {
                layoutParams.rightMargin = DensityUtil.dp2px(10.0F);
                layoutParams.width = DensityUtil.dp2px(260.0F);
                llProduct.setLayoutParams(layoutParams);
            }
            llProduct.setLayoutParams(layoutParams);
        }
    }

    /**
     * exId must be non-null here; onCreateView checks it before calling. The result arrives in
     * myRespones on the ResponseCallback passed to HttpUtils.
     */
    private void loadOrder() {
        Map<String, String> params = new HashMap<>();
        params.put("exId", exId.toString());
        HttpUtils.getWithParamsSecure("/erp/cusorder/getCusorderByExId", params, getContext(), new ResponseCallback() {
            @Override
            public void myRespones(String s) {
                super.myRespones(s);
                // Only the data field of the response envelope is turned into an ErpCusorder. No
                // other part of the envelope is read here.
                JSONObject object = JSON.parseObject(s);
                erpCusorder = new Gson().fromJson(object.getString("data"), ErpCusorder.class);

                // If the callback arrives after the fragment has left its activity, getActivity()
                // is null. The parsed order is then kept but nothing is drawn.
                if (getActivity() == null) {
                    return;
                }
                // Binding changes views, so it is posted to the activity's UI thread.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        bindOrderInfo();
                    }
                });
            }
        });
    }

    /**
     * Records the order on exExamine even when it is null, then fills the header only when an
     * order came back. A null product list leaves the strip as laid out.
     */
    private void bindOrderInfo() {
        exExamine.setErpCusorder(erpCusorder);
        tvNumber = rootView.findViewById(R.id.tv_number);
        tvCusName = rootView.findViewById(R.id.tv_cus_name);
        tvSaleName = rootView.findViewById(R.id.tv_sale_name);
        tvContactsName = rootView.findViewById(R.id.tv_contacts_name);
        tvPhone = rootView.findViewById(R.id.tv_phone);
        productListLayout = rootView.findViewById(R.id.ll_pro_list);
        if (erpCusorder != null) {
            tvNumber.setText(erpCusorder.getOrdernumber());
            tvCusName.setText(erpCusorder.getFullname());
            tvSaleName.setText(erpCusorder.getUserName());
            tvContactsName.setText(erpCusorder.getContactsName());
            tvPhone.setText(erpCusorder.getTelphone());
            if (erpCusorder.getProducts() != null) {
                showProducts(erpCusorder.getProducts());
            }
        }
    }

    /**
     * Leaves exId and exExamine null, so onCreateView skips loading and the layout stays unfilled.
     */
    public CusOrderFragment(){}
    public CusOrderFragment(Long exId, ExExamine exExamine) {
        this.exId = exId;
        this.exExamine = exExamine;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_cus_order, container, false);
        if (exId != null && exExamine != null) {
            loadOrder();
        }
        return rootView;
    }
}
