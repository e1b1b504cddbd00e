/*
 * Builds the application's object graph. A Builder takes the one required ApplicationModule,
 * `initialize` wires every provider and members injector once, and each `inject` method then fills
 * a fragment's injected members from those. Every module-backed provider is wrapped in
 * DoubleCheck, so each binding is produced on first use and the same instance is returned
 * afterwards for the life of this component. Dependencies flow from the application context to the
 * database helper, the attachment sizes and SendReduced, and from those into the presenters the
 * fragments receive.
 */
package info.veltavio.inspector.base.di;

import android.content.Context;

import com.galvira.base.support.util.SendReduced;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import info.veltavio.inspector.base.fragment.AlternativeMenuFragment;
import info.veltavio.inspector.base.fragment.AlternativeMenuFragment_MembersInjector;
import info.veltavio.inspector.base.fragment.InfractionMenuFragment;
import info.veltavio.inspector.base.fragment.InfractionMenuFragment_MembersInjector;
import info.veltavio.inspector.base.fragment.MainMenuFragment;
import info.veltavio.inspector.base.fragment.MainMenuFragment_MembersInjector;
import info.veltavio.inspector.base.fragment.StoredItemsFragment;
import info.veltavio.inspector.base.fragment.StoredItemsFragment_MembersInjector;
import info.veltavio.inspector.base.modules.HaulageFragment;
import info.veltavio.inspector.base.modules.HaulageFragment_MembersInjector;
import info.veltavio.inspector.base.modules.InfractionFragment;
import info.veltavio.inspector.base.modules.InfractionFragment_MembersInjector;
import info.veltavio.inspector.base.modules.ManagementUnitCreationRequestFragment;
import info.veltavio.inspector.base.modules.ManagementUnitCreationRequestFragment_MembersInjector;
import info.veltavio.inspector.base.modules.ManagementUnitMapFragment;
import info.veltavio.inspector.base.modules.ManagementUnitMapFragment_MembersInjector;
import info.veltavio.inspector.base.presenter.di.HaulagePresenter;
import info.veltavio.inspector.base.presenter.di.InfractionPresenter;
import info.veltavio.inspector.base.presenter.di.ManagementUnitCreationRequestPresenter;
import info.veltavio.inspector.base.presenter.di.ManagementUnitMapPresenter;
import info.veltavio.inspector.base.service.InspectorDatabaseHelper;
import info.veltavio.inspector.base.support.navigator.Navigator;

import javax.inject.Provider;

public final class DaggerApplicationComponent implements ApplicationComponent {
  /**
   * Every fragment injector below takes this provider, so all injected fragments get the same
   * cached Navigator instance from this component.
   */
  private Provider<Navigator> provideNavigatorProvider;

  private Provider<Context> provideApplicationContextProvider;

  private Provider<InspectorDatabaseHelper> provideDatabaseHelperProvider;

  /**
   * The module works out width and height from the application context, and both are used only as
   * inputs to provideSendReducedProvider.
   */
  private Provider<Integer> provideAttachmentWidthProvider;

  private Provider<Integer> provideAttachmentHeightProvider;

  /**
   * One cached SendReduced instance is shared by the creation-request, infraction and haulage
   * presenters.
   */
  private Provider<SendReduced> provideSendReducedProvider;

  private Provider<ManagementUnitCreationRequestPresenter> provideManagementUnitCreationRequestPresenterProvider;

  private MembersInjector<ManagementUnitCreationRequestFragment> managementUnitCreationRequestFragmentMembersInjector;

  private MembersInjector<MainMenuFragment> mainMenuFragmentMembersInjector;

  private MembersInjector<AlternativeMenuFragment> alternativeMenuFragmentMembersInjector;

  private MembersInjector<StoredItemsFragment> storedItemsFragmentMembersInjector;

  private Provider<ManagementUnitMapPresenter> provideManagementUnitMapPresenterProvider;

  private MembersInjector<ManagementUnitMapFragment> managementUnitMapFragmentMembersInjector;

  private MembersInjector<InfractionMenuFragment> infractionMenuFragmentMembersInjector;

  private Provider<InfractionPresenter> provideInfractionPresenterProvider;

  private MembersInjector<InfractionFragment> infractionFragmentMembersInjector;

  private Provider<HaulagePresenter> provideHaulagePresenterProvider;

  private MembersInjector<HaulageFragment> haulageFragmentMembersInjector;

