package com.dornevik.eventapp.geofence.config

import com.firebase.jobdispatcher.JobParameters
import com.firebase.jobdispatcher.JobService
import com.dornevik.eventapp.config.ConfigApi
import com.dornevik.eventapp.config.models.EventConfigurationModel
import com.dornevik.eventapp.geofence.GeoFenceManager
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import timber.log.Timber

class ConfigJobService : JobService() {
    override fun onStartJob(job: JobParameters): Boolean {
        Timber.d("We're running the job!!!") // Log that service started

        ConfigApi(object: ConfigApi.ConfigApiListener {
            override fun onSuccess(model: EventConfigurationModel) {
                GlobalScope.launch {
                    GeoFenceManager.setupGeoFences(this@ConfigJobService, model)
                }
                // This runs right after launching the coroutine and does not wait for the geofence
                // setup to finish.
                jobFinished(job, false)
            }

            override fun onError() {
               jobFinished(job, false)
            }

        }).getConfigFromServerToStoreInCache(this)

        // Returning true means the job is still running after this method returns, because the
        // config fetch finishes later through the listener, which then calls jobFinished.
        return true
    }

    override fun onStopJob(job: JobParameters): Boolean {
        Timber.d("Job %s stopped", job.tag) // Log that service is stopping
        return true
    }
}
