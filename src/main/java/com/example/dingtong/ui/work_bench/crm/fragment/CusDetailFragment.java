/*
 * Shows one customer's details in a fixed set of text views and, when the customer has a website,
 * lets that row open it in WebViewActivity. The customer comes in through the constructor or
 * setCustomer. onCreateView inflates the layout, initViews looks up every view, and bindData then
 * copies the values across, so a customer passed to the constructor is shown once the views exist.
 * The resumed flag is set in onResume and cleared by a website click, so only one click gets
 * through until the fragment resumes again.
 */
package com.example.dingtong.ui.work_bench.crm.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.blankj.utilcode.util.ColorUtils;
import com.example.dingtong.ui.home.WebViewActivity;
import com.example.dingtong.work.erp_entity.BusCustomer;

import util.StringUtils;

import dingtong.saichuang.R;

public class CusDetailFragment extends Fragment {
    private View rootView;
    private BusCustomer customer;
    /**
     * Gate for the website link: true after onResume and set false by a click, so a second tap
     * before the fragment resumes again starts nothing.
     */
    private boolean resumed;
    private TextView custerIdView;
    private TextView fullNameView;
    private TextView addressView;
    private TextView businessTelView;
    private TextView websiteView;
    private TextView mainProductView;
    private TextView cusTypeView;
    private TextView custLevelView;
    private TextView custStateView;
    private TextView sourceView;
    private TextView bankNameView;
    private TextView bankNumberView;
    private TextView taxNumberView;

    /**
     * Customer stays null, and bindData returns early on a null customer, so nothing is shown
     * until setCustomer is called.
     */
    public CusDetailFragment() {}

    public CusDetailFragment(BusCustomer customer) {
        this.customer = customer;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_cus_detail, container, false);
        initViews();
        return rootView;
    }

    /**
     * Must run after rootView is inflated; every view field is filled here, and the bindData call
     * at the end writes to all of them.
     */
    private void initViews() {
        custerIdView = rootView.findViewById(R.id.custerid);
        fullNameView = rootView.findViewById(R.id.fullname);
        addressView = rootView.findViewById(R.id.address);
        businessTelView = rootView.findViewById(R.id.businestel);
        websiteView = rootView.findViewById(R.id.website);
        mainProductView = rootView.findViewById(R.id.mainproduct);
        cusTypeView = rootView.findViewById(R.id.cus_type);
        custLevelView = rootView.findViewById(R.id.custlevel);
        custStateView = rootView.findViewById(R.id.custstate);
        sourceView = rootView.findViewById(R.id.source);
        bankNameView = rootView.findViewById(R.id.bankname);
        bankNumberView = rootView.findViewById(R.id.banknumber);
        taxNumberView = rootView.findViewById(R.id.otaxnumber);

        bindData();
    }

    /**
     * Replaces the shown customer and rebinds at once; bindData writes to the view fields, which
     * only initViews sets.
     */
    public void setCustomer(BusCustomer customer) {
        this.customer = customer;
        bindData();
    }

    private void bindData() {
        // A null customer leaves every view as it is; otherwise each view gets its getter's value
        // directly.
        if (customer == null) return;
        custerIdView.setText(customer.getCusterid());
        fullNameView.setText(customer.getFullname());
        addressView.setText(customer.getAddress());
        businessTelView.setText(customer.getBusinestel());
        websiteView.setText(customer.getWebsite());
        // A non-empty website is drawn in R.color.main and made clickable; an empty one has its
        // listener removed, so a view that showed an earlier customer's website stops opening the
        // old link.
        if (!StringUtils.isEmpty(customer.getWebsite())) {
            websiteView.setTextColor(ColorUtils.getColor(R.color.main));
            websiteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!resumed) return;
                    resumed = false;
                    // The URL is read from the customer field at click time, so after setCustomer
                    // it is the current customer's website.
                    Intent intent = new Intent(getContext(), WebViewActivity.class);
                    intent.putExtra("url", customer.getWebsite());
                    startActivity(intent);
                }
            });
        } else {
            websiteView.setOnClickListener(null);
        }
        mainProductView.setText(customer.getMainproduct());
        cusTypeView.setText(customer.getSuppsetTitle());
        custLevelView.setText(customer.getTlevelTitle());
        custStateView.setText(customer.getStateTitle());
        sourceView.setText(customer.getSourceTitle());
        bankNameView.setText(customer.getBankname());
        bankNumberView.setText(customer.getBanknumber());
        taxNumberView.setText(customer.getOtaxnumber());
    }

    /**
     * Re-arms the website click each time the fragment is visible again, for example on return
     * from WebViewActivity.
     */
    @Override
    public void onResume() {
        super.onResume();
        resumed = true;  //避免重复点击跳转到网页
    }
}
