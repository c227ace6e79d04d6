/*
 * Loads the process steps of one examine record and shows them in a list. When the view is
 * created, initViews builds the list and adapter and then calls loadExProcess for examineId. The
 * server's "data" field is parsed with Gson into ExExamineProcess items, which go to the adapter
 * on the UI thread. After that, the optional countListener is called with this fragment's
 * position. The adapter is created only in initViews, so a load should start only once the view
 * exists.
 */
package com.example.dingtong.ui.work_bench.examine.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.ThreadUtils;
import com.example.dingtong.config.NonScrollableRecyclerView;
import com.example.dingtong.ui.work_bench.examine.adapter.ExProcessAdapter;
import com.example.dingtong.utlis.ResponseCallback;
import com.example.dingtong.utlis.HttpUtils;
import com.example.dingtong.work.entity.ExExamineProcess;
import com.google.gson.Gson;

import app.util.IntCallback;

import dingtong.saichuang.R;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.reflect.TypeToken;

public class ExRecordFragment extends Fragment {

    public View rootView;
    public NonScrollableRecyclerView recyclerView;
    /**
     * Created in initViews. The network callback writes to it, so it must be set before any
     * response arrives.
     */
    public ExProcessAdapter adapter;
    public Long examineId;
    /**
     * Optional. It is called with position after each successful load and is skipped when null.
     */
    public IntCallback countListener;
    /**
     * Index this fragment reports back through countListener. It is set only by the three-argument
     * constructor and is 0 otherwise.
     */
    public int position;

    public ExRecordFragment() {
    }

    public ExRecordFragment(Long examineId,int position,IntCallback countListener){
         this.examineId= examineId;
         this.countListener=countListener;
         this.position=position;
    }

    public ExRecordFragment(Long examineId){
        this.examineId= examineId;
    }


    /**
     * A null id returns without a request and leaves the stored id unchanged. Otherwise the id is
     * stored before the request, so initViews and later calls see the latest one.
     */
    public void loadExProcess(Long examineId){
        if (examineId==null){
            return;
        }
        this.examineId=examineId;
        Map<String,String> params=new HashMap<>();
        params.put("exId",examineId.toString());
        HttpUtils.getWithParamsSecure("/examine/exprocess/getExProcessAddSub",params,getContext(),new ResponseCallback(getContext()){
            @Override
            public void myRespones(String respones) {
                super.myRespones(respones);
                // The response can arrive after the fragment has been detached. With no context
                // left, the result is dropped instead of touching the view.
                if (ExRecordFragment.this.getContext()==null){
                    return;
                }
                JSONObject parseObject= JSON.parseObject(respones);
                String data=parseObject.getString("data");
                Type type=new TypeToken<List<ExExamineProcess>>() {}.getType();
                List<ExExamineProcess> processes=new Gson().fromJson(data,type);
                // setNewData replaces the whole list, so a repeated load shows only the newest
                // steps and never appends to the old ones.
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter.setNewData(processes);
                        if (countListener!=null){
                            countListener.onIndexChanged(position);
                        }
                    }
                });
            }
        });
    }



    public final void initViews(){
        recyclerView=rootView.findViewById(R.id.rc_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter=new ExProcessAdapter(getContext());
        recyclerView.setAdapter(adapter);
        // The adapter shows this view in place of rows when the returned list is empty.
        View view=View.inflate(getContext(),R.layout.null_view,null);
        adapter.setEmptyView(view);
        // Called last, after the adapter exists, so the response callback can hand its data to the
        // adapter.
        loadExProcess(examineId);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView=inflater.inflate(R.layout.fragment_ex_record,container,false);
        initViews();
        return rootView;
    }


    @Override
    public void onResume() {
        super.onResume();
    }


}
