/*
 * Shows search results for a keyword as cards split between two vertical columns. It loads 18 per
 * page from the demand list endpoint and supports pull-to-refresh and load-more through a
 * SmartRefreshLayout. The hosting search activity calls loadDemands with a keyword, which is
 * stored so that refresh and load-more can repeat the search for a different page. Each response
 * is parsed in the callback and then applied on the search activity's UI thread, where cards are
 * appended or the empty-tips view is shown. Cards open DemandDetailActivity, guarded by the
 * resumed flag so that one tap goes through each time the user returns.
 */
package com.example.dingtong.ui.find.finds.demand.searchFragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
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

import app.util.DensityUtil;
import app.util.NumberFormatUtil;

import dingtong.saichuang.R;

import image.ImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import math.MathUtil;

public class SDemandFragment extends Fragment {

    public LinearLayout leftColumn;
    public LinearLayout rightColumn;
    public ImageLoader imageLoader;
    /**
     * 1-based page to request next; refresh sets it to 1, load-more raises it, and a failed later
     * page lowers it again.
     */
    public int page = 1;
    public boolean resumed;
    public TextView nullTips;
    public View rootView;
    /**
     * Set by newInstance and on attach. Inflation, drawables and network callbacks all use it,
     * so the fragment must be created through newInstance.
     */
    public DemandSearchActivity searchActivity;
    public SmartRefreshLayout refreshLayout;
    /**
     * Page count from the last response, compared with page to tell the refresh layout whether
     * more data remains.
     */
    public int totalPages;
    public String keyword;

    public static SDemandFragment newInstance(DemandSearchActivity activity) {
        SDemandFragment fragment = new SDemandFragment();
        Bundle bundle = new Bundle();
        // The bundle is empty. The activity is kept in a field, not in the arguments.
        fragment.setArguments(bundle);
        // The field is set directly, so a fragment recreated by the system without this call only
        // gets it back in onAttach.
        fragment.searchActivity = activity;
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Any other host leaves the field as newInstance set it.
        if (context instanceof DemandSearchActivity) {
            searchActivity = (DemandSearchActivity) context;
        }
    }

    /**
     * Does nothing until onCreateView has found the columns; it resets the page but does not
     * request data.
     */
    public void resetList() {
        if (leftColumn != null && rightColumn != null) {
            page = 1;
            leftColumn.removeAllViews();
            rightColumn.removeAllViews();
        }
    }

