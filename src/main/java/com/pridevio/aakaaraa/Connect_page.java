/*
 * Shows the CONNECT screen with a styled action bar, and sends the user to GridActivity from both
 * the up arrow and the system back key. onOptionsItemSelected routes the up arrow into
 * onBackPressed, so both exits share one path.
 */
package com.pridevio.aakaaraa;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

/**
 * CONNECT module screen; no menu produces that module, so it holds only its action bar.
 */
public class Connect_page extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.connect_page);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.ab_bg)));
        actionBar.setTitle("CONNECT");
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        // The transparent ColorDrawable as logo leaves the home slot without a visible image
        // beside the up indicator.
        actionBar.setLogo(new ColorDrawable(Color.TRANSPARENT));
        actionBar.setDisplayUseLogoEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_left_arrow);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back starts GridActivity and then calls finish, so this screen does not stay on the back
        // stack underneath it.
        Intent intent = new Intent(Connect_page.this, GridActivity.class);
        startActivity(intent);
        finish();
    }
}
