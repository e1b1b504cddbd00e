/*
 * Creates a ManagementUnitCreationRequestPresenter by fetching the database helper and the
 * SendReduced from providers and calling
 * ApplicationModule.provideManagementUnitCreationRequestPresenter with them. get does this afresh
 * on every call, and a null result stops with NullPointerException. The static proxy reaches the
 * same module method with objects the caller supplies.
 */
package info.veltavio.inspector.base.di;

import com.galvira.base.support.util.SendReduced;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import info.veltavio.inspector.base.presenter.di.ManagementUnitCreationRequestPresenter;
import info.veltavio.inspector.base.service.InspectorDatabaseHelper;

import javax.inject.Provider;

public final class ApplicationModule_ProvideManagementUnitCreationRequestPresenterFactory implements Factory<ManagementUnitCreationRequestPresenter> {
  private final ApplicationModule module;
  /**
   * The database helper and SendReduced providers are consulted on each get, in this order.
   */
  private final Provider<InspectorDatabaseHelper> dbHelperProvider;
  private final Provider<SendReduced> imageUtilsProvider;
  
  /**
   * The asserts reject null arguments only when assertions are enabled; without them a null is
   * stored and fails later inside get.
   */
  public ApplicationModule_ProvideManagementUnitCreationRequestPresenterFactory(ApplicationModule module, Provider<InspectorDatabaseHelper> dbHelperProvider, Provider<SendReduced> imageUtilsProvider) {  
    assert module != null;
    this.module = module;
    assert dbHelperProvider != null;
    this.dbHelperProvider = dbHelperProvider;
    assert imageUtilsProvider != null;
    this.imageUtilsProvider = imageUtilsProvider;
  }

  @Override 
  public ManagementUnitCreationRequestPresenter get() {  
    // checkNotNull passes the presenter through unchanged, or throws NullPointerException with
    // this message when it is null.
    return Preconditions.checkNotNull(
        module.provideManagementUnitCreationRequestPresenter(dbHelperProvider.get(), imageUtilsProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ManagementUnitCreationRequestPresenter> create(ApplicationModule module, Provider<InspectorDatabaseHelper> dbHelperProvider, Provider<SendReduced> imageUtilsProvider) {  
    return new ApplicationModule_ProvideManagementUnitCreationRequestPresenterFactory(module, dbHelperProvider, imageUtilsProvider);
  }

  /**
   * Has no null check and does not use the providers.
   */
  public static ManagementUnitCreationRequestPresenter proxyProvideManagementUnitCreationRequestPresenter(ApplicationModule instance, InspectorDatabaseHelper dbHelper, SendReduced imageUtils) {  
    return instance.provideManagementUnitCreationRequestPresenter(dbHelper, imageUtils);
  }
}
