/*
 * Supplies InfractionPresenter instances for dependency injection. Each get call pulls a database
 * helper and an image reducer from the providers, builds the presenter with them, and then applies
 * the members injector to that instance before handing it back.
 */
package info.veltavio.inspector.base.presenter.di;

import com.galvira.base.support.util.SendReduced;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import info.veltavio.inspector.base.service.InspectorDatabaseHelper;

import javax.inject.Provider;

public final class InfractionPresenter_Factory implements Factory<InfractionPresenter> {
  private final MembersInjector<InfractionPresenter> infractionPresenterMembersInjector;
  private final Provider<InspectorDatabaseHelper> dbHelperProvider;
  private final Provider<SendReduced> imageUtilsProvider;

  public InfractionPresenter_Factory(
      MembersInjector<InfractionPresenter> infractionPresenterMembersInjector,
      Provider<InspectorDatabaseHelper> dbHelperProvider,
      Provider<SendReduced> imageUtilsProvider) {
    // These are Java assert statements, active only when assertions are enabled; without them a
    // null argument is stored unchecked.
    assert infractionPresenterMembersInjector != null;
    this.infractionPresenterMembersInjector = infractionPresenterMembersInjector;
    assert dbHelperProvider != null;
    this.dbHelperProvider = dbHelperProvider;
    assert imageUtilsProvider != null;
    this.imageUtilsProvider = imageUtilsProvider;
  }

  @Override
  public InfractionPresenter get() {
    return MembersInjectors.injectMembers(
        infractionPresenterMembersInjector,
        new InfractionPresenter(dbHelperProvider.get(), imageUtilsProvider.get()));
  }

  /**
   * Static entry point that forwards its three arguments to the constructor.
   */
  public static Factory<InfractionPresenter> create(
      MembersInjector<InfractionPresenter> infractionPresenterMembersInjector,
      Provider<InspectorDatabaseHelper> dbHelperProvider,
      Provider<SendReduced> imageUtilsProvider) {
    return new InfractionPresenter_Factory(
        infractionPresenterMembersInjector, dbHelperProvider, imageUtilsProvider);
  }
}
