/*
 * Contract for a presenter that drives one report form. It starts a new report for a type of
 * service or loads an existing one, and takes field-by-field edits such as street, street number,
 * comment, claim issue, management unit and attachments. It then validates, saves, sends or
 * discards the report, and exposes the street and claim issue lists the form offers.
 */
package com.galvira.base.presenter.compartment;

import com.galvira.base.model.AbstractReport;
import com.galvira.base.model.AbstractTypeOfService;
import com.galvira.base.model.Attachment;
import com.galvira.base.model.ClaimIssue;
import com.galvira.base.model.ManagementUnit;
import com.galvira.base.model.Street;

import java.util.List;

public interface GalviraReportPresenter {

    List<Street> getStreets();

    List<ClaimIssue> getClaimIssues();

    String getReportId();

    void loadReport(AbstractReport report);

    void newReport(AbstractTypeOfService typeOfService);

    int validateReport();

    void saveReport();

    void updateClaimIssue(ClaimIssue claimIssue);

    void updateComment(String commentText);

    void updateStreet(Street street);

    void updateStreetName(String streetNameText);

    void updateStreetNumber(String streetNumberText);

    void updateManagementUnit(ManagementUnit mu);

    void addAttachment(Attachment attachment);

    void sendReport();

    void discardReport(boolean forceDiscard);

    void sendAttachment(long attachmentId, int sentAttachments);
}
