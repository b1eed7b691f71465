/*
 * Names the bio types and attributes used for SLO processing (SLO, group-queue SLO link, queue
 * item, routable) and builds query text and Query filters over them. The arrays group attribute
 * names for bulk handling, the IDX constants give positions in QUEUE_STATUS_PARAMS, and the STR
 * prefixes are joined with a value to form where-clauses. Each status filter appends an
 * ISLODataConstants code, so the OK filter reads "queue_item.slo_status = 1".
 */
package com.quaretec.shr.slo.util;

import com.quaretec.shr.data.bio.Query;

public interface ISLOBioConstants {
	public static final String SLO_BIO = "e_slo";
	/**
	 * The same string "e_slo_id" is also held by GRP_Q_SLO_BIO_SLO_ID, QITEM_ATTR_SLO_ID and
	 * ATTR_E_SLO_ID, so each bio that links to an SLO uses one attribute name, yet each constant
	 * must be changed separately.
	 */
	public static final String SLO_BIO_ID = "e_slo_id";
	public static final String SLO_BIO_NAME = "slo_name";
	public static final String SLO_BIO_DESCRIPTION = "description";
	public static final String SLO_BIO_DUE = "due_time_offset";
	public static final String SLO_BIO_DUE_TYPE = "due_time_type_lkp";
	public static final String SLO_BIO_WARN = "warn_threshold";
	public static final String SLO_BIO_WARN_TYPE = "warn_threshold_type_lkp";
	public static final String SLO_BIO_UPDATE_FREQ = "status_update_frequency";
	public static final String SLO_BIO_BC_ID = "business_calendar_id";
	public static final String SLO_BIO_NUM_CHG_WARN = "num_changed_warn";
	public static final String SLO_BIO_NUM_CHG_OVERDUE = "num_changed_overdue";
	public static final String SLO_BIO_NUM_OK = "num_ok";
	public static final String SLO_BIO_NUM_WARNING = "num_warning";
	public static final String SLO_BIO_NUM_OVERDUE = "num_overdue";
	public static final String SLO_BIO_GROUPQUEUE_SLOS = "e_group_queue_slos";
	public static final String SLO_BIO_BUSINESS_CALENDAR = "business_calendar_bio";
	/**
	 * Same attribute name as GRP_Q_SLO_BIO_OLDEST_AGE, so SLO and group-queue SLO rows store
	 * oldest age under one name.
	 */
	public static final String SLO_BIO_OLDEST_ITEM_AGE = "oldest_item_age";
	public static final String SLO_TIMEUNIT_AD = "time_unit";

	public static final String GRP_Q_SLO_BIO = "e_group_queue_slo";
	public static final String GRP_Q_SLO_BIO_ID = "e_group_queue_slo_id";
	public static final String GRP_Q_SLO_BIO_SLO_ID = "e_slo_id";
	public static final String GRP_Q_SLO_BIO_GROUP_Q_ID = "group_queue_id";
	public static final String GRP_Q_SLO_BIO_OLDEST_AGE = "oldest_item_age";
	public static final String GRP_Q_SLO_BIO_NUM_OK = "num_ok";
	public static final String GRP_Q_SLO_BIO_NUM_WARN = "num_warning";
	public static final String GRP_Q_SLO_BIO_NUM_OVER = "num_overdue";

	public static final String GRP_Q_SLO_BIO_GROUP_Q = "group_queue";
	public static final String GRP_Q_BIO_REFCODE = "reference_code";
	
	public static final String QITEM_BIO = "queue_item";
	public static final String QITEM_ATTR_SLO_PROCESS_FLAG = "slo_process_flag";
	public static final String QITEM_ATTR_ITEM_BIOREF = "item_bioref";
	public static final String QITEM_ATTR_QUEUE_ID = "queue_id";
	public static final String QITEM_ATTR_QUEUE_ITEM_ID = "queue_item_id";
	public static final String QITEM_ATTR_SLO_ID = "e_slo_id";

	public static final String ROUTABLE_BIO = "routable";
	public static final String ATTR_PROGRESS_STATUS_LKP = "progress_status_lkp";
	public static final String ATTR_ASSIGNED_GROUP_Q_ID = "assigned_group_queue_id";

	public static final String ATTR_SLO_CREATED_TIME = "slo_created_time";
	public static final String ATTR_SLO_DUE_TIME = "slo_due_time";
	public static final String ATTR_SLO_STATUS = "slo_status";
	public static final String ATTR_E_SLO_ID = "e_slo_id";

