/*
 * Shows the signed-in user's profile page: header with avatar, name, member number, VIP tip and
 * counters, plus a grid of entries that open other screens. onCreate loads the user and company
 * from the application, onCreateView builds the views and starts the counter request, and onResume
 * refreshes the user and re-arms clicks. While the app bar scrolls, onOffsetChanged slides the
 * name block up, shrinks the avatar and cross-fades the title bar against the app bar. Screens
 * opened for a result report back through onActivityResult, which reloads the user or company from
 * the application.
 */
package com.example.dingtong.ui.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.example.dingtong.MainActivity;
import com.example.dingtong.Myapplication;
import com.example.dingtong.entity.ChatObject;
import com.example.dingtong.entity.Version;
import com.example.dingtong.home.entity.LoginUser;
import com.example.dingtong.home.entity.UserCompany;
import com.example.dingtong.ui.find.finds.demand.my.MyDemandActivity;
import com.example.dingtong.ui.find.info.InformationActivity;
import com.example.dingtong.ui.home.WebViewActivity;
import com.example.dingtong.ui.home.assistant.AiAssistantActivity;
import com.example.dingtong.ui.home.chat.ChatActivity;
import com.example.dingtong.ui.my.fans.FansListActivity;
import com.example.dingtong.ui.my.feedback.FeedbackActivity;
import com.example.dingtong.ui.my.my_info.MyInfoActivity;
import com.example.dingtong.ui.my.my_info.QRCodeActivity;
import com.example.dingtong.ui.my.set.SetActivity;
import com.example.dingtong.ui.my.vip.VipActivity;
import com.example.dingtong.ui.work_bench.company.CompanyDetailActivity;
import com.example.dingtong.utlis.ResponseCallback;
import com.example.dingtong.utlis.HttpUtils;
import com.example.dingtong.utlis.QrCodeHelper;
import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.Gson;
import com.makeramen.roundedimageview.RoundedImageView;

import dingtong.saichuang.R;

import util.StringHelper;
import app.util.DensityUtil;
import app.toast.ToastHelper;

import image.ImageLoader;

import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;

import date.DateUtil;
import math.MathUtil;

/**
 * Acts as its own click listener for every entry and its own app bar offset listener, so all
 * navigation goes through onClick and all header animation through onOffsetChanged.
 */
public class MyFragment extends Fragment implements View.OnClickListener, AppBarLayout.OnOffsetChangedListener {
	public MainActivity mainActivity;
	public Myapplication app;

	public FrameLayout scanCodeFrame;// 扫一扫
	public FrameLayout setFrame;
	public View topView;
	public View titleView;
	public ConstraintLayout nameLayout;
	public TextView nameText;
	public TextView dtNumText;
	public TextView vipTipsText;
	public TextView msgSetText;
	public TextView msgCountText;
	public LinearLayout fansLayout;// 粉丝
	public LinearLayout enterpriseLayout;// 我的企业
	public LinearLayout enterpriseWebLayout;// 我的官网
	public LinearLayout customerServiceLayout;// 客服
	public LinearLayout informationLayout;// 资讯
	public LinearLayout qrCodeLayout;// 二维码
	public LinearLayout dingtongWebLayout;// 官网
	public LinearLayout feedbackLayout;// 意见反馈
	public LinearLayout aiLayout;// AI助手
	public LinearLayout groupManagerLayout;// 群组管理
	public LinearLayout focusLayout;// 关注
	public LinearLayout supplyLayout;
	public LinearLayout demandLayout;
	public LinearLayout cardLayout;
	public LinearLayout setLayout;
	public LinearLayout bigInfoLayout;
	public LinearLayout iconsLayout;
	public TextView supplyText;// 供应
	public TextView upDemandText;
	public TextView focusText;
	public TextView fansText;
	public LoginUser loginUser;
	public ImageView autheImage;

	public RoundedImageView avatarImage;
	public ImageLoader avatarLoader;
	/**
	 * Gate against double taps: false until onResume runs, cleared by most entries before they
	 * launch a screen, and set again when the fragment resumes after that screen closes.
	 */
	public boolean clickEnabled;
	public View rootView;

	public LinearLayout infoLayout;
	public LinearLayout companyFunctionLayout;

	public RelativeLayout.LayoutParams nameLayoutParams;
	public RelativeLayout.LayoutParams avatarParams;
	// 名称区域展开时距顶部的距离
	public int minTitleHeight;
	// 头像宽度
	public int avatarWidth;
	// 状态栏高度
	public int statusBarHeight;

