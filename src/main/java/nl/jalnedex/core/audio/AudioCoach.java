/*
 * Turns training events into spoken coaching by building an ordered list of audio clip names and
 * passing it to BackgroundMediaPlayer with a priority. Each public event method starts a list
 * through createPlayList, then appends fixed clips, randomly chosen variants from getName, and
 * numbers and units through AudioCoachLocaleFormatter. It then calls play, which sends nothing
 * when the audio coach setting is off. BaseAppSettings and the application's run data decide which
 * fragments go in. Some helpers write state back to run data and hexagon state, so the same
 * calorie mark, tile position or king title is not repeated in later announcements.
 */
package nl.jalnedex.core.audio;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

import nl.jalnedex.core.BaseApplication;
import nl.jalnedex.core.activity.HardloopspelManager;
import nl.jalnedex.core.activity.HexagonState;
import nl.jalnedex.core.activity.Inschrijving;
import nl.jalnedex.core.activity.IntervalBucket;
import nl.jalnedex.core.activity.RunDataFormatter;
import nl.jalnedex.core.settings.BaseAppSettings;
import nl.jalnedex.core.settings.UnitSettings;
import nl.sybelix.common.util.MathUtils;

import timber.log.Timber;

/**
 * Stateless per event apart from the random generator; all run figures are read from _app at call
 * time, so each method reflects the run at that moment.
 */
public class AudioCoach {

	// Actoren
	public static final String ACTOR_DOLF = "dolf";
	public static final String ACTOR_CINDY = "cindy";
	public static final String ACTOR_PAUL = "paul";
	public static final String ACTOR_CARRIE = "carrie";

    // Intervallen
	public static final String INTERVAL_1KM = "1km";
	public static final String INTERVAL_500M = "500m";
	public static final String INTERVAL_5KM = "5km";
	public static final String INTERVAL_10KM = "10km";
	public static final String INTERVAL_1MIN = "1min";
	public static final String INTERVAL_5MIN = "5min";
	public static final String INTERVAL_10MIN = "10min";
    public static final String INTERVAL_1MI = "1mi";
    public static final String INTERVAL_5MI = "5mi";
    public static final String INTERVAL_500YD = "500yd";

	// Prioriteiten
	public static final int PRIORITY_LOW = 0;
	public static final int PRIORITY_NORMAL = 1;
	public static final int PRIORITY_HIGH = 2;
	public static final int PRIORITY_HIGHEST = 3;

	private String[] _currentPlaylist;
	private final AudioCoachLocaleFormatter mAudiocoachFormatter;

	private Random _random = new Random();
	private BaseApplication _app; 

	public AudioCoach(BaseApplication app){
		_app=app;
		// Reseeds with the current time in milliseconds; every variant choice made by getName
		// comes from this one generator.
		_random.setSeed(new Date().getTime());
		mAudiocoachFormatter = new AudioCoachLocaleFormatter(_app);
	}

	private boolean includeAanmoedigingen() {
		// Gates all motivational and closing extras; when minimal coaching is on, only the factual
		// fragments are spoken.
		return !BaseAppSettings.get().getIsMinimaleAudioCoaching();
	}

	// Public methods
	public void startTraining() {
		// Picks "start_1" or "start_2" at random.
		List<String> playList = createPlayList(getName("start", 2));
		play(playList);
	}

	public void hervatTraining() {
		List<String> playList = createPlayList("pauze_hervat");
		// Resume and auto-pause use low priority, while a manual pause uses the normal default.
		play(playList, PRIORITY_LOW);
	}
	
	public void pauzeTraining() {
		List<String> playList = createPlayList("pauze");
		play(playList);
	}

	public void autopauzeTraining() {
		List<String> playList = createPlayList("pauze_autopauze");
		play(playList, PRIORITY_LOW);
	}

	public void stopTraining() {
		// Chooses one of three closing variants and plays it at high priority.
		List<String> playList = createPlayList(getName("afsluiting", 3));
		play(playList, PRIORITY_HIGH);
	}

	public void trainingHalverwege() {				
		List<String> playList = createPlayList("training_halverwege");
		play(playList, PRIORITY_LOW);
	}	

	public void doelGehaald() {				
		List<String> playList = createPlayList("doorkomst_doel_gehaald");
		// Reaching the goal and the tile events below all use the highest priority.
		play(playList, PRIORITY_HIGHEST);
	}	

