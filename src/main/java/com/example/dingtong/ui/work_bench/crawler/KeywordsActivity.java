/*
 * Edits a set of comment keywords in one of two modes, chosen by the "monitor" intent extra. With
 * monitor 0, the starting keywordList is read from SPUtils under a key picked by "type", the full
 * list comes from CommentKeywordsApi.getKeywordList, and submit stores the adapter's getKeywords
 * result back under that key and finishes with result 200 or 201. With any other monitor value,
 * monitor keywords are fetched first and those with status 1 become keywordList; submit then sends
 * the ids of the adapter's getKeywords result to deleteKeywords. The adapter is built from
 * keywordList inside initView, so keywordList must be set before initView runs. New keywords are
 * saved on the server and inserted at the top of the list.
 */
package com.example.dingtong.ui.work_bench.crawler;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.SPUtils;
import com.example.dingtong.config.my_view.ClueScreen;
import com.example.dingtong.crawler.DtCommentKeywords;
import com.example.dingtong.ui.work_bench.crawler.adapter.KeywordsAdapter;
import com.google.android.flexbox.FlexboxLayoutManager;

import app.util.StatusBarUtil;
import app.util.DialogUtils;
import util.StringUtils;

import dingtong.saichuang.R;

import app.crawler.CommentKeywordsApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import callback.ApiCallback;
import listener.ClueListener;

public class KeywordsActivity extends AppCompatActivity implements View.OnClickListener {

    public EditText keywordEdit;

    public ClueScreen addButton;

    public RecyclerView recyclerView;

    public KeywordsAdapter adapter;

    public List<DtCommentKeywords> keywordList = new ArrayList<>();

    /**
     * Read from the "type" extra (default 0). It is sent with every request, and in monitor 0 mode
     * it also chooses the preference key and the result code.
     */
    public int type;

    public SPUtils spUtils;

    /**
     * Set only when monitor is 0: "crawlerKeywords" for type 0 and "crawlerBlock" for any other
     * type.
     */
    public String key;

    public TextView submitText;

    public ImageView backIcon;

