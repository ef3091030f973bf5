/*
 * Shows one card per leave request in a RecyclerView. Each card is filled from the Leave row plus
 * data looked up during binding: the requester's Contact from the DAO session, the leave type via
 * DBUtils, and the avatar loaded by Glide. The list given to the constructor or to swapItems is
 * held by reference and read by position in onBindViewHolder and getItemCount. swapItems only
 * replaces that reference, so the caller must notify the adapter before new rows are drawn. Taps
 * on a card go to the OnItemClickListener, when one is set, with the bound Leave and its position.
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
import com.dalsaren.humanos.models.LeaveChoicesDataItem;

import java.util.ArrayList;
import java.util.List;

public class LeaveListAdapter extends RecyclerView.Adapter<LeaveListAdapter.ViewHolder> {

    /**
     * Display mode values; the one passed to the constructor is kept in mDisplayType.
     */
    public static int DISPLAY_CALENDAR = 1;
    public static int DISPLAY_NON_CALENDAR = 2;
    private int mDisplayType;
    private List<Leave> original_items = new ArrayList<>();
    private OnItemClickListener mOnItemClickListener;
    private Context ctx;

    public interface OnItemClickListener {
        void onItemClick(View view, Leave obj, int position);
    }

    public void setOnItemClickListener(final OnItemClickListener mItemClickListener) {
        this.mOnItemClickListener = mItemClickListener;
    }

    /**
     * The items list is stored as given, not copied, so later changes to it appear once the
     * adapter is notified.
     */
    public LeaveListAdapter(Context context, List<Leave> items, int displayType) {
        ctx = context;
        original_items = items;
        this.mDisplayType = displayType;
    }

    public void swapItems(List<Leave> items) {
        original_items = items;
    }

    /**
     * Finds the card's child views once per inflated layout so binding does not repeat
     * findViewById; the type text goes into tvMessage and the reason into tvTitle.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout lyt_parent;
        public TextView tvLeaveType, tvTime, tvLeaveDetail, tvStatus;
        public ImageView ivContact;

        public ViewHolder(View v) {
            super(v);
            lyt_parent = (LinearLayout) v.findViewById(R.id.lyt_parent);
            tvLeaveType = (TextView) v.findViewById(R.id.tvMessage);
            tvLeaveDetail = (TextView) v.findViewById(R.id.tvTitle);
            tvTime = (TextView) v.findViewById(R.id.tvTime);
            tvStatus = (TextView) v.findViewById(R.id.tvStatus);
            ivContact = (ImageView) v.findViewById(R.id.ivContact);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_leave, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Every bind does a synchronous DAO load by user id, so each card scrolled into view costs
        // one contact lookup.
        final Leave p = original_items.get(position);
        MainApplication app =
                (MainApplication) Contextor.getInstance().getContext().getApplicationContext();
        Contact contact = app.getDaoSession().getContactDao().load(p.getUserId());
        // A missing contact becomes an empty Contact, so the photo URL below is built from a blank
        // file name instead of failing on null.
        if (contact == null) contact = new Contact();

        // The stored status is an index into enumLeaveStatus.values(), so it must be a valid
        // ordinal or this throws. Utils.setLeaveStatus styles the view, and its return value
        // replaces the holder's reference.
        holder.tvStatus = Utils.setLeaveStatus(enumLeaveStatus.values()[p.getLeaveStatus()], holder.tvStatus);

        MasLeaveType leaveType = DBUtils.getLeaveType(p);
        if (leaveType != null) {
            holder.tvLeaveType.setText(Utils.getBlankIfStringNullOrEmpty(leaveType.getLeaveName()));
        }
        holder.tvLeaveDetail.setText(Utils.getBlankIfStringNullOrEmpty(p.getReason()));


        // Leave choice "6" gets calendar time text built from the leave itself; any other choice
        // shows the text of the matching LeaveChoicesDataItem. getLeaveChoice must not return null
        // here, or equals throws.
        if (p.getLeaveChoice().equals("6")) {
            String timeInfo = Utils.buildLeaveTimeTextForCalendar(p);
            holder.tvTime.setText(timeInfo);
        } else{
            LeaveChoicesDataItem item = LeaveChoicesDataItem.getLeaveChoice(ctx, p.getLeaveChoice());
            holder.tvTime.setText(item.getLeaveChoiceText());
        }

        // The URL is the fixed contact-photo base plus the file name. Glide circle-crops the
        // image, caches it on disk, and shows unknown_avatar while loading and on error.
        String contactImage = Constant.PhotoContactUrl + Utils.getBlankIfStringNullOrEmpty(contact.getPhotoFile());
        Glide.with(ctx).load(contactImage)
                .apply(RequestOptions.circleCropTransform()).diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.unknown_avatar)
                .dontAnimate().override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).error(R.drawable.unknown_avatar).into(holder.ivContact);

        // The listener captures this bind's Leave and position. The callback field is read at
        // click time, so a listener set after binding still receives clicks.
        holder.lyt_parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(view, p, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return original_items.size();
    }

    /**
     * Ids are positions, so they change whenever rows move.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }


}
