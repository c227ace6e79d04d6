package presenter;

import androidx.recyclerview.widget.RecyclerView;

import dingtong.saichuang.R;

/**
 * The loading look of a comment list: while its adapter holds no rows the list shows a light
 * placeholder background, which goes once rows arrive.
 */
public class CommentPresenter {

    public void attach(RecyclerView list) {
        RecyclerView.Adapter<?> adapter = list.getAdapter();
        if (adapter == null) {
            return;
        }
        Runnable show = () -> list.setBackgroundResource(adapter.getItemCount() == 0 ? R.color.gray_e4 : 0);
        show.run();
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                show.run();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                show.run();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                show.run();
            }
        });
    }
}
