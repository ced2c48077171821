/*
 * Response carrying a flat list of participant results, without any race grouping.
 */
package com.dornevik.eventapp.api.models.results;

import java.util.List;

public class GetPersonalResultsResponse {
    public List<ParticipantResult> Results;
}
