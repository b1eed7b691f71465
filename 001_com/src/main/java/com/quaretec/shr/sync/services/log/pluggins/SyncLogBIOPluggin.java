/*
 * Records each change made to a data record as a sync action on the current sync transaction:
 * inserts, updates, deletes and implicit or explicit relationship changes. Each public log method
 * builds one SyncAction, fills it through createSyncActionValues (changed field values),
 * createSyncActionPK (primary key values) and, where alignment IDs are available,
 * createSyncAlignment, then adds it to the transaction. Insert, update and delete first check that
 * both the record's data source and its record set type are syncable components, and return
 * without logging if either is not. IDs for actions, values and key entries all come from counters
 * kept by the transaction manager for the given transaction. For content data sources, binary
 * fields holding a serialized File are replaced by that file's bytes before logging.
 */
package com.quaretec.shr.sync.services.log.pluggins;

import com.quaretec.shr.data.bio.BioAttributeTypes;
import com.quaretec.shr.data.dm.AlignmentID;
import com.quaretec.shr.data.dm.ArtificialKeyField;
import com.quaretec.shr.data.dm.Record;
import com.quaretec.shr.data.dm.RecordKey;
import com.quaretec.shr.data.dm.UnitOfWorkImpl;
import com.quaretec.shr.data.dp.exception.DPException;
import com.quaretec.shr.data.dp.shr.SQLCreator;
import com.quaretec.shr.data.dp.util.DPRecordKey;
import com.quaretec.shr.data.dp.util.NotFetchedObject;
import com.quaretec.shr.metadata.objects.dm.Field;
import com.quaretec.shr.metadata.objects.dm.FieldSet;
import com.quaretec.shr.metadata.objects.dm.RecordSetType;
import com.quaretec.shr.metadata.objects.generated.np.DataSource;
import com.quaretec.shr.sync.SyncException;
import com.quaretec.shr.sync.metadata.utils.SyncMetadataUtils;
import com.quaretec.shr.sync.objects.SyncAction;
import com.quaretec.shr.sync.objects.SyncActionAlignment;
import com.quaretec.shr.sync.objects.SyncActionPK;
import com.quaretec.shr.sync.objects.SyncActionValue;
import com.quaretec.shr.sync.objects.SyncTransaction;
import com.quaretec.shr.sync.services.exception.DataSyncLoggingException;
import com.quaretec.shr.sync.services.log.ISyncTransaction;
import com.quaretec.shr.sync.services.log.SyncTransactionManagerBean;
import com.quaretec.shr.sync.util.SyncSystemProperties;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Logs record changes (inserts, updates, deletes and relation changes) as
 * sync actions.
 */
public class SyncLogBIOPluggin extends SyncLogPlugginAdaptorBase {

	/**
	 * Shared logger; every catch block in this class logs the exception here before wrapping it in
	 * a DataSyncLoggingException.
	 */
	public static ILoggerCategory _log = LoggerFactory
			.getInstance(SyncLogBIOPluggin.class);

	/**
	 * Copy buffer for deserializeFileObject, allocated at 4096 bytes on first use and then reused
	 * by later calls on this instance.
	 */
	private byte[] buf = null;

