/*
 * Connects the workout view model to wear traffic over EventBus. On each timer tick it builds a
 * WearActivityDataEvent from the model plus exercise or interval progress from the run data, and
 * posts it while wear is enabled. Incoming WearMessageEvent commands drive the view model, saving
 * and the tracking service, and heart-rate events update a value with its timestamp. init must run
 * first, because every handler uses mApp and mViewModel.
 */
package nl.jalnedex.core.wear;

import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;

import nl.jalnedex.core.BaseApplication;
import nl.jalnedex.core.activity.DataPointSafe;
import nl.jalnedex.core.activity.InschrijvingOefening;
import nl.jalnedex.core.activity.IntervalBucket;
import nl.jalnedex.core.activity.IntervalCalculator;
import nl.jalnedex.core.activity.RunData;
import nl.jalnedex.core.interfaces.events.WearActivityDataEvent;
import nl.jalnedex.core.interfaces.events.WearActivityHeartrateEvent;
import nl.jalnedex.core.interfaces.events.WearMessageEvent;
import nl.jalnedex.core.session.TrackActivityService;
import nl.jalnedex.core.workout.WorkoutModel;
import nl.jalnedex.core.workout.WorkoutViewModel;
import nl.sybelix.common.api.EmptyCallback;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.NoSubscriberEvent;
import org.greenrobot.eventbus.Subscribe;

public class HandHeldWrapper {



    /**
     * Starts at construction time, so the 60-second window in getHasHeartRate counts from creation
     * until the first valid reading arrives.
     */
    private Date mLastHeartRateReceived = new Date();

    private float mHeartRate;

    /**
     * Set to false once EventBus reports a WearActivityDataEvent with no subscriber, after which
     * timerTick stops posting data events.
     */
    public boolean mWearEnabled=true;

    private BaseApplication mApp;

    private WorkoutViewModel mViewModel;

    public void init(BaseApplication app){
        mApp=app;
        mViewModel = WorkoutViewModel.getInstance();

        setViewModelListeners();
        EventBus.getDefault().register(this);
    }

    private void setViewModelListeners(){


        mViewModel = WorkoutViewModel.getInstance();

        mViewModel.setWearListener(new WearListener() {

            @Override
            public void timerTick() {
                WorkoutModel model= mViewModel.dataModel;
                // Builds the event from the model's values at this tick plus the interval or
                // exercise fields.
                WearActivityDataEvent e = new WearActivityDataEvent();
                e.RunningTime = model.RunningTime.get();
                e.Speed = model.Speed.get();
                e.SpeedUnit = model.SpeedUnit.get();
                e.Distance = model.Distance.get();
                e.DistanceUnit = model.DistanceUnit.get();
                e.State = model.State.get();
                e.PausedState = model.PausedState.get();
                e.HeartRate = model.Heartrate.get();

                addIntervalValuesToWearEvent(e);

                if (mWearEnabled) {
                    EventBus.getDefault().post(e);
                }
            }

            @Override
            public void onStart() {
                // SendToDevices is true, so HandHeldService forwards this to the watch. The
                // WearMessageEvent handler below also receives it but matches no command.
                EventBus.getDefault().post(new WearMessageEvent(WearConstants.MESSAGE_START_TIJD_METEN,true));
            }
        });



    }

    @Subscribe
    public void onEvent(WearActivityHeartrateEvent event) {

        // A value of -1 means the watch has no reading: the rate becomes 0 and the timestamp is
        // not updated, so getHasHeartRate turns false 60 seconds after the last valid reading.
        if(event.heartRate != -1){
            mLastHeartRateReceived = new Date();
            mHeartRate = event.heartRate;
        }else{
            mHeartRate = 0;
        }
    }

