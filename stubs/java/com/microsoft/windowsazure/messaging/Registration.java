// Stand-in for Azure Notification Hubs (not served by the registry): a device registration with the hub: its id, push handle and tags.
package com.microsoft.windowsazure.messaging;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class Registration {
    private final String registrationId;
    private final String pnsHandle;
    private final Set<String> tags;

    Registration(String registrationId, String pnsHandle, Set<String> tags) {
        this.registrationId = registrationId;
        this.pnsHandle = pnsHandle;
        this.tags = Collections.unmodifiableSet(new LinkedHashSet<>(tags));
    }

    public String getRegistrationId() {
        return registrationId;
    }

    public String getPNSHandle() {
        return pnsHandle;
    }

    public Set<String> getTags() {
        return tags;
    }
}
