/*
 * Declares an empty final class with no fields or methods.
 */
package pl.valmetro.dreamtelligence.main_navi.weather.time;

public final class WeatherPlaceholder {
}
