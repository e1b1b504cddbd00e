/*
 * Injects a ManagementUnitCreationRequestFragment's navigator and presenter fields from two
 * Providers kept in final fields. create builds an injector from those providers, and
 * injectMembers then fills both fields on a given fragment, throwing NullPointerException for a
 * null one. The static injectPresenter covers the single case of swapping in a presenter from a
 * separately supplied provider.
 */
package info.veltavio.inspector.base.modules;

import dagger.MembersInjector;

import info.veltavio.inspector.base.presenter.di.ManagementUnitCreationRequestPresenter;
import info.veltavio.inspector.base.support.navigator.Navigator;

import javax.inject.Provider;

public final class ManagementUnitCreationRequestFragment_MembersInjector implements MembersInjector<ManagementUnitCreationRequestFragment> {
  private final Provider<Navigator> navigatorProvider;
  private final Provider<ManagementUnitCreationRequestPresenter> presenterProvider;

  public ManagementUnitCreationRequestFragment_MembersInjector(
      Provider<Navigator> navigatorProvider,
      Provider<ManagementUnitCreationRequestPresenter> presenterProvider) {
    assert navigatorProvider != null;
    this.navigatorProvider = navigatorProvider;
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<ManagementUnitCreationRequestFragment> create(
      Provider<Navigator> navigatorProvider,
      Provider<ManagementUnitCreationRequestPresenter> presenterProvider) {
    return new ManagementUnitCreationRequestFragment_MembersInjector(navigatorProvider, presenterProvider);
  }

  @Override
  public void injectMembers(ManagementUnitCreationRequestFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Direct field writes mean the fragment's navigator and presenter cannot be private; the
    // objects received depend on each provider's own scope.
    instance.navigator = navigatorProvider.get();
    instance.presenter = presenterProvider.get();
  }

  public static void injectPresenter(
      ManagementUnitCreationRequestFragment instance,
      Provider<ManagementUnitCreationRequestPresenter> presenterProvider) {
    // Only presenter changes; a null instance fails here on the field access instead of with the
    // explicit message used in injectMembers.
    instance.presenter = presenterProvider.get();
  }
}
