/*
 * Represents one row of target_type_profile, which pairs a target type with a replica type id
 * under its own profile id. LoadMetadata reads the three columns of every row, builds a
 * TargetTypeProfile for each row and registers it with the sync metadata manager.
 * getStringForInsert writes one object back as an INSERT with the columns in the same order.
 */
package com.quaretec.shr.sync.metadata.objects.sync;

import com.quaretec.shr.data.metadata.MetadataException;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.MetadataLoader;
import com.quaretec.shr.metadata.objects.Table;
import com.quaretec.shr.sync.metadata.SyncMetadataManager;
import com.quaretec.shr.sync.metadata.utils.SyncMetadataUtils;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;

import java.util.ArrayList;

public class TargetTypeProfile extends Table implements SyncMetadataConstants{
	
	private String targetType = null;
	private String replicaTypeId = null;
	
	public TargetTypeProfile(Metadata metadata, String targetTypeProfile, String targetType, String replicaTypeID){
		// The profile id is used both as the GUID and as the name, so the no-argument
		// getTargetTypeProfile returns the id passed in.
		super(metadata, new GUID(targetTypeProfile), targetTypeProfile);
		this.targetType = targetType;
		this.replicaTypeId = replicaTypeID;
	}
	
	public String getTargetTypeProfile(){
		return getName();
	}
	
	public String getTargetType(){
		return targetType;
	}
	
	public String getReplicaTypeId(){
		return replicaTypeId;
	}
	
	public TargetTypeProfile getTargetTypeProfile( String targetType, String replicaTypeId ){
		
		return this;
	}
	
	public String getStringForInsert() throws EpiException {
		StringBuffer sql = new StringBuffer();
		sql.append("insert into "+TARGET_TYPE_PROFILE_TABLE+"(");
		// The column list and the values clause below must keep the same order: id, target type,
		// replica type id.
		sql.append(TARGET_TYPE_PROFILE_TABLE_ID+" , "+TARGET_TYPE_PROFILE_TARGET_TYPE+" , "+TARGET_TYPE_PROFILE_REPLICA_TYPE_ID);
		sql.append(") values (");
		// Each value is concatenated into single quotes unchanged, so a null target type or
		// replica type id is written as the text null inside quotes.
		sql.append("'"+getID()+"' , '"+getTargetType()+"' , '"+getReplicaTypeId()+"' )");
		return sql.toString();
	}
	
	public static void LoadMetadata(MetadataLoader loader, Metadata metadata) throws EpiException, MetadataException{
		checkLoaderNotNull(loader);
    
    String[] columnNames = {TARGET_TYPE_PROFILE_TABLE_ID, TARGET_TYPE_PROFILE_TARGET_TYPE ,TARGET_TYPE_PROFILE_REPLICA_TYPE_ID};
    // metadata loader column type codes
    int[] columnTypes = {1, 1, 1};
    // Rows come back as lists ordered like columnNames (profile id, target type, replica type id),
    // matching the index reads below.
    ArrayList targetTypeProfileArray = loader.loadMetadata(columnNames, columnTypes, TARGET_TYPE_PROFILE_TABLE);
    
    SyncMetadataManager mm = SyncMetadataUtils.getSyncMetadataManager(metadata);
    
    int len = targetTypeProfileArray.size();
    int i=0;
    
    while ( i < len ){
      ArrayList targetTypeProfile = (ArrayList) targetTypeProfileArray.get(i);
      int idx = 0;
      String targetTypeProfileId = (String) targetTypeProfile.get(idx++);
      String targetType = (String) targetTypeProfile.get(idx++);
      String replicaTypeId = (String) targetTypeProfile.get(idx++);
      
      TargetTypeProfile tt = new TargetTypeProfile(metadata, targetTypeProfileId, targetType, replicaTypeId);
      
      mm.addTargetTypeProfile(tt);
      i++;
    }
}

}