	/**
	 * Adds one SyncActionValue to the action for each changed field, holding the new value and,
	 * for updates on types that are not revision-locking, the old value too. Returns -1 unless the
	 * type is revision-locking and a revision field changed, in which case it returns that field's
	 * value minus one, for example "5" gives 4.
	 */
	public int createSyncActionValues(SyncTransactionManagerBean p_stm,
			ISyncTransaction p_trans, SyncAction p_syncAction,
			Record p_record, boolean p_isInsert)
			throws DataSyncLoggingException {

		String value = null;
		byte[] data = null;
		Object oldValueHolder = null;
		String oldValue = null;
		byte[] oldData = null;
		String dataType = null;
		Object propvalue = null;
		RecordSetType recordSetType = p_record.getRecordSetType();
		int numFields = recordSetType.getNumFields();
		int revisionNumber = -1;
		int actionValueId = -1;
		Record oldRecord = null;

		try {
			// The original record is fetched only in this case, and every later read of oldRecord
			// sits under the same condition, so it is never read while still null.
			if (!p_isInsert && !recordSetType.isLockingRevisionBased()) {
				oldRecord = p_record.getOriginalRecord();

			}

			boolean incrementOnce = false;

			// At optimize level 1 or 2 a single action value ID is reserved here and shared by
			// every value of this action; at any other level a new ID is taken per field further
			// down.
			if (SyncSystemProperties.get_optimizeLevel() == 2
					|| SyncSystemProperties.get_optimizeLevel() == 1) {
				incrementOnce = true;
				actionValueId = p_stm.incrementActionValueID(p_trans);
			}

			for (int i = 0; i < numFields; i++) {
				// Fields the record does not report as changed are skipped completely, so even an
				// insert logs only the fields marked changed.
				if (p_record.hasFieldChanged(i)) {
					boolean isValidString = true;
					oldValueHolder = null;
					oldValue = null;
					oldData = null;
					data = null;
					value = null;

					Field fd = recordSetType.getField(i);

					// Checked before the primary key skip, so a changed obsolete_flag field
					// disables alignment even when it is a key field; logUpdateAction then creates
					// no alignments.
					if (fd.getName().equalsIgnoreCase("obsolete_flag")) {
						p_syncAction.set_disableAlignment(true);
					}

					// For updates, key fields are not logged as values; createSyncActionPK records
					// them separately.
					if (!(p_isInsert) && (fd.isPartOfPrimaryKey())) {
						continue;
					}

					// The "Actual Data Type" property refines the logged type: a name ending in
					// BLOB gives BLOB, ending in CLOB gives NTEXT, and starting with NCHAR or
					// NVARCHAR gives NCHAR.
					propvalue = fd.getProperty("Actual Data Type");

					if (fd.getDataType() == BioAttributeTypes.BINARY_TYPE
							|| fd.getDataType() == BioAttributeTypes.STREAMABLE_TYPE) {

						dataType = "BINARY";
						// A field value that is not a byte array leaves data null, and the value
						// is still logged, with null bytes.
						if (p_record.getField(i) instanceof byte[]) {
							data = (byte[]) p_record.getField(i);
						}

						if (propvalue != null
								&& propvalue.toString().toUpperCase()
										.endsWith("BLOB"))
							dataType = "BLOB";

						// On a data source of type CONTENT the bytes are read as a serialized File
						// and replaced by the file's contents; when that returns null or throws,
						// the original bytes are kept.
						DataSource ds = recordSetType.getDataSource();

						try {
							if ("CONTENT".equals(ds.getDataSourceType()
                      .getDataSourceTypeName())) {
								byte[] newData = deserializeFileObject(data);
								
								if (newData != null) {
									data = newData;
								}
							}
						} catch (Exception e) {
							// ignore this; just proceed the code
						}

						// dataType holds one of the interned literals assigned above, so this
						// reference comparison matches BLOB fields, which therefore keep oldData
						// null.
						if (!p_isInsert && !recordSetType.isLockingRevisionBased() && dataType != "BLOB") {
							Object oldField = oldRecord.getField(i);
							if (oldField instanceof byte[]) {
								oldData = (byte[]) oldField;
							}
						}

					} else if (fd.getDataType() == BioAttributeTypes.STRING_TYPE) {

						dataType = "STRING";
						value = (String) p_record.getField(i);

						if (propvalue != null) {

							if (propvalue.toString().toUpperCase().endsWith(
									"CLOB")) {
								dataType = "NTEXT";
							} else if (propvalue.toString().toUpperCase().startsWith(
									"NCHAR") || propvalue.toString().toUpperCase().startsWith(
											"NVARCHAR")) {
								dataType = "NCHAR";
							}
						}
						// A string rejected by SQLCreator.validString for this field's name and
						// maximum length is not logged at all, because isValidString is false. The
						// action value ID is still incremented for it.
						if (!SQLCreator.validString(value, fd.getName(), fd
								.getMaxLength())) {
							isValidString = false;
						} else {
							if (!p_isInsert && !recordSetType.isLockingRevisionBased()) {								
								if (dataType != "CLOB")	{
									// Yields null when the old value was null or not fetched.
									oldValue = getOldValueString(oldRecord
											.getField(i));
								}
							}
						}

					} else if (fd.getDataType() == BioAttributeTypes.GUID_TYPE) {

						dataType = "GUID";
						GUID guidValue = (GUID) p_record.getField(i);

						// A null GUID is logged as a null value.
						if (guidValue != null) {
							value = guidValue.getStringForInsert();
						} else {
							value = null;
						}

						if (!p_isInsert && !recordSetType.isLockingRevisionBased()) {

							oldValue = getOldValueGUID(oldRecord.getField(i));
						}

					} else /* Constant */{

						dataType = "CONSTANT";
						Object keyValue = p_record.getField(i);
						if (keyValue != null) {
							// Calendar values are logged as UTC strings of their time. Any other
							// value is formatted as a SQL constant by the transaction manager's
							// SQL factory.
							if (keyValue instanceof Calendar) {
								value = SyncMetadataUtils
										.toUTCString(((Calendar) keyValue)
												.getTime());
							} else {
								value = SQLCreator.formatConstantForSQL(
										keyValue, p_stm.get_sqlFactory(), fd);
							}
						}

						// A revision field is one flagged as such or named revision_number, in any
						// case. On revision-locking types it is not logged; its value minus one
						// becomes the method's result, for example "7" gives 6, so value must be a
						// decimal integer string. On other types neither branch runs, so the field
						// is logged with a null old value.
						if (fd.isRevisionField()
								|| (fd.getName().equalsIgnoreCase(
										"revision_number"))) {
							if (recordSetType.isLockingRevisionBased()) {
								revisionNumber = Integer.parseInt(value) - 1;
								isValidString = false;
							}
						} else {
							if (!p_isInsert && !recordSetType.isLockingRevisionBased()) {
								oldValueHolder = oldRecord.getField(i);
								if (oldValueHolder != null) {
									if (oldValueHolder instanceof Calendar) {
										oldValue = SyncMetadataUtils
												.toUTCString(((Calendar) oldValueHolder)
														.getTime());
									} else if (oldValueHolder instanceof NotFetchedObject) {
										oldValue = null;
									} else {
										oldValue = SQLCreator.formatConstantForSQL(
												oldValueHolder, p_stm
														.get_sqlFactory(), fd);
									}
								}
							}
						}
					}

					// Without optimization each changed field that reaches here consumes a new ID,
					// including invalid strings and revision fields that are then not logged.
					if (!incrementOnce) {
						actionValueId = p_stm
								.incrementActionValueID(p_trans);
					}

					// Binary and BLOB values use the byte-array constructor and are always added.
					// Every other type uses the string constructor and is added only when
					// isValidString is still true.
					if (dataType.equalsIgnoreCase("BINARY")
							|| dataType.equalsIgnoreCase("BLOB")) {
						SyncActionValue syncActionValue = new SyncActionValue(
								actionValueId, p_syncAction, fd.getName(),
								data, oldData, dataType);
						p_syncAction.addActionValue(syncActionValue);
					} else {
						if (isValidString) {
							SyncActionValue syncActionValue = new SyncActionValue(
									actionValueId, p_syncAction, fd.getName(),
									value, oldValue, dataType);
							p_syncAction.addActionValue(syncActionValue);
						}
					}
				}
			}

		} catch (DPException e) {
			// Data-provider and sync failures are logged and rethrown wrapped, so callers see only
			// DataSyncLoggingException.
			_log.error(e);
			throw new DataSyncLoggingException(e);
		} catch (SyncException e) {
			_log.error(e);
			throw new DataSyncLoggingException(e);
		}

		// Stays -1 unless a revision field of a revision-locking type was seen.
		return revisionNumber;
	}

