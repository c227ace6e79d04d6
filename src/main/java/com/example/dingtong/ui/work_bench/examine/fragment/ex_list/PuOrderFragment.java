/*
 * Shows a purchase order that is under approval. onCreateView inflates the order layout and, given
 * an examine id and an ExExamine, calls loadOrder. Its callback parses the response's "data"
 * member into an ErpPuorder using fastjson and Gson, then posts showOrder to the UI thread.
 * showOrder stores the order on the ExExamine, fills the header fields, and passes the product
 * lines to addProductItems. addProductItems rebuilds productListLayout with one card per line and
 * sizes the cards by how many lines there are.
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
import com.example.dingtong.work.erp_entity.ErpPuorder;
import com.example.dingtong.work.erp_entity.ErpPuorderlist;
import com.google.gson.Gson;

import app.util.DensityUtil;
import util.StringUtils;

import dingtong.saichuang.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PuOrderFragment extends Fragment {
    public Long exId;
    public ExExamine examine;
    public View rootView;

    // 订单
    public TextView orderNumberView, customerNameView, salesNameView, contactsNameView,
            phoneView;
    public LinearLayout productListLayout;

    /**
     * order is null until loadOrder's callback runs, and it stays null if the response has no
     * "data" member.
     */
    public ErpPuorder order;

    public PuOrderFragment() {
        super();
    }

    public PuOrderFragment(Long exId, ExExamine examine) {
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
        // The same fragment_cus_order layout is also inflated by PuReqFragment, so any change to
        // its view ids affects both fragments.
        rootView = inflater.inflate(R.layout.fragment_cus_order, container, false);

        // exId is dereferenced in loadOrder and examine in showOrder, so the load runs only when
        // both are present.
        if (exId != null && examine != null) {
            loadOrder();
        }

        return rootView;
    }

    public final void loadOrder() {
        Map<String, String> params = new HashMap<>();
        params.put("exId", this.exId.toString());

        HttpUtils.getWithParamsSecure("/erp/puorder/getPuorderByExId", params, getContext(), new ResponseCallback() {
            @Override
            public void myRespones(String response) {
                super.myRespones(response);
                // fastjson only extracts "data" as a string here; Gson then does the mapping onto
                // ErpPuorder.
                JSONObject jsonObject = JSON.parseObject(response);

                order = new Gson().fromJson(
                        jsonObject.getString("data"),
                        ErpPuorder.class
                        );

                // When the fragment is detached the parsed order is kept, but no view work is
                // scheduled.
                if (getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showOrder();
                    }
                });
            }
        });
    }

    public final void showOrder()  {
        // The order is stored on examine before the null check, so a missing order also clears
        // what examine held.
        examine.setErpPuorder(order);

        // 基本信息
        orderNumberView = rootView.findViewById(R.id.tv_number);
        customerNameView = rootView.findViewById(R.id.tv_cus_name);
        salesNameView = rootView.findViewById(R.id.tv_sale_name);
        contactsNameView = rootView.findViewById(R.id.tv_contacts_name);
        phoneView = rootView.findViewById(R.id.tv_phone);

        // All lookups go through rootView, which onCreateView set before the request was sent.
        productListLayout = rootView.findViewById(R.id.ll_pro_list);

        if (order != null) {
            orderNumberView.setText(order.getOrdernumber());
            customerNameView.setText(order.getFullname());
            salesNameView.setText(order.getUsername());
            contactsNameView.setText(order.getOpponame());
            phoneView.setText(order.getTelphone());

            // If the product list is null, the container keeps its inflated contents; an empty
            // list reaches addProductItems, which only clears the container.
            if (order.getProducts() != null) {
                addProductItems(order.getProducts());
            }
        }
    }


    public final void addProductItems(List<ErpPuorderlist> erpPuorderlists) {
        //清空
        productListLayout.removeAllViews();
        for (int i = 0; i < erpPuorderlists.size(); i++) {
            ErpPuorderlist erpPuorderlist = erpPuorderlists.get(i);
            View view = View.inflate(getContext(), R.layout.item_offer, null);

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

            // The counter shows position over total, so the second of three lines reads "2/3".
            tvNum.setText((i + 1) + "/" + erpPuorderlists.size());
            proNumber.setText(erpPuorderlist.getPronumber());
            proName.setText(erpPuorderlist.getPurpose());
            speName.setText(erpPuorderlist.getSpe());
            // Quantity is joined to its unit name, and price and money below get a currency
            // suffix, with a space between each value and its unit.
            quantity.setText(erpPuorderlist.getQuantity() + " " + erpPuorderlist.getUnitName());
            price.setText(erpPuorderlist.getPrice() + " " + "元");
            money.setText(erpPuorderlist.getMoney() + " " + "元");

            // An empty remark hides both the remark text and its label, so the card shows no blank
            // remark row.
            if (StringUtils.isEmpty(erpPuorderlist.getRemark())) {
                remarkTips.setVisibility(View.GONE);
                remark.setVisibility(View.GONE);
            } else {
                remark.setText(erpPuorderlist.getRemark());
            }

            // The card is added before llItem's params are read, so llItem already has
            // LinearLayout.LayoutParams even if it is the card's root, which View.inflate with a
            // null parent leaves without params.
            productListLayout.addView(view);


            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) llItem
                    .getLayoutParams();

            // A lone card spans ScreenUtils.getScreenWidth() minus 60dp. With several cards, each is a fixed
            // 260dp with a 10dp right gap.
            if (erpPuorderlists.size() == 1) {
                // For example, a 1080px-wide screen at density 3 gives 1080 − 180 = 900px.
                layoutParams.width = ScreenUtils.getScreenWidth() - DensityUtil.dp2px(60.0F);
            } else {
                // At density 3 this gives a 30px right margin and a 780px card width.
                layoutParams.rightMargin = DensityUtil.dp2px(10.0F);
                layoutParams.width = DensityUtil.dp2px(260.0F);
                llItem.setLayoutParams(layoutParams);
            }

            llItem.setLayoutParams(layoutParams);
        }
    }


}
