package com.quaretec.shr.metadata.objects;

import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.MetadataException;
import com.quaretec.shr.metadata.MetadataLoader;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;

/**
 * A LookupAttributeDomainInput represents a single Input for a LookupAttributeDomain.
 * 
 */
public class LookupAttributeDomainInput extends Table {

	private final int _listorder;
	private final AttributeDomain _attributeDomain;
	private final LookupAttributeDomain _lookupAttributeDomain;

	/**
	 * Order must match the indices read in tableProcessOneRow: 0 id, 1 header, 2 domain, 3
	 * listorder.
	 */
	private static final TableColumnDescriptor[] G_COLS = new TableColumnDescriptor[] {
			new TableColumnDescriptor("lai.lookup_ad_input_id", GUID.class, true),
			new TableColumnDescriptor("lad.attribute_domain_id", LookupAttributeDomain.class, true),
			new TableColumnDescriptor("lai.attribute_domain_id", AttributeDomain.class, false),
			new TableColumnDescriptor("lai.input_listorder", Integer.class, true) };

	/**
	 * Construct a LookupAttributeDomainInput
	 * 
	 * @param metadata
	 * @param id the lookup_ad_input_id
	 * @param lookupAttributeDomain the domain header
	 * @param attributeDomain the attribute domain
	 * @param listorder the listorder of the attribute domains in this header
	 */
	public LookupAttributeDomainInput(Metadata metadata, GUID id, LookupAttributeDomain lookupAttributeDomain,
			AttributeDomain attributeDomain, int listorder) {
		super(metadata, id, null);
		_attributeDomain = attributeDomain;
		_listorder = listorder;
		_lookupAttributeDomain = lookupAttributeDomain;

		// Fields are assigned before this call, so the header sees a fully populated input when it
		// is added. Inputs with no header, such as the load placeholder, are never registered.
		if (_lookupAttributeDomain != null) {
			_lookupAttributeDomain.addInput(this);
		}

	}
	
	// Placeholder instance used only to drive the table load
	private LookupAttributeDomainInput(Metadata metadata) {
		this(metadata, null, null, null, 0);
	}
	
	public AttributeDomain getAttributeDomain() {
		return _attributeDomain;
	}
	
	public LookupAttributeDomain getLookupAttributeDomain() {
		return _lookupAttributeDomain;
	}
	
	public int getListorder() {
		return _listorder;
	}

	public String getTableName() {
		// The aliases lai and lad used in G_COLS are defined by this join, so renaming either
		// breaks the column lookups.
		return "lookup_ad_input lai inner join lookup_attribute_domain lad on (lai.lookup_attribute_domain_id = lad.lookup_attribute_domain_id)";
	}

	public TableColumnDescriptor[] getTableColumns() {
		return G_COLS;
	}

	// Called by Loader - each loaded row holds the columns in the same order as G_COLS.
    public static void LoadMetadata(MetadataLoader loader, Metadata metadata) throws EpiException, MetadataException {
    	// Null id and no header, so this instance only drives the query and joins no domain.
    	LookupAttributeDomainInput dummy = new LookupAttributeDomainInput(metadata);
    	
    	// do the initial query
    	dummy.tableEasyLoad(metadata, loader);
    }
    

	public Table tableProcessOneRow(Metadata metadata, Object[] values) {
		GUID laiGuid = (GUID) values[0];
		LookupAttributeDomain lookupAttributeDomain = (LookupAttributeDomain) values[1];
		AttributeDomain attributeDomain = (AttributeDomain) values[2];
		// A null in values[3] throws NullPointerException on unboxing.
		int listorder = ((Integer) values[3]).intValue();
		
		return new LookupAttributeDomainInput(metadata, laiGuid, lookupAttributeDomain, attributeDomain, listorder);
	}

}
