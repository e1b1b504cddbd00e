/*
 * Declares the HTTP calls the app makes to its server as a Retrofit 1 interface, which
 * InspectorRestClient turns into a working proxy. Each method starts with the same six parameters
 * for app version, device maker, model, OS version, device id and source platform, then adds the
 * call's own data. The String constants give the wire name under which each value travels. GET
 * methods put values in the query string, @FormUrlEncoded POSTs put them in a form body, and
 * @Multipart POSTs send them as parts beside uploaded files. Methods ending in a Callback run in
 * the background and report back through it, while methods that return a response block the
 * calling thread until the reply is parsed.
 */
package info.veltavio.inspector.base.service.rest;

import com.galvira.base.service.api.response.ApiResponse;
import com.galvira.base.service.api.response.ApplicationVersionApiResponse;
import com.galvira.base.service.api.response.NotificationsResponse;
import com.galvira.base.service.api.response.RecordDeliveryResponse;
import com.galvira.base.service.api.response.ReportDeliveryResponse;

import info.veltavio.inspector.base.service.rest.response.CommentSearchResponse;
import info.veltavio.inspector.base.service.rest.response.DatabaseUpdateResponse;
import info.veltavio.inspector.base.service.rest.response.ExtendedFormResponse;
import info.veltavio.inspector.base.service.rest.response.ExtendedFormSubmitionResponse;
import info.veltavio.inspector.base.service.rest.response.ManagementUnitRequestDeliveryResponse;
import info.veltavio.inspector.base.service.rest.response.ManagementUnitSearchResponse;
import info.veltavio.inspector.base.service.rest.response.NotificationDeliveryResponse;
import info.veltavio.inspector.base.service.rest.response.ReportSearchResponse;
import info.veltavio.inspector.base.service.rest.response.UserLoginResponse;
import info.veltavio.inspector.base.service.rest.response.WorkOrderResponse;

import java.util.List;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.Part;
import retrofit.http.Query;
import retrofit.mime.TypedFile;

/**
 * Retrofit reads only the annotations here. The constants are compile-time strings, so changing a
 * value changes what the server receives from every method that uses it, while renaming a constant
 * changes nothing on the wire.
 */
public interface InspectorApi {
	
