package nl.jalnedex.core.activity;

/**
 * Estimates burned kcal from the user profile and the activity. Unknown profile values fall back
 * to the defaults below.
 */
public class KcalCalculator {

  private static final int DefaultLength = 170;
  private static final int DefaultAge = 40;
  private static final int DefaultWeight = 80;
  private static final boolean DefaultIsMale = true;

  // <editor-fold defaultstate="collapsed" desc="Calculation">

  /**
   * Calculate KCal based on training.
   *
   * @param trainingType     Type of training
   * @param kmPerhour        Average km/h for oefeningen
   * @param durationSeconds  Duration in seconds
   * @param averageBpm       Average bpm
   * @param isMale           User profile - isMale
   * @param age              User profile - Age
   * @param currentWeight    User profile - Weight
   * @param bodyFatPercent   User profile - Percentage of the user his body consists of body-fat
   * @param currentLengte    User profile - Length
   * @return                 Burned calories for this exercise
   */
  public static int CalculateKcal(int trainingType, double kmPerhour, int durationSeconds, Integer averageBpm,
                                  Boolean isMale, Integer age, Integer currentWeight, Float bodyFatPercent,
                                  Integer currentLengte) {
    // A value of 0 counts as unknown. A bpm of 0 therefore moves the calculation to another
    // branch, and a weight of 0 uses the default of 80.
    if (averageBpm != null && averageBpm == 0) {
      averageBpm = null;
    }

    if (age != null && age == 0) {
      age = null;
    }

    if (currentWeight != null && currentWeight == 0) {
      currentWeight = null;
    }

    if (bodyFatPercent != null && bodyFatPercent == 0) {
      bodyFatPercent = null;
    }

    if (currentLengte != null && currentLengte == 0) {
      currentLengte = null;
    }

    // With a known heart rate the calculation is based on bpm
    if (averageBpm != null) {
      return Math.max(CalculateBasedOnHeartRate(
        IsNull(isMale, DefaultIsMale), IsNull(age, DefaultAge), IsNull(currentWeight, DefaultWeight), averageBpm,
        durationSeconds), 0);
    }

    // De andere scoring manieren zijn gebaseerd op Average km/h
    else if (bodyFatPercent != null) {
      return Math.max(CalculateBasedOnBodyFat(IsNull(currentWeight, DefaultWeight), bodyFatPercent, trainingType,
        kmPerhour, durationSeconds), 0);
    } else {
      return Math.max(CalculateGeneric(
        IsNull(isMale, DefaultIsMale), IsNull(currentWeight, DefaultWeight), IsNull(currentLengte, DefaultLength),
        IsNull(age, DefaultAge), trainingType, kmPerhour, durationSeconds), 0);
    }

  }

  /**
   * Calculate KCal based on bpm.
   *
   * @param isMale           User profile - isMale
   * @param age              User profile - Age
   * @param weightInKg       User profile - Weight
   * @param averageBpm       Average bpm
   * @param durationSeconds  Duration in seconds
   * @return                 Burned calories for this exercise
   */
  public static int CalculateBasedOnHeartRate( boolean isMale, int age, int weightInKg, int averageBpm, int durationSeconds) {
    // Bpm below 80 is raised to 80.
    averageBpm = Math.max(averageBpm, 80);
    double durationInMinutes = durationSeconds / 60.0d;
    double can;
    if (isMale) {
      // Example: male, 150 bpm, 80 kg, 40 years gives 63.51 kJ per minute. That is about 15.18
      // kcal per minute, or 455 kcal over 30 minutes.
      can = (0.6309d * averageBpm) - 55.0969d + (0.1988d * weightInKg) + (0.2017d * age);
    } else {
      can = (0.4472d * averageBpm) - 20.4022d + (0.1263d * weightInKg) + (0.074d * age);
    }
    // Omdat deze formule kj / minuut als resultaat heeft, gaan we van kj naar kcal omrekenen
    can /= 4.184d;
    can *= durationInMinutes;
    // A negative estimate becomes 0.
    return (int) Math.round(Math.max(can, 0.0d));
  }

