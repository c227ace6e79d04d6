/*
 * Lets the user edit the tag set of one friend, which arrives as JSON in the "friendStr" extra.
 * The tags fetched from the server are shown in allTagLayout, one view per tag in list order.
 * Selected tags are shown in tagContainer, followed by the input box. The parallel lists tagViews,
 * selectedFlags and selectedTags share one index per selected tag, and every add or remove must
 * update all three. A selected tag is first tapped or backspaced into an "armed" state (" ×"
 * suffix, white text), and the second action removes it. Completing posts the friend with its new
 * tag list and returns it under result code 999.
 */
package com.example.dingtong.ui.mail.tag;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSON;
import com.example.dingtong.Myapplication;
import com.example.dingtong.home.entity.LoginUser;
import com.example.dingtong.mail.entity.Friend;
import com.example.dingtong.mail.entity.Tag;
import com.example.dingtong.utlis.HttpUtils;
import com.example.dingtong.utlis.ResponseCallback;
import com.google.android.flexbox.FlexboxLayout;
import com.google.gson.Gson;

import app.util.DensityUtil;
import app.util.StatusBarUtil;

import dingtong.saichuang.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.reflect.TypeToken;

public class AddTagActivity extends AppCompatActivity implements View.OnClickListener {

    public ImageView backButton;
    public TextView completeButton;
    public FlexboxLayout tagContainer;//自己选的tag
    public FlexboxLayout allTagLayout;//显示所有标签 选择标签
    public EditText tagInput;
    /**
     * One params object is shared by the input and every tag view, so they all get the same 30px
     * top and left margin.
     */
    public LinearLayout.LayoutParams tagLayoutParams;
    /**
     * tagViews, selectedFlags and selectedTags are index-aligned, so entry i of each describes the
     * same selected tag.
     */
    public List<TextView> tagViews;
    /**
     * True means the tag at that index is armed for deletion: its text ends in " ×" and a second
     * tap or backspace removes it.
     */
    public List<Boolean> selectedFlags;
    public List<Tag> selectedTags;
    /**
     * Child i of allTagLayout is the view for allTags.get(i), because showAllTags adds the views
     * in list order; the lookups below rely on this.
     */
    public List<Tag> allTags;
    public LoginUser loginUser;
    public Friend friend;
    public AlertDialog loadingDialog;


