/*
 * Drives the screen for creating, editing, saving and sending a report. It holds one Report as
 * shared state, fills it from the local database or from user input, and pushes its fields to the
 * bound ReportView. Sending is a chain: sendReport saves locally and posts the report. On success,
 * showReportSuccessfullySent either uploads attachments one at a time through sendAttachment, or,
 * once nothing is left to upload, calls assignWorkOrder when a new work order type and user were
 * chosen. A report must be loaded, created or restored before any other method runs, and each
 * network callback updates both the database and the view.
 */
package info.veltavio.inspector.base.presenter.compartment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.galvira.base.model.AbstractReport;
import com.galvira.base.model.AbstractTypeOfService;
import com.galvira.base.model.AbstractUser;
import com.galvira.base.model.Attachment;
import com.galvira.base.model.ClaimIssue;
import com.galvira.base.model.Comment;
import com.galvira.base.model.ManagementUnit;
import com.galvira.base.model.Sector;
import com.galvira.base.model.Street;
import com.galvira.base.service.api.response.ApiResponse;
import com.galvira.base.service.api.response.ReportDeliveryResponse;
import com.galvira.base.support.config.GalviraApplicationSettings;
import com.galvira.base.support.listener.AttachmentVisibilityListener;
import com.galvira.base.support.network.ConnectionDetector;
import com.galvira.base.support.network.InternetConnectionType;
import com.galvira.base.support.util.FormatUtils;
import com.galvira.base.support.util.SendReduced;

import info.veltavio.inspector.base.Inspector;
import info.veltavio.inspector.base.activities.MapActivity;
import info.veltavio.inspector.base.model.ExtendedForm;
import info.veltavio.inspector.base.model.Report;
import info.veltavio.inspector.base.model.TypeOfService;
import info.veltavio.inspector.base.model.User;
import info.veltavio.inspector.base.model.UserPermissions;
import info.veltavio.inspector.base.model.WorkOrder;
import info.veltavio.inspector.base.model.WorkOrderType;
import info.veltavio.inspector.base.service.DatabaseUpdateIntentService;
import info.veltavio.inspector.base.service.InspectorDatabaseHelper;
import info.veltavio.inspector.base.service.fcm.FcmHelper;
import info.veltavio.inspector.base.service.rest.InspectorRestClient;
import info.veltavio.inspector.base.service.rest.response.WorkOrderResponse;
import info.veltavio.inspector.base.support.presenter.compartment.InspectorPresenter;
import info.veltavio.inspector.base.view.ReportView;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;
import retrofit.mime.TypedFile;

public class ReportPresenter extends InspectorPresenter<ReportView> implements AttachmentVisibilityListener {

	public static final String SAVED_REPORT = "info.veltavio.works.base.savedReport";
	/**
	 * Key under which onSaveInstanceState stores the report and onCreate restores it.
	 */
	public static final String CURRENT_REPORT = "info.veltavio.works.base.currentReport";
	public static final String SELECTED_TOS = "info.veltavio.works.base.typeOfService";
	/**
	 * The single report every method reads and changes. It is null until loadReport, newReport or
	 * a restored state sets it, and most methods use it without a null check.
	 */
	private Report report;
	/**
	 * Built in onCreate from the configured attachment width and height. sendAttachment uses it to
	 * make a reduced copy of each image before upload, so uploads must not start before onCreate.
	 */
	private SendReduced imageUtils;
	private Double currentLatitude, currentLongitude;
	/**
	 * Cache for getClaimIssues, refilled from the database whenever it is null or empty.
	 */
	private List<ClaimIssue> claimIssues = null;

	/**
	 * The dbHelper used throughout this class is the one passed here to the base presenter.
	 */
	public ReportPresenter(InspectorDatabaseHelper dbHelper, FcmHelper fcmHelper) {
		super(dbHelper, fcmHelper);
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		imageUtils = new SendReduced(Inspector.getContext(), GalviraApplicationSettings.getInstance().getInteger("com.galvira.attachment.width"), GalviraApplicationSettings.getInstance().getInteger("com.galvira.attachment.height"));
		// On a fresh start there is no bundle, so the report stays null until loadReport or
		// newReport sets it.
		if (savedInstanceState != null && savedInstanceState.containsKey(CURRENT_REPORT)) {
			report = savedInstanceState.getParcelable(CURRENT_REPORT);
		}
	}

