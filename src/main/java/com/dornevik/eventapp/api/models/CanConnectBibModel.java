/*
 * Flags from the can-connect-bib call: result, bib availability and enabled sharing options.
 */
package com.dornevik.eventapp.api.models;

public class CanConnectBibModel {
    public boolean IsOk;
    public boolean SocialSharesEnabled;
    public boolean FacebookShareEnabled;
    public boolean TwitterShareEnabled;
    public boolean AreBibsAvailable;
}
