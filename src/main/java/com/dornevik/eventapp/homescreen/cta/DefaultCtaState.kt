package com.dornevik.eventapp.homescreen.cta

/**
 * What the home call-to-action button offers when no configured button applies.
 */
enum class DefaultCtaState {
    Register,
    LiveTrackingBeforeEvent,
    LiveNow,
    StartRun,
    Results,
    Hidden
}
