/*
 * Shared base for the app's fragments: it holds the hosting activity as an ActivityListener while
 * the fragment is attached, and on each resume sets up the toolbar a subclass supplies and sends
 * the subclass's title to the activity. Subclasses supply the title and toolbar through the two
 * abstract methods. Returning null from getToolbar skips all toolbar setup, but the title is still
 * set. The listener is assigned in onAttach and cleared in onDetach, so it can only be used
 * between those two callbacks.
 */
package com.dornevik.eventapp.fragments;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.navigation.Navigation;
import androidx.navigation.ui.NavigationUI;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.dornevik.eventapp.R;
import com.dornevik.eventapp.activities.BaseActivity;
import com.dornevik.eventapp.interfaces.ActivityListener;
import com.dornevik.eventapp.util.ToolbarUtil;

import timber.log.Timber;

public abstract class BaseFragment extends Fragment {

    /**
     * Host activity seen through ActivityListener; set in onAttach and null after onDetach, and
     * used by subclasses to set titles and flags and to swap fragments.
     */
    public ActivityListener activityListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        final AppCompatActivity activity = (AppCompatActivity) getActivity();
        if (activity != null) {
            // The host is cast to ActivityListener, so an activity hosting a BaseFragment that
            // does not implement the interface causes a ClassCastException on attach.
            this.activityListener = (ActivityListener) activity;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.activityListener = null;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Set the Toolbar as ActionBar and setup the navigation with the fragment title
        final Toolbar toolbar = getToolbar();
        if (toolbar != null) {
            final BaseActivity activity = (BaseActivity) getActivity();
            activity.setSupportActionBar(toolbar);
            try {
                // Binds the toolbar to the NavController of the activity's nav_host.
                // findNavController throws when no such controller is found; that is logged, so
                // the margin setup below still runs.
                NavigationUI.setupWithNavController(
                        toolbar,
                        Navigation.findNavController(activity, R.id.nav_host)
                );
            } catch (Exception e) {
                Timber.e(e);
                Timber.d("TODO: Get rid of multiple activities.");
            }

            ViewGroup.LayoutParams layoutParams = toolbar.getLayoutParams();
            // The top margin is reset to 0 unless the activity uses a translucent status bar, in
            // which case the status bar height pushes the toolbar below it. Only
            // CollapsingToolbarLayout and LinearLayout params are adjusted.
            int topMargin = 0;

            if (layoutParams instanceof CollapsingToolbarLayout.LayoutParams) {
                if (activity.translucentStatusBar) {
                    topMargin = ToolbarUtil.getStatusBarHeight(getContext());
                }
                ((CollapsingToolbarLayout.LayoutParams) layoutParams).topMargin = topMargin;
            } else if (layoutParams instanceof LinearLayout.LayoutParams) {
                if (activity.translucentStatusBar) {
                    topMargin = ToolbarUtil.getStatusBarHeight(getContext());
                }
                ((LinearLayout.LayoutParams) layoutParams).topMargin = topMargin;
            } else {
                Timber.e("Unknown layouts params found for Toolbar! What's going on?");
            }
        }

        // Runs whether or not a toolbar was provided, so every subclass gets its title set.
        activityListener.setTitle(getActionBarTitle());
    }

    /**
     * Forwards to the activity, so it may only be called while attached, because the listener is
     * null otherwise.
     */
    protected void setTranslucentStatusBar(boolean enable) {
        activityListener.setTranslucentStatusFlag(enable);
    }

    public abstract String getActionBarTitle();

    public abstract Toolbar getToolbar();
}
