/*
 * Galvira is extended with a Dagger ApplicationComponent, which is built once when the application
 * starts and handed out to the screens it injects.
 */
package info.veltavio.inspector.base;

import com.galvira.base.Galvira;

import info.veltavio.inspector.base.di.ApplicationComponent;
import info.veltavio.inspector.base.di.ApplicationModule;
import info.veltavio.inspector.base.di.DaggerApplicationComponent;

/**
 * The inspector application. It builds the Dagger graph that the injected screens use.
 */
public class Inspector extends Galvira {

    private ApplicationComponent applicationComponent;

    public static Inspector getInstance() {
        // The cast holds only while the running application is an Inspector.
        return (Inspector) instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The graph is built after super.onCreate, so getApplicationComponent returns null until
        // this method has run.
        applicationComponent = DaggerApplicationComponent.builder()
                .applicationModule(new ApplicationModule(this))
                .build();
    }

    public ApplicationComponent getApplicationComponent() {
        return applicationComponent;
    }
}
