/*
 * Presents and edits one management unit request for a ManagementUnitView, keeps it in the local
 * database through dbHelper, and delivers it to the server. Edits from the view go into the shared
 * request field, and updateRequestView pushes that field back into the view. Sending runs as a
 * chain of asynchronous Retrofit callbacks: the request itself, then the extended form, then each
 * regular attachment one at a time, then each extended form attachment, and finally a success
 * dialog. Each stage records its progress on the request and in the database, so a later send
 * resumes at the first unfinished stage. onCreate must run before any upload because it builds
 * imageUtils.
 */
package info.veltavio.inspector.base.presenter.compartment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.galvira.base.model.Attachment;
import com.galvira.base.model.Comment;
import com.galvira.base.model.ManagementUnit;
import com.galvira.base.model.Sector;
import com.galvira.base.service.api.response.ApiResponse;
import com.galvira.base.support.config.GalviraApplicationSettings;
import com.galvira.base.support.listener.AttachmentRemovalListener;
import com.galvira.base.support.network.ConnectionDetector;
import com.galvira.base.support.network.InternetConnectionType;
import com.galvira.base.support.util.FormatUtils;
import com.galvira.base.support.util.SendReduced;

import info.veltavio.inspector.base.Inspector;
import info.veltavio.inspector.base.activities.ExtendedFormActivity;
import info.veltavio.inspector.base.activities.MapActivity;
import info.veltavio.inspector.base.model.ExtendedForm;
import info.veltavio.inspector.base.model.ManagementUnitRequest;
import info.veltavio.inspector.base.model.ManagementUnitType;
import info.veltavio.inspector.base.model.TypeOfService;
import info.veltavio.inspector.base.model.User;
import info.veltavio.inspector.base.service.InspectorDatabaseHelper;
import info.veltavio.inspector.base.service.fcm.FcmHelper;
import info.veltavio.inspector.base.service.rest.InspectorRestClient;
import info.veltavio.inspector.base.service.rest.response.ExtendedFormSubmitionResponse;
import info.veltavio.inspector.base.service.rest.response.ManagementUnitRequestDeliveryResponse;
import info.veltavio.inspector.base.support.presenter.compartment.InspectorPresenter;
import info.veltavio.inspector.base.view.ManagementUnitView;

import java.io.File;
import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;
import retrofit.mime.TypedFile;

public class ManagementUnitPresenter extends InspectorPresenter<ManagementUnitView> implements AttachmentRemovalListener {

	/**
	 * Bundle key for the request: onSaveInstanceState writes it and onCreate reads it back.
	 */
	public static final String CURRENT_REQUEST = "info.veltavio.works.base.currentRequest";
	public static final String SAVED_REQUEST = "info.veltavio.works.base.savedRequest";
	public static final String SELECTED_TOS = "info.veltavio.works.base.typeOfService";
	/**
	 * The one request that every update, save and send method and every network callback reads and
	 * writes. newRequest, loadRequest or restored state must set it before any other method runs.
	 */
	private ManagementUnitRequest request;
	/**
	 * Filled lazily by getManagementUnitTypes. A null or empty list makes the next call query the
	 * database again.
	 */
	private List<ManagementUnitType> managementUnitTypes = null;
	/**
	 * Shrinks images before upload. It is null until onCreate runs.
	 */
	private SendReduced imageUtils;

	public ManagementUnitPresenter(InspectorDatabaseHelper dbHelper, FcmHelper fcmHelper) {
		super(dbHelper, fcmHelper);
	}

	@Override
	public void onCreate(@Nullable Bundle bundle) {
		super.onCreate(bundle);

		// Target width and height come from application settings. reduce() returns a path, which
		// the upload methods wrap in a File.
		imageUtils = new SendReduced(Inspector.getContext(), GalviraApplicationSettings.getInstance().getInteger("com.galvira.attachment.width"), GalviraApplicationSettings.getInstance().getInteger("com.galvira.attachment.height"));

		// Without a bundle, or without the key, request stays null until newRequest or loadRequest
		// is called.
		if (bundle != null) {
			if (bundle.containsKey(CURRENT_REQUEST)) {
				request = bundle.getParcelable(CURRENT_REQUEST);
			}
		}
	}

	@Override
	public void onSaveInstanceState(@NonNull Bundle bundle) {
		super.onSaveInstanceState(bundle);
		// Pairs with onCreate, so a recreated presenter carries on with the same unsaved edits.
		bundle.putParcelable(CURRENT_REQUEST, request);
	}

