package com.dornevik.eventapp.livetracking.bibclaim;

/**
 * Class to save the Bibclaim Constants (Keys/Action Strings etc)
 */

public class BibClaimConstants {

    /**
     * Flags and keys for the Wizard and whether the wizard is completed.
     */
    public static final String WIZARD_COMPLETED = "wizardcompleted";
    /**
     * Holds the same string as the key BibClaimSettings uses for the saved external id.
     */
    public static final String WIZARD_EXTERNALID = "externalId";
    public static final String EXTRA_FROM_TRAININGPLANS = "trainingplans";
}
