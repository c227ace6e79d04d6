/*
 * Edits an existing contact tag or creates a new one from a name field and a member list, then
 * posts it to the server and hands the saved tag back to the caller. The intent's "type" extra
 * picks the mode. A value of 0, which is also the default when the extra is absent, decodes a tag
 * from the "tag" extra for editing; any other value builds an empty tag owned by the logged-in
 * user. Members come back from the choice screen through onActivityResult, get an index letter and
 * are sorted, and then feed the adapter, the count label, the fast index bar and the submit state.
 * Submitting posts the tag as JSON and finishes with result 999 after an update or 998 after a
 * create, carrying the tag JSON.
 */
package com.example.dingtong.ui.mail.tag;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.dingtong.Myapplication;
import com.example.dingtong.home.entity.LoginUser;
import com.example.dingtong.mail.entity.Friend;
import com.example.dingtong.mail.entity.Tag;
import com.example.dingtong.ui.mail.CustomItemDecoration;
import com.example.dingtong.ui.mail.MailAdapter;
import com.example.dingtong.ui.mail.choice.MailChoiceActivity;
import com.example.dingtong.ui.mail.user_base.UserBaseActivity;
import com.example.dingtong.utlis.FastIndexView;
import com.example.dingtong.utlis.ResponseCallback;
import com.example.dingtong.utlis.HttpUtils;
import com.google.gson.Gson;

import app.util.PinyinUtils;
import app.util.StatusBarUtil;
import app.util.DensityUtil;

import dingtong.saichuang.R;