	// returns null when the old value was not fetched
	private String getOldValueString(Object p_oldValueHolder) {
		// Null and NotFetchedObject both map to null; any other holder must be a String or the
		// cast throws ClassCastException.
		String oldValue = null;
		if (p_oldValueHolder != null) {
			if (p_oldValueHolder instanceof NotFetchedObject) {
				oldValue = null;
			} else {
				oldValue = (String) p_oldValueHolder;
			}
		}
		return oldValue;
	}

	// returns null when the old value was not fetched
	private String getOldValueGUID(Object p_oldValueHolder) {
		// Works like getOldValueString but expects a GUID and returns its insert string, or null
		// when there is none.
		GUID oldValue = null;
		if (p_oldValueHolder != null) {
			if (p_oldValueHolder instanceof NotFetchedObject) {
				oldValue = null;
			} else {
				oldValue = (GUID) p_oldValueHolder;
			}
		}
		return oldValue == null ? null : oldValue.getStringForInsert();
	}

	/**
	 * Adds one SyncActionPK per key field, each with a fresh key ID from the transaction manager,
	 * and returns the last GUID-typed key value seen, or null if there is none. Key values and
	 * field definitions are matched by the same index i, so the key and the primary key field set
	 * must list fields in the same order.
	 */
	protected GUID createSyncActionPK(SyncTransactionManagerBean p_stm,
			ISyncTransaction p_trans, SyncAction p_syncAction,
			FieldSet primaryKeyFieldSet, DPRecordKey key) throws DPException,
			DataSyncLoggingException {
		String value = null;
		byte[] data = null;
		String dataType = null;
		GUID recGUID = null;
		try {

			// Positions whose value is an ArtificialKeyField are skipped entirely, so they get no
			// entry and consume no key ID.
			for (int i = 0; i < key.getNumFields(); i++) {
				Field fd = primaryKeyFieldSet.getFieldAt(i);

				/* Skip artificial Key fields */
				if (key.getValueForField(i) instanceof ArtificialKeyField) {
                    continue;
                }

				// NCHAR or NVARCHAR in the "Actual Data Type" property marks the string key as
				// NCHAR, as for field values.
				if (fd.getDataType() == BioAttributeTypes.STRING_TYPE) {
					Object propvalue = null;
					propvalue = fd.getProperty("Actual Data Type");
					dataType = "STRING";
					if (propvalue != null 
							&& (propvalue.toString().toUpperCase().startsWith("NCHAR") ||
									propvalue.toString().toUpperCase().startsWith("NVARCHAR"))) {
						dataType = "NCHAR";
					}
					value = (String) key.getValueForField(i);
				} else if (fd.getDataType() == BioAttributeTypes.GUID_TYPE) {
					dataType = "GUID";
					value = (((GUID) key.getValueForField(i)))
							.getStringForInsert();
					// When several key fields are GUIDs, each one overwrites recGUID, so the last
					// one is returned.
					recGUID = (GUID) key.getValueForField(i);
				} else if (fd.getDataType() == BioAttributeTypes.BINARY_TYPE) {
					dataType = "BINARY";
					data = (byte[]) key.getValueForField(i);
				} else /* Constant */{
					dataType = "CONSTANT";
					Object keyValue = key.getValueForField(i);
					// Other key types follow the constant rule of createSyncActionValues: Calendar
					// values become UTC strings, and everything else is formatted by the SQL
					// factory.
					if (keyValue instanceof Calendar) {
						value = SyncMetadataUtils.toUTCString(((Calendar) keyValue).getTime());
					} else {
						value = SQLCreator.formatConstantForSQL(keyValue, p_stm.get_sqlFactory(), fd);
					}
				}

				// Only binary keys use the byte-array constructor; all other types store the
				// string value.
				if (dataType.equalsIgnoreCase("BINARY")) {
					SyncActionPK syncActionPK = new SyncActionPK(p_stm
							.incrementActionPKID(p_trans), p_syncAction, fd
							.getName(), data, dataType);
					p_syncAction.addActionPK(syncActionPK);
				} else {
					SyncActionPK syncActionPK = new SyncActionPK(p_stm
							.incrementActionPKID(p_trans), p_syncAction, fd
							.getName(), value, dataType);
					p_syncAction.addActionPK(syncActionPK);
				}
			}
			return recGUID;
		} catch (DPException e) {
			_log.error(e);
			throw new DataSyncLoggingException(e);
		} catch (SyncException e) {
			_log.error(e);
			throw new DataSyncLoggingException(e);
		}
	}

