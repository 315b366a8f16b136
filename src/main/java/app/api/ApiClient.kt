/*
 * Builds one process-wide Retrofit service for the backend, using RxJava2 call adapters and Gson
 * conversion. Constructing the instance builds the OkHttp client, and the lazy companion
 * `instance` makes that happen once, on first use. Every request gets a bearer token header,
 * bodies are logged only when `BuildConfig.ISDEBUG` is set, and each call is limited to 30
 * seconds.
 */
package app.api

import app.config.BuildConfig
import app.config.TokenManager
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

class ApiClient private constructor() {
    private val retrofit = Retrofit.Builder()
        .client(buildHttpClient())
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .addConverterFactory(GsonConverterFactory.create())
        .baseUrl(BuildConfig.serverUrl("https://api.photo-backend.example"))
        .build()

    /**
     * Each read creates a new service proxy from the shared Retrofit, so callers that need one
     * proxy should keep it.
     */
    val api: Api
        get() = retrofit.create(Api::class.java)

    private fun createInterceptor(): Interceptor {
        return Interceptor { chain ->
            addAuthHeader(chain)
        }
    }

    /**
     * The token is read on each request, so a new token applies to later calls without rebuilding
     * the client; `header` replaces any Authorization value already set.
     */
    private fun addAuthHeader(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request()
        val newRequest = originalRequest.newBuilder()
            .header("Authorization", "Bearer " + TokenManager.instance.token)
            .build()
        return chain.proceed(newRequest)
    }

    private var okHttpClient: OkHttpClient? = null

    private fun buildHttpClient(): OkHttpClient {
        val logInterceptor = HttpLoggingInterceptor()
        logInterceptor.level =
            if (BuildConfig.ISDEBUG) HttpLoggingInterceptor.Level.BODY else HttpLoggingInterceptor.Level.NONE
        // The auth interceptor is added before the logger, so the logged request already carries
        // the Authorization header.
        okHttpClient = OkHttpClient.Builder()
            .protocols(
                listOf(
                    Protocol.HTTP_2,
                    Protocol.HTTP_1_1
                )
            )
            .addInterceptor(createInterceptor())
            .addInterceptor(logInterceptor)
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .callTimeout(30, TimeUnit.SECONDS)
            .build()
        return okHttpClient as OkHttpClient
    }

    companion object {
        /**
         * `lazy` defaults to synchronized mode, so concurrent first accesses still build a single
         * ApiClient.
         */
        private val lazyInstance =
            lazy {
                ApiClient()
            }
        val instance by lazyInstance
    }
}