    public final void initViews() {
        imageLoader = new ImageLoader();
        nullTips = rootView.findViewById(R.id.null_tips);
        leftColumn = rootView.findViewById(R.id.ll_left);
        rightColumn = rootView.findViewById(R.id.ll_right);
        refreshLayout = rootView.findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Refresh clears both columns before the reload, so the new first page is not
                // appended after the old cards.
                page = 1;
                getRightColumn(SDemandFragment.this).removeAllViews();
                getLeftColumn(SDemandFragment.this).removeAllViews();
                loadDemands(getKeyword(SDemandFragment.this));
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The page is raised before the request; the error handler lowers it back if the
                // request fails.
                page++;
                loadDemands(getKeyword(SDemandFragment.this));
            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_s_demand, container, false);
        initViews();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
    }

    public final void addDemandViews(final List<Demand> demands) {
        for (int i = 0; i < demands.size(); i++) {
            Demand demand = demands.get(i);
            View view = View.inflate(searchActivity, R.layout.item_demand, null);
            TextView type = view.findViewById(R.id.tv_type);
            LinearLayout item = view.findViewById(R.id.ll_item);
            RoundedImageView poster = view.findViewById(R.id.iv_poster);
            RoundedImageView avatar = view.findViewById(R.id.iv_avatar);
            TextView title = view.findViewById(R.id.tv_title);
            TextView username = view.findViewById(R.id.tv_username);
            TextView looknum = view.findViewById(R.id.tv_looknum);
            TextView pice = view.findViewById(R.id.tv_pice);
            FrameLayout authe = view.findViewById(R.id.authe);
            imageLoader.loadImage(poster, demand.getPoster());
            imageLoader.loadImage(avatar, demand.getAvatar());
            // The leading spaces indent the first line of the title.
            title.setText("        " + demand.getTitle());
            username.setText(demand.getUsername());
            looknum.setText(NumberFormatUtil.formatCount(demand.getLookNum()));
            pice.setText("￥" + demand.getPice());
            authe.setVisibility(demand.getAuthe() == 1 ? View.VISIBLE : View.GONE);
            // Only type 1 gets its tag text and background set here; other types keep what
            // item_demand defines.
            if (demand.getType() == 1) {
                type.setText("供应");
                type.setBackground(searchActivity.getDrawable(R.drawable.round_tag_main_2dp));
            }

            // The card is inflated with no parent, so only its children have layout params.
            // ll_item must therefore sit inside a LinearLayout in item_demand for this cast to get
            // LinearLayout.LayoutParams.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) item.getLayoutParams();
            params.bottomMargin = DensityUtil.dp2px(10.0F);
            item.setLayoutParams(params);
            // Items alternate between the two columns
            if (i % 2 == 0) {
                leftColumn.addView(view);
            } else {
                rightColumn.addView(view);
            }
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The flag is cleared on the first tap and set again in onResume, so further
                    // taps are ignored until the user returns.
                    if (!resumed) return;
                    resumed = false;
                    Intent intent = new Intent(getSearchActivity(), DemandDetailActivity.class);
                    intent.putExtra("demand", new Gson().toJson(demand));
                    startActivity(intent);
                }
            });
        }
    }

    public void loadDemands(String keyword) {
        // Saved before the request so later refresh and load-more calls reuse it. The page field
        // is not reset here, so a new keyword needs page set to 1 first, as resetList does.
        this.keyword = keyword;
        Map<String, Object> params = new HashMap<>();
        params.put("limit", 18);
        params.put("page", page);
        params.put("title", keyword);
        HttpUtils.postJsonObjects("/find/demand/demandList", params, searchActivity, new ResponseCallback(searchActivity) {
            @Override
            public void myRespones(String response) {
                super.myRespones(response);
                JSONObject jsonObject = JSON.parseObject(response);
                String data = jsonObject.getString("data");
                long count = jsonObject.getLong("count");
                // Math.ceil rounds up a partial last page, e.g. a quotient of 2.2 gives 3 pages.
                totalPages = (int) Math.ceil(MathUtil.divide(count, 18.0));
                List<Demand> demands = new Gson().fromJson(data, new TypeToken<List<Demand>>() {
                }.getType());
                getSearchActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // An empty page hides the whole refresh layout and shows the empty tips,
                        // whether it is the first page or a later one.
                        if (demands.size() > 0) {
                            getNullTips(SDemandFragment.this).setVisibility(View.GONE);
                            getRefreshLayout(SDemandFragment.this).setVisibility(View.VISIBLE);
                            // The last argument marks no more data once page reaches totalPages:
                            // with 3 pages, page 3 ends load-more while page 2 leaves it open.
                            getRefreshLayout(SDemandFragment.this).finishRefresh(0,true, getTotalPages(SDemandFragment.this) <= getPage(SDemandFragment.this));
                            getRefreshLayout(SDemandFragment.this).finishLoadMore(0,true, getTotalPages(SDemandFragment.this) <= getPage(SDemandFragment.this));
                            addDemands(SDemandFragment.this, demands);
                        } else {
                            getRefreshLayout(SDemandFragment.this).setVisibility(View.GONE);
                            getNullTips(SDemandFragment.this).setVisibility(View.VISIBLE);
                        }
                    }
                });
            }

            @Override
            public void error() {
                super.error();
                // Only a later page is undone; a failed first page stays at 1.
                if (page > 1) {
                    page--;
                }
                // The null check covers a request that fails before onCreateView has found the
                // refresh layout; passing false marks both the refresh and the load-more as
                // failed.
                if (getRefreshLayout(SDemandFragment.this) != null) {
                    getRefreshLayout(SDemandFragment.this).finishRefresh(false);
                    getRefreshLayout(SDemandFragment.this).finishLoadMore(false);
                }
            }
        });

    }

    public DemandSearchActivity getSearchActivity() {
        return searchActivity;
    }

    /**
     * Static accessors give the anonymous listeners and callbacks access to the fragment's fields.
     */
    public static LinearLayout getLeftColumn(SDemandFragment fragment) {
        return fragment.leftColumn;
    }

    public static LinearLayout getRightColumn(SDemandFragment fragment) {
        return fragment.rightColumn;
    }

    public static boolean isResumed(SDemandFragment fragment) {
        return fragment.resumed;
    }

    public static TextView getNullTips(SDemandFragment fragment) {
        return fragment.nullTips;
    }

    public static int getPage(SDemandFragment fragment) {
        return fragment.page;
    }
    public static SmartRefreshLayout getRefreshLayout(SDemandFragment fragment) {
        return fragment.refreshLayout;
    }

    public static String getKeyword(SDemandFragment fragment) {
        return fragment.keyword;
    }

    public static int getTotalPages(SDemandFragment fragment) {
        return fragment.totalPages;
    }

    public static void setTotalPages(SDemandFragment fragment,int total) {
        fragment.totalPages = total;
    }

    public static void setResumed(SDemandFragment fragment,boolean resumed) {
        fragment.resumed = resumed;
    }

    public static void setPage(SDemandFragment fragment,int page) {
        fragment.page = page;
    }

    /**
     * Passes a parsed page to addDemandViews, which must run on the UI thread because it adds
     * views.
     */
    public static void addDemands(SDemandFragment fragment,List<Demand> demands) {
        fragment.addDemandViews(demands);
    }
}