  /**
   * Estimate calories based on the fat-free mass and the met per activity.
   *
   * @param bodyWeightInKg     User profile - Weight
   * @param percentageBodyFat  Percentage of the user his body consists of body-fat
   * @param trainingType       Type of training
   * @param kmPerhour          Average km/h for oefeningen
   * @param durationSeconds    Duration in seconds
   * @return                   Burned calories for this exercise
   */
  public static int CalculateBasedOnBodyFat(int bodyWeightInKg, double percentageBodyFat,
                                            int trainingType, double kmPerhour, int durationSeconds) {
    double vetvrijeMassa;
    // Example: 80 kg with 20% body fat gives 64 kg fat-free mass and a bmr of 1752.4.
    vetvrijeMassa = bodyWeightInKg - (bodyWeightInKg * ((percentageBodyFat / 100d)));
    double bmr = (370 + (21.6 * vetvrijeMassa));
    double metFactor = LookupMetFactor(trainingType, kmPerhour);
    return BmrAndMetToKcal(bmr, metFactor, durationSeconds);
  }

  /**
   * Calculate calories based on given met per activity.
   * BMR gebaseerd op Harris-Benedict.
   *
   * @param isMale           User profile - isMale
   * @param currentWeight    User profile - Weight
   * @param currentLengte    User profile - Length
   * @param age              User profile - Age
   * @param trainingType     Type of training
   * @param kmPerhour        Average km/h for oefeningen
   * @param durationSeconds  Duration in seconds
   * @return                 Burned calories for this exercise
   */
  public static int CalculateGeneric(boolean isMale, int currentWeight, int currentLengte, int age, int trainingType,
                                     double kmPerhour, int durationSeconds) {

    double bmr;

    if (isMale) {
      bmr = 88.362 + (13.397 * currentWeight) + (4.799 * currentLengte) - (5.677 * age);
    } else {
      bmr = 447.593 + (9.247 * currentWeight) + (3.098 * currentLengte) - (4.330 * age);
    }

    // MET factor of the selected type of run
    double metFactor = LookupMetFactor(trainingType, kmPerhour);

    return BmrAndMetToKcal(bmr, metFactor, durationSeconds);
  }

  private static int BmrAndMetToKcal(double bmr, double metFactor, int durationSeconds) {

    // BMR is per day (86400 seconds), convert to the given duration
    double periodenBmr = (bmr / 86400.0d) * durationSeconds;
    double calories = periodenBmr * metFactor;
    return (int) Math.round(calories);
  }

  /**
   * Lookup the Met Factor using the speed graph
   *
   * @param trainingType   Type of training
   * @param kmPerhour      Average km/h for oefeningen
   * @return               The MET factor, at least 1
   */
  private static double LookupMetFactor(int trainingType, double kmPerhour) {
    // Each training type maps speed to a MET factor. Type 2 at 30 km/h gives 12.22, type 6 at 20
    // km/h gives 7, and type 7 at 20 km/h gives 8. Types not listed get 1.
    double speed = kmPerhour;

    switch (trainingType) {
      case 1:
        speed = kmPerhour;
        break;
      case 5:
        speed -= 1;
        break;
      case 2:
        speed = Math.min(Math.max(0, kmPerhour - 16), 19) / 2.25 + 6 + Math.max(0, kmPerhour - 35) / 1.9;
        break;
      case 6:
        speed = Math.min(9, kmPerhour / 5 + 3);
        break;
      case 8:
        speed = Math.min(9, kmPerhour / 5 + 3);
        break;
      case 7:
        speed = Math.min(8, (kmPerhour - 5) / 5 + 5);
        break;
      case 10:
        speed = 6;
        break;
      default:
        speed = 1;
        break;
    }

    // The factor is never below 1.
    return Math.max(1.0, speed);
  }

  // </editor-fold>

  // <editor-fold defaultstate="collapsed" desc="Nullability helpers">

  private static int IsNull(Integer currentLengte, int defaultLength) {
    return currentLengte != null
      ? currentLengte
      : defaultLength;
  }

  private static double IsNull(Double doubleNullable, double defaultBy) {
    return doubleNullable != null
      ? doubleNullable
      : defaultBy;
  }

  private static boolean IsNull(Boolean bool, boolean defaultBool) {
    return bool != null
      ? bool
      : defaultBool;
  }

  // </editor-fold>
}
