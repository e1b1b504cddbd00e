/*
 * Sets an InfractionMenuFragment's navigator field from a Provider each time injectMembers runs.
 * The constructor's non-null check is a Java assert, so it applies only when assertions are
 * enabled. A null fragment is always rejected with a NullPointerException.
 */
package info.veltavio.inspector.base.fragment;

import dagger.MembersInjector;

import info.veltavio.inspector.base.support.navigator.Navigator;

import javax.inject.Provider;

public final class InfractionMenuFragment_MembersInjector implements MembersInjector<InfractionMenuFragment> {
  private final Provider<Navigator> navigatorProvider;

  public InfractionMenuFragment_MembersInjector(Provider<Navigator> navigatorProvider) {
    assert navigatorProvider != null;
    this.navigatorProvider = navigatorProvider;
  }

  @Override
  public void injectMembers(InfractionMenuFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The provider is asked again on every injection, so each fragment gets whatever instance it
    // yields at that moment.
    instance.navigator = navigatorProvider.get();
  }

  public static MembersInjector<InfractionMenuFragment> create(
      Provider<Navigator> navigatorProvider) {
    return new InfractionMenuFragment_MembersInjector(navigatorProvider);
  }
}
