/*
 * Displays one ErpSupp in a detail layout and turns a non-empty website into a link that opens
 * WebViewActivity with that URL. onCreateView inflates the layout, and initViews then looks up
 * every TextView before binding the supplier. setSupp replaces the supplier and rebinds, so it
 * must be called only after onCreateView, because bindData writes straight into the looked-up
 * views. The resumed flag is set in onResume and cleared by a website click, which allows one
 * launch per resume.
 */
package com.example.dingtong.ui.work_bench.crm.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.blankj.utilcode.util.ColorUtils;
import com.example.dingtong.ui.home.WebViewActivity;
import com.example.dingtong.work.erp_entity.ErpSupp;

import util.StringUtils;

import dingtong.saichuang.R;

/**
 * Shows one supplier in fragment_cus_detail. initViews binds at once; bindData leaves the views
 * empty while supp is null.
 */
public class SuppDetailFragment extends Fragment {
    /**
     * Written in onResume and in the website click handler: true allows one launch, and the click
     * sets it back to false.
     */
    public boolean resumed;
    public View rootView;
    public TextView custerIdText;//供应商ID
    public TextView fullNameText;//客户名称
    public TextView addressText;//地址
    public TextView businessTelText;//商务电话
    public TextView websiteText;//公司网址
    public TextView mainProductText;//主营产品
    public TextView cusTypeText;//客户类型
    public TextView custLevelText;//客户等级
    public TextView custStateText;//客户状态
    public TextView sourceText;//客户来源
    public TextView bankNameText;//开户银行
    public TextView bankNumberText;//银行账号
    public TextView taxNumberText;//税号
    /**
     * Set by the one-argument constructor or by setSupp; the listener below reads it at click
     * time, so a later setSupp changes the URL that opens.
     */
    public ErpSupp supp;

    public SuppDetailFragment() {}

    public SuppDetailFragment(ErpSupp supp) {
        this.supp = supp;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_cus_detail, container, false);

        initViews();

        return rootView;
    }

    /**
     * Requires rootView to be set already. The trailing bindData makes a supplier passed to the
     * constructor appear as soon as the view exists.
     */
    public final void initViews() {
        custerIdText = rootView.findViewById(R.id.custerid);
        fullNameText = rootView.findViewById(R.id.fullname);
        addressText = rootView.findViewById(R.id.address);
        businessTelText = rootView.findViewById(R.id.businestel);
        websiteText = rootView.findViewById(R.id.website);
        mainProductText = rootView.findViewById(R.id.mainproduct);
        cusTypeText = rootView.findViewById(R.id.cus_type);
        custLevelText = rootView.findViewById(R.id.custlevel);
        custStateText = rootView.findViewById(R.id.custstate);
        sourceText = rootView.findViewById(R.id.source);
        bankNameText= rootView.findViewById(R.id.bankname);
        bankNumberText = rootView.findViewById(R.id.banknumber);
        taxNumberText = rootView.findViewById(R.id.otaxnumber);
        bindData();
    }

    /**
     * Rebinds at once, so the TextViews from initViews must already exist.
     */
    public void setSupp(ErpSupp supp) {
        this.supp = supp;
        bindData();
    }

    public final void bindData() {
        if (supp == null) {
            return;
        }
        custerIdText.setText(supp.getSuppid());
        fullNameText.setText(supp.getFullname());
        addressText.setText(supp.getAddress());
        businessTelText.setText(supp.getBusinestel());
        websiteText.setText(supp.getWebsite());
        // A non-empty website gets the accent colour and a click listener. Otherwise the listener
        // is removed, so rebinding to a supplier with no website leaves no link to the previous
        // supplier's site.
        if(!StringUtils.isEmpty(supp.getWebsite())) {
            websiteText.setTextColor(ColorUtils.getColor(R.color.main));
            websiteText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // only one click is handled until the fragment is resumed again
                    if(!resumed) {
                        return;
                    }
                    // Cleared before startActivity, so a second tap before the fragment resumes
                    // does nothing. Coming back resumes the fragment and makes the link work
                    // again.
                    resumed = false;
                    Intent intent = new Intent(getContext(), WebViewActivity.class);
                    intent.putExtra("url", supp.getWebsite());
                    startActivity(intent);
                }
            });
        }
        else {
            websiteText.setOnClickListener(null);
        }
        mainProductText.setText(supp.getMainproduct());
        // These four rows show the supplier's title values rather than raw codes.
        cusTypeText.setText(supp.getSuppsetTitle());
        custLevelText.setText(supp.getTlevelTitle());
        custStateText.setText(supp.getStateTitle());
        sourceText.setText(supp.getSourceTitle());
        bankNameText.setText(supp.getBankname());
        bankNumberText.setText(supp.getBanknumber());
        taxNumberText.setText(supp.getOtaxnumber());
    }

    @Override
    public void onResume() {
        super.onResume();

        resumed = true;
    }
}