	/**
	 * Act number, date, time, extra data and bill items are all sent as form strings by
	 * sendInfraction; checkIfRecordExists sends only the act number, as a query value.
	 */
	public final static String ACT_NUMBER_FIELD = "act_an", ACT_DATE_FIELD = "act_dt", ACT_TIME_FIELD = "act_tm", ACT_EXTRA_DATA = "act_ed", ACT_BILL_ITEMS = "act_bi";
	/**
	 * Sent together with a timestamp by sendManagementUnitRequest, sendReport and
	 * submitExtendedForm.
	 */
	public final static String AUTH_KEY_FIELD_NAME = "akey";
	/**
	 * Only searchReports sends this, as a filter beside the caller's own user id.
	 */
	public final static String SELECTED_USER_ID_FIELD_NAME= "su_id";
	/**
	 * Names the record-id part in sendRecordAttachment.
	 */
	public final static String RECORD_ID_FIELD = "id";
	/**
	 * Alternative address text, sent by sendReport and sendManagementUnitRequest next to the
	 * street fields.
	 */
	public final static String ALTERNATIVE_ADDRESS_FIELD_NAME = "at";
	public final static String TOS_ID_FIELD_NAME = "tos_id";
	/**
	 * getManagementUnitsByStreet, sendManagementUnitRequest and sendReport pass coordinates as
	 * Float, updateWorkOrder as Double; each is written out through its string form.
	 */
	public final static String LONGITUDE_FIELD_NAME = "lng";
	public final static String LATITUDE_FIELD_NAME = "lat";
	/**
	 * These six names carry the fields every method sends first. Retrofit leaves a null value out
	 * of the request rather than sending it empty, so a missing device value simply drops that
	 * parameter.
	 */
	public final static String APP_VERSION_FIELD_NAME = "ver";
	public final static String DEV_MANUFACTURER_FIELD_NAME = "man";
	public final static String DEV_MODEL_FIELD_NAME = "mod";
	public final static String OS_VERSION_FIELD_NAME = "osv";
	public final static String DEV_UUID_FIELD_NAME = "did";
	public final static String SOURCE_PLATFORM_FIELD_NAME = "src";
	/**
	 * getCoords, getManagementUnitsByStreet, sendManagementUnitRequest and sendReport send street
	 * id, name and number together; searchReports sends id and name but replaces the number with a
	 * bsn/esn range.
	 */
	public final static String STREET_ID_FIELD_NAME = "st_id";
	public final static String STREET_NAME_FIELD_NAME = "st_nme";
	public final static String USER_ID_FIELD_NAME = "uid";
	public final static String STREET_CORNER_FIELD_NAME = "st_cnr";
	public final static String STREET_NUMBER_FIELD_NAME = "st_nbr";//Street Nbr
	/**
	 * Used by sendComment, sendManagementUnitComment and sendManagementUnitRequest; sendReport and
	 * updateWorkOrder send prv_cmt and pub_cmt instead.
	 */
	public final static String COMMENT_FIELD_NAME = "cmt";
	/**
	 * Sent as a multipart part by sendManagementUnitAttachment and as a form field by
	 * sendManagementUnitComment and sendReport. MU_ID_FIELD_NAME further down holds the same
	 * string, so both constants name the same parameter.
	 */
	public final static String MANAGEMENT_UNIT_ID_FIELD_NAME = "mu_id";
	/**
	 * sendManagementUnitRequest passes this as an int, so it is present in every such request,
	 * even when 0.
	 */
	public final static String MANAGEMENT_UNIT_OVERWRITE_FIELD_NAME = "overwrite";
	public final static String SECTOR_ID_FIELD_NAME = "sec_id";
	public final static String MU_TYPE_ID_FIELD_NAME = "mu_type_id";
	public final static String IDENTIFICATION_FIELD_NAME = "identification";
	public final static String FUNCTIONAL_UNIT_FIELD_NAME = "fu";
	public final static String TIMESTAMP_FIELD_NAME = "tstmp";
	/**
	 * Most calls send a single Long here; getComments appends "[]" and sends a list.
	 */
	public final static String CLAIM_ID_FIELD_NAME = "claim_id";
	public final static String CI_ID_FIELD_NAME = "ci_id";
	public final static String INFRACITON_LAST_UPDATE_FIELD_NAME = "infraction_lu";
	public final static String CS_ID_FIELD_NAME = "cs_id";
	/**
	 * bd, ed, dt, cp_id and ds, along with cs_id, are sent only as searchReports filters. Dates
	 * travel as whatever strings the caller passes, with no formatting in this interface.
	 */
	public final static String BEGIN_DATE_FIELD_NAME = "bd";
	public final static String END_DATE_FIELD_NAME = "ed";
	public final static String DATA_TYPE_FIELD_NAME = "dt";
	public final static String CP_ID_FIELD_NAME = "cp_id";
	public final static String DUE_STATUS_FIELD_NAME = "ds";
	public final static String PRIVATE_COMMENT_FIELD_NAME = "prv_cmt";
	public final static String PUBLIC_COMMENT_FIELD_NAME = "pub_cmt";
	/**
	 * A Long filter read only by searchReports.
	 */
	public final static String USER_ACTION_FIELD_NAME = "ua";
	/**
	 * The seven *_lu names are sent only by getDatabaseUpdates, each with the caller's last-update
	 * string for one kind of data. A null one is dropped from the URL.
	 */
	public final static String TOS_LAST_UPDATE_FIELD_NAME = "toserv_lu";
	public final static String CI_LAST_UPDATE_FIELD_NAME = "cissue_lu";
	public final static String SECTOR_LAST_UPDATE_FIELD_NAME = "sector_lu";
	public final static String STREET_LAST_UPDATE_FIELD_NAME = "street_lu";
	public final static String UG_TYPE_LAST_UPDATE_FIELD_NAME = "ug_type_lu";
	public final static String RECORD_TAXONOMY_LAST_UPDATE_FIELD_NAME = "rt_lu";
	/**
	 * updateWorkOrder sends this id as a String, unlike the Long ids used elsewhere.
	 */
	public final static String WORK_ORDER_ID_FIELD_NAME = "wo_id";
	public final static String WORK_ORDER_ACTION_ID_FIELD_NAME = "action_id";
	/**
	 * Begin and due dates for the work order created by assignWorkOrder, passed through as
	 * strings.
	 */
	public final static String WORK_ORDER_BEGIN_DATE_FIELD_NAME = "wobd";
	public final static String WORK_ORDER_DUE_DATE_FIELD_NAME = "wodd";
	/**
	 * sendReport passes priority as an int, so it is always present.
	 */
	public final static String PRIORITY_FIELD_NAME = "prio";
	/**
	 * Both notification reply calls send the agreement as an int, with the text reply under nr.
	 */
	public final static String NOTIFICATION_AGREEMENT_FIELD_NAME = "na";
	/**
	 * sendNotificationAttachment sends a single file under this name, while
	 * sendNotificationAllInOneResponse passes an array under it.
	 */
	public final static String NOTIFICATION_ATTACHMENT_FIELD_NAME = "notification_file";
	public final static String NOTIFICATION_RESPONSE_FIELD_NAME = "nr";
	/**
	 * Sent by getNotification as a query value and by the three notification POSTs as a field or
	 * part.
	 */
	public final static String NOTIFICATION_ID_FIELD_NAME = "nid";
	/**
	 * page is searchReports' page number. usr is sent by login and passwordReset, pwd only by
	 * login, and tkn by login and logout.
	 */
	public final static String PAGE_NUMBER_FIELD_NAME = "page",USER_NAME_FIELD_NAME = "usr", USER_PASS_FIELD_NAME = "pwd", GCM_TOKEN_FIELD_NAME = "tkn";//authorization

	/**
	 * The three work-order names belong to assignWorkOrder; its first user id goes out separately
	 * under uid.
	 */
	public final static String MU_ID_FIELD_NAME = "mu_id", ACTIVE_WORK_ORDER_TYPE_ID_FIELD_NAME = "active_wo_type_id", NEW_WORK_ORDER_TYPE_ID_FIELD_NAME = "new_wo_type_id", NEW_WORK_ORDER_USER_ID_FIELD_NAME = "new_wo_user_id";
	/**
	 * form_json carries the whole form of submitExtendedForm as one string; deliverable_id is sent
	 * both by it and by sendExtendedFormAttachment.
	 */
	public final static String FORM_JSON_FIELD_NAME = "form_json", DELIVERABLE_ID_FIELD_NAME = "deliverable_id";
	/**
	 * Parts that tie a file uploaded by sendExtendedFormAttachment to a submission, fieldset and
	 * field; the file itself travels under userfile.
	 */
	public final static String SUBMITION_ID_FIELD_NAME = "submition_id", FIELDSET_NAME_FIELD_NAME = "fieldset", FIELD_NAME_FIELD_NAME = "field", EXTENDED_FORM_ATTACHMENT_FIELD_NAME = "userfile";
	/**
	 * updateWorkOrder passes this as an int, so it is sent on every update.
	 */
	public final static String CLOSE_REPORT_FIELD_NAME = "close_report";
    public final static String ADDITIONAL_INFO_FIELD_NAME = "inf";
    /**
     * The /attach path tells uploads apart by part name: private_files for
     * sendManagementUnitAttachment and sendReportPrivateAttachment, public_files for
     * sendReportPublicAttachment. is_private travels beside the report uploads, and sendComment
     * sends it as a form field. bsn and esn bound the street-number range in searchReports.
     */
    public final static String ATTACHMENT_FIELD_NAME= "private_files", ATTACHMENT_VISIBILITY_FIELD_NAME= "is_private", BEGIN_STREET_NUMBER_FIELD_NAME= "bsn", END_STREET_NUMBER_FIELD_NAME = "esn", PUBLIC_ATTACHMENT_FIELD_NAME= "public_files";
	/**
	 * iid links a file to an interaction in sendNotificationAttachment; attach_file and type_id
	 * belong to sendRecordAttachment's /rec_attach upload.
	 */
	public final static String INTERACTION_ID_FIELD_NAME = "iid", ATTACH_FIELD_NAME="attach_file", ATTACHMENT_TYPE_ID_FIELD="type_id";

