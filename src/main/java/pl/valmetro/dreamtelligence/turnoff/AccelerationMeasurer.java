package pl.valmetro.dreamtelligence.turnoff;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;

import pl.valmetro.dreamtelligence.alarm.RingShakeActivity;

/**
 * Keeps the accelerometer listening while the alarm rings and sends message what 22 to
 * RingShakeActivity.shakeHandler whenever one throttled reading has a magnitude above 15.
 */
public class AccelerationMeasurer extends Service implements SensorEventListener {

    private static final String TAG = AccelerationMeasurer.class.getName();

    // Wybrana metryka akcelerometru.
    private float currentAcceleration;
    // Poziom wstrząśnięcia.
    private float shakeLevel;
    private long lastUpdateTime;
    // Menadżer czujników.
    private SensorManager sensorManager = null;
    // Urządzenie w trybie czuwania.
    private PowerManager.WakeLock wakeLock = null;
    // Posts the delayed re-registration after screen off; onDestroy drops what is still pending.
    private final Handler handler = new Handler();


    @Override
    public IBinder onBind(final Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        //Instancja managera czujników (żyroskop, akcelerometr).
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);

        //Klasa kontrolawania stanu aplikacji.
        PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
        wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, TAG);
        wakeLock.setReferenceCounted(false);


        // Nasłuchiwanie wyłączenia ekranu.
        registerReceiver(screenOffReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
        // Starting the clock here means readings in the first 500 ms after creation are dropped.
        lastUpdateTime = System.currentTimeMillis();
    }


    // Wyrejestrowanie akcelerometru, odblokowanie kontrolera stanu aplikacji.
    @Override
    public void onDestroy() {
        unregisterReceiver(screenOffReceiver);
        handler.removeCallbacksAndMessages(null);
        unregisterSensor();
        // The lock is not reference counted, so this one release ends it however many starts
        // acquired it in onStartCommand.
        wakeLock.release();
        super.onDestroy();
    }

    // Zapamiętywanie i wygaszanie przyspieszenia urządzenia.
    @Override
    public void onSensorChanged(SensorEvent event) {
        long currentTime = System.currentTimeMillis();

        // At most one reading per 500 ms is handled; the others are dropped entirely, not
        // averaged.
        if ((currentTime - lastUpdateTime) > 500) {
            lastUpdateTime = currentTime;
            float x = event.values[0];
            float y = event.values[1];
            float z = event.values[2];

            // Zapamiętaj przyspieszenie. 
            float previousAcceleration = currentAcceleration;
            float row;

            // Długość wektora przyspieszenia.
            row = (float) Math.sqrt(x*x + y*y + z*z);
            currentAcceleration = row;

            Log.d("Przyspieszenie", String.valueOf(row));

            float delta = currentAcceleration - previousAcceleration;
            // Each handled reading keeps 90% of the previous level and adds the latest change,
            // e.g. level 2.0 and delta 1.0 give 2.8. The very first delta is the full magnitude,
            // because the previous value starts at 0.
            shakeLevel = shakeLevel * 0.9f + delta;

            // The trigger compares the raw magnitude, not shakeLevel. Continued shaking sends a
            // message on every handled reading, up to about two per second.
            if (currentAcceleration > 15) {
                // Wysłanie komunikatu sygnalizującego wstrząśnięcie.
                Message msg = new Message();
                msg.what = 22;
                RingShakeActivity.shakeHandler.sendMessage(msg);
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        // nie robi nic, niewykorzystywane.
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        // Rejestracja czujnika akcelerometru, 
        // zablokowanie urządzenia w stanie nieuśpienia.
        registerSensor();
        wakeLock.acquire();
        // With START_STICKY the system may recreate the service after killing it and call this
        // again with a null intent, so the sensor and the wake lock are set up again.
        return Service.START_STICKY;
    }

    //service zdolny do nasłuchiwania akcelerometru nawet, gdy ekran jest wyłączony
    private final BroadcastReceiver screenOffReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i(TAG, "onReceive(" + intent + ")");
            String action = intent.getAction();
            if (!Intent.ACTION_SCREEN_OFF.equals(action)) {
                return;
            }
            Runnable r = new Runnable() {
                @Override
                public void run() {
                    Log.i(TAG, "Runnable executing.");
                    unregisterSensor();
                    registerSensor();
                }
            };
            // The service is made on the main thread, so its Handler posts to the main looper. The
            // listener is re-registered 2 seconds after the screen goes off.
            handler.postDelayed(r, 2 * 1000);
        }
    };

    //rejestracja akcelerometru
    private void registerSensor() {
        // SENSOR_DELAY_NORMAL delivers events faster than 500 ms, so the throttle in
        // onSensorChanged sets the real rate.
        sensorManager.registerListener(this, sensorManager
                        .getDefaultSensor(Sensor.TYPE_ACCELEROMETER),  //rodzaj sensora, w tym wypadku akcelerometr
                SensorManager.SENSOR_DELAY_NORMAL); //normalna predkosc
    }
    private void unregisterSensor() {
        sensorManager.unregisterListener(this);
    }
}
