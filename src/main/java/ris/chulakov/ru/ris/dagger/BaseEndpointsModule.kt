package ris.chulakov.ru.ris.dagger

import dagger.Module
import dagger.Provides

import javax.inject.Singleton

import okhttp3.OkHttpClient

import retrofit2.CallAdapter
import retrofit2.Converter
import retrofit2.Retrofit

import ris.chulakov.ru.ris.network.BaseEndpoints

/**
 * The base URL comes from the system property "ris.baseUrl" where one is set (runs and tests point
 * it at a backend of their own), else from the production address.
 */
@Module
class BaseEndpointsModule(
        private val baseUrl: String = System.getProperty("ris.baseUrl") ?: "https://api.example/"
) {

    /**
     * One Retrofit proxy per component. Retrofit rejects a base URL that does not end in "/", so
     * keep the trailing slash when overriding baseUrl.
     */
    @Provides
    @Singleton
    fun provideBaseEndpoints(
            okHttpClient: OkHttpClient,
            converterFactory: Converter.Factory,
            callAdapterFactory: CallAdapter.Factory
    ): BaseEndpoints = Retrofit.Builder()
            .client(okHttpClient)
            .baseUrl(baseUrl)
            .addConverterFactory(converterFactory)
            .addCallAdapterFactory(callAdapterFactory)
            .build()
            .create(BaseEndpoints::class.java)
}
