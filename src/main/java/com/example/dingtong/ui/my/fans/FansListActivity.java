/*
 * Hosts two pager tabs, the follow list (FocusFragment, index 0) and the fans list (FansFragment,
 * index 1), for the user id passed in the launching intent. The fragments reach this activity
 * through the static getActivity(), and updateFocusInFragments passes a follow change from one tab
 * to the other.
 */
package com.example.dingtong.ui.my.fans;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.example.dingtong.find.Fans;
import com.example.dingtong.ui.find.MyFragmentPagerAdapter;
import com.google.android.material.tabs.TabLayout;

import app.util.StatusBarUtil;

import dingtong.saichuang.R;

import java.util.ArrayList;
import java.util.List;

//查看关注和粉丝
public class FansListActivity extends AppCompatActivity {

    public ViewPager viewPager;
    public TabLayout tabLayout;
    public ImageView backButton;
    public FansFragment fansFragment;
    public FocusFragment focusFragment;
    public int position;
    /**
     * Holds the most recently created instance; set in onCreate and read by the fragments.
     */
    public static Activity activity;
    public int info;
    public int userInfoId;

    public static  Activity getActivity(){
        return activity;
    }

    public int getInfo() {
        return info;
    }

    //获取用户信息id
    public int getUserInfoId() {
        return userInfoId;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBarColor(this, true, com.kwad.sdk.R.color.white);
        setContentView(R.layout.activity_fans_list);
        activity=this;
        //初始化位置
        Intent intent=getIntent();
        position=intent.getIntExtra("position",0);
        // Extras default to 0. position picks the first tab shown, FansFragment checks info to
        // decide whether InformationActivity hears about follow changes, and userInfoId is the
        // user whose lists are loaded.
        info = intent.getIntExtra("info",0);
        userInfoId = intent.getIntExtra("userInfoId",0);
        initView();
    }
    public void updateFocusInFragments(Fans fans,int type) {
        // Type 0 refreshes the fans tab; any other value refreshes the follow tab.
        if (type == 0) {
            fansFragment.updateFocusState(fans);
        }else{
            focusFragment.syncFocusState(fans);
        }
    }



    //初始化控件
    public void initView() {
        backButton=findViewById(R.id.iv_back) ;
        //设置单击事件
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FansListActivity.this.finish();
            }
        }) ;
        focusFragment=new FocusFragment();
        fansFragment=new FansFragment();
        viewPager=findViewById(R.id.viewPager);
        tabLayout=findViewById(R.id.tablayout);
        FragmentManager manager=getSupportFragmentManager();
        //设置fragment数据列表
        List<Fragment> fragments=new ArrayList<>();
        // The order here sets the tab indexes that the position extra refers to.
        fragments.add(focusFragment);
        fragments.add(fansFragment);
        //添加对应的标题
        List<String> titles=new ArrayList<>();
        titles.add("关注");
        titles.add("粉丝");

        //绑定适配器
        viewPager.setAdapter(new MyFragmentPagerAdapter(manager,fragments,titles));
        tabLayout.setupWithViewPager(viewPager);
        //初始化打开的界面位置
        viewPager.setCurrentItem(position);
        // A limit of 2 keeps both tab fragments in memory while switching, so the hidden tab's
        // list stays alive to receive updateFocusInFragments.
        viewPager.setOffscreenPageLimit(2);
    }
}