    //为tag容器 添加一个tag
    public final void addSelectedTagView(final TextView tagView, final Tag tag) {
        //单击标签  控制选中事件
        tagView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The index is looked up again on every tap because earlier removals shift
                // positions in the parallel lists.
                int index = tagViews.indexOf(tagView);
                //判断此时标签的选中状态 若没有被选中 则设置为选中状态
                if (!selectedFlags.get(index)) {
                    //改变文本
                    tagView.setText(tagView.getText() + " ×");
                    //设置标签背景
                    tagView.setBackgroundResource(R.drawable.tag_selected);
                    //设置标签颜色
                    tagView.setTextColor(Color.parseColor("#ffffff"));
                    //同步选中状态
                    selectedFlags.set(index, true);
                }
                //若标签被选中 则删除该标签
                else {
                    tagContainer.removeView(tagView);
                    selectedTags.remove(index);
                    tagViews.remove(index);
                    selectedFlags.remove(index);
                    // The view was armed, so its text ends in " ×". The suffix is appended before
                    // comparing so the matching server tag can be found and reset to the
                    // unselected look.
                    for (int i = 0; allTags != null && i < allTags.size(); i++) {
                        if ((allTags.get(i).getContent() + " ×").equals(tagView.getText().toString())) {
                            TextView allTagView = (TextView) allTagLayout.getChildAt(i);
                            allTagView.setBackground(getDrawable(R.drawable.tag_all));
                            allTagView.setTextColor(getColor(R.color.gray_e0));
                        }
                    }
                    updateCompleteButton();
                }

            }
        });

        //修改标签列表
        tagViews.add(tagView);
        selectedFlags.add(false);
        tagContainer.addView(tagView);

        selectedTags.add(tag);
        //设置编辑框到最后
        tagInput.bringToFront();
        tagInput.setText("");
        tagInput.requestFocus();
        updateCompleteButton();
    }

    /**
     * A matching server tag is highlighted in allTagLayout and that same Tag object is returned.
     * Typing a name already in the list therefore reuses the server tag and does not create a
     * duplicate.
     */
    public final Tag findOrCreateTag(String content) {
        for (int i = 0; allTags != null && i < allTags.size(); i++) {
            Tag tag = allTags.get(i);
            if (tag.getContent().equals(content)) {
                TextView allTagView = (TextView) allTagLayout.getChildAt(i);
                allTagView.setBackground(getDrawable(R.drawable.tag_normal));
                allTagView.setTextColor(getColor(R.color.main));
                return tag;
            }
        }
        // When no server tag matches, a new Tag with id 0 is built and owned by the logged-in
        // user, which is why onCreate loads loginUser before initView.
        Tag tag = new Tag();
        tag.setId(0);
        tag.setUserId(loginUser.getId());
        tag.setContent(content);
        return tag;
    }

    /**
     * The button's colour shows whether a tap will act, since onClick only saves when at least one
     * tag is selected.
     */
    public final void updateCompleteButton() {
        if (selectedTags.size() > 0) {
            //设置tag选中 按钮的颜色更新
            completeButton.setBackground(getDrawable(R.drawable.round_tag_main));

        } else {
            //设置tag未选中 按钮的颜色更新
            completeButton.setBackground(getDrawable(R.drawable.round_tag_gray));
        }
    }

    public final void loadTagList() {
        // Builds the tag views only after the server list arrives.
        HttpUtils.getWithParams("/mail/tag/tagList", null, AddTagActivity.this, new ResponseCallback() {
            @Override
            public void myRespones(final String response) {
                super.myRespones(response);
                // The list is taken from the "data" field of the response, and Gson deserializes
                // it into allTags.
                String dataString = JSON.parseObject(response).getString("data");
                Type type = new TypeToken<List<Tag>>() {
                }.getType();
                allTags = new Gson().fromJson(dataString, type);
                // View creation is posted to the UI thread because the views belong to this
                // activity's layout.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showAllTags(allTags);
                    }
                });
            }
        });
    }

    //创建一个还没选中的tag
    public final TextView createAllTagView(String content) {
        TextView res = new TextView(getApplicationContext());
        res.setBackgroundResource(R.drawable.tag_all);
        res.setTextColor(getColor(R.color.gray_e0));
        res.setText(content);
        res.setLayoutParams(tagLayoutParams);
        return res;
    }

    //创建一个选中的tag
    public final TextView createSelectedTagView(String content) {
        TextView res = new TextView(getApplicationContext());
        res.setBackgroundResource(R.drawable.tag_normal);
        res.setTextColor(getColor(R.color.main));
        res.setText(content);
        res.setLayoutParams(tagLayoutParams);
        return res;
    }

    /**
     * Each server tag view toggles on click. If its content matches a selected tag it is
     * deselected; otherwise it is highlighted and a new selected view is added.
     */
    public final void showAllTags(List<Tag> tags) {
        for (Tag tag : tags) {
            TextView tagView = createAllTagView(tag.getContent());
            tagView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Matching is by content, not by object, so a tag added by typing or taken
                    // from the friend's list still toggles with its server view.
                    for (int index = 0; index < selectedTags.size(); index++) {
                        if (selectedTags.get(index).getContent().equals(tag.getContent())) {
                            //删除此结
                            tagView.setBackground(getDrawable(R.drawable.tag_all));
                            tagView.setTextColor(getColor(R.color.gray_e0));
                            // The index from selectedTags is also the container child index,
                            // because the input box is always kept as the last child.
                            tagContainer.removeViewAt(index);
                            selectedTags.remove(index);
                            tagViews.remove(index);
                            selectedFlags.remove(index);
                            updateCompleteButton();
                            // Returning stops the click from falling through and selecting the tag
                            // again right after removing it.
                            return;
                        }
                    }
                    tagView.setBackground(getDrawable(R.drawable.tag_normal));
                    tagView.setTextColor(getColor(R.color.main));
                    TextView selectedTagView = createSelectedTagView(tag.getContent());
                    addSelectedTagView(selectedTagView, tag);
                }
            });
            allTagLayout.addView(tagView);
        }

