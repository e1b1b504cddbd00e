package com.galvira.base.view;

import com.galvira.base.model.Attachment;

import java.util.List;

/**
 * Report form: its fields and the steps of the report's delivery.
 */
public interface NewReportCommonView extends View {

    void updateLocation(String location);

    void setLocationRequiredError();

    void updateClaimIssueButton(String claimIssue);

    void updateAttachmentPreview(List<Attachment> attachments);

    void activateSendButton(boolean activate);

    void showUnknownErrorAlertDialog();

    void showReportDeliveryErrorAlertDialog();

    /**
     * Shows the given message instead of the general one.
     */
    void showReportDeliveryErrorAlertDialog(String message);

    void showReportSuccessfullySentAlertDialog(Long serverId);

    /**
     * Asks before the attachments go over a mobile connection.
     */
    void showShouldSendAttachmentsOnMobileAlertDialog(Long serverId);

    void showReportDeliveryProgressDialog();

    /**
     * Progress of the pictures as current out of total, for example 3 and 5.
     */
    void showImageDeliveryProgressDialog(int current, int total);
}