	/**
	 * Name block's top margin with the header fully expanded, not counting the status bar;
	 * onOffsetChanged subtracts the scroll from it.
	 */
	public int expandedTopOffset;
	public AppBarLayout appBar;
	public UserCompany userCompany;

	/**
	 * Set by the first onOffsetChanged call that reaches its early-return branch; the ratios and
	 * scroll range below are only assigned there.
	 */
	public boolean offsetInitialized;
	public double titleRatio;
	public int scrollRange;
	public double avatarRatio;
	public int collapsedAvatarSize;
	/**
	 * Last offset that went through the full animation path; a repeat of the same offset returns
	 * early so the layout is not recomputed.
	 */
	public int lastOffset;
	/**
	 * Counters from the getUserNums request; they stay null until that response arrives, so code
	 * reading them has to allow null.
	 */
	public Integer likeCount;
	public Integer upLikeCount;
	public Integer focusCount;
	public Integer fansCount;
	public Integer supplyCount;
	public Integer demandCount;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The cast needs a MainActivity host, and the id comparison below needs the stored user to
		// have a non-null id.
		super.onCreate(savedInstanceState);
		mainActivity = (MainActivity) getActivity();
		app = (Myapplication) mainActivity.getApplication();
		loginUser = app.loadLoginUser();
		userCompany = app.getCompanyInfo();
		if (loginUser.getId().equals(userCompany.getCompanyManagerId())){
			//是企业管理员

		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The activity is read again here because onCreate may have run for an earlier view of the
		// same fragment.
		mainActivity = (MainActivity) getActivity();
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		rootView = inflater.inflate(R.layout.fragment_my, container, false);
		// initViews reads loginUser, which onCreate loaded, and must run before loadUserCounts,
		// whose callback writes into the counter text views.
		initViews();
		loadUserCounts();
		return rootView;
	}

