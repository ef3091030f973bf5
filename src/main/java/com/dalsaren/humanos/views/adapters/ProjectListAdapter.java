/*
 * Shows projects in a RecyclerView with a text filter on project names, marks the previously
 * chosen project and dims inactive ones. The constructor stores one list as both original_items
 * and filtered_items. The filter always searches original_items and publishes a new
 * filtered_items, which binding, getItem and getItemCount then read. Icons come from a file in the
 * cache directory when one exists, and from the project icon URL otherwise. Taps go to the
 * OnItemClickListener if one is set.
 */
package com.dalsaren.humanos.views.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.dalsaren.humanos.R;
import com.dalsaren.humanos.constants.Constant;
import com.dalsaren.humanos.databases.MasProject;
import com.dalsaren.humanos.managers.Contextor;
import com.dalsaren.humanos.managers.DBUtils;
import com.dalsaren.humanos.managers.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ProjectListAdapter extends RecyclerView.Adapter<ProjectListAdapter.ViewHolder> implements Filterable {

    private List<MasProject> original_items = new ArrayList<>();
    private List<MasProject> filtered_items = new ArrayList<>();
    private ItemFilter mFilter = new ItemFilter();
    private OnItemClickListener mOnItemClickListener;
    private final Context ctx;
    /**
     * This project is compared by id during binding to decide whether to show the
     * previous-selection mark. Null means no row is marked.
     */
    private MasProject mLastSelectProject;

    public class ViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout lyt_parent;
        public TextView tvProjectName;
        public ImageView ivProjectIcon;
        public ImageView ivPreviousSelected;

        public ViewHolder(View v) {
            super(v);
            lyt_parent = (RelativeLayout) v.findViewById(R.id.cardview_parent);
            ivProjectIcon = (ImageView) v.findViewById(R.id.ivProjectIcon);
            ivPreviousSelected = (ImageView) v.findViewById(R.id.ivPreviousSelected);
            tvProjectName = (TextView) v.findViewById(R.id.tvLeaveType);

        }
    }

    public ProjectListAdapter(Context context, List<MasProject> items, MasProject lastproject) {
        this.original_items = items;
        this.filtered_items = items;
        ctx = context;
        mLastSelectProject = lastproject;
    }

    public void setOnItemClickListener(OnItemClickListener mItemClickListener) {
        this.mOnItemClickListener = mItemClickListener;
    }

    @Override
    public Filter getFilter() {
        return mFilter;
    }

    private class ItemFilter extends Filter {
        /**
         * Matches case-insensitively by substring, so "ali" matches "Alina Tower". An empty
         * constraint keeps every project because any string contains the empty string. The method
         * runs on Filter's worker thread and only reads original_items.
         */
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            String filterString = constraint.toString().toLowerCase();
            List<MasProject> filteredList = new ArrayList<>();

            for (MasProject item : original_items) {
                if (Utils.getBlankIfStringNullOrEmpty(item.getProjectName()).toLowerCase().contains(filterString)) {
                    filteredList.add(item);
                }
            }

            FilterResults results = new FilterResults();
            results.values = filteredList;

            return results;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Assigns a new list instead of editing the old one, so a later filter still builds
            // from the complete original_items.
            filtered_items = (List<MasProject>) results.values;
            notifyDataSetChanged();
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_project, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final MasProject pmd = filtered_items.get(position);
        holder.tvProjectName.setText(Utils.getBlankIfStringNullOrEmpty(pmd.getProjectName()));

        // Both visibility branches are set because a recycled holder may still show the mark from
        // another project.
        if (mLastSelectProject != null && mLastSelectProject.getProjectId() == pmd.getProjectId()) {
            holder.ivPreviousSelected.setVisibility(View.VISIBLE);
        } else {
            holder.ivPreviousSelected.setVisibility(View.GONE);
        }

        bindPhoto(pmd, holder.ivProjectIcon);

        // Inactive projects get a greyed name and an icon at half opacity. Both branches set the
        // colour and the alpha because holders are recycled.
        if (DBUtils.IsActive(pmd.getIsActive())) {
            holder.tvProjectName.setTextColor(ctx.getResources().getColor(R.color.grey_dark));
            holder.ivProjectIcon.setAlpha((float) 1);
        } else {
            holder.tvProjectName.setTextColor(ctx.getResources().getColor(R.color.grey_disable));
            holder.ivProjectIcon.setAlpha((float) 0.5);
        }

        holder.lyt_parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(v, pmd, position);
                }
            }
        });
    }

    // Loads the icon from the cache directory when present, otherwise from the server.
    private void bindPhoto(MasProject item, ImageView iv) {
        // The cache file is named after the project's icon file name, so the icon is read locally
        // only when a file with that name is in the app cache directory.
        File cacheDir = Contextor.getInstance().getContext().getCacheDir();
        File imgFile = new File(cacheDir, Utils.getBlankIfStringNullOrEmpty(item.getIconFileName()));
        if (imgFile.exists()) {
            // Local files load without a disk-cache setting. The network branch below uses
            // DiskCacheStrategy.ALL, which caches both the source image and the transformed image
            // on disk.
            Glide.with(ctx).load(imgFile.getAbsoluteFile()).apply(RequestOptions.circleCropTransform()).placeholder(R.drawable.ic_unnamed_project).dontAnimate().error(R.drawable.ic_unnamed_project).into(iv);
        } else {
            String imgUrl = Constant.ProjectIconUrl + Utils.getBlankIfStringNullOrEmpty(item.getIconFileName());

            Glide.with(ctx).load(imgUrl).diskCacheStrategy(DiskCacheStrategy.ALL).apply(RequestOptions.circleCropTransform()).placeholder(R.drawable.ic_unnamed_project).dontAnimate().error(R.drawable.ic_unnamed_project).into(iv);
        }
    }

    /**
     * Positions index filtered_items, so they refer to the currently filtered list and not to the
     * full project list.
     */
    public MasProject getItem(int position) {
        return filtered_items.get(position);
    }

    @Override
    public int getItemCount() {
        return filtered_items.size();
    }

    public interface OnItemClickListener {
        void onItemClick(View view, MasProject obj, int position);
    }
}
