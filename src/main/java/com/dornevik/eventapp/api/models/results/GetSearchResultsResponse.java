/*
 * Search response with the same three fields as the overall response, grouped per race.
 */
package com.dornevik.eventapp.api.models.results;

import java.util.List;

public class GetSearchResultsResponse {
    public int EventId;
    public String ResultsUrl;
    public List<RaceResults> RaceResults;
}
