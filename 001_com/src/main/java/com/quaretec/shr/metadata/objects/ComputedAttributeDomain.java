/*
 * Represents attribute domains of the computed kind as metadata objects, loaded from the database
 * and registered with the metadata. LoadMetadata builds a placeholder instance with no id or name
 * only to call tableEasyLoad on it. tableProcessOneRow turns each row of id and name into a real
 * instance and adds it with addAttributeDomain. For dropdowns, a hierarchical request gets empty
 * hierarchical contents. A flat request gets cached computed contents only when both the values
 * and the extension results are cached.
 */
package com.quaretec.shr.metadata.objects;

import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.MetadataException;
import com.quaretec.shr.metadata.MetadataLoader;
import com.quaretec.shr.ui.metadata.CachedComputedDropdownContents;
import com.quaretec.shr.ui.metadata.DropdownContents;
import com.quaretec.shr.ui.metadata.EmptyDropdownContents;
import com.quaretec.shr.ui.metadata.EmptyHierarchicalDropdownContents;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;

public class ComputedAttributeDomain extends AttributeDomain {

    /**
     * The column order matches the casts in tableProcessOneRow: row[0] is cast to GUID and row[1]
     * to String. The "ad." prefix is the alias declared in getTableViewName.
     */
    private static final Table.TableColumnDescriptor[] G_COLS = new Table.TableColumnDescriptor[] {
                    new Table.TableColumnDescriptor("ad.attribute_domain_id", GUID.class, true), //$NON-NLS-1$
                    new Table.TableColumnDescriptor ("ad.attribute_domain_name", String.class, true)}; //$NON-NLS-1$

    /**
     * 
     * This constructor sets the attribute domain type for Computed
     * attribute domains.
     * 
     */
    public ComputedAttributeDomain(Metadata metadata, GUID id, String name) {
        // The type is looked up with the same "COMPUTED" key that getAttributeDomainType returns,
        // so the two must be kept equal.
        super(metadata, id, name, metadata.getAttributeDomainType("COMPUTED")); //$NON-NLS-1$
    }

    /**
     * 
     * Returns the attribute domain type string
     * associated with computed attribute domains (i.e. COMPUTED).
     * 
     */
    protected String getAttributeDomainType() {
        return "COMPUTED"; //$NON-NLS-1$
    }

	/**
	 * Only the non-hierarchical branch can yield contents that are not empty.
	 */
	protected DropdownContents getDropdownContentsInternal(boolean getHierarchical) throws EpiException {
		DropdownContents retV = null;
		if(getHierarchical) {
		    retV = new EmptyHierarchicalDropdownContents(getID());
		} else {
			// Both caches are required; if either one is missing, the result falls back to empty
			// flat contents.
			if(areValuesCached() && areExtensionResultsCached()) {
			    // values and extension results are cached, so cached contents can be used
			    retV = new CachedComputedDropdownContents(getID());
			} else {
			    retV = new EmptyDropdownContents(getID());
			}
		}
		return retV;
	}

	protected boolean isHierarchical() {
		return true;
	}
	
    /**
     * This placeholder, with null id and name, exists only as the receiver of tableEasyLoad in
     * LoadMetadata and is never registered.
     */
    private ComputedAttributeDomain(Metadata metadata) {
        this(metadata, null, null);
    }

    public String getTableViewName() {
      // The self-join keeps only domains whose type id is 'DOMAIN_COMPUTED'.
      return "attribute_domain ad join attribute_domain ad2 on (ad.attribute_domain_id = ad2.attribute_domain_id and ad2.attribute_domain_type_id = 'DOMAIN_COMPUTED')"; //$NON-NLS-1$
    }
    public TableColumnDescriptor[] getTableColumns() {
      return G_COLS ;
    }

    public static void LoadMetadata(MetadataLoader loader, Metadata metadata) throws EpiException, MetadataException {
        new ComputedAttributeDomain(metadata).tableEasyLoad(metadata, loader);
    }

    public Table tableProcessOneRow(Metadata metadata, Object[] row ) {
        ComputedAttributeDomain cad = new ComputedAttributeDomain(metadata, (GUID)row[0], (String)row[1]);
        metadata.addAttributeDomain(cad);
        return cad;
    }
}
