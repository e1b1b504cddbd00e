/*
 * Supplies InspectorDatabaseHelper by taking a Context from its provider and calling
 * ApplicationModule.provideDatabaseHelper each time get runs, so the OpenHelperManager lookup
 * repeats on every call made through this factory. A null result raises NullPointerException with
 * the given message.
 */
package info.veltavio.inspector.base.di;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import info.veltavio.inspector.base.service.InspectorDatabaseHelper;

import javax.inject.Provider;

public final class ApplicationModule_ProvideDatabaseHelperFactory implements Factory<InspectorDatabaseHelper> {
  private final ApplicationModule module;
  private final Provider<Context> contextProvider;
  
  /**
   * The asserts check the arguments only with assertions enabled.
   */
  public ApplicationModule_ProvideDatabaseHelperFactory(ApplicationModule module, Provider<Context> contextProvider) {  
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override 
  public InspectorDatabaseHelper get() {  
    return Preconditions.checkNotNull(
        module.provideDatabaseHelper(contextProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<InspectorDatabaseHelper> create(ApplicationModule module, Provider<Context> contextProvider) {  
    return new ApplicationModule_ProvideDatabaseHelperFactory(module, contextProvider);
  }

  /**
   * Bypasses the provider and the null check.
   */
  public static InspectorDatabaseHelper proxyProvideDatabaseHelper(ApplicationModule instance, Context context) {  
    return instance.provideDatabaseHelper(context);
  }
}
