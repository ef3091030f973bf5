/*
 * Sends a new password typed by the user to the server and closes the screen on success. An empty
 * field is refused before any call; on failure the screen stays open with an error dialog so the
 * user can try again.
 */
package com.dalsaren.humanos.activities;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.dalsaren.humanos.R;
import com.dalsaren.humanos.constants.enumSyncErrorCode;
import com.dalsaren.humanos.managers.HttpManager;
import com.dalsaren.humanos.managers.LocaleUtils;
import com.dalsaren.humanos.managers.Utils;
import com.dalsaren.humanos.models.result.ResultDataDao;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChangePasswordActivity extends AppCompatActivity {

    public ChangePasswordActivity() {
        LocaleUtils.updateConfig(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.lbl_change_password);
        findViewById(R.id.btnSave).setOnClickListener(v -> submit());
    }

    private void submit() {
        EditText etPassword = findViewById(R.id.etPassword);
        String password = etPassword.getText().toString();
        // Only an empty string is refused; a password of spaces goes through.
        if (password.isEmpty()) {
            etPassword.setError(getString(R.string.msg_required));
            return;
        }
        HttpManager.getInstance().getService().submitChangePassword(password).enqueue(new Callback<ResultDataDao>() {
            @Override
            public void onResponse(Call<ResultDataDao> call, Response<ResultDataDao> response) {
                ResultDataDao result = response.body();
                // Success needs both a body and error code SUCCESS; a toast then confirms and the
                // activity finishes.
                if (result != null && result.getResultDao().getErrorCode() == enumSyncErrorCode.SUCCESS) {
                    Utils.showToast(getString(R.string.submit_successfully));
                    finish();
                } else {
                    // A null body, as with a non-2xx response, falls back to the HTTP status
                    // message; otherwise the server's error detail is shown.
                    Utils.showCallServiceError(getSupportFragmentManager(),
                            result != null ? result.getResultDao().getErrorDetail() : response.message());
                }
            }

            @Override
            public void onFailure(Call<ResultDataDao> call, Throwable t) {
                // Called when no response came back at all, so a network error is shown.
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
