package com.dornevik.eventapp.livetracking.models;

import java.util.List;

/**
 * Positions of the requested chip codes. The event status call answers with the same model and
 * fills only status, hasVideo and videoUrl.
 */
public class GetPositionResponse {
    public List<LiveRacePosition> LiveRacePositions;
    public String status;
    public boolean hasVideo;
    public String videoUrl;
}
