/*
 * Provides the three unscoped pieces that BaseEndpointsModule hands to Retrofit: an OkHttpClient
 * built with applyDefaultConfig, a Gson converter using the shared GSON instance, and an RxJava2
 * call adapter.
 */
package ris.chulakov.ru.ris.dagger

import dagger.Module
import dagger.Provides

import io.reactivex.schedulers.Schedulers

import okhttp3.OkHttpClient

import retrofit2.CallAdapter
import retrofit2.Converter
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

import ris.chulakov.ru.ris.network.GSON
import ris.chulakov.ru.ris.network.applyDefaultConfig

@Module
class NetModule {

    @Provides
    fun provideOkHttpClient(): OkHttpClient =
            OkHttpClient.Builder()
                    .applyDefaultConfig()
                    .build()

    @Provides
    fun provideConverterFactory(): Converter.Factory = GsonConverterFactory.create(GSON)

    /**
     * Calls made through this adapter subscribe on Schedulers.io() by default, so callers do not
     * pick a scheduler for the request.
     */
    @Provides
    fun provideCallAdapterFactory(): CallAdapter.Factory =
            RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io())
}
