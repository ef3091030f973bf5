/*
 * Shows job signatures as cards in a RecyclerView, each with an image, a creation time, a
 * five-star rating row and delete and re-upload buttons. onBindViewHolder hides cards whose local
 * change type is DELETE. For every other card it fills in the time, calls bindPhoto for the image
 * and bindRating for the stars, and picks the re-upload button state from the upload marker and
 * the change type. Taps on delete, re-upload and the rating row are passed to three optional
 * listeners along with the item and its bound position. The rating row is also hidden whenever
 * Utils reports that ratings should not be shown.
 */
package com.dalsaren.humanos.views.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.Target;
import com.dalsaren.humanos.R;
import com.dalsaren.humanos.constants.Constant;
import com.dalsaren.humanos.constants.enumLocalChangedType;
import com.dalsaren.humanos.databases.JobSign;
import com.dalsaren.humanos.managers.Contextor;
import com.dalsaren.humanos.managers.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class JobSignListAdapter extends RecyclerView.Adapter<JobSignListAdapter.ViewHolder> {

    /**
     * The constructor replaces this empty list with the caller's list, which getItemCount and
     * onBindViewHolder then read directly.
     */
    private List<JobSign> items = new ArrayList<>();

    private OnButtonReUploadClickListener mOnButtonReUploadClickListener;
    private OnButtonDeleteClickListener mOnButtonDeleteClickListener;
    /**
     * Set through setOnRatingClickListener; it may stay null, in which case rating taps do
     * nothing.
     */
    private OnRatingClickListener mOnRatingClickListener;

    /**
     * Context used for Glide requests and for resolving colours and strings while binding.
     */
    private Context ctx;

    public JobSignListAdapter(Context context, List<JobSign> items) {
        this.ctx = context;
        this.items = items;
    }

    public interface OnButtonDeleteClickListener {
        void onButtonDeleteClicked(View v, JobSign obj, int position);
    }

    public void setOnButtonDeleteClickListener(final OnButtonDeleteClickListener mItemClickListener) {
        this.mOnButtonDeleteClickListener = mItemClickListener;
    }

    /**
     * Called with the tapped rating row, the bound JobSign and its position when the rating area
     * is pressed.
     */
    public interface OnRatingClickListener {
        void onRatingClicked(View v, JobSign obj, int position);
    }

    public void setOnRatingClickListener(final OnRatingClickListener mItemClickListener) {
        this.mOnRatingClickListener = mItemClickListener;
    }

    public interface OnButtonReUploadClickListener {
        void onButtonReUploadClicked(View v, JobSign obj, int position);
    }

    public void setOnButtonReUploadClickListener(final OnButtonReUploadClickListener mItemClickListener) {
        this.mOnButtonReUploadClickListener = mItemClickListener;
    }

    /**
     * Swaps only the list reference; the caller must notify the adapter before RecyclerView
     * redraws with the new list.
     */
    public void swapItems(List<JobSign> _items) {
        this.items = _items;
    }

    /**
     * Caches the views of one card_job_sign row, including the five star images, so binding does
     * not look them up again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public CardView cardview_parent;
        public LinearLayout lyt_rating;
        /**
         * The five star images, which bindRating resets and then fills from the first star upward.
         */
        private ImageView ivRateScore1, ivRateScore2, ivRateScore3, ivRateScore4, ivRateScore5;
        public ImageView ivPhoto;
        public TextView tvCreateTime;
        public Button btnDelete;
        public Button btnReUpload;

        public ViewHolder(View v) {
            super(v);
            cardview_parent = (CardView) v.findViewById(R.id.cardview_parent);
            lyt_rating = (LinearLayout) v.findViewById(R.id.lyt_rating);

            ivPhoto = (ImageView) v.findViewById(R.id.ivPhoto);
            tvCreateTime = (TextView) v.findViewById(R.id.tvCreateTime);
            btnDelete = (Button) v.findViewById(R.id.btnDelete);
            btnReUpload = (Button) v.findViewById(R.id.btnReUpload);
            // itemView is the same view v handed to super, so these lookups search the same card
            // as the ones above.
            this.ivRateScore1 = (ImageView) itemView.findViewById(R.id.ivRateScore1);
            this.ivRateScore2 = (ImageView) itemView.findViewById(R.id.ivRateScore2);
            this.ivRateScore3 = (ImageView) itemView.findViewById(R.id.ivRateScore3);
            this.ivRateScore4 = (ImageView) itemView.findViewById(R.id.ivRateScore4);
            this.ivRateScore5 = (ImageView) itemView.findViewById(R.id.ivRateScore5);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to its parent itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_job_sign, parent, false);
        ViewHolder vh = new ViewHolder(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        final JobSign item = items.get(position);

        // The setting is checked on every bind and before the DELETE test, so the rating row is
        // hidden even in rows whose card is hidden.
        if (!Utils.IsShowRatingOnJobDone())
            holder.lyt_rating.setVisibility(View.GONE);

        // A deleted sign keeps its position and still counts toward getItemCount; only its card is
        // collapsed.
        if (item.getLocalChangedType() == enumLocalChangedType.DELETE.getValue()) {
            holder.cardview_parent.setVisibility(View.GONE);
        } else {
            holder.cardview_parent.setVisibility(View.VISIBLE);
            holder.tvCreateTime.setText(Utils.getTimeFullHour(item.getClientCreateTime()));

            bindPhoto(holder, item);
            // The rating is passed as a possibly null Integer; bindRating shows null as five empty
            // stars.
            bindRating(holder, item.getRating());

            // A marker equal to retry_upload, or no marker on a locally created item, gives a
            // disabled wait-for-upload button. Every other combination enables retry, for example
            // no marker on an item whose change type is UPDATE-like rather than CREATE, or a
            // marker holding some other value.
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
                // The captured item and position are the ones from this bind, not from a later
                // change to the list.
                holder.btnReUpload.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnButtonReUploadClickListener != null) {
                            mOnButtonReUploadClickListener.onButtonReUploadClicked(v, item, position);
                        }
                    }
                });
            }
            holder.btnDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnButtonDeleteClickListener != null) {
                        mOnButtonDeleteClickListener.onButtonDeleteClicked(v, item, position);
                    }
                }
            });

            // The whole rating row is the click target, and a tap forwards the bound item and
            // position to the rating listener.
            holder.lyt_rating.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnRatingClickListener != null) {
                        mOnRatingClickListener.onRatingClicked(v, item, position);
                    }
                }
            });

        }
    }

    /**
     * Loads the sign image from the cache directory if a file with that name exists, otherwise
     * from the server. An empty or null file name clears the view, so a reused row does not show
     * the previous item's image.
     */
    private void bindPhoto(ViewHolder vh, JobSign item) {
        if (!Utils.isStringNullOrEmpty(item.getFileName())) {
            File cacheDir = Contextor.getInstance().getContext().getCacheDir();
            File photo = new File(cacheDir, item.getFileName());

            // Prefer the locally cached file, fall back to the server copy
            if (photo.exists()) {
                // Full-size loading with no fade; on a load failure the error drawable is shown
                // instead.
                Glide.with(ctx).load(photo.getAbsoluteFile()).diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(R.drawable.ic_loading).dontAnimate()
                        .error(R.drawable.ic_humanos_pps)
                        .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                        .into(vh.ivPhoto);
            } else {
                // The server address is the sign URL prefix followed directly by the file name.
                String url = (Constant.JobSignUrl + item.getFileName());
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


    /**
     * All five stars are reset to unselected first, because holders are reused and would otherwise
     * keep an earlier row's stars. Stars 1 through rating are then filled. Example: a rating of 3
     * fills stars 1 to 3 and leaves stars 4 and 5 empty. A value outside 1 to 5, such as 0 or 6,
     * matches no case and leaves all five empty.
     */
    private void bindRating(ViewHolder vh, Integer rating) {
        vh.ivRateScore1.setImageResource(R.drawable.ic_rating_unselected);
        vh.ivRateScore2.setImageResource(R.drawable.ic_rating_unselected);
        vh.ivRateScore3.setImageResource(R.drawable.ic_rating_unselected);
        vh.ivRateScore4.setImageResource(R.drawable.ic_rating_unselected);
        vh.ivRateScore5.setImageResource(R.drawable.ic_rating_unselected);

        // Switching on a null Integer would throw when it is unboxed, so null returns here, after
        // the reset.
        if (rating == null)
            return;

        switch (rating) {
            case 1:
                vh.ivRateScore1.setImageResource(R.drawable.ic_rating_selected);
                break;
            case 2:
                vh.ivRateScore1.setImageResource(R.drawable.ic_rating_selected);
                vh.ivRateScore2.setImageResource(R.drawable.ic_rating_selected);
                break;
            case 3:
                vh.ivRateScore1.setImageResource(R.drawable.ic_rating_selected);
                vh.ivRateScore2.setImageResource(R.drawable.ic_rating_selected);
                vh.ivRateScore3.setImageResource(R.drawable.ic_rating_selected);
                break;
            case 4:
                vh.ivRateScore1.setImageResource(R.drawable.ic_rating_selected);
                vh.ivRateScore2.setImageResource(R.drawable.ic_rating_selected);
                vh.ivRateScore3.setImageResource(R.drawable.ic_rating_selected);
                vh.ivRateScore4.setImageResource(R.drawable.ic_rating_selected);
                break;
            case 5:
                vh.ivRateScore1.setImageResource(R.drawable.ic_rating_selected);
                vh.ivRateScore2.setImageResource(R.drawable.ic_rating_selected);
                vh.ivRateScore3.setImageResource(R.drawable.ic_rating_selected);
                vh.ivRateScore4.setImageResource(R.drawable.ic_rating_selected);
                vh.ivRateScore5.setImageResource(R.drawable.ic_rating_selected);
                break;
        }

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so it follows the row's place in the list rather than the item
        // itself.
        return position;
    }
}
