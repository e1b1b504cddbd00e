/*
 * Calls ApplicationModule.provideAttachmentWidth with a Context pulled from its provider each time
 * get runs, and throws NullPointerException if the module returns null. The proxy skips both the
 * provider and that check.
 */
package info.veltavio.inspector.base.di;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApplicationModule_ProvideAttachmentWidthFactory implements Factory<Integer> {
  private final ApplicationModule module;
  private final Provider<Context> contextProvider;
  
  public ApplicationModule_ProvideAttachmentWidthFactory(ApplicationModule module, Provider<Context> contextProvider) {  
    // The arguments are checked only when assertions are enabled at run time.
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override 
  public Integer get() {  
    return Preconditions.checkNotNull(
        module.provideAttachmentWidth(contextProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Integer> create(ApplicationModule module, Provider<Context> contextProvider) {  
    return new ApplicationModule_ProvideAttachmentWidthFactory(module, contextProvider);
  }

  /**
   * This is a plain call on the given module instance.
   */
  public static Integer proxyProvideAttachmentWidth(ApplicationModule instance, Context context) {  
    return instance.provideAttachmentWidth(context);
  }
}