    @Subscribe
    public void onEvent(WearMessageEvent event) {

        String message=event.Message;

        if(message==null){
            return;
        }

        // Commands are matched exactly, case included. Any other message, including
        // MESSAGE_START_TIJD_METEN posted by this class, is ignored.
        if(message.equals(WearConstants.COMMAND_START)){

            // Lets make sure to clear unstopping before we start a new timetracking-tijd.
            mApp.getRunData().unstop();
            mViewModel.startTijdFromWear();
        }else if(message.equals(WearConstants.COMMAND_PAUSE)){
            mViewModel.doPause();
        }else if(message.equals(WearConstants.COMMAND_STOP)){
            mViewModel.doStop();
        }else if(message.equals(WearConstants.COMMAND_SAVE_ONLINE)){

            // Posts the command string itself for any String subscribers, then saves the current
            // run under its backupId. EmptyCallback discards the result.
            EventBus.getDefault().post(WearConstants.COMMAND_SAVE_ONLINE);

            mApp.getBackupManager().saveActivityOnline(
                mApp.getRunData().backupId,
                mApp.getBackupManager().runDataToModel(false, false),
                new EmptyCallback<>());
        }else if(message.equals(WearConstants.COMMAND_START_ACTIVITY_SERVICE)){
            // Starts TrackActivityService with extras that mark it as started from the watch and
            // name the activity classes to return to.
            Intent intent=new Intent();

            Bundle bundle=new Bundle();
            bundle.putBoolean("KEY_STARTED_FROM_WEAR", true);
            bundle.putSerializable("KEY_RETURN_ACTIVITY_BACKSTACK_ONE_LEVEL", mApp.getMainActivityClass());
            bundle.putSerializable("KEY_RETURN_ACTIVITY", mApp.GetTijdMetenActivityClass());

            intent.putExtras(bundle);

            intent.setClass(mApp, TrackActivityService.class);
            mApp.startService(intent);
        }
    }