	/**
	 * Posts the credentials, device data and push token as a form body. The parsed
	 * UserLoginResponse, or a RetrofitError, arrives on the callback.
	 */
	@FormUrlEncoded
	@POST("/auth")
	public void login(@Field(APP_VERSION_FIELD_NAME) String version, @Field(DEV_MANUFACTURER_FIELD_NAME) String manufacturer, @Field(DEV_MODEL_FIELD_NAME) String model,
			@Field(OS_VERSION_FIELD_NAME) String osVersion, @Field(DEV_UUID_FIELD_NAME) String deviceId,
			@Field(SOURCE_PLATFORM_FIELD_NAME) String sourcePlatform, @Field(USER_NAME_FIELD_NAME) String userName,
			@Field(USER_PASS_FIELD_NAME) String userPass, @Field(GCM_TOKEN_FIELD_NAME) String gcmToken, Callback<UserLoginResponse> cb);

	/**
	 * Sends the device fields and push token but no user name or password.
	 */
	@FormUrlEncoded
	@POST("/logout")
	public void logout(@Field(APP_VERSION_FIELD_NAME) String version, @Field(DEV_MANUFACTURER_FIELD_NAME) String manufacturer, @Field(DEV_MODEL_FIELD_NAME) String model,
			@Field(OS_VERSION_FIELD_NAME) String osVersion, @Field(DEV_UUID_FIELD_NAME) String deviceId,
			@Field(SOURCE_PLATFORM_FIELD_NAME) String sourcePlatform, @Field(GCM_TOKEN_FIELD_NAME) String gcmToken,  Callback<ApiResponse> cb);

	/**
	 * Blocking overload. It returns the parsed CommentSearchResponse on the calling thread and
	 * throws RetrofitError on network, HTTP or parse failure, so it must run off the Android main
	 * thread. Retrofit repeats the bracketed name once per list element: ids 4 and 9 give
	 * claim_id[]=4&claim_id[]=9.
	 */
	@GET("/comment")
	public CommentSearchResponse getComments(@Query(APP_VERSION_FIELD_NAME) String version, @Query(DEV_MANUFACTURER_FIELD_NAME) String manufacturer, @Query(DEV_MODEL_FIELD_NAME) String model,
			@Query(OS_VERSION_FIELD_NAME) String osVersion, @Query(DEV_UUID_FIELD_NAME) String deviceId,
			@Query(SOURCE_PLATFORM_FIELD_NAME) String sourcePlatform,
			@Query(CLAIM_ID_FIELD_NAME + "[]") List<Long> claimIds);

	/**
	 * Sends the same request as the blocking overload, but Retrofit queues it in the background
	 * and hands the result to the callback. Both go through the CommentSearchResponse deserializer
	 * registered in InspectorRestClient.
	 */
	@GET("/comment")
	public void getComments(@Query(APP_VERSION_FIELD_NAME) String version, @Query(DEV_MANUFACTURER_FIELD_NAME) String manufacturer, @Query(DEV_MODEL_FIELD_NAME) String model,
			@Query(OS_VERSION_FIELD_NAME) String osVersion, @Query(DEV_UUID_FIELD_NAME) String deviceId,
			@Query(SOURCE_PLATFORM_FIELD_NAME) String sourcePlatform,
			@Query(CLAIM_ID_FIELD_NAME + "[]") List<Long> claimIds, Callback<CommentSearchResponse> cb);

	
	/**
	 * Two Long parameters carry user ids under different names: userid goes out as uid, and the
	 * later userId as new_wo_user_id. Because the types match, swapping the arguments still
	 * compiles but sends each id under the wrong name.
	 */
	@FormUrlEncoded
	@POST("/assign")
	public void assignWorkOrder(@Field(APP_VERSION_FIELD_NAME) String version, @Field(DEV_MANUFACTURER_FIELD_NAME) String manufacturer, @Field(DEV_MODEL_FIELD_NAME) String model,
			@Field(OS_VERSION_FIELD_NAME) String osVersion, @Field(DEV_UUID_FIELD_NAME) String deviceId,
			@Field(SOURCE_PLATFORM_FIELD_NAME) String sourcePlatform, @Field(CLAIM_ID_FIELD_NAME) Long claimId,
			@Field(USER_ID_FIELD_NAME) Long userid, @Field(ACTIVE_WORK_ORDER_TYPE_ID_FIELD_NAME)Long activeWorkOrderTypeId, @Field(NEW_WORK_ORDER_TYPE_ID_FIELD_NAME)Long newWorkOrderTypeId,  @Field(NEW_WORK_ORDER_USER_ID_FIELD_NAME)Long userId, @Field(WORK_ORDER_BEGIN_DATE_FIELD_NAME)String workOrderBeginDate, @Field(WORK_ORDER_DUE_DATE_FIELD_NAME)String workOrderDueDate,
			Callback<WorkOrderResponse> cb);


