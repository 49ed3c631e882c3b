/*
 * Supplies the places-search settings to ClientProvider: a base URL from the
 * dreamtelligence.maps.url system property or a default, and a key parameter named key. get() then
 * turns the shared Retrofit into a PlacesApi.
 */
package pl.valmetro.dreamtelligence.main_navi.weather.domain.clients;

import org.jetbrains.annotations.NotNull;

import pl.valmetro.dreamtelligence.main_navi.weather.domain.services.PlacesApi;

public final class CitiesClientProvider extends ClientProvider {
    /**
     * INSTANCE is initialised before the static block runs, so the three fields are still null
     * while it is constructed. This works because ClientProvider reads them only on the first
     * getClient() call.
     */
    public static final CitiesClientProvider INSTANCE = new CitiesClientProvider();

    private static String baseUrl;
    private static String keyParamName;
    private static String keyValue;

    static {
        baseUrl = System.getProperty("dreamtelligence.maps.url", "https://maps.googleapis.com/maps/");
        keyParamName = "key";
        keyValue = "YOUR_GOOGLE_MAPS_API_KEY";
    }

    private CitiesClientProvider() {
    }

    @NotNull
    @Override
    public final String getKeyValue() {
        return keyValue;
    }

    @NotNull
    @Override
    public final String getBaseUrl() {
        return baseUrl;
    }

    @NotNull
    @Override
    public final String getKeyParamName() {
        return keyParamName;
    }

    public final PlacesApi get() {
        return getClient().create(PlacesApi.class);
    }
}
