/*
 * Lets the user edit one text value, with its screen title and starting text taken from the
 * "title" and "content" intent extras. A 200-character InputLengthFilter limits the input, and a
 * TextWatcher keeps the field content and the "n/200" counter up to date. Submitting empty text
 * shows a toast. Otherwise the text goes back to the caller under "content" with result code 200.
 */
package com.example.dingtong.ui.work_bench;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.util.StatusBarUtil;
import util.StringChecks;
import app.util.ToastUtils;
import app.view.InputLengthFilter;

import dingtong.saichuang.R;

public class EditActivity extends AppCompatActivity implements View.OnClickListener {
    public String title;
    public String content;

    public ImageView backButton;
    public TextView titleView;
    public EditText contentEdit;
    public TextView countView;
    public TextView submitButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBar(this, true, com.kwad.sdk.R.color.white);
        setContentView(R.layout.activity_edit);

        Intent intent = getIntent();
        title = intent.getStringExtra("title");
        // This may be null if the caller sent no "content" extra; it is shown as the starting
        // text.
        content = intent.getStringExtra("content");

        initView();
    }

    public final void initView() {
        backButton = findViewById(R.id.iv_back);
        backButton.setOnClickListener(this);

        titleView = findViewById(R.id.tv_view_title);

        contentEdit = findViewById(R.id.et_text);
        countView = findViewById(R.id.tv_num);
        submitButton = findViewById(R.id.tv_submit);
        submitButton.setOnClickListener(this);

        titleView.setText(title);

        // The limit of 200 matches the denominator shown by the counter.
        InputFilter someFilter = new InputLengthFilter(200, this);
        contentEdit.setFilters(new InputFilter[]{someFilter});
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // content is refreshed on every edit, so submit always sends what the field
                // currently holds.
                content = s.toString();
                countView.setText(content.length() + "/200");
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        // The text is set after the watcher is attached, so the counter is filled at once, e.g. 12
        // characters show "12/200".
        contentEdit.setText(content);
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.iv_back) {
            finish();
        } else if (viewId == R.id.tv_submit) {
            if(StringChecks.isEmpty(content)) {
                ToastUtils.show(this, "内容不能为空！");
                return;
            }
            Intent intent = new Intent();
            intent.putExtra("content", content);
            // The result code is 200 rather than RESULT_OK, so the caller has to test for 200.
            setResult(200, intent);
            finish();
        }
    }
}
