// Stand-in for androidx recyclerview-selection (not served): keeps the selected keys of a RecyclerView. A long
// press on an item selects it; while a selection exists a tap toggles an item. Changed items are rebound and
// observers are told.
package androidx.recyclerview.selection;

import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class SelectionTracker<K> {
    private final Selection<K> mSelection = new Selection<>();
    private final List<SelectionObserver<K>> mObservers = new ArrayList<>();
    private final RecyclerView mRecyclerView;
    private final ItemKeyProvider<K> mKeyProvider;
    private final SelectionPredicate<K> mPredicate;
    private boolean mHandled;

    private SelectionTracker(Builder<K> builder) {
        mRecyclerView = builder.mRecyclerView;
        mKeyProvider = builder.mKeyProvider;
        mPredicate = builder.mPredicate;
        ItemDetailsLookup<K> lookup = builder.mDetailsLookup;
        GestureDetector detector = new GestureDetector(mRecyclerView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public void onLongPress(MotionEvent e) {
                ItemDetailsLookup.ItemDetails<K> item = lookup.getItemDetails(e);
                if (item != null) {
                    select(item.getSelectionKey());
                    mHandled = true;
                }
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                ItemDetailsLookup.ItemDetails<K> item = lookup.getItemDetails(e);
                if (item != null && hasSelection()) {
                    K key = item.getSelectionKey();
                    if (isSelected(key)) deselect(key); else select(key);
                    mHandled = true;
                }
                return mHandled;
            }
        });
        mRecyclerView.addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                if (e.getActionMasked() == MotionEvent.ACTION_DOWN) mHandled = false;
                detector.onTouchEvent(e);
                return mHandled;
            }
        });
    }

    public void addObserver(SelectionObserver<K> observer) {
        mObservers.add(observer);
    }

    public boolean select(K key) {
        if (mSelection.contains(key) || !mPredicate.canSetStateForKey(key, true)) return false;
        mSelection.mKeys.add(key);
        changed(key, true);
        return true;
    }

    public boolean deselect(K key) {
        if (!mSelection.contains(key) || !mPredicate.canSetStateForKey(key, false)) return false;
        mSelection.mKeys.remove(key);
        changed(key, false);
        return true;
    }

    public boolean isSelected(K key) {
        return mSelection.contains(key);
    }

    public Selection<K> getSelection() {
        return mSelection;
    }

    public boolean hasSelection() {
        return !mSelection.isEmpty();
    }

    public boolean clearSelection() {
        if (!hasSelection()) return false;
        for (K key : new ArrayList<>(mSelection.mKeys)) {
            mSelection.mKeys.remove(key);
            changed(key, false);
        }
        return true;
    }

    private void changed(K key, boolean selected) {
        int position = mKeyProvider.getPosition(key);
        if (position != RecyclerView.NO_POSITION) mRecyclerView.getAdapter().notifyItemChanged(position);
        for (SelectionObserver<K> observer : mObservers) {
            observer.onItemStateChanged(key, selected);
            observer.onSelectionChanged();
        }
    }

    public abstract static class SelectionObserver<K> {
        public void onItemStateChanged(K key, boolean selected) {
        }

        public void onSelectionChanged() {
        }
    }

    public abstract static class SelectionPredicate<K> {
        public abstract boolean canSetStateForKey(K key, boolean nextState);
    }

    public static final class Builder<K> {
        private final RecyclerView mRecyclerView;
        private final ItemKeyProvider<K> mKeyProvider;
        private final ItemDetailsLookup<K> mDetailsLookup;
        private SelectionPredicate<K> mPredicate = SelectionPredicates.createSelectAnything();

        /**
         * selectionId and storage are ignored in this stub. The library's Builder rejects an empty
         * selection id and uses the id and storage strategy to save and restore the selection with
         * instance state.
         */
        public Builder(String selectionId, RecyclerView recyclerView, ItemKeyProvider<K> keyProvider,
                       ItemDetailsLookup<K> detailsLookup, StorageStrategy<K> storage) {
            mRecyclerView = recyclerView;
            mKeyProvider = keyProvider;
            mDetailsLookup = detailsLookup;
        }

        public Builder<K> withSelectionPredicate(SelectionPredicate<K> predicate) {
            mPredicate = predicate;
            return this;
        }

        public SelectionTracker<K> build() {
            return new SelectionTracker<>(this);
        }
    }
}