	@Override
	public void onSaveInstanceState(@NonNull Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stores the report as a Parcelable so that a recreated presenter gets back unsaved edits;
		// a null report is stored as null.
		outState.putParcelable(CURRENT_REPORT, report);
	}

	@Override
	public void bindView(ReportView view) {
		super.bindView(view);
		// The view may be bound before any report exists; in that case nothing is drawn until
		// loadReport calls updateReportView.
		if (report != null) {
			updateReportView();
		}
	}

	/**
	 * Copies the report into the view. Only the first public and the first private comment are
	 * shown, and each section is skipped when its data is absent, so the view keeps whatever it
	 * showed before.
	 */
	private void updateReportView() {
		if (report.getClaimIssueId() != null) {
			view.updateClaimIssueButton(report.getClaimIssue().getDescription());
		}
		// The management unit's full location is preferred when its street is resolved; otherwise
		// the free-text alternative address is used, and if both are missing the location field is
		// left untouched.
		if (report.getManagementUnit() != null && report.getManagementUnit().getLocation() != null && report.getManagementUnit().getLocation().getStreet() != null) {
			view.updateLocation(report.getManagementUnit().getLocation().getFullLocationString());
		} else if (StringUtils.isNotEmpty(report.getAlternativeAddress())) {
			view.updateLocation(report.getAlternativeAddress());
		}
		if (report.getComments() != null && !report.getComments().isEmpty()) {
			view.updatePublicComment(report.getComments().get(0).getComment());
		}
		if (report.getPrivateComments() != null && !report.getPrivateComments().isEmpty()) {
			view.updatePrivateComment(report.getPrivateComments().get(0).getComment());
		}
		if (report.getAttachments() != null && !report.getAttachments().isEmpty()) {
			view.updateAttachmentPreview(report.getAttachments());
		}
	}

	/**
	 * Casts to the app's Report and resolves its stored ids into full objects through the DAOs. An
	 * SQLException stops the method at that point, leaving later relations unresolved and skipping
	 * the view refresh.
	 */
	public void loadReport(AbstractReport report) {
		try {
			this.report = (Report) report;
			if (this.report.getUserId() != null) {
				this.report.setUser(dbHelper.getUserDao().queryForId(this.report.getUserId()));
			}
			if (this.report.getTypeOfServiceId() != null) {
				this.report.setTypeOfService(dbHelper.getTypeOfServiceDao().queryForId(this.report.getTypeOfServiceId()));
			}
			if (this.report.getClaimIssueId() != null) {
				this.report.setClaimIssue(dbHelper.getClaimIssueDao().queryForId(this.report.getClaimIssueId()));
			}
			if (this.report.getSectorId() != null) {
				this.report.setSector(dbHelper.getSectorDao().queryForId(this.report.getSectorId()));
			}
			// The street is queried only when its id is known and no street object is attached
			// yet, so a street that is already attached is not reloaded.
			if (this.report.getManagementUnit() != null && this.report.getManagementUnit().getLocation() != null && this.report.getManagementUnit().getLocation().getStreetId() != null && this.report.getManagementUnit().getLocation().getStreet() == null) {
				Long streetId = this.report.getManagementUnit().getLocation().getStreetId();
				this.report.getManagementUnit().getLocation().setStreet(dbHelper.getStreetDao().queryForId(streetId));
			}
			WorkOrderType woType = null;
			// Ids of zero or below count as no selection, the same rule showReportSuccessfullySent
			// applies.
			if (this.report.getNewWorkOrderTypeId() != null && this.report.getNewWorkOrderTypeId() > 0) {
				woType = dbHelper.getWorkOrderTypeDao().queryForId(this.report.getNewWorkOrderTypeId());
			}
			User woUser = null;
			if (this.report.getNewWorkOrderUserId() != null && this.report.getNewWorkOrderUserId() > 0) {
				woUser = dbHelper.getUserDao().queryForId(this.report.getNewWorkOrderUserId());
			}
			// The view gets a title and a first name, and either may be null when only the other
			// was chosen.
			if (woType != null || woUser != null) {
				view.updateWorkOrderType(woType != null ? woType.getTitle() : null, woUser != null ? woUser.getFirstName() : null);
			}

			// Attachments are matched by the "rid" column equal to the report id; comments are
			// loaded twice, public (true) and private (false).
			this.report.setAttachments(dbHelper.getAttachmentsDao().queryForEq("rid", this.report.getId()));
			this.report.setComments(dbHelper.getComments(this.report.getId(), true));
			this.report.setPrivateComments(dbHelper.getComments(this.report.getId(), false));
			updateReportView();
		} catch (SQLException sqle) {
			log.error("loadReport", sqle);
		}
	}

