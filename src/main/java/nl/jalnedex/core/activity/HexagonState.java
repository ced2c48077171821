/*
 * Holds one tile's server standings together with this run's progress in that tile. The
 * constructor picks the user's own entry and the first holder of each badge out of the standings
 * list. The methods treat that list as ordered from most to fewest kilometres, and position
 * queries compare a kilometre value against it. HardloopspelManager adds the metres walked to
 * afstandInTegel.
 */
package nl.jalnedex.core.activity;

import java.util.List;

import nl.jalnedex.core.BaseApplication;
import nl.jalnedex.core.api.models.HexagonTile;
import nl.sybelix.common.api.models.HardloopspelTegelModel;
import nl.sybelix.common.api.models.HardloopspelTegelModel.HardloopspelTegelPositie;

public class HexagonState {
    private final HexagonTile _hexagon;
    private final List<HardloopspelTegelPositie> _standen;
    /**
     * The own entry is the last one marked IsIk, and each badge holder is the first entry carrying
     * that badge; any of them can stay null.
     */
    private HardloopspelTegelPositie _mijnStand, _tegelkoningStand, _tegelkoninginStand, _pluskoningStand;
    private final BaseApplication _app;

    public float afstandInTegel;
    public int laatstePositieAudiocoaching;
    public boolean audiocoachingTegelkoning;
    public boolean audiocoachingTegelkoningin;
    public boolean audiocoachingPluskoning;

    /**
     * A coaching flag starts true when the user's own entry already carries that badge, whereas
     * clear resets every flag to false.
     */
    public HexagonState(BaseApplication app, HexagonTile hexagon, HardloopspelTegelModel tegelStand)    {
        _standen = tegelStand.Klassement;
        _hexagon = hexagon;
        _app = app;
        afstandInTegel = 0;
        laatstePositieAudiocoaching = 0;
        audiocoachingTegelkoning = false;
        audiocoachingTegelkoningin = false;
        audiocoachingPluskoning = false;

        for (HardloopspelTegelPositie h: _standen)
        {
            if(h.IsIk) _mijnStand = h;
            if(_tegelkoningStand == null && h.PositieBadge != null && h.PositieBadge == HardloopspelManager.BADGE_KONING) _tegelkoningStand = h;
            if(_tegelkoninginStand == null && h.PositieBadge != null && h.PositieBadge == HardloopspelManager.BADGE_KONINGIN) _tegelkoninginStand = h;
            if(_pluskoningStand == null && h.PositieBadge != null && h.PositieBadge == HardloopspelManager.BADGE_PLUSKONING) _pluskoningStand = h;
        }
        if(_mijnStand != null && _mijnStand.PositieBadge != null && _mijnStand.PositieBadge == HardloopspelManager.BADGE_KONING) audiocoachingTegelkoning = true;
        if(_mijnStand != null && _mijnStand.PositieBadge != null && _mijnStand.PositieBadge == HardloopspelManager.BADGE_KONINGIN) audiocoachingTegelkoningin = true;
        if(_mijnStand != null && _mijnStand.PositieBadge != null && _mijnStand.PositieBadge == HardloopspelManager.BADGE_PLUSKONING) audiocoachingPluskoning = true;
    }

    public HexagonTile getHexagon() {
        return _hexagon;
    }

    /**
     * Both read the list top first: getMaxKm takes entry 0, and getAfstandVoorPositie takes a
     * 1-based position, so 1 reads entry 0 and values outside 1 to the list size throw.
     */
    public double getMaxKm() {
        return _standen != null && _standen.size() > 0 ? _standen.get(0).Kilometers : 0;
    }

    public double getAfstandVoorPositie(int position) {
        return _standen != null && _standen.size() > 0 ? _standen.get(position - 1).Kilometers : 0;
    }

    /**
     * True when nobody holds the badge or its holder sits at the given position or lower; with the
     * holder at position 3, positions 2 and 3 give true and 4 gives false.
     */
    public boolean isTegelkoning(int position) {
        return _tegelkoningStand == null || _tegelkoningStand.Positie >= position;
    }

    public boolean isTegelkoningin(int position) {
        return _tegelkoninginStand == null || _tegelkoninginStand.Positie >= position;
    }
    public boolean isPluskoning(int position) {
        return _pluskoningStand == null || _pluskoningStand.Positie >= position;
    }

    public double getMijnKmBeginstand() {
        return _mijnStand != null ? _mijnStand.Kilometers : 0;
    }

    /**
     * Starting standing plus metres covered this run: 2.5 km with afstandInTegel at 750 gives
     * 3.25.
     */
    public double getMijnKm() {
        return getMijnKmBeginstand() + (afstandInTegel / 1000.0);
    }

    /**
     * The 1-based rank of the first entry that km reaches: with [10, 7, 3], km 7 gives 2, while km
     * 2 gives 0, the same result as an empty list.
     */
    public int getPositie(double km)   {
        if(_standen != null && _standen.size() > 0) {
            int pos = 1;
            for (HardloopspelTegelPositie h: _standen) {
                if(km >= h.Kilometers) return pos;
                pos += 1;
            }
        }
        return 0;
    }

    public int getPosities()   {
        if(_standen != null && _standen.size() > 0) {
            return _standen.size();
        }
        return 0;
    }

    public void clear() {
        afstandInTegel = 0;
        laatstePositieAudiocoaching = 0;
        audiocoachingTegelkoning = false;
        audiocoachingTegelkoningin = false;
        audiocoachingPluskoning = false;
    }
}
