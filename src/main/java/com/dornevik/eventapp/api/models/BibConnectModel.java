/*
 * Response of the bib connect call, whose getStatusString turns the private numeric Status into a
 * localized message, choosing between bib and non-bib wording for two codes.
 */
package com.dornevik.eventapp.api.models;

import android.content.Context;

import com.dornevik.eventapp.R;

public class BibConnectModel {
    public boolean IsOk;
    public String Message;
    public String ExternalId;
    public String WaveId;
    public int RaceId;
    private Integer Status;

    /**
     * Null or any code outside 1 to 7 yields an empty string; for example Status 5 with
     * userEnteredBibAsWell true picks the no-match-with-bib resource.
     */
    public String getStatusString(Context context, boolean userEnteredBibAsWell) {
        if (Status == null)
            return "";

        switch (Status) {
            case 1:
                return context.getString(R.string.onboarding_bibconnect_status_invalid_user);
            case 2:
                return context.getString(R.string.onboarding_bibconnect_status_invalid_event);
            case 3:
                // Codes 3 and 5 pick their wording by whether the user also typed a bib.
                return  userEnteredBibAsWell ? context.getString(R.string.onboarding_bibconnect_status_missing_bib_or_name) : context.getString(R.string.onboarding_bibconnect_status_missing_name);
            case 4:
                return context.getString(R.string.onboarding_bibconnect_status_missing_birthdate);
            case 5:
                return  userEnteredBibAsWell ?  context.getString(R.string.onboarding_bibconnect_status_no_match_with_bib) : context.getString(R.string.onboarding_bibconnect_status_no_match);
            case 6:
                return context.getString(R.string.onboarding_bibconnect_status_multiple_matches);
            case 7:
                return context.getString(R.string.onboarding_bibconnect_status_bib_already_claim);
        }

        return "";
    }
}
