/*
 * Saves the current run as a JSON backup file in the app's files directory and later uploads such
 * a backup to the activity web service. runDataToModel gathers the run from the application's
 * RunData and from DataPointSafe into an ActivitySaveModel. createBackup serializes that model
 * with Gson into the file chosen by the run's backup id. trySaveBackupOnline reads a backup back
 * and sends it through saveActivityOnline, and a response body with IsOk set deletes that file.
 * Backup ids are recovered from file names, so the naming constants, getBackupFile and
 * getBackupIds must stay in step.
 */
package nl.jalnedex.core.activity;

import androidx.annotation.NonNull;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileFilter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import nl.jalnedex.core.BaseApplication;
import nl.jalnedex.core.api.RetrofitApiClient;
import nl.jalnedex.core.interfaces.events.WearMessageEvent;
import nl.jalnedex.core.settings.BaseAppSettings;
import nl.sybelix.common.StringFormatter;
import nl.sybelix.common.api.ApiCallback;
import nl.sybelix.common.api.models.ActivitySaveModel;
import nl.sybelix.common.api.models.TijdOpslaanModel;
import nl.sybelix.common.api.models.fundrunner.FundrunnerSummary;
import nl.sybelix.common.util.FundsCalculator;
import nl.sybelix.common.util.MathUtils;
import nl.sybelix.common.util.MoneyFormatter;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

public class TijdBackupManager
{
    /**
     * Named backups are "BackupJalneDex-V1_<id>.tmp", and a null or empty id maps to the
     * unsuffixed file. getBackupIds reads the id back from between the first "_" and the first
     * ".", so ids must not contain a dot.
     */
    public static final String BACKUP_FILE_NAME_FORMAT = "BackupJalneDex-V1_%1$s.tmp";
    public static final String BACKUP_FILE_NAME = "BackupJalneDex-V1.tmp";
    public static final String BACKUP_FILE_NAME_PREFIX = "BackupJalneDex-V1_";

    /**
     * Supplies run data, login state and the files directory to every instance method.
     */
    private BaseApplication mApp;

    public TijdBackupManager(BaseApplication app)
    {
        mApp = app;
    }

