/*
 * Drives saving a finished workout from the save screen. It fills the shared ActivitySaveModel
 * from the application's run data, checks the social toggles, copies rating, gear and comments
 * back into the run data, and uploads the run through the backup manager. A single process-wide
 * instance comes from getInstance. init must run with the current activity before create, doSave
 * or any dialog, because it sets the backup manager, the dialog host and the result listener. The
 * upload result reaches the activity only through ActivitySaveListener callbacks, and doSave
 * returns as soon as the request has started.
 */
package nl.jalnedex.core.workout.save;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;
import androidx.databinding.BaseObservable;
import androidx.fragment.app.FragmentActivity;

import java.util.Calendar;

import nl.jalnedex.core.BaseApplication;
import nl.jalnedex.core.R;
import nl.jalnedex.core.activity.RunDataFormatter;
import nl.jalnedex.core.activity.TijdBackupManager;
import nl.jalnedex.core.interfaces.ActivitySaveListener;
import nl.jalnedex.core.socialconnect.SocialConnectViewModel;
import nl.sybelix.common.api.ApiCallback;
import nl.sybelix.common.api.models.TijdOpslaanModel;
import nl.sybelix.common.ui.TimeWithSecondsPicker;

import timber.log.Timber;

public class ActivitySaveViewModel extends BaseObservable {
    /**
     * The model lives as long as the singleton, so entered values remain until something
     * overwrites them.
     */
    public final ActivitySaveModel model = new ActivitySaveModel();
    public static final int REQUEST_UITRUSTING_BEHEREN = 100;
    public static final int RESULT_BACKUP_OPGESLAGEN = 108;
    public static final int RESULT_ONLINE_OPGESLAGEN = 109;

    public static boolean done = false;

    //Controls
    private ProgressDialog mProgressDialog;
    private FragmentActivity mTargetActivity;
    private ActivitySaveListener mActivitySaveListener;
    protected TijdBackupManager mBackupManager;
    private EditCommentDialogListener editcommentDialogListener;

    //Error dialog flag
    private boolean errorDialogShowing = false;

    /**
     * Private, so the only instance is the one held by LazyHolder.
     */
    private ActivitySaveViewModel() {

    }

    public static ActivitySaveViewModel getInstance() {
        return LazyHolder.INSTANCE;
    }

    /**
     * Holder idiom: the JVM creates INSTANCE on the first getInstance call, and class
     * initialisation makes that thread-safe without locking.
     */
    private static class LazyHolder {
        static final ActivitySaveViewModel INSTANCE = new ActivitySaveViewModel();
    }

    public void init(Activity activity) {
        // Without a listener, init logs the warning and carries on. The upload callbacks in
        // startTijdOpslaan call the listener without a null check, so saving needs an activity
        // that implements ActivitySaveListener.
        if (activity instanceof ActivitySaveListener) {
            mActivitySaveListener = (ActivitySaveListener) activity;
        } else {
            Timber.w("Activity must implement ActivitySaveListener!");
        }
        // The cast is unconditional, so an Activity that is not a FragmentActivity throws
        // ClassCastException here.
        this.mTargetActivity = (FragmentActivity) activity;
        this.mBackupManager = BaseApplication.getBaseApp().getBackupManager();
    }

    public void create() {
        // create must follow init, because mBackupManager is null until init has run.
        mBackupManager.createBackup(false, false);
        model.EditDistanceInMetersProperty.set(BaseApplication.getBaseApp().getRunData().getDistance());
        model.EditTime.set(RunDataFormatter.getRunningTimeFormatted());
    }

    public interface EditCommentDialogListener {
        void dismiss();
    }

    public void setEditCommentDialogListener(EditCommentDialogListener editcommentDialogListener) {
        this.editcommentDialogListener = editcommentDialogListener;
    }

    public boolean doSave() {
        // Any FacebookState other than 3, with the toggle on, stops the save with an error dialog.
        // If both toggles fail this way, only the Facebook message appears, because this check
        // returns first.
        if (SocialConnectViewModel.getInstance().model.FacebookState.get() != 3 && model.facebookToggle.get() == true) {
            showAlertDialog("Fout", "Je bent niet ingelogd met Facebook");
            return false;
        }

        if (SocialConnectViewModel.getInstance().model.TwitterState.get() != 3 && model.twitterToggle.get() == true) {
            showAlertDialog("Fout", "Je bent niet ingelogd met Twitter");
            return false;
        }

        // The rating is stored doubled: a stars value of 4 becomes an emiScore of 8.
        BaseApplication.getBaseApp().getRunData().emiScore = model.stars.get() * 2;
        BaseApplication.getBaseApp().getRunData().uitrustingId = model.GearId.get();

        Timber.d("time = " + model.EditTime.get());
        Timber.d("distance = " + model.EditDistanceInMetersProperty.get());
        Timber.d("emi score = " + model.stars.get());
        Timber.d("gear id = " + model.GearId.get());
        Timber.d("comments = " + model.comments.get());
        Timber.d("facebooktoggle = " + model.facebookToggle.get());
        Timber.d("twittertoggle = " + model.twitterToggle.get());

        // Returns true once the upload has started, not when it succeeds; the result arrives later
        // through the listener.
        startTijdOpslaan();
        return true;
    }

