/*
 * Backs a list of text labels with one highlighted. setItems replaces the list and
 * setSelectedIndex moves the highlight; both call notifyDataSetChanged, so getView redraws each
 * row in the selected or the plain colours and background.
 */
package filter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.blankj.utilcode.util.ColorUtils;

import dingtong.saichuang.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists filter labels and highlights the one at selectedIndex, as WorkDeptAdapter does for
 * departments.
 */
public class FilterTypeAdapter extends BaseAdapter {
    /**
     * Starts at 0, so the first label shows highlighted before any choice is made; an index past
     * the end of the list highlights none.
     */
    public int selectedIndex = 0;
    public List<String> items = new ArrayList<>();
    public Context context;

    public FilterTypeAdapter(Context context) {
        this.context = context;
    }

    public void setItems(List<String> items) {
        // The list is stored as given; a null list would make getCount throw.
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public String getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each call inflates a fresh row and ignores convertView, so rows are never recycled.
        View view = View.inflate(context, R.layout.item_type, null);
        TextView title = view.findViewById(R.id.tv_title);
        title.setText(items.get(position));
        if (selectedIndex == position) {
            title.setTextColor(ColorUtils.getColor(R.color.white));
            title.setBackground(context.getDrawable(R.drawable.round_tag_main));
        } else {
            title.setTextColor(ColorUtils.getColor(R.color.text_color));
            title.setBackground(context.getDrawable(R.drawable.tag_types));
        }
        return view;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        notifyDataSetChanged();
    }
}
