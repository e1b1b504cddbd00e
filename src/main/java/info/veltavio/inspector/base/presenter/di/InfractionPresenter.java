/*
 * Backs an infraction-act form by holding one Infraction record that the view edits field by field
 * through the update methods. When the form is restored, it rebuilds the record's linked user,
 * infraction types, taxonomy items and attachments from the local database and pushes them back to
 * the view. Delivery runs as a chain of asynchronous REST callbacks: save locally, post the core
 * fields plus a JSON map of optional fields, store the returned server id, then upload attachments
 * one per callback. onViewAttached must run before any other method that reads the infraction
 * field, since that field is null until then. The taxonomy and infraction-type lists are fetched
 * lazily and cached on the instance.
 */
package info.veltavio.inspector.base.presenter.di;

import android.os.Bundle;

import com.google.gson.Gson;
import com.galvira.base.model.AbstractUser;
import com.galvira.base.service.api.response.ApiResponse;
import com.galvira.base.service.api.response.RecordDeliveryResponse;
import com.galvira.base.support.network.ConnectionDetector;
import com.galvira.base.support.network.InternetConnectionType;
import com.galvira.base.support.util.FormatUtils;
import com.galvira.base.support.util.SendReduced;

import info.veltavio.inspector.base.Inspector;
import info.veltavio.inspector.base.model.Infraction;
import info.veltavio.inspector.base.model.InfractionType;
import info.veltavio.inspector.base.model.RecordAttachment;
import info.veltavio.inspector.base.service.InspectorDatabaseHelper;
import info.veltavio.inspector.base.service.rest.InspectorRestClient;
import info.veltavio.inspector.base.support.model.RecordTaxonomyItem;
import info.veltavio.inspector.base.support.presenter.di.InspectorPresenter;
import info.veltavio.inspector.base.view.InfractionView;

import java.io.File;
import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import org.apache.commons.lang3.StringUtils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;
import retrofit.mime.TypedFile;

/**
 * The view, dbHelper and log are not declared here, so they come from InspectorPresenter; each
 * view call goes through getView() at the moment it runs, including inside network callbacks.
 */
public class InfractionPresenter extends InspectorPresenter<InfractionView> {

	/**
	 * onViewAttached restores a record only when the saved Bundle holds a Parcelable under this
	 * exact key.
	 */
	public static final String SAVED_INFRACTION = "info.veltavio.works.base.savedInfraction";

	/**
	 * The single record being edited; every update, save and send method dereferences it, so it
	 * must be set by onViewAttached first.
	 */
	private Infraction infraction;

	/**
	 * These caches are refilled from the database whenever they are null or empty, so a lookup
	 * that returns no rows is repeated on every getter call.
	 */
	private List<InfractionType> infractionTypeList;
	private List<RecordTaxonomyItem> recordTaxonomyItemList;
	private List<RecordTaxonomyItem> sectorItemList;
	private List<RecordTaxonomyItem> shiftTaxonomyItemList;
	private List<RecordTaxonomyItem> towTaxonomyItemList;

	/**
	 * Used only in sendAttachment, where the path it returns for an attachment becomes the
	 * uploaded file.
	 */
	private SendReduced imageUtils;

	/**
	 * Keys of the JSON map built by buildExtraData; the string values are what the server
	 * receives, so changing one changes the payload format. They are package-private instance
	 * fields rather than static constants.
	 */
	String
		INF_STREET_NAME_FIELD="calle_direccion_acta",INF_STREET_NUMBER_FIELD="numero_direccion_acta",INF_STREET_CORNER_FIELD="calle2_direccion_acta",
		INF_SECTOR_FIELD="sector_taxonomy";
	String INF_VEHICLE_LICENSE_FIELD = "license_plate", INF_VEHICLE_BRAND_FIELD = "brand", INF_VEHICLE_MODEL_FIELD = "model", 
		INF_VEHICLE_YEAR_FIELD = "year", INF_VEHICLE_TYPE_FIELD = "tipo_vehiculo",
		INF_VEHICLE_MOTOR_NUMBER_FIELD = "nro_motor", INF_VEHICLE_CHASSIS_NUMBER_FIELD = "nro_chasis";
	String INF_OFFENDER_DOC_NUMBER_FIELD="contact_dni", INF_OFFENDER_FIRST_NAME_FIELD="contact_first_name", 
			INF_OFFENDER_LAST_NAME_FIELD="contact_last_name", INF_OFFENDER_EMAIL_FIELD="contact_email",
			INF_OFFENDER_PHONE_FIELD="contact_telefono", INF_OFFENDER_BIRTHDATE_FIELD="contact_f_nacimiento";
	/**
	 * buildExtraData sends these tax residence values, but updateFormView never pushes them back
	 * to the view on restore.
	 */
	String TAX_RESIDENCE_ADDRESS_FIELD="docimilio_fiscal_direccion", 
			TAX_RESIDENCE_POSTAL_CODE_FIELD="docimilio_fiscal_codpostal",TAX_RESIDENCE_CITY_FIELD="docimilio_fiscal_localidad", 
			TAX_RESIDENCE_PROVINCE_FIELD="docimilio_fiscal_provincia";
	String LEGAL_RESIDENCE_ADDRESS_FIELD="docimilio_legalreal_direccion", 
			LEGAL_RESIDENCE_POSTAL_CODE_FIELD="docimilio_legalreal_codpostal",LEGAL_RESIDENCE_CITY_FIELD="docimilio_legalreal_localidad", 
			LEGAL_RESIDENCE_PROVINCE_FIELD="docimilio_legalreal_provincia";
	String LICENSE_NUMBER_FIELD="nro_licencia", LICENSE_CONTROL_NUMBER_FIELD = "nro_control", LICENSE_ISSUING_FIELD = "municipio_emisor";
	/**
	 * The shift, tow and sector keys carry taxonomy item ids as decimal strings, not the items'
	 * labels.
	 */
	String HAULAGE_SHIFT_FIELD="turno_taxonomy", HAULAGE_GROUP_FIELD="grupo_acarreo", HAULAGE_TOW_FIELD="grua_taxonomy",
	HAULAGE_DRIVER_FIELD="conductor", HAULAGE_HOOKER_FIELD="enganchador";

