/*
 * Builds in-app web page URLs from static helpers. Most helpers pass a site path, plus optional
 * extra parameters, to getUrl, which prefixes the application's URL host and appends a
 * content-only mode flag with the user GUID, device GUID and version code. A few helpers instead
 * spell out a full address on a fixed host with the same or a similar query. Nothing here holds
 * state; every value is read from the application at call time.
 */
package com.dornevik.eventapp.api.models;

import com.dornevik.eventapp.EventApp;

import nl.jalnedex.core.BaseApplication;
import nl.jalnedex.core.settings.BaseAppSettings;

public class UrlFactory {

    // Info
    public static String showInfoHome(BaseApplication application) {
        // Root path, so the result is the host followed by "/?mode=contentonly" and the usual
        // user, device and version parameters.
        return getUrl(application, "/");
    }
    public static String showInfoHartslagmeter(BaseApplication application) { return getUrl(application,"/go/i/hartslagmeter"); }
    public static String showInfoAudiocoaching(BaseApplication application) {
        return getUrl(application,"/go/i/audiocoaching");
    }
    public static String showInfoTrainingsschema(BaseApplication application) {
        return getUrl(application,"/go/i/trainingsschema");
    }
    public static String showInfoPlus(BaseApplication application) {
        return getUrl(application,"/go/i/plus");
    }

    // Home
    public static String showHomeAdvertentie(EventApp application) {
        // The extra parameters start with "&" because getUrl has already opened the query string;
        // the theme is read from the settings singleton on each call.
        return getUrl(application,"/home/minihomeandroid", "&v=2&userTheme=" + BaseAppSettings.get().getDefaultTheme());
    }

    // Kaart
    public static String showKaartDetails(BaseApplication application, String raceGuid) {
        // raceGuid is appended directly to the path, before the query string.
        return getUrl(application, "/mobiel/mwedstrijden/details/" + raceGuid);
    }

    // Winkels
    public static String showMobielAanbiedingen(BaseApplication application){ return getUrl(application, "/mobiel/winkels/aanbiedingen"); }
    public static String showWinkelDetails(BaseApplication application, String winkelName) {
        return getUrl(application, "/mobiel/winkels/details/" + winkelName);
    }

    // Groepen
    public static String showGroepDetails(BaseApplication application, String groepName) {
        return getUrl(application, "/mobiel/groepen/details/" + groepName);
    }

    public static String showGroepsTrainingDetails(BaseApplication application, String trainingNaam) {
        return getUrl(application, "/mobiel/groepen/training/" + trainingNaam);
    }

    // Profiel
    public static String showMobielProfiel(BaseApplication application) {
        // Uses a fixed host rather than getUrlHost, but the same query parameters as getUrl.
        return "https://webapp-one.example/inapp/profile?mode=contentonly&userGuid=" + application.getUserGuid() + "&uniqueDeviceId=" + application.getDeviceGuid() + "&versionCode=" + application.getVersieCode();
    }
    public static String showMobileProfileForWebView(BaseApplication application, int eventId) {
        // Differs from the others: lowercase parameter names, the event ID first, and no
        // versionCode or mode flag; %s formats the int eventId through boxing.
        return String.format("https://racesite.example/inapp/profile?eventid=%s&userguid=%s&uniquedeviceid=%s", eventId, application.getUserGuid(), application.getDeviceGuid());
    }

    // Training plan
    public static String showTrainingPlanDetails(BaseApplication application, String trainingPlanGuid) {
        // The GUID is a path segment, followed by the same query parameters getUrl builds, on a
        // fixed host.
        return "https://webapp-one.example/inapp/trainingplan/details/" + trainingPlanGuid + "?mode=contentonly&userGuid=" + application.getUserGuid() + "&uniqueDeviceId=" + application.getDeviceGuid() + "&versionCode=" + application.getVersieCode();
    }
    public static String showMobielProfielNietIngelogd(BaseApplication application){
        return getUrl(application,"/mobiel/profiel/geenprofiel");
    }
    public static String showMobielLiveTrack(BaseApplication application){
        // This path has no trailing slash, unlike the uitrusting and motivatie paths.
        return getUrl(application, "/mobiel/profiel/currentlivetrack");}
    public static String showMobielLaatsteTijd(BaseApplication application){
        return getUrl(application, "/mobiel/profiel/tijdlaatste");
    }

