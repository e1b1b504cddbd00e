/*
 * Provides the application-wide objects: the Context, a Navigator, the attachment width and height
 * read from settings, the database helper, and a SendReduced built from those sizes. It also
 * provides four presenters, each built from the database helper plus either SendReduced or the
 * Context. Dagger resolves each parameter from the other provide methods, so the helper and sizes
 * exist before the presenters that need them. ApplicationScope keeps one instance of each per
 * component.
 */
package info.veltavio.inspector.base.di;

import android.app.Application;
import android.content.Context;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.galvira.base.support.config.GalviraApplicationSettings;
import com.galvira.base.support.util.SendReduced;

import dagger.Module;
import dagger.Provides;

import info.veltavio.inspector.base.di.scope.ApplicationScope;
import info.veltavio.inspector.base.presenter.di.HaulagePresenter;
import info.veltavio.inspector.base.presenter.di.InfractionPresenter;
import info.veltavio.inspector.base.presenter.di.ManagementUnitCreationRequestPresenter;
import info.veltavio.inspector.base.presenter.di.ManagementUnitMapPresenter;
import info.veltavio.inspector.base.service.InspectorDatabaseHelper;
import info.veltavio.inspector.base.support.navigator.Navigator;

import javax.inject.Named;

@Module
public class ApplicationModule {

    /**
     * This is the Application given at construction, and it is the only Context this module hands
     * out.
     */
    private final Application application;

    public ApplicationModule(Application application){
        this.application = application;
    }

    @Provides
    @ApplicationScope
    Context provideApplicationContext() {
        return application;
    }

    @Provides
    @ApplicationScope
    Navigator provideNavigator() {
        return new Navigator();
    }

    @Provides
    @ApplicationScope
    @Named("attachmentWidth")
    Integer provideAttachmentWidth(Context context) {
        // A stored width of zero or below falls back to 800: a setting of 0 gives 800, while 1024
        // is returned unchanged.
        final Integer defaultWidth = 800;
        Integer width = GalviraApplicationSettings.getInstance().getInteger("com.galvira.attachment.width");

        if (width <= 0) {
            width = defaultWidth;
        }
        return width;
    }

    @Provides
    @ApplicationScope
    @Named("attachmentHeight")
    Integer provideAttachmentHeight(Context context) {
        // Same fallback as the width: any height at or below zero becomes 800.
        final Integer defaultHeight = 800;
        Integer height = GalviraApplicationSettings.getInstance().getInteger("com.galvira.attachment.height");

        if (height <= 0) {
            height = defaultHeight;
        }
        return height;
    }
    /**
     * ORMLite's OpenHelperManager returns a shared helper and counts each request. Because this
     * binding is scoped, it asks once per component.
     */
    @Provides
    @ApplicationScope
    InspectorDatabaseHelper provideDatabaseHelper(Context context){
        return OpenHelperManager.getHelper(context, InspectorDatabaseHelper.class);
    }

    /**
     * The Named qualifiers keep the two Integer bindings apart, so width and height reach
     * SendReduced in the right parameter slots.
     */
    @Provides
    @ApplicationScope
    SendReduced provideSendReduced(Context context,
                                   @Named("attachmentWidth") Integer attachmentWidth,
                                   @Named("attachmentHeight") Integer attachmentHeight){
        return new SendReduced(context, attachmentWidth, attachmentHeight);
    }


    @Provides
    @ApplicationScope
    ManagementUnitCreationRequestPresenter provideManagementUnitCreationRequestPresenter(InspectorDatabaseHelper dbHelper, SendReduced imageUtils){
        return new ManagementUnitCreationRequestPresenter(dbHelper, imageUtils);
    }

    @Provides
    @ApplicationScope
    ManagementUnitMapPresenter provideManagementUnitMapPresenter(Context context, InspectorDatabaseHelper dbHelper){
        return new ManagementUnitMapPresenter(context, dbHelper);
    }


    @Provides
    @ApplicationScope
    InfractionPresenter provideInfractionPresenter(InspectorDatabaseHelper dbHelper, SendReduced imageUtils){
        return new InfractionPresenter(dbHelper, imageUtils);
    }

    @Provides
    @ApplicationScope
    HaulagePresenter provideHaulagePresenter(InspectorDatabaseHelper dbHelper, SendReduced imageUtils){
        return new HaulagePresenter(dbHelper, imageUtils);
    }
}
