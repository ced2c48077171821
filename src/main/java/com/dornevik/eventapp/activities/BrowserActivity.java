/*
 * Fills an intent with the title, url, burger flag, follow flag and registration, and onCreate
 * reads these back from the extras. It then sets up the toolbar, a web view with JavaScript and
 * DOM storage turned on, a progress bar that the page-load callbacks show and hide, and an
 * optional follow button. Back first steps through the web view's history, and only then leaves
 * the screen. The extra keys are the same strings BrowserActivityArgs uses, so onCreate reads a
 * navigation launch and a start() launch the same way.
 */
package com.dornevik.eventapp.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import com.dornevik.eventapp.R;
import com.dornevik.eventapp.api.models.Registration;
import com.dornevik.eventapp.livetracking.models.FollowRequest;
import com.dornevik.eventapp.livetracking.util.FollowRequestUtil;

/**
 * Shows a web page in the app. Reached through the navigation graph (arguments title, url,
 * addBurger, showFollowButton, Registration) or through start(). With showFollowButton and a
 * registration, a button lets the user follow that participant, e.g. on an athlete's bio page.
 */
public class BrowserActivity extends BaseActivity {

    /**
     * These keys must match the argument names in BrowserActivityArgs, including the capitalised
     * "Registration", or extras from a navigation action read as missing.
     */
    private static final String ARG_TITLE = "title";
    private static final String ARG_URL = "url";
    private static final String ARG_ADD_BURGER = "addBurger";
    private static final String ARG_SHOW_FOLLOW_BUTTON = "showFollowButton";
    private static final String ARG_REGISTRATION = "Registration";

    /**
     * Kept as a field so onBackPressed can check the page history. It is null until onCreate has
     * run, which is why onBackPressed checks for null.
     */
    private WebView webView;

    /**
     * A plain page: no follow button and no registration.
     */
    public static void start(Context context, String title, String url, boolean addBurger) {
        context.startActivity(createIntent(context, title, url, addBurger, false, null));
    }

    /**
     * Opens the participant's athlete bio, with a button to follow the participant.
     */
    public static void startEliteParticipant(Context context, @NonNull Registration registration) {
        context.startActivity(createIntent(context, registration.getDisplayName(), registration.getAthleteBioUrl(), false, true, registration));
    }

    /**
     * Every extra is written, even a null registration. onCreate treats a null registration as "no
     * follow button", even when showFollowButton is true.
     */
    private static Intent createIntent(Context context, String title, String url, boolean addBurger, boolean showFollowButton, Registration registration) {
        Intent intent = new Intent(context, BrowserActivity.class);
        intent.putExtra(ARG_TITLE, title);
        intent.putExtra(ARG_URL, url);
        intent.putExtra(ARG_ADD_BURGER, addBurger);
        intent.putExtra(ARG_SHOW_FOLLOW_BUTTON, showFollowButton);
        intent.putExtra(ARG_REGISTRATION, registration);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.browser_activity);

        // An intent with no extras falls back to an empty bundle. Title and url then read as null
        // and both flags as false, so the screen opens blank instead of crashing.
        Bundle extras = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
        String title = extras.getString(ARG_TITLE);
        String url = extras.getString(ARG_URL);
        boolean addBurger = extras.getBoolean(ARG_ADD_BURGER, false);
        boolean showFollowButton = extras.getBoolean(ARG_SHOW_FOLLOW_BUTTON, false);
        Registration registration = extras.getParcelable(ARG_REGISTRATION);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            // Only the icon changes. The home item still finishes the activity in
            // onOptionsItemSelected.
            if (addBurger) {
                getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_menu_white_24dp);
            }
        }
        setTitle(title);

        final ProgressBar progressBar = findViewById(R.id.browserProgressBar);
        webView = findViewById(R.id.browserWebView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // Both callbacks fire for every page loaded inside the view, including links the user
        // follows, so the bar reappears on each navigation.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                progressBar.setVisibility(View.GONE);
            }
        });
        // With no url the web view stays empty; nothing is loaded.
        if (url != null) {
            webView.loadUrl(url);
        }

        View followButton = findViewById(R.id.browserFollowButton);
        // Both conditions are needed. The flag alone, with no registration, hides the button
        // because there is nobody to follow.
        if (showFollowButton && registration != null) {
            followButton.setVisibility(View.VISIBLE);
            followButton.setOnClickListener(v -> {
                // The button is hidden after the first tap, so one visit to this screen sends at
                // most one follow request.
                FollowRequestUtil.INSTANCE.followParticipant(this, registration, new FollowRequest(true), true);
                followButton.setVisibility(View.GONE);
            });
        } else {
            followButton.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up finishes this activity instead of navigating to a parent screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Back goes through the pages visited inside the web view before leaving the screen.
     */
    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
