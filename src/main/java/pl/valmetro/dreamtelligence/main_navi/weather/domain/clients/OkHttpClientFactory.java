/*
 * Acts as the initializer for ClientProvider's lazy OkHttpClient. Each invoke builds a new client
 * with an ApiKeyInterceptor pointing back at this factory, and the lazy wrapper makes it run once
 * per provider.
 */
package pl.valmetro.dreamtelligence.main_navi.weather.domain.clients;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import okhttp3.OkHttpClient;

final class OkHttpClientFactory extends Lambda<OkHttpClient> implements Function0<OkHttpClient> {
    final ClientProvider provider;

    OkHttpClientFactory(ClientProvider provider) {
        super(0);
        this.provider = provider;
    }

    @Override
    public final OkHttpClient invoke() {
        return new OkHttpClient.Builder().addInterceptor(new ApiKeyInterceptor(this)).build();
    }
}