    public ActivitySaveModel runDataToModel(
            boolean doFacebookPost, boolean doTwitterPost)
    {
        ActivitySaveModel activity = new ActivitySaveModel();
        activity.userGuid = mApp.getUserGuid();
        activity.afstandInMeters = mApp.getRunData().getDistance();
        activity.tijdInSecondes = mApp.getRunData().getRunningTime();
        // The Inschrijving ids are sent as strings, or as empty strings when the run has none.
        activity.parcoursId = mApp.getRunData().hasInschrijving() ? ("" + mApp.getRunData().getInschrijving().ParcoursId) : "";
        activity.trainingId = mApp.getRunData().hasInschrijving() ? ("" + mApp.getRunData().getInschrijving().TrainingId) : "";
        activity.tijdId = mApp.getRunData().hasInschrijving() ? ("" + mApp.getRunData().getInschrijving().TijdId) : "";
        activity.postToTwitter = false;
        activity.postToFacebook = false;

        if (mApp.getRunData().emiScore != null)
            activity.emi = mApp.getRunData().emiScore.toString();

        if (mApp.getRunData().uitrustingId != null)
            activity.uitrustingId = mApp.getRunData().uitrustingId.toString();

        activity.activiteit = BaseAppSettings.get().getActiviteit();
        // The start time is written as local wall-clock time without a zone, so
        // startTijdOffsetMinuten carries the device's UTC offset that is needed to read it.
        activity.starttijd = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(mApp.getRunData().getStarttime());
        activity.startTijdOffsetMinuten = getOffsetOnDeviceFromUTC();
        activity.metingen = getMetingen().toString();

        StringBuilder tussentijdenSb = new StringBuilder();
        // Each interval bucket becomes "distance:time:lat:lon:altitude;", with coordinates rounded
        // to five decimals and altitude to a whole number.
        for (IntervalBucket t : DataPointSafe.getCopyOfTussentijden())
        {
            tussentijdenSb.append(t.startDistance).append(':').
                    append(t.startTime).append(':').
                    append(MathUtils.roundWithDecimals(t.latitude, 5)).append(':').
                    append(MathUtils.roundWithDecimals(t.longitude, 5)).append(':').
                    append(MathUtils.round(t.altitude)).append(';');
        }
        activity.tussentijden = tussentijdenSb.toString();
        activity.opmerkingen = mApp.getRunData().userComments;
        activity.feeling = mApp.getRunData().activityFeeling;
        activity.postToFacebook = doFacebookPost;
        activity.postToTwitter = doTwitterPost;

        // Only runs whose Inschrijving carries a fundrunner summary get a social message and
        // sponsor fields. The activity type is then taken from the summary, replacing the setting
        // read above.
        if (mApp.getRunData().getInschrijving() != null && mApp.getRunData().getInschrijving().FundrunnerSummary.hasFundrunnerSummary())
        {
            FundrunnerSummary fundrunnerSummary = mApp.getRunData().getInschrijving().FundrunnerSummary;

            // The message template is filled with: the distance in km; the word from sportMap for
            // the activity id, or "gesport" for ids not in the map; the donation in euros, from
            // the price per kilometre capped by the maximum; and the campaign link.
            activity.facebookMessage = StringFormatter
                    .from("{afstand} {gesport} = {bedrag} donatie {goeddoel}. Dank {sponsor}! {url} #fundrunner #spon")
                    .with("afstand", RunDataFormatter.getDistanceInKmFormatted(mApp.getRunData().getDistance(), true))
                    .with("gesport", sportMap.containsKey(fundrunnerSummary.activiteitSummary.Id) ? sportMap.get(fundrunnerSummary.activiteitSummary.Id) : "gesport")
                    .with("bedrag", MoneyFormatter.getFormattedEuro(FundsCalculator.getFundrunnerYield(
                            fundrunnerSummary.campagneSummary.KilometerPrijs,
                            mApp.getRunData().getDistance(),
                            fundrunnerSummary.campagneSummary.MaxPrijs
                    )))
                    .with("goeddoel", fundrunnerSummary.goedDoelSummary.NaamOpTwitter)
                    .with("sponsor", fundrunnerSummary.campagneSummary.Naam)
                    .with("url", "http://shortlink.example/go/c/" + fundrunnerSummary.campagneSummary.Id).toString();
            activity.activiteit = fundrunnerSummary.activiteitSummary.Id;
            activity.goedDoelId = fundrunnerSummary.goedDoelSummary.Id;
            activity.sponsorCampaignId = fundrunnerSummary.campagneSummary.Id;

            activity.campagneNaam = fundrunnerSummary.campagneSummary.TagOnNaam;
            activity.campagneOmschrijving = fundrunnerSummary.campagneSummary.TagOnOmschrijving;
            activity.campagneWebsite = fundrunnerSummary.campagneSummary.TagOnWebsite;
            activity.campagneLogoUrl = fundrunnerSummary.campagneSummary.LogoUrl;
        }

        return activity;
    }

    /**
     * Maps activity ids to the word used in the fundrunner message. Ids missing here fall back to
     * the default word.
     */
    public static final Map<Integer, String> sportMap = new HashMap<>();

    static
    {
        sportMap.put(1, "hardgelopen");
        sportMap.put(2, "gefietst");
        sportMap.put(5, "gewandeld");
        sportMap.put(6, "geskeelerd");
        sportMap.put(7, "geroeid");
        sportMap.put(8, "geschaatst");
        sportMap.put(11, "gezeild");
        sportMap.put(12, "geskied");
        sportMap.put(13, "gesnowboard");
        sportMap.put(50, "gesport");
        sportMap.put(51, "gegolft");
        sportMap.put(52, "hond uitlaten");
        sportMap.put(99, "gesport");
    }


