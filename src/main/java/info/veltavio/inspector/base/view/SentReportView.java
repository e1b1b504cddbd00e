/*
 * Extends SentReportCommonView with one snackbar for a change in attachment visibility.
 */
package info.veltavio.inspector.base.view;

import com.galvira.base.view.SentReportCommonView;

public interface SentReportView extends SentReportCommonView {

    void showAttachmentVisibilityChangedSnackbar(boolean attachmentsVisible);
}
