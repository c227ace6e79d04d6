/*
 * Hosts the approval workspace as three tab fragments (apply, list and settings) in one container,
 * switching by hiding the current fragment and then adding or showing the next. initView removes
 * any fragments of these three types that the fragment manager already holds, adds the list
 * fragment and selects its tab. It also removes the settings tab unless the user is a manager or
 * hasAllPermissions accepts both permission strings. selectedTab records the chosen tab, so both
 * the system back press and the back icon first ask the apply or settings fragment whether to
 * leave.
 */
package com.example.dingtong.ui.work_bench.examine;

import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.example.dingtong.Myapplication;
import com.example.dingtong.home.entity.UserCompany;
import com.example.dingtong.ui.work_bench.examine.fragment.ExApplyFragment;
import com.example.dingtong.ui.work_bench.examine.fragment.ExamineListFragment;
import com.example.dingtong.ui.work_bench.examine.fragment.ExamineSetFragment;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import app.util.StatusBarUtil;
import app.util.WatermarkHelper;

import dingtong.saichuang.R;

@RequiresApi(api = Build.VERSION_CODES.O)
public class OaExamineActivity extends AppCompatActivity implements View.OnClickListener {

    private BottomNavigationView navView;

    /**
     * Menu id of the chosen tab; the listener sets it and both back handlers read it.
     */
    private int selectedTab;
    private FragmentManager fragmentManager;
    private FragmentTransaction transaction;
    /**
     * The fragment now shown; switchFragment compares against it so that reselecting the same tab
     * does nothing.
     */
    private Fragment currentFragment;
    private ExApplyFragment applyFragment;
    private ExamineListFragment examineListFragment;
    private ExamineSetFragment setFragment;

    private ImageView backButton;
    private TextView titleView;

    private BottomNavigationView.OnNavigationItemSelectedListener navListener =
            new BottomNavigationView.OnNavigationItemSelectedListener() {
                @Override
                public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                    fragmentManager = getSupportFragmentManager();
                    transaction = fragmentManager.beginTransaction();
                    selectedTab = item.getItemId();

                    // Each case sets the title and swaps in that tab's fragment; an id with no
                    // case changes nothing but is still reported as handled by returning true.
                    switch (selectedTab) {

                        case R.id.apply: {
                            titleView.setText("发起申请");
                            titleView.setVisibility(View.VISIBLE);
                            switchFragment(currentFragment, applyFragment);
                            break;
                        }

                        case R.id.examine_list:
                            titleView.setText("审批列表");
                            titleView.setVisibility(View.VISIBLE);
                            switchFragment(currentFragment, examineListFragment);
                            break;

                        case R.id.set:
                        {
                            titleView.setText("审核设置");
                            titleView.setVisibility(View.VISIBLE);
                            switchFragment(currentFragment, setFragment);
                            break;
                        }

                    }
                    return true;
                }
            };

    /**
     * Does nothing when nextFragment is already current. Otherwise it hides fragment, adds
     * nextFragment to the container the first time and only shows it on later visits, so each tab
     * keeps its state rather than being recreated.
     */
    public void switchFragment(Fragment fragment, Fragment nextFragment) {

        if (currentFragment != nextFragment) {
            currentFragment = nextFragment;
            fragmentManager = getSupportFragmentManager();
            transaction = fragmentManager.beginTransaction();

            if (!nextFragment.isAdded()) {
                transaction.hide(fragment).add(com.sigmob.sdk.R.id.layout, nextFragment).commit();
            } else {
                transaction.hide(fragment).show(nextFragment).commit();
            }
        }
    }

    private void initView() {

        Myapplication globalData = (Myapplication) getApplication();
        UserCompany userCompany = globalData.getCompanyInfo();

        backButton = findViewById(R.id.iv_back);
        backButton.setOnClickListener(this);

        titleView = findViewById(R.id.tv_view_title);
        LinearLayout layout = findViewById(com.sigmob.sdk.R.id.layout);

        navView = findViewById(R.id.nav_view);
        navView.setOnNavigationItemSelectedListener(navListener);

        applyFragment = ExApplyFragment.newInstance();
        examineListFragment = ExamineListFragment.newInstance();
        setFragment = ExamineSetFragment.newInstance();

        fragmentManager = getSupportFragmentManager();
        transaction = fragmentManager.beginTransaction();
        // Leftover fragments of the three tab types are removed in the same transaction that adds
        // the new list fragment, so only one set of tab fragments exists.
        for (Fragment restored : fragmentManager.getFragments()) {
            if (restored instanceof ExApplyFragment || restored instanceof ExamineListFragment
                    || restored instanceof ExamineSetFragment) {
                transaction.remove(restored);
            }
        }
        transaction.add(com.sigmob.sdk.R.id.layout, examineListFragment);
        transaction.commit();
        // currentFragment is set before the tab is selected, so the listener's switchFragment call
        // sees no change and only sets the title and selectedTab.
        currentFragment = examineListFragment;

        navView.setSelectedItemId(R.id.examine_list);

        // The settings tab stays only for managers or for users whom hasAllPermissions accepts for
        // both strings; otherwise its menu item is removed.
        if (!userCompany.isManager()
                && !globalData.hasAllPermissions(new String[]{"examine:extypes:erplist",
                                                "examine:extypes:oalist"})) {
            Menu menu = navView.getMenu();
            menu.removeItem(R.id.set);
        }
    }

    @Override
    public void onBackPressed() {
        // On the apply or settings tab, a false answer from that fragment's back handler consumes
        // the press and the activity stays.
        if (selectedTab == R.id.apply && !applyFragment.handleBack())
            return;

        if(selectedTab == R.id.set && !setFragment.handleBackPress())
            return;

        super.onBackPressed();
    }


    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_back) {
            // The back icon applies the same two checks as the system back press and then finishes
            // the activity.
            if (selectedTab == R.id.apply && !applyFragment.handleBack())
                return;

            if(selectedTab == R.id.set && !setFragment.handleBackPress())
                return;

            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBar(this, true, com.kwad.sdk.R.color.white);
        setContentView(R.layout.activity_oa_examine);
        WatermarkHelper.getInstance().apply(this);
        initView();

    }

}
