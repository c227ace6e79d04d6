/*
 * A screen for building one crawl request (a DtRecord) and sending it to the server. onCreate
 * fills the record with defaults, and initView wires the radio groups, the comment-time bottom
 * sheet and the click handlers that update the record. Positive and block keyword lists are loaded
 * from SPUtils prefs, or fetched over the network for the first time. They are refreshed in
 * onActivityResult after KeywordsActivity returns. On submit, the typed keywords and the ids from
 * both lists are copied into the record, and submitRecord posts it and opens CusClueDetailActivity
 * with the server's data.
 */
package com.example.dingtong.ui.work_bench.crawler;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.DialogUtils;
import app.util.StatusBarUtil;
import util.StringUtils;
import app.util.ToastUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.SPUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.dingtong.crawler.DtCommentKeywords;
import com.example.dingtong.crawler.DtRecord;
import com.example.dingtong.ui.work_bench.apply.adapter.DialogStringListAdapter;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.kwad.sdk.R;

import app.crawler.CrawlerApi;

import app.crawler.CommentKeywordsApi;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import callback.ApiCallback;

public class CreateDtRecordActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * The request being built. Every listener below writes into this single instance, and
     * submitRecord sends it as it stands.
     */
    public DtRecord record;
    public ImageView backButton;
    public RadioGroup platformGroup, sortGroup;
    public TextView keywordsTipsView, blockTipsView, submitView, commentTimeView;

    public LinearLayout keywordsLayout, blockLayout, commentTimeLayout;
    /**
     * Both lists start empty. keywords is replaced when it is filled from prefs or by
     * loadKeywords.
     */
    public List<DtCommentKeywords> keywords = new ArrayList<>(), blockKeywords = new ArrayList<>();
    public EditText keywordsInput;
    public SPUtils prefs;
    /**
     * Built once in setupCommentTimeDialog and only shown from onClick, so initView must run
     * before the comment-time row can be tapped.
     */
    public BottomSheetDialog commentTimeDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate and setContentView so the white status bar is set before
        // the layout is attached.
        StatusBarUtil.setStatusBar(this, true, R.color.white);
        super.onCreate(savedInstanceState);
        setContentView(dingtong.saichuang.R.layout.activity_create_dt_record);
        prefs = SPUtils.getInstance();
        // These defaults stand until the user acts, because the radio and list listeners only fire
        // on a change. Untouched, the record goes out with platform dy, sort 0 and restriction
        // time 0.
        record = new DtRecord();
        record.setPlatform("dy");
        record.setSort(0);
        record.setRestrictionTime(0);
        initView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The branch is chosen by resultCode, not requestCode. 200 re-reads the crawlerKeywords
        // pref and 201 re-reads crawlerBlock. Any other code, such as a plain back press, leaves
        // both lists as they were.
        if (resultCode == 200) {
            String listStr = prefs.getString("crawlerKeywords", null);

            // An empty or missing pref leaves the current list and its tip text unchanged rather
            // than clearing them.
            if (StringUtils.isNotEmpty(listStr)) {
                keywords = JSON.parseArray(listStr, DtCommentKeywords.class);
                showKeywordsText();
            }

        } else if (resultCode == 201) {
            String listStr = prefs.getString("crawlerBlock", null);

            if (StringUtils.isNotEmpty(listStr)) {
                blockKeywords = JSON.parseArray(listStr, DtCommentKeywords.class);
                showBlockText();
            }
        }
    }

    public final void initView() {
        keywordsInput = findViewById(dingtong.saichuang.R.id.et_keywords);
        backButton = findViewById(dingtong.saichuang.R.id.im_back);
        backButton.setOnClickListener(this);

        platformGroup = findViewById(dingtong.saichuang.R.id.rd_g);
        platformGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Maps each platform button to the code string stored on the record. An id not
                // listed here leaves the platform unchanged.
                switch (checkedId) {
                    case dingtong.saichuang.R.id.rb_dy:
                        record.setPlatform("dy");
                        break;
                    case dingtong.saichuang.R.id.rb_ks:
                        record.setPlatform("ks");
                        break;
                    case dingtong.saichuang.R.id.rb_tieba:
                        record.setPlatform("tieba");
                        break;
                    case dingtong.saichuang.R.id.rb_xhs:
                        record.setPlatform("xhs");
                        break;
                }
            }
        });

        RadioButton dyRadioButton = findViewById(dingtong.saichuang.R.id.rb_dy);
        RadioButton ksRadioButton = findViewById(dingtong.saichuang.R.id.rb_ks);
        RadioButton xhsRadioButton = findViewById(dingtong.saichuang.R.id.rb_xhs);
        RadioButton tiebaRadioButton = findViewById(dingtong.saichuang.R.id.rb_tieba);

        sortGroup = findViewById(dingtong.saichuang.R.id.rd_g_sort);
        sortGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Sort is sent as a number: 0, 1 or 2 in the order of the three buttons.
                switch(checkedId) {
                    case dingtong.saichuang.R.id.rb_comprehensive:  // 综合排序
                        record.setSort(0);
                        break;
                    case dingtong.saichuang.R.id.rb_like:  // 点赞数多
                        record.setSort(1);
                        break;
                    case dingtong.saichuang.R.id.rb_new:  // 最新的
                        record.setSort(2);
                        break;
                }
            }
        });

        RadioButton comprehensiveRadioButton = findViewById(dingtong.saichuang.R.id.rb_comprehensive);
        RadioButton likeRadioButton = findViewById(dingtong.saichuang.R.id.rb_like);
        RadioButton newRadioButton = findViewById(dingtong.saichuang.R.id.rb_new);

        keywordsLayout = findViewById(dingtong.saichuang.R.id.ll_keywords);
        keywordsLayout.setOnClickListener(this);
        blockLayout = findViewById(dingtong.saichuang.R.id.ll_block);
        blockLayout.setOnClickListener(this);
        commentTimeLayout = findViewById(dingtong.saichuang.R.id.ll_comment_time);
        commentTimeLayout.setOnClickListener(this);

        keywordsTipsView = findViewById(dingtong.saichuang.R.id.tv_keywords_tips);
        blockTipsView = findViewById(dingtong.saichuang.R.id.tv_block_tips);
        commentTimeView = findViewById(dingtong.saichuang.R.id.tv_comment_time);

        submitView = findViewById(dingtong.saichuang.R.id.tv_submit);
        submitView.setOnClickListener(this);

        String listStr = prefs.getString("crawlerKeywords", null);
        String blockListStr = prefs.getString("crawlerBlock", null);

        // A cached list in prefs is used as is. Only when none is stored does loadKeywords go to
        // the network, which then fills the cache for later visits.
        if (StringUtils.isNotEmpty(listStr)) {
            keywords = JSON.parseArray(listStr, DtCommentKeywords.class);
            showKeywordsText();
        } else {
            loadKeywords();
        }

        // Block keywords have no network fallback. With no stored list, blockKeywords stays empty
        // and its tip keeps the layout's text.
        if (StringUtils.isNotEmpty(blockListStr)) {
            blockKeywords = JSON.parseArray(blockListStr, DtCommentKeywords.class);
            showBlockText();
        }

        setupCommentTimeDialog();
    }

    public final void setupCommentTimeDialog() {
        View commentTimeDialogView = View.inflate(this, dingtong.saichuang.R.layout.dialog_list, null);
        ImageView closeImageView = commentTimeDialogView.findViewById(dingtong.saichuang.R.id.dialog_close);
        RecyclerView listRecy = commentTimeDialogView.findViewById(dingtong.saichuang.R.id.recy_list);
        TextView titleView = commentTimeDialogView.findViewById(dingtong.saichuang.R.id.tv_title);
        titleView.setText("评论时间");

        // The dialog and its view are created once and reused on every tap, so the adapter's
        // selected position survives between openings.
        commentTimeDialog = new BottomSheetDialog(this,dingtong.saichuang.R.style.GroupListTheme);
        commentTimeDialog.setContentView(commentTimeDialogView);
        commentTimeDialog.setCanceledOnTouchOutside(true);
        closeImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                commentTimeDialog.dismiss();
            }
        });

        listRecy.setLayoutManager(new LinearLayoutManager(this));
        DialogStringListAdapter listAdapter = new DialogStringListAdapter();
        listRecy.setAdapter(listAdapter);
        listAdapter.setEmptyView(View.inflate(this, dingtong.saichuang.R.layout.null_view, null));

        // The list position itself becomes the restriction time. For example, tapping the third
        // entry, 一周内, sets selectPosition and restrictionTime to 2 and copies that label into
        // commentTimeView.
        listAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                listAdapter.setSelectPosition(position);
                commentTimeDialog.dismiss();
                record.setRestrictionTime(position);
                commentTimeView.setText(listAdapter.getItem(position));
            }
        });
        // The five labels must stay in this order, since their indexes 0 to 4 are the values sent
        // as restrictionTime.
        listAdapter.setNewData(Arrays.asList("默认", "3天内", "一周内", "一个月内", "三个月内"));
        // Marks the first entry (默认) as chosen, matching the 0 set on the record in onCreate.
        listAdapter.setSelectPosition(0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case dingtong.saichuang.R.id.im_back:
                finish();
                break;

            case dingtong.saichuang.R.id.ll_keywords:
                Intent intent0 = new Intent(this, KeywordsActivity.class);
                // The request codes 200 and 201 match the result codes that onActivityResult
                // tests.
                startActivityForResult(intent0, 200);
                break;

            case dingtong.saichuang.R.id.ll_block:
                Intent intent1 = new Intent(this, KeywordsActivity.class);
                // The extra type 1 is the only difference from the keywords row, so the same
                // KeywordsActivity serves both lists.
                intent1.putExtra("type", 1);
                startActivityForResult(intent1, 201);
                break;

            case dingtong.saichuang.R.id.ll_comment_time:
                commentTimeDialog.show();
                break;

            case dingtong.saichuang.R.id.tv_submit:
                // Submitting with an empty input shows a toast and stops before the record is
                // touched or any request is made.
                if (keywordsInput.getText().length() == 0) {
                    ToastUtils.showToast("请先输入关键字");
                    return;
                }
                record.setKeywords(keywordsInput.getText().toString());
                // The ids from both lists are gathered into one Set, so an id that appears twice,
                // or in both lists, is sent only once. addAll appends blockKeywords into the
                // keywords list itself before the loop.
                Set<Long> set = new HashSet<>();
                keywords.addAll(blockKeywords);
                for (DtCommentKeywords entry : keywords) {
                    set.add(entry.getId());
                }

                record.setKeywordsList(set);
                submitRecord();
                break;
        }
    }

    public final void submitRecord() {
        // The loading dialog opened here is dismissed in both callbacks, on success or error.
        DialogUtils.showLoadingDialog(this);
        CrawlerApi.createRecord(record, new ApiCallback() {
            @Override
            public void onSuccess(String response) {
                DialogUtils.dismissAlertDialog();
                // Reads the response's data field as a raw string and hands it to
                // CusClueDetailActivity unparsed under the dtRecord extra.
                JSONObject object = JSONObject.parseObject(response);
                String dataStr = object.getString("data");
                // Result code 200 is set for whoever started this screen, but finish is not
                // called, so this screen stays on the back stack under the detail page.
                setResult(200);
                Intent intent = new Intent(CreateDtRecordActivity.this, CusClueDetailActivity.class);
                intent.putExtra("dtRecord", dataStr);
                startActivity(intent);
            }

            @Override
            public void error() {
                // On failure only the loading dialog is closed. The record and the inputs stay as
                // they were, so the user can submit again.
                DialogUtils.dismissAlertDialog();
            }
        });
    }

    public final void showKeywordsText() {
        // Joins each entry's content with a full-width comma, so contents a and b display as a，b
        // in black.
        if (keywords.size() > 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                String text = keywords.stream().map(DtCommentKeywords::getContent).collect(Collectors.joining("，"));
                keywordsTipsView.setText(text);
                keywordsTipsView.setTextColor(getColor(R.color.black));
            }
        } else {
            // An empty list shows the placeholder 请选择 in the layout's text_color.
            keywordsTipsView.setTextColor(getColor(dingtong.saichuang.R.color.text_color));
            keywordsTipsView.setText("请选择");
        }
    }

    public final void showBlockText() {
        // Works exactly like showKeywordsText, but reads blockKeywords and writes to
        // blockTipsView.
        if (blockKeywords.size() > 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                String text = blockKeywords.stream().map(DtCommentKeywords::getContent).collect(Collectors.joining("，"));
                blockTipsView.setText(text);
                blockTipsView.setTextColor(getColor(R.color.black));
            }
        } else {
            blockTipsView.setTextColor(getColor(dingtong.saichuang.R.color.text_color));
            blockTipsView.setText("请选择");
        }
    }

    public final void loadKeywords() {
        Map<String, String> params = new HashMap<>();
        // Asks for keyword type 0.
        params.put("type", "0");

        CommentKeywordsApi.getKeywords(params, new ApiCallback() {
            @Override
            public void onSuccess(String response) {
                // The data field must hold a JSON array of DtCommentKeywords. The parsed list
                // replaces keywords.
                JSONObject object = JSONObject.parseObject(response);
                String dataStr = object.getString("data");
                keywords = JSON.parseArray(dataStr, DtCommentKeywords.class);
                // Caches the fetched list under crawlerKeywords, the key that initView and
                // onActivityResult read, so later visits skip this request.
                prefs.put("crawlerKeywords", JSON.toJSONString(keywords));
                showKeywordsText();
            }

            @Override
            public void error() {

            }
        });
    }

}