    /**
     * Fills e's interval fields in exercise mode when the run has an inschrijving with oefeningen
     * and the training is not finished, and in interval mode otherwise. Fields a mode does not
     * compute are written as 0 or null.
     */
    private void addIntervalValuesToWearEvent(WearActivityDataEvent e){
        long progressCounter=0;
        int progressMax=0;
        String bigCounterText=null;
        String smallCounterSubText=null;
        long runningTime=mApp.getRunData().getRunningTime();
        String oefeningOfIntervalText;

        RunData runData=mApp.getRunData();

        if(runData.hasInschrijving() && runData.getInschrijving().hasOefeningen() && !runData.isTrainingVoltooid){ //Oefeningen

            // go through the oefeningen list to see the nr. Menu "oefening 3 / 12"
            // and if a oefening is still running present the data for that oefening
            // and if not running present nothing.

            ArrayList<InschrijvingOefening> listOefeningen=runData.getInschrijving().Oefeningen;

            // first find out which oefening is last done.
            int runningOefeningNr=1;
            // Needs at least one exercise. The loop stops at the first exercise starting after the
            // corrected elapsed time. For example, starts 0, 60 and 120 with 70 s elapsed and no
            // offset select exercise 2.
            InschrijvingOefening runningOefening=listOefeningen.get(0);
            for(int i=0;i<listOefeningen.size();i++){
                if(listOefeningen.get(i).StartTijdInSecondes> runData.oefeningCorrectieOffsetTime+runningTime){
                    break;
                }
                runningOefeningNr=i+1;
                runningOefening=listOefeningen.get(i);
            }

            // if the oeffening is still in progress, show the progress otherwise show nothing.
            if(runningTime + runData.oefeningCorrectieOffsetTime < runningOefening.StartTijdInSecondes+runningOefening.DuurInSecondes){  //Oefening running

                LinkedList<IntervalBucket> oefeningBuckets=DataPointSafe.getOefeningen();

                // Buckets are indexed by exercise number minus one. Exercise 2 starting at 60 with
                // duration 30 is running at 70 s (70 < 90), so its bucket 1 timeInBucket becomes
                // the counter and 30 the max.
                progressCounter=oefeningBuckets==null || oefeningBuckets.size()==0? 0 : oefeningBuckets.get(runningOefeningNr-1).timeInBucket;
                progressMax=runningOefening.DuurInSecondes;

                bigCounterText=progressCounter+"";
                smallCounterSubText=runningOefening.Titel;

            }

            // This text is set even after the exercise has ended, for example "Oefening 2 / 3",
            // while the counter, max and texts stay 0 and null.
            oefeningOfIntervalText="Oefening "+runningOefeningNr+" / "+listOefeningen.size();

        }else{ //Intervallen
            // With no interval buckets the method returns before writing to e, so the event keeps
            // the interval values it was created with.
            if(DataPointSafe.getIntervals()==null || DataPointSafe.getIntervals().size()==0){
                return;
            }

            IntervalCalculator intervalCalculator=mApp.getRunData().getIntervalCalculator();

            // Only the last bucket in the list is reported.
            IntervalBucket currentInterval=DataPointSafe.getIntervals().getLast();

            // interval type 0 is time based, 1 is distance based
            if(mApp.getRunData().getIntervalCalculator().getIntervalType()==0){
                progressCounter=currentInterval.timeInBucket;
                bigCounterText=currentInterval.timeInBucket +"";
            }else{
                progressCounter=currentInterval.distanceInBucket;
                bigCounterText=currentInterval.distanceInBucket +"";
            }

            // The sub text is set only for these preset lengths. A distance interval of 1000 gives
            // "1 km.", while 2000 leaves it null.
            if(intervalCalculator.getIntervalType()==1){
                if(intervalCalculator.getIntervalValue()==500){
                    smallCounterSubText = "500 m.";
                }else if(intervalCalculator.getIntervalValue()==1000){
                    smallCounterSubText = "1 km.";
                }else if(intervalCalculator.getIntervalValue()==5000){
                    smallCounterSubText = "5 km.";
                }else if(intervalCalculator.getIntervalValue()==10000){
                    smallCounterSubText = "10 km.";
                }
            }else if(intervalCalculator.getIntervalType()==0){
                if(intervalCalculator.getIntervalValue()==60){
                    smallCounterSubText = "1 min.";
                }else if(intervalCalculator.getIntervalValue()==300){
                    smallCounterSubText = "5 min.";
                }else if(intervalCalculator.getIntervalValue()==600){
                    smallCounterSubText = "10 min.";
                }
            }

            // The max is the interval value cast to int, in the same unit as the counter. For
            // example, a 1 km interval gives 1000.
            progressMax=(int)mApp.getRunData().getIntervalCalculator().getIntervalValue();

            oefeningOfIntervalText="Interval";

        }


        // After retrieving the data populate those to the wear event.
        e.IntervalProgress=progressCounter;
        e.IntervalProgressMax=progressMax;
        e.IntervalBigCounterText=bigCounterText;
        e.IntervalSmallCounterSubText=smallCounterSubText;
        e.IntervalOfOefeningText=oefeningOfIntervalText;

    }

    public boolean getHasHeartRate(){

        Date now=new Date();
        // Integer division floors to whole seconds: 59.9 s gives 59 and still counts as recent,
        // while 60 s does not.
        long durationSinceLastTimeSeconds=(now.getTime() - mLastHeartRateReceived.getTime())/ 1000;

        return durationSinceLastTimeSeconds<60 && mHeartRate !=-1;
    }

    public float getHeartRate(){
        // The -1 sentinel is returned as 0.
        return mHeartRate==-1? 0 : mHeartRate;
    }

    @Subscribe
    public void onEvent(NoSubscriberEvent e) {

        // EventBus posts this when an event found no subscriber. Only a data event with no
        // subscriber disables wear, for example after HandHeldService has unregistered in
        // onDestroy.
        if(e.originalEvent instanceof WearActivityDataEvent){

            mWearEnabled=false;
        }

    }

    /**
     * Registered on the view model through setWearListener. timerTick pushes the current data, and
     * onStart announces a started timing to the watch.
     */
    public interface WearListener {
        void timerTick();
        void onStart();
    }



}
