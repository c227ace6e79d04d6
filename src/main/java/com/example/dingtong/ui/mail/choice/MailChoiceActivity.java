/*
 * Shows the signed-in user's friends (or the blacklist) in a lettered, searchable list and lets
 * the user pick one or several of them, then acts on the pick according to the integer type extra.
 * onCreate reads the type and any JSON extras (group members, messages, information, a preselected
 * friend list) and seeds selectedIds and selectedFriends. initView then loads the list, sets the
 * title and wires up search, the adapter and the index bar. Taps on rows update the shared
 * selection, and onConfirm dispatches on type to a server call, a socket send through
 * MainActivity's nettyClient, or a result Intent for the caller.
 */
package com.example.dingtong.ui.mail.choice;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.dingtong.MainActivity;
import com.example.dingtong.Myapplication;
import com.example.dingtong.config.FlexBoxLayout;
import com.example.dingtong.entity.ChatObject;
import com.example.dingtong.find.Information;
import com.example.dingtong.home.entity.LoginUser;
import com.example.dingtong.home.entity.Message;
import com.example.dingtong.home.entity.MessageExt;
import com.example.dingtong.mail.entity.Friend;
import com.example.dingtong.mail.entity.GroupUser;
import com.example.dingtong.ui.mail.CustomItemDecoration;
import com.example.dingtong.ui.mail.MailAdapter;
import com.example.dingtong.ui.mail.tag.TagManagerActivity;
import com.example.dingtong.ui.mail.user_base.UserBaseActivity;
import com.example.dingtong.utlis.FastIndexView;
import com.example.dingtong.utlis.MyImageView;
import com.example.dingtong.utlis.ResponseCallback;
import com.example.dingtong.utlis.HttpUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import app.util.ContentFormatter;
import app.util.StatusBarUtil;
import app.util.DialogUtils;
import util.StringUtils;
import app.util.DensityUtil;
import app.util.ToastUtils;
import app.util.UuidUtils;

import dingtong.saichuang.R;

