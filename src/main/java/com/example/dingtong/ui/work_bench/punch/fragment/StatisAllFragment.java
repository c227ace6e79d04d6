/*
 * Lists the people in a punch statistics set, ranked by one measure, as rows added to a vertical
 * layout. The constructor stores the list, the measure index and the period. onCreateView then
 * calls setList, which sorts the list in descending order of that measure, skips people whose
 * count for it is zero, and adds one row per remaining person. Tapping a row opens
 * PunchStatisDetailActivity for that person, period and measure, and a flag lets only one tap
 * through until the fragment resumes.
 */
package com.example.dingtong.ui.work_bench.punch.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.example.dingtong.ui.work_bench.punch.PunchStatisDetailActivity;
import com.example.dingtong.utlis.MyImageView;
import com.example.dingtong.work.entity.Punch;

import dingtong.saichuang.R;

import image.ImageLoader;

import java.util.Comparator;
import java.util.List;

public class StatisAllFragment extends Fragment {
    //0平均工时，1迟到，2早退，3缺卡，4旷工，5外勤，6请假，7外出，8出差
    private int statisType;//查询方式
    /**
     * Created in onCreate, which runs before onCreateView, so it exists when setList loads each
     * row's avatar.
     */
    private ImageLoader imageLoader;
    private View view;
    private List<Punch> punches;
    private LinearLayout llList;
    private  String startTime;
    private String endTime;
    /**
     * Set true in onResume and false on the first row tap, so rapid repeated taps start only one
     * detail activity; returning to this screen resumes the fragment and enables taps again.
     */
    private boolean onclick;

    public StatisAllFragment(){
    }
    /**
     * Only this constructor supplies the punches list that setList shows.
     */
    public StatisAllFragment(int statisType,List<Punch> punches,String startTime,String endTime){
        this.statisType=statisType;
        this.punches=punches;
        this.startTime=startTime;
        this.endTime=endTime;
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imageLoader=new ImageLoader();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view=inflater.inflate(R.layout.fragment_statis_all,container,false);
        initViews();
        return view;
    }
    @Override
    public void onResume() {
        super.onResume();
        onclick=true;
    }
    private void initViews(){
        llList=view.findViewById(R.id.ll_list);
        setList();
    }

    //设置每个人添加信息
    private void setList(){
        // Without a list, no rows are added and the layout stays empty.
        if(punches==null)return;
        //让数据，按要求的条件排序
        if(statisType==0){//平均工时（降序）
            // reversed() turns the ascending comparator into a descending one: for type 1, late
            // counts 3, 0 and 5 are ordered 5, 3, 0. List.sort reorders the caller's list itself,
            // and a type outside 0..8 leaves the order unchanged.
            punches.sort(Comparator.comparing(Punch::getAvgWorkTime).reversed());
        }else if(statisType==1){//迟到（降序）
            punches.sort(Comparator.comparing(Punch::getBeLateNum).reversed());
        }else if(statisType==2) {//早退（降序）
            punches.sort(Comparator.comparing(Punch::getLeaveEarlyNum).reversed());
        }else if(statisType==3) {//缺卡（降序）
            punches.sort(Comparator.comparing(Punch::getLackNum).reversed());
        }else if(statisType==4) {//旷工（降序）
            punches.sort(Comparator.comparing(Punch::getTotalNeglectWorkNum).reversed());
        }else if(statisType==5) {//外勤次数
            punches.sort(Comparator.comparing(Punch::getOutWorkNum).reversed());
        }else if(statisType==6) {//请假次数
            punches.sort(Comparator.comparing(Punch::getLeaveNum).reversed());
        }else if(statisType==7) {//外出次数
            punches.sort(Comparator.comparing(Punch::getOutgoingNum).reversed());
        }else if(statisType==8) {//出差次数
            punches.sort(Comparator.comparing(Punch::getEvectionNum).reversed());
        }
        //排序好后，对里面的数据进行判断，符合的添加到进去（恰好符合条件的是0的，就不显示了）
        for (Punch punch:punches) {
            // Type 0 has no zero filter, so everyone appears for average work time; for the type 1
            // example above, only the rows for 5 and 3 are added.
            if(statisType==1&&punch.getBeLateNum()==0){//迟到,无迟到
                continue;
            }
            if(statisType==2&&punch.getLeaveEarlyNum()==0){//早退,0均不添加
                continue;
            }
            if(statisType==3&&punch.getLackNum()==0){//缺卡
                continue;
            }
            if(statisType==4&&punch.getTotalNeglectWorkNum()==0){//旷工
                continue;
            }
            if(statisType==5&&punch.getOutWorkNum()==0){//外勤次数
                continue;
            }
            if(statisType==6&&punch.getLeaveNum()==0){//请假次数
                continue;
            }
            if(statisType==7&&punch.getOutgoingNum()==0){//外出次数
                continue;
            }
            if(statisType==8&&punch.getEvectionNum()==0){//出差次数
                continue;
            }
            // Each person gets a freshly inflated item view, and rows are appended to llList in
            // sorted order.
            View itemView = View.inflate(getContext(), R.layout.item_punch_statis_all, null);
            LinearLayout ll_punchInfo = itemView.findViewById(R.id.ll_item);
            MyImageView iv_avatar = itemView.findViewById(R.id.iv_avatar);
            TextView tv_name = itemView.findViewById(com.kc.openset.R.id.tv_name);
            TextView tv_punch_group_name = itemView.findViewById(R.id.tv_punch_group_name);
            TextView tv_number = itemView.findViewById(R.id.tv_number);
            imageLoader.loadImage(iv_avatar, punch.getUserAvatar());
            tv_name.setText(punch.getUserName());
            tv_punch_group_name.setText(punch.getPunchGroupName());
            if(statisType==0){//平均工时（降序）
                // Average work time is shown in hours and every other type as a count of times;
                // for a type outside 0..8 the number view keeps its layout text.
                tv_number.setText(punch.getAvgWorkTime()+"小时");
            }else if(statisType==1){//迟到（降序）
                tv_number.setText(punch.getBeLateNum()+"次");
            }else if(statisType==2){//早退（降序）
                tv_number.setText(punch.getLeaveEarlyNum()+"次");
            }else if(statisType==3) {//缺卡（降序）
                tv_number.setText(punch.getLackNum()+"次");
            }else if(statisType==4) {//旷工次数
                tv_number.setText(punch.getTotalNeglectWorkNum()+"次");
            }else if(statisType==5) {//外勤次数
                tv_number.setText(punch.getOutWorkNum()+"次");
            }else if(statisType==6) {//请假次数
                tv_number.setText(punch.getLeaveNum()+"次");
            }else if(statisType==7) {//外出次数
                tv_number.setText(punch.getOutgoingNum()+"次");
            }else if(statisType==8){//出差次数
                tv_number.setText(punch.getEvectionNum()+"次");
            }

            //点击事件
            ll_punchInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Drops the tap while a detail launch is already pending.
                    if(!onclick)return;
                    onclick=false;
                    Intent intent = new Intent(getContext(), PunchStatisDetailActivity.class);
                    //向哪个用户进行查询
                    intent.putExtra("userId",punch.getUserId().toString());
                    //查询那段时间
                    intent.putExtra("staTime",startTime);
                    intent.putExtra("endTime",endTime);
                    //展示用户信息
                    intent.putExtra("userName",punch.getUserName());
                    intent.putExtra("userAvatar",punch.getUserAvatar());
                    //选择哪个
                    intent.putExtra("position",statisType);
                    startActivity(intent);
                }
            });
            llList.addView(itemView);
        }
    }
}
