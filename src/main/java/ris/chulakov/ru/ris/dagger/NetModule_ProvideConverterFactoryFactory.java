package ris.chulakov.ru.ris.dagger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import retrofit2.Converter;

/**
 * Supplies Converter.Factory from NetModule. The factory holds no state beyond the module.
 */
public final class NetModule_ProvideConverterFactoryFactory implements Factory<Converter.Factory> {
  private final NetModule module;

  public NetModule_ProvideConverterFactoryFactory(NetModule module) {  
    this.module = module;
  }

  /**
   * Unscoped: every get() calls provideConverterFactory() again. A null result throws NullPointerException.
   */
  @Override
  public Converter.Factory get() {  
    return Preconditions.checkNotNull(
        module.provideConverterFactory(), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static NetModule_ProvideConverterFactoryFactory create(NetModule module) {  
    return new NetModule_ProvideConverterFactoryFactory(module);
  }

  /** Proxies {@link NetModule#provideConverterFactory()} */
  public static Converter.Factory proxyProvideConverterFactory(NetModule instance) {  
    return Preconditions.checkNotNull(instance.provideConverterFactory(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
