/*
 * Fills its layout with a five-column icon grid built from the menus list, handing menuCallback to
 * the adapter for item actions. menus and menuCallback must be assigned before the view is
 * created, because initIconGrid reads them during onCreateView. The activity comes from
 * MainActivity's static getActivity.
 */
package com.example.dingtong.ui.work_bench;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.example.dingtong.MainActivity;
import com.example.dingtong.work.entity.SysMenu;

import app.util.ItemActionListener;
import app.view.GridDividerView;

import dingtong.saichuang.R;

import ui.adapter.WorkIconAdapter;

import java.util.List;

public class MenuIconFragment extends Fragment {

    public MainActivity activity;
    public View rootView;
    /**
     * Must be set before onCreateView; it is given to the adapter only once, when the grid is
     * built.
     */
    public List<SysMenu> menus;
    public ItemActionListener<SysMenu> menuCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (MainActivity) MainActivity.getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_menu_icon, container, false);
        initIconGrid();
        return rootView;
    }

    public final void initIconGrid() {
        LinearLayout llIcon = rootView.findViewById(R.id.ll_icon);
        WorkIconAdapter workIconAdapter = new WorkIconAdapter(activity, menuCallback);
        // The grid is created in code, not inflated, and appended to ll_icon.
        GridView gridIcon = new GridDividerView(activity);
        // A transparent selector means tapped cells show no highlight.
        gridIcon.setSelector(android.R.color.transparent);
        gridIcon.setNumColumns(5);
        workIconAdapter.addMenus(menus);
        gridIcon.setAdapter(workIconAdapter);
        gridIcon.setScrollBarSize(0);
        llIcon.addView(gridIcon);
    }

}
