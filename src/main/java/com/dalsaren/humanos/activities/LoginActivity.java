package com.dalsaren.humanos.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.dalsaren.humanos.fragments.LoginFragment;
import com.dalsaren.humanos.managers.LocaleUtils;

public class LoginActivity extends AppCompatActivity {

    public LoginActivity() {
        LocaleUtils.updateConfig(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, LoginFragment.newInstance())
                    .commit();
        }
    }
}
