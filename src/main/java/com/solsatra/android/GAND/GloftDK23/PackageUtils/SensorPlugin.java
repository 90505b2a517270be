/*
 * Holds the sensor manager, the accelerometer and hinge-angle sensors, and one shared
 * SensorListener in static fields, set up when onPluginStart calls InitSensor, which also starts a
 * one-shot emulator check. The enable flags record which listeners are turned on, so native pause
 * unregisters them and native resume registers them again without clearing the flags.
 * Accelerometer readings are scaled to units of gravity and kept as the latest vector. During
 * detection two consecutive readings are compared, and identical values set the emulator verdict.
 * IsEmulator blocks until detection ends and then returns that verdict.
 */
package com.solsatra.android.GAND.GloftDK23.PackageUtils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.view.ViewGroup;

import com.solsatra.android.GAND.GloftDK23.PackageUtils.PluginSystem.IPluginEventReceiver;

import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

public class SensorPlugin implements IPluginEventReceiver
{
    private static Activity m_activity;

    private static SensorManager   m_sensorManager;
    private static Sensor          m_accelerometer;
    private static Sensor          m_hingeAngle;
    private static SensorEventListener m_sensorListener;
    private static boolean         m_isAccelerometerListenerEnabled;
    private static boolean         m_isHingeAngleListenerEnabled;

    //////////////////// PLUGIN LISTENERS //////////////////////
    //--------------------------------------------------------------------------------------------------------
    public void onPluginStart(Activity activity, ViewGroup adLayout)
    {
        m_activity = activity;
        InitSensor();
    }

