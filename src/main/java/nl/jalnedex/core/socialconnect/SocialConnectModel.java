/*
 * Holds the observable Facebook and Twitter connection states and the Facebook access token, which
 * SocialConnectViewModel sets from its callbacks for data-bound views to read.
 */
package nl.jalnedex.core.socialconnect;

import androidx.databinding.ObservableField;

public class SocialConnectModel {

    public final ObservableField<Integer> FacebookState;
    public final ObservableField<String> FacebookAccesToken;
    public final ObservableField<Integer> TwitterState;

    public SocialConnectModel() {
        FacebookState = new ObservableField<>();
        FacebookAccesToken = new ObservableField<>();
        TwitterState = new ObservableField<>();
    }
}
