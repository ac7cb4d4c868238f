package ris.chulakov.ru.ris.network

import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient

/**
 * The settings every client of the app's backend shares: its timeouts.
 */
fun OkHttpClient.Builder.applyDefaultConfig(): OkHttpClient.Builder =
        connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
