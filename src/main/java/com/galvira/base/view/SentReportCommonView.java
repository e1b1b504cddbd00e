/*
 * A presenter fills a sent report's screen through the update methods and the map loader. While it
 * sends a comment and photos, it calls the progress, confirmation, error and success methods in
 * turn. View's dismissProgressDialog closes the progress dialog that one of these opened.
 */
package com.galvira.base.view;

import com.galvira.base.model.Attachment;
import com.galvira.base.model.ClaimStatus;

import java.util.List;

/**
 * A sent report: its data, and the delivery of a new comment and photos.
 */
public interface SentReportCommonView extends View {

    void updateReportNumberTextView(Long serverId);

    void updateLocationTextView(String location);

    void updateTypeOfServiceTextView(String typeOfService);

    void updateClaimIssueTextView(String claimIssue);

    void updateStatusTextView(ClaimStatus claimStatus);

    void updateCommentEditText(String comment);

    void updateAttachmentPreview(List<Attachment> attachments);

    void loadStaticMapView(String staticMapUrl);

    void activateSendButton(boolean activate);

    void showReportDeliveryProgressDialog();

    void showReportDeliveryErrorAlertDialog();

    void showReportDeliveryErrorAlertDialog(String message);

    void showReportDataAlreadySentAlertDialog();

    void showImageDeliveryProgressDialog(int progress, int total);

    void showShouldSendAttachmentsOnMobileAlertDialog(Long serverId);

    void showCommentSuccessfullySent(Long serverId);
}
