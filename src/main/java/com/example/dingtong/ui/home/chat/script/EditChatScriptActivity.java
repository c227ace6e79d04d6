/*
 * Lists the user's common phrases, each row with edit and delete actions, and opens
 * AddChatScriptActivity to add or edit one. The list arrives as JSON in the "chatScriptListStr"
 * extra. When a child screen returns result 99, the list is replaced from app.getChatScripts() and
 * redrawn. Deleting sends the id to the server; on success it removes the entry from the app and
 * from the local list, then posts to handler to redraw. Every change sets result 99 for this
 * screen, so the caller also learns the phrases changed.
 */
package com.example.dingtong.ui.home.chat.script;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.example.dingtong.Myapplication;
import com.example.dingtong.home.entity.ChatScript;
import com.example.dingtong.utlis.HttpUtils;
import com.example.dingtong.utlis.ResponseCallback;
import com.google.gson.Gson;

import app.util.StatusBarUtil;

import dingtong.saichuang.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.reflect.TypeToken;

public class EditChatScriptActivity extends AppCompatActivity implements View.OnClickListener {


    public ImageView backView;
    public TextView addScriptView;
    public ListView listView;
    public ChatScriptAdapter adapter;
    /**
     * Backs the adapter directly: getCount and getView read it, so it must be changed or replaced
     * before notifyDataSetChanged is called.
     */
    public List<ChatScript> scripts;

    public Myapplication app;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBarColor(this,true, com.kwad.sdk.R.color.white);

        setContentView(R.layout.activity_edit_chat_script);
        initView();

    }

    public void initView(){

        app = (Myapplication) getApplication();

        String scriptStr = getIntent().getStringExtra("chatScriptListStr");
        // A TypeToken is needed because Gson cannot recover the List's element type from a plain
        // class at runtime.
        scripts = new Gson().fromJson(scriptStr, new TypeToken<List<ChatScript>>(){}.getType());

        listView = findViewById(R.id.lv_script);
        adapter = new ChatScriptAdapter();
        listView.setAdapter(adapter);

        addScriptView = findViewById(R.id.tv_add_script);
        addScriptView.setOnClickListener(this);

        backView = findViewById(R.id.im_back);
        backView.setOnClickListener(this);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == 99){
            // Passes the change up so the screen that opened this one also refreshes. It stays in
            // effect even if the user simply backs out afterwards.
            setResult(99);
            // Both add and edit already updated the app's list in the child screen, so reloading
            // from it picks up the new or changed phrase.
            scripts = app.getChatScripts();
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(@NonNull View v) {
        switch (v.getId()){
            case R.id.im_back:
                finish();
                break;
            case R.id.tv_add_script:
                Intent intent = new Intent(this, AddChatScriptActivity.class);
                // Adding and editing both use request code 200. onActivityResult ignores the code
                // and checks only resultCode.
                startActivityForResult(intent, 200);
                break;

        }
    }


    public class ChatScriptAdapter extends BaseAdapter implements View.OnClickListener{


        @Override
        public int getCount() {
            return scripts.size();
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Each call inflates a new row and ignores convertView. Every row therefore gets its
            // text, tag and listeners set for its current position.
            View view = View.inflate(EditChatScriptActivity.this, R.layout.item_caht_script_list, null);

            ChatScript script = scripts.get(position);

            TextView textView = view.findViewById(R.id.tv_data);
            textView.setText(script.getData());

            LinearLayout editLayout = view.findViewById(R.id.ll_edit);
            // The edit area keeps its row index as a tag so the adapter's single onClick can find
            // the phrase. The delete area instead uses its own listener that captures position.
            editLayout.setTag(position);
            editLayout.setOnClickListener(this);

            LinearLayout deleteLayout = view.findViewById(R.id.ll_delete);
            deleteLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteScript(position);
                }
            });

            return view;
        }

        @Override
        public void onClick(View v) {

            int position = (int) v.getTag();

            ChatScript script = scripts.get(position);

            Intent intent = new Intent(EditChatScriptActivity.this, AddChatScriptActivity.class);
            intent.putExtra("update", true);
            // Sent with "update" set to true, which makes AddChatScriptActivity decode this JSON,
            // prefill the field and call the update endpoint.
            intent.putExtra("chatScriptStr", new Gson().toJson(script));
            startActivityForResult(intent, 200);
        }
    }


    public void deleteScript(final int position) {

        final ChatScript chatScript = scripts.get(position);

        Map<String, String> params = new HashMap<>();
        // The server identifies the phrase by id alone.
        params.put("id", chatScript.getId().toString());

        HttpUtils.postJson("/sys/chat-script/delete", params, EditChatScriptActivity.this, new ResponseCallback(this){

            @Override
            public void error() {

            }

            @Override
            public void myRespones(String responseStr) {

                // The app's list is changed by id, matching how the server identifies the phrase.
                app.deleteChatScript(chatScript.getId().toString());

                // Removes the script itself, since rows drawn earlier may hold a stale index.
                scripts.remove(chatScript);

                Message message = new Message();
                // handleMessage does not read what; it redraws the whole list.
                message.what = position;
                handler.sendMessage(message);
            }
        });
    }


    // 删除成功后刷新列表并通知上一页
    public Handler handler = new Handler(){
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            adapter.notifyDataSetChanged();
            setResult(99);
        }
    };
}