	/**
	 * This method will remove the duplicate AlignmentID's from the List
	 * 
	 * @param p_alist <code>java.util.List</code>
	 * @return alist <code>java.util.List</code>
	 */
	protected List removeDuplicateAlignment(List p_alist) {
		// Get a set from the list
		Set set = new HashSet();
		// Duplicates are found through the HashSet, using AlignmentID's equals and hashCode. The
		// returned list follows the set's iteration order, not the input order.
		Iterator iter = p_alist.iterator();
		while (iter.hasNext()) {
			set.add(iter.next());
		}
		// Create an ArrayList with the set
		return new ArrayList(set);
	}

	/**
	 * The first usable alignment becomes the action's main alignment ID and alignment bio. Each
	 * later one is added as a SyncActionAlignment carrying its list position plus one. Only the
	 * first key field of each alignment's key is used.
	 */
	protected void createSyncAlignment(SyncTransactionManagerBean p_stm,
			SyncAction p_syncAction, List p_alist, String p_bioName)
			throws DPException, DataSyncLoggingException {

		String value = null;
		GUID recGUID = null;
		String dataType = null;
		SyncActionAlignment saa = null;
		RecordKey key = null;
		FieldSet primaryKeyFieldSet = null;
		AlignmentID alignmentID = null;
		
		try {

			// With no alignments the action gets a fixed placeholder GUID as its alignment ID and
			// its own component name as its alignment bio.
			if (p_alist.size() == 0) {
				// If there are no alignment BO we must use the dummy guid
				p_syncAction.setAlignmentId(new GUID(
						"00000000000000000000000000000001"));
				p_syncAction.setAlignmentBio(p_syncAction
						.getActionComponentName());
				return;
			}

			// Runs after the empty check. Because of the set-based ordering, which entry becomes
			// the main alignment is not tied to the caller's order.
			p_alist = removeDuplicateAlignment(p_alist);

			// count moves from 0 to 1 when the main alignment is set and never changes after that;
			// every later entry then becomes an additional alignment.
			int count = 0;

			for (int i = 0; i < p_alist.size(); i++) {
				alignmentID = (AlignmentID) p_alist.get(i);
				primaryKeyFieldSet = alignmentID.getRecordSetType()
						.getPrimaryKeyFieldSet();
				key = alignmentID.getRecordKey();
				
				// Skip artificial Key fields
				if (key.getValueForField(0) instanceof ArtificialKeyField) {
                    continue;
                }

				Field fd = primaryKeyFieldSet.getFieldAt(0);

				if (fd.getDataType() == BioAttributeTypes.STRING_TYPE) {
					Object propvalue = null;
					propvalue = fd.getProperty("Actual Data Type");
					dataType = "STRING";
					if (propvalue != null 
							&& (propvalue.toString().toUpperCase().startsWith("NCHAR") ||
									propvalue.toString().toUpperCase().startsWith("NVARCHAR"))) {
						dataType = "NCHAR";
					}
					value = (String) key.getValueForField(0);

					// The sequence is the index after deduplication plus one, so with entries A, B
					// and C, A becomes the main alignment and B and C get 2 and 3. A skipped entry
					// leaves a gap. Each type fills only its own slot in the SyncActionAlignment:
					// the string value, the GUID, or the int, which is -1 when unused.
					if (count > 0) {
						saa = new SyncActionAlignment(p_syncAction
								.getActionId(), i + 1, null, alignmentID
								.getRecordSetType().getName(), -1, value);
					} else {
						p_syncAction.setAlignmentId(value);
						p_syncAction.setAlignmentBio(alignmentID
								.getRecordSetType().getName());
						count++;
					}

				} else if (fd.getDataType() == BioAttributeTypes.GUID_TYPE) {

					value = (((GUID) key.getValueForField(0)))
							.getStringForInsert();
					recGUID = (GUID) key.getValueForField(0);

					if (count > 0) {
						dataType = "GUID";
						saa = new SyncActionAlignment(p_syncAction
								.getActionId(), i + 1, recGUID, alignmentID
								.getRecordSetType().getName(), -1, null);
					} else {
						p_syncAction.setAlignmentId(recGUID);
						p_syncAction.setAlignmentBio(alignmentID
								.getRecordSetType().getName());
						count++;
					}

				} else if (fd.getDataType() == BioAttributeTypes.INT_TYPE) {

					Object keyValue = key.getValueForField(0);
					// The formatted constant is parsed back with new Integer, so the key must
					// format as a plain decimal integer, or NumberFormatException is thrown.
					value = SQLCreator.formatConstantForSQL(keyValue, p_stm
							.get_sqlFactory(), fd);

					if (count > 0) {
						dataType = "INT";
						saa = new SyncActionAlignment(p_syncAction
								.getActionId(), i + 1, null, alignmentID
								.getRecordSetType().getName(), (new Integer(
								value)).intValue(), null);
					} else {
						p_syncAction
								.setAlignmentId((new Integer(value)).intValue());
						p_syncAction.setAlignmentBio(alignmentID
								.getRecordSetType().getName());
						count++;
					}
				} else /* Constant */{
					dataType = "CONSTANT";
					Object keyValue = key.getValueForField(0);
					if (keyValue instanceof Calendar) {
						value = SyncMetadataUtils
								.toUTCString(((Calendar) keyValue).getTime());
					} else {
						value = SQLCreator.formatConstantForSQL(keyValue,
								p_stm.get_sqlFactory(), fd);
					}

					if (count > 0) {
						saa = new SyncActionAlignment(p_syncAction
								.getActionId(), i + 1, null, alignmentID
								.getRecordSetType().getName(), -1, value);
					} else {
						p_syncAction.setAlignmentId(value);
						p_syncAction.setAlignmentBio(alignmentID
								.getRecordSetType().getName());
						count++;
					}
				}

				// saa stays null until the first additional entry is built. The main entry is set
				// only while count is 0, which is before any saa exists, so it is never added
				// here.
				if (saa != null)
					p_syncAction.addActionAlignment(saa);
			}

			// The additional alignment flag is set to 1 only when at least one secondary alignment
			// was added.
			if (p_syncAction.getSyncActionAlignment() != null
					&& p_syncAction.getSyncActionAlignment().size() > 0)
				p_syncAction.set_additionalAlignment(1);

		} catch (SyncException e) {
			_log.error(e);
			throw new DataSyncLoggingException(e);
		}
	}

