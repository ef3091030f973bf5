package com.dalsaren.humanos.activities;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dalsaren.humanos.R;
import com.dalsaren.humanos.fragments.AlertDialog;
import com.dalsaren.humanos.fragments.ChooseLanguageDialog;
import com.dalsaren.humanos.managers.LocaleUtils;

public class SettingActivity extends AppCompatActivity {

    public SettingActivity() {
        LocaleUtils.updateConfig(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.title_settings);
        showLanguage();

        // The dialog stores the choice and sends it with Main/UpdateUserLanguage.
        findViewById(R.id.lytLanguage).setOnClickListener(v -> {
            ChooseLanguageDialog dialog = ChooseLanguageDialog.newInstance();
            dialog.setOnDialogResultListener(() -> {
                showLanguage();
                AlertDialog.newInstance(getString(R.string.require_restart), getString(R.string.restart_for_new_language))
                        .show(getSupportFragmentManager(), "AlertDialog");
            });
            dialog.show(getSupportFragmentManager(), "Dialog");
        });
    }

    private void showLanguage() {
        ((TextView) findViewById(R.id.tvLanguage)).setText(
                LocaleUtils.getAppLocalID() == ChooseLanguageDialog.LANGUAGE_THAI ? R.string.thai : R.string.english);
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