	/**
	 * Built by injection; the database helper is handed to the superclass, which exposes it as
	 * dbHelper.
	 */
	@Inject
	public InfractionPresenter(InspectorDatabaseHelper dbHelper, SendReduced imageUtils) {
		super(dbHelper);
		this.imageUtils = imageUtils;
	}

	/**
	 * A list set through setInfractionTypeList is returned as is unless it is null or empty, in
	 * which case the database list replaces it.
	 */
	public List<InfractionType> getInfractionTypeList() {
		if (infractionTypeList == null || infractionTypeList.isEmpty())
			infractionTypeList = dbHelper.getInfractionTypeList();
		return infractionTypeList;
	}
	
	/**
	 * The four taxonomy getters pass the same first argument, 101, and differ only in the taxonomy
	 * name they ask for.
	 */
	public List<RecordTaxonomyItem> getRecordTaxonomyItemList() {
		if (recordTaxonomyItemList == null || recordTaxonomyItemList.isEmpty())
			recordTaxonomyItemList = dbHelper.getRecordTaxonomyList(101, "document_type");
		return recordTaxonomyItemList;
	}
	
	public List<RecordTaxonomyItem> getShiftTaxonomyItemList() {
		if (shiftTaxonomyItemList == null || shiftTaxonomyItemList.isEmpty())
			shiftTaxonomyItemList = dbHelper.getRecordTaxonomyList(101, "turno");
		return shiftTaxonomyItemList;
	}
	
	public List<RecordTaxonomyItem> getTowTaxonomyItemList() {
		if (towTaxonomyItemList == null || towTaxonomyItemList.isEmpty())
			towTaxonomyItemList = dbHelper.getRecordTaxonomyList(101, "grua");
		return towTaxonomyItemList;
	}
	
	public List<RecordTaxonomyItem> getSectorItemList() {
		if (sectorItemList == null || sectorItemList.isEmpty())
			sectorItemList = dbHelper.getRecordTaxonomyList(101, "sector");
		return sectorItemList;
	}

	/**
	 * Setting null or an empty list makes the next getInfractionTypeList call reload from the
	 * database.
	 */
	public void setInfractionTypeList(List<InfractionType> infractionTypeList) {
		this.infractionTypeList = infractionTypeList;
	}

	@Override
	public void onViewAttached(Bundle savedState) {
		// The key check keeps a Bundle saved without an infraction from yielding a null record.
		if (savedState != null && savedState.containsKey(SAVED_INFRACTION)) {
			loadInfractionRequest((Infraction) savedState.getParcelable(SAVED_INFRACTION));
		} else {
			this.infraction = new Infraction(getCurrentUser());
		}
	}

