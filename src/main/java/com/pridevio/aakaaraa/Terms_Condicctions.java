/*
 * Shows the terms and conditions layout and has no further logic.
 */
package com.pridevio.aakaaraa;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class Terms_Condicctions extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms__condicctions);
    }
}
