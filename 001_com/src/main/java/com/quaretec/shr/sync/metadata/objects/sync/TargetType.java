/*
 * Represents one row of the target type lookup table, whose single column is the target type
 * string. LoadMetadata reads that column from every row and registers one TargetType per row with
 * the sync metadata manager. getStringForInsert writes an object back as a one-column INSERT.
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

public class TargetType extends Table implements SyncMetadataConstants{
	
	public TargetType(Metadata metadata, String targetType){
		// The target type string is used both as the GUID and as the name, so getTargetType, which
		// returns the name, gives back the constructor argument.
		super(metadata, new GUID(targetType), targetType);
	}
	
	public String getTargetType(){
		return getName();
	}
	
	public String getStringForInsert() throws EpiException {
		StringBuffer sql = new StringBuffer();
		sql.append("insert into "+TARGET_TYPE_TABLE+"(");
		sql.append(TARGET_TYPE_ID);
		sql.append(") values (");
		// The value written is getID(), the GUID built from the target type string.
		sql.append("'"+this.getID()+"')");
		return sql.toString();
	}
	
	public static void LoadMetadata(MetadataLoader loader, Metadata metadata) throws EpiException, MetadataException{
		checkLoaderNotNull(loader);
    
    String[] columnNames = {TARGET_TYPE_ID};
    // metadata loader column type code
    int[] columnTypes = {1};
    ArrayList targetTypeArray = loader.loadMetadata(columnNames, columnTypes, TARGET_TYPE_TABLE);
    
    SyncMetadataManager mm = SyncMetadataUtils.getSyncMetadataManager(metadata);
    
    int len = targetTypeArray.size();
    int i=0;
    
    while ( i < len ){
      ArrayList targetTypeList = (ArrayList) targetTypeArray.get(i);
      
      int idx = 0;
      // Row lists follow the one-entry columnNames order, so index 0 is the target type.
      String targetType = (String) targetTypeList.get(idx++);
      
      TargetType tt = new TargetType(metadata, targetType);
      
      mm.addTargetType(tt);
      i++;
    }
}

}