	/**
	 * Logs an IMPLICIT RELATIONSHIP action. Unlike insert, update and delete, it does not check
	 * whether the data source or record set type is syncable. Values are collected in insert mode,
	 * so key fields are included, and alignments are built only when the caller passes a list.
	 */
	public void logImplicitRelationChangeAction(SyncTransactionManagerBean p_stm,
			ISyncTransaction p_trans, UnitOfWorkImpl p_uow, Record p_record,
			List p_alignments) throws DataSyncLoggingException {
		try {
			RecordSetType recordSetType = p_record.getRecordSetType();
			Date currentUTC = SyncMetadataUtils.getCurrentDateUTC();
			SyncAction syncAction = new SyncAction((SyncTransaction) p_trans,
					p_stm.incrementActionID(p_trans), SyncMetadataUtils
							.getSyncMetadataManager().getSyncActionType(
									"IMPLICIT"), SyncMetadataUtils
							.getSyncMetadataManager().getSyncComponentType(
									"RELATIONSHIP"), recordSetType.getName(),
					currentUTC);
			// True for logging primary key columns in SyncActionValues
			int revisionNumber = createSyncActionValues(p_stm, p_trans,
					syncAction, p_record, true);
			FieldSet keyFieldSet = recordSetType.getPrimaryKeyFieldSet();
			DPRecordKey primaryKey = p_record.getPrimaryKey();
			createSyncActionPK(p_stm, p_trans, syncAction, keyFieldSet,
					primaryKey);
			if (p_alignments != null) {
				createSyncAlignment(p_stm, syncAction, p_alignments,
						recordSetType.getName());
			}
			syncAction.setOldRevision(revisionNumber);
			((SyncTransaction) p_trans).addAction(syncAction);
		} catch (EpiException e) {
			_log.error(e);
			throw new DataSyncLoggingException(e);
		}
	}

