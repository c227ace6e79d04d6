/*
 * Fills a grid of application icons: each cell shows an ApplyIcon's picture resource and title,
 * with the count badge of the shared cell layout hidden. setData swaps the list and redraws.
 */
package adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.dingtong.work.entity.ApplyIcon;

import java.util.ArrayList;
import java.util.List;

import dingtong.saichuang.R;

/**
 * 申请图标网格的适配器：图标与名称
 */
public class ApplyIconAdapter extends BaseAdapter {
    public final Context context;
    public List<ApplyIcon> icons = new ArrayList<>();

    public ApplyIconAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<ApplyIcon> icons) {
        // Keeps the given list itself, not a copy; it must not be null, as getCount reads its
        // size.
        this.icons = icons;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return icons.size();
    }

    @Override
    public ApplyIcon getItem(int position) {
        return icons.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // Reuses a recycled cell when the grid offers one, so only new cells are inflated.
        View item = view != null ? view : View.inflate(context, R.layout.item_work_icon, null);
        ApplyIcon icon = icons.get(position);
        ((ImageView) item.findViewById(R.id.im_icon)).setImageResource(icon.getMipmap());
        ((TextView) item.findViewById(R.id.tv_title)).setText(icon.getTitle());
        // Hidden on every call so that a recycled cell never shows the badge.
        item.findViewById(R.id.tv_not_ex_count).setVisibility(View.GONE);
        return item;
    }
}