	/**
	 * Starts an unsaved report for the given type of service and the current user. Its
	 * modification date stays null, which lets discardReport delete it without force.
	 */
	public void newReport(AbstractTypeOfService tos) {
		report = new Report();
		report.setTypeOfService((TypeOfService) tos);
		report.setUser((User)getCurrentUser());
	}

	/**
	 * Both mu and its location must be non-null, since the location string is read directly.
	 */
	public void updateManagementUnit(ManagementUnit mu) {
		report.setManagementUnit(mu);
		getView().updateLocation(mu.getLocation().getFullLocationString());
	}

	/**
	 * Changes only the model; the button text is refreshed on the next updateReportView.
	 */
	public void updateClaimIssue(ClaimIssue claimIssue) {
		report.setClaimIssue(claimIssue);
	}

	/**
	 * Keeps at most one public comment. An existing first comment is edited in place, so
	 * saveReport updates that row instead of adding a new one. Empty or null text is ignored, so a
	 * comment cannot be cleared this way.
	 */
	public void updatePublicComment(String comment) {
		if (StringUtils.isNotEmpty(comment)) {
			if (report.getComments() != null && !report.getComments().isEmpty()) {
				report.getComments().get(0).setComment(comment);
			} else {
				report.addComment(new Comment(comment));
			}
		}
	}

	/**
	 * Applies the same single-comment rule to private comments.
	 */
	public void updatePrivateComment(String comment) {
		if (StringUtils.isNotEmpty(comment))  {
			if (report.getPrivateComments() != null && !report.getPrivateComments().isEmpty()) {
				report.getPrivateComments().get(0).setComment(comment);
			} else {
				report.addPrivateComment(new Comment(comment));
			}
		}
	}

	/**
	 * A null attachment is not added, but the preview is still refreshed with the current list.
	 */
	public void addAttachment(Attachment attachment) {
		if (attachment != null)
			report.addAttachment(attachment);
		((ReportView)view).updateAttachmentPreview(report.getAttachments());
	}

	@Override
	public void removeAttachment(int position) {
		// Removes the item from the in-memory list before the database delete; if the delete
		// throws, the error is only logged and the item stays out of the list.
		Attachment att = report.getAttachments().remove(position);
		try {
			dbHelper.getAttachmentsDao().delete(att);
		} catch (SQLException sqle) {
			log.error(sqle.toString());
		}
		((ReportView)view).updateAttachmentPreview(report.getAttachments());
	}

	@Override
	public void switchAttachmentVisibility(int position) {
		// Flips the private flag in memory only. saveReport writes it later, and sendAttachment
		// reads it to pick the private or the public upload call.
		report.getAttachments().get(position).setPrivate(!report.getAttachments().get(position).isPrivate());
		((ReportView) view).updateAttachmentPreview(report.getAttachments());
		view.showAttachmentVisibilityChangedSnackbar(report.getAttachments().get(position).isPrivate());
	}

	public void showMap() {
		// The view is cast to a Fragment, and the map's result is delivered back to that fragment
		// under the request code passed to startActivityForResult.
		final Intent showMap = new Intent(((Fragment)view).getActivity(), MapActivity.class);
		showMap.putExtra("info.veltavio.base.fragment", "managementUnitSearchMapFragment");
		showMap.putExtra("info.veltavio.base.deliverableItemType", 0);
		showMap.putExtra("info.veltavio.base.tos", (Parcelable) report.getTypeOfService());
		((Fragment)getView()).startActivityForResult(showMap, 3);
	}

