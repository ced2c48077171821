/*
 * Stores developer switches in the default preferences: which server to use, which server to use
 * for live tracking, whether to force live ranking and social features, and an app tile design
 * mode. Servers are saved as their int code and mapped back through fromInt.
 */
package nl.jalnedex.core.util;

import android.content.Context;
import android.preference.PreferenceManager;

import androidx.annotation.Nullable;

import nl.jalnedex.core.settings.Prefs;

public class DebugSettings {



    /**
     * Each server's int code is what gets persisted, so changing a code reinterprets values
     * already stored on devices.
     */
    public enum Server{
        live(0),
        staging(1),
        hostmachine(2),
        ngrok(3);

        private final int value;
        private Server(int value) {
            this.value = value;
        }

        public int getValue(){
            return value;
        }

        /**
         * Codes outside 0 to 3 fall back to live, so fromInt(7) returns live rather than failing.
         */
        public static Server fromInt(int value){
            if(value==0){
                return live;
            }if(value==1){
                return staging;
            }if(value==2){
                return hostmachine;
            }
            if(value==3){
                return ngrok;
            }else {
                return live;
            }

        }

    }




    /**
     * Renaming a key makes earlier choices unreadable, because the getters then see a missing key
     * and return their defaults.
     */
    private final static String DEBUG_SERVER = "debug_server";
    private final static String DEBUG_SERVER_LIVE_TRACKING = "debug_live_server";
    private final static String DEBUG_FORCE_LIVE_RANKING = "debug_live_ranking";
    private final static String DEBUG_FORCE_SOCIAL_FEATURES = "debug_social_features";
    private final static String DEBUG_APP_TILES_DESIGN_MODE = "debug_app_design_tile_mode";

    public static void setServer(Context context, Server server) {
        Prefs.commitInt(DEBUG_SERVER, server.getValue());
    }

    public static void setLiveServer(Context context, Server server) {
        Prefs.commitInt(DEBUG_SERVER_LIVE_TRACKING, server.getValue());
    }

    /**
     * Live's code 0 is the default, so a device that never chose a server gets live.
     */
    public static Server getServer(Context context) {
        return Server.fromInt(
                PreferenceManager.getDefaultSharedPreferences(context)
                        .getInt(DEBUG_SERVER, Server.live.getValue())
        );
    }

    public static Server getLiveServer(Context context) {
        return Server.fromInt(
                PreferenceManager.getDefaultSharedPreferences(context)
                        .getInt(DEBUG_SERVER_LIVE_TRACKING, Server.live.getValue())
        );
    }

    /**
     * Boolean switches are written with apply(), which persists asynchronously, and are read back
     * with false as the default.
     */
    public static void setForceLiveRanking(Context context, boolean enabled) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(DEBUG_FORCE_LIVE_RANKING, enabled).apply();
    }

    public static boolean getForceLiveRanking(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(DEBUG_FORCE_LIVE_RANKING, false);
    }

    public static void setForceSocial(Context context, boolean enabled) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(DEBUG_FORCE_SOCIAL_FEATURES, enabled).apply();
    }

    public static boolean getForceSocial(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(DEBUG_FORCE_SOCIAL_FEATURES, false);
    }


    public static void setAppTilesDesignMode(int appDesignType) {
        Prefs.commitInt(DEBUG_APP_TILES_DESIGN_MODE, appDesignType);
    }

    /**
     * A stored 0 is returned as null, meaning no design mode is forced, so a mode with the value 0
     * cannot be selected through setAppTilesDesignMode.
     */
    @Nullable
    public static Integer getAppTilesDesignMode() {
        int value = Prefs.getInt(DEBUG_APP_TILES_DESIGN_MODE);
        if (value == 0) {
            return null;
        }
        return value;
    }
}
