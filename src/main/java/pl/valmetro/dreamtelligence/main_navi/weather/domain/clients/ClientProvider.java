/*
 * Base for the app's HTTP API clients. A subclass gives a base URL and the name and value of its
 * key parameter, and gets one Retrofit built on first use. That Retrofit wraps calls with RxJava2
 * adapters, converts bodies with Gson and runs over a single lazily created OkHttpClient whose
 * interceptor adds the key.
 */
package pl.valmetro.dreamtelligence.main_navi.weather.domain.clients;

import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

import okhttp3.OkHttpClient;

import org.jetbrains.annotations.NotNull;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public abstract class ClientProvider {
    private final Lazy clientDelegate;
    private final Lazy okHttpClientDelegate;
    static final KProperty[] delegatedProperties = {
            Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(ClientProvider.class), "client", "getClient()Lretrofit2/Retrofit;")),
            Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(ClientProvider.class), "okHttpClient", "getOkHttpClient()Lokhttp3/OkHttpClient;"))};

    @NotNull
    public abstract String getBaseUrl();

    @NotNull
    public abstract String getKeyParamName();

    @NotNull
    public abstract String getKeyValue();

    public ClientProvider() {

        // The Retrofit is built on the first getClient() call rather than here, so getBaseUrl() is
        // read only after the subclass is fully initialised. Kotlin's lazy without a mode argument
        // is synchronised, so concurrent first callers share one instance.
        clientDelegate = LazyKt.lazy(new Function0<Retrofit>() {
            @Override
            public final Retrofit invoke() {
                Retrofit retrofit = new Retrofit.Builder()
                        .baseUrl((ClientProvider.this).getBaseUrl())
                        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                        .addConverterFactory(GsonConverterFactory.create())
                        .client(getOkHttpClient())
                        .build();
                return retrofit;
            }
        });
        // The factory keeps a reference to this provider so that its interceptor can read the key
        // name and value at request time.
        okHttpClientDelegate = LazyKt.lazy(new OkHttpClientFactory(this));
    }

    private final OkHttpClient getOkHttpClient() {
        return (OkHttpClient) okHttpClientDelegate.getValue();
    }

    @NotNull
    public final Retrofit getClient() {
        return (Retrofit) clientDelegate.getValue();
    }
}