    /**
     * Writes the report first so it has an id, then stamps that id onto every attachment and
     * comment before each create-or-update. Setting the modification date marks the report as
     * saved, which makes discardReport keep it unless forced. The three loops expect the lists to
     * be set.
     */
    public void saveReport() {
		try {
			report.setModificationDate(new Date());
			dbHelper.getReportDao().createOrUpdate(report);
			for (Attachment att : report.getAttachments()) {
				att.setReportId(report.getId());
				dbHelper.getAttachmentsDao().createOrUpdate(att);
			}
			for (Comment cmt : report.getComments()) {
				cmt.setReportId(report.getId());
				dbHelper.getCommentsDao().createOrUpdate(cmt);
			}
			for (Comment cmt : report.getPrivateComments()) {
				cmt.setReportId(report.getId());
				// Comments in the private list are always stored with the public flag off,
				// whatever flag they carried before.
				cmt.setPublicComment(false);
				dbHelper.getCommentsDao().createOrUpdate(cmt);
			}
		}	catch (SQLException sqle) {
			log.error(sqle.toString());
		}
    }

	/**
	 * Deletes the report only when it was never saved (null modification date) or when force is
	 * true. Attachments and comments are deleted before the report row.
	 */
	public void discardReport(boolean force) {
		try {
			if (report.getModificationDate() == null || force) {
				for (Attachment att : report.getAttachments()) {
					dbHelper.getAttachmentsDao().delete(att);
				}
				for (Comment cmt : report.getComments()) {
					dbHelper.getCommentsDao().delete(cmt);
				}
				for (Comment cmt : report.getPrivateComments()) {
					dbHelper.getCommentsDao().delete(cmt);
				}
				dbHelper.getReportDao().delete(report);
			}
		}	catch (SQLException sqle) {
			log.error(sqle.toString());
		}
	}

	/**
	 * Always saves locally first, so the report survives a failed delivery. A report already
	 * marked as sent skips the upload and goes straight to attachments or work order assignment.
	 */
	public void sendReport() {
		saveReport();
		if (report.isDataSent()) {
			showReportSuccessfullySent();
		} else {
			final long timeStamp = System.currentTimeMillis();
			// The auth key is the MD5 hash of the timestamp digits followed by the user id as
			// formatted by FormatUtils' long format; both the timestamp and the key are sent.
			final String authKey = FormatUtils.getMD5Hash(String.valueOf(timeStamp) + FormatUtils.getLongFormat().format(report.getUserId()));
			view.showReportDeliveryProgressDialog();
			// Only the first private and the first public comment text is sent, and priority
			// travels as 1 or 0. The management unit must be set because its id is read directly.
			InspectorRestClient.get().sendReport(Inspector.getInstance().getApplicationVersionName(), Inspector.getInstance().getDeviceManufacturer(), Inspector.getInstance().getDeviceModel(), Inspector.getInstance().getOsVersion(), Inspector.getInstance().getDeviceUuid(), Inspector.getInstance().getSourcePlatform(),
					   report.getManagementUnit().getId(), report.getTypeOfServiceId(),
					   report.getClaimIssueId(),
					   report.getPrivateComments() != null && !report.getPrivateComments().isEmpty() ? report.getPrivateComments().get(0).getComment() : null,
					   report.getComments() != null && !report.getComments().isEmpty() ? report.getComments().get(0).getComment() : null,
					   report.getStreetId(), report.getStreetName(), report.getStreetNumber(),
					   report.getAlternativeAddress(),
					   report.getLatitude(), report.getLongitude(), report.getUserId(), timeStamp, authKey, (report.isPriority() ? 1 : 0),
					   new Callback<ReportDeliveryResponse>() {
						   @Override
						   public void success(ReportDeliveryResponse reportDeliveryApiResponse, Response response) {
							   if (log.isDebugEnabled() && response != null && response.getBody() != null)
								   log.debug("sendReport: " + new String(((TypedByteArray) response.getBody()).getBytes()));
							   // The claim id returned by the server becomes the report's
							   // serverId, which later attachment uploads and work order
							   // assignment send back.
							   if (!reportDeliveryApiResponse.isError()) {
								   report.setDataSent(true);
								   report.setSentDate(new Date());
								   report.setServerId(reportDeliveryApiResponse.getClaimId());
								   dbHelper.updateReport(report);
								   // Only the first comment of each kind gets a sent date,
								   // matching the text that was actually posted.
								   if (report.getComments() != null && !report.getComments().isEmpty()) {
									   report.getComments().get(0).setSentDate(new Date());
									   dbHelper.updateComment(report.getComments().get(0));
								   }
								   if (report.getPrivateComments() != null && !report.getPrivateComments().isEmpty()) {
									   report.getPrivateComments().get(0).setSentDate(new Date());
									   dbHelper.updateComment(report.getPrivateComments().get(0));
								   }
								   ((ReportView) view).dismissProgressDialog();
								   // Continues the chain with attachment uploads and then a
								   // possible work order.
								   showReportSuccessfullySent();
							   } else {
								   ((ReportView) view).activateSendButton(true);
								   ((ReportView) view).dismissProgressDialog();
								   ((ReportView) view).showReportDeliveryErrorAlertDialog(reportDeliveryApiResponse.getMessage());
							   }
						   }

						   @Override
						   public void failure(RetrofitError error) {
							   ((ReportView) view).activateSendButton(true);
							   ((ReportView) view).dismissProgressDialog();
							   ((ReportView) view).showReportDeliveryErrorAlertDialog();
						   }
					   });
		}
	}

