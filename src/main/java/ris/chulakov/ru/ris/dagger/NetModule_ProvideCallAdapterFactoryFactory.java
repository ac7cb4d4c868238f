package ris.chulakov.ru.ris.dagger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import retrofit2.CallAdapter;

/**
 * Supplies CallAdapter.Factory from NetModule. The factory holds no state beyond the module.
 */
public final class NetModule_ProvideCallAdapterFactoryFactory implements Factory<CallAdapter.Factory> {
  private final NetModule module;

  public NetModule_ProvideCallAdapterFactoryFactory(NetModule module) {  
    this.module = module;
  }

  /**
   * Unscoped: every get() calls provideCallAdapterFactory() again. A null result throws NullPointerException.
   */
  @Override
  public CallAdapter.Factory get() {  
    return Preconditions.checkNotNull(
        module.provideCallAdapterFactory(), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static NetModule_ProvideCallAdapterFactoryFactory create(NetModule module) {  
    return new NetModule_ProvideCallAdapterFactoryFactory(module);
  }

  /** Proxies {@link NetModule#provideCallAdapterFactory()} */
  public static CallAdapter.Factory proxyProvideCallAdapterFactory(NetModule instance) {  
    return Preconditions.checkNotNull(instance.provideCallAdapterFactory(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
