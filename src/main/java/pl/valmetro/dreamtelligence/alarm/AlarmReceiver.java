/*
 * Handles three kinds of broadcast for the alarm feature: an alarm firing (extra "Alarm"), device
 * boot, and a weather check (extras "WALARM" and "W_INTENT_ID"). For a fired alarm, the receiver
 * loads the alarm from AlarmDatabase by its kind and drops the used PendingIntent id. A weekly
 * alarm is then re-armed seven days ahead, and AlarmIntentService is started under a wake lock. A
 * weather check keeps the broadcast open with goAsync and fetches weather on an IO thread. Back on
 * the main thread, checkWeather tests the alarm's conditions and schedules either the alarm or
 * another check, then finishes the PendingResult and disposes the subscription stored in the
 * disposable field.
 */
package pl.valmetro.dreamtelligence.alarm;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.WakefulBroadcastReceiver;
import android.util.Log;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import pl.valmetro.dreamtelligence.data.local.AlarmDatabase;
import pl.valmetro.dreamtelligence.data.repository.RemoteWeatherRepository;
import pl.valmetro.dreamtelligence.domain.location.Location2;
import pl.valmetro.dreamtelligence.domain.location.WeatherCondition;
import pl.valmetro.dreamtelligence.domain.location.WeatherData;
import pl.valmetro.dreamtelligence.domain.location.WeatherSettings;
import pl.valmetro.dreamtelligence.main.Dreamtelligence;
import pl.valmetro.dreamtelligence.main.IntroActivity;
import pl.valmetro.dreamtelligence.main_navi.weather.adapters.model.WeatherItem;
import pl.valmetro.dreamtelligence.main_navi.weather.domain.clients.WeatherClientProvider;
import pl.valmetro.dreamtelligence.strings.NotificationHelper;
import pl.valmetro.dreamtelligence.strings.WeatherHelper;

/**
 * The receiver is reached through PendingIntents that it and AlarmScheduler schedule, and through
 * boot broadcasts; its fields carry state from onReceive to the later weather callbacks.
 */
public class AlarmReceiver extends WakefulBroadcastReceiver {

