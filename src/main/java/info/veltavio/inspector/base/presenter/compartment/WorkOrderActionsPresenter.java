/*
 * Drives the screen where a field user edits one work order's action, comments, close flag,
 * attachments and extended form, then uploads it all. The work order is loaded from the local
 * database, held in memory, edited through setters and saved back before any upload. Sending is a
 * chain of Retrofit callbacks: the main data first, then the extended form, then plain attachments
 * one at a time, then extended-form attachments one at a time. Each step persists its sent flag,
 * so a later send resumes where the last one stopped. Location updates are kept in two fields and
 * used for the upload and for the form's log fields.
 */
package info.veltavio.inspector.base.presenter.compartment;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.galvira.base.model.Attachment;
import com.galvira.base.service.api.response.ApiResponse;
import com.galvira.base.service.api.response.ReportDeliveryResponse;
import com.galvira.base.support.listener.AttachmentVisibilityListener;
import com.galvira.base.support.network.ConnectionDetector;
import com.galvira.base.support.network.InternetConnectionType;
import com.galvira.base.support.util.FormatUtils;
import com.galvira.base.support.util.SendReduced;

import info.veltavio.inspector.base.Inspector;
import info.veltavio.inspector.base.activities.ExtendedFormActivity;
import info.veltavio.inspector.base.model.ExtendedForm;
import info.veltavio.inspector.base.model.User;
import info.veltavio.inspector.base.model.UserPermissions;
import info.veltavio.inspector.base.model.WorkOrder;
import info.veltavio.inspector.base.service.InspectorDatabaseHelper;
import info.veltavio.inspector.base.service.fcm.FcmHelper;
import info.veltavio.inspector.base.service.rest.InspectorRestClient;
import info.veltavio.inspector.base.service.rest.response.ExtendedFormSubmitionResponse;
import info.veltavio.inspector.base.support.model.ExtendedFormField;
import info.veltavio.inspector.base.support.model.ExtendedFormFieldset;
import info.veltavio.inspector.base.support.model.ExtendedFormReadOnlyField;
import info.veltavio.inspector.base.support.presenter.compartment.InspectorPresenter;
import info.veltavio.inspector.base.support.provider.LocationProvider;
import info.veltavio.inspector.base.view.WorkOrderActionsView;

import java.io.File;
import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;
import retrofit.mime.TypedFile;