	// START Tegelcoaching in Hardloopspel	

	public void hardloopspelNieuweTegel() {				
		List<String> playList = createPlayList("hardloopspel_nieuwe_tegel");
		play(playList, PRIORITY_HIGHEST);
	}

	public void hardloopspelTegelBinnen() {				
		List<String> playList = createPlayList("hardloopspel_tegel_binnen");
		play(playList, PRIORITY_HIGHEST);
	}	

	public void hardloopspelTegelVerlaten() {				
		List<String> playList = createPlayList("hardloopspel_tegel_verlaten");
		play(playList, PRIORITY_HIGHEST);
	}					

	// STOP Tegelcoaching in Hardloopspel

	public void stopTijd(float afstand, float snelheid) {				
		// Without encouragements, the summary starts from an empty list instead of a closing
		// variant.
		List<String> playList = includeAanmoedigingen() ? createPlayList(getName("afsluiting", 3)) : createPlayList();
		mAudiocoachFormatter.appendSingle(playList, "samenvatting-1");
		// Distance is converted before both the number and the unit fragment, so both use the same
		// value.
		if (!UnitSettings.speedUnitIsMetric()) { 
			afstand = RunDataFormatter.convertDistanceToImperial(afstand);
		}
		mAudiocoachFormatter.appendNumberMetKomma(playList, afstand);
		mAudiocoachFormatter.appendDistanceUnit(playList, afstand);
		mAudiocoachFormatter.appendSingle(playList, "samenvatting-2");
		mAudiocoachFormatter.appendSnelheidInJuisteEenheid(playList, snelheid);
		if (BaseAppSettings.get().getIsEnabledAudioCoachCalorieen()) {
			// force is true, so the calorie mark is spoken at the end even if it was already
			// announced during the run.
			appendKcal(playList, true);	
		}					
		play(playList);
	}	

	public void stopBezigheid() {
		
	}
	
	/**
	 * Announces the segment that is starting; lastBucket may be null, and then the interval
	 * summary is left out.
	 */
	public void startBezigheid(int currentSecond, int currentEnergyLevel,  
			int currentIntensity, int currentSegment, int numberOfSegmentsForType, IntervalBucket lastBucket) {
		
		// Intensity 1 is treated as a pause segment and changes only the opening clip.
		boolean currentIntensityIsPause = currentIntensity == 1;
		
		List<String> playList = createPlayList();
		
		// Extra encouragement in the last segments of long sessions; with 12 segments and
		// intensity 3 or more, segments 9 to 12 qualify because 12 - 9 = 3.
		if (this.includeAanmoedigingen() && numberOfSegmentsForType >= 10 && 
				(numberOfSegmentsForType - currentSegment) <= 3 && currentIntensity >= 3) {
			mAudiocoachFormatter.appendSingle(playList, getName("motivatie_aanmoediging", 3));
		}
		if (this.includeAanmoedigingen() && numberOfSegmentsForType >= 10 && 
				MathUtils.round((float) numberOfSegmentsForType / 2) == currentSegment  ) {
			mAudiocoachFormatter.appendSingle(playList, "training_halverwege"); 
		}
		
		// Aanhef segment
		if (currentIntensityIsPause) {
			mAudiocoachFormatter.appendSingle(playList, "bezigheid_aanhef_pauze");
		} else {
			mAudiocoachFormatter.appendSingle(playList, "bezigheid_aanhef");
		}
		mAudiocoachFormatter.appendDuur(playList, currentSecond, false);
		
		// Intensiteit segment, bezigheid
		mAudiocoachFormatter.appendSingle(playList, "intensiteit_" + currentEnergyLevel);

		// Intensities 99 and 50 get a generic movement clip whatever the activity; other values
		// are appended as suffixes to activity-specific keys.
		if (currentIntensity == 99 || currentIntensity == 50) {
			mAudiocoachFormatter.appendSingle(playList, "bezigheid_bewegen"); 
		} else if (BaseAppSettings.get().getActiviteit() == BaseAppSettings.ACTIVITEIT_FIETSEN) {
			mAudiocoachFormatter.appendSingle(playList, "bezigheid_fietsen_" + currentIntensity); 
		} else if (BaseAppSettings.get().getActiviteit() == BaseAppSettings.ACTIVITEIT_SCHAATSEN) {
			mAudiocoachFormatter.appendSingle(playList, "bezigheid_schaatsen_" + currentIntensity); 
		} else {
			mAudiocoachFormatter.appendSingle(playList, "bezigheid_" + currentIntensity); 
		}
		
		// The zone spoken here is keyed by currentEnergyLevel, not by a zone derived from the
		// measured heart rate.
		if (_app.getRunData().getHeartBpm() > 0) { // Hartslag bekend
			mAudiocoachFormatter.appendSingle(playList, "doorkomst_hartslagzone_intro"); 
			mAudiocoachFormatter.appendSingle(playList, "doorkomst_hartslagzone_" + currentEnergyLevel);
		}
		// This null check matters because appendHartslag reads lastBucket without one.
		if (lastBucket != null && BaseAppSettings.get().getIsEnabledAudioCoachOefeningSamenvatting()) {
			mAudiocoachFormatter.appendSingle(playList, "doorkomst_interval_snelheid");
			mAudiocoachFormatter.appendSnelheidInJuisteEenheid(playList, (float)lastBucket.speed);
			this.appendHartslag(playList, lastBucket);							
			if (BaseAppSettings.get().getIsEnabledAudioCoachTotalen()) {						
				mAudiocoachFormatter.appendSingle(playList, "doorkomst_totaal_tijd-1");
				// Total running time divided by 60 and rounded is spoken as minutes.
				mAudiocoachFormatter.appendNumber(playList, MathUtils.round(_app.getRunData().getRunningTime()/60));	
				mAudiocoachFormatter.appendSingle(playList, "doorkomst_totaal_tijd-2");
				mAudiocoachFormatter.appendSingle(playList, "doorkomst_totaal_snelheid");
				mAudiocoachFormatter.appendSnelheidInJuisteEenheid(playList, _app.getRunData().getAverageSpeed());
			}						
			this.appendVoortgang(playList, lastBucket);
			if (BaseAppSettings.get().getIsEnabledAudioCoachCalorieen()) {
				appendKcal(playList, false);
			}										
			appendDoorkomstTegelcoaching(playList);						
		}

		play(playList, PRIORITY_HIGH);	
	}
	
