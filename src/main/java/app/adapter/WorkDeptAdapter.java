/*
 * Shows a list of WorkDept titles and highlights the row at selectedIndex. update replaces the
 * backing list and addWorkDepts appends to it. setSelectedIndex moves the highlight. Each of these
 * three calls notifyDataSetChanged, so getView restyles every visible row by comparing its
 * position with selectedIndex.
 */
package app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.blankj.utilcode.util.ColorUtils;
import com.example.dingtong.home.entity.WorkDept;

import dingtong.saichuang.R;

import java.util.ArrayList;
import java.util.List;

public class WorkDeptAdapter extends BaseAdapter {
    /**
     * Starts at 0, so the first row is highlighted until setSelectedIndex is called.
     */
    public int selectedIndex = 0;
    public List<WorkDept> workDepts = new ArrayList<>();
    public Context context;

    public WorkDeptAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps the given list itself rather than a copy, so a later addWorkDepts appends into the
     * caller's list. The list must not be null, because getCount calls size on it.
     */
    public void update(List<WorkDept> workDepts) {
        this.workDepts = workDepts;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return workDepts.size();
    }

    @Override
    public String getItem(int position) {
        return workDepts.get(position).getTitle();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        WorkDept workDept = workDepts.get(position);
        // A new row is inflated on every call and convertView is not used, so no styling carries
        // over from an earlier row.
        View view = View.inflate(context, R.layout.item_type, null);
        TextView title = view.findViewById(R.id.tv_title);
        title.setText(workDept.getTitle());
        // Selection is matched by position. An index outside the list highlights no row.
        if (selectedIndex == position) {
            title.setTextColor(ColorUtils.getColor(com.kwad.sdk.R.color.white));
            title.setBackground(context.getDrawable(R.drawable.round_tag_main));
        } else {
            title.setTextColor(ColorUtils.getColor(R.color.text_color));
            title.setBackground(context.getDrawable(R.drawable.tag_types));
        }
        return view;
    }

    public void addWorkDepts(List<WorkDept> workDepts) {
        this.workDepts.addAll(workDepts);
        notifyDataSetChanged();
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        notifyDataSetChanged();
    }

}