	@Override
	public void bindView(ManagementUnitView view) {
		super.bindView(view);

		// A view bound before any request exists stays blank. Once a request exists, rebinding
		// repaints every field from it.
		if (request != null) {
			updateRequestView();
		}
	}

	/**
	 * Copies every request field into the view and passes request.isDataSent() with each editable
	 * value.
	 */
	private void updateRequestView() {
		view.updateLatitudeEditText((request.getLatitude() != null) ? request.getLatitude().toString() : null, request.isDataSent());
		view.updateLongitudeEditText((request.getLongitude() != null) ? request.getLongitude().toString() : null, request.isDataSent());
		// Checks the id rather than the object, so the ManagementUnitType object must already be
		// filled in whenever the id is set; loadRequest does this.
		if (request.getManagementUnitTypeId() != null) {
			view.updateManagementUnitTypeButton(request.getManagementUnitType().getTitle(), request.isDataSent());
		}
		if (StringUtils.isNotEmpty(request.getFullStreet())) {
			view.updateLocation(request.getFullStreet());
		}
		view.updateIdentificationEditText(request.getIdentification(), request.isDataSent());
		view.updateFunctionalUnitEditText(request.getFunctionalUnit(), request.isDataSent());
		// Only the first comment is shown. updateComment and sendRequest also use index 0 only.
		if (request.getComments() != null && !request.getComments().isEmpty()) {
			view.updateCommentEditText(request.getComments().get(0).getComment(), request.isDataSent());
		}
		if (request.getAttachments() != null && !request.getAttachments().isEmpty()) {
			view.updateAttachmentPreview(request.getAttachments());
		}
		// The extended form controls appear only when form JSON exists. newRequest fills that JSON
		// from the database for the chosen type of service.
		if (StringUtils.isNotEmpty(request.getExtendedFormJson())) {
			view.showExtendedFormControls(true);
		}
		// Requires a type of service on the request.
		view.showFunctionalUnitControls(request.getTypeOfService().isAllowFunctionalUnit());
	}

	/**
	 * Rebuilds a stored request by looking up its user, type of service, management unit type and
	 * sector by their ids. On SQLException the lookups stop partway, the request field is already
	 * replaced, and the view is not refreshed.
	 */
	public void loadRequest(ManagementUnitRequest request) {
		try {
			this.request = request;
			if (this.request.getUserId() != null) {
				this.request.setUser((User) dbHelper.getUserDao().queryForId(this.request.getUserId()));
			}
			if (this.request.getTypeOfServiceId() != null) {
				this.request.setTypeOfService((TypeOfService) dbHelper.getTypeOfServiceDao().queryForId(this.request.getTypeOfServiceId()));
			}
			if (this.request.getManagementUnitTypeId() != null) {
				this.request.setManagementUnitType((ManagementUnitType) dbHelper.getManagementUnitTypeDao().queryForId(this.request.getManagementUnitTypeId()));
			}
			if (this.request.getSectorId() != null) {
				this.request.setSector((Sector) dbHelper.getSectorDao().queryForId(this.request.getSectorId()));
			}
			// Children are found by their "rid" column matching the request id; saveRequest writes
			// that link through setReportId.
			this.request.setAttachments(dbHelper.getAttachmentsDao().queryForEq("rid", this.request.getId()));
			this.request.setComments(dbHelper.getCommentsDao().queryForEq("rid", this.request.getId()));
			updateRequestView();
		} catch (SQLException sqle) {
			log.error("loadReport", sqle);
		}
	}

	/**
	 * Starts a blank request for the given type of service and the current user. A null form
	 * leaves the JSON null, so updateRequestView shows no extended form controls.
	 */
	public void newRequest(TypeOfService tos) {
		request = new ManagementUnitRequest();
		request.setTypeOfService(tos);
		request.setUser(getCurrentUser());

		// The id comes from the type of service set just above.
		ExtendedForm form = dbHelper.getExtendedForm("ug", "tos_id", request.getTypeOfServiceId());
		request.setExtendedFormJson((form != null) ? form.getJson() : null);
		updateRequestView();
	}

	public void updateLatitude(String latitude) {
		// Text that isn't a number clears the latitude instead of throwing. For example, "-34.6"
		// becomes -34.6f and "abc" becomes null.
		request.setLatitude(NumberUtils.isNumber(latitude) ? Float.valueOf(latitude) : null);
	}