	/**
	 * The parceled record carries only ids for its linked objects; this resolves each id to a
	 * database row and attaches the resulting object.
	 */
	private void loadInfractionRequest(Infraction infraction) {
		try {
			// The field is assigned before any query, so a failing lookup still leaves the
			// presenter holding the restored record, only with some links unresolved.
			this.infraction = infraction;
			// set up the user
			if (this.infraction.getUserId() != null)
				this.infraction.setUser((AbstractUser) dbHelper.getUserDao().queryForId(this.infraction.getUserId()));

			List<Long> infractionsIds = infraction.getInfractionsIds();
			if (infractionsIds != null && !infractionsIds.isEmpty()) {
				// Each stored type id is looked up and appended in list order, so the rebuilt list
				// keeps the saved order.
				for (Long id : infractionsIds) {
					infraction.addInfraction((InfractionType) dbHelper.getInfractionTypeDao().queryForId(id));
				}
			}
			
			if(this.infraction.getHaulageShiftId() != null)
				this.infraction.setHaulageShift((RecordTaxonomyItem) dbHelper.getRecordTaxonomyItemDao().queryForId(this.infraction.getHaulageShiftId()));

			if(this.infraction.getHaulageTowId() != null)
				this.infraction.setHaulageTow((RecordTaxonomyItem) dbHelper.getRecordTaxonomyItemDao().queryForId(this.infraction.getHaulageTowId()));
			
			if(this.infraction.getInfractionSectorId() != null)
				this.infraction.setInfractionSector((RecordTaxonomyItem) dbHelper.getRecordTaxonomyItemDao().queryForId(this.infraction.getInfractionSectorId()));
			
			// Attachments are set from the database rows stored under this record's local id.
			infraction.setAttachments(dbHelper.loadRecordAttachments(infraction.getId()));
			
			// The form is refreshed only after every lookup succeeds; an SQLException skips this
			// call and is only logged.
			updateFormView();
		} catch (SQLException sqle) {
			log.error("loadReport", sqle);
		}
	}

	/**
	 * Plain string fields are pushed even when null, but date and time are pushed only when
	 * non-empty, and the lists only when non-null, so the view keeps what it already shows for
	 * those.
	 */
	private void updateFormView() {
		getView().updateInfractionActNumber(infraction.getActNumber());
		if (StringUtils.isNotEmpty(infraction.getInfractionDate())) getView().updateInfractionDate(infraction.getInfractionDate());
		if(StringUtils.isNotEmpty(infraction.getInfractionTime()))  getView().updateInfractionTime(infraction.getInfractionTime());
		getView().updateInfractionStreetName(infraction.getInfractionStreetName());
		getView().updateInfractionStreetNumber(infraction.getInfractionStreetNumber());
		getView().updateInfractionStreetCorner(infraction.getInfractionStreetCorner());
		getView().updateInfractionSector(infraction.getInfractionSector());
		//vehicle data
		getView().updateVehicleLicense(infraction.getVehicleLicense());
		getView().updateVehicleBrand(infraction.getVehicleBrand());
		getView().updateVehicleModel(infraction.getVehicleModel());
		getView().updateVehicleYear(infraction.getVehicleYear());
		getView().updateVehicleType(infraction.getVehicleType());
		getView().updateVehicleMotorNumber(infraction.getVehicleMotorNumber());
		getView().updateVehicleChassisNumber(infraction.getVehicleChassisNumber());
		// offender personal data
		getView().updateOffenderDocumentNumber(infraction.getOffenderDocumentNumber());
		getView().updateOffenderFirstname(infraction.getOffenderFirstName());
		getView().updateOffenderLastname(infraction.getOffenderLastName());
		getView().updateOffenderEmail(infraction.getOffenderEmail());
		getView().updateOffenderPhone(infraction.getOffenderPhone());
		getView().updateOffenderBirthdate(infraction.getOffenderBirthdate());
		//legal address
		getView().updateOffenderLegalResidenceAddress(infraction.getOffenderLegalResidenceAddress());
		getView().updateOffenderLegalResidencePostalCode(infraction.getOffenderLegalResidencePostalCode());
		getView().updateOffenderLegalResidenceCity(infraction.getOffenderLegalResidenceCity());
		getView().updateOffenderLegalResidenceProvince(infraction.getOffenderLegalResidenceProvince());
		//license and haulage
		getView().updateLicenseNumber(infraction.getLicenseNumber());
		getView().updateLicenseControlNumber(infraction.getLicenseControlNumber());
		getView().updateLicenseIssuing(infraction.getLicenseIssuing());
		getView().updateHaulageShift(infraction.getHaulageShift());
		getView().updateHaulageTow(infraction.getHaulageTow());
		getView().updateHaulageDriver(infraction.getHaulageDriver());
		getView().updateHaulageHooker(infraction.getHaulageHooker());
		
		if (infraction.getInfractions() != null) getView().updateInfractionList(infraction.getInfractions());
		if (infraction.getAttachments() != null) getView().updateAttachmentPreview(infraction.getAttachments());
	}

	/**
	 * The update methods only set the field on the in-memory record; nothing reaches the database
	 * until saveInfraction runs.
	 */
	public void updateInfractionActNumber(String infractionActNumber) {
		infraction.setActNumber(infractionActNumber);
	}

	public void updateInfractionDate(String infractionDate) {
		infraction.setInfractionDate(infractionDate);
	}
	
	public void updateInfractionTime(String infractionTime) {
		infraction.setInfractionTime(infractionTime);
	}

	public void updateInfractionStreetName(String infractionStreetName) {
		infraction.setInfractionStreetName(infractionStreetName);
	}

	public void updateInfractionStreetNumber(String infractionStreetNumber) {
		infraction.setInfractionStreetNumber(infractionStreetNumber);
	}