//        选择此好友已经有的tag标签
        if (friend.getTagList() != null && friend.getTagList().size() > 0) {
            for (Tag tag : friend.getTagList()) {
                TextView tagView = createSelectedTagView(tag.getContent());
                for (int i = 0; i < allTags.size(); i++) {
                    if (allTags.get(i).getContent().equals(tag.getContent())) {
                        TextView allTagView = (TextView) allTagLayout.getChildAt(i);
                        allTagView.setBackground(getDrawable(R.drawable.tag_normal));
                        allTagView.setTextColor(getColor(R.color.main));
                    }
                }
                // The friend's own Tag object is what gets selected, not the matching entry from
                // allTags.
                addSelectedTagView(tagView, tag);
            }
        }
    }

    //显示dialog
    @SuppressLint("ResourceAsColor")
    public void showLoadingDialog() {
        // Shows a non-cancellable waiting dialog. It is closed only by the error or success
        // callback of updateFriendTag.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = View.inflate(this, R.layout.load_dialog, null);
        builder.setCancelable(false);
        builder.setView(view);
        loadingDialog = builder.show();
        // The window is sized to 140dp square, and a null background leaves only the inflated
        // layout visible.
        loadingDialog.getWindow().setLayout(DensityUtil.dp2px(140.0F), DensityUtil.dp2px(140.0F));
        loadingDialog.getWindow().setBackgroundDrawable(null);
    }

    //更新当前的好友 好友对应的tag
    public final void updateFriendTag() {
        // The dialog blocks further input until the server replies.
        showLoadingDialog();
        HttpUtils.postJsonString("/mail/tag/updateFriendTag", new Gson().toJson(friend), this, new ResponseCallback(AddTagActivity.this) {
            @Override
            public void error() {
                super.error();
                loadingDialog.dismiss();
            }

            @Override
            public void myRespones(String response) {
                super.myRespones(response);
                loadingDialog.dismiss();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The updated friend goes back as JSON under "friend" with result code 999
                        // so the caller can refresh its copy.
                        Intent intent = new Intent();
                        intent.putExtra("friend", new Gson().toJson(friend));
                        setResult(999, intent);
                        finish();
                    }
                });
            }
        });
    }

    public final void initView() {
        selectedTags = new ArrayList<>();
        allTagLayout = findViewById(R.id.all_tag);
//获得返回按钮
        backButton = findViewById(R.id.iv_back);
        backButton.setOnClickListener(this);
//设置完成按钮
        completeButton = findViewById(R.id.tv_complete);
        completeButton.setOnClickListener(this);

//先获得 标签容器
        tagContainer = findViewById(R.id.tag_container);

//        获得所有标签
        loadTagList();
//设置 tag标签的布局
        tagLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        tagLayoutParams.setMargins(30, 30, 0, 0);
        tagViews = new ArrayList<>();
        selectedFlags = new ArrayList<>();
//设置输入框
        tagInput = new EditText(getApplicationContext());
        tagInput.setHint("添加标签");
        tagInput.setMinEms(4);
        tagInput.setTextSize(14);
        tagInput.setBackgroundResource(R.drawable.tag_edit);
        tagInput.setHintTextColor(Color.parseColor("#b4b4b4"));
        tagInput.setTextColor(Color.parseColor("#000000"));
        tagInput.setLayoutParams(tagLayoutParams);
        // The input box is the first child at this point. Each added tag pushes it to the end
        // through bringToFront.
        tagContainer.addView(tagInput);

        //给输入框 设置按键监听
        tagInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
//                不允许在没有选中标签的 时候删除编辑框中的标签
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_ENTER) {
//判断 若添加名字与已选标签同名 不添加
                        String name = tagInput.getText().toString().trim();
                        // An empty or all-space name is consumed without adding anything.
                        if (name.equals("")) {
                            return true;
                        }
                        // A name equal to a selected tag's text only clears the input, so
                        // duplicates are not added.
                        for (TextView textView : tagViews) {
                            if (textView.getText().toString().equals(name)) {
                                tagInput.setText("");
                                tagInput.requestFocus();
                                return true;
                            }
                        }
                        final TextView tagView = createSelectedTagView(name);//创建tag标签  选中状态
                        // Example: typing "work" when allTags holds "work" at index 2 highlights
                        // allTagLayout child 2 and adds the existing Tag.
                        Tag existTag = findOrCreateTag(name);
                        addSelectedTagView(tagView, existTag);
                        return true;
                    } else if (keyCode == KeyEvent.KEYCODE_DEL) {
                        // Backspace acts on the last selected tag: an armed tag is removed, and an
                        // unarmed tag is armed only while the input is empty. With no tags there
                        // is nothing to do.
                        int index = tagViews.size() - 1;
                        if (index < 0) {
                            return false;
                        }
                        TextView tagView = tagViews.get(index);
                        if (selectedFlags.get(index)) {
                            tagViews.remove(tagView);
                            selectedFlags.remove(index);
                            tagContainer.removeView(tagView);
                            selectedTags.remove(index);
                            for (int i = 0; allTags != null && i < allTags.size(); i++) {
                                if ((allTags.get(i).getContent() + " ×").equals(tagView.getText().toString())) {
                                    TextView allTagView = (TextView) allTagLayout.getChildAt(i);
                                    allTagView.setBackground(getDrawable(R.drawable.tag_all));
                                    allTagView.setTextColor(getColor(R.color.gray_e0));
                                }
                            }
                            updateCompleteButton();
                        } else {
                            // Checking for empty input stops a backspace that is deleting typed
                            // characters from also arming a tag.
                            if (tagInput.getText().toString().equals("")) {
                                tagView.setText(tagView.getText() + " ×");
                                tagView.setBackgroundResource(R.drawable.tag_selected);
                                tagView.setTextColor(Color.parseColor("#ffffff"));
                                selectedFlags.set(index, true);
                            }
                        }
                    }
                }
                // Returning false lets the EditText still handle the key, so backspace keeps
                // deleting typed text.
                return false;
            }
        });
        tagInput.addTextChangedListener(new TextWatcher() {


            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit to the input disarms every armed tag, removing the " ×" suffix and
                // restoring the normal style.
                for (int i = 0; i < selectedFlags.size(); i++) {
                    if (selectedFlags.get(i)) {
                        TextView view = tagViews.get(i);
                        view.setText(view.getText().toString().replace(" ×", ""));
                        selectedFlags.set(i, false);
                        view.setBackgroundResource(R.drawable.tag_normal);
                        view.setTextColor(getColor(R.color.main));
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_complete) {
            // With nothing selected, completing does nothing, so this screen cannot save an empty
            // tag list.
            if (selectedTags.size() > 0) {
            //    返回
                friend.setTagList(selectedTags);
                updateFriendTag();
            }
        } else if (v.getId() == R.id.iv_back) {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBar(this, true, com.kwad.sdk.R.color.white);
        setContentView(R.layout.activity_add_tag);
//        初始化 登录用户
        loginUser = ((Myapplication) getApplication()).loadLoginUser();

        String friendString = getIntent().getStringExtra("friendStr");
        // Every method that reads friend depends on it being parsed here before initView.
        friend = new Gson().fromJson(friendString, Friend.class);
        initView();
    }
}