	/**
	 * Sends street id, name and number with a tos id as query values. The reply is parsed into the
	 * same ManagementUnitSearchResponse type as getManagementUnitsByStreet.
	 */
	@GET("/loc")
	public void getCoords(@Query(APP_VERSION_FIELD_NAME) String version, @Query(DEV_MANUFACTURER_FIELD_NAME) String manufacturer, @Query(DEV_MODEL_FIELD_NAME) String model,
			@Query(OS_VERSION_FIELD_NAME) String osVersion, @Query(DEV_UUID_FIELD_NAME) String deviceId,
			@Query(SOURCE_PLATFORM_FIELD_NAME) String sourcePlatform, @Query(STREET_ID_FIELD_NAME) Long streetId,
			@Query(STREET_NAME_FIELD_NAME) String streetName, @Query(STREET_NUMBER_FIELD_NAME) String streetNumber,
			@Query(TOS_ID_FIELD_NAME) Long tosId, Callback<ManagementUnitSearchResponse> cb);

	/**
	 * Blocking call that throws RetrofitError on failure. Passing null for any date leaves that
	 * parameter out of the URL.
	 */
	@GET("/db")
	public DatabaseUpdateResponse getDatabaseUpdates(@Query(APP_VERSION_FIELD_NAME) String version, @Query(DEV_MANUFACTURER_FIELD_NAME) String manufacturer, @Query(DEV_MODEL_FIELD_NAME) String model,
			@Query(OS_VERSION_FIELD_NAME) String osVersion, @Query(DEV_UUID_FIELD_NAME) String deviceId,
			@Query(SOURCE_PLATFORM_FIELD_NAME) String sourcePlatform,
			@Query(TOS_LAST_UPDATE_FIELD_NAME) String tosLastUpdateDate,
			@Query(CI_LAST_UPDATE_FIELD_NAME) String ciLastUpdateDate,
			@Query(SECTOR_LAST_UPDATE_FIELD_NAME) String sectorLastUpdateDate,
			@Query(STREET_LAST_UPDATE_FIELD_NAME) String streetLastUpdateDate,
			@Query(UG_TYPE_LAST_UPDATE_FIELD_NAME) String ugLastUpdateDate,
			@Query(INFRACITON_LAST_UPDATE_FIELD_NAME) String infractionTypeLastUpdateDate,
			@Query(RECORD_TAXONOMY_LAST_UPDATE_FIELD_NAME) String recordTaxonomyLastUpdateDate);

	/**
	 * Blocking call that sends only the device fields; its reply goes through
	 * ExtendedResponseDeserializer.
	 */
	@GET("/form")
	public ExtendedFormResponse getExtendedFormsUpdate(@Query(APP_VERSION_FIELD_NAME) String version, @Query(DEV_MANUFACTURER_FIELD_NAME) String manufacturer, @Query(DEV_MODEL_FIELD_NAME) String model,
			@Query(OS_VERSION_FIELD_NAME) String osVersion, @Query(DEV_UUID_FIELD_NAME) String deviceId,
			@Query(SOURCE_PLATFORM_FIELD_NAME) String sourcePlatform);

	
	/**
	 * Adds optional coordinates to the street query. A Float keeps about seven significant digits,
	 * so a coordinate such as -58.3815591 cannot travel with all of its digits.
	 */
	@GET("/ug")
	public void getManagementUnitsByStreet(@Query(APP_VERSION_FIELD_NAME) String version, @Query(DEV_MANUFACTURER_FIELD_NAME) String manufacturer, @Query(DEV_MODEL_FIELD_NAME) String model,
			@Query(OS_VERSION_FIELD_NAME) String osVersion, @Query(DEV_UUID_FIELD_NAME) String deviceId,
			@Query(SOURCE_PLATFORM_FIELD_NAME) String sourcePlatform,  @Query(TOS_ID_FIELD_NAME) Long tosId,
			@Query(STREET_ID_FIELD_NAME) Long streetId, @Query(STREET_NAME_FIELD_NAME) String streetName, @Query(STREET_NUMBER_FIELD_NAME) String streetNumber,
			@Query(LATITUDE_FIELD_NAME) Float latitude, @Query(LONGITUDE_FIELD_NAME) Float longitude, Callback<ManagementUnitSearchResponse> cb);

	/**
	 * Asks for a single notification by nid for user uid; POST to the same path is used by the
	 * three notification reply methods below.
	 */
	@GET("/notification")
	public void getNotification(@Query(APP_VERSION_FIELD_NAME) String version, @Query(DEV_MANUFACTURER_FIELD_NAME) String manufacturer, @Query(DEV_MODEL_FIELD_NAME) String model,
			@Query(OS_VERSION_FIELD_NAME) String osVersion, @Query(DEV_UUID_FIELD_NAME) String deviceId,
			@Query(SOURCE_PLATFORM_FIELD_NAME) String sourcePlatform,  @Query(USER_ID_FIELD_NAME) Long userId,
			@Query(NOTIFICATION_ID_FIELD_NAME) Long notificationId, Callback<NotificationsResponse> cb);

	/**
	 * Blocking call on the plural path that sends only the user id.
	 */
	@GET("/notifications")
	public NotificationsResponse getNotifications(@Query(APP_VERSION_FIELD_NAME) String version, @Query(DEV_MANUFACTURER_FIELD_NAME) String manufacturer, @Query(DEV_MODEL_FIELD_NAME) String model,
			@Query(OS_VERSION_FIELD_NAME) String osVersion, @Query(DEV_UUID_FIELD_NAME) String deviceId,
			@Query(SOURCE_PLATFORM_FIELD_NAME) String sourcePlatform,  @Query(USER_ID_FIELD_NAME) Long userId);