	/**
	 * lastBucket must not be null, because appendHartslag and appendVoortgang read it.
	 */
	public void kilometerDoorkomst(float doorkomstInKmOfMijl, float snelheid, IntervalBucket lastBucket) {				
		List<String> playList = createPlayList();		

		// The first-unit clip replaces the number only when the passage value is exactly 1 and the
		// interval setting is 1km or 1mi.
		if (doorkomstInKmOfMijl == 1f && 
			(INTERVAL_1KM.equals(BaseAppSettings.get().getAudioCoachInterval()) || INTERVAL_1MI.equals(BaseAppSettings.get().getAudioCoachInterval())) ) {

			mAudiocoachFormatter.appendSingle(playList, "doorkomst_eerstekilometer");										
		}
		else {
			if (includeAanmoedigingen()) {
				mAudiocoachFormatter.appendSingle(playList, getName("motivatie_neutraal", 6));			
			}
			mAudiocoachFormatter.appendSingle(playList, "doorkomst_kilometer-1");									
			// The value is converted to imperial only when the speed unit is not metric, and the
			// closing key follows the same test.
			mAudiocoachFormatter.appendNumberMetKomma(playList, !UnitSettings.speedUnitIsMetric() ? RunDataFormatter.convertDistanceToImperial(doorkomstInKmOfMijl) : doorkomstInKmOfMijl);
			mAudiocoachFormatter.appendSingle(playList, UnitSettings.speedUnitIsMetric() ? "doorkomst_kilometer-2" : "doorkomst_mile-2");				
		}

		// Only the exact 1km interval gets the per-kilometre speed phrase; every other interval,
		// 1mi included, gets the generic interval phrase.
		if (BaseAppSettings.get().getAudioCoachInterval().equals(INTERVAL_1KM)) {
			mAudiocoachFormatter.appendSingle(playList, UnitSettings.speedUnitIsMetric() ? "doorkomst_snelheid" : "doorkomst_snelheid_mile");
		} else {
			mAudiocoachFormatter.appendSingle(playList, "doorkomst_interval_snelheid");
		}
		mAudiocoachFormatter.appendSnelheidInJuisteEenheid(playList, snelheid);								

		// From here on the order is speed, heart rate, totals, goal progress, calories and tile
		// coaching, the same order used in minuutDoorkomst.
		this.appendHartslag(playList, lastBucket);	
		
		if (BaseAppSettings.get().getIsEnabledAudioCoachTotalen()) {						
			mAudiocoachFormatter.appendSingle(playList, "doorkomst_totaal_tijd-1");
			mAudiocoachFormatter.appendNumber(playList, MathUtils.round(_app.getRunData().getRunningTime()/60));	
			mAudiocoachFormatter.appendSingle(playList, "doorkomst_totaal_tijd-2");
			mAudiocoachFormatter.appendSingle(playList, "doorkomst_totaal_snelheid");
			mAudiocoachFormatter.appendSnelheidInJuisteEenheid(playList, _app.getRunData().getAverageSpeed());

		}
		
		this.appendVoortgang(playList, lastBucket);

		if (BaseAppSettings.get().getIsEnabledAudioCoachCalorieen()) {
			appendKcal(playList, false);
		}
		
		appendDoorkomstTegelcoaching(playList);
		
		play(playList);	
	}
	

