/*
 * Screen for creating or editing a greeting text whose type is either private message (0) or
 * comment (1). onCreate reads the "type" extra: 0 starts a blank DtGreetingMessage, and any other
 * value parses the JSON passed in "greetingMessage". initView then binds the views, pre-fills them
 * when editing and builds the type picker once. On submit, the screen checks that both type and
 * content are set, shows a loading dialog and calls the add or update API. On success it closes
 * with result 200 after a create, or with result 201 and the edited message as JSON after an edit.
 * On failure it only hides the loading dialog.
 */
package com.example.dingtong.ui.work_bench.crawler;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.ColorUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.dingtong.crawler.DtGreetingMessage;
import com.example.dingtong.ui.work_bench.apply.adapter.DialogStringListAdapter;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import app.crawler.GreetingMessageApi;

import app.util.DialogUtils;
import util.StringUtils;
import app.util.ToastUtils;

import dingtong.saichuang.R;

import java.util.Arrays;
import java.util.List;

import callback.ApiCallback;

public class AddGreetingMessageActivity extends AppCompatActivity implements View.OnClickListener {
    public ImageView backIcon;
    public LinearLayout typeLayout;
    public TextView typeText;
    public EditText remarkEdit;
    public TextView submitText;

    public BottomSheetDialog typeDialog;

    public DtGreetingMessage message;
    public int type;// 0=新增 1=编辑

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_greeting_message);

        Intent intent = getIntent();

        // A missing extra defaults to 0, so a caller that passes nothing gets create mode.
        type = intent.getIntExtra("type", 0);

        if (type == 0) {
            // 新增
            message = new DtGreetingMessage();
        } else {
            // 编辑
            message = JSON.parseObject(intent.getStringExtra("greetingMessage"), DtGreetingMessage.class);
        }

        initView();
    }

    public final void initView() {
        backIcon = findViewById(R.id.im_back);
        backIcon.setOnClickListener(this);
        typeLayout = findViewById(R.id.ll_type);
        typeLayout.setOnClickListener(this);
        typeText = findViewById(R.id.tv_type);
        remarkEdit = findViewById(R.id.et_remark);
        submitText = findViewById(R.id.tv_submit);
        submitText.setOnClickListener(this);

        if (type == 1) {
            // 编辑
            if (message.getType().equals(0)) {
                typeText.setText("私信");
            } else if (message.getType().equals(1)) {
                typeText.setText("评论");
            }
            typeText.setTextColor(ColorUtils.getColor(com.kwad.sdk.R.color.black));
            remarkEdit.setText(message.getContent());
        }

        // typeDialog stays null until this call, so the ll_type click handler relies on initView
        // having run. onCreate guarantees that order.
        showTypeDialog();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.im_back:
                finish();
                break;
            case R.id.ll_type:
                typeDialog.show();
                break;
            case R.id.tv_submit:
                // The edit box text is copied into the message before validation, so the empty
                // check and the request both use what is currently typed.
                message.setContent(remarkEdit.getText().toString());
                // In create mode the type stays null until an item is picked from the type dialog.
                // This is what stops a submit without a chosen type.
                if (message.getType() == null) {
                    ToastUtils.showToast("文案类型不能为空");
                    return;
                }
                if (StringUtils.isEmpty(message.getContent())) {
                    ToastUtils.showToast("文案内容不能为空");
                    return;
                }
                DialogUtils.showLoadingDialog(this);
                // The mode from the launching intent, not the message contents, decides between
                // the create and update API calls.
                if (type == 0) {
                    createMessage();
                } else {
                    updateMessage();
                }
                break;
        }
    }

    /**
     * 创建打招呼文案
     */
    public final void createMessage() {
        GreetingMessageApi.addGreetingMessage(message, new ApiCallback() {
            @Override
            public void onSuccess(String res) {
                DialogUtils.dismissAlertDialog();
                // A create returns result 200 with no data attached.
                setResult(200);
                finish();
            }

            @Override
            public void error() {
                // On failure the screen stays open with its input intact, so the user can submit
                // again.
                DialogUtils.dismissAlertDialog();
            }
        });
    }

    /**
     * 编辑打招呼文案
     */
    public final void updateMessage() {
        GreetingMessageApi.updateGreetingMessage(message, new ApiCallback() {
            @Override
            public void onSuccess(String res) {
                DialogUtils.dismissAlertDialog();
                Intent intent = new Intent();
                // The edited message is sent back under the same "greetingMessage" key that
                // onCreate read. The caller can then use it directly with result 201.
                intent.putExtra("greetingMessage", JSON.toJSONString(message));
                setResult(201, intent);
                finish();
            }

            @Override
            public void error() {
                DialogUtils.dismissAlertDialog();
            }
        });
    }

    /**
     * 文案类型弹出框
     */
    public final void showTypeDialog() {
        View view = View.inflate(this, R.layout.dialog_list, null);
        ImageView closeIcon = view.findViewById(R.id.dialog_close);
        RecyclerView recyclerView = view.findViewById(R.id.recy_list);
        TextView titleText = view.findViewById(R.id.tv_title);

        titleText.setText("文案类型");

        typeDialog = new BottomSheetDialog(this, R.style.GroupListTheme);
        typeDialog.setContentView(view);
        typeDialog.setCanceledOnTouchOutside(true);

        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                typeDialog.dismiss();
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        DialogStringListAdapter stringAdapter = new DialogStringListAdapter();
        recyclerView.setAdapter(stringAdapter);
        stringAdapter.setEmptyView(View.inflate(this, R.layout.null_view, null));

        stringAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                typeText.setText(stringAdapter.getItem(position));
                typeText.setTextColor(ColorUtils.getColor(com.kwad.sdk.R.color.black));
                // The list position is stored directly as the type: tapping "私信" at index 0 sets
                // type 0, and "评论" at index 1 sets type 1. These match the labels initView shows
                // when editing.
                message.setType(position);
                typeDialog.dismiss();
            }
        });

        // The order of this list defines the type codes, so reordering it changes what gets saved.
        List<String> list = Arrays.asList("私信", "评论");
        stringAdapter.setNewData(list);
    }
}