import listener.OnFriendClickListener;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TagFriendActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Tag being edited or built; its content and friend list are overwritten from the screen just
     * before it is serialized for submission.
     */
    private Tag tag;
    /**
     * Member list shown by the adapter; the header decoration and scrollToLetter both index into
     * it by position.
     */
    private List<Friend> friends;
    private LinearLayoutManager layoutManager;//成员列表的layoutManager

    /**
     * 0 means update an existing tag and anything else means create; read once in onCreate and
     * checked again at submit time.
     */
    private int openType;
    private LinearLayout addFriendLayout;
    private TextView friendCountText, createButton;
    private RecyclerView friendRecyclerView;
    private ImageView backButton;
    private MailAdapter adapter;
    private AlertDialog loadingDialog;
    private FastIndexView fastIndexView;
    private EditText tagNameEdit;
    //提交状态，0不可提交，1可提交
    private int nameState = 0;
    /**
     * Guards against double navigation: set true in onResume and cleared when a member row or the
     * add row opens another screen, so a second tap before returning is ignored.
     */
    private boolean clickable;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBar(this, true, com.kwad.sdk.R.color.white);
        setContentView(R.layout.activity_tag_friend);
        friends = new ArrayList<>();
        Intent intent = getIntent();
        openType = intent.getIntExtra("type", 0);
        if (openType == 0) {
            //修改
            String tagJson = intent.getStringExtra("tag");
            // Edit mode needs the "tag" extra; the decoded tag is dereferenced on the next line,
            // so onCreate cannot proceed without it.
            tag = new Gson().fromJson(tagJson, Tag.class);
            if (tag.getFriendList() != null && tag.getFriendList().size() > 0) {
                friends.addAll(tag.getFriendList());
            }
            for (Friend friend : friends) {
                // The display name prefers the remark and falls back to the nickname; its pinyin
                // initial becomes the index letter used for grouping and fast scrolling.
                String nameValue = friend.getRemark() != null ? friend.getRemark() : friend.getFriendNickname();
                friend.setLetter(PinyinUtils.toPinyinInitial(nameValue, 1));
            }
            // Sorting uses Friend's natural ordering, which is the order the headers and the fast
            // index scan then see.
            Collections.sort(friends);
        } else {
            // Create mode only needs the owner id here; the name and members are filled in at
            // submit time.
            LoginUser loginUser = ((Myapplication) getApplication()).loadLoginUser();
            tag = new Tag();
            tag.setUserId(loginUser.getId());
        }
        initView();
    }

    private void initView() {
        backButton = findViewById(R.id.im_back);
        backButton.setOnClickListener(this);
        createButton = findViewById(R.id.tv_create);
        createButton.setOnClickListener(this);
        friendCountText = findViewById(R.id.tv_tag_friend);
        tagNameEdit = findViewById(R.id.et_tag_name);
        addFriendLayout = findViewById(R.id.ll_add_friend);
        addFriendLayout.setOnClickListener(this);
        friendRecyclerView = findViewById(R.id.recy_list);
        fastIndexView = findViewById(R.id.fastIndexView);
        fastIndexView.setListener(new FastIndexView.IndexListener() {
            @Override
            public void onLetterSelected(String letter) {
                scrollToLetter(letter);
            }
        });
        tagNameEdit.setText(tag.getContent());
        // Shows the count only when the list is non-empty, e.g. 3 members give 标签成员(3) and none
        // give plain 标签成员.
        friendCountText.setText("标签成员" + ((friends.size()) > 0 ? "(" + friends.size() + ")" : ""));
        layoutManager = new LinearLayoutManager(this);
        friendRecyclerView.setLayoutManager(layoutManager);
        // Both callbacks recompute the letter and write it back.
        friendRecyclerView.addItemDecoration(new CustomItemDecoration(this, new CustomItemDecoration.GroupHeaderProvider() {
            @Override
            public String getHeader(int position) {
                String nameValue = friends.get(position).getRemark() != null ? friends.get(position).getRemark() : friends.get(position).getFriendNickname();
                String letter = PinyinUtils.toPinyinInitial(nameValue, 1);
                friends.get(position).setLetter(letter);
                return letter;
            }

            @Override
            public String getGroupId(int position) {
                String nameValue = friends.get(position).getRemark() != null ? friends.get(position).getRemark() : friends.get(position).getFriendNickname();
                String letter = PinyinUtils.toPinyinInitial(nameValue, 1);
                friends.get(position).setLetter(letter);
                return letter;
            }
        }));
        adapter = new MailAdapter(friends, false, new OnFriendClickListener() {
            @Override
            public void onFriendClick(View v, int position, Friend friend) {
                // Further taps are ignored until onResume re-enables them after the profile screen
                // closes.
                if (!clickable) {
                    return;
                }
                clickable = false;
                Intent intent = new Intent(TagFriendActivity.this, UserBaseActivity.class);
                intent.putExtra("userId", friend.getFriendId());
                startActivity(intent);
            }
        });
        friendRecyclerView.setAdapter(adapter);
        initNameWatcher();
    }

    public void initNameWatcher() {
        tagNameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Submit is enabled only when there is both a name and at least one member;
                // nameState mirrors the button colour and is what onClick checks.
                if (s.length() > 0 && friends.size() > 0) {
                    nameState = 1;
                    createButton.setBackground(getDrawable(R.drawable.round_tag_main));
                } else {
                    nameState = 0;
                    createButton.setBackground(getDrawable(R.drawable.round_tag_gray));
                }
            }
        });
    }

    /**
     * 滚动到指定字母的位置
     *
     * @param letter 指定字母
     */
    private void scrollToLetter(String letter) {
        if ("#".equals(letter)) {
            letter = "#";
        }
        // Linear scan for the first member whose stored letter matches, scrolled to the top with
        // offset 0; if no member matches, the list does not move.
        for (int i = 0; i < friends.size(); i++) {
            if (friends.get(i).getLetter().equals(letter)) {
                layoutManager.scrollToPositionWithOffset(i, 0);
                return;
            }
        }
    }

    @SuppressLint("ResourceAsColor")
    public void showLoading() {
        // Modal loading box that back presses cannot dismiss; the network callbacks close it
        // through the loadingDialog field.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View loadingView = View.inflate(this, R.layout.load_dialog, null);
        builder.setCancelable(false);
        builder.setView(loadingView);
        loadingDialog = builder.show();
        // Sized to 140dp square after showing, with the window background removed so only the
        // inflated layout is visible.
        loadingDialog.getWindow().setLayout(DensityUtil.dp2px(140f), DensityUtil.dp2px(140f));
        loadingDialog.getWindow().setBackgroundDrawable(null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 993 is the result accepted from the choice screen; the returned list replaces the
        // current members entirely instead of merging with them.
        if (resultCode == 993 && data != null) {
            String friendJson = data.getStringExtra("friendList");
            Type friendType = new TypeToken<List<Friend>>() {
            }.getType();
            friends.clear();
            adapter.clearFriends();
            friends.addAll(new Gson().fromJson(friendJson, friendType));
            // Letters are recomputed for every returned member before sorting, so grouping and
            // fast scrolling match the new list.
            for (Friend friend : friends) {
                String nameValue = friend.getRemark() != null ? friend.getRemark() : friend.getFriendNickname();
                friend.setLetter(PinyinUtils.toPinyinInitial(nameValue, 1));
            }
            tag.setFriendList(friends);
            Collections.sort(friends);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adapter.setFriends(friends);
                    friendCountText.setText("标签成员" + ((friends.size()) > 0 ? "(" + friends.size() + ")" : ""));
                    // Same rule as the name watcher, re-run here because the member count changed
                    // while the name text did not.
                    if (tagNameEdit.getText().length() > 0 && friends.size() > 0) {
                        nameState = 1;
                        createButton.setBackground(getDrawable(R.drawable.round_tag_main));
                    } else {
                        nameState = 0;
                        createButton.setBackground(getDrawable(R.drawable.round_tag_gray));
                    }
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        clickable = true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.im_back:
                finish();
                break;
            case R.id.ll_add_friend:
                if (!clickable) {
                    return;
                }
                clickable = false;
                Intent intent = new Intent(this, MailChoiceActivity.class);
                intent.putExtra("type", 9);
                // The current members are passed as JSON so the choice screen can start from them;
                // its answer arrives here with result 993.
                intent.putExtra("friendList", new Gson().toJson(friends));
                startActivityForResult(intent, 99);
                break;
            case R.id.tv_create:
                // nameState 0 blocks submission. It is cleared at once and the button turned gray,
                // so a second tap while the request runs does nothing.
                if (nameState == 0) {
                    return;
                }
                nameState = 0;
                createButton.setBackground(getDrawable(R.drawable.round_tag_gray));
                // The latest members and name are copied into the tag before updateTag or
                // createTag serializes it.
                tag.setFriendList(friends);
                tag.setContent(tagNameEdit.getText().toString());
                if (openType == 0) {
                    updateTag();
                } else {
                    createTag();
                }
                break;
        }
    }

    /**
     * 修改标签
     */
    private void updateTag() {
        showLoading();
        String jsonString = new Gson().toJson(tag);
        // On success the dialog closes and the saved tag goes back to the caller with result 999;
        // on error only the dialog closes and the screen stays open.
        HttpUtils.postJsonString("/mail/tag/updateTag", jsonString, this, new ResponseCallback() {
            @Override
            public void myRespones(String response) {
                super.myRespones(response);
                loadingDialog.dismiss();
                Intent intent = new Intent();
                intent.putExtra("tag", new Gson().toJson(tag));
                setResult(999, intent);
                finish();
            }

            @Override
            public void error() {
                super.error();
                loadingDialog.dismiss();
            }
        });
    }

    /**
     * 创建标签
     */
    private void createTag() {
        showLoading();
        String jsonString = new Gson().toJson(tag);
        // Same flow as updateTag but against the add endpoint and with result 998, which
        // TagManagerActivity treats as a new tag to append.
        HttpUtils.postJsonString("/mail/tag/addTag", jsonString, this, new ResponseCallback(this) {
            @Override
            public void myRespones(String response) {
                super.myRespones(response);
                loadingDialog.dismiss();
                Intent intent = new Intent();
                intent.putExtra("tag", new Gson().toJson(tag));
                setResult(998, intent);
                finish();
            }

            @Override
            public void error() {
                super.error();
                loadingDialog.dismiss();
            }
        });
    }
}
