/*
 * Links a validation rule to the object it applies to, as one row of v_rule_instance. LoadMetadata
 * uses a null-filled prototype to run tableEasyLoad, and tableProcessOneRow turns each row into an
 * instance holding the rule and the object id and registers it with the metadata through
 * addVRuleInstance.
 */
package com.quaretec.shr.metadata.objects;

import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.MetadataException;
import com.quaretec.shr.metadata.MetadataLoader;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;

import java.util.HashMap;
import java.util.Map;

public class VRuleInstance extends Table {
    private static Map _rulesByObject = new HashMap();

    private VRule _vrule;
    private GUID _objectID;

    /**
     * The rule column is declared with VRule.class, and tableProcessOneRow casts that row value to
     * a VRule object rather than a GUID.
     */
    private static final TableColumnDescriptor[] G_COLS = {
        new TableColumnDescriptor("v_rule_instance_id",  GUID.class,    true),
        new TableColumnDescriptor("v_rule_id",           VRule.class,   true),
        new TableColumnDescriptor("object_id",           GUID.class,    true)
    };

    public VRuleInstance(Metadata metadata, GUID id, VRule vrule, GUID objectID) {
        super(metadata, id, null);
        _vrule = vrule;
        _objectID = objectID;
    }
    public VRule getVRule() { return _vrule; }
    public GUID getObjectID() { return _objectID; }

    private VRuleInstance (Metadata metadata) { this(metadata, null, null, null); }
    public String getTableName() { return "v_rule_instance"; }
    public String getTableViewName() { return getTableName(); }
    public TableColumnDescriptor[] getTableColumns() {
        return G_COLS;
    }
    public static void LoadMetadata(MetadataLoader loader, Metadata metadata)
        throws EpiException, MetadataException
    {
        new VRuleInstance(metadata).tableEasyLoad(metadata, loader);
    }
    public Table tableProcessOneRow(Metadata metadata, Object[] row) {
        VRuleInstance instance =
            new VRuleInstance(metadata, (GUID) row[0], (VRule) row[1], (GUID) row[2]);
        // Registering here is how the metadata learns of each instance; this class keeps no
        // reference to it.
        metadata.addVRuleInstance(instance);
        return instance;
    }


}
