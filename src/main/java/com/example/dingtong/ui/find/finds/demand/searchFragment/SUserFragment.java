/*
 * Shows a paged list of users whose nickname matches a search, lets the user follow or unfollow
 * each one, and opens a profile when a row is tapped. searchUsers posts the page, page size and
 * nickname, then appends the parsed users to the shared list on the UI thread and hands it to the
 * adapter. onLoadMoreRequested moves to the next page until the row count reaches the server's
 * total, and clearList starts over at page 1. A follow tap flips the row's focus state, sends an
 * add or cancel request, and tells the main screen. A loading flag that only the request callbacks
 * clear blocks repeat taps while a request is in flight.
 */
package com.example.dingtong.ui.find.finds.demand.searchFragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.dingtong.MainActivity;
import com.example.dingtong.Myapplication;
import com.example.dingtong.find.Fans;
import com.example.dingtong.home.entity.LoginUser;
import com.example.dingtong.home.entity.User;
import com.example.dingtong.ui.find.info.InformationActivity;
import com.example.dingtong.utlis.HttpUtils;
import com.example.dingtong.utlis.ResponseCallback;
import com.google.gson.Gson;

import app.util.ItemClickListener;
import app.util.ToastUtils;

import dingtong.saichuang.R;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import com.google.gson.reflect.TypeToken;

/**
 * 推薦搜索页碎片:用户
 */
