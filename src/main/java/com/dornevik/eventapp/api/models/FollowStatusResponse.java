/*
 * Which follow channels are on: Facebook, Twitter, email, SMS and push notifications.
 */
package com.dornevik.eventapp.api.models;

public class FollowStatusResponse {
    public boolean FacebookEnabled;
    public boolean TwitterEnabled;
    public boolean EmailEnabled;
    public boolean SmsEnabled;
    public boolean PushNotificationEnabled;

}
