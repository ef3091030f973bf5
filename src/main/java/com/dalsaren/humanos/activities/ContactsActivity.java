/*
 * Lists every contact in the local database as a two-line row of name with nickname and first
 * mobile number. Rows are built on the main thread in onCreate from the greenDAO session held by
 * MainApplication, and are not refreshed while the screen stays open.
 */
package com.dalsaren.humanos.activities;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import androidx.appcompat.app.AppCompatActivity;

import com.dalsaren.humanos.MainApplication;
import com.dalsaren.humanos.R;
import com.dalsaren.humanos.constants.enumContactType;
import com.dalsaren.humanos.databases.Contact;
import com.dalsaren.humanos.databases.ContactDetail;
import com.dalsaren.humanos.managers.DBUtils;
import com.dalsaren.humanos.managers.LocaleUtils;
import com.dalsaren.humanos.managers.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContactsActivity extends AppCompatActivity {

    public ContactsActivity() {
        LocaleUtils.updateConfig(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contacts);
        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.title_contacts);

        List<Map<String, String>> rows = new ArrayList<>();
        // getApplication is cast to MainApplication to reach the shared session; loadAll reads the
        // whole contact table.
        for (Contact contact : ((MainApplication) getApplication()).getDaoSession().getContactDao().loadAll()) {
            // The keys "name" and "mobile" match the from-array of the adapter below, which maps
            // them to text1 and text2 of simple_list_item_2.
            Map<String, String> row = new HashMap<>();
            row.put("name", contact.getFullNameByLocale() + " (" + Utils.getBlankIfStringNullOrEmpty(contact.getNickName()) + ")");
            List<ContactDetail> mobiles = DBUtils.getContactDetails(contact, enumContactType.Mobile);
            // Only the first mobile detail is shown; a contact with none shows "-".
            row.put("mobile", mobiles.isEmpty() ? "-" : mobiles.get(0).getContactDesc());
            rows.add(row);
        }
        ((ListView) findViewById(R.id.listView)).setAdapter(new SimpleAdapter(this, rows, android.R.layout.simple_list_item_2,
                new String[]{"name", "mobile"}, new int[]{android.R.id.text1, android.R.id.text2}));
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
