package com.galvira.base.view;

import com.galvira.base.service.api.response.ApplicationVersionApiResponse;

/**
 * Start screen: it hears the result of the version check, and creates the notification channel
 * when the presenter finds none.
 */
public interface SplashScreenView extends View {

    /**
     * info carries what the server answered about the version.
     */
    void onUpdateAvailable(ApplicationVersionApiResponse info);

    void onApplicationUpToDate();

    /**
     * The check failed, e.g. the server could not be reached.
     */
    void onApplicationCheckFailed();

    void createNotificationChanel();
}
