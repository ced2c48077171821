package com.sybelix.trainingplans.interfaces;

import androidx.fragment.app.Fragment;

/**
 * Implemented by the hosting activity, so fragments can set the action bar and swap fragments.
 */
public interface ActionBarFragmentListener {
    void setTitle(String title);

    void setActionBarConfig(int buttonType);

    void replaceFragment(int container, Fragment f);

    void replaceFragment(int container, Fragment f, boolean addToBackStack);

    void replaceFragment(int container, Fragment f, int enter, int exit, int popEnter, int popExit, boolean addToBackStack);

    void startCustomTab(String url);
}
