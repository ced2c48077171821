/*
 * Contract a host exposes to its fragments: replacing the fragment in a container, optionally
 * adding it to the back stack and animating it, opening a URL in a custom tab, or starting an
 * activity.
 */
package com.sybelix.trainingplans.interfaces;

import android.content.Intent;

import androidx.fragment.app.Fragment;

public interface FragmentListener {

    void replaceFragment(int container, Fragment fragment);

    void replaceFragment(int container, Fragment fragment, boolean addToBackStackAsWell);

    void replaceFragment(int container, Fragment fragment, int enterAnim, int exitAnim, int popEnterAnim, int popExitAnim, boolean addToBackStackAsWell);

    void startCustomTab(String url);

    void startActivity(Intent intent);
}
