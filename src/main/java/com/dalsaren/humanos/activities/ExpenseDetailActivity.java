package com.dalsaren.humanos.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.codetroopers.betterpickers.calendardatepicker.CalendarDatePickerDialogFragment;
import com.dalsaren.humanos.MainApplication;
import com.dalsaren.humanos.R;
import com.dalsaren.humanos.constants.Constant;
import com.dalsaren.humanos.constants.enumExpenseStatus;
import com.dalsaren.humanos.constants.enumSyncErrorCode;
import com.dalsaren.humanos.databases.Expense;
import com.dalsaren.humanos.databases.MasExpenseType;
import com.dalsaren.humanos.fragments.ConfirmDialog;
import com.dalsaren.humanos.managers.HttpManager;
import com.dalsaren.humanos.managers.LocaleUtils;
import com.dalsaren.humanos.managers.PreferenceManager;
import com.dalsaren.humanos.managers.Utils;
import com.dalsaren.humanos.models.result.ResultExpenseItemOnlineDao;

import com.theartofdev.edmodo.cropper.CropImage;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * EXTRA_OBJ: the expense (none for a new one); EXTRA_IS_APPROVED: opened by an approver.
 */
public class ExpenseDetailActivity extends AppCompatActivity {
    private Expense mExpense;
    private boolean mIsNew;
    private List<MasExpenseType> mExpenseTypes;
    private Spinner spExpenseType;
    private EditText etAmount, etNote;
    private ImageView ivReceipt;
    private String mReceiptFile = "";

