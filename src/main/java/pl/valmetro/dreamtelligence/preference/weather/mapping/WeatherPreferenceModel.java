package pl.valmetro.dreamtelligence.preference.weather.mapping;

import pl.valmetro.dreamtelligence.domain.location.WeatherSettings;
import pl.valmetro.dreamtelligence.preference.common.PreferenceRepository;

/**
 * Declares no members; it only fixes WeatherSettings as the type this source works with.
 */
public final class WeatherPreferenceModel implements PreferenceRepository<WeatherSettings> {
}
