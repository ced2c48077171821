/*
 * Decides whether the Boston customizations apply by comparing the parent configuration's Id with
 * three fixed ids. The other Boston classes check this flag before every change.
 */
package com.dornevik.eventapp.customizations.boston

import com.dornevik.eventapp.config.ConfigManager

object Boston {
    private var BOSTON_SERIES_ID = 3992
    private var BOSTON_TEST_ID = 4209
    private var BOSTON_TEST_ID_2019 = 6061

    /**
     * The property getter already takes the JVM name isBoston, so this function needs a different
     * one.
     */
    @JvmName("isBostonFunction")
    fun isBoston(): Boolean = isBoston

    /**
     * This is recomputed from ConfigManager on every read.
     */
    val isBoston: Boolean
        get() {
            return ConfigManager.getParentModel().Configuration.Id == BOSTON_SERIES_ID
                    || ConfigManager.getParentModel().Configuration.Id == BOSTON_TEST_ID
                    || ConfigManager.getParentModel().Configuration.Id == BOSTON_TEST_ID_2019
        }
}
