/*
 * A dropdown filter chip: tapping its row opens a popup grid of categories fetched from the
 * server, and confirming passes the chosen entry's id to an IntSelectListener. The screenType
 * attribute picks which endpoint initPopup calls during construction. Each fetch parses the
 * response's data array into SaleSelect items and, on the UI thread, hands them to buildGrid,
 * which puts an All entry in front and creates the shared adapter. setExpanded styles the row and
 * shows the popup. onDismiss rolls the grid back to selectedIndex, the last submitted position, so
 * only the submit button commits a choice. The dismissing and touching flags coordinate the popup
 * closing with the row's own touch handling.
 */
package com.example.dingtong.config.my_view;

import android.content.Context;
import android.content.res.TypedArray;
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
import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.example.dingtong.utlis.HttpUtils;
import com.example.dingtong.utlis.ResponseCallback;
import com.example.dingtong.work.erp_entity.SaleSelect;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import app.util.DensityUtil;

import dingtong.saichuang.R;

import app.view.EmojiGridView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import listener.IntSelectListener;

import adapter.SelectAdapter;

public class TypeScreen extends LinearLayout implements View.OnClickListener{
    public LinearLayout itemLayout;
    public TextView titleView;
    public ImageView arrowIcon;
    public Context context;
    /**
     * Read from styleable index 1 with default 0; any value outside 0 to 6 falls back to the
     * customer-type fetch in initPopup.
     */
    public int screenType; //屏幕类型 0客户类型，1供应商类型， 2产品类型， 3仓house， 4设备类型，5报销类型，6代办类型
    public String title;
    public PopupWindow popupWindow;
    public IntSelectListener listener;
    /**
     * Null until the first fetch returns, because only buildGrid creates it; reset, submit and
     * onDismiss all check for that.
     */
    public SelectAdapter<SaleSelect> adapter;
    public LinearLayout contentList;
    public NestedScrollView scrollView;
    /**
     * Starts at 0, the All entry, and changes only on submit; a dismissal without submit restores
     * the grid to it.
     */
    public int selectedIndex; //默认选择项
    /**
     * True from the moment the popup closes until a background thread clears it about 5 ms later,
     * so the row can tell that a tap also closed the popup.
     */
    public boolean dismissing;
    /**
     * Captured once at ACTION_DOWN and returned for the rest of the gesture, so a gesture is
     * either consumed throughout or not at all.
     */
    public boolean touching;
    public View.OnTouchListener touchListener;

    public TypeScreen(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Index 0 holds the title and index 1 the screen type; both must be read before initView,
        // which shows the title and starts the fetch chosen by screenType.
        TypedArray attributes = context.obtainStyledAttributes(attrs, dingtong.saichuang.R.styleable.UserCompanyScreen);
        screenType = attributes.getInt(1, 0);
        title = attributes.getString(0);
        initView();
    }

