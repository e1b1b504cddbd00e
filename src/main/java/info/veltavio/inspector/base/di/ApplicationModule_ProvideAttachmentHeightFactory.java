/*
 * Takes the Context from its provider and calls ApplicationModule.provideAttachmentHeight on every
 * get, rejecting a null result. The static proxy calls the same method directly with no null
 * check.
 */
package info.veltavio.inspector.base.di;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApplicationModule_ProvideAttachmentHeightFactory implements Factory<Integer> {
  private final ApplicationModule module;
  private final Provider<Context> contextProvider;
  
  public ApplicationModule_ProvideAttachmentHeightFactory(ApplicationModule module, Provider<Context> contextProvider) {  
    // These asserts run only when Java assertions are enabled; otherwise null arguments are stored
    // without complaint.
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override 
  public Integer get() {  
    return Preconditions.checkNotNull(
        module.provideAttachmentHeight(contextProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Integer> create(ApplicationModule module, Provider<Context> contextProvider) {  
    return new ApplicationModule_ProvideAttachmentHeightFactory(module, contextProvider);
  }

  /**
   * The caller supplies the Context itself, and nothing is cached.
   */
  public static Integer proxyProvideAttachmentHeight(ApplicationModule instance, Context context) {  
    return instance.provideAttachmentHeight(context);
  }
}
