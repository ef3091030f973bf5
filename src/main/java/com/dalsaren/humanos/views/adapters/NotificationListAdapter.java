/*
 * Binds stored notifications to rows of a RecyclerView, looking up each sender through the
 * application's DAO session to show a name and an avatar. The list given to the constructor or to
 * swapItems is held as both original_items and filtered_items, and every count, lookup and bind
 * reads filtered_items. Running the filter replaces filtered_items with the list it publishes and
 * refreshes the view, while remove and add edit filtered_items in place. Row taps are passed to
 * the OnItemClickListener when one has been set.
 */
package com.dalsaren.humanos.views.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.dalsaren.humanos.MainApplication;
import com.dalsaren.humanos.R;
import com.dalsaren.humanos.constants.Constant;
import com.dalsaren.humanos.constants.enumNotificationStatus;
import com.dalsaren.humanos.constants.enumNotificationType;
import com.dalsaren.humanos.databases.Contact;
import com.dalsaren.humanos.databases.Notification;
import com.dalsaren.humanos.managers.Contextor;
import com.dalsaren.humanos.managers.Utils;

import java.util.ArrayList;
import java.util.List;

public class NotificationListAdapter extends RecyclerView.Adapter<NotificationListAdapter.ViewHolder> implements Filterable {

    /**
     * Both fields start as the same list reference that was passed in, so until a filter result is
     * published, remove and add also change original_items and the caller's list.
     */
    private List<Notification> original_items = new ArrayList<>();
    private List<Notification> filtered_items = new ArrayList<>();
    private ItemFilter mFilter = new ItemFilter();
    private OnItemClickListener mOnItemClickListener;
    private final Context ctx;

    public class ViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout lyt_parent;
        public TextView tvTitle;
        public TextView tvMessage;
        public TextView tvPushTime;
        public ImageView ivContact;
        public ImageView ivReadStatus;

