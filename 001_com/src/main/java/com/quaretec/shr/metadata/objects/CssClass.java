/*
 * Represents a named CSS class metadata object. LoadMetadata reads id and name pairs from
 * css_class and registers one object per row with the metadata. insert writes a single object back
 * as an SQL statement built by concatenating strings.
 */
package com.quaretec.shr.metadata.objects;

import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.MetadataException;
import com.quaretec.shr.metadata.MetadataLoader;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;

import java.util.ArrayList;

public class CssClass extends Table {

	public CssClass(Metadata metadata, String name) {
		super(metadata, name);
	}
	
	public CssClass(Metadata metadata, GUID key, String name) {
		super(metadata, key, name);
	}

	public void insert() throws EpiException{
		StringBuffer sql = new StringBuffer();
		sql.append("insert into css_class(css_class_id, css_class_name) values("); //$NON-NLS-1$
		// String.valueOf turns a null name into the text "null". Doubling the quotes turns the
		// name O'Brien into the literal 'O''Brien'.
		sql.append("'"+getID()+"',");//$NON-NLS-1$
		// quotes in the name are doubled so the literal stays intact
		sql.append("'"+String.valueOf(getName()).replace("'", "''")+"')");//$NON-NLS-1$
		getMetadata().executeStatement(sql.toString());
	}
	
    public static void LoadMetadata(MetadataLoader loader, Metadata metadata) throws EpiException, MetadataException {
    	// A null loader is rejected before any query is issued.
    	if (loader == null) {
            throw new EpiException("EXP_MISSING_METADATA_LOADER2", "Illegal argument for LoadMetadata."); //$NON-NLS-1$ //$NON-NLS-2$
        }

		String[] columns = {"css_class_id", "css_class_name"}; //$NON-NLS-1$ //$NON-NLS-2$
		// The codes are paired position by position with the columns; the values read below are
		// cast to GUID and String in that same order.
		int[] columnTypes = {6, 1};
		ArrayList rows = loader.loadMetadata(columns, columnTypes, "css_class"); //$NON-NLS-1$
		int len = rows.size();
		for (int i = 0; i < len; i++) {
			ArrayList row = (ArrayList) rows.get(i);
			GUID cssID = (GUID) row.get(0);
			String cssName = (String) row.get(1);
			CssClass css = new CssClass(metadata, cssID, cssName);
			metadata.addCssClass(css);
		}
	}

}
