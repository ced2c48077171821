/*
 * Wraps an existing Resources object, reusing its assets, display metrics and configuration. Only
 * color lookups change: a resource whose entry name is "colorPrimary" returns the event
 * configuration's MainColorHex when one is set. Every other color goes to normal resource lookup.
 */
package com.dornevik.eventapp.customizations.dynamiccolors;

import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;

import com.dornevik.eventapp.config.ConfigManager;

public class EventAppResources extends Resources {

    public EventAppResources(Resources resources) {
        super(resources.getAssets(),  resources.getDisplayMetrics(), resources.getConfiguration());
    }

    @Override
    public int getColor(int id) throws NotFoundException {
        // Sends the untheme'd overload through the themed one with a null theme, so both overloads
        // apply the same override.
        return getColor(id, null);
    }

    @Override
    public int getColor(int id, Theme theme) throws NotFoundException {
        //TODO: Add colors if needed, find resource id in framework
        int colorToReturn;
        // Matches on the bare entry name without the package, so a colorPrimary from any package
        // takes the override.
        switch (getResourceEntryName(id)) {
            case "colorPrimary":
                if (ConfigManager.INSTANCE.getEventConfigurationModel().Configuration.MainColorHex != null){
                    // Color.parseColor accepts forms such as "#RRGGBB" and "#AARRGGBB" and throws
                    // IllegalArgumentException for text it cannot parse.
                    colorToReturn = Color.parseColor(ConfigManager.INSTANCE.getEventConfigurationModel().Configuration.MainColorHex);
                } else {
                    colorToReturn = getDefaultColor(id, theme);
                }
                break;
            default:
                colorToReturn = getDefaultColor(id, theme);
                break;
        }
        return colorToReturn;

    }

    private int getDefaultColor(int id, Theme theme) {
        // The theme-aware getColor exists only from API 23 (M); older devices use the
        // single-argument lookup and the theme is dropped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return super.getColor(id, theme);
        } else {
            return super.getColor(id);
        }
    }

}
