package com.example.dingtong.ui.work_bench.company;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.Utils;
import com.example.dingtong.Myapplication;
import com.example.dingtong.TestSupport;
import com.example.dingtong.home.entity.LoginUser;
import com.example.dingtong.ui.work_bench.user_company.UserCompanyEditActivity;
import com.github.gzuliyujiang.wheelpicker.LinkagePicker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import dingtong.saichuang.R;

@RunWith(com.example.dingtong.AppTestRunner.class)
public class CompanyTest {

    @Before
    public void initUtils() {
        Utils.init(RuntimeEnvironment.getApplication());
    }

    static void pickFirst(int row, Activity activity) {
        activity.findViewById(row).performClick();
        ((LinkagePicker) ShadowDialog.getLatestDialog()).getOkView().performClick();
    }

    @Test
    public void aCompanyIsCreatedWithItsPlaceAndLogoThenAnApplicantJoinsIt() throws Exception {
        Myapplication app = (Myapplication) RuntimeEnvironment.getApplication();
        LoginUser manager = TestSupport.loginAs("13700000201", "pw123456");
        // Creating a company needs a real-name authenticated user.
        manager.setRealNameAuthe(1);
        app.saveLoginUserRecord(manager);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);

        CreateCompanyActivity create = Robolectric.buildActivity(CreateCompanyActivity.class).setup().get();
        ((EditText) create.findViewById(R.id.et_name)).setText("加入测试公司");
        ((EditText) create.findViewById(R.id.et_alphabetcode)).setText("JRCS");
        pickFirst(R.id.ll_industry, create);
        pickFirst(R.id.ll_area, create);
        create.findViewById(R.id.fl_add_image).performClick();
        File logo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "logo.png");
        try (FileOutputStream out = new FileOutputStream(logo)) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        }
        ArrayList<String> picked = new ArrayList<>();
        picked.add(logo.getPath());
        shadowOf(create).receiveResult(shadowOf(create).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", picked));
        TestSupport.awaitHttp();
        create.findViewById(R.id.tv_create_company).performClick();
        TestSupport.awaitHttp();
        assertEquals(990, shadowOf(create).getResultCode());
        JSONObject company = TestSupport.post("/work/company/getCompany", new JSONObject(), manager.getToken()).getJSONObject("data");
        assertEquals("加入测试公司", company.getString("name"));
        assertNotNull(company.getString("province"));
        assertTrue(company.getString("logo").contains("/files/"));

        // Another user applies to join with a real name.
        LoginUser applicant = TestSupport.loginAs("13700000202", "pw123456");
        ApplyJoinCompanyActivity apply = Robolectric.buildActivity(ApplyJoinCompanyActivity.class,
                new Intent().putExtra("companyId", company.getIntValue("id"))).setup().get();
        TestSupport.awaitHttp();
        ((EditText) apply.findViewById(R.id.et_real_name)).setText("小李");
        apply.findViewById(R.id.tv_submit).performClick();
        TestSupport.awaitHttp();

        // The manager adds the applicant as the application's detail screen does.
        TestSupport.loginAs("13700000201", "pw123456");
        JSONObject application = TestSupport.post("/work/apply-company/getApplyCompanyList", new JSONObject(), manager.getToken())
                .getJSONArray("data").getJSONObject(0);
        assertEquals("小李", application.getString("name"));
        UserCompanyEditActivity edit = Robolectric.buildActivity(UserCompanyEditActivity.class,
                new Intent().putExtra("type", 1).putExtra("applyCompany", application.toJSONString())).setup().get();
        TestSupport.awaitHttp();
        edit.findViewById(R.id.tv_complete).performClick();
        TestSupport.awaitHttp();
        assertEquals(800, shadowOf(edit).getResultCode());
        JSONObject joined = TestSupport.post("/system/usercompany/getUserCompanyById", new JSONObject(), applicant.getToken()).getJSONObject("data");
        assertEquals("加入测试公司", joined.getString("companyName"));
        assertEquals("小李", joined.getString("name"));
    }
}
