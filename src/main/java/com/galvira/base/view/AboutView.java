package com.galvira.base.view;

/**
 * Screen with the application version and the client's contact details.
 */
public interface AboutView extends View {

    /**
     * Each method gets the text to show.
     */
    void updateVersion(String version);

    void updateClientWebSite(String webSite);

    void updateClientFacebook(String facebook);

    void updateClientTwitter(String twitter);

    void updateClientMailAddress(String mailAddress);
}
