/*
 * Shows the user's saved chat scripts in a list; tapping one copies its text into the hosting
 * ChatActivity's message input. The list comes from the application object's getChatScripts, and
 * two buttons open the add and edit screens with request code 200. When a screen returns result
 * code 99, onActivityResult reloads the scripts from the application and sets a fresh adapter, so
 * the list shows whatever those screens saved.
 */
package com.example.dingtong.ui.home.chat.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.example.dingtong.Myapplication;
import com.example.dingtong.home.entity.ChatScript;
import com.example.dingtong.ui.home.chat.ChatActivity;
import com.example.dingtong.ui.home.chat.script.AddChatScriptActivity;
import com.example.dingtong.ui.home.chat.script.EditChatScriptActivity;

import dingtong.saichuang.R;

import java.util.List;

public class MessageFragment extends Fragment implements AdapterView.OnItemClickListener, View.OnClickListener {

    public LinearLayout addScriptButton;
    public LinearLayout editScriptButton;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is checked, so any child screen returning 99 triggers a reload,
        // whatever the request code.
        if (resultCode==99){
            scripts = app.getChatScripts();
            scriptList.setAdapter(new ChatScriptAdapter());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_add_script:
                intent = new Intent(chatActivity, AddChatScriptActivity.class);
                startActivityForResult(intent,200);
                break;
            case R.id.ll_edit_script:
                intent = new Intent(chatActivity, EditChatScriptActivity.class);
                // The edit screen receives the current scripts, serialized by fastjson, under the
                // extra key chatScriptListStr.
                String s = JSON.toJSONString(scripts);
                intent.putExtra("chatScriptListStr",s);
                startActivityForResult(intent,200);
                break;
        }
    }

    /**
     * Reads the enclosing fragment's scripts field on every call rather than holding its own copy.
     */
    public class ChatScriptAdapter extends BaseAdapter {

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
        public View getView(int position, View convertView, ViewGroup parent) {

            // Each call inflates a new row view and fills tv_data with the script's data text.
            View view = View.inflate(chatActivity, R.layout.item_chat_script, null);
            ChatScript chatScript = scripts.get(position);

            TextView tvdata = view.findViewById(R.id.tv_data);

            tvdata.setText(chatScript.getData());

            return view;
        }
    }


    public MessageFragment() {
        // Required empty public constructor
    }

    public View rootView;

    public ListView scriptList;

    public List<ChatScript> scripts;

    public Myapplication app;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_message, container, false);
        // Only the Context constructor sets context. An instance made with the empty constructor,
        // as when the system recreates the fragment, takes the inflater's context instead.
        if(context==null){
            context = inflater.getContext();
        }
        app = ((Myapplication) context.getApplicationContext());
        // The hosting activity must be a ChatActivity, since onItemClick and the button intents
        // use it.
        chatActivity = (ChatActivity)getActivity();
        initViews();
        return rootView;
    }


    public void initViews() {
        // initViews needs app to be set first, which is why onCreateView resolves it from the
        // context before calling here.
        scripts = app.getChatScripts();
        scriptList = rootView.findViewById(R.id.lv_script);

        scriptList.setOnItemClickListener(this);

        scriptList.setAdapter(new ChatScriptAdapter());


        addScriptButton = rootView.findViewById(R.id.ll_add_script);
        addScriptButton.setOnClickListener(this);

        editScriptButton = rootView.findViewById(R.id.ll_edit_script);
        editScriptButton.setOnClickListener(this);
    }

    public Intent intent;

    public ChatActivity chatActivity;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ChatScript chatScript = scripts.get(position);
        chatActivity.messageInput.setText(chatScript.getData());
        // Moves the cursor to the end of the inserted text, whose length equals the script data's
        // length; an empty script leaves it at 0.
        chatActivity.messageInput.setSelection(chatScript.getData().length());
    }
    public Context context;
    /**
     * Keeps the given context for onCreateView, which takes app from its application context.
     */
    public MessageFragment(Context context){
        this.context = context;
    }

}
