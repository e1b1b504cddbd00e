/*
 * Supplies ManagementUnitCreationRequestPresenter instances for Dagger. Each get() takes a
 * database helper and a SendReduced from their providers and passes them to the presenter's
 * constructor. It then runs the members injector on the new object, so field injection always
 * follows construction. create() is the static entry point that wires the three collaborators into
 * a factory.
 */
package info.veltavio.inspector.base.presenter.di;

import com.galvira.base.support.util.SendReduced;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import info.veltavio.inspector.base.service.InspectorDatabaseHelper;

import javax.inject.Provider;

public final class ManagementUnitCreationRequestPresenter_Factory
    implements Factory<ManagementUnitCreationRequestPresenter> {
  private final MembersInjector<ManagementUnitCreationRequestPresenter>
      managementUnitCreationRequestPresenterMembersInjector;
  private final Provider<InspectorDatabaseHelper> dbHelperProvider;
  private final Provider<SendReduced> imageUtilsProvider;

  public ManagementUnitCreationRequestPresenter_Factory(
      MembersInjector<ManagementUnitCreationRequestPresenter>
          managementUnitCreationRequestPresenterMembersInjector,
      Provider<InspectorDatabaseHelper> dbHelperProvider,
      Provider<SendReduced> imageUtilsProvider) {
    // These null checks run only when the JVM has assertions enabled; otherwise a null argument is
    // stored and fails later, in get().
    assert managementUnitCreationRequestPresenterMembersInjector != null;
    this.managementUnitCreationRequestPresenterMembersInjector =
        managementUnitCreationRequestPresenterMembersInjector;
    assert dbHelperProvider != null;
    this.dbHelperProvider = dbHelperProvider;
    assert imageUtilsProvider != null;
    this.imageUtilsProvider = imageUtilsProvider;
  }

  @Override
  public ManagementUnitCreationRequestPresenter get() {
    // Each call builds a fresh presenter and asks both providers again, so no instance is shared
    // between calls unless a provider itself returns the same object.
    return MembersInjectors.injectMembers(
        managementUnitCreationRequestPresenterMembersInjector,
        new ManagementUnitCreationRequestPresenter(
            dbHelperProvider.get(), imageUtilsProvider.get()));
  }

  public static Factory<ManagementUnitCreationRequestPresenter> create(
      MembersInjector<ManagementUnitCreationRequestPresenter>
          managementUnitCreationRequestPresenterMembersInjector,
      Provider<InspectorDatabaseHelper> dbHelperProvider,
      Provider<SendReduced> imageUtilsProvider) {
    return new ManagementUnitCreationRequestPresenter_Factory(
        managementUnitCreationRequestPresenterMembersInjector, dbHelperProvider, imageUtilsProvider);
  }
}
