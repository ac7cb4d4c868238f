package ris.chulakov.ru.ris.dagger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import android.content.Context;

/**
 * Supplies Context from AppModule. The factory holds no state beyond the module.
 */
public final class AppModule_ProvideAppContextFactory implements Factory<Context> {
  private final AppModule module;

  public AppModule_ProvideAppContextFactory(AppModule module) {  
    this.module = module;
  }

  /**
   * Unscoped: every get() calls provideAppContext() again. A null result throws NullPointerException.
   */
  @Override
  public Context get() {  
    return Preconditions.checkNotNull(
        module.provideAppContext(), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static AppModule_ProvideAppContextFactory create(AppModule module) {  
    return new AppModule_ProvideAppContextFactory(module);
  }

  /** Proxies {@link AppModule#provideAppContext()} */
  public static Context proxyProvideAppContext(AppModule instance) {  
    return Preconditions.checkNotNull(instance.provideAppContext(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
