package com.dalsaren.humanos.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.dalsaren.humanos.fragments.LoginFragment;

public class LoginActivity extends AppCompatActivity {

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