    //--------------------------------------------------------------------------------------------------------
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) { return false; }
    //--------------------------------------------------------------------------------------------------------
    public void onPreNativePause()
    {
        // Only the SensorManager registration is dropped; the flags stay set so onPostNativeResume
        // knows what to restore.
        if(m_isAccelerometerListenerEnabled)
            UnregisterAccelerometerListener();
        if(m_isHingeAngleListenerEnabled)
            UnregisterHingeAngleListener();
    }

    //--------------------------------------------------------------------------------------------------------
    public void onPostNativePause() {}

    //--------------------------------------------------------------------------------------------------------
    public void onPreNativeResume() {}

    //--------------------------------------------------------------------------------------------------------
    public void onPostNativeResume()
    {
        // Each listener is restored only if its own flag is set; the hinge check does not depend
        // on the accelerometer check.
        if(m_isAccelerometerListenerEnabled)
            RegisterAccelerometerListener();
            if(m_isHingeAngleListenerEnabled)
                RegisterHingeAngleListener();
    }

    //////////////////////////////////////////////////////
    public static void InitSensor()
    {
        // If getSystemService returns null, the listener and both sensors stay unset.
        m_sensorManager = (SensorManager)m_activity.getSystemService(Context.SENSOR_SERVICE);
        if(m_sensorManager != null)
        {
            m_sensorListener = new SensorListener();

            // getDefaultSensor returns null on devices without the sensor, which leaves
            // m_accelerometer null.
            if( m_sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) != null)
                m_accelerometer = m_sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

            // TYPE_HINGE_ANGLE exists only from API 30 (R); below that m_hingeAngle stays null and
            // the hinge register and unregister methods do nothing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if( m_sensorManager.getDefaultSensor(Sensor.TYPE_HINGE_ANGLE) != null)
                m_hingeAngle = m_sensorManager.getDefaultSensor(Sensor.TYPE_HINGE_ANGLE);
            }
        }
        // Detection starts on every InitSensor call, whether or not any sensor was found.
        StartDetectEmulator();
    }

    //////////////////////////////////////////////////////
    public static void RegisterAccelerometerListener()
    {
        // The same listener object serves both sensors; SensorListener tells them apart by sensor
        // type.
        m_sensorManager.registerListener(m_sensorListener, m_accelerometer, SensorManager.SENSOR_DELAY_NORMAL);
    }

    //--------------------------------------------------------------------------------------------------------
    public static void UnregisterAccelerometerListener()
    {
        m_sensorManager.unregisterListener(m_sensorListener, m_accelerometer);
    }

    //--------------------------------------------------------------------------------------------------------
    public static void TurnOnAccelerometer()
    {
        m_isAccelerometerListenerEnabled = true;
        RegisterAccelerometerListener();
    }

    //--------------------------------------------------------------------------------------------------------
    public static void TurnOffAccelerometer()
    {
        m_isAccelerometerListenerEnabled = false;
        UnregisterAccelerometerListener();
    }

    //--------------------------------------------------------------------------------------------------------
    public static void OnAccelerometerValueChanged(SensorEvent sensorEvent)
    {
        // Each axis is divided by minus standard gravity. Example: a device lying flat reports (0,
        // 0, 9.80665), which becomes (0, 0, -1). Adding 0.0f turns -0.0 into +0.0, so zero
        // readings share one bit pattern for the Arrays.equals test.
        float _g = SensorManager.STANDARD_GRAVITY;
        float x = sensorEvent.values[0];
        float y = sensorEvent.values[1];
        float z = sensorEvent.values[2];
        float[] vector = new float[]{ 0.0f+x/(-_g), 0.0f+y/(-_g), 0.0f+z/(-_g) };
        // DetectEmulator runs before m_acceleroVector is overwritten, so it compares the new
        // reading with the previous one.
        if(m_isDetectingEmulator)
        {
            DetectEmulator(vector);
        }
        m_acceleroVector = vector;
    }

    //////////////////////////////////////////////////////
    public static void RegisterHingeAngleListener()
    {
        // The null check makes this a no-op below API 30 or on devices without a hinge sensor.
        if(m_hingeAngle != null)
            m_sensorManager.registerListener(m_sensorListener, m_hingeAngle, SensorManager.SENSOR_DELAY_NORMAL);
    }

    //--------------------------------------------------------------------------------------------------------
    public static void UnregisterHingeAngleListener()
    {
        if(m_hingeAngle != null)
            m_sensorManager.unregisterListener(m_sensorListener, m_hingeAngle);
    }

    //--------------------------------------------------------------------------------------------------------
    public static void TurnOnHingeAngle()
    {
        m_isHingeAngleListenerEnabled = true;
        RegisterHingeAngleListener();
    }

    //--------------------------------------------------------------------------------------------------------
    public static void TurnOffHingeAngle()
    {
        m_isHingeAngleListenerEnabled = false;
        UnregisterHingeAngleListener();
    }

    //--------------------------------------------------------------------------------------------------------
    public static void OnHingeAngleValueChanged(SensorEvent sensorEvent)
    {
        // values[0] of a hinge-angle event is the angle in degrees under the Android sensor
        // contract.
        JNIBridge.NativeOnHingeAngleValueChanged(sensorEvent.values[0]);
    }

    ////////////////////////////////////////////////////
    // Detect If Emulator
    private static volatile boolean m_isAccelerometerValueSame;  // true -> g-force is constants and not change all the time -> run on Emulator.
    /**
     * Replaced by a new array on each event and never changed in place, so the previous reference
     * still holds the old values during the comparison.
     */
    private static float[] m_acceleroVector;            // value of g-force
    /**
     * volatile so that writes from the sensor callback or the timer thread are seen by a thread
     * waiting in IsEmulator.
     */
    private static volatile boolean m_isDetectingEmulator;       // default false, set true if Detect Emulator is running

    //--------------------------------------------------------------------------------------------------------
    public static void StartDetectEmulator()
    {
        // init variable
        m_isDetectingEmulator = true;
        // Cleared so a verdict from an earlier run does not carry over.
        m_isAccelerometerValueSame = false;

        // turn on listener and run detect emulator
        TurnOnAccelerometer();
        // The hinge listener stays enabled after detection; only the accelerometer is turned off
        // when detection ends.
        TurnOnHingeAngle();

        // thread auto turn off sensor listener for detect emulator after 1 second
        Timer timer = new Timer();
        // Fires once on the Timer's own thread after 1000 ms. If no comparison has happened by
        // then, for example because fewer than two readings arrived, detection ends with the
        // verdict still false. timer.cancel ends the timer's thread.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if(m_isDetectingEmulator)
                {
                    // manual set false for isDetectingEmulator
                    m_isDetectingEmulator = false;
                    TurnOffAccelerometer();
                }
                timer.cancel();
            }
        }, 1000);
    }

    //--------------------------------------------------------------------------------------------------------
    public static void DetectEmulator(float[] vector)
    {
        // m_acceleroVector is never cleared. On the very first run the first reading only gets
        // stored and the next one is compared; on a later run the first new reading is compared
        // with the last vector from before.
        if(m_acceleroVector != null && vector != null)
        {
            // Arrays.equals compares float elements by their bit patterns, so any change at all
            // counts as different. Example: (0, 0, -1) read twice sets the flag.
            if( Arrays.equals(m_acceleroVector, vector) )   // if value of g-force at present is same with last value
                m_isAccelerometerValueSame = true;          // it's same -> true

            // A single comparison decides the verdict.
            m_isDetectingEmulator = false;                  // value of g-force has been compared -> it's turn off

            // turn off listener
            TurnOffAccelerometer();
        }
    };

    //--------------------------------------------------------------------------------------------------------
    public static boolean IsEmulator()
    {
        // Polls every 10 ms until DetectEmulator or the timer clears the flag, which the timer
        // does about one second after StartDetectEmulator at the latest.
        while(m_isDetectingEmulator)
        {
            try
            {
                Thread.sleep(10); // loop request each 10 millisecond
            } catch(Exception ex) {}
        }
        // The result is false unless an identical pair of readings was seen before detection
        // ended.
        return m_isAccelerometerValueSame; // after isDetectingEmulator is false return isAccelerometerValueSame
    };
    ////////////////////////////////////////////////////
}