    /**
     * 获取客户类型
     */
    private void getCusType(){
        Map<String, String> p = new HashMap<>();
        p.put("pid", "6");

        // fastjson pulls the data field out as a raw string, then Gson maps it to SaleSelect
        // objects; the grid and layout work is posted to the UI thread because the callback may
        // run elsewhere.
        HttpUtils.getWithParamsSecure("/crm/cuscategory/getCusType", p, context, new ResponseCallback(){
            @Override
            public void myRespones(String response) {
            super.myRespones(response);
            String data = JSON.parseObject(response).getString("data");
            List<SaleSelect> list = new Gson().fromJson(data, new TypeToken<List<SaleSelect>>() {}.getType());
                ThreadUtils.runOnUiThread(() -> {
                    EmojiGridView gridView = buildGrid(list);
                    contentList.addView(gridView);
                    // list.size() is read after buildGrid has put All in front, so 17 server items
                    // give 18 entries, six full rows of three, and from there the scroll area is
                    // capped at 300dp.
                    if (list.size() > 17){
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) scrollView.getLayoutParams();
                        params.height = DensityUtil.dp2px(300.0F);
                    }
                });
            }
        });
    }

    private void getSuppType(){
        Map<String, String> p = new HashMap<>();
        p.put("pid", "5");

        HttpUtils.getWithParamsSecure("/erp/suppset/getSuppType", p, context, new ResponseCallback(){
            @Override
            public void myRespones(String response) {
                super.myRespones(response);
                String data = JSON.parseObject(response).getString("data");
                List<SaleSelect> list = new Gson().fromJson(data, new TypeToken<List<SaleSelect>>() {}.getType());
                ThreadUtils.runOnUiThread(() -> {
                    EmojiGridView gridView = buildGrid(list);
                    contentList.addView(gridView);
                    // Suppliers use three columns, so the same 17-entry cap applies as for
                    // customers.
                    if (list.size() > 17){
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) scrollView.getLayoutParams();
                        params.height = DensityUtil.dp2px(300.0F);
                    }
                });
            }
        });
    }

    private void getProType(){
        HttpUtils.getWithParamsSecure("/erp/offertype/getSaleTypeList", null, context, new ResponseCallback(){
            @Override
            public void myRespones(String response) {
                super.myRespones(response);
                String data = JSON.parseObject(response).getString("data");
                List<SaleSelect> list = new Gson().fromJson(data, new TypeToken<List<SaleSelect>>() {}.getType());
                ThreadUtils.runOnUiThread(() -> {
                    EmojiGridView gridView = buildGrid(list);
                    contentList.addView(gridView);
                    // This type gets two columns, so the cap is 11: 11 server items plus All make
                    // 12 entries, six rows of two, the same height rule as the three-column lists.
                    if (list.size() > 11){
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) scrollView.getLayoutParams();
                        params.height = DensityUtil.dp2px(300.0F);
                    }
                });
            }
        });
    }

    private void getSaleWarehouseList(){
        HttpUtils.getWithParamsSecure("/erp/warehouse/getSaleWarehouseList", null, context, new ResponseCallback(){
            @Override
            public void myRespones(String response) {
                super.myRespones(response);
                String data = JSON.parseObject(response).getString("data");
                List<SaleSelect> list = new Gson().fromJson(data, new TypeToken<List<SaleSelect>>() {}.getType());
                ThreadUtils.runOnUiThread(() -> {
                    EmojiGridView gridView = buildGrid(list);
                    contentList.addView(gridView);
                    // Warehouses also use two columns, hence 11 rather than 17.
                    if (list.size() > 11){
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) scrollView.getLayoutParams();
                        params.height = DensityUtil.dp2px(300.0F);
                    }
                });
            }
        });
    }

    private void getDeviceTypeList(){
        HttpUtils.getWithParamsSecure("/iot/devicetype/getDeviceTypeList", null, context, new ResponseCallback(){
            @Override
            public void myRespones(String response) {
                super.myRespones(response);
                String data = JSON.parseObject(response).getString("data");
                List<SaleSelect> list = new Gson().fromJson(data, new TypeToken<List<SaleSelect>>() {}.getType());
                ThreadUtils.runOnUiThread(() -> {
                    EmojiGridView gridView = buildGrid(list);
                    contentList.addView(gridView);
                    // Device types are a two-column grid as well.
                    if (list.size() > 11){
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) scrollView.getLayoutParams();
                        params.height = DensityUtil.dp2px(300.0F);
                    }
                });
            }
        });
    }

    private void getExTypes(){
        HttpUtils.getWithParamsSecure("/examine/extypes/getExTypes", null, context, new ResponseCallback(){
            @Override
            public void myRespones(String response) {
                super.myRespones(response);
                String data = JSON.parseObject(response).getString("data");
                List<SaleSelect> list = new Gson().fromJson(data, new TypeToken<List<SaleSelect>>() {}.getType());
                ThreadUtils.runOnUiThread(() -> {
                    EmojiGridView gridView = buildGrid(list);
                    contentList.addView(gridView);
                    // Screen type 5 falls into the three-column case in buildGrid, so it uses 17.
                    if (list.size() > 17){
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) scrollView.getLayoutParams();
                        params.height = DensityUtil.dp2px(300.0F);
                    }
                });
            }
        });
    }

    private void getWaitHandleType(){
        HttpUtils.getWithParamsSecure("/system/handle/getWaitHandleType", null, context, new ResponseCallback(){
            @Override
            public void myRespones(String response) {
                super.myRespones(response);
                String data = JSON.parseObject(response).getString("data");
                List<SaleSelect> list = new Gson().fromJson(data, new TypeToken<List<SaleSelect>>() {}.getType());
                ThreadUtils.runOnUiThread(() -> {
                    EmojiGridView gridView = buildGrid(list);
                    contentList.addView(gridView);
                    // Screen type 6 is three-column too; its All entry carries id -1 instead of 0.
                    if (list.size() > 17){
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) scrollView.getLayoutParams();
                        params.height = DensityUtil.dp2px(300.0F);
                    }
                });
            }
        });
    }

    /**
     * Changes the passed list by inserting All at index 0, which is why reset selects position 0
     * and the callers' size checks count it. All's id is 0, or -1 for screen type 6, and that id
     * reaches the listener when All is submitted. Each call replaces the adapter field, so reset
     * and submit act on the latest grid only.
     */
    public final EmojiGridView buildGrid(List<SaleSelect> list){
        SaleSelect all = new SaleSelect();
        all.setName("全部");
        all.setUserId(screenType == 6 ? -1L : 0L);
        list.add(0, all);
        EmojiGridView gridView = new EmojiGridView(context);
        gridView.setSelector(android.R.color.transparent);
        // Types 2, 3 and 4 get two columns and every other type three; the height thresholds in
        // the fetch methods follow the same split.
        if (screenType == 2 || screenType == 3 || screenType == 4)
            gridView.setNumColumns(2);
        else
            gridView.setNumColumns(3);
        adapter = new SelectAdapter<>(context);
        adapter.setData(list);
        gridView.setAdapter(adapter);
        //设置item点击监听器
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // 更新选中的数据
                adapter.setSelectedPosition(position);
            }
        });
        return gridView;
    }

    /**
     * Called from the constructor after the attributes are read; it ends in initPopup, so the
     * network request starts as soon as the view is built.
     */
    public final void initView(){
        context = getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.item_screen_view, this, true);
        itemLayout = findViewById(R.id.ll_item);
        titleView = findViewById(R.id.tv_title);
        titleView.setText(title);
        arrowIcon = findViewById(R.id.iv_icon);

        // Swallow the touch that just closed the popup so the click does not reopen it
        View.OnTouchListener listener = new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action){
                    case MotionEvent.ACTION_DOWN:
                        // A popup closed within the last few milliseconds means this DOWN belongs
                        // to the tap that closed it, so DOWN, MOVE and UP are all consumed and no
                        // click follows; other actions such as CANCEL return false.
                        touching = dismissing;
                        return touching;
                    case MotionEvent.ACTION_UP:
                        return touching;
                    case MotionEvent.ACTION_MOVE:
                        return touching;
                }
                return false;
            }
        };
        touchListener = listener;

        itemLayout.setOnTouchListener(listener);
        itemLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Usually an outside tap has already closed the popup through onDismiss; this
                // branch covers a click that arrives while it is still showing.
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }else{
                setExpanded(true);
                }
            }
        });
        initPopup();
    }

    public final void initPopup(){
        View contentView = View.inflate(context, R.layout.dialog_to_down_sale, null);
        // Non-focusable with outside touch enabled, so an outside tap closes it and can still land
        // on the row beneath, which the touch listener above filters.
        popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        popupWindow.setOutsideTouchable(true);
        ColorDrawable color = new ColorDrawable(context.getColor(R.color.transparent));
        popupWindow.setBackgroundDrawable(color);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            //popWindow消失一瞬间自动调用
            @Override
            public void onDismiss() {

                // Raised first so the row's touch listener sees it while the closing tap is still
                // being delivered.
                dismissing = true;

                // Drops any unsubmitted highlight by going back to the last submitted position.
                if (adapter != null)
                adapter.setSelectedPosition(selectedIndex);
                setExpanded(false);

                // Clearing the flag after a 5 ms sleep off the UI thread leaves time for the row's
                // ACTION_DOWN from the same tap to read it.
                new Thread(() -> {
                    try {
                        Thread.sleep(5);
                        dismissing = false;
                    } catch (InterruptedException e) {
                    }
                }).start();
            }
        });
        popupWindow.setElevation(-1000);

        scrollView = contentView.findViewById(R.id.sc_view);
        TextView reset = contentView.findViewById(R.id.tv_resetting);
        TextView submit = contentView.findViewById(R.id.tv_submit);
        reset.setOnClickListener(this);
        submit.setOnClickListener(this);

        View bgView = contentView.findViewById(R.id.v_bg);

        contentList = contentView.findViewById(R.id.ll_content_list);

        // Tapping the background closes the popup without submitting, so onDismiss reverts the
        // highlight.
        bgView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        // The data source is chosen once per view; the default branch makes unknown types load
        // customer types.
        switch (screenType){
            case 0:
                getCusType();
                break;
            case 1:
                getSuppType();
                break;
            case 2:
                getProType();
                break;
            case 3:
                getSaleWarehouseList();
                break;
            case 4:
                getDeviceTypeList();
                break;
            case 5:
                getExTypes();
                break;
            case 6:
                getWaitHandleType();
                break;
            default:
                getCusType();
                break;
        }
    }

    /**
     * Always plays a 0 to 180 degree turn about the icon's centre over 300 ms, kept by fillAfter,
     * and then sets the view's own rotation: 0 when opening, 180 when closing.
     */
    public void rotateArrow(boolean expanded){
        // Rotate arrow icon as user interacts with the dropdown
        float pivotX = arrowIcon.getWidth() / 2.0f;
        float pivotY = arrowIcon.getHeight() / 2.0f;
        RotateAnimation rotateAnimation = new RotateAnimation(0f, 180f, pivotX, pivotY);
        rotateAnimation.setDuration(300);
        rotateAnimation.setFillAfter(true);
        arrowIcon.startAnimation(rotateAnimation);
        if (expanded)
            arrowIcon.setRotation(0);
        else
            arrowIcon.setRotation(180);
    }

    /**
     * true recolours the row and shows the popup; false only restores the normal colours, because
     * it is called from onDismiss once the popup is already gone.
     */
    public void setExpanded(boolean expanded){
        if (expanded){
            itemLayout.setBackground(context.getDrawable(R.drawable.round_screen_selected));
            titleView.setTextColor(ColorUtils.getColor(R.color.main));
            arrowIcon.setColorFilter(ColorUtils.getColor(R.color.main));

            // The popup hangs below the grandparent when that view has id ll_down_pop, otherwise
            // below this view's direct parent.
            View parent = (View) getParent().getParent();
            parent = parent.getId() == R.id.ll_down_pop?parent:(View) getParent();
            popupWindow.showAsDropDown(parent);
        }else{
            itemLayout.setBackground(context.getDrawable(R.drawable.round_screen));
            titleView.setTextColor(ColorUtils.getColor(R.color.text_color));
            arrowIcon.setColorFilter(ColorUtils.getColor(R.color.text_color));

        }
        rotateArrow(expanded);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Highlights the All entry without committing; the popup stays open and selectedIndex is
        // unchanged.
        if (id == R.id.tv_resetting){
            if (adapter != null)
                adapter.setSelectedPosition(0);
        }else if (id == R.id.tv_submit){
            if (listener != null && adapter != null){
                // The submitted position becomes selectedIndex so later dismissals restore it; the
                // long id is narrowed to int for the listener, for example -1 for All on screen
                // type 6.
                selectedIndex = adapter.getSelectedPosition();
                long userId = adapter.getItem(adapter.getSelectedPosition()).getUserId();
                listener.onSelected((int) userId);
            }
            // Runs even with no listener or adapter; onDismiss then puts back the previous
            // selectedIndex.
            popupWindow.dismiss();
        }
    }

    /**
     * Without a listener, submit neither records the position nor reports anything.
     */
    public void setListener(IntSelectListener listener) {
        this.listener = listener;
    }
}