	public void updateLongitude(String longitude) {
		request.setLongitude(NumberUtils.isNumber(longitude) ? Float.valueOf(longitude) : null);
	}

	/**
	 * Coordinates are read back from the request after setManagementUnit, so the view shows
	 * whatever values the request holds once the unit is applied.
	 */
	public void updateManagementUnit(ManagementUnit mu) {
		request.setManagementUnit(mu);
		getView().updateLocation(mu.getLocation().getFullLocationString());
		getView().updateLatitudeEditText((request.getLatitude() != null) ? request.getLatitude().toString() : null, request.isDataSent());
		getView().updateLongitudeEditText((request.getLongitude() != null) ? request.getLongitude().toString() : null, request.isDataSent());
	}

	public void updateIdentification(String identification) {
		request.setIdentification(identification);
	}

	public void updateManagementUnitType(ManagementUnitType type) {
		request.setManagementUnitType(type);
	}

	/**
	 * Null or empty text is ignored, so clearing the field keeps the previous comment. Otherwise
	 * the first comment is edited in place, or a new one is added when there is none.
	 */
	public void updateComment(String comment) {
		if (StringUtils.isNotEmpty(comment)) {
			if (request.getComments() != null && !request.getComments().isEmpty()) {
				request.getComments().get(0).setComment(comment);
			} else {
				request.addComment(new Comment(comment));
			}
		}
	}

	/**
	 * Empty text is ignored, so the previous functional unit stays.
	 */
	public void updateFunctionalUnit(String functionalUnit) {
		if (StringUtils.isNotEmpty(functionalUnit)) {
			request.setFunctionalUnit(functionalUnit);
		}
	}

	/**
	 * A null attachment still refreshes the preview with the current list.
	 */
	public void addAttachment(Attachment attachment) {
		if (attachment != null) {
			request.addAttachment(attachment);
		}
		view.updateAttachmentPreview(request.getAttachments());
	}

	/**
	 * Opens the map screen and passes the type of service. The result returns to the hosting
	 * Fragment with request code 3.
	 */
	public void showMap() {
		Intent intent = new Intent(((Fragment) this.view).getActivity(), MapActivity.class);
		intent.putExtra("info.veltavio.base.fragment", "managementUnitSearchMapFragment");
		intent.putExtra("info.veltavio.base.deliverableItemType", 1);
		intent.putExtra("info.veltavio.base.tos", (Parcelable) request.getTypeOfService());
		((Fragment) getView()).startActivityForResult(intent, 3);
	}

	/**
	 * Stamps the modification date, which discardRequest later uses to tell whether the request
	 * was ever saved. The request is written first so its id exists before it is copied into each
	 * attachment and comment. SQL errors are only logged, so callers such as sendRequest carry on.
	 */
	public void saveRequest() {
		try {
			request.setModificationDate(new Date());
			dbHelper.getManagementUnitRequestDao().createOrUpdate(request);

			for (Attachment att : request.getAttachments()) {
				att.setReportId(request.getId());
				dbHelper.getAttachmentsDao().createOrUpdate(att);
			}

			for (Comment cmt : request.getComments()) {
				cmt.setReportId(request.getId());
				dbHelper.getCommentsDao().createOrUpdate(cmt);
			}
		} catch (SQLException sqle) {
			log.error(sqle.toString());
		}
	}

	/**
	 * Deletes the request and its children only if it was never saved (null modification date) or
	 * if delete is true. Otherwise the stored copy stays.
	 */
	public void discardRequest(boolean delete) {
		try {
			if (request.getModificationDate() == null || delete) {
				for (Attachment att : request.getAttachments()) {
					dbHelper.getAttachmentsDao().delete(att);
				}
				for (Comment cmt : request.getComments()) {
					dbHelper.getCommentsDao().delete(cmt);
				}
				dbHelper.getManagementUnitRequestDao().delete(request);
			}
		} catch (SQLException sqle) {
			log.error(sqle.toString());
		}
	}

