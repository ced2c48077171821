/*
 * Finds a Bluetooth Smart heart rate or cadence sensor by LE scanning, connects over GATT,
 * subscribes to its measurement characteristics and decodes each notification into the latest
 * SensorDataSet or cadence value. setupChannel starts a scan bounded by a 35 second timeout, and
 * the first named device outside the skip list ends the scan and is connected. Service discovery
 * then subscribes to the known characteristics, or skip-lists the device and scans again.
 * Descriptor writes are queued one at a time. A broadcast receiver turns the adapter back on after
 * restartAdapter switches it off, and onDestroy tears all of this down.
 */
package nl.jalnedex.core.bluetooth;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.util.Log;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import nl.jalnedex.core.BaseApplication;
import nl.jalnedex.core.bluetooth.Sensor.SensorData;
import nl.jalnedex.core.bluetooth.Sensor.SensorDataSet;
import nl.jalnedex.core.bluetooth.Sensor.SensorState;

import timber.log.Timber;

/**
 * Bluetooth Smart GATT management class
 */
@SuppressLint("NewApi")
public class BluetoothSmartSensorManager extends SensorManager {

    public final static UUID HEART_RATE_SERVICE = UUID.fromString("0000180d-0000-1000-8000-00805f9b34fb");
    public final static UUID CYCLING_CADENCE_SERVICE = UUID.fromString("00001816-0000-1000-8000-00805f9b34fb");
    public final static UUID RUNNING_CADENCE_SERVICE = UUID.fromString("00001814-0000-1000-8000-00805f9b34fb");

    /**
     * Characteristic UUIDs that onServicesDiscovered subscribes to and handleGattUpdate dispatches
     * on; UUID.equals compares values, so the upper-case hex here still matches the UUIDs the
     * device reports.
     */
    public final static UUID HEART_RATE_MEASUREMENT = UUID.fromString("00002a37-0000-1000-8000-00805f9b34fb");
    public final static UUID CYCLING_CADENCE_MEASUREMENT = UUID.fromString("00002A5B-0000-1000-8000-00805f9b34fb");
    public final static UUID RUNNING_CADENCE_MEASUREMENT = UUID.fromString("00002A53-0000-1000-8000-00805f9b34fb");

    /**
     * Descriptor on each subscribed characteristic that is written with ENABLE_NOTIFICATION_VALUE
     * so the sensor starts sending notifications.
     */
    public static final UUID CLIENT_CHARACTERISTIC_CONFIGURATION = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private Context _context;
    private BaseApplication mApp;
    private BluetoothAdapter _bluetoothAdapter;
    /**
     * True from the moment a scan result is accepted until the first connection state callback, so
     * isConnecting stays true after the scan flag is cleared.
     */
    private boolean _isConnecting;

    /**
     * Gate for onLeScan: only results arriving while this is true can start a connection; cleared
     * by cancelScan and set again when a skipped device triggers a new scan.
     */
    private boolean _isScanning;
    /**
     * Bound to the constructing thread's looper; runs the scan timeout, which is removed here once
     * a GATT connection is made.
     */
    private Handler mHandler = new Handler();

    /**
     * Crank cadence, updated only by cycling cadence notifications and reset to 0 whenever the
     * crank history restarts.
     */
    private int mCurrentCadence = 0;
    /**
     * Replaced with a fresh instance whenever the crank history restarts in handleGattUpdate.
     */
    private CadenceCounter mCadenceCounter = new CadenceCounter();

    /**
     * Set by restartAdapter and consumed by the STATE_OFF branch of mReceiver, which turns the
     * adapter back on once and clears it.
     */
    private boolean _requestingBluetoothRestart;

    /**
     * Latest decoded data; null until the first heart rate or running cadence notification, and
     * replaced whole by each one.
     */
    private SensorDataSet _sensorDataSet = null;

    /**
     * Names of devices whose services held none of the measurement characteristics; onLeScan
     * ignores any device with a listed name for the life of this object.
     */
    public ArrayList<String> _skipList = new ArrayList<String>();

    /**
     * The GATT server to which the BT Smart LE client is connected to
     */
    protected BluetoothGatt _bluetoothGatt;

    /**
     * Stays 0 until a second usable crank sample arrives, and drops back to 0 after a history
     * reset.
     */
    public int getCadence() {
        return mCurrentCadence;
    }

