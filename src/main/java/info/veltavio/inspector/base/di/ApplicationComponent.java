/*
 * Declares the application-scoped dependency graph built from ApplicationModule. Each inject
 * overload fills the injectable members of one of eight fragment types from that module's
 * bindings.
 */
package info.veltavio.inspector.base.di;

import dagger.Component;

import info.veltavio.inspector.base.di.scope.ApplicationScope;
import info.veltavio.inspector.base.fragment.AlternativeMenuFragment;
import info.veltavio.inspector.base.fragment.InfractionMenuFragment;
import info.veltavio.inspector.base.fragment.MainMenuFragment;
import info.veltavio.inspector.base.fragment.StoredItemsFragment;
import info.veltavio.inspector.base.modules.HaulageFragment;
import info.veltavio.inspector.base.modules.InfractionFragment;
import info.veltavio.inspector.base.modules.ManagementUnitCreationRequestFragment;
import info.veltavio.inspector.base.modules.ManagementUnitMapFragment;

/**
 * Because the component shares ApplicationScope with the module's bindings, each scoped object is
 * created once per component instance and reused for every fragment injected through it.
 */
@ApplicationScope
@Component(modules = ApplicationModule.class)
public interface ApplicationComponent {
    void inject(AlternativeMenuFragment fragment);
    void inject(InfractionMenuFragment fragment);
    void inject(MainMenuFragment fragment);
    void inject(StoredItemsFragment fragment);

    void inject(HaulageFragment fragment);
    void inject(InfractionFragment fragment);
    void inject(ManagementUnitCreationRequestFragment fragment);
    void inject(ManagementUnitMapFragment fragment);
}
