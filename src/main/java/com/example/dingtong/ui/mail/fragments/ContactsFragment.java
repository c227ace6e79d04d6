/*
 * Shows the signed-in user's contacts: four fixed entry rows sit above friends sorted with
 * Collections.sort, and taps on rows open other screens. onCreateView reads the user and company
 * from the application object and posts message 1 to handler. The handler builds the list and
 * calls setupRecyclerView, which creates the layout manager and adapter that scrollToLetter and
 * loadFriends later need. The side index bar calls scrollToLetter with the chosen letter. The
 * resumed flag is set in onResume and cleared on most taps, so only one navigation goes through
 * until the fragment resumes again.
 */
package com.example.dingtong.ui.mail.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.dingtong.MainActivity;
import com.example.dingtong.Myapplication;
import com.example.dingtong.home.entity.LoginUser;
import com.example.dingtong.home.entity.UserCompany;
import com.example.dingtong.mail.entity.Friend;
import com.example.dingtong.ui.mail.CustomItemDecoration;
import com.example.dingtong.ui.mail.MailAdapter;
import com.example.dingtong.ui.mail.tag.TagManagerActivity;
import com.example.dingtong.ui.mail.user_base.GroupListActivity;
import com.example.dingtong.ui.mail.user_base.NewFriendActivity;
import com.example.dingtong.ui.mail.user_base.UserBaseActivity;
import com.example.dingtong.ui.work_bench.dept.DeptManagerActivity;
import com.example.dingtong.utlis.FastIndexView;
import com.google.gson.Gson;

import dingtong.saichuang.R;

import listener.OnFriendClickListener;

import java.util.Collections;
import java.util.List;

import pl.droidsonroids.gif.GifImageView;

public class ContactsFragment extends Fragment {
    /**
     * Rows in display order: indexes 0 to 3 are the fixed entries, then the friends. The handler
     * and loadFriends each replace the whole list.
     */
    public List<Friend> friends;
    public RecyclerView recyclerView;
    public LinearLayoutManager layoutManager;
    public MailAdapter adapter;
    public FastIndexView fastIndexView;
    public MainActivity mainActivity;
    public com.example.dingtong.Myapplication application;
    public LoginUser loginUser;
    public UserCompany company;
    public GifImageView loadingView;
    /**
     * True once onResume has run. A tap that opens a screen clears it, and further taps then do
     * nothing until the fragment resumes.
     */
    public boolean resumed;

