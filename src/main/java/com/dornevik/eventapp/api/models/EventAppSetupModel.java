/*
 * Plain data holder for an event app's setup: contact, descriptions, logo URLs, store name,
 * privacy link and slug.
 */
package com.dornevik.eventapp.api.models;

public class EventAppSetupModel {
    public String ContactEmail;
    public String DescriptionShort;
    public String DescriptionLong;
    public String AppLogoUrl;
    public String AppLogoTransparentUrl;
    public String AppStoreName;
    public String PrivacyPolicyUrl;
    public String Slug;
}
