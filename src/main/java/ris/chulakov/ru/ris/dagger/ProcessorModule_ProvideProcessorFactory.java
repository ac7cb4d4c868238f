/*
 * Supplies a Processor by calling ProcessorModule.provideProcessor(), which takes no arguments.
 * get() does no caching, so each call asks the module again, and a null result throws
 * NullPointerException with the message below. create() and the static proxy give the same call
 * with and without a factory instance.
 */
package ris.chulakov.ru.ris.dagger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import ris.chulakov.ru.ris.utils.rx.Processor;

public final class ProcessorModule_ProvideProcessorFactory implements Factory<Processor> {
  private final ProcessorModule module;

  public ProcessorModule_ProvideProcessorFactory(ProcessorModule module) {  
    this.module = module;
  }

  @Override
  public Processor get() {  
    return Preconditions.checkNotNull(
        module.provideProcessor(), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ProcessorModule_ProvideProcessorFactory create(ProcessorModule module) {  
    return new ProcessorModule_ProvideProcessorFactory(module);
  }

  /** Proxies {@link ProcessorModule#provideProcessor()} */
  public static Processor proxyProvideProcessor(ProcessorModule instance) {  
    return Preconditions.checkNotNull(instance.provideProcessor(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
