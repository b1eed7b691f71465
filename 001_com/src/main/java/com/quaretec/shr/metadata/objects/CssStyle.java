package com.quaretec.shr.metadata.objects;

import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.MetadataException;
import com.quaretec.shr.metadata.MetadataLoader;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Style whose defined properties are joined lazily into one CSS declaration string.
 */
public class CssStyle extends PropertiedTable {

	public static final String READONLY = "readonly"; //$NON-NLS-1$

	// Concatenates all the properties into CSS string
	protected String style;

	public CssStyle(Metadata metadata, String name) {
		super(metadata, name, null);
	}

	public CssStyle(Metadata metadata, GUID key, String name) {
		super(metadata, key, name, null);
	}

	public void setProperty(String propertyName, Object propertyValue) {
		super.setProperty(propertyName, propertyValue);
		// Clearing the cache on every change means getStyle never returns a string built from
		// older properties.
		style = null; // reset concatenated style so that it can be
		// recalculated lazily
	}

	// concatenates all the properties into CSS string
	public String getStyle() {
		// Example: color=red and cursor=hand give "color:red;cursor:hand;cursor:pointer;".
		// Properties with null values are skipped. Each value is cast to String, and order follows
		// iterateDefinedProperties.
		if (style == null) {
			Iterator iter = iterateDefinedProperties();
			StringBuffer buf = new StringBuffer(64);
			while (iter.hasNext()) {
				String propertyName = (String) iter.next();
				String propertyValue = (String) getProperty(propertyName);
				if(propertyValue != null) {
					buf.append(propertyName);
					buf.append(':');
					buf.append(propertyValue);
					buf.append(';');
					
					// The property name must match "cursor" exactly, while the value match ignores
					// case.
					if(propertyName.equals("cursor")) { //$NON-NLS-1$
					    if (propertyValue.equalsIgnoreCase("hand")) { //$NON-NLS-1$
					    	// also emit the equivalent cursor:pointer
					        buf.append("cursor:pointer;"); //$NON-NLS-1$
					    }
					    // also emit the equivalent cursor:hand
					    else if (propertyValue.equalsIgnoreCase("pointer")) { //$NON-NLS-1$
                            buf.append("cursor:hand;"); //$NON-NLS-1$
                        }
					}
				}
			}
			// The cached string is kept until the next setProperty, even when it is empty.
			style = buf.toString();
		}
		return style;
	}
	
	/**
	 * Only the id and name are stored; properties are not written here.
	 */
	public void insert() throws EpiException {
		StringBuffer sql = new StringBuffer();
		sql.append("insert into css_style(css_style_id, css_style_name) values("); //$NON-NLS-1$
		sql.append("'"+getID()+"',");//$NON-NLS-1$
		// quotes in the name are doubled so the literal stays intact
		sql.append("'"+String.valueOf(getName()).replace("'", "''")+"')");//$NON-NLS-1$
		getMetadata().executeStatement(sql.toString());
	}

	public static void LoadMetadata(MetadataLoader loader, Metadata metadata) throws EpiException, MetadataException {
    	// Fails before any rows are read when no loader is given.
    	if (loader == null) {
            throw new EpiException("EXP_MISSING_METADATA_LOADER3", "Illegal argument for LoadMetadata."); //$NON-NLS-1$ //$NON-NLS-2$
        }

		String[] columns = {"css_style_id", "css_style_name"}; //$NON-NLS-1$ //$NON-NLS-2$
		// Type codes pair by position with the columns, whose values are then cast to GUID and
		// String.
		int[] columnTypes = {6, 1};
		ArrayList rows = loader.loadMetadata(columns, columnTypes, "css_style"); //$NON-NLS-1$
		int len = rows.size();
		for (int i = 0; i < len; i++) {
			ArrayList row = (ArrayList) rows.get(i);
			GUID cssID = (GUID) row.get(0);
			String cssName = (String) row.get(1);
			CssStyle css = new CssStyle(metadata, cssID, cssName);
			metadata.addCssStyle(css);
		}
	}

}
