/*
 * Implements RisAppComponent by wiring module factories into a chain. NetModule supplies the HTTP
 * client, the converter factory and the call-adapter factory; BaseEndpointsModule combines them
 * into BaseEndpoints; and BaseUsecasesModule builds BaseUsecases on top of those endpoints.
 * Instances come only through Builder, which requires an AppModule and creates default instances
 * of the other three modules when they are unset. The endpoints and use-case providers are
 * memoized, so each call to baseEndpoints() or baseUsecases() on one component returns the same
 * object, while appContext() asks AppModule every time.
 */
package ris.chulakov.ru.ris.dagger;

import android.content.Context;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.CallAdapter;
import retrofit2.Converter;

import ris.chulakov.ru.ris.network.BaseEndpoints;
import ris.chulakov.ru.ris.network.usecases.BaseUsecases;

public final class DaggerRisAppComponent implements RisAppComponent {
  private Provider<OkHttpClient> provideOkHttpClientProvider;

  private Provider<Converter.Factory> provideConverterFactoryProvider;

  private Provider<CallAdapter.Factory> provideCallAdapterFactoryProvider;

  private Provider<BaseEndpoints> provideBaseEndpointsProvider;

  private Provider<BaseUsecases> provideBaseUsecasesProvider;

  /**
   * Only AppModule is kept as a field, because appContext() calls it directly; the other modules
   * live on inside the factories built in initialize().
   */
  private final AppModule appModule;

  private DaggerRisAppComponent(AppModule appModuleParam, BaseEndpointsModule baseEndpointsModuleParam, NetModule netModuleParam, BaseUsecasesModule baseUsecasesModuleParam) {
    this.appModule = appModuleParam;
    initialize(appModuleParam, baseEndpointsModuleParam, netModuleParam, baseUsecasesModuleParam);
  }

  public static Builder builder() {  
    return new Builder();
  }

  private void initialize(final AppModule appModuleParam, final BaseEndpointsModule baseEndpointsModuleParam, final NetModule netModuleParam, final BaseUsecasesModule baseUsecasesModuleParam) {
    this.provideOkHttpClientProvider = NetModule_ProvideOkHttpClientFactory.create(netModuleParam);
    this.provideConverterFactoryProvider = NetModule_ProvideConverterFactoryFactory.create(netModuleParam);
    this.provideCallAdapterFactoryProvider = NetModule_ProvideCallAdapterFactoryFactory.create(netModuleParam);
    // The three NetModule providers must be assigned before this line, since create() captures the
    // current provider references. DoubleCheck.provider makes the first get() build BaseEndpoints
    // and later calls reuse it, so the unwrapped NetModule factories are reached only when that
    // build happens.
    this.provideBaseEndpointsProvider = DoubleCheck.provider(BaseEndpointsModule_ProvideBaseEndpointsFactory.create(baseEndpointsModuleParam, provideOkHttpClientProvider, provideConverterFactoryProvider, provideCallAdapterFactoryProvider));
    // This is built after the endpoints provider so that it receives the memoized one; the
    // BaseUsecases object is likewise created once, from that shared BaseEndpoints.
    this.provideBaseUsecasesProvider = DoubleCheck.provider(BaseUsecasesModule_ProvideBaseUsecasesFactory.create(baseUsecasesModuleParam, provideBaseEndpointsProvider));
  }

  @Override
  public Context appContext() {  
    return AppModule_ProvideAppContextFactory.proxyProvideAppContext(appModule);
  }

  @Override
  public BaseEndpoints baseEndpoints() {  
    return provideBaseEndpointsProvider.get();
  }

  @Override
  public BaseUsecases baseUsecases() {  
    return provideBaseUsecasesProvider.get();
  }

  public static final class Builder {
    private AppModule appModule;
  
    private BaseEndpointsModule baseEndpointsModule;
  
    private NetModule netModule;
  
    private BaseUsecasesModule baseUsecasesModule;
  
    private Builder() {  
    }
  
    /**
     * Each setter rejects null with NullPointerException and returns this for chaining; a second
     * call replaces the earlier module.
     */
    public Builder appModule(AppModule appModule) {  
      this.appModule = Preconditions.checkNotNull(appModule);
      return this;
    }
  
    public Builder netModule(NetModule netModule) {  
      this.netModule = Preconditions.checkNotNull(netModule);
      return this;
    }
  
    public Builder baseEndpointsModule(BaseEndpointsModule baseEndpointsModule) {  
      this.baseEndpointsModule = Preconditions.checkNotNull(baseEndpointsModule);
      return this;
    }
  
    public Builder baseUsecasesModule(BaseUsecasesModule baseUsecasesModule) {  
      this.baseUsecasesModule = Preconditions.checkNotNull(baseUsecasesModule);
      return this;
    }
  
    public RisAppComponent build() {  
      // AppModule has no default, so build() fails with IllegalStateException if appModule(...)
      // was never called; the other modules fall back to no-arg instances.
      if (appModule == null) {
        throw new IllegalStateException(AppModule.class.getCanonicalName() + " must be set");
      }
      if (baseEndpointsModule == null) {
        this.baseEndpointsModule = new BaseEndpointsModule();
      }
      if (netModule == null) {
        this.netModule = new NetModule();
      }
      if (baseUsecasesModule == null) {
        this.baseUsecasesModule = new BaseUsecasesModule();
      }
      return new DaggerRisAppComponent(appModule, baseEndpointsModule, netModule, baseUsecasesModule);
    }
  }
}