	/**
	 * Uploads attachment i and, on success, calls itself with i + 1, so uploads run strictly one
	 * after another. After the last one, the report is marked as having its attachments sent. Any
	 * error stops the chain and re-enables the send button; attachments already uploaded keep
	 * their sent date, so sendAttachments can resume from the first unsent one.
	 */
	public void sendAttachment(final long claimId, final int i) {
		final Attachment attachment = report.getAttachments().get(i);
		// The file uploaded is the reduced copy that imageUtils produces, not the file at the
		// attachment's own path.
		File attFile = new File(imageUtils.reduce(attachment.getPath()));
		final TypedFile typedImage = new TypedFile("application/octet-stream", attFile);
		// Progress shows a 1-based position; for example, i = 1 with three attachments shows 2 of
		// 3.
		view.showImageDeliveryProgressDialog(i + 1, report.getAttachments().size());
		Callback<ApiResponse> cb = new Callback<ApiResponse>() {
			@Override
			public void success(ApiResponse attachmentDeliveryApiResponse, Response response) {
				if (log.isDebugEnabled() && response != null && response.getBody() != null) {
					log.debug("sendReport: " + new String(((TypedByteArray) response.getBody()).getBytes()));
				}
				if (attachmentDeliveryApiResponse != null) {
					if (!attachmentDeliveryApiResponse.isError()) {
						// The attachment is read again by index inside the callback, so the list
						// must not change while uploads run.
						Attachment att = report.getAttachments().get(i);
						att.setSentDate(new Date());
						dbHelper.updateAttachment(att);
						// For example, with 3 attachments and i = 2, size 3 is not greater than 3,
						// so the chain ends here.
						if (report.getAttachments().size() > i + 1) {
							sendAttachment(claimId, i + 1);
						} else {
							report.setAttachmentSent(true);
							dbHelper.updateReport(report);
							((ReportView) view).dismissProgressDialog();
							showReportSuccessfullySent();
						}
					} else {
						((ReportView) view).activateSendButton(true);
						((ReportView) view).dismissProgressDialog();
						log.error("Error al enviar las im\u00e1genes");
						((ReportView) view).showReportDeliveryErrorAlertDialog();
					}
				} else {
					((ReportView) view).activateSendButton(true);
					((ReportView) view).dismissProgressDialog();
					log.error("Error al enviar las im\u00e1genes");
					((ReportView) view).showReportDeliveryErrorAlertDialog();
				}
			}

			@Override
			public void failure(RetrofitError error) {
				((ReportView) view).dismissProgressDialog();
				((ReportView) view).activateSendButton(true);
				log.error("Error al enviar las im\u00e1genes");
				((ReportView) view).showReportDeliveryErrorAlertDialog();
			}
		};
		// Private and public attachments go to different endpoints, each with a trailing flag of 1
		// or 0 that matches the choice.
		if (attachment.isPrivate()) {
			InspectorRestClient.get().sendReportPrivateAttachment(Inspector.getInstance().getApplicationVersionName(), Inspector.getInstance().getDeviceManufacturer(), Inspector.getInstance().getDeviceModel(), Inspector.getInstance().getOsVersion(), Inspector.getInstance().getDeviceUuid(), Inspector.getInstance().getSourcePlatform(),
					claimId, report.getUserId(), typedImage, 1, cb);
		} else {
			InspectorRestClient.get().sendReportPublicAttachment(Inspector.getInstance().getApplicationVersionName(), Inspector.getInstance().getDeviceManufacturer(), Inspector.getInstance().getDeviceModel(), Inspector.getInstance().getOsVersion(), Inspector.getInstance().getDeviceUuid(), Inspector.getInstance().getSourcePlatform(),
					claimId, report.getUserId(), typedImage, 0, cb);
		}

	}

