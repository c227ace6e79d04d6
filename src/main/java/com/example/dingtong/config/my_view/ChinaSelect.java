/*
 * Implements a dropdown region selector whose header opens a popup of three linked columns:
 * provinces, cities and districts. Provinces are requested once, when the popup is built. Picking
 * a province fetches its cities, and picking a city fetches its districts; ApplyChinaListRunnable
 * applies each response through the static adapter accessors. An id-0 province entry stands for
 * the geocoded location from setLocation. The confirm button reports the chosen district, or the
 * city when no specific district is chosen, and justDismissed and consumeTouch keep the tap that
 * closes the popup from reopening it.
 */
package com.example.dingtong.config.my_view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.ColorUtils;
import com.example.dingtong.home.entity.SysChina;
import com.example.dingtong.ui.work_bench.crm.adapter.ChinaAdapter;
import com.example.dingtong.utlis.HttpUtils;
import com.example.dingtong.utlis.ResponseCallback;
import com.google.gson.Gson;

import app.util.ItemClickListener;

import dingtong.saichuang.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import selection.OnTimeSelectListener2;

import com.google.gson.reflect.TypeToken;

public class ChinaSelect extends LinearLayout implements View.OnClickListener {
    public PopupWindow popupWindow;
    public RecyclerView provinceList;
    public ChinaAdapter provinceAdapter;
    public ChinaAdapter cityAdapter;
    public ChinaAdapter districtAdapter;
    public LinearLayout contentLayout;
    public TextView titleView;
    public ImageView arrowIcon;
    /**
     * The dismiss listener sets this, and a background thread clears it a few milliseconds later;
     * the touch listener reads it on ACTION_DOWN.
     */
    public boolean justDismissed;
    public View popupView;
    /**
     * Latched on ACTION_DOWN and returned for the rest of the gesture, so UP and MOVE are consumed
     * exactly when the DOWN was, which keeps the header's click listener from firing.
     */
    public boolean consumeTouch;
    public View.OnTouchListener touchListener;
    public LinearLayout selectorLayout;
    public Context context;
    /**
     * Read only when locationReady is true, because the id-0 city entry that uses it exists only
     * in that case.
     */
    public RegeocodeAddress location;
    public OnTimeSelectListener2 listener;
    public boolean locationReady;

    public ChinaSelect(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.init();
    }

    /**
     * Marks the location usable, shows its city as the only city entry, and loads its districts by
     * city code with the address's adcode preselected. The entry built here has no id, so the city
     * click listener ignores taps on it.
     */
    public void setLocation(RegeocodeAddress address) {
        this.locationReady = true;
        this.location = address;
        SysChina current = new SysChina();
        current.setName(address.getCity());
        this.loadCityByCode(address.getCityCode(), address.getAdCode());
        this.cityAdapter.setNewData(Arrays.asList(current));
    }

    /**
     * Sends level on to ChinaListCallback, which uses it to choose the column for the response;
     * initPopup passes "0" with level 1 to load provinces.
     */
    public final void loadChildren(String parentId, int level) {
        Map<String, String> params = new HashMap();
        params.put("pid", parentId);
        HttpUtils.getWithParamsSecure("/system/china/getChinaList", params, this.context, new ChinaListCallback(this, level));
    }

    /**
     * Fills the district column for a city code and preselects the district whose id matches
     * adcode. If none matches, the first district is selected.
     */
    public final void loadCityByCode(final String code, final String adcode) {
        Map<String, String> params = new HashMap();
        params.put("cityCode", code);
        HttpUtils.getWithParamsSecure("/system/china/getChinaList", params, this.context, new ResponseCallback() {
            public void myRespones(String json) {
                super.myRespones(json);
                String dataStr = JSON.parseObject(json).getString("data");
                Gson gson = new Gson();
                List<SysChina> temp = gson.fromJson(dataStr, (new TypeToken<List<SysChina>>() {
                }).getType());
                ThreadUtils.runOnUiThread(() -> {
                    // When the list is non-empty, its first entry is removed before the rest
                    // become the district column, so the positions searched below count from after
                    // that removal.
                    if (temp.size() > 0) {
                        temp.remove(0);
                        ChinaSelect.this.districtAdapter.setNewData(temp);

                        for(int i = 0; i < temp.size(); ++i) {
                            // Ids are compared as text with adcode, so an adcode of "110101"
                            // matches an entry whose Long id is 110101.
                            if (adcode.equals(((SysChina)temp.get(i)).getId().toString())) {
                                ChinaSelect.this.districtAdapter.setSelectedPosition(i);
                                break;
                            }
                        }
                    }

                });
            }
        });
    }

