package nl.sybelix.common.interfaces;

import android.content.Context;

/**
 * What a share dialog needs to know about the app and the user.
 */
public interface SocialShareConfigProvider
{
	Context getContext();

	String getAppName();

	Integer getEventId();

	String getUserName();
}
