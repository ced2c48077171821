/*
 * Credits distance covered inside hexagonal map tiles and keeps each tile's standings for the
 * current run. Tile geometry is parsed once from a bundled JSON asset into _tegels, on the
 * caller's thread or on a background thread, and isEnabled stays false until that list is
 * non-empty. handleNewDataPoint receives each location point and finds the tile it falls in. It
 * fetches that tile's standings from the server when no HexagonState exists yet, adds the metres
 * walked to the current state, and may point the registration's goal at the tile. Per-tile states
 * and the current tile id live in the app's RunData.
 */
package nl.jalnedex.core.activity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import nl.jalnedex.core.BaseApplication;
import nl.jalnedex.core.api.models.HexagonTile;
import nl.jalnedex.core.api.service.HardloopSpelServiceApi;
import nl.jalnedex.core.gis.Coordinate;
import nl.jalnedex.core.settings.BaseAppSettings;
import nl.sybelix.common.api.ApiCallback;
import nl.sybelix.common.api.GsonHelper;
import nl.sybelix.common.api.models.HardloopspelTegelModel;

import timber.log.Timber;

public class HardloopspelManager {
    private BaseApplication _app;
    /**
     * Null until the asset has been parsed and never reset afterwards, so a missing asset leaves a
     * permanent empty list.
     */
    private volatile List<HexagonTile> _tegels;
    /**
     * Set while tiles are parsed or a standings request is running; handleNewDataPoint checks it
     * so that it starts neither a second background load nor a second request.
     */
    private volatile boolean _isLoadingHexData = false;
    /**
     * Seconds to wait between tile searches after leaving the current tile; doubles per search up
     * to 60 and restarts at 1 once _lastTry is null.
     */
    private int _retryTimeout = 1;
    /**
     * Time of the last tile search; null means no backoff is running, so the next miss searches at
     * once.
     */
    private Date _lastTry = null;

    /**
     * Compared with PositieBadge in HexagonState to find the holder of each badge.
     */
    static final int BADGE_KONING = 1;
    static final int BADGE_KONINGIN = 2;
    static final int BADGE_PLUSKONING = 3;

    public HardloopspelManager(BaseApplication app)    {
        _app = app;
    }

    /**
     * Builds a HexagonState from server standings, parsing tiles first because findHexById walks
     * _tegels. A state that already exists for the tile is kept, and the new standings are
     * dropped.
     */
    public void loadTegelstand(HardloopspelTegelModel info)
    {
        ensureHardloopspelDataLoaded();
        if(info == null || info.Tegel == null) return;
        int hexId = info.Tegel.Id;
        Timber.i("Loaded hardloopstanden voor hexagon " + hexId);
        if(!_app.getRunData().hardloopspelTegelState.containsKey(hexId))
        {
            HexagonState newState = new HexagonState(_app, findHexById(hexId), info);
            _app.getRunData().hardloopspelTegelState.put(hexId, newState);
        }
    }

    /**
     * Linear scan by id that returns null when no tile matches; requires _tegels to be loaded,
     * since the loop dereferences it directly.
     */
    public HexagonTile findHexById(int gedondenId)
    {
        for(HexagonTile h : _tegels)
        {
            if(h.id == gedondenId) return h;
        }
        return null;
    }
    /**
     * Tiles that already have a state are checked before the full list, so a point lying in two
     * tiles resolves to the one with state; returns null outside every tile.
     */
    public HexagonTile findHexByCoord(Coordinate coordinate)
    {
        for(HexagonState kv : _app.getRunData().hardloopspelTegelState.values())
        {
            if(HexagonMap.CoordInHex(coordinate, kv.getHexagon()))
            {
                return kv.getHexagon();
            }
        }
        for(HexagonTile h : _tegels)
        {
            if(HexagonMap.CoordInHex(coordinate, h))
            {
                return h;
            }
        }
        return null;
    }

    public boolean hasStateForHex(int hexId)
    {
        return _app.getRunData().hardloopspelTegelState.containsKey(hexId);
    }

    /**
     * Null when there is no current tile id, and also while that tile's standings are still being
     * fetched, because the id is set before the state exists.
     */
    public HexagonState getCurrentHexagonState()
    {
        return _app.getRunData().currentHardloopspelTegelId == null ? null : getHexagonState(_app.getRunData().currentHardloopspelTegelId);
    }

