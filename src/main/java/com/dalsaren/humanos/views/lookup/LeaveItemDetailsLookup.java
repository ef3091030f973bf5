/*
 * Tells the RecyclerView selection library which list item lies under a touch. It takes the child
 * view at the event's coordinates and returns that holder's Long-keyed details when the holder
 * comes from LeaveListApproveAdapter.
 */
package com.dalsaren.humanos.views.lookup;

import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.selection.ItemDetailsLookup;
import androidx.recyclerview.widget.RecyclerView;

import com.dalsaren.humanos.views.adapters.LeaveListApproveAdapter;

public class LeaveItemDetailsLookup extends ItemDetailsLookup<Long> {

    private final RecyclerView mRecyclerView;

    public LeaveItemDetailsLookup(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
    }

    @Override
    public ItemDetails<Long> getItemDetails(MotionEvent e) {
        View view = mRecyclerView.findChildViewUnder(e.getX(), e.getY());
        // The touch fell outside every row, and a null result tells the selection library there is
        // no item.
        if (view == null) {
            return null;
        }
        RecyclerView.ViewHolder holder = mRecyclerView.getChildViewHolder(view);
        // Only this adapter's holders provide details, so any other holder type returns null.
        if (holder instanceof LeaveListApproveAdapter.ViewHolder) {
            return ((LeaveListApproveAdapter.ViewHolder) holder).getItemDetails();
        }
        return null;
    }
}
