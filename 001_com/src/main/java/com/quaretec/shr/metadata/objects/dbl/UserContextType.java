/*
 * Reads every dbl_user_context row through the metadata loader and registers one UserContextType
 * per row with the metadata. Each row supplies an id, a name and a property value type id, in the
 * column order given to the loader.
 */
package com.quaretec.shr.metadata.objects.dbl;

import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.MetadataException;
import com.quaretec.shr.metadata.MetadataLoader;
import com.quaretec.shr.metadata.objects.Table;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;

import java.util.ArrayList;

/*
 * Class UserContextType represents dbl_user_context table in the metadata
 */
public class UserContextType extends Table
{
	public UserContextType(Metadata metadata, GUID key, String name, GUID pvt_id)
	{
		super(metadata, key, name);
	}

	public static void LoadMetadata(MetadataLoader loader, Metadata metadata) throws EpiException,
			MetadataException
	{

		checkLoaderNotNull(loader);

		String[] columns =
		{ "dbl_user_context_id", "dbl_user_context_name", "property_value_type_id" };

		// Type codes line up with the column names by position; the casts below treat the two
		// columns typed 6 as GUID and the one typed 1 as String.
		int[] columnTypes =
		{ 6, 1, 6 };

		ArrayList rows = loader.loadMetadata(columns, columnTypes, "dbl_user_context");

		//Loading user contexts from the array of rows
		int len = rows.size();

		for (int i = 0; i < len; i++)
		{
			// Each row is a list in the same column order as requested, which the index-based
			// reads below depend on.
			ArrayList row = (ArrayList) rows.get(i);
			GUID userCntxID = (GUID) row.get(0);
			String userCntxName = (String) row.get(1);
			GUID pvt_id = (GUID) row.get(2);
			
			UserContextType uc = new UserContextType(metadata, userCntxID, userCntxName, pvt_id );
			// Add the new context to the repository
			metadata.addUserContextType(uc);
		}

	}

}
