package adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * The grid of extra choices under TimeScreen's date ranges. Its grid has no item listener, so a
 * tap on a cell selects it here; getSelected gives the chosen index.
 */
public class ChoiceGridAdapter extends SelectAdapter<String> {

    public ChoiceGridAdapter(Context context) {
        super(context);
    }

    public int getSelected() {
        return getSelectedPosition();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View cell = super.getView(position, convertView, parent);
        cell.setOnClickListener(v -> setSelectedPosition(position));
        return cell;
    }
}