	/**
	 * Shares GET /report with searchReports. It differs from a searchReports call that leaves
	 * every other filter null only in lacking page, which searchReports always sends.
	 */
	@GET("/report")
	public void getReportById(@Query(APP_VERSION_FIELD_NAME) String version, @Query(DEV_MANUFACTURER_FIELD_NAME) String manufacturer, @Query(DEV_MODEL_FIELD_NAME) String model,
			@Query(OS_VERSION_FIELD_NAME) String osVersion, @Query(DEV_UUID_FIELD_NAME) String deviceId,
			@Query(SOURCE_PLATFORM_FIELD_NAME) String sourcePlatform,  @Query(USER_ID_FIELD_NAME) Long userId,
			@Query(CLAIM_ID_FIELD_NAME) Long claimId, Callback<ReportSearchResponse> cb);

	/**
	 * Blocking call; throws RetrofitError on failure.
	 */
	@GET("/work")
	public WorkOrderResponse getWorkOrders(@Query(APP_VERSION_FIELD_NAME) String version, @Query(DEV_MANUFACTURER_FIELD_NAME) String manufacturer, @Query(DEV_MODEL_FIELD_NAME) String model,
			@Query(OS_VERSION_FIELD_NAME) String osVersion, @Query(DEV_UUID_FIELD_NAME) String deviceId,
			@Query(SOURCE_PLATFORM_FIELD_NAME) String sourcePlatform, @Query(USER_ID_FIELD_NAME) Long userId);

	/**
	 * Sends nothing beyond the six device fields and hands ApplicationVersionApiResponse to the
	 * callback.
	 */
	@GET("/app")
	public void getApplicationLatestVersion(@Query(APP_VERSION_FIELD_NAME) String version, @Query(DEV_MANUFACTURER_FIELD_NAME) String manufacturer, @Query(DEV_MODEL_FIELD_NAME) String model,
			@Query(OS_VERSION_FIELD_NAME) String osVersion, @Query(DEV_UUID_FIELD_NAME) String deviceId,
			@Query(SOURCE_PLATFORM_FIELD_NAME) String sourcePlatform, Callback<ApplicationVersionApiResponse> callback);

	/**
	 * Only the user name is sent with the device fields.
	 */
	@FormUrlEncoded
	@POST("/pass")
	public void passwordReset(@Field(APP_VERSION_FIELD_NAME) String version, @Field(DEV_MANUFACTURER_FIELD_NAME) String manufacturer, @Field(DEV_MODEL_FIELD_NAME) String model,
			@Field(OS_VERSION_FIELD_NAME) String osVersion, @Field(DEV_UUID_FIELD_NAME) String deviceId,
			@Field(SOURCE_PLATFORM_FIELD_NAME) String sourcePlatform, @Field(USER_NAME_FIELD_NAME) String userName, Callback<ApiResponse> callback);

	/**
	 * Each filter object that is null is dropped from the query, so a call can send any subset of
	 * filters. page is an int and so is always present: with every filter null except claimId 12
	 * and page 2, the filters come out as claim_id=12&page=2 beside uid.
	 */
	@GET("/report")
	public void searchReports(@Query(APP_VERSION_FIELD_NAME) String version, @Query(DEV_MANUFACTURER_FIELD_NAME) String manufacturer, @Query(DEV_MODEL_FIELD_NAME) String model,
			@Query(OS_VERSION_FIELD_NAME) String osVersion, @Query(DEV_UUID_FIELD_NAME) String deviceId,
			@Query(SOURCE_PLATFORM_FIELD_NAME) String sourcePlatform, @Query(USER_ID_FIELD_NAME) Long userId,
		    @Query(CLAIM_ID_FIELD_NAME) Long claimId, @Query(STREET_NAME_FIELD_NAME) String streetName, @Query(STREET_ID_FIELD_NAME) Long streetId,
	        @Query(BEGIN_STREET_NUMBER_FIELD_NAME) String startStreetNumber, @Query(END_STREET_NUMBER_FIELD_NAME) String endStreetNumber,
	        @Query(TOS_ID_FIELD_NAME) Long tosId, @Query(CI_ID_FIELD_NAME) Long ciId, @Query(CS_ID_FIELD_NAME) Long csId,
	        @Query(DUE_STATUS_FIELD_NAME) String dueStatus,  @Query(CP_ID_FIELD_NAME) Long cpId, @Query(DATA_TYPE_FIELD_NAME) String dataType,
	        @Query(BEGIN_DATE_FIELD_NAME) String beginDate, @Query(END_DATE_FIELD_NAME) String endDate,
	        @Query(USER_ACTION_FIELD_NAME) Long userAction, @Query(SELECTED_USER_ID_FIELD_NAME) Long selectedUserId, @Query(PAGE_NUMBER_FIELD_NAME) int page, Callback<ReportSearchResponse> cb);

	/**
	 * Shares POST /comment with sendManagementUnitComment, but this method sends claim_id and the
	 * int is_private flag, which goes out on every call.
	 */
	@FormUrlEncoded
	@POST("/comment")
	public void sendComment(@Field(APP_VERSION_FIELD_NAME) String version, @Field(DEV_MANUFACTURER_FIELD_NAME) String manufacturer, @Field(DEV_MODEL_FIELD_NAME) String model,
			@Field(OS_VERSION_FIELD_NAME) String osVersion, @Field(DEV_UUID_FIELD_NAME) String deviceId,
			@Field(SOURCE_PLATFORM_FIELD_NAME) String sourcePlatform, @Field(CLAIM_ID_FIELD_NAME) Long claimId,
			@Field(USER_ID_FIELD_NAME) Long userId, @Field(COMMENT_FIELD_NAME) String comment, @Field(ATTACHMENT_VISIBILITY_FIELD_NAME)int isPrivate, Callback<ReportDeliveryResponse> cb);

