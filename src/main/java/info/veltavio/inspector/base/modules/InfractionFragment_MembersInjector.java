/*
 * Supplies an InfractionFragment with its navigator and presenter, taking both from Providers
 * fixed in the constructor. injectMembers rejects a null fragment and then fills both fields,
 * whereas injectPresenter, a static helper, replaces only the presenter using whatever provider
 * the caller hands it.
 */
package info.veltavio.inspector.base.modules;

import dagger.MembersInjector;

import info.veltavio.inspector.base.presenter.di.InfractionPresenter;
import info.veltavio.inspector.base.support.navigator.Navigator;

import javax.inject.Provider;

public final class InfractionFragment_MembersInjector implements MembersInjector<InfractionFragment> {
  private final Provider<Navigator> navigatorProvider;
  private final Provider<InfractionPresenter> presenterProvider;

  public InfractionFragment_MembersInjector(
      Provider<Navigator> navigatorProvider, Provider<InfractionPresenter> presenterProvider) {
    assert navigatorProvider != null;
    this.navigatorProvider = navigatorProvider;
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<InfractionFragment> create(
      Provider<Navigator> navigatorProvider, Provider<InfractionPresenter> presenterProvider) {
    return new InfractionFragment_MembersInjector(navigatorProvider, presenterProvider);
  }

  @Override
  public void injectMembers(InfractionFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Navigator is set before presenter; every call to injectMembers pulls new values from the
    // providers, so a repeat call overwrites both fields.
    instance.navigator = navigatorProvider.get();
    instance.presenter = presenterProvider.get();
  }

  public static void injectPresenter(
      InfractionFragment instance, Provider<InfractionPresenter> presenterProvider) {
    // Unlike injectMembers, this neither checks instance for null nor touches navigator.
    instance.presenter = presenterProvider.get();
  }
}
