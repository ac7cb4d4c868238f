/*
 * Supplies BaseUsecases by passing the BaseEndpoints from its provider into
 * BaseUsecasesModule.provideBaseUsecases. The endpoints are fetched only inside get(), and a null
 * result from the module becomes a NullPointerException. The static create and proxy methods offer
 * the same call with or without a Provider.
 */
package ris.chulakov.ru.ris.dagger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import ris.chulakov.ru.ris.network.BaseEndpoints;
import ris.chulakov.ru.ris.network.usecases.BaseUsecases;

public final class BaseUsecasesModule_ProvideBaseUsecasesFactory implements Factory<BaseUsecases> {
  private final BaseUsecasesModule module;

  private final Provider<BaseEndpoints> endpointsProvider;

  public BaseUsecasesModule_ProvideBaseUsecasesFactory(BaseUsecasesModule module, Provider<BaseEndpoints> endpointsProvider) {  
    this.module = module;
    this.endpointsProvider = endpointsProvider;
  }

  @Override
  public BaseUsecases get() {  
    // Whether the endpoints instance is shared depends on endpointsProvider; the component passes
    // a memoizing provider, so each call here sees the same BaseEndpoints.
    return Preconditions.checkNotNull(
        module.provideBaseUsecases(endpointsProvider.get()), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static BaseUsecasesModule_ProvideBaseUsecasesFactory create(BaseUsecasesModule module, Provider<BaseEndpoints> endpointsProvider) {  
    return new BaseUsecasesModule_ProvideBaseUsecasesFactory(module, endpointsProvider);
  }

  /** Proxies {@link BaseUsecasesModule#provideBaseUsecases(ris.chulakov.ru.ris.network.BaseEndpoints)} */
  public static BaseUsecases proxyProvideBaseUsecases(BaseUsecasesModule instance, BaseEndpoints baseEndpoints) {  
    return Preconditions.checkNotNull(instance.provideBaseUsecases(baseEndpoints), "Cannot return null from a non-@Nullable @Provides method");
  }
}
