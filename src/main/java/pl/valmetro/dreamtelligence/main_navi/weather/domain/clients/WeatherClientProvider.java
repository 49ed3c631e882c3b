/*
 * Supplies the weather-forecast settings to ClientProvider: a base URL from the
 * dreamtelligence.weather.url system property, with a key parameter named appid. The default base
 * URL ends in data/, so WeatherService's relative path 2.5/forecast resolves to data/2.5/forecast.
 */
package pl.valmetro.dreamtelligence.main_navi.weather.domain.clients;

import org.jetbrains.annotations.NotNull;

import pl.valmetro.dreamtelligence.main_navi.weather.domain.services.WeatherService;

public final class WeatherClientProvider extends ClientProvider {
    /**
     * INSTANCE is built before the static block assigns the fields, so they are null during
     * construction and are read only later by the lazy Retrofit.
     */
    public static final WeatherClientProvider INSTANCE = new WeatherClientProvider();
    private static String baseUrl;

    private static String keyParamName;
    private static String keyValue;

    static {
        baseUrl = System.getProperty("dreamtelligence.weather.url", "https://api.openweathermap.org/data/");
        keyParamName = "appid";
        keyValue = "YOUR_OPENWEATHERMAP_API_KEY";
    }

    private WeatherClientProvider() {
    }

    @NotNull
    @Override
    public final String getBaseUrl() {
        return baseUrl;
    }

    @NotNull
    @Override
    public final String getKeyValue() {
        return keyValue;
    }

    @NotNull
    @Override
    public final String getKeyParamName() {
        return keyParamName;
    }

    /**
     * Each call asks Retrofit for a new WeatherService proxy, and all of them share the same
     * cached Retrofit and OkHttpClient.
     */
    public final WeatherService get() {
        return getClient().create(WeatherService.class);
    }
}
