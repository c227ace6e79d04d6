/*
 * Shows one quotation inside an approval screen. onCreateView inflates the layout and, when both
 * an exId and an ExExamine were supplied, calls loadOffer to fetch the quotation by exId. The
 * response's data field is parsed with Gson into offer. If the fragment is still attached,
 * bindOffer then runs on the UI thread: it copies the offer onto the examine, fills the header
 * fields and passes the product lines to showProducts. showProducts builds one numbered card per
 * line and sizes the cards by how many lines there are.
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
import com.example.dingtong.work.erp_entity.ErpOffer;
import com.example.dingtong.work.erp_entity.ErpOfferlist;
import com.google.gson.Gson;

import util.StringUtils;
import app.util.DensityUtil;

import dingtong.saichuang.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 报价单详情
 */
public class OfferFragment extends Fragment {

    public View rootView;
    public TextView tv_number;
    public TextView tv_cus_name;
    public TextView tv_sale_name;
    public TextView tv_contacts_name;
    public TextView tv_phone;
    public LinearLayout ll_product_list;

    public Long exId;

    /**
     * Null until loaded, and also null when the response has no data.
     */
    public ErpOffer offer;
    public ExExamine examine;

    /**
     * No-argument constructor for fragment recreation; exId and examine stay null, so no request
     * is made.
     */
    public OfferFragment() {
    }


    /**
     * Clears the container first, so a second bind replaces the cards instead of adding to them.
     * ll_product_list is assigned in bindOffer, so this method must run after that lookup.
     */
    public final void showProducts(List<ErpOfferlist> list) {
        ll_product_list.removeAllViews();
        for (int i=0; i< list.size(); ++i) {
            ErpOfferlist offerlist = list.get(i);
            View childView = View.inflate(getContext(), R.layout.item_offer, null);
            TextView tv_pro_number = childView.findViewById(R.id.tv_pro_number);
            TextView tv_pro_name = childView.findViewById(R.id.tv_pro_name);
            TextView tv_spe_name = childView.findViewById(R.id.tv_spe_name);
            TextView tv_quantity = childView.findViewById(R.id.tv_quantity);
            TextView tv_price = childView.findViewById(R.id.tv_price);
            TextView tv_remark_tips = childView.findViewById(R.id.tv_remark_tips);
            TextView tv_money = childView.findViewById(R.id.tv_money);
            TextView tv_remark = childView.findViewById(R.id.tv_remark);
            TextView tv_num = childView.findViewById(R.id.tv_num);

            LinearLayout ll_item = childView.findViewById(R.id.ll_item);

            // Position counter; for example, the first of four lines shows "1/4".
            tv_num.setText((i+1) + "/" + list.size());

            tv_pro_number.setText(offerlist.getPronumber());
            // The name row is filled from the line's purpose field.
            tv_pro_name.setText(offerlist.getPurpose());
            tv_spe_name.setText(offerlist.getSpe());
            // Quantity and unit name are joined by a space, so 10 with unit 个 shows "10 个". Price
            // and amount get a space and the 元 suffix.
            tv_quantity.setText(offerlist.getQuantity()+" " + offerlist.getUnitName());
            tv_price.setText(offerlist.getPrice()+" 元");
            tv_money.setText(offerlist.getMoney()+" 元");
            // A line with an empty remark hides both the remark label and its value; otherwise the
            // remark text is shown.
            if (StringUtils.isEmpty(offerlist.getRemark())) {
                tv_remark_tips.setVisibility(View.GONE);
                tv_remark.setVisibility(View.GONE);
            } else {
                tv_remark.setText(offerlist.getRemark());
            }
            ll_product_list.addView(childView);

            // Params are read after addView. A single card is ScreenUtils.getScreenWidth() minus 60dp wide; with
            // several, each is 260dp wide with a 10dp right margin.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ll_item.getLayoutParams();
            // The params are changed in place in both branches, so the setLayoutParams call after
            // the branch applies the width in the single-card case too.
            if (list.size() == 1) {
                layoutParams.width = ScreenUtils.getScreenWidth() - DensityUtil.dp2px(60.0F);
            } else {
                layoutParams.rightMargin = DensityUtil.dp2px(10.0F);
                layoutParams.width = DensityUtil.dp2px(260.0F);
                ll_item.setLayoutParams(layoutParams);
            }
            ll_item.setLayoutParams(layoutParams);
        }
    }

    public final void loadOffer() {
        Map<String, String> params = new HashMap<>();
        // exId must be non-null; onCreateView checks it before calling.
        params.put("exId", exId.toString());
        HttpUtils.getWithParamsSecure("/erp/offer/getOfferByExId", params, getContext(), new ResponseCallback(){
            @Override
            public void myRespones(String response) {
                super.myRespones(response);
                JSONObject json = JSON.parseObject(response);
                // A missing data field yields null here, and bindOffer then leaves the header at
                // its layout defaults.
                ErpOffer _offer = (new Gson()).fromJson(json.getString("data"), ErpOffer.class);

                offer = _offer;

                // If the fragment was detached during the request, the offer is stored but not
                // shown.
                if (getActivity() == null) {
                    return;
                }

                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        bindOffer();
                    }
                });
            }
        });
    }

    public final void bindOffer() {
        // The examine is updated before the null check, so it receives null when the server
        // returned no offer.
        examine.setErpOffer(offer);
        tv_number = rootView.findViewById(R.id.tv_number);
        tv_cus_name = rootView.findViewById(R.id.tv_cus_name);
        tv_sale_name = rootView.findViewById(R.id.tv_sale_name);
        tv_contacts_name = rootView.findViewById(R.id.tv_contacts_name);
        tv_phone = rootView.findViewById(R.id.tv_phone);
        // The product container's id is ll_pro_list, while the field that holds it is named
        // ll_product_list.
        ll_product_list = rootView.findViewById(R.id.ll_pro_list);

        if (offer == null) {
            return;
        }
        tv_number.setText(offer.getBjnumber());
        tv_cus_name.setText(offer.getFullname());
        tv_sale_name.setText(offer.getUserName());
        tv_contacts_name.setText(offer.getContactsName());
        tv_phone.setText(offer.getPhoneid());
        // A null product list leaves the container as laid out. An empty list still calls
        // showProducts, which only clears the container.
        if (offer.getProducts() != null) {
            showProducts(offer.getProducts());
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_offer, container, false);
        if (exId != null && examine != null) {
            loadOffer();
        }
        return rootView;
    }

    /**
     * Constructor for normal use; both arguments must be non-null for loading to start.
     */
    public OfferFragment(Long id, ExExamine examine) {
        exId = id;
        this.examine = examine;
    }
}