	public void updateInfractionStreetCorner(String infractionStreetCorner) {
		infraction.setInfractionStreetCorner(infractionStreetCorner);
	}

	public void updateVehicleLicense(String vehicleLicense) {
		infraction.setVehicleLicense(vehicleLicense);
	}

	public void updateVehicleBrand(String vehicleBrand) {
		infraction.setVehicleBrand(vehicleBrand);
	}

	public void updateVehicleModel(String vehicleModel) {
		infraction.setVehicleModel(vehicleModel);
	}

	public void updateVehicleYear(String vehicleYear) {
		infraction.setVehicleYear(vehicleYear);
	}

	public void updateVehicleType(String vehicleType) {
		infraction.setVehicleType(vehicleType);
	}

	public void updateVehicleMotorNumber(String vehicleMotorNumber) {
		infraction.setVehicleMotorNumber(vehicleMotorNumber);
	}

	public void updateVehicleChassisNumber(String vehicleChassisNumber) {
		infraction.setVehicleChassisNumber(vehicleChassisNumber);
	}

	public void updateOffenderDocumentNumber(String offenderDocumentNumber) {
		infraction.setOffenderDocumentNumber(offenderDocumentNumber);
	}

	public void updateOffenderFirstname(String offenderFirstname) {
		infraction.setOffenderFirstName(offenderFirstname);
	}

	public void updateOffenderLastname(String offenderLastname) {
		infraction.setOffenderLastName(offenderLastname);
	}

	public void updateOffenderEmail(String offenderEmail) {
		infraction.setOffenderEmail(offenderEmail);
	}

	public void updateOffenderPhone(String offenderPhone) {
		infraction.setOffenderPhone(offenderPhone);
	}

	public void updateOffenderBirthdate(String offenderBirthdate) {
		infraction.setOffenderBirthdate(offenderBirthdate);
	}

	public void updateOffenderTaxResidenceAddress(String offenderTaxResidenceAddress) {
		infraction.setOffenderTaxResidenceAddress(offenderTaxResidenceAddress);
	}

	public void updateOffenderTaxResidencePostalCode(String offenderTaxResidencePostalCode) {
		infraction.setOffenderTaxResidencePostalCode(offenderTaxResidencePostalCode);
	}

	public void updateOffenderTaxResidenceCity(String offenderTaxResidenceCity) {
		infraction.setOffenderTaxResidenceCity(offenderTaxResidenceCity);
	}

	public void updateOffenderTaxResidenceProvince(String offenderTaxResidenceProvince) {
		infraction.setOffenderTaxResidenceProvince(offenderTaxResidenceProvince);
	}

	public void updateOffenderLegalResidenceAddress(String offenderLegalResidenceAddress) {
		infraction.setOffenderLegalResidenceAddress(offenderLegalResidenceAddress);
	}

	public void updateOffenderLegalResidencePostalCode(String offenderLegalResidencePostalCode) {
		infraction.setOffenderLegalResidencePostalCode(offenderLegalResidencePostalCode);
	}

	public void updateOffenderLegalResidenceCity(String offenderLegalResidenceCity) {
		infraction.setOffenderLegalResidenceCity(offenderLegalResidenceCity);
	}

	public void updateOffenderLegalResidenceProvince(String offenderLegalResidenceProvince) {
		infraction.setOffenderLegalResidenceProvince(offenderLegalResidenceProvince);
	}

	public void updateLicenseNumber(String licenseNumber) {
		infraction.setLicenseNumber(licenseNumber);
	}
	
	public void updateLicenseControlNumber(String licenseControlNumber) {
		infraction.setLicenseControlNumber(licenseControlNumber);
	}
	
	public void updateLicenseIssuing(String licenseIssuing) {
		infraction.setLicenseIssuing(licenseIssuing);
	}

	/**
	 * The haulage and sector setters take whole taxonomy items, while buildExtraData reads back
	 * only their ids through the record's id getters.
	 */
	public void updateHaulageShift(RecordTaxonomyItem haulageShift) {
		infraction.setHaulageShift(haulageShift);
	}

	public void updateHaulageTow(RecordTaxonomyItem haulageTow) {
		infraction.setHaulageTow(haulageTow);
	}

	public void updateHaulageDriver(String haulageDriver) {
		infraction.setHaulageDriver(haulageDriver);
	}

	public void updateHaulageHooker(String haulageHooker) {
		infraction.setHaulageHooker(haulageHooker);
	}

	/**
	 * Both lifecycle hooks do nothing; the in-memory record survives pause and resume untouched.
	 */
	@Override
	public void onResume() {
	}

	@Override
	public void onPause() {

	}

