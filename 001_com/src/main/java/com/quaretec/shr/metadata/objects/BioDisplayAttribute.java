/*
 * Holds one attribute shown on a bio display, with its attribute type, owning display, list
 * position and widget, and moves it between the bio_display_attribute table and memory.
 * LoadMetadata reads every row, resolves the attribute type, display and widget through Metadata,
 * attaches the new object to its display and registers it with Metadata. insert writes one row
 * back with a single SQL statement. Loading relies on attribute types, bio displays and widgets
 * already being present in Metadata.
 */
package com.quaretec.shr.metadata.objects;

import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.MetadataException;
import com.quaretec.shr.metadata.MetadataLoader;
import com.quaretec.shr.metadata.objects.bio.AttributeType;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.util.ArrayList;

public class BioDisplayAttribute extends Table{

	AttributeType 	_bioAttribute;
	BioDisplay    		_bioDisplay;
	int					_listorder;
    Widget              _widget;

	com.quaretec.shr.metadata.objects.generated.np.BioDisplayAttribute internal;


	/**
	 * The name is stored as given; LoadMetadata passes the attribute type's name, so BioDisplay
	 * keys its attributes by that name.
	 */
	public BioDisplayAttribute(Metadata metadata,
							   GUID key,
							   String name,
							   AttributeType bioAttribute,
							   BioDisplay bioDisplay,
							   int listorder,
                               Table validationStmt,
                               Widget widget) {
		super(metadata, key, name);
		_bioAttribute = bioAttribute;
		_bioDisplay = bioDisplay;
		_listorder = listorder;
        _widget = widget;
	}
	
	
	/**
	 * Wraps a generated record; only the name, taken from the record's getName(), and the wrapped
	 * record are set here.
	 */
	public BioDisplayAttribute(com.quaretec.shr.metadata.objects.generated.np.BioDisplayAttribute internal) 
	{
		super(internal,internal.getName());
		this.internal=internal; 
	}

	
	public AttributeType getAttributeType()
	{
		return this._bioAttribute;
	}

    public Widget getWidget()
    {
        return this._widget;
    }

    public void setWidget(Widget w)
    {
        this._widget = w;
    }
    

    /**
     * Returns null rather than failing when no widget is attached.
     */
    public String getWidgetName()
	{
		if (_widget != null) return _widget.getName();
		return null;
	}
	
    

    /**
	 * Insert the metadata into the database
	 */
	public void insert() throws EpiException 
	{

        // Builds one insert with the values concatenated in. The three keys and the widget key are
        // quoted, the list order is written as a bare number, and the statement column takes
        // whatever getStringForInsert returns for a null table.
        StringBuffer insert = new StringBuffer();
        insert.append("insert into bio_display_attribute(bio_display_attribute_id,");
        insert.append("bio_attribute_id,bio_display_id,bda_listorder,dbl_statement_id,");
        insert.append("widget_type_id) values(");
        insert.append("'"+getID()+"',");
        insert.append("'"+_bioAttribute.getID()+"',");
        insert.append("'"+_bioDisplay.getID()+"',");
        insert.append(_listorder+",");
        insert.append(getStringForInsert((Table) null)+",");
        insert.append("'"+_widget.getID()+"')");
            
        getMetadata().executeStatement(insert.toString());

	}
	/**
	 * Loads the metadata objects from the database into memory
	 * @param metadata
	 */
	public static void LoadMetadata(MetadataLoader loader, Metadata metadata)
		throws EpiException, MetadataException 
	{
		checkLoaderNotNull(loader);

		String[] columns = {"bio_display_attribute_id",  
									"bio_attribute_id",
									"bio_display_id",  
									"bda_listorder",	
                                    "dbl_statement_id",
                                    "widget_type_id"};
		int[]      colTypes ={ 6,
		                               6,
    								   6,
									           2,
									           134,
									           1};
		ArrayList  retVals  = loader.loadMetadata(columns,colTypes,"bio_display_attribute");
   		int len = retVals.size();

   		for (int i=0;i<len;i++) {
			GUID bioDisplayAttributeID = null;
        	ArrayList row = null;
        	try {
	     		row = (ArrayList)retVals.get(i);
	    		bioDisplayAttributeID      = (GUID)row.get(0);
				GUID bioAttributeID        = (GUID)row.get(1);
				GUID bioDisplayID		   = (GUID)row.get(2);
				Integer listorder          = (Integer)row.get(3);
                String widgetID             = (String)row.get(5);
                
				// A row whose attribute type is not found is only logged and skipped, so loading
				// goes on without it.
				AttributeType ba = metadata.lookupAttributeType(bioAttributeID);
				if (ba == null) {

					ILoggerCategory log = LoggerFactory.getInstance(BioDisplayAttribute.class);

					log.warn("LOG_BIO_DISPLAY_ATTR_MISSING_ATTR_TYPE",
							 "No attribute definition was found for a bio display attribute with id {0}.  "+
							 "The FK bio_attribute_id is {1}.  It may be that the bio_class of the bio_attribute does not exist.  "+
							 "Run scrutiny and foreign key checks.",
							 SuggestedCategory.METADATA,
							 new Object[] {bioDisplayAttributeID, bioAttributeID});

				} else {
					// The display must already have been loaded by BioDisplay.LoadMetadata,
					// because the new attribute is added to it below.
					BioDisplay bd = metadata.lookupBioDisplay(bioDisplayID.toString());
	
                    Widget w = metadata.lookupWidget(widgetID.toString());
                    
					BioDisplayAttribute bda = new BioDisplayAttribute(metadata,
						bioDisplayAttributeID,
						(ba!=null?ba.getName():null),
						ba,
						bd,
						listorder.intValue(),
                        null,
                        w);
	
					// Attaching the attribute to its display includes it in BioDisplay.insert and
					// in getBioDisplayAttribute lookups by name.
					bd.addBioDisplayAttribute(bda);

                    metadata.addOther(bda);
				}

            } catch (Exception ex) {
        		// Any other failure in a row is logged with the row's id and rethrown wrapped,
        		// which ends the whole load at that row.
        		Metadata.logMetdadataLoadError(
			        "bio_display_attribute", 	
			        "bio_display_attribute_id",
        			 ((GUID)row.get(0)).toString());
				throw new EpiException("EXP_METADATA_LOAD_ERROR02",
					"An error occured while loading metadata (run FKChecks and scrutiny)",ex);
			}

			
		}
		
	}

}
