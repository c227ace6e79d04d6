/*
 * Shows a paged, two-column feed of supply and demand posts fetched from /find/demand/demandList,
 * with pull-to-refresh, load-more, a type filter popup and a search entry. onCreateView sets page
 * to 1 and the request params, then initViews wires the views and fires the first request. Each
 * response sets totalPages from the server count and hands the items to addDemandViews on the UI
 * thread, which appends them to the two columns. reload and filterByType reset page to 1 and clear
 * both columns before requesting, loadNextPage increments page, and the error path rolls it back.
 * clickEnabled blocks repeated navigation until onResume sets it again.
 */
package com.example.dingtong.ui.find.finds;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.example.dingtong.MainActivity;
import com.example.dingtong.find.Demand;
import com.example.dingtong.ui.find.finds.demand.DemandDetailActivity;
import com.example.dingtong.ui.find.finds.demand.DemandSearchActivity;
import com.example.dingtong.utlis.HttpUtils;
import com.example.dingtong.utlis.ResponseCallback;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.makeramen.roundedimageview.RoundedImageView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import math.MathUtil;

import app.util.DensityUtil;
import app.util.NumberFormatUtil;

import dingtong.saichuang.R;

import image.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DemandFragment extends Fragment implements View.OnClickListener {

    /**
     * Set in onCreate and used as the Context for inflating views, loading drawables, sending
     * requests and calling runOnUiThread.
     */
    public MainActivity activity;
    public LinearLayout searchLayout;
    public LinearLayout typeLayout;
    public PopupWindow popupWindow;
    public View popupView;
    public LinearLayout leftColumn;
    public LinearLayout rightColumn;
    /**
     * A 1-based page number, copied into params under "page" just before each request.
     */
    public int page;

    /**
     * One map is reused for every request. limit is set once to 18, type is set by filterByType,
     * and page is set before each post.
     */
    public Map<String, Object> params;
    public ImageLoader imageLoader;
    /**
     * Derived from the server's count in each response and compared with page to decide whether
     * more pages remain.
     */
    public int totalPages;
    public SmartRefreshLayout refreshLayout;
    public ImageView allIcon;
    public ImageView supplyIcon;
    public ImageView demandIcon;
    /**
     * Guards against double taps. It goes false when leaving for search or a detail screen, and
     * onResume sets it true again.
     */
    public boolean clickEnabled;
    /**
     * Set true on the first successful response and never cleared in this class.
     */
    public boolean dataLoaded;
    public View rootView;
    /**
     * Becomes true once onCreateView has built the view and is read through isViewCreated.
     */
    public boolean viewCreated;


    public DemandFragment() {
        new ArrayList<>();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast assumes MainActivity.getActivity returns a MainActivity. Anything else throws
        // ClassCastException here.
        activity = (MainActivity) MainActivity.getActivity();
        imageLoader = new ImageLoader();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView=inflater.inflate(R.layout.fragment_demand, container, false);
        // These must be set before initViews, because initViews sends the first request using page
        // and params.
        page = 1;
        params = new HashMap<>();
        params.put("limit", 18);

        initViews();
        viewCreated = true;
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        clickEnabled = true;
    }

    public void loadNextPage() {
        // page is incremented before the request. If the request fails and page is above 1, the
        // error callback decrements it, so the next load-more asks for the same page again.
        page++;
        requestDemandList();
    }

    public void reload() {
        page = 1;
        // Both columns are cleared first, so the page 1 results replace the current content
        // instead of being appended to it.
        rightColumn.removeAllViews();
        leftColumn.removeAllViews();
        requestDemandList();
    }

    public final void addDemandViews(List<Demand> demands) {
        for (int i = 0; i < demands.size(); i++) {
            Demand demand = demands.get(i);
            View demandView = View.inflate(activity, R.layout.item_demand, null);


            TextView tvType = demandView.findViewById(R.id.tv_type);
            LinearLayout llItem = demandView.findViewById(R.id.ll_item);
            RoundedImageView ivPoster = demandView.findViewById(R.id.iv_poster);
            RoundedImageView ivAvatar = demandView.findViewById(R.id.iv_avatar);
            TextView tvTitle = demandView.findViewById(R.id.tv_title);
            TextView tvUsername = demandView.findViewById(R.id.tv_username);
            TextView tvLookNum = demandView.findViewById(R.id.tv_looknum);
            TextView tvPrice = demandView.findViewById(R.id.tv_pice);
            FrameLayout flAwards = demandView.findViewById(R.id.authe);


            imageLoader.load(ivPoster, demand.getPoster());
            imageLoader.load(ivAvatar, demand.getAvatar());
            tvTitle.setText("        "+ demand.getTitle());
            tvUsername.setText(demand.getUsername());
            tvLookNum.setText(NumberFormatUtil.formatLargeNumber(demand.getLookNum()));
            tvPrice.setText("￥"+demand.getPice());
            // The award frame is visible only when getAuthe is exactly 1.
            flAwards.setVisibility(demand.getAuthe()==1?View.VISIBLE:View.GONE);
            // Only type 1 is restyled as supply. Each view is freshly inflated, so other types
            // keep the text and background that item_demand declares.
            if (demand.getType() == 1) {
                tvType.setText("供应");
                tvType.setBackground(activity.getDrawable(R.drawable.round_tag_main_2dp));
            }

            // The cast assumes ll_item's parent in item_demand is a LinearLayout. The 10dp bottom
            // margin spaces the cards vertically within each column.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) llItem.getLayoutParams();
            layoutParams.bottomMargin = DensityUtil.dpToPx(10);
            llItem.setLayoutParams(layoutParams);


            // Items alternate between the left and right columns
            if (i % 2 == 0) {
                // i restarts at 0 for every batch. After an odd batch of 3 items (left gets 0 and
                // 2, right gets 1), the next batch still begins on the left.
                leftColumn.addView(demandView);
            } else {
                rightColumn.addView(demandView);
            }
            llItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This uses the same guard as the search entry, so a second tap before
                    // onResume is ignored.
                    if(!clickEnabled){
                        return;
                    }
                    clickEnabled = false;
                    Intent intent = new Intent(activity, DemandDetailActivity.class);
                    // The whole Demand is passed to the detail screen as a Gson JSON string under
                    // the "demand" extra.
                    intent.putExtra("demand", new Gson().toJson(demand));
                    startActivity(intent);
                }
            });


        }
    }


    @Override
    public void onClick(View v) {


        switch (v.getId()) {
            case R.id.ll_to_search:
                if(!clickEnabled){
                    return;
                }
                clickEnabled = false;
                Intent intent = new Intent(activity, DemandSearchActivity.class);
                startActivity(intent);

                break;
            case R.id.ll_type:
                // The offsets are raw pixels, not dp: 330 to the left of typeLayout and 8 down.
                popupWindow.showAsDropDown(typeLayout, -330, 8);
                break;
            case R.id.ll_all:
                // The popup choices map to codes 1 (all), 2 (supply) and 3 (demand). filterByType
                // turns these into server type values.
                filterByType(1);
                break;
            case R.id.ll_supply:
                filterByType(2);
                break;
            case R.id.ll_demand:
                filterByType(3);
                break;
            default:
                break;

        }
    }

    public void filterByType(int type) {
        // All three check icons are hidden first, so only the chosen one is visible after the
        // switch.
        allIcon.setVisibility(View.GONE);
        supplyIcon.setVisibility(View.GONE);
        demandIcon.setVisibility(View.GONE);

        popupWindow.dismiss();
        page = 1;
        rightColumn.removeAllViews();
        leftColumn.removeAllViews();

        switch (type) {
            case 1:
                allIcon.setVisibility(View.VISIBLE);
                // For "all", the type key stays in params with a null value rather than being
                // removed.
                params.put("type", null);
                break;
            case 2:
                supplyIcon.setVisibility(View.VISIBLE);
                // Supply sends server type 1 and demand sends 0, which matches addDemandViews
                // labelling type 1 as supply.
                params.put("type", 1);
                break;
            case 3:
                demandIcon.setVisibility(View.VISIBLE);
                params.put("type", 0);
                break;
            // An unknown code still dismisses the popup, clears the columns and reloads, but with
            // whatever type the params already held.
            default:
                break;
        }
        requestDemandList();


    }

    public void requestDemandList() {

        // Writing page here means every request, whether initial, refresh, load-more or filter,
        // carries the current page.
        params.put("page", page);

        HttpUtils.postJsonObjects("/find/demand/demandList", params, activity, new ResponseCallback() {

            @Override
            public void error() {
                super.error();
                // The rollback applies only above page 1, so a failed first load never sends page
                // 0.
                if (page > 1) {
                    page--;
                }
                // Both finish calls report failure because the callback cannot tell whether a
                // refresh or a load-more started the request.
                refreshLayout.finishRefresh(false);
                refreshLayout.finishLoadMore(false);
            }

            @Override
            public void myRespones(String response) {
                super.myRespones(response);
                if(!dataLoaded){
                    dataLoaded = true;
                }
                JSONObject jsonObject = JSON.parseObject(response);
                String res = jsonObject.getString("data");
                long count = jsonObject.getLong("count");
                // The 18.0 must stay in step with the limit in params. If divide yields 40 / 18.0
                // ≈ 2.22 for a count of 40, ceil gives 3 pages.
                totalPages = (int) Math.ceil(MathUtil.divide(count, 18.0));

                List<Demand> demands = new Gson().fromJson(res, new TypeToken<List<Demand>>() {
                }.getType());


                // View changes are posted through runOnUiThread, so they run on the main thread
                // whichever thread delivers the callback.
                activity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // An empty page adds no views but still finishes refreshLayout.
                        // The flag becomes true once page has reached totalPages.
                        refreshLayout.finishRefresh(0, true, totalPages <=page);
                        // With a count of 0, totalPages is 0 and page 1 already satisfies 0 <= 1,
                        // so an empty result also turns off further load-more.
                        refreshLayout.finishLoadMore(0, true, totalPages <=page);
                        if (demands.size() > 0) {
                            addDemandViews(demands);
                        }
                    }
                });
            }
        });

    }

    /**
     * Lets callers check whether onCreateView has run before touching the views.
     */
    public boolean isViewCreated(){
        return viewCreated;
    }

    public void initViews() {
        searchLayout = rootView.findViewById(R.id.ll_to_search);
        searchLayout.setOnClickListener(this);
        typeLayout = rootView.findViewById(R.id.ll_type);
        typeLayout.setOnClickListener(this);
        leftColumn = rootView.findViewById(R.id.ll_left);
        rightColumn = rootView.findViewById(R.id.ll_right);

        refreshLayout = rootView.findViewById(R.id.refreshLayout);

        // A pull-to-refresh resets to page 1 and clears the columns through reload.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {

                reload();


            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                loadNextPage();
            }
        });
        // The first request is sent before the popup is built. Its callback only touches
        // refreshLayout and the columns, which were found above.
        requestDemandList();

        popupView = getLayoutInflater().inflate(R.layout.ext_dialog_choice_type, null);
        // The popup is focusable, so it takes input focus while it is shown.
        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        LinearLayout llAll = popupView.findViewById(R.id.ll_all);
        LinearLayout llSupply = popupView.findViewById(R.id.ll_supply);
        LinearLayout llDemand = popupView.findViewById(R.id.ll_demand);
        llAll.setOnClickListener(this);
        llSupply.setOnClickListener(this);
        llDemand.setOnClickListener(this);

        // The check icons live in the popup view, so filterByType depends on initViews having run
        // first.
        allIcon = popupView.findViewById(R.id.iv_all);
        supplyIcon = popupView.findViewById(R.id.iv_supply);
        demandIcon = popupView.findViewById(R.id.iv_demand);


    }
}
