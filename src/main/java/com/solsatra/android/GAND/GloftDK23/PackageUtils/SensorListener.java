/*
 * Routes sensor events to SensorPlugin by sensor type: accelerometer readings to
 * OnAccelerometerValueChanged and, on API 30 and later where TYPE_HINGE_ANGLE exists, hinge
 * readings to OnHingeAngleValueChanged. Accuracy changes are ignored.
 */
package com.solsatra.android.GAND.GloftDK23.PackageUtils;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.os.Build;

class SensorListener implements SensorEventListener
{
    public void onAccuracyChanged(Sensor sensor, int value) {}

    public void onSensorChanged(SensorEvent event)
    {
        if(event.sensor.getType() == Sensor.TYPE_ACCELEROMETER)
        {
            SensorPlugin.OnAccelerometerValueChanged(event);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && event.sensor.getType() == Sensor.TYPE_HINGE_ANGLE)
        {
            SensorPlugin.OnHingeAngleValueChanged(event);
        }
    }
}