	/**
	 * The modification date is stamped before the write, and discardInfraction treats a null date
	 * as never saved, so one successful save protects the row from a non-forced discard.
	 */
	public void saveInfraction() {
		try {
			infraction.setModificationDate(new Date());
			
			// The record row is written before its attachments; an SQLException on any attachment
			// stops the loop, leaving the record and earlier attachments stored and later ones
			// not.
			dbHelper.getInfractionDao().createOrUpdate(infraction);

			if (infraction.getAttachments() != null && !infraction.getAttachments().isEmpty()) {
				for (RecordAttachment attachment : infraction.getAttachments()) {
					dbHelper.getRecordAttachmentsDao().createOrUpdate(attachment);
				}
			}
		} catch (SQLException sqle) {
			log.error("saveInfraction", sqle);
		}
	}

	/**
	 * The whole list is handed to the view after each change, so the view redraws from the model
	 * rather than patching one row.
	 */
	public void addInfractionToAct(InfractionType infractionType) {
		infraction.addInfraction(infractionType);
		((InfractionView) getView()).updateInfractionList(infraction.getInfractions());
	}

	/**
	 * The int argument selects List.remove(int), removing by position; an index outside the list
	 * throws IndexOutOfBoundsException before the view is refreshed.
	 */
	public void removeInfractionFromAct(int index) {
		infraction.getInfractions().remove(index);
		((InfractionView) getView()).updateInfractionList(infraction.getInfractions());
	}

	/**
	 * Deletes when the record was never saved or when the caller forces it; for example,
	 * discardInfraction(false) removes a fresh unsaved form but keeps one that was saved once.
	 */
	public void discardInfraction(boolean delete) {
		try {
			if (infraction.getModificationDate() == null || delete) {
				dbHelper.getInfractionDao().delete(infraction);
			}
		} catch (SQLException sqle) {
			log.error("discardInfraction", sqle);
		}
	}

	public boolean isDirtyInfraction() {
		return infraction.isDirty();
	}

	/**
	 * Returns the model's own int result unchanged; its meaning is defined by Infraction.isValid.
	 */
	public int validateInfraction() {
		return infraction.isValid();
	}

	/**
	 * Always stores the infraction locally first, so a failed delivery leaves the latest edits on
	 * disk. If the record data was already accepted, only the attachments not yet sent go.
	 */
	public void sendInfraction() {
		saveInfraction(); 
		// dataSent is set only in the success callback below, so a retry after a failed attachment
		// upload re-enters here and skips the record post.
		if (infraction.isDataSent()) {
			showInfractionSuccessfullySent();
		} else {
			long timeStamp = System.currentTimeMillis();
			FormatUtils.getMD5Hash(String.valueOf(timeStamp) + FormatUtils.getLongFormat().format(infraction.getUserId()));
			
			// The dialog opens before the asynchronous call, and every branch of both callbacks
			// dismisses it.
			getView().showInfractionDeliveryProgressDialog();
			// Arguments are positional and must match the order declared by the REST client:
			// device details, user, act number, date, time, the JSON extra data, then the
			// infraction ids joined into one string by the model.
			InspectorRestClient.get().sendInfraction(
					Inspector.getInstance().getApplicationVersionName(),
					Inspector.getInstance().getDeviceManufacturer(),
					Inspector.getInstance().getDeviceModel(),
					Inspector.getInstance().getOsVersion(),
					Inspector.getInstance().getDeviceUuid(),
					Inspector.getInstance().getSourcePlatform(),
					infraction.getUserId(),
					infraction.getActNumber(),
					infraction.getInfractionDate(),
					infraction.getInfractionTime(),
					buildExtraData(infraction),
					infraction.getInfractionsIdsString(),
					
					new Callback<RecordDeliveryResponse>() {
						@Override
						public void success(RecordDeliveryResponse infractionDeliveryResponse, Response response) {
							// The raw body is logged only at debug level, and the cast assumes
							// Retrofit delivered it as a TypedByteArray.
							if (log.isDebugEnabled() && response != null && response.getBody() != null) {
								log.debug("sendInfraction: " + new String(((TypedByteArray) response.getBody()).getBytes()));
							}
							// A response without the error flag counts as accepted; its record id
							// becomes the server id that sendAttachments later passes to each
							// upload.
							if (!infractionDeliveryResponse.isError()) {
								infraction.setDataSent(true);
								infraction.setSentDate(new Date());
								infraction.setServerId(infractionDeliveryResponse.getRecordId());
								// The sent flags and server id are written to the database before
								// moving on, so a later attachment failure does not resend the
								// record data.
								dbHelper.updateInfraction(infraction);
								// success full sent
								((InfractionView) getView()).dismissProgressDialog();
								showInfractionSuccessfullySent();
							} else {
								((InfractionView) getView()).activateSendButton(true);
								((InfractionView) getView()).dismissProgressDialog();
								((InfractionView) getView()).showInfractionDeliveryErrorAlertDialog(infractionDeliveryResponse.getMessage());
							}
						}

						// Transport or conversion failures re-enable the send button like a
						// server-side error, but show the dialog without a server message.
						@Override
						public void failure(RetrofitError error) {
							((InfractionView) getView()).activateSendButton(true);
							((InfractionView) getView()).dismissProgressDialog();
							((InfractionView) getView()).showInfractionDeliveryErrorAlertDialog();
						}
					});
		}

	}

