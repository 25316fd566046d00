/*
 * Shows a page bundled in the app's assets in a WebView, named and titled by intent extras, and
 * treats the toolbar's up arrow as back.
 */
package com.telvatro.radiolite.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

public class WebActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.setContentView(2131558441);
        String contentName = this.getIntent().getStringExtra("extra_content");
        // Without a content name the layout is shown but no title, up arrow or page is set.
        if (TextUtils.isEmpty(contentName)) {
            return;
        }
        this.getSupportActionBar().setTitle(this.getIntent().getStringExtra("extra_display_name"));
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.getSupportActionBar().setDisplayShowHomeEnabled(true);
        ((WebView) this.findViewById(2131362691)).loadUrl("file:///android_asset/" + contentName);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // android.R.id.home is the up arrow enabled in onCreate; handling it as back returns to
        // whichever screen opened this one.
        if (menuItem.getItemId() == android.R.id.home) {
            this.onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }
}
