/*
 * Owns the one alarm record named "countdown" and the countdown's stored timing. The constructor
 * loads that record from the alarm database, or builds a reset one. start enables the record,
 * stores the end time, saves it and schedules the alarm. CountdownPresenter reads storage and
 * alarm directly to rebuild its state.
 */
package pl.valmetro.dreamtelligence.main_navi.timer.countdown;

import android.content.Context;

import java.util.Calendar;

import org.jetbrains.annotations.NotNull;

import pl.valmetro.dreamtelligence.alarm.AlarmScheduler;
import pl.valmetro.dreamtelligence.alarm.AlarmSettings;
import pl.valmetro.dreamtelligence.data.local.AlarmDatabase;
import pl.valmetro.dreamtelligence.main_navi.timer.TimerPresenterBase;
import pl.valmetro.dreamtelligence.main_navi.timer.TimerFabMenuAdapter.TimerState;
import pl.valmetro.dreamtelligence.sound.SoundPlayer;

public final class CountdownModel extends TimerPresenterBase {
   final AlarmDatabase alarmDb;
   @NotNull
   AlarmSettings alarm;
   @NotNull
   final Context context;
   /**
    * Absolute end time in epoch milliseconds, set by start; CountdownPresenter.start overwrites it
    * with the stored value.
    */
   long endTime;
   final CountdownStorage storage;
   private final String alarmName;

   public CountdownModel(@NotNull Context ctx, @NotNull CountdownStorage countdownStorage, @NotNull AlarmDatabase alarmDBHelper) {
      super(countdownStorage);
      this.context = ctx;
      this.storage = countdownStorage;
      this.alarmDb = alarmDBHelper;
      this.alarmName = "countdown";
      // A null result means no record is stored under this name yet, so a default reset one is
      // built.
      AlarmSettings savedAlarm = this.alarmDb.getAlarm(this.alarmName);
      if(savedAlarm == null) {
         savedAlarm = new AlarmSettings(this.alarmName);
         savedAlarm.loadNextId(this.context);
         // isReset checks for a display hour and minute of -1, so the new record counts as reset.
         savedAlarm.setDisplayHour(-1);
         savedAlarm.setDisplayMinute(-1);
         savedAlarm.setSoundName(SoundPlayer.getDefaultRingtone(this.context));
      }

      this.alarm = savedAlarm;
   }

   public final boolean saveAlarm() {
      return this.alarmDb.save(this.alarm);
   }

   public final void saveScheduledTime(long millis) {
      this.storage.setPrimaryTimestamp(millis);
   }

   public final boolean isReset() {
      // Both must be -1. start always writes a real hour and minute, so a started or paused
      // countdown never tests as reset.
      return this.alarm.getDisplayHour() == -1 && this.alarm.getDisplayMinute() == -1;
   }

   /**
    * While a display time is set, wakeUpCheck false is what CountdownPresenter.handleTimeInfo
    * treats as paused.
    */
   final void setAlarmEnabled(boolean enabled) {
      this.alarm.setWakeUpCheck(enabled);
   }

   /**
    * The end time goes to storage before the alarm is scheduled, so CountdownPresenter.start can
    * restore it. The display time is the end's hour and minute, so a 10-minute countdown started at
    * 22:55 shows 23:05.
    */
   public final void start(long millis) {
      this.setAlarmEnabled(true);
      this.endTime = System.currentTimeMillis() + millis;
      this.storage.putLong(this.storage.scheduledMillisKey, this.endTime);
      Calendar calendar = Calendar.getInstance();
      calendar.setTimeInMillis(this.endTime);
      this.alarm.setDisplayHour(calendar.get(Calendar.HOUR_OF_DAY));
      this.alarm.setDisplayMinute(calendar.get(Calendar.MINUTE));
      this.saveAlarm();
      AlarmScheduler.scheduleAlarmAt(this.context, this.alarm, this.endTime);
   }

   /**
    * Snapshot passed from CountdownPresenter.start to handleTimeInfo, which reads its fields
    * directly: elapsedMillis carries the stored total and endTime the stored end.
    */
   public static final class CountdownInfo extends TimerPresenterBase.TimerSnapshot {
      final long endTime;
      long elapsedMillis;
      final long totalMillis;
      @NotNull
      private final TimerState state;

      public CountdownInfo(long elapsedMillis, long totalMillis, @NotNull TimerState state, long endTime) {
         super(elapsedMillis, totalMillis, state);
         this.elapsedMillis = elapsedMillis;
         this.totalMillis = totalMillis;
         this.state = state;
         this.endTime = endTime;
      }

      @Override
      public final long getStartTime() {
         return this.elapsedMillis;
      }

      @Override
      public final long getElapsedTime() {
         return this.totalMillis;
      }

      @Override
      @NotNull
      public final TimerState getState() {
         return this.state;
      }
   }
}