	/**
	 * Only non-empty strings and non-null ids become entries, so an unset field is left out rather
	 * than sent as an empty value; e.g. street name "Av 9" with an empty number yields
	 * {"calle_direccion_acta":"Av 9"}.
	 */
	private String buildExtraData(Infraction infraction) {
		Map<String, String> extraData = new HashMap<String, String>();
		
		// address data
		if (StringUtils.isNotEmpty(infraction.getInfractionStreetName())) extraData.put(INF_STREET_NAME_FIELD, infraction.getInfractionStreetName());
		if (StringUtils.isNotEmpty(infraction.getInfractionStreetNumber())) extraData.put(INF_STREET_NUMBER_FIELD, infraction.getInfractionStreetNumber());
		if (StringUtils.isNotEmpty(infraction.getInfractionStreetCorner())) extraData.put(INF_STREET_CORNER_FIELD, infraction.getInfractionStreetCorner());
		// A sector id of 12 is stored as the string "12", since the map holds only strings.
		if (infraction.getInfractionSectorId() != null)  extraData.put(INF_SECTOR_FIELD, infraction.getInfractionSectorId().toString());
		// vehicle data
		if (StringUtils.isNotEmpty(infraction.getVehicleLicense())) extraData.put(INF_VEHICLE_LICENSE_FIELD, infraction.getVehicleLicense());
		if (StringUtils.isNotEmpty(infraction.getVehicleBrand())) extraData.put(INF_VEHICLE_BRAND_FIELD, infraction.getVehicleBrand());
		if (StringUtils.isNotEmpty(infraction.getVehicleModel())) extraData.put(INF_VEHICLE_MODEL_FIELD, infraction.getVehicleModel());
		if (StringUtils.isNotEmpty(infraction.getVehicleYear())) extraData.put(INF_VEHICLE_YEAR_FIELD, infraction.getVehicleYear());
		if (StringUtils.isNotEmpty(infraction.getVehicleType())) extraData.put(INF_VEHICLE_TYPE_FIELD, infraction.getVehicleType());
		if (StringUtils.isNotEmpty(infraction.getVehicleMotorNumber())) extraData.put(INF_VEHICLE_MOTOR_NUMBER_FIELD, infraction.getVehicleMotorNumber());
		if (StringUtils.isNotEmpty(infraction.getVehicleChassisNumber())) extraData.put(INF_VEHICLE_CHASSIS_NUMBER_FIELD, infraction.getVehicleChassisNumber());
		// offender personal data
		if (StringUtils.isNotEmpty(infraction.getOffenderDocumentNumber())) extraData.put(INF_OFFENDER_DOC_NUMBER_FIELD, infraction.getOffenderDocumentNumber());
		if (StringUtils.isNotEmpty(infraction.getOffenderFirstName())) extraData.put(INF_OFFENDER_FIRST_NAME_FIELD, infraction.getOffenderFirstName());
		if (StringUtils.isNotEmpty(infraction.getOffenderLastName())) extraData.put(INF_OFFENDER_LAST_NAME_FIELD, infraction.getOffenderLastName());
		if (StringUtils.isNotEmpty(infraction.getOffenderEmail())) extraData.put(INF_OFFENDER_EMAIL_FIELD, infraction.getOffenderEmail());
		if (StringUtils.isNotEmpty(infraction.getOffenderPhone())) extraData.put(INF_OFFENDER_PHONE_FIELD, infraction.getOffenderPhone());
		if (StringUtils.isNotEmpty(infraction.getOffenderBirthdate())) extraData.put(INF_OFFENDER_BIRTHDATE_FIELD, infraction.getOffenderBirthdate());
		//fiscal address
		if (StringUtils.isNotEmpty(infraction.getOffenderTaxResidenceAddress())) extraData.put(TAX_RESIDENCE_ADDRESS_FIELD, infraction.getOffenderTaxResidenceAddress());
		if (StringUtils.isNotEmpty(infraction.getOffenderTaxResidencePostalCode())) extraData.put(TAX_RESIDENCE_POSTAL_CODE_FIELD, infraction.getOffenderTaxResidencePostalCode());
		if (StringUtils.isNotEmpty(infraction.getOffenderTaxResidenceCity())) extraData.put(TAX_RESIDENCE_CITY_FIELD, infraction.getOffenderTaxResidenceCity());
		if (StringUtils.isNotEmpty(infraction.getOffenderTaxResidenceProvince())) extraData.put(TAX_RESIDENCE_PROVINCE_FIELD, infraction.getOffenderTaxResidenceProvince());
		//legal address
		if (StringUtils.isNotEmpty(infraction.getOffenderLegalResidenceAddress())) extraData.put(LEGAL_RESIDENCE_ADDRESS_FIELD, infraction.getOffenderLegalResidenceAddress());
		if (StringUtils.isNotEmpty(infraction.getOffenderLegalResidencePostalCode())) extraData.put(LEGAL_RESIDENCE_POSTAL_CODE_FIELD, infraction.getOffenderLegalResidencePostalCode());
		if (StringUtils.isNotEmpty(infraction.getOffenderLegalResidenceCity())) extraData.put(LEGAL_RESIDENCE_CITY_FIELD, infraction.getOffenderLegalResidenceCity());
		if (StringUtils.isNotEmpty(infraction.getOffenderLegalResidenceProvince())) extraData.put(LEGAL_RESIDENCE_PROVINCE_FIELD, infraction.getOffenderLegalResidenceProvince());
		
		//license and haulage
		if (StringUtils.isNotEmpty(infraction.getLicenseNumber())) extraData.put(LICENSE_NUMBER_FIELD, infraction.getLicenseNumber());
		if (StringUtils.isNotEmpty(infraction.getLicenseControlNumber())) extraData.put(LICENSE_CONTROL_NUMBER_FIELD, infraction.getLicenseControlNumber());
		if (StringUtils.isNotEmpty(infraction.getLicenseIssuing())) extraData.put(LICENSE_ISSUING_FIELD, infraction.getLicenseIssuing());
		if (infraction.getHaulageShiftId() != null) extraData.put(HAULAGE_SHIFT_FIELD, infraction.getHaulageShiftId().toString());
		if (infraction.getHaulageTowId() != null) extraData.put(HAULAGE_TOW_FIELD, infraction.getHaulageTowId().toString());
		if (StringUtils.isNotEmpty(infraction.getHaulageDriver())) extraData.put(HAULAGE_DRIVER_FIELD, infraction.getHaulageDriver());
		if (StringUtils.isNotEmpty(infraction.getHaulageHooker())) extraData.put(HAULAGE_HOOKER_FIELD, infraction.getHaulageHooker());

		// Gson writes the Map as a flat JSON object; because it is a HashMap, key order in the
		// output is not fixed.
		return new Gson().toJson(extraData);
	}

