/*
 * Preference store for one timer that keeps a state code and two timestamps under fixed keys. The
 * constructor's name argument goes straight to PreferencesStore. The timestamps use the inherited
 * getLong and putLong helpers, while the state is read and written directly as an int.
 */
package pl.valmetro.dreamtelligence.main_navi.timer;

import android.content.Context;

import org.jetbrains.annotations.NotNull;

import pl.valmetro.dreamtelligence.data.local.PreferencesStore;

public class TimerStorage
  extends PreferencesStore
{
  public static final TimerStorageCompanion Companion = new TimerStorageCompanion((byte)0);
  public final String stateKey;
  private final String primaryKey;
  private final String secondaryKey;
  
  public TimerStorage(@NotNull Context paramContext, @NotNull String paramString)
  {
    super(paramContext, paramString);
    // The keys are fixed per instance, so two stores with the same name read and write the same
    // entries.
    stateKey = "STATE";
    primaryKey = "TIMESTAMP_PRIMARY";
    secondaryKey = "TIMESTAMP_SECONDARY";
  }
  
  public final long getPrimaryTimestamp()
  {
    return getLong(primaryKey);
  }
  
  public final long getSecondaryTimestamp()
  {
    return getLong(secondaryKey);
  }
  
  public final int getState()
  {
    // With nothing stored the code is 0, which stateFromCode maps to RESET.
    return getSharedPrefs().getInt(stateKey, 0);
  }
  
  // Stores the state code that getState reads back (the TimerState ordinal).
  public final void setState(int paramInt)
  {
    getEditor().putInt(stateKey, paramInt).apply();
  }
  
  public final void setPrimaryTimestamp(long paramLong)
  {
    putLong(primaryKey, paramLong);
  }
  
  public final void setSecondaryTimestamp(long paramLong)
  {
    putLong(secondaryKey, paramLong);
  }
  
  public static final class TimerStorageCompanion
  {
    private TimerStorageCompanion() {}
    
    /**
     * The byte argument is ignored, and this only forwards to the private constructor.
     */
    public TimerStorageCompanion(byte paramByte)
    {
      this();
    }
  }
}
