package nl.jalnedex.core.activity;

/**
 * One row of the interval, tussentijd or oefening list. The first constructor fills the start,
 * speed and display value of an interval row; the second fills only the name and the start and end
 * time of an oefening.
 */
public class IntervalBucket {

  /**
   * De starttijd van dit interval in seconden.
   */
  public long startTime;
  /**
   * De eindtijd van dit interval in seconden; wordt gezet bij oefeningen.
   */
  public long endTime;

  /**
   * De startafstand van dit interval in meters.
   */
  public long startDistance;

  /**
   * De tijd of afstand (afhankelijk van het intervaltype) die bij dit interval getoond wordt.
   */
  public long intervalDisplayValue;

  /**
   * Het aantal verstreken seconden in dit interval.
   */
  public int timeInBucket;

  /**
   * Het aantal afgelegde meters in dit interval.
   */
  public long distanceInBucket;

  public double latitude;

  public double longitude;

  public double altitude;

  public double speed = 0.0;

  public boolean active = false;

  public boolean voltooid = false;

  public boolean isTussentijd = false;

  public String oefeningName;

  private int totaleHartslagCount;
  private int totaleHartslagSum;
  private int totaleHoogteCount;
  private int totaleHoogteSum;

  public IntervalBucket(int startTime, int startDistance, double speed, long intervalDisplayValue) {
    this.startTime = startTime;
    this.startDistance = startDistance;
    this.speed = speed;
    this.intervalDisplayValue = intervalDisplayValue;
  }

  public IntervalBucket(String oefening, long startTime, long endTime) {
    this.oefeningName = oefening;
    this.startTime = startTime;
    this.endTime = endTime;
  }

  /**
   * Integer division truncates, and the result is 0 when no sample was counted. For example, a sum
   * of 301 over 2 samples gives 150.
   */
  public int getGemiddeldeHartslag() {
    if (totaleHartslagCount > 0) {
      return this.totaleHartslagSum / this.totaleHartslagCount;
    } else {
      return 0;
    }
  }

  public int getGemiddeldeHoogte() {
    if (totaleHoogteCount > 0) {
      return this.totaleHoogteSum / this.totaleHoogteCount;
    } else {
      return 0;
    }
  }

  /**
   * Every hoogte sample counts, including zero and negative values.
   */
  public void addHoogteSample(int hoogte) {
    this.totaleHoogteCount++;
    this.totaleHoogteSum += hoogte;
  }

  public void addHartslagSample(int hartslag) {
    // Hartslag values of 10 or below are dropped and do not count toward the average.
    if (hartslag > 10) {
      this.totaleHartslagCount++;
      this.totaleHartslagSum += hartslag;
    }
  }

}
