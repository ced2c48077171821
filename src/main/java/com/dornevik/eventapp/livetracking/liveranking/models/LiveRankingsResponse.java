package com.dornevik.eventapp.livetracking.liveranking.models;

import java.util.List;

/**
 * The ranks of one participant at every timeline passed, plus the lists around them per category.
 */
public class LiveRankingsResponse {
    public List<LiveRankingsSummary> PerTimeline;
    public List<LiveRankEntry> EntriesOverall;
    public List<LiveRankEntry> EntriesGender;
    public List<LiveRankEntry> EntriesCategory;
    public List<LiveRankEntry> EntriesCustom;
}
