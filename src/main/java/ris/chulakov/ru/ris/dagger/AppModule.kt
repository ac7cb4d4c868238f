/*
 * Hands the Application given at construction to Dagger as the Context that other bindings inject.
 */
package ris.chulakov.ru.ris.dagger

import android.app.Application
import android.content.Context

import dagger.Module
import dagger.Provides

@Module
class AppModule(private val app: Application) {

    @Provides
    fun provideAppContext(): Context = app
}