	public void minuutDoorkomst(int duurInMinuten, float snelheid, IntervalBucket lastBucket) {				
		List<String> playList = createPlayList();
		// At minute 1 the first-minute clip replaces the number and the motivation variant.
		if (duurInMinuten == 1) {
			mAudiocoachFormatter.appendSingle(playList, "doorkomst_eersteminuut");					
		}
		else {
			if (includeAanmoedigingen()) {
				mAudiocoachFormatter.appendSingle(playList, getName("motivatie_neutraal", 6));				
			}
            mAudiocoachFormatter.appendSingle(playList, "doorkomst_minuut-1");
			mAudiocoachFormatter.appendNumber(playList, duurInMinuten);
			mAudiocoachFormatter.appendSingle(playList, "doorkomst_minuut-2");
		}		

		if (BaseAppSettings.get().getAudioCoachInterval().equals(INTERVAL_1MIN)) {
			mAudiocoachFormatter.appendSingle(playList, "doorkomst_minuut_snelheid-1");
		} else {
			mAudiocoachFormatter.appendSingle(playList, "doorkomst_interval_snelheid");
		} 
		mAudiocoachFormatter.appendSnelheidInJuisteEenheid(playList, snelheid);
											
		this.appendHartslag(playList, lastBucket);	

		if (BaseAppSettings.get().getIsEnabledAudioCoachTotalen()) {
			mAudiocoachFormatter.appendSingle(playList, "doorkomst_totaal_afstand-1");
			// Run distance is in metres. It is spoken in kilometres or miles, so 2500 m is spoken as 2.5 in metric.
			mAudiocoachFormatter.appendNumberMetKomma(playList, RunDataFormatter.getDistanceInKmOrMile(_app.getRunData().getDistance()));
			// The unit clip gets the distance in kilometres (metres / 1000), while the spoken
			// number already went through getDistanceInKmOrMile.
			mAudiocoachFormatter.appendDistanceUnit(playList, (_app.getRunData().getDistance() / 1000f));
			mAudiocoachFormatter.appendSingle(playList, "doorkomst_totaal_afstand-2");
			mAudiocoachFormatter.appendSingle(playList, "doorkomst_totaal_snelheid");
			mAudiocoachFormatter.appendSnelheidInJuisteEenheid(playList, _app.getRunData().getAverageSpeed());
		}

		this.appendVoortgang(playList, lastBucket);

		if (BaseAppSettings.get().getIsEnabledAudioCoachCalorieen()) {
			appendKcal(playList, false);
		}

		appendDoorkomstTegelcoaching(playList);

		play(playList);	

	}


