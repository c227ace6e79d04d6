/*
 * Shows three notice switches: weekly, monthly and per punch. Each switch mirrors a field of the
 * cached UserCompany, where 0 means on and any other value means off. Flipping a switch writes 0
 * or 1 into that field, saves the object through the application, and posts the whole object to
 * /system/usercompany/updateUserCompany. onCreate loads userCompany before onCreateView runs
 * initViews, which reads it.
 */
package com.example.dingtong.ui.work_bench.punch.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.example.dingtong.Myapplication;
import com.example.dingtong.home.entity.UserCompany;
import com.example.dingtong.utlis.HttpUtils;
import com.example.dingtong.utlis.ResponseCallback;
import com.google.gson.Gson;

import dingtong.saichuang.R;

public class PersonSetFragment extends Fragment {
    public View rootView;
    public Switch weekNoticeSwitch,monthNoticeSwitch,punchNoticeSwitch;
    public UserCompany userCompany;
    public Myapplication app;

    // 初始化控件
    public final void initViews() {
        // 初始化推送开关（0为开启）
        weekNoticeSwitch = rootView.findViewById(R.id.sw_push_week);
        // Only 0 counts as on; 1 or any other stored value shows the switch off.
        weekNoticeSwitch.setChecked(userCompany.getPunchWeekNotice()== 0);

        monthNoticeSwitch = rootView.findViewById(R.id.sw_push_mouth);
        monthNoticeSwitch.setChecked(userCompany.getPunchMonthNotice()== 0);

        punchNoticeSwitch = rootView.findViewById(R.id.sw_push_success);
        // All initial states are set before any listener is attached, so restoring them neither
        // saves nor posts an update.
        punchNoticeSwitch.setChecked(userCompany.getPunchNotice()== 0);

        // 设置推送开关的切换监听器

        punchNoticeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The inverse mapping: checked stores 0 and unchecked stores 1.
                userCompany.setPunchNotice(isChecked?0:1);
                // The local copy is saved before the request is sent, so it holds the new value
                // whatever the server answers.
                app.saveCompanyInfo(userCompany);
                // The whole UserCompany is posted, not just the changed field, so the server
                // receives every field's current value.
                updateUserCompany(userCompany);//存储
            }
        });

        weekNoticeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                userCompany.setPunchWeekNotice(isChecked?0:1);
                app.saveCompanyInfo(userCompany);
                updateUserCompany(userCompany);//存储
            }
        });

        monthNoticeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                userCompany.setPunchMonthNotice(isChecked?0:1);
                app.saveCompanyInfo(userCompany);
                updateUserCompany(userCompany);//存储
            }
        });
    }

    public final void updateUserCompany(UserCompany userCompany) {
        // The callback overrides nothing, so the response is handled only by ResponseCallback's
        // defaults.
        HttpUtils.postJsonStringSecure("/system/usercompany/updateUserCompany",
                new Gson().toJson(userCompany),
                getContext(),
                new ResponseCallback(){
                });

    }
    public static PersonSetFragment newInstance() {
        return new PersonSetFragment();
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getContext is usable here because onCreate runs after the fragment is attached.
        app = (Myapplication) getContext().getApplicationContext();
        userCompany = app.getCompanyInfo();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_person_set, container, false);
        initViews(); // 初始化视图控件
        return rootView;
    }

}
