/*
 * Builds the chip-code strings for the live API. When PrivacySettings holds a PIN for the
 * participant's externalId, the PIN is appended after a comma.
 */
package com.dornevik.eventapp.livetracking.util;

import com.dornevik.eventapp.EventApp;
import com.dornevik.eventapp.api.models.Registration;
import com.dornevik.eventapp.livetracking.privacy.PrivacySettings;

import java.util.List;

public class ApiUtil {
    /**
     * Returns null, not an empty array, when the registration has no chip code. Otherwise it
     * returns one element; for example, chip code "X1" with PIN "1234" gives {"X1,1234"}.
     */
    public static String[] getChipCode(Registration registration) {
        String[] chipCodes = new String[1];
        if (registration.getChipcode() == null) {
            return null;
        }
        if (PrivacySettings.INSTANCE.hasPin(EventApp.getApp().getContext(), registration.getExternalId())) {
            chipCodes[0] = registration.getChipcode() + "," + PrivacySettings.INSTANCE.getPin(EventApp.getApp().getContext(), registration.getExternalId());
        } else {
            chipCodes[0] = registration.getChipcode();
        }
        return chipCodes;
    }
    public static String[] getChipCodes(List<Registration> registrations) {
        // One slot per registration, in input order; slots for registrations without a chip code
        // stay null.
        String[] chipCodes = new String[registrations.size()];
        for (int i = 0; i < registrations.size(); i++) {
            Registration registration = registrations.get(i);
            if (registration.getChipcode() != null) {
                if (PrivacySettings.INSTANCE.hasPin(EventApp.getApp().getContext(), registration.getExternalId())) {
                    chipCodes[i] = registration.getChipcode() + "," + PrivacySettings.INSTANCE.getPin(EventApp.getApp().getContext(), registration.getExternalId());
                } else {
                    chipCodes[i] = registration.getChipcode();
                }
            }
        }
        return chipCodes;
    }
}
