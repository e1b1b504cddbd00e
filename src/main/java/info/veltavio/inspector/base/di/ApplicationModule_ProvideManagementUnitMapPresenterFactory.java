/*
 * Builds a ManagementUnitMapPresenter from a Context and the database helper, both pulled from
 * providers and passed to ApplicationModule.provideManagementUnitMapPresenter. Unlike the other
 * presenter factories, it needs no SendReduced. get runs the module method on each call and
 * refuses a null result.
 */
package info.veltavio.inspector.base.di;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import info.veltavio.inspector.base.presenter.di.ManagementUnitMapPresenter;
import info.veltavio.inspector.base.service.InspectorDatabaseHelper;

import javax.inject.Provider;

public final class ApplicationModule_ProvideManagementUnitMapPresenterFactory implements Factory<ManagementUnitMapPresenter> {
  private final ApplicationModule module;
  /**
   * The Context provider is read before the helper provider, matching the module method's
   * parameter order.
   */
  private final Provider<Context> contextProvider;
  private final Provider<InspectorDatabaseHelper> dbHelperProvider;
  
  /**
   * The assertions fire only with assertions enabled; otherwise a null provider surfaces as
   * NullPointerException in get.
   */
  public ApplicationModule_ProvideManagementUnitMapPresenterFactory(ApplicationModule module, Provider<Context> contextProvider, Provider<InspectorDatabaseHelper> dbHelperProvider) {  
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
    assert dbHelperProvider != null;
    this.dbHelperProvider = dbHelperProvider;
  }

  @Override 
  public ManagementUnitMapPresenter get() {  
    // A null presenter becomes a NullPointerException with this message.
    return Preconditions.checkNotNull(
        module.provideManagementUnitMapPresenter(contextProvider.get(), dbHelperProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ManagementUnitMapPresenter> create(ApplicationModule module, Provider<Context> contextProvider, Provider<InspectorDatabaseHelper> dbHelperProvider) {  
    return new ApplicationModule_ProvideManagementUnitMapPresenterFactory(module, contextProvider, dbHelperProvider);
  }

  /**
   * Calls the module with objects the caller already has, with no null check.
   */
  public static ManagementUnitMapPresenter proxyProvideManagementUnitMapPresenter(ApplicationModule instance, Context context, InspectorDatabaseHelper dbHelper) {  
    return instance.provideManagementUnitMapPresenter(context, dbHelper);
  }
}
