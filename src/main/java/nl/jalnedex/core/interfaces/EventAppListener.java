package nl.jalnedex.core.interfaces;

import android.content.Context;

/**
 * Implemented by the event app's Application; core code casts to it for the event and the
 * user's registration.
 */
public interface EventAppListener {

    Integer getEventId();

    String getRegistrationId();

    String getChipCode();

    Context getContext();
}