	/**
	 * Uses the kilometre clip keys and speaks the passed value without unit conversion, and adds
	 * no totals, goal progress, calories or tile coaching.
	 */
	public void tussentijdDoorkomst(float doorkomstInKmOfMijl, float snelheid, IntervalBucket lastBucket) {				
		List<String> playList = createPlayList();
		if (includeAanmoedigingen()) {
			mAudiocoachFormatter.appendSingle(playList, getName("motivatie_neutraal", 6));				
		}		
		mAudiocoachFormatter.appendSingle(playList, "doorkomst_kilometer-1");	
		mAudiocoachFormatter.appendNumberMetKomma(playList, doorkomstInKmOfMijl);
		mAudiocoachFormatter.appendSingle(playList, "doorkomst_kilometer-2");	

		mAudiocoachFormatter.appendSingle(playList, "doorkomst_interval_snelheid");	
		mAudiocoachFormatter.appendSnelheidInJuisteEenheid(playList, snelheid);

		this.appendHartslag(playList, lastBucket);	

		play(playList);	
	}

	/**
	 * Adds nothing when the interval's average heart rate is 0 or below. The zone is added only
	 * when settings map the rate to a zone above 0; null means no zone.
	 */
	private void appendHartslag(List<String> playList, IntervalBucket lastBucket) {
		// Hartslag
		int gemiddeldeHartslag = lastBucket.getGemiddeldeHartslag();
		if (gemiddeldeHartslag > 0) {
			mAudiocoachFormatter.appendSingle(playList, "doorkomst_hartslag");	
			mAudiocoachFormatter.appendNumber(playList, gemiddeldeHartslag);


			// Hartslagzone
			Integer hartslagzone = BaseAppSettings.get().getHartslagzone(gemiddeldeHartslag);
			if (hartslagzone != null && hartslagzone > 0) {
				mAudiocoachFormatter.appendSingle(playList, "doorkomst_hartslagzone_intro");	
				mAudiocoachFormatter.appendSingle(playList, "doorkomst_hartslagzone_" + hartslagzone);				
			}
		}
	}

	// Wedstrijdvoortgang (alleen bij doel/wedstrijd)

