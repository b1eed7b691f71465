/*
 * Fills a dropdown's parallel value and label lists from database rows chosen by the property
 * value type named on the form's focused record. execute clears both lists, then reads that
 * record's property value type name and base value type name. For code 6 it loads key and label
 * columns of the referenced object type; for code 7 it loads the enumerated values that belong to
 * the property value type. loadData opens a connection for the metadata's application, reads rows
 * through MetadataLoader and appends them to the lists. Any other case leaves both lists empty,
 * and execute returns 0 whenever it does not throw.
 */
package com.quaretec.shr.dbl.extension;

import com.quaretec.shr.metadata.IMetadataConstants;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.MetadataLoader;
import com.quaretec.shr.metadata.objects.BaseValueTypes;
import com.quaretec.shr.metadata.objects.ObjectType;
import com.quaretec.shr.metadata.objects.PropertyValueType;
import com.quaretec.shr.ui.metadata.AttributeDomainExtensionBase;
import com.quaretec.shr.ui.metadata.DropdownContentsContext;
import com.quaretec.shr.ui.model.data.BioBean;
import com.quaretec.shr.ui.model.data.BioCollectionBean;
import com.quaretec.shr.ui.model.data.DataBean;
import com.quaretec.shr.ui.view.RuntimeFormInterface;
import com.quaretec.shr.ui.view.RuntimeFormWidgetInterface;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.db.DBFactory;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;
import com.quaretec.shr.util.sql.SQLFactory;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Iterator;
import java.util.List;

public class GenericGlobalSettingsDropdown extends AttributeDomainExtensionBase implements IMetadataConstants {
	public static ILoggerCategory _log = LoggerFactory.getInstance(GenericGlobalSettingsDropdown.class);

	protected int execute(DropdownContentsContext context, List values, List labels) throws EpiException {
		// Both lists are cleared first, so every early return below hands back an empty dropdown
		// and never entries left from an earlier call.
		values.clear();
		labels.clear();

		
		RuntimeFormWidgetInterface rfwi = context.getFormWidget();
		if(rfwi == null) {
			_log.info("INFO_GGSD_BAD_CONTEXT",
				"Called from a context that DropdownContentsContext doesn't want to inform us about.",
				0L);
			return 0;
		}
		
		RuntimeFormInterface rfi = rfwi.getForm();
		DataBean db = rfi.getFocus();
		// A collection focus is an error. Any other focus that is not a BioBean, null included,
		// skips the block and returns 0 with empty lists.
		if(db instanceof BioCollectionBean) {
			throw new EpiException("EXP_IBR_GENERICGLOBALSETTINGSDROPDOWN",
				"Unexpected BioCollectionBean.", new Exception("hidden message"));
		}
		if (db instanceof BioBean) {
			BioBean bb = (BioBean) db;
			
			Object pvtName = bb.get("property_value_type_name");
			// instanceof is also false for null, so a record without a type name yields an empty
			// dropdown.
			if(!(pvtName instanceof String)) {
				_log.info("INFO_GGSD_NO_PVT","no pvt set in bb",0L);
				return 0;
			}
			PropertyValueType pvt = Metadata.getInstance().getPropertyValueType((String)pvtName);
			if(pvt==null) {
				_log.info("INFO_GGSD_lsdkfsldkj3214","missing pvt: {0}",0L,pvtName);
				return 0;
			}
			// The cast needs base_value_type_name to be a String or null. Codes other than 6 and 7
			// match neither branch below and leave the lists empty.
			int bvtCode = BaseValueTypes.getCodeByName((String)bb.get("base_value_type_name"));
	
			Metadata meta = Metadata.getInstance();
			// 6: object type reference
			if(bvtCode == 6) {
				_log.info("INFO_GGSD_DYN_GEN1","Dynamically generating dropdown for this object type: {0}",SuggestedCategory.DBL,pvt.getObjectTypeID());
				
				GUID objectTypeId=pvt.getObjectTypeID();
				ObjectType ot = meta.getObjectType(objectTypeId.toString());
				String objKeyColName = ot.getPrimaryKeyName();
				String objLabelColName = ot.getDefaultLabelColName();
				// With no default label column, the key column is used for both columns; for a key
				// column "id", each value and its label are the same "id" value.
				if(objLabelColName==null) {
					objLabelColName = objKeyColName;
				}
				
				// A null where clause loads every row of the referenced object type without
				// filtering.
				loadData(meta,objKeyColName,objLabelColName,objectTypeId.toString(),null,values,labels);
			}
			// 7: enumeration
			else if(bvtCode == 7) {
				_log.info("INFO_GGSD_DYN_GEN2","Dynamically generating dropdown for this enumeration: {0}",SuggestedCategory.DBL,pvt.getName());
								
				// The filter is built by quoting the property value type's ID string, so only
				// enumerated values that belong to this type are loaded.
				loadData(meta,
					"enumerated_value_id","enumerated_value_name",
					"enumerated_value","property_value_type_id='"+pvt.getID().toString()+"'",
					values,labels);
			}
		}
		
		return 0;
	}
	
	protected void loadData(Metadata meta,String objKeyColName,String objLabelColName,
		String objectTypeId,String where,List values,List labels) 
		throws EpiException {

		Connection conn = null;
		Statement stmt = null;

		try {
			// Only connection and statement creation sits in the inner try, so their SQLException
			// is wrapped in an EpiException, while the finally still closes the statement and then
			// the connection on every path.
			try {
				conn = DBFactory.getInstance().getConnectionForApplication(meta.getApplicationName());
				stmt = conn.createStatement();
			}
			catch(SQLException ex) {
				//TODO: i18n
				ex.printStackTrace();
				throw new EpiException("EXP_IBR_LOADMETADATASQLEXCEPTION1","A SQL error occurred while connecting to the metadata",ex);
			}
			
			MetadataLoader loader = new MetadataLoader(stmt);
	
			final String COLS[] = {objKeyColName,objLabelColName};
			final int TYPES[] = {1,129};
			List rows = loader.loadMetadata(COLS, TYPES, objectTypeId,where,new String[]{objLabelColName});
	
			// Each row holds the key at index 0 and the label at index 1, the order of COLS, so
			// values and labels stay aligned by index.
			for (Iterator i = rows.iterator(); i.hasNext();) {
				List row = (List) i.next();
				values.add(row.get(0));
				labels.add(row.get(1));
			}
		}
		finally {
			SQLFactory.safeClose(stmt);
			SQLFactory.safeClose(conn);
		}
	}
}
