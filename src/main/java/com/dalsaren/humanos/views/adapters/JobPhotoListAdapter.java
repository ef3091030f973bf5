/*
 * Shows job photos as cards in a RecyclerView, one card per JobPhoto in the adapter's list.
 * onBindViewHolder hides cards whose local change type is DELETE. For every other card it sets the
 * creation time, loads the image through bindPhoto, and picks the re-upload button state from the
 * upload marker and the change type. Taps on the buttons go to the delete and re-upload listeners
 * given through their setters, together with the item and the position it was bound at. swapItems
 * replaces the list, and getItemCount and onBindViewHolder read whatever list is current.
 */
package com.dalsaren.humanos.views.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.Target;
import com.dalsaren.humanos.R;
import com.dalsaren.humanos.constants.Constant;
import com.dalsaren.humanos.constants.enumLocalChangedType;
import com.dalsaren.humanos.databases.JobPhoto;
import com.dalsaren.humanos.managers.Contextor;
import com.dalsaren.humanos.managers.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class JobPhotoListAdapter extends RecyclerView.Adapter<JobPhotoListAdapter.ViewHolder> {

    /**
     * The constructor replaces this empty list with its argument, so the adapter reads the
     * caller's own list object and sees any change the caller makes to it on the next bind.
     */
    private List<JobPhoto> items = new ArrayList<>();

    /**
     * Both listeners may stay null; the click handlers check for null and do nothing in that case.
     */
    private OnButtonReUploadClickListener mOnButtonReUploadClickListener;
    private OnButtonDeleteClickListener mOnButtonDeleteClickListener;

    /**
     * Used both as the Glide request context and to resolve colours and strings while binding.
     */
    private Context ctx;

    public JobPhotoListAdapter(Context context, List<JobPhoto> items) {
        this.ctx = context;
        this.items = items;
    }

    /**
     * Receives the tapped view, the bound JobPhoto and the position it was bound at when delete is
     * pressed.
     */
    public interface OnButtonDeleteClickListener {
        void onButtonDeleteClicked(View v, JobPhoto obj, int position);
    }

    public void setOnButtonDeleteClickListener(final OnButtonDeleteClickListener mItemClickListener) {
        this.mOnButtonDeleteClickListener = mItemClickListener;
    }

    public interface OnButtonReUploadClickListener {
        void onButtonReUploadClicked(View v, JobPhoto obj, int position);
    }

    public void setOnButtonReUploadClickListener(final OnButtonReUploadClickListener mItemClickListener) {
        this.mOnButtonReUploadClickListener = mItemClickListener;
    }

    /**
     * Only the list reference is replaced; nothing here tells RecyclerView that the data changed,
     * so the caller has to notify the adapter for the new list to be drawn.
     */
    public void swapItems(List<JobPhoto> _items) {
        this.items = _items;
    }

    /**
     * Looks up the card, image, time text and both buttons once from card_job_photo, so each bind
     * reuses them without searching the view tree.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public CardView cardview_parent;

        public ImageView ivPhoto;
        public TextView tvCreateTime;
        public Button btnDelete;
        public Button btnReUpload;

        public ViewHolder(View v) {
            super(v);
            cardview_parent = (CardView) v.findViewById(R.id.cardview_parent);

            ivPhoto = (ImageView) v.findViewById(R.id.ivPhoto);
            tvCreateTime = (TextView) v.findViewById(R.id.tvCreateTime);

            btnDelete = (Button) v.findViewById(R.id.btnDelete);
            btnReUpload = (Button) v.findViewById(R.id.btnReUpload);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row to the parent itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_job_photo, parent, false);
        ViewHolder vh = new ViewHolder(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // The item is read from the current list reference, so position has to lie within the size
        // getItemCount last reported.
        final JobPhoto item = items.get(position);

        // Deleted items still count in getItemCount and keep their position; only their card is
        // hidden.
        if (item.getLocalChangedType() == enumLocalChangedType.DELETE.getValue()) {
            holder.cardview_parent.setVisibility(View.GONE);
        } else {
            holder.cardview_parent.setVisibility(View.VISIBLE);
            holder.tvCreateTime.setText(Utils.getTimeFullHour(item.getClientCreateTime()));

            bindPhoto(holder, item);
            // Three button states. A marker equal to retry_upload shows a disabled wait-for-upload
            // button. No marker on a locally created item shows the same disabled button. Any
            // other case enables the retry button, for example a marker with another value, or no
            // marker on an item whose change type is not CREATE.
            if (item.getFileNeedUpload() != null
                    && item.getFileNeedUpload().equals("retry_upload")) {
                holder.btnReUpload.setEnabled(false);
                holder.btnReUpload.setTextColor(ctx.getResources().getColor(R.color.default_text_color_holo_light_disabled));
                holder.btnReUpload.setText(ctx.getResources().getString(R.string.wait_for_upload));
            } else if (item.getFileNeedUpload() == null
                    && item.getLocalChangedType() == enumLocalChangedType.CREATE.getValue()) {
                holder.btnReUpload.setEnabled(false);
                holder.btnReUpload.setTextColor(ctx.getResources().getColor(R.color.default_text_color_holo_light_disabled));
                holder.btnReUpload.setText(ctx.getResources().getString(R.string.wait_for_upload));
            } else {
                holder.btnReUpload.setEnabled(true);
                holder.btnReUpload.setTextColor(ctx.getResources().getColor(R.color.new_blue));
                holder.btnReUpload.setText(ctx.getResources().getString(R.string.retry_upload));
                // Item and position are captured at bind time, so the listener reports the row as
                // it was when last bound.
                holder.btnReUpload.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnButtonReUploadClickListener != null) {
                            mOnButtonReUploadClickListener.onButtonReUploadClicked(v, item, position);
                        }
                    }
                });
            }
            // Delete is wired on every visible card, whatever its upload state.
            holder.btnDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnButtonDeleteClickListener != null) {
                        mOnButtonDeleteClickListener.onButtonDeleteClicked(v, item, position);
                    }
                }
            });
        }
    }

    /**
     * Loads the item's image into the holder. A null or empty file name clears whatever Glide had
     * put in the view, so a reused row does not keep the previous item's picture.
     */
    private void bindPhoto(ViewHolder vh, JobPhoto item) {
        if (!Utils.isStringNullOrEmpty(item.getFileName())) {
            File cacheDir = Contextor.getInstance().getContext().getCacheDir();
            // The local copy is looked for in the app cache directory under the same file name the
            // server copy uses.
            File photo = new File(cacheDir, item.getFileName());
            // Prefer the locally cached file, fall back to the server copy
            if (photo.exists()) {
                // SIZE_ORIGINAL loads the image at full resolution rather than scaling it to the
                // view, and dontAnimate shows it without a fade.
                Glide.with(ctx).load(photo.getAbsoluteFile()).diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(R.drawable.ic_loading).dontAnimate()
                        .error(R.drawable.ic_humanos_pps)
                        .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                        .into(vh.ivPhoto);
            } else {
                // The server address is the configured prefix with the file name appended as-is,
                // with no separator added between them.
                String url = (Constant.JobPhotoUrl + item.getFileName());
                Glide.with(ctx).load(url).diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(R.drawable.ic_loading).dontAnimate()
                        .error(R.drawable.ic_humanos_pps)
                        .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                        .into(vh.ivPhoto);
            }
        } else {
            Glide.with(ctx).clear(vh.ivPhoto);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so an item's id changes whenever rows before it are added
        // or removed.
        return position;
    }
}
