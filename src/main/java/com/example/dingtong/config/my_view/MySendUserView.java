/*
 * Shows the chosen recipients of a send as avatar-and-name chips in a flexbox, plus a tappable row
 * that opens DeptManagerActivity to pick more and a check row whose state is copied into checked.
 * Callers pass the list in through setPgUserDeptList, which keeps the reference and renders it.
 * Tapping a chip then removes that user from the same list, so getSendIds later reports only the
 * users still shown. Picking more works only after setListener, because the launch goes through
 * that ActivityLauncher.
 */
package com.example.dingtong.config.my_view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.example.dingtong.Myapplication;
import com.example.dingtong.home.entity.UserCompany;
import com.example.dingtong.ui.work_bench.dept.DeptManagerActivity;
import com.example.dingtong.work.entity.PgUserDept;
import com.google.android.flexbox.FlexboxLayout;
import com.makeramen.roundedimageview.RoundedImageView;

import dingtong.saichuang.R;

import image.ImageLoader;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import launcher.ActivityLauncher;
import listener.CheckListener;

public class MySendUserView  extends LinearLayout implements View.OnClickListener{

    public Context context;
    public ActivityLauncher listener;
    public ImageLoader imageLoader;
    public FlexboxLayout userListLayout;
    public boolean checked;
    public Set<Long> sendIds;
    //可见范围
    public List<PgUserDept> pgUserDeptList=new ArrayList<>();
    /**
     * Its CheckListener, registered in init, copies each change into checked.
     */
    public MyCheckView checkView;
    public UserCompany company;

    public MySendUserView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Rebuilds the chips from scratch, so calling it twice does not duplicate them, and an empty
     * list hides the flexbox entirely. users must not be null, and the chip taps below mutate it.
     */
    public final void renderSendUsers(List<PgUserDept> users) {
        userListLayout.removeAllViews();
        if (users.size()==0){
            userListLayout.setVisibility(GONE);
            return;
        }else {
            userListLayout.setVisibility(VISIBLE);
        }
        for (PgUserDept user:users){
            View itemView= View.inflate(context, R.layout.item_image_s,null);
            LinearLayout layout=itemView.findViewById(R.id.ll_item);
            RoundedImageView imageView=itemView.findViewById(R.id.iv_image);
            TextView textView=itemView.findViewById(R.id.tv_name);
            imageLoader.loadImage(imageView,user.getUserAvatar());
            textView.setText(user.getUserName());
            layout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    userListLayout.removeView(itemView);
                    // Removes every entry with the tapped user's id, not just one, and uses the
                    // iterator so the list can shrink while it is walked. With two entries for
                    // user 7, one tap removes both from the list, but only the tapped chip's view
                    // goes away.
                    Iterator<PgUserDept> iterator = users.iterator();
                    while (iterator.hasNext()) {
                        PgUserDept item = iterator.next();
                        if (item.getUserId().equals(user.getUserId())) {
                            iterator.remove();
                        }
                    }
                    // Repeats the empty check from the top so the flexbox hides once the last chip
                    // is removed.
                    if (users.size()==0){
                        userListLayout.setVisibility(GONE);
                    }
                }
            });
            userListLayout.addView(itemView);
        }
    }

    public void init(){
        imageLoader=new ImageLoader();
        context=getContext();
        Myapplication application= (Myapplication) context.getApplicationContext();
        company=application.getCompanyInfo();
        // Inflating into this view must come before the findViewById calls below, which search the
        // inflated children.
        LayoutInflater.from(context).inflate(R.layout.my_send_user_view,this,true);
        userListLayout=findViewById(R.id.fbl_send_user_list);
        LinearLayout layout=findViewById(R.id.ll_send_user);
        layout.setOnClickListener(this);
        LinearLayout checkLayout=findViewById(R.id.ll_check);
        checkLayout.setOnClickListener(this);
        checkView=findViewById(R.id.my_check);
        checkView.setListener(new CheckListener() {
            @Override
            public void onCheckChanged(boolean flag) {
                checked=flag;
            }
        });
    }

    public boolean isChecked() {
        return checked;
    }

    public ActivityLauncher getListener() {
        return listener;
    }

    /**
     * Builds a fresh set from the current list on each call, skipping null ids and collapsing
     * repeats: users with ids 3, null, 3 and 5 yield {3, 5}.
     */
    public Set<Integer> getSendIds() {
        Set<Integer> ids=new HashSet<>();
        for (PgUserDept pgUserDept:pgUserDeptList){
            if (pgUserDept.getUserId()!=null)ids.add(pgUserDept.getUserId());
        }
        return ids;
    }

    @Override
    public void onClick(View v) {
        int id=v.getId();
        if (id==R.id.ll_send_user){
            Intent intent=new Intent(context, DeptManagerActivity.class);
            intent.putExtra("companyId",company.getCompanyId());
            intent.putExtra("title",company.getCompanyName());
            intent.putExtra("type",5);
            // Without a launcher the tap does nothing; 799 is the request code passed along with
            // the intent.
            if (listener!=null)listener.startActivity(intent,799);
        }else if (id==R.id.ll_check){
            // The whole check row forwards its taps to the check view, so the user need not hit
            // the box itself.
            checkView.update();
        }
    }

    public void setListener(ActivityLauncher listener) {
        this.listener = listener;
    }

    public void setPgUserDeptList(List<PgUserDept> pgUserDeptList) {
        // Stores the caller's list itself, not a copy, so chip taps in renderSendUsers also shrink
        // the caller's list.
        this.pgUserDeptList = pgUserDeptList;
        renderSendUsers(pgUserDeptList);
    }

    public void setSendIds(Set<Long> sendIds) {
        this.sendIds = sendIds;
    }
}
