/*
 * Shows a paged list of users of type "fans" for the user id supplied by the host
 * FansListActivity, and lets the viewer follow or unfollow each of them. loadFansList fetches
 * pages of 15 and appends them to fansList until its size reaches the count the server reports. A
 * follow tap changes the item's focusState at once, sends addFocus or cancelFocus, and pushes the
 * change to MainActivity, to the follow tab and, when info is 1, to InformationActivity. focusBusy
 * blocks further follow taps until that request's callback clears it.
 */
package com.example.dingtong.ui.my.fans;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import com.example.dingtong.utlis.ResponseCallback;
import com.example.dingtong.utlis.HttpUtils;
import com.google.gson.Gson;

import app.util.ToastUtils;

import dingtong.saichuang.R;

import listener.OnFansItemChildClickListener;

import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class FansFragment extends Fragment implements OnFansItemChildClickListener<Fans>, BaseQuickAdapter.RequestLoadMoreListener {
    /**
     * Created in the constructor, not in onCreateView, so loaded pages survive when the fragment's
     * view is rebuilt and are shown again without a new request.
     */
    public List<Fans> fansList;
    public Map<String, Object> params;
    public View rootView;
    public RecyclerView recyclerView;
    public FansListActivity activity;
    public FansListAdapter adapter;
    public int page;
    /**
     * Total reported by the last list response. It is 0 until the first response arrives, so a
     * load-more request before then ends the list.
     */
    public long totalCount;
    public LoginUser loginUser;
    public MainActivity mainActivity;
    /**
     * True from a follow tap until the matching request's callback reports success or failure.
     */
    public boolean focusBusy;

    public FansFragment(){
        fansList=new ArrayList<>();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        page=1;
        params=new HashMap<>();
        // Fixed query parts; page and userId are added on every load.
        params.put("type","fans");
        params.put("limit",15);
        params.put("state",0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView=inflater.inflate(R.layout.fragment_fans,container,false);
        activity=(FansListActivity) FansListActivity.getActivity();
        //获取所属主Activity
        mainActivity= (MainActivity) MainActivity.getActivity();
        Myapplication myapplication= (Myapplication) activity.getApplication();
        loginUser= myapplication.loadLoginUser();
        initRecyclerView();
        // An empty list means nothing has been loaded yet, so the first page is requested;
        // otherwise the kept list is rebound to the new adapter.
        if(fansList.isEmpty()){
            loadFansList();
        }else{
            adapter.setNewData(fansList);
        }
        return rootView;
    }
    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void onItemChildClick(View view, int position, Fans item) {
        // Row taps and follow-button taps both arrive here and are told apart by the clicked
        // view's id.
        switch (view.getId()){
            case R.id.ll_item:
                //跳转至用户详情页面
                Intent intent=new Intent(activity, InformationActivity.class);
                intent.putExtra("userId",item.getFansId());
                startActivity(intent);
                break;
            case R.id.ll_focus:
                if(focusBusy){
                    ToastUtils.show(activity,"点击太快了！");
                    break;
                }
                // Set before the request is sent and cleared only in the addFocus or cancelFocus
                // callbacks. The item animator is then removed so the later notifyItemChanged
                // redraws the button without a change animation.
                focusBusy=true;
                //对关注进行处理
                recyclerView.setItemAnimator(null);
                //0未关注  1 已关注  2 被关注  3 互相关注
                boolean isFocus=false;
                // States 0 and 2 become 1 and 3 (follow); states 1 and 3 become 0 and 2
                // (unfollow). The local state changes at once and is not rolled back if the
                // request fails. setMyTabBadge gets 0 after a follow and 1 after an unfollow.
                if(item.getFocusState()==0){
                    //关注
                    addFocus(item);
                    item.setFocusState(1);
                    isFocus=true;
                    //更新我的tabItem
                    mainActivity.setMyTabBadge(0);
                    //更新发现页面
                    mainActivity.updateFindItem(item.getFansId(), true);
                    mainActivity.updateMailState(item.getFansId(),true);
                }else if(item.getFocusState()==1){
                    //取消关注
                    cancelFocus(item);
                    item.setFocusState(0);
                    //更新我的tabItem
                    mainActivity.setMyTabBadge(1);
                    //更新发现页面
                    mainActivity.updateFindItem(item.getFansId(), false);
                    mainActivity.updateMailState(item.getFansId(),false);
                }else if(item.getFocusState()==2){
                    //关注
                    addFocus(item);
                    item.setFocusState(3);
                    isFocus=true;
                    //更新我的tabItem
                    mainActivity.setMyTabBadge(0);
                    //更新发现页面
                    mainActivity.updateFindItem(item.getFansId(), true);
                    mainActivity.updateMailState(item.getFansId(),true);
                }else if(item.getFocusState()==3){
                    //取关
                    cancelFocus(item);
                    item.setFocusState(2);
                    //更新我的tabItem
                    mainActivity.setMyTabBadge(1);
                    //更新发现页面
                    mainActivity.updateFindItem(item.getFansId(), false);
                    mainActivity.updateMailState(item.getFansId(),false);
                }
                // Type 1 makes the activity update the follow tab, not this one.
                fansList.set(position,item);
                //更新所有的关注状态
                activity.updateFocusInFragments(item,1);
                //更新头像关注状态
                if (activity.getInfo() == 1) {
                    ((InformationActivity)InformationActivity.getActivity()).updateFocusCount(item.getId(), isFocus);
                }
                // Only the tapped row is rebound; its button text and colour follow the new
                // focusState.
                adapter.notifyItemChanged(position);
                break;
        }
    }

    public void cancelFocus(Fans item) {
        Fans fans=new Fans();
        fans.setUserId(item.getFansId());
        fans.setFansId(loginUser.getId());
        // In the body, userId is the user being unfollowed (the row's fansId) and fansId is the
        // logged-in user.
        HttpUtils.postJsonString("/find/fans/cancelFocus",new Gson().toJson(fans),activity, new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                focusBusy=false;
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                // Any response, even an error status, ends the busy state; the result is not read.
                focusBusy=false;
            }
        });
    }


    public void loadFansList() {
        // page and userId are written into the shared params map on each call, so every request
        // asks for the current page of the host's userInfoId.
        params.put("page",page);
        params.put("userId",activity.getUserInfoId());
        HttpUtils.postJsonObjects("/sys/user/findFocusUserList",params,activity,new ResponseCallback() {
            @Override
            public void myRespones(String result) {
                super.myRespones(result);
                JSONObject jsonObject= JSON.parseObject(result);
                String data=jsonObject.getString("data");
                // count becomes the total used by onLoadMoreRequested; data is a JSON array string
                // that Gson decodes into Fans.
                totalCount=jsonObject.getLong("count");
                Gson gson=new Gson();
                Type type=new TypeToken<List<Fans>>(){}.getType();
                final Collection<Fans> pageFans=(Collection<Fans>) gson.fromJson(data,type);
                // Parsing happens in the callback; the list and adapter are touched only on the UI
                // thread.
                ThreadUtils.runOnUiThread(new Runnable() {
                    @SuppressLint("NotifyDataSetChanged")
                    @Override
                    public void run() {
                        // Each page is appended, and then the whole list is handed to the adapter
                        // again.
                        fansList.addAll(pageFans);
                        adapter.setNewData(fansList);
                    }
                });
            }
        });
    }

    public void initRecyclerView(){
        recyclerView=rootView.findViewById(R.id.recy_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        adapter=new FansListAdapter(activity,this);
        recyclerView.setAdapter(adapter);
        // Scrolling to the end of the list calls onLoadMoreRequested on this fragment.
        adapter.setOnLoadMoreListener(this,recyclerView);
    }


    //关注
    public void addFocus(Fans item) {
        Fans fans=new Fans();
        fans.setUserId(item.getFansId());
        fans.setFansId(loginUser.getId());
        // Same body as cancelFocus, plus state 0.
        fans.setState(0);
        HttpUtils.postJsonString("/find/fans/addFocus",new Gson().toJson(fans),activity, new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                focusBusy=false;
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                focusBusy=false;
            }
        });
    }

    @SuppressLint("NotifyDataSetChanged")
    public void updateFocusState(Fans fans) {
        for (int i=0;i<fansList.size();i++){
            Fans fans1=fansList.get(i);
            // Matches rows whose fansId equals the given userId; each match takes the new
            // focusState and is rebound.
            if(fans.getUserId()==fans1.getFansId()){
                fans1.setFocusState(fans.getFocusState());
                fansList.set(i,fans1);
                adapter.notifyItemChanged(i);
            }
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // E.g. with count 32 and 30 loaded, page goes to 3 and the last 2 arrive; at 32 loaded,
        // the adapter is told that no more data remains.
        if(fansList.size()>=totalCount){
            adapter.loadMoreEnd(false);
        }else{
            page++;
            loadFansList();
        }
    }
}
