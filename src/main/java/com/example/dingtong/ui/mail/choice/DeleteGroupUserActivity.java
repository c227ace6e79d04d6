/*
 * Lets the user pick members of a group and remove them from it. onCreate decodes the group and
 * its member list from JSON intent extras, drops the logged-in user from the list, and builds a
 * list whose rows read straight from groupUsers and selectedIds. Tapping a row flips its tick and
 * keeps selectedIds and selectedUsers in step, and updateSubmitButton then refreshes the count on
 * the button. Pressing the button runs submitDelete, which posts the chosen ids to the server once
 * and closes the screen when the reply arrives.
 */
package com.example.dingtong.ui.mail.choice;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSONObject;
import com.example.dingtong.MainActivity;
import com.example.dingtong.Myapplication;
import com.example.dingtong.home.entity.LoginUser;
import com.example.dingtong.mail.entity.Group;
import com.example.dingtong.mail.entity.GroupUser;
import com.example.dingtong.utlis.MyImageView;
import com.example.dingtong.utlis.ResponseCallback;
import com.example.dingtong.utlis.HttpUtils;
import com.google.gson.Gson;

import app.util.StatusBarUtil;
import util.StringUtils;

import dingtong.saichuang.R;

import image.ImageLoader;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import com.google.gson.reflect.TypeToken;

