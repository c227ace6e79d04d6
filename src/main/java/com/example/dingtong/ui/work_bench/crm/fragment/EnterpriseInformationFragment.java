/*
 * Fetches one company's enterprise details from
 * /system/enterprise/getWorkEnterpriseInformationByCompanyId and shows them as text. onCreateView
 * inflates the layout and starts the request. The callback parses the response's data field into a
 * WorkEnterpriseInformation, then posts to the UI thread, where findViews looks up the views and
 * showInformation fills them. The views are looked up only after a response arrives, not when the
 * layout is inflated.
 */
package com.example.dingtong.ui.work_bench.crm.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.example.dingtong.utlis.HttpUtils;
import com.example.dingtong.utlis.ResponseCallback;
import com.example.dingtong.work.entity.WorkEnterpriseInformation;
import com.google.gson.Gson;

import dingtong.saichuang.R;

import java.util.HashMap;
import java.util.Map;

public class EnterpriseInformationFragment extends Fragment {

    /**
     * Must be set before onCreateView, because loadInformation calls toString on it.
     */
    private Long companyId;
    private WorkEnterpriseInformation information;
    private View rootView;

    private TextView businessScopeView; //经营范围
    private TextView validDateView; //有效期
    private TextView validToDateView; //失效期
    private TextView taxpayerQualificationView;
    private TextView enterpriseNatureView; //企业性质
    private TextView openBankView; //开户行
    private TextView bankAccountView; //银行账户



    public EnterpriseInformationFragment() {}

    public EnterpriseInformationFragment(Long companyId) {
        this.companyId = companyId;
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_enterprise_information, container, false);
        loadInformation();

        return rootView;
    }

    /**
     * Sends companyId as the only query parameter. fastjson pulls the data string out of the body
     * and Gson maps it to the entity; the parsing runs in the callback, and only the view work is
     * posted to the UI thread.
     */
    private void loadInformation() {
        Map<String,String> param = new HashMap();
        param.put("companyId",companyId.toString());
        HttpUtils.getWithParamsSecure("/system/enterprise/getWorkEnterpriseInformationByCompanyId", param, getContext(), new ResponseCallback() {
            @Override
            public void myRespones(String body) {
                super.myRespones(body);
                JSONObject object = JSON.parseObject(body);
                String data = object.getString("data");
                information = new Gson().fromJson(data, WorkEnterpriseInformation.class);
                // If the fragment has no activity by the time the response arrives, there is
                // nothing to post to, so the views stay untouched while information is still
                // stored.
                if (getActivity() == null) return;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        findViews();
                    }
                });
            }
        });
    }

    /**
     * Runs on the UI thread after the data is in; it finds the views and hands straight off to
     * showInformation.
     */
    private void findViews() {
        businessScopeView = rootView.findViewById(R.id.business_scope);
        validDateView = rootView.findViewById(R.id.valid_date);
        validToDateView = rootView.findViewById(R.id.valid_to_date);
        taxpayerQualificationView = rootView.findViewById(R.id.taxpayer_qualification);
        enterpriseNatureView = rootView.findViewById(R.id.enterprise_nature);
        openBankView = rootView.findViewById(R.id.open_bank);
        bankAccountView = rootView.findViewById(R.id.bank_account);

        showInformation();
    }

    private void showInformation() {
        // A response whose data maps to null leaves the layout's default texts.
        if (information == null) return;

        businessScopeView.setText(information.getBusinessScope());
        validDateView.setText(information.getValidDate());
        validToDateView.setText(information.getValidToDate());
        // The qualification is a nullable number: 0 shows the first label, any other value shows
        // the second, and null leaves the view untouched.
        if (information.getTaxpayerQualification() != null) {
            taxpayerQualificationView.setText(information.getTaxpayerQualification() == 0 ? "小规模纳税人" : "一般纳税人");
        }
        enterpriseNatureView.setText(information.getEnterpriseNature());
        openBankView.setText(information.getOpenBank());
        bankAccountView.setText(information.getBankAccount());
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