    public HexagonState getHexagonState(int hexId){
        return hasStateForHex(hexId) ? _app.getRunData().hardloopspelTegelState.get(hexId) : null;
    }

    /**
     * Called per location point with the metres covered since the previous point. Points that
     * arrive before the tiles are loaded are dropped, after the load is possibly started.
     */
    public void handleNewDataPoint(DataPoint dataPoint, double distanceSinceLastMetres)
    {
        RunData rawRunData = _app.getRunData();

        if(!isEnabled())
        {
            // Check ook meteen of de hexageondata hierna geladen moet worden.
            if (BaseAppSettings.get().getIsEnabledAudioCoachHardloopspel() && !_isLoadingHexData) {
                startLoadingHexagonsInBackground();
            }
            return;
        }

        // Bepaal de hex waar gelopen word.
        Coordinate coordinate = new Coordinate(dataPoint.latitude, dataPoint.longitude);
        HexagonState cur = getCurrentHexagonState();
        // A point only counts as inside when a current state exists and the point lies in its
        // tile.
        boolean inTegel = cur == null ? false : HexagonMap.CoordInHex(coordinate, cur.getHexagon());

        // Backoff for tile searches: the first search runs at once, and a point at 0.5 s is
        // dropped because 0 whole seconds is less than 1. At 1.2 s the next search runs and the
        // wait becomes 2, so the search after it can run from 3.2 s with a wait of 4, and so on up
        // to 60.
        if(!inTegel) {
            if(_lastTry == null) {
                _lastTry = new Date();
                _retryTimeout = 1;
            }
            else if(TimeUnit.MILLISECONDS.toSeconds(new Date().getTime() - _lastTry.getTime()) < _retryTimeout) {
                 return;
            }
            else {
                _lastTry = new Date();
                _retryTimeout = Math.min(60, _retryTimeout * 2);
            }

            Timber.i("Out of hex, searching for new hexagon...");
            HexagonTile hex = findHexByCoord(coordinate);
            // Outside every tile: returns without touching the current tile id, so the backoff
            // keeps running.
            if(hex == null) {
                Timber.i("Out of hexagon map, ignoring.");
                return;
            }
            // Known tile: resume its state and stop the backoff. Moving from a different tile
            // plays the audio cue and may set the goal to this tile.
            if(hasStateForHex(hex.id))
            {
                Timber.i("Reentering previous hexagon (" + hex.id + "), proceeding with state.");
                cur = getHexagonState(hex.id);
                _lastTry = null;

                // Als je andere hex bent dan voorheen
                if(rawRunData.currentHardloopspelTegelId != null && rawRunData.currentHardloopspelTegelId != hex.id)
                {
                    Timber.i("Changed hexagon " + rawRunData.currentHardloopspelTegelId + " -> " + hex.id + ".");
                    maybeCreateFakeDoel(hex.id, hex.name);
                    _app.getAudioCoach().hardloopspelNieuweTegel();
                }

                // Verder met de state van de nieuwe hex.
                inTegel = true;
            }
            else if(BaseAppSettings.get().getIsEnabledAudioCoachHardloopspel() && !_isLoadingHexData) {
                Timber.i("Unknown hexagon (" + hex.id + "), loading data from server...");

                if(rawRunData.currentHardloopspelTegelId != null && rawRunData.currentHardloopspelTegelId != hex.id)
                {
                    _app.getAudioCoach().hardloopspelNieuweTegel();
                }

                // Hij laden en verdere afhandeling op een later punt.
                _isLoadingHexData = true;
                // Set before the request, so getCurrentHexagonState stays null until
                // loadTegelstand has stored the state, and points that arrive meanwhile are only
                // logged.
                rawRunData.currentHardloopspelTegelId = hex.id;
                HardloopSpelServiceApi.GetHardloopspelTegelStand(rawRunData.currentHardloopspelTegelId, new ApiCallback<HardloopspelTegelModel>() {
                    @Override
                    public void onSuccess(HardloopspelTegelModel response)  {
                        loadTegelstand(response);
                        if(response != null && response.Tegel != null) {
                            maybeCreateFakeDoel(response.Tegel.Id, response.Tegel.Naam);
                        }
                        _isLoadingHexData = false;
                        _lastTry = null;
                    }
                    @Override
                    public void onFailure(Throwable error) {
                        _isLoadingHexData = false;
                    }
                });
                return;
            }
        }

        if(cur == null)
        {
            Timber.i("No state yet, ignoring for now.");
        }

        else
        {
            // Hex correctie...
            boolean isSameHex = rawRunData.currentHardloopspelTegelId != null && rawRunData.currentHardloopspelTegelId == cur.getHexagon().id;
            // Distance counts when the point is inside and either the tile is unchanged or the
            // step is under 50 m; a step of 50 m or more that lands in a resumed tile is not
            // credited.
            if(inTegel && (isSameHex || distanceSinceLastMetres < 50))
            {
                cur.afstandInTegel += distanceSinceLastMetres;
            }
            // Clears the current tile when the point is outside, so the next point starts a
            // search.
            rawRunData.currentHardloopspelTegelId = inTegel ? cur.getHexagon().id : null;
        }
    }

