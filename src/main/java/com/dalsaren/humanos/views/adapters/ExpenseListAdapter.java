/*
 * Feeds a RecyclerView with expense rows. Each bind looks up the expense type, and the contact
 * keyed by the expense's user id, through the application's DaoSession, then fills the title,
 * amount, date, status and avatar of a card_leave layout. The list is held by reference, so
 * swapItems and later edits to the caller's list change what getItemCount and binding see. Row
 * taps go to the listener given to setOnItemClickListener, when one is set.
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
import com.dalsaren.humanos.MainApplication;
import com.dalsaren.humanos.R;
import com.dalsaren.humanos.constants.Constant;
import com.dalsaren.humanos.constants.enumExpenseStatus;
import com.dalsaren.humanos.databases.Contact;
import com.dalsaren.humanos.databases.DaoSession;
import com.dalsaren.humanos.databases.Expense;
import com.dalsaren.humanos.databases.MasExpenseType;
import com.dalsaren.humanos.managers.Utils;

import java.util.ArrayList;
import java.util.List;

public class ExpenseListAdapter extends RecyclerView.Adapter<ExpenseListAdapter.ViewHolder> {

    private Context ctx;
    /**
     * The constructor overwrites this initial list with the caller's, and a null argument there
     * makes getItemCount throw NullPointerException.
     */
    private List<Expense> original_items = new ArrayList<>();
    private boolean mIsApproved;
    private OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View view, Expense obj, int position);
    }

    public void setOnItemClickListener(final OnItemClickListener mItemClickListener) {
        this.mOnItemClickListener = mItemClickListener;
    }

    /** With isApproved (the approver's list) each row also names the requester. */
    public ExpenseListAdapter(Context context, List<Expense> items, Boolean isApproved) {
        ctx = context;
        original_items = items;
        // Null is read as false, so new ExpenseListAdapter(ctx, items, null) builds the plain
        // list; the explicit check avoids the NullPointerException that unboxing null would throw.
        mIsApproved = isApproved != null && isApproved;
    }

    public void swapItems(List<Expense> items) {
        // Only the reference changes; RecyclerView redraws rows after one of the adapter's notify
        // methods is called.
        original_items = items;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout lyt_parent;
        public TextView tvExpenseType, tvAmount, tvDate, tvStatus;
        public ImageView ivContact;

        public ViewHolder(View v) {
            super(v);
            lyt_parent = v.findViewById(R.id.lyt_parent);
            tvExpenseType = v.findViewById(R.id.tvTitle);
            tvAmount = v.findViewById(R.id.tvMessage);
            tvDate = v.findViewById(R.id.tvTime);
            tvStatus = v.findViewById(R.id.tvStatus);
            ivContact = v.findViewById(R.id.ivContact);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Reuses the card_leave layout, and the holder maps its title, message and time views to
        // the expense type, amount and date.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.card_leave, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final Expense expense = original_items.get(position);
        // The session is fetched from the application object on every bind, so the cast throws
        // ClassCastException unless the app's Application is MainApplication.
        DaoSession daoSession = ((MainApplication) ctx.getApplicationContext()).getDaoSession();

        // load returns null for an id with no row, and the type text then shows "-".
        MasExpenseType expenseType = daoSession.getMasExpenseTypeDao().load(expense.getExpenseTypeId());
        holder.tvExpenseType.setText(expenseType != null ? Utils.getBlankIfStringNullOrEmpty(expenseType.getExpenseTypeName()) : "-");

        // The contact is looked up even when mIsApproved is false, because the avatar below also
        // needs it.
        Contact contact = daoSession.getContactDao().load(expense.getUserId());
        String amount = expense.getAmount() != null ? Utils.getNumberWithThousandComma(expense.getAmount()) : "-";
        // Example: in the approver list, with contact name N and formatted amount A, the text
        // becomes "N : A"; without a contact, only A shows.
        if (mIsApproved && contact != null) {
            amount = Utils.getBlankIfStringNullOrEmpty(contact.getFullNameByLocale()) + " : " + amount;
        }
        holder.tvAmount.setText(amount);
        holder.tvDate.setText(expense.getOnDate() != null ? Utils.getDateString(expense.getOnDate(), Constant.FullDateFormatDMY) : "");
        // The status int is used as an ordinal into enumExpenseStatus.values(), so 0 picks the
        // first constant, and any value outside the constant count throws
        // ArrayIndexOutOfBoundsException.
        holder.tvStatus = Utils.setExpenseStatus(enumExpenseStatus.values()[expense.getExpenseStatus()], holder.tvStatus);

        // Without a contact or photo file, the URL is just the base path; Glide shows
        // unknown_avatar while loading and again if the load fails.
        String contactImage = Constant.PhotoContactUrl + (contact != null ? Utils.getBlankIfStringNullOrEmpty(contact.getPhotoFile()) : "");
        Glide.with(ctx).load(contactImage)
                .apply(RequestOptions.circleCropTransform()).diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.unknown_avatar)
                .dontAnimate().error(R.drawable.unknown_avatar).into(holder.ivContact);

        // A new listener is attached on every bind, replacing the one from the row's previous
        // item. It reads mOnItemClickListener at click time, so a listener set after binding still
        // receives taps.
        holder.lyt_parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnItemClickListener != null) {
                    // position is the value captured at bind time, so if items move without a
                    // rebind it can differ from the row's current adapter position.
                    mOnItemClickListener.onItemClick(view, expense, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return original_items.size();
    }
}
