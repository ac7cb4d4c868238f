/*
 * Joins the app, network, endpoint and usecase modules into one @Singleton graph. It exposes the
 * context, endpoints and usecases; AppModule has no no-arg constructor, so it must be passed to
 * the builder.
 */
package ris.chulakov.ru.ris.dagger

import android.content.Context

import dagger.Component

import javax.inject.Singleton

import ris.chulakov.ru.ris.network.BaseEndpoints
import ris.chulakov.ru.ris.network.usecases.BaseUsecases

@Component(modules = [
    AppModule::class,
    NetModule::class,
    BaseEndpointsModule::class,
    BaseUsecasesModule::class
])
@Singleton
interface RisAppComponent {
    fun appContext(): Context
    fun baseEndpoints(): BaseEndpoints
    fun baseUsecases(): BaseUsecases
}
