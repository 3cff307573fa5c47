/*
 * Screen showing the version name prefixed with "V" and two tappable entries: one opens a fixed
 * web address through a VIEW intent, the other opens the dialer with a fixed number. Leaving
 * through the back key or the toolbar's home button stores "has_checked" as "true" in BasePrefs,
 * starts TokenActivity and finishes this screen. createGestureIntent supplies a plain
 * GestureActivity intent with no extras.
 */
package com.lanriza.union.token.Activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.lanriza.union.token.R;
import com.lanriza.union.util.AppInfoUtils;

import app.store.BasePrefs;

public class AboutActivity extends BaseActivity implements View.OnClickListener {
    private TextView versionView;
    private TextView websiteView;
    private TextView phoneView;
    private BasePrefs settings;


    @Override
    public Intent createGestureIntent() {
        return new Intent(this, GestureActivity.class);
    }

    /**
     * Same flag, destination and finish as the home-button path in onOptionsItemSelected.
     */
    @Override
    public void onBackPressed() {
        this.settings.putString("has_checked", "true");
        startActivity(new Intent(this, TokenActivity.class));
        finish();
    }

    @Override
    public void onClick(View v) {
        // The ids match the two views given this listener in onCreate; any other id does nothing.
        switch (v.getId()) {
            case R.id.lanriza_websit:
                Intent websiteIntent = new Intent();
                websiteIntent.setAction("android.intent.action.VIEW");
                websiteIntent.setData(Uri.parse("http://www.vendor.example"));
                startActivity(websiteIntent);
                break;
            case R.id.lanriza_phone:
                Intent phoneIntent = new Intent();
                phoneIntent.setAction("android.intent.action.DIAL");
                phoneIntent.setData(Uri.parse("tel:" + "400-555-0100"));
                startActivity(phoneIntent);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_about);
        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Must be set here, because both exit paths write through it.
        this.settings = new BasePrefs(getApplicationContext());
        this.versionView = findViewById(R.id.about_version);
        this.versionView.setText("V" + AppInfoUtils.getVersionName(this));
        this.websiteView = findViewById(R.id.lanriza_websit);
        this.phoneView = findViewById(R.id.lanriza_phone);
        this.websiteView.setOnClickListener(this);
        this.phoneView.setOnClickListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // After the home case, the item still goes to the superclass and its return value is
        // passed on.
        if (item.getItemId() == android.R.id.home) {
            this.settings.putString("has_checked", "true");
            startActivity(new Intent(this, TokenActivity.class));
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

}
