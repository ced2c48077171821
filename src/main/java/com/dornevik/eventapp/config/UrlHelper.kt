/*
 * Builds the web addresses the app opens: a fixed privacy policy address, a terms address chosen
 * by locale, and an event manager site chosen by lcid.
 */
package com.dornevik.eventapp.config

import com.dornevik.eventapp.EventApp
import java.util.Locale
import nl.jalnedex.core.settings.BaseAppSettings

object UrlHelper {

    /**
     * The JvmName avoids a JVM clash with the getter of the privacyPolicyUrl property.
     */
    @JvmName("privacyPolicyUrlFunction")
    fun getPrivacyPolicyUrl(): String = privacyPolicyUrl

    val privacyPolicyUrl: String
        get() = "https://www.timing-vendor.example/privacy-eventmanager"

    val termsAndConditionsUrl: String
        get() {
            // Recomputed on each read. A Japanese locale gets a fixed document; any other locale
            // gets an address carrying the user, device, event and lcid values from EventApp as
            // they are.
            val url = if (BaseAppSettings.get().locale == Locale.JAPANESE) "https://www.timing-vendor.example/app/uploads/sites/3/2017/05/conditions-of-use.pdf" else "https://results-portal.example/termsandconditions?userGuid=" + EventApp.getApp().userGuid + "&uniqueDeviceId=" + EventApp.getApp()!!.deviceGuid + "&eventId=" + EventApp.getApp().eventId + "&lcid=" + EventApp.getApp().lcid
            return url
        }

    fun getEventManagerWebsite(lcid: String): String {
        var url = "https://www.timing-vendor.example/"
        // The lcid is matched as a string; any value other than the two listed gets the generic
        // path.
        url += when (lcid) {
            "1041" -> "jp/eventmanager/?noredirect=ja_JP"
            "1043" -> "nl/eventmanager/?noredirect=nl_NL"
            else -> "eventmanager/"
        }
        return url
    }
}
