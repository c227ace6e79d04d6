/*
 * Top-bar fragment showing the logged-in user's avatar, nickname and company name, with a search
 * entry and a drop-down menu for creating a group, adding a friend or scanning a QR code.
 * onCreateView inflates the views and reads the user and company from the application and the
 * per-user personal flag from preferences. It then builds both popups in initPopup and fills the
 * text through refreshUserInfo. The CompanySwitchPopup opened from the title area reports a
 * boolean state: true hides the company name, and false shows it. Every tap, including those in
 * the drop-down, goes through the single onClick.
 */
package com.example.dingtong.ui.nav_bar;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.example.dingtong.MainActivity;
import com.example.dingtong.Myapplication;
import com.example.dingtong.home.entity.LoginUser;
import com.example.dingtong.home.entity.UserCompany;
import com.example.dingtong.ui.mail.choice.MailChoiceActivity;
import com.example.dingtong.ui.mail.serach.SerachActivity;
import com.example.dingtong.utlis.QrCodeHelper;
import com.makeramen.roundedimageview.RoundedImageView;

import app.util.AppInitializer;

import dingtong.saichuang.R;

import listener.CheckListener;

import app.ui.widget.CompanySwitchPopup;

import image.ImageLoader;

public class NavBarFragment extends Fragment implements View.OnClickListener {

	/**
	 * Must run after onCreateView has assigned mainActivity, showPopLayout, titleLayout and
	 * tipsIcon, because CompanySwitchPopup is built from them.
	 */
	public void initPopup() {
		// 加载弹出框的布局
		popupView = getLayoutInflater().inflate(R.layout.ext_dialog, null);

		// 初始化 PopupWindow 对象
		popupWindow = new PopupWindow(popupView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true);

		LinearLayout LlCreateGroup = popupView.findViewById(R.id.ll_create_group);
		// The three menu rows share the fragment's onClick, which tells them apart by view id.
		LlCreateGroup.setOnClickListener(NavBarFragment.this);
		LinearLayout LlAddFriend = popupView.findViewById(R.id.ll_add_friend);
		LlAddFriend.setOnClickListener(NavBarFragment.this);
		LinearLayout LlScanCode = popupView.findViewById(R.id.ll_scan_code);
		LlScanCode.setOnClickListener(NavBarFragment.this);


		popMenu = new CompanySwitchPopup(mainActivity , showPopLayout,titleLayout,tipsIcon);
		popMenu.setSelectionListener(new CheckListener() {
			@Override
			public void onCheckChanged(boolean b) {
				//根据弹窗状态显示或隐藏公司名称
				if(!b){
					companyNameText.setVisibility(View.VISIBLE);
				}else {
					companyNameText.setVisibility(View.GONE);
				}
			}
		});
	}


	public View rootView;
	public MainActivity mainActivity;


	public TextView titleText,companyNameText;
	public LoginUser loginUser; // 当前登录用户
	public UserCompany userCompany; // 当前公司信息
	public Myapplication app;
	public AppInitializer prefs;

	public PopupWindow popupWindow;
	public View popupView;
	public ImageView searchIcon,moreIcon,tipsIcon;
	public CompanySwitchPopup popMenu;
	public LinearLayout showPopLayout;
	public FrameLayout titleLayout;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_nav_bar, container, false);

		//初始化控件
		titleText = rootView.findViewById(R.id.tv_title);
		companyNameText = rootView.findViewById(R.id.tv_company_name);
		searchIcon = rootView.findViewById(R.id.search);

		showPopLayout = rootView.findViewById(R.id.ll_show_pop);
		showPopLayout.setOnClickListener(this);
		tipsIcon = rootView.findViewById(R.id.tips_icon);
		titleLayout = rootView.findViewById(com.kc.openset.R.id.ll_title);


		// Relies on MainActivity's static accessor returning the hosting MainActivity. The cast
		// and the getApplication call that follows assume it is non-null.
		mainActivity = (MainActivity) MainActivity.getActivity();
		app =(Myapplication) mainActivity.getApplication();
		// 身份信息
		loginUser = app.loadLoginUser();
		//当前的公司信息
		userCompany = app.getCompanyInfo();
		ImageLoader imageLoader = new ImageLoader();
		RoundedImageView avatar =  rootView.findViewById(R.id.iv_avatar);
		prefs = AppInitializer.getInstance(mainActivity);
		// The avatar URL comes from the stored login user, so loginUser must be non-null here.
		imageLoader.load(avatar,loginUser.getAvater());
		//当前是否为个人身份
		boolean isPerson = prefs.getBoolean("personal_" + loginUser.getId(), false);


		searchIcon.setOnClickListener(this);
		moreIcon = rootView.findViewById(R.id.more);
		moreIcon.setOnClickListener(this);
		if (isPerson) {
			companyNameText.setVisibility(View.GONE);
		}

		initPopup();
		refreshUserInfo();
		return rootView;
	}


	//刷新用户的系统昵称和公司名称
	public void refreshUserInfo(){
		titleText.setText(loginUser.getNickname());
		// Prefers the company's system nickname and falls back to the login user's company name
		// when the company or its nickname is null.
		companyNameText.setText(userCompany != null && userCompany.getSystemNickname() != null ? userCompany.getSystemNickname() : loginUser.getCompanyName());
	}
	//关闭弹窗
	public void closePopMenu(){
		// popMenu exists only after initPopup has run, so this must not be called before
		// onCreateView.
		popMenu.refresh();
	}

	@Override
	public void onClick(View view) {
		int viewId = view.getId();
		if (viewId == R.id.search) {
			startActivity(new Intent(mainActivity, SerachActivity.class));
		} else if (viewId == R.id.more) {
			// The offsets are in pixels: the menu opens 330 px left of the more icon's left edge
			// and 8 px below it.
			popupWindow.showAsDropDown(moreIcon, -330, 8);
		} else if (viewId == R.id.ll_create_group) {
			Intent intent = new Intent(mainActivity, MailChoiceActivity.class);
			// Group creation opens the contact chooser with type 0, while add-friend reuses the
			// search screen with type 1.
			intent.putExtra("type",0);
			startActivity(intent);
			popupWindow.dismiss();
		} else if (viewId == R.id.ll_add_friend) {
			popupWindow.dismiss();
			//跳转添加好友界面
			Intent intent = new Intent(mainActivity, SerachActivity.class);
			intent.putExtra("type",1);
			startActivity(intent);
		} else if (viewId == R.id.ll_scan_code) {
			popupWindow.dismiss();
			QrCodeHelper.startQrScan(mainActivity);
		} else if (viewId == R.id.ll_show_pop) {
			popMenu.show();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {

	}
}
