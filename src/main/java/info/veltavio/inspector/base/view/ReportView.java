/*
 * Extends NewReportCommonView with work-order assignment, comment fields, enabling switches and an
 * attachment visibility notice.
 */
package info.veltavio.inspector.base.view;

import com.galvira.base.view.NewReportCommonView;

public interface ReportView extends NewReportCommonView {

    void showWorkOrderDateErrorSnackbar();

    void showWorkOrderTypeRequiredSnackbar();

    void showWorkOrderAssignationProgressDialog();

    /**
     * Receives how many work orders were assigned, as an int.
     */
    void showAssignedWorkOrdersDialog(int workOrderCount);

    /**
     * The work-order type and its static map URL arrive together in one call.
     */
    void updateWorkOrderType(String workOrderType, String staticMapUrl);

    void updatePrivateComment(String privateComment);

    void updatePublicComment(String publicComment);

    void enableAssignationOptions(boolean enable);

    void enablePrioritization(boolean enable);

    /**
     * The flag is the new visibility, so one method covers both shown and hidden.
     */
    void showAttachmentVisibilityChangedSnackbar(boolean attachmentsVisible);
}
