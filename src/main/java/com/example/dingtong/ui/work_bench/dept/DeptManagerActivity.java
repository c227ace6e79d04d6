/*
 * Shows one level of a company's department tree: it posts queryParams for the company and
 * optional parent department, then draws the returned departments and members into contentLayout,
 * with a separate paged keyword search over members in an overlay list. The int extra "type"
 * becomes mode and decides what a tap does: open the member editor, return a member or department
 * to the caller, open a chat, or toggle entries in a selection used to forward a message. Tapping
 * a department opens another instance of this same activity one level down. Result codes from that
 * child are copied to this screen's own result before it finishes, so a choice climbs back through
 * every level. The selection lives in the application object between pauses, saved in onPause and
 * reloaded in onResume, so all nested levels share one list. Forward and invitation messages are
 * built here and sent through the main activity's nettyClient.
 */
package com.example.dingtong.ui.work_bench.dept;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.dingtong.MainActivity;
import com.example.dingtong.Myapplication;
import com.example.dingtong.config.FlexBoxLayout;
import com.example.dingtong.config.MyScrollView;
import com.example.dingtong.entity.ChatObject;
import com.example.dingtong.home.entity.LoginUser;
import com.example.dingtong.home.entity.Message;
import com.example.dingtong.home.entity.MessageExt;
import com.example.dingtong.home.entity.UserCompany;
import com.example.dingtong.mail.entity.Friend;
import com.example.dingtong.ui.home.chat.ChatActivity;
import com.example.dingtong.ui.mail.choice.GroupChoiceActivity;
import com.example.dingtong.ui.mail.choice.MailChoiceActivity;
import com.example.dingtong.ui.work_bench.user_company.UserCompanyEditActivity;
import com.example.dingtong.utlis.HttpUtils;
import com.example.dingtong.utlis.MyImageView;
import com.example.dingtong.utlis.ResponseCallback;
import com.example.dingtong.work.entity.Dept;
import com.example.dingtong.work.entity.PgUserDept;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.makeramen.roundedimageview.RoundedImageView;

import app.util.ContentFormatter;
import app.util.DensityUtil;
import app.util.ItemClickListener;
import app.util.StatusBarUtil;
import util.StringUtils;
import app.util.ToastUtils;
import app.util.UuidUtils;

import dingtong.saichuang.R;

import image.ImageLoader;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import pl.droidsonroids.gif.GifImageView;

/**
 * Handles clicks for the header, toolbar and bottom actions itself; list rows get their own
 * anonymous listeners, built in refreshContent and in the search adapter's callback.
 */
public class DeptManagerActivity extends AppCompatActivity implements View.OnClickListener {
    private InputMethodManager inputManager;
    /**
     * Company profile of the logged-in user from the application; used as the mode 2 title and as
     * the sender of invitations.
     */
    private UserCompany userCompany;
    private LinearLayout searchArea;
    private FrameLayout searchLayout;
    private RecyclerView searchList;
    private UserCompanyListAdapter adapter;
    private LoginUser loginUser;
    /**
     * Accumulated search pages for the current keyword; cleared whenever the text changes and
     * handed to the adapter as new pages arrive.
     */
    private List<UserCompany> searchResults;
    private LinearLayout selectedGroupLayout;
    private Myapplication app;
    private LinearLayout contentLayout;
    private LinearLayout bottomLayout;
    private LinearLayout selectedBottomLayout;
    private LinearLayout deptSetLayout;
    private LinearLayout addUserLayout;
    private LinearLayout addDeptLayout;
    private LinearLayout editDeptLayout;
    private LinearLayout selectedLayout;
    /**
     * Department this screen shows, parsed from the "dept" extra and replaced when the settings
     * screen returns 801; it is sent to the settings screen from ll_dept_set.
     */
    private Dept dept;
    /**
     * 1-based search page number; reset to 1 on each new keyword and incremented by the load-more
     * listener.
     */
    private int pageNum;
    /**
     * Department id from the intent; 0 means the company's top level, which leaves deptId out of
     * the query and hides the edit-department entry.
     */
    private int deptId;
    private String title;
    private Integer companyId;
    /**
     * Total match count reported by the last accepted search page; load-more stops once the
     * adapter holds this many rows.
     */
    private long total;
    /**
     * Body of the department-and-member request, built once in onCreate and reused on every
     * reload.
     */
    private Map<String, Object> queryParams;
    private GifImageView loadingView;
    private int mode = 0; //类型 0-正常，1-选择， 2-选择部门，3-聊天，4-转发-选择部门，5-转发-选择人员
    private List<Dept> depts;
    private List<UserCompany> userCompanies;
    private MainActivity mainActivity;
    /**
     * Leave-a-message box inside the forward dialog; it is only assigned by showForwardDialog, and
     * forwardToFriends reads it, so the dialog must be built first.
     */
    private EditText leavingEdit;
    private TextView completeText;
    /**
     * Current trimmed search text; a search reply is only applied while the keyword it was sent
     * with still equals this field.
     */
    private String keyword;
    private TextView nullTipsText;
    private TextView titleText;
    private TextView tipsText;
    private TextView numberText;
    private MyScrollView contentScroll;
    private ImageView backView;
    /**
     * Guards against a double tap starting a second child screen; set false before each launch and
     * back to true in onResume.
     */
    private boolean clickable;
    private Intent pendingIntent;
    private EditText searchEdit;
    private FrameLayout nullTipsLayout;
    /**
     * Selected members and departments for forwarding, shared across nested screens through the
     * application object; it is only loaded in onResume when mode is 4 or 5, so in other modes it
     * stays null.
     */
    private List<PgUserDept> selectedList;
    private ImageLoader imageLoader ;
    /**
     * Message being forwarded, present only when the "message" extra was passed; it shows the
     * group-choice entry and makes the complete button open the forward dialog.
     */
    private Message message;
    /**
     * Query for the search endpoint: pageSize is fixed at 18, while pageNum and searchValue are
     * rewritten on every request.
     */
    private Map<String, String> searchParams;

