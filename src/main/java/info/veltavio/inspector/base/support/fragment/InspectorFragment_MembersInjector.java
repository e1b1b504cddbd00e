/*
 * Sets the navigator field of an InspectorFragment from the given Provider, taking a new get()
 * result on every injectMembers call; create is a static shortcut for the constructor.
 */
package info.veltavio.inspector.base.support.fragment;

import dagger.MembersInjector;

import info.veltavio.inspector.base.support.navigator.Navigator;

import javax.inject.Provider;

public final class InspectorFragment_MembersInjector implements MembersInjector<InspectorFragment> {
  private final Provider<Navigator> navigatorProvider;

  public InspectorFragment_MembersInjector(Provider<Navigator> navigatorProvider) {
    assert navigatorProvider != null;
    this.navigatorProvider = navigatorProvider;
  }

  public static MembersInjector<InspectorFragment> create(Provider<Navigator> navigatorProvider) {
    return new InspectorFragment_MembersInjector(navigatorProvider);
  }

  @Override
  public void injectMembers(InspectorFragment instance) {
    // Rejects a null fragment with NullPointerException before the provider is touched.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.navigator = navigatorProvider.get();
  }
}
