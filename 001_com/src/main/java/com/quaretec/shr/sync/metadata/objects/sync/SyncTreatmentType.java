/*
 * Represents one row of sync_treatment_type: an id with a description. LoadMetadata reads both
 * columns of every row, wraps each row in a SyncTreatmentType and registers it with the sync
 * metadata manager. getStringForInsert writes one object back as an INSERT statement.
 */
package com.quaretec.shr.sync.metadata.objects.sync;

import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.MetadataException;
import com.quaretec.shr.metadata.MetadataLoader;
import com.quaretec.shr.metadata.objects.Table;
import com.quaretec.shr.sync.metadata.SyncMetadataManager;
import com.quaretec.shr.sync.metadata.utils.SyncMetadataUtils;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;

import java.util.ArrayList;

public class SyncTreatmentType extends Table implements SyncMetadataConstants{

	private String _treatTypeDesc;

	public SyncTreatmentType(Metadata metadata, String treatmentTypeId, String treatmentTypeDescription){
		// The id string serves both as the GUID and as the name of this object; getStringForInsert
		// later writes getID() into the id column.
		super(metadata, new GUID(treatmentTypeId), treatmentTypeId);
		_treatTypeDesc = treatmentTypeDescription;
	}

	public String getStringForInsert() throws EpiException {
		StringBuffer sql = new StringBuffer();
		sql.append("insert into sync_treatment_type (");
		sql.append(TREAT_TYPE_ID+",");
		sql.append(TREAT_TYPE_DESC+") values (");
		sql.append("'"+getID()+"',");
		sql.append("'"+_treatTypeDesc+"')");
		return sql.toString();
	}
	
	public String getDesc(){
		return _treatTypeDesc;
	}

	public static void LoadMetadata(MetadataLoader loader, Metadata metadata)
			throws EpiException, MetadataException {
		checkLoaderNotNull(loader);
		
		String[] columnNames = { TREAT_TYPE_ID, TREAT_TYPE_DESC };
		// metadata loader column type codes
		int[] columnTypes = { 1, 129 };
		// Each returned row is a list ordered like columnNames: index 0 is the id and index 1 is
		// the description.
		ArrayList syncTreatmentTypeArray = loader.loadMetadata(columnNames, columnTypes, "sync_treatment_type" );
		
		int len = syncTreatmentTypeArray.size();
		int i = 0;
		SyncMetadataManager mm = SyncMetadataUtils.getSyncMetadataManager(metadata);

		while ( i< len ){
			ArrayList sdj = (ArrayList) syncTreatmentTypeArray.get(i);
			int idx = 0;
			String treatmentTypeId = (String) sdj.get(idx++);
			String treatmentTypeDesc = (String) sdj.get(idx++);
			SyncTreatmentType treatmentType = new SyncTreatmentType(metadata, treatmentTypeId, treatmentTypeDesc);
			// Every row is handed to the manager, and what happens on a repeated id depends on
			// addSyncTreatmentType.
			mm.addSyncTreatmentType(treatmentType);
			i++;
		}
	}
	
}
