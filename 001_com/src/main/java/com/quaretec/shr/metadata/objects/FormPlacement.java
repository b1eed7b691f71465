/*
 * Holds a form_placement row, which ties a form to a slot given by a form slot id or a screen slot
 * id, along with an optional bio class id. LoadMetadata reads every row, builds one object per row
 * using the row's own id, and registers it through addFormPlacement. insert writes the fields back
 * as one SQL insert through Metadata.executeStatement, with each absent optional id written as SQL
 * null.
 */
package com.quaretec.shr.metadata.objects;

import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.MetadataException;
import com.quaretec.shr.metadata.MetadataLoader;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;

import java.util.ArrayList;

public class FormPlacement extends Table
{
	private GUID screenSlotID = null;
	private GUID formSlotID = null;
	private GUID bioClassID = null;
	private GUID formID = null;

	public FormPlacement(Metadata metadata, GUID key, String name, GUID formID, GUID formSlotID,
			GUID screenSlotID, GUID bioClassID)
	{
		super(metadata, key, name);

			this.formID = formID;
			this.formSlotID = formSlotID;
			this.bioClassID = bioClassID;
			this.screenSlotID = screenSlotID;
	}

	public FormPlacement(Metadata metadata, String name, GUID formID, GUID formSlotID,
			GUID screenSlotID, GUID bioClassID)
	{
		super(metadata, name);
			this.formID = formID;
			this.formSlotID = formSlotID;
			this.bioClassID = bioClassID;
			this.screenSlotID = screenSlotID;
	}


	/**
	 * The form slot wins over the screen slot. If both are set, the form slot id is returned; if
	 * only the screen slot is set, that id is returned; if neither is set, the result is null.
	 */
	public GUID getSlotID()
	{
		if(formSlotID!=null)
			return this.formSlotID;
		return this.screenSlotID;
	}

	public GUID getBioClassID()
	{
		if( bioClassID != null)
			return bioClassID;

		return bioClassID;
	}

	public void insert() throws EpiException
	{
		StringBuffer sql = new StringBuffer();
		sql.append("insert into form_placement(");
		sql.append( "form_placement_id, form_placement_name, form_id,");
		sql.append(" form_slot_id, screen_slot_id, bio_class_id) values(");
		sql.append("'" + getID() + "',");
		// String.valueOf turns a null name into the text "null" before it reaches
		// getStringForInsert.
		sql.append(getStringForInsert(String.valueOf(getName())) + ",");
		sql.append("'" + formID + "',");

		String fsid = (formSlotID == null) ?
			  "null,"
			: "'" + formSlotID + "',";

		String ssid = (screenSlotID == null) ?
			  "null,"
			: "'" + screenSlotID + "',";

		// Only this last optional piece closes the values list with a parenthesis, so the three
		// appends below must keep this order.
		String bcid = (bioClassID == null) ?
			  "null)"
			: "'" + bioClassID + "')";

		sql.append(fsid);
		sql.append(ssid);
		sql.append(bcid);

		this.getMetadata().executeStatement(sql.toString());
	}

	public static void LoadMetadata(MetadataLoader loader, Metadata metadata)
		throws EpiException, MetadataException
	{
		checkLoaderNotNull(loader);
		String[] columns = { "form_placement_id", "form_placement_name",  "form_id", "form_slot_id",
			 "screen_slot_id", "bio_class_id"};
		// These codes run parallel to the columns. The three optional id columns share one code
		// that differs from the code used for the two required id columns.
		int[] columnTypes = { 6, 1, 6, 134, 134, 134 };


		ArrayList rows = loader.loadMetadata(columns, columnTypes, "form_placement");
		for (int i = 0, len=rows.size(); i < len; i++)
		{
			ArrayList row = (ArrayList) rows.get(i);
			GUID formPlacementID = (GUID) row.get(0);
			String formPlacementName = (String) row.get(1);
			GUID formID = (GUID) row.get(2);
			GUID formSlotID = (GUID) row.get(3);
			GUID screenSlotID = (GUID) row.get(4);
			GUID bioClassID = (GUID) row.get(5);

			FormPlacement formPlacement = new FormPlacement(metadata, formPlacementID,
						 formPlacementName, formID, formSlotID, screenSlotID, bioClassID);
			metadata.addFormPlacement(formPlacement);
		}
	}
}
