/*
 * Shared base for the training plan activities. It tints the status bar, drives the support action
 * bar through three int constants, and maps the home button to back navigation once the
 * back-button mode has been set. Fragment swaps go through one `replaceFragment` overload that
 * tags each fragment with its class name and optionally adds it to the back stack. Activity
 * results are not handled here but posted as `ActivityResultEvent`s on the default EventBus for
 * any subscriber to pick up.
 */
package com.sybelix.trainingplans.activities;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.sybelix.trainingplans.R;
import com.sybelix.trainingplans.interfaces.ActionBarFragmentListener;
import com.sybelix.trainingplans.interfaces.FragmentListener;

import nl.sybelix.common.interfaces.events.ActivityResultEvent;
import nl.sybelix.common.util.CustomTabWrapper;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

public class BaseActivity extends AppCompatActivity implements ActionBarFragmentListener, FragmentListener {

    /**
     * Becomes true once `setActionBarConfig` is called with `ACTION_BAR_BACK_BUTTON`. Nothing
     * shown sets it back to false, so a later `ACTION_BAR_HIDDEN` call keeps home-button handling
     * active.
     */
    private boolean mActionbarBackButtonEnabled = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // `setStatusBarColor` only exists from API 21. The window must also draw the system bar
        // backgrounds, or the colour is not applied.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(getResources().getColor(R.color.trainingplanColorPrimary));
        }

    }

    public static final int ACTION_BAR_DRAWER = 0;
    public static final int ACTION_BAR_BACK_BUTTON = 1;
    public static final int ACTION_BAR_HIDDEN = 2;


    @Override
    public void setActionBarConfig(int buttonType) {
        // This is null until a subclass calls `setSupportActionBar`, so calls made before that
        // return without doing anything.
        ActionBar actionBar = getSupportActionBar();

        if (actionBar == null) {
            return;
        }

        // Any value other than `ACTION_BAR_BACK_BUTTON` or `ACTION_BAR_HIDDEN`, including
        // `ACTION_BAR_DRAWER`, leaves the bar as it is.
        switch (buttonType) {
            case ACTION_BAR_BACK_BUTTON:
                mActionbarBackButtonEnabled = true;
                actionBar.show();
                actionBar.setHomeButtonEnabled(true);
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setDisplayShowTitleEnabled(true);
                break;
            case ACTION_BAR_HIDDEN:
                actionBar.hide();
                break;
        }
    }

    @Override
    public void setTitle(String title) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(title);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (mActionbarBackButtonEnabled) {
            if (id == android.R.id.home) {
                onBackPressed();
                return true;
            }
        }

        // The superclass is never consulted, so any menu item other than home in back-button mode
        // reports as not handled.
        return false;
    }

    @Override
    public void onBackPressed() {
        FragmentManager fm = getSupportFragmentManager();

        // get the fragment from the container view by view id
        Fragment f = fm.findFragmentById(R.id.container);

        // check if the fragment is not null
        if (f != null) {
            // if not null remove it
            fm.beginTransaction().remove(f).commit();
        }

        // The removal transaction above is committed asynchronously, before the default back
        // handling runs.
        super.onBackPressed();
    }

    /**
     * Two fragments of the same class share a tag, and also share the same back-stack entry name.
     */
    private String getTagForFragment(Fragment f) {
        return f.getClass().getName();
    }

    @Override
    public void replaceFragment(int container, Fragment f){
        // This short form always adds the swap to the back stack.
        replaceFragment(container, f, true);
    }

    @Override
    public void replaceFragment(int container, Fragment f, boolean addToBackStack){
        // Passing zeros for every animation resource means the check below skips custom
        // animations.
        replaceFragment(container,f,0,0,0,0,addToBackStack);
    }

    @Override
    public void replaceFragment(int container, Fragment f, int enter, int exit, int popEnter, int popExit, boolean addToBackStack) {
        if(f == null){
            Timber.e("trying to replace with NULL fragment");
            return;
        }

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        String newFragmentTag = getTagForFragment(f);
        if(addToBackStack) {
            ft.addToBackStack(newFragmentTag);
        }

        // Both `enter` and `exit` must be non-zero; for example, `enter`=R.anim.x with `exit`=0
        // gives no animation at all, and pop animations are then ignored too.
        if(enter != 0 && exit != 0){
            ft.setCustomAnimations(enter, exit, popEnter, popExit);
        }

        ft.replace(container,f,newFragmentTag);
        // This allowing-state-loss commit does not throw if it runs after `onSaveInstanceState`,
        // but the change may then be lost when the activity is recreated.
        ft.commitAllowingStateLoss();


    }

    @Override
    public void startCustomTab(String url) {
        CustomTabWrapper.getInstance().openTab(this,url, getResources().getColor(R.color.colorPrimary));

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        Timber.d("onActivityResult(" + requestCode + "," + resultCode + "," + data);

        // Results from every request code are broadcast; subscribers must filter on `requestCode`
        // themselves.
        EventBus.getDefault().post(new ActivityResultEvent(requestCode, resultCode, data));

    }
}