	/**
	 * Decides the step after the report itself has been sent. With nothing left to upload, it
	 * saves the attachment flag and then either assigns a work order (when both a new type and a
	 * user above zero are set) or shows the success dialog with the server id. Otherwise,
	 * attachments upload at once on Wi-Fi, and on other connections the view asks first.
	 */
	private void showReportSuccessfullySent() {
		if (report.getAttachments() == null || report.getAttachments().isEmpty() || report.isAllAttachmentsSent()) {
			report.setAttachmentSent(true);
			dbHelper.updateReport(report);
			if (report.getNewWorkOrderTypeId() != null && report.getNewWorkOrderTypeId() > 0 && report.getNewWorkOrderUserId() != null && report.getNewWorkOrderUserId() > 0) {
				assignWorkOrder();
			} else {
				view.showReportSuccessfullySentAlertDialog(report.getServerId());
			}
		} else {
			if (ConnectionDetector.getCurrentInternetConnectionType() == InternetConnectionType.WIFI) {
				sendAttachments();
			} else {
				view.showShouldSendAttachmentsOnMobileAlertDialog(report.getServerId());
			}
		}
	}

	/**
	 * Delegates to the report; the meaning of the int result is defined by Report.isValid.
	 */
	public int validateReport() {
		return report.isValid();
	}

	public boolean isDirtyReport() {
		return report.isDirty();
	}

	/**
	 * Loads issues for the report's type of service id and reuses the cached list while it is
	 * non-empty; this requires a report with a type of service.
	 */
	public List<ClaimIssue> getClaimIssues() {
		if (claimIssues == null || claimIssues.isEmpty())
			claimIssues = dbHelper.loadClaimIssues(report.getTypeOfService().getId());
		return claimIssues;
	}

    /**
     * Unlike most accessors here, this one is null-safe, so it can be called before a report
     * exists.
     */
    public String getReportId() {
		return report != null ? report.getId() : null;
    }

	@Override
	public void onResume() {
		// Both checks below read the "claim_management" permission. Assignment needs level 2 or
		// more, and prioritisation needs level 3 or more, granted either for all types of service
		// or for this report's type. By Java precedence each condition is two alternatives joined
		// by ||, and a non-empty work order type menu is required only in the first alternative of
		// the assignment check.
		Map<String, UserPermissions> permissions = getCurrentUser().getPermissions();
		// Habilita si selecciono algún permiso (en getWorkOrderTypeSelectionMenu) y tiene permisos a todo o a este tos
		if (getWorkOrderTypeSelectionMenu() != null && getWorkOrderTypeSelectionMenu().size() > 0 && permissions.containsKey("claim_management") && permissions.get("claim_management").isAllTosAvailable() && permissions.get("claim_management").getLevel() >= 2 ||
				permissions.containsKey("claim_management") && permissions.get("claim_management").getTosIds().contains(report.getTypeOfServiceId()) && permissions.get("claim_management").getLevel(report.getTypeOfServiceId()) >= 2  )
			view.enableAssignationOptions(true);
		if (permissions.containsKey("claim_management") && permissions.get("claim_management").isAllTosAvailable() && permissions.get("claim_management").getLevel() >= 3 ||
				permissions.containsKey("claim_management") && permissions.get("claim_management").getTosIds().contains(report.getTypeOfServiceId()) && permissions.get("claim_management").getLevel(report.getTypeOfServiceId()) >= 3 )
			view.enablePrioritization(true);
	}