    /**
     * @param app     {@link BaseApplication}
     * @param context {@link Context}
     */
    public BluetoothSmartSensorManager(BaseApplication app, Context context) {
        super();

        _context = context;
        mApp = app;
        _bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        // Construction still succeeds when Bluetooth is off or absent; the state is only logged.
        if (isEnabled() == false) {
            Timber.d("Sensor is disabled");
        }
    }

    @Override
    public boolean isConnecting() {
        // Reports true both while scanning and while a found device's GATT connection is pending.
        return _isScanning || _isConnecting;
    }

    @Override
    public boolean isEnabled() {
        // False when getDefaultAdapter returned null because the device has no adapter, or when
        // the adapter is switched off.
        return _bluetoothAdapter != null && _bluetoothAdapter.isEnabled();
    }

    @Override
    protected void setupChannel() {
        // Entry point of the connection sequence; everything after it runs from the scan, GATT and
        // timeout callbacks.
        scanLeDevice(true);
    }

    private void cancelScan() {
        Timber.d("Scanning is now OFF.");
        _isScanning = false;
    }

    /**
     * Starts or stops scanning for LE devices. When scanning, the first named
     * device found is connected to and its services are checked.
     * 
     * @param enable {@link Boolean}
     */
    private void scanLeDevice(final boolean enable) {
        // Starting registers the adapter-state receiver, arms the 35 second timeout and begins the
        // scan; stopping reports DISCONNECTED and ends the scan.
        if(enable) {

            Timber.d("Scanning is now ON.");
            // Must be set before startLeScan so the first result is not dropped by the gate in
            // onLeScan.
            _isScanning = true;

            IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
            _context.registerReceiver(mReceiver, filter);

            // The state is CONNECTING before scanning begins, which lets the timeout's CONNECTING
            // check move it to DISCONNECTED.
            setSensorState(SensorState.CONNECTING);
            // Give up scanning after 35 seconds
            mHandler.postDelayed(_cancelScanOnTimeoutRunnable, 35000L);

            _bluetoothAdapter.startLeScan(_leScanCallback);
            Timber.d("Scanning for LE bluetooth devices now...");

        } else {
            setSensorState(SensorState.DISCONNECTED);

            cancelScan();
            _bluetoothAdapter.stopLeScan(_leScanCallback);
            Timber.d("Stopped LE bluetooth devices scan.");
        }
    }