	/**
	 * Same steps as logImplicitRelationChangeAction, but the action type is EXPLICIT.
	 */
	public void logExplicitRelationChangeAction(SyncTransactionManagerBean p_stm,
			ISyncTransaction p_trans, UnitOfWorkImpl p_uow, Record p_record,
			List p_alignments) throws DataSyncLoggingException {
		try {
			RecordSetType recordSetType = p_record.getRecordSetType();
			Date currentUTC = SyncMetadataUtils.getCurrentDateUTC();
			SyncAction syncAction = new SyncAction((SyncTransaction) p_trans,
					p_stm.incrementActionID(p_trans), SyncMetadataUtils
							.getSyncMetadataManager().getSyncActionType(
									"EXPLICIT"), SyncMetadataUtils
							.getSyncMetadataManager().getSyncComponentType(
									"RELATIONSHIP"), recordSetType.getName(),
					currentUTC);
			// True for logging primary key columns in SyncActionValues
			int revisionNumber = createSyncActionValues(p_stm, p_trans,
					syncAction, p_record, true);
			FieldSet keyFieldSet = recordSetType.getPrimaryKeyFieldSet();
			DPRecordKey primaryKey = p_record.getPrimaryKey();
			createSyncActionPK(p_stm, p_trans, syncAction, keyFieldSet,
					primaryKey);
			if (p_alignments != null) {
				createSyncAlignment(p_stm, syncAction, p_alignments,
						recordSetType.getName());
			}
			syncAction.setOldRevision(revisionNumber);
			((SyncTransaction) p_trans).addAction(syncAction);
		} catch (EpiException e) {
			_log.error(e);
			throw new DataSyncLoggingException(e);
		}
	}