    /**
     * Subscription to the weather request made in onReceive; checkWeather disposes it after
     * finishing the broadcast result.
     */
    private Disposable disposable;
    /**
     * Alarm loaded for the latest "Alarm" broadcast; read only inside that branch of onReceive.
     */
    private AlarmSettings currentAlarm;

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("onReceive", "Początek");
        // Branch order matters: an intent carrying "Alarm" is treated as a firing alarm even if it
        // also has other extras.
        if (intent.hasExtra("Alarm")) {
            Bundle extra = intent.getExtras();
            String alarmId = extra.getString("Alarm");
            AlarmDatabase alarmDatabase = AlarmDatabase.getInstance(context);
            // The "Alarm" extra holds the alarm's kind, which is the key for the database lookup.
            currentAlarm = alarmDatabase.getAlarm(alarmId);
            Log.d("onReceive", "Otrzymany alarm");

            // An alarm deleted since (its snooze is not cancelled with it), or one that is neither
            // a countdown nor has wakeUpCheck set, stops here, so no service is started for it.
            if (currentAlarm == null || (!currentAlarm.isCountdown() && !currentAlarm.wakeUpCheck)) {
                return;
            }

            // The id of the PendingIntent that just fired has been used, so it is removed from the
            // alarm's stored ids.
            if (intent.hasExtra("PIntentId")) {
                AlarmDatabase.getInstance(context).removeIntentId(currentAlarm.kind, String.valueOf(extra.getInt("PIntentId")));
            }

            // Weekly alarms re-arm themselves here, one week ahead. Snooze broadcasts carry "Nap"
            // and skip this step, so a snooze does not add another weekly alarm.
            if (currentAlarm.weekRepeat && !intent.hasExtra("Nap")) {
                Context appContext = context.getApplicationContext();
                int _id = AlarmScheduler.nextIntentId();
                Context applicationContext = appContext.getApplicationContext();
                // When nextIntentId gives -1, the current time modulo Integer.MAX_VALUE is used
                // instead; that value is never negative and fits in an int.
                int id = _id == -1 ? (int) (System.currentTimeMillis() % Integer.MAX_VALUE) : _id;
                currentAlarm.addAlarmIntentId(id);
                // Stored like the scheduler's ids, so cancelAlarm reaches next week's alarm too.
                AlarmDatabase.getInstance(context).addIntentId(currentAlarm.kind, String.valueOf(id));
                Intent alarmIntent = new Intent(applicationContext, AlarmReceiver.class);
                alarmIntent.putExtra("Alarm", currentAlarm.kind);
                alarmIntent.putExtra("PIntentId", id);
                // The id is also the request code, so each weekly alarm gets its own PendingIntent
                // instead of replacing one with an equal intent.
                PendingIntent alarmRepeatIntent = PendingIntent.getBroadcast(applicationContext, id, alarmIntent, 0);
                // 604800000 ms is 7 × 24 × 60 × 60 × 1000, one week. It is counted from the moment
                // this broadcast is handled, not from the alarm's set time.
                AlarmScheduler.setAlarm(applicationContext, alarmRepeatIntent, System.currentTimeMillis() + 604800000L, false);
                Log.d("Alarm przyszły tydzień.", "Id: " + String.valueOf(_id));
            }

            // The whole AlarmSettings object goes into the extra, so it must be Parcelable or
            // Serializable for putExtra to accept it.
            Intent alarmServiceIntent = new Intent(context.getApplicationContext(), AlarmIntentService.class);
            alarmServiceIntent.putExtra("Alarm", currentAlarm);
            alarmServiceIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Log.d("Alarm 4/8: ", " startujemy activity");
            // startWakefulService holds a wake lock until the service releases it, so the device
            // stays awake between this broadcast and the service's work.
            startWakefulService(context.getApplicationContext(), alarmServiceIntent);
        } else if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction()) || Intent.ACTION_LOCKED_BOOT_COMPLETED.equals(intent.getAction())) {
            try {
                // AlarmManager alarms do not survive a reboot, so every active alarm is scheduled
                // again here. On failure, the stack trace is printed and the receiver returns
                // without the success log.
                AlarmScheduler.scheduleAllActiveAlarms(context.getApplicationContext());
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            Log.d("startuptest", "StartUpBootReceiver BOOT_COMPLETED");
        } else if (intent.hasExtra("WALARM") && intent.hasExtra("W_INTENT_ID")) {
            // goAsync keeps the broadcast alive after onReceive returns, because the weather
            // result arrives later; checkWeather calls finish on it.
            final PendingResult result = goAsync();
            ((Dreamtelligence) context.getApplicationContext()).stopTimers();
            Bundle extra = intent.getExtras();
            String alarmId = extra.getString("WALARM");
            AlarmSettings alarm = AlarmDatabase.getInstance(context).getAlarm(alarmId);
            int wIntentId = extra.getInt("W_INTENT_ID");
            // The weather-check id that just fired is removed from the database's weather id list.
            AlarmDatabase.getInstance(context).removeWIntentId(alarm.kind, String.valueOf(wIntentId));
            // Weekly alarms schedule next week's weather check now, before the weather result for
            // this week is known.
            if (alarm.weekRepeat) {
                int intentId = AlarmScheduler.nextIntentId();
                Context appContext = context.getApplicationContext();
                // Stored in place of the id that just fired, so cancelAlarm reaches next week's check too.
                alarm.weatherIntentIds.remove(Integer.valueOf(wIntentId));
                alarm.addWeatherIntentId(intentId);
                // Both id lists are written back together, so the stored lists match the alarm
                // object after the swap above.
                AlarmDatabase.getInstance(context).setIntentIds(alarm.kind, alarm.alarmIntentIds, alarm.weatherIntentIds);
                Intent weekBeforeIntent = new Intent(appContext, AlarmReceiver.class);
                weekBeforeIntent.putExtra("WALARM", alarm.kind);
                weekBeforeIntent.putExtra("W_INTENT_ID", intentId);
                PendingIntent repeatIntent = PendingIntent.getBroadcast(appContext, intentId, weekBeforeIntent, 0);
                // The last argument is true here, marking a weather check, where the alarm branch
                // passes false.
                AlarmScheduler.setAlarm(appContext, repeatIntent, System.currentTimeMillis() + 604800000L, true);
                Log.d("Pogod przyszły tydzień.", "Id: " + String.valueOf(intentId));
            }

            WeatherSettings weatherSettings = alarm.getWeatherSettings(context);
            RemoteWeatherRepository weatherRepository = new RemoteWeatherRepository(WeatherClientProvider.INSTANCE);
            // locationName and locationDescription are both handed to Location2 parsing to build
            // the place whose weather is fetched.
            String weatherLocationCoords = weatherSettings.locationName;
            String weatherLocation = weatherSettings.locationDescription;
            // The network call runs on the IO scheduler and its result arrives on the main thread.
            // Both success and error lead to checkWeather, so result.finish is reached either way.
            disposable = weatherRepository.getWeatherData(Location2.Companion.parse(weatherLocationCoords, weatherLocation))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            weather -> onWeatherReceived(context, result, alarm, weatherSettings, weather),
                            error -> onWeatherError(context, result, alarm, weatherSettings, error)
                    );
        }
    }

    private void onWeatherReceived(Context context, final PendingResult result, AlarmSettings alarm, WeatherSettings prefs, WeatherData weatherData) {
        checkWeather(context, result, alarm, prefs, weatherData);
    }

    /**
     * A failed fetch is passed on as null weather data, which checkWeather treats as a connection
     * error; the Throwable itself is not used.
     */
    private void onWeatherError(Context context, final PendingResult result, AlarmSettings alarm, WeatherSettings prefs, Throwable error) {
        checkWeather(context, result, alarm, prefs, null);
    }

    /**
     * With weather data, the method finds the current check slot and tests the simple conditions
     * (any one may match) and the numeric ones (all must hold). It then sets either the alarm or
     * another weather check through AlarmScheduler. Without data, it schedules the alarm normally
     * and posts an error notification.
     */
    private void checkWeather(Context context, final PendingResult result, AlarmSettings alarm, WeatherSettings wPreference, WeatherData weatherData) {

        Context appContext = context.getApplicationContext();
        long minuteMillis = 60 * 1000L;

        boolean anyError = false;
        if (weatherData != null) {
            AlarmScheduler.getTodayIndex();
            Calendar currentTime = Calendar.getInstance();
            long weatherFrom, weatherTo, weatherAlarm;
            Calendar weatherFromCalendar = Calendar.getInstance();
            // weatherFrom starts at today's fromHour:fromMinute with seconds and millis zeroed, so
            // the slot arithmetic below lands on whole minutes.
            weatherFromCalendar.set(Calendar.HOUR_OF_DAY, wPreference.fromHour);
            weatherFromCalendar.set(Calendar.MINUTE, wPreference.fromMinute);
            weatherFromCalendar.set(Calendar.SECOND, 0);
            weatherFromCalendar.set(Calendar.MILLISECOND, 0);
            weatherFrom = weatherFromCalendar.getTimeInMillis();
            // weatherTo and weatherAlarm both come from getAlarmTimeMillis with the same settings,
            // so the window of checks ends at the alarm time.
            weatherTo = AlarmScheduler.getAlarmTimeMillis(wPreference);
            // Example: start 6:00, refreshMinutes 15, now 6:40; the loop below steps through 6:15
            // and 6:30 and stops at 6:45.
            long repeatEvery = wPreference.refreshMinutes * minuteMillis;

            // first check slot that is not in the past
            while (weatherFrom < currentTime.getTimeInMillis()) {
                weatherFrom += repeatEvery;
            }

            // A slot at or past the alarm time is clamped to it; for example, slot 6:45 with the
            // alarm at 6:40 becomes 6:40.
            weatherFrom = weatherFrom >= weatherTo ? weatherTo : weatherFrom;
            weatherAlarm = AlarmScheduler.getAlarmTimeMillis(wPreference);

            if (weatherFrom < 0 && !alarm.isRegularAlarm()) {
                while (weatherFrom < 0) {
                    weatherFrom += 604800000L;
                }
                AlarmScheduler.loadWeekdayNames();
            }

            Log.d("Pogoda", "sprawdzanie zgodności obecnej pogody");
            ArrayList<WeatherCondition> simpleConditions = new ArrayList<>();
            // Only selected conditions that are not numeric are collected here; the numeric ones
            // come from getSelectedNumericConditions below.
            for (WeatherCondition event : wPreference.conditions) {
                if (event.selected && !WeatherSettings.isNumericCondition(event)) {
                    simpleConditions.add(event);
                }
            }
            // Forecast entries chosen for this alarm from the data's sections. They are used by
            // the simple checks and to find the forecast hours around the alarm.
            List<WeatherItem> weekForecasts = WeatherHelper.pickDailyForecasts(weatherData.sections, alarm);
            // a single matching simple condition is enough
            boolean simpleConditionsOk = simpleConditions.isEmpty();
            for (WeatherCondition event : simpleConditions) {
                WeatherData.SimplifiedWeather current = weatherData.weather;
                boolean matches;
                // Most cases test the current weather code together with the picked forecasts.
                // "Sunny" uses only the current code, and an unknown name never matches.
                switch (event.name) {
                    case "Stormy":
                        matches = WeatherHelper.hasThunderstormForecast(current.code, weekForecasts);
                        break;
                    case "Foggy":
                        matches = WeatherHelper.hasFogForecast(current.code, weekForecasts);
                        break;
                    case "Rainy":
                        matches = WeatherHelper.hasRainForecast(current.code, weekForecasts);
                        break;
                    case "Snowy":
                        matches = WeatherHelper.hasSnowForecast(current.code, weekForecasts);
                        break;
                    case "Sunny":
                        matches = WeatherHelper.isClear(current.code);
                        break;
                    case "Cloudy":
                        matches = WeatherHelper.hasOvercastForecast(current.code, weekForecasts);
                        break;
                    default:
                        matches = false;
                        break;
                }
                if (matches) {
                    simpleConditionsOk = true;
                    break;
                }
            }
            Log.d("Pogoda prosta wynik:", String.valueOf(simpleConditionsOk));
            ArrayList<WeatherCondition> selected = wPreference.getSelectedNumericConditions();
            boolean complexConditionsOk = true;
            // Numeric conditions are evaluated only when the simple ones passed; with none
            // selected, complexConditionsOk stays true.
            if (simpleConditionsOk && !selected.isEmpty()) {
                // Times are compared as HHMM numbers, with the alarm's minutes in hundredths of
                // an hour. For example, 7:30 gives hourAbs 700 and alarmAbs 750. When the minute
                // is 0, only the forecast for that exact hour is used.
                int hourAbs = alarm.hour * 100;
                double alarmAbs = alarm.minute * 100 / 60.0 + hourAbs;
                boolean singleAlarm = (alarm.minute == 0);

                WeatherItem prev = null;
                WeatherItem next = null;

                // prev is the forecast at the alarm's hour and, unless the minute is 0, next is
                // the one an hour later; the loop stops once both are found. For example, 7:30
                // looks for getHour 700 and 800.
                for (WeatherItem f : weekForecasts) {
                    if (next != null && prev != null) {
                        break;
                    }
                    if (f.getHour() == hourAbs) {
                        prev = f;
                    } else if (!singleAlarm) {
                        if (f.getHour() == hourAbs + 100) {
                            next = f;
                        }
                    }
                }

                for (WeatherCondition event : selected) {
                    Log.d("Event: ", event.name + " większe? (t/n) " + event.isComparisonMore());
                    // With no forecast at the alarm hour, this forecast test is skipped and only
                    // the current-weather test below applies.
                    if (prev != null) {
                        boolean comparisonMet = event.isComparisonMore();
                        double forecastPrev = WeatherHelper.getForecastValue(event, prev);
                        // Without a next forecast, the value at the alarm hour is used as it is.
                        double forecast = forecastPrev;
                        if (next != null) {
                            double forecastNext = WeatherHelper.getForecastValue(event, next);
                            // linear interpolation between the forecasts around the alarm time
                            // Same as prev + (next − prev)·(alarmAbs − prevHour)/(nextHour −
                            // prevHour). Example: 7:30, prev 10 at 700 and next 14 at 800 gives 10
                            // + 4·50/100 = 12.
                            forecast = (((forecastNext - forecastPrev) * alarmAbs) + (forecastPrev * next.getHour()) - (forecastNext * prev.getHour())) / (next.getHour() - prev.getHour());
                        }
                        // isComparisonMore says whether the value must be above the threshold. A
                        // forecast on the other side fails the whole numeric group.
                        if (comparisonMet != WeatherHelper.isAboveThreshold(forecast, event.threshold)) {
                            complexConditionsOk = false;
                            break;
                        }
                    }
                    // Each numeric condition is also tested against the current weather, after the
                    // forecast test.
                    boolean eventConditionOk = true;
                    boolean comparison = event.isComparisonMore();
                    WeatherData.SimplifiedWeather weather = weatherData.weather;
                    // value stays 0 for names other than "Temperature" and "Wind", so such a
                    // condition is compared as 0 against its threshold.
                    double value = 0;
                    switch (event.name != null ? event.name : "") {
                        case "Temperature": {
                            // When the unit passes isTemperatureUnit, the raw reading is used;
                            // otherwise it goes through toLocalTemperature.
                            value = WeatherHelper.isTemperatureUnit(event.unit) ? weather.temperature : WeatherHelper.toLocalTemperature(weather.temperature);
                            break;
                        }
                        case "Wind": {
                            // The unit picks the wind conversion; a null or unknown unit falls to
                            // the default branch.
                            switch (event.unit != null ? event.unit : "") {
                                case "km/h":
                                    value = WeatherHelper.toKmh(weather.windSpeed);
                                    break;
                                case "mph":
                                    value = WeatherHelper.toMph(weather.windSpeed);
                                    break;
                                case "kts":
                                    value = WeatherHelper.toKnots(weather.windSpeed);
                                    break;
                                case "Bft":
                                    value = WeatherHelper.toBeaufort(weather.windSpeed);
                                    break;
                                default:
                                    value = WeatherHelper.toMetersPerSecond(weather.windSpeed);
                            }
                            break;
                        }
                    }
                    if (comparison != WeatherHelper.isAboveThreshold(value, event.threshold)) {
                        eventConditionOk = false;
                    }
                    if (!eventConditionOk) {
                        complexConditionsOk = false;
                        break;
                    }
                }
                Log.d("Pogoda complex wynik:", String.valueOf(complexConditionsOk));
            }
            boolean conditionsOk = simpleConditionsOk && complexConditionsOk;

            PendingIntent alarmIntent;
            boolean checkWeather;
            // The new PendingIntent id is the current time modulo Integer.MAX_VALUE. It is
            // recorded in the alarm and the database before any of the branches below, even the
            // one that leaves alarmIntent null.
            int id = ((int) (System.currentTimeMillis() % Integer.MAX_VALUE));
            alarm.addAlarmIntentId(id);
            AlarmDatabase.getInstance(appContext.getApplicationContext()).addIntentId(alarm.kind, String.valueOf(id));
            if (!conditionsOk) {
                Log.d("Pogoda", "Warunki pogodowe niespełnione.");
                // This is the last check when the current slot is the alarm time or one refresh
                // step before it. For example, with the alarm at 7:00 and a 15-minute refresh,
                // slots 7:00 and 6:45 count.
                if (weatherFrom == weatherAlarm || (weatherFrom + wPreference.refreshMinutes * minuteMillis) == weatherAlarm) {
                    //ostatni sprawdzian przed alarm. Budzimy.
                    if (wPreference.enabled) {
                        Log.d("Pogoda", "Budzimy bo trigger");
                        alarmIntent = AlarmScheduler.createAlarmIntent(appContext, id, alarm, 0);
                        checkWeather = false;
                        weatherFrom = weatherAlarm;
                        Log.d("Pogoda", "Alarm 1/8: Ustawiony alarm dla id:" + id + "na " + alarm.hour + ":" + alarm.minute);
                    } else {
                        Log.d("Pogoda", "Brak budzenia.");
                        alarmIntent = null;
                        checkWeather = false;
                    }
                } else {
                    // The next check comes refreshMinutes − 5 after this slot; for example, a
                    // 15-minute refresh from 6:45 gives 6:55. If that passes the alarm time, the
                    // alarm itself is set for the alarm time.
                    weatherFrom += (wPreference.refreshMinutes - 5L) * minuteMillis;
                    if (weatherFrom > weatherAlarm) {
                        Log.d("Pogoda", "Alarm 1/8:Koniec zakresu: budzimy na końcu zakresu");
                        alarmIntent = AlarmScheduler.createAlarmIntent(appContext, id, alarm, 0);
                        weatherFrom = weatherAlarm;
                        checkWeather = false;
                    } else {
                        alarmIntent = AlarmScheduler.createWeatherIntent(appContext, id, alarm, 0);
                        Log.d("Pogoda", "Alarm 1/8: Dalsze sprawdzanie pogody dla id:" + String.valueOf(id));
                        checkWeather = true;
                    }
                }
            } else {
                Log.d("Pogoda", "Warunki pogodowe spełnione. Budzimy");
                // Conditions are met, so the alarm is set at weatherFrom, the current slot, which
                // can be earlier than the alarm's set time.
                alarmIntent = AlarmScheduler.createAlarmIntent(appContext, id, alarm, 0);
                checkWeather = false;
            }
            Log.d("Pogoda", "Alarm ustawiony");
            // weatherFrom is the trigger time, and checkWeather tells setAlarm whether alarmIntent
            // is a weather check or the alarm.
            AlarmScheduler.setAlarm(appContext, alarmIntent, weatherFrom, checkWeather);
        } else {
            anyError = true;
            // With no weather data, timeOfDayMinutes is zeroed and scheduleAlarmSlot is called
            // with -1, which the log describes as setting the alarm as it was.
            alarm.timeOfDayMinutes = 0;
            Log.d("Pogoda", "Brak połączenia z internetem. Ustawiony alarm tak jak był");
            AlarmScheduler.scheduleAlarmSlot(appContext, -1, alarm);
        }
        if (anyError) {
            // The short message is the collapsed text; BigTextStyle shows the full text, which
            // names the alarm's kind.
            String message = "Internet connection error", title = "Dreamtelligence:", text = "Internet connection error\nWeather for " + alarm.kind + " hasn't been checked. make sure you have stable internet connection when setting weather-based alarms";
            NotificationCompat.Builder builder = NotificationHelper.initialize(context);
            builder.setContentTitle(title);
            builder.setContentText(message);
            builder.setStyle(new NotificationCompat.BigTextStyle().bigText(text));
            // Tapping opens IntroActivity. Request code 1 with FLAG_UPDATE_CURRENT makes all these
            // notifications share and update one PendingIntent.
            builder.setContentIntent(PendingIntent.getActivity(context, 1, new Intent(context, IntroActivity.class),
                    PendingIntent.FLAG_UPDATE_CURRENT));
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            int notifyId = 0;
            try {
                // The notification id comes from the current time, so each error notification
                // stands on its own instead of replacing the previous one.
                notifyId = (int) (System.currentTimeMillis() % Integer.MAX_VALUE);
            } catch (Exception e) {
                e.printStackTrace();
            }
            notificationManager.notify(notifyId, builder.build());
        }

        // finish ends the goAsync lifetime, so it comes only after all scheduling and notifying.
        // The subscription is disposed once its result has been handled.
        result.finish();
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }
}
