/*
 * Renders each SysEquity as a list row: it shows the row title, then rebuilds a nested list inside
 * ll_content with one item_equity_child view per child entry. Each child shows its own title and a
 * mark chosen by its level: level 0 gets the selected image tinted with the main color, and any
 * other level gets the del_x image tinted red.
 */
package com.example.dingtong.ui.work_bench.company.authe.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.ColorUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.dingtong.work.entity.SysEquity;

import dingtong.saichuang.R;

public class EquityAdapter extends BaseQuickAdapter<SysEquity, BaseViewHolder> {

    public Context context;

    public EquityAdapter(Context context) {
        super(R.layout.item_equity);
        this.context = context;
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, SysEquity item) {
        TextView tv_title = helper.getView(R.id.tv_title);
        LinearLayout ll_content = helper.getView(R.id.ll_content);
        tv_title.setText(item.getTitle());
        // Row views are reused by the adapter, so child views from an earlier binding are cleared
        // here. Without this, children from earlier items would pile up.
        ll_content.removeAllViews();

        // A null child list leaves ll_content empty, so the row shows only its title.
        if (item.getChildList() != null) {
            for (SysEquity equity : item.getChildList()) {
                // Inflated without a parent through the stored context, then attached with addView
                // further down.
                View view = View.inflate(context, R.layout.item_equity_child, null);
                TextView tv = view.findViewById(R.id.tv_child_title);
                ImageView not = view.findViewById(R.id.iv_not);
                ImageView yes = view.findViewById(R.id.iv_yes);
                tv.setText(equity.getTitle());

                // Only level 0 counts as a yes. Levels 1, 2 and so on, and negative values, all
                // fall to the red del_x mark.
                if (equity.getLevel() == 0) {
                    // 是
                    not.setImageDrawable(context.getDrawable(R.mipmap.selected));
                    not.setColorFilter(ColorUtils.getColor(R.color.main));
                } else {
                    // 否
                    not.setImageDrawable(context.getDrawable(R.mipmap.del_x));
                    not.setColorFilter(ColorUtils.getColor(R.color.qmui_config_color_red));
                }
                ll_content.addView(view);
            }
        }
    }
}
