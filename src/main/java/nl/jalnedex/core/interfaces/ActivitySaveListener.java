package nl.jalnedex.core.interfaces;

/**
 * Told by ActivitySaveViewModel how uploading a recorded activity ended.
 */
public interface ActivitySaveListener {

    void activitySavedSucces();

    void activitySavedFailed();
}