import listener.OnFriendClickListener;
import image.ImageLoader;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/*
* 联系人选择页面
* */
public class MailChoiceActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Shown for types 3 and 0, but only in type 3 does it get a click listener, which opens
     * GroupChoiceActivity with the messages to forward.
     */
    public TextView chooseGroupView;
    public FastIndexView indexView;
    /**
     * Messages to forward in type 3, parsed from the messages extra or, when that gives null, from
     * the single message extra.
     */
    public List<Message> messages;
    public EditText leavingEdit;
    public LinearLayout tagInputLayout;
    public MainActivity mainActivity;
    /**
     * Set by showLoadingDialog and dismissed by the updateInformation callbacks.
     */
    public AlertDialog loadingDialog;
    /**
     * Current members of the group, parsed only in type 1 and used to build userIdsText.
     */
    public List<GroupUser> groupUsers;
    //页面类型，决定标题、列表来源和确认后的操作
    public int type;
    /**
     * Group the add and delete requests act on; 0 when the extra is absent.
     */
    public int groupId;
    /**
     * Information whose permission ids are edited in types 5 to 8; its permissionType decides
     * whether its stored ids preselect rows.
     */
    public Information information;
    /**
     * Comma-joined ids of the existing members, e.g. members 3, 7 and 12 give "3,7,12"; passed to
     * getFriendsExcluding both on load and on every search.
     */
    public String userIdsText;
    public Myapplication app;
    public RecyclerView recyclerView;
    /**
     * Rows currently shown, sorted; replaced on each search and read by the header provider and
     * scrollToLetter, so their positions must match the adapter's rows.
     */
    public List<Friend> friends;
    public TextView titleView;
    public String title;
    public TextView confirmView;
    public ImageView backView;
    public EditText searchEdit;
    /**
     * Label for the confirm view; types 2 and 10 never set it and hide the view instead.
     */
    public String confirmText;
    public LoginUser loginUser;
    /**
     * Guards the choose-group click against a second launch; it is cleared when that activity
     * starts and set again in onResume.
     */
    public boolean clickable;
    public Friend selectedFriend;//当前选择的联系人，用于单选，比如名片发送
    public ChatObject chatObject;//当前聊天对象，用于发送名片
    public ImageLoader imageLoader;//自定义图片加载
    /**
     * Kept as a field so scrollToLetter can jump to a position with zero offset.
     */
    public LinearLayoutManager layoutManager;
    public MailAdapter adapter;
    public List<Integer> selectedIds;//选中的联系人id列表
    public List<Friend> selectedFriends;//选择的联系人实体列表


    /**
     * Reads the type and the per-type extras before initView, because initView and initList depend
     * on groupUsers, messages and the preselected ids. Type 1 requires the group extra: without it
     * a toast is shown and the activity finishes before any view is set up.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBar(this, true, com.kwad.sdk.R.color.white);
        setContentView(R.layout.activity_mail_choice);
        mainActivity = (MainActivity) MainActivity.getActivity();
        app = (Myapplication) getApplication();
        loginUser = app.loadLoginUser();
        Intent intent = getIntent();
        // Defaults to 0, the create-group mode, when the extra is missing.
        type = intent.getIntExtra("type", 0);
        groupId = intent.getIntExtra("groupId", 0);
        String groupUserDataString = intent.getStringExtra("groupUserList");
        selectedFriends = new ArrayList<>();
        selectedIds = new ArrayList<>();
        imageLoader = new ImageLoader();
        chatObject = app.getCurrentChatObject();
        if (type == 1) {
            if (groupUserDataString != null) {
                Type type = new TypeToken<List<GroupUser>>() {
                }.getType();
                groupUsers = new Gson().fromJson(groupUserDataString, type);
            } else {
                ToastUtils.showToast(this, "传参错误，请联系管理员");
                finish();
                return;
            }

        }
        // Type 3 accepts either a JSON list of messages or a single message; a single one is
        // wrapped in a one-element list so the forward code can always loop over messages.
        if (type == 3) {
            String messagesString = intent.getStringExtra("messages");
            Type type = new TypeToken<List<Message>>() {
            }.getType();
            messages = new Gson().fromJson(messagesString, type);
            if (messages == null) {
                messages = new ArrayList<>();
                Message message = new Gson().fromJson(intent.getStringExtra("message"), Message.class);
                messages.add(message);
            }
        }
        // Types 5 and 7 preselect the stored ids only when permissionType is 1, and types 6 and 8
        // only when it is 3; these are the same values onConfirm writes back.
        if (type == 5) {
            String messagesString = intent.getStringExtra("information");
            information = new Gson().fromJson(messagesString, Information.class);
            if (information != null && information.getPermissionType() == 1) {
                if (information.getPermissionIds() != null && information.getPermissionIds().size() > 0) {
                    selectedIds.addAll(information.getPermissionIds());
                }
            }
        }
        if (type == 6) {
            String messagesString = intent.getStringExtra("information");
            information = new Gson().fromJson(messagesString, Information.class);
            if (information != null && information.getPermissionType() == 3) {
                if (information.getPermissionIds() != null && information.getPermissionIds().size() > 0) {
                    selectedIds.addAll(information.getPermissionIds());
                }
            }
        }
        if (type == 7) {
            String messagesString = intent.getStringExtra("information");
            information = new Gson().fromJson(messagesString, Information.class);
            if (information != null && information.getPermissionType() == 1) {
                if (information.getPermissionIds() != null && information.getPermissionIds().size() > 0) {
                    selectedIds.addAll(information.getPermissionIds());
                }
            }
        }
        if (type == 8) {
            String messagesString = intent.getStringExtra("information");
            information = new Gson().fromJson(messagesString, Information.class);
            if (information != null && information.getPermissionType() == 3) {
                if (information.getPermissionIds() != null && information.getPermissionIds().size() > 0) {
                    selectedIds.addAll(information.getPermissionIds());
                }
            }
        }
        // Type 9 restores an earlier pick. Both selectedFriends and selectedIds are filled, so
        // initList marks those rows and the confirm count starts at the list size.
        if (type == 9) {
            String friendListString = intent.getStringExtra("friendList");
            Type collect = new TypeToken<List<Friend>>() {
            }.getType();
            List<Friend> list = new Gson().fromJson(friendListString, collect);
            selectedFriends.addAll(list);
            for (Friend friend : list) {
                selectedIds.add(friend.getFriendId());
            }
        }
        initView();
    }

    /**
     * Re-enables the choose-group click each time the page comes back to the foreground, e.g.
     * after GroupChoiceActivity closes without a result.
     */
    @Override
    public void onResume() {
        super.onResume();
        clickable = true;
    }

    /**
     * Binds the views and loads the list for the type, then installs the search watcher, adapter
     * and index listener before setting the title. The list must be loaded first because initList
     * hands friends to the adapter and to the header provider.
     */
    public void initView() {
        chooseGroupView = findViewById(R.id.tv_choose_group);
        if (type == 3) {
            chooseGroupView.setOnClickListener(this);
            chooseGroupView.setVisibility(View.VISIBLE);
        } else if (type == 0) {
            chooseGroupView.setText("选择人员");
            chooseGroupView.setVisibility(View.VISIBLE);
        } else {
            chooseGroupView.setVisibility(View.GONE);
        }
        tagInputLayout = findViewById(R.id.ll_tag_input);
        tagInputLayout.setOnClickListener(this);
        titleView = findViewById(R.id.tv_title);
        recyclerView = findViewById(R.id.recy_list);
        confirmView = findViewById(R.id.tv_create);
        searchEdit = findViewById(R.id.et_content);
        confirmView.setOnClickListener(this);
        backView = findViewById(R.id.im_back);
        backView.setOnClickListener(this);
        indexView = findViewById(R.id.fastIndexView);
        // Type 1 lists friends minus the existing members, type 10 lists the blacklist, and every
        // other type lists all friends; a null filter means there is no search text.
        if (type == 1) {
            userIdsText = "";
            for (int i = 0; i < groupUsers.size(); i++) {
                userIdsText += groupUsers.get(i).getUserId().toString();
                if (i != groupUsers.size() - 1) {
                    userIdsText += ",";
                }
            }
            friends = app.getFriendsExcluding(userIdsText, null);
        } else if (type == 10) {
            friends = app.getBlacklist(null);
        } else {
            friends = app.getFriends(null);
        }
        // Sorted with Friend's own ordering before the adapter and the letter headers read it.
        Collections.sort(friends);
        addSearchWatcher();
        initList();
        setupIndexListener();
        // Types 2 and 10 hide the confirm view: type 2 acts on a single tap through showDialog,
        // and type 10 opens a profile page. Types 5 to 8 also show the tag input row for picking
        // by tag.
        switch (type) {
            case 0:
                title = "创建群聊";
                confirmText = "完成";
                break;
            case 1:
                title = "选择联系人";
                confirmText = "完成";
                break;
            case 2:
                title = "选择联系人";
                confirmView.setVisibility(View.GONE);
                break;
            case 3:
                title = "选择联系人";
                confirmText = "完成";
                break;
            case 4:
                title = "选择联系人";
                confirmText = "完成";
                break;
            case 5:
                tagInputLayout.setVisibility(View.VISIBLE);
                title = "选择联系人";
                confirmText = "完成";
                break;
            case 6:
                tagInputLayout.setVisibility(View.VISIBLE);
                title = "选择联系人";
                confirmText = "完成";
                break;
            case 7:
                tagInputLayout.setVisibility(View.VISIBLE);
                title = "选择联系人";
                confirmText = "完成";
                break;
            case 8:
                tagInputLayout.setVisibility(View.VISIBLE);
                title = "选择联系人";
                confirmText = "完成";
                break;
            case 9:
                title = "选择联系人";
                confirmText = "完成";
                break;
            case 10:
                title = "黑名单";
                confirmView.setVisibility(View.GONE);
                break;
            default:
                break;
        }
        // Shows the preselected count at once, e.g. three preset ids give the label with "(3)"
        // appended.
        confirmView.setText(confirmText + (selectedIds.size() > 0 ? ("(" + selectedIds.size() + ")") : ""));
        titleView.setText(title);
    }

    /**
     * Reloads the list from the application on every edit, using the same source rule as initView.
     * It then re-sorts and hands the new rows, together with the current selection, to the
     * adapter.
     */
    public void addSearchWatcher() {
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty box passes null, which brings back the unfiltered list.
                if (type == 1) {//添加群成员
                    if (s.toString().length() > 0) {
                        friends = app.getFriendsExcluding(userIdsText, s.toString());
                    } else {
                        friends = app.getFriendsExcluding(userIdsText, null);
                    }
                } else if (type == 10) {//黑名单列表
                    if (s.toString().length() > 0) {
                        friends = app.getBlacklist(s.toString());
                    } else {
                        friends = app.getBlacklist(null);
                    }
                } else {//其他的列表
                    if (s.toString().length() > 0) {
                        friends = app.getFriends(s.toString());
                    } else {
                        friends = app.getFriends(null);
                    }
                }
                Collections.sort(friends);
                adapter.updateFriends(friends, selectedIds);
            }
        });
    }

    /**
     * Header text and group key are both the row's letter, so consecutive rows with the same
     * letter share one header. Multi-select is on for every type except 2 and 10.
     */
    public void initList() {
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new CustomItemDecoration(MailChoiceActivity.this, new CustomItemDecoration.GroupHeaderProvider() {
            @Override
            public String getHeader(int position) {
                return friends.get(position).getLetter();
            }

            @Override
            public String getGroupId(int position) {
                return friends.get(position).getLetter();
            }
        }));
        adapter = new MailAdapter(friends, (type == 2 || type == 10 ? false : true), new OnFriendClickListener() {
            @Override
            public void onFriendClick(View indexImage, int position, Friend friend) {
                if (type == 2) {//单选联系人，点击后进入弹窗
                    selectedFriend = friend;
                    showDialog();
                } else if (type == 10) {//进入好友基础信息页
                    Intent intent = new Intent(mainActivity, UserBaseActivity.class);
                    intent.putExtra("userId", friend.getFriendId());
                    intent.putExtra("friend", new Gson().toJson(friend));
                    intent.putExtra("type", 1);
                    startActivity(intent);
                } else {//多选联系人
                    // The cap counts selectedIds, so ids that were preselected or added by tag
                    // count too. With 9 selected, tapping an unchecked row only shows the toast,
                    // while tapping a checked row still unchecks it.
                    if (selectedIds.size() >= 9 && indexImage.getVisibility() == View.GONE) {
                        ToastUtils.showToast(MailChoiceActivity.this, "最多选择9个联系人和群组");
                        return;
                    }

                    // The row's check image doubles as its selection state: GONE means not
                    // selected.
                    if (indexImage.getVisibility() == View.GONE) {
                        indexImage.setVisibility(View.VISIBLE);
                        selectedIds.add(friend.getFriendId());
                        selectedFriends.add(friend);
                    } else {
                        indexImage.setVisibility(View.GONE);
                        // Removes every matching entry from both lists, so repeated ids are all
                        // cleared at once.
                        Iterator<Integer> iterator = selectedIds.iterator();
                        while (iterator.hasNext()) {
                            Integer id = iterator.next();
                            if (Objects.equals(id, friend.getFriendId())) {
                                iterator.remove();
                            }
                        }
                        Iterator<Friend> iterator2 = selectedFriends.iterator();
                        while (iterator2.hasNext()) {
                            Friend f = iterator2.next();
                            if (Objects.equals(f.getFriendId(), friend.getFriendId())) {
                                iterator2.remove();
                            }
                        }
                    }
                    updateConfirmButton();
                }

            }
        });
        // Ids preselected from the intent are pushed to the adapter before it is attached.
        if (selectedIds.size() > 0) {
            adapter.setSelectedIds(selectedIds);
        }
        updateConfirmButton();
        recyclerView.setAdapter(adapter);
    }

    /**
     * 设置索引点击监听
     */
    public final void setupIndexListener() {
        // Each letter chosen on the index bar scrolls the list through scrollToLetter.
        indexView.setListener(new FastIndexView.IndexListener() {
            @Override
            public void onLetterSelected(String letter) {
                scrollToLetter(letter);
            }
        });
    }

    /**
     * 滚动到指定字母首项
     */
    public final void scrollToLetter(String letter) {
        // Jumps to the first row whose letter equals the chosen one and stops; if no row has that
        // letter, the list does not move. It searches friends, so after a search it only finds
        // rows that are still shown.
        if ("#".equals(letter)) {
            letter = "#";
        }
        for (int i = 0; i < friends.size(); i++) {
            if (friends.get(i).getLetter().equals(letter)) {
                layoutManager.scrollToPositionWithOffset(i, 0);
                break;
            }
        }
    }

    /**
     * Dispatches on type. Every branch except 2 does nothing when its selection list is empty.
     * Types 5 and 6 save through the server, types 7 and 8 only return the edited information, and
     * types 4 and 9 return the chosen friends as JSON with result code 993.
     */
    public void onConfirm() {
        switch (type) {
            case 0:
                if (selectedIds.size() > 0) {
                    // The button gets the grey background while the request runs.
                    clickable = false;
                    confirmView.setBackground(getDrawable(R.drawable.audio_tips));
                    createGroup();
                }
                break;
            case 1://添加群成员
                if (selectedIds.size() > 0) {
                    clickable = false;
                    confirmView.setBackground(getDrawable(R.drawable.audio_tips));
                    addGroupUsers();
                }
                break;
            case 2://删除群成员
                if (selectedIds.size() > 0) {
                    clickable = false;
                    confirmView.setBackground(getDrawable(R.drawable.audio_tips));
                    deleteGroupUsers();
                }
                finish();
                break;
            case 3://转发

                if (selectedFriends.size() > 0) {
                    showForwardDialog();
                }
                break;
            case 5://资料
            case 6:
                if (selectedIds.size() > 0) {
                    // Type 5 writes permissionType 1 and type 6 writes 3, the same values onCreate
                    // reads for preselection.
                    information.setPermissionType(type == 5 ? 1 : 3);
                    information.setPermissionIds(selectedIds);
                    updateInformation(information);
                }
                break;
            case 7:
            case 8:
                if (selectedIds.size() > 0) {
                    information.setPermissionType(type == 7 ? 1 : 3);
                    information.setPermissionIds(selectedIds);
                    Intent intent1 = new Intent();
                    intent1.putExtra("information", new Gson().toJson(information));
                    // The result code is the type itself, 7 or 8, so the caller can tell which
                    // permission was set.
                    setResult(type, intent1);
                    finish();
                }
                break;
            case 4:
            case 9:
                if (selectedFriends.size() > 0) {
                    Intent intent = new Intent();
                    intent.putExtra("friendList", new Gson().toJson(selectedFriends));
                    setResult(993, intent);
                    finish();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Deduplicates in place through a HashSet and returns the same list. The order afterwards
     * follows the set's iteration order, not the original order, and an empty list stays empty.
     */
    public static List removeDuplicates(List list) {
        HashSet h = new HashSet(list);
        list.clear();
        list.addAll(h);
        return list;
    }

    /**
     * Only the result code is checked, not the request code. Code 99 carries a JSON "ids" list
     * from the tag picker, which is merged with the current selection and deduplicated; e.g. a
     * selection of [4, 5] plus [5, 8] leaves 4, 5 and 8 in some order. Code 999 means forwarding
     * finished elsewhere, so it is passed on to this page's caller and the page closes.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 99) {
            if (data != null) {
                String list = data.getStringExtra("ids");
                Type collectionType = new TypeToken<List<Integer>>() {
                }.getType();
                List<Integer> ids = new Gson().fromJson(list, collectionType);
                if (ids != null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            selectedIds.addAll(ids);
                            selectedIds = removeDuplicates(selectedIds);
                            adapter.setSelectedIds(selectedIds);
                            updateConfirmButton();
                        }
                    });
                }
            }
        } else if (resultCode == 999) {//转发回传的
            setResult(999);
            finish();
        }
    }

    /**
     * Recomputes the label and background from selectedIds alone. For example, two ids give the
     * label followed by "(2)" on the rounded background, and none give the bare label on the grey
     * one.
     */
    public void updateConfirmButton() {
        if (selectedIds.size() > 0) {
            confirmView.setText(confirmText + "(" + selectedIds.size() + ")");
            confirmView.setBackground(getDrawable(R.drawable.rounded_textview));
        } else {
            confirmView.setText(confirmText);
            confirmView.setBackground(getDrawable(R.drawable.audio_tips));
        }
    }

    /**
     * Routes the four clickable views; only the choose-group entry is guarded by clickable.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_choose_group:
                if (clickable) {
                    clickable = false;
                    Intent intent = new Intent(this, GroupChoiceActivity.class);
                    intent.putExtra("messages", new Gson().toJson(messages));
                    startActivityForResult(intent, 999);
                }
                break;
            case R.id.im_back:
                finish();
                break;
            case R.id.tv_create:
                onConfirm();
                break;
            case R.id.ll_tag_input:
                // Opens the tag picker with type 1; the ids it picks come back through
                // onActivityResult with result code 99.
                Intent intent = new Intent(this, TagManagerActivity.class);
                intent.putExtra("type", 1);
                startActivityForResult(intent, 99);
                break;
            default:
                break;
        }
    }


    /**
     * Builds the confirm dialog for sending a card in type 2. The text names the chosen friend's
     * card, while the avatar and name shown are those of the current chat object, which receives
     * the card. leavingEdit is rebound here so that sendCard can read the optional note.
     */
    @SuppressLint("ResourceAsColor")
    public void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = View.inflate(this, R.layout.dialog_froward, null);
        FlexBoxLayout fbl = view.findViewById(R.id.fbl_avatar);
        fbl.setHorizontalSpace(10);
        fbl.setVerticalSpace(10);
        TextView text = view.findViewById(R.id.tv_data);
        leavingEdit = view.findViewById(R.id.et_leaving);
        TextView cancel = view.findViewById(R.id.tv_cancel);
        TextView confirm = view.findViewById(R.id.tv_confirm);
        if (type == 2) {
            text.setText("[个人名片]" + selectedFriend.getFriendNickname());
            MyImageView imageView = new MyImageView(this);
            imageView.setCornerRadius(10);
            imageView.setRoundedCorners(true, true, true, true);
            imageView.setLayoutParams(new RelativeLayout.LayoutParams(DensityUtil.dp(40.0F), DensityUtil.dp(40.0F)));
            imageLoader.load(imageView, chatObject.getAvater());
            fbl.addView(imageView);
            TextView textView = new TextView(this);
            textView.setText(chatObject.getName());
            textView.setTextColor(getColor(com.kwad.sdk.R.color.black));
            textView.setLines(1);
            textView.setEllipsize(TextUtils.TruncateAt.END);

            textView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, DensityUtil.dp(40.0F)));
            textView.setGravity(Gravity.CENTER_VERTICAL);
            fbl.addView(textView);
        }

        builder.setView(view);
        // Listeners are attached after show() and capture the shown dialog, so each button can
        // dismiss it.
        AlertDialog dialog = builder.show();
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendCard();
                dialog.dismiss();
            }
        });
    }

    /**
     * Builds a card message from the signed-in user to the current chat object: its data is the
     * friend's nickname, and its options carry the friend's id and avatar. A non-blank note is
     * sent as a separate text message after the card.
     */
    public void sendCard() {
        Message message = new Message();
        message.setFrom_id(loginUser.getId());
        message.setId(UuidUtils.generateUuid());
        message.setTo_id(chatObject.getChatId());
        message.setChat_type(chatObject.getChatType());
        message.setTo_name(chatObject.getName());
        message.setTo_avater(chatObject.getAvater());
        message.setFrom_name(loginUser.getNickname());
        message.setCreate_time(new Date().getTime());
        message.setChatObjId(chatObject.getId());
        message.setFrom_avater(loginUser.getAvater());
        message.setType("card");
        message.setData(selectedFriend.getFriendNickname());
        message.setSendStatus("1");
        MessageExt messageExt = new MessageExt();
        messageExt.setId(selectedFriend.getFriendId());
        messageExt.setAvater(selectedFriend.getFriendAvater());
        message.setOptions(messageExt);
        sendMessage(message);
        if (!StringUtils.isBlank(leavingEdit.getText().toString())) {
            Message m = new Message();
            m.setId(UuidUtils.generateUuid());
            m.setOptions(new MessageExt());
            m.setFrom_id(loginUser.getId());
            m.setData(leavingEdit.getText().toString());
            m.setType("text");
            m.setChat_type(chatObject.getChatType());
            m.setTo_id(chatObject.getChatId());
            m.setTo_avater(chatObject.getAvater());
            m.setTo_name(chatObject.getName());
            m.setFrom_avater(loginUser.getAvater());
            m.setFrom_name(loginUser.getNickname());
            m.setCreate_time(new Date().getTime());
            sendMessage(m);
        }

    }

    /**
     * Sends over MainActivity's socket client and records the chat as a recent forward. When the
     * current chat object has the same id, it posts the message to the application's main handler
     * with what 1. It then finishes the activity.
     */
    public void sendMessage(Message message) {
        mainActivity.nettyClient.send(message);
        app.saveLateForward(loginUser.getId(), chatObject.getId());
        if (Objects.equals(app.getCurrentChatObject().getId(), chatObject.getId())) {
            Handler handler = app.getMainHandler();
            android.os.Message message2 = new android.os.Message();
            message2.obj = message;
            message2.what = 1;
            handler.sendMessage(message2);
        }
        finish();
    }


    /**
     * Adds the signed-in user's own id to the selection before serializing, so the creator is
     * among the ids sent; e.g. picks 4 and 9 by user 1 send [4,9,1]. The loading dialog is
     * dismissed and the page closed whether the request fails or succeeds.
     */
    public void createGroup() {
        DialogUtils.showLoadingDialog(this);
        selectedIds.add(loginUser.getId());
        Map<String, String> map = new HashMap<>();
        String json = new Gson().toJson(selectedIds);
        map.put("ids", json);
        HttpUtils.postJson("/mail/group/createGroup", map, this, new ResponseCallback(this) {
            @Override
            public void error() {
                super.error();
                DialogUtils.alertDialog.dismiss();
                finish();
            }

            @Override
            public void myRespones(String string) {
                DialogUtils.alertDialog.dismiss();
                finish();
            }
        });
    }

    /**
     * Previews what will be forwarded. One message uses the application's display text, while
     * several give a count; e.g. three messages yield "[逐条转发]共3条消息". One avatar is added for each
     * selected friend, and leavingEdit is rebound for forwardToFriends.
     */
    @SuppressLint("ResourceAsColor")
    public void showForwardDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = View.inflate(this, R.layout.dialog_froward, null);
        FlexBoxLayout fbl = view.findViewById(R.id.fbl_avatar);
        fbl.setHorizontalSpace(10);
        fbl.setVerticalSpace(10);
        TextView text = view.findViewById(R.id.tv_data);
        leavingEdit = view.findViewById(R.id.et_leaving);
        TextView cancel = view.findViewById(R.id.tv_cancel);
        TextView confirm = view.findViewById(R.id.tv_confirm);
        String content;
        if (messages.size() == 1) {
            content = app.getMessageDisplayText(messages.get(0));
        } else {
            content = "[逐条转发]" + "共" + messages.size() + "条消息";
        }
        if (content != null) {
            text.setText(ContentFormatter.format(this, text, content));
        }
        for (Friend friend : selectedFriends) {
            MyImageView imageView = new MyImageView(this);
            imageView.setCornerRadius(10);
            imageView.setRoundedCorners(true, true, true, true);
            imageView.setLayoutParams(new RelativeLayout.LayoutParams(DensityUtil.dp(40.0F), DensityUtil.dp(40.0F)));
            imageLoader.load(imageView, friend.getFriendAvater());
            fbl.addView(imageView);
        }
        builder.setView(view);
        AlertDialog dialog = builder.show();
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                forwardToFriends();
                dialog.dismiss();
            }
        });
    }

    /**
     * Sends a copy of every message to every selected friend as a user chat, each with a fresh id,
     * the current time, and the original type, data and options. A non-blank note is sent after
     * each copy, so 2 friends, 3 messages and a note give 12 sends.
     */
    public void forwardToFriends() {
        for (Friend friend : selectedFriends) {
            for (Message oldMessage : messages) {
                ChatObject chatObject = new ChatObject();
                chatObject.setUserId(loginUser.getId());
                chatObject.setChatId(friend.getFriendId());
                chatObject.setAvater(friend.getFriendAvater());
                chatObject.setChatType("user");
                chatObject.setName(friend.getRemark());
                // A local ChatObject is built for each send and its id is looked up from the
                // application; sendToChat checks that id for null before recording the forward.
                Integer id = app.findChatObjectId(chatObject);
                chatObject.setId(id);
                Message message = new Message();
                message.setFrom_id(loginUser.getId());
                message.setId(UuidUtils.generateUuid());
                message.setTo_id(friend.getFriendId());
                message.setChat_type("user");
                message.setTo_name(friend.getRemark());
                message.setTo_avater(friend.getFriendAvater());
                message.setFrom_name(loginUser.getNickname());
                message.setCreate_time(new Date().getTime());
                message.setFrom_avater(loginUser.getAvater());
                message.setType(oldMessage.getType());
                message.setData(oldMessage.getData());
                message.setOptions(oldMessage.getOptions());
                message.setSendStatus("1");
                sendToChat(message, chatObject);
                if (!StringUtils.isBlank(leavingEdit.getText().toString())) {
                    Message message1 = new Message();
                    message1.setId(UuidUtils.generateUuid());
                    message1.setOptions(new MessageExt());
                    message1.setFrom_id(loginUser.getId());
                    message1.setData(leavingEdit.getText().toString());
                    message1.setType("text");
                    message1.setChat_type(chatObject.getChatType());
                    message1.setTo_id(chatObject.getChatId());
                    message1.setTo_avater(chatObject.getAvater());
                    message1.setTo_name(chatObject.getName());
                    message1.setFrom_avater(loginUser.getAvater());
                    message1.setFrom_name(loginUser.getNickname());
                    message1.setCreate_time(new Date().getTime());
                    sendToChat(message1, chatObject);
                }
            }
        }

    }

    /**
     * A group target that the application no longer knows is skipped with a toast, and nothing
     * else happens; user targets pass straight through. After sending, the chat is recorded as a
     * recent forward only if the chat object has an id. The message is posted to the main handler
     * when that chat is the current one, and result 999 is set before finishing.
     */
    public void sendToChat(Message message, ChatObject chatObject) {
        switch (message.getChat_type()) {
            case "group":
                if (app.getGroupById(message.getTo_id()) == null) {
                    ToastUtils.showToast(this, "不存在或退出的群聊已跳过！");
                    return;
                }
                break;
            case "user":
                break;
        }
        mainActivity.nettyClient.send(message);
        if (chatObject.getId() != null) {
            app.saveLateForward(loginUser.getId(), chatObject.getId());
        }
        if (app.getCurrentChatObject() != null && Objects.equals(app.getCurrentChatObject().getId(), chatObject.getId())) {
            Handler handler = app.getMainHandler();
            android.os.Message message2 = new android.os.Message();
            message2.obj = message;
            message2.what = 1;
            handler.sendMessage(message2);
        }
        setResult(999);
        finish();
    }

    /**
     * Posts the chosen ids as a JSON array with the group id and type "0"; the page closes only on
     * a successful response.
     */
    public void addGroupUsers() {
        Map<String, String> map = new HashMap<>();
        String json = new Gson().toJson(selectedIds);
        map.put("ids", json);
        map.put("groupId", String.valueOf(groupId));
        map.put("type", "0");
        HttpUtils.postJson("/mail/group/addGroupUser", map, this, new ResponseCallback(this) {
            @Override
            public void myRespones(String string) {
                super.myRespones(string);
                finish();
            }
        });
    }

    /**
     * Posts the chosen ids with the group id; this callback overrides only the success path, which
     * closes the page.
     */
    public void deleteGroupUsers() {
        Map<String, String> map = new HashMap<>();
        String json = new Gson().toJson(selectedIds);
        map.put("ids", json);
        map.put("groupId", String.valueOf(groupId));
        HttpUtils.postJson("/mail/group/deleteGroupUser", map, this, new ResponseCallback(this) {
            @Override
            public void myRespones(String string) {
                finish();
            }
        });
    }

    /**
     * Shows a non-cancelable 140 by 140 dp loading dialog with its window background cleared, and
     * stores it in loadingDialog for the caller to dismiss.
     */
    @SuppressLint("ResourceAsColor")
    public void showLoadingDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = View.inflate(this, R.layout.load_dialog, null);
        builder.setCancelable(false);
        builder.setView(view);
        loadingDialog = builder.show();
        loadingDialog.getWindow().setLayout(DensityUtil.dp(140.0F), DensityUtil.dp(140.0F));
        loadingDialog.getWindow().setBackgroundDrawable(null);
    }

    /**
     * Saves the edited information as a JSON body, and both callbacks switch to the UI thread
     * before touching the dialog. On failure the dialog closes with a toast and the page stays
     * open for a retry. On success the information is returned with the type as the result code.
     */
    public final void updateInformation(Information information) {
        showLoadingDialog();
        String json = new Gson().toJson(information);
        HttpUtils.postJsonString("/find/information/updateInformation", json, this, new ResponseCallback() {
            @Override
            public void error() {
                super.error();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingDialog.dismiss();
                        ToastUtils.showToast(MailChoiceActivity.this, "修改失败，请重试");
                    }
                });
            }

            @Override
            public void myRespones(String string) {
                super.myRespones(string);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingDialog.dismiss();
                        Intent intent = new Intent();
                        intent.putExtra("information", new Gson().toJson(information));
                        setResult(type, intent);
                        finish();
                    }
                });
            }
        });
    }
}
