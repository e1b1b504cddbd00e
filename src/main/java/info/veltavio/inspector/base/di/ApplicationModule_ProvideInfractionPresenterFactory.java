/*
 * Produces an InfractionPresenter: each get asks the helper provider and then the SendReduced
 * provider for a value and hands both to ApplicationModule.provideInfractionPresenter. A null
 * return is refused, and the factory holds no presenter between calls.
 */
package info.veltavio.inspector.base.di;

import com.galvira.base.support.util.SendReduced;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import info.veltavio.inspector.base.presenter.di.InfractionPresenter;
import info.veltavio.inspector.base.service.InspectorDatabaseHelper;

import javax.inject.Provider;

public final class ApplicationModule_ProvideInfractionPresenterFactory implements Factory<InfractionPresenter> {
  private final ApplicationModule module;
  /**
   * Values come from these providers only at get time, not at construction.
   */
  private final Provider<InspectorDatabaseHelper> dbHelperProvider;
  private final Provider<SendReduced> imageUtilsProvider;
  
  /**
   * Argument asserts take effect only when Java assertions are switched on.
   */
  public ApplicationModule_ProvideInfractionPresenterFactory(ApplicationModule module, Provider<InspectorDatabaseHelper> dbHelperProvider, Provider<SendReduced> imageUtilsProvider) {  
    assert module != null;
    this.module = module;
    assert dbHelperProvider != null;
    this.dbHelperProvider = dbHelperProvider;
    assert imageUtilsProvider != null;
    this.imageUtilsProvider = imageUtilsProvider;
  }

  @Override 
  public InfractionPresenter get() {  
    // If the module method returns null, NullPointerException is thrown with this message rather
    // than passing null on to the injection target.
    return Preconditions.checkNotNull(
        module.provideInfractionPresenter(dbHelperProvider.get(), imageUtilsProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<InfractionPresenter> create(ApplicationModule module, Provider<InspectorDatabaseHelper> dbHelperProvider, Provider<SendReduced> imageUtilsProvider) {  
    return new ApplicationModule_ProvideInfractionPresenterFactory(module, dbHelperProvider, imageUtilsProvider);
  }

  /**
   * Uses objects the caller already holds; there is no null check and no provider lookup.
   */
  public static InfractionPresenter proxyProvideInfractionPresenter(ApplicationModule instance, InspectorDatabaseHelper dbHelper, SendReduced imageUtils) {  
    return instance.provideInfractionPresenter(dbHelper, imageUtils);
  }
}