    /**
     * Binds views, tailors the header and bottom bars to mode, starts the department load and
     * wires up the search overlay; it reads mode, deptId, title and message, so onCreate must fill
     * those first.
     */
    private void initView() {
        selectedGroupLayout = findViewById(R.id.ll_selected_group);
        selectedGroupLayout.setOnClickListener(this);
        // The group-choice entry is only offered when a message is being forwarded.
        if(message != null){
            selectedGroupLayout.setVisibility(View.VISIBLE);
        }
        searchEdit = findViewById(R.id.et_content);
        searchEdit.setOnClickListener(this);
        loadingView = findViewById(R.id.gif_search_load);
        searchLayout = findViewById(R.id.fl_search);
        searchList = findViewById(R.id.search_list);
        searchArea = findViewById(R.id.ll_search_area);
        nullTipsText = findViewById(R.id.tv_null_tips);
        contentScroll = findViewById(R.id.sv_content);
        nullTipsLayout = findViewById(R.id.null_tips);
        contentLayout = findViewById(R.id.ll_content);
        titleText = findViewById(R.id.tv_view_title);
        tipsText = findViewById(R.id.tv_tips);
        bottomLayout = findViewById(R.id.ll_bottom);
        // The management bar with add member, add department and settings is shown only in mode 0.
        bottomLayout.setVisibility(mode == 0 ? View.VISIBLE : View.GONE);
        selectedBottomLayout = findViewById(R.id.ll_selected_bottom);
        numberText = findViewById(R.id.tv_number);
        backView = findViewById(R.id.iv_back);
        backView.setOnClickListener(this);
        selectedLayout = findViewById(R.id.ll_selected);
        selectedLayout.setOnClickListener(this);
        completeText = findViewById(R.id.tv_complete);
        completeText.setOnClickListener(this);
        deptSetLayout = findViewById(R.id.ll_dept_set);
        deptSetLayout.setOnClickListener(this);
        addUserLayout = findViewById(R.id.ll_add_user);
        addUserLayout.setOnClickListener(this);
        addDeptLayout = findViewById(R.id.ll_add_dept);
        addDeptLayout.setOnClickListener(this);
        editDeptLayout = findViewById(R.id.ll_edit_dept);
        editDeptLayout.setOnClickListener(this);
        // The top level, deptId 0, has no department of its own to edit.
        editDeptLayout.setVisibility(deptId == 0 ? View.GONE : View.VISIBLE);
        switch (mode){
            case 0:
                titleText.setText(title);
                tipsText.setText(title);
                break;
            case 1:
                titleText.setText("选择人员");
                tipsText.setVisibility(View.GONE);
                break;
            case 2:
                // Mode 2 titles the screen with the company name from the application instead of
                // the passed title.
                titleText.setText(userCompany.getCompanyName());
                searchArea.setVisibility(View.GONE);
                break;
            case 3:
                titleText.setText(title);
                tipsText.setText(title);
                nullTipsText.setVisibility(View.GONE);
                break;
            case 4:
            case 5:
                // Both forward modes show the selected-count bar with the complete button.
                selectedBottomLayout.setVisibility(View.VISIBLE);
                titleText.setText(title);
                tipsText.setText(title);
                nullTipsText.setVisibility(View.GONE);
                break;
            default:
        }
        // The request goes out before searchParams and the adapter exist; its reply is drawn into
        // contentLayout, not the search list, so it does not need them.
        loadDeptAndUsers();
        searchParams = new HashMap<>();
        // Page size is stored as a string because searchParams holds string values only.
        searchParams.put("pageSize",""+18);
        pageNum = 1;
        searchResults = new ArrayList<>();
        searchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus opens the search overlay; losing it clears the text, which through
                // the text watcher empties the results, then hides the keyboard and the overlay.
                // Back and the back arrow close search by clearing focus so this branch runs.
                if(hasFocus){
                    searchLayout.setVisibility(View.VISIBLE);

                }else {
                    searchEdit.setText("");
                    hideKeyboard();
                    searchLayout.setVisibility(View.GONE);
                }
            }
        });
        searchList.setLayoutManager(new LinearLayoutManager(this));
        // Search rows are built by UserCompanyListAdapter with the current mode; the click handler
        // below mirrors what a tap on a content row does.
        adapter = new UserCompanyListAdapter(this, mode, new ItemClickListener<UserCompany>() {
            @Override
            public void onItemClick(View view, int position, UserCompany obj) {
                // Taps on a search row's checkbox only refresh the count in the bottom bar here.
                if(view.getId() == R.id.fl_checkBox){
                    showSelectedCount();
                    return;
                }
                // Mode 0 opens the member editor; its 800 result makes this screen reload.
                if(mode == 0){
                    if(!clickable){
                        return;
                    }
                    clickable = false;
                    pendingIntent = new Intent(DeptManagerActivity.this, UserCompanyEditActivity.class);
                    pendingIntent.putExtra("type",0);
                    pendingIntent.putExtra("userCompany", new Gson().toJson(obj));
                    startActivityForResult(pendingIntent,800);
                }
                // Mode 1 hands the chosen member back with 991; each parent's onActivityResult
                // copies 991 upward and finishes, so the choice reaches the screen that started
                // the chain.
                if(mode == 1){
                    Intent intent = new Intent();
                    intent.putExtra("userCompany", new Gson().toJson(obj));
                    setResult(991,intent); //991 结束
                    finish();
                }
                // Chat mode builds a one-to-one ChatObject, asks the application for its chat id,
                // marks it current and opens the chat screen.
                if(mode == 3){
                    if(clickable){
                        clickable = false;
                        ChatObject chatObject = new ChatObject();
                        chatObject.setUserId(loginUser.getId());
                        chatObject.setChatId(obj.getUserId());
                        chatObject.setAvater(obj.getUserAvatar());
                        chatObject.setChatType("user");
                        chatObject.setName(obj.getName());
                        chatObject.setId(app.findChatObjectId(chatObject));
                        app.setCurrentChat(chatObject);
                        Intent intent = new Intent(DeptManagerActivity.this, ChatActivity.class);
                        intent.putExtra("chatObject", new Gson().toJson(chatObject));
                        startActivity(intent);
                    }
                }
                // Mode 5 toggles the person: a visible view means selected, so it is hidden and
                // the first entry with the same user id is removed; otherwise a new entry is
                // appended without looking for one already present.
                if(mode == 5){
                    if(view.getVisibility() == View.VISIBLE){
                        view.setVisibility(View.GONE);
                        Iterator<PgUserDept> iterator = selectedList.listIterator();
                        while (iterator.hasNext()){
                            PgUserDept userDept = iterator.next();
                            if(obj.getUserId().equals(userDept.getUserId())){
                                iterator.remove();
                                break;
                            }
                        }
                    }else {
                        PgUserDept userDept = new PgUserDept();
                        userDept.setUserId(obj.getUserId());
                        userDept.setUserAvatar(obj.getUserAvatar());
                        userDept.setUserName(obj.getName());
                        selectedList.add(userDept);
                        view.setVisibility(View.VISIBLE);
                    }
                    showSelectedCount();
                }
            }
        });
        // The empty view appears while the search list has no rows.
        View emptyView = View.inflate(this, R.layout.null_view, null);
        adapter.setEmptyView(emptyView);
        searchList.setAdapter(adapter);
        setupSearchWatcher();
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Load more compares rows shown with the server total: with total 40 and 18 per
                // page, pages 1 and 2 give 36 rows so page 3 is fetched, giving 40, and the next
                // request ends loading.
                if(adapter.getData().size() >= total){
                    adapter.loadMoreEnd(false);
                }else {
                    pageNum++;
                    searchUserCompany(keyword);
                }
            }
        },searchList);
    }
    /**
     * Restarts the search on every edit: results are cleared, the adapter gets the new keyword,
     * and a non-empty keyword fetches page 1 again.
     */
    protected void setupSearchWatcher() {
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {


            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                keyword = s.toString().trim();
                searchResults.clear();
                adapter.notifyDataSetChanged();
                adapter.setKeyword(keyword);
                // Blank text, including whitespace only since it was trimmed, leaves the list
                // empty and sends no request.
                if (!StringUtils.isEmpty(keyword)) {
                    pageNum = 1;
                    searchUserCompany(keyword);

                }
            }
        });
    }
    /**
     * Rebuilds contentLayout from depts and userCompanies on the main thread, because it is called
     * from the network callback. Each row gets its own listeners that capture that row's dept or
     * userCompany and its check image.
     */
    private void refreshContent() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // The empty placeholder shows only when both lists are null or empty; in mode 1
                // its text is hidden while the layout itself still shows.
                if((userCompanies != null && userCompanies.size() > 0) || (depts != null && depts.size() > 0)){
                    nullTipsLayout.setVisibility(View.GONE);
                    contentScroll.setVisibility(View.VISIBLE);
                }else {
                    nullTipsLayout.setVisibility(View.VISIBLE);
                    if(mode == 1){
                        nullTipsText.setVisibility(View.GONE);
                    }
                    contentScroll.setVisibility(View.GONE);
                }
                // Old rows are removed first so a reload after an edit does not duplicate them.
                contentLayout.removeAllViews();
                if(depts != null){
                    for (Dept dept: depts){
                        View view = View.inflate(DeptManagerActivity.this, R.layout.item_dept, null);
                        TextView titleText = view.findViewById(R.id.tv_title);
                        ImageView selectedImage = view.findViewById(R.id.im_selected);
                        FrameLayout checkBoxLayout = view.findViewById(R.id.fl_checkBox);
                        LinearLayout itemLayout = view.findViewById(R.id.ll_item);
                        LinearLayout subordinateLayout = view.findViewById(R.id.ll_subordinate);
                        ImageView rightImg = view.findViewById(R.id.iv_right);
                        // In mode 2 the arrow is replaced by a subordinate button that drills
                        // down, while tapping the row itself picks the department.
                        rightImg.setVisibility(mode == 2 ?View.GONE : View.VISIBLE);
                        subordinateLayout.setVisibility(mode == 2 ? View.VISIBLE : View.GONE);
                        subordinateLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Drilling down in mode 2 opens the child level with type 2 and
                                // request 888; a pick there returns 888, which this screen passes
                                // up in onActivityResult.
                                Intent intent = new Intent(DeptManagerActivity.this, DeptManagerActivity.class);
                                intent.putExtra("companyId",companyId);
                                intent.putExtra("deptId", dept.getId());
                                intent.putExtra("title", dept.getTitle());
                                intent.putExtra("dept", new Gson().toJson(dept));
                                intent.putExtra("type",2);
                                startActivityForResult(intent, 888);
                            }
                        });
                        itemLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Outside mode 2, tapping a department opens this screen one level
                                // down with the same mode and the forwarded message, so the child
                                // behaves like this one.
                                if(mode != 2){
                                    if(!clickable){
                                        return;
                                    }
                                    clickable = false;
                                    Intent intent = new Intent(DeptManagerActivity.this, DeptManagerActivity.class);
                                    intent.putExtra("companyId",companyId);
                                    intent.putExtra("deptId", dept.getId());
                                    intent.putExtra("title", dept.getTitle());
                                    intent.putExtra("dept", new Gson().toJson(dept));
                                    intent.putExtra("type",mode);
                                    if(message != null){
                                        intent.putExtra("message", new Gson().toJson(message));
                                    }
                                    startActivityForResult(intent,991);
                                }else {
                                    // Mode 2 picks this department and returns it as JSON with
                                    // code 888.
                                    Intent intent = new Intent();
                                    intent.putExtra("dept", new Gson().toJson(dept));
                                    setResult(888,intent);
                                    finish();
                                }

                            }
                        });
                        String deptTitle = dept.getTitle();
                        // A positive personnel count is appended to the title, e.g. title Sales
                        // with count 3 shows Sales（3）; a null or zero count shows the title alone.
                        if(dept.getPersonnelCount() != null && dept.getPersonnelCount()> 0){
                            deptTitle += "（"+ dept.getPersonnelCount()+"）";
                        }
                        titleText.setText(dept.getPersonnelCount() != null && dept.getPersonnelCount() > 0? deptTitle : dept.getTitle());
                        contentLayout.addView(view);
                        checkBoxLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Department checkboxes use the same toggle as members but match
                                // on dept id; their entries hold only the department name and id.
                                if(selectedImage.getVisibility() == View.VISIBLE){
                                    selectedImage.setVisibility(View.GONE);
                                    Iterator<PgUserDept> iterator = selectedList.listIterator();
                                    while (iterator.hasNext()){
                                        PgUserDept userDept = iterator.next();
                                        if(dept.getId().equals(userDept.getDeptId())){
                                            iterator.remove();
                                            break;
                                        }
                                    }
                                }else {
                                    PgUserDept userDept = new PgUserDept();
                                    userDept.setDeptName(dept.getTitle());
                                    userDept.setDeptId(dept.getId());
                                    selectedList.add(userDept);
                                    selectedImage.setVisibility(View.VISIBLE);
                                }
                                showSelectedCount();
                            }
                        });
                        // Only mode 4 shows the department checkbox, pre-ticking it when the
                        // shared selection already holds this dept id, such as one ticked on
                        // another level.
                        if(mode == 4){

                            checkBoxLayout.setVisibility(View.VISIBLE);
                            for (PgUserDept userDept : selectedList){
                                if(userDept.getDeptId() != null){
                                    if(userDept.getDeptId().equals(dept.getId())){
                                        selectedImage.setVisibility(View.VISIBLE);
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
                // Members are drawn after departments, and not at all in mode 2, where only
                // departments can be picked.
                if(userCompanies != null && mode != 2){
                   for (UserCompany userCompany: userCompanies){
                       View view = View.inflate(DeptManagerActivity.this, R.layout.item_user_company, null);
                       RoundedImageView avatar = view.findViewById(R.id.iv_avatar);
                       TextView nameText = view.findViewById(com.kc.openset.R.id.tv_name);
                       ImageView editImg = view.findViewById(R.id.iv_edit);
                       LinearLayout itemLayout = view.findViewById(R.id.ll_item);
                       ImageView selectedImg = view.findViewById(R.id.im_selected);
                       FrameLayout checkBoxLayout = view.findViewById(R.id.fl_checkBox);
                       itemLayout.setOnClickListener(new View.OnClickListener() {
                           @Override
                           public void onClick(View v) {
                               // Member rows repeat the search list's behaviour for modes 0, 1 and
                               // 3.
                               if(mode == 0){
                                   if(!clickable){
                                       return;
                                   }
                                   clickable = false;
                                   pendingIntent = new Intent(DeptManagerActivity.this, UserCompanyEditActivity.class);
                                   pendingIntent.putExtra("type",0);
                                   pendingIntent.putExtra("userCompany", new Gson().toJson(userCompany));
                                   startActivityForResult(pendingIntent,800);
                               }
                               if(mode == 1){
                                   Intent intent = new Intent();
                                   intent.putExtra("userCompany", new Gson().toJson(userCompany));
                                   setResult(991,intent); //991 结束
                                   finish();
                               }
                               if(mode == 3){
                                   if(clickable){
                                       clickable = false;
                                       ChatObject chatObject = new ChatObject();
                                       chatObject.setUserId(loginUser.getId());
                                       chatObject.setChatId(userCompany.getUserId());
                                       chatObject.setAvater(userCompany.getUserAvatar());
                                       chatObject.setChatType("user");
                                       chatObject.setName(userCompany.getName());
                                       chatObject.setId(app.findChatObjectId(chatObject));
                                       app.setCurrentChat(chatObject);
                                       Intent intent = new Intent(DeptManagerActivity.this, ChatActivity.class);
                                       intent.putExtra("chatObject", new Gson().toJson(chatObject));
                                       startActivity(intent);
                                   }
                               }
                           }
                       });
                       // The edit icon appears only in mode 0, where a tap opens the member
                       // editor.
                       editImg.setVisibility(mode == 0? View.VISIBLE : View.GONE);
                       imageLoader.display(avatar, userCompany.getUserAvatar());
                       nameText.setText(userCompany.getName());
                       contentLayout.addView(view);
                       // In mode 5 this second listener replaces the one set above, which has no
                       // branch for mode 5, so a row tap toggles selection.
                       if(mode == 5){
                           itemLayout.setOnClickListener(new View.OnClickListener() {
                               @Override
                               public void onClick(View v) {
                                   if(selectedImg.getVisibility() == View.VISIBLE){
                                       selectedImg.setVisibility(View.GONE);
                                       Iterator<PgUserDept> iterator = selectedList.listIterator();
                                       while (iterator.hasNext()){
                                           PgUserDept userDept = iterator.next();
                                           if(userCompany.getUserId().equals(userDept.getUserId())){
                                               iterator.remove();
                                               break;
                                           }
                                       }
                                   }else {
                                       PgUserDept userDept = new PgUserDept();
                                       userDept.setUserId(userCompany.getUserId());
                                       userDept.setUserAvatar(userCompany.getUserAvatar());
                                       userDept.setUserName(userCompany.getName());
                                       selectedList.add(userDept);
                                       selectedImg.setVisibility(View.VISIBLE);
                                   }
                                   showSelectedCount();
                               }
                           });
                       }
                       // The checkbox toggles the same way as the mode 5 row tap, so either target
                       // changes the selection.
                       checkBoxLayout.setOnClickListener(new View.OnClickListener() {
                           @Override
                           public void onClick(View v) {
                               if(selectedImg.getVisibility() == View.VISIBLE){
                                   selectedImg.setVisibility(View.GONE);
                                   Iterator<PgUserDept> iterator = selectedList.listIterator();
                                   while (iterator.hasNext()){
                                       PgUserDept userDept = iterator.next();
                                       if(userCompany.getUserId().equals(userDept.getUserId())){
                                           iterator.remove();
                                           break;
                                       }
                                   }
                               }else {
                                   PgUserDept userDept = new PgUserDept();
                                   userDept.setUserId(userCompany.getUserId());
                                   userDept.setUserAvatar(userCompany.getUserAvatar());
                                   userDept.setUserName(userCompany.getName());
                                   selectedList.add(userDept);
                                   selectedImg.setVisibility(View.VISIBLE);
                               }

                               showSelectedCount();
                           }
                       });
                       // Both forward modes show member checkboxes and pre-tick members already in
                       // the shared selection; entries whose user id is null are skipped.
                       if(mode == 4 || mode == 5){
                           checkBoxLayout.setVisibility(View.VISIBLE);
                           for (PgUserDept userDept : selectedList){
                               if(userDept.getUserId() != null){
                                   if(userDept.getUserId().equals(userCompany.getUserId())){
                                       selectedImg.setVisibility(View.VISIBLE);
                                       break;
                                   }
                               }
                           }

                       }
                   }

                }

            }
        });

    }

    /**
     * Fetches the departments and members of this level with queryParams and redraws them through
     * refreshContent.
     */
    private void loadDeptAndUsers() {
        // Turning off touch focus keeps the search box from taking focus, and so opening the
        // overlay, when the screen loads or reloads; tapping the box turns it back on.
        searchEdit.setFocusableInTouchMode(false);
        searchEdit.clearFocus();

        HttpUtils.postJsonObjects("/sys/user-company/getDeptAndUserList", queryParams, this, new ResponseCallback() {
            @Override
            public void error() {
                super.error();
            }

            @Override
            public void myRespones(String response) {
                super.myRespones(response);

                try {
                    JSONObject jsonObject = JSON.parseObject(response);
                    // Both lists arrive as JSON strings inside the reply and are parsed with Gson;
                    // a missing key gives a null list, which refreshContent treats as empty.
                    String userCompanyList = jsonObject.getString("userCompanyList");
                    String deptList = jsonObject.getString("deptList");
                    Type userCompanyType = new TypeToken<List<UserCompany>>() {
                    }.getType();
                    Type deptType = new TypeToken<List<Dept>>() {
                    }.getType();
                    userCompanies = new Gson().fromJson(userCompanyList, userCompanyType);
                    depts = new Gson().fromJson(deptList, deptType);
                    refreshContent();
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    //Activity跳转之后，回调方法
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Branches on the child's resultCode, not requestCode. 888 is passed up unchanged, 799 and
        // 999 are both passed up as 799, and this screen finishes, so a finished forward or
        // department pick closes every nested level.
        switch (resultCode){
            case 799:
            case 888:
            case 999:
                setResult(resultCode == 888 ? 888 : 799, data);
                finish();
                break;
            default:
                break;
        }
        // 992 comes back after adding a department: this level reloads and reports 800, so the
        // parent also reloads when it receives that code.
        if(resultCode == 992){
            setResult(800);
            loadDeptAndUsers();
            return;
        }
        // 993 carries the people picked in MailChoiceActivity as a JSON friend list; each one gets
        // an invitation.
        if(resultCode == 993){
            //发消息邀请
            if(data != null){
                String result = data.getStringExtra("friendList");
                Type type = new TypeToken<List<Friend>>() {
                }.getType();
                List<Friend> friends = new Gson().fromJson(result, type);
                sendInviteMessages(friends);
            }
            return;
        }
        // 801 returns the edited department; only the titles change here, the rows are not
        // reloaded.
        if(resultCode == 801){
            if(data != null){
                String deptJson = data.getStringExtra("dept");
                dept = new Gson().fromJson(deptJson, Dept.class);
                tipsText.setText(dept.getTitle());
                titleText.setText(dept.getTitle());
                setResult(800);
            }
            return;
        }
        // 802 closes this level and tells the parent to reload with 800.
        if(resultCode == 802){
            setResult(800);
            finish();
            return;
        }
        // 800 from the member editor or a child level reloads and passes 800 on, so a change
        // ripples up level by level.
        if(resultCode == 800){
            setResult(800);
            loadDeptAndUsers();
            return;
        }
        if(resultCode == 991){
            setResult(resultCode, data); //同告诉上级回调
            finish();
        }


    }
    //处理返回事件
    @Override
    public void onBackPressed() {
        // While the search overlay is open, back only drops focus; the focus listener then clears
        // the text, hides the keyboard and closes the overlay.
        if(searchLayout.getVisibility() == View.VISIBLE){
            searchEdit.setFocusableInTouchMode(false);
            searchEdit.clearFocus();
            // 隐藏键盘
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.et_content:
                // Touch focus is re-enabled here because loadDeptAndUsers turned it off.
                searchEdit.setFocusableInTouchMode(true);
                searchEdit.requestFocus();
                showKeyboard();
                break;
            case R.id.iv_back:
                if(searchLayout.getVisibility() == View.VISIBLE){
                    searchEdit.setFocusableInTouchMode(false);
                    searchEdit.clearFocus();
                }else {
                    finish();
                }
                break;

            case R.id.ll_dept_set:
                // Each launch below checks and clears clickable so a double tap starts only one
                // child; onResume sets it back.
                if(!clickable){
                    return;
                }
                clickable = false;
                // Opens department settings with type 1 and the current dept; a return of 801
                // carries the edited dept and 802 closes this level.
                pendingIntent = new Intent(this, AddDeptActivity.class);
                pendingIntent.putExtra("type",1);
                pendingIntent.putExtra("dept", new Gson().toJson(dept));
                startActivityForResult(pendingIntent,801);
                break;
            case R.id.tv_complete:
                // With a message, complete opens the confirm dialog; otherwise it returns 799,
                // which closes each level up the chain.
                if(message != null){
                    showForwardDialog();
                }else {
                    setResult(799);
                    finish();
                }
                break;
            case R.id.ll_add_user:
                if(!clickable){
                    return;
                }
                clickable = false;
                // Picks people to invite; their list comes back with code 993.
                pendingIntent = new Intent(this, MailChoiceActivity.class);
                pendingIntent.putExtra("type",4);
                startActivityForResult(pendingIntent,993);
                break;
            case R.id.ll_add_dept:
                if(!clickable){
                    return;
                }
                clickable = false;
                // Adds a department under this one, passing deptId as pid; the 992 result triggers
                // a reload.
                pendingIntent = new Intent(this, AddDeptActivity.class);
                pendingIntent.putExtra("companyId",companyId);
                pendingIntent.putExtra("pid",deptId);
                pendingIntent.putExtra("title",title);
                startActivityForResult(pendingIntent,992);
                break;
            case R.id.ll_selected_group:
                if(!clickable){
                    return;
                }
                clickable = false;
                // Forwards to groups instead: the single message is sent as a one-item JSON list,
                // and the 999 result closes this chain as 799.
                Intent intent = new Intent(this, GroupChoiceActivity.class);
                List<Message> list = new ArrayList<>();
                list.add(message);
                intent.putExtra("messages", new Gson().toJson(list));
                intent.putExtra("type", 1);
                startActivityForResult(intent,999);
                break;
            default:
                break;

        }


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBar(this, true, com.kwad.sdk.R.color.white);
        setContentView(R.layout.activity_dept_manager);
        inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imageLoader = new ImageLoader();
        app = (Myapplication) getApplication();
        // The main activity instance owns nettyClient, which sends forwards and invitations.
        mainActivity = (MainActivity) MainActivity.getActivity();
        loginUser = app.loadLoginUser();
        userCompany = app.getCompanyInfo();
        Intent intent = getIntent();
        // Missing ids read as 0, which later means no filter and the top level.
        companyId = intent.getIntExtra("companyId",0);
        title = intent.getStringExtra("title");
        deptId = intent.getIntExtra("deptId",0);
        mode = intent.getIntExtra("type",0);
        String deptStr = intent.getStringExtra("dept");
        // Without a "dept" extra Gson is given null and dept stays null.
        dept = new Gson().fromJson(deptStr, Dept.class);
        String messageStr = intent.getStringExtra("message");
        if(messageStr != null){
            message = new Gson().fromJson(messageStr, Message.class);
        }
        // Only non-zero ids go into the request body, so the top level sends at most companyId.
        queryParams = new HashMap<>();
        if(companyId != 0){
            queryParams.put("companyId", companyId);
        }
        if(deptId != 0){
            queryParams.put("deptId",deptId);
        }
        // initView runs last because it reads mode, deptId, message and title and starts the load
        // with queryParams.
        initView();
    }



    @Override
    protected void onPause() {
        super.onPause();
        // Stores the selection in the application before another level resumes and reloads it, so
        // ticks made on any level are kept.
        app.setDeptList(selectedList);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-enables taps after returning from a child screen.
        clickable = true;
        // Forward modes reload the shared selection, which a nested level may have changed, and
        // refresh the count.
        if(mode == 4 || mode == 5){
            selectedList = app.getDeptList();
            numberText.setText("已选：" + selectedList.size());
        }
    }

    /**
     * Uses the decor view's window token, so the keyboard closes whichever view in the window
     * holds focus.
     */
    public void hideKeyboard() {
        // 隐藏键盘
        inputManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }
    //发送消息
    public void sendInviteMessages(List<Friend> friends){
        // Sends one invite_join_company message per friend over nettyClient, signed with the
        // user's company profile; an empty list sends nothing. The options carry the company id
        // and the text names the inviter and the company.
        MainActivity mainActivity = (MainActivity) MainActivity.getActivity();
        for(Friend friend : friends){
                Message msg = new Message();
                // Each message gets a fresh UUID as its id.
                msg.setId(UuidUtils.generateUuid());
                msg.setFrom_id(userCompany.getUserId());
                msg.setFrom_avater(userCompany.getUserAvatar());
                msg.setFrom_name(userCompany.getName());
                msg.setTo_id(friend.getFriendId());
                msg.setTo_name(friend.getRemark());
                msg.setTo_avater(friend.getFriendAvater());
                msg.setChat_type("user");
                msg.setType("invite_join_company");
                msg.setCreate_time(new Date().getTime());
                msg.setRemove(0);
                msg.setData(userCompany.getName() + "邀请你加入"+ userCompany.getCompanyName());
                MessageExt messageExt = new MessageExt();
                messageExt.setCompanyId(userCompany.getCompanyId());
                msg.setOptions(messageExt);
                mainActivity.nettyClient.send(msg);

        }
    }
    /**
     * Requests one page of members matching keyword with the shared searchParams, showing the
     * spinner until the reply or an error arrives.
     */
    private void searchUserCompany(String keyword) {
        loadingView.setVisibility(View.VISIBLE);
        searchParams.put("pageNum",""+pageNum);
        searchParams.put("searchValue", keyword);
        HttpUtils.getWithParamsSecure("/system/usercompany/searchUserCompany", searchParams, this, new ResponseCallback() {
            @Override
            public void error() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingView.setVisibility(View.GONE );
                    }
                });
            }
            @Override
            public void myRespones(String _data) {
                super.myRespones(_data);
                // The reply's data field holds the page as a JSON string and total holds the full
                // match count.
                com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(_data);
                String data = jsonObject.getString("data");
                long replyTotal = jsonObject.getLong("total");
                Gson gson = new Gson();
                Type userCompanyType = new TypeToken<List<UserCompany>>(){}.getType();
                List<UserCompany> pageResults = gson.fromJson(data, userCompanyType);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingView.setVisibility(View.GONE );
                        // Replies for a keyword that has since changed are dropped: typing ab then
                        // abc can return the ab page after abc was sent, and appending it would
                        // mix results.
                        if (!Objects.equals(keyword, DeptManagerActivity.this.keyword)) {
                            return;
                        }
                        total = replyTotal;
                        searchResults.addAll(pageResults);
                        // Rows are only handed to the adapter when there is something to show.
                        if (searchResults.size() > 0) {
                            adapter.setNewData(searchResults);
                        }
                    }
                });

            }
        });

    }
    /**
     * Forwards the held message to each selected person as a user chat, followed by the dialog's
     * leave-a-message text when it is not blank, then closes with 799. A person missing from the
     * friend list stops the loop with a toast; people before them have already been sent to and
     * the screen stays open.
     */
    public void forwardToFriends() {
        for (PgUserDept friendId : selectedList) {
            Friend friend = app.getFriendById(friendId.getUserId());
            if(friend == null){
                ToastUtils.showToast(this, "您与‘" + friendId.getUserName() + "’不是好友关系");
                return ;
            }
            ChatObject obj = new ChatObject();
            obj.setUserId(loginUser.getId());
            obj.setChatId(friendId.getUserId());
            obj.setAvater(friendId.getUserAvatar());
            obj.setChatType("user");
            // The chat name is the friend's remark, falling back to the nickname when no remark is
            // set.
            obj.setName(friend.getRemark() == null ? friend.getFriendNickname() : friend.getRemark());
            obj.setLasTime(new Date().getTime());
            obj.setId(app.findChatObjectId(obj));
            Message msg = new Message();
            msg.setFrom_id(loginUser.getId());
            msg.setId(UuidUtils.generateUuid());
            msg.setTo_id(friendId.getUserId());
            msg.setChat_type("user");
            msg.setTo_name(friend.getRemark() == null ? friend.getFriendNickname() : friend.getRemark());
            msg.setTo_avater(friendId.getUserAvatar());
            msg.setFrom_name(loginUser.getNickname());
            msg.setCreate_time(new Date().getTime());
            msg.setFrom_avater(loginUser.getAvater());
            // Type, data, options and atId are copied from the original, so the message is
            // forwarded as whatever kind it was.
            msg.setType(message.getType());
            msg.setData(message.getData());
            msg.setOptions(message.getOptions());
            msg.setSendStatus("1");
            msg.setAtId(message.getAtId()); //定位位置
            sendMessage(msg, obj);
            // The leave-a-message text goes as a separate text message to the same chat, sent
            // after the forward.
            if(!StringUtils.isEmpty(leavingEdit.getText().toString())){
                Message msg1 = new Message(); //留言
                msg1.setId(UuidUtils.generateUuid());
                msg1.setOptions(new MessageExt());
                msg1.setFrom_id(loginUser.getId());
                msg1.setData(leavingEdit.getText().toString());
                msg1.setType("text");
                msg1.setChat_type(obj.getChatType());
                msg1.setTo_id(obj.getChatId());
                msg1.setTo_avater(obj.getAvater());
                msg1.setTo_name(obj.getName());
                msg1.setFrom_avater(loginUser.getAvater());
                msg1.setFrom_name(loginUser.getNickname());
                msg1.setCreate_time(new Date().getTime());
                sendMessage(msg1, obj);
            }
        }
        setResult(799);
        finish();

    }
    /**
     * Sends one message over the main activity's nettyClient and records the forward time when the
     * chat has an id. Group targets the application no longer knows are skipped with a toast; chat
     * types other than user and group go through unchecked.
     */
    public  void sendMessage(final Message obj, ChatObject ch) {
        // 根据消息类型分别处理
        switch (obj.getChat_type()) {
            case "user":
                break;

            case "group":
                if (app.getGroupById(obj.getTo_id()) == null) {
                    ToastUtils.showToast(this, "不存在或退出的群聊已跳过！");
                    return ;
                }
                break;
        }
        mainActivity.nettyClient.send(obj);
        if(ch.getId() != null){
            // 保存快转时间,或者是从聊天窗口发出去的消息也需要保存快传时间
            app.saveLateForward(loginUser.getId(),ch.getId());
       }

        // If the target chat is the one currently open, the message is also posted with what 1 to
        // the application's main handler.
        if(app.getCurrentChatObject() != null){
            if(Objects.equals(app.getCurrentChatObject().getId(), ch.getId())){
                Handler handler = app.getMainHandler();
                android.os.Message message = new android.os.Message();
                message.obj = obj;
                message.what = 1;
                handler.sendMessage(message);
            }
        }

    }


    /**
     * Builds the forward confirmation: a preview of the message text, a 40dp rounded avatar for
     * every selected entry in a flex layout, and a leave-a-message box. Confirm forwards and then
     * dismisses; cancel only dismisses.
     */
    @SuppressLint("ResourceAsColor")
    public void showForwardDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = View.inflate(this, R.layout.dialog_froward, null);
        FlexBoxLayout flexBoxLayout = view.findViewById(R.id.fbl_avatar);
        flexBoxLayout.setHorizontalSpace(10);
        flexBoxLayout.setVerticalSpace(10);
        TextView dataText = view.findViewById(R.id.tv_data);
        leavingEdit = view.findViewById(R.id.et_leaving);
        TextView cancalText = view.findViewById(R.id.tv_cancel);
        TextView comfirmText = view.findViewById(R.id.tv_confirm);
        String data = message.getData();
        if(data != null){
            dataText.setText(ContentFormatter.format(this, dataText,data));
        }
        for (PgUserDept userDept: selectedList) {
            MyImageView avatarImg = new MyImageView(this);
            avatarImg.setCornerRadius(10);
            avatarImg.setRoundedCorners(true,true,true,true);
            avatarImg.setLayoutParams(new RelativeLayout.LayoutParams(DensityUtil.dp2px(40.0F), DensityUtil.dp2px(40.0F)));
            imageLoader.display(avatarImg, userDept.getUserAvatar());
            flexBoxLayout.addView(avatarImg);
        }
        builder.setView(view);
        // show() creates and displays the dialog; the button listeners are attached afterwards and
        // capture it to dismiss it.
        AlertDialog dialog = builder.show();
        cancalText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        comfirmText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                forwardToFriends();
                dialog.dismiss();
            }
        });
    }
    public void showKeyboard() {
        // 显示键盘
        inputManager.showSoftInput(searchEdit, 0);
    }
    /**
     * Updates the selected count; both null checks let it run before views are bound or when no
     * selection was loaded.
     */
    private void showSelectedCount() {
        if(numberText != null && selectedList != null){
            numberText.setText("已选：" + selectedList.size());
        }
    }
}
