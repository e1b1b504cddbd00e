/*
 * Supplies HaulagePresenter instances for dependency injection. Each get call takes a database
 * helper and an image reducer from their providers, constructs the presenter with them, and runs
 * the members injector on the new object before returning it.
 */
package info.veltavio.inspector.base.presenter.di;

import com.galvira.base.support.util.SendReduced;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import info.veltavio.inspector.base.service.InspectorDatabaseHelper;

import javax.inject.Provider;

public final class HaulagePresenter_Factory implements Factory<HaulagePresenter> {
  private final MembersInjector<HaulagePresenter> haulagePresenterMembersInjector;
  private final Provider<InspectorDatabaseHelper> dbHelperProvider;
  private final Provider<SendReduced> imageUtilsProvider;

  public HaulagePresenter_Factory(
      MembersInjector<HaulagePresenter> haulagePresenterMembersInjector,
      Provider<InspectorDatabaseHelper> dbHelperProvider,
      Provider<SendReduced> imageUtilsProvider) {
    // These null checks are Java assert statements, so they run only when assertions are enabled;
    // otherwise a null provider is stored unchecked.
    assert haulagePresenterMembersInjector != null;
    this.haulagePresenterMembersInjector = haulagePresenterMembersInjector;
    assert dbHelperProvider != null;
    this.dbHelperProvider = dbHelperProvider;
    assert imageUtilsProvider != null;
    this.imageUtilsProvider = imageUtilsProvider;
  }

  @Override
  public HaulagePresenter get() {
    return MembersInjectors.injectMembers(
        haulagePresenterMembersInjector,
        new HaulagePresenter(dbHelperProvider.get(), imageUtilsProvider.get()));
  }

  /**
   * Static entry point that simply calls the constructor with the same three arguments.
   */
  public static Factory<HaulagePresenter> create(
      MembersInjector<HaulagePresenter> haulagePresenterMembersInjector,
      Provider<InspectorDatabaseHelper> dbHelperProvider,
      Provider<SendReduced> imageUtilsProvider) {
    return new HaulagePresenter_Factory(
        haulagePresenterMembersInjector, dbHelperProvider, imageUtilsProvider);
  }
}