	public void logInsertAction(SyncTransactionManagerBean p_stm,
			ISyncTransaction p_trans, UnitOfWorkImpl p_uow, Record p_record)
			throws DataSyncLoggingException {
		try {
			RecordSetType recordSetType = p_record.getRecordSetType();
			
			/*
			 * Check to see if the Source System is a syncable component.
			 * If not, do not log any sync action related to it.
			 */
        	if (!p_stm.isSyncableComponent(recordSetType.getDataSource().getName(),
        			"DATASOURCE")) {
        		// Returning here happens before any action ID is taken, so a non-syncable data
        		// source or record set type leaves the transaction's counters untouched.
        		return;
        	}
        	
        	/*
        	 * Check to see if the Record set type is a syncable component.
        	 * If not, do not log any sync action related to it.
        	 */
        	if (!p_stm.isSyncableComponent(recordSetType.getName(), "REC")) {
        		return;
        	}
        	
			Date currentUTC = SyncMetadataUtils.getCurrentDateUTC();
			SyncAction syncAction = new SyncAction((SyncTransaction) p_trans,
					p_stm.incrementActionID(p_trans), SyncMetadataUtils
							.getSyncMetadataManager().getSyncActionType(
									"INSERT"), SyncMetadataUtils
							.getSyncMetadataManager().getSyncComponentType(
									"REC"), recordSetType.getName(), currentUTC);
			// True for logging primary key columns in SyncActionValues
			int revisionNumber = createSyncActionValues(p_stm, p_trans,
					syncAction, p_record, true);
			FieldSet keyFieldSet = recordSetType.getPrimaryKeyFieldSet();
			DPRecordKey primaryKey = p_record.getPrimaryKey();
			createSyncActionPK(p_stm, p_trans, syncAction, keyFieldSet,
					primaryKey);
			// The alignment IDs come from the record itself, using the transaction's get_hm value.
			// The insert path passes false and the update path passes true.
			List alignmentIDList = p_record.getAlignmentIDs(p_uow, ((SyncTransaction)p_trans).get_hm(), false);
			if (alignmentIDList != null) {
				createSyncAlignment(p_stm, syncAction, alignmentIDList,
						recordSetType.getName());
			}
			// The revision is stored only once values, key entries and alignments have all been
			// added to the action.
			syncAction.setOldRevision(revisionNumber);
			((SyncTransaction) p_trans).addAction(syncAction);
		} catch (SyncException e) {
			_log.error(e);
			throw new DataSyncLoggingException(e);
		} catch (EpiException e) {
			_log.error(e);
			throw new DataSyncLoggingException(e);
		}
	}

	/**
	 * Logs an UPDATE action. Values are collected with p_isInsert false, so old values are
	 * captured for types that are not revision-locking and key fields are left out of the values.
	 */
	public void logUpdateAction(SyncTransactionManagerBean p_stm,
			ISyncTransaction p_trans, UnitOfWorkImpl p_uow, Record p_record)
			throws DataSyncLoggingException {
		try {
			RecordSetType recordSetType = p_record.getRecordSetType();
			
			/*
			 * Check to see if the Source System is a syncable component.
			 * If not, do not log any sync action related to it.
			 */
        	if (!p_stm.isSyncableComponent(recordSetType.getDataSource().getName(),
        			"DATASOURCE")) {
        		return;
        	}
        	
        	/*
        	 * Check to see if the Record set type is a syncable component.
        	 * If not, do not log any sync action related to it.
        	 */
        	if (!p_stm.isSyncableComponent(recordSetType.getName(), "REC")) {
        		return;
        	}
        	
			Date currentUTC = SyncMetadataUtils.getCurrentDateUTC();
			SyncAction syncAction = new SyncAction((SyncTransaction) p_trans,
					p_stm.incrementActionID(p_trans), SyncMetadataUtils
							.getSyncMetadataManager().getSyncActionType(
									"UPDATE"), SyncMetadataUtils
							.getSyncMetadataManager().getSyncComponentType(
									"REC"), recordSetType.getName(), currentUTC);
			// False to leave primary key columns out of SyncActionValues
			int revisionNumber = createSyncActionValues(p_stm, p_trans,
					syncAction, p_record, false);
			// On revision-locking types this holds the changed revision value minus one; otherwise
			// it is -1.
			syncAction.setOldRevision(revisionNumber);
			FieldSet keyFieldSet = recordSetType.getPrimaryKeyFieldSet();
			DPRecordKey primaryKey = p_record.getPrimaryKey();
			createSyncActionPK(p_stm, p_trans, syncAction, keyFieldSet,
					primaryKey);
			List alignmentIDList = p_record.getAlignmentIDs(p_uow, ((SyncTransaction)p_trans).get_hm(), true);
			// A changed obsolete_flag field, detected in createSyncActionValues, prevents
			// alignments from being logged for this update.
			if (alignmentIDList != null && !syncAction.is_disableAlignment()) {
				createSyncAlignment(p_stm, syncAction, alignmentIDList,
						recordSetType.getName());
			}
			((SyncTransaction) p_trans).addAction(syncAction);
		} catch (SyncException e) {
			_log.error(e);
			throw new DataSyncLoggingException(e);
		} catch (EpiException e) {
			_log.error(e);
			throw new DataSyncLoggingException(e);
		}
	}
	
