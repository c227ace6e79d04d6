/*
 * Lists the server's matches for the phone's contacts. In type 0 the user can open a contact's
 * profile and follow or unfollow contacts; in type 1 the user picks up to nine contacts and
 * returns them to the caller. On the first onResume, syncContacts uploads the device contacts,
 * then loadContacts fetches pages of 20 into the users list. onLoadMoreRequested pulls further
 * pages until total is reached. Row taps arrive through onItemClick from ContactsFriendAdapter,
 * and follow changes are posted to the server and pushed into MainActivity. The clicking and
 * canOpenDetail flags throttle repeated taps.
 */
package com.example.dingtong.ui.mail.user_base;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.dingtong.MainActivity;
import com.example.dingtong.Myapplication;
import com.example.dingtong.find.Fans;
import com.example.dingtong.home.entity.LoginUser;
import com.example.dingtong.home.entity.User;
import com.example.dingtong.mail.entity.UserContacts;
import com.example.dingtong.ui.work_bench.company.adapter.SelectUserAdapter;
import com.example.dingtong.utlis.ResponseCallback;
import com.example.dingtong.utlis.HttpUtils;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;

import util.ContactsUtils;
import app.util.DensityUtil;
import app.util.ItemClickListener;
import app.util.StatusBarUtil;
import app.util.ToastUtils;

import dingtong.saichuang.R;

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

import com.google.gson.reflect.TypeToken;

public class ContactsFriendActivity extends AppCompatActivity implements View.OnClickListener, ItemClickListener<User>, BaseQuickAdapter.RequestLoadMoreListener {
    private ImageView backButton;
    private RecyclerView recyclerView;

    private ContactsFriendAdapter adapter;
    private List<User> users;
    private AlertDialog loadingDialog;
    private MainActivity mainActivity;
    private LoginUser loginUser;
    /**
     * Request body reused for every page: userId and limit 20 are set once in onCreate, and page
     * is overwritten by each loadContacts call.
     */
    private Map<String, Object> params;
    /**
     * Page numbers start at 1. The number is raised before a load-more request and lowered again
     * if that request fails, so a retry asks for the same page.
     */
    private int page;
    /**
     * Set on the first onResume, so the contacts sync runs once per activity instance and not on
     * every return from a profile.
     */
    private boolean loaded;
    /**
     * The server's total count from the last page response; it is compared with the adapter's row
     * count to stop paging.
     */
    private Long total;
    /**
     * True while an addFocus or cancelFocus request is in flight; both callbacks of each request
     * clear it.
     */
    private boolean clicking;
    private LinearLayout bottomLayout;
    private TextView completeView;
    /**
     * Reset in onResume and cleared when a profile opens, so a double tap launches only one
     * UserBaseActivity.
     */
    private boolean canOpenDetail;

    private int type;