	/**
	 * Entry point for delivery, and it always saves locally first. If the request was sent but its
	 * extended form wasn't, only the form is submitted. If everything was sent, control goes
	 * straight to the attachment stage. Otherwise the whole request is posted. For example, after
	 * a failed form submission, dataSent is true and extendedFormDataSent is false, so a retry
	 * sends only the form.
	 */
	public void sendRequest() {
		saveRequest();
		if (request.isDataSent() && !request.isExtendedFormDataSent() && StringUtils.isNotEmpty(request.getExtendedFormJson())) {
			submitExtendedFormInfo();
		} else if (request.isDataSent()) {
			showRequestSuccessfullySent();
		} else {
			long timeStamp = System.currentTimeMillis();
			// The auth key is the MD5 of the millisecond timestamp followed by the user id in
			// FormatUtils' long format. The same timestamp is sent alongside it.
			String authKey = FormatUtils.getMD5Hash(String.valueOf(timeStamp) + FormatUtils.getLongFormat().format(request.getUserId()));
			view.showDataDeliveryProgressDialog();
			// The overwrite flag, set through updateOverwrite, goes out as 1 or 0.
			InspectorRestClient.get().sendManagementUnitRequest(
					Inspector.getInstance().getApplicationVersionName(),
					Inspector.getInstance().getDeviceManufacturer(),
					Inspector.getInstance().getDeviceModel(),
					Inspector.getInstance().getOsVersion(),
					Inspector.getInstance().getDeviceUuid(),
					Inspector.getInstance().getSourcePlatform(),
					request.getTypeOfServiceId(),
					request.getManagementUnitTypeId(),
					(request.getComments() != null && !request.getComments().isEmpty()) ? request.getComments().get(0).getComment() : null,
					request.getStreetId(),
					request.getStreetName(),
					request.getStreetNumber(),
					request.getAlternativeAddress(),
					request.getIdentification(),
					request.getFunctionalUnit(),
					request.getLatitude(),
					request.getLongitude(),
					request.getUserId(),
					timeStamp,
					authKey,
					(request.isOverwrite()) ? 1 : 0,
					new Callback<ManagementUnitRequestDeliveryResponse>() {
						@Override
						public void success(ManagementUnitRequestDeliveryResponse requestDeliveryResponse,
											Response response) {
							// The raw body is logged only at debug level, and the cast assumes the
							// body is a TypedByteArray.
							if (ManagementUnitPresenter.this.log.isDebugEnabled() && response != null && response.getBody() != null) {
								ManagementUnitPresenter.this.log.debug("sendReport: " + new String(((TypedByteArray) response.getBody()).getBytes()));
							}
							// The server id stored here becomes the management unit id for every
							// later stage. The progress dialog stays open when chaining to the
							// form submission, which shows its own dialog.
							if (!requestDeliveryResponse.isError()) {
								request.setDataSent(true);
								request.setSentDate(new Date());
								request.setServerId(requestDeliveryResponse.getManagementUnitId());
								dbHelper.updateManagementUnitRequest(request);

								if (request.getComments() != null && !request.getComments().isEmpty()) {
									request.getComments().get(0).setSentDate(new Date());
									dbHelper.updateComment(request.getComments().get(0));
								}

								if (StringUtils.isNotEmpty(request.getExtendedFormJson())) {
									submitExtendedFormInfo();
								} else {
									view.dismissProgressDialog();
									showRequestSuccessfullySent();
								}
							} else if (requestDeliveryResponse.getErrorCode().contains("active_ug_exists")) {
								view.activateSendButton(true);
								view.dismissProgressDialog();
								view.showActiveManagementUnitAlreadyExistAlertDialog();
							} else {
								// The request stays unsent, so the next sendRequest repeats the
								// full post.
								view.activateSendButton(true);
								view.dismissProgressDialog();
								view.showRequestDeliveryErrorAlertDialog(requestDeliveryResponse.getMessage());
							}
						}

						@Override
						public void failure(RetrofitError error) {
							// RetrofitError covers network and conversion failures. The request
							// stays unsent and the send button is re-enabled.
							view.dismissProgressDialog();
							view.activateSendButton(true);
							log.error("Error al enviar los datos");
							view.showRequestDeliveryErrorAlertDialog("Ocurrió un error en el envío de los datos de su solicitud. Por favor intente nuevamente.");
						}
					}
			);
		}
	}

