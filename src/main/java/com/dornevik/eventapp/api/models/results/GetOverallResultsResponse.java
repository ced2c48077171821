/*
 * Response holding an event id, its results grouped per race, and a results link.
 */
package com.dornevik.eventapp.api.models.results;

import java.util.List;

public class GetOverallResultsResponse {
    public int EventId;
    public List<RaceResults> RaceResults;
    public String ResultsUrl;
}
