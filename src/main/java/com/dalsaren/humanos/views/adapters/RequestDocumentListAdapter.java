/*
 * Lists document requests in a RecyclerView using card_request_document, in one of two modes fixed
 * when the adapter is built. With isApproved true, each card shows the requester's name and photo
 * from the local contact store. Otherwise the photo is hidden and the title is the document type's
 * name. Both modes show the request note, date and status. Tapping a card reports the item and its
 * position to the registered OnItemClickListener.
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
import com.dalsaren.humanos.constants.enumDocumentType;
import com.dalsaren.humanos.constants.enumRequestDocStatus;
import com.dalsaren.humanos.databases.Contact;
import com.dalsaren.humanos.managers.DBUtils;
import com.dalsaren.humanos.managers.Utils;
import com.dalsaren.humanos.models.result.item.RequestDocumentItem;

import java.util.ArrayList;
import java.util.List;

public class RequestDocumentListAdapter extends RecyclerView.Adapter<RequestDocumentListAdapter.ViewHolder> {
    private OnItemClickListener mOnItemClickListener;
    private List<RequestDocumentItem> original_item = new ArrayList<>();
    private Context ctx;
    /**
     * False unless the three-argument constructor sets it. It never changes afterward, so every
     * row takes the same branch in onBindViewHolder.
     */
    private boolean mIsApproved;

    /**
     * This constructor leaves mIsApproved false, so cards show document type titles without
     * contact data.
     */
    public RequestDocumentListAdapter(Context ctx, List<RequestDocumentItem> item) {
        this.ctx = ctx;
        this.original_item = item;
    }

    public RequestDocumentListAdapter(Context ctx, List<RequestDocumentItem> items, boolean isApproved) {
        this.ctx = ctx;
        this.original_item = items;
        this.mIsApproved = isApproved;
    }

    /**
     * Replaces the list reference only. The list redraws only when the caller notifies the
     * adapter.
     */
    public void swapItems(List<RequestDocumentItem> items) {
        this.original_item = items;
    }

    /**
     * Caches the card's views: the clickable parent, the photo, and the title, message, status and
     * date texts.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout lyt_parent;
        public ImageView ivContact;
        public TextView tvTitle;
        public TextView tvMessage;
        public TextView tvStatus;
        public TextView tvDate;

        public ViewHolder(View v) {
            super(v);
            lyt_parent = v.findViewById(R.id.lyt_parent);
            ivContact = v.findViewById(R.id.ivContact);
            tvTitle = v.findViewById(R.id.tvTitle);
            tvMessage = v.findViewById(R.id.tvMessage);
            tvStatus = v.findViewById(R.id.tvStatus);
            tvDate = v.findViewById(R.id.tvDate);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_request_document, parent, false);
        ViewHolder vh = new ViewHolder(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final RequestDocumentItem item = original_item.get(position);

        // Get document type according to enum
        enumDocumentType documentType = enumDocumentType.values()[item.getDocumentType()];
        // Both enum lookups run before the mode check, so the document type and the request status
        // must be valid ordinals in either mode, or values()[int] throws
        // ArrayIndexOutOfBoundsException.
        enumRequestDocStatus requestDocStatus = enumRequestDocStatus.values()[item.getRequestStatus()];

        if (mIsApproved) {
            // Falls back to an empty Contact when the user is not stored locally, so the name and
            // photo calls still run.
            Contact contact = DBUtils.getContact(item.getUserId());
            if (contact == null) contact = new Contact();
            // Null name parts become blank. For example, fName "Ann" with a missing last name
            // gives "Ann " with a trailing space.
            holder.tvTitle.setText(String.format("%1$s %2$s", Utils.getBlankIfStringNullOrEmpty(contact.getFName()), Utils.getBlankIfStringNullOrEmpty(contact.getLName())));
            holder.tvMessage.setText(item.getRequestNote());
            holder.tvDate.setText(Utils.getDateString(item.getOnDate(), Constant.FullDateFormatDMY));

            // Status text and styling are handled by Utils, which takes the TextView and returns
            // it.
            holder.tvStatus = Utils.setRequestDocumentStatus(requestDocStatus, holder.tvStatus);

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
        } else {
            // The photo is hidden in this mode. Since the mode is fixed per adapter, no bind in
            // this adapter shows it again.
            holder.ivContact.setVisibility(View.GONE);
            holder.tvTitle.setText(documentType.getName());
            // The message is made visible explicitly in this branch before its text is set.
            holder.tvMessage.setVisibility(View.VISIBLE);
            holder.tvMessage.setText(item.getRequestNote());
            holder.tvDate.setText(Utils.getDateString(item.getOnDate(), Constant.FullDateFormatDMY));

            holder.tvStatus = Utils.setRequestDocumentStatus(requestDocStatus, holder.tvStatus);
        }


        // The listener is reattached on every bind and captures this bind's item and position. It
        // is read at click time, so a listener set later still works.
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
        void onItemClick(View view, RequestDocumentItem item, int pos);
    }

    public void setOnItemClickListener(final RequestDocumentListAdapter.OnItemClickListener mItemClickListener) {
        this.mOnItemClickListener = mItemClickListener;
    }

    @Override
    public int getItemCount() {
        // Counts the current list reference, so the count changes after swapItems only once the
        // caller notifies the adapter.
        return original_item.size();
    }
}
