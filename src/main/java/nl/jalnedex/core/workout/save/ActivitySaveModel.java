/*
 * Holds the observable fields that a save screen binds to, plus a two-way "rating" binding adapter
 * pair for RatingBar. The adapters convert between the bar's star rating and an integer on a
 * doubled scale, so half-star steps are kept as whole numbers.
 */
package nl.jalnedex.core.workout.save;

import android.widget.RatingBar;

import androidx.databinding.BindingAdapter;
import androidx.databinding.InverseBindingAdapter;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;

public class ActivitySaveModel {
    public final ObservableField<String> comments = new ObservableField<>();
    public final ObservableInt stars = new ObservableInt(0);
    public final ObservableBoolean facebookToggle = new ObservableBoolean(false);
    public final ObservableField<String> facebookMessage = new ObservableField<>();
    public final ObservableBoolean twitterToggle = new ObservableBoolean(false);

    public final ObservableField<Boolean> PostToSocialMedia = new ObservableField<>();
    public final ObservableField<String> Gear = new ObservableField<>();
    public final ObservableInt GearId = new ObservableInt();
    public final ObservableField<String> EditTime = new ObservableField<>();
    public final ObservableField<Integer> EditDistanceInMetersProperty = new ObservableField<>();

    public ActivitySaveModel() {
        // PostToSocialMedia starts true; the other ObservableField members start out null.
        this.PostToSocialMedia.set(true);
    }

    @InverseBindingAdapter(attribute = "rating")
    public static int getRating(RatingBar view) {
        // Doubles, then truncates toward zero: 3.5 stars gives 7, and 2.25 stars gives 4 because
        // 4.5 is cut to 4.
        return (int) (view.getRating() * 2f);
    }

    @BindingAdapter("rating")
    public static void setRating(RatingBar view, float emiScore) {
        // Inverse of getRating: a bound value of 7 shows as 3.5 stars.
        view.setRating(emiScore / 2f);
    }
}
