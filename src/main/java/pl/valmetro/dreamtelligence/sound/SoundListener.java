/*
 * Callback that receives a picked sound name.
 */
package pl.valmetro.dreamtelligence.sound;

import org.jetbrains.annotations.NotNull;

public interface SoundListener {
    void onSoundPicked(@NotNull String sound);
}