	private void appendVoortgang(List<String> playList, IntervalBucket lastBucket) {

		// Runs only with a registration that has a goal; each goal type adds its own
		// remaining-amount phrase.
		Inschrijving inschrijving = _app.getRunData().getInschrijving();
		if (inschrijving != null && inschrijving.hasDoel()) {
			switch(inschrijving.getDoel()) {
			case Inschrijving.DOEL_AFSTAND:
				mAudiocoachFormatter.appendSingle(playList, "doorkomst_doel_afstand-1");
				mAudiocoachFormatter.appendNumberMetKomma(playList, 
						RunDataFormatter.getDistanceInKmOrMile(inschrijving.AfstandInMeters - _app.getRunData().getDistance()));
				mAudiocoachFormatter.appendDistanceUnit(playList, 
						(inschrijving.AfstandInMeters - _app.getRunData().getDistance()) / 1000f);
				mAudiocoachFormatter.appendSingle(playList, "doorkomst_doel_afstand-2");
				break;
			case Inschrijving.DOEL_TIJD:
				mAudiocoachFormatter.appendSingle(playList, "doorkomst_doel_tijd-1");
				// Remaining seconds over 60, rounded; with a 3600 s target and 2700 s run, 900 /
				// 60 = 15 minutes.
				mAudiocoachFormatter.appendNumber(playList, MathUtils.round((inschrijving.StreeftijdInSecondes - _app.getRunData().getRunningTime()) / 60f));
				mAudiocoachFormatter.appendSingle(playList, "doorkomst_doel_tijd-2");
				break;

			case Inschrijving.DOEL_SNELHEID:	
				// A positive difference means the average is below the target speed. For a 10.0
				// target and 9.5 average, 0.5 takes the slower branch.
				float verschilInSnelheid = inschrijving.DoelSnelheid - _app.getRunData().getAverageSpeed();
				// A gap under 0.1 in either direction counts as on target.
				if (Math.abs(verschilInSnelheid) < 0.1) {
					if (includeAanmoedigingen()) {
						mAudiocoachFormatter.appendSingle(playList, getName("motivatie_doel_beter", 3));	
					}
					mAudiocoachFormatter.appendSingle(playList, "doorkomst_doel_gelijk");	    						
				} else {
					String snelheid_uitroep = "snelheid_uitroep";
					if (verschilInSnelheid > 0) {
						if (includeAanmoedigingen()) {
							mAudiocoachFormatter.appendSingle(playList, getName("motivatie_doel_slechter", 3));	    						    				
						}
						mAudiocoachFormatter.appendSingle(playList, "doorkomst_doel_langzamer-1");			
						// The signed difference is converted first and then made positive, so only
						// its size is spoken.
						mAudiocoachFormatter.appendNumberMetKomma(playList, Math.abs(!UnitSettings.speedUnitIsMetric() ? RunDataFormatter.convertSpeedToImperial(verschilInSnelheid) : verschilInSnelheid));
						mAudiocoachFormatter.appendSingle(playList, (!UnitSettings.speedUnitIsMetric() ? snelheid_uitroep + "_miles" : snelheid_uitroep));				
						mAudiocoachFormatter.appendSingle(playList, "doorkomst_doel_langzamer-2");			
					} else if(verschilInSnelheid < 0) {
						if (includeAanmoedigingen()) {
							mAudiocoachFormatter.appendSingle(playList, getName("motivatie_doel_beter", 3));	
						}
						mAudiocoachFormatter.appendSingle(playList, "doorkomst_doel_sneller-1");			
						mAudiocoachFormatter.appendNumberMetKomma(playList, Math.abs(!UnitSettings.speedUnitIsMetric() ? RunDataFormatter.convertSpeedToImperial(verschilInSnelheid) : verschilInSnelheid));
						mAudiocoachFormatter.appendSingle(playList, (!UnitSettings.speedUnitIsMetric() ? snelheid_uitroep + "_miles" : snelheid_uitroep));				
						mAudiocoachFormatter.appendSingle(playList, "doorkomst_doel_sneller-2");	
					}
				}
				break;	
			case Inschrijving.DOEL_AFSTAND_TIJD:
			case Inschrijving.DOEL_GHOST_RUNNING:
				// Both goal types share this comparison; a difference of 0 or more takes the ahead
				// branch, and only its absolute value is spoken as a duration.
				int verschil = inschrijving.getStreefVerschil(_app.getRunData());
				int streefEindtijd = inschrijving.getStreefEindTijd(_app.getRunData());
				if (verschil >= 0) {
					if (includeAanmoedigingen()) {
						mAudiocoachFormatter.appendSingle(playList, getName("motivatie_doel_beter", 3));
					}		    						
					mAudiocoachFormatter.appendSingle(playList, "doorkomst_doel_voorsprong-1");
					mAudiocoachFormatter.appendDuur(playList, Math.abs(verschil), true);    			
					mAudiocoachFormatter.appendSingle(playList, "doorkomst_doel_voorsprong-2");		
				} else {
					if (includeAanmoedigingen()) {
						mAudiocoachFormatter.appendSingle(playList, getName("motivatie_doel_slechter", 3));	    						    				
					}		    						
					mAudiocoachFormatter.appendSingle(playList, "doorkomst_doel_achterstand-1");
					mAudiocoachFormatter.appendDuur(playList, Math.abs(verschil), true);    			
					mAudiocoachFormatter.appendSingle(playList, "doorkomst_doel_achterstand-2");		
				}

				mAudiocoachFormatter.appendSingle(playList, "doorkomst_doel_eindtijd");
				// The projected finish time is spoken after either the ahead or the behind phrase.
				mAudiocoachFormatter.appendDuur(playList, streefEindtijd, true);    						
				break;   				
			case Inschrijving.DOEL_CALORIEEN:
				mAudiocoachFormatter.appendSingle(playList, "doorkomst_doel_kcal-1");
				// Remaining calories are target minus the run's current kcal, with no floor at
				// zero.
				mAudiocoachFormatter.appendNumber(playList, (inschrijving.DoelKcal - _app.getRunData().getKcal()));
				mAudiocoachFormatter.appendSingle(playList, "doorkomst_doel_kcal-2");
				break;					

			case Inschrijving.DOEL_HARTSLAG:
				// Compares the zone of the last interval's average heart rate with the target
				// zone. A null bucket or a null zone adds nothing.
				if (lastBucket != null) {
					Integer zone = BaseAppSettings.get().getHartslagzone(lastBucket.getGemiddeldeHartslag());			
					if (zone != null && zone > inschrijving.DoelHartslagZone) {
						mAudiocoachFormatter.appendSingle(playList, "doorkomst_hartslag_tehoog");	
					} else if (zone != null && zone == inschrijving.DoelHartslagZone) {
						mAudiocoachFormatter.appendSingle(playList, "doorkomst_hartslag_gelijk");		
					} else if (zone != null && zone < inschrijving.DoelHartslagZone) {
						mAudiocoachFormatter.appendSingle(playList, "doorkomst_hartslag_telaag");		
					}
				} 
				break;

			default:
				break;

			}

		}	
	}

