/*
 * On binding a view, makes sure a notification channel exists and asks the server for the latest
 * application version. The response also carries client map coordinates and attachment dimensions,
 * which are stored in application settings before the view is told whether an update is available.
 * applicationVersion is read in onCreate, so onCreate must run before bindView. A failed request
 * ends in onApplicationCheckFailed.
 */
package info.veltavio.inspector.base.presenter.compartment;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.galvira.base.service.api.response.ApplicationVersionApiResponse;
import com.galvira.base.support.config.GalviraApplicationSettings;
import com.galvira.base.view.SplashScreenView;

import info.veltavio.inspector.base.Inspector;
import info.veltavio.inspector.base.service.InspectorDatabaseHelper;
import info.veltavio.inspector.base.service.fcm.FcmHelper;
import info.veltavio.inspector.base.service.rest.InspectorRestClient;
import info.veltavio.inspector.base.support.presenter.compartment.InspectorPresenter;

import java.util.Date;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

/**
 * Acceso a los datos en a la vista "splash screen"
 */

public class SplashScreenPresenter extends InspectorPresenter<SplashScreenView> {

    /**
     * The installed version name; it is compared with the server's version and also sent with the
     * request.
     */
    private String applicationVersion;

	public SplashScreenPresenter(InspectorDatabaseHelper dbHelper, FcmHelper fcmHelper) {
		super(dbHelper, fcmHelper);
	}

	@Override
	public void onCreate(final @Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        applicationVersion = Inspector.getInstance().getApplicationVersionName();
	}

	@Override
	public void bindView(final SplashScreenView view) {
		super.bindView(view);
		// The channel check runs synchronously, before the asynchronous version request starts.
		createNotificationChannelIfNeeded();
        checkForUpdates();
	}

    /**
     * Verifica si existen actulizaciones
     */
    private void checkForUpdates() {

        InspectorRestClient.get().getApplicationLatestVersion(
                applicationVersion,
                Inspector.getInstance().getDeviceManufacturer(),
                Inspector.getInstance().getDeviceModel(),
                Inspector.getInstance().getOsVersion(),
                Inspector.getInstance().getDeviceUuid(),
                Inspector.getInstance().getSourcePlatform(),
                new Callback<ApplicationVersionApiResponse>() {
            @Override
            public void success(final ApplicationVersionApiResponse applicationVersionApiResponse, final Response response) {

                    // Logs the raw response body and expects it to be a TypedByteArray.
                    SplashScreenPresenter.this.log.debug("checkForUpdates: " + new String(((TypedByteArray) response.getBody()).getBytes()));

                    // Versions are compared segment by segment, each hyphen-separated part as a
                    // number; a missing segment counts as zero, and any non-digit character makes
                    // Long.parseLong throw.
                final int versionComparison = compareVersions(applicationVersionApiResponse.getVersion(), applicationVersion);

                // Each setting pair is stored only when both of its values are present, so
                // latitude and longitude, like width and height, change together.
                if (applicationVersionApiResponse.getLatitude() != null && applicationVersionApiResponse.getLongitude() != null) {
                    GalviraApplicationSettings.getInstance().set("com.galvira.base.client.latitude", applicationVersionApiResponse.getLatitude());
                    GalviraApplicationSettings.getInstance().set("com.galvira.base.client.longitude", applicationVersionApiResponse.getLongitude());
                }

                if (applicationVersionApiResponse.getAttachmentWidth() != null && applicationVersionApiResponse.getAttachmentHeight() != null) {
                    GalviraApplicationSettings.getInstance().set("com.galvira.attachment.width", applicationVersionApiResponse.getAttachmentWidth());
                    GalviraApplicationSettings.getInstance().set("com.galvira.attachment.height", applicationVersionApiResponse.getAttachmentHeight());
                }

                // A positive result means the server's version is newer; "2-10" against "2-9"
                // compares 10 with 9 and returns 1.
                if (versionComparison > 0) {
                    SplashScreenPresenter.this.log.debug("checkForUpdates: existe una versión mas nueva. Avisar!");

                    getView().onUpdateAvailable(applicationVersionApiResponse);

                } else {
                    getView().onApplicationUpToDate();
                }

            }

            @Override
            public void failure(final RetrofitError error) {
                SplashScreenPresenter.this.log.error("checkForUpdates: " + error);

                getView().onApplicationCheckFailed();
            }
        });
    }

    /**
     * Returns -1, 0 or 1. For example, "3" against "3-0" gives 0, because the missing second
     * segment counts as 0.
     */
    private static int compareVersions(final String first, final String second) {
        final String[] firstParts = first.split("-");
        final String[] secondParts = second.split("-");
        for (int i = 0; i < Math.max(firstParts.length, secondParts.length); i++) {
            final long firstPart = i < firstParts.length ? Long.parseLong(firstParts[i]) : 0L;
            final long secondPart = i < secondParts.length ? Long.parseLong(secondParts[i]) : 0L;
            if (firstPart != secondPart) {
                return firstPart < secondPart ? -1 : 1;
            }
        }
        return 0;
    }

	/**
	 * Crea el Chanel de notificaciones si este no existe
	 */
	private void createNotificationChannelIfNeeded() {
		// A stored creation date means the channel was already created, so the view is asked to
		// create it only when the date is absent.
		final Date notificationChannelCreationDate = GalviraApplicationSettings.getInstance().getDate("com.galvira.notificationChannel.creationDate");
		if (notificationChannelCreationDate == null) {
			getView().createNotificationChanel();
		}
	}


}