	/**
	 * Second stage: posts the extended form JSON against the server id from the first stage, so it
	 * only makes sense once dataSent is true. It uses the same timestamp and auth key scheme.
	 */
	private void submitExtendedFormInfo() {
		long timeStamp = System.currentTimeMillis();
		String authKey = FormatUtils.getMD5Hash(String.valueOf(timeStamp) + FormatUtils.getLongFormat().format(request.getUserId()));
		view.showExtendedFormDataDeliveryProgressDialog();
		InspectorRestClient.get().submitExtendedForm(
				Inspector.getInstance().getApplicationVersionName(),
				Inspector.getInstance().getDeviceManufacturer(),
				Inspector.getInstance().getDeviceModel(),
				Inspector.getInstance().getOsVersion(),
				Inspector.getInstance().getDeviceUuid(),
				Inspector.getInstance().getSourcePlatform(),
				request.getUserId(),
				request.getServerId(),
				request.getExtendedFormJson(),
				timeStamp,
				authKey,
				new Callback<ExtendedFormSubmitionResponse>() {
					@Override
					public void success(ExtendedFormSubmitionResponse apiResponse, Response response) {
						if (ManagementUnitPresenter.this.log.isDebugEnabled() && response != null && response.getBody() != null) {
							ManagementUnitPresenter.this.log.debug("submitExtendedFormInfo: " + new String(((TypedByteArray) response.getBody()).getBytes()));
						}
						// The submission id stored here is needed by the extended form attachment
						// uploads, which run after the attachment stage.
						if (!apiResponse.isError()) {
							request.setExtendedFormDataSent(true);
							request.setSentDate(new Date());
							request.setExtendedFormSubmitionId(apiResponse.getSubmitionId());
							dbHelper.updateManagementUnitRequest(request);
							view.dismissProgressDialog();
							showRequestSuccessfullySent();
						} else {
							view.activateSendButton(true);
							view.dismissProgressDialog();
							view.showRequestDeliveryErrorAlertDialog(apiResponse.getMessage());
						}
					}

					@Override
					public void failure(RetrofitError error) {
						view.dismissProgressDialog();
						view.activateSendButton(true);
						log.error("Error al enviar los datos");
						view.showRequestDeliveryErrorAlertDialog("Ocurrió un error en el envío de los datos de su solicitud. Por favor intente nuevamente.");
					}
				}
		);
	}

	/**
	 * Uploads one regular attachment. Each success marks it sent and calls this method again for
	 * the next unsent index, so only one upload is in flight at a time. The count covers regular
	 * plus form attachments: index 0 with 2 regular and 3 form attachments shows 1 of 5.
	 */
	public void sendAttachment(long managementUnitId, int index) {
		// The image is reduced again on every attempt, from the path stored on the attachment.
		final File attachment = new File(imageUtils.reduce(request.getAttachments().get(index).getPath()));
		final TypedFile typedImage = new TypedFile("application/octet-stream", attachment);

		// A final copy so the anonymous callback can read the index.
		final int auxIndex = index;

		view.showImageDeliveryProgressDialog(index + 1, request.getAttachments().size() + request.getExtendedFormAttachments().size());
		InspectorRestClient.get().sendManagementUnitAttachment(
				Inspector.getInstance().getApplicationVersionName(),
				Inspector.getInstance().getDeviceManufacturer(),
				Inspector.getInstance().getDeviceModel(),
				Inspector.getInstance().getOsVersion(),
				Inspector.getInstance().getDeviceUuid(),
				Inspector.getInstance().getSourcePlatform(),
				managementUnitId,
				request.getUserId(),
				typedImage,
				new Callback<ApiResponse>() {
					@Override
					public void success(ApiResponse attachmentDeliveryApiResponse, retrofit.client.Response response) {
						if (ManagementUnitPresenter.this.log.isDebugEnabled() && response != null && response.getBody() != null) {
							ManagementUnitPresenter.this.log.debug("sendReport: " + new String(((TypedByteArray) response.getBody()).getBytes()));
						}
						if (attachmentDeliveryApiResponse != null && !attachmentDeliveryApiResponse.isError()) {
							Attachment att = request.getAttachments().get(auxIndex);
							att.setSentDate(new Date());
							dbHelper.updateAttachment(att);

							// A negative index means no regular attachment is left unsent, which
							// ends this loop.
							int nextIndex = request.getFirstAttachmentUnsentIndex();
							if (nextIndex > -1) {
								sendAttachment(request.getServerId(), nextIndex);
							} else {
								// The flag is persisted before the extended form attachments
								// start, so a later retry skips the regular ones.
								request.setAttachmentSent(true);
								dbHelper.updateManagementUnitRequest(request);

								String efAttKey = request.getFirstExtendedFormAttachmentUnsentKey();
								if (efAttKey != null) {
									sendExtendedFormAttachment(managementUnitId, request.getExtendedFormSubmitionId(), efAttKey);
								} else {
									view.dismissProgressDialog();
									showRequestSuccessfullySent();
								}
							}

						} else {
							view.activateSendButton(true);
							view.dismissProgressDialog();
							log.error("Error al enviar los adjuntos");
							view.showRequestDeliveryErrorAlertDialog(attachmentDeliveryApiResponse != null
									? attachmentDeliveryApiResponse.getMessage()
									: "Ocurrió un error en el envío de los adjuntos de su solicitud. Por favor intente nuevamente.");
						}
					}

					@Override
					public void failure(RetrofitError error) {
						view.dismissProgressDialog();
						view.activateSendButton(true);
						log.error("Error al enviar las imágenes");
						view.showRequestDeliveryErrorAlertDialog("Ocurrió un error en el envío de los adjuntos de su solicitud. Por favor intente nuevamente.");
					}
				}
		);
	}

