package info.veltavio.inspector.base.service;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.galvira.base.model.Attachment;
import com.galvira.base.model.ClaimIssue;
import com.galvira.base.model.Comment;
import com.galvira.base.model.Sector;
import com.galvira.base.model.Street;
import com.galvira.base.support.model.DatabaseVersion;
import com.galvira.base.support.model.Deliverable;
import com.galvira.base.support.model.Notification;

import info.veltavio.inspector.base.R;
import info.veltavio.inspector.base.model.ExtendedForm;
import info.veltavio.inspector.base.model.Haulage;
import info.veltavio.inspector.base.model.Infraction;
import info.veltavio.inspector.base.model.InfractionType;
import info.veltavio.inspector.base.model.ManagementUnitRequest;
import info.veltavio.inspector.base.model.ManagementUnitType;
import info.veltavio.inspector.base.model.PrivateInteraction;
import info.veltavio.inspector.base.model.RecordAttachment;
import info.veltavio.inspector.base.model.RecordComment;
import info.veltavio.inspector.base.model.Report;
import info.veltavio.inspector.base.model.TypeOfService;
import info.veltavio.inspector.base.model.User;
import info.veltavio.inspector.base.model.WorkOrder;
import info.veltavio.inspector.base.model.WorkOrderType;
import info.veltavio.inspector.base.support.model.RecordTaxonomyItem;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class InspectorDatabaseHelper extends OrmLiteSqliteOpenHelper {

	/**
	 * The column index of the extended form type in the work order form.
	 */
	private static final int WORK_ORDER_EXTENDED_FORM_TYPE_ID_COLUMN = 9;
	private Dao<User, Long> userDao = null;
	private Dao<TypeOfService, Long> typeOfServiceDao = null;
	private Dao<ClaimIssue, Long> claimIssueDao = null;
	private Dao<Report, Long> reportDao = null;
	private Dao<Sector, Long> sectorDao = null;
	private Dao<DatabaseVersion, String> dbVersionDao = null;
	private Dao<Street, Long> streetDao = null;
	private Dao<Attachment, Long> attachmentsDao = null;
	private Dao<Comment, Long> commentsDao = null;
	private Dao<ManagementUnitType, Long> managementUnitTypeDao = null;
	private Dao<ManagementUnitRequest, Long> managementUnitRequestDao = null;
	private Dao<WorkOrder, String> workOrderDao = null;
	private Dao<ExtendedForm, Long> extendedFormDao = null;
	private Dao<Notification, Long> notificationDao = null;
	private Dao<WorkOrderType, Long> workOrderTypeDao = null;
	private Dao<PrivateInteraction, Long> interactionDao = null;
	private Dao<InfractionType, Long> infractionTypeDao = null;
	private Dao<Infraction, String> infractionDao = null;
	private Dao<RecordTaxonomyItem, Long> recordTaxonomyItemDao = null;
	private Dao<RecordAttachment, Long> recordAttachmentsDao = null;
	private Dao<Haulage, String> haulageDao = null;
	private Dao<RecordComment, Long> recordCommentDao = null;
	protected Logger log = LoggerFactory.getLogger(getClass());

	public InspectorDatabaseHelper(Context context) {
		// The database name and schema version come from resources. Raising cfg_db_ver triggers
		// onUpgrade, which wipes all tables.
		super(context, context.getString(R.string.cfg_db_name), null,
				context.getResources().getInteger(R.integer.cfg_db_ver));
	}

	@Override
	public void onCreate(SQLiteDatabase sqLiteDatabase,
			ConnectionSource connectionSource) {
		try {
			// createTableIfNotExists lets this also run from cleanDatabase and onUpgrade against a
			// database where some tables already exist.
			TableUtils.createTableIfNotExists(connectionSource, User.class);
			TableUtils.createTableIfNotExists(connectionSource,
					TypeOfService.class);
			TableUtils
					.createTableIfNotExists(connectionSource, ClaimIssue.class);
			TableUtils.createTableIfNotExists(connectionSource, Report.class);
			TableUtils.createTableIfNotExists(connectionSource, Sector.class);
			TableUtils.createTableIfNotExists(connectionSource,
					DatabaseVersion.class);
			TableUtils.createTableIfNotExists(connectionSource, Street.class);
			TableUtils.createTableIfNotExists(connectionSource,
					Attachment.class);
			TableUtils.createTableIfNotExists(connectionSource, Comment.class);
			TableUtils.createTableIfNotExists(connectionSource,
					ManagementUnitType.class);
			TableUtils.createTableIfNotExists(connectionSource,
					ManagementUnitRequest.class);
			TableUtils
					.createTableIfNotExists(connectionSource, WorkOrder.class);
			TableUtils.createTableIfNotExists(connectionSource,
					ExtendedForm.class);
			TableUtils.createTableIfNotExists(connectionSource,
					Notification.class);
			TableUtils.createTableIfNotExists(connectionSource,
					WorkOrderType.class);
			TableUtils.createTableIfNotExists(connectionSource,
					PrivateInteraction.class);
			TableUtils.createTableIfNotExists(connectionSource,
					InfractionType.class);
			TableUtils.createTableIfNotExists(connectionSource,
					Infraction.class);
			TableUtils.createTableIfNotExists(connectionSource,
					RecordTaxonomyItem.class);
			TableUtils.createTableIfNotExists(connectionSource,
					RecordAttachment.class);
			TableUtils.createTableIfNotExists(connectionSource,
					Haulage.class);
			TableUtils.createTableIfNotExists(connectionSource,
					RecordComment.class);
		} catch (SQLException e) {
			// Schema creation failures are rethrown unchecked, so the open fails instead of
			// continuing with a partial schema.
			throw new RuntimeException(e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase sqLiteDatabase,
			ConnectionSource connectionSource, int oldVersion, int newVersion) {
		try {
			log.debug("onUpgrade: Actualizando base de datos");
			// Every upgrade drops and recreates all tables, whatever oldVersion and newVersion
			// are, so all local data, including unsent items, is lost.
			TableUtils.dropTable(connectionSource, User.class, true);
			TableUtils.dropTable(connectionSource, TypeOfService.class, true);
			TableUtils.dropTable(connectionSource, ClaimIssue.class, true);
			TableUtils.dropTable(connectionSource, Report.class, true);
			TableUtils.dropTable(connectionSource, Sector.class, true);
			TableUtils.dropTable(connectionSource, DatabaseVersion.class, true);
			TableUtils.dropTable(connectionSource, Street.class, true);
			TableUtils.dropTable(connectionSource, Attachment.class, true);
			TableUtils.dropTable(connectionSource, Comment.class, true);
			TableUtils.dropTable(connectionSource, ManagementUnitType.class,
					true);
			TableUtils.dropTable(connectionSource, ManagementUnitRequest.class,
					true);
			TableUtils.dropTable(connectionSource, WorkOrder.class, true);
			TableUtils.dropTable(connectionSource, ExtendedForm.class, true);
			TableUtils.dropTable(connectionSource, Notification.class, true);
			TableUtils.dropTable(connectionSource, WorkOrderType.class, true);
			TableUtils.dropTable(connectionSource, PrivateInteraction.class,
					true);
			
			TableUtils.dropTable(connectionSource, InfractionType.class,
					true);
			TableUtils.dropTable(connectionSource, Infraction.class, true);
			TableUtils.dropTable(connectionSource, RecordTaxonomyItem.class,
					true);
			TableUtils.dropTable(connectionSource, RecordAttachment.class,
					true);
			TableUtils.dropTable(connectionSource, Haulage.class,
					true);
			TableUtils.dropTable(connectionSource, RecordComment.class,
					true);

			// onCreate is called again so the schema matches the current model classes after the
			// drops above.
			onCreate(sqLiteDatabase, connectionSource);
			
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * DAOs are created lazily and cached per helper instance. The check-then-assign is not
	 * synchronized, so two threads may each call getDao, which is harmless because ORMLite caches
	 * DAOs per class.
	 */
	public Dao<User, Long> getUserDao() throws SQLException {
		if (userDao == null) {
			userDao = getDao(User.class);
		}
		return userDao;
	}

	public void truncateUserTable() throws SQLException {
		TableUtils.clearTable(getConnectionSource(), User.class);
	}

	public void dropUserTable() throws SQLException {
		TableUtils.dropTable(getConnectionSource(), User.class, true);
	}

	public Dao<TypeOfService, Long> getTypeOfServiceDao() throws SQLException {
		if (typeOfServiceDao == null) {
			typeOfServiceDao = getDao(TypeOfService.class);
		}
		return typeOfServiceDao;
	}

	public void truncateTypeOfServiceTable() throws SQLException {
		TableUtils.clearTable(getConnectionSource(), TypeOfService.class);
	}

	public void dropTypeOfServiceTable() throws SQLException {
		TableUtils.dropTable(getConnectionSource(), TypeOfService.class, true);
	}

	public Dao<ClaimIssue, Long> getClaimIssueDao() throws SQLException {
		if (claimIssueDao == null) {
			claimIssueDao = getDao(ClaimIssue.class);
		}
		return claimIssueDao;
	}

	public void truncateClaimIssueTable() throws SQLException {
		TableUtils.clearTable(getConnectionSource(), ClaimIssue.class);
	}

	public void dropClaimIssueTable() throws SQLException {
		TableUtils.dropTable(getConnectionSource(), ClaimIssue.class, true);

	}

	public Dao<Report, Long> getReportDao() throws SQLException {
		if (reportDao == null) {
			reportDao = getDao(Report.class);
		}
		return reportDao;
	}

	public void truncateReportTable() throws SQLException {
		TableUtils.clearTable(getConnectionSource(), Report.class);
	}

	public void dropReportTable() throws SQLException {
		TableUtils.dropTable(getConnectionSource(), Report.class, true);
	}

	public Dao<Sector, Long> getSectorDao() throws SQLException {
		if (sectorDao == null) {
			sectorDao = getDao(Sector.class);
		}
		return sectorDao;
	}

	public void truncateSectorTable() throws SQLException {
		TableUtils.clearTable(getConnectionSource(), Sector.class);
	}

	public void dropSectorTable() throws SQLException {
		TableUtils.dropTable(getConnectionSource(), Sector.class, true);
	}

	public Dao<DatabaseVersion, String> getDBVersionDao() throws SQLException {
		if (dbVersionDao == null) {
			dbVersionDao = getDao(DatabaseVersion.class);
		}

		return dbVersionDao;
	}

	public void truncateDBVersionTable() throws SQLException {
		TableUtils.clearTable(getConnectionSource(), DatabaseVersion.class);
	}

	public void dropDBVersionTable() throws SQLException {
		TableUtils.dropTable(getConnectionSource(), DatabaseVersion.class, true);
	}

	public Dao<Street, Long> getStreetDao() throws SQLException {
		if (streetDao == null)
			streetDao = getDao(Street.class);
		return streetDao;
	}

	public void truncateStreetTable() throws SQLException {
		TableUtils.clearTable(getConnectionSource(), Street.class);
	}

	public void dropStreetTable() throws SQLException {
		TableUtils.dropTable(getConnectionSource(), Street.class, true);
	}

	public Dao<Attachment, Long> getAttachmentsDao() throws SQLException {
		if (attachmentsDao == null) {
			attachmentsDao = getDao(Attachment.class);
		}

		return attachmentsDao;
	}

	public void truncateAttachmentsTable() throws SQLException {
		TableUtils.clearTable(getConnectionSource(), Attachment.class);
	}

	public void dropAttachmentsTable() throws SQLException {
		TableUtils.dropTable(getConnectionSource(), Attachment.class, true);
	}

	public Dao<Comment, Long> getCommentsDao() throws SQLException {
		if (commentsDao == null) {
			commentsDao = getDao(Comment.class);
		}

		return commentsDao;
	}

	public void truncateCommentsTable() throws SQLException {
		TableUtils.clearTable(getConnectionSource(), Comment.class);
	}

	public void dropCommentsTable() throws SQLException {
		TableUtils.dropTable(getConnectionSource(), Comment.class, true);
	}

	public Dao<ManagementUnitType, Long> getManagementUnitTypeDao()
			throws SQLException {
		if (managementUnitTypeDao == null) {
			managementUnitTypeDao = getDao(ManagementUnitType.class);
		}

		return managementUnitTypeDao;
	}

	public void truncateManagementUnitTypeTable() throws SQLException {
		TableUtils.clearTable(getConnectionSource(), ManagementUnitType.class);
	}

	public void dropManagementUnitTypeTable() throws SQLException {
		TableUtils
				.dropTable(getConnectionSource(), ManagementUnitType.class, true);
	}

	public Dao<ManagementUnitRequest, Long> getManagementUnitRequestDao()
			throws SQLException {
		if (managementUnitRequestDao == null) {
			managementUnitRequestDao = getDao(ManagementUnitRequest.class);
		}

		return managementUnitRequestDao;
	}

	public void truncateManagementUnitRequestTable() throws SQLException {
		TableUtils
				.clearTable(getConnectionSource(), ManagementUnitRequest.class);
	}

	public void dropManagementUnitRequestTable() throws SQLException {
		TableUtils.dropTable(getConnectionSource(),
				ManagementUnitRequest.class, true);
	}

	public Dao<WorkOrder, String> getWorkOrderDao() throws SQLException {
		if (workOrderDao == null) {
			workOrderDao = getDao(WorkOrder.class);
		}

		return workOrderDao;
	}

	public void truncateWorkOrderTable() throws SQLException {
		TableUtils.clearTable(getConnectionSource(), WorkOrder.class);
	}

	public void dropWorkOderTable() throws SQLException {
		TableUtils.dropTable(getConnectionSource(), WorkOrder.class, true);
	}

	public Dao<ExtendedForm, Long> getExtendedFormDao() throws SQLException {
		if (extendedFormDao == null) {
			extendedFormDao = getDao(ExtendedForm.class);
		}

		return extendedFormDao;
	}

	public void truncateExtendedFormTable() throws SQLException {
		TableUtils.clearTable(getConnectionSource(), ExtendedForm.class);
	}

	public void dropExtendedFormTable() throws SQLException {
		TableUtils.dropTable(getConnectionSource(), ExtendedForm.class, true);
	}

	public Dao<Notification, Long> getNotificationDao() throws SQLException {
		if (notificationDao == null) {
			notificationDao = getDao(Notification.class);
		}

		return notificationDao;
	}

	public void truncateNotificationTable() throws SQLException {
		TableUtils.clearTable(getConnectionSource(), Notification.class);
	}

	public void dropNotificationTable() throws SQLException {
		TableUtils.dropTable(getConnectionSource(), Notification.class, true);
	}

	public Dao<WorkOrderType, Long> getWorkOrderTypeDao() throws SQLException {
		if (workOrderTypeDao == null) {
			workOrderTypeDao = getDao(WorkOrderType.class);
		}

		return workOrderTypeDao;
	}

	public void truncateWorkOrderTypeTable() throws SQLException {
		TableUtils.clearTable(getConnectionSource(), WorkOrderType.class);
	}

	public void dropInteractionTable() throws SQLException {
		TableUtils
				.dropTable(getConnectionSource(), PrivateInteraction.class, true);
	}

	public Dao<PrivateInteraction, Long> getInteractionDao()
			throws SQLException {
		if (interactionDao == null) {
			interactionDao = getDao(PrivateInteraction.class);
		}

		return interactionDao;
	}

	public void truncateInteractionTable() throws SQLException {
		TableUtils.clearTable(getConnectionSource(), PrivateInteraction.class);
	}

	public void dropWorkOrderTypeTable() throws SQLException {
		TableUtils.dropTable(getConnectionSource(), WorkOrderType.class, true);
	}

	public Dao<Infraction, String> getInfractionDao() throws SQLException {
		if (infractionDao == null) {
			infractionDao = getDao(Infraction.class);
		}

		return infractionDao;
	}

	public void truncateInfractionTable() throws SQLException {
		TableUtils.clearTable(getConnectionSource(), Infraction.class);
	}

	public void dropInfractionTable() throws SQLException {
		TableUtils.dropTable(getConnectionSource(), Infraction.class, true);
	}

	public Dao<InfractionType, Long> getInfractionTypeDao()
			throws SQLException {
		if (infractionTypeDao == null) {
			infractionTypeDao = getDao(InfractionType.class);
		}

		return infractionTypeDao;
	}

	public void truncateInfractionTypeTable() throws SQLException {
		TableUtils
				.clearTable(getConnectionSource(),InfractionType.class);
	}

	public void dropInfractionTypeTable() throws SQLException {
		TableUtils.dropTable(getConnectionSource(),
				InfractionType.class, true);
	}
	
	public Dao<RecordTaxonomyItem, Long> getRecordTaxonomyItemDao()
			throws SQLException {
		if (recordTaxonomyItemDao == null) {
			recordTaxonomyItemDao = getDao(RecordTaxonomyItem.class);
		}

		return recordTaxonomyItemDao;
	}

	public void truncateRecordTaxonomyItemTable() throws SQLException {
		TableUtils
				.clearTable(getConnectionSource(),RecordTaxonomyItem.class);
	}

	public void dropRecordTaxonomyItemTable() throws SQLException {
		TableUtils.dropTable(getConnectionSource(),
				RecordTaxonomyItem.class, true);
	}

	/**
	 * @return the recordAttachmentsDao
	 */
	public Dao<RecordAttachment, Long> getRecordAttachmentsDao()
			throws SQLException {
		if (recordAttachmentsDao == null) {
			recordAttachmentsDao = getDao(RecordAttachment.class);
		}

		return recordAttachmentsDao;
	}

	/**
	 * Metodo que trunca la tabla de adjuntos
	 * 
	 * @throws SQLException
	 */
	public void truncateRecordAttachmentsTable() throws SQLException {
		TableUtils.clearTable(getConnectionSource(), RecordAttachment.class);
	}

	/**
	 * Metodo que borra la tabla de adjuntos
	 * 
	 * @throws SQLException
	 */
	public void dropRecordAttachmentsTable() throws SQLException {
		TableUtils
				.dropTable(getConnectionSource(), RecordAttachment.class, true);
	}

	
	public Dao<Haulage, String> getHaulageDao()
			throws SQLException {
		if (haulageDao == null) {
			haulageDao = getDao(Haulage.class);
		}

		return haulageDao;
	}

	public void truncateHaulageTable() throws SQLException {
		TableUtils
				.clearTable(getConnectionSource(),Haulage.class);
	}

	public void dropHaulageTable() throws SQLException {
		TableUtils.dropTable(getConnectionSource(),
				Haulage.class, true);
	}

	
	public Dao<RecordComment, Long> getRecordCommentDao()
			throws SQLException {
		if (recordCommentDao == null) {
			recordCommentDao = getDao(RecordComment.class);
		}

		return recordCommentDao;
	}

	public void truncateRecordCommentTable() throws SQLException {
		TableUtils
				.clearTable(getConnectionSource(),RecordComment.class);
	}

	public void dropRecordCommentTable() throws SQLException {
		TableUtils.dropTable(getConnectionSource(),
				RecordComment.class, true);
	}

	/**
	 * This is a SQL LIKE match. The caller's string is used as the pattern, so % and _ act as
	 * wildcards, and only the first match is returned. Any error is logged and gives null.
	 */
	public Street findStreetByName(String streetName) {
		Street street = null;
		try {
			street = getStreetDao().queryForFirst(
					getStreetDao().queryBuilder().where()
							.like("name", streetName).prepare());

		} catch (Exception e) {
			log.error("findStreetByName", e);
		}
		return street;
	}

	/**
	 * This takes the user with the greatest cd. It returns null both when the table is empty and
	 * on a SQL error, which is swallowed without logging.
	 */
	public User getLastUser() {
		User user = null;
		try {
			QueryBuilder<User, Long> qb = getUserDao().queryBuilder()
					.orderBy("cd", false).limit(Long.valueOf(1));
			PreparedQuery<User> pq = qb.prepare();
			List<User> us = getUserDao().query(pq);
			user = us.isEmpty() ? null : us.get(0);
		} catch (SQLException e) {
		}
		return user;
	}

	/**
	 * Obtiene los problemas de un servicio
	 * 
	 * @param tosId
	 * @return
	 */
	public List<ClaimIssue> loadClaimIssues(Long tosId) {
		List<ClaimIssue> claims;
		try {
			QueryBuilder<ClaimIssue, Long> qb = getClaimIssueDao()
					.queryBuilder();
			// Results are ordered by the order column ascending. A query failure gives an empty
			// list, the same as a service with no issues.
			qb.where().eq("tos_id", tosId);
			qb.orderBy("order", true);
			PreparedQuery<ClaimIssue> pq = qb.prepare();
			claims = getClaimIssueDao().query(pq);
		} catch (SQLException e) {
			claims = new ArrayList<ClaimIssue>();
		}
		return claims;
	}

	/**
	 * Metodo que obtiene el valor del ultimo check realizado segun el tipo
	 * 
	 * @param type
	 *            Tipo a obtener
	 * @return La fecha de ultima actualizacion para ese tipo
	 */
	public Date getLastCheck(String type) {
		Date lastCheck = null;
		try {
			// The DatabaseVersion id is the type string itself. If no row exists for that type,
			// the result is null, meaning it was never checked.
			DatabaseVersion dbVersion = getDBVersionDao().queryForId(type);
			if (dbVersion != null) {
				lastCheck = dbVersion.getVersion();
			}
		} catch (SQLException sqle) {
			log.error("getLastCheck", sqle);
		}
		return lastCheck;
	}

	/**
	 * Metodo que actualiza los TypeOfService disponibles y mantiene solo los
	 * que vienen del servidor
	 * 
	 * @param tosIdList
	 *            Lista de ID's de TypeOfService a mantener
	 * 
	 */
	public void updateAvailableTypeOfServices(List<Number> tosIdList) {
		try {
			DeleteBuilder<TypeOfService, Long> db = getTypeOfServiceDao()
					.deleteBuilder();
			// Rows whose id is not in the given list are deleted. With an empty list, NOT IN ()
			// matches every row in SQLite, so the whole table is cleared.
			db.where().notIn("id", tosIdList);
			getTypeOfServiceDao().delete(db.prepare());
		} catch (SQLException sqle) {
			log.error("updateAvailableTypeOfServices", sqle);
		}
	}

	/**
	 * Metodo que actualiza las ClaimIssue disponibles y mantiene solo las que
	 * vienen del servidor
	 * 
	 * @param ciIdList
	 *            Lista de ID's de ClaimIssue a mantener
	 * 
	 */
	public void updateAvailableClaimIssues(List<Number> ciIdList) {
		try {
			DeleteBuilder<ClaimIssue, Long> db = getClaimIssueDao()
					.deleteBuilder();
			// The keep-list semantics are as in updateAvailableTypeOfServices: an empty list
			// deletes all claim issues.
			db.where().notIn("id", ciIdList);
			getClaimIssueDao().delete(db.prepare());
		} catch (SQLException sqle) {
			log.error("updateAvailableClaimIssues", sqle);
		}
	}

	/**
	 * Metodo que actualiza los Sector disponibles y mantiene solo los que
	 * vienen del servidor
	 * 
	 * @param sectorIdList
	 *            Lista de ID's de Sector a mantener
	 * 
	 */
	public void updateAvailableSectors(List<Number> sectorIdList) {
		try {
			DeleteBuilder<Sector, Long> db = getSectorDao().deleteBuilder();
			// An empty keep-list deletes every sector.
			db.where().notIn("id", sectorIdList);
			getSectorDao().delete(db.prepare());
		} catch (SQLException sqle) {
			log.error("updateAvailableSectors", sqle);
		}
	}

	/**
	 * Metodo que actualiza los Street disponibles y mantiene solo los que
	 * vienen del servidor
	 * 
	 * @param streetIdList
	 *            Lista de ID's de Street a mantener
	 * 
	 */
	public void updateAvailableStreets(List<Number> streetIdList) {
		try {
			DeleteBuilder<Street, Long> db = getStreetDao().deleteBuilder();
			// An empty keep-list deletes every street.
			db.where().notIn("id", streetIdList);
			getStreetDao().delete(db.prepare());
		} catch (SQLException sqle) {
			log.error("updateAvailableStreets", sqle);
		}
	}

	/**
	 * Metodo que actualiza los ManagementUnitType disponibles y mantiene solo
	 * los que vienen del servidor
	 * 
	 * @param managementUnitTypeIdList
	 *            Lista de ID's de ManagementUnitType a mantener
	 * 
	 */
	public void updateAvailableManagementUnitType(
			List<Number> managementUnitTypeIdList) {
		try {
			DeleteBuilder<ManagementUnitType, Long> db = getManagementUnitTypeDao()
					.deleteBuilder();
			// An empty keep-list deletes every management unit type.
			db.where().notIn("id",
					managementUnitTypeIdList);
			getManagementUnitTypeDao().delete(db.prepare());
		} catch (SQLException sqle) {
			log.error("updateAvailableManagementUnitType", sqle);
		}
	}

	/**
	 * Metodo que actualiza los WorkOrderType disponibles y mantiene solo los
	 * que vienen del servidor
	 * 
	 * @param workOrderTypeIdList
	 *            Lista de ID's de WorkOrderType a mantener
	 * 
	 */
	public void updateAvailableWorkOrderType(List<Number> workOrderTypeIdList) {
		try {
			DeleteBuilder<WorkOrderType, Long> db = getWorkOrderTypeDao()
					.deleteBuilder();
			// An empty keep-list deletes every work order type.
			db.where().notIn("id", workOrderTypeIdList);
			getWorkOrderTypeDao().delete(db.prepare());
		} catch (SQLException sqle) {
			log.error("updateAvailableWorkOrderType", sqle);
		}
	}

	
	/**
	 * Metodo que actualiza los InfractionType disponibles y mantiene solo los
	 * que vienen del servidor
	 * 
	 * @param infractionTypeIdList
	 *            Lista de ID's de InfractionType a mantener
	 * 
	 */
	public void updateAvailableInfractionType(List<Number> infractionTypeIdList) {
		try {
			DeleteBuilder<InfractionType, Long> db = getInfractionTypeDao()
					.deleteBuilder();
			// An empty keep-list deletes every infraction type.
			db.where().notIn("id", infractionTypeIdList);
			getInfractionTypeDao().delete(db.prepare());
		} catch (SQLException sqle) {
			log.error("updateAvailableInfractionType", sqle);
		}
	}
	
	
	/**
	 * Metodo que actualiza los RecordTaxonomyItem disponibles y mantiene solo los
	 * que vienen del servidor
	 * 
	 * @param recordTaxonomyIdList
	 *            Lista de ID's de RecordTaxonomyItem a mantener
	 * 
	 */
	public void updateAvailableRecordTaxonomyItem(List<Number> recordTaxonomyIdList) {
		try {
			DeleteBuilder<RecordTaxonomyItem, Long> db = getRecordTaxonomyItemDao()
					.deleteBuilder();
			// An empty keep-list deletes every taxonomy item. Attachments that point to deleted
			// items will then load with a null type.
			db.where().notIn("id", recordTaxonomyIdList);
			getRecordTaxonomyItemDao().delete(db.prepare());
		} catch (SQLException sqle) {
			log.error("updateAvailableRecordTaxonomyItem", sqle);
		}
	}


	/**
	 * Metodo que obtiene el usuario activo de la base de datos
	 * 
	 * @return Usuario actualmente logueado, null en caso de no haber usuario
	 */
	public User getCurrentUser() {
		User user = null;
		try {
			// If more than one row is marked logged, the first one returned is used, and the
			// choice among them is not defined by the query.
			List<User> users = getUserDao().queryForEq("logged",
					true);
			user = users != null && !users.isEmpty() ? users.get(0) : null;
		} catch (SQLException sqle) {
			log.error("getCurrentUser", sqle);
		}
		return user;
	}

	/**
	 * Metodo que obtiene los {@link TypeOfService} de la base de datos a partir
	 * de unos ID's sin importar el resto (como estatus)
	 * 
	 * @param ids
	 *            ID's de los {@link TypeOfService} a obtener
	 * @return Lista de {@link TypeOfService} o lista vacia en caso de fallar la
	 *         consulta o no haber servicios con esos id's
	 */
	public List<TypeOfService> getTypeOfServices(List<Long> ids) {
		List<TypeOfService> services;
		try {
			QueryBuilder<TypeOfService, Long> qb = getTypeOfServiceDao()
					.queryBuilder();
			// An empty id list matches nothing and gives an empty list. Results are sorted by
			// title.
			qb.where().in("id", ids);
			qb.orderBy("title", true);
			PreparedQuery<TypeOfService> pq = qb.prepare();
			services = getTypeOfServiceDao().query(pq);
		} catch (SQLException e) {
			services = new ArrayList<TypeOfService>();
		}
		return services;
	}

	/**
	 * Metodo que obtiene todos los tipos de servicios de la base de datos
	 * 
	 * @return Lista de {@link TypeOfService} o lista vacia en caso de fallar la
	 *         consulta
	 */
	public List<TypeOfService> getTypeOfServices() {
		List<TypeOfService> services;
		try {
			QueryBuilder<TypeOfService, Long> qb = getTypeOfServiceDao()
					.queryBuilder();
			qb.orderBy("title", true);
			PreparedQuery<TypeOfService> pq = qb.prepare();
			services = getTypeOfServiceDao().query(pq);
		} catch (SQLException e) {
			services = new ArrayList<TypeOfService>();
		}
		return services;
	}

	public List<ManagementUnitType> loadManagementUnitTypes(Long tosId) {
		List<ManagementUnitType> managementUnits;
		try {
			QueryBuilder<ManagementUnitType, Long> qb = getManagementUnitTypeDao()
					.queryBuilder();
			qb.where().eq("tos_id", tosId);
			PreparedQuery<ManagementUnitType> pq = qb.prepare();
			managementUnits = getManagementUnitTypeDao().query(pq);
		} catch (SQLException e) {
			managementUnits = new ArrayList<ManagementUnitType>();
		}
		return managementUnits;
	}

	/**
	 * Metodo que borra un elemento almacenado
	 * 
	 * @param storedItem
	 *            Elemento a borrar
	 * @return true si se ha borrado o false en caso contrario
	 */
	public boolean deleteItem(Deliverable storedItem) {
		// Only reports (type 0) and management unit requests (type 1) can be deleted here.
		// Infractions, haulages and any other type return false without touching the database.
		boolean deleted = true;
		try {
			if (storedItem.getDeliverableType() == 0) {
				// The cast relies on deliverable type 0 always being a Report. A mismatched type
				// throws ClassCastException, which is not caught here.
				getReportDao().delete((Report) storedItem);
			} else if (storedItem.getDeliverableType() == 1) {
				getManagementUnitRequestDao().delete(
						(ManagementUnitRequest) storedItem);
			} else {
				deleted = false;
			}
		} catch (SQLException e) {
			e.printStackTrace();
			deleted = false;
		}
		return deleted;
	}

	private List<Report> getReportList(Long userId, int storedItemType) {
		List<Report> reports;
		try {
			QueryBuilder<Report, Long> qb = getReportDao().queryBuilder();
			Where<Report, Long> where = qb.where();
			// Type 1 selects rows with ds and as both true. Any other value selects ds false, or
			// ds true with as false. Together the two sets cover every row of the user except
			// those where ds is false and as is true.
			if (storedItemType == 1) {
				where.and(where.eq("uid", userId),
						where.eq("ds", true),
						where.eq("as", true));
			} else {
				where.and(
						where.eq("uid", userId),
						where.or(
								where.eq("ds", false),
								where.and(
										where.eq(
												"ds",
												true),
										where.eq(
												"as",
												false))));
			}
			PreparedQuery<Report> pq = qb.prepare();
			reports = getReportDao().query(pq);
		} catch (Exception e) {
			log.error("getReportList", e);
			reports = new ArrayList<Report>();
		}
		return reports;
	}

	private List<ManagementUnitRequest> getManagementUnitRequestList(Long userId,
			int storedItemType) {
		List<ManagementUnitRequest> requests;
		try {
			QueryBuilder<ManagementUnitRequest, Long> qb = getManagementUnitRequestDao()
					.queryBuilder();
			Where<ManagementUnitRequest, Long> where = qb.where();
			if (storedItemType == 1) {
				where.and(where.eq("uid", userId),
						where.eq("ds", true),
						where.eq("as", true));
			} else {
				where.and(
						where.eq("uid", userId),
						where.or(
								where.eq("ds", false),
								where.and(
										where.eq("ds",
												true), where
												.eq("as",
														false))));
			}
			PreparedQuery<ManagementUnitRequest> pq = qb.prepare();
			requests = getManagementUnitRequestDao().query(pq);
		} catch (Exception e) {
			log.error("getManagementUnitRequestList", e);
			requests = new ArrayList<ManagementUnitRequest>();
		}
		return requests;
	}
	
	private List<Infraction> getInfractionList(Long userId, int storedItemType) {
		List<Infraction> infractions;
		try {
			QueryBuilder<Infraction, String> qb = getInfractionDao()
					.queryBuilder();
			Where<Infraction, String> where = qb.where();
			if (storedItemType == 1) {
				where.and(where.eq("uid", userId),
						where.eq("ds", true),
						where.eq("as", true));
			} else {
				where.and(
						where.eq("uid", userId),
						where.or(
								where.eq("ds", false),
								where.and(
										where.eq("ds",
												true), where
												.eq("as",
														false))));
			}
			PreparedQuery<Infraction> pq = qb.prepare();
			infractions = getInfractionDao().query(pq);
		} catch (Exception e) {
			log.error("getInfractionList", e);
			infractions = new ArrayList<Infraction>();
		}
		return infractions;
	}
	
	private List<Haulage> getHaulageList(Long userId, int storedItemType) {
		List<Haulage> haulages;
		try {
			QueryBuilder<Haulage, String> qb = getHaulageDao()
					.queryBuilder();
			Where<Haulage, String> where = qb.where();
			if (storedItemType == 1) {
				where.and(where.eq("uid", userId),
						where.eq("ds", true),
						where.eq("as", true));
			} else {
				where.and(
						where.eq("uid", userId),
						where.or(
								where.eq("ds", false),
								where.and(
										where.eq("ds",
												true), where
												.eq("as",
														false))));
			}
			PreparedQuery<Haulage> pq = qb.prepare();
			haulages = getHaulageDao().query(pq);
		} catch (Exception e) {
			log.error("getHaulageList", e);
			haulages = new ArrayList<Haulage>();
		}
		return haulages;
	}

	/**
	 * Obtiene una lista con los elementos almacenados
	 * 
	 * @param storedItemType
	 *            Tipo de obtenci&oacute;n
	 * @return Lista de elementos almacenados
	 */
	public List<Deliverable> getStoredItems(Long userId, int storedItemType) {
		// Items are grouped by kind, in this order: reports, management unit requests,
		// infractions, haulages. A failing sub-query adds nothing rather than aborting, so the
		// result can be partial without any sign of it.
		List<Deliverable> items = new ArrayList<Deliverable>();
		items.addAll(getReportList(userId, storedItemType));
		items.addAll(getManagementUnitRequestList(userId, storedItemType));
		items.addAll(getInfractionList(userId, storedItemType));
		items.addAll(getHaulageList(userId, storedItemType));
		return items;
	}

	/**
	 * Metodo que limpia la base de datos
	 * 
	 * @return true si la base de datos se ha limpiado sin problemas o false en
	 *         caso contrario
	 */
	public boolean cleanDatabase() {
		boolean cleaned = true;
		try {
			// Drop de las tablas
			dropAttachmentsTable();
			dropClaimIssueTable();
			dropCommentsTable();
			dropDBVersionTable();
			dropExtendedFormTable();
			dropInteractionTable();
			dropManagementUnitRequestTable();
			dropManagementUnitTypeTable();
			dropNotificationTable();
			dropReportTable();
			dropSectorTable();
			dropStreetTable();
			dropTypeOfServiceTable();
			dropUserTable();
			dropWorkOderTable();
			dropWorkOrderTypeTable();
			dropInfractionTable();
			dropInfractionTypeTable();
			dropRecordTaxonomyItemTable();
			dropRecordAttachmentsTable();
			dropHaulageTable();
			dropRecordCommentTable();

			// Y las volvemos a crear
			onCreate(getWritableDatabase(), getConnectionSource());
		} catch (SQLException sqle) {
			// A failure partway through leaves some tables dropped and not recreated. Later DAO
			// calls on those tables will then fail until the helper runs onCreate again.
			cleaned = false;
		}
		return cleaned;
	}

	/**
	 * Metodo que actualiza el reporte con los datos nuevos. Se actualizan
	 * todas las columnas
	 * 
	 * @param report
	 *            El reporte a actualizar
	 * @return false si se produjo un error, true en caso contrario
	 */
	public boolean updateReport(Report report) {
		boolean updated = true;
		try {
			// update matches by id, and a row that does not exist yields no change but still
			// returns true. Only a SQLException gives false.
			getReportDao().update(report);
		} catch (SQLException sqle) {
			updated = false;
			log.error("updateReport", sqle);
		}
		return updated;
	}

	/**
	 * Metodo que actualiza un adjunto
	 * 
	 * @param att
	 *            Adjunto a actualizar
	 * @return true si el adjunto se ha actualizado sin problemas o false en
	 *         caso contrario
	 */
	public boolean updateAttachment(Attachment att) {
		// The result is true once update returns without an exception, even if no row had that id.
		boolean updated = false;
		try {
			getAttachmentsDao().update(att);
			updated = true;
		} catch (SQLException sqle) {
			log.error("updateAttachment", sqle);
		}
		return updated;
	}

	/**
	 * Obtiene el numero de reportes
	 * 
	 * @return Numero de reportes que tiene el usuario indicado
	 */
	public long getReportCount(Long userId, int storedItemType) {
		try {
			QueryBuilder<Report, Long> qb = getReportDao().queryBuilder();
			Where<Report, Long> where = qb.where();
			// This uses the same filter as getReportList, so the count matches the size of the
			// list returned for the same userId and type. Change the two together.
			if (storedItemType == 1)
				where.and(where.eq("uid", userId),
						where.eq("ds", true),
						where.eq("as", true));
			else
				where.and(
						where.eq("uid", userId),
						where.or(where.eq("ds",
								false), where.and(where
								.eq("ds", true),
								where.eq("as", false))));
			qb.setCountOf(true);
			PreparedQuery<Report> pq = qb.prepare();
			return getReportDao().countOf(pq);
		} catch (Exception e) {
			log.error("getReportCount", e);
		}
		return 0;
	}

	/**
	 * Obtiene el numero de solicitudes de unidad de gestion
	 * 
	 * @return Numero de solicitudes que tiene el usuario indicado
	 */
	public long getManagementUnitRequestCount(Long userId,
			int storedItemType) {
		try {
			QueryBuilder<ManagementUnitRequest, Long> qb = getManagementUnitRequestDao()
					.queryBuilder();
			Where<ManagementUnitRequest, Long> where = qb.where();
			if (storedItemType == 1)
				where.and(where.eq("uid", userId),
						where.eq("ds",
								true),
						where.eq("as", true));
			else
				where.and(
						where.eq("uid", userId),
						where.or(
								where.eq(
										"ds",
										false),
								where.and(
										where.eq(
												"ds",
												true),
										where.eq(
												"as",
												false))));
			qb.setCountOf(true);
			PreparedQuery<ManagementUnitRequest> pq = qb.prepare();
			return getManagementUnitRequestDao().countOf(pq);
		} catch (Exception e) {
			log.error("getManagementUnitRequestCount", e);
		}
		return 0;
	}
	

	/**
	 * Obtiene el numero de infracciones
	 * 
	 * @return Numero de infracciones que tiene el usuario indicado
	 */
	private long getInfractionCount(Long userId,
			int storedItemType) {
		try {
			QueryBuilder<Infraction, String> qb = getInfractionDao()
					.queryBuilder();
			Where<Infraction, String> where = qb.where();
			if (storedItemType == 1)
				where.and(where.eq("uid", userId),
						where.eq("ds",
								true),
						where.eq("as", true));
			else
				where.and(
						where.eq("uid", userId),
						where.or(
								where.eq(
										"ds",
										false),
								where.and(
										where.eq(
												"ds",
												true),
										where.eq(
												"as",
												false))));
			qb.setCountOf(true);
			PreparedQuery<Infraction> pq = qb.prepare();
			return getInfractionDao().countOf(pq);
		} catch (Exception e) {
			log.error("getInfractionCount", e);
		}
		return 0;
	}


	/**
	 * Obtiene el numero de acarreos
	 * 
	 * @return Numero de acarreos que tiene el usuario indicado
	 */
	private long getHaulageCount(Long userId,
			int storedItemType) {
		try {
			QueryBuilder<Haulage, String> qb = getHaulageDao()
					.queryBuilder();
			Where<Haulage, String> where = qb.where();
			if (storedItemType == 1)
				where.and(where.eq("uid", userId),
						where.eq("ds",
								true),
						where.eq("as", true));
			else
				where.and(
						where.eq("uid", userId),
						where.or(
								where.eq(
										"ds",
										false),
								where.and(
										where.eq(
												"ds",
												true),
										where.eq(
												"as",
												false))));
			qb.setCountOf(true);
			PreparedQuery<Haulage> pq = qb.prepare();
			return getHaulageDao().countOf(pq);
		} catch (Exception e) {
			log.error("getHaulageCount", e);
		}
		return 0;
	}
	
	/**
	 * Obtiene el numero de reportes, solicitudes de unidad de gesti&oacute;n,
	 * infracciones y acarreos
	 * 
	 * @return Numero total de elementos almacenados
	 */
	public long getStoredItemsCount(Long userId, int storedItemType) {
		// Each sub-count returns 0 when its query fails, so the total can silently undercount. It
		// is built from the same filters as getStoredItems.
		long count = 0;
		count += getReportCount(userId, storedItemType);
		count += getManagementUnitRequestCount(userId, storedItemType);
		count += getInfractionCount(userId, storedItemType);
		count += getHaulageCount(userId, storedItemType);
		return count;
	}

	/**
	 * Metodo que actualiza la solcitiud de unidad de gestion con los datos
	 * nuevos. Se actualizan todas las columnas
	 * 
	 * @param request
	 *            La solicitud de unidad de gestion a actualizar
	 * @return false si se produjo un error, true en caso contrario
	 */
	public boolean updateManagementUnitRequest(ManagementUnitRequest request) {
		boolean updated = true;
		try {
			getManagementUnitRequestDao().update(request);
		} catch (SQLException sqle) {
			updated = false;
			log.error("updateManagementUnitRequest", sqle);
		}
		return updated;
	}

	/**
	 * Metodo que actualiza un comentario con los datos nuevos
	 * 
	 * @param comment
	 *            Comentario a actualizar
	 * @return true si se ha actualizado correctamente o false en caso
	 *         contrario
	 */
	public boolean updateComment(Comment comment) {
		boolean updated = true;
		try {
			getCommentsDao().update(comment);
		} catch (SQLException sqle) {
			updated = false;
			log.error("updateComment", sqle);
		}
		return updated;
	}

	/**
	 * Obtiene las ordenes de trabajo pendientes (que se deben mostrar)
	 * 
	 * @param userId
	 *            Usuario propietario de las &oacute;rdenes
	 * @return El numero de &oacute;rdenes de trabajo sin entregar
	 */
	public long getWorkOrderCount(Long userId) {
		try {
			QueryBuilder<WorkOrder, String> qb = getWorkOrderDao()
					.queryBuilder();
			Where<WorkOrder, String> where = qb.where();
			where.and(
					where.eq("usr_id", userId),
					where.or(
							where.eq("ds", false),
							where.and(
									where.eq(
											"ds",
											true),
									where.eq("as",
											false))),
					where.gt("due", new Date()));
			qb.setCountOf(true);
			PreparedQuery<WorkOrder> pq = qb.prepare();
			return getWorkOrderDao().countOf(pq);
		} catch (Exception e) {
			log.error("getWorkOrderCount", e);
		}
		return 0;
	}

	/**
	 * Obtiene las ordenes de trabajo pendientes (que se deben mostrar) y se
	 * ordenan por su 'id'
	 * 
	 * @param userId
	 *            Usuario propietario de las &oacute;rdenes
	 * @return La lista de &oacute;rdenes de trabajo sin entregar
	 */
	public List<WorkOrder> getWorkOrders(Long userId) {
		List<WorkOrder> requests;
		try {
			QueryBuilder<WorkOrder, String> qb = getWorkOrderDao()
					.queryBuilder().orderBy("id", true);
			// The filter for pending orders is the same as in getWorkOrderCount. Change both
			// together, or the count shown will not match the listed orders.
			Where<WorkOrder, String> where = qb.where();
			where.and(
					where.eq("usr_id", userId),
					where.or(
							where.eq("ds", false),
							where.and(
									where.eq(
											"ds",
											true),
									where.eq("as",
											false))),
					where.gt("due", new Date()));
			PreparedQuery<WorkOrder> pq = qb.prepare();
			requests = getWorkOrderDao().query(pq);

			// Ahora recorremos para obtener los tipos de servicio de cada
			// orden
			for (WorkOrder wo : requests) {
				// Each order's TypeOfService is loaded by a separate id lookup, so this costs one
				// query per order; an id with no matching row leaves the order with a null
				// service.
				wo.setTypeOfService(getTypeOfServiceDao().queryForId(
						wo.getTypeOfServiceId()));
			}
		} catch (Exception e) {
			log.error("getWorkOrders", e);
			requests = new ArrayList<WorkOrder>();
		}
		return requests;
	}

	/**
	 * Metodo que actualiza la orden de trabajo con nuevos datos
	 * 
	 * @param workOrder
	 *            Orden de trabajo a actualizar
	 * @return true si se ha actualizado correctamente o false en caso
	 *         contrario
	 */
	public boolean updateWorkOrder(WorkOrder workOrder) {
		boolean updated = true;
		try {
			getWorkOrderDao().update(workOrder);
		} catch (SQLException sqle) {
			updated = false;
			log.error("updateWorkOrder", sqle);
		}
		return updated;
	}

	/**
	 * Metodo que obtiene una {@link ExtendedForm} dependiendo de los criterios
	 * de busqueda
	 * 
	 * @param type
	 *            Tipo de elemento
	 * @param columnName
	 *            Nombre de la columna a consultar
	 * @param columnValue
	 *            ID del elemento
	 * @return {@link ExtendedForm} que cumplan con la busqueda o null en caso
	 *         de no existir o fallar la consuta
	 */
	public ExtendedForm getExtendedForm(String type, String columnName,
			Long columnValue) {
		ExtendedForm eForm;
		try {
			QueryBuilder<ExtendedForm, Long> qb = getExtendedFormDao()
					.queryBuilder();
			Where<ExtendedForm, Long> where = qb.where();
			where.and(where.eq("type", type),
					where.eq(columnName, columnValue));
			PreparedQuery<ExtendedForm> pq = qb.prepare();
			List<ExtendedForm> efl = getExtendedFormDao().query(pq);
			eForm = efl != null && efl.size() > 0 ? efl.get(0) : null;
		} catch (Exception e) {
			log.error("getExtendedForm", e);
			eForm = null;
		}
		return eForm;
	}

	/**
	 * Obtiene la lista de notificaciones de la base de datos ordenadas por sus
	 * fecha descendente
	 * 
	 * @param userId
	 *            ID del {@link User} propietario de las notificaciones
	 * @return Lista de {@link Notification} o un lista vacia en caso de no
	 *         existir notificaciones o fallar la consulta
	 */
	public List<Notification> getNotifications(Long userId) {
		List<Notification> notifications;
		try {
			QueryBuilder<Notification, Long> qb = getNotificationDao()
					.queryBuilder().orderBy("date",
							false);
			// Results are ordered newest first by date.
			qb.where().eq("user", userId);
			PreparedQuery<Notification> pq = qb.prepare();
			notifications = getNotificationDao().query(pq);
		} catch (Exception e) {
			log.error("getNotifications", e);
			notifications = new ArrayList<Notification>();
		}
		return notifications;
	}

	/**
	 * Obtiene la cuenta de las notificaciones no leidas del usuario
	 * 
	 * @param userId
	 *            ID del {@link User} propietario de las notificaciones
	 * @return Cuenta de las notificaciones no leidas del usuario
	 */
	public long getNotificationsCount(Long userId) {
		long notificationsCount;
		try {
			QueryBuilder<Notification, Long> qb = getNotificationDao()
					.queryBuilder();
			Where<Notification, Long> where = qb.where();

			where.and(
					where.eq("user", userId),
					where.or(
							where.eq("status",
									Integer.valueOf(0)),
							where.eq("status",
									Integer.valueOf(1))));

			qb.setCountOf(true);
			PreparedQuery<Notification> pq = qb.prepare();
			notificationsCount = getNotificationDao().countOf(pq);
		} catch (Exception e) {
			log.error("getNotificationsCount", e);
			notificationsCount = 0;
		}
		return notificationsCount;
	}

	/**
	 * Marca todas las notificaciones de un usuario como LEIDAS
	 * 
	 * @param userId
	 *            El ID del {@link User} dueno de las notificaciones
	 * @param notificationType
	 *            El tipo de notificaci&oacute;n
	 * @return true si se han actualizado o false en caso contrario
	 */
	public boolean markAllNotificationsAsRead(Long userId,
			String notificationType) {
		boolean updated = false;
		try {
			UpdateBuilder<Notification, Long> ub = getNotificationDao()
					.updateBuilder();
			ub.updateColumnValue("status",
					2);

			Where<Notification, Long> where = ub.where();

			// An empty or null type marks every notification of the user as read. Otherwise only
			// that type is marked.
			if (StringUtils.isNotEmpty(notificationType))
				where.and(
						where.eq("user", userId),
						where.eq("type",
								notificationType));
			else
				where.eq("user", userId);

			int count = ub.update();

			// The result is false both on error and when no row matched, for example when
			// everything was already read.
			if (count > 0)
				updated = true;
		} catch (SQLException sqle) {
			log.error("markAllNotificationsAsRead", sqle);
		}
		return updated;
	}

	/**
	 * Borra las notificaciones leidas
	 * 
	 * @param userId
	 *            ID del {@link User}
	 * @return true ha borrado las notificaciones de forma correcta o false en
	 *         caso contrario
	 */
	public boolean deleteReadNotifications(Long userId) {
		boolean deleted = false;
		try {
			DeleteBuilder<Notification, Long> db = getNotificationDao()
					.deleteBuilder();
			Where<Notification, Long> where = db.where();

			where.and(where.eq("user", userId),
					where.eq("status",
							Integer.valueOf(2)));

			int count = db.delete();

			if (count > 0)
				deleted = true;
		} catch (SQLException sqle) {
			log.error("deleteReadNotifications", sqle);
		}
		return deleted;
	}

	/**
	 * Actualiza los work orders del usuario dejando solo los indicados
	 * 
	 * @param userId
	 *            ID del {@link User}
	 * @param workOrdersIds
	 *            Lista de ID's de {@link WorkOrder} que se desean
	 *            mantener
	 */
	public void updateAvailableWorkOrders(Long userId, List<String> workOrdersIds) {
		try {
			DeleteBuilder<WorkOrder, String> db = getWorkOrderDao()
					.deleteBuilder();
			Where<WorkOrder, String> where = db.where();

			where.and(where.notIn("id", workOrdersIds),
					where.eq("usr_id", userId));

			getWorkOrderDao().delete(db.prepare());
		} catch (SQLException sqle) {
			log.error("updateAvailableWorkOrders", sqle);
		}
	}

	/**
	 * Metodo que obtiene los comentarios de un elemento (reporte o orden de
	 * trabajo)
	 * 
	 * @param recordId
	 *            ID del elemento, se convierte a String para que sea compatible
	 *            con todos los elementos
	 * @param isPublic
	 *            true si se buscan los comentarios publicos, false para los
	 *            privados
	 * @return Lista de comentarios del elemento o lista vacia en caso de error
	 *         o haber 0 comentarios en total
	 */
	public List<Comment> getComments(String recordId, boolean isPublic) {
		List<Comment> comments;
		try {
			QueryBuilder<Comment, Long> qb = getCommentsDao().queryBuilder();
			Where<Comment, Long> where = qb.where();
			where.and(where.eq("rid", recordId),
					where.eq("public", isPublic));
			PreparedQuery<Comment> pq = qb.prepare();
			comments = getCommentsDao().query(pq);
		} catch (Exception e) {
			log.error("getComments", e);
			comments = new ArrayList<Comment>();
		}
		return comments;
	}

	/**
	 * Metodo que devuelve la lista de interacciones privadas de un reclamo
	 * 
	 * @param claimId
	 *            ID del reclamo al cual pertenecen
	 * @return Interacciones privadas del reclamo
	 */
	public List<PrivateInteraction> getInteractions(Long claimId) {
		List<PrivateInteraction> interactions;
		try {
			QueryBuilder<PrivateInteraction, Long> qb = getInteractionDao()
					.queryBuilder();
			qb.where().eq("claim_id", claimId);
			PreparedQuery<PrivateInteraction> pq = qb.prepare();
			interactions = getInteractionDao().query(pq);
		} catch (Exception e) {
			log.error("getComments", e);
			interactions = new ArrayList<PrivateInteraction>();
		}
		return interactions;
	}

	/**
	 * Marca una notificacion como leida
	 * 
	 * @param notificationId
	 *            ID de la notificacion
	 * @return true si se ha actualizado o false en caso contrario
	 */
	public boolean markNotificationAsRead(Long notificationId) {
		boolean updated = false;
		try {
			UpdateBuilder<Notification, Long> ub = getNotificationDao()
					.updateBuilder();
			ub.updateColumnValue("status",
					2);

			Where<Notification, Long> where = ub.where();

			where.eq("id", notificationId);

			int count = ub.update();

			if (count > 0)
				updated = true;
		} catch (SQLException sqle) {
			log.error("markAllNotificationsAsRead", sqle);
		}
		return updated;
	}

	/**
	 * Marca como leidas las notificaciones de un tipo
	 * 
	 * @param type
	 *            Tipo de la notificacion
	 * @return true si se ha actualizado o false en caso contrario
	 */
	public boolean markNotificationAsRead(String type) {
		boolean updated = false;
		try {
			UpdateBuilder<Notification, Long> ub = getNotificationDao()
					.updateBuilder();
			ub.updateColumnValue("status",
					2);

			Where<Notification, Long> where = ub.where();

			where.eq("type", type);

			int count = ub.update();

			if (count > 0)
				updated = true;
		} catch (SQLException sqle) {
			log.error("markAllNotificationsAsRead", sqle);
		}
		return updated;
	}

	/**
	 * Actualiza una notificacion
	 * 
	 * @param notification
	 *            La notificacion a actualizar
	 * @return true si se ha actualizado de forma correcta o false en caso
	 *         contrario
	 */
	public boolean updateNotification(Notification notification) {
		boolean updated = false;
		try {
			getNotificationDao().update(notification);
			updated = true;
		} catch (SQLException sqle) {
			log.error("updateNotification", sqle);
		}
		return updated;
	}

	/**
	 * Borra los usuarios que no estan logueados
	 */
	public void deleteOldUsers() {
		try {
			DeleteBuilder<User, Long> db = getUserDao().deleteBuilder();
			// Deletes every user not flagged as logged. If none is logged, the table ends up
			// empty.
			db.where().eq("logged", false);
			getUserDao().delete(db.prepare());
		} catch (SQLException sqle) {
			log.error("deleteOldUsers", sqle);
		}

	}

	public List<InfractionType> getInfractionTypeList() {
		List<InfractionType> infractions;
		try {
			infractions = getInfractionTypeDao().queryForAll();
		} catch (SQLException e) {
			// This returns an immutable list, unlike the other queries here that return an
			// ArrayList, so callers must not add to it on failure.
			infractions = Collections.emptyList();
		}
		return infractions;
	}

	public boolean updateInfraction(Infraction infraction) {
		boolean updated = false;
		try {
			getInfractionDao().update(infraction);
			updated = true;
		} catch (SQLException sqle) {
			log.error("updateInfraction", sqle);
		}
		return updated;
	}

	public boolean updateHaulage(Haulage haulage) {
		boolean updated = false;
		try {
			getHaulageDao().update(haulage);
			updated = true;
		} catch (SQLException sqle) {
			log.error("updateHaulage", sqle);
		}
		return updated;
	}

	public List<RecordTaxonomyItem> getRecordTaxonomyList(int extensionId,
			String type) {
		List<RecordTaxonomyItem> items;
		try {
			QueryBuilder<RecordTaxonomyItem, Long> qb = getRecordTaxonomyItemDao()
					.queryBuilder().orderBy("ord", true);
			Where<RecordTaxonomyItem, Long> where = qb.where();

			where.and(where.eq("eid", Integer.valueOf(extensionId)),
					where.eq("type", type));
	
			PreparedQuery<RecordTaxonomyItem> pq = qb.prepare();
			items = getRecordTaxonomyItemDao().query(pq);
		} catch (Exception e) {
			log.error("getRecordTaxonomyList", e);
			items = new ArrayList<RecordTaxonomyItem>();
		}
		return items;
	}

	/**
	 * Metodo que borra un adjunto
	 * 
	 * @param attachemnt
	 *            el adjunto como objeto
	 */
	public void deleteRecordAttachment(RecordAttachment attachemnt) {
		try {
			getRecordAttachmentsDao().delete(attachemnt);
		} catch (SQLException e) {
			// The attachment object is logged in place of the exception, so the failure cause is
			// not recorded.
			log.error("deleteRecord", attachemnt);
		}

	}

	/**
	 * Obtiene los adjuntos de un registro
	 * 
	 * @param recordId
	 *            el ID del registro
	 * @return la lista de adjuntos o lista vacia si no se encontro ninguno
	 */
	public List<RecordAttachment> loadRecordAttachments(String recordId) {
		List<RecordAttachment> attachments;
		try {
			QueryBuilder<RecordAttachment, Long> qb = getRecordAttachmentsDao()
					.queryBuilder();
			qb.where().eq("record_id",
					recordId);
			PreparedQuery<RecordAttachment> pq = qb.prepare();
			attachments = getRecordAttachmentsDao().query(pq);
			
			for (RecordAttachment attachment : attachments) {
				// Attachments without a type id keep a null type. A failed taxonomy lookup
				// discards the whole list and returns an empty one.
				if(attachment.getTypeId() != null) {
					RecordTaxonomyItem type = getRecordTaxonomyItemDao()
								.queryForId(attachment.getTypeId());
					attachment.setType(type);
				}
			}
			
		} catch (Exception e) {
			log.error("loadRecordAttachments", e);
			attachments = new ArrayList<RecordAttachment>();
		}

		return attachments;
	}

	public boolean updateRecordAttachment(RecordAttachment att) {
		boolean updated = false;
		try {
			getRecordAttachmentsDao().update(att);
			updated = true;
		} catch (SQLException sqle) {
			log.error("updateRecordAttachment", sqle);
		}
		return updated;
	}

	public List<RecordComment> loadRecordComments(String recordId) {
		List<RecordComment> comments;
		try {
			QueryBuilder<RecordComment, Long> qb = getRecordCommentDao()
					.queryBuilder();
			qb.where().eq("record_id",
					recordId);
			PreparedQuery<RecordComment> pq = qb.prepare();
			comments = getRecordCommentDao().query(pq);
			
		} catch (Exception e) {
			log.error("loadRecordComments", e);
			comments = new ArrayList<RecordComment>();
		}

		return comments;
	}
}