	/**
	 * Multipart upload of one file as userfile, with ids for the deliverable, submission, fieldset
	 * and field. It shares /attach with three other uploads, which use other file part names.
	 */
	@Multipart
	@POST("/attach")
	public void sendExtendedFormAttachment(
			@Part(APP_VERSION_FIELD_NAME) String version,
			@Part(DEV_MANUFACTURER_FIELD_NAME) String manufacturer,
			@Part(DEV_MODEL_FIELD_NAME) String model,
			@Part(OS_VERSION_FIELD_NAME) String osVersion,
			@Part(DEV_UUID_FIELD_NAME) String deviceId,
			@Part(SOURCE_PLATFORM_FIELD_NAME) String sourcePlatform,
			@Part(USER_ID_FIELD_NAME) Long userId,
			@Part(DELIVERABLE_ID_FIELD_NAME) Long deliverableId,
			@Part(SUBMITION_ID_FIELD_NAME) Long submitionId,
			@Part(FIELDSET_NAME_FIELD_NAME) String fieldsetName,
			@Part(FIELD_NAME_FIELD_NAME) String fieldName, @Part(EXTENDED_FORM_ATTACHMENT_FIELD_NAME) TypedFile typedFile,
			Callback<ApiResponse> cb);

	/**
	 * Posts the act fields as form strings. The reply is a RecordDeliveryResponse, the same type
	 * checkIfRecordExists uses.
	 */
	@FormUrlEncoded
	@POST("/record")
	public void sendInfraction(@Field(APP_VERSION_FIELD_NAME) String version, @Field(DEV_MANUFACTURER_FIELD_NAME) String manufacturer, @Field(DEV_MODEL_FIELD_NAME) String model,
			@Field(OS_VERSION_FIELD_NAME) String osVersion, @Field(DEV_UUID_FIELD_NAME) String deviceId,
			@Field(SOURCE_PLATFORM_FIELD_NAME) String sourcePlatform,  @Field(USER_ID_FIELD_NAME) Long userId,
			@Field(ACT_NUMBER_FIELD) String actNumber, @Field(ACT_DATE_FIELD) String actDate,
			@Field(ACT_TIME_FIELD) String actTime, @Field(ACT_EXTRA_DATA) String actExtraData,
			@Field(ACT_BILL_ITEMS) String billItems, Callback<RecordDeliveryResponse> callback);

	/**
	 * The act number is already used when the reply carries no error and a record id above 0.
	 */
	@GET("/record")
	public void checkIfRecordExists(@Query(APP_VERSION_FIELD_NAME) String version, @Query(DEV_MANUFACTURER_FIELD_NAME) String manufacturer, @Query(DEV_MODEL_FIELD_NAME) String model,
			@Query(OS_VERSION_FIELD_NAME) String osVersion, @Query(DEV_UUID_FIELD_NAME) String deviceId,
			@Query(SOURCE_PLATFORM_FIELD_NAME) String sourcePlatform,  @Query(USER_ID_FIELD_NAME) Long userId,
			@Query(ACT_NUMBER_FIELD) String actNumber, Callback<RecordDeliveryResponse> callback);

	/**
	 * Uploads one file under private_files tied to mu_id, with no is_private part, unlike the two
	 * report uploads.
	 */
	@Multipart
	@POST("/attach")
	public void sendManagementUnitAttachment(@Part(APP_VERSION_FIELD_NAME) String version, @Part(DEV_MANUFACTURER_FIELD_NAME) String manufacturer, @Part(DEV_MODEL_FIELD_NAME) String model,
			@Part(OS_VERSION_FIELD_NAME) String osVersion, @Part(DEV_UUID_FIELD_NAME) String deviceId,
			@Part(SOURCE_PLATFORM_FIELD_NAME) String sourcePlatform, @Part(MANAGEMENT_UNIT_ID_FIELD_NAME) Long mUnitId,
			@Part(USER_ID_FIELD_NAME) Long userId, @Part(ATTACHMENT_FIELD_NAME)  TypedFile typedFile, Callback<ApiResponse> cb);

	/**
	 * Posts a comment against mu_id instead of claim_id and sends no visibility flag.
	 */
	@FormUrlEncoded
	@POST("/comment")
	public void sendManagementUnitComment(@Field(APP_VERSION_FIELD_NAME) String version, @Field(DEV_MANUFACTURER_FIELD_NAME) String manufacturer, @Field(DEV_MODEL_FIELD_NAME) String model,
			@Field(OS_VERSION_FIELD_NAME) String osVersion, @Field(DEV_UUID_FIELD_NAME) String deviceId,
			@Field(SOURCE_PLATFORM_FIELD_NAME) String sourcePlatform, @Field(MANAGEMENT_UNIT_ID_FIELD_NAME) Long managementUnitId,
			@Field(USER_ID_FIELD_NAME) Long userId, @Field(COMMENT_FIELD_NAME) String comment,
			Callback<ReportDeliveryResponse> cb);

