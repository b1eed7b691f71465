package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

/* This class is generated from the database Do not edit directly */
public class JmsConnectorDefinitionFactoryBase extends BaseFactory {
    public static final String TABLE_NAME = "jms_connector_definition";

    public JmsConnectorDefinition getByJmsMessageType(String jms_message_type)
            throws MetaLoadRuntimeException {
        return getByAK(0,
                new Object[] { jms_message_type });
    }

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
    public static final int JMS_CONNECTOR_DEFINITION_ID = 0;
    public static final int JMS_SERVER_ID = 1;
    public static final int JMS_MESSAGE_TYPE = 2;
    public static final int JMS_LISTENER_JAVA_CLASS = 3;
    public static final int CREATE_DESTINATION = 4;
    public static final int REPLYTO_TIMEOUT_INTERVAL = 5;
    public static final int APP_MODULE_ID = 6;

    public static final int JMS_SERVER_OBJ = 0;
    public static final int JMS_MESSAGE_TYPE_OBJ = 1;
    public static final int APP_MODULE_OBJ = 2;

    public static final int ECS_CONNECTOR_INFO_BY_JMS_CONNECTOR_DEFINITION_ID = 0;

    static {
        colNameToIndex.put("jms_connector_definition_id", new Integer(0));
        colNameToIndex.put("jms_server_id", new Integer(1));
        colNameToIndex.put("jms_message_type", new Integer(2));
        colNameToIndex.put("jms_listener_java_class", new Integer(3));
        colNameToIndex.put("create_destination", new Integer(4));
        colNameToIndex.put("replyto_timeout_interval", new Integer(5));
        colNameToIndex.put("app_module_id", new Integer(6));
        parentNameToIndex = new HashMap();
        parentNameToIndex.put("jms_server_id", new Object[] { new Integer(0),
                new Integer(1), "jms_server" });
        parentNameToIndex.put("jms_message_type",
                new Object[] { new Integer(1), new Integer(2),
                        "jms_message_type_lookup" });
        parentNameToIndex.put("app_module_id", new Object[] { new Integer(2),
                new Integer(6), "app_module" });
        childNameToIndex = new HashMap();
        childNameToIndex.put(
                "ecs_connector_info_by_jms_connector_definition_id", new Integer(
                        0));
    }

    public static final String[] PRIMARY_KEY = { "jms_connector_definition_id" };
    public static final String aks[][] = {
                         {"jms_message_type"}
                        };
    public static final String nonUniqueKeys[][] = {
                         {"app_module_id"},
                         {"jms_server_id"}
                        };
    public static final String SORT_COLUMN = null;

    public JmsConnectorDefinitionFactoryBase(MetaFactory metaFactory) {
        super(metaFactory);
    }

    public boolean useWeakRefs() {
        return true;
    }

    public JmsConnectorDefinition getById(String id) {
        return (JmsConnectorDefinition) getMetaFactory().getStorageManager()
                .queryMeta(TABLE_NAME, PRIMARY_KEY, new Object[] { id });
    }

    public JmsConnectorDefinition getByAK(int akID,
            Object[] values) {
        return (JmsConnectorDefinition) getMetaFactory().getStorageManager()
                .queryMeta(TABLE_NAME, aks[akID], values);
    }

    public BaseMetaObject allocateEmpty() {
        return new JmsConnectorDefinition();
    }

    public BaseMetaObject[] allocateEmptyArray(int num) {
        return new JmsConnectorDefinition[num];
    }

    public JmsConnectorDefinition[] getAll() {
        return (JmsConnectorDefinition[]) getMetaFactory()
                .getStorageManager().queryMeta(TABLE_NAME, null, null);
    }

    public void init() {
    }

    public JmsConnectorDefinition[] getByAppModuleId(String app_module_id)
            throws MetaLoadRuntimeException {
        JmsConnectorDefinition[] ans = (JmsConnectorDefinition[]) getMetaFactory()
                .getStorageManager().queryMeta(TABLE_NAME,
                        nonUniqueKeys[0],
                        new Object[] { app_module_id });
        if (ans == null) {
            return new JmsConnectorDefinition[0];
        }
        return ans;
    }

    public JmsConnectorDefinition[] getByJmsServerId(String jms_server_id)
            throws MetaLoadRuntimeException {
        JmsConnectorDefinition[] ans = (JmsConnectorDefinition[]) getMetaFactory()
                .getStorageManager().queryMeta(TABLE_NAME,
                        nonUniqueKeys[1],
                        new Object[] { jms_server_id });
        if (ans == null) {
            return new JmsConnectorDefinition[0];
        }
        return ans;
    }

    public void convert(Object[] values) {
        values[6] = DBConvert.getGUIDasString(values[6]);
        values[4] = DBConvert.getBoolean(values[4]);
        values[0] = DBConvert.getGUIDasString(values[0]);
        values[3] = DBConvert.getString(values[3]);
        values[2] = DBConvert.getGUIDasString(values[2]);
        values[1] = DBConvert.getGUIDasString(values[1]);
        values[5] = DBConvert.getInteger(values[5]);
    }
}
