/*
 * Wraps the BaseEndpoints binding in one BaseUsecases; the @Singleton scope makes every injection
 * within the component share that instance.
 */
package ris.chulakov.ru.ris.dagger

import dagger.Module
import dagger.Provides

import javax.inject.Singleton

import ris.chulakov.ru.ris.network.BaseEndpoints
import ris.chulakov.ru.ris.network.usecases.BaseUsecases

@Module
class BaseUsecasesModule {

    @Provides
    @Singleton
    fun provideBaseUsecases(endpoints: BaseEndpoints): BaseUsecases = BaseUsecases(endpoints)
}
