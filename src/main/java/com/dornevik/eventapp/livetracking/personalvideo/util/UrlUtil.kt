/*
 * Appends a streaming format specifier to a URL, either inside its existing parenthesised options
 * or as a new group.
 */
package com.dornevik.eventapp.livetracking.personalvideo.util

object UrlUtil {
    fun prepareHlsString(url : String) : String {
        if (url.contains("filter")) {
            // For "a(filter=x)" this yields "filter=x", giving "a(filter=x,format=m3u8-aapl)";
            // without parentheses, indexOf returns -1 and substring throws.
            val prevValues : String = url.substring(url.indexOf('(') + 1, url.indexOf(')'))
            return url.replace(prevValues, prevValues + ",format=m3u8-aapl")
        } else {
            return url + "(format=m3u8-aapl)"
        }
    }

    fun prepareDashString(url : String) : String {
        if (url.contains("filter")) {
            val prevValues : String = url.substring(url.indexOf('(') + 1, url.indexOf(')'))
            return url.replace(prevValues, prevValues + ",format=mpd-time-csf")
        } else {
            return url + "(format=mpd-time-csf)"
        }
    }
}
