/*
 * Shows the home tab's chat list and the long-press menu for each chat. onCreateView inflates the
 * views and registers the fragment as the list's click, long-click and touch listener. When the
 * view model's LiveData delivers its value, the observer loads the logged-in user and calls
 * setupList, which builds the adapter and the popup. onTouch records where the finger is, and
 * onItemLongClick uses that to place the popup. The popup's actions (delete, hide, pin, read
 * state) write through the application object, and then reloadChats re-reads and re-sorts the
 * list. Pinning also posts the new state to the server through updateTop.
 */
package com.example.dingtong.ui.home;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.blankj.utilcode.util.BarUtils;
import com.example.dingtong.MainActivity;
import com.example.dingtong.Myapplication;
import com.example.dingtong.entity.ChatObject;
import com.example.dingtong.home.entity.LoginUser;
import com.example.dingtong.mail.entity.Group;
import com.example.dingtong.utlis.HttpUtils;
import com.example.dingtong.utlis.MyImageView;
import com.example.dingtong.utlis.ResponseCallback;

import app.util.AppInitializer;
import app.util.ContentFormatter;
import app.util.DensityUtil;
import util.StringUtils;

import dingtong.saichuang.R;

import image.ImageLoader;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import date.DateUtil;

public class HomeFragment extends Fragment implements AdapterView.OnItemClickListener, View.OnTouchListener, View.OnClickListener, AdapterView.OnItemLongClickListener {

    public HomeViewModel viewModel;
    public View rootView;
    public ListView listView;
    public MainActivity mainActivity;
    public Myapplication app;
    /**
     * Sorted snapshot returned by app.getChatObjects(false). setupList and reloadChats replace it
     * rather than change it, and the adapter and click handlers index it by list position.
     */
    public List<ChatObject> chatObjects;
    public ChatListAdapter2 adapter;
    public LoginUser user;
    public View dialogView;
    public PopupWindow popupWindow;
    /**
     * Chat of the last long-pressed row. Every action in onClick works on it, so it is set before
     * the popup is shown.
     */
    public ChatObject selectedChat;
    /**
     * Coordinates of the most recent touch event on the list, in the list's own pixel space.
     * onTouch refreshes them before a long click is reported.
     */
    public int touchX, touchY;
    public TextView readText;
    public TextView topText;
    /**
     * Pixel shifts for the popup, applied when the touch lies in the right or lower half of the
     * screen.
     */
    public int popupOffsetX, popupOffsetY;
    /**
     * Real display size in pixels, set in setupList. It is used only to tell which half of the
     * screen a touch is in.
     */
    public int screenWidth, screenHeight;
    public View statusBarView;
    /** 预警触发消息*/
    public LinearLayout warningLayout;
    /** 防止多次点击聊天列表*/
    public boolean itemClickEnabled = true;


    /**
     * Only views and listeners are set up here. mainActivity, app, user, adapter and popupWindow
     * stay null until the observer below has run setupList, and the click handlers rely on those
     * fields.
     */
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AppInitializer.init(getContext());
        viewModel = new ViewModelProvider(this).get(HomeViewModel.class);

        rootView = inflater.inflate(R.layout.fragment_home, container, false);
        listView = rootView.findViewById(R.id.lv);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        listView.setOnTouchListener(this);

