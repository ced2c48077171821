/*
 * Base class for the steps of the bib-claim wizard. On attach it keeps the host activity as the
 * BibClaimListener, if the activity implements it. setStep then builds an "x of y" toolbar title
 * from the listener's flags. getActionBarTitle returns that title, or an empty string in
 * single-step mode. Both methods read the listener without a null check, so setStep must run after
 * attach, in a host that implements the interface.
 */
package com.dornevik.eventapp.livetracking.bibclaim.base;

import android.content.Context;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;

import com.dornevik.eventapp.R;
import com.dornevik.eventapp.fragments.BaseFragment;
import com.dornevik.eventapp.livetracking.bibclaim.BibClaimListener;

import nl.sybelix.common.StringFormatter;

public abstract class BibClaimBaseFragment extends BaseFragment {

    public abstract void tryGoToNextScreen();
    private String title;
    private Toolbar toolbar;
    public BibClaimListener bibClaimListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        FragmentActivity activity = getActivity();
        // If the activity does not implement BibClaimListener, the field stays null.
        if (activity instanceof BibClaimListener)
            bibClaimListener = (BibClaimListener) activity;
    }

    public void setToolbar(Toolbar toolbar) {
        this.toolbar = toolbar;
    }

    public void setStep(int step) {
        // The total is 3, or 4 with social shares, plus one with privacy. With both enabled, max
        // is 5, so setStep(3) gives "3 of 5" and setStep(5) gives the nearly-there text instead.
        int max = 3;
        if (bibClaimListener.getSocialSharesEnabled()) {
            max = 4;
        }

        if (bibClaimListener.getPrivacyEnabled()) {
            max++;
        }

        title = step == max ? getString(R.string.nearly_there) :
                StringFormatter.fromResource(getContext(), R.string.race_onboarding_title_step_template)
                        .with("x", step).with("y", max).format();
    }

    @Override
    public Toolbar getToolbar() {
        return toolbar;
    }

    @Override
    public String getActionBarTitle() {
        // The title stays null if setStep was never called.
        return bibClaimListener.singleStep()?"":title;
    }
}
