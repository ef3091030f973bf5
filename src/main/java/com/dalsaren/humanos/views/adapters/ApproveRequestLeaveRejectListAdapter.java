/*
 * Shows leave requests in a RecyclerView, one card_leave_approve card each, and pairs every Leave
 * with the reject record that has the same leave id. Both lists are held by reference, from the
 * constructor or from swapItems, and only the leave list sets the row count. Binding a row reads
 * the contact and the leave type from the local database, fills the texts and loads the avatar
 * with Glide. It also wires a click that hands the leave, its reject record and the row position
 * to the registered listener.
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
import com.dalsaren.humanos.constants.enumRequestRejectStatus;
import com.dalsaren.humanos.databases.Contact;
import com.dalsaren.humanos.databases.Leave;
import com.dalsaren.humanos.databases.MasLeaveType;
import com.dalsaren.humanos.managers.Contextor;
import com.dalsaren.humanos.managers.DBUtils;
import com.dalsaren.humanos.managers.Utils;
import com.dalsaren.humanos.models.result.RequestLeaveRejectDataItem;

import java.util.ArrayList;
import java.util.List;

public class ApproveRequestLeaveRejectListAdapter extends RecyclerView.Adapter<ApproveRequestLeaveRejectListAdapter.ViewHolder> {

    public static int DISPLAY_CALENDAR = 1;
    public static int DISPLAY_NON_CALENDAR = 2;
    private Context ctx;
    private ApproveRequestLeaveRejectListAdapter.OnItemClickListener mOnItemClickListener;
    private List<Leave> original_items = new ArrayList<>();
    private List<RequestLeaveRejectDataItem> mReqLeaveReject = new ArrayList<>();

    public ApproveRequestLeaveRejectListAdapter(Context context, List<Leave> items, List<RequestLeaveRejectDataItem> itemsReject) {
        ctx = context;
        original_items = items;
        mReqLeaveReject = itemsReject;
    }

    public void setOnItemClickListener(final ApproveRequestLeaveRejectListAdapter.OnItemClickListener mItemClickListener) {
        this.mOnItemClickListener = mItemClickListener;
    }

    /**
     * Only swaps the references and calls no notify method, so the caller must notify the adapter
     * before the list shows the new data.
     */
    public void swapItems(List<Leave> items,List<RequestLeaveRejectDataItem> itemsReject) {
        original_items = items;
        mReqLeaveReject = itemsReject;
    }

    @Override
    public ApproveRequestLeaveRejectListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_leave_approve, parent, false);
        ApproveRequestLeaveRejectListAdapter.ViewHolder vh = new ApproveRequestLeaveRejectListAdapter.ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(final ApproveRequestLeaveRejectListAdapter.ViewHolder holder, final int position) {
        final Leave leave = original_items.get(position);
        MasLeaveType masLeaveType = DBUtils.getLeaveType(leave);
        // Fallback used when no reject record matches, so the status lookup below always has an
        // object to read.
        RequestLeaveRejectDataItem matchedReject = new RequestLeaveRejectDataItem();

        // Linear scan with no break, so when several records share the leave id the last one in
        // the list wins; each bound row costs one pass over the reject list.
        for(RequestLeaveRejectDataItem item:mReqLeaveReject) {
            if(item.getLeaveId()==leave.getLeaveId())
                matchedReject = item;
        }

        Contact contact = ((MainApplication) Contextor.getInstance().getContext().getApplicationContext()).getDaoSession().getContactDao().load(leave.getUserId());

        // A missing contact becomes an empty Contact, so the name and photo lookups below run on
        // its defaults instead of on null.
        if (contact == null) contact = new Contact();

        String fullName = contact.getFullNameByLocale();
        int iRqLeaveRejSt = matchedReject.getRequestLeaveRejectStatus();
        // The status code is used as an enum ordinal, so it must lie between 0 and the constant
        // count minus one, or the array access throws.
        enumRequestRejectStatus iLeaveStatus = enumRequestRejectStatus.values()[iRqLeaveRejSt];
        if(iLeaveStatus!=enumRequestRejectStatus.NA)
        {
            holder.tvStatus=Utils.setRequestLeaveRejectStatus(iLeaveStatus,holder.tvStatus);
        }
        else
        {
            // NA hides the status label entirely instead of showing a text for it.
            holder.tvStatus.setVisibility(View.GONE);
        }

        holder.tvName.setText(fullName);
        holder.tvLeaveReason.setText(Utils.getBlankIfStringNullOrEmpty(leave.getReason()));
        if(masLeaveType!=null)holder.tvLeaveType.setText(Utils.getBlankIfStringNullOrEmpty(masLeaveType.getLeaveName()));

        String timeText = Utils.buildLeaveTimeTextForLeaveList(leave);

        holder.tvTime.setText(timeText);

        // An empty photo file name leaves just the base URL; unknown_avatar is shown while loading
        // and when the load fails.
        String url = Constant.PhotoContactUrl + Utils.getBlankIfStringNullOrEmpty(contact.getPhotoFile());
        Glide.with(ctx)
                .load(url).apply(RequestOptions.circleCropTransform())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.unknown_avatar)
                .dontAnimate()
                .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                .error(R.drawable.unknown_avatar)
                .into(holder.ivContact);

        // matchedReject is reassigned in the loop, so it is not effectively final; this final copy
        // is what the anonymous click listener can capture.
        final RequestLeaveRejectDataItem reqLeaveReject = matchedReject;
        holder.lyt_parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    // position is the value captured at bind time, not read again when the click
                    // happens.
                    mOnItemClickListener.onItemClick(v, leave, reqLeaveReject,position);
                }
            }
        });
    }

    @Override
    public long getItemId(int position) {
        // The id is the row position, so it follows the position and not the leave shown there.
        return position;
    }

    @Override
    public int getItemCount() {
        return original_items.size();
    }

    public interface OnItemClickListener {
        void onItemClick(View view, Leave leave, RequestLeaveRejectDataItem reqLeaveReject, int pos);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView tvName, tvLeaveReason, tvTime,tvLeaveType,tvStatus;
        public ImageView ivContact;
        public LinearLayout lyt_parent;

        public ViewHolder(View itemView) {
            super(itemView);
            // The casts assume that, in card_leave_approve, lyt_parent is a LinearLayout and the
            // other ids are TextView or ImageView views.
            lyt_parent = (LinearLayout) itemView.findViewById(R.id.lyt_parent);
            ivContact = (ImageView) itemView.findViewById(R.id.ivContact);
            tvName = (TextView) itemView.findViewById(R.id.tvName);
            tvLeaveReason = (TextView) itemView.findViewById(R.id.tvLeaveReason);
            tvLeaveType =(TextView)itemView.findViewById(R.id.tvLeaveType);
            tvTime = (TextView) itemView.findViewById(R.id.tvTime);
            tvStatus = (TextView) itemView.findViewById(R.id.tvStatus);

        }

    }
}
