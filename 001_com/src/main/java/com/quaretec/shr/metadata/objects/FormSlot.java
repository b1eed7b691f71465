/*
 * Holds one slot of a form and indexes the form slot definitions placed in it, so callers can find
 * the definitions for a placement name, or for a slot and bio type, across every tab.
 * addFormSlotDef files each definition in one map under text keys made of a placement part, the
 * "@" separator and a tab number. The lookup methods probe those keys tab by tab from 0 up to the
 * highest tab number seen, fall back to the default placement key, and cache the resulting list in
 * the same map. removeFormSlotDef deletes the keys and drops every cached list so the next lookup
 * rebuilds it. Tab identifiers are tracked separately, each mapped by name to a form number, and
 * LoadMetadata builds slots from rows of visible_form_slot_view.
 */
package com.quaretec.shr.metadata.objects;

import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.MetadataException;
import com.quaretec.shr.metadata.MetadataLoader;
import com.quaretec.shr.metadata.objects.bio.BioType;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.algorithm.Algorithms;
import com.quaretec.shr.util.config.ConfigService;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.math.IntegerConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class FormSlot
	extends Slot
{
	///constants

	// separates the bio class id from the slot id in lookup keys
	private static final String KEY_SEPARATOR = "|";
	/**
	 * Joins the placement part of a key to its tab number; for bio class B and slot S on tab 2 the
	 * key is "B|S@2".
	 */
	private static final String TAB_SEPARATOR = "@";
	/**
	 * Marks definitions that have no form placement; its toString text is built into keys, and
	 * since it is one shared object the same text is produced at add, lookup and removal time.
	 */
	private static final Object DEFAULT_PLACEMENT = new Object();
	public static final String DYNAMIC_TOOLBAR_SLOT = "Dynamic Toolbar Slot";

	Form _form;
	String        _formSlotStyle;
	FormSlotUsage _formSlotUsage;
	/**
	 * Holds two kinds of values: FormSlotDef entries under placement@tab keys, and cached
	 * ArrayList results under the bare placement name or under slotId|bioClassType.
	 */
	HashMap _formSlotDefs;
	/**
	 * Tab identifiers in the order they were added; the renumbering in removeTabIdentifier walks
	 * this order.
	 */
	List _tabIdentifiers;
    /**
     * Set only by the private constructor that LoadMetadata uses, and null there on a mobile
     * server.
     */
    GUID _appModuleId;

	//tab elements
	private int _maxTabNo = 0;
	/**
	 * Next form number to give a tab identifier.
	 */
	private int _tabCtr = 0;
	/**
	 * Maps a tab name to its Integer form number; created together with _tabIdentifiers.
	 */
	private Map _tabIdentifiersToFormNumbers;

	/**
	 * Generated record wrapped by the one-argument constructor; the other constructors leave it
	 * null.
	 */
	com.quaretec.shr.metadata.objects.generated.np.FormSlot internal;

	public FormSlot( Metadata metadata, String name, String formSlotStyle, Form form,FormSlotUsage formSlotUsage )
	{
		super( metadata, name, formSlotUsage, metadata.getObjectType( "form_slot" ) );
		
		_form = form;
		_formSlotStyle = formSlotStyle;
		_formSlotUsage = formSlotUsage;
	}

    /**
     * Rebuilds a slot with its stored key and app module id.
     */
    private FormSlot( Metadata metadata, GUID key, String name, String formSlotStyle, Form form,FormSlotUsage formSlotUsage, GUID appModuleId )
    {
        super( metadata, key, name, formSlotUsage, metadata.getObjectType( "form_slot" ) );
        
        _form = form;
        _formSlotStyle = formSlotStyle;
        _formSlotUsage = formSlotUsage;
        _appModuleId   = appModuleId;
    }
	
	/**
	 * Form, style and usage are not set by this constructor and stay null.
	 */
	public FormSlot (com.quaretec.shr.metadata.objects.generated.np.FormSlot formSlot)
	{
		super(formSlot, formSlot.getFormSlotName());
		internal = formSlot;
	}

	/**
	 * Files the definition for its tab under the bioClassId|slotId key (or the single id present)
	 * plus its placement name key, or under the default key when it has no placement. The tab
	 * number is the definition's own only when the usage allows multiple tabs, otherwise 0. A
	 * later definition with the same key replaces the earlier one. Example: bio class B, slot S,
	 * name N on tab 1 gives "B|S@1" and "N@1".
	 */
	public void addFormSlotDef( FormSlotDef fsd )
	{
		if ( _formSlotDefs == null )
			_formSlotDefs = new HashMap( 5 ); // may never need to change this, in which case may switch down to ArrayList

		int tabListOrder = 0;
        if(_formSlotUsage != null && _formSlotUsage.supportMultipleTabs())
        {
            tabListOrder = fsd.getTabIdentifierNo();//get the tab list order
            
            if ( tabListOrder > _maxTabNo )
                _maxTabNo = tabListOrder;
        }
		FormPlacement fp = fsd.getFormPlacement();
		if ( fp != null )
		{
			GUID bioClassId = fp.getBioClassID();
			GUID slotId = fp.getSlotID();
			String formPlacementName = fp.getName();
			if( bioClassId != null && slotId != null)
            {
                StringBuffer keyBuffer = new StringBuffer();
                keyBuffer.append(bioClassId.toString()).append(KEY_SEPARATOR).append(slotId.toString());
                keyBuffer.append(TAB_SEPARATOR).append(IntegerConstants.getInteger(tabListOrder));
                addFormSlotDef(keyBuffer.toString(),fsd);
            }
			else if( bioClassId != null )
				addFormSlotDef( new StringBuffer().append( bioClassId ).append(TAB_SEPARATOR).append(tabListOrder).toString(), fsd );
			else if( slotId != null )
				addFormSlotDef( new StringBuffer().append( slotId ).append(TAB_SEPARATOR).append(tabListOrder).toString(), fsd );
			
			// The name key is added in every placement case, so a definition can be found by name
			// as well as by id; a null name is appended as the text null.
			addFormSlotDef( new StringBuffer().append( formPlacementName ).append(TAB_SEPARATOR).append(tabListOrder).toString(), fsd );
		}
		else
		{
			addFormSlotDef( new StringBuffer().append( DEFAULT_PLACEMENT ).append(TAB_SEPARATOR).append(tabListOrder).toString(), fsd ); // Empty FSD section has no constraint
		}
	}

	/**
	 * Gives the tab the next form number, starting at 0; if two tabs share a name the list keeps
	 * both but the name maps to the newer number.
	 */
	public void addTabIdentifier( TabIdentifier tab )
	{
		if ( _tabIdentifiers == null )
		{
			_tabIdentifiers = new ArrayList();
			_tabIdentifiersToFormNumbers = new HashMap();
		}

		_tabIdentifiers.add( tab );
		_tabIdentifiersToFormNumbers.put( tab.getName(), IntegerConstants.getInteger( _tabCtr++ ) );
	}

	/**
	 * The tab must be registered by name, because its number is read back from the map before the
	 * renumbering test.
	 */
	public TabIdentifier removeTabIdentifier( TabIdentifier ti )
	{
		_tabIdentifiers.remove( ti );
		Integer tabCtr = (Integer)_tabIdentifiersToFormNumbers.remove( ti.getName() );

		// Renumbering happens only when the removed number is below _tabCtr - 2. With tabs 0, 1
		// and 2, removing 0 renumbers the rest to 0 and 1 and sets _tabCtr to 2. Removing 1 leaves
		// 0 and 2 and keeps _tabCtr at 3. Renumbering follows the order the tabs were added.
		if ( tabCtr.intValue() < _tabCtr - 2 )
		{
		    _tabCtr = 0;
		    Iterator ksIt = _tabIdentifiers.iterator();
		    while ( ksIt.hasNext() )
		    {
		        String key = ((TabIdentifier)ksIt.next()).getName();
		        _tabIdentifiersToFormNumbers.put( key, IntegerConstants.getInteger( _tabCtr++ ) );
		    }
		}
		return ti;
	}
	
	/**
	 * Returns the number given to the named tab, or -1 when no tab was ever added or the name is
	 * unknown.
	 */
	public int getFormNumber( String tabIdentifier )
	{
		Integer no = _tabIdentifiersToFormNumbers == null ? null : (Integer)_tabIdentifiersToFormNumbers.get( tabIdentifier );
		if ( no != null )
			return no.intValue();
		else
			return -1; // -1 does not have meaning even for the uninitialized, but cannot quickly think if this will ever be used.
	}

	/**
	 * Returns the field itself, or null before any tab is added.
	 */
	public List getTabIdentifiers()
	{
		return _tabIdentifiers;
	}
	
	public boolean hasTabIdentifier( String name )
	{
		return _tabIdentifiersToFormNumbers != null && _tabIdentifiersToFormNumbers.containsKey( name );
	}

	/**
	 * Shares the map with the cached lists written by addFormSlotDefs.
	 */
	private void addFormSlotDef( Object key, FormSlotDef fsd )
	{
		if ( _formSlotDefs == null )
			_formSlotDefs = new HashMap(); // may never need to change this, in which case may switch down to ArrayList

		_formSlotDefs.put( key, fsd );
	}

	private void addFormSlotDefs( Object key, ArrayList al )
	{
			if ( _formSlotDefs == null )
				_formSlotDefs = new HashMap(); // may never need to change this, in which case may switch down to ArrayList
	
			_formSlotDefs.put( key, al );
	}

	/**
	 * Callers pass only cache keys, whose values are ArrayLists, so the cast holds.
	 */
	private ArrayList getFormSlotDefsForKey( Object key )
	{	
		if ( _formSlotDefs == null )
			return null;

		return (ArrayList)_formSlotDefs.get( key );
	}

	/**
	 * A null list is ignored; each element must be a FormSlotDef and is filed through the public
	 * addFormSlotDef.
	 */
	public void setFormSlotDefs( ArrayList form_slot_defs )
	{
		if ( form_slot_defs != null )
		{
			for ( int i = 0; i < form_slot_defs.size(); ++i )
				addFormSlotDef( (FormSlotDef)form_slot_defs.get( i ) );
		}
	}

	/**
	 * Gives the definitions for the placement name in tab order, at most one per tab.
	 */
	public Iterator getFormSlotDefs( String formPlacementName )
	{
		ArrayList al = getFormSlotDefsList(formPlacementName);
		if(al != null)
		{
		    return al.listIterator();
		}
		return null;
	}

	public Iterator getFormSlotDefs( String slotId, String bioClassType )
	{
		ArrayList al = getFormSlotDefsList(slotId,bioClassType);
		if(al != null)
		{
		    return al.listIterator();
		}
		return null;
	}
	
	/**
	 * For each tab i from 0 to _maxTabNo takes the definition under "name@i", else the one under
	 * the default key for that tab, and skips tabs with neither. The list is cached under the bare
	 * name even when empty, so later calls skip the scan until removeFormSlotDef clears it.
	 * Example: _maxTabNo 2 with N@0 and default@2 stored gives a list of those two definitions.
	 */
	private ArrayList getFormSlotDefsList(String formPlacementName)
	{
		ArrayList al = getFormSlotDefsForKey(formPlacementName);
		if ( al == null )
		{
			Object fsd = null;
			al = new ArrayList(5);
			for(int i=0;i<=_maxTabNo;i++)//get all the FrmSlotDef which belong to tabs
			{
                //key for this placement and tab
                StringBuffer keyBuffer = new StringBuffer();
                keyBuffer.append(formPlacementName).append(TAB_SEPARATOR).append(IntegerConstants.getInteger(i));
                
				fsd = getFormSlotDef(keyBuffer.toString());

				//if fsd is null, look for default placements for this tab
				if(fsd == null)
					fsd = getFormSlotDef(new StringBuffer().append(DEFAULT_PLACEMENT).append(TAB_SEPARATOR).append(IntegerConstants.getInteger(i)).toString());
				if(fsd != null)
					al.add(fsd);
			}
			
			addFormSlotDefs( formPlacementName, al );//store the FormSlotDef set
		}
		return al;
	}

	/**
	 * Resolves the bio type name to its id, then for each tab takes the first hit among
	 * bioClassId|slotId@i, slotId@i, bioClassId@i and the default key. The result is cached under
	 * slotId|bioClassType, built from the type name rather than its id. slotId must be non-null,
	 * since the StringBuffer constructor rejects null.
	 */
	private ArrayList getFormSlotDefsList(String slotId, String bioClassType)
	{
		//get bio class id for bio class Type
		String bioClassId = null;
		if(bioClassType != null)
		{
			BioType bt = getMetadata().getBioType(bioClassType);
			if(bt != null)
				bioClassId = bt.getID().toString();
		}
		String fsdKey = new StringBuffer(slotId).append(KEY_SEPARATOR).append(bioClassType).toString();
		ArrayList al = getFormSlotDefsForKey(fsdKey);
		if ( al == null )
		{
			Object fsd = null;
			al = new ArrayList(5);
			for(int i=0;i<=_maxTabNo;i++)//get all the FrmSlotDef which belong to tabs
			{
				// With both ids known the most specific key is tried first, and a hit skips the
				// fallbacks for this tab.
				if( slotId !=null && bioClassId != null)
				{
                    StringBuffer keyBuffer = new StringBuffer();
                    keyBuffer.append(bioClassId.toString()).append(KEY_SEPARATOR).append(slotId.toString());
                    keyBuffer.append(TAB_SEPARATOR).append(IntegerConstants.getInteger(i));
                    
			        fsd = getFormSlotDef(keyBuffer.toString());
					if(fsd != null)
					{
						al.add(fsd);
						continue;
					}
				}
				//if no fsd then for ensuring default
				fsd = getFormSlotDef(new StringBuffer().append(slotId).append(TAB_SEPARATOR).append(IntegerConstants.getInteger(i)).toString());
				if(fsd != null)
					al.add(fsd);
				else
				{
					//if no fsd then for ensuring default
					fsd = getFormSlotDef(new StringBuffer().append(bioClassId).append(TAB_SEPARATOR).append(IntegerConstants.getInteger(i)).toString());
					if(fsd != null)
						al.add(fsd);
					else
					{
						//if no fsd then for ensuring default
						fsd = getFormSlotDef(new StringBuffer().append(DEFAULT_PLACEMENT).append(TAB_SEPARATOR).append(IntegerConstants.getInteger(i)).toString());
						if(fsd != null)
							al.add(fsd);
					}
				}
			}
			addFormSlotDefs( fsdKey, al );//store the FormSlotDef set
		}
		return al;
	}
	
	private FormSlotDef getFormSlotDef( Object key )
	{
		if ( _formSlotDefs == null )
		{
			return null;
		}
		return (FormSlotDef)_formSlotDefs.get( key );
	}
	
	/**
	 * Builds and caches the same list as the iterator lookup, so a later getFormSlotDefs call
	 * reuses it.
	 */
	public int getFormSlotDefsCount( String slotId, String bioClassType )
	{
		ArrayList al = getFormSlotDefsList(slotId,bioClassType);
		if(al != null)
		{
		    return al.size();
		}
		return 0;
	}
	
	public int getFormSlotDefsCount( String formPlacementName)
	{
		ArrayList al = getFormSlotDefsList(formPlacementName);
		if(al != null)
		{
		    return al.size();
		}
		return 0;
	}

	public void setFormSlotUsage( FormSlotUsage form_slot_usage )
	{
		_formSlotUsage = form_slot_usage;
	}

	public FormSlotUsage getFormSlotUsage()
	{
		return _formSlotUsage;
	}

	public void setForm( Form form )
	{
		_form = form;
	}

	public Form getForm()
	{
		return _form;
	}

	public void setFormSlotStyle( String style )
	{
		_formSlotStyle = style;
	}
	
	public String getFormSlotStyle()
	{
		return _formSlotStyle;
	}

    public GUID getAppModuleId() {
        return _appModuleId;
    }

	/**
	 * Passes def to Algorithms as the fallback for the named property.
	 */
	public boolean getBooleanProperty( String name, boolean def )
	{
		return Algorithms.getBooleanValueFromObjectValue( getProperty( name ), def );
	}

	/**
	 * The groupBox property must be an Integer when present; only the value 1 counts as true.
	 */
	public boolean isGroupBox()
	{
			Integer val = (Integer)getProperty("groupBox");
			if (val == null)
				return false; //not found, thus false.
			int isGroupBox = val.intValue();
			if(isGroupBox == 1)
				return true;
			else
				return false;
	}

	/**
	 * Writes one form_slot row; _form must be set, the name is escaped, the ids go in as quoted
	 * text, and a missing usage is written as SQL NULL instead of a quoted id.
	 */
	public void insert()
		throws EpiException
	{
		String form_slot_usage_id = _formSlotUsage == null ? "null" : "'" + _formSlotUsage.getID() + "'"; // allows user to have a form slot with no usage defined

		StringBuffer sql = new StringBuffer();
		sql.append( "insert into form_slot(form_slot_id, form_slot_name, form_id, form_slot_usage_id) values(" );
		sql.append( "'" + getID() + "'," );
		sql.append( "'" + escapeSqlLiteral( getName() ) + "'," );
		sql.append( "'" + _form.getID() + "'," );
		sql.append( form_slot_usage_id + ")" );

		getMetadata().executeStatement( sql.toString() );
	}

	/**
	 * Doubles each single quote so the value fits inside a quoted SQL literal; null stays null.
	 */
	private static String escapeSqlLiteral( String value )
	{
		return value == null ? null : value.replaceAll( "'", "''" );
	}

	/**
	 * Registers one FormSlot per row with its stored key. Forms and usages are looked up in the
	 * metadata, so they need to be there before this runs for the links to resolve. A slot whose
	 * form is missing is logged and still added, with a null form.
	 */
	public static void LoadMetadata( MetadataLoader loader, Metadata metadata )
		throws EpiException, MetadataException
	{
		checkLoaderNotNull( loader );

        String[] columns = { "form_slot_id", "form_id", "form_slot_name", "form_slot_usage_id", "app_module_id" };
        int[] columnTypes = { 6, 1, 1, 134, 134 };
        // form_id is loaded as a string rather than a GUID, and the form is looked up by that string
        	
        String viewName = "visible_form_slot_view"; // Look at the visible_form_slot_view instead of reading the table directly
        ArrayList rows = loader.loadMetadata( columns, columnTypes, viewName );
        boolean isMobile = ConfigService.getInstance().isMobileServer();
		int len = rows.size();
		for ( int i = 0; i < len; ++i )
		{
			ArrayList row = (ArrayList)rows.get( i );

			GUID formSlotID   = (GUID)row.get( 0 );
			String formID     = (String)row.get( 1 ); // see above for why it is a string instead of a GUID
			String formSlotName = (String)row.get( 2 );
			GUID formSlotUsageID = (GUID)row.get( 3 );
            GUID appModuleID = isMobile ? null : (GUID)row.get( 4 );

			Form f = metadata.lookupForm( formID );

			FormSlotUsage fsu = null;
			if ( formSlotUsageID != null )
				fsu = (FormSlotUsage) metadata.lookup( formSlotUsageID );
			
			FormSlot fs = new FormSlot( metadata, formSlotID, formSlotName, null, f, fsu, appModuleID );

			if ( f == null )
				Metadata.logMetdadataLoadError( "form_slot", "form_slot_id", formSlotID.toString() );
				
			metadata.addOther( fs );
		}
	}

	/**
	 * Rebuilds the same keys addFormSlotDef used, so the definition's placement and tab number
	 * must resolve as they did when it was added. It then drops every cached list, since any of
	 * them may hold this definition.
	 */
	public void removeFormSlotDef( FormSlotDef fsd )
	{
		if ( _formSlotDefs != null )
		{
			int tabListOrder = 0; 
            if(_formSlotUsage != null && _formSlotUsage.supportMultipleTabs())
            {
                tabListOrder = fsd.getTabIdentifierNo();//get the tab list order
                
                if ( tabListOrder > _maxTabNo )
                    _maxTabNo = tabListOrder;
            }	
			FormPlacement fp = fsd.getFormPlacement();
			if (  fp != null )
			{
				GUID bioClassId = fp.getBioClassID();
				GUID slotId = fp.getSlotID();
				String formPlacementName = fp.getName();
				if( bioClassId != null && slotId != null)
				{
					StringBuffer keyBuffer = new StringBuffer();
					keyBuffer.append(bioClassId.toString()).append(KEY_SEPARATOR).append(slotId.toString());
					keyBuffer.append(TAB_SEPARATOR).append(IntegerConstants.getInteger(tabListOrder));
					_formSlotDefs.remove(keyBuffer.toString());
				}
				else if( bioClassId != null )
					_formSlotDefs.remove( new StringBuffer().append( bioClassId ).append(TAB_SEPARATOR).append(tabListOrder).toString());
				else if( slotId != null )
					_formSlotDefs.remove( new StringBuffer().append( slotId ).append(TAB_SEPARATOR).append(tabListOrder).toString());
				
				_formSlotDefs.remove(new StringBuffer().append( formPlacementName ).append(TAB_SEPARATOR).append(tabListOrder).toString() );
			}
			else
			{
				_formSlotDefs.remove(new StringBuffer().append( DEFAULT_PLACEMENT ).append(TAB_SEPARATOR).append(tabListOrder).toString() ); // Empty FSD section has no constraint
			}
			// drop the cached per-placement lists so later lookups are rebuilt
			Iterator it = _formSlotDefs.values().iterator();
			while ( it.hasNext() )
			{
				if ( it.next() instanceof ArrayList )
					it.remove();
			}
		}
	}
}
