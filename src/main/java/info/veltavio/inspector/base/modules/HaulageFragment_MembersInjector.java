/*
 * Fills a HaulageFragment's navigator and presenter fields from two Providers held since
 * construction. injectMembers sets both fields on a non-null fragment, while the static
 * injectPresenter sets only the presenter from a provider passed in on each call.
 */
package info.veltavio.inspector.base.modules;

import dagger.MembersInjector;

import info.veltavio.inspector.base.presenter.di.HaulagePresenter;
import info.veltavio.inspector.base.support.navigator.Navigator;

import javax.inject.Provider;

public final class HaulageFragment_MembersInjector implements MembersInjector<HaulageFragment> {
  private final Provider<Navigator> navigatorProvider;
  private final Provider<HaulagePresenter> presenterProvider;

  public HaulageFragment_MembersInjector(
      Provider<Navigator> navigatorProvider, Provider<HaulagePresenter> presenterProvider) {
    assert navigatorProvider != null;
    this.navigatorProvider = navigatorProvider;
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<HaulageFragment> create(
      Provider<Navigator> navigatorProvider, Provider<HaulagePresenter> presenterProvider) {
    return new HaulageFragment_MembersInjector(navigatorProvider, presenterProvider);
  }

  @Override
  public void injectMembers(HaulageFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Fields are assigned directly, so the fragment must expose them to this package; each call
    // asks the providers again, so sharing depends on their scope.
    instance.navigator = navigatorProvider.get();
    instance.presenter = presenterProvider.get();
  }

  public static void injectPresenter(
      HaulageFragment instance, Provider<HaulagePresenter> presenterProvider) {
    // No null check here: a null instance throws on the field write, and navigator is left as it
    // was.
    instance.presenter = presenterProvider.get();
  }
}
