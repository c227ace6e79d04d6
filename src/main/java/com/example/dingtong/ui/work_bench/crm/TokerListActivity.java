/*
 * Lists the Location entries passed as a JSON array in the "currentList" extra and shows how many
 * there are. It also offers a select-all row and two toggles labelled phone and mail. onCreate
 * parses the list before initView, which hands it to a TokerAdapter and sets the count. The
 * toggles keep their state in two boolean fields and reflect it in each view's selected state and
 * text color.
 */
package com.example.dingtong.ui.work_bench.crm;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.dingtong.config.my_view.MyCheckView;
import com.example.dingtong.home.entity.Location;
import com.example.dingtong.ui.work_bench.crm.adapter.TokerAdapter;
import com.google.gson.Gson;

import app.util.ItemClickListener;
import app.util.StatusBarUtil;

import dingtong.saichuang.R;

import java.lang.reflect.Type;
import java.util.List;

import listener.CheckListener;

import com.google.gson.reflect.TypeToken;

public class TokerListActivity extends AppCompatActivity implements View.OnClickListener {

    public ImageView backView;

    public TextView totalView;
    public RecyclerView recyclerView;

    public LinearLayout selectAllLayout;

    /**
     * Parsed in onCreate before initView, which calls size() on it. The extra must therefore hold
     * a JSON array.
     */
    public List<Location> locations;

    public MyCheckView checkView;

    public TextView selectedPhoneView;


    public TextView selectedMailView;

    /**
     * Flipped on each tap of selectedPhoneView and mirrored in that view's selected state.
     */
    public boolean phoneSelected;

    /**
     * Flipped on each tap of selectedMailView and mirrored in that view's selected state.
     */
    public boolean mailSelected;


    public final void initView() {
        selectAllLayout = findViewById(R.id.ll_selected_all);
        selectAllLayout.setOnClickListener(this);
        backView = findViewById(R.id.iv_back);
        backView.setOnClickListener(this);
        selectedPhoneView = findViewById(R.id.tv_selected_phone);
        selectedPhoneView.setOnClickListener(this);
        selectedMailView = findViewById(R.id.tv_selected_mail);
        selectedMailView.setOnClickListener(this);
        checkView = findViewById(R.id.my_check);
//        自定义View选择更改监听
        checkView.setListener(new CheckListener() {
            @Override
            public void onCheckChanged(boolean checked) {

            }
        });
        totalView = findViewById(R.id.tv_total);
        recyclerView = findViewById(R.id.rc_list);

//        批量工具栏
        LinearLayout sendMsgLayout = findViewById(R.id.ll_send_msg);
        LinearLayout addCrmLayout = findViewById(R.id.ll_add_crm);
        LinearLayout addmailListLayout = findViewById(R.id.ll_add_mail);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        TokerAdapter tokerAdapter = new TokerAdapter(new ItemClickListener<Location>() {
            @Override
            public void onItemClick(View view, int position, Location location) {
            }
        }, this);
        recyclerView.setAdapter(tokerAdapter);
        // The adapter receives the same list that the count below is taken from.
        tokerAdapter.setNewData(locations);
        // The concatenation turns the int into text, so 12 locations show as "12".
        totalView.setText("" + locations.size());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBarColor(this, true, com.kwad.sdk.R.color.white);
        setContentView(R.layout.activity_toker_list);
        String tokenerLocationListStr = getIntent().getStringExtra("currentList");
        Type type = new TypeToken<List<Location>>() {
        }.getType(); //获取我们我们需要解析成的数据类型
        // The TypeToken supplies the full List<Location> type, which a plain class literal cannot
        // express because of erasure.
        locations = new Gson().fromJson(tokenerLocationListStr, type);
        initView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_selected_all:
                // A tap anywhere on the select-all row is forwarded to the check view's update.
                checkView.update();
                break;
            case R.id.tv_selected_phone:
                // Each tap inverts the flag. The view turns selected with the main color when the
                // flag is on, and unselected with black when it is off.
                phoneSelected = !phoneSelected;
                selectedPhoneView.setSelected(phoneSelected);
                if (phoneSelected) {
                    selectedPhoneView.setTextColor(getColor(R.color.main));
                } else {
                    selectedPhoneView.setTextColor(getColor(com.kwad.sdk.R.color.black));
                }
                break;
            case R.id.tv_selected_mail:
                mailSelected = !mailSelected;
                selectedMailView.setSelected(mailSelected);
                if (mailSelected) {
                    selectedMailView.setTextColor(getColor(R.color.main));
                } else {
                    selectedMailView.setTextColor(getColor(com.kwad.sdk.R.color.black));
                }
                break;
        }
    }
}
