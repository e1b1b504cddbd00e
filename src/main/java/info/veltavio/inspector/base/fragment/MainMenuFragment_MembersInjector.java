package info.veltavio.inspector.base.fragment;

import dagger.MembersInjector;

import info.veltavio.inspector.base.support.navigator.Navigator;

import javax.inject.Provider;

/**
 * Sets the navigator field on MainMenuFragment. The fragment calls inject in onCreate, so
 * the navigator is ready before any menu click.
 */
public final class MainMenuFragment_MembersInjector implements MembersInjector<MainMenuFragment> {
  private final Provider<Navigator> navigatorProvider;

  public MainMenuFragment_MembersInjector(Provider<Navigator> navigatorProvider) {  
    // Checked only when Java assertions are enabled.
    assert navigatorProvider != null;
    this.navigatorProvider = navigatorProvider;
  }

  public static MembersInjector<MainMenuFragment> create(Provider<Navigator> navigatorProvider) {  
      return new MainMenuFragment_MembersInjector(navigatorProvider);
  }

  @Override
  public void injectMembers(MainMenuFragment instance) {  
    // A null fragment fails at once with this message, before the provider is asked for anything.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // A new value is fetched from the provider on each injection, so the scope of that provider
    // decides whether instances are shared.
    instance.navigator = navigatorProvider.get();
  }
}