    private LinearLayout selectedLayout;
    private TextView numberView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBarColor(ContactsFriendActivity.this,true, R.color.white);
        setContentView(R.layout.activity_contacts_friend);
        Myapplication app = (Myapplication) getApplication();
        loginUser = app.loadLoginUser();
        mainActivity = (MainActivity) MainActivity.getActivity();
        users = new ArrayList<>();
        params = new HashMap<>();
        params.put("userId",loginUser.getId());
        params.put("limit",20);
        page =1;
        Intent intent = getIntent();
        type = intent.getIntExtra("type",0);
        initView();

    }

    public final void initView(){
        selectedLayout = findViewById(R.id.ll_selected);
        selectedLayout.setOnClickListener(this);
        bottomLayout = findViewById(R.id.ll_selected_bottom);
        completeView = findViewById(R.id.tv_complete);
        completeView.setOnClickListener(this);
        numberView = findViewById(R.id.tv_number);
        backButton = findViewById(R.id.im_back);
        backButton.setOnClickListener(this);
        recyclerView = findViewById(R.id.rc_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter takes type as its mode, so type 1 shows the checkboxes.
        adapter = new ContactsFriendAdapter(this, type,this);
        View nullView = View.inflate(this, R.layout.null_view, null);
        adapter.setEmptyView(nullView);
        recyclerView.setAdapter(adapter);
        adapter.setOnLoadMoreListener(this, recyclerView);

        // The selection bar, with the count and the complete button, is shown only in pick mode.
        if(type == 1){
            bottomLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.im_back:
                finish();
                break;
            case R.id.ll_selected:
                showSelectedUsersDialog(adapter.getSelectedUsers());
                break;
            case R.id.tv_complete:
                // The caller gets the selection as a JSON array under "selectedList" with result
                // code 994. An empty selection still returns an empty array.
                List<User> resultUsers = adapter.getSelectedUsers();
                Intent intent = new Intent();
                intent.putExtra("selectedList",new Gson().toJson(resultUsers));
                setResult(994,intent);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(View view, int position, User user) {
        switch (view.getId()){
            case R.id.ll_item:
                // In browse mode the tap opens the profile with addType 6. In pick mode the
                // adapter has already toggled the row before calling back, so the count shown
                // includes this tap.
                if(type == 0){
                    if(!canOpenDetail){
                        return;
                    }
                    canOpenDetail = false;
                    Intent intent = new Intent(this,UserBaseActivity.class);
                    intent.putExtra("userId",user.getId());
                    intent.putExtra("addType", 6);
                    startActivity(intent);
                }else{
                    int count = adapter.getSelectedCount();
                    numberView.setText("已选择：" + count);
                }
                break;
            case R.id.ll_focus:
                // Only one follow request may be in flight; taps during it just show a toast.
                if(clicking){
                    ToastUtils.show(ContactsFriendActivity.this,"点击太快了！");
                    return;
                }
                clicking = true;
                // Removing the item animator stops the change animation when notifyItemChanged
                // redraws the row.
                recyclerView.setItemAnimator(null);
                // States pair up: 0 and 2 post addFocus and become 1 and 3; 1 and 3 post
                // cancelFocus and go back to 0 and 2. For example, state 2 posts addFocus and
                // becomes 3, and MainActivity gets badge argument 0 and true for this user. The
                // local state changes before the server answers.
                if(user.getFocusState() == 0){
                    addFocus(user);
                    user.setFocusState(1);
                    mainActivity.setMyTabBadge(0);
                    mainActivity.updateFindItem(user.getId(),true);
                    mainActivity.updateMailState(user.getId(),true);
                }else if(user.getFocusState() == 1){
                    cancelFocus(user);
                    user.setFocusState(0);
                    mainActivity.setMyTabBadge(1);
                    mainActivity.updateFindItem(user.getId(),false);
                    mainActivity.updateMailState(user.getId(),false);
                }else if(user.getFocusState() == 2){
                    addFocus(user);
                    user.setFocusState(3);
                    mainActivity.setMyTabBadge(0);
                    mainActivity.updateFindItem(user.getId(),true);
                    mainActivity.updateMailState(user.getId(),true);
                }else if(user.getFocusState() == 3){
                    cancelFocus(user);
                    user.setFocusState(2);
                    mainActivity.setMyTabBadge(1);
                    mainActivity.updateFindItem(user.getId(),false);
                    mainActivity.updateMailState(user.getId(),false);
                }
                users.set(position,user);
                adapter.notifyItemChanged(position);
                break;
        }
    }

    /**
     * 同步设备联系人
     */
    public final void syncContacts(){
        // Contacts are read on the calling thread. With none found, the dialog closes and no list
        // request is made, leaving the empty view. Otherwise the list load starts only after
        // findAndSaveUser succeeds.
        this.showLoadingDialog();
        List<UserContacts> contacts = ContactsUtils.readContacts(ContactsFriendActivity.this,loginUser.getId());
        if(contacts.size()>0){
            HttpUtils.postJsonString("/sys/user-contacts/findAndSaveUser",new Gson().toJson(contacts), ContactsFriendActivity.this,new ResponseCallback() {
                @Override
                public void error() {
                    super.error();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadingDialog.dismiss();
                        }
                    });
                }

                @Override
                public void myRespones(String ResponseString) {
                    super.myRespones(ResponseString);
                    loadContacts();
                }
            });
        }
        else{
            loadingDialog.dismiss();
        }

    }

    /**
     * 加载联系人
     */
    public void loadContacts(){
        // Sends the current page number; page 1 comes from the sync path, later pages from
        // onLoadMoreRequested.
        params.put("page",page);
        HttpUtils.postJsonObjects("/sys/user-contacts/findContactsList",params,ContactsFriendActivity.this,new ResponseCallback() {
            @Override
            public void error() {
                super.error();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingDialog.dismiss();
                        // Only a load-more page is rolled back; page 1 stays 1.
                        if(page > 1){
                            page--;
                        }
                        // Puts the load-more footer in its failed state, so the next load-more
                        // trigger requests the page again.
                        adapter.loadMoreFail();
                    }
                });
            }

            @Override
            public void myRespones(String ResponseString) {
                super.myRespones(ResponseString);
                loadingDialog.dismiss();
                JSONObject jsonObject = JSON.parseObject(ResponseString);
                String data = jsonObject.getString("data");
                // The response carries the page rows as a JSON string under "data" and the overall
                // count under "total".
                total = jsonObject.getLong("total");
                Type type = new TypeToken<List<User>>(){}.getType();
                final Collection<User> pageUsers = (Collection<User>) new Gson().fromJson(data,type);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Each page is appended to users, and the whole list is handed back to the
                        // adapter on the UI thread.
                        users.addAll(pageUsers);
                        adapter.setNewData(users);
                    }
                });
            }
        });
    }
    /**
     * 加载等待弹框
     */
    @SuppressLint("ResourceAsColor")
    public void showLoadingDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View dialogView = View.inflate(this, R.layout.load_dialog, null);
        // Not cancelable, so it stays until a callback dismisses it.
        builder.setCancelable(false);
        builder.setView(dialogView);
        loadingDialog = builder.show();
        // Fixed at 140dp square, and the null background leaves only the inflated layout visible.
        loadingDialog.getWindow().setLayout(DensityUtil.dp2px(140.0F), DensityUtil.dp2px(140.0F));
        loadingDialog.getWindow().setBackgroundDrawable(null);
    }

    /**
     * 添加关注
     */
    public void addFocus(User user){
        Fans fans = new Fans();
        fans.setUserId(user.getId());
        fans.setFansId(loginUser.getId());
        // addFocus sends the followed user, the logged-in user as fan, and state 0.
        fans.setState(0);
        HttpUtils.postJsonString("/find/fans/addFocus",new Gson().toJson(fans), ContactsFriendActivity.this, new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                // Either outcome clears clicking, so the next follow tap is accepted.
                clicking = false;
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                clicking = false;
            }
        });
    }

    /**
     * 取消关注
     */
    public void cancelFocus(User user){
        Fans fans = new Fans();
        fans.setUserId(user.getId());
        fans.setFansId(loginUser.getId());
        HttpUtils.postJsonString("/find/fans/cancelFocus",new Gson().toJson(fans), ContactsFriendActivity.this, new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                clicking = false;
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                clicking = false;
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        canOpenDetail = true;
        if(!loaded){
            loaded = true;
            syncContacts();
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // With total 45 and limit 20, pages 1, 2 and 3 bring the rows to 20, 40 and 45. The next
        // trigger sees 45 >= 45 and ends loading.
        if(adapter.getData().size() >= total){
            adapter.loadMoreEnd(false);
        }else {
            page++;
            loadContacts();
        }
    }

    public final void showSelectedUsersDialog(List<User> users) {
        View dialogView = View.inflate(this, R.layout.dialog_list, null);
        ImageView closeView = dialogView.findViewById(R.id.dialog_close);
        RecyclerView listView = dialogView.findViewById(R.id.recy_list);
        TextView titleView = dialogView.findViewById(R.id.tv_title);
        // The count in the title is taken when the dialog opens.
        titleView.setText("已选择("+users.size()+")");

        BottomSheetDialog dialog = new BottomSheetDialog(this, R.style.GroupListTheme);
        dialog.setContentView(dialogView);
        dialog.setCanceledOnTouchOutside(true);

        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        listView.setLayoutManager(new LinearLayoutManager(this));
        // The dialog lists the adapter's own selection list. When a row in it is tapped, the main
        // list and the count are refreshed.
        BaseQuickAdapter selectedAdapter = new SelectUserAdapter(this, new ItemClickListener<User>() {
            @Override
            public void onItemClick(View view, int position, User data) {
                adapter.notifyDataSetChanged();
                numberView.setText("已选择："+adapter.getSelectedCount());

            }
        });
        View nullView = View.inflate(this, R.layout.null_view, null);
        selectedAdapter.setEmptyView(nullView);
        listView.setAdapter(selectedAdapter);

        selectedAdapter.setNewData(users);
        dialog.show();
    }
}
