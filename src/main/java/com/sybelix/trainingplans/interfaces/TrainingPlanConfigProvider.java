/*
 * Configuration and session queries the training-plan code puts to its host app: user identity and
 * login state, locale and LCID, race distance and date, event IDs, the API endpoint and the
 * activity classes to launch. The bib-claim and login flow is tracked through paired flag getters
 * and setters. canStartTrainingPlan answers through an ApiCallback instead of a return value, so
 * its result arrives later.
 */
package com.sybelix.trainingplans.interfaces;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Locale;

import nl.sybelix.common.api.ApiCallback;
import nl.sybelix.common.api.models.GenericModel;

public interface TrainingPlanConfigProvider {

    /**
     * Values accepted as the planType argument of canStartTrainingPlan.
     */
    int STANDARD_TRAINING_PLAN = 0;
    int CUSTOM_TRAINING_PLAN = 1;

    boolean enableSocialShares();

    Class<?> getWorkoutActivity();

    Class<?> getLoginActivity();

    Class<?> getInAppActivity();

    boolean userHasPlus();

    Locale getLocale();

    String getUserGuid();

    String getUserName();

    int getRaceDistanceMeters();

    long getRaceDateMsUtc();

    boolean isBibClaimed();

    boolean isBibClaimedForTrainingPlans();

    boolean isBibClaimForTrainingPlansMandatory();

    Integer getEventId();

    Integer getParentEventId();

    boolean isEventApp();

    boolean isLoggedIn();

    boolean shouldContinueToBibClaim();

    void setContinueToBibClaim(boolean bTrainingPlans);

    void setBibClaimedForTrainingPlans(boolean bClaimed);

    boolean isLoginForTrainingPlans();

    void loginForTrainingPlans(boolean bTrainingPlans);

    void setContinueToTrainingPlans(boolean bTrainingPlans);

    void startBibClaimForTrainingPlans(Context context);

    String getAppName();

    void canStartTrainingPlan(int planType, AppCompatActivity context, ApiCallback<GenericModel> canStartCallback);

    String getLCID();

    String getApiEndpoint();

    String getDeviceGuid();
}