	/**
	 * Logs a DELETE action that holds only the primary key entries, with no field values, no
	 * alignments and no old revision.
	 */
	public void logDeleteAction(SyncTransactionManagerBean p_stm,
			ISyncTransaction p_trans, Record p_record)
			throws DataSyncLoggingException {
		try {
			RecordSetType recordSetType = p_record.getRecordSetType();
			
			/*
			 * Check to see if the Source System is a syncable component.
			 * If not, do not log any sync action related to it.
			 */
        	if (!p_stm.isSyncableComponent(recordSetType.getDataSource().getName(),
        			"DATASOURCE")) {
        		return;
        	}
        	
        	/*
        	 * Check to see if the Record set type is a syncable component.
        	 * If not, do not log any sync action related to it.
        	 */
        	if (!p_stm.isSyncableComponent(recordSetType.getName(), "REC")) {
        		return;
        	}
        	
			Date currentUTC = SyncMetadataUtils.getCurrentDateUTC();
			SyncAction syncAction = new SyncAction((SyncTransaction) p_trans,
					p_stm.incrementActionID(p_trans), SyncMetadataUtils
							.getSyncMetadataManager().getSyncActionType(
									"DELETE"), SyncMetadataUtils
							.getSyncMetadataManager().getSyncComponentType(
									"REC"), recordSetType.getName(), currentUTC);
			FieldSet keyFieldSet = recordSetType.getPrimaryKeyFieldSet();
			DPRecordKey primaryKey = p_record.getPrimaryKey();
			createSyncActionPK(p_stm, p_trans, syncAction, keyFieldSet,
					primaryKey);
			((SyncTransaction) p_trans).addAction(syncAction);
		} catch (SyncException e) {
			_log.error(e);
			throw new DataSyncLoggingException(e);
		} catch (EpiException e) {
			_log.error(e);
			throw new DataSyncLoggingException(e);
		}
	}

    /**
     * Reads one serialized java.io.File from the given bytes and returns the whole contents of
     * that file. It returns null when the stream holds a null File or when anything fails,
     * including null input, a different class, or an unreadable file.
     */
    private byte[] deserializeFileObject(byte[] serializedFileObject) {
        
        File file = null;

        try {
            
        	ObjectInputStream ois = new ObjectInputStream(
                    new ByteArrayInputStream(serializedFileObject)) {
                protected Class resolveClass(ObjectStreamClass desc)
                        throws IOException, ClassNotFoundException {
                    // Only the java.io.File class descriptor is resolved; any other class in the
                    // stream raises InvalidClassException, which the outer catch turns into null.
                    if (!File.class.getName().equals(desc.getName())) {
                        throw new InvalidClassException(desc.getName(),
                                "unexpected class in file object stream");
                    }
                    return super.resolveClass(desc);
                }
            };

            file = (File) ois.readObject();

            if (file == null) {
                return null;
            } else {
                
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                BufferedInputStream bis = new BufferedInputStream(
                        new FileInputStream(file));
                
                try {
                    int bytesRead = 0;

                    if (buf == null) {
                        buf = new byte[1024 * 4];
                    }

                    // Copies through the shared 4 KB buffer until read reports end of stream.
                    while ((bytesRead = bis.read(buf)) > 0) {
                        baos.write(buf, 0, bytesRead);
                    }

                    byte[] databytes = baos.toByteArray();

                    // Setting the streams to null after closing them keeps the finally block from
                    // closing them again. The finally block closes them only when reading or
                    // copying throws.
                    baos.close();
                    baos = null;
                    bis.close();
                    bis = null;
                    return databytes;

                } finally {
                    if (baos != null) {
                        baos.close();
                    }
                    if (bis != null) {
                        bis.close();
                    }
                }
            }

        } catch (Exception e) {
            // the caller keeps the original data
            return null;
        }
    }
    
}