	/**
	 * Uploads one extended form attachment and repeats through its callback until no unsent key
	 * remains. The key must contain a dot: its first two dot-separated parts are sent as separate
	 * parameters, so "a.b" sends "a" and "b".
	 */
	private void sendExtendedFormAttachment(long managementUnitId, long extendedFormSubmitionId, final String key) {
		final File attachment = new File(imageUtils.reduce(request.getExtendedFormAttachments().get(key).getPath()));
		final TypedFile typedImage = new TypedFile("application/octet-stream", attachment);

		final String[] kParts = key.split("\\.");

		// This progress dialog shows no counts, unlike the regular attachment one.
		view.showAdditionalImagesDeliveryProgressDialog();
		InspectorRestClient.get().sendExtendedFormAttachment(
				Inspector.getInstance().getApplicationVersionName(),
				Inspector.getInstance().getDeviceManufacturer(),
				Inspector.getInstance().getDeviceModel(),
				Inspector.getInstance().getOsVersion(),
				Inspector.getInstance().getDeviceUuid(),
				Inspector.getInstance().getSourcePlatform(),
				request.getUserId(),
				managementUnitId,
				extendedFormSubmitionId,
				kParts[0],
				kParts[1],
				typedImage,
				new Callback<ApiResponse>() {
					@Override
					public void success(ApiResponse attachmentDeliveryApiResponse, retrofit.client.Response response) {
						if (ManagementUnitPresenter.this.log.isDebugEnabled() && response != null && response.getBody() != null) {
							ManagementUnitPresenter.this.log.debug("sendExtendedFormAttachment: " + new String(((TypedByteArray) response.getBody()).getBytes()));
						}
						if (attachmentDeliveryApiResponse != null && !attachmentDeliveryApiResponse.isError()) {
							// The sent date is set on the attachment held in the request's map,
							// and the request is then updated in the database.
							Attachment att = request.getExtendedFormAttachments().get(key);
							att.setSentDate(new Date());
							dbHelper.updateManagementUnitRequest(request);

							String efAttKey = request.getFirstExtendedFormAttachmentUnsentKey();
							if (efAttKey != null) {
								sendExtendedFormAttachment(managementUnitId, request.getExtendedFormSubmitionId(), efAttKey);
							} else {
								// Set only after the last form attachment succeeds.
								request.setExtendedFormAttachmentSent(true);
								dbHelper.updateManagementUnitRequest(request);

								view.dismissProgressDialog();
								showRequestSuccessfullySent();
							}
						} else {
							view.activateSendButton(true);
							view.dismissProgressDialog();
							log.error("Error al enviar los adjuntos");
							view.showRequestDeliveryErrorAlertDialog(attachmentDeliveryApiResponse != null
									? attachmentDeliveryApiResponse.getMessage()
									: "Ocurrió un error en el envío de los adjuntos de su solicitud. Por favor intente nuevamente.");
						}
					}

					@Override
					public void failure(RetrofitError error) {
						view.dismissProgressDialog();
						view.activateSendButton(true);
						log.error("Error al enviar las imágenes");
						view.showRequestDeliveryErrorAlertDialog("Ocurrió un error en el envío de los adjuntos de su solicitud. Por favor intente nuevamente.");
					}
				}
		);
	}

