/*
 * Kotlin function reference that lets the presenter pass WeatherPreferenceMapper's map as a
 * Function1. invoke casts its argument to WeatherSettings, rejects null and calls the static map,
 * while the name, owner and signature methods describe the referenced function to Kotlin
 * reflection.
 */
package pl.valmetro.dreamtelligence.preference.weather.mapping;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReference;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KDeclarationContainer;

import pl.valmetro.dreamtelligence.domain.location.WeatherSettings;

// Function reference to WeatherPreferenceMapper::map.
final class PreferenceMapFunction extends FunctionReference implements Function1 {
    PreferenceMapFunction(WeatherPreferenceMapper weatherPreferenceMapper) {
        // The 1 is the arity. The mapper becomes the bound receiver, but invoke does not read it
        // because map is static.
        super(1, weatherPreferenceMapper);
    }

    @Override
    public final String getName() {
        return "map";
    }

    @Override
    public final KDeclarationContainer getOwner() {
        return Reflection.getOrCreateKotlinClass(WeatherPreferenceMapper.class);
    }

    @Override
    public final String getSignature() {
        // Must match the JVM descriptor of WeatherPreferenceMapper.map: one WeatherSettings in, a
        // Single out.
        return "map(Lpl/valmetro/dreamtelligence/domain/entities/WPreference;)Lio/reactivex/Single;";
    }

    @Override
    public final Object invoke(Object obj) {
        // An argument of another type fails here with ClassCastException, before the null check.
        WeatherSettings wPreference = (WeatherSettings) obj;
        Intrinsics.checkParameterIsNotNull(wPreference, "p1");
        return WeatherPreferenceMapper.map(wPreference);
    }
}
