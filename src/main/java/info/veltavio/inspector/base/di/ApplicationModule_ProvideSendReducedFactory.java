/*
 * Produces a SendReduced by pulling a Context, the width and the height from three providers and
 * passing them to ApplicationModule.provideSendReduced. The width and height providers stand for
 * the two Named Integer bindings, so their order here must match the module method. get calls the
 * module every time, and a null result throws.
 */
package info.veltavio.inspector.base.di;

import android.content.Context;

import com.galvira.base.support.util.SendReduced;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApplicationModule_ProvideSendReducedFactory implements Factory<SendReduced> {
  private final ApplicationModule module;
  private final Provider<Context> contextProvider;
  /**
   * The width and height providers are both typed Provider<Integer>; only their position in the
   * constructor tells them apart.
   */
  private final Provider<Integer> attachmentWidthProvider;
  private final Provider<Integer> attachmentHeightProvider;
  
  /**
   * Each argument is asserted non-null only when assertions are enabled.
   */
  public ApplicationModule_ProvideSendReducedFactory(ApplicationModule module, Provider<Context> contextProvider, Provider<Integer> attachmentWidthProvider, Provider<Integer> attachmentHeightProvider) {  
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
    assert attachmentWidthProvider != null;
    this.attachmentWidthProvider = attachmentWidthProvider;
    assert attachmentHeightProvider != null;
    this.attachmentHeightProvider = attachmentHeightProvider;
  }

  @Override 
  public SendReduced get() {  
    // The arguments are fetched in order: context, width, height. A null SendReduced raises
    // NullPointerException with this message.
    return Preconditions.checkNotNull(
        module.provideSendReduced(contextProvider.get(), attachmentWidthProvider.get(), attachmentHeightProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<SendReduced> create(ApplicationModule module, Provider<Context> contextProvider, Provider<Integer> attachmentWidthProvider, Provider<Integer> attachmentHeightProvider) {  
    return new ApplicationModule_ProvideSendReducedFactory(module, contextProvider, attachmentWidthProvider, attachmentHeightProvider);
  }

  /**
   * Takes the three values directly from the caller, with no providers and no null check.
   */
  public static SendReduced proxyProvideSendReduced(ApplicationModule instance, Context context, Integer attachmentWidth, Integer attachmentHeight) {  
    return instance.provideSendReduced(context, attachmentWidth, attachmentHeight);
  }
}