	/**
	 * Resumes uploads at the first unsent attachment, using the server claim id saved when the
	 * report was sent.
	 */
	public void sendAttachments(){
		sendAttachment(report.getServerId(), report.getFirstAttachmentUnsentIndex());
	}

	/**
	 * Lists work order types whose "tos_id" equals the report's type of service. A query failure
	 * yields an empty list, which onResume treats as no menu.
	 */
	public List<WorkOrderType> getWorkOrderTypeSelectionMenu() {
		List<WorkOrderType> types;
		try {
			types = dbHelper.getWorkOrderTypeDao().queryForEq("tos_id", report.getTypeOfServiceId());
		} catch (SQLException sqle) {
			log.error("getWorkOrderTypeSelectionMenu", sqle);
			types = new ArrayList<>();
		}
		return types;
	}

	public void selectWorkOrderType(Long workOrderTypeId) {
		report.setNewWorkOrderTypeId(workOrderTypeId);
	}

	/**
	 * Requires a new or active work order type, or a chosen user; otherwise a snackbar asks for a
	 * type. Dates are checked only when both are set, and a due date before now or before the
	 * begin date blocks the request. Dates are sent as strings in FormatUtils' date-time format,
	 * or as null.
	 */
	public void assignWorkOrder() {
		Date now = new Date();
		if (((report.getNewWorkOrderTypeId() != null && report.getNewWorkOrderTypeId() != 0) || (report.getActiveWorkOrderTypeId() != null &&  report.getActiveWorkOrderTypeId() != 0))  || (report.getNewWorkOrderUserId() != null && report.getNewWorkOrderUserId() != 0)) {
			if (report.getWorkOrderBeginDate() != null && report.getWorkOrderDueDate() != null && (report.getWorkOrderDueDate().before(now) || report.getWorkOrderDueDate().before(report.getWorkOrderBeginDate()))) {
				view.showWorkOrderDateErrorSnackbar();
			} else {
				view.showWorkOrderAssignationProgressDialog();
				InspectorRestClient.get().assignWorkOrder(Inspector.getInstance().getApplicationVersionName(), Inspector.getInstance().getDeviceManufacturer(), Inspector.getInstance().getDeviceModel(), Inspector.getInstance().getOsVersion(), Inspector.getInstance().getDeviceUuid(), Inspector.getInstance().getSourcePlatform(),
						report.getServerId(),
						getCurrentUser().getId(),
						report.getActiveWorkOrderTypeId(),
						report.getNewWorkOrderTypeId(), report.getNewWorkOrderUserId(),
						report.getWorkOrderBeginDate() != null ? FormatUtils.getSimpleNewDateTimeFormat().format(report.getWorkOrderBeginDate()) : null,
						report.getWorkOrderDueDate() != null ? FormatUtils.getSimpleNewDateTimeFormat().format(report.getWorkOrderDueDate()) : null,
						new Callback<WorkOrderResponse>() {
					@Override
					public void success(WorkOrderResponse workOrderResponse, Response response) {
						if (workOrderResponse != null && response != null) {
							log.debug("getWorkOrders: " + new String(((TypedByteArray) response.getBody()).getBytes()));
							// A count of zero means no work orders came back, so the plain success
							// dialog is shown instead of the assigned-orders dialog.
							int count = (workOrderResponse.getWorkOrders() != null && !workOrderResponse.getWorkOrders().isEmpty()) ? workOrderResponse.getWorkOrders().size() : 0;
							Long userId = getCurrentUser().getId();
							List<Long> claimIdList = new ArrayList<>();
							if (count == 0) {
								view.dismissProgressDialog();
								view.showReportSuccessfullySentAlertDialog(report.getServerId());
							} else {
								for (WorkOrder wo : workOrderResponse.getWorkOrders()) {
									try {
										// Each work order is tagged with the current user and,
										// when its type id is above zero, with the JSON of that
										// type's extended form, then stored. A failed store is
										// shown as a snackbar and the loop moves on.
										wo.setUserId(getCurrentUser().getId());
										if (wo.getWoTypeId() != null && wo.getWoTypeId() > 0) {
											ExtendedForm form = dbHelper.getExtendedForm("workorder", "type_id", wo.getWoTypeId());
											wo.setExtendedFormJson(form != null ? form.getJson() : null);
										}
										dbHelper.getWorkOrderDao().createOrUpdate(wo);
										claimIdList.add(wo.getClaimId());
									} catch (SQLException e) {
										e.printStackTrace();
										view.showSnackbarNotification(e.getMessage());
									}
									dbHelper.updateAvailableWorkOrders(userId, workOrderResponse.getWorkOrdersIds());
								}
								// When the response lists work order ids, a background service
								// with the UPDATE_WORK_ORDERS action is started to fetch them;
								// either way the dialog shows the local work order count for the
								// current user.
								if (workOrderResponse.getWorkOrdersIds() == null || workOrderResponse.getWorkOrdersIds().isEmpty()) {
									view.dismissProgressDialog();
									view.showAssignedWorkOrdersDialog(Long.valueOf(dbHelper.getWorkOrderCount(getCurrentUser().getId())).intValue());
								} else {
									view.showAssignedWorkOrdersDialog(Long.valueOf(dbHelper.getWorkOrderCount(getCurrentUser().getId())).intValue());
									Intent downloadIntent = new Intent(Inspector.getContext(), DatabaseUpdateIntentService.class);
									downloadIntent.setAction("UPDATE_WORK_ORDERS");
									Inspector.getContext().startService(downloadIntent);
								}
							}
						}
					}

					@Override
					public void failure(RetrofitError error) {
						// A failure only logs the error and closes the progress dialog; no message
						// is shown to the user.
						view.dismissProgressDialog();
						log.error("assignWorkOrder", error);
					}
				});
			}
		} else {
			view.showWorkOrderTypeRequiredSnackbar();
		}
	}

