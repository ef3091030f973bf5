/*
 * Shows a grid of user avatars with first names, one cell per MapReportItemDao. Binding sets the
 * name, loads the photo through bindPhoto and attaches a listener from onClickItemList. That
 * listener forwards taps to the optional OnItemClickListener. The item list is held by reference,
 * and swapItems only replaces it, so the caller must notify the adapter for the new items to be
 * drawn.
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
import com.dalsaren.humanos.managers.Utils;
import com.dalsaren.humanos.models.result.MapReportItemDao;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class MapUserAvatarListAdapter extends RecyclerView.Adapter<MapUserAvatarListAdapter.ViewHolder> {

    private List<MapReportItemDao> original_items = new ArrayList<>();
    private OnItemClickListener mOnItemClickListener;
    private Context ctx;
    private Calendar today = Utils.getToday();

    public interface OnItemClickListener {
        void onItemClick(View view, MapReportItemDao obj, int position);
    }

    public void setOnItemClickListener(final OnItemClickListener mItemClickListener) {
        this.mOnItemClickListener = mItemClickListener;
    }

    /**
     * The list is stored as given, not copied.
     */
    public MapUserAvatarListAdapter(Context context, List<MapReportItemDao> items) {
        ctx = context;
        original_items = items;
    }

    public void swapItems(List<MapReportItemDao> items) {
        original_items = items;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvName;
        public ImageView ivAvatar;
        public LinearLayout lyt_parent;

        public ViewHolder(View v) {
            super(v);
            ivAvatar = (ImageView) v.findViewById(R.id.ivAvatar);
            tvName = (TextView) v.findViewById(R.id.tvName);
            lyt_parent = (LinearLayout) v.findViewById(R.id.lyt_parent);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_map_avatar, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final MapReportItemDao p = original_items.get(position);
        // Shows a blank name when the first name is null or empty.
        holder.tvName.setText(
                Utils.getBlankIfStringNullOrEmpty(p.getFName())
        );
        bindPhoto(holder, p);
        // Each bind attaches a fresh listener, so a recycled cell reports its current item and
        // position, not the previous one.
        holder.lyt_parent.setOnClickListener(onClickItemList(position, p));
    }

    /**
     * The listener keeps the position and item from this bind. mOnItemClickListener is checked
     * only at click time, so a listener set after binding still gets the tap.
     */
    private View.OnClickListener onClickItemList(final int position, final MapReportItemDao itemDao) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(view, itemDao, position);
                }
            }
        };
    }

    /**
     * The URL is the fixed contact-photo base plus the photo file name, or blank when missing.
     * Glide circle-crops the image, caches it on disk, loads it at original size, and shows
     * unknown_avatar while loading and on failure.
     */
    private void bindPhoto(MapUserAvatarListAdapter.ViewHolder holder, MapReportItemDao item) {
        String contactImage = Constant.PhotoContactUrl + Utils.getBlankIfStringNullOrEmpty(item.getPhotoFile());
        Glide.with(ctx).load(contactImage)
                .apply(RequestOptions.circleCropTransform()).diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.unknown_avatar)
                .dontAnimate().override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).error(R.drawable.unknown_avatar).into(holder.ivAvatar);
    }

    @Override
    public int getItemCount() {
        return original_items.size();
    }

    /**
     * Ids are plain positions, so they shift whenever items are inserted or removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

}
