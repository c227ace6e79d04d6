/*
 * Binds punch-clock WiFi entries to rows of item_punch_wifi, showing each entry's name and MAC.
 * The adapter uses a mode flag to choose what each row shows. In type 1 a row has a delete icon
 * and no select frame. In any other type a row is marked as current when its MAC equals the BSSID
 * captured in the constructor. Row taps go to the supplied listener. The delete icon removes the
 * row from the adapter's own list. editMode shows or hides the selection image on every row.
 */
package com.example.dingtong.ui.work_bench.punch.adapter;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.NetworkUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.dingtong.work.entity.WorkPunchWifi;

import app.util.ItemClickListener;

import dingtong.saichuang.R;

public class PunchWiFiAdapter extends BaseQuickAdapter<WorkPunchWifi, BaseViewHolder> {
    /**
     * Type 1 shows the delete icon and hides the select frame; any other value leaves those two
     * views alone and drives the connected marker instead.
     */
    public int type;
    public boolean editMode;
    public PunchWiFiAdapter(Context context, ItemClickListener<WorkPunchWifi> listener) {
        super(R.layout.item_punch_wifi);
        this.listener = listener;
        // 记录当前连接的WiFi的BSSID
        if (NetworkUtils.isWifiConnected()) {
            // The BSSID is read once here, so a later network change is not reflected until a new
            // adapter is built.
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            // Returning here leaves connectedBssid null, so no row shows the connected marker.
            if (wifiManager == null) return;
            WifiInfo wifiInfo= wifiManager.getConnectionInfo();
            connectedBssid= wifiInfo.getBSSID();
        }
    }
    public String connectedBssid;
    public ItemClickListener<WorkPunchWifi> listener;
    @Override
    public void convert(@NonNull BaseViewHolder helper, WorkPunchWifi wifi) {
        TextView title =helper.getView(R.id.tv_wifi_name);
        TextView tvMac = helper.getView(R.id.tv_mac);
        LinearLayout llLayout = helper.getView(R.id.ll_item);
        LinearLayout llConnected = helper.getView(R.id.ll_current);
        FrameLayout flSelect = helper.getView(R.id.fl_select);
        ImageView imSelected = helper.getView(R.id.im_selected);
        ImageView imDelete = helper.getView(R.id.iv_delete);
        imSelected.setVisibility(editMode ? View.VISIBLE : View.GONE);
        title.setText(wifi.getWifiName());
        tvMac.setText(wifi.getMac());

        if (type == 1) {
            flSelect.setVisibility(View.GONE);
            imDelete.setVisibility(View.VISIBLE);
        } else {
            // The null check comes first, so a missing BSSID hides the marker. The comparison is
            // exact string equality, so the MAC stored on the entry must match the BSSID's format
            // and case.
            llConnected.setVisibility(connectedBssid != null&&connectedBssid.equals(wifi.getMac()) ? View.VISIBLE : View.GONE);
        }
        if (listener!= null) llLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time rather than bind time, so it stays correct
                // after rows above have been inserted or removed.
                listener.onItemClick(imSelected,helper.getAdapterPosition(),wifi);
            }
        });
        imDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = helper.getAdapterPosition();
                // NO_POSITION means the row is already being removed or the layout is pending;
                // skipping avoids calling remove(-1).
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                // Only the adapter's list changes here; nothing in this method tells a server or
                // the listener.
                remove(position);
            }
        });
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        // Every row is rebound so each row's selection image picks up the new flag.
        notifyDataSetChanged();
    }

    public void setType(int type) {
        // No rebind happens here, so set the type before data is bound, or refresh the rows
        // afterwards.
        this.type = type;
    }
}
