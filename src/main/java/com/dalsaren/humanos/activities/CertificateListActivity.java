/*
 * Lists certificate requests through CertificateListFragment, in the mode taken from the intent,
 * which also picks the title. The fragment is added only on a first create.
 */
package com.dalsaren.humanos.activities;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import com.dalsaren.humanos.R;
import com.dalsaren.humanos.constants.enumFragmentMode;
import com.dalsaren.humanos.fragments.CertificateListFragment;
import com.dalsaren.humanos.managers.LocaleUtils;

public class CertificateListActivity extends AppCompatActivity {

    public CertificateListActivity() {
        LocaleUtils.updateConfig(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_certificate_list);
        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Ordinal from the intent; absent means 0, the first enumFragmentMode constant, and any
        // other value past the end throws.
        enumFragmentMode mode = enumFragmentMode.values()[getIntent().getIntExtra("EXTRA_FRAGMENT_MODE", 0)];
        setTitle(mode == enumFragmentMode.Approve ? R.string.title_approve_certificate : R.string.title_request_certificate);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, CertificateListFragment.newInstance(mode))
                    .commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up finishes the screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
