/*
 * Shows a purchase requisition that is under approval, reusing the purchase-order layout. The flow
 * is onCreateView, then loadRequisition, then the HTTP callback, then showRequisition on the UI
 * thread; examine and rootView are shared along this path. showRequisition hides the customer and
 * contact rows, relabels the person row, and shows or hides the order-number and department rows
 * depending on whether those values are empty. addProductItems builds one card per requisition
 * line and hides every price and amount view.
 */
package com.example.dingtong.ui.work_bench.examine.fragment.ex_list;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.ScreenUtils;
import com.example.dingtong.entity.ExExamine;
import com.example.dingtong.utlis.HttpUtils;
import com.example.dingtong.utlis.ResponseCallback;
import com.example.dingtong.work.erp_entity.ErpPureq;
import com.example.dingtong.work.erp_entity.ErpPureqlist;
import com.google.gson.Gson;

import app.util.DensityUtil;
import util.StringUtils;

import dingtong.saichuang.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PuReqFragment extends Fragment {
    public Long exId;
    public ExExamine examine;
    public View rootView;

    /**
     * These row containers are found in showRequisition and exist so that whole rows of the shared
     * layout can be hidden or shown.
     */
    public LinearLayout contactsLayout,customerNameLayout,orderNumberLayout,deptLayout;
    public TextView deptView;

    public TextView tipsNameView, orderNumberView, salesNameView;
    public LinearLayout productListLayout;

    /**
     * requisition holds the parsed response and is null before the callback runs or when the
     * response has no "data".
     */
    public ErpPureq requisition;

    public PuReqFragment() {
        super();
    }

    public PuReqFragment(Long exId, ExExamine examine) {
        this.exId = exId;
        this.examine = examine;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // This is the order layout; showRequisition hides or relabels the parts that a requisition
        // does not fill.
        rootView = inflater.inflate(R.layout.fragment_cus_order, container, false);

        // loadRequisition dereferences exId, and showRequisition writes into examine, so both must
        // be set before the request is made.
        if (exId != null && examine != null) {
            loadRequisition();
        }

        return rootView;
    }

    public final void loadRequisition() {
        Map<String, String> params = new HashMap<>();
        params.put("exId", this.exId.toString());

        HttpUtils.getWithParamsSecure("/erp/pureq/getPuReqByExId", params, getContext(), new ResponseCallback() {
            @Override
            public void myRespones(String response) {
                super.myRespones(response);
                // fastjson extracts "data" as a string, and Gson then maps that string onto
                // ErpPureq.
                JSONObject jsonObject = JSON.parseObject(response);

                requisition = new Gson().fromJson(
                        jsonObject.getString("data"),
                        ErpPureq.class
                );

                // If the fragment is already detached, the result is kept in requisition but never
                // shown.
                if (getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showRequisition();
                    }
                });
            }
        });
    }

    public final void showRequisition()  {
        // examine receives the requisition even when it is null.
        examine.setErpPureq(requisition);

        // 基本信息
        orderNumberLayout = rootView.findViewById(R.id.ll_order_number);
        deptView = rootView.findViewById(R.id.tv_dept);
        deptLayout = rootView.findViewById(R.id.ll_dept);
        LinearLayout remarkLayout = rootView.findViewById(R.id.ll_remark);
        TextView remarkView = rootView.findViewById(R.id.tv_remark);
        contactsLayout = rootView.findViewById(R.id.ll_contacts);
        customerNameLayout = rootView.findViewById(R.id.ll_cus_name);
        tipsNameView = rootView.findViewById(R.id.tv_tips_name);
        orderNumberView = rootView.findViewById(R.id.tv_number);
        TextView customerNameView = rootView.findViewById(R.id.tv_cus_name);
        salesNameView = rootView.findViewById(R.id.tv_sale_name);
        TextView contactsNameView = rootView.findViewById(R.id.tv_contacts_name);
        TextView phoneView = rootView.findViewById(R.id.tv_phone);
        productListLayout = rootView.findViewById(R.id.ll_pro_list);


        // These rows are hidden before the null check, so they stay hidden even when no
        // requisition came back.
        contactsLayout.setVisibility(View.GONE);
        customerNameLayout.setVisibility(View.GONE);
        // The person row is relabelled with the requester caption; the name shown under it comes
        // from getBiddername below.
        tipsNameView.setText("请购人");

        if (requisition != null) {
            // The order-number row is hidden when the number is empty; the text is still written
            // into it further down.
            if (StringUtils.isEmpty(requisition.getOrdernumber())) {
                orderNumberLayout.setVisibility(View.GONE);
            }

            // The department row is only ever switched to VISIBLE here, so with an empty name it
            // keeps the visibility it has in the layout.
            if (!StringUtils.isEmpty(requisition.getDeptname())) {
                deptLayout.setVisibility(View.VISIBLE);
            }

            orderNumberView.setText(requisition.getOrdernumber());
            deptView.setText(requisition.getDeptname());
            salesNameView.setText(requisition.getBiddername());

            // A null product list leaves the container untouched; an empty list only clears it.
            if (requisition.getProducts() != null) {
                addProductItems(requisition.getProducts());
            }
        }
    }


    public final void addProductItems(List<ErpPureqlist> erpPuorderlists) {
        //清空
        productListLayout.removeAllViews();
        for (int i = 0; i < erpPuorderlists.size(); i++) {
            ErpPureqlist erpPuorderlist = erpPuorderlists.get(i);
            View view = View.inflate(getContext(), R.layout.item_offer, null);

            TextView remindTipsView = view.findViewById(R.id.tv_money_tips);
            TextView priceTipsView = view.findViewById(R.id.tv_price_tips);
            TextView proNumber = view.findViewById(R.id.tv_pro_number);
            TextView proName = view.findViewById(R.id.tv_pro_name);
            TextView speName = view.findViewById(R.id.tv_spe_name);
            TextView quantity = view.findViewById(R.id.tv_quantity);
            TextView price = view.findViewById(R.id.tv_price);
            TextView remarkTips = view.findViewById(R.id.tv_remark_tips);
            TextView money = view.findViewById(R.id.tv_money);
            TextView remark = view.findViewById(R.id.tv_remark);
            TextView tvNum = view.findViewById(R.id.tv_num);
            LinearLayout llItem = view.findViewById(R.id.ll_item);

            // A requisition card shows no price or amount: both values and both labels are hidden,
            // and neither getter is read.
            remindTipsView.setVisibility(View.GONE);
            priceTipsView.setVisibility(View.GONE);
            price.setVisibility(View.GONE);
            money.setVisibility(View.GONE);

            // The counter is position over total, so the first of four lines shows "1/4".
            tvNum.setText((i + 1) + "/" + erpPuorderlists.size());
            proNumber.setText(erpPuorderlist.getPronumber());
            proName.setText(erpPuorderlist.getPurpose());
            speName.setText(erpPuorderlist.getSpe());
            quantity.setText(erpPuorderlist.getQuantity() + " " + erpPuorderlist.getUnitName());

            // When the remark is empty, its label is hidden along with it.
            if (StringUtils.isEmpty(erpPuorderlist.getRemark())) {
                remarkTips.setVisibility(View.GONE);
                remark.setVisibility(View.GONE);
            } else {
                remark.setText(erpPuorderlist.getRemark());
            }

            // The card is added before llItem's params are read, so llItem already has
            // LinearLayout.LayoutParams even if it is the card's root after the parentless
            // inflate.
            productListLayout.addView(view);


            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) llItem
                    .getLayoutParams();

            // A lone card spans ScreenUtils.getScreenWidth() minus 60dp. With several cards, each is 260dp wide
            // with a 10dp right gap.
            if (erpPuorderlists.size() == 1) {
                // For example, a 1080px screen at density 3 gives 1080 − 180 = 900px.
                layoutParams.width = ScreenUtils.getScreenWidth() - DensityUtil.dp2px(60.0F);
            } else {
                // At density 3 this gives a 30px gap and a 780px card width.
                layoutParams.rightMargin = DensityUtil.dp2px(10.0F);
                layoutParams.width = DensityUtil.dp2px(260.0F);
                llItem.setLayoutParams(layoutParams);
            }

            llItem.setLayoutParams(layoutParams);
        }
    }
}
