package pl.valmetro.dreamtelligence.data.repository

import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import io.reactivex.Single
import pl.valmetro.dreamtelligence.domain.model.VersionApiModel
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.GET

/**
 * Fetches the current {Version, TestVersion} of the app. The server is not named anywhere, so its
 * base URL comes from the system property "dreamtelligence.version.url".
 */
object VersionRepository {

    interface VersionService {
        @GET("version")
        fun getVersion(): Single<VersionApiModel>
    }

    private val service: VersionService by lazy {
        Retrofit.Builder()
                .baseUrl(System.getProperty("dreamtelligence.version.url", "http://127.0.0.1/"))
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(VersionService::class.java)
    }

    @JvmStatic
    fun getVersion(): Single<VersionApiModel> = service.getVersion()
}