    /**
     * Writes each recorded data point as
     * "distance:seconds:lat:lon:altitude:hartslag:accuracy:cadence;". The hartslag field is left
     * empty when it holds NO_DATA, so every field keeps its position.
     */
    public static StringBuilder getMetingen()
    {
        StringBuilder sb = new StringBuilder();
        for (DataPoint p : DataPointSafe.getCopyOfDataPoints())
        {
            sb.append(p.afstandInMeters).append(':').
                    append(MathUtils.round(p.tijdInSecondes)).append(':').
                    append(MathUtils.roundWithDecimals(p.latitude, 5)).append(':').
                    append(MathUtils.roundWithDecimals(p.longitude, 5)).append(':').
                    append(MathUtils.round(p.altitude)).append(':').
                    append(p.hartslag != DataPoint.NO_DATA ? p.hartslag : "").append(':').
                    append(p.accuracy).append(':').
                    append(p.cadence).append(';');
        }
        return sb;
    }

    /**
     * Runs createBackup without social posting on a new thread, so the file write stays off the
     * caller's thread. Any exception is only logged.
     */
    public void createBackupInBackground()
    {
        Thread t = new Thread()
        {
            @Override
            public void run()
            {
                try
                {
                    // Try to write
                    createBackup(false, false);
                }
                catch (Exception e)
                {
                    Timber.e(e);
                }
            }
        };
        t.start();
    }

    public boolean createBackup(boolean doFacebookPost, boolean doTwitterPost)
    {
        // Logged-out users get no backup. Without a plus account, or in variant 201, every
        // existing backup is deleted first, so afterwards only the current run's file is written.
        if (!mApp.isLoggedIn())
        {
            return false;
        }
        else if (!BaseAppSettings.get().getHasPlusAccountSetting() || mApp.getApplicationVariant() == 201)
        {
            discardAllBackups();
        }

        String backupId = mApp.getRunData().getBackupId();
        Timber.d("Bezig met opslaan van backup:" + backupId);
        // FileOutputStream replaces the file's contents, so repeated backups of one run keep a
        // single file.
        File f = getBackupFile(backupId);
        try
        {
            ActivitySaveModel activity = runDataToModel(doFacebookPost, doTwitterPost);
            Gson gson = new Gson();
            String serializedActivity = gson.toJson(activity);
            writeStringToFile(f, serializedActivity);
            Timber.d("Backup opgeslagen.");
            return true;
        }
        catch (Exception e)
        {
            Timber.d(e);
            return false;
        }
    }

    public boolean trySaveBackupOnline(String backupId, final ApiCallback<TijdOpslaanModel> callback)
    {
        // Returns false when no file exists for the id or reading fails. True only means the
        // upload was queued; the result arrives through callback.
        if(!hasBackup(backupId))
            return false;

        Timber.d("Uitlezen backup: " + backupId);
        try
        {
            ActivitySaveModel activity = readAndParseBackup(backupId);
            Timber.d("Backup is uigelezen.");

            this.saveActivityOnline(backupId, activity, callback);
            return true;
        }
        catch (Exception e)
        {
            Timber.e(e);
            return false;
        }
    }

    public void saveActivityOnline(final String backupId, final ActivitySaveModel activity, final Callback<TijdOpslaanModel> callback)
    {
        // The request is enqueued, so the response arrives asynchronously. A body with IsOk posts
        // a success WearMessageEvent and deletes the backup, using the current run's backup id
        // when backupId is null. A body without IsOk posts a failure event and keeps the file.
        // Either body goes to callback.onResponse, while a missing body is passed to onFailure
        // with the HTTP code.
        RetrofitApiClient.getActivityService().TijdOpslaan(activity).enqueue(new Callback<TijdOpslaanModel>() {
            @Override
            public void onResponse(@NonNull Call<TijdOpslaanModel> call, @NonNull Response<TijdOpslaanModel> response) {
                TijdOpslaanModel body = response.body();

                if(body != null) {
                    if (body.IsOk) {
                        EventBus.getDefault().post(new WearMessageEvent("messsageActivitySavedOnlineSucces", true));
                        discardBackup(backupId != null ? backupId : mApp.getRunData().getBackupId());
                    } else {
                        EventBus.getDefault().post(new WearMessageEvent("messsageActivitySavedOnlineFailed", true));
                    }

                    callback.onResponse(call, response);
                } else {
                    EventBus.getDefault().post(new WearMessageEvent("messsageActivitySavedOnlineFailed", true));
                    callback.onFailure(call, new IOException("HTTP " + response.code()));
                }
            }

            @Override
            public void onFailure(@NonNull Call<TijdOpslaanModel> call, @NonNull Throwable t) {
                // Network failures leave the backup in place and post no event.
                Timber.e(t);
                callback.onFailure(call, t);
            }
        });
    }