	public void initViews() {
		// 获取状态栏高度
		statusBarHeight = com.blankj.utilcode.util.BarUtils.getStatusBarHeight();

		// 初始化头像加载器
		avatarLoader = new ImageLoader();

		// 企业功能区
		companyFunctionLayout = rootView.findViewById(R.id.company_function);
		// The VIP tip text is only filled later by updateVipTips, called from onResume.
		vipTipsText = rootView.findViewById(R.id.tv_vip_tips);
		companyFunctionLayout.setVisibility(View.GONE);
		bigInfoLayout = rootView.findViewById(R.id.ll_big_info);
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) bigInfoLayout.getLayoutParams();
		// Pushes the big info block below the status bar plus a 56dp bar, so the translucent
		// header does not cover it.
		layoutParams.topMargin = statusBarHeight + DensityUtil.dp2px(56.0F);
		iconsLayout = rootView.findViewById(R.id.ll_icons);
		RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) iconsLayout.getLayoutParams();
		// The icon row starts right under the status bar.
		layoutParams1.topMargin = statusBarHeight;

		autheImage = rootView.findViewById(R.id.iv_authe);
		// The verified badge shows only when authe is exactly 1; any other value hides it.
		autheImage.setVisibility(loginUser.getAuthe() == 1 ? View.VISIBLE : View.GONE);
		cardLayout = rootView.findViewById(R.id.cardview);
		cardLayout.setOnClickListener(this);
		scanCodeFrame = rootView.findViewById(R.id.fl_scan_code);
		scanCodeFrame.setOnClickListener(this);
		feedbackLayout = rootView.findViewById(R.id.ll_feedback);
		feedbackLayout.setOnClickListener(this);
		qrCodeLayout = rootView.findViewById(R.id.ll_my_qr_code);
		qrCodeLayout.setOnClickListener(this);
		dingtongWebLayout = rootView.findViewById(R.id.ll_dingtong_web);
		dingtongWebLayout.setOnClickListener(this);
		aiLayout = rootView.findViewById(R.id.ll_ai);
		aiLayout.setOnClickListener(this);
		groupManagerLayout = rootView.findViewById(R.id.group_manager);
		groupManagerLayout.setOnClickListener(this);
		// Clears whatever child views the layout file puts in the group manager entry; the entry
		// itself stays clickable.
		groupManagerLayout.removeAllViews();
		informationLayout = rootView.findViewById(R.id.ll_information);
		informationLayout.setOnClickListener(this);
		customerServiceLayout = rootView.findViewById(R.id.ll_cus_service);
		customerServiceLayout.setOnClickListener(this);
		fansLayout = rootView.findViewById(R.id.ll_fans);
		fansLayout.setOnClickListener(this);
		enterpriseLayout = rootView.findViewById(R.id.ll_enterprise);
		enterpriseLayout.setOnClickListener(this);
		enterpriseWebLayout = rootView.findViewById(R.id.ll_enterprise_web);
		enterpriseWebLayout.setOnClickListener(this);
		focusLayout = rootView.findViewById(R.id.ll_focus);
		focusLayout.setOnClickListener(this);
		supplyText = rootView.findViewById(R.id.tv_supply_num);
		supplyLayout = rootView.findViewById(R.id.ll_supply);
		supplyLayout.setOnClickListener(this);
		demandLayout = rootView.findViewById(R.id.ll_demand);
		demandLayout.setOnClickListener(this);
		upDemandText = rootView.findViewById(R.id.tv_up_demand_num);
		upDemandText.setOnClickListener(this);
		focusText = rootView.findViewById(R.id.tv_focus_num);
		fansText = rootView.findViewById(R.id.tv_fans_num);
		topView = rootView.findViewById(R.id.topview);
		appBar = rootView.findViewById(R.id.appbar);
		titleView = rootView.findViewById(R.id.title);
		CoordinatorLayout.LayoutParams layoutParams2 = (CoordinatorLayout.LayoutParams) titleView.getLayoutParams();
		// The collapsed title bar is 50dp plus the status bar so its content sits below the system
		// icons.
		layoutParams2.height = DensityUtil.dp2px(50.0F) + statusBarHeight;
		setLayout = rootView.findViewById(R.id.ll_set);
		setFrame = rootView.findViewById(R.id.fl_set);
		setLayout.setOnClickListener(this);
		setFrame.setOnClickListener(this);
		infoLayout = rootView.findViewById(R.id.ll_info);
		infoLayout.setOnClickListener(this);
		nameText = rootView.findViewById(R.id.tv_name);
		nameLayout = rootView.findViewById(R.id.cl_name);
		dtNumText = rootView.findViewById(R.id.tv_dt_num);
		avatarImage = rootView.findViewById(R.id.iv_avatar);
		// 设置顶部信息
		nameText.setText(loginUser.getNickname());
		msgCountText = rootView.findViewById(R.id.tv_msg_count);
		msgSetText = rootView.findViewById(R.id.tv_msg_set);
		avatarLoader.loadImage(avatarImage, loginUser.getAvater());
		// The member number is shown after a fixed label; the name and avatar come from the same
		// stored user.
		dtNumText.setText("示例号： " + loginUser.getDtNum());

		// 名称区域初始边距
		nameLayoutParams = (RelativeLayout.LayoutParams) nameLayout.getLayoutParams();
		expandedTopOffset = DensityUtil.dp2px(62.0F);
		// These margins must match the ones set in the restore branch of onOffsetChanged, or the
		// name block would jump when the header returns to fully expanded.
		nameLayoutParams.setMargins(DensityUtil.dp2px(15.0F), expandedTopOffset + statusBarHeight, 0, 0);
		nameLayout.setLayoutParams(nameLayoutParams);

		// Kept as a field so onOffsetChanged can change the avatar's width and height in place on
		// each scroll.
		avatarParams = (RelativeLayout.LayoutParams) avatarImage.getLayoutParams();

		Version version = app.appVersion;
		// The update badge and its text are toggled only if the application already has version
		// info; otherwise they keep the visibility from the layout file.
		if (version != null) {
			setMessageVisible(version.isUpdate());
		}

		// 在AppBarLayout的属性中添加一个 offset 的监听
		appBar.addOnOffsetChangedListener(this);

		// The width is only known after layout, so it is read in a posted runnable; until then
		// avatarWidth is 0, which is also the size the restore branch would use.
		avatarImage.post(new Runnable() {
			@Override
			public void run() {
				avatarWidth = avatarImage.getWidth();
			}
		});

	}

	/**
	 * Leaves the text from the layout untouched when there is no expiration time. Example: an
	 * expiration equal to today fails isAfter and shows the upgrade prompt, while tomorrow shows
	 * the expiry date.
	 */
	public final void updateVipTips() {
		if (StringHelper.isNotEmpty(loginUser.getExpirationTime())) {
			LocalDate date = DateUtil.parseDate(loginUser.getExpirationTime());
			if (date.isAfter(LocalDate.now())) {
				vipTipsText.setText("会员到期时间 " + loginUser.getExpirationTime());
			} else {
				vipTipsText.setText("开通会员，升级更多权益");
			}
		}
	}

	@Override
	public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
		// verticalOffset is 0 when expanded and negative while collapsing, so totalScroll is the
		// positive distance scrolled.
		int totalScroll = -verticalOffset;
		// This branch handles the fully expanded state and repeat offsets; everything after it
		// runs only for a new, non-zero offset.
		if (totalScroll == 0 || lastOffset == verticalOffset) {
			// The restore needs offsetInitialized so the first callback at offset 0 does not reset
			// the layout before the ratios exist.
			if (offsetInitialized && totalScroll == 0) {
				// 真正滚到头才执行还原（verticalOffset == 0）
				titleView.setAlpha(0f);
				appBar.setAlpha(1f);
				nameLayoutParams.setMargins(
						DensityUtil.dp2px(15.0F),
						expandedTopOffset + statusBarHeight,
						0,
						0
				);
				// Restores the avatar to the width measured after the first layout.
				avatarParams.height = avatarParams.width = avatarWidth;
				nameLayout.setLayoutParams(nameLayoutParams);
				avatarImage.setLayoutParams(avatarParams);
				avatarLoader.loadImage(avatarImage, loginUser.getAvater());
			}
			if (!offsetInitialized) {
				offsetInitialized = true;
				minTitleHeight = DensityUtil.dp2px(62.0F) + statusBarHeight;
				// The scroll range gets an extra 80dp, so the name and avatar change more slowly
				// than the bar scrolls.
				scrollRange = appBarLayout.getTotalScrollRange() + DensityUtil.dp2px(80.0F);
				// titleRatio and avatarRatio convert scrolled pixels into margin and size changes;
				// they are computed once, from the range at the first call.
				titleRatio = MathUtil.ratio(scrollRange, minTitleHeight);

				collapsedAvatarSize = DensityUtil.dp2px(60.0F);
				avatarRatio = MathUtil.ratio(scrollRange, collapsedAvatarSize);
			}
			return;
		}
		// 平移计算也应该对应titleRatio
		int nameTopMargin = expandedTopOffset - (int) Math.round((double) totalScroll / titleRatio);
		// Floors the margin at 14dp so the name never rises above the collapsed title area.
		if (nameTopMargin <= DensityUtil.dp2px(14.0F)) {
			nameTopMargin = DensityUtil.dp2px(14.0F);
		}
		// 设置平移
		nameLayoutParams.setMargins(
				DensityUtil.dp2px(15.0F),
				nameTopMargin + statusBarHeight,
				0,
				0
		);
		nameLayout.setLayoutParams(nameLayoutParams);
		// The title alpha grows with the scroll: totalScroll is divided by 100 and then by
		// avatarRatio, both through MathUtil.divide at four decimals. The app bar gets the
		// opposite alpha, so one fades in as the other fades out.
		float alpha = (float) MathUtil.divide(MathUtil.divide(totalScroll, 100.00, 4), avatarRatio, 4);
		// The avatar shrinks by totalScroll / avatarRatio from its measured width, floored at
		// SizeUtils.dp2px(32.0F).
		int avatarSize = (int) (avatarWidth - Math.round((double) totalScroll / avatarRatio));
		if (avatarSize < SizeUtils.dp2px(32.0F)) {
			avatarSize = SizeUtils.dp2px(32.0F);
		}
		titleView.setAlpha(alpha);
		appBar.setAlpha(1 - alpha);
		System.out.println("aaaaa" + alpha);
		// 设置头像
		avatarParams.width = avatarSize;
		avatarParams.height = avatarSize;
		avatarLoader.loadImage(avatarImage, loginUser.getAvater());
		// Stored only after a full update, so the early-return check skips the next callback if it
		// repeats this offset.
		lastOffset = verticalOffset;

	}


	public void loadUserCounts() {
		Map<String, Object> map = new HashMap<>();
		map.put("userId", loginUser.getId());
		// The request body holds only the user id; the response is read as a JSON object with one
		// integer field per counter.
		HttpUtils.postJsonObjects("/sys/user/getUserNums", map, mainActivity, new ResponseCallback(mainActivity) {
			@Override
			public void myRespones(String responseBody) {
				super.myRespones(responseBody);
				// The counts are stored in fields before any UI work, so updateFocusCount and the
				// information entry can use them later.
				JSONObject obj = JSON.parseObject(responseBody);
				likeCount = obj.getInteger("likeNum");
				upLikeCount = obj.getInteger("upLikeNum");
				focusCount = obj.getInteger("focusNum");
				fansCount = obj.getInteger("fansNum");
				supplyCount = obj.getInteger("supplyNum");
				demandCount = obj.getInteger("demandNum");
				// The text views are only touched inside ThreadUtils.runOnUiThread, which runs the
				// block on the main thread whatever thread the callback uses.
				ThreadUtils.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						supplyText.setText(StringHelper.formatNumber(supplyCount));
						// The demand count goes into upDemandText; the like counters are kept in
						// fields but not shown here.
						upDemandText.setText(StringHelper.formatNumber(demandCount));
						focusText.setText(StringHelper.formatNumber(focusCount));
						fansText.setText(StringHelper.formatNumber(fansCount));
					}
				});
			}
		});
	}

	// type 为 0 时关注数加一，否则减一
	public void updateFocusCount(int type) {
		// Before the counts request has answered the field is null and the call does nothing, so
		// no number is shown that the server never sent.
		if (focusCount == null) {
			return;
		}
		if (type == 0) {
			focusCount += 1;
		} else {
			focusCount -= 1;
		}
		focusText.setText(StringHelper.formatNumber(focusCount));
	}

	/**
	 * Shows or hides the message count and message text together.
	 */
	public void setMessageVisible(boolean flag) {
		if (flag) {
			msgCountText.setVisibility(View.VISIBLE);
			msgSetText.setVisibility(View.VISIBLE);
		} else {
			msgCountText.setVisibility(View.GONE);
			msgSetText.setVisibility(View.GONE);
		}

	}

	/**
	 * Reloads only the avatar and nickname from the application's stored user; other header fields
	 * keep their current values.
	 */
	public final void reloadUser() {
		loginUser = app.loadLoginUser();
		avatarLoader.loadImage(avatarImage, loginUser.getAvater());
		nameText.setText(loginUser.getNickname());
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The branch is chosen by the result code the closed screen returns: 999 reloads name and
		// avatar, 911 reloads the user and its verified badge, 910 reloads company info without
		// changing any view.
		switch (resultCode) {
			case 999:
				reloadUser();
				break;
			case 911:
				loginUser = app.loadLoginUser();
				autheImage.setVisibility(loginUser.getAuthe() == 1 ? View.VISIBLE : View.GONE);
				break;
			case 910:
				userCompany = app.getCompanyInfo();

				break;
			default:
				break;
		}

	}

	@Override
	public void onClick(View v) {
		// Most entries check clickEnabled and clear it before launching, so a second tap before
		// onResume is ignored.
		switch (v.getId()) {
			case R.id.ll_info:
				if (clickEnabled) {
					clickEnabled = false;
					// Started for a result so that a returned code of 999 refreshes the name and
					// avatar.
					startActivityForResult(new Intent(mainActivity, MyInfoActivity.class), 999);
				}
				break;
			// The frame and the row both open settings.
			case R.id.fl_set:
			case R.id.ll_set:
				if (clickEnabled) {
					clickEnabled = false;
					startActivityForResult(new Intent(mainActivity, SetActivity.class), 999);
				}
				break;
			case R.id.fl_scan_code:
				if (clickEnabled) {
					clickEnabled = false;
					QrCodeHelper.startQrScan(mainActivity);
				}
				break;
			case R.id.ll_feedback:
				if (clickEnabled) {
					clickEnabled = false;
					startActivity(new Intent(mainActivity, FeedbackActivity.class));
				}
				break;
			case R.id.ll_my_qr_code:
				if (clickEnabled) {
					// This entry checks the gate but leaves clickEnabled set.
					startActivity(new Intent(mainActivity, QRCodeActivity.class));
				}
				break;
			case R.id.ll_dingtong_web:
				if (clickEnabled) {
					clickEnabled = false;
					Intent intent = new Intent(mainActivity, WebViewActivity.class);
					intent.putExtra("url", "https://www.demo-app.example:447/");
					startActivity(intent);
				}
				break;
			case R.id.cardview:
				if (clickEnabled) {
					clickEnabled = false;
					// Opened with 911 so that a matching result refreshes the verified badge.
					startActivityForResult(new Intent(mainActivity, VipActivity.class), 911);
				}
				break;
			case R.id.ll_ai:
				if (clickEnabled) {
					clickEnabled = false;
					Intent aiIntent = new Intent(mainActivity, AiAssistantActivity.class);
					// The fields are set before findChatObjectId because the object itself is
					// passed to that lookup. The resulting object becomes the application's
					// current chat and is also passed as Gson JSON under "chatObject".
					ChatObject chatObject = new ChatObject();
					chatObject.setUserId(loginUser.getId());
					chatObject.setChatId(6);
					chatObject.setLasTime(0L);
					chatObject.setChatType("user");
					chatObject.setName("示例AI助手");
					chatObject.setAvater("https://www.demo-app.example:400/appFile/robot/airoboot.png");
					chatObject.setId(app.findChatObjectId(chatObject));
					app.setCurrentChat(chatObject);
					aiIntent.putExtra("chatObject", new Gson().toJson(chatObject));
					startActivity(aiIntent);
				}
				break;
			case R.id.ll_information:
				if (clickEnabled) {
					clickEnabled = false;
					Intent infoIntent = new Intent(mainActivity, InformationActivity.class);
					infoIntent.putExtra("userId", loginUser.getId());
					// The counters are passed as they are, including null if the counts request
					// has not answered yet.
					infoIntent.putExtra("likeNum", likeCount);
					infoIntent.putExtra("focusNum", focusCount);
					infoIntent.putExtra("fansNum", fansCount);
					startActivityForResult(infoIntent, 999);
				}
				break;
			case R.id.ll_fans:
				if (clickEnabled) {
					clickEnabled = false;
					Intent fansIntent = new Intent(mainActivity, FansListActivity.class);
					// Fans and focus open the same list screen; position 1 here and position 0 in
					// the focus entry choose what the screen shows first.
					fansIntent.putExtra("position", 1);
					fansIntent.putExtra("userInfoId", loginUser.getId());
					startActivity(fansIntent);
				}
				break;
			case R.id.ll_enterprise:
				if (clickEnabled) {
					clickEnabled = false;
					Intent enterpriseIntent = new Intent(getContext(), CompanyDetailActivity.class);
					startActivityForResult(enterpriseIntent, 999);
				}
				break;
			case R.id.ll_enterprise_web:
				// Only shows a toast; this entry does not use the click gate.
				ToastHelper.show(getContext(), "暂未设置官网");
				break;
			case R.id.ll_focus:
				if (clickEnabled) {
					clickEnabled = false;
					Intent fansIntent = new Intent(mainActivity, FansListActivity.class);
					fansIntent.putExtra("position", 0);
					fansIntent.putExtra("userInfoId", loginUser.getId());
					startActivity(fansIntent);
				}
				break;
			case R.id.ll_supply:
				if (clickEnabled) {
					clickEnabled = false;
					Intent demandInfoIntent = new Intent(mainActivity, MyDemandActivity.class);
					// Supply and demand share MyDemandActivity, which receives position 0 for
					// supply and 1 for demand.
					demandInfoIntent.putExtra("position", 0);
					startActivity(demandInfoIntent);
				}
				break;
			case R.id.ll_demand:
				if (clickEnabled) {
					clickEnabled = false;
					Intent infoIntent = new Intent(mainActivity, MyDemandActivity.class);
					infoIntent.putExtra("position", 1);
					startActivity(infoIntent);
				}
				break;

			case R.id.ll_cus_service:
				if (clickEnabled) {
					clickEnabled = false;
					Intent intent = new Intent(mainActivity, ChatActivity.class);
					// Built the same way as the AI assistant chat, with a company name added, and
					// opened in ChatActivity instead.
					ChatObject chatObject = new ChatObject();
					chatObject.setUserId(loginUser.getId());
					chatObject.setChatId(7);
					chatObject.setChatType("user");
					chatObject.setName("示例客服");
					chatObject.setCompanyName("示例科技有限公司");
					chatObject.setAvater("https://www.demo-app.example:400/appFile/image/cus_service/service_1.png");
					chatObject.setId(app.findChatObjectId(chatObject));
					app.setCurrentChat(chatObject);
					intent.putExtra("chatObject", new Gson().toJson(chatObject));
					startActivity(intent);
				}
				break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Re-arms clicks and reloads the stored user on every return to this page, so the VIP tip
		// reflects any change made on another screen.
		clickEnabled = true;
		loginUser = app.loadLoginUser();
		updateVipTips();

	}
}
