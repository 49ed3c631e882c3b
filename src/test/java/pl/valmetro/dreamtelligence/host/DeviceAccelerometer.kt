package pl.valmetro.dreamtelligence.host

import android.hardware.Sensor
import android.hardware.SensorManager
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowSensor

/** The host's part: the phone's accelerometer, and the readings it gives while the phone is moved. */
object DeviceAccelerometer {
    private val sensors get() = shadowOf(RuntimeEnvironment.getApplication().getSystemService(SensorManager::class.java))

    fun install() = sensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER))

    /** Whether an app still listens to the accelerometer, which keeps it, and the phone, busy. */
    val inUse get() = sensors.listeners.isNotEmpty()

    /** One reading: [sideways] m/s² along x on top of gravity along z. */
    fun reading(sideways: Float) {
        val sensor = sensors.getSensorList(Sensor.TYPE_ACCELEROMETER).single()
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensor).setValues(floatArrayOf(sideways, 0f, SensorManager.GRAVITY_EARTH)).build())
    }
}
