/*
 * Holds one point of interest or timeline of a race. It is read from JSON through the serialized
 * names and passed between Android components as a Parcelable. The parcel constructor reads the
 * twelve data fields in exactly the order writeToParcel writes them, and it leaves out the
 * transient map objects. Marker icons are looked up by name at run time from the type code, and
 * the component functions let Kotlin code destructure the first eight fields.
 */
package com.dornevik.eventapp.livetracking.models;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.DrawableRes;

import com.dornevik.eventapp.EventApp;
import com.dornevik.eventapp.R;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;
import com.google.gson.annotations.SerializedName;

/**
 * A point of interest or timeline of a race. The map objects drawn for it are kept here while
 * they are on the map; they are neither serialized nor parcelled.
 */
public class PointOfInterestSummary implements Parcelable {
    @SerializedName("Id") public int id;
    /**
     * One of the type codes in {@link EventRacesModel}.
     */
    @SerializedName("Type") public int type;
    @SerializedName("Name") public String name;
    @SerializedName("Description") public String description;
    @SerializedName("ImageUrl") public String imageUrl;
    @SerializedName("MarkerIconUrl") public String markerIconUrl;
    @SerializedName("Latitude") public double latitude;
    @SerializedName("Longitude") public double longitude;
    @SerializedName("DistanceFromStartInM") public float distanceFromStartInM;
    @SerializedName("ColorHex") public String colorHex;
    @SerializedName("PolylineEncoded") public String polylineEncoded;
    @SerializedName("IncludeInTour") public boolean includeInTour;

    /**
     * Because these are left out of the parcel, a copy rebuilt from a parcel has all three null,
     * and anything drawn for the original stays tied to the original object.
     */
    public transient Marker marker;
    public transient Polyline startZone;
    public transient Marker startZoneMarker;

    /**
     * Gson uses this no-argument constructor and then fills the fields by their serialized names.
     */
    public PointOfInterestSummary() {
    }

    /**
     * Must read in the same order and with the same types that writeToParcel writes; a new field
     * has to go in at the same position in both, or every later field is read from the wrong
     * bytes.
     */
    protected PointOfInterestSummary(Parcel in) {
        id = in.readInt();
        type = in.readInt();
        name = in.readString();
        description = in.readString();
        imageUrl = in.readString();
        markerIconUrl = in.readString();
        latitude = in.readDouble();
        longitude = in.readDouble();
        distanceFromStartInM = in.readFloat();
        colorHex = in.readString();
        polylineEncoded = in.readString();
        // The boolean travels as one byte, 1 for true and 0 for false, and any non-zero byte reads
        // back as true.
        includeInTour = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(type);
        dest.writeString(name);
        dest.writeString(description);
        dest.writeString(imageUrl);
        dest.writeString(markerIconUrl);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        // Written as a float to match the field type; the parcel constructor must read it with
        // readFloat, since a different width would shift every later read.
        dest.writeFloat(distanceFromStartInM);
        dest.writeString(colorHex);
        dest.writeString(polylineEncoded);
        dest.writeByte((byte) (includeInTour ? 1 : 0));
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    /**
     * Android looks up this static CREATOR field by name to rebuild objects from a parcel;
     * newArray supplies typed arrays of them.
     */
    public static final Creator<PointOfInterestSummary> CREATOR = new Creator<PointOfInterestSummary>() {
        @Override
        public PointOfInterestSummary createFromParcel(Parcel in) {
            return new PointOfInterestSummary(in);
        }

        @Override
        public PointOfInterestSummary[] newArray(int size) {
            return new PointOfInterestSummary[size];
        }
    };

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getMarkerIconUrl() {
        return markerIconUrl;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public Marker getMarker() {
        return marker;
    }

    public void setMarker(Marker marker) {
        this.marker = marker;
    }

    public Polyline getStartZone() {
        return startZone;
    }

    public void setStartZone(Polyline startZone) {
        this.startZone = startZone;
    }

    public Marker getStartZoneMarker() {
        return startZoneMarker;
    }

    public void setStartZoneMarker(Marker startZoneMarker) {
        this.startZoneMarker = startZoneMarker;
    }

    @DrawableRes
    public int getIconId() {
        // Uses this point's own type code.
        return getIconId(type);
    }

    /**
     * The marker drawable poi_marker_&lt;type&gt;; types without their own drawable get the info
     * marker.
     */
    @DrawableRes
    public int getIconId(int type) {
        // The parameter shadows the type field, so the result depends only on the argument and the
        // app's resources.
        EventApp app = EventApp.getApp();
        // Resolves the drawable by name on each call: type 5 looks for poi_marker_5. getIdentifier
        // returns 0 when no such drawable exists, and then the info marker is returned.
        int resId = app.getResources().getIdentifier("poi_marker_" + type, "drawable", app.getPackageName());
        return resId != 0 ? resId : R.drawable.poi_marker_27;
    }

    // Positional access for Kotlin destructuring.
    public int component1() {
        // Kotlin destructuring binds by position, so component1 to component8 must keep the order
        // id, type, name, description, imageUrl, markerIconUrl, latitude, longitude; reordering
        // them would silently swap values at the call sites.
        return id;
    }

    public int component2() {
        return type;
    }

    public String component3() {
        return name;
    }

    public String component4() {
        return description;
    }

    public String component5() {
        return imageUrl;
    }

    public String component6() {
        return markerIconUrl;
    }

    public double component7() {
        // Fields from distanceFromStartInM onward have no component function, so destructuring
        // ends at longitude.
        return latitude;
    }

    public double component8() {
        return longitude;
    }
}