	/**
	 * overwrite is an int and so is always sent, while any null object among the other fields is
	 * dropped. Like sendReport, it carries an auth key with a timestamp.
	 */
	@FormUrlEncoded
	@POST("/ug")
	public void sendManagementUnitRequest(@Field(APP_VERSION_FIELD_NAME) String version, @Field(DEV_MANUFACTURER_FIELD_NAME) String manufacturer, @Field(DEV_MODEL_FIELD_NAME) String model,
			@Field(OS_VERSION_FIELD_NAME) String osVersion, @Field(DEV_UUID_FIELD_NAME) String deviceId,
			@Field(SOURCE_PLATFORM_FIELD_NAME) String sourcePlatform,  @Field(TOS_ID_FIELD_NAME) Long tosId,
			@Field(MU_TYPE_ID_FIELD_NAME) Long muTypeId, @Field(COMMENT_FIELD_NAME) String comment,
			@Field(STREET_ID_FIELD_NAME) Long streetId, @Field(STREET_NAME_FIELD_NAME) String streetName,
			@Field(STREET_NUMBER_FIELD_NAME) String streetNumber, @Field(ALTERNATIVE_ADDRESS_FIELD_NAME) String alternativeAddress,
			@Field(IDENTIFICATION_FIELD_NAME) String identification, @Field(FUNCTIONAL_UNIT_FIELD_NAME) String functionalUnit,
			@Field(LATITUDE_FIELD_NAME) Float latitude, @Field(LONGITUDE_FIELD_NAME) Float longitude,
			@Field(USER_ID_FIELD_NAME) Long userId, @Field(TIMESTAMP_FIELD_NAME) Long timestamp,
			@Field(AUTH_KEY_FIELD_NAME) String authKey, @Field(MANAGEMENT_UNIT_OVERWRITE_FIELD_NAME) int overwrite,
			Callback<ManagementUnitRequestDeliveryResponse> cb);
	
	/**
	 * Sends agreement, reply text and files in one multipart request; sendNotificationResponse and
	 * sendNotificationAttachment send the same kinds of data in separate calls.
	 */
	@Multipart
	@POST("/notification")
	public void sendNotificationAllInOneResponse(@Part(APP_VERSION_FIELD_NAME) String version, @Part(DEV_MANUFACTURER_FIELD_NAME) String manufacturer, @Part(DEV_MODEL_FIELD_NAME) String model,
			@Part(OS_VERSION_FIELD_NAME) String osVersion, @Part(DEV_UUID_FIELD_NAME) String deviceId,
			@Part(SOURCE_PLATFORM_FIELD_NAME) String sourcePlatform, @Part(USER_ID_FIELD_NAME) Long userId,
			@Part(NOTIFICATION_ID_FIELD_NAME) Long notificationId, @Part(NOTIFICATION_AGREEMENT_FIELD_NAME) int agreement,
			@Part(NOTIFICATION_RESPONSE_FIELD_NAME) String notificationResponse, @Part(NOTIFICATION_ATTACHMENT_FIELD_NAME)  TypedFile[] typedFile,
			Callback<NotificationDeliveryResponse> cb);

	/**
	 * Uploads one file per request, linked by nid and iid.
	 */
	@Multipart
	@POST("/notification")
	public void sendNotificationAttachment(@Part(APP_VERSION_FIELD_NAME) String version, @Part(DEV_MANUFACTURER_FIELD_NAME) String manufacturer, @Part(DEV_MODEL_FIELD_NAME) String model,
			@Part(OS_VERSION_FIELD_NAME) String osVersion, @Part(DEV_UUID_FIELD_NAME) String deviceId,
			@Part(SOURCE_PLATFORM_FIELD_NAME) String sourcePlatform, @Part(USER_ID_FIELD_NAME) Long userId,
			@Part(NOTIFICATION_ID_FIELD_NAME) Long notificationId, @Part(INTERACTION_ID_FIELD_NAME) Long interactionId,
			@Part(NOTIFICATION_ATTACHMENT_FIELD_NAME)  TypedFile typedFile, Callback<ApiResponse> cb);

	/**
	 * Form-body reply with no files; agreement is an int and so is always sent.
	 */
	@FormUrlEncoded
	@POST("/notification")
	public void sendNotificationResponse(@Field(APP_VERSION_FIELD_NAME) String version, @Field(DEV_MANUFACTURER_FIELD_NAME) String manufacturer, @Field(DEV_MODEL_FIELD_NAME) String model,
			@Field(OS_VERSION_FIELD_NAME) String osVersion, @Field(DEV_UUID_FIELD_NAME) String deviceId,
			@Field(SOURCE_PLATFORM_FIELD_NAME) String sourcePlatform,  @Field(USER_ID_FIELD_NAME) Long userId,
			@Field(NOTIFICATION_ID_FIELD_NAME) Long notificationId, @Field(NOTIFICATION_AGREEMENT_FIELD_NAME) int agreement,
			@Field(NOTIFICATION_RESPONSE_FIELD_NAME) String response,
			Callback<NotificationDeliveryResponse> cb);

	/**
	 * Uses its own path, /rec_attach, and sends the record id under id, with type_id beside the
	 * file.
	 */
	@Multipart
	@POST("/rec_attach")
	public void sendRecordAttachment(@Part(APP_VERSION_FIELD_NAME) String version, @Part(DEV_MANUFACTURER_FIELD_NAME) String manufacturer, @Part(DEV_MODEL_FIELD_NAME) String model,
			@Part(OS_VERSION_FIELD_NAME) String osVersion, @Part(DEV_UUID_FIELD_NAME) String deviceId,
			@Part(SOURCE_PLATFORM_FIELD_NAME) String sourcePlatform,  @Part(USER_ID_FIELD_NAME) Long userId,
			@Part(RECORD_ID_FIELD) Long recordId, @Part(ATTACHMENT_TYPE_ID_FIELD)Long typeId, @Part(ATTACH_FIELD_NAME)  TypedFile typedFile, Callback<ApiResponse> cb);

