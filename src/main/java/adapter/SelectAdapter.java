/*
 * Renders options as centred single-line text cells and marks the one at selectedPosition with the
 * selected background and main colour. setData replaces the options and setSelectedPosition moves
 * the mark; both redraw the grid. label picks each cell's text by the option's type.
 */
package adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.blankj.utilcode.util.ColorUtils;
import com.example.dingtong.work.erp_entity.BusCustomer;
import com.example.dingtong.work.erp_entity.SaleSelect;

import java.util.ArrayList;
import java.util.List;

import app.util.DensityUtil;
import dingtong.saichuang.R;

/**
 * The option grid of the filter screens (config/my_view: TypeScreen, UserCompanyScreen,
 * StateScreen, TimeScreen, SaleScreen): one cell per option, the selected one marked. An option
 * is shown by its text, a SaleSelect by its name and a BusCustomer by its salesperson's name.
 * The grid's item click sets the selection.
 */
public class SelectAdapter<T> extends BaseAdapter {
    public final Context context;
    public List<T> data = new ArrayList<>();
    /**
     * Starts at 0, so the first option shows as selected before any call; a position outside the
     * list marks no cell.
     */
    public int selectedPosition;

    public SelectAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<T> data) {
        // Keeps the caller's list itself; it must not be null, as getCount reads its size.
        this.data = data;
        notifyDataSetChanged();
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        notifyDataSetChanged();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Checks SaleSelect before BusCustomer; any other option falls back to String.valueOf, so a
     * String shows as itself and null as the text null.
     */
    public String label(T item) {
        if (item instanceof SaleSelect) {
            return ((SaleSelect) item).getName();
        }
        if (item instanceof BusCustomer) {
            return ((BusCustomer) item).getUserName();
        }
        return String.valueOf(item);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell is reused only when it is a TextView; otherwise a new one is made.
        TextView cell = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        int padding = DensityUtil.dp2px(8);
        cell.setPadding(padding, padding, padding, padding);
        cell.setGravity(Gravity.CENTER);
        cell.setSingleLine(true);
        cell.setText(label(getItem(position)));
        boolean selected = position == selectedPosition;
        // Background and colour are set on every call, both ways, because a recycled cell still
        // carries the marking of the option it showed before.
        cell.setBackground(context.getDrawable(selected ? R.drawable.round_screen_selected : R.drawable.round_screen));
        cell.setTextColor(ColorUtils.getColor(selected ? R.color.main : R.color.text_color));
        return cell;
    }
}
