package com.example.dingtong.config.my_view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.example.dingtong.utlis.HttpUtils;
import com.example.dingtong.utlis.ResponseCallback;
import com.example.dingtong.work.erp_entity.BusCustomer;
import com.google.gson.Gson;

import app.util.DensityUtil;

import dingtong.saichuang.R;

import app.view.EmojiGridView;

import java.util.List;

import com.google.gson.reflect.TypeToken;

import adapter.CustomerAdapter2;

import listener.IntSelectListener;

/**
 * "业务员" filter header. Tapping it drops down a popup grid of salespeople, and submit reports the
 * chosen coSalseid to the listener.
 */
public class SaleScreen extends LinearLayout implements View.OnClickListener{
    public TextView titleView;
    public ImageView arrowIcon;
    public Context context;
    public IntSelectListener listener;
    public CustomerAdapter2 adapter;
    public PopupWindow popupWindow;
    public LinearLayout contentList;
    public LinearLayout itemLayout;
    public NestedScrollView scrollView;
    public int selectedIndex;
    public View.OnTouchListener touchListener;
    public boolean pendingDismiss;
    public boolean dismissing;

    public SaleScreen(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public final void initView(){
        context=getContext();
        LayoutInflater.from(context).inflate(R.layout.item_screen_view,this,true);
        itemLayout=findViewById(R.id.ll_item);
        titleView=findViewById(R.id.tv_title);
        titleView.setText("业务员");
        arrowIcon=findViewById(R.id.iv_icon);
        // The popup is outside-touchable, so a tap on this header while it is open first dismisses
        // it. onDismiss then keeps dismissing true for about 5 ms. The DOWN of that same tap is
        // consumed so the click listener does not reopen the popup, and the value is latched so
        // MOVE and UP of that gesture are swallowed too.
        touchListener=new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        pendingDismiss=dismissing;
                        return pendingDismiss;
                    case MotionEvent.ACTION_MOVE:
                        return pendingDismiss;
                    case MotionEvent.ACTION_UP:
                        return pendingDismiss;
                }
                return false;
            }
        };
        itemLayout.setOnTouchListener(touchListener);
        itemLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow.isShowing()){
                    popupWindow.dismiss();
                }else {
                    setExpanded(true);
                }
            }
        });

        initPopup();
    }

    public final void initPopup(){
        View view=View.inflate(context,R.layout.dialog_to_down_sale,null);
        // The popup is not focusable. The background drawable is set so that outside touches can
        // dismiss it.
        popupWindow=new PopupWindow(view,ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,false);
        popupWindow.setOutsideTouchable(true);
        ColorDrawable drawable=new ColorDrawable(context.getColor(R.color.transparent));
        popupWindow.setBackgroundDrawable(drawable);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Resets the grid to the last submitted selectedIndex, so picks made without
                // submitting are dropped.
                dismissing=true;
                if(adapter!=null)adapter.setSelectedPosition(selectedIndex);
                setExpanded(false);
                Thread thread=new Thread(() -> {
                    try {
                        Thread.sleep(5);
                        dismissing=false;
                    } catch (InterruptedException e) {
                    }
                });
                thread.start();

            }
        });
        popupWindow.setElevation(-1000);
        scrollView=view.findViewById(R.id.sc_view);
        TextView resetView=view.findViewById(R.id.tv_resetting);
        TextView submitView=view.findViewById(R.id.tv_submit);
        resetView.setOnClickListener(this);
        submitView.setOnClickListener(this);
        View bg=view.findViewById(R.id.v_bg);
        contentList=view.findViewById(R.id.ll_content_list);
        bg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        // The salesperson list is fetched once, at construction.
        getSaleSelecteds();
    }

    private void getSaleSelecteds() {
        String url="/crm/customer/getAllSaleList";
        HttpUtils.getWithParamsSecure(url, null, context, new ResponseCallback() {
            @Override
            public void myRespones(String str_response) {
                super.myRespones(str_response);
                JSONObject jsonObject=JSON.parseObject(str_response);
                String data=jsonObject.getString("data");
                List<BusCustomer> customers=new Gson().fromJson(data,new TypeToken<List<BusCustomer>>(){}.getType());
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        EmojiGridView gridView=createCustomerGrid(customers);
                        contentList.addView(gridView);
                        // The size check runs after createCustomerGrid has inserted "全部". For
                        // example, 17 fetched become 18 items, which is 6 rows of 3, and the
                        // scroll view is then capped at 300dp.
                        if (customers.size()>17){
                            LinearLayout.LayoutParams layoutParams= (LayoutParams) scrollView.getLayoutParams();
                            layoutParams.height= DensityUtil.dp2px(300);
                        }
                    }
                });
            }
        });
    }

    /**
     * Inserts "全部" with id 0 at position 0 of the passed list, so position 0 always means all
     * salespeople; reset relies on this. Each call replaces the adapter.
     */
    public final EmojiGridView createCustomerGrid(List<BusCustomer> customers) {
        BusCustomer customer=new BusCustomer();
        customer.setUserName("全部");
        customer.setCoSalseid(0L);
        customers.add(0,customer);
        EmojiGridView gridView=new EmojiGridView(context);
        gridView.setSelector(android.R.color.transparent);
        gridView.setNumColumns(3);
        adapter=new CustomerAdapter2(context);
        adapter.setList(customers);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps only move the selection; the listener hears nothing until submit.
                adapter.setSelectedPosition(position);
            }
        });
        return gridView;
    }

    /**
     * The animation always runs from 0 to 180 and is added to the static rotation. Expanded ends
     * at 0 + 180 = 180. Collapsed ends at 180 + 180 = 360, which shows as upright.
     */
    public void rotateArrow(boolean rotate) {
        float pivotX = arrowIcon.getWidth() / 2f;
        float pivotY = arrowIcon.getHeight() / 2f;
        RotateAnimation rotateAnimation = new RotateAnimation(
                0, 180,
                pivotX, pivotY
        );
        rotateAnimation.setDuration(300);
        rotateAnimation.setFillAfter(true);

        arrowIcon.startAnimation(rotateAnimation);

        if (rotate) {
            arrowIcon.setRotation(0);
        } else {
            arrowIcon.setRotation(180);
        }
    }

    public void setExpanded(boolean expanded){
        if (expanded){
            itemLayout.setBackground(context.getDrawable(R.drawable.round_screen_selected));
            titleView.setTextColor(ColorUtils.getColor(R.color.main));
            arrowIcon.setColorFilter(ColorUtils.getColor(R.color.main));
            // The popup anchors below the grandparent when that has id ll_down_pop, otherwise
            // below the parent. Both must exist and be Views.
            View view= (View) getParent().getParent();
            if (view.getId()!=R.id.ll_down_pop){
                view= (View) getParent();
            }
            popupWindow.showAsDropDown(view);
        }else {
            itemLayout.setBackground(context.getDrawable(R.drawable.round_screen));
            titleView.setTextColor(ColorUtils.getColor(R.color.text_color));
            arrowIcon.setColorFilter(ColorUtils.getColor(R.color.text_color));
        }
        rotateArrow(expanded);
    }

    @Override
    public void onClick(View v) {
        int id=v.getId();
        if (id==R.id.tv_resetting){
            // Reset only selects "全部" in the grid; the listener is not told until submit.
            if (adapter!=null)adapter.setSelectedPosition(0);
        }else if (id==R.id.tv_submit){
            // selectedIndex is stored so onDismiss restores this choice. The long id is cast to
            // int, and 0 stands for all. The popup closes even when no listener or adapter is set.
            if (listener!=null&&adapter!=null){
                selectedIndex=adapter.getSelectedPosition();
                long saleId=adapter.getItem(adapter.getSelectedPosition()).getCoSalseid();
                listener.onSelected((int) saleId);
            }
            popupWindow.dismiss();
        }
    }

    public void setListener(IntSelectListener listener) {
        this.listener = listener;
    }
}