public class WorkOrderActionsPresenter extends InspectorPresenter<WorkOrderActionsView> implements
             AttachmentVisibilityListener,
    LocationProvider.LocationCallback {

  /**
   * Bundle key under which the current work order is saved in onSaveInstanceState and restored in
   * onCreate.
   */
  public static final String CURRENT_WORK_ORDER = "info.veltavio.works.base.currentWorkOrder";
  private WorkOrder workOrder;
  private LocationProvider locationProvider;
  /**
   * Both stay null until the first non-null fix reaches handleNewLocation, so they are null on a
   * screen that never got a location.
   */
  private Double currentLatitude = null;
  private Double currentLongitude = null;
  /**
   * Used to get a reduced copy of each attachment image; the path it returns is the file that is
   * actually uploaded.
   */
  private SendReduced imageUtils;

  public WorkOrderActionsPresenter(final InspectorDatabaseHelper dbHelper,
      final FcmHelper fcmHelper,
      SendReduced imageUtils) {
    super(dbHelper, fcmHelper);
    this.imageUtils = imageUtils;
  }

  /**
   * Restores the work order only when the key is present; on a fresh start it stays null until
   * loadWorkOrder runs.
   */
  @Override
  public void onCreate(@Nullable Bundle bundle) {
    super.onCreate(bundle);
    if (bundle != null && bundle.containsKey(CURRENT_WORK_ORDER)) {
      workOrder = bundle.getParcelable(CURRENT_WORK_ORDER);
    }
  }

  /**
   * Saves the whole work order, including edits not yet written to the database, so they survive
   * the presenter being recreated.
   */
  @Override
  public void onSaveInstanceState(@NonNull Bundle bundle) {
    super.onSaveInstanceState(bundle);
    bundle.putParcelable(CURRENT_WORK_ORDER, workOrder);
  }

  /**
   * Refreshes the view on rebind only when a work order is already held, as after a restore;
   * otherwise loadWorkOrder does the first refresh.
   */
  @Override
  public void bindView(WorkOrderActionsView view) {
    super.bindView(view);
    if (workOrder != null) {
      updateWorkOrderActionView();
    }
  }

  /**
   * Pushes the in-memory work order into the view; once the main data has been sent, the comment
   * fields are locked so they are not edited after upload.
   */
  private void updateWorkOrderActionView() {
    view.updatePrivateComment(workOrder.getPrivateComment());
    view.updatePublicComment(workOrder.getPublicComment());
    if (workOrder.isDataSent()) {
      view.activatePrivateCommentTextView(false);
      view.activatePublicCommentTextView(false);
    }
    if (workOrder.getAttachments() != null && !workOrder.getAttachments().isEmpty()) {
      ((WorkOrderActionsView) view).updateAttachmentPreview(workOrder.getAttachments());
    }
    if (StringUtils.isNotEmpty(workOrder.getExtendedFormJson())) {
      view.showExtendedFormControls(true);
    }
    // Close-report controls need the "workorder_management" permission at level 2 or more, either
    // as a general level or for this order's type of service; because && binds before ||, either
    // branch is enough. Example: general level null, tos ids [5], order type 5, level for 5 equal
    // to 2, so the controls show with the order's close flag.
    User currentUser = getCurrentUser();
    if (currentUser.getPermissions() != null && currentUser.getPermissions().containsKey(
        "workorder_management")
        && (((UserPermissions) currentUser.getPermissions().get("workorder_management")).getLevel() != null
        && ((UserPermissions) currentUser.getPermissions().get("workorder_management")).getLevel()
        >= 2
        || ((UserPermissions) currentUser.getPermissions().get("workorder_management")).getTosIds()
        .contains(workOrder.getTypeOfServiceId())
        && ((UserPermissions) currentUser.getPermissions()
        .get("workorder_management")).getLevel(workOrder.getTypeOfServiceId())
        >= 2)) {
      view.showCloseReportControls(true, workOrder.isCloseReport());
    } else {
      view.showCloseReportControls(false, false);
    }
  }

  /**
   * Requires an id that exists in the database; the order's attachments and the first matching
   * extended form are attached to it before the view is refreshed.
   */
  public void loadWorkOrder(String workOrderId) {
    try {
      workOrder = dbHelper.getWorkOrderDao().queryForId(workOrderId);
      workOrder.setAttachments(
          dbHelper.getAttachmentsDao().queryForEq("rid", workOrder.getId()));
      // An extended form matches on the order's type of service, the literal type "workorder" and
      // the order's work-order type; if several match, only the first one's JSON is used.
      Map<String, Object> queryMap = new HashMap<>();
      queryMap.put("tos_id", workOrder.getTypeOfServiceId());
      queryMap.put("type", "workorder");
      queryMap.put("type_id", workOrder.getWoTypeId());
      List<ExtendedForm> extendedFormList =
          dbHelper.getExtendedFormDao().queryForFieldValues(queryMap);
      if (extendedFormList != null && !extendedFormList.isEmpty()) {
        workOrder.setExtendedFormJson(extendedFormList.get(0).getJson());
      }
      updateWorkOrderActionView();
    } catch (SQLException e) {
      e.printStackTrace();
    }
  }

  public void updateSelectedAction(Long selectedActionId) {
    workOrder.setActionId(selectedActionId);
  }

  public void updatePrivateComment(String comment) {
    workOrder.setPrivateComment(comment);
  }

  public void updatePublicComment(String comment) {
    workOrder.setPublicComment(comment);
  }

  /**
   * A null attachment is skipped, but the preview is still refreshed.
   */
  public void addAttachment(Attachment attachment) {
    if (attachment != null) {
      workOrder.addAttachment(attachment);
    }
    ((WorkOrderActionsView) view).updateAttachmentPreview(workOrder.getAttachments());
  }

  /**
   * Takes the attachment out of the in-memory list first, then deletes its row; if the delete
   * fails it is only logged, and the item stays removed from the list.
   */
  @Override
  public void removeAttachment(int position) {
    Attachment removed = workOrder.getAttachments().remove(position);
    try {
      dbHelper.getAttachmentsDao().delete(removed);
    } catch (SQLException sqle) {
      log.error(sqle.toString());
    }
    ((WorkOrderActionsView) view).updateAttachmentPreview(workOrder.getAttachments());
  }

  /**
   * Flips the private flag only in memory; it reaches the database on the next saveWorkOrder and
   * decides which upload endpoint sendAttachment uses.
   */
  @Override
  public void switchAttachmentVisibility(int position) {
    workOrder.getAttachments().get(position)
        .setPrivate(!workOrder.getAttachments().get(position).isPrivate());
    ((WorkOrderActionsView) view).updateAttachmentPreview(workOrder.getAttachments());
    // The snackbar gets the new state, so true means the attachment is now private.
    view.showAttachmentVisibilityChangedSnackbar(
        workOrder.getAttachments().get(position).isPrivate());
  }

  public String getWorkOrderId() {
    return workOrder.getId();
  }

  /**
   * Stamps the modification date, updates the order row, then links each attachment to the order
   * id and uses createOrUpdate, so new attachments are inserted and existing ones updated.
   */
  public void saveWorkOrder(boolean showSnackbar) {
    try {
      workOrder.setModificationDate(new Date());
      dbHelper.getWorkOrderDao().update(workOrder);
      for (Attachment att : workOrder.getAttachments()) {
        att.setReportId(workOrder.getId());
        dbHelper.getAttachmentsDao().createOrUpdate(att);
      }
      if (showSnackbar) {
        view.showWorkOrderSavedSnackbar();
      }
    } catch (SQLException sqle) {
      // Any database failure stops the loop, so attachments after the failing one are not saved;
      // the message is shown to the user.
      log.error(sqle.toString());
      view.showSnackbarNotification(sqle.getMessage());
    }
  }

  public boolean isWorkOrderValid() {
    return workOrder.isValid();
  }

  /**
   * Saves silently first so the local copy matches what is about to be sent.
   */
  public void sendWorkOrder() {
    saveWorkOrder(false);
    // When the main data already went out on an earlier try, only the first step still missing is
    // resumed: extended form data, then plain attachments (an index of -1 means none left), then
    // the final check.
    if (workOrder.isDataSent()) {
      if (StringUtils.isNotEmpty(workOrder.getExtendedFormJson()) && !workOrder.isExtendedFormDataSent()) {
        submitExtendedFormInfo();
      } else if (workOrder.getFirstAttachmentUnsentIndex() > -1) {
        sendAttachment(workOrder.getClaimId(), workOrder.getFirstAttachmentUnsentIndex());
      } else {
        showWorkOrderSuccessfullySent();
      }
    } else {
      long timeStamp = System.currentTimeMillis();
      FormatUtils.getMD5Hash(timeStamp + FormatUtils.getLongFormat().format(workOrder.getUserId()));
      // Main data upload: device details, the order's action, comments, claim, user, close flag as
      // 1 or 0, and coordinates that fall back to 0.0 when no fix has been received.
      view.showWorkOrderDataDeliveryProgressDialog();
      InspectorRestClient.get()
          .updateWorkOrder(Inspector.getInstance().getApplicationVersionName(),
              Inspector.getInstance().getDeviceManufacturer(),
              Inspector.getInstance().getDeviceModel(),
              Inspector.getInstance().getOsVersion(), Inspector.getInstance().getDeviceUuid(),
              Inspector.getInstance().getSourcePlatform(),
              workOrder.getId(),
              workOrder.getActionId(),
              workOrder.getPrivateComment(),
              workOrder.getPublicComment(),
              workOrder.getClaimId(),
              workOrder.getUserId(),
              workOrder.isCloseReport() ? 1 : 0,
              currentLatitude != null ? currentLatitude : 0.0,
              currentLatitude != null ? currentLongitude : 0.0,
              new Callback<ApiResponse>() {
                @Override
                public void success(ApiResponse apiResponse, Response response) {
                  if (log.isDebugEnabled() && response != null && response.getBody() != null) {
                    log.debug("sendWorkOrder: " + new String(((TypedByteArray) response.getBody()).getBytes()));
                  }
                  // The sent flag and date are stored before the next step runs, so a failure
                  // later in the chain resumes from there rather than sending the main data again.
                  if (!apiResponse.isError()) {
                    workOrder.setDataSent(true);
                    workOrder.setSentDate(new Date());
                    dbHelper.updateWorkOrder(workOrder);
                    // With an extended form present the chain goes on to submit it; its success
                    // handler closes the progress dialog.
                    if (StringUtils.isNotEmpty(workOrder.getExtendedFormJson())) {
                      submitExtendedFormInfo();
                    } else {
                      ((WorkOrderActionsView) view).dismissProgressDialog();
                      showWorkOrderSuccessfullySent();
                    }
                  } else {
                    ((WorkOrderActionsView) view).activateSendButton(true);
                    ((WorkOrderActionsView) view).dismissProgressDialog();
                    ((WorkOrderActionsView) view).showWorkOrderDeliveryErrorAlertDialog(apiResponse.getMessage());
                  }
                }

                // A network failure re-enables the send button so the user can try again; nothing
                // was marked as sent.
                @Override
                public void failure(RetrofitError error) {
                  ((WorkOrderActionsView) view).activateSendButton(true);
                  ((WorkOrderActionsView) view).dismissProgressDialog();
                  ((WorkOrderActionsView) view).showWorkOrderDeliveryErrorAlertDialog();
                }
              });
    }
  }

  /**
   * Sends one comment for the order's claim as the current user; the private flag goes as 1 or 0.
   */
  public void sendComment(String comment, boolean isPrivate) {
    InspectorRestClient.get()
        .sendComment(Inspector.getInstance().getApplicationVersionName(),
            Inspector.getInstance().getDeviceManufacturer(),
            Inspector.getInstance().getDeviceModel(),
            Inspector.getInstance().getOsVersion(), Inspector.getInstance().getDeviceUuid(),
            Inspector.getInstance().getSourcePlatform(),
            workOrder.getClaimId(), getCurrentUser().getId(), comment, isPrivate ? 1 : 0,
            new Callback<ReportDeliveryResponse>() {
              @Override
              public void success(ReportDeliveryResponse deliveryResponse, Response response) {
                if (log.isDebugEnabled() && response != null && response.getBody() != null) {
                  log.debug("sendComments: " + new String(((TypedByteArray) response.getBody()).getBytes()));
                }
                if (deliveryResponse.isError()) {
                  ((WorkOrderActionsView) view).dismissProgressDialog();
                  ((WorkOrderActionsView) view).showSnackbarNotification(deliveryResponse.getMessage());
                } else {
                  // After a private comment is sent, a non-empty public comment is sent next by
                  // calling this method again with the flag inverted. Example: private "A" and
                  // public "B" give two calls, the second with isPrivate false, which then ends
                  // the chain and shows success.
                  if (!isPrivate || StringUtils.isEmpty(workOrder.getPublicComment())) {
                    ((WorkOrderActionsView) view).dismissProgressDialog();
                    ((WorkOrderActionsView) view).showCommentSuccessfullySent(workOrder.getClaimId());
                  } else {
                    sendComment(workOrder.getPublicComment(), !isPrivate);
                  }
                }
              }

              @Override
              public void failure(RetrofitError error) {
                ((WorkOrderActionsView) view).dismissProgressDialog();
                ((WorkOrderActionsView) view).showCommentDeliveryErrorAlertDialog();
              }
            });
  }

  /**
   * Final check of a send: success is shown only when every plain and extended-form attachment is
   * sent; otherwise the remaining uploads start on Wi-Fi, or the user is asked first on any other
   * connection.
   */
  private void showWorkOrderSuccessfullySent() {
    if (workOrder.isAllAttachmentsSent() && workOrder.isAllExtendedFormAttachmentsSent()) {
      // Stores the overall attachment-sent flag on the order before the success dialog is shown.
      workOrder.setAttachmentSent(true);
      dbHelper.updateWorkOrder(workOrder);
      view.showWorkOrderDeliverySuccessAlertDialog();
    } else if (ConnectionDetector.getCurrentInternetConnectionType() == InternetConnectionType.WIFI) {
      if (!workOrder.isAllAttachmentsSent()) {
        sendAttachment(workOrder.getClaimId(), workOrder.getFirstAttachmentUnsentIndex());
      } else {
        sendExtendedFormAttachment(Long.valueOf(workOrder.getId()), workOrder.getExtendedFormSubmitionId(),
            workOrder.getFirstExtendedFormAttachmentUnsentKey());
      }
    } else {
      // On a non-Wi-Fi connection, nothing more is uploaded until the user answers this dialog;
      // sendAttachments is the entry point that resumes the uploads.
      view.showShouldSendAttachmentsOnMobileAlertDialog();
    }
  }

  /**
   * Uploads the attachment at position, then chains to the next unsent one from its success
   * callback, so only one upload runs at a time and each waits for the last to succeed.
   */
  public void sendAttachment(final long claimId, final int position) {
    final Attachment attachment = workOrder.getAttachments().get(position);
    File attFile = new File(imageUtils.reduce(attachment.getPath()));
    TypedFile typedImage = new TypedFile("application/octet-stream", attFile);
    // The progress dialog counts from 1; position 0 of a 3-item list shows as 1 of 3.
    view.showImageDeliveryProgressDialog(position + 1, workOrder.getAttachments().size());
    Callback<ApiResponse> attachmentCallback = new Callback<ApiResponse>() {
      @Override
      public void success(ApiResponse attachmentDeliveryApiResponse, Response response) {
        if (log.isDebugEnabled() && response != null && response.getBody() != null) {
          log.debug("sendAttachment: " + new String(((TypedByteArray) response.getBody()).getBytes()));
        }
        if (attachmentDeliveryApiResponse != null && !attachmentDeliveryApiResponse.isError()) {
          Attachment att = workOrder.getAttachments().get(position);
          att.setSentDate(new Date());
          dbHelper.updateAttachment(att);
          // The next index is looked up again rather than incremented, because the attachment just
          // sent now has a sent date; -1 means all are sent.
          int nextIndex = workOrder.getFirstAttachmentUnsentIndex();
          if (nextIndex > -1) {
            sendAttachment(claimId, nextIndex);
          } else {
            // Once plain attachments are done the order is marked and saved, then extended-form
            // attachments follow, one key at a time.
            workOrder.setAttachmentSent(true);
            dbHelper.updateWorkOrder(workOrder);
            String efAttKey = workOrder.getFirstExtendedFormAttachmentUnsentKey();
            if (efAttKey != null) {
              sendExtendedFormAttachment(Long.valueOf(workOrder.getId()),
                  workOrder.getExtendedFormSubmitionId(), efAttKey);
            } else {
              ((WorkOrderActionsView) view).dismissProgressDialog();
              showWorkOrderSuccessfullySent();
            }
          }
        } else {
          ((WorkOrderActionsView) view).activateSendButton(true);
          ((WorkOrderActionsView) view).dismissProgressDialog();
          log.error("Error al enviar las imágenes");
          ((WorkOrderActionsView) view).showWorkOrderDeliveryErrorAlertDialog();
        }
      }

      // A failure stops the chain here; attachments sent so far keep their sent dates, so the next
      // send resumes from the first unsent one.
      @Override
      public void failure(RetrofitError error) {
        ((WorkOrderActionsView) view).activateSendButton(true);
        ((WorkOrderActionsView) view).dismissProgressDialog();
        log.error("Error al enviar las imágenes");
        ((WorkOrderActionsView) view).showWorkOrderDeliveryErrorAlertDialog();
      }
    };
    // Private and public attachments go to different endpoints, and the numeric flag passed is 1
    // for private and 0 for public.
    if (attachment.isPrivate()) {
      InspectorRestClient.get()
          .sendReportPrivateAttachment(Inspector.getInstance().getApplicationVersionName(),
              Inspector.getInstance().getDeviceManufacturer(),
              Inspector.getInstance().getDeviceModel(),
              Inspector.getInstance().getOsVersion(), Inspector.getInstance().getDeviceUuid(),
              Inspector.getInstance().getSourcePlatform(),
              claimId, workOrder.getUserId(), typedImage, 1, attachmentCallback);
    } else {
      InspectorRestClient.get()
          .sendReportPublicAttachment(Inspector.getInstance().getApplicationVersionName(),
              Inspector.getInstance().getDeviceManufacturer(),
              Inspector.getInstance().getDeviceModel(),
              Inspector.getInstance().getOsVersion(), Inspector.getInstance().getDeviceUuid(),
              Inspector.getInstance().getSourcePlatform(),
              claimId, workOrder.getUserId(), typedImage, 0, attachmentCallback);
    }
  }

  /**
   * Starts the extended form screen for a result with request code 6, passing the form JSON, the
   * form's attachment map and the order id.
   */
  public void openExtendedForm() {
    Intent intent = new Intent(((Fragment) view).getActivity(), ExtendedFormActivity.class);
    intent.putExtra("info.veltavio.inspector.base.extendedForm", workOrder.getExtendedFormJson());
    intent.putExtra("info.veltavio.inspector.base.extendedForm.attachments",
        workOrder.getExtendedFormAttachments());
    intent.putExtra("info.veltavio.base.android.form.deliverable",
        workOrder.getId());
    ((Fragment) getView()).startActivityForResult(intent, 6);
  }

  /**
   * Replaces the form JSON in memory only; it is persisted by the next saveWorkOrder.
   */
  public void updateExtendedFormJson(String formString) {
    workOrder.setExtendedFormJson(formString);
  }

  /**
   * Replaces the whole map of extended-form attachments keyed by string, which
   * sendExtendedFormAttachment later reads by key.
   */
  public void updateExtendedFormAttachments(HashMap<String, Attachment> efAttachments) {
    workOrder.setExtendedFormAttachments(efAttachments);
  }

  public void updateExtendedFormValid(boolean valid) {
    workOrder.setExtendedFormValid(valid);
  }

  /**
   * Fills the form's log fields before submitting, so the JSON sent includes the end time and
   * coordinates.
   */
  private void submitExtendedFormInfo() {
    updateLogFieldsIfAvailable();
    // The timestamp is sent with an MD5 hash of the same timestamp joined to the formatted user
    // id, so both values must come from this one call.
    long timeStamp = System.currentTimeMillis();
    String authKey = FormatUtils.getMD5Hash(timeStamp
        + FormatUtils.getLongFormat().format(workOrder.getUserId()));
    view.showExtendedFormDataDeliveryProgressDialog();
    InspectorRestClient.get()
        .submitExtendedForm(Inspector.getInstance().getApplicationVersionName(),
            Inspector.getInstance().getDeviceManufacturer(),
            Inspector.getInstance().getDeviceModel(),
            Inspector.getInstance().getOsVersion(), Inspector.getInstance().getDeviceUuid(),
            Inspector.getInstance().getSourcePlatform(),
            workOrder.getUserId(), Long.valueOf(workOrder.getId()),
            workOrder.getExtendedFormJson(),
            timeStamp, authKey, new Callback<ExtendedFormSubmitionResponse>() {
              @Override
              public void success(ExtendedFormSubmitionResponse apiResponse, Response response) {
                if (log.isDebugEnabled() && response != null && response.getBody() != null) {
                  log.debug("submitExtendedFormInfo: " + new String(((TypedByteArray) response.getBody()).getBytes()));
                }
                if (!apiResponse.isError()) {
                  workOrder.setExtendedFormDataSent(true);
                  workOrder.setSentDate(new Date());
                  // The submission id returned here is required by every later extended-form
                  // attachment upload, so it is saved on the order before moving on.
                  workOrder.setExtendedFormSubmitionId(apiResponse.getSubmitionId());
                  dbHelper.updateWorkOrder(workOrder);
                  ((WorkOrderActionsView) view).dismissProgressDialog();
                  showWorkOrderSuccessfullySent();
                } else {
                  ((WorkOrderActionsView) view).activateSendButton(true);
                  ((WorkOrderActionsView) view).dismissProgressDialog();
                  ((WorkOrderActionsView) view).showWorkOrderDeliveryErrorAlertDialog(apiResponse.getMessage());
                }
              }

              @Override
              public void failure(RetrofitError error) {
                ((WorkOrderActionsView) view).activateSendButton(true);
                ((WorkOrderActionsView) view).dismissProgressDialog();
                ((WorkOrderActionsView) view).showWorkOrderDeliveryErrorAlertDialog();
              }
            });
  }

  /**
   * Needs non-empty form JSON; the form is parsed in two steps, and only the log fieldset is
   * changed before it is serialized back into the order.
   */
  private void updateLogFieldsIfAvailable() {
    ExtendedForm form =
        ExtendedForm.deserializeBasicExtendedForm(workOrder.getExtendedFormJson());
    form.deserializeCompleteExtendedForm();
    ExtendedFormFieldset logFieldset = form.getLogFieldset();
    if (logFieldset != null) {
      for (ExtendedFormField field : logFieldset.getFields()) {
        // Only fields whose condition is "end" (any case) are filled; other log fields keep their
        // values.
        if (StringUtils.isNotEmpty(field.getCondition()) && field.getCondition()
            .equalsIgnoreCase("end")) {
          // Fields of these types must be ExtendedFormReadOnlyField, or the cast throws
          // ClassCastException.
          if (field.getType().equalsIgnoreCase("date_time")) {
            ((ExtendedFormReadOnlyField) field)
                .setValue(FormatUtils.getFullDateFormat().format(new Date()));
          }
          // The coordinate field is left as it was unless both coordinates are known. Example:
          // latitude 40.4 and longitude -3.7 give "{lat: 40.4, lng: -3.7}".
          if (field.getType().equalsIgnoreCase("coord") && currentLatitude != null
              && currentLongitude != null) {
            ((ExtendedFormReadOnlyField) field).setValue("{lat: "
                + currentLatitude.toString()
                + ", lng: "
                + currentLongitude.toString()
                + "}");
          }
        }
      }
      // Written back only when a log fieldset exists; otherwise the order's JSON is left
      // unchanged.
      workOrder.setExtendedFormJson(form.serializeExtendedForm());
    }
  }

  /**
   * Uploads the extended-form attachment stored under key, using the submission id from the form
   * submit, and chains to the next unsent key on success.
   */
  private void sendExtendedFormAttachment(final long workOrderId,
      final long extendedFormSubmitionId, final String key) {
    File attachment = new File(
        imageUtils.reduce(workOrder.getExtendedFormAttachments().get(key).getPath()));
    TypedFile typedImage = new TypedFile("application/octet-stream", attachment);
    // The key must contain at least one dot; the parts before and after the first dot are sent as
    // separate values. Example: "a.b" gives "a" and "b", and a key with no dot throws
    // ArrayIndexOutOfBoundsException.
    final String[] kParts = key.split("\\.");

    view.showAdditionalImagesDeliveryProgressDialog();

    InspectorRestClient.get()
        .sendExtendedFormAttachment(Inspector.getInstance().getApplicationVersionName(),
            Inspector.getInstance().getDeviceManufacturer(),
            Inspector.getInstance().getDeviceModel(),
            Inspector.getInstance().getOsVersion(), Inspector.getInstance().getDeviceUuid(),
            Inspector.getInstance().getSourcePlatform(),
            workOrder.getUserId(), workOrderId, extendedFormSubmitionId,
            kParts[0], kParts[1], typedImage,
            new Callback<ApiResponse>() {
              @Override
              public void success(ApiResponse attachmentDeliveryApiResponse, Response response) {
                if (log.isDebugEnabled() && response != null && response.getBody() != null) {
                  log.debug("sendExtendedFormAttachment: " + new String(((TypedByteArray) response.getBody()).getBytes()));
                }
                if (attachmentDeliveryApiResponse != null && !attachmentDeliveryApiResponse
                    .isError()) {
                  // The sent date is set on the attachment in the order's map, and the whole order
                  // is then saved through the database helper.
                  Attachment att =
                      workOrder.getExtendedFormAttachments().get(key);
                  att.setSentDate(new Date());
                  dbHelper.updateWorkOrder(workOrder);
                  // A null key means no extended-form attachment is left, so the order is marked
                  // and the chain ends in the final check.
                  String efAttKey = workOrder.getFirstExtendedFormAttachmentUnsentKey();
                  if (efAttKey != null) {
                    sendExtendedFormAttachment(workOrderId,
                        workOrder.getExtendedFormSubmitionId(), efAttKey);
                  } else {
                    workOrder.setExtendedFormAttachmentSent(true);
                    dbHelper.updateWorkOrder(workOrder);
                    ((WorkOrderActionsView) view).dismissProgressDialog();
                    showWorkOrderSuccessfullySent();
                  }
                } else {
                  ((WorkOrderActionsView) view).activateSendButton(true);
                  ((WorkOrderActionsView) view).dismissProgressDialog();
                  log.error("Error al enviar las imágenes");
                  ((WorkOrderActionsView) view).showWorkOrderDeliveryErrorAlertDialog();
                }
              }

              @Override
              public void failure(RetrofitError error) {
                ((WorkOrderActionsView) view).activateSendButton(true);
                ((WorkOrderActionsView) view).dismissProgressDialog();
                log.error("Error al enviar las imágenes");
                ((WorkOrderActionsView) view).showWorkOrderDeliveryErrorAlertDialog();
              }
            });
  }

  /**
   * Sets the close flag that sendWorkOrder sends as 1 or 0.
   */
  public void updateCloseReport(boolean close) {
    workOrder.setCloseReport(close);
  }

  /**
   * Resumes uploads after the mobile-data prompt: plain attachments first while any is unsent,
   * otherwise extended-form attachments from the first unsent key.
   */
  public void sendAttachments() {
    if (!workOrder.isAllAttachmentsSent()) {
      sendAttachment(workOrder.getClaimId(), workOrder.getFirstAttachmentUnsentIndex());
    } else {
      sendExtendedFormAttachment(Long.valueOf(workOrder.getId()), workOrder.getExtendedFormSubmitionId(),
          workOrder.getFirstExtendedFormAttachmentUnsentKey());
    }
  }

  /**
   * Must be called before onResume, which connects the provider.
   */
  public void setLocationProvider(final LocationProvider locationProvider) {
    this.locationProvider = locationProvider;
  }

  /**
   * Null locations are ignored, so the last known coordinates are kept.
   */
  @Override
  public void handleNewLocation(Location location) {
    if (location != null) {
      currentLatitude = location.getLatitude();
      currentLongitude = location.getLongitude();
    }
  }

  /**
   * Location updates run only while the screen is resumed; onPause disconnects them.
   */
  @Override
  public void onResume() {
    super.onResume();
    locationProvider.connect();
  }

  @Override
  public void onPause() {
    super.onPause();
    locationProvider.disconnect();
  }

  /**
   * The private comment goes first when present, and sendComment then sends the public one as
   * well; with only a public comment it is sent alone, and with neither the view shows an error.
   */
  public void sendComments() {
    if (StringUtils.isNotEmpty(workOrder.getPrivateComment())) {
      sendComment(workOrder.getPrivateComment(), true);
    } else if (StringUtils.isNotEmpty(workOrder.getPublicComment())) {
      sendComment(workOrder.getPublicComment(), false);
    } else {
      getView().showEmptyCommentsError();
    }
  }
}