    /**
     * Handler() with no looper argument binds to the looper of the thread that constructs it. The
     * message sent from onCreateView is therefore handled after onCreateView has returned.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            if (msg.what == 1) {
                loadingView.setVisibility(View.VISIBLE);
                friends = application.getFriends(null);
                // Sorting runs before the fixed rows are added, so they stay on top whatever order
                // Friend defines.
                Collections.sort(friends);
                // Each fixed row is inserted at index 0, so the last one inserted ends up first:
                // 新的朋友 at 0, 群聊 at 1, 标签 at 2, 内部联系人 at 3. This matches the position checks in the
                // click listener. Their shared letter ↑ puts them under one group header.
                Friend internalContactsRow = new Friend();
                internalContactsRow.setRemark("内部联系人");
                internalContactsRow.setLetter("↑");
                internalContactsRow.setUserId(loginUser.getId());
                friends.add(0, internalContactsRow);
                Friend tagsRow = new Friend();
                tagsRow.setRemark("标签");
                tagsRow.setLetter("↑");
                tagsRow.setUserId(loginUser.getId());
                friends.add(0, tagsRow);
                Friend groupChatsRow = new Friend();
                groupChatsRow.setRemark("群聊");
                groupChatsRow.setLetter("↑");
                groupChatsRow.setUserId(loginUser.getId());
                friends.add(0, groupChatsRow);
                Friend newFriendsRow = new Friend();
                newFriendsRow.setRemark("新的朋友");
                newFriendsRow.setLetter("↑");
                newFriendsRow.setUserId(loginUser.getId());
                friends.add(0, newFriendsRow);
                setupRecyclerView();
                loadingView.setVisibility(View.GONE);
            }
        }
    };


    public ContactsFragment(Myapplication application) {
        this.application = application;

    }

    /**
     * Redraws row 0, the new-friends entry, when the adapter already exists.
     */
    public void refreshFirstItem() {
        if (adapter != null) {
            adapter.notifyItemChanged(0);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 200 is the request code used when NewFriendActivity is opened from row 0.
        if (requestCode == 200) {
            refreshFirstItem();
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 加载 Fragment 布局
        View view = inflater.inflate(R.layout.fragment_contacts, container, false);

        loadingView = view.findViewById(R.id.gif_load);
        recyclerView = view.findViewById(R.id.recy_list);
        company = application.getCompanyInfo();
        fastIndexView = view.findViewById(R.id.fastIndexView);
        mainActivity = (MainActivity) getActivity();
        loginUser = application.loadLoginUser();


        // The list is built in the handler rather than inline, and setupRecyclerView is only
        // called from there.
        Message msg = new Message();
        msg.what = 1;
        handler.sendMessage(msg);

        setupIndexListener();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
    }

    public final void setupIndexListener() {
        fastIndexView.setListener(new FastIndexView.IndexListener() {
            @Override
            public void onLetterSelected(String index) {
                scrollToLetter(index);
            }
        });
    }

    /**
     * Scrolls so the first row whose letter equals the given one sits at the top; with no match
     * the list does not move. It reads friends and layoutManager, which exist only after the
     * handler has run.
     */
    public final void scrollToLetter(String letter) {
        if ("#".equals(letter)) {
            letter = "#";
        }
        for (int i = 0; i < friends.size(); i++) {
            if (friends.get(i).getLetter().equals(letter)) {
                layoutManager.scrollToPositionWithOffset(i, 0);
                return;
            }
        }
    }

    public void setupRecyclerView() {
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        // 配置分组样式
        CustomItemDecoration dividerItemDecoration = new CustomItemDecoration(getActivity(), new CustomItemDecoration.GroupHeaderProvider() {
            @Override
            public String getHeader(int position) {
                return friends.get(position).getLetter();
            }

            @Override
            public String getGroupId(int position) {
                return friends.get(position).getLetter();
            }
        });
        // 设置分组样式

        recyclerView.addItemDecoration(dividerItemDecoration);
        adapter = new MailAdapter(mainActivity, friends, new OnFriendClickListener() {
            @Override
            public void onFriendClick(View v, int position, Friend f) {
                // Ignores taps until onResume sets the flag again. Rows 2 and 3 restore it at
                // once, so only the other rows wait for a resume.
                if (resumed) {
                    resumed = false;
                    if (position == 0) {
                        Intent intent = new Intent(mainActivity, NewFriendActivity.class);
                        intent.putExtra("userId", loginUser.getId().toString());
                        // Started for a result so that onActivityResult can refresh row 0 on
                        // return.
                        startActivityForResult(intent, 200);
                    } else if (position == 1) {
                        Intent intent = new Intent(mainActivity, GroupListActivity.class);
                        intent.putExtra("userId", loginUser.getId().toString());
                        startActivity(intent);
                    } else if (position == 2) {
                        resumed = true;
                        Intent intent = new Intent(mainActivity, TagManagerActivity.class);
                        startActivity(intent);
                    } else if (position == 3) {
                        resumed = true;
                        Intent intent = new Intent(mainActivity, DeptManagerActivity.class);
                        intent.putExtra("companyId", company.getCompanyId());
                        intent.putExtra("title", company.getCompanyName());
                        intent.putExtra("type", 3);
                        startActivity(intent);
                    } else {
                        // Friend rows pass the friend's id and the whole Friend serialized to JSON
                        // with Gson.
                        Intent intent = new Intent(mainActivity, UserBaseActivity.class);
                        intent.putExtra("userId", f.getFriendId());
                        intent.putExtra("friend", new Gson().toJson(f));
                        intent.putExtra("type", 1);
                        startActivity(intent);
                    }
                }
            }
        });




        recyclerView.setAdapter(adapter);
    }

    /**
     * Rebuilds the list the same way the handler does and hands it to the adapter. Does nothing
     * before setupRecyclerView has created the adapter.
     */
    public void loadFriends() {
        if (adapter != null) {
            friends = application.getFriends(null);
            Collections.sort(friends);
            Friend internalContactsRow = new Friend();
            internalContactsRow.setRemark("内部联系人");
            internalContactsRow.setLetter("↑");
            internalContactsRow.setUserId(loginUser.getId());
            friends.add(0, internalContactsRow);
            Friend tagsRow = new Friend();
            tagsRow.setRemark("标签");
            tagsRow.setLetter("↑");
            tagsRow.setUserId(loginUser.getId());
            friends.add(0, tagsRow);
            Friend groupChatsRow = new Friend();
            groupChatsRow.setRemark("群聊");
            groupChatsRow.setLetter("↑");
            groupChatsRow.setUserId(loginUser.getId());
            friends.add(0, groupChatsRow);
            Friend newFriendsRow = new Friend();
            newFriendsRow.setRemark("新的朋友");
            newFriendsRow.setLetter("↑");
            newFriendsRow.setUserId(loginUser.getId());
            friends.add(0, newFriendsRow);
            adapter.setFriends(friends);
        }
    }
}