	/**
	 * The chain starts at the first attachment the model reports as unsent and uses the server id,
	 * so it must run after the record post has succeeded.
	 */
	public void sendAttachments() {
		sendAttachment(infraction.getServerId(), infraction.getFirstAttachmentUnsentIndex());
	}
	
	/**
	 * Each successful upload calls this again with the next position, so attachments go one at a
	 * time and a failure stops the chain at that attachment.
	 */
	private void sendAttachment(final Long infractionId, final int index) {
		final RecordAttachment attachment = infraction.getAttachments().get(index);

		// The file sent is the one at the path returned by imageUtils.reduce, uploaded with a
		// generic binary content type.
		File attFile = new File(imageUtils.reduce(attachment.getPath()));
		TypedFile typedImage = new TypedFile("application/octet-stream", attFile);

		// Progress shows a one-based position over the full list size; index 0 of 3 attachments
		// displays 1 of 3.
		getView().showImageDeliveryProgressDialog(index + 1, infraction.getAttachments().size());

		Callback<ApiResponse> attachmentCallback = new Callback<ApiResponse>() {

			@Override
			public void success(ApiResponse attachmentDeliveryApiResponse, Response response) {
				if (log.isDebugEnabled() && response != null && response.getBody() != null) {
					log.debug("sendAttachment: " + new String(((TypedByteArray) response.getBody()).getBytes()));
				}

				if (attachmentDeliveryApiResponse != null && !attachmentDeliveryApiResponse.isError()) {
					// The sent date is stored before the next upload starts, so each finished
					// attachment stays recorded even if a later one fails.
					RecordAttachment att = infraction.getAttachments().get(index);
					att.setSentDate(new Date());
					dbHelper.updateRecordAttachment(att);

					// success full sent
					if (infraction.getAttachments().size() > index + 1) {
						sendAttachment(infractionId, index + 1);
					} else {
						// After the last upload the record is marked and saved, then
						// showInfractionSuccessfullySent produces the final dialog path.
						infraction.setAttachmentSent(true);
						dbHelper.updateInfraction(infraction);
						((InfractionView) getView()).dismissProgressDialog();
						showInfractionSuccessfullySent();
					}
				} else {
					((InfractionView) getView()).activateSendButton(true);
					((InfractionView) getView()).dismissProgressDialog();
					log.error("Error al enviar las imágenes");
					((InfractionView) getView()).showInfractionDeliveryErrorAlertDialog();
				}
			}

			// Both error paths re-enable the send button, and a retry goes back through
			// sendInfraction, which skips the record post once dataSent is true.
			@Override
			public void failure(RetrofitError error) {
				((InfractionView) getView()).dismissProgressDialog();
				((InfractionView) getView()).activateSendButton(true);
				log.error("Error al enviar las imágenes");
				((InfractionView) getView()).showInfractionDeliveryErrorAlertDialog();
			}
		};

		// The upload is keyed by the server id received from the record post, not by the local
		// record id.
		InspectorRestClient.get().sendRecordAttachment(
				Inspector.getInstance().getApplicationVersionName(),
				Inspector.getInstance().getDeviceManufacturer(),
				Inspector.getInstance().getDeviceModel(),
				Inspector.getInstance().getOsVersion(),
				Inspector.getInstance().getDeviceUuid(),
				Inspector.getInstance().getSourcePlatform(),
				infraction.getUserId(),
				infractionId,
				attachment.getTypeId(),
				typedImage,
				attachmentCallback);
	}

