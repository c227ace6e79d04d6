/*
 * Shows the seal-use record attached to one examine item. onCreateView inflates the layout and,
 * when the fragment was built with an examine id and an ExExamine, calls loadSealRecord. That
 * method fetches the record by id, maps its "data" field to AdminSealRecord and posts fillViews to
 * the UI thread. fillViews stores the record on the shared ExExamine, fills the time, type and
 * reason views, and passes any attached files to showFiles. showFiles lists the files as rows that
 * open an online preview when tapped. rootView must be set before fillViews runs, and onCreateView
 * sets it before starting the load.
 */
package com.example.dingtong.ui.work_bench.examine.fragment.ex_list;

import android.net.Uri;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.example.dingtong.entity.ExExamine;
import com.example.dingtong.ui.home.WebViewActivity;
import com.example.dingtong.utlis.ResponseCallback;
import com.example.dingtong.utlis.HttpUtils;
import com.example.dingtong.work.entity.AdminSealFile;
import com.example.dingtong.work.entity.AdminSealRecord;
import com.google.gson.Gson;

import app.util.Base64Encoder;

import dingtong.saichuang.R;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SealFragment extends Fragment {


    /**
     * Shared examine object; fillViews writes the fetched record into it, so other code holding
     * the same object can read the record.
     */
    public ExExamine examine;

    public View rootView;
    public Long exId;
    public AdminSealRecord sealRecord;

    public TextView sealTimeView;
    public TextView sealTypeView;
    public TextView reasonView;

    public TextView fileTipsView;
    public LinearLayout fileListLayout;

    public SealFragment() {}

    public SealFragment(Long exId,ExExamine examine) {
        this.exId = exId;
        this.examine = examine;
    }

    /**
     * Needs a non-null exId, which onCreateView checks before calling. The response is parsed as
     * JSON and its "data" field is mapped with Gson; a missing or null field leaves sealRecord
     * null, which fillViews treats as nothing to show.
     */
    public final void loadSealRecord(){
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("exId", exId.toString());
        HttpUtils.getWithParamsSecure("/system/sealrecord/getImrSealRecordByExId", paramsMap, getContext(), new ResponseCallback() {
            @Override
            public void myRespones(String response) {
                super.myRespones(response);
                JSONObject res = JSON.parseObject(response);
                sealRecord = new Gson().fromJson(res.getString("data"),AdminSealRecord.class);
                // The fragment may be detached by the time the response arrives; then there is no
                // activity to post to and the views are not touched.
                if (getActivity() == null) {
                    return;
                }
                // View updates are posted to the UI thread, whatever thread delivers the callback.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        fillViews();
                    }
                });
            }
        });

    }
    public void fillViews(){
        List<String> sealTypeList = Arrays.asList("公章","财务专用章","合同专用章","法定代表人章","发票专用章");
        // This runs before the null check, so a missing record is also written to the examine
        // object, as null.
        examine.setSealRecord(sealRecord);
        sealTimeView = rootView.findViewById(R.id.tv_seal_time);
        sealTypeView = rootView.findViewById(R.id.tv_seal_type);
        reasonView = rootView.findViewById(R.id.tv_reason);

        fileTipsView = rootView.findViewById(R.id.tv_file_tips);
        fileListLayout = rootView.findViewById(R.id.ll_file_list);


        if(sealRecord != null){
            sealTimeView.setText(sealRecord.getSealTime());
            // The seal type indexes the five labels above, so it must be 0 to 4; for example, 1
            // picks the second label.
            sealTypeView.setText(sealTypeList.get(sealRecord.getSealType()));
            reasonView.setText(sealRecord.getReason());

            // A null or empty file list hides both the list and its tips label, so no empty
            // section is left on screen.
            if(sealRecord.getSealFileList()==null || sealRecord.getSealFileList().size()<=0){
                fileListLayout.setVisibility(View.GONE);
                fileTipsView.setVisibility(View.GONE);
            }else{
                showFiles(sealRecord.getSealFileList());
            }
        }
    }

    /**
     * 用于文件Fragment当前显示文件的列表
     * */
    public final void showFiles(List<AdminSealFile> files) {
        // Old rows are cleared first, so calling this again replaces the list instead of appending
        // to it.
        fileListLayout.removeAllViews();
        for (final AdminSealFile file : files) {
            //获取item的资源文件
            View view = View.inflate(getContext(), R.layout.item_file, null);
            //获取item里面的ui控件
            TextView tvFileName = view.findViewById(R.id.tv_filename);
            TextView tvFileSize = view.findViewById(R.id.tv_file_size);
            ImageView delEvent = view.findViewById(R.id.iv_del);
            LinearLayout llItem = view.findViewById(R.id.ll_item);

            tvFileName.setText(file.getFileName());
            tvFileSize.setText(file.getFileSize());
            fileListLayout.addView(view);
            // The delete icon from the shared item layout is hidden because the files are only
            // viewed here.
            delEvent.setVisibility(View.GONE);


            llItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), WebViewActivity.class);
                    // The file path is turned into UTF-8 bytes and Base64-encoded, then passed
                    // through Uri.encode so characters such as '+', '/' and '=' survive as a query
                    // parameter value.
                    intent.putExtra("url", "http://file.example:8012/onlinePreview?url="+ Uri.encode(Base64Encoder.encode(file.getFilePath().getBytes(StandardCharsets.UTF_8))));
                    intent.putExtra("preview",1);
                    startActivity(intent);
                }
            });


        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_seal, container, false);

        rootView = root;

        // The no-argument constructor, which Android uses when it recreates a fragment, leaves
        // these null; then no request is made and the views stay as inflated.
        if (exId != null && examine != null) {
            loadSealRecord();
        }

        return root;
    }
}
