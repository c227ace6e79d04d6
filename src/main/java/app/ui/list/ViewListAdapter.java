/*
 * Adapter over a fixed list of prebuilt views that returns the view at each position, ignoring
 * convertView, and sizes every row to share the parent's inner height.
 */
package app.ui.list;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import widget.ItemContainer;

import java.util.List;

public class ViewListAdapter extends BaseAdapter {

    public List<View> views;

    public ViewListAdapter(List<View> views) {
        super();
        this.views = views;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public Object getItem(int position) {
        // Items are reachable only through getView; getItem and getItemId give placeholder values.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = views.get(position);
        // Row height is inner height divided by views.size()/7 using integer division, e.g. 42
        // views and 600 px give 600/6 = 100. The parent must be an ItemContainer or the cast
        // throws.
        int h = parent.getMeasuredHeight() - parent.getPaddingBottom() - parent.getPaddingTop();
        // 设置高度为均分
        view.setLayoutParams(new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT,
                h / (views.size() / 7)));
        ((ItemContainer) parent).bindItemView(position, view);
        return view;
    }
}