	/**
	 * Finishes delivery when no attachments are pending. Otherwise attachments are sent straight
	 * away only on WiFi; on any other connection the user is asked first, which is
	 * routed through the view.
	 */
	private void showInfractionSuccessfullySent() {
		// validate if the infraction has unsent attachments
		if (infraction.getAttachments() == null || infraction.getAttachments().isEmpty() || infraction.isAllAttachmentsSent()) {
			// then we finished
			infraction.setAttachmentSent(true);
			// The completion flag is saved so a restored record reflects that delivery finished.
			dbHelper.updateInfraction(infraction);

			// start alert dialog
			getView().showInfractionSuccessfullySentAlertDialog(infraction.getActNumber());
		} else {
			// Any connection type other than WIFI, including none, leads to the prompt instead of
			// an upload.
			if (ConnectionDetector.getCurrentInternetConnectionType() != InternetConnectionType.WIFI) {
				getView().showShouldSendAttachmentsOnMobileAlertDialog(infraction.getActNumber());
			} else {
				// On WiFi the uploads start without asking.
				sendAttachments();
			}
		}
	}

	/**
	 * Returns null when the lookup throws; the error goes to the stack trace rather than the
	 * presenter's log.
	 */
	public InfractionType getInfractionType(long infractionTypeId) {
		InfractionType type = null;
		try {
			type = (InfractionType) dbHelper.getInfractionTypeDao().queryForId(infractionTypeId);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return type;
	}

	/**
	 * The answer comes back asynchronously through markActNumberAsAlreadyUsed, not as a return
	 * value.
	 */
	public void checkIfRecordExists(String actNumber) {
		InspectorRestClient.get().checkIfRecordExists(
				Inspector.getInstance().getApplicationVersionName(),
				Inspector.getInstance().getDeviceManufacturer(),
				Inspector.getInstance().getDeviceModel(),
				Inspector.getInstance().getOsVersion(),
				Inspector.getInstance().getDeviceUuid(),
				Inspector.getInstance().getSourcePlatform(),
				infraction.getUserId(),
				actNumber,
				new Callback<RecordDeliveryResponse>() {
					@Override
					public void success(RecordDeliveryResponse recordExistsResponse, Response response) {
						if (log.isDebugEnabled() && response != null && response.getBody() != null) {
							log.debug("sendInfraction: " + new String(((TypedByteArray) response.getBody()).getBytes()));
						}
						// A server error or a non-positive id means the number is free; a returned
						// id of 57 marks it as used, while 0 does not.
						if (recordExistsResponse.isError() || recordExistsResponse.getRecordId().intValue() <= 0) {
							((InfractionView) getView()).markActNumberAsAlreadyUsed(false);
						} else {
							((InfractionView) getView()).markActNumberAsAlreadyUsed(true);
						}
					}

					// A network failure also reports the number as free, so an unreachable server
					// never blocks the act number.
					@Override
					public void failure(RetrofitError error) {
						((InfractionView) getView()).markActNumberAsAlreadyUsed(false);
					}
				});
	}
	
	/**
	 * The attachment is tied to the record's local id and kept in memory only until saveInfraction
	 * writes it; a null argument still refreshes the preview.
	 */
	public void addAttachment(RecordAttachment attachment) {
		if (attachment != null) {
			attachment.setRecordId(infraction.getId());
			infraction.addAttachment(attachment);
		}
		((InfractionView) getView()).updateAttachmentPreview(infraction.getAttachments());
	}
	
	/**
	 * Removal from the list comes first; a database delete follows only when the attachment has an
	 * id, so unsaved attachments simply drop out.
	 */
	public void removeAttachment(int index) {
		RecordAttachment attachemnt = infraction.getAttachments().get(index);
		infraction.getAttachments().remove(index);

		if (attachemnt.getId() != null) {
			dbHelper.deleteRecordAttachment(attachemnt);
		}
		((InfractionView) getView()).updateAttachmentPreview(infraction.getAttachments());
	}

	/**
	 * This is the local record id, distinct from the server id used for attachment uploads.
	 */
	public String getRecordId() {
		return infraction.getId();
	}

	/**
	 * The sector item is set on the record as an object; buildExtraData sends it as the sector id
	 * under the sector key.
	 */
	public void updateInfractionSector(RecordTaxonomyItem item) {
		this.infraction.setInfractionSector(item);
	}
}
