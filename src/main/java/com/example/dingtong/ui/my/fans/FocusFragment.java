/*
 * Shows a paged list of the users in this profile's focus list, and lets each row's button add or
 * cancel a focus. onCreate builds the shared request params once, onCreateView resolves the
 * activities and login user and loads page 1, and onLoadMoreRequested fetches further pages until
 * fansList reaches the server's count. A button tap changes the row's focusState at once, sends
 * addFocus or cancelFocus, and pushes the change to MainActivity, FansListActivity and, in one
 * case, InformationActivity. focusBusy stays set from the tap until that request's callback clears
 * it.
 */
package com.example.dingtong.ui.my.fans;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.ThreadUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.dingtong.MainActivity;
import com.example.dingtong.Myapplication;
import com.example.dingtong.find.Fans;
import com.example.dingtong.home.entity.LoginUser;
import com.example.dingtong.ui.find.info.InformationActivity;
import com.example.dingtong.utlis.HttpUtils;
import com.example.dingtong.utlis.ResponseCallback;
import com.google.gson.Gson;

import app.util.ToastUtils;

import dingtong.saichuang.R;

import listener.OnFansItemChildClickListener;

import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Fragment展示的是关注界面
 */
public class FocusFragment extends Fragment implements OnFansItemChildClickListener<Fans>
        , BaseQuickAdapter.RequestLoadMoreListener {


    public View rootView;

    /**
     * Every loaded page is appended here. Because it belongs to the fragment rather than the view,
     * onCreateView reuses it when the view is recreated.
     */
    public List<Fans> fansList = new ArrayList<>();

    public RecyclerView recyclerView;
    public FansListAdapter adapter;
    /**
     * Taken from the static FansListActivity.getActivity() in onCreateView rather than from
     * getActivity(). It is the context for HTTP calls, toasts and the adapter.
     */
    public FansListActivity activity;
    public MainActivity mainActivity;
    public LoginUser loginUser;


    //分页
    public int page;
    /**
     * Built once in onCreate with type, limit 15 and state 0. Each loadFocusList call overwrites
     * page and userId in this same map before posting it.
     */
    public Map<String, Object> params;
    //总条数
    public long totalCount = 0;
    //点击事件
    public boolean focusBusy;


    /**
     * Each focusState value maps to its partner: 0 becomes 1 and 2 becomes 3 through addFocus,
     * while 1 becomes 0 and 3 becomes 2 through cancelFocus. The badge, home item and mail state
     * get the matching value: 0 and true on add, 1 and false on cancel. A tap on the row body
     * opens InformationActivity instead.
     */
    @Override
    public void onFansItemChildClick(View view, int position, Fans fans) {
        switch (view.getId()) {
            case R.id.ll_focus://关注按钮
                //判断是否过于频繁
                if (focusBusy) {
                    ToastUtils.show(activity, "点击太快了！");
                    return;
                }
                // Only the addFocus or cancelFocus callbacks clear this, on either success or
                // failure. Until then, further taps only show the toast.
                focusBusy = true;
                // With the item animator removed, notifyItemChanged redraws the row without the
                // default change animation.
                recyclerView.setItemAnimator(null);
                // Set to true when a focus is added and false when one is cancelled. It is passed
                // on to InformationActivity.updateFocusCount below.
                boolean state = false;
                switch (fans.getFocusState()) {
                    case 0://当前状态没有关注
                        //发请求
                        addFocus(fans);
                        // The row changes right away, without waiting for the server's reply.
                        fans.setFocusState(1);
                        mainActivity.setMyTabBadge(0);
                        //通知首页设置状态
                        mainActivity.updateFindItem(fans.getUserId(), true);
                        //通知消息列表
                        mainActivity.updateMailState(fans.getUserId(), true);
                        state = true;
                        break;
                    case 1://当前状态是关注
                        //发请求
                        cancelFocus(fans);
                        fans.setFocusState(0);
                        mainActivity.setMyTabBadge(1);
                        //通知首页设置状态
                        mainActivity.updateFindItem(fans.getUserId(), false);
                        ///通知消息列表
                        mainActivity.updateMailState(fans.getUserId(), false);
                        state = false;
                        break;
                    case 2:
                        //发请求
                        addFocus(fans);
                        fans.setFocusState(3);
                        mainActivity.setMyTabBadge(0);
                        //通知首页设置状态
                        mainActivity.updateFindItem(fans.getUserId(), true);
                        //通知消息列表
                        mainActivity.updateMailState(fans.getUserId(), true);
                        state = true;
                        break;
                    case 3:
                        //发请求
                        cancelFocus(fans);
                        fans.setFocusState(2);
                        mainActivity.setMyTabBadge(1);
                        //通知首页设置状态
                        mainActivity.updateFindItem(fans.getUserId(), false);
                        ///通知消息列表
                        mainActivity.updateMailState(fans.getUserId(), false);
                        state = false;
                        break;
                }
                fansList.set(position, fans);
                //通知Activity关注按钮更改状态
                activity.updateFocusInFragments(fans, 0);
                //通知个人信息的关注数
                if (activity.getInfo() == 1) {
                    InformationActivity informationActivity = (InformationActivity) InformationActivity.getActivity();
                    informationActivity.updateFocusCount(fans.getId(), state);
                }
                adapter.notifyItemChanged(position);
                break;
            case R.id.ll_item://粉丝条目
                Intent intent = new Intent(activity, InformationActivity.class);
                // The row's userId goes in the "userId" extra for InformationActivity to read.
                intent.putExtra("userId", fans.getUserId());
                startActivity(intent);
                break;
        }
    }

    //取消关注
    public void cancelFocus(Fans fans) {
        // The request body holds the row's userId and the logged-in user's id as fansId. The
        // reply's content is ignored; either callback only releases focusBusy.
        Fans cancelFans = new Fans();
        cancelFans.setUserId(fans.getUserId());
        cancelFans.setFansId(loginUser.getId());
        HttpUtils.postJsonString("/find/fans/cancelFocus", new Gson().toJson(cancelFans), activity, new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                focusBusy = false;
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                focusBusy = false;
            }
        });
    }

    //加载关注列表
    public void loadFocusList() {
        //获取到页数
        params.put("page", page);
        //获取到个人资料的id
        params.put("userId", activity.getUserInfoId());
        // The request posts the shared params with the current page. fastjson reads "data" and
        // "count" from the reply, then Gson turns "data" into the list of Fans.
        HttpUtils.postJsonObjects("/sys/user/findFocusUserList", params, activity, new ResponseCallback() {
            @Override
            public void myRespones(String response) {
                super.myRespones(response);
                JSONObject jsonObject = JSON.parseObject(response);
                String data = jsonObject.getString("data");
                //设置总条数
                totalCount = jsonObject.getLong("count");
                Gson gson = new Gson();
                final List<Fans> list = gson.fromJson(data, new TypeToken<List<Fans>>() {
                }.getType());
                // Pages accumulate in fansList, and the whole list is handed to the adapter each
                // time.
                //一定要切换到主线程中执行
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        fansList.addAll(list);
                        adapter.setNewData(fansList);
                    }
                });
            }
        });

    }


    //设置关注状态
    public void addFocus(Fans fans) {
        // The body has the same two ids as cancelFocus plus state 0. Either callback only clears
        // focusBusy.
        Fans addFans = new Fans();
        addFans.setUserId(fans.getUserId());
        addFans.setFansId(loginUser.getId());
        addFans.setState(0);
        HttpUtils.postJsonString("/find/fans/addFocus", new Gson().toJson(addFans), activity, new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                focusBusy = false;
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                focusBusy = false;
            }
        });
    }

    /**
     * This runs once per fragment instance, so page and params survive view recreation. It must
     * run before the first loadFocusList, which writes into params.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        page = 1;
        params = new HashMap<>();
        params.put("type", "focus");
        params.put("limit", 15);
        params.put("state", 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_focus, container, false);
        // The activities and loginUser must be set before initList and loadFocusList, because the
        // adapter, the requests and the click handling all use them.
        activity = (FansListActivity) FansListActivity.getActivity();
        mainActivity = (MainActivity) MainActivity.getActivity();
        Myapplication application = (Myapplication) activity.getApplication();
        loginUser = application.loadLoginUser();
        initList();
        // When rows are already held from an earlier view, they are rebound instead of fetching
        // page 1 again.
        if (fansList.isEmpty()) {
            loadFocusList();
        } else {
            adapter.setNewData(fansList);
        }
        return rootView;
    }

    /**
     * Example with count 32 and limit 15: after page 1, 15 < 32 loads page 2; then 30 < 32 loads
     * page 3; then 32 >= 32 calls loadMoreEnd(false), which shows the end-of-list footer.
     * totalCount starts at 0, so a request made before the first reply also ends loading.
     */
    @Override
    public void onLoadMoreRequested() {
        if (fansList.size() >= totalCount) {
            adapter.loadMoreEnd(false);
        } else {
            page++;
            loadFocusList();
        }
    }

    public void initList() {
        //绑定控件
        recyclerView = rootView.findViewById(R.id.recy_list);
        //指定RecyclerView布局管理器：可滚动的垂直布局
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        // The fragment is passed in as the child-click listener, so the row's buttons route to
        // onFansItemChildClick.
        adapter = new FansListAdapter(activity, this);
        recyclerView.setAdapter(adapter);

        adapter.setOnLoadMoreListener(this, recyclerView);
    }

    /**
     * A row matches when the argument's fansId equals the row's userId. Every matching row takes
     * the argument's focusState and is redrawn, since the loop does not stop at the first match.
     */
    public void syncFocusState(Fans fans) {
        for (int i = 0; i < fansList.size(); i++) {
            Fans item = fansList.get(i);
            if (fans.getFansId() == item.getUserId()) {
                item.setFocusState(fans.getFocusState());
                fansList.set(i, item);
                adapter.notifyItemChanged(i);
            }
        }
    }

}