    private BluetoothAdapter.LeScanCallback _leScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(final BluetoothDevice device, final int rssi, final byte[] scanRecord) {

            // Matching is by name, so every device that shares a skip-listed name is ignored as
            // well.
            if(_skipList.contains(device.getName())) {
                Timber.d("Skipping LE device: " + device.getName() + ".");
                return;
            }

            // Unnamed devices are never connected; results that arrive after the first accepted
            // one fail the _isScanning check.
            if (_isScanning == true && device.getName() != null) {
                Timber.d("Found LE device: " + device + " (" + device.getName() + ")");

                _isConnecting = true;
                // Stopping the scan and clearing the scan flag before connecting sends any result
                // already queued into the else branch, so only one device is connected.
                _bluetoothAdapter.stopLeScan(_leScanCallback);
                cancelScan();

                // Connect to the GATT server on the main thread
                new Handler(_context.getMainLooper()).post(new Runnable() {
                    public void run() {
                        // autoConnect is false, so connectGatt makes a direct connection attempt;
                        // its outcome arrives in _gattCallback.onConnectionStateChange.
                        _bluetoothGatt = device.connectGatt(_context, false, _gattCallback);
                    }
                });
            } else {
                Timber.d("Found LE device: " + device.getName() + " but skipping for now to prevent duplicate connections.");
            }
        }
    };

    /**
     * Preemptively stops scanning when time is up
     */
    private final Runnable _cancelScanOnTimeoutRunnable = new Runnable() {
        @Override
        public void run() {

            // And if we are in CONNECTING status, bail out
            if (getSensorState() == SensorState.CONNECTING) {
                // Only a state still at CONNECTING is downgraded, so a connection that has already
                // progressed keeps its state.
                setSensorState(SensorState.DISCONNECTED);
            }

            // Also runs when a device was already found; the connection attempt started then is
            // not affected.
            cancelScan();
            _bluetoothAdapter.stopLeScan(_leScanCallback);
            Timber.d("Timeout for LE bluetooth devices scan.");
        }
    };

    // Implements callback methods for GATT events that this app cares about.  For example, connection change and services discovered.
    private final BluetoothGattCallback _gattCallback = new BluetoothGattCallback() {

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            // Any state callback ends the pending connection, whether it succeeded or not.
            _isConnecting = false;

            if (newState == BluetoothProfile.STATE_CONNECTED) {
                setSensorState(SensorState.CONNECTED);
                Timber.i("Connected to GATT server, attempting to start service discovery.");

                // The scan already stopped when the device was found, so the pending timeout has
                // nothing left to end and is removed.
                mHandler.removeCallbacks(_cancelScanOnTimeoutRunnable);
                // Uses the stored _bluetoothGatt rather than the gatt argument; the result arrives
                // in onServicesDiscovered.
                _bluetoothGatt.discoverServices();

            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                setSensorState(SensorState.DISCONNECTED);
                Timber.i("Disconnected from GATT server.");

            } else {
                // Any state other than connected or disconnected, such as connecting or
                // disconnecting, leads to an adapter power cycle.
                Timber.i("Unknonw GATT server state, restarting adapter now.");
                restartAdapter();
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {

            if (status == BluetoothGatt.GATT_SUCCESS) {
                Timber.i("GATT is discoverd.");

                boolean hrfound = false;
                boolean cadfound = false;
                // Drops writes left from a previous device so the size check in
                // subscribeToCharacteristic starts a fresh write chain.
                _pendingDescriptorWrites.clear();

                List<BluetoothGattService> services = _bluetoothGatt.getServices();
                // Every characteristic of every service is checked, and one device may match
                // several UUIDs; for example, a combined heart rate and cadence sensor gets two
                // queued descriptor writes.
                for (BluetoothGattService service : services) {
                    List<BluetoothGattCharacteristic> gattCharacteristics = service.getCharacteristics();

                    for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {

                        if (HEART_RATE_MEASUREMENT.equals(gattCharacteristic.getUuid())) {
                            Timber.i("GATT HR found!");
                            subscribeToCharacteristic(gattCharacteristic);
                            hrfound = true;
                        }

                        if (CYCLING_CADENCE_MEASUREMENT.equals(gattCharacteristic.getUuid())) {
                            Timber.i("GATT Cycling Cadence found!");
                            subscribeToCharacteristic(gattCharacteristic);
                            cadfound = true;
                        }

                        if (RUNNING_CADENCE_MEASUREMENT.equals(gattCharacteristic.getUuid())) {
                            Timber.i("GATT Running Cadence found!");
                            subscribeToCharacteristic(gattCharacteristic);
                            cadfound = true;
                        }
                    }
                }

                // A device offering none of the three characteristics is remembered by name and
                // closed. A fresh scan with a new 35 second timeout replaces it, repeating
                // scanLeDevice(true) apart from registering the receiver.
                if(hrfound == false && cadfound == false) {
                    _skipList.add(_bluetoothGatt.getDevice().getName());
                    Timber.d("Scanning is now back ON.");
                    _isScanning = true;
                    Timber.i("Ignoring device: " + _bluetoothGatt.getDevice().getName());
                    // close releases the GATT client, and the field is nulled so onDestroy does
                    // not close it a second time.
                    _bluetoothGatt.close();
                    _bluetoothGatt = null;
                    setSensorState(SensorState.CONNECTING);
                    mHandler.postDelayed(_cancelScanOnTimeoutRunnable, 35000L);
                    _bluetoothAdapter.startLeScan(_leScanCallback);
                }

            } else {
                // Any non-success discovery status power-cycles the adapter instead of retrying
                // discovery.
                Timber.w("onServicesDiscovered received: " + status);
                restartAdapter();
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {

            // Reads and notifications share handleGattUpdate; failed reads are only logged.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                handleGattUpdate(characteristic);
            } else {
                Timber.i("GATT data received: " + status);
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            handleGattUpdate(characteristic);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            // The head of the queue is the write that just completed; removing it and writing the
            // next keeps exactly one write outstanding.
            if (!_pendingDescriptorWrites.isEmpty()) {
                _pendingDescriptorWrites.remove(0);
            }
            if (!_pendingDescriptorWrites.isEmpty()) {
                Timber.i("GATT descriptor written: " + gatt.writeDescriptor(_pendingDescriptorWrites.get(0)));
            }
        }
    };

    /**
     * FIFO of notification-enable descriptor writes; index 0 is always the write in flight,
     * because Android's GATT client handles one outstanding operation at a time.
     */
    private final List<BluetoothGattDescriptor> _pendingDescriptorWrites = new ArrayList<BluetoothGattDescriptor>();

    /**
     * Enables local notification delivery, then queues the descriptor write that tells the device
     * to send; the write is issued at once only when the queue was empty, otherwise
     * onDescriptorWrite issues it later.
     */
    private void subscribeToCharacteristic(BluetoothGattCharacteristic gattCharacteristic) {
        Timber.i("GATT notification created: " + _bluetoothGatt.setCharacteristicNotification(gattCharacteristic, true));

        BluetoothGattDescriptor descriptor = gattCharacteristic.getDescriptor(CLIENT_CHARACTERISTIC_CONFIGURATION);
        descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        _pendingDescriptorWrites.add(descriptor);
        if (_pendingDescriptorWrites.size() == 1) {
            Timber.i("GATT descriptor written: " + _bluetoothGatt.writeDescriptor(descriptor));
        }
    }

    /**
     * Previous crank sample: its time in whole seconds, its revolution count and its wall-clock
     * arrival; a stored time of 0 means there is no usable previous sample.
     */
    private int mLastCrankEventTimeInS = 0;
    private int mLastCrankRevolutions = 0;
    private Date mLastCrankEventTime = null;

    /**
     * Decodes one characteristic value by UUID; heart rate and running cadence replace
     * _sensorDataSet, while cycling cadence only updates mCurrentCadence, which getCadence reads.
     */
    private void handleGattUpdate(BluetoothGattCharacteristic gattCharacteristic) {

        if (HEART_RATE_MEASUREMENT.equals(gattCharacteristic.getUuid())) {

            int format = -1;
            // Byte 0 is the flags byte, and bit 0 selects the width of the value at byte 1; flags
            // 0x00 followed by 0x48 reads 72 from one byte, while flags 0x01 reads bytes 1 and 2
            // as a little-endian uint16.
            int flag = gattCharacteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 0);
            if ((flag & 0x01) != 0) { //HR characteristic is uint16
                format = BluetoothGattCharacteristic.FORMAT_UINT16;
            } else {//HR characteristic is uint8
                format = BluetoothGattCharacteristic.FORMAT_UINT8;
            }  

            final int hr = gattCharacteristic.getIntValue(format, 1);
            Timber.d("Received heart rate: " + hr);

            // The new set holds only the heart rate, so a running cadence from the previous set is
            // not carried over.
            SensorData.Builder hrSensorData = SensorData.newBuilder()
                .setValue(hr)
                .setState(SensorState.SENDING);

            _sensorDataSet = SensorDataSet.newBuilder()
                .setCreationTime(System.currentTimeMillis())
                .setHeartRate(hrSensorData)
                .build();
        }

        if (CYCLING_CADENCE_MEASUREMENT.equals(gattCharacteristic.getUuid())) {

            // Flags bit 0 marks wheel data and bit 1 marks crank data; for example, flag 0x03 has
            // both.
            int flag = gattCharacteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 0);
            Timber.d("getIntValue flag: " + flag);
            boolean wheelRevPresent = ((flag & 0x01) != 0);
            boolean crankDataPresent = (((flag >> 1) & 0x01) != 0);
            // Wheel data occupies 6 bytes after the flags, so flag 0x02 reads revolutions at byte
            // 1 and time at byte 3, while flag 0x03 reads them at bytes 7 and 9.
            int baseOffset = wheelRevPresent ? 6 : 0;
            Timber.d("Received cadance: wheel? " + wheelRevPresent + "; crank? " + crankDataPresent);

            if(crankDataPresent == true) {
                int crankRevolutions = gattCharacteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT16, baseOffset + 1);
                int crankEventTime = gattCharacteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT16, baseOffset + 3);

                // Event time is in 1/1024th of a second; normalize this to 1s
                int lastCrankEventTimeInS = (int)Math.round(crankEventTime/1024.0);
                // For example, crankEventTime 2048 gives 2 seconds and 2000 ms; the int product is
                // at most 65535 * 1000, well inside int range.
                int crankEventTimeInMs = (int)Math.round(crankEventTime * 1000 / 1024.0);

                // Cadence is computed only after a prior sample with a non-zero time, and only
                // while neither 16-bit counter has gone backwards. Time 65535 followed by 100
                // after rollover takes the else branch. A sample under 512 units rounds to 0 s and
                // so never serves as the prior sample.
                if(this.mLastCrankEventTimeInS != 0 && lastCrankEventTimeInS >= this.mLastCrankEventTimeInS && crankRevolutions >= this.mLastCrankRevolutions) {

                    // The counter is given the time in milliseconds, converted from 1/1024 s units.
                    mCurrentCadence = mCadenceCounter.getEventsPerMinute(crankRevolutions, crankEventTimeInMs);

                    Timber.d("Current cadence = " + mCurrentCadence);
                    Timber.d("lastCrankEventTimeInS: " + lastCrankEventTimeInS);

                    this.mLastCrankEventTimeInS = lastCrankEventTimeInS;
                    this.mLastCrankRevolutions = crankRevolutions;
                    this.mLastCrankEventTime = new Date();

                } else {
                    // The current sample becomes the baseline and a fresh counter is made, so
                    // cadence reads 0 until a later sample passes the check above.
                    this.mLastCrankEventTimeInS = lastCrankEventTimeInS;
                    this.mLastCrankRevolutions = crankRevolutions;
                    this.mLastCrankEventTime = new Date();
                    this.mCadenceCounter = new CadenceCounter();
                    this.mCurrentCadence = 0;
                    Timber.d("Cadance crank init: t=" + lastCrankEventTimeInS + "s; spins=" + crankRevolutions);
                }
            }
        }

        if (RUNNING_CADENCE_MEASUREMENT.equals(gattCharacteristic.getUuid())) {

            int flag = gattCharacteristic.getProperties();
            // Speed is read as a uint16 at bytes 1–2 and cadence as a uint8 at byte 3; only the
            // cadence is stored.
            final int speed = gattCharacteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT16, 1);
            final int cadence = gattCharacteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 3);

            Log.d("Bluetooth", "Received cadance (running): " + cadence);

            // No state is set on this SensorData, unlike the heart rate branch, which marks
            // SENDING.
            _sensorDataSet = SensorDataSet.newBuilder()
                .setCreationTime(System.currentTimeMillis())
                .setCadence(
                    SensorData.newBuilder().setValue(cadence)
                 )
                .build();
        }
    }

    /**
     * Starts an adapter power cycle: the flag tells mReceiver to re-enable the adapter when
     * STATE_OFF arrives.
     */
    private void restartAdapter() {
        cancelScan();
        _requestingBluetoothRestart = true;

        // When the adapter is already off, no state broadcast follows, and the flag stays set
        // until the next STATE_OFF.
        if (_bluetoothAdapter != null && _bluetoothAdapter.isEnabled()) {
            _bluetoothAdapter.disable();
        }
    }

    /**
     * Registered in scanLeDevice(true) and unregistered in onDestroy; it acts only on
     * ACTION_STATE_CHANGED.
     */
    final private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();

            if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                
                // ERROR is the fallback when the extra is missing; it matches no case and is
                // ignored.
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);

                switch (state) {
                    case BluetoothAdapter.STATE_OFF:
                        cancelScan();
                        Timber.i("Bluetooth off");

                        // Only an off transition requested through restartAdapter turns the
                        // adapter back on, and clearing the flag leaves a later unrequested off
                        // alone.
                        if (_requestingBluetoothRestart == true) {
                            Timber.i("Requesting bluetooth restart now");
                            _bluetoothAdapter.enable();
                            _requestingBluetoothRestart = false;
                        }
                        break;

                    case BluetoothAdapter.STATE_TURNING_OFF:
                        Timber.i("Turning Bluetooth off...");
                        break;

                    case BluetoothAdapter.STATE_ON:
                        Timber.i("Bluetooth on");
                        break;

                    case BluetoothAdapter.STATE_TURNING_ON:
                        Timber.i("Turning Bluetooth on...");
                        break;
                }
            }
        }
    };

    @Override
    public void onDestroy() {
        Timber.d("Disconnection Bluetooth Smart (and unregistering receiver.");

        try {
            _context.unregisterReceiver(mReceiver);
        } catch (Exception ex) {
            // Receiver may not be registered.
        }

        cancelScan();
        // Cancelling a pending timeout stops it from calling stopLeScan or changing state after
        // teardown.
        mHandler.removeCallbacks(_cancelScanOnTimeoutRunnable);
        if (_bluetoothAdapter != null) {
            _bluetoothAdapter.stopLeScan(_leScanCallback);
        }

        // Without a GATT connection there is nothing more to release.
        if (_bluetoothGatt == null) {
            return;
        }

        _bluetoothGatt.close();
        _bluetoothGatt = null;
    }

    /**
     * Returns the most recent set, or null before any heart rate or running cadence data.
     */
    @Override
    public SensorDataSet getSensorDataSet() {
        return _sensorDataSet;
    }
}