    // Uitrusting, motivatie, hardloopschoenen
    public static String showMobielUitrusting(BaseApplication application){
        return getUrl(application, "/mobiel/uitrusting/");
    }
    public static String showMobielMotivatie(BaseApplication application){
        return getUrl(application, "/mobiel/motivatie/");
    }
    public static String showHardloopschoenen(BaseApplication application){
        // Example: yields host +
        // "/hardloopschoenen/?mode=contentonly&userGuid=…&uniqueDeviceId=…&versionCode=…&view=responsive".
        return getUrl(application, "/hardloopschoenen/", "&view=responsive");
    }
    public static String showMobielMotivatieLivetracking(BaseApplication application) {
        return getUrl(application, "/mobiel/motivatie/livetracking");
    }

    // PLUS
    public static String showMobielPlus(BaseApplication application){
        return getUrl(application, "/mobiel/shop/plus");
    }
    public static String showMobielPlusBestellen(BaseApplication application){
        // The fragment is added after the whole query string, so the page gets the same parameters
        // plus "#bestellen".
        return getUrl(application, "/mobiel/shop/plus") + "#bestellen";
    }
    public static String showMobielPlusZonderShop(BaseApplication application) {
        // Same page as showMobielPlus, with showShop=false appended to the query.
        return getUrl(application, "/mobiel/shop/plus", "&showShop=false");
    }
    public static String showMobielShopBestelPlus(BaseApplication application) {
        return getUrl(application, "/mobiel/shop/bestel/plus-jaar");
    }

    // Tijdelementen
    public static String showTijdToevoegen(BaseApplication application){
        return getUrl(application, "/mobiel/mtijden/tijdcreate");
    }
    public static String showTijdDetails(BaseApplication application, String tijdId) {
        return getUrl(application, "/mobiel/mtijden/tijddetails/" + tijdId);
    }
    public static String showInschrijvingen(BaseApplication application){
        return getUrl(application, "/mobiel/mtijden/inschrijvingen");
    }
    public static String showInschrijvingDetails(BaseApplication application, String inschrijving) {
        return getUrl(application, "/mobiel/mtijden/inschrijvingdetails/" + inschrijving);
    }
    public static String showParcoursDetails(BaseApplication application, String eventId) {
        return getUrl(application, "/mobiel/mtijden/parcoursdetails/" + eventId);
    }
    public static String showTrainingDetails (BaseApplication application, String eventId) { return getUrl(application, "/mobiel/mhardlopen/training/" + eventId);}
    public static String showSchemaDetails (BaseApplication application, String eventId) { return getUrl(application, "/mobiel/schemas/details/" + eventId);}
    public static String showStartSchema(BaseApplication application, String schemaId) { return getUrl(application, "/mobiel/schemas/startschema/" + schemaId);}


    // Account
    public static String showProfiel(BaseApplication application){
        // Points to the mtijden root, the same path prefix as the time and registration helpers.
        return getUrl(application, "/mobiel/mtijden/");
    }
    public static String showProfielPublic(BaseApplication application) {
        // The user's name is read at call time and becomes the last path segment.
        return getUrl(application, "/mobiel/mcommunity/profiel/" + application.getUserName());
    }
    public static String showProfielEdit(BaseApplication application){
        return getUrl(application, "/mobiel/mcommunity/editprofiel");
    }
    public static String showProfielTwitter(BaseApplication application){ return getUrl(application, "/mobiel/mtijden/statustwitter");}
    public static String showProfielFacebook(BaseApplication application){ return getUrl(application, "/mobiel/mtijden/statusfacebook");}


    private static String getUrl(BaseApplication application, String url) {
        // Empty additionals leave the URL ending at the versionCode value.
        return getUrl(application, url, "");
    }

    /**
     * Public so callers can add their own parameters; additionals must begin with "&" to join the
     * query, since "?" is already placed after url. Each value is concatenated as a string, so a
     * null GUID appears as the text null.
     */
    public static String getUrl(BaseApplication application, String url, String additionals) {
        return application.getUrlHost() + url + "?mode=contentonly&userGuid=" + application.getUserGuid() + "&uniqueDeviceId=" + application.getDeviceGuid() + "&versionCode=" + application.getVersieCode() + additionals;
    }
}
