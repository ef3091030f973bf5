// Stand-in for androidx recyclerview-selection (not served): the key of an item is its adapter's stable item id.
package androidx.recyclerview.selection;

import androidx.recyclerview.widget.RecyclerView;

public class StableIdKeyProvider extends ItemKeyProvider<Long> {
    private final RecyclerView mRecyclerView;

    public StableIdKeyProvider(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
    }

    @Override
    public Long getKey(int position) {
        return mRecyclerView.getAdapter().getItemId(position);
    }

    @Override
    public int getPosition(Long key) {
        RecyclerView.Adapter<?> adapter = mRecyclerView.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
            if (adapter.getItemId(i) == key) return i;
        }
        return RecyclerView.NO_POSITION;
    }
}
