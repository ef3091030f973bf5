/*
 * Displays job requests in a RecyclerView, one card per item, and keeps a list of the waiting
 * requests that are currently selected. Each bind looks up the requester's contact in the local
 * database for the name and photo, formats the check-in and check-out times, and syncs the card's
 * activated state with a selection tracker attached from outside through setTracker. Row ids are
 * plain positions, so selection keys are indices into the current item list. The selected waiting
 * items are read back through getItemSelected.
 */
package com.dalsaren.humanos.views.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.selection.ItemDetailsLookup;
import androidx.recyclerview.selection.SelectionTracker;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.dalsaren.humanos.R;
import com.dalsaren.humanos.constants.Constant;
import com.dalsaren.humanos.constants.enumRequestStatus;
import com.dalsaren.humanos.databases.Contact;
import com.dalsaren.humanos.managers.DBUtils;
import com.dalsaren.humanos.managers.Utils;
import com.dalsaren.humanos.models.result.item.RequestJobDataItem;

import java.util.ArrayList;
import java.util.List;

public class RequestJobListAdapter extends RecyclerView.Adapter<RequestJobListAdapter.ViewHolder> {
    public class ViewHolder extends RecyclerView.ViewHolder {
        public CardView cv_parent;
        public LinearLayout lyt_parent;
        public ImageView ivContact;
        public TextView tvName;
        public TextView tvReqType;
        public TextView tvReqReason;
        public TextView tvTime;
        public TextView tvStatus;

        public ViewHolder(View v) {
            super(v);
            cv_parent = v.findViewById(R.id.cv_parent);
            lyt_parent = v.findViewById(R.id.lyt_parent);
            ivContact = v.findViewById(R.id.ivContact);
            tvName = v.findViewById(R.id.tvName);
            tvReqType = v.findViewById(R.id.tvLeaveType);
            tvReqReason = v.findViewById(R.id.tvLeaveReason);
            tvTime = v.findViewById(R.id.tvTime);
            tvStatus = v.findViewById(R.id.tvStatus);
        }

        /**
         * Supplies the selection library with this row's adapter position and its key. The key is
         * the holder's item id, which getItemId below makes equal to the position.
         */
        public ItemDetailsLookup.ItemDetails<Long> getItemDetails(){
            return new ItemDetailsLookup.ItemDetails<Long>() {
                @Override
                public int getPosition() {
                    return getAdapterPosition();
                }

                @Nullable
                @Override
                public Long  getSelectionKey() {
                    return getItemId();
                }
            };
        }
    }

    private SelectionTracker tracker;
    private RequestJobListAdapter.OnItemClickListener mOnItemClickListener;
    /**
     * Backing list, held by reference rather than copied; swapItems replaces it.
     */
    private List<RequestJobDataItem> original_items = new ArrayList<>();
    /**
     * Filled only while binding. A waiting row bound while its key is selected is added once, and
     * any other bind of that item removes it, so the list reflects rows bound since the last swap.
     */
    private List<RequestJobDataItem> selectedItemList = new ArrayList<>();
    private Context ctx;

    public RequestJobListAdapter(Context context, List<RequestJobDataItem> items) {
        original_items = items;
        ctx = context;
        // Stable ids let each holder report the getItemId value that serves as its selection key.
        setHasStableIds(true);
    }

    public SelectionTracker getTracker() {
        return tracker;
    }

    public void setTracker(SelectionTracker tracker){
        this.tracker = tracker;
    }


    /**
     * Replaces the data and empties the selected list. The tracker's own selection is left as it
     * is, and the caller must notify the adapter for the new rows to appear.
     */
    public void swapItems(List<RequestJobDataItem> items){
        original_items = items;
        selectedItemList.clear();
    }

    public void clearSelection() {
        if (tracker != null) {
            tracker.clearSelection();
        }
    }

    //interface item
    public interface OnItemClickListener {
        void onItemClick(View view, RequestJobDataItem obj, int pos);
    }

    public void setOnItemClickListener(OnItemClickListener mItemClickListener) {
        this.mOnItemClickListener = mItemClickListener;
    }

    @Override
    public RequestJobListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_leave_approve, parent, false);
        RequestJobListAdapter.ViewHolder vh = new RequestJobListAdapter.ViewHolder(v);

        return vh;
    }

    @Override
    public void onBindViewHolder(RequestJobListAdapter.ViewHolder vh, final int position) {
        final RequestJobDataItem item = original_items.get(position);

        // A missing contact falls back to an empty Contact so the name and photo steps below still
        // run.
        Contact contact = DBUtils.getContact(item.getUserId());
        if (contact == null) contact = new Contact();

        vh.tvName.setText(contact.getFullNameByLocale());
        vh.tvReqType.setText(Utils.getBlankIfStringNullOrEmpty(item.getJobDetail()));
        vh.tvReqReason.setText(item.getRequestNote());

        // The job status number is used as an index into the enum constants, so it must be a valid
        // ordinal. The helper styles the view, and its return value replaces the holder's field.
        vh.tvStatus = Utils.setRequestAttendanceStatus( enumRequestStatus.values()[item.getRequestJobStatus()], vh.tvStatus);

        String checkInTime = Utils.getTimeFullHourWithConvertUtcToLocal(item.getCheckInTime(), Constant.FullDateTimeNoYear);
        String checkOutTime = Utils.getTimeFullHourWithConvertUtcToLocal(item.getCheckOutTime(), Constant.FullDateTimeNoYear);
        // The checkout part is dropped when it formats as "-". Check-in A and check-out B give "A
        // - B", while a missing checkout gives "A " with a trailing space.
        vh.tvTime.setText(String.format("%s %s", checkInTime, checkOutTime.equals("-") ? "" : String.format("- %s", checkOutTime)));

        String urlImage = Constant.PhotoContactUrl + Utils.getBlankIfStringNullOrEmpty(contact.getPhotoFile());
        RequestOptions myOptions = RequestOptions.circleCropTransform();
        // Loads the avatar circle-cropped at original size, showing the unknown avatar while
        // loading and on failure. With no photo file the URL is just the base prefix.
        Glide.with(ctx).load(urlImage).apply(myOptions).diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.unknown_avatar).dontAnimate().override(Target.SIZE_ORIGINAL).error(R.drawable.unknown_avatar).into(vh.ivContact);

        vh.lyt_parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(view, item, position);
                }
            }
        });

        // Only waiting requests can show as selected. Every other status is forced inactive and
        // dropped from the selected list, even if the tracker holds its key.
        if(item.getRequestJobStatus() == enumRequestStatus.Wait.getValue() && tracker != null) {
            vh.lyt_parent.setActivated(tracker.isSelected(vh.getItemId()));

            if (tracker.isSelected(vh.getItemId())) {
                if (!selectedItemList.contains(item)) selectedItemList.add(item);
            } else {
                selectedItemList.remove(item);
            }
        } else {
            vh.lyt_parent.setActivated(false);
            selectedItemList.remove(item);
        }
    }

    @Override
    public int getItemCount() {
        return original_items.size();
    }

    public List<RequestJobDataItem> getItemSelected() {
        return selectedItemList;
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so row 3 has id 3 and selection key 3.
        return position;
    }
}