	/**
	 * Last step of every successful path. If every regular and form attachment is sent, it
	 * persists the flag and shows the success dialog with the server id. Otherwise, on Wi-Fi it
	 * keeps uploading, regular attachments first. On any other connection it asks the user
	 * instead. For example, two unsent photos on mobile data produce the dialog and no upload.
	 */
	private void showRequestSuccessfullySent() {
		if (request.isAllAttachmentsSent() && request.isAllExtendedFormAttachmentsSent()) {
			request.setAttachmentSent(true);
			dbHelper.updateManagementUnitRequest(request);
			view.showRequestSuccessfullySentAlertDialog(request.getServerId());
		} else {
			if (ConnectionDetector.getCurrentInternetConnectionType() == InternetConnectionType.WIFI) {
				if (!request.isAllAttachmentsSent()) {
					sendAttachment(request.getServerId(), request.getFirstAttachmentUnsentIndex());
				} else {
					sendExtendedFormAttachment(request.getServerId(), request.getExtendedFormSubmitionId(), request.getFirstExtendedFormAttachmentUnsentKey());
				}
			} else {
				view.showShouldSendAttachmentsOnMobileAlertDialog(request.getServerId());
			}
		}
	}

	/**
	 * The requirement map holds key 4 mapped to the number of management unit types for the
	 * request's type of service. request.isValid interprets it and returns the int result.
	 */
	public int validateRequest() {
		Map<Integer, Integer> reqs = new HashMap<Integer, Integer>();
		reqs.put(4, getManagementUnitTypesCount());
		return request.isValid(reqs);
	}

	public boolean isDirtyRequest() {
		return request.isDirty();
	}

	/**
	 * Loaded for the request's type of service on first use. An empty result isn't kept, so the
	 * database is queried again on the next call.
	 */
	public List<ManagementUnitType> getManagementUnitTypes() {
		if (managementUnitTypes == null || managementUnitTypes.isEmpty()) {
			managementUnitTypes = dbHelper.loadManagementUnitTypes(request.getTypeOfService().getId());
		}
		return managementUnitTypes;
	}

	/**
	 * Null before any request exists.
	 */
	public String getRequestId() {
		return (request != null) ? request.getId() : null;
	}

	/**
	 * The attachment leaves the in-memory list before its row is deleted. If the delete fails it
	 * is logged, and the attachment stays out of the list. position must be a valid index.
	 */
	@Override
	public void removeAttachment(int position) {
		Attachment att = request.getAttachments().remove(position);
		try {
			dbHelper.getAttachmentsDao().delete(att);
		} catch (SQLException sqle) {
			log.error(sqle.toString());
		}
		view.updateAttachmentPreview(request.getAttachments());
	}

	public int getManagementUnitTypesCount() {
		return getManagementUnitTypes().size();
	}

	/**
	 * Hands the form JSON, the attachment map and the request id to the form screen. Results
	 * return to the hosting Fragment with request code 6.
	 */
	public void openExtendedForm() {
		Intent intent = new Intent(((Fragment) this.view).getActivity(), ExtendedFormActivity.class);
		intent.putExtra("info.veltavio.inspector.base.extendedForm", request.getExtendedFormJson());
		intent.putExtra("info.veltavio.inspector.base.extendedForm.attachments", request.getExtendedFormAttachments());
		intent.putExtra("info.veltavio.base.android.form.deliverable", request.getId());
		((Fragment) getView()).startActivityForResult(intent, 6);
	}

	public void updateExtendedFormJson(String formString) {
		request.setExtendedFormJson(formString);
	}

	/**
	 * Replaces the whole map rather than merging into it.
	 */
	public void updateExtendedFormAttachments(HashMap<String, Attachment> efAttachments) {
		request.setExtendedFormAttachments(efAttachments);
	}

	public void updateExtendedFormValid(boolean valid) {
		request.setExtendedFormValid(valid);
	}

	public void updateOverwrite(boolean overwrite) {
		request.setOverwrite(overwrite);
	}

	/**
	 * Resumes uploads at the first unsent regular attachment, or, once those are done, at the
	 * first unsent extended form attachment. Unlike showRequestSuccessfullySent, it does not check
	 * for Wi-Fi.
	 */
	public void sendAttachments() {
		if (!request.isAllAttachmentsSent()) {
			sendAttachment(request.getServerId(), request.getFirstAttachmentUnsentIndex());
		} else {
			sendExtendedFormAttachment(request.getServerId(), request.getExtendedFormSubmitionId(), request.getFirstExtendedFormAttachmentUnsentKey());
		}
	}
}
