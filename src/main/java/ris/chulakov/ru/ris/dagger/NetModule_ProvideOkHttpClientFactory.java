package ris.chulakov.ru.ris.dagger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import okhttp3.OkHttpClient;

/**
 * Supplies OkHttpClient from NetModule. The factory holds no state beyond the module.
 */
public final class NetModule_ProvideOkHttpClientFactory implements Factory<OkHttpClient> {
  private final NetModule module;

  public NetModule_ProvideOkHttpClientFactory(NetModule module) {  
    this.module = module;
  }

  /**
   * Unscoped: every get() calls provideOkHttpClient() again. A null result throws NullPointerException.
   */
  @Override
  public OkHttpClient get() {  
    return Preconditions.checkNotNull(
        module.provideOkHttpClient(), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static NetModule_ProvideOkHttpClientFactory create(NetModule module) {  
    return new NetModule_ProvideOkHttpClientFactory(module);
  }

  /** Proxies {@link NetModule#provideOkHttpClient()} */
  public static OkHttpClient proxyProvideOkHttpClient(NetModule instance) {  
    return Preconditions.checkNotNull(instance.provideOkHttpClient(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
