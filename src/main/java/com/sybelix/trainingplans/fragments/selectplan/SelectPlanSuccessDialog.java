/*
 * Shows a dialog confirming subscription to a training plan. It contains a plan image, an optional
 * distance label, a filled-in message, an optional share button and a done button.
 * setSchemaSamenvatting must be called before the dialog is created, since onCreateDialog reads
 * the summary without a null check. The dialog also acts as the SocialShareConfigProvider for the
 * share fragment. It forwards user name, app name and event id to the application's config
 * provider, which is stored in onCreateDialog, so those getters work only after creation.
 */
package com.sybelix.trainingplans.fragments.selectplan;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.bumptech.glide.Glide;
import com.sybelix.trainingplans.R;
import com.sybelix.trainingplans.interfaces.TrainingPlanConfigProvider;

import nl.sybelix.common.AnalyticsWrapper;
import nl.sybelix.common.StringFormatter;
import nl.sybelix.common.api.models.SchemaModel;
import nl.sybelix.common.fragments.SocialShareDialogFragment;
import nl.sybelix.common.interfaces.SocialShareConfigProvider;
import nl.sybelix.common.util.MathUtils;

public class SelectPlanSuccessDialog extends DialogFragment implements SocialShareConfigProvider {

    private SchemaModel.SchemaSamenvatting mSchemaSamenvatting;

    /**
     * Set in onCreateDialog from the host activity's Application. The SocialShareConfigProvider
     * getters dereference it.
     */
    private TrainingPlanConfigProvider mProvider;

    /**
     * Sets the summary of the selected schema shown in this dialog.
     */
    public void setSchemaSamenvatting(SchemaModel.SchemaSamenvatting schemaSamenvatting) {
        this.mSchemaSamenvatting = schemaSamenvatting;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        mProvider = (TrainingPlanConfigProvider) getActivity().getApplication();
        // getContext here is this class's override below, so the analytics call receives the host
        // activity.
        AnalyticsWrapper.reportStartScreen(getContext(), getString(R.string.analytics_screen_training_plan_selected));
        // No parent is passed because AlertDialog.setView attaches the view later; root layout
        // params in the XML are therefore ignored.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.training_plan_selected_dialog, null);
        ImageView imageView = view.findViewById(R.id.training_plan_detail_image);

        // Without an image URL, Niveau values 1 to 4 pick a bundled drawable. Any other value
        // leaves the image view empty.
        if (mSchemaSamenvatting.ImageUrl == null) {
            if (mSchemaSamenvatting.Niveau == 1) {
                Glide.with(getActivity()).load(R.drawable.plan_beginner).into((ImageView) view.findViewById(R.id.training_plan_detail_image));
            } else if (mSchemaSamenvatting.Niveau == 2) {
                Glide.with(getActivity()).load(R.drawable.plan_basic).into((ImageView) view.findViewById(R.id.training_plan_detail_image));
            } else if (mSchemaSamenvatting.Niveau == 3) {
                Glide.with(getActivity()).load(R.drawable.plan_intermediate).into((ImageView) view.findViewById(R.id.training_plan_detail_image));
            } else if (mSchemaSamenvatting.Niveau == 4) {
                Glide.with(getActivity()).load(R.drawable.plan_advanced).into((ImageView) view.findViewById(R.id.training_plan_detail_image));
            }
        } else {
            Glide.with(getActivity()).load(mSchemaSamenvatting.ImageUrl).into(imageView);
        }

        // A null distance hides the short title entirely. Otherwise the metres are divided by
        // 1000, rounded by MathUtils.round and suffixed with K.
        if (mSchemaSamenvatting.AfstandInM != null) {
            view.findViewById(R.id.training_plan_selected_dialog_short_title).setVisibility(View.VISIBLE);
            ((TextView) view.findViewById(R.id.training_plan_selected_dialog_short_title)).setText(MathUtils.round(mSchemaSamenvatting.AfstandInM / 1000) + "K");
        } else {
            view.findViewById(R.id.training_plan_selected_dialog_short_title).setVisibility(View.GONE);
        }

        // Fills the youaresubscribedto and trainingplan placeholders of the template resource with
        // the prefix string and the plan name.
        String dialogMessage = StringFormatter
                .from(getString(R.string.training_plan_selected_dialog_message_template))
                .with("youaresubscribedto", getString(R.string.social_share_training_plan_subscribed_prefix))
                .with("trainingplan", mSchemaSamenvatting.Naam)
                .toString();

        ((TextView) view.findViewById(R.id.training_plan_dialog_1)).setText(dialogMessage);

        Button button = view.findViewById(R.id.training_plan_selected_dialog_button_round);
        // The share button is hidden unless the config provider enables social shares.
        if (!mProvider.enableSocialShares()) {
            button.setVisibility(View.GONE);
        } else {
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Passes this dialog as the share fragment's config provider and shows it from
                    // this fragment's manager under the tag socialdialog.
                    SocialShareDialogFragment.newTrainingPlanInstance(SelectPlanSuccessDialog.this, mSchemaSamenvatting.Naam)
                            .show(getFragmentManager(), "socialdialog");
                }
            });
        }

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity(), R.style.Dialog_Animated_theme);
        // The only button, placed in the negative slot, just dismisses the dialog.
        alertDialogBuilder.setNegativeButton(R.string.done, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dismiss();
            }
        })
        .setView(view);
        return alertDialogBuilder.create();
    }

    @Override
    public String getUserName() {
        return mProvider.getUserName();
    }

    @Override
    public String getAppName() {
        return mProvider.getAppName();
    }

    @Override
    public Integer getEventId() {
        return mProvider.getEventId();
    }

    /**
     * Overrides Fragment.getContext to return the host activity, or null once detached. Every
     * getContext call in this class goes through it.
     */
    @Override
    public Context getContext() {
        return getActivity();
    }
}
