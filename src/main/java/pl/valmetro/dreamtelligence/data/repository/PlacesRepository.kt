package pl.valmetro.dreamtelligence.data.repository

import io.reactivex.Observable
import pl.valmetro.dreamtelligence.main_navi.weather.domain.clients.CitiesClientProvider
import pl.valmetro.dreamtelligence.main_navi.weather.domain.model.PlacesApiModel
import java.util.Locale

/**
 * Place autocomplete: predictions for the typed input, biased to "lat,lng", of the given types.
 */
object PlacesRepository {

    @JvmStatic
    fun getPlaces(input: String, location: String, types: String): Observable<PlacesApiModel> =
        CitiesClientProvider.INSTANCE.get().getPlaces(input, location, types, Locale.getDefault().language)
}
