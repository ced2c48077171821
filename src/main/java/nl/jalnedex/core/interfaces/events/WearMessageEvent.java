package nl.jalnedex.core.interfaces.events;

/**
 * A command or status message between phone and watch. With SendToOtherDevices the wear service
 * forwards it to the watch; messages that came from the watch carry false.
 */
public class WearMessageEvent {

    public final String Message;
    public final boolean SendToOtherDevices;

    public WearMessageEvent(String message, boolean sendToOtherDevices) {
        Message = message;
        SendToOtherDevices = sendToOtherDevices;
    }
}
