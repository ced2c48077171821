/*
 * Reports whether colors should vary, using the parent configuration's multi-event flag.
 */
package com.dornevik.eventapp.customizations.dynamiccolors

import com.dornevik.eventapp.config.ConfigManager

object DynamicColors {

    fun shouldBeColorfull() : Boolean {
        return ConfigManager.parentModel.Configuration.IsMultiEventApp
    }
}
