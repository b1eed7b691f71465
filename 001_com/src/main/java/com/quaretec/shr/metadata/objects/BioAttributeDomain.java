/*
 * Defines an attribute domain of type BIO whose dropdown contents come from an ordered list of
 * levels, each giving a value attribute, a label attribute and a sorting. LoadMetadata first
 * creates and registers every bio domain from a join of attribute_domain and bio_attribute_domain,
 * and then loadHierarchy attaches the levels in badd_listorder order. insert writes one
 * bio_attribute_domain row under a new ID, and then one def row per level with a 1-based list
 * order. Because of this, the order of levels survives a store and reload.
 */
package com.quaretec.shr.metadata.objects;

import com.quaretec.shr.data.dm.BioAttributeDropdownContents;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.MetadataLoader;
import com.quaretec.shr.metadata.objects.bio.AttributeType;
import com.quaretec.shr.metadata.objects.bio.BioSorting;
import com.quaretec.shr.ui.metadata.DropdownContents;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BioAttributeDomain extends AttributeDomain
{
	
	/**
	 * One level of the hierarchy, held as IDs only: value attribute, label attribute and sorting.
	 */
	public static class BioAttributeDomainDef
	{
		private final GUID _bioAttrId;
		private final GUID _labelBioAttrId;
		private final GUID _bioSortingId;
		public BioAttributeDomainDef(GUID bioAttrId,
									 GUID labelBioAttrId,
									 GUID bioSortingId)
		{
			_bioAttrId = bioAttrId;
			_labelBioAttrId = labelBioAttrId;
			_bioSortingId = bioSortingId;
		}
		public GUID getBioAttributeID()
		{
			return _bioAttrId;
		}
		public GUID getLabelBioAttributeID()
		{
			return _labelBioAttrId;
		}
		public GUID getBioSortingID()
		{
			return _bioSortingId;
		}
	}
	
	/**
	 * Levels in the order they were added. Their count decides isHierarchical, and their order
	 * becomes badd_listorder on insert.
	 */
	private final List _hierarchy = new ArrayList(5);
	private final String _queryString;
	
	private BioAttributeDomain(Metadata metadata, 
							   GUID id, 
							   String name,
							   String queryString)
	{
		super(metadata, id, name, metadata.getAttributeDomainType(BIO));
		_queryString = queryString;
	}
		
	public BioAttributeDomain(Metadata metadata, 
			   String name)
	{
		// Domains created this way have no query expression; only the loader's private constructor
		// sets one.
		super(metadata, name, metadata.getAttributeDomainType(BIO));
		_queryString = null;
	}		
	
	
	protected String getAttributeDomainType()
	{
		return BIO;
	}
	
	public String getQueryExpression()
	{
		return _queryString;
	}
	
	protected DropdownContents getDropdownContentsInternal(boolean getHierarchy)
	throws EpiException
	{
		// Ignores the flag and always builds from the whole level list. The base class reduces
		// static hierarchical results to leaves for flat requests.
		return new BioAttributeDropdownContents(this, _hierarchy);
	}
	
	public void addHierarchy(AttributeType valueAttr, AttributeType labelAttr, BioSorting sort)
	{
		// Only the IDs of the three objects are kept.
		BioAttributeDomainDef badd = new BioAttributeDomainDef(valueAttr.getID(), labelAttr.getID(), sort.getID());
		addHierarchy(badd);
	}
	
	private void addHierarchy(BioAttributeDomainDef attr)
	{
		_hierarchy.add(attr);
	}
	
	private static final String[] COLS =
		new String[]
		{
			"ad.attribute_domain_id",
			"ad.attribute_domain_name",
			"bad.query_expression_str",
		};
	
	private static final int[] TYPES =
		new int[]
		{
			6,
			1,
			129,
		};
	
	public static void LoadMetadata(MetadataLoader loader, Metadata metadata)
	throws EpiException
	{
		// Only domains with a matching bio_attribute_domain row are loaded. Columns are read by
		// position as GUID, String and String.
		List l = loader.loadMetadata(COLS, 
									 TYPES, 
									 "attribute_domain ad "
									+"INNER JOIN bio_attribute_domain bad "
									+"ON (ad.attribute_domain_id = bad.attribute_domain_id)");
		Iterator i = l.iterator();
		while (i.hasNext())
		{
			List row = (List)i.next();
			GUID id = (GUID)row.get(0);
			String name = (String)row.get(1);
			String queryString = (String)row.get(2);

			BioAttributeDomain bad = new BioAttributeDomain(metadata, id, name, queryString);
			metadata.addAttributeDomain(bad);
		}
		// Runs after every bio domain has been registered, because loadHierarchy finds each domain
		// through metadata.lookup.
		loadHierarchy(loader, metadata);
	}	
	
	private static final String[] DEF_COLS =
		new String[]
		{
	    	"attribute_domain_id",
	    	"bio_attribute_id",
	    	"label_bio_attribute_id",
	    	"bio_sorting_id",
		};
	
	private static final int[] DEF_TYPES =
		new int[]
		{
	    	6,
	    	6,
	    	134,
	    	134,
		};
	
	private static void loadHierarchy(MetadataLoader loader, Metadata metadata)
	throws EpiException
	{
		// Rows are ordered by badd_listorder, so levels are added to each domain in stored order.
		List l = loader.loadMetadata(DEF_COLS,
									 DEF_TYPES,
									 "bio_attribute_domain_def_view",
									 new String[] {"badd_listorder"});
		Iterator i = l.iterator();
		while (i.hasNext())
		{
			List row = (List)i.next();
			GUID adID = (GUID)row.get(0);
			GUID attr = (GUID)row.get(1);
			GUID labelAttr = (GUID)row.get(2);
			GUID sorting = (GUID)row.get(3);
			
			// Assumes the ID belongs to a registered BioAttributeDomain. Any other object fails
			// the cast.
			BioAttributeDomainDef def = new BioAttributeDomainDef(attr, labelAttr, sorting);
			((BioAttributeDomain)metadata.lookup(adID)).addHierarchy(def);
		}
	}
	
	protected void insert()
	throws EpiException
	{
		// A new ID links the bio_attribute_domain row to its def rows through insertHierarchy.
		GUID id = getMetadata().getGUID();
		insert("bio_attribute_domain",
				new String[] {
								"bio_attribute_domain_id",
								"attribute_domain_id",
							 },
				new Object[] {
								id,
								getID(),
							 });
		insertHierarchy(id);
	}
	
	private void insertHierarchy(GUID id)
	throws EpiException
	{
		Iterator i = _hierarchy.iterator();
		int counter = 0;
		while (i.hasNext())
		{
			BioAttributeDomainDef def = (BioAttributeDomainDef)i.next();
			// Incremented before use, so list order starts at 1: three levels are stored as 1, 2
			// and 3.
			counter ++;
			insert("bio_attribute_domain_def",
				new String[]
				{
					"bio_attribute_domain_def_id",
					"bio_attribute_domain_id",
					"badd_listorder",
					"bio_attribute_id",
					"label_bio_attribute_id",
					"bio_sorting_id",
				},
				new Object[]
				{
					getMetadata().getGUID(),
					id,
					new Integer(counter),
					def._bioAttrId,
					def._labelBioAttrId,
					def._bioSortingId,
				});
		}
	}
	
	protected boolean isHierarchical(){
		// A single level counts as flat, and two or more count as hierarchical. This in turn picks
		// the default row limit in getSizeLimit.
		return _hierarchy.size() > 1;
	}
	
	public static final String NULL_VALUE_LABEL = "Null Value Label";

	public String getNullValueLabel() {
		return (String)getProperty(NULL_VALUE_LABEL);
	}
}