    public ExpenseDetailActivity() {
        LocaleUtils.updateConfig(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_expense_detail);
        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        boolean isApproved = getIntent().getBooleanExtra("EXTRA_IS_APPROVED", false);
        setTitle(isApproved ? R.string.title_approve_expense : R.string.title_my_expense);

        mExpense = getIntent().getParcelableExtra("EXTRA_OBJ");
        mIsNew = mExpense == null;
        if (mIsNew) {
            mExpense = new Expense();
            mExpense.setUserId(PreferenceManager.getInstance().getUserId());
            mExpense.setOnDate(new Date());
            mExpense.setExpenseStatus(enumExpenseStatus.Waiting.getValue());
        }
        boolean isWaiting = mExpense.getExpenseStatus() == enumExpenseStatus.Waiting.getValue();
        boolean editable = mIsNew || (!isApproved && isWaiting
                && mExpense.getUserId() == PreferenceManager.getInstance().getUserId());

        spExpenseType = findViewById(R.id.spExpenseType);
        etAmount = findViewById(R.id.etAmount);
        etNote = findViewById(R.id.etNote);
        TextView tvDate = findViewById(R.id.tvDate);
        tvDate.setText(Utils.getDateString(mExpense.getOnDate(), Constant.FullDateFormatDMY));
        if (editable) tvDate.setOnClickListener(v -> {
            Calendar day = Utils.makeCalendar(mExpense.getOnDate());
            new CalendarDatePickerDialogFragment()
                    .setOnDateSetListener((dialog, year, monthOfYear, dayOfMonth) -> {
                        mExpense.setOnDate(Utils.makeDate(mExpense.getOnDate(), year, monthOfYear, dayOfMonth).getTime());
                        tvDate.setText(Utils.getDateString(mExpense.getOnDate(), Constant.FullDateFormatDMY));
                    })
                    .setPreselectedDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH))
                    .show(getSupportFragmentManager(), "DatePicker");
        });
        Utils.setExpenseStatus(enumExpenseStatus.values()[mExpense.getExpenseStatus()], findViewById(R.id.tvStatus));

        mExpenseTypes = ((MainApplication) getApplication()).getDaoSession().getMasExpenseTypeDao().loadAll();
        List<String> names = new ArrayList<>();
        int selected = 0;
        for (int i = 0; i < mExpenseTypes.size(); i++) {
            names.add(mExpenseTypes.get(i).getExpenseTypeName());
            if (mExpenseTypes.get(i).getExpenseTypeId() == mExpense.getExpenseTypeId()) selected = i;
        }
        spExpenseType.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, names));
        spExpenseType.setSelection(selected);
        if (mExpense.getAmount() != null) etAmount.setText(String.valueOf(mExpense.getAmount()));
        etNote.setText(Utils.getBlankIfStringNullOrEmpty(mExpense.getNote()));

        spExpenseType.setEnabled(editable);
        etAmount.setEnabled(editable);
        etNote.setEnabled(editable);
        ivReceipt = findViewById(R.id.ivReceipt);
        ivReceipt.setEnabled(editable);
        ivReceipt.setOnClickListener(v -> CropImage.startPickImageActivity(this));
        findViewById(R.id.btnSave).setVisibility(editable ? View.VISIBLE : View.GONE);
        findViewById(R.id.btnDelete).setVisibility(editable && !mIsNew ? View.VISIBLE : View.GONE);
        findViewById(R.id.lytAction).setVisibility(!mIsNew && isApproved && isWaiting ? View.VISIBLE : View.GONE);

        findViewById(R.id.btnSave).setOnClickListener(v -> save());
        findViewById(R.id.btnDelete).setOnClickListener(v -> confirmDelete());
        findViewById(R.id.btnApprove).setOnClickListener(v ->
                submit(HttpManager.getInstance().getService().approveExpense(HttpManager.getInstance().getGson().toJson(mExpense))));
        findViewById(R.id.btnReject).setOnClickListener(v ->
                submit(HttpManager.getInstance().getService().rejectExpense(HttpManager.getInstance().getGson().toJson(mExpense))));
    }

    private void save() {
        String amount = etAmount.getText().toString().trim();
        if (amount.isEmpty()) {
            etAmount.setError(getString(R.string.msg_required));
            return;
        }
        if (spExpenseType.getSelectedItemPosition() >= 0)
            mExpense.setExpenseTypeId(mExpenseTypes.get(spExpenseType.getSelectedItemPosition()).getExpenseTypeId());
        mExpense.setAmount(Double.valueOf(amount));
        mExpense.setNote(etNote.getText().toString());
        if (mIsNew) mExpense.setClientCreateTime(new Date());

        RequestBody json = RequestBody.create(MediaType.parse("multipart/form-data"),
                HttpManager.getInstance().getGson().toJson(mExpense));
        submit(mIsNew ? HttpManager.getInstance().getService().createExpense(Utils.getMultipartFileBody(mReceiptFile), json)
                : HttpManager.getInstance().getService().updateExpense(Utils.getMultipartFileBody(mReceiptFile), json));
    }

    // The picked receipt is copied into the cache directory, from where save uploads it.
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) return;
        if (requestCode == CropImage.PICK_IMAGE_CHOOSER_REQUEST_CODE) {
            CropImage.activity(CropImage.getPickImageResultUri(this, data))
                    .setOutputUri(Uri.fromFile(new File(getCacheDir(), UUID.randomUUID() + ".jpg"))).start(this);
        } else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            Uri receipt = CropImage.getActivityResult(data).getUri();
            mReceiptFile = Utils.getFileNameFromUri(receipt);
            Glide.with(this).load(new File(getCacheDir(), mReceiptFile)).into(ivReceipt);
        }
    }

    private void confirmDelete() {
        ConfirmDialog dialog = ConfirmDialog.newInstance(getString(R.string.confirm_title),
                getString(R.string.message_confirm_delete_info), getString(R.string.cancel), getString(R.string.lbl_delete));
        dialog.setOnDialogResultListener(() ->
                submit(HttpManager.getInstance().getService().deleteExpense(mExpense.getExpenseId())));
        dialog.show(getSupportFragmentManager(), "ConfirmDialog");
    }

    private void submit(Call<ResultExpenseItemOnlineDao> call) {
        call.enqueue(new Callback<ResultExpenseItemOnlineDao>() {
            @Override
            public void onResponse(Call<ResultExpenseItemOnlineDao> call, Response<ResultExpenseItemOnlineDao> response) {
                ResultExpenseItemOnlineDao result = response.body();
                if (result != null && result.getResultDao().getErrorCode() == enumSyncErrorCode.SUCCESS) {
                    Utils.showToast(getString(R.string.submit_successfully));
                    finish();
                } else {
                    Utils.showCallServiceError(getSupportFragmentManager(),
                            result != null ? result.getResultDao().getErrorDetail() : response.message());
                }
            }

            @Override
            public void onFailure(Call<ResultExpenseItemOnlineDao> call, Throwable t) {
                Utils.showCallServiceError(getSupportFragmentManager(), getString(R.string.error_network));
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
