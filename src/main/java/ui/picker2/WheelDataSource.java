package ui.picker2;

import androidx.annotation.NonNull;

import java.util.List;

/**
 * Picker数据源、索引设置
 */
public interface WheelDataSource
{

    boolean isCyclic();

    /**
     * Never null; returns the items shown at the given column position.
     */
    @NonNull
    List<?> getItems(int position);

    int indexOf(Object item);

    int indexOfAt(int position, Object selected);
    int indexOfItem(int position, int size, Object item);

    /**
     * @return The data of items
     */
    @NonNull
    List<?> getAllItems();

    boolean isLoop();

    /**
     * @param startPosition 开始索引
     * @param endPosition   结束索引
     * @return The In-Range data of items
     */
    @NonNull
    List<?> getItemsRange(int startPosition, int endPosition);
}
