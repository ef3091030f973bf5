/*
 * Lets the user pick a project and returns it to the caller. The current project arrives under
 * "PROJECT" and goes to ChooseProjectFragment; the fragment's click callback puts the pick under
 * the same key with RESULT_OK and finishes. Leaving by the up arrow sets no result, so the caller
 * gets RESULT_CANCELED.
 */
package com.dalsaren.humanos.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import com.dalsaren.humanos.R;
import com.dalsaren.humanos.databases.MasProject;
import com.dalsaren.humanos.fragments.ChooseProjectFragment;
import com.dalsaren.humanos.managers.LocaleUtils;

public class ChooseProjectActivity extends AppCompatActivity implements ChooseProjectFragment.FragmentListener {

    public ChooseProjectActivity() {
        LocaleUtils.updateConfig(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_project);
        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.lbl_search_project);
        if (savedInstanceState == null) {
            // Read only on a first create; null when the caller sent none.
            MasProject project = getIntent().getParcelableExtra("PROJECT");
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, ChooseProjectFragment.newInstance(project))
                    .commit();
        }
    }

    @Override
    public void onProjectItemClicked(MasProject obj) {
        Intent data = new Intent();
        data.putExtra("PROJECT", obj);
        setResult(RESULT_OK, data);
        finish();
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
