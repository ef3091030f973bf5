/*
 * Shows one certificate request in a CertificateDetailFragment, in the mode and with the item
 * taken from the intent. The mode also picks the title, and permission answers are passed down to
 * the fragment.
 */
package com.dalsaren.humanos.activities;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.dalsaren.humanos.R;
import com.dalsaren.humanos.constants.enumFragmentMode;
import com.dalsaren.humanos.fragments.CertificateDetailFragment;
import com.dalsaren.humanos.managers.LocaleUtils;
import com.dalsaren.humanos.models.result.item.RequestDocumentItem;

public class CertificateDetailActivity extends AppCompatActivity {

    public CertificateDetailActivity() {
        LocaleUtils.updateConfig(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_certificate_detail);
        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The mode int is an ordinal; a missing extra gives 0 and so the first enumFragmentMode
        // constant.
        enumFragmentMode mode = enumFragmentMode.values()[getIntent().getIntExtra("EXTRA_FRAGMENT_MODE", 0)];
        // Any mode other than Approve gets the request title.
        setTitle(mode == enumFragmentMode.Approve ? R.string.title_approve_certificate : R.string.title_request_certificate);
        if (savedInstanceState == null) {
            // The parcelable item is handed on as it is, null when the extra is absent; it is read
            // only on a first create, as the restored fragment keeps its own.
            RequestDocumentItem item = getIntent().getParcelableExtra("EXTRA_OBJ");
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, CertificateDetailFragment.newInstance(item, mode))
                    .commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The fragment asks through this activity; EasyPermissions in the fragment handles the answer.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
        // With no fragment in the container the answer goes nowhere.
        if (fragment != null) {
            fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