public class DeleteGroupUserActivity extends AppCompatActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    /**
     * Guards against a second delete request: onResume sets it to true, and submitDelete clears it
     * before the request goes out. Nothing in this class sets it back to true while the screen
     * stays in front.
     */
    public boolean canSubmit;
    public List<GroupUser> groupUsers;
    public ListView listView;
    public TextView submitButton;
    public EditText searchEdit;
    public Myapplication app;
    /**
     * Kept alongside selectedIds, and onItemClick adds to or removes from both together. Only its
     * size is read, by updateSubmitButton.
     */
    public List<GroupUser> selectedUsers;
    public LoginUser loginUser;
    /**
     * User ids of the ticked rows. The adapter reads it to draw the ticks, and removeUsers sends
     * it to the server.
     */
    public List<Integer> selectedIds;
    public Group group;

    public void setupSearch() {
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Shows the selection count on the button. For example, three ticked members give 删除(3) with
     * the rounded background, and with none ticked the button shows the bare label and the other
     * background.
     */
    public void updateSubmitButton() {
        if (selectedUsers.size() > 0) {
            submitButton.setText("删除(" + selectedUsers.size() + ")");
            submitButton.setBackground(getDrawable(R.drawable.rounded_textview));
        } else {
            submitButton.setText("删除");
            submitButton.setBackground(getDrawable(R.drawable.audio_tips));
        }
    }

    /**
     * The ids go as a JSON array string alongside the group id. For example, selectedIds [12, 34]
     * is sent as "[12,34]".
     */
    public void removeUsers() {
        Map<String, String> params = new HashMap();
        params.put("ids", new Gson().toJson(selectedIds));
        params.put("groupId", String.valueOf(group.getId()));
        HttpUtils.request("/mail/group/deleteGroupUser", params, this, new ResponseCallback(DeleteGroupUserActivity.this) {
            @Override
            public void myRespones(String result) {
                // The reply's data field is taken as the group's new avatar. It is stored on the
                // locally decoded group before the screen closes.
                JSONObject obj = JSONObject.parseObject(result);
                String avatar = obj.getString("data");
                group.setAvater(avatar);
                finish();
            }
        });
    }
    /**
     * Nothing is sent when no members are ticked. canSubmit is cleared first, so further taps do
     * nothing while the request is in flight, and the button switches to the other background at
     * the same time.
     */
    public void submitDelete() {
        if (selectedIds.size() > 0 && canSubmit) {
            canSubmit = false;
            submitButton.setBackground(getDrawable(R.drawable.audio_tips));
            removeUsers();
        }
    }

    public void initView() {
        TextView tv_title = findViewById(R.id.tv_title);
        listView = findViewById(R.id.lv_mail);
        listView.setOnItemClickListener(this);
        submitButton = findViewById(R.id.tv_create);
        searchEdit = findViewById(R.id.et_content);
        submitButton.setOnClickListener(this);

        // The adapter holds no data of its own and reads groupUsers and selectedIds from this
        // activity. So initView must run only after onCreate has filled both.
        DeleteGroupUserActivity.UserAdapter adapter = new DeleteGroupUserActivity.UserAdapter();
        listView.setAdapter(adapter);
        setupSearch();
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_create:
                if (canSubmit) {
                    submitDelete();
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBar(this, true, R.color.status);
        setContentView(R.layout.activity_delete_group_user);
        MainActivity mainActivity = (MainActivity) MainActivity.getActivity();
        app = (Myapplication) getApplication();
        loginUser = app.loadLoginUser();
        Intent intent = getIntent();
        String groupJson = intent.getStringExtra("group");
        group = new Gson().fromJson(groupJson, Group.class);
        String groupUserJson = intent.getStringExtra("groupUserList");
        Type type = new TypeToken<List<GroupUser>>(){}.getType();
        groupUsers = new Gson().fromJson(groupUserJson, type);
        // The current user cannot remove themselves from the group
        Iterator<GroupUser> iterator2 = groupUsers.iterator();
        while (iterator2.hasNext()) {
            GroupUser copyTarget = iterator2.next();
            if (copyTarget.getUserId().equals(loginUser.getId())) {
                iterator2.remove();
            }
        }
        // Both lists are created before initView, so the adapter can look up ticks as soon as the
        // list is laid out.
        selectedIds = new ArrayList<>();
        selectedUsers = new ArrayList<>();
        initView();
    }

    /**
     * The tick is flipped directly on the tapped row's view. Its current visibility decides
     * whether the member is added to the selection lists or removed from them.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        GroupUser groupUser = groupUsers.get(position);
        ImageView selected = view.findViewById(R.id.im_selected);
        if (selected.getVisibility() == View.GONE) {
            selected.setVisibility(View.VISIBLE);
            selectedIds.add(groupUser.getUserId());
            selectedUsers.add(groupUser);
        } else {
            selected.setVisibility(View.GONE);
            // Unticking drops every matching entry from both lists, not just the first one found.
            Iterator<Integer> iterator = selectedIds.iterator();
            while (iterator.hasNext()) {
                Integer copyTarget = iterator.next();
                if (copyTarget == groupUser.getUserId()) {
                    iterator.remove();
                }
            }
            Iterator<GroupUser> iterator2 = selectedUsers.iterator();
            while (iterator2.hasNext()) {
                GroupUser copyTarget = iterator2.next();
                if (copyTarget.getUserId() == groupUser.getUserId()) {
                    iterator2.remove();
                }
            }
        }
        updateSubmitButton();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-enables submitting each time the screen comes back to the front.
        canSubmit = true;
    }

    /**
     * Rows are built entirely from groupUsers and selectedIds. onItemClick indexes groupUsers by
     * position itself rather than going through the adapter.
     */
    public class UserAdapter extends BaseAdapter {
        public ImageLoader imageLoader;
        public UserAdapter() {
            imageLoader = new ImageLoader();
        }

        @Override
        public int getCount() {
            return groupUsers.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            GroupUser groupUser = groupUsers.get(position);
            View item = View.inflate(DeleteGroupUserActivity.this, R.layout.mail_item, null);
            MyImageView im_avatar = item.findViewById(R.id.iv_avatar);
            TextView tv_name = item.findViewById(R.id.tv_name);
            FrameLayout checkbox = item.findViewById(R.id.fl_checkBox);

            imageLoader.load(im_avatar, groupUser.getAvater());
            // When a friend remark is set, it is shown in place of the nickname.
            tv_name.setText(StringUtils.isEmpty(groupUser.getFriendRemark()) ? groupUser.getNickname() : groupUser.getFriendRemark());
            checkbox.setVisibility(View.VISIBLE);
            ImageView selected = item.findViewById(R.id.im_selected);
            selected.setVisibility(selectedIds.contains(groupUser.getUserId()) ? View.VISIBLE : View.GONE);
            return item;
        }
    }
}