	/**
	 * Groups the four SLO time, status and id attribute names so they can be handled together as
	 * one list.
	 */
	public static final String[] SLO_HISTORY_ATTRS = new String[] { ISLOBioConstants.ATTR_SLO_CREATED_TIME, ISLOBioConstants.ATTR_SLO_DUE_TIME,
			ISLOBioConstants.ATTR_SLO_STATUS, ISLOBioConstants.ATTR_E_SLO_ID, };

	/**
	 * Lists the SLO counters followed by oldest item age; unlike QUEUE_STATUS_PARAMS it has no
	 * index constants, so any positional use rests on this order.
	 */
	public static final String[] SLO_STATUS_PARAMS = new String[] { SLO_BIO_NUM_OK, SLO_BIO_NUM_WARNING, SLO_BIO_NUM_OVERDUE,
		SLO_BIO_NUM_CHG_WARN, SLO_BIO_NUM_CHG_OVERDUE, SLO_BIO_OLDEST_ITEM_AGE };
	/**
	 * Order must stay in step with the IDX_QS_PARAM constants below: positions 0 to 3 are OK,
	 * warning, overdue and oldest age.
	 */
	public static final String[] QUEUE_STATUS_PARAMS = new String[] { GRP_Q_SLO_BIO_NUM_OK, 
		GRP_Q_SLO_BIO_NUM_WARN, GRP_Q_SLO_BIO_NUM_OVER, 
		GRP_Q_SLO_BIO_OLDEST_AGE };
	/* Indexes used to map elements of this array to their values */
	public static final int IDX_QS_PARAM_NUM_OK = 0;
	public static final int IDX_QS_PARAM_NUM_WARN = 1;
	public static final int IDX_QS_PARAM_NUM_OVER = 2;
	public static final int IDX_QS_PARAM_OLDEST_AGE = 3;

	
	/**
	 * Ends with an opening quote, so the SLO id and a closing quote must be appended, e.g. id 42
	 * gives "e_group_queue_slo.e_slo_id = '42'".
	 */
	public static final String STR_GRP_Q_SLO_SLO_ID = ISLOBioConstants.GRP_Q_SLO_BIO + "." + ISLOBioConstants.GRP_Q_SLO_BIO_SLO_ID + " = '";
	/**
	 * Reuses GRP_Q_SLO_BIO_SLO_ID for the attribute, which holds the same string as
	 * QITEM_ATTR_SLO_ID, giving "queue_item.e_slo_id = '".
	 */
	public static final String STR_QUEUE_ITEM_SLO_ID = ISLOBioConstants.QITEM_BIO + "." + ISLOBioConstants.GRP_Q_SLO_BIO_SLO_ID + " = '";
	/**
	 * No quote here: the status and process flag prefixes take an unquoted integer appended
	 * directly.
	 */
	public static final String STR_QUEUE_ITEM_SLO_STATUS = ISLOBioConstants.QITEM_BIO + "." + ISLOBioConstants.ATTR_SLO_STATUS + " = ";
	public static final String STR_QUEUE_ITEM_SLO_PROCFLAG = ISLOBioConstants.QITEM_BIO + "." + ISLOBioConstants.QITEM_ATTR_SLO_PROCESS_FLAG + " = ";
	public static final Query QUERY_NUM_OK_IN_SLO_FILTER = new Query(ISLOBioConstants.QITEM_BIO,STR_QUEUE_ITEM_SLO_STATUS+ISLODataConstants.SLO_STATUS_OK,"");
	public static final Query QUERY_NUM_WARN_IN_SLO_FILTER = new Query(ISLOBioConstants.QITEM_BIO,STR_QUEUE_ITEM_SLO_STATUS+ISLODataConstants.SLO_STATUS_WARNING,"");
	public static final Query QUERY_NUM_OVERDUE_IN_SLO_FILTER = new Query(ISLOBioConstants.QITEM_BIO,STR_QUEUE_ITEM_SLO_STATUS+ISLODataConstants.SLO_STATUS_OVERDUE,"");
	/**
	 * The two process flag filters append the literal values 2 and 3 to the prefix.
	 */
	public static final Query QUERY_NUM_CHG_TO_WARN_IN_SLO_FILTER = new Query(ISLOBioConstants.QITEM_BIO,STR_QUEUE_ITEM_SLO_PROCFLAG+"2","");
	public static final Query QUERY_NUM_CHG_TO_OVERDUE_IN_SLO_FILTER = new Query(ISLOBioConstants.QITEM_BIO,STR_QUEUE_ITEM_SLO_PROCFLAG+"3","");
	
	}