public class SUserFragment extends Fragment implements ItemClickListener<User>, BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * Rows shown by the adapter; searchUsers appends each page here and clearList empties it.
     */
    private List<User> users = new ArrayList<>();
    private SUserAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * Static, so every instance shares it and each newInstance call replaces it; onCreate reads
     * the application from it, so newInstance must run before the fragment is created.
     */
    public static Context context;
    private MainActivity mainActivity;
    private LoginUser loginUser;

    private String nickname;
    /**
     * Set when a follow request starts and cleared by that request's callback, whether it succeeds
     * or fails.
     */
    private boolean loading;
    /**
     * 1-based page sent to the server; onLoadMoreRequested raises it, a failed next page lowers it
     * again, and clearList resets it.
     */
    private int page = 1;

    public static SUserFragment newInstance(Context c) {
        SUserFragment f = new SUserFragment();
        f.setArguments(new Bundle());
        context = c;
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This can be null, so every use below checks it first.
        mainActivity = (MainActivity) MainActivity.getActivity();
        loginUser = ((Myapplication) context.getApplicationContext()).loadLoginUser();
    }

    View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_s_user, container, false);
        initView();
        return rootView;
    }

    public final void initView() {

        recyclerView = rootView.findViewById(R.id.recy_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new SUserAdapter(this);
        // Scrolling to the end of the list makes the adapter call onLoadMoreRequested.
        adapter.setOnLoadMoreListener(this, recyclerView);
        recyclerView.setAdapter(adapter);
        TextView v = new TextView(context);
        v.setText("暂时没有更多数据");
        v.setGravity(Gravity.CENTER);
        // The empty view is as tall as the screen, so its centred text sits in the middle of the
        // screen.
        v.setHeight(ScreenUtils.getScreenHeight());
        adapter.setEmptyView(v);

    }

    @Override
    public void onItemClick(View viewName, int position, User v) {

        // Taps on the follow button and on the row body both arrive here and are told apart by the
        // id of the tapped view.
        switch (viewName.getId()) {
            case R.id.ll_focus:

                if (loading) {
                    ToastUtils.show(context, "点击太快了！");
                    return;
                }
                // Until a callback clears this flag, any further follow tap only shows the "too
                // fast" toast.
                loading = true;
                // With no item animator, notifyItemChanged below redraws the row without the
                // default change animation.
                recyclerView.setItemAnimator(null);
                //根据focus_state判断是点亮还是取消订阅
                if (v.getFocusState() == 0) {
                    //点亮，网络请求添加订阅
                    addFocus(v);
                    v.setFocusState(1);

                    //通知发现页有关订阅事件
                    // Here and below: a screen restored in a new process has no main screen under
                    // it yet; that one loads the follow afresh once it is back.
                    if (mainActivity != null) {
                        mainActivity.setMyTabBadge(0);
                        mainActivity.updateFindItem(v.getId(), true);
                        mainActivity.updateMailState(v.getId(), true);
                    }
                } else if (v.getFocusState() == 1) {
                    //取消订阅
                    cancelFocus(v);
                    v.setFocusState(0);

                    if (mainActivity != null) {
                        mainActivity.setMyTabBadge(1);
                        mainActivity.updateFindItem(v.getId(), false);
                        mainActivity.updateMailState(v.getId(), false);
                    }
                } else if (v.getFocusState() == 2) {
                    //回订阅
                    addFocus(v);
                    v.setFocusState(3);

                    if (mainActivity != null) {
                        mainActivity.setMyTabBadge(0);
                        mainActivity.updateFindItem(v.getId(), true);
                        mainActivity.updateMailState(v.getId(), true);
                    }
                } else if (v.getFocusState() == 3) {
                    //取消回订阅
                    cancelFocus(v);
                    v.setFocusState(2);

                    if (mainActivity != null) {
                        mainActivity.setMyTabBadge(1);
                        mainActivity.updateFindItem(v.getId(), false);
                        mainActivity.updateMailState(v.getId(), false);
                    }
                }
                // The new state shows at once without waiting for the server, and only this row is
                // redrawn.
                users.set(position, v);
                adapter.notifyItemChanged(position);
                break;
            case R.id.ll_item:

                // The profile screen receives the tapped user's id under the "userId" extra.
                Intent intent = new Intent(context, InformationActivity.class);
                intent.putExtra("userId", v.getId());
                startActivity(intent);
                break;
        }

    }

    //添加订阅
    public void addFocus(User user) {
        // The followed user goes in userId and the logged-in user in fansId, with state 0.
        Fans fans = new Fans();
        fans.setUserId(user.getId());
        fans.setFansId(loginUser.getId());
        fans.setState(0);
        // The callbacks do nothing but clear loading, so the next follow tap is accepted after any
        // reply or failure.
        HttpUtils.postJsonString("/find/fans/addFocus", new Gson().toJson(fans), context, new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                loading = false;
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                loading = false;
            }
        });
    }

    //取消订阅
    public void cancelFocus(User user) {

        // Same body as addFocus except that no state is set.
        Fans fans = new Fans();
        fans.setUserId(user.getId());
        fans.setFansId(loginUser.getId());
        HttpUtils.postJsonString("/find/fans/cancelFocus", new Gson().toJson(fans), context, new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                loading = false;
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                loading = false;
            }
        });

    }

    /**
     * Total row count from the last search response. onLoadMoreRequested compares it with the
     * number of rows loaded.
     */
    private Long total;

    @Override
    public void onLoadMoreRequested() {
        // With 15 rows a page and a total of 40, pages 1 to 3 hold 15, 30 and 40 rows, so the
        // fourth request stops here.
        if (adapter.getData().size() >= total) {
            adapter.loadMoreEnd(false);
            return;
        }
        page++;
        // The nickname saved by the last search is reused, so the next page matches the same
        // query.
        searchUsers(nickname);
    }

    public void clearList() {
        // The adapter exists only once the view has been built; before that, nothing is reset.
        if (adapter != null) {
            page = 1;
            users.clear();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 网络请求查询相关用户
     *
     * @param nickname 用户昵称模糊搜索
     */
    public void searchUsers(String nickname) {
        // Saved so that later pages can repeat the same query.
        this.nickname = nickname;
        Map<String, Object> map = new HashMap<>();
        map.put("limit", 15);     //每页显示数据条数
        map.put("page", page);     //当前页
        map.put("nickname", nickname); //模糊搜索

        HttpUtils.postJsonObjects("/sys/user/findUserListByName", map
                , context, new ResponseCallback() {
                    @Override
                    public void error() {
                        super.error();
                        // A failed next page is asked for again once the footer is tapped.
                        ThreadUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (page > 1) {
                                    page--;
                                    adapter.loadMoreFail();
                                }
                            }
                        });
                    }

                    @Override
                    public void myRespones(String res) {
                        super.myRespones(res);
                        JSONObject jsonObject = JSON.parseObject(res);
                        String data = jsonObject.getString("data");
                        // Read from the top level of the reply, beside the "data" array.
                        total = jsonObject.getLong("total");

                        Gson gson = new Gson();
                        Type type = new TypeToken<List<User>>() {
                        }.getType();
                        // Appends to the list on the UI thread, before the adapter is given it
                        // again, so several pages build up in one list.
                        List<User> found = gson.fromJson(data, type);
                        ThreadUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                users.addAll(found);
                                adapter.setNewData(users);
                            }
                        });
                    }
                });

    }

    /**
     * Only stores the query; no request is sent until searchUsers or a load-more runs.
     */
    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
}
