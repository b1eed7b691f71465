package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

/* This class is generated from the database Do not edit directly */
public class JmsMessageTypeLookupFactoryBase extends BaseFactory {
    public static final String TABLE_NAME = "jms_message_type_lookup";

    public String getTableName() {
        return TABLE_NAME;
    }

    public Map getColNameToIndex() {
        return colNameToIndex;
    }

    public Map getChildNameToIndex() {
        return childNameToIndex;
    }

    public Map getParentNameToIndex() {
        return parentNameToIndex;
    }

    public String[] getPK() {
        return PRIMARY_KEY;
    }

    public String[] getAK(int i) {
        return aks[i];
    }

    public String[][] getAKs() {
        return aks;
    }

    public String[] getNonUniqueKey(int i) {
        return nonUniqueKeys[i];
    }

    public String[][] getNonUniqueKeys() {
        return nonUniqueKeys;
    }

    public String getSortColumn() {
        return SORT_COLUMN;
    }

    protected static Map colNameToIndex = new HashMap();
    /* a map from the child join name to the index of the child in this objects child list */
    protected static Map childNameToIndex;
    /* a map from the parent join name to the index of the parent in this objects parent list, the parent join column index and the parent table name */
    protected static Map parentNameToIndex;
    public static final int JMS_MESSAGE_TYPE = 0;
    public static final int APP_MODULE_ID = 1;

    public static final int APP_MODULE_OBJ = 0;

    public static final int JMS_CONNECTOR_DEFINITION_BY_JMS_MESSAGE_TYPE = 0;

    static {
        colNameToIndex.put("jms_message_type", new Integer(0));
        colNameToIndex.put("app_module_id", new Integer(1));
        parentNameToIndex = new HashMap();
        parentNameToIndex.put("app_module_id", new Object[] { new Integer(0),
                new Integer(1), "app_module" });
        childNameToIndex = new HashMap();
        childNameToIndex.put("jms_connector_definition_by_jms_message_type",
                new Integer(0));
    }

    public static final String[] PRIMARY_KEY = { "jms_message_type" };
    public static final String aks[][] = {};
    public static final String nonUniqueKeys[][] = {
                         {"app_module_id"}
                        };
    public static final String SORT_COLUMN = null;

    public JmsMessageTypeLookupFactoryBase(MetaFactory metaFactory) {
        super(metaFactory);
    }

    public boolean useWeakRefs() {
        return true;
    }

    public JmsMessageTypeLookup getById(String id) {
        return (JmsMessageTypeLookup) getMetaFactory().getStorageManager()
                .queryMeta(TABLE_NAME, PRIMARY_KEY, new Object[] { id });
    }

    public JmsMessageTypeLookup getByAK(int akID,
            Object[] values) {
        return (JmsMessageTypeLookup) getMetaFactory().getStorageManager()
                .queryMeta(TABLE_NAME, aks[akID], values);
    }

    public BaseMetaObject allocateEmpty() {
        return new JmsMessageTypeLookup();
    }

    public BaseMetaObject[] allocateEmptyArray(int num) {
        return new JmsMessageTypeLookup[num];
    }

    public JmsMessageTypeLookup[] getAll() {
        return (JmsMessageTypeLookup[]) getMetaFactory()
                .getStorageManager().queryMeta(TABLE_NAME, null, null);
    }

    public void init() {
    }

    public JmsMessageTypeLookup[] getByAppModuleId(String app_module_id)
            throws MetaLoadRuntimeException {
        JmsMessageTypeLookup[] ans = (JmsMessageTypeLookup[]) getMetaFactory()
                .getStorageManager().queryMeta(TABLE_NAME,
                        nonUniqueKeys[0],
                        new Object[] { app_module_id });
        if (ans == null) {
            return new JmsMessageTypeLookup[0];
        }
        return ans;
    }

    public void convert(Object[] values) {
        values[1] = DBConvert.getGUIDasString(values[1]);
        values[0] = DBConvert.getGUIDasString(values[0]);
    }
}
