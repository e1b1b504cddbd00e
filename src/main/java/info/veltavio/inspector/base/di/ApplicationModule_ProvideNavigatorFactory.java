package info.veltavio.inspector.base.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import info.veltavio.inspector.base.support.navigator.Navigator;

/**
 * Dagger factory for the navigator; it calls the module on every get, with reuse left to the
 * component's scoping.
 */
public final class ApplicationModule_ProvideNavigatorFactory implements Factory<Navigator> {
  private final ApplicationModule module;
  
  public ApplicationModule_ProvideNavigatorFactory(ApplicationModule module) {  
    // Checked only when Java assertions are enabled.
    assert module != null;
    this.module = module;
  }

  @Override 
  public Navigator get() {  
    // A null navigator from the module throws here, so it never reaches an injected field.
    return Preconditions.checkNotNull(
        module.provideNavigator(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Navigator> create(ApplicationModule module) {  
    return new ApplicationModule_ProvideNavigatorFactory(module);
  }

  /**
   * Calls the module directly, without the null check of get.
   */
  public static Navigator proxyProvideNavigator(ApplicationModule instance) {  
    return instance.provideNavigator();
  }
}
