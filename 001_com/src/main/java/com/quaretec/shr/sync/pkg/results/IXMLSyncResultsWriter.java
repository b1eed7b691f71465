/*
 * Names the three results tables (invocation header, transaction and action) and the column order
 * of each. Writers fill Object arrays whose index i holds the value of field i of the matching
 * list.
 */
package com.quaretec.shr.sync.pkg.results;

/**
 * This is the interface for an XML Sync Results Writer.
 */
public interface IXMLSyncResultsWriter
{
	public final static String RESULTS_TABLE="e_sync_results";
	public final static String TX_RESULTS_TABLE="e_sync_transaction_results";
	public final static String AX_RESULTS_TABLE="e_sync_action_results"; 
	/**
	 * Each list starts with sync_invocation_id, the key that ties transaction and action rows to
	 * their header row.
	 */
	public final static String[] _srfields = {"sync_invocation_id",
						  "target_replica_id",
						  "status",
						  "status_text",
						  "invocation_timestamp",
						  "status_summary",
						  "sync_type"
						 };

	public final static String[] _strfields = {"sync_invocation_id",
							"sync_transaction_id",
							"sync_transaction_guid",
							"status",
							"status_text",
							"status_summary",
							"txn_user_id",
							"txn_timestamp"
						   };	

	public final static String[] _sarfields = {"sync_invocation_id",
						       "sync_transaction_id",
						       "sync_action_id",
						       "status",
						       "status_text",
						       "status_summary",
						       "sync_action_type_id",
						       "sync_component_name",
						       "sync_component_type_id"
						       };
}
