/*
 * Lists the groups cached in the application, shows their count in the title, and opens a group
 * chat when a row is tapped. The adapter reads the activity's groups field directly, so onResume
 * only has to reassign it and call notifyDataSetChanged to refresh the rows. Tapping a row builds
 * a group ChatObject, sets it as the application's current chat and passes it as JSON to
 * ChatActivity. The add icon opens MailChoiceActivity with type 0.
 */
package com.example.dingtong.ui.mail.user_base;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.example.dingtong.Myapplication;
import com.example.dingtong.entity.ChatObject;
import com.example.dingtong.home.entity.LoginUser;
import com.example.dingtong.mail.entity.Group;
import com.example.dingtong.ui.home.chat.ChatActivity;
import com.example.dingtong.ui.mail.choice.MailChoiceActivity;
import com.example.dingtong.utlis.MyImageView;
import com.google.gson.Gson;

import app.util.StatusBarUtil;

import dingtong.saichuang.R;

import image.ImageLoader;

import java.util.List;

public class GroupListActivity extends AppCompatActivity implements AdapterView.OnItemClickListener
{
    public TextView titleView;
    public ListView groupListView;
    public ImageView backImage;
    public ImageView addFriendImage;
    public List<Group> groups;
    public GroupAdapter adapter;
    public Myapplication app;
    public LoginUser loginUser;
    /**
     * Set in onCreate before the first onResume, so onResume also reloads the groups straight
     * after creation.
     */
    public boolean ready;

    public void initView()
    {
        titleView=findViewById(R.id.tv_title);
        // The count is set only here, so it does not change when onResume reloads the list.
        titleView.setText("群聊（"+groups.size()+"）");
        groupListView=findViewById(R.id.lv_group_list);
        groupListView.setOnItemClickListener(this);
        backImage=findViewById(R.id.im_back);
        backImage.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
        addFriendImage=findViewById(R.id.im_add_friend);
        addFriendImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(GroupListActivity.this, MailChoiceActivity.class);
                intent.putExtra("type",0);
                GroupListActivity.this.startActivity(intent);
            }
        });
        adapter=new GroupAdapter();
        groupListView.setAdapter(adapter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBar(this,true,com.kwad.sdk.R.color.white);
        setContentView(R.layout.activity_group_list);
        app= (Myapplication) getApplication();
        groups=app.getGroups();
        loginUser=app.loadLoginUser();
        ready=true;
        initView();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes groups directly, in the same order getView draws the rows.
        Group group=groups.get(position);
        ChatObject chatObject=new ChatObject();
        chatObject.setUserId(loginUser.getId());
        chatObject.setChatId(group.getId());
        chatObject.setAvater(group.getAvater());
        chatObject.setChatType("group");
        chatObject.setName(group.getName());
        chatObject.setTop(group.getTop());
        // The lookup gets the object after userId, chatId, type and name are set; moving it
        // earlier would pass those fields unset.
        chatObject.setId(app.findChatObjectId(chatObject));
        chatObject.setDeptId(group.getDeptId());
        chatObject.setCompanyId(group.getCompanyId());
        app.setCurrentChat(chatObject);
        Intent intent=new Intent(this,ChatActivity.class);
        intent.putExtra("chatObject",new Gson().toJson(chatObject));
        startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Skips the reload until onCreate has run and the adapter exists.
        if (ready)
        {
            if (adapter!=null)
            {
                groups=app.getGroups();
                adapter.notifyDataSetChanged();
            }
        }
    }

    public class GroupAdapter extends BaseAdapter
    {
        /**
         * One loader per adapter, shared by every row.
         */
        public ImageLoader imageLoader=new ImageLoader();

        @Override
        public int getCount()
        {
            return groups.size();
        }

        @Override
        public Object getItem(int position) {
            // The click handler reads groups by position, so it uses neither getItem nor
            // getItemId.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            Group group=groups.get(position);
            // Each call inflates a new mail_item row; convertView is not reused.
            View view=View.inflate(GroupListActivity.this,R.layout.mail_item,null);
            MyImageView appImage=view.findViewById(R.id.iv_avatar);
            TextView nameText=view.findViewById(com.kc.openset.R.id.tv_name);
            FrameLayout inside_layout=view.findViewById(R.id.ll_inside);//公司内部
            FrameLayout all_layout=view.findViewById(R.id.ll_all);//公司内外均可
            if (group.getDeptId() != 0)
            {
                inside_layout.setVisibility(View.VISIBLE);
            }
            else
            {
                inside_layout.setVisibility(View.GONE);
            }
            if (group.getCompanyId() != null && group.getCompanyId() != 0)
            {
                inside_layout.setVisibility(View.VISIBLE);
            }
            else
            {
                inside_layout.setVisibility(View.GONE);
            }
            // The "all" badge shows only for a company group with no department: deptId 0 and a
            // companyId that is neither null nor 0. Example: deptId 0 with companyId 7 → shown;
            // deptId 3 with companyId 7 → hidden.
            if (group.getDeptId() == 0 && group.getCompanyId() != null && group.getCompanyId() != 0)
            {
                all_layout.setVisibility(View.VISIBLE);
            }
            else
            {
                all_layout.setVisibility(View.GONE);
            }
            imageLoader.loadImage(appImage,group.getAvater());
            nameText.setText(group.getName());
            return view;
        }
    }
}