    public ActivitySaveModel readAndParseBackup(String backupId) throws IOException
    {
        // Throws IOException when the file is missing or unreadable. The whole file is parsed as
        // one ActivitySaveModel.
        File f = getBackupFile(backupId);
        return new Gson().fromJson(readStringFromFile(f), ActivitySaveModel.class);
    }

    public boolean hasBackup()
    {
        // True if the unsuffixed file or any file with the prefix exists.
        return !getBackupIds().isEmpty();
    }
    public boolean hasBackup(String backupId)
    {
        // A null or empty id checks the unsuffixed file.
        File f = getBackupFile(backupId);
        try
        {
            return f.exists();
        }
        catch (Exception e)
        {
            Timber.e(e);
        }
        return false;
    }

    public void discardAllBackups()
    {
        for (String backupId : getBackupIds())
        {
            discardBackup(backupId);
        }
    }

    public void discardBackup(String backupId)
    {
        // A missing file is skipped without error.
        if(!hasBackup(backupId)) return;

        File f = getBackupFile(backupId);
        try
        {
            f.delete();
            Timber.d("Backup verwijderd: " + backupId);
        }
        catch (Exception e)
        {
            Timber.e(e);
        }
    }

    public List<String> getBackupIds()
    {
        List<String> ids = new ArrayList<String>();

        // The unsuffixed file is listed first as the empty id, followed by one id per prefixed
        // file in listFiles order.
        if(hasBackup(null))
            ids.add("");

        // A missing files directory or a failed listing returns only what was found so far.
        if(mApp.getFilesDir() == null)
            return ids;

        File[] files = mApp.getFilesDir().listFiles(new FileFilter()
        {
            public boolean accept(File f)
            {
                return f.getName() != null && f.getName().startsWith(BACKUP_FILE_NAME_PREFIX);
            }
        });

        if(files == null)
            return ids;

        for (File file : files)
        {
            String name = file.getName();
            // "BackupJalneDex-V1_abc.tmp" gives "abc".
            String foundId = name.substring(name.indexOf("_") + 1, name.indexOf("."));
            Timber.d("Found id:" + foundId);
            ids.add(foundId);

        }

        return ids;
    }

    protected File getBackupFile(String backupId)
    {
        if(backupId == null || backupId.length() == 0)
            return new File(mApp.getFilesDir(), BACKUP_FILE_NAME);
        else
            return new File(mApp.getFilesDir(), String.format(BACKUP_FILE_NAME_FORMAT, backupId));
    }

    protected static String readStringFromFile(File f) throws IOException
    {
        // Reads the whole file into one array, so its length must fit in an int. The bytes are
        // decoded with the platform default charset, the same one writeStringToFile encodes with.
        final RandomAccessFile raf = new RandomAccessFile(f, "r");
        final byte[] buf = new byte[(int) raf.length()];
        raf.readFully(buf);
        raf.close();
        return new String(buf);
    }

    protected static void writeStringToFile(File dataFile, String data) throws IOException
    {
        FileOutputStream fos = new FileOutputStream(dataFile);
        try
        {
            fos.write(data.getBytes());
        }
        finally
        {
            fos.close();
        }
    }

    public static int getOffsetOnDeviceFromUTC()
    {

        TimeZone tz = TimeZone.getDefault();
        Date now = new Date();
        long offsetFromUtc = tz.getOffset(now.getTime());

        // The offset is taken at the current moment, so daylight saving is included: UTC+2 gives
        // 120 minutes.
        return (int) (offsetFromUtc / 60000);
    }

}
