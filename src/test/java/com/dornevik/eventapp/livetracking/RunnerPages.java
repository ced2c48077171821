package com.dornevik.eventapp.livetracking;

import com.dornevik.eventapp.EventApp;
import com.dornevik.eventapp.api.EventApiClient;
import com.dornevik.eventapp.api.models.Registration;
import com.dornevik.eventapp.api.models.results.ParticipantResult;

import java.util.Collections;

/** Test helper of the runner-page job tests (photos, video, bib claim, goal): fetch a runner from the stand-in server, claim and release bibs. */
public final class RunnerPages {
    private RunnerPages() {
    }

    /** The registration as the server lists it (what a tap in the search list hands on). */
    public static Registration registration(String externalId) throws Exception {
        return EventApiClient.getLiveService()
                .FindParticipantsByExternalId(EventApp.getApp().getEventId(), Collections.singletonList(externalId))
                .execute().body().Registrations.get(0);
    }

    /** The result as the results list hands it on. */
    public static ParticipantResult result(String externalId) throws Exception {
        return EventApiClient.getLiveService()
                .getResultsByExternalId(EventApp.getApp().getEventId(), Collections.singleton(externalId))
                .execute().body().Results.get(0);
    }

    /** The bib claimed as the wizard does it: connectbib on the server, then the claim stored on the phone. */
    public static void claimBib(String bib, String birthDate) throws Exception {
        int eventId = EventApp.getApp().getEventId();
        com.dornevik.eventapp.api.models.BibConnectModel answer = EventApiClient.getTrackMeService()
                .connectBib(eventId, bib, birthDate, null, null).execute().body();
        if (!answer.IsOk) {
            throw new AssertionError("claim of bib " + bib + " refused: " + answer.Message);
        }
        com.dornevik.eventapp.livetracking.bibclaim.BibClaimManager.INSTANCE.saveBibClaim(EventApp.getApp(),
                new com.dornevik.eventapp.livetracking.models.BibClaim(eventId, org.joda.time.LocalDate.parse(birthDate),
                        answer.ExternalId, answer.RaceId, answer.WaveId, bib, null));
    }

    /** Releases a bib on the server so that later runs (other device ids) can claim it again. */
    public static void releaseBib(String externalId) {
        try {
            EventApiClient.getTrackMeService().unconnectBib(EventApp.getApp().getEventId(), externalId).execute();
        } catch (Exception ignored) {
            // nothing to release
        }
    }
}
