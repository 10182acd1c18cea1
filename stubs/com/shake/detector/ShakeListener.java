// Small replacement for the shake detector library the app used (com.shake.detector). It reads the
// accelerometer through SensorManager and calls back once the device has been shaken hard a few
// times within a short time.
package com.shake.detector;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class ShakeListener implements SensorEventListener {

    /** Acceleration beyond gravity, in g, that counts as one jolt. */
    private static final float JOLT_G = 1.3f;
    private static final int JOLTS_PER_SHAKE = 3;
    private static final long SHAKE_WINDOW_MS = 1000;
    private static final long PAUSE_AFTER_SHAKE_MS = 1500;

    private final ShakeCallback callback;
    private SensorManager sensorManager;
    private long firstJoltTime;
    private long lastShakeTime;
    private int jolts;

    public ShakeListener(ShakeCallback callback) {
        this.callback = callback;
    }

    /** Returns false when the device has no accelerometer. */
    public boolean start(SensorManager manager) {
        stop();
        Sensor accelerometer = manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (accelerometer == null) {
            return false;
        }
        sensorManager = manager;
        jolts = 0;
        return manager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_GAME);
    }

    public void stop() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
            sensorManager = null;
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0] / SensorManager.GRAVITY_EARTH;
        float y = event.values[1] / SensorManager.GRAVITY_EARTH;
        float z = event.values[2] / SensorManager.GRAVITY_EARTH;
        double force = Math.sqrt(x * x + y * y + z * z);
        if (force < 1.0f + JOLT_G) {
            return;
        }
        long now = event.timestamp / 1000000L;
        if (now - lastShakeTime < PAUSE_AFTER_SHAKE_MS) {
            return;
        }
        if (jolts == 0 || now - firstJoltTime > SHAKE_WINDOW_MS) {
            firstJoltTime = now;
            jolts = 0;
        }
        jolts++;
        if (jolts >= JOLTS_PER_SHAKE) {
            jolts = 0;
            lastShakeTime = now;
            callback.openRandomWord();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