        statusBarView = rootView.findViewById(R.id.status_bar);
        // The params object is changed in place before the first layout, so the spacer takes the
        // status bar's height when it is laid out.
        LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams) statusBarView.getLayoutParams();
        lp2.height = BarUtils.getStatusBarHeight();
        
        // The delivered string is never read. The observer fires once the view lifecycle starts,
        // with the value set in HomeViewModel's constructor, and that delivery is what triggers
        // setupList.
        viewModel.getText().observe(getViewLifecycleOwner(), new Observer<String>() {
            @RequiresApi(api = Build.VERSION_CODES.R)
            @Override
            public void onChanged(@Nullable String s) {
                // Both casts require the host to be MainActivity and its application to be
                // Myapplication.
                mainActivity = (MainActivity) getActivity();
                app = (Myapplication) mainActivity.getApplication();
                user = app.loadLoginUser();
                setupList();
            }
        });
        // 添加预警占位
        warningLayout = rootView.findViewById(R.id.ll_warning);
        // Tapping the warning banner hides it.
        warningLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setWarningVisibility(View.GONE);
            }
        });
        return rootView;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Only the first tap gets through until onResume sets the flag back, so quick repeated
        // taps open a single chat.
        if (itemClickEnabled) {
            itemClickEnabled = false;
            ChatObject chat = chatObjects.get(i);
            mainActivity.openChatObject(chat);
        }

    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View convertView, int position, long id) {
        selectedChat = chatObjects.get(position);
        // The menu labels reflect the current state: a pinned chat (top 1) offers unpinning, and a
        // chat with unread messages offers marking it read.
        if (selectedChat.getTop() == 1) {
            topText.setText("取消置顶");
        } else {
            topText.setText("置顶该聊天");
        }
        if (selectedChat.getNoReading() > 0) {
            readText.setText("标为已读");
        } else {
            readText.setText("标为未读");
        }

        // Example: on a 1080 px wide screen, a touch at x 800 is past 540, so the popup moves left
        // by popupOffsetX.
        int x = touchX;
        if (touchX > screenWidth / 2) {
            x = x - popupOffsetX;
        }
        // 获取itemView的高度

        int height = convertView.getHeight();
        // showAsDropDown anchors the popup below the first visible row. Subtracting a row height
        // from touchY therefore brings the popup's top to the touch point; for example, height 200
        // and touchY 650 give y 450.
        int y = 0 - (height - touchY);
        if (touchY > screenHeight / 2) {
            y = y - popupOffsetY;
        }
        popupWindow.showAsDropDown(listView.getChildAt(0), x, y);
        return true;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Lets taps through again after returning from an opened chat.
        itemClickEnabled = true;
    }

    /**
     * Only records coordinates. Returning false leaves the event to the ListView, so clicks, long
     * clicks and scrolling still work.
     */
    public boolean onTouch(View v, MotionEvent event) {
        touchX = (int) event.getX();
        touchY = (int) event.getY();
        return false;
    }

    @RequiresApi(api = Build.VERSION_CODES.R)
    public void setupList() {
        // getRealSize includes the system bar areas, so the halves are measured over the whole
        // display.
        Point outSize = new Point();
        // The window's display: the activity's own context may not be tied to one on every host.
        mainActivity.getWindowManager().getDefaultDisplay().getRealSize(outSize);
        screenWidth = outSize.x;
        screenHeight = outSize.y;

        chatObjects = app.getChatObjects(false);
        // Ordered by ChatObject's own compareTo.
        Collections.sort(chatObjects);
        adapter = new ChatListAdapter2();
        listView.setAdapter(adapter);
        // Each run inflates a fresh popup layout and rebinds readText and topText to it.
        dialogView = getLayoutInflater().inflate(R.layout.ext_chat_obj_dialog, null);
        TextView deleteText = dialogView.findViewById(R.id.tv_delete_chat);
        LinearLayout extLayout = dialogView.findViewById(R.id.ll_ext);
        deleteText.setOnClickListener(this);
        TextView hideText = dialogView.findViewById(R.id.tv_hide_chat);
        hideText.setOnClickListener(this);
        readText = dialogView.findViewById(R.id.tv_unread);
        readText.setOnClickListener(this);
        topText = dialogView.findViewById(R.id.tv_set_top);
        topText.setOnClickListener(this);

        // The last argument makes the popup focusable, so it takes key input such as Back while it
        // is shown.
        popupWindow = new PopupWindow(dialogView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // Offsets in pixels, converted from 140 dp and 180 dp.
        popupOffsetX = DensityUtil.dp2px(140);
        popupOffsetY = DensityUtil.dp2px(180);
    }

    /**
     * notifyDataSetChanged is enough because the adapter reads the chatObjects field on every call
     * rather than keeping its own copy.
     */
    public void reloadChats() {
        if (adapter == null) {
            return;
        }
        chatObjects = app.getChatObjects(false);
        Collections.sort(chatObjects);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_delete_chat:
                // Delete and hide both go through clearChatObject and differ only in its boolean
                // argument.
                app.clearChatObject(selectedChat.getId(), true);
                popupWindow.dismiss();
                reloadChats();
                break;
            case R.id.tv_hide_chat:
                app.clearChatObject(selectedChat.getId(), false);
                popupWindow.dismiss();
                reloadChats();
                break;
            case R.id.tv_set_top:
                // The local record is written first, then the server is told through updateTop.
                // The reload then redraws the row background and order.
                if (selectedChat.getTop() == 0) {
                    app.updateChatTop(selectedChat.getId(), 1);
                    updateTop(1, selectedChat);
                } else {
                    app.updateChatTop(selectedChat.getId(), 0);
                    updateTop(0, selectedChat);
                }
                popupWindow.dismiss();
                reloadChats();
                break;
            case R.id.tv_unread:
                // Toggles the read state: any unread count goes to 0, and a zero count goes to 1.
                if (selectedChat.getNoReading() > 0) {
                    app.updateNoReading(selectedChat.getId(), 0);
                } else {
                    app.updateNoReading(selectedChat.getId(), 1);
                }
                popupWindow.dismiss();
                reloadChats();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 201 causes a reload.
        if (resultCode == 201) {
            reloadChats();
        }
    }

    /**
     * Reads the outer chatObjects and mainActivity fields directly, so it must be created after
     * both are set.
     */
    public class ChatListAdapter2 extends BaseAdapter {
        public ImageLoader imageLoader = new ImageLoader();
        public SharedPreferences spf;

        public ChatListAdapter2() {
            // The "data" preferences hold the per-chat drafts read in getView.
            this.spf = mainActivity.getSharedPreferences("data", Context.MODE_PRIVATE);
        }

        @Override
        public int getCount() {
            return chatObjects.size();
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
            ChatObject info = chatObjects.get(position);
            View chatView = View.inflate(getActivity(), R.layout.chat_item, null);
            FrameLayout layout = chatView.findViewById(R.id.chat_item);
            // Pinned rows get the status colour, and other rows get white.
            if (info.getTop() == 0) {
                layout.setBackground(getContext().getDrawable(R.color.white));
            } else {
                layout.setBackground(getContext().getDrawable(R.color.status));
            }

            MyImageView avatarImage = chatView.findViewById(R.id.iv_avatar);
            TextView unreadNumText = chatView.findViewById(R.id.tv_unread_num);
            TextView nameText = chatView.findViewById(R.id.tv_name);
            TextView contentText = chatView.findViewById(R.id.tv_content);
            TextView companyNameText = chatView.findViewById(R.id.tv_company_name);
            TextView timeText = chatView.findViewById(R.id.tv_time);
            TextView atText = chatView.findViewById(R.id.tv_at);
            TextView draftText = chatView.findViewById(R.id.tv_draft);
            ImageView typeImage = chatView.findViewById(R.id.iv_normal);
            FrameLayout insideLayout = chatView.findViewById(R.id.ll_inside);
            FrameLayout allLayout = chatView.findViewById(R.id.ll_all);
            atText.setVisibility(info.getAt() == 1 ? View.VISIBLE : View.GONE);
            // The company check below overwrites this, so insideLayout ends up visible only when
            // companyId is non-null and non-zero.
            insideLayout.setVisibility(info.getDeptId() != 0 ? View.VISIBLE : View.GONE);
            typeImage.setVisibility(info.getNormal() != 0 ? View.VISIBLE : View.GONE);
            if (info.getCompanyId() != null && info.getCompanyId() != 0) {
                insideLayout.setVisibility(View.VISIBLE);
            } else {
                insideLayout.setVisibility(View.GONE);
            }
            // getDeptId is unboxed here, so it must not be null.
            if (info.getDeptId().intValue() == 0 && info.getCompanyId() != null && info.getCompanyId().intValue() != 0) {
                allLayout.setVisibility(View.VISIBLE);
            } else {
                allLayout.setVisibility(View.GONE);
            }

            imageLoader.loadImage(avatarImage, info.getAvater());
            // Rows are freshly inflated, so the count view only ever needs hiding, never
            // re-showing.
            if (info.getNoReading() == 0) {
                unreadNumText.setVisibility(View.GONE);
            }
            unreadNumText.setText(info.getNoReading().toString());

            nameText.setText(info.getName());
            contentText.setText(ContentFormatter.format(mainActivity, contentText, info.getLastMsg()));
            contentText.setTextColor(getContext().getColor(R.color.text_color));
            timeText.setText(DateUtil.formatTime(info.getLasTime(), false));
            // Example: chatId 42 and chatType "group" give the key "chatDraft_42_group".
            String key  = "chatDraft_"+info.getChatId()+"_"+info.getChatType();
            String draft = spf.getString(key, null);
            // A saved draft replaces the last-message preview, hides the @ badge and shows the
            // draft label.
            if (!StringUtils.isEmpty(draft)) {
                contentText.setText(ContentFormatter.format(mainActivity, contentText, draft));
                atText.setVisibility(View.GONE);
                draftText.setVisibility(View.VISIBLE);
            } else {
                draftText.setVisibility(View.GONE);
            }
            // The "@Company" line appears only for user chats that have a non-empty company name.
            if (!StringUtils.isEmpty(info.getCompanyName()) && info.getChatType() != null && info.getChatType().equals("user")){
                companyNameText.setText("@"+info.getCompanyName());
                companyNameText.setVisibility(View.VISIBLE);
            }else {
                companyNameText.setVisibility(View.GONE);
            }
            return chatView;
        }
    }

    // 改变置顶的状态
    public void updateTop(Integer isTop, ChatObject chatObject) {
        // Sends the pin state to the server after the caller has already updated the local chat.
        // Each request's callback adds no handling of its own. getChatType must not be null.
        Map<String, String> body = new HashMap<>();
        if (chatObject.getChatType().equals("user")) {
            body.put("userId", user.getId().toString());
            body.put("friendId", chatObject.getChatId().toString());
            body.put("top", isTop.toString());
            HttpUtils.postJson("/mail/friend/updateFriendTop", body, mainActivity, new ResponseCallback(mainActivity) {
            });
        }

        if (chatObject.getChatType().equals("group")) {
            // Group chats also need the Group record: its membership id goes in the body, and its
            // local "top" field is updated before posting.
            Group group = app.getGroupById(chatObject.getChatId());
            body.put("id", group.getGroupUserId().toString());
            body.put("top", isTop.toString());
            body.put("groupId", group.getId().toString());
            body.put("userId", user.getId().toString());
            app.updateGroupField(group.getId(),"top",isTop.toString());
            HttpUtils.postJson("/mail/group/updateGroupUserNickname", body, mainActivity, new ResponseCallback(mainActivity) {
            });
        }
    }

    public void setWarningVisibility(int visibility) {
        warningLayout.setVisibility(visibility);
    }


}
