/*
 * Shows one chat's messages from local storage in a reversed list and loads older pages on demand.
 * onCreate parses the ChatObject from the intent's JSON, builds the adapter with this activity as
 * both click and load-more listener, shows page 0, and calls updateNoReading with 0 for the chat's
 * id. onLoadMoreRequested appends the next page, and onItemClick sends a message to another screen
 * chosen by its type.
 */
package com.example.dingtong.ui.home.assistant;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.dingtong.Myapplication;
import com.example.dingtong.entity.ChatObject;
import com.example.dingtong.home.entity.Message;
import com.google.gson.Gson;

import app.util.ItemActionListener;
import app.util.StatusBarUtil;

import dingtong.saichuang.R;

import java.util.List;

/**
 * The assistant's notices: what the chat's sender (the "chatObject" extra's chatId) sent to the
 * user, 20 a page from Myapplication.getMessagePage, the newest at the bottom, shown through
 * AssistantAdapter. A welcome opens the introduction, a new version its notes, a device notice
 * the notice screen.
 */
public class AssistantActivity extends AppCompatActivity implements ItemActionListener<Message>, BaseQuickAdapter.RequestLoadMoreListener {

    public Myapplication app;
    public ChatObject chatObject;
    public AssistantAdapter adapter;
    public RecyclerView recyclerView;
    /**
     * Index of the last page loaded; it starts at 0 and rises only when a further page returns
     * rows.
     */
    public int page;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBar(this, true, R.color.white);
        setContentView(R.layout.activity_assistant);
        app = (Myapplication) getApplication();
        // The extra holds the chat as JSON; its name titles the screen and its chatId selects the
        // messages.
        chatObject = new Gson().fromJson(getIntent().getStringExtra("chatObject"), ChatObject.class);
        ((TextView) findViewById(R.id.tv_title)).setText(chatObject.getName());
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        recyclerView = findViewById(R.id.recy_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // Reverse layout puts position 0 at the bottom, so page 0's first rows sit at the bottom
        // and appended pages appear above them, where scrolling up reaches the load-more trigger.
        layoutManager.setReverseLayout(true);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new AssistantAdapter(this, this, chatObject.getName());
        recyclerView.setAdapter(adapter);
        adapter.setOnLoadMoreListener(this, recyclerView);
        adapter.setNewData(app.getMessagePage(page, chatObject.getChatId()));
        // A chat without a stored id has no row whose count can be updated.
        if (chatObject.getId() != null) {
            app.updateNoReading(chatObject.getId(), 0);
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // Asks for page+1 before moving page, so an empty answer leaves page as it was; e.g. with
        // page 0 shown, this reads page 1 and only then sets page to 1.
        List<Message> older = app.getMessagePage(page + 1, chatObject.getChatId());
        if (older.isEmpty()) {
            // Passing false keeps the end-of-list view visible rather than hiding it.
            adapter.loadMoreEnd(false);
        } else {
            page++;
            adapter.addData(older);
            adapter.loadMoreComplete();
        }
    }

    @Override
    public void onItemClick(View view, int position, Message message) {
        Intent intent = null;
        // String.valueOf turns a null type into "null", which falls to default and opens nothing.
        switch (String.valueOf(message.getType())) {
            case "welcome":
                intent = new Intent(this, DingtongIntroduceActivity.class);
                break;
            case "new_version":
                intent = new Intent(this, VersionDataActivity.class);
                // Missing options or a missing versionId send id 0.
                intent.putExtra("id", message.getOptions() == null || message.getOptions().getVersionId() == null ? 0 : message.getOptions().getVersionId().intValue());
                break;
            case "device_notice":
            case "report_notice":
                intent = new Intent(this, EqNoticeActivity.class);
                break;
            default:
                break;
        }
        if (intent != null) {
            startActivity(intent);
        }
    }

    @Override
    public void onItemLongClick(View view, int position, Message message) {
    }

    @Override
    public void onItemTouch(View view, int position, MotionEvent event) {
    }
}
