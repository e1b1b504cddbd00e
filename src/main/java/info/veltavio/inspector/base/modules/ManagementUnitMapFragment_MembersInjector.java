/*
 * Fills a ManagementUnitMapFragment's navigator and presenter fields from Dagger providers;
 * injectMembers sets both fields, while injectPresenter sets only the presenter.
 */
package info.veltavio.inspector.base.modules;

import dagger.MembersInjector;

import info.veltavio.inspector.base.presenter.di.ManagementUnitMapPresenter;
import info.veltavio.inspector.base.support.navigator.Navigator;

import javax.inject.Provider;

public final class ManagementUnitMapFragment_MembersInjector implements MembersInjector<ManagementUnitMapFragment> {
  private final Provider<Navigator> navigatorProvider;
  private final Provider<ManagementUnitMapPresenter> presenterProvider;

  public ManagementUnitMapFragment_MembersInjector(Provider<Navigator> navigatorProvider, Provider<ManagementUnitMapPresenter> presenterProvider) {
    // These asserts run only when assertions are enabled; otherwise null providers fail later, on
    // get.
    assert navigatorProvider != null;
    this.navigatorProvider = navigatorProvider;
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<ManagementUnitMapFragment> create(Provider<Navigator> navigatorProvider, Provider<ManagementUnitMapPresenter> presenterProvider) {
      return new ManagementUnitMapFragment_MembersInjector(navigatorProvider, presenterProvider);
  }

  @Override
  public void injectMembers(ManagementUnitMapFragment instance) {
    if (instance == null) {
      // A null fragment fails straight away rather than at the first field write.
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each provider is queried on each injection, so the provider's own scoping decides whether
    // instances are shared.
    instance.navigator = navigatorProvider.get();
    instance.presenter = presenterProvider.get();
  }

  public static void injectPresenter(ManagementUnitMapFragment instance, Provider<ManagementUnitMapPresenter> presenterProvider) {
    instance.presenter = presenterProvider.get();
  }
}
