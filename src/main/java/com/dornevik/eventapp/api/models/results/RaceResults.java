/*
 * One race's results: its id and name, a list of participant results, a separate TotalResults
 * count and a link.
 */
package com.dornevik.eventapp.api.models.results;

import java.util.List;

public class RaceResults {
    public int RaceId;
    public String Name;
    public List<ParticipantResult> Results;
    public int TotalResults;
    public String ResultsUrl;
}
