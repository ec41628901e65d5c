/*
 * Only inflates the new-address layout; the class has no input handling or network calls of its
 * own.
 */
package com.qs10000.jls.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.qs10000.jls.R;

/**
 * 新建地址
 */
public class NewAddressActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_address);
    }
}