	/**
	 * Offers users whose "workorder_management" permission covers all types of service or this
	 * report's type. On a database error the result is an empty, immutable list.
	 */
	public List<User> getUserSelectionMenu() {
		List<User> userList;
		try {
			List<User> users = dbHelper.getUserDao().queryForAll();
			userList = new ArrayList<>();
			for (User user : users) {
				if (user.getPermissions().containsKey("workorder_management") && (user.getPermissions().get("workorder_management").isAllTosAvailable() || user.getPermissions().get("workorder_management").getTosIds().contains(report.getTypeOfServiceId())))
					userList.add(user);
			}
		} catch (SQLException e) {
			e.printStackTrace();
			userList = Collections.emptyList();
		}
		return userList;
	}

	/**
	 * Stored only; assignWorkOrder and showReportSuccessfullySent read it later.
	 */
	public void selectUser(Long workOrderUserId) {
		report.setNewWorkOrderUserId(workOrderUserId);
	}

	/**
	 * sendReport sends this flag to the server as 1 or 0.
	 */
	public void prioritizeReport(boolean prioritize){
		report.setPriority(prioritize);
	}

	/**
	 * assignWorkOrder checks this against the due date before sending.
	 */
	public void setBeginDate(Date beginDate) {
		report.setWorkOrderBeginDate(beginDate);
	}

	public Date getWorkOrderBeginDate(){
		return report.getWorkOrderBeginDate();
	}
	/**
	 * A due date earlier than now or earlier than the begin date makes assignWorkOrder show a date
	 * error instead of sending.
	 */
	public void setDueDate(Date dueDate) {
		report.setWorkOrderDueDate(dueDate);
	}
}
