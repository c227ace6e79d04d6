/*
 * Shows the comments found by one clue search, 20 per page. The record arrives as JSON in the
 * "dtRecord" extra. Its keywords title the screen and its id keys every request. loadComments asks
 * for the current page, appends the reply to the adapter and hands over the reply's keyword list.
 * The load-more listener moves on to the next page until the adapter holds total items, and a
 * failed page moves pageNum back so the next scroll asks for it again.
 */
package com.example.dingtong.ui.work_bench.crawler;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.example.dingtong.crawler.DtRecord;
import com.example.dingtong.crawler.PlatformComment;
import com.example.dingtong.ui.work_bench.crawler.adapter.DtRecordDetailAdapter;

import java.util.HashMap;
import java.util.Map;

import app.crawler.CrawlerApi;
import app.util.StatusBarUtil;
import callback.ApiCallback;
import dingtong.saichuang.R;

/**
 * 线索详情：一次线索查询找到的评论，按页加载，关键词高亮
 */
public class CusClueDetailActivity extends AppCompatActivity {
    public DtRecord record;
    public DtRecordDetailAdapter adapter;
    public Map<String, String> params = new HashMap<>();
    /**
     * The 1-based number of the page last requested.
     */
    public int pageNum = 1;
    /**
     * The overall comment count from the latest reply; it is compared with the number of rows
     * already shown.
     */
    public long total;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBar(this, true, R.color.white);
        setContentView(R.layout.activity_cus_clue_detail);
        record = JSON.parseObject(getIntent().getStringExtra("dtRecord"), DtRecord.class);
        findViewById(R.id.im_back).setOnClickListener(view -> finish());
        TextView titleText = findViewById(R.id.tv_title);
        titleText.setText(record.getKeywords());
        RecyclerView recyclerView = findViewById(R.id.rc_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The item handler is empty, so tapping a comment does nothing on this screen.
        adapter = new DtRecordDetailAdapter(record.getPlatform(), (View view, int position, PlatformComment comment) -> {
        });
        adapter.setEmptyView(View.inflate(this, R.layout.null_view, null));
        recyclerView.setAdapter(adapter);
        adapter.setOnLoadMoreListener(() -> {
            // Example: with total 45, after pages 1 and 2 the adapter holds 40, so page 3 is
            // requested. After that it holds 45, and the next load-more ends the list.
            if (adapter.getData().size() >= total) {
                adapter.loadMoreEnd(false);
            } else {
                pageNum++;
                loadComments();
            }
        }, recyclerView);
        // recordId and pageSize are set once on the shared map; loadComments only rewrites
        // pageNum.
        params.put("recordId", String.valueOf(record.getId()));
        params.put("pageSize", "20");
        loadComments();
    }

    public final void loadComments() {
        // The page number is written into the shared map before each call, so the request always
        // carries the current page.
        params.put("pageNum", String.valueOf(pageNum));
        CrawlerApi.getComments(params, new ApiCallback() {
            @Override
            public void onSuccess(String response) {
                JSONObject object = JSON.parseObject(response);
                total = object.getLong("total");
                // The keyword list is replaced with the one from each reply.
                adapter.setKeywords(JSON.parseArray(object.getString("keywordsList"), String.class));
                // addData appends, so pages pile up in the order their replies arrive.
                adapter.addData(JSON.parseArray(object.getString("data"), PlatformComment.class));
                adapter.loadMoreComplete();
            }

            @Override
            public void error() {
                // A failed page is asked for again: if page 3 fails, pageNum goes back to 2 and
                // the next load-more raises it to 3. Page 1 is never lowered.
                if (pageNum > 1) {
                    pageNum--;
                }
                adapter.loadMoreComplete();
            }
        });
    }
}
