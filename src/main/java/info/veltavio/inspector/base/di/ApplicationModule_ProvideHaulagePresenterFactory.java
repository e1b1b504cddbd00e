/*
 * Builds a HaulagePresenter by drawing the database helper and the SendReduced from their
 * providers and passing both to ApplicationModule.provideHaulagePresenter. get repeats this on
 * every call and keeps no instance itself.
 */
package info.veltavio.inspector.base.di;

import com.galvira.base.support.util.SendReduced;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import info.veltavio.inspector.base.presenter.di.HaulagePresenter;
import info.veltavio.inspector.base.service.InspectorDatabaseHelper;

import javax.inject.Provider;

public final class ApplicationModule_ProvideHaulagePresenterFactory implements Factory<HaulagePresenter> {
  private final ApplicationModule module;
  /**
   * Both providers are read in get in argument order: the helper first, then SendReduced.
   */
  private final Provider<InspectorDatabaseHelper> dbHelperProvider;
  private final Provider<SendReduced> imageUtilsProvider;
  
  /**
   * Assertions guard each argument only when they are enabled at run time.
   */
  public ApplicationModule_ProvideHaulagePresenterFactory(ApplicationModule module, Provider<InspectorDatabaseHelper> dbHelperProvider, Provider<SendReduced> imageUtilsProvider) {  
    assert module != null;
    this.module = module;
    assert dbHelperProvider != null;
    this.dbHelperProvider = dbHelperProvider;
    assert imageUtilsProvider != null;
    this.imageUtilsProvider = imageUtilsProvider;
  }

  @Override 
  public HaulagePresenter get() {  
    // Preconditions.checkNotNull turns a null presenter into a NullPointerException carrying this
    // message instead of returning it.
    return Preconditions.checkNotNull(
        module.provideHaulagePresenter(dbHelperProvider.get(), imageUtilsProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<HaulagePresenter> create(ApplicationModule module, Provider<InspectorDatabaseHelper> dbHelperProvider, Provider<SendReduced> imageUtilsProvider) {  
    return new ApplicationModule_ProvideHaulagePresenterFactory(module, dbHelperProvider, imageUtilsProvider);
  }

  /**
   * A direct call with caller-supplied objects, skipping both the providers and the null check.
   */
  public static HaulagePresenter proxyProvideHaulagePresenter(ApplicationModule instance, InspectorDatabaseHelper dbHelper, SendReduced imageUtils) {  
    return instance.provideHaulagePresenter(dbHelper, imageUtils);
  }
}