  /**
   * Private, so instances only come from Builder.build, which has already checked that the module
   * is set; the assert runs only when JVM assertions are enabled.
   */
  private DaggerApplicationComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  /**
   * Callers must call applicationModule(...) on the returned Builder before build().
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Each factory receives the current value of the provider fields it depends on, so a field must
   * be assigned before any statement that passes it. For example, moving the context provider
   * below the database helper would hand that factory a null provider. No module method runs here,
   * because DoubleCheck defers each call to the first get().
   */
  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {

    this.provideNavigatorProvider =
        DoubleCheck.provider(ApplicationModule_ProvideNavigatorFactory.create(builder.applicationModule));

    this.provideApplicationContextProvider =
        DoubleCheck.provider(ApplicationModule_ProvideApplicationContextFactory.create(builder.applicationModule));

    // Built from the context provider; because the result is cached, all presenters below share
    // one database helper.
    this.provideDatabaseHelperProvider =
        DoubleCheck.provider(
            ApplicationModule_ProvideDatabaseHelperFactory.create(
                builder.applicationModule, provideApplicationContextProvider));

    this.provideAttachmentWidthProvider =
        DoubleCheck.provider(
            ApplicationModule_ProvideAttachmentWidthFactory.create(
                builder.applicationModule, provideApplicationContextProvider));

    this.provideAttachmentHeightProvider =
        DoubleCheck.provider(
            ApplicationModule_ProvideAttachmentHeightFactory.create(
                builder.applicationModule, provideApplicationContextProvider));

    // Depends on three earlier providers, so context, width and height must all be assigned above
    // this point.
    this.provideSendReducedProvider =
        DoubleCheck.provider(
            ApplicationModule_ProvideSendReducedFactory.create(
                builder.applicationModule,
                provideApplicationContextProvider,
                provideAttachmentWidthProvider,
                provideAttachmentHeightProvider));

    // Cached like the others, so every ManagementUnitCreationRequestFragment injected from this
    // component receives the same presenter instance, held by the component.
    this.provideManagementUnitCreationRequestPresenterProvider =
        DoubleCheck.provider(
            ApplicationModule_ProvideManagementUnitCreationRequestPresenterFactory.create(
                builder.applicationModule, provideDatabaseHelperProvider, provideSendReducedProvider));

    // Members injectors are not wrapped in DoubleCheck; they pull from the cached providers each
    // time injectMembers runs.
    this.managementUnitCreationRequestFragmentMembersInjector =
        ManagementUnitCreationRequestFragment_MembersInjector.create(
            provideNavigatorProvider, provideManagementUnitCreationRequestPresenterProvider);

    this.mainMenuFragmentMembersInjector =
        MainMenuFragment_MembersInjector.create(provideNavigatorProvider);

    this.alternativeMenuFragmentMembersInjector =
        AlternativeMenuFragment_MembersInjector.create(provideNavigatorProvider);

    this.storedItemsFragmentMembersInjector =
        StoredItemsFragment_MembersInjector.create(provideNavigatorProvider);

    // Unlike the other three presenters, this one takes the context and the database helper rather
    // than SendReduced.
    this.provideManagementUnitMapPresenterProvider =
        DoubleCheck.provider(
            ApplicationModule_ProvideManagementUnitMapPresenterFactory.create(
                builder.applicationModule, provideApplicationContextProvider, provideDatabaseHelperProvider));

    this.managementUnitMapFragmentMembersInjector =
        ManagementUnitMapFragment_MembersInjector.create(
            provideNavigatorProvider, provideManagementUnitMapPresenterProvider);

    this.infractionMenuFragmentMembersInjector =
        InfractionMenuFragment_MembersInjector.create(provideNavigatorProvider);

    this.provideInfractionPresenterProvider =
        DoubleCheck.provider(
            ApplicationModule_ProvideInfractionPresenterFactory.create(
                builder.applicationModule, provideDatabaseHelperProvider, provideSendReducedProvider));

    this.infractionFragmentMembersInjector =
        InfractionFragment_MembersInjector.create(provideNavigatorProvider, provideInfractionPresenterProvider);

    this.provideHaulagePresenterProvider =
        DoubleCheck.provider(
            ApplicationModule_ProvideHaulagePresenterFactory.create(
                builder.applicationModule, provideDatabaseHelperProvider, provideSendReducedProvider));

    this.haulageFragmentMembersInjector =
        HaulageFragment_MembersInjector.create(provideNavigatorProvider, provideHaulagePresenterProvider);
  }

  /**
   * Each inject overload delegates to its matching injector, which fills the given fragment in
   * place and returns nothing.
   */
  @Override
  public void inject(ManagementUnitCreationRequestFragment managementUnitCreationRequestFragment) {
    managementUnitCreationRequestFragmentMembersInjector.injectMembers(managementUnitCreationRequestFragment);
  }

  @Override
  public void inject(MainMenuFragment mainMenuFragment) {
    mainMenuFragmentMembersInjector.injectMembers(mainMenuFragment);
  }

  @Override
  public void inject(AlternativeMenuFragment alternativeMenuFragment) {
    alternativeMenuFragmentMembersInjector.injectMembers(alternativeMenuFragment);
  }

  @Override
  public void inject(StoredItemsFragment storedItemsFragment) {
    storedItemsFragmentMembersInjector.injectMembers(storedItemsFragment);
  }

  @Override
  public void inject(ManagementUnitMapFragment managementUnitMapFragment) {
    managementUnitMapFragmentMembersInjector.injectMembers(managementUnitMapFragment);
  }

  @Override
  public void inject(InfractionMenuFragment infractionMenuFragment) {
    infractionMenuFragmentMembersInjector.injectMembers(infractionMenuFragment);
  }

  @Override
  public void inject(InfractionFragment infractionFragment) {
    infractionFragmentMembersInjector.injectMembers(infractionFragment);
  }

  @Override
  public void inject(HaulageFragment haulageFragment) {
    haulageFragmentMembersInjector.injectMembers(haulageFragment);
  }

  public static final class Builder {
    private ApplicationModule applicationModule;

    private Builder() {}

    /**
     * Throws IllegalStateException naming ApplicationModule if applicationModule(...) was never
     * called. Calling build twice gives two independent components, each with its own cached
     * instances.
     */
    public ApplicationComponent build() {
      if (applicationModule == null) {
        throw new IllegalStateException(ApplicationModule.class.getCanonicalName() + " must be set");
      }
      return new DaggerApplicationComponent(this);
    }

    public Builder applicationModule(ApplicationModule applicationModule) {
      // checkNotNull rejects a null module at once with a NullPointerException, so the failure
      // surfaces here rather than at build time; a second call replaces the first module.
      this.applicationModule = Preconditions.checkNotNull(applicationModule);
      return this;
    }
  }
}