        public ViewHolder(View v) {
            super(v);
            lyt_parent = (LinearLayout) v.findViewById(R.id.lyt_parent);
            ivReadStatus = (ImageView) v.findViewById(R.id.ivReadStatus);
            ivContact = (ImageView) v.findViewById(R.id.ivContact);
            tvTitle = (TextView) v.findViewById(R.id.tvTitle);
            tvMessage = (TextView) v.findViewById(R.id.tvMessage);
            tvPushTime = (TextView) v.findViewById(R.id.tvPushTime);

        }
    }

    public NotificationListAdapter(Context context, List<Notification> items) {
        this.original_items = items;
        this.filtered_items = items;
        ctx = context;
    }

    public void setOnItemClickListener(OnItemClickListener mItemClickListener) {
        this.mOnItemClickListener = mItemClickListener;
    }

    /**
     * Replaces both lists without notifying observers, so the caller has to trigger a refresh
     * before the RecyclerView shows the new items.
     */
    public void swapItems(List<Notification> items) {
        this.original_items = items;
        this.filtered_items = items;
    }

    @Override
    public Filter getFilter() {
        return mFilter;
    }

    /**
     * Android runs performFiltering on a worker thread and publishResults on the main thread, so
     * adapter state is changed only in publishResults.
     */
    private class ItemFilter extends Filter {
        // Notifications are not matched against the constraint; the result is always empty.
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            constraint.toString().toLowerCase();
            List<Notification> filteredList = new ArrayList<>();

            FilterResults results = new FilterResults();
            results.values = filteredList;

            return results;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Assigns the published list as a new reference, which leaves original_items holding
            // the unfiltered items.
            filtered_items = (List<Notification>) results.values;
            notifyDataSetChanged();
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_notification, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final Notification n = filtered_items.get(position);
        // The sender is loaded by getFromUserId on every bind. A missing contact gives null, which
        // later produces the "-" title and an empty avatar URL.
        Contact contact = ((MainApplication) Contextor.getInstance().getContext().getApplicationContext()).getDaoSession().getContactDao().load(n.getFromUserId());

        String title = contact != null ? contact.getFNameByLocale() : "-";
        holder.tvTitle.setText(title);
        holder.tvPushTime.setText(Utils.getBeautyDateTime(n.getPushTime()));

        // Maps the stored int to an enum by ordinal. For example, 2 selects values()[2]. A
        // negative or too-large value throws IndexOutOfBoundsException, which is swallowed, so NA
        // stays and the default branch runs.
        enumNotificationType notificationType = enumNotificationType.NA;
        try {
            notificationType = enumNotificationType.values()[n.getNotificationType()];
        } catch (IndexOutOfBoundsException ex) {
        }
        switch (notificationType) {
            case NormalMessage:
            case UrgentMessage:
                holder.tvMessage.setText(Utils.getBlankIfStringNullOrEmpty(ctx.getResources().getString(R.string.message) + ": " + n.getTitle()));
                break;
            case LeaveRequest:
            case LeaveApprove:
            case LeaveApprovedAlert:
                holder.tvMessage.setText(Utils.getBlankIfStringNullOrEmpty(n.getMessage()));
                break;
            case InnerMessage:
                // Turns each two-character backslash-n sequence in the stored text into a real
                // line break. getMessage() is dereferenced before the blank guard, so the message
                // must be non-null for this type.
                holder.tvMessage.setText(Utils.getBlankIfStringNullOrEmpty(n.getMessage().replace("\\n", "\n")));
                break;
            default:
                holder.tvMessage.setText(Utils.getBlankIfStringNullOrEmpty(n.getMessage()));
                break;
        }

        // Read state is also an ordinal index. Unread rows get accent colours, a medium title face
        // and a bold time, and the read marker is hidden. Read rows get grey text, normal faces
        // and a visible marker. Each branch sets all of these properties because holders are
        // recycled and would otherwise keep another row's style.
        enumNotificationStatus status = enumNotificationStatus.values()[n.getNotificationStatus()];
        switch (status) {
            case UnRead:
                holder.tvTitle.setTextColor(Contextor.getInstance().getContext().getResources().getColor(R.color.colorAccent));
                holder.tvTitle.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
                holder.tvMessage.setTextColor(Contextor.getInstance().getContext().getResources().getColor(R.color.colorAccent));
                holder.ivReadStatus.setVisibility(View.GONE);
                holder.tvPushTime.setTypeface(null, Typeface.BOLD);
                break;
            case Read:
                holder.tvTitle.setTextColor(Contextor.getInstance().getContext().getResources().getColor(R.color.new_grey_light));
                holder.tvTitle.setTypeface(null, Typeface.NORMAL);
                holder.tvMessage.setTextColor(Contextor.getInstance().getContext().getResources().getColor(R.color.new_grey_light));
                holder.ivReadStatus.setVisibility(View.VISIBLE);
                holder.tvPushTime.setTypeface(null, Typeface.NORMAL);
                break;
        }
        String imgUrl = "";
        if (contact != null) {
            imgUrl = Constant.PhotoContactUrl + Utils.getBlankIfStringNullOrEmpty(contact.getPhotoFile());
        }

        // Loads a circle-cropped avatar at its original pixel size rather than the view's size,
        // and shows unknown_avatar while loading and on failure.
        Glide.with(ctx).load(imgUrl).apply(RequestOptions.circleCropTransform()).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.unknown_avatar).dontAnimate().override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).error(R.drawable.unknown_avatar).into(holder.ivContact);

        // The listener captures n and position from this bind. The notifyDataSetChanged calls in
        // remove and add rebind the shown rows, which refreshes the captured positions.
        holder.lyt_parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(v, n, position);
                }
            }
        });
    }

    public Notification getItem(int position) {
        return filtered_items.get(position);
    }

    @Override
    public int getItemCount() {
        return filtered_items.size();
    }

    /**
     * Both edits act on filtered_items and redraw the whole list. pos must be within 0..size-1 for
     * remove and within 0..size for add.
     */
    public void remove(int pos) {
        filtered_items.remove(pos);
        notifyDataSetChanged();
    }

    public void add(int pos, Notification itemToInsert) {
        filtered_items.add(pos, itemToInsert);
        notifyDataSetChanged();
    }

    public interface OnItemClickListener {
        void onItemClick(View view, Notification obj, int position);
    }
}
