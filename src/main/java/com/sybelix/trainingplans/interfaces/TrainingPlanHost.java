/*
 * Services a host supplies to training-plan screens: a share dialog, a redirect to the workout
 * activity, back-stack clearing, and the current schema and plan models, with schema details also
 * loadable asynchronously through an ApiCallback.
 */
package com.sybelix.trainingplans.interfaces;

import nl.sybelix.common.api.ApiCallback;
import nl.sybelix.common.api.models.InschrijvingModel;
import nl.sybelix.common.api.models.SchemaDetailsModel;
import nl.sybelix.common.api.models.trainingplans.TrainingPlanModel;

public interface TrainingPlanHost {

    void showShareDialog();

    void redirectToWorkoutActivity(InschrijvingModel schema);

    void clearBackStack();

    SchemaDetailsModel getSchemaDetailsModel();

    void downloadSchemaModel(ApiCallback<SchemaDetailsModel> apiCallback);

    TrainingPlanModel getTrainingPlanModel();
}
