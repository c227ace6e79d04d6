// Stand-in for BaseRecyclerViewAdapterHelper v2's LoadMoreView: the footer row of a paged list,
// showing whether the next page is loading, failed or there is no more.
package com.chad.library.adapter.base.loadmore;

import android.view.View;
import android.view.ViewGroup;

public abstract class LoadMoreView {
    public static final int STATUS_DEFAULT = 1;
    public static final int STATUS_LOADING = 2;
    public static final int STATUS_FAIL = 3;
    public static final int STATUS_END = 4;

    private int loadMoreStatus = STATUS_DEFAULT;

    public void setLoadMoreStatus(int loadMoreStatus) {
        this.loadMoreStatus = loadMoreStatus;
    }

    public int getLoadMoreStatus() {
        return loadMoreStatus;
    }

    /** Builds the footer row. */
    public abstract View createView(ViewGroup parent);

    /** Shows the current status in a row made by createView. */
    public abstract void convert(View view, int status);
}
