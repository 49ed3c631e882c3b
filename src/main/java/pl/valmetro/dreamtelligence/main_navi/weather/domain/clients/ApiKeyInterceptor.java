/*
 * Rebuilds each request's URL with one extra query parameter, then hands the rebuilt request down
 * the chain. The parameter's name and value are read from the factory's ClientProvider on every
 * call.
 */
package pl.valmetro.dreamtelligence.main_navi.weather.domain.clients;

import android.util.Log;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;

// Appends the provider's API key as a query parameter to every request.
final class ApiKeyInterceptor implements Interceptor {
    final OkHttpClientFactory factory;
    ApiKeyInterceptor(OkHttpClientFactory factory) {
        this.factory = factory;
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        // addQueryParameter encodes the value and always appends it, so a URL that already has the
        // parameter gets a second copy. For example, ?q=Paris&units=metric becomes
        // ?q=Paris&units=metric&appid=... for the weather provider.
        HttpUrl url = request.url().newBuilder().addQueryParameter(factory.provider.getKeyParamName(), factory.provider.getKeyValue()).build();
        // This logs the URL as it arrived, before the key is added.
        Log.d("weatherUrl", request.url().toString());

        Request newRequest = request.newBuilder().url(url).build();

        return chain.proceed(newRequest);
    }
}