    /**
     * Runs from the constructor. It inflates the header, wires touch and click handling, then
     * builds the lists before the popup, because initPopup adds the list view into the popup and
     * starts the province load.
     */
    public final void init() {
        this.context = this.getContext();
        LayoutInflater.from(this.context).inflate(R.layout.item_screen_view,this, true);
        this.selectorLayout = this.findViewById(R.id.ll_item);
        this.titleView = this.findViewById(R.id.tv_title);
        this.titleView.setText("地区");
        this.arrowIcon = this.findViewById(R.id.iv_icon);
        this.touchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // a press right after the popup was dismissed is swallowed so it doesn't reopen it
                        ChinaSelect.this.consumeTouch = ChinaSelect.this.justDismissed;
                        return ChinaSelect.this.consumeTouch;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_MOVE:
                        return ChinaSelect.this.consumeTouch;
                    default:
                        return false;
                }
            }
        };
        this.selectorLayout.setOnTouchListener(this.touchListener);
        // Toggles the popup, and only fires when the touch listener did not consume the gesture.
        this.selectorLayout.setOnClickListener((v) -> {
            if (this.popupWindow.isShowing()) {
                this.popupWindow.dismiss();
            } else {
                this.showPopup(true);
            }

        });
        this.initLists();
        this.initPopup();
    }

    public boolean isLocationReady() {
        return this.locationReady;
    }

    /**
     * Called when a province is picked. The id-0 entry becomes the geocoded city when a location
     * is available, or a placeholder with an empty district column otherwise; any other province
     * loads its cities at level 2.
     */
    public void selectChina(SysChina china) {
        if (china.getId().equals(0L)) {
            SysChina locationItem = new SysChina();
            if (this.locationReady) {
                locationItem.setId(0L);
                locationItem.setName(this.location.getCity());
                locationItem.setCityCode(this.location.getCityCode());
                this.loadCityByCode(this.location.getCityCode(), this.location.getAdCode());
            } else {
                // Id -1 marks the location as unavailable, and onClick stops submission when this
                // entry is the one chosen.
                locationItem.setId(-1L);
                locationItem.setName("未完成定位");
                this.districtAdapter.setNewData(new ArrayList<SysChina>());
            }

            this.cityAdapter.setNewData(Arrays.asList(locationItem));
        } else {
            this.loadChildren(china.getId().toString(), 2);
        }

    }

    /**
     * Inflates the three-column list view and gives each column an adapter. Selecting a province
     * or a city starts the next column's load, while a district tap only moves its selection.
     */
    public final void initLists() {
        this.popupView = View.inflate(this.context, R.layout.data_china_list, null);
        this.provinceList = (RecyclerView)this.popupView.findViewById(R.id.rc_list1);
        this.provinceList.setLayoutManager(new LinearLayoutManager(this.context));
        RecyclerView cityList = (RecyclerView)this.popupView.findViewById(R.id.rc_list2);
        cityList.setLayoutManager(new LinearLayoutManager(this.context));
        RecyclerView districtList = (RecyclerView)this.popupView.findViewById(R.id.rc_list3);
        districtList.setLayoutManager(new LinearLayoutManager(this.context));
        this.provinceAdapter = new ChinaAdapter(this.context, new ItemClickListener<SysChina>() {
            public void onItemClick(View v, int pos, SysChina object) {
                ChinaSelect.this.provinceAdapter.setSelectedPosition(pos);
                ChinaSelect.this.selectChina(object);
            }
        });
        this.provinceAdapter.setSelectedBackgroundRes(R.color.gray_f8);
        this.cityAdapter = new ChinaAdapter(this.context, new ItemClickListener<SysChina>() {
            public void onItemClick(View v, int pos, SysChina object) {
                if (object.getId() != null) {
                    ChinaSelect.this.cityAdapter.setSelectedPosition(pos);
                    if (object.getId().equals(0L)) {
                        // The located city's districts are loaded by its city code.
                        ChinaSelect.this.loadCityByCode(object.getCityCode(), ChinaSelect.this.location.getAdCode());
                    } else {
                        ChinaSelect.this.loadChildren(object.getId().toString(), 3);
                    }
                }
            }
        });
        this.cityAdapter.setSelectedBackgroundRes(R.color.gray_f3);
        this.districtAdapter = new ChinaAdapter(this.context, new ItemClickListener<SysChina>() {
            public void onItemClick(View v, int pos, SysChina object) {
                ChinaSelect.this.districtAdapter.setSelectedPosition(pos);
            }
        });
        this.districtAdapter.setSelectedBackgroundRes(R.color.gray_e2);
        this.provinceList.setAdapter(this.provinceAdapter);
        cityList.setAdapter(this.cityAdapter);
        districtList.setAdapter(this.districtAdapter);
    }

    /**
     * Handles the popup's reset and confirm buttons. Reset selects the first province, which is
     * the id-0 location entry once the level-1 load has run, and rebuilds the lower columns from
     * it.
     */
    public void onClick(View v) {
        if (v.getId() == R.id.tv_resetting) {
            this.provinceAdapter.setSelectedPosition(0);
            this.provinceList.scrollToPosition(0);
            this.selectChina((SysChina)this.provinceAdapter.getItem(0));
        } else if (v.getId() == R.id.tv_submit) {
            if (this.listener != null) {
                SysChina china;
                // A district is reported only when the column is non-empty and the selected entry
                // is not the id-0 entry; otherwise the selected city is used, and an empty city
                // column returns without closing the popup.
                if (this.districtAdapter.getData().size() > 0 && !((SysChina)this.districtAdapter.getItem(this.districtAdapter.getSelectedPosition())).getId().equals(0L)) {
                    china = (SysChina)this.districtAdapter.getItem(this.districtAdapter.getSelectedPosition());
                } else {
                    if (this.cityAdapter.getData().size() == 0) {
                        return;
                    }

                    china = (SysChina)this.cityAdapter.getItem(this.cityAdapter.getSelectedPosition());
                }

                // The -1 placeholder is never reported and also leaves the popup open.
                if (Long.valueOf(-1L).equals(china.getId())) {
                    return;
                }

                // The listener receives the name and the id as text, or the city code when the id
                // is null.
                this.listener.onSelect(china.getName(), china.getId() != null ? china.getId().toString() : china.getCityCode());
            }

            this.popupWindow.dismiss();
        }

    }

    /**
     * Builds the popup that hosts the lists, hooks its two buttons to onClick, and starts the
     * province load, so provinces are fetched once per selector rather than each time the popup
     * opens. The dismiss listener restores the header style.
     */
    public final void initPopup() {
        View view = View.inflate(this.context, R.layout.dialog_to_down_sale, null);
        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height, and false makes the popup
        // non-focusable.
        this.popupWindow = new PopupWindow(view, -1, -2, false);
        this.popupWindow.setOutsideTouchable(true);
        ColorDrawable dw = new ColorDrawable(this.context.getColor(R.color.transparent));
        this.popupWindow.setBackgroundDrawable(dw);
        this.popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            public void onDismiss() {
                ChinaSelect.this.justDismissed = true;
                ChinaSelect.this.showPopup(false);
                (new Thread(() -> {
                    this.clearAfterDelay();
                })).start();
            }

            // clears the flag shortly after dismissal so later taps open the popup again
            private void clearAfterDelay() {
                try {
                    Thread.sleep(5L);
                    ChinaSelect.this.justDismissed = false;
                } catch (InterruptedException e) {
                }

            }
        });
        this.popupWindow.setElevation(-1000.0F);
        NestedScrollView scrollView = view.findViewById(R.id.sc_view);
        TextView cancelButton = view.findViewById(R.id.tv_resetting);
        TextView confirmButton = view.findViewById(R.id.tv_submit);
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        // A tap on the background area closes the popup, which then runs the same dismiss listener
        // as an outside touch.
        View backgroundView = view.findViewById(R.id.v_bg);
        this.contentLayout = view.findViewById(R.id.ll_content_list);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)this.contentLayout.getLayoutParams();
        layoutParams.topMargin = 0;
        this.contentLayout.addView(this.popupView);
        backgroundView.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                ChinaSelect.this.popupWindow.dismiss();
            }
        });
        this.loadChildren("0", 1);
    }

    /**
     * Plays a 0-to-180 degree rotation about the icon's centre, then sets the view's own rotation
     * to 0 when showing and to 180 when hiding.
     */
    public void rotateArrow(boolean show) {
        float fromRotation = 0.0F;
        float toRotation = 180.0F;
        float centerX = (float)this.arrowIcon.getWidth() / 2.0F;
        float centerY = (float)this.arrowIcon.getHeight() / 2.0F;

        RotateAnimation rotateAnimation = new RotateAnimation(fromRotation, toRotation, centerX, centerY);
        rotateAnimation.setDuration(300L);
        rotateAnimation.setFillAfter(true);
        this.arrowIcon.startAnimation(rotateAnimation);
        if (show) {
            this.arrowIcon.setRotation(0.0F);
        } else {
            this.arrowIcon.setRotation(180.0F);
        }

    }

    /**
     * With true, shows the popup and highlights the header; with false, only restores the normal
     * style. Hiding is done by dismiss, whose listener calls this with false.
     */
    public void showPopup(boolean show) {
        if (show) {
            this.selectorLayout.setBackground(this.context.getDrawable(R.drawable.round_screen_selected));
            this.titleView.setTextColor(ColorUtils.getColor(R.color.main));
            this.arrowIcon.setColorFilter(ColorUtils.getColor(R.color.main));
            // The popup drops down below the grandparent when that view's id is ll_down_pop, and
            // otherwise below the direct parent, so the selector must sit at least two levels deep
            // in the view tree.
            View parent = (View)this.getParent().getParent();
            View anchor;
            if (parent.getId() == R.id.ll_down_pop) {
                anchor = parent;
            } else {
                anchor = (View)this.getParent();
            }

            this.popupWindow.showAsDropDown(anchor);
        } else {
            this.selectorLayout.setBackground(this.context.getDrawable(R.drawable.round_screen));
            this.titleView.setTextColor(ColorUtils.getColor(R.color.text_color));
            this.arrowIcon.setColorFilter(ColorUtils.getColor(R.color.text_color));
        }

        this.rotateArrow(show);
    }

    public void setListener(OnTimeSelectListener2 listener) {
        this.listener = listener;
    }

    /**
     * These static accessors let ApplyChinaListRunnable and other callers reach a given instance's
     * adapters, flags and loader.
     */
    public static ChinaAdapter getProvinceAdapter(ChinaSelect instance) {
        return instance.provinceAdapter;
    }

    public static ChinaAdapter getCityAdapter(ChinaSelect instance) {
        return instance.cityAdapter;
    }

    public static ChinaAdapter getDistrictAdapter(ChinaSelect instance) {
        return instance.districtAdapter;
    }

    public static boolean isJustDismissed(ChinaSelect instance) {
        return instance.justDismissed;
    }

    public static void setJustDismissed(ChinaSelect instance, boolean justDismissed) {
        instance.justDismissed = justDismissed;
    }

    public static boolean isConsumeTouch(ChinaSelect instance) {
        return instance.consumeTouch;
    }

    public static void setConsumeTouch(ChinaSelect instance, boolean consumeTouch) {
        instance.consumeTouch = consumeTouch;
    }

    public static void loadChildrenOf(ChinaSelect instance, String parentId, int level) {
        instance.loadChildren(parentId, level);
    }

    public static PopupWindow getPopupWindow(ChinaSelect instance) {
        return instance.popupWindow;
    }
}