    /**
     * Points the goal at the given tile only when there is no registration, or when its goal is
     * already this game or none, so other goals are never overwritten. An existing registration is
     * updated in place and stored again before listeners are notified.
     */
    private void maybeCreateFakeDoel(int hexId, String hexTitle)
    {
        if (!_app.getRunData().hasInschrijving() || _app.getRunData().getInschrijving().getDoel() == Inschrijving.DOEL_HARDLOOPSPEL || _app.getRunData().getInschrijving().getDoel() == Inschrijving.DOEL_NONE)
        {
            Inschrijving notieDoel;
            if (_app.getRunData().hasInschrijving()) {
                notieDoel = _app.getRunData().getInschrijving();
            } else {
                notieDoel = new Inschrijving();
            }
            notieDoel.setDoel(Inschrijving.DOEL_HARDLOOPSPEL);
            notieDoel.DoelHardloopspelTegelId = hexId;
            notieDoel.DoelHardloopspelTegel = hexTitle;
            _app.getRunData().setInschrijving(notieDoel);
            ActivityNotificationHub.getInstance().notifyGoalChanged();
        }
    }

    /**
     * Synchronized so that the background thread and loadTegelstand parse the asset only once: a
     * second caller waits and then finds _tegels set. An asset that cannot be read yields an empty
     * list.
     */
    public synchronized void ensureHardloopspelDataLoaded() {
        if (_tegels != null) return;
        _isLoadingHexData = true;
        Timber.i("Tegels laden...");

        // Loading hexagons: Begin
        Type listType = new TypeToken<ArrayList<HexagonTile>>(){}.getType();
        String jsonTxt = readHardloopspelJsonFromAssets();
        if (jsonTxt == null) {
            _tegels = new ArrayList<>();
        } else {
            Gson gson = new GsonHelper().createGson();
            _tegels = gson.fromJson(jsonTxt, listType);
        }
        // Loading hexagons: Over.
        _isLoadingHexData = false;
        Timber.i("Tegels geladen: " + _tegels.size());
    }

    public void startLoadingHexagonsInBackground() {
        if (_tegels != null) return;
        // The flag is set before the thread starts, so later points do not start more threads
        // while parsing runs.
        _isLoadingHexData = true;
        Runnable longRunningStuff = new Runnable() {
            @Override
            public void run() {
                ensureHardloopspelDataLoaded();
            }
        };
        new Thread(longRunningStuff).start();
    }

    /**
     * Returns the asset as one string with its line breaks dropped, or null when it cannot be
     * opened or read.
     */
    public String readHardloopspelJsonFromAssets() {
        StringBuilder jsonString = new StringBuilder();

        try {
            InputStream inputStream = _app.getAssets().open("hardloopspel/hexagons.json");
            if (inputStream == null) return null;
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
            String receiveString = "";
            while ((receiveString = reader.readLine()) != null) {
                jsonString.append(receiveString);
            }
            reader.close();
            return jsonString.toString();
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * True only with a non-empty tile list and either a tile state from this run or the setting
     * switched on, so once a state exists the game stays active even if the setting is turned off.
     */
    public boolean isEnabled() {
        return _tegels != null && _tegels.size() > 0 && (_app.getRunData().hardloopspelTegelState.size() > 0 ||  BaseAppSettings.get().getIsEnabledAudioCoachHardloopspel());
    }
}
