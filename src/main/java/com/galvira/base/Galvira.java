/*
 * Android application subclass that stores itself in a static field during onCreate and then
 * serves as the process-wide source of device and build facts: OS release, manufacturer, model,
 * package name, application name and version. Version name and code are read lazily from the
 * package manager and cached in instance fields, with fallback values when the lookup fails. A
 * device identifier is generated once as a random UUID and kept in GalviraApplicationSettings, so
 * later calls and later processes get the same value. The static accessors need onCreate to have
 * run first, because until then the instance field is null.
 */
package com.galvira.base;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.joanzapata.iconify.Iconify;
import com.joanzapata.iconify.fonts.FontAwesomeModule;
import com.joanzapata.iconify.fonts.MaterialCommunityModule;
import com.joanzapata.iconify.fonts.MaterialModule;
import com.karumi.dexter.Dexter;
import com.galvira.base.support.config.GalviraApplicationSettings;
import com.galvira.base.support.mvp.compartment.ComponentCacheApplication;
import com.galvira.base.support.view.GalviraModule;

import java.util.UUID;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Galvira extends ComponentCacheApplication {

	/**
	 * Created in onCreate, so the version getters log through a null logger if they fail before
	 * that.
	 */
	protected Logger log;
    /**
     * Assigned in onCreate; getInstance returns null and getContext throws before that point.
     */
    protected static Galvira instance;

    /**
     * Zero also marks the code as not yet loaded, so an application whose real version code is 0
     * repeats the lookup on every call.
     */
    private static final int DEFAULT_APPLICATION_VERSION_CODE_VALUE = 0;
    /**
     * Placeholder that also marks the name as not yet loaded; the check in
     * getApplicationVersionName compares it ignoring case.
     */
    private static final String DEFAULT_APPLICATION_VERSION_NAME_VALUE = "N/D";
    private static final String DEFAULT_SOURCE_PLATFORM_VALUE = "android";

    private String applicationVersionName = DEFAULT_APPLICATION_VERSION_NAME_VALUE;
    private int applicationVersionCode = DEFAULT_APPLICATION_VERSION_CODE_VALUE;

    private String deviceUuid;

    public static Context getContext(){
		return instance.getApplicationContext();
	}

    public static Galvira getInstance() {
        return instance;
    }

    public String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public String getApplicationVersionName() {
        // A null, empty or placeholder name triggers a new lookup, so a failed or null result is
        // retried on the next call instead of being kept for good.
        if (StringUtils.isEmpty(applicationVersionName) || applicationVersionName.equalsIgnoreCase(DEFAULT_APPLICATION_VERSION_NAME_VALUE)) {
            try {
                applicationVersionName = getInstance().getPackageManager().getPackageInfo(getInstance().getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException nnfe) {
                // On failure the placeholder is restored, and the next call tries again.
                log.error("getApplicationVersionName", nnfe);
                applicationVersionName = DEFAULT_APPLICATION_VERSION_NAME_VALUE;
            }
        }
        return applicationVersionName;
    }

    public int getApplicationVersionCode() {
        // Same lazy pattern as the version name, with 0 as the not-loaded marker.
        if (applicationVersionCode == DEFAULT_APPLICATION_VERSION_CODE_VALUE) {
            try {
                applicationVersionCode = getInstance().getPackageManager().getPackageInfo(getInstance().getPackageName(), 0).versionCode;
            } catch (PackageManager.NameNotFoundException nnfe) {
                // Resetting to 0 keeps the value in the not-loaded state, so the lookup is
                // repeated later.
                log.error("getApplicationVersionCode", nnfe);
                applicationVersionCode = DEFAULT_APPLICATION_VERSION_CODE_VALUE;
            }
        }
        return applicationVersionCode;
    }

    public String getDeviceManufacturer() {
        return Build.MANUFACTURER;
    }

    public String getDeviceModel() {
        return Build.MODEL;
    }

    public String getDeviceUuid() {
        // The in-memory copy is used first; settings are read only when the field is null or
        // empty.
        if (StringUtils.isEmpty(deviceUuid)) {
            // The same key is used to read and to write, so changing it would ignore the stored id
            // and create a new one.
            if (GalviraApplicationSettings.getInstance().contains("com.galvira.base.model.device.uuid")) {
                deviceUuid = GalviraApplicationSettings.getInstance().getString("com.galvira.base.model.device.uuid");
            } else {
                // On the first run, the new random UUID is saved right away, so later processes
                // read it back instead of generating another.
                deviceUuid = UUID.randomUUID().toString();
                GalviraApplicationSettings.getInstance().set("com.galvira.base.model.device.uuid", deviceUuid);
            }
        }
        return deviceUuid;
    }

    public String getSourcePlatform() {
        return DEFAULT_SOURCE_PLATFORM_VALUE;
    }

    public String getApplicationName() {
        return instance.getString(R.string.app_name);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set right after super.onCreate and before the library setup below, so code run from
        // those calls can already use getInstance and getContext.
        instance = this;

        // A logger is created only if none is set yet; getClass names it after the runtime
        // subclass.
        if (log == null) {
            log = LoggerFactory.getLogger(getClass());
        }

        // Initializes the Dexter permission library with the application context before any screen
        // asks for permissions.
        Dexter.initialize(this);
        // Registers four icon font modules with Iconify once per process, so icon keys from any of
        // these fonts resolve everywhere in the app.
        Iconify.with(new FontAwesomeModule())
                .with(new MaterialModule())
                .with(new MaterialCommunityModule())
                .with(new GalviraModule());
    }

    public String getApplicationPackage() {
        return getApplicationContext().getPackageName();
    }
}
