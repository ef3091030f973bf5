/*
 * Shows a company message opened from a notification. The notification's own title, text and time
 * appear at once, then the full message is fetched by the notification's content key and replaces
 * title and text when it arrives.
 */
package com.dalsaren.humanos.activities;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dalsaren.humanos.R;
import com.dalsaren.humanos.constants.enumSyncErrorCode;
import com.dalsaren.humanos.databases.Notification;
import com.dalsaren.humanos.managers.HttpManager;
import com.dalsaren.humanos.managers.LocaleUtils;
import com.dalsaren.humanos.managers.Utils;
import com.dalsaren.humanos.models.result.ResultCompanyMessageDao;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CompanyMessageActivity extends AppCompatActivity {
    /**
     * Intent key under which callers put the Notification parcelable.
     */
    public static final String EXTRA_OBJ = "EXTRA_OBJ";

    public CompanyMessageActivity() {
        LocaleUtils.updateConfig(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_message);
        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.message);

        // The notification's own text shows until the company message arrives.
        Notification notification = getIntent().getParcelableExtra(EXTRA_OBJ);
        // The extra must be present; getParcelableExtra returns null otherwise and this line
        // throws.
        bind(notification.getTitle(), notification.getMessage());
        ((TextView) findViewById(R.id.tvDate)).setText(Utils.getBeautyDateTime(notification.getPushTime()));

        // The request uses the notification's content primary key as the message id.
        HttpManager.getInstance().getService().getCompanyMessage(notification.getContentPrimaryKey())
                .enqueue(new Callback<ResultCompanyMessageDao>() {
                    @Override
                    public void onResponse(Call<ResultCompanyMessageDao> call, Response<ResultCompanyMessageDao> response) {
                        ResultCompanyMessageDao result = response.body();
                        // A null body, as with a non-2xx response, leaves the notification text in
                        // place without an error.
                        if (result == null) {
                            return;
                        }
                        // SUCCESS with null data counts as a failure and shows the server's error
                        // detail.
                        if (result.getResultDao().getErrorCode() == enumSyncErrorCode.SUCCESS && result.getData() != null) {
                            bind(result.getData().getTitle(), result.getData().getMessage());
                        } else {
                            Utils.showCallServiceError(getSupportFragmentManager(), result.getResultDao().getErrorDetail());
                        }
                    }

                    @Override
                    public void onFailure(Call<ResultCompanyMessageDao> call, Throwable t) {
                        Utils.showCallServiceError(getSupportFragmentManager(), getString(R.string.error_network));
                    }
                });
    }

    /**
     * Null or empty values go through getBlankIfStringNullOrEmpty before being set, both for the
     * first bind and for the fetched message.
     */
    private void bind(String title, String message) {
        ((TextView) findViewById(R.id.tvTitle)).setText(Utils.getBlankIfStringNullOrEmpty(title));
        ((TextView) findViewById(R.id.tvMessage)).setText(Utils.getBlankIfStringNullOrEmpty(message));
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
