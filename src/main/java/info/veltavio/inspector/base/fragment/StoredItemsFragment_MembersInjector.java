/*
 * Dagger members injector for StoredItemsFragment. On each injectMembers call it writes a
 * Navigator taken from the provider into the fragment's public navigator field.
 */
package info.veltavio.inspector.base.fragment;

import dagger.MembersInjector;

import info.veltavio.inspector.base.support.navigator.Navigator;

import javax.inject.Provider;

public final class StoredItemsFragment_MembersInjector implements MembersInjector<StoredItemsFragment> {
  private final Provider<Navigator> navigatorProvider;

  public StoredItemsFragment_MembersInjector(Provider<Navigator> navigatorProvider) {  
    // The assert runs only when assertions are enabled; otherwise a null provider fails later, in
    // injectMembers.
    assert navigatorProvider != null;
    this.navigatorProvider = navigatorProvider;
  }

  public static MembersInjector<StoredItemsFragment> create(Provider<Navigator> navigatorProvider) {  
      return new StoredItemsFragment_MembersInjector(navigatorProvider);
  }

  @Override
  public void injectMembers(StoredItemsFragment instance) {  
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }  
    // The provider is asked anew on every injection; nothing is cached here.
    instance.navigator = navigatorProvider.get();
  }
}
