package com.quaretec.shr.metadata.objects;

import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.MetadataException;
import com.quaretec.shr.metadata.MetadataLoader;
import com.quaretec.shr.metadata.objects.bio.BioType;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Metadata for one display of a bio type. It holds the display's attributes, keyed by attribute
 * name.
 */
public class BioDisplay extends Table{
	BioType _bioClass;
	HashMap _bioDisplayAttributes = new HashMap(5);

	/**
	 * Constructor for a BioDisplay object
	 * @param metadata the metadata that this belongs to
	 * @param name name
	 * @param bioClass bio class that this displays
	 */
	public BioDisplay(Metadata metadata, String name, BioType bioClass) {
		super(metadata, name);
		_bioClass = bioClass;
	}

	/**
	 * Constructor for a BioDisplay object
	 * @param metadata the metadata that this belongs to
	 * @param key bio display key
	 * @param name name
	 * @param bioClass bio class that this displays
	 */
	public BioDisplay(Metadata metadata, GUID key, String name, BioType bioClass) {
		super(metadata, key, name);
		_bioClass = bioClass;
	}

	com.quaretec.shr.metadata.objects.generated.np.BioDisplay internal;


	/**
	 * Built from a generated object, with the name taken from it. _bioClass stays null on this
	 * path.
	 */
	public BioDisplay(com.quaretec.shr.metadata.objects.generated.np.BioDisplay internal) 
	{
		super(internal,internal.getBioDisplayName());
		this.internal=internal; 
	}

	public void addBioDisplayAttribute(BioDisplayAttribute bda)
	{
		// Keyed by name, so adding a second attribute with the same name replaces the first.
		_bioDisplayAttributes.put(bda.getName(), bda);

	}

	public BioDisplayAttribute getBioDisplayAttribute(String name)
	{
		return (BioDisplayAttribute) this._bioDisplayAttributes.get(name);
	}

	public BioType getBioType()
	{
		return this._bioClass;
	}
	/**
	 * Insert the metadata into the database
	 */
	public void insert() throws EpiException 
	{

		// The display row is written before its attribute rows, which refer to a display id.
		insert("bio_display", new String[] {"bio_display_id", "bio_class_id", "bio_display_name"},
			   new Object[] {getID(), _bioClass.getID(), getName()});

		// HashMap order, so attribute rows are inserted in no set order. Their position is stored
		// as bda_listorder, not by insert sequence.
		Iterator i = _bioDisplayAttributes.values().iterator();
		while (i.hasNext()) {
			BioDisplayAttribute bda = (BioDisplayAttribute) i.next();
			bda.insert();
		}

	}


	/**
	 * Loads the metadata objects from the database into memory
	 * @param metadata
	 */
	public static void LoadMetadata(MetadataLoader loader, Metadata metadata)
		throws EpiException, MetadataException
	{
		checkLoaderNotNull(loader);
  		String[]  columns = {"bio_display_id", "bio_class_id",   "bio_display_name"};
  		int[]      colTypes ={ 6,       6,  1};
  		ArrayList  retVals  = loader.loadMetadata(columns,colTypes,"bio_display");
   		int len = retVals.size();

   		for (int i=0;i<len;i++) {
        	ArrayList row = (ArrayList)retVals.get(i);
		   	GUID bioDisplayID      = (GUID)row.get(0);
		   	GUID bioClassID        = (GUID)row.get(1);
		   	String bioDisplayName = (String)row.get(2);

	        // Bio types must be loaded before displays for this lookup to find them.
	        BioType bc = metadata.lookupBioType(bioClassID.getStringForInsert());
			BioDisplay bd = new BioDisplay(metadata, bioDisplayID, bioDisplayName, bc);
			// Displays must be registered before BioDisplayAttribute.LoadMetadata runs, since that
			// method looks each display up by id.
			metadata.addBioDisplay(bd);
		}
   }

}
