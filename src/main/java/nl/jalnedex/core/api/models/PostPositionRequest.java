package nl.jalnedex.core.api.models;

import java.util.Date;

public class PostPositionRequest {
    /**
     * This is the identifier of the user.
     */
    public String User;

    /**
     * This a guid identifying the device of the user.
     */
    public String Device;

    /**
     * This is the timestamp of the position.
     */
    public long Time;

    /**
     * The date of the position
     */
    public Date Date;

    /**
     * Latitude
     */
    public double Lat;

    /**
     * Longitude
     */
    public double Lon;

    /**
     * Accuracy
     */
    public Integer Acc;

    /**
     * Altitude
     */
    public int Alt;

    /**
     * Speed
     */
    public double Spd;

    /**
     * Distance
     */
    public int Dist;

    /**
     * Heart rate
     */
    public Integer Hr;

    /**
     * Cadence
     */
    public Integer Cad;

    public String RegId;
}