    public void saveComment() {
        // doSave does not copy comments into the run data, so only text saved through this method
        // becomes part of the run data.
        BaseApplication.getBaseApp().getRunData().userComments = model.comments.get();

        if (editcommentDialogListener != null) {
            editcommentDialogListener.dismiss();
        }
    }

    public void startTijdOpslaan() {
        Timber.d("Tijd wordt opgeslagen...");
        // The upload body comes from runDataToModel with the two toggles. doSave writes score and
        // gear into the run data before this call.
        mBackupManager.saveActivityOnline(BaseApplication.getBaseApp().getRunData().getBackupId(), mBackupManager.runDataToModel(model.facebookToggle.get(), model.twitterToggle.get()), new ApiCallback<TijdOpslaanModel>() {
            @Override
            public void onSuccess(TijdOpslaanModel model) {
                BaseApplication app = BaseApplication.getBaseApp();

                app.getRunData().stop();

                // delete old backup
                mBackupManager.discardBackup(app.getRunData().getBackupId());
                // The resets run after discardBackup, which has already read the backup id from
                // the run data.
                app.getRunData().reset();
                app.getRunData().resetInschrijving();
                app.getRunData().resetTegelState();

                Timber.d("Tijd is online opgeslagen.");
                mActivitySaveListener.activitySavedSucces();
            }

            @Override
            public void onFailure(Throwable e) {
                // On failure nothing is stopped, discarded or reset, so the run data and its
                // backup stay as they were.
                mActivitySaveListener.activitySavedFailed();
            }
        });
    }

    protected boolean showTimePicker() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(mTargetActivity);
        final TimeWithSecondsPicker timepicker = new TimeWithSecondsPicker(mTargetActivity, null);
        Calendar initial = Calendar.getInstance();
        // The running time in seconds is split into a time of day: 3725 s sets hour 1, minute 2
        // and second 5.
        int secs = (int) BaseApplication.getBaseApp().getRunData().getRunningTime();
        // The date is pinned, so only the hour, minute and second fields carry the duration.
        initial.set(Calendar.YEAR, 1);
        initial.set(Calendar.MONTH, 0);
        initial.set(Calendar.DAY_OF_MONTH, 1);

        initial.set(Calendar.HOUR_OF_DAY, (secs / 3600));
        initial.set(Calendar.MINUTE, ((secs / 60) % 60));
        initial.set(Calendar.SECOND, (secs % 60));
        timepicker.setCalender(initial);
        builder.setView(timepicker);
        builder.setCancelable(true);
        builder.setPositiveButton(mTargetActivity.getString(R.string.ok),
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int id) {
                        Calendar calender = timepicker.getCalendar();

                        // Converts the picked time back to seconds: 1:02:05 gives 3600 + 120 + 5 =
                        // 3725.
                        int totalTime = (calender.get(Calendar.HOUR_OF_DAY) * 3600) +
                                (calender.get(Calendar.MINUTE) * 60) +
                                calender.get(Calendar.SECOND);

                        BaseApplication.getBaseApp().getRunData().setRunningTime(totalTime);
                        // Reformats from the run data that was just updated, so the shown text
                        // matches the stored running time.
                        model.EditTime.set(RunDataFormatter.getRunningTimeFormatted());
                        dialog.dismiss();

                    }

                });
        builder.setNeutralButton(mTargetActivity.getString(R.string.cancel),
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                });

        builder.show();

        // Always returns true.
        return true;
    }

    protected void showProgress() {
        try {
            // The same saving string is used for both title and message.
            this.mProgressDialog = ProgressDialog.show(mTargetActivity, mTargetActivity.getString(R.string.saving), mTargetActivity.getString(R.string.saving));
        } catch (WindowManager.BadTokenException ex) {
            Timber.e(ex);
        }
    }

    protected void hideProgress() {
        if (mProgressDialog != null) {
            try {
                mProgressDialog.dismiss();
            } catch (Exception ignore) {
                Timber.e(ignore);
            }
            // The field is cleared even when dismiss throws, so a later call does not touch the
            // same dialog again.
            mProgressDialog = null;
        }
    }

    public void showAlertDialog(String title, String message) {
        // Only one error dialog at a time; the flag is cleared whenever the dialog is dismissed.
        if (errorDialogShowing) {
            return;
        }

        // The flag is set before show, so a second call while this dialog is open returns at the
        // check above.
        errorDialogShowing = true;
        new AlertDialog.Builder(mTargetActivity)
                .setTitle(title)
                .setMessage(message)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        errorDialogShowing = false;
                    }
                })
                .setNeutralButton(mTargetActivity.getString(android.R.string.ok), new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                        errorDialogShowing = false;
                    }
                }).show();
    }

}
