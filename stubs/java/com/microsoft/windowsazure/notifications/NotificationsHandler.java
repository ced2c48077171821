// Stand-in for Azure Notification Hubs (not served by the registry): base class of the app's push handler; NotificationsManager delivers each push to onReceive.
package com.microsoft.windowsazure.notifications;

import android.content.Context;
import android.os.Bundle;

public class NotificationsHandler {
    public NotificationsHandler() {
    }

    /** Called with the data of a delivered push message. */
    public void onReceive(Context context, Bundle bundle) {
    }
}
