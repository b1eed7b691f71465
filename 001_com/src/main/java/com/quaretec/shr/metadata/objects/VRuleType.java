/*
 * Reads the rule type names from v_rule_type_lookup and turns each into a type object that
 * registers itself with the metadata, before VRule rows are built.
 */
package com.quaretec.shr.metadata.objects;

import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.MetadataLoader;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;

import java.util.Iterator;
import java.util.List;

public class VRuleType extends ParametrizedTable {

    protected VRuleType(Metadata metadata, String name) {
        // The GUID is built from the type name, and the constructor registers the object itself,
        // so callers need not keep it.
        super(metadata, new GUID(name), name);
        metadata.addVRuleType(this);
    }

    private static final String[] COLS = { "v_rule_type" };
    private static final int[]	TYPES = { java.sql.Types.CHAR };

    public static void LoadMetadata(MetadataLoader loader, Metadata metadata)
        throws EpiException
    {
		final List rows = loader.loadMetadata(COLS, TYPES, "v_rule_type_lookup");
		for(Iterator i = rows.iterator(); i.hasNext(); ) {
			List row = (List) i.next();
			new VRuleType(metadata, (String) row.get(0));
		}
    }
}
