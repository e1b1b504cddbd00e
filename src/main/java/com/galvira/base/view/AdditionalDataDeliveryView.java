package com.galvira.base.view;

/**
 * Delivery of a request in steps: its data, its photos, then its additional (extended form) data
 * and their photos.
 */
public interface AdditionalDataDeliveryView extends View {

    void showDataDeliveryProgressDialog();

    void showDeliveryErrorDialog(String errorMessage);

    void showDeliverySuccessDialog(Long mobileId);

    /**
     * Asks before the photos go over a mobile connection.
     */
    void showMobileAttachmentDeliveryConfirmationDialog(Long mobileId);

    /**
     * Progress of the photos as sent out of total, for example 2 and 5.
     */
    void showAttachmentDeliveryProgressDialog(int sent, int total);

    /**
     * The step after the photos are sent.
     */
    void showAdditionalDataDeliveryProgressDialog();

    void showAdditionalAttachmentDeliveryProgressDialog();
}
