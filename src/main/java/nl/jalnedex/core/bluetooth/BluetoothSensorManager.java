/*
 * Keeps at most one connection thread, which setupChannel replaces and onDestroy stops. The thread
 * connects to the paired device whose address is in the settings, then loops reading bytes and
 * asking the message parser for frame lengths and heart rates. Each decoded frame becomes a fresh
 * data set that other threads read through getSensorDataSet. The sensor state moves from
 * CONNECTING to CONNECTED to SENDING and ends as DISCONNECTED, unless the thread was cancelled.
 */
package nl.jalnedex.core.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;

import nl.jalnedex.core.BaseApplication;
import nl.jalnedex.core.bluetooth.Sensor.SensorData;
import nl.jalnedex.core.bluetooth.Sensor.SensorDataSet;
import nl.jalnedex.core.bluetooth.Sensor.SensorState;
import nl.jalnedex.core.settings.BaseAppSettings;
import nl.sybelix.common.util.StringUtil;

import timber.log.Timber;

/**
 * Heart rate from a paired classic Bluetooth transmitter, read over a serial (RFCOMM) connection
 * on a background thread and decoded by the message parser.
 */
public abstract class BluetoothSensorManager extends SensorManager {

    /**
     * Serial Port Profile service.
     */
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    private final PolarMessageParser mParser;
    private final BluetoothAdapter mBluetoothAdapter;

    /**
     * Written by the connection thread and read on other threads; null until the first frame is
     * decoded, and it keeps the last value after a disconnect.
     */
    private volatile SensorDataSet mSensorDataSet;
    private ConnectionThread mConnectionThread;

    public BluetoothSensorManager(BaseApplication app, Context context, PolarMessageParser parser) {
        mParser = parser;
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    }

    /**
     * Needs an adapter that is switched on and a sensor device chosen in the settings.
     */
    @Override
    public boolean isEnabled() {
        // The default adapter is null on a phone without Bluetooth.
        return mBluetoothAdapter != null && mBluetoothAdapter.isEnabled()
                && StringUtil.isNotNullOrEmpty(BaseAppSettings.get().getBluetoothSensorAddress());
    }

    @Override
    public boolean isConnecting() {
        return getSensorState() == SensorState.CONNECTING;
    }

    @Override
    protected synchronized void setupChannel() {
        if (!isEnabled()) {
            return;
        }
        String address = BaseAppSettings.get().getBluetoothSensorAddress();
        // getRemoteDevice throws on a malformed address, so the address is checked first.
        if (!BluetoothAdapter.checkBluetoothAddress(address)) {
            Timber.w("Invalid Bluetooth sensor address: %s", address);
            return;
        }

        // The old thread is cancelled before the state becomes CONNECTING, and because it is
        // cancelled its cleanup leaves that new state alone.
        stopConnection();
        setSensorState(SensorState.CONNECTING);
        mConnectionThread = new ConnectionThread(mBluetoothAdapter.getRemoteDevice(address));
        mConnectionThread.start();
    }

    @Override
    public synchronized void onDestroy() {
        stopConnection();
    }

    @Override
    public SensorDataSet getSensorDataSet() {
        return mSensorDataSet;
    }

    private void stopConnection() {
        if (mConnectionThread != null) {
            mConnectionThread.cancel();
            mConnectionThread = null;
        }
    }

    private class ConnectionThread extends Thread {
        private final BluetoothDevice mDevice;
        /**
         * Set on the connection thread and closed from the caller's thread in cancel, hence
         * volatile.
         */
        private volatile BluetoothSocket mSocket;
        private volatile boolean mCancelled;

        ConnectionThread(BluetoothDevice device) {
            super("BluetoothSensorConnection");
            mDevice = device;
        }

        @Override
        public void run() {
            try {
                mSocket = mDevice.createRfcommSocketToServiceRecord(SPP_UUID);
                // cancel may run before the socket exists and find nothing to close; this check
                // stops the thread from connecting anyway.
                if (mCancelled) {
                    return;
                }
                // discovery slows a connection down considerably
                mBluetoothAdapter.cancelDiscovery();
                // Blocks until connected; a socket closed by cancel makes it throw instead.
                mSocket.connect();
                if (mCancelled) {
                    return;
                }
                Timber.i("Connected to Bluetooth sensor %s", mDevice.getAddress());
                setSensorState(SensorState.CONNECTED);
                read(mSocket.getInputStream());
            } catch (IOException | SecurityException e) {
                if (!mCancelled) {
                    Timber.w(e, "Bluetooth sensor connection lost");
                }
            } finally {
                closeSocket();
                // A cancelled thread must not report DISCONNECTED, which could overwrite the state
                // of the connection that replaced it.
                if (!mCancelled) {
                    setSensorState(SensorState.DISCONNECTED);
                }
            }
        }

        /**
         * Collects bytes until a whole frame is present; bytes before a valid header are skipped.
         */
        private void read(InputStream in) throws IOException {
            byte[] buffer = new byte[256];
            // Unparsed bytes always lie in buffer[0, end).
            int end = 0;

            while (!mCancelled) {
                int read = in.read(buffer, end, buffer.length - end);
                if (read < 0) {
                    return;
                }
                end += read;

                int start = 0;
                while (start < end) {
                    int length = mParser.frameLength(buffer, start, end);
                    if (length == 0) {
                        // Fewer than three bytes are kept for the next read instead of being
                        // skipped.
                        if (end - start < 3) {
                            break;
                        }
                        start++;
                    } else if (start + length <= end) {
                        int heartRate = mParser.getHeartRate(buffer, start);
                        mSensorDataSet = SensorDataSet.newBuilder()
                                .setCreationTime(System.currentTimeMillis())
                                .setHeartRate(SensorData.newBuilder().setValue(heartRate).setState(SensorState.SENDING))
                                .build();
                        setSensorState(SensorState.SENDING);
                        start += length;
                    } else {
                        // A frame that has only partly arrived waits for more bytes.
                        break;
                    }
                }

                // Moves unconsumed bytes to the front, e.g. end 20 and start 18 leave 2 bytes at
                // index 0 and end 2.
                System.arraycopy(buffer, start, buffer, 0, end - start);
                end -= start;
            }
        }

        void cancel() {
            mCancelled = true;
            // Closing the socket unblocks a pending connect or read, which then throws and ends
            // run.
            closeSocket();
        }

        private void closeSocket() {
            // Read once into a local, since cancel and run may both close it.
            BluetoothSocket socket = mSocket;
            if (socket != null) {
                try {
                    socket.close();
                } catch (IOException e) {
                    Timber.d(e);
                }
            }
        }
    }
}
