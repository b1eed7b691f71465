/*
 * Represents one row of the sync_property table: a named value with a flag marking whether it is
 * synced. LoadMetadata reads every row through the loader, builds a SyncProperty for each row and
 * registers it with the SyncMetadataManager taken from the given Metadata. getStringForInsert
 * works the other way, turning one object back into an INSERT statement for the same three
 * columns.
 */
package com.quaretec.shr.sync.metadata.objects.sync;

import com.quaretec.shr.data.dp.shr.SQLCreator;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.MetadataException;
import com.quaretec.shr.metadata.MetadataLoader;
import com.quaretec.shr.metadata.objects.Table;
import com.quaretec.shr.sync.metadata.SyncMetadataManager;
import com.quaretec.shr.sync.metadata.utils.SyncMetadataUtils;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

import java.util.ArrayList;

/**
 * The properties table is where properties can be stored synced or non-synced.
 */

public class SyncProperty extends Table implements SyncMetadataConstants{
	
	private static final ILoggerCategory _log = LoggerFactory.getInstance(SyncMetadataManager.class);
  private String _value = null;
  /**
   * The only constructor overwrites this default with its synced argument.
   */
  private boolean _syncedFlag = true;
  
  
  /**
	 * Constructs a sync property with its value and synced flag.
	 */	
	public SyncProperty (Metadata metadata, String name, String value, boolean synced){
		super(metadata, name);
		_value = value;
		_syncedFlag = synced;
	}

  public String getValue(){
    return _value;
  }
  
  public boolean isSynced(){
    return _syncedFlag;
  }

	public String getStringForInsert() throws EpiException {
		StringBuffer sql = new StringBuffer();
    sql.append("insert into sync_property (");
    sql.append(SYNC_PROPERTY_NAME+",");
    sql.append(SYNC_PROPERTY_VALUE+",");
    sql.append(SYNCED_FLAG+") values (");
    // The name and the value each pass through SQLCreator.EscapeQuote before being wrapped in
    // single quotes.
    sql.append("'"+SQLCreator.EscapeQuote(getName(), false)+"',");
    sql.append("'"+SQLCreator.EscapeQuote(_value, false)+"',");
    // The flag is written unquoted, in the form returned by the inherited getIntValue.
    sql.append(getIntValue(_syncedFlag)+")");
    return sql.toString();
	}
  
  public static void LoadMetadata(MetadataLoader loader, Metadata metadata) throws EpiException, MetadataException{
    checkLoaderNotNull(loader);

    String[] columnNames = { SYNC_PROPERTY_NAME, SYNC_PROPERTY_VALUE, SYNCED_FLAG };
    // metadata loader column type codes
    int[] columnTypes = { 1, 129, 131 };
    // The loader returns one list per row, each holding values in the order of columnNames, and
    // the loop below reads them by position.
    ArrayList propertyArray = loader.loadMetadata(columnNames, columnTypes, "sync_property");
    
    int len = propertyArray.size();
		SyncMetadataManager mm = SyncMetadataUtils.getSyncMetadataManager(metadata);
    int i=0;
		while (i < len) {
			ArrayList property = (ArrayList) propertyArray.get(i);
			
      int idx=0;
      String name = (String) property.get(idx++);
      String value = (String) property.get(idx++);
      Boolean sync = (Boolean) property.get(idx++);
      
      // A null flag becomes false, so a row with no flag loads as non-synced even though the field
      // default is true.
      SyncProperty sdt = new SyncProperty(metadata, name, value, sync == null? false : sync.booleanValue());
      mm.addSyncProperty(sdt);
      i++;
    }
  }
  

}
