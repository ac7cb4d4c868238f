/*
 * Supplies BaseEndpoints to the dependency graph by calling
 * BaseEndpointsModule.provideBaseEndpoints with an OkHttpClient, a converter factory and a
 * call-adapter factory. The three inputs arrive as Providers and are resolved only when get()
 * runs, so nothing is built at construction. get() does no caching itself; DaggerRisAppComponent
 * wraps this factory so that one instance is reused. Both get() and the static proxy reject a null
 * module result.
 */
package ris.chulakov.ru.ris.dagger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.CallAdapter;
import retrofit2.Converter;

import ris.chulakov.ru.ris.network.BaseEndpoints;

public final class BaseEndpointsModule_ProvideBaseEndpointsFactory implements Factory<BaseEndpoints> {
  private final BaseEndpointsModule module;

  private final Provider<OkHttpClient> okHttpClientProvider;

  private final Provider<Converter.Factory> converterFactoryProvider;

  private final Provider<CallAdapter.Factory> callAdapterFactoryProvider;

  public BaseEndpointsModule_ProvideBaseEndpointsFactory(BaseEndpointsModule module, Provider<OkHttpClient> okHttpClientProvider, Provider<Converter.Factory> converterFactoryProvider, Provider<CallAdapter.Factory> callAdapterFactoryProvider) {  
    this.module = module;
    this.okHttpClientProvider = okHttpClientProvider;
    this.converterFactoryProvider = converterFactoryProvider;
    this.callAdapterFactoryProvider = callAdapterFactoryProvider;
  }

  @Override
  public BaseEndpoints get() {  
    // Each call resolves all three providers afresh and asks the module for a new value; a null
    // result throws NullPointerException carrying the message below.
    return Preconditions.checkNotNull(
        module.provideBaseEndpoints(okHttpClientProvider.get(), converterFactoryProvider.get(), callAdapterFactoryProvider.get()), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static BaseEndpointsModule_ProvideBaseEndpointsFactory create(BaseEndpointsModule module, Provider<OkHttpClient> okHttpClientProvider, Provider<Converter.Factory> converterFactoryProvider, Provider<CallAdapter.Factory> callAdapterFactoryProvider) {  
    return new BaseEndpointsModule_ProvideBaseEndpointsFactory(module, okHttpClientProvider, converterFactoryProvider, callAdapterFactoryProvider);
  }

  /** Proxies {@link BaseEndpointsModule#provideBaseEndpoints(okhttp3.OkHttpClient, retrofit2.Converter.Factory, retrofit2.CallAdapter.Factory)} */
  public static BaseEndpoints proxyProvideBaseEndpoints(BaseEndpointsModule instance, OkHttpClient okHttpClient, Converter.Factory converterFactory, CallAdapter.Factory callAdapterFactory) {  
    // Same null rule as get(), but it takes ready-made arguments so the module method can be
    // called without Providers.
    return Preconditions.checkNotNull(instance.provideBaseEndpoints(okHttpClient, converterFactory, callAdapterFactory), "Cannot return null from a non-@Nullable @Provides method");
  }
}