	/**
	 * priority is an int and always sent; the other values are objects and are omitted when null.
	 */
	@FormUrlEncoded
	@POST("/report")
	public void sendReport(@Field(APP_VERSION_FIELD_NAME) String version, @Field(DEV_MANUFACTURER_FIELD_NAME) String manufacturer, @Field(DEV_MODEL_FIELD_NAME) String model,
			@Field(OS_VERSION_FIELD_NAME) String osVersion, @Field(DEV_UUID_FIELD_NAME) String deviceId,
			@Field(SOURCE_PLATFORM_FIELD_NAME) String sourcePlatform, @Field(MANAGEMENT_UNIT_ID_FIELD_NAME) Long mUnitId,
			@Field(TOS_ID_FIELD_NAME) Long tosId, @Field(CI_ID_FIELD_NAME) Long ciId,
			@Field(PRIVATE_COMMENT_FIELD_NAME) String privateComment, @Field(PUBLIC_COMMENT_FIELD_NAME) String publicComment,
			@Field(STREET_ID_FIELD_NAME) Long streetId, @Field(STREET_NAME_FIELD_NAME) String streetName,
			@Field(STREET_NUMBER_FIELD_NAME) String streetNumber, @Field(ALTERNATIVE_ADDRESS_FIELD_NAME) String alternativeAddress,
			@Field(LATITUDE_FIELD_NAME) Float latitude, @Field(LONGITUDE_FIELD_NAME) Float longitude,
			@Field(USER_ID_FIELD_NAME) Long userId, @Field(TIMESTAMP_FIELD_NAME) Long timestamp,
			@Field(AUTH_KEY_FIELD_NAME) String authKey, @Field(PRIORITY_FIELD_NAME) int priority,
			Callback<ReportDeliveryResponse> cb);

	/**
	 * Differs from sendReportPublicAttachment only in the file part name, private_files here; both
	 * also take an explicit isPrivate int.
	 */
	@Multipart
	@POST("/attach")
	public void sendReportPrivateAttachment(@Part(APP_VERSION_FIELD_NAME) String version, @Part(DEV_MANUFACTURER_FIELD_NAME) String manufacturer, @Part(DEV_MODEL_FIELD_NAME) String model,
			@Part(OS_VERSION_FIELD_NAME) String osVersion, @Part(DEV_UUID_FIELD_NAME) String deviceId,
			@Part(SOURCE_PLATFORM_FIELD_NAME) String sourcePlatform, @Part(CLAIM_ID_FIELD_NAME) Long claimId,
			@Part(USER_ID_FIELD_NAME) Long userId, @Part(ATTACHMENT_FIELD_NAME)  TypedFile typedFile,@Part(ATTACHMENT_VISIBILITY_FIELD_NAME)  int isPrivate, Callback<ApiResponse> cb);

	/**
	 * Sends the file under public_files; otherwise the request matches
	 * sendReportPrivateAttachment, including the isPrivate int.
	 */
	@Multipart
	@POST("/attach")
	public void sendReportPublicAttachment(@Part(APP_VERSION_FIELD_NAME) String version, @Part(DEV_MANUFACTURER_FIELD_NAME) String manufacturer, @Part(DEV_MODEL_FIELD_NAME) String model,
			@Part(OS_VERSION_FIELD_NAME) String osVersion, @Part(DEV_UUID_FIELD_NAME) String deviceId,
			@Part(SOURCE_PLATFORM_FIELD_NAME) String sourcePlatform, @Part(CLAIM_ID_FIELD_NAME) Long claimId,
			@Part(USER_ID_FIELD_NAME) Long userId, @Part(PUBLIC_ATTACHMENT_FIELD_NAME)  TypedFile typedFile,@Part(ATTACHMENT_VISIBILITY_FIELD_NAME)  int isPrivate, Callback<ApiResponse> cb);

	/**
	 * The whole form travels as one JSON string in form_json, with an auth key and timestamp
	 * beside it.
	 */
	@FormUrlEncoded
	@POST("/form")
	public void submitExtendedForm(@Field(APP_VERSION_FIELD_NAME) String version, @Field(DEV_MANUFACTURER_FIELD_NAME) String manufacturer, @Field(DEV_MODEL_FIELD_NAME) String model,
			@Field(OS_VERSION_FIELD_NAME) String osVersion, @Field(DEV_UUID_FIELD_NAME) String deviceId,
			@Field(SOURCE_PLATFORM_FIELD_NAME) String sourcePlatform, @Field(USER_ID_FIELD_NAME) Long userId,
			@Field(DELIVERABLE_ID_FIELD_NAME) Long deliverableId, @Field(FORM_JSON_FIELD_NAME) String formJson,
			@Field(TIMESTAMP_FIELD_NAME) Long timestamp, @Field(AUTH_KEY_FIELD_NAME) String authKey,
			Callback<ExtendedFormSubmitionResponse> cb);

	/**
	 * Coordinates are Double here rather than Float; closeReport is an int and always sent, and
	 * wo_id is passed as a String.
	 */
	@FormUrlEncoded
	@POST("/work")
	public void updateWorkOrder(@Field(APP_VERSION_FIELD_NAME) String version, @Field(DEV_MANUFACTURER_FIELD_NAME) String manufacturer, @Field(DEV_MODEL_FIELD_NAME) String model,
			@Field(OS_VERSION_FIELD_NAME) String osVersion, @Field(DEV_UUID_FIELD_NAME) String deviceId,
			@Field(SOURCE_PLATFORM_FIELD_NAME) String sourcePlatform, @Field(WORK_ORDER_ID_FIELD_NAME) String workOrderId,
			@Field(WORK_ORDER_ACTION_ID_FIELD_NAME) Long workOrderActionId, @Field(PRIVATE_COMMENT_FIELD_NAME) String privateComment,
			@Field(PUBLIC_COMMENT_FIELD_NAME) String publicComment, @Field(CLAIM_ID_FIELD_NAME) Long claimId,
			@Field(USER_ID_FIELD_NAME) Long userId, @Field(CLOSE_REPORT_FIELD_NAME) int closeReport,
			@Field(LATITUDE_FIELD_NAME) Double latitude, @Field(LONGITUDE_FIELD_NAME) Double longitude,
			Callback<ApiResponse> cb);
}
