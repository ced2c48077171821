/*
 * Ranking categories; the graph card picks the matching rank from each summary.
 */
package com.dornevik.eventapp.livetracking.liveranking.models;

public enum LiveRankingCategory {
    Overall,
    Gender,
    Age,
    Custom
}
