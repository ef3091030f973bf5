/*
 * Lists attendance requests in a RecyclerView, one card_leave_approve card per item in the list
 * given to the constructor or swapItems. Each bind looks up the requester's contact locally by
 * user id to get the name and photo. It maps the request's integer type and status to enum
 * constants by array position. It then wires the card so that a tap reaches the registered
 * OnItemClickListener with the item and its position.
 */
package com.dalsaren.humanos.views.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.dalsaren.humanos.R;
import com.dalsaren.humanos.constants.Constant;
import com.dalsaren.humanos.constants.enumRequestStatus;
import com.dalsaren.humanos.constants.enumRequestType;
import com.dalsaren.humanos.databases.Contact;
import com.dalsaren.humanos.managers.DBUtils;
import com.dalsaren.humanos.managers.Utils;
import com.dalsaren.humanos.models.result.RequestAttendanceItem;

import java.util.ArrayList;
import java.util.List;

public class RequestAttendanceListAdapter extends RecyclerView.Adapter<RequestAttendanceListAdapter.ViewHolder> {
    private OnItemClickListener mOnItemClickListener;
    private List<RequestAttendanceItem> original_items = new ArrayList<>();
    /**
     * Used only for the Glide photo request.
     */
    private Context ctx;

    public RequestAttendanceListAdapter(Context ctx, List<RequestAttendanceItem> items) {
        this.original_items = items;
        this.ctx = ctx;
    }

    /**
     * Replaces the list reference only. The list redraws only when the caller notifies the
     * adapter.
     */
    public void swapItems(List<RequestAttendanceItem> items) {
        this.original_items = items;
    }

    /**
     * The request type and reason are bound to the views with the tvLeaveType and tvLeaveReason
     * ids in the shared card layout.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout lyt_parent;
        public ImageView ivContact;
        public TextView tvName;
        public TextView tvReqAttendType;
        public TextView tvReqAttendReason;
        public TextView tvTime;
        public TextView tvStatus;

        public ViewHolder(View v) {
            super(v);
            lyt_parent = v.findViewById(R.id.lyt_parent);
            ivContact = v.findViewById(R.id.ivContact);
            tvName = v.findViewById(R.id.tvName);
            tvReqAttendType = v.findViewById(R.id.tvLeaveType);
            tvReqAttendReason = v.findViewById(R.id.tvLeaveReason);
            tvTime = v.findViewById(R.id.tvTime);
            tvStatus = v.findViewById(R.id.tvStatus);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_leave_approve, parent, false);
        ViewHolder vh = new ViewHolder(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final RequestAttendanceItem item = original_items.get(position);
        // Falls back to an empty Contact when the user is not found, so the name and photo getters
        // below still run on an object.
        Contact contact = DBUtils.getContact(item.getUserId());
        if (contact == null) contact = new Contact();

        holder.tvName.setText(contact.getFullNameByLocale());
        // values()[int] needs the request type to be a valid ordinal from 0 to the enum size minus
        // one. Any other number throws ArrayIndexOutOfBoundsException. The status lookup below has
        // the same rule.
        String type = enumRequestType.values()[item.getRequestType()].getName();
        holder.tvReqAttendType.setText(type);
        holder.tvReqAttendReason.setText(item.getNote());
        // Status text and styling are handled by Utils, which takes the TextView and returns it.
        holder.tvStatus = Utils.setRequestAttendanceStatus(enumRequestStatus.values()[item.getRequestStatus()], holder.tvStatus);
        holder.tvTime.setText(Utils.getDateString(item.getOnDate(), Constant.FullDateFormatDMY));

        // Same photo setup as the other adapters: circle crop, disk cache, and unknown_avatar as
        // placeholder and error image.
        String filePhotoPath = Constant.PhotoContactUrl + Utils.getBlankIfStringNullOrEmpty(contact.getPhotoFile());
        Glide.with(ctx)
                .load(filePhotoPath)
                .apply(RequestOptions.circleCropTransform())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.unknown_avatar)
                .dontAnimate()
                .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                .error(R.drawable.unknown_avatar)
                .into(holder.ivContact);

        // The listener is reattached on every bind and captures this bind's item and position.
        // mOnItemClickListener is read at click time, so a listener set after binding still
        // receives clicks.
        holder.lyt_parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(view, item, position);
                }
            }
        });
    }

    public interface OnItemClickListener {
        void onItemClick(View view, RequestAttendanceItem item, int pos);
    }

    public void setOnItemClickListener(final RequestAttendanceListAdapter.OnItemClickListener mItemClickListener) {
        this.mOnItemClickListener = mItemClickListener;
    }

    @Override
    public int getItemCount() {
        return original_items.size();
    }

    /**
     * Item ids equal row positions.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }
}
