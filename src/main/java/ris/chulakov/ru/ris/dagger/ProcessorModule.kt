/*
 * Supplies a new, unscoped Processor each time one is injected.
 */
package ris.chulakov.ru.ris.dagger

import dagger.Module
import dagger.Provides

import ris.chulakov.ru.ris.utils.rx.Processor

@Module
class ProcessorModule
{
    @Provides
    fun provideProcessor(): Processor = Processor()
}
