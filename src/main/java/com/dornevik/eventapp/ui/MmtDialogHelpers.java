/*
 * Shows the app's account and backup prompts as alert dialogs built on the shared DialogHelpers
 * base, including its tryShowAlert and showMessagebox calls. One prompt invites the user to create
 * an account and sends them to onboarding. The other branches on the stored plus-account setting.
 * With that setting, it offers to open a caller-chosen activity. Without it, it offers to upload
 * the first pending local backup, reporting success or failure in a follow-up message box, or to
 * discard that backup.
 */
package com.dornevik.eventapp.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import com.dornevik.eventapp.EventApp;
import com.dornevik.eventapp.R;
import com.dornevik.eventapp.onboarding.OnboardingActivity;

import nl.jalnedex.core.settings.BaseAppSettings;
import nl.sybelix.common.AnalyticsWrapper;
import nl.sybelix.common.DialogHelpers;
import nl.sybelix.common.api.ApiCallback;
import nl.sybelix.common.api.models.TijdOpslaanModel;

public class MmtDialogHelpers extends DialogHelpers {
    /**
     * taal is used directly as the dialog message; the title is fixed. Choosing yes closes the
     * dialog and starts OnboardingActivity from the given context; choosing no just cancels it.
     */
    public static void showMaakAccountMelding(final Context context, String taal) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getString(R.string.activity_register_dialog_title))
                .setMessage(taal)
                .setCancelable(true)
                .setPositiveButton(context.getString(R.string.yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        Intent intent = new Intent(context, OnboardingActivity.class);
                        context.startActivity(intent);
                    }
                }).setNegativeButton(context.getString(R.string.no), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });

        AlertDialog alert = builder.create();
        tryShowAlert(alert);
    }

    /**
     * app supplies the strings and the backup manager, while context hosts the dialog and any
     * activity it starts. activityClass is only used when the plus-account setting is on.
     */
    public static void showBackupOpslaanMelding(final EventApp app, final Context context, Class<?> activityClass) {
        if (BaseAppSettings.get().getHasPlusAccountSetting()) {
            AlertDialog.Builder backupDialog = new AlertDialog.Builder(context);
            backupDialog.setTitle(app.getString(R.string.shared_save_backup_dialog_title))
                    .setMessage(app.getString(R.string.shared_ask_for_backup_save_dialog_message))
                    .setCancelable(true)
                    .setPositiveButton(app.getString(R.string.shared_ask_for_backup_save_dialog_positive_button), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // Opens whichever activity the caller passed, then closes the prompt.
                            Intent intent = new Intent().setClass(context, activityClass);
                            context.startActivity(intent);
                            dialog.dismiss();
                        }
                    })
                    .setNeutralButton(app.getString(R.string.shared_ask_for_backup_save_dialog_negative_button), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            AlertDialog alert = backupDialog.create();
            tryShowAlert(alert);
        } else {
            // Reads the first backup id once, before the dialog is shown, so both the save and
            // discard buttons act on the same backup.
            String backupIds = app.getBackupManager().getBackupIds().get(0);
            AlertDialog.Builder localBackupDialog = new AlertDialog.Builder(context);
            localBackupDialog.setTitle(app.getString(R.string.shared_save_backup_dialog_title))
                    .setMessage(app.getString(R.string.shared_save_backup_dialog_message))
                    .setCancelable(true)
                    .setPositiveButton(app.getString(R.string.shared_save_backup_dialog_positive_button), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // Logs the save tap as an analytics event before the upload starts.
                            AnalyticsWrapper.sendButtonPressEvent(context, "shared_backup_save");
                            dialog.dismiss();

                            // The dialog is already dismissed, so the result arrives as a new
                            // message box shown on the same context.
                            app.getBackupManager().trySaveBackupOnline(backupIds, new ApiCallback<TijdOpslaanModel>() {
                                @Override
                                public void onSuccess(TijdOpslaanModel opgeslagenTijd) {
                                    showMessagebox(context, app.getString(R.string.shared_save_backup_success_dialog_title), app.getString(R.string.shared_save_backup_success_dialog_message));
                                }

                                @Override
                                public void onFailure(Throwable throwable) {
                                    showMessagebox(context, app.getString(R.string.shared_save_backup_failure_dialog_title), app.getString(R.string.shared_save_backup_failure_dialog_message));
                                }
                            });
                        }
                    }).setNegativeButton(app.getString(R.string.shared_save_backup_dialog_negative_button), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    // Declining removes that local backup rather than keeping it for a later
                    // prompt.
                    app.getBackupManager().discardBackup(backupIds);
                    dialog.cancel();
                }
            });
            AlertDialog alert = localBackupDialog.create();
            tryShowAlert(alert);
        }
    }

}