	private void appendDoorkomstTegelcoaching(List<String> playList) {
		HardloopspelManager hardloopspelManager = _app.getHardloopspelManager();
		// getHardloopspelManager must not return null, because it is used before the enabled
		// check.
		HexagonState hexagonState = hardloopspelManager.getCurrentHexagonState();

		// Tile coaching is added only when the game is enabled and a current hexagon state exists.
		if (hardloopspelManager.isEnabled() && hexagonState != null) {
			Timber.i("Tegelcoaching");

			appendHardloopspelTegelcoaching(playList, hexagonState);
		}

	}

	private void appendHardloopspelTegelcoaching(List<String> playList, HexagonState hexagonState) {

		// A lower position number means a better rank: vanPositie comes from the km count at the
		// start of the run, tePositie from the current count.
		int vanPositie = hexagonState.getPositie(hexagonState.getMijnKmBeginstand());
		int tePositie = hexagonState.getPositie(hexagonState.getMijnKm());

		// Hogere positie
		if (tePositie < vanPositie && tePositie != hexagonState.laatstePositieAudiocoaching) {

			Timber.i("hardloopspel " + vanPositie + " -> " + tePositie);

			mAudiocoachFormatter.appendSingle(playList, "hardloopspel_tegel_positie-1");
			mAudiocoachFormatter.appendNumber(playList, (vanPositie-tePositie));
			mAudiocoachFormatter.appendSingle(playList, "hardloopspel_tegel_positie-2");
			mAudiocoachFormatter.appendNumber(playList, tePositie);
			hexagonState.laatstePositieAudiocoaching = tePositie;

			// Positie rechts boven
		} else if (tePositie > 1) {

			Timber.i("hardloopspel " + vanPositie + " -> " + tePositie);

			Timber.i("hardloopspel afstand " + (hexagonState.getAfstandVoorPositie(tePositie-1) - hexagonState.getMijnKm()));

			mAudiocoachFormatter.appendSingle(playList, "hardloopspel_tegel_tussenstand-1");
			// The gap is the km needed for position tePositie - 1 minus the runner's current km;
			// the unit clip gets the same value.
			mAudiocoachFormatter.appendNumberMetKomma(playList, (float) (hexagonState.getAfstandVoorPositie(tePositie-1) - hexagonState.getMijnKm()));	
			mAudiocoachFormatter.appendDistanceUnit(playList, (float) (hexagonState.getAfstandVoorPositie(tePositie-1) - hexagonState.getMijnKm()));	
			mAudiocoachFormatter.appendSingle(playList, "hardloopspel_tegel_tussenstand-2");
			mAudiocoachFormatter.appendNumber(playList, tePositie-1);
		}

		// Virtuele tegelkoning
		if (tePositie < vanPositie && hexagonState.isTegelkoning(tePositie) && BaseAppSettings.get().getIsMan() != null && BaseAppSettings.get().getIsMan() && !hexagonState.audiocoachingTegelkoning) {
			hexagonState.audiocoachingTegelkoning = true; 
			mAudiocoachFormatter.appendSingle(playList, "hardloopspel_virtueel_tegelkoning");
		}
		if (tePositie < vanPositie && hexagonState.isTegelkoningin(tePositie) && BaseAppSettings.get().getIsMan() != null&& !BaseAppSettings.get().getIsMan() && !hexagonState.audiocoachingTegelkoningin) {
			hexagonState.audiocoachingTegelkoningin = true; 
			mAudiocoachFormatter.appendSingle(playList, "hardloopspel_virtueel_tegelkoningin");
		}
		// The plus title also needs the plus-account setting.
		if (tePositie < vanPositie && hexagonState.isPluskoning(tePositie) && BaseAppSettings.get().getHasPlusAccountSetting() && !hexagonState.audiocoachingPluskoning) {
			hexagonState.audiocoachingPluskoning = true; 
			mAudiocoachFormatter.appendSingle(playList, "hardloopspel_virtueel_pluskoning");
		}

	}

