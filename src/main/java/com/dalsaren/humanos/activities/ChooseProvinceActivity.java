/*
 * Lets the user pick a province and returns it to the caller, following the same round trip as the
 * project picker: the current province comes in under "PROVINCE", ChooseProvinceFragment shows the
 * list, and the clicked one goes back under that key with RESULT_OK. Up sets no result.
 */
package com.dalsaren.humanos.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import com.dalsaren.humanos.R;
import com.dalsaren.humanos.fragments.ChooseProvinceFragment;
import com.dalsaren.humanos.managers.LocaleUtils;
import com.dalsaren.humanos.models.result.ProvinceModel;

public class ChooseProvinceActivity extends AppCompatActivity implements ChooseProvinceFragment.FragmentListener {

    public ChooseProvinceActivity() {
        LocaleUtils.updateConfig(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_province);
        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.lbl_province);
        if (savedInstanceState == null) {
            // getSerializableExtra returns a Serializable, hence the cast; it is null when no
            // province was sent.
            ProvinceModel province = (ProvinceModel) getIntent().getSerializableExtra("PROVINCE");
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, ChooseProvinceFragment.newInstance(province))
                    .commit();
        }
    }

    @Override
    public void onProvinceItemClicked(ProvinceModel obj) {
        Intent data = new Intent();
        data.putExtra("PROVINCE", obj);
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
