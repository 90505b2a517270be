/*
 * Checks the sensor plugin and the emulator detector against a Robolectric sensor manager, reading
 * and resetting their private static state by reflection. startGame puts an accelerometer and a
 * hinge-angle sensor on the manager before the activity is set up, then takes the plugin's static
 * listener so tests can look for it among the manager's registrations. Every plugin start leaves a
 * one-second timer that ends emulator detection, so each test first waits for such timers and
 * resets the detection fields, and tests that start the game wait again before setting up their
 * own detection.
 */
package com.solsatra.android.GAND.GloftDK23.PackageUtils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.solsatra.android.GAND.GloftDK23.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowWifiInfo;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class SensorAndEmulatorTest
{
    private final Sensor m_accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
    private final Sensor m_hinge = ShadowSensor.newInstance(Sensor.TYPE_HINGE_ANGLE);
    private ShadowSensorManager m_sensors;
    private SensorEventListener m_listener;

    /**
     * Writes a private static field; the null receiver works only because the field is static.
     */
    private static void setStatic(Class<?> type, String name, Object value) throws Exception
    {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    private static Object getStatic(Class<?> type, String name) throws Exception
    {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }

    /**
     * Each start of the sensor plugin leaves a one-second timer that ends any detection running
     * when it fires: waits for the timers of earlier tests, then clears the detection state.
     */
    @Before
    public void waitForEarlierDetectionsAndReset() throws Exception
    {
        // Gives up after five seconds so a timer that never settles cannot hang the suite; the
        // reset below runs either way.
        long deadline = System.currentTimeMillis() + 5000;
        while (pendingTimer() && System.currentTimeMillis() < deadline)
            Thread.sleep(10);
        setStatic(SensorPlugin.class, "m_isDetectingEmulator", false);
        setStatic(SensorPlugin.class, "m_isAccelerometerValueSame", false);
        setStatic(SensorPlugin.class, "m_acceleroVector", null);
        setStatic(EmulatorDetector.class, "mEmulatorDetector", null);
        EmulatorDetector.MESSAGES = "";
    }

    /**
     * Counts a live thread whose name starts with Timer- and whose state is anything but a plain
     * WAITING as a timer still due to fire.
     */
    private static boolean pendingTimer()
    {
        for (Thread thread : Thread.getAllStackTraces().keySet())
        {
            if (thread.getName().startsWith("Timer-") && thread.getState() != Thread.State.WAITING && thread.isAlive())
                return true;
        }
        return false;
    }

    private ActivityController<MainActivity> startGame() throws Exception
    {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
        // The sensors have to be on the shadow manager before setup, because the plugin registers
        // for them while the activity starts.
        SensorManager manager = (SensorManager) controller.get().getSystemService(Context.SENSOR_SERVICE);
        m_sensors = shadowOf(manager);
        m_sensors.addSensor(m_accelerometer);
        m_sensors.addSensor(m_hinge);
        controller.setup();
        // One static listener serves both sensors; it is read after setup, once the plugin has
        // created it.
        m_listener = (SensorEventListener) getStatic(SensorPlugin.class, "m_sensorListener");
        return controller;
    }

    private void send(Sensor sensor, float... values)
    {
        m_sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, values).build(), sensor);
    }

    @Test
    public void sensorsFollowTheGameAndReachTheEngine() throws Exception
    {
        ActivityController<MainActivity> controller = startGame();
        assertTrue(m_sensors.hasListener(m_listener, m_hinge));

        // Detection started by the plugin gets no reading here and ends after one second.
        long deadline = System.currentTimeMillis() + 5000;
        while (m_sensors.hasListener(m_listener, m_accelerometer) && System.currentTimeMillis() < deadline)
            Thread.sleep(10);
        assertFalse(m_sensors.hasListener(m_listener, m_accelerometer));
        // No reading arrived before the timer ended detection, so IsEmulator stays false.
        assertFalse(SensorPlugin.IsEmulator());

        SensorPlugin.TurnOnAccelerometer();
        assertTrue(m_sensors.hasListener(m_listener, m_accelerometer));
        controller.pause();
        // Pause removes both registrations, and resume restores the ones that were on.
        assertFalse(m_sensors.hasListener(m_listener, m_accelerometer));
        assertFalse(m_sensors.hasListener(m_listener, m_hinge));
        controller.resume();
        assertTrue(m_sensors.hasListener(m_listener, m_accelerometer));
        assertTrue(m_sensors.hasListener(m_listener, m_hinge));

        send(m_accelerometer, 1.0f, -9.80665f, 19.6133f);
        // Each axis is negated and divided by 9.80665: 1.0 gives -0.10197, -9.80665 gives 1.0 and
        // 19.6133 gives -2.0.
        assertArrayEquals(new float[] {-0.10197f, 1.0f, -2.0f}, (float[]) getStatic(SensorPlugin.class, "m_acceleroVector"), 1e-4f);

        SensorPlugin.TurnOffAccelerometer();
        SensorPlugin.TurnOffHingeAngle();
        assertFalse(m_sensors.hasListener(m_listener));
        // With both sensors turned off, pause and resume must not register them again.
        controller.pause().resume();
        assertFalse(m_sensors.hasListener(m_listener));
    }

    @Test
    public void detectionEndsOnTheSecondReading() throws Exception
    {
        startGame();
        // Waits for the timer left by startGame, so it cannot end the detection switched on next.
        waitForEarlierDetectionsAndReset();
        setStatic(SensorPlugin.class, "m_isDetectingEmulator", true);
        SensorPlugin.TurnOnAccelerometer();
        send(m_accelerometer, 0.0f, 0.0f, 9.80665f);
        // After a single reading detection is still running, and the accelerometer stays
        // registered.
        assertTrue(m_sensors.hasListener(m_listener, m_accelerometer));
        send(m_accelerometer, 0.0f, 0.0f, 9.80665f);
        // A second reading equal to the first ends detection, unregisters the accelerometer and
        // marks an emulator.
        assertFalse(m_sensors.hasListener(m_listener, m_accelerometer));
        assertTrue(SensorPlugin.IsEmulator());
        // The accelerometer check makes the detector answer true.
        assertTrue(EmulatorDetector.IsGameRunOnEmulator());

        setStatic(SensorPlugin.class, "m_isAccelerometerValueSame", false);
        setStatic(SensorPlugin.class, "m_isDetectingEmulator", true);
        SensorPlugin.TurnOnAccelerometer();
        // With the same-value flag cleared, a reading that differs in y leaves IsEmulator false.
        send(m_accelerometer, 0.0f, 0.1f, 9.80665f);
        assertFalse(SensorPlugin.IsEmulator());
    }

    @Test
    public void emulatorDetectorDecidesByItsChecks() throws Exception
    {
        // Without a MainActivity instance the detector throws IllegalArgumentException instead of
        // answering.
        MainActivity.m_sInstance = null;
        try
        {
            EmulatorDetector.IsGameRunOnEmulator();
            fail();
        }
        catch (IllegalArgumentException expected)
        {
        }

        startGame();
        waitForEarlierDetectionsAndReset();
        // On the default Robolectric device no check matches and no message is recorded.
        assertFalse(EmulatorDetector.IsGameRunOnEmulator());
        assertEquals("", EmulatorDetector.MESSAGES);

        // A Wi-Fi network named like the emulator's matches.
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setSSID("BlueStacks");
        shadowOf((WifiManager) MainActivity.getActivityContext().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        assertTrue(EmulatorDetector.IsGameRunOnEmulator());

        // The created detector is cached, so it is cleared, and the SSID changed, to test the
        // fingerprint check on its own.
        setStatic(EmulatorDetector.class, "mEmulatorDetector", null);
        shadowOf(wifi).setSSID("home");
        ShadowBuild.setFingerprint("generic/sdk/x86:14/test");
        // This generic sdk fingerprint matches the build-properties check, which records the
        // message read below.
        assertTrue(EmulatorDetector.IsGameRunOnEmulator());
        assertEquals("You are using emulator Build Prop", EmulatorDetector.MESSAGES);
        // Once matched, the answer stays.
        ShadowBuild.setFingerprint("maker/phone/device:14/release");
        assertTrue(EmulatorDetector.IsGameRunOnEmulator());
    }
}