    /**
     * 0 selects the local-preference mode; any other value selects monitor mode.
     */
    public int monitor;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBarColor(this, true, com.kwad.sdk.R.color.white);
        setContentView(R.layout.activity_keywords);
        spUtils = SPUtils.getInstance();
        Intent intent = getIntent();
        type = intent.getIntExtra("type", 0);
        monitor = intent.getIntExtra("monitor", 0);
        if (monitor == 0) {
            if (type == 0) {
                key = "crawlerKeywords";
            } else {
                key = "crawlerBlock";
            }
            // The stored value is a JSON array; if it is missing or empty, keywordList stays the
            // empty list created with the field.
            String keywordsString = spUtils.getString(key, null);
            if (StringUtils.isNotEmpty(keywordsString)) {
                keywordList = JSON.parseArray(keywordsString, DtCommentKeywords.class);
            }
            // In this mode initView also starts loadKeywords, because monitor is 0.
            initView();
        } else {
            // In monitor mode initView waits for the response, so the adapter is built with the
            // server-side selection.
            loadMonitorKeywords();
        }
    }

    public final void loadKeywords() {
        DialogUtils.showLoadingDialog(this);
        Map<String, String> params = new HashMap<>();
        params.put("type", String.valueOf(type));
        CommentKeywordsApi.getKeywordList(params, new ApiCallback() {
            @Override
            public void onSuccess(String callback) {
                JSONObject result = JSON.parseObject(callback);
                List<DtCommentKeywords> keywords = JSON.parseArray(result.getString("data"), DtCommentKeywords.class);
                // Only the displayed data is replaced; the keywordList given to the adapter
                // constructor is left as it was.
                adapter.setNewData(keywords);
                DialogUtils.dismissAlertDialog();
            }

            @Override
            public void error() {
                DialogUtils.dismissAlertDialog();
            }
        });
    }

    public final void loadMonitorKeywords() {
        DialogUtils.showLoadingDialog(this);
        Map<String, String> params = new HashMap<>();
        params.put("type", String.valueOf(type));
        CommentKeywordsApi.getMonitorKeywords(params, new ApiCallback() {
            @Override
            public void onSuccess(String callback) {
                JSONObject result = JSON.parseObject(callback);
                List<DtCommentKeywords> keywords = JSON.parseArray(result.getString("data"), DtCommentKeywords.class);
                // Keywords with status 1 start out selected
                keywordList = keywords.stream().filter(keyword -> keyword.getStatus() == 1).collect(Collectors.toList());
                // initView must run before setNewData, because that is where the adapter is
                // created.
                initView();
                adapter.setNewData(keywords);
                DialogUtils.dismissAlertDialog();
            }

            @Override
            public void error() {
                DialogUtils.dismissAlertDialog();
                // On failure the screen is still built, with an empty keywordList and no loaded
                // data.
                initView();
            }
        });
    }

    public final void addKeyword() {
        DialogUtils.showLoadingDialog(this);
        DtCommentKeywords keywords = new DtCommentKeywords();
        keywords.setType(type);
        // The text is read before the field is cleared. It is not trimmed here, even though the
        // add listener rejects input that is only whitespace.
        keywords.setContent(keywordEdit.getText().toString());
        keywordEdit.setText("");
        CommentKeywordsApi.add(keywords, new ApiCallback() {
            @Override
            public void onSuccess(String callback) {
                JSONObject result = JSON.parseObject(callback);
                DtCommentKeywords keyword = JSON.parseObject(result.getString("data"), DtCommentKeywords.class);
                // The saved keyword returned by the server is passed to the adapter's addKeyword
                // and also inserted as the first row.
                adapter.addKeyword(keyword);
                adapter.addData(0, keyword);
                DialogUtils.dismissAlertDialog();
            }

            @Override
            public void error() {
                DialogUtils.dismissAlertDialog();
            }
        });
    }

    public void deleteKeywords(List<Long> ids) {
        DialogUtils.showLoadingDialog(this);
        CommentKeywordsApi.deleteKeywords(ids, new ApiCallback() {
            @Override
            public void onSuccess(String callback) {
                DialogUtils.dismissAlertDialog();
                // The screen closes only after a successful delete; on error it stays open.
                finish();
            }

            @Override
            public void error() {
                DialogUtils.dismissAlertDialog();
            }
        });
    }

    public final void initView() {
        backIcon = findViewById(R.id.im_back);
        backIcon.setOnClickListener(this);
        TextView titleText = findViewById(R.id.tv_title);
        keywordEdit = findViewById(R.id.et_keywords);
        addButton = findViewById(R.id.cs_add);
        recyclerView = findViewById(R.id.rc_list);
        submitText = findViewById(R.id.tv_submit);
        submitText.setOnClickListener(this);
        // The add button starts unchecked, and the text watcher below checks it whenever the field
        // has any text.
        addButton.setNormalBg(R.drawable.round_light_white_all);
        addButton.setChecked(false);
        addButton.setListener(new ClueListener() {
            @Override
            public void selected(View view) {
                // Whitespace-only input is ignored here. Typing a single space checks the button,
                // but pressing it returns before addKeyword.
                if (keywordEdit.getText().toString().trim().length() == 0) {
                    return;
                }
                addKeyword();
            }
        });
        keywordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    addButton.setChecked(true);
                } else {
                    addButton.setChecked(false);
                }
            }
        });
        recyclerView.setLayoutManager(new FlexboxLayoutManager(this));
        adapter = new KeywordsAdapter(this, keywordList);
        recyclerView.setAdapter(adapter);
        // In monitor mode the list data comes from loadMonitorKeywords, which calls this method
        // itself.
        if (monitor == 0) {
            loadKeywords();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.im_back:
                finish();
                break;
            case R.id.tv_submit:
                if (monitor == 0) {
                    // The adapter's getKeywords result is saved as JSON under key. Type 0 finishes
                    // with result 200 and any other type with 201.
                    spUtils.put(key, JSON.toJSONString(adapter.getKeywords()));
                    if (type == 0) {
                        setResult(200);
                    } else {
                        setResult(201);
                    }
                    finish();
                } else {
                    DialogUtils.dismissAlertDialog();
                    // Collects the ids of the adapter's getKeywords result and sends them to
                    // deleteKeywords, which finishes the screen on success.
                    List<Long> ids = adapter.getKeywords().stream()
                        .map(DtCommentKeywords::getId)
                        .collect(Collectors.toList());
                    deleteKeywords(ids);
                }
                break;
            default:
                break;
        }
    }

}
