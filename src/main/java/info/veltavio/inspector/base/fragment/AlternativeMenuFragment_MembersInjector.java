/*
 * Fills the fragment's navigator field from a Navigator provider. create only wraps the
 * constructor. injectMembers rejects a null fragment and asks the provider for a Navigator on each
 * call.
 */
package info.veltavio.inspector.base.fragment;

import dagger.MembersInjector;

import info.veltavio.inspector.base.support.navigator.Navigator;

import javax.inject.Provider;

public final class AlternativeMenuFragment_MembersInjector implements MembersInjector<AlternativeMenuFragment> {
  private final Provider<Navigator> navigatorProvider;

  public AlternativeMenuFragment_MembersInjector(Provider<Navigator> navigatorProvider) {  
    // The assert is checked only when assertions are enabled; otherwise a null provider is stored
    // and fails at its first injection.
    assert navigatorProvider != null;
    this.navigatorProvider = navigatorProvider;
  }

  public static MembersInjector<AlternativeMenuFragment> create(Provider<Navigator> navigatorProvider) {  
      return new AlternativeMenuFragment_MembersInjector(navigatorProvider);
  }

  @Override
  public void injectMembers(AlternativeMenuFragment instance) {  
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Whether each call gets a new Navigator depends on the provider's scope.
    instance.navigator = navigatorProvider.get();
  }
}
