/*
 * Lists leave requests for approval and lets the RecyclerView selection library mark rows,
 * mirroring the marked Waiting rows into selectedItemList. Stable ids are on, and each id is the
 * row position; the ViewHolder's ItemDetails returns the same value as its selection key, so the
 * tracker keys its selection by position. The SelectionTracker is created outside and passed in
 * with setTracker. onBindViewHolder then reads it to set each card's activated state and to add or
 * drop the bound Leave in selectedItemList. Callers read that list through getItemSelected, and
 * swapItems empties it when the data is replaced.
 */
package com.dalsaren.humanos.views.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.selection.ItemDetailsLookup;
import androidx.recyclerview.selection.SelectionTracker;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.dalsaren.humanos.MainApplication;
import com.dalsaren.humanos.R;
import com.dalsaren.humanos.constants.Constant;
import com.dalsaren.humanos.constants.enumLeaveStatus;
import com.dalsaren.humanos.databases.Contact;
import com.dalsaren.humanos.databases.Leave;
import com.dalsaren.humanos.databases.MasLeaveType;
import com.dalsaren.humanos.managers.Contextor;
import com.dalsaren.humanos.managers.DBUtils;
import com.dalsaren.humanos.managers.Utils;

import java.util.ArrayList;
import java.util.List;

public class LeaveListApproveAdapter extends RecyclerView.Adapter<LeaveListApproveAdapter.ViewHolder> {

    /**
     * Picks which Utils time text the card shows; any other display type leaves tvTime as it was.
     */
    public static int DISPLAY_CALENDAR = 1;
    public static int DISPLAY_NON_CALENDAR = 2;
    private int mDisplayType;
    private List<Leave> original_items = new ArrayList<>();
    /**
     * Changed only in onBindViewHolder and swapItems, so it holds the selected Waiting leaves
     * whose cards have been bound since the last swap.
     */
    private List<Leave> selectedItemList = new ArrayList<>();
    private OnItemClickListener mOnItemClickListener;
    private Context ctx;
    private SelectionTracker tracker;

    public LeaveListApproveAdapter(Context context, List<Leave> items, int displayType) {
        ctx = context;
        original_items = items;
        this.mDisplayType = displayType;
        // The selection library needs stable ids; they come from getItemId, which returns the
        // position.
        setHasStableIds(true);
    }

    public SelectionTracker getTracker() {
        return tracker;
    }

    public void setTracker(SelectionTracker tracker) {
        this.tracker = tracker;
    }

    /**
     * Returns the live list, not a copy, so later binds and swapItems change what the caller
     * holds.
     */
    public List<Leave> getItemSelected() {
        return this.selectedItemList;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, Leave obj, int position);
    }

    public void setOnItemClickListener(final OnItemClickListener mItemClickListener) {
        this.mOnItemClickListener = mItemClickListener;
    }

    /**
     * Empties the selection mirror because the same positions, and so the same keys, now point at
     * different leaves.
     */
    public void swapItems(List<Leave> items) {
        original_items = items;
        selectedItemList.clear();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_leave_approve, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final Leave p = original_items.get(position);
        MasLeaveType leaveType = DBUtils.getLeaveType(p);

        MainApplication app =
                (MainApplication) Contextor.getInstance().getContext().getApplicationContext();
        // A missing contact becomes an empty Contact, so the name and photo calls below have an
        // object to read.
        Contact contact = app.getDaoSession().getContactDao().load(p.getUserId());

        if(contact == null ){
            contact = new Contact();
        }

        String fullName = contact.getFullNameByLocale();

        // The status is an index into enumLeaveStatus.values(), so it must be a valid ordinal or
        // this throws.
        holder.tvStatus = Utils.setLeaveStatus(enumLeaveStatus.values()[p.getLeaveStatus()], holder.tvStatus);
        holder.tvName.setText(fullName);
        holder.tvLeaveReason.setText(Utils.getBlankIfStringNullOrEmpty(p.getReason()));
        if (leaveType != null) {
            holder.tvLeaveType.setText(Utils.getBlankIfStringNullOrEmpty(leaveType.getLeaveName()));
        }
        // DISPLAY_CALENDAR uses the calendar time text, and DISPLAY_NON_CALENDAR uses the
        // leave-list text for the same leave.
        if (mDisplayType == DISPLAY_CALENDAR) {
            String timeInfo = Utils.buildLeaveTimeTextForCalendar(p);
            holder.tvTime.setText(timeInfo);
        } else if (mDisplayType == DISPLAY_NON_CALENDAR) {
            String timeInfo = Utils.buildLeaveTimeTextForLeaveList(p);
            holder.tvTime.setText(timeInfo);
        }

        // The avatar URL is the contact-photo base plus the file name, or blank when there is
        // none; unknown_avatar shows while loading and on error.
        String contactImage = Constant.PhotoContactUrl + Utils.getBlankIfStringNullOrEmpty(contact.getPhotoFile());
        Glide.with(ctx).load(contactImage)
                .apply(RequestOptions.circleCropTransform()).diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.unknown_avatar)
                .dontAnimate().override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).error(R.drawable.unknown_avatar).into(holder.ivContact);

        holder.lyt_parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(view, p, position);
                }
            }
        });

        // Only Waiting leaves can show as selected. For such a row, the tracker's state for its id
        // (its position) sets the card's activated look. A selected row's leave is added once,
        // with the contains check stopping duplicates on rebind, and an unselected row's leave is
        // removed. Any other status, or a tracker not yet set, clears the look and drops the
        // leave, so only Waiting leaves are ever returned by getItemSelected.
        if (p.getLeaveStatus() == enumLeaveStatus.Waiting.getValue() && tracker != null) {
            holder.lyt_parent.setActivated(tracker.isSelected(holder.getItemId()));
            if(tracker.isSelected(holder.getItemId())){
                if (!selectedItemList.contains(p)) selectedItemList.add(p);
            }else{
                selectedItemList.remove(p);
            }
        } else {
            holder.lyt_parent.setActivated(false);
            selectedItemList.remove(p);
        }
    }

    @Override
    public int getItemCount() {
        return original_items.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView ivContact;
        public LinearLayout lyt_parent;
        public TextView tvName, tvLeaveReason, tvLeaveType, tvTime, tvStatus;

        public ViewHolder(View v) {
            super(v);
            lyt_parent = (LinearLayout) v.findViewById(R.id.lyt_parent);
            ivContact = (ImageView) v.findViewById(R.id.ivContact);
            tvName = (TextView) v.findViewById(R.id.tvName);
            tvLeaveReason = (TextView) v.findViewById(R.id.tvLeaveReason);
            tvLeaveType = (TextView) v.findViewById(R.id.tvLeaveType);
            tvTime = (TextView) v.findViewById(R.id.tvTime);
            tvStatus = (TextView) v.findViewById(R.id.tvStatus);
        }

        /**
         * Gives the selection library this row's position and key. The key is the boxed item id,
         * which equals the position through getItemId.
         */
        public ItemDetailsLookup.ItemDetails getItemDetails() {
            return new ItemDetailsLookup.ItemDetails() {
                @Override
                public int getPosition() {
                    return getAdapterPosition();
                }

                @Override
                public Object getSelectionKey() {
                    return getItemId();
                }
            };
        }
    }
}
