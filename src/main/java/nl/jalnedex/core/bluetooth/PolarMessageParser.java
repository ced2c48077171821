package nl.jalnedex.core.bluetooth;

/**
 * Frames of a Polar heart rate transmitter over a serial Bluetooth link. A frame is: header 0xFE,
 * frame length, 0xFF minus the length as check, sequence number, status, heart rate (bpm), then
 * optional beat intervals.
 */
public class PolarMessageParser {

    private static final int HEADER = 0xFE;
    private static final int MIN_FRAME_LENGTH = 6;
    private static final int HEART_RATE_OFFSET = 5;

    /**
     * Length of the frame that starts at offset, or 0 when no valid frame header starts there.
     * The frame may extend beyond end; callers wait for more bytes then.
     */
    public int frameLength(byte[] buffer, int offset, int end) {
        if (end - offset < 3 || (buffer[offset] & 0xFF) != HEADER) {
            return 0;
        }
        int length = buffer[offset + 1] & 0xFF;
        int check = buffer[offset + 2] & 0xFF;
        if (length < MIN_FRAME_LENGTH || length + check != 0xFF) {
            return 0;
        }
        return length;
    }

    public int getHeartRate(byte[] buffer, int frameOffset) {
        return buffer[frameOffset + HEART_RATE_OFFSET] & 0xFF;
    }
}
