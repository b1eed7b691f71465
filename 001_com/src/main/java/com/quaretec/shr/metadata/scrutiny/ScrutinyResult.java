package com.quaretec.shr.metadata.scrutiny;

import com.quaretec.shr.data.dp.shr.SQLCreator;
import com.quaretec.shr.util.GUID;

import java.sql.SQLException;
import java.sql.Statement;

/**
 * One scrutiny finding for an object, saved as a scrutiny_result row.
 */
public class ScrutinyResult    {

	private static String COLS =
    "scrutiny_result_id, scrutiny_validation_query_id, object_type_id, object_id, object_type_name, missing_object_type_id, missing_object_id," +
  	"masked_attributes ";	
	
	ScrutinyQuery _scrutinyQuery;
	String _scrutinyResultId;
    String _objectId;
    String _missingObjectId;
    String _objectName;
    
    int _maskedAttrs = 0;
    
    /**
     * Only this constructor sets the query, which saveToDb dereferences for the query id and both
     * object type ids.
     */
    public ScrutinyResult(ScrutinyQuery query, String objectId, String missingObjectId) {
    	super();
    	
    	_objectId = objectId;
    	_missingObjectId = missingObjectId;
    	_scrutinyQuery = query;
    }
    
    public ScrutinyResult(String scrutinyResultId, String objectId, String missingObjectId) {
    	super();
    	_objectId = objectId;
    	_missingObjectId = missingObjectId;
	}
    
    public ScrutinyResult(String scrutinyResultId, String objectId, String missingObjectId, String objectName) {
    	this(scrutinyResultId, objectId, missingObjectId);
    	_objectName = objectName;
    }
  
    /**
     * Save to the database
     * @param stmt The statement used to execute the insert
     * @throws SQLException 
     */
    public void saveToDb(Statement stmt) throws SQLException {

        StringBuffer sql = new StringBuffer();
		
		//if the scrutiny result ID is null, create a new one
		if(_scrutinyResultId == null) {
			// The id is generated once and then kept, so saving the same instance twice reuses it.
			_scrutinyResultId = GUID.getRandomGuidAsStringForInsert();

		}

		// The column order here must match the order of the values appended below.
		String COLS = 
        "scrutiny_result_id, scrutiny_validation_query_id, object_type_id, object_id, object_type_name, missing_object_type_id, missing_object_id,masked_attributes ";			

		//create the insert statement
		sql.append(new StringBuffer().append("INSERT INTO scrutiny_result(").append(COLS).append(") VALUES(").toString());

		//scrutiny_result_id
		sql.append(new StringBuffer().append("'").append(_scrutinyResultId).append("'").toString());
			
		//scrutiny_validation_query_id
		appendSQLStringValue(sql, _scrutinyQuery._key);

		//object_type_id
		appendSQLStringValue(sql, _scrutinyQuery.getObjectTypeId() );

		//object_id		
		appendSQLStringValue(sql, _objectId );
  
		//object_type_name
		appendSQLStringValue(sql, _objectName );
  
  		//missing_object_type_id
		appendSQLStringValue(sql, _scrutinyQuery.getMissingObjectTypeId()  );
  
  		//missing_object_id
		appendSQLStringValue(sql, _missingObjectId  );
		
  		//masked attributes
  		//for now these are always 0
 		sql.append(new StringBuffer().append(",").append(_maskedAttrs).append(")").toString());
		
		stmt.execute(sql.toString());

    	
    }
  
    
    //appends a comma, and either NULL or a quoted string value, depending on whether given value is NULL or not
    static void appendSQLStringValue(StringBuffer buf, String val) {

    	// Every value after the first goes through here, which supplies its leading comma. The
    	// result id is appended without one.
    	if(val == null) {
  			buf.append(", NULL");
  		} else {
  			buf.append((new StringBuffer().append(",'").append(SQLCreator.EscapeQuote(val, false)).append("'").toString()));
  		}
    	
    	
    	
    }
    
	
	
}
