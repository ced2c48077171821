// Stand-in for firebase-jobdispatcher (not served by the registry): what a JobService is told about its job.
package com.firebase.jobdispatcher;

public interface JobParameters {
    String getTag();
}