	/**
	 * Picks the highest threshold strictly below the kcal earned and speaks it when it is higher
	 * than the last one announced, or when force is set.
	 */
	private void appendKcal(List<String> playList, boolean force) {

		int[] kcalGrenzen = new int[] { 35, 39, 40, 50, 60, 75, 85, 95, 105, 115, 120, 125, 
				130, 135, 140, 160, 175, 195, 200, 204, 220, 230, 260, 265, 330, 350, 360, 450, 550, 630, 900 };

		int verdienteKcal = _app.getRunData().getKcal();
		int huidigeAnnounce=0;

		// The thresholds rise, so the loop stops at the first one that is not below the earned
		// total. With 130 kcal, 125 is the last value below it, and 130 itself stops the loop.
		for(int g : kcalGrenzen) {
			if (g < verdienteKcal) {
				huidigeAnnounce = g;
			} else {
				break;
			}
		}

		// At 35 kcal or less no threshold qualifies, huidigeAnnounce stays 0 and nothing is added,
		// even when force is set.
		if (huidigeAnnounce > 0 && (huidigeAnnounce > _app.getRunData().previousKcalAudioCoach || force)) {
			mAudiocoachFormatter.appendSingle(playList, "calorieen_intro");	
			mAudiocoachFormatter.appendSingle(playList, "calorieen_"+huidigeAnnounce);	
			mAudiocoachFormatter.appendSingle(playList, "calorieen_outro");	
			// Stored on the run data so later calls only speak a higher threshold unless forced.
			_app.getRunData().previousKcalAudioCoach = huidigeAnnounce;
		}
	}



	// Live aanmoediging
	
	public void liveAanmoedigingOntvangen() {
		List<String> playList = createPlayList("live_aanmoediging_ontvangen");
		play(playList);
	}

	public void liveAanmoedigingLikeOntvangen() {
		List<String> playList = createPlayList("live_aanmoediging_like");
		play(playList);
	}

	public void liveAanmoedigingBerichtOntvangen() {
		List<String> playList = createPlayList("live_aanmoediging_bericht");
		play(playList);
	}
	
	// Pionieren live aanmoediging
	
	public void liveAanmoedigingOntvangen(int nummerBericht) {
		List<String> playList = createPlayList("live_aanmoediging_ontvangen");
		// Appends the numbered message clip after the generic received clip.
		mAudiocoachFormatter.appendSingle(playList, "live_aanmoediging_" + nummerBericht);	
		play(playList);
	}
	
	public void waypoint(String waypointName) {
		List<String> playList = createPlayList();
		// The waypoint path is built directly and does not go through the formatter.
		this.appendWaypoint(playList, waypointName);	
		play(playList, PRIORITY_HIGH);
	}
	
	// Helper functions
	
	private String getName(String prefix, int number) {
		// Returns prefix_1 up to prefix_number; number must be positive, because Random.nextInt
		// throws otherwise.
		return prefix + "_" +  (_random.nextInt(number)+1);
	}

	private List<String> createPlayList(String... mediaUrls) {
        // A fresh list for each event, so appends never reach another announcement's list.
        List<String> playList = new ArrayList<>();
        mAudiocoachFormatter.appendMultiple(playList, mediaUrls);
		return playList;
	}

	public void introductie(String actor) {
		String[] mediaUrls = new String[] { "audiocoaching/" + actor + "/welkom.mp3" };
		// Plays right away at normal priority without the enableAudioCoach check that play
		// applies.
		BackgroundMediaPlayer.playInBackground(_app, _app.getApplicationContext(), mediaUrls, PRIORITY_NORMAL);	
	}

	private void appendWaypoint(List<String> playList, String waypoint) {				
		playList.add("audiocoaching/waypoints/" + waypoint + ".mp3");			
	}

	public void resetState() {
		// Delegates entirely to the player's static state.
		BackgroundMediaPlayer.resetState();
	}


	private void play(List<String> playList) {
		play(playList, PRIORITY_NORMAL);
	}

	private void play(List<String> playList, int priority) {

		// When the coach is disabled the built list is simply dropped; otherwise it is copied in
		// order into an array for the player.
		if (BaseAppSettings.get().enableAudioCoach()) {
			String[] mediaUrls = new String[playList.size()];
			playList.toArray(mediaUrls);
			BackgroundMediaPlayer.playInBackground(_app, _app.getApplicationContext(), mediaUrls, priority);		
		}
	}  


}
