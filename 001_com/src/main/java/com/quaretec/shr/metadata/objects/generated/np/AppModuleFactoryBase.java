/*
 * Describes the app_module table to the lazy metadata layer: its name, the positions of its eight
 * columns, its 314 named child relations, its primary key, its single alternate key, and how a raw
 * row becomes typed values. Lookups by id, by app_module_name, or for every row build a table name
 * and a list of key columns. They pass these with the values to the storage manager, reached
 * through the MetaFactory given at construction, and cast the answer to AppModule. The static maps
 * and arrays are filled once when the class initialises and are shared by all instances, and the
 * getters return those same objects. convert rewrites a row array in place, using the same
 * positions as the column constants and colNameToIndex.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

/**
 * Fills in the table-specific hooks of BaseFactory for app_module. The class keeps no instance
 * fields of its own, so every fact about the table lives in static members, and two instances
 * built on different MetaFactory objects still report the same keys, columns and relations. Only
 * the storage they query differs.
 */
public class AppModuleFactoryBase extends BaseFactory
{ 

   /** metadata for app_module
    */
   public static final String TABLE_NAME = "app_module";

   /**
    * Lookup by the alternate key at position 0 of aks, which is the single column app_module_name.
    * The name is wrapped in a one-element array so it lines up with that one-column key. For
    * example, getByAppModuleName("core") becomes getByAK(0, {"core"}), which calls
    * queryMeta("app_module", {"app_module_name"}, {"core"}). A null name is not checked here and
    * is passed on inside the array. A null result from storage comes back as null.
    */
   public AppModule getByAppModuleName(String app_module_name) 
   throws MetaLoadRuntimeException {
      return getByAK(0, new Object[]{app_module_name});
   }
   /**
    * Returns the constant table name; it is never null and never changes.
    */
   public String getTableName() {
      return TABLE_NAME;
   }
   /**
    * Returns the shared static map itself, not a copy, so a put or remove by any caller changes
    * column lookup for every instance of this factory. Keys are lowercase column names and values
    * are Integer positions from 0 to 7. A name that is not present gives null from HashMap.get,
    * not an exception.
    */
   public Map getColNameToIndex() {
      return colNameToIndex;
   }
   /**
    * Also returns the live static map. Its keys are relation names such as
    * "acp_activity_by_app_module_id", and its Integer values run from 0 to 313, matching the child
    * constants. A caller that mutates it alters what every instance reports.
    */
   public Map getChildNameToIndex() {
      return childNameToIndex;
   }
   /**
    * The map is created in the static block but nothing is ever put into it. Every lookup
    * therefore returns null, and iteration sees zero entries: app_module declares no parent
    * relations here.
    */
   public Map getParentNameToIndex() {
      return parentNameToIndex;
   }
   /**
    * Returns the PRIMARY_KEY array itself. getById passes that same array to queryMeta, so writing
    * into an element of the returned array would change what getById queries by.
    */
   public String[] getPK() {
      return PRIMARY_KEY;
   }
   /**
    * aks holds exactly one key, so only i == 0 is in range; any other index throws
    * ArrayIndexOutOfBoundsException. getAK(0) yields {"app_module_name"}, the key that
    * getByAppModuleName relies on.
    */
   public String[] getAK(int i) {
      return aks[i];
   }
   /**
    * The outer array is what getByAK indexes, so an akID is simply a position in this array. Its
    * length, 1, is the number of alternate keys the table has.
    */
   public String[][] getAKs() {
      return aks;
   }
   /**
    * nonUniqueKeys has length zero, so no index is in range and every call throws
    * ArrayIndexOutOfBoundsException. Callers looping generically over tables should take the bound
    * from getNonUniqueKeys().length, which keeps them from calling this method at all here.
    */
   public String[] getNonUniqueKey(int i) {
      return nonUniqueKeys[i];
   }
   /**
    * Returns an empty array rather than null, so a for-loop over it runs zero times with no null
    * check needed.
    */
   public String[][] getNonUniqueKeys() {
      return nonUniqueKeys;
   }
   /**
    * SORT_COLUMN is null, so this always returns null. A caller must treat null as "no sort
    * column" rather than expect a column name.
    */
   public String getSortColumn() {
      return SORT_COLUMN;
   }

   /**
    * The map is created in its field initialiser, which Java runs before the static block because
    * static initialisers execute in textual order. The puts in the static block depend on this,
    * and moving the declaration below the block would make those puts hit a null reference.
    */
   protected static Map colNameToIndex = new HashMap();
   /**
    * Declared without initialisers, so both fields are null until the static block assigns them.
    * Neither is final, so any subclass or code in the same package could replace them, and the
    * getters would then return the replacement.
    */
   protected static Map  childNameToIndex, parentNameToIndex;

   /**
    * Column positions in a row. Each equals the value stored under the matching lowercase name in
    * colNameToIndex, and also the slot that convert rewrites. For example, APP_MODULE_NAME is 2,
    * "app_module_name" maps to 2, and convert turns values[2] into a String. Changing one number
    * means changing all three places.
    */
   public final static int APP_MODULE_ID = 0;
   /**
    * Position 1 is converted with getInteger in convert.
    */
   public final static int LAST_SAVED_TRANSACTION_ID = 1;
   public final static int APP_MODULE_NAME = 2;
   /**
    * The only column that convert turns into a Boolean, at slot 3.
    */
   public final static int IS_SYSTEM_MODULE_FLAG = 3;
   /**
    * Slot 4 is converted with getInteger, like slots 1, 5 and 7.
    */
   public final static int MODULE_VERSION = 4;
   public final static int MASKED_ATTRIBUTE = 5;
   /**
    * Slot 6 is converted with getString, like the name at slot 2.
    */
   public final static int FOLDER_NAME = 6;
   /**
    * The highest column position. A row array handed to convert therefore needs at least 8
    * elements, or the write to values[7] throws ArrayIndexOutOfBoundsException.
    */
   public final static int TRANSACTION_ID = 7;
   /**
    * Child relation positions start again at 0, a numbering separate from the column constants.
    * The value 0 is APP_MODULE_ID among columns but ACP_ACTIVITY_BY_APP_MODULE_ID among children,
    * so passing a column constant where a child index is expected silently selects the wrong
    * entry. Each constant equals the value stored under its lowercase name in childNameToIndex.
    */
   public final static int ACP_ACTIVITY_BY_APP_MODULE_ID = 0;
   public final static int ACP_BIO_ATTR_TABLE_REL_BY_APP_MODULE_ID = 1;
   public final static int ACP_BIO_ATTR_WIRE_BY_APP_MODULE_ID = 2;
   public final static int ACP_BIO_ATTRIBUTE_BINDING_BY_APP_MODULE_ID = 3;
   public final static int ACP_BIO_CAST_PATH_BY_APP_MODULE_ID = 4;
   public final static int ACP_NEXT_STEP_BY_APP_MODULE_ID = 5;
   public final static int ACP_NEXT_STEP_VERTEX_BY_APP_MODULE_ID = 6;
   public final static int ACP_NUGGET_BY_APP_MODULE_ID = 7;
   public final static int ACP_STEP_BY_APP_MODULE_ID = 8;
   public final static int ACP_TABLE_BY_APP_MODULE_ID = 9;
   public final static int ACP_TABLE_DATA_BY_APP_MODULE_ID = 10;
   public final static int ACP_TABLE_PATH_BY_APP_MODULE_ID = 11;
   public final static int ACP_TABLE_PATH_TYPE_LOOKUP_BY_APP_MODULE_ID = 12;
   public final static int ACTIVEX_CONTROL_BY_APP_MODULE_ID = 13;
   public final static int ACTIVITY_BY_APP_MODULE_ID = 14;
   public final static int ACTIVITY_TYPE_LOOKUP_BY_APP_MODULE_ID = 15;
   public final static int ACTUAL_TYPE_LOOKUP_BY_APP_MODULE_ID = 16;
   public final static int ALERT_EVENT_BY_APP_MODULE_ID = 17;
   public final static int APP_APPLICATION_BY_APP_MODULE_ID = 18;
   public final static int APP_OBJECT_PERMISSION_BY_APP_MODULE_ID = 19;
   public final static int APPLICATION_FEATURE_BY_APP_MODULE_ID = 20;
   public final static int APPLICATION_MODULE_BY_APP_MODULE_ID = 21;
   /**
    * Unlike most children, the name of this relation ends in contained_module_id rather than
    * app_module_id. It sits next to APPLICATION_MODULE_BY_APP_MODULE_ID with the next number, so
    * the two are separate relations with separate indices.
    */
   public final static int APPLICATION_MODULE_BY_CONTAINED_MODULE_ID = 22;
   public final static int ARRAY_DATA_TYPE_BY_APP_MODULE_ID = 23;
   public final static int ATTRIBUTE_DOMAIN_BY_APP_MODULE_ID = 24;
   public final static int BASE_DATA_TYPE_LOOKUP_BY_APP_MODULE_ID = 25;
   public final static int BASE_VALUE_TYPE_BY_APP_MODULE_ID = 26;
   public final static int BIO_ATTR_TYPE_CONV_BY_APP_MODULE_ID = 27;
   public final static int BIO_ATTRIB_TYPE_WIDGET_TYPE_BY_APP_MODULE_ID = 28;
   public final static int BIO_ATTRIBUTE_BY_APP_MODULE_ID = 29;
   public final static int BIO_ATTRIBUTE_TYPE_LOOKUP_BY_APP_MODULE_ID = 30;
   public final static int BIO_CLASS_BY_APP_MODULE_ID = 31;
   public final static int BIO_COLLECTION_REFERENCE_BY_APP_MODULE_ID = 32;
   public final static int BIO_DISPLAY_BY_APP_MODULE_ID = 33;
   public final static int BIO_DISPLAY_ATTRIBUTE_BY_APP_MODULE_ID = 34;
   public final static int BIO_FORMAT_BY_APP_MODULE_ID = 35;
   public final static int BIO_FORMAT_DETAIL_BY_APP_MODULE_ID = 36;
   public final static int BIO_INTERFACE_BY_APP_MODULE_ID = 37;
   public final static int BIO_INTERFACE_IMPL_BY_APP_MODULE_ID = 38;
   public final static int BIO_QUERY_EXPRESSION_BY_APP_MODULE_ID = 39;
   public final static int BIO_REFERENCE_BY_APP_MODULE_ID = 40;
   public final static int BIO_REFERENCE_PATH_BY_APP_MODULE_ID = 41;
   public final static int BIO_REFERENCE_TYPE_BY_APP_MODULE_ID = 42;
   public final static int BIO_ROW_PERMISSIONS_BY_APP_MODULE_ID = 43;
   public final static int BIO_SORTING_BY_APP_MODULE_ID = 44;
   public final static int BIO_SORTING_DEF_BY_APP_MODULE_ID = 45;
   public final static int BIO_SUBCLASS_BY_APP_MODULE_ID = 46;
   public final static int BIO_SUPERCLASS_BY_APP_MODULE_ID = 47;
   public final static int BIO_XFORM_ATTR_MAP_BY_APP_MODULE_ID = 48;
   public final static int BIO_XFORM_ELEMENT_FILTER_BY_APP_MODULE_ID = 49;
   public final static int BIO_XFORM_MAP_BY_APP_MODULE_ID = 50;
   public final static int BIO_XFORM_PATH_BY_APP_MODULE_ID = 51;
   public final static int BIO_XFORM_PATH_ELEMENT_BY_APP_MODULE_ID = 52;
   public final static int BIO_XML_CONFIG_BY_APP_MODULE_ID = 53;
   public final static int BIO_XML_CONFIG_ATTR_BY_APP_MODULE_ID = 54;
   public final static int BRIDGE_PROTOCOL_LOOKUP_BY_APP_MODULE_ID = 55;
   public final static int BTO_BY_APP_MODULE_ID = 56;
   public final static int BTO_ATTRIBUTE_BY_APP_MODULE_ID = 57;
   public final static int CACHING_TYPE_LOOKUP_BY_APP_MODULE_ID = 58;
   public final static int CATEGORY_BY_APP_MODULE_ID = 59;
   /**
    * Paired with EXPORT_MODULE_ELEMENT_BY_APP_MODULE_ID at 124. The two names differ only in their
    * suffix, so each keeps its own index, and both strings must stay distinct map keys.
    */
   public final static int CODE_PAGE_BY_APP_MODULE_ID = 60;
   public final static int COMPUTED_ATTRIBUTE_BY_APP_MODULE_ID = 61;
   public final static int COMPUTED_BIOREF_BY_APP_MODULE_ID = 62;
   public final static int CSS_CLASS_BY_APP_MODULE_ID = 63;
   public final static int CSS_STYLE_BY_APP_MODULE_ID = 64;
   public final static int DATA_BINDING_MAPPING_BY_APP_MODULE_ID = 65;
   public final static int DATA_BINDING_VARIABLE_BY_APP_MODULE_ID = 66;
   public final static int DATA_FIELD_BY_APP_MODULE_ID = 67;
   public final static int DATA_RECORDSET_BY_APP_MODULE_ID = 68;
   public final static int DATA_SOURCE_BY_APP_MODULE_ID = 69;
   public final static int DATA_SOURCE_TYPE_BY_APP_MODULE_ID = 70;
   public final static int DATA_SOURCE_VIEW_BY_APP_MODULE_ID = 71;
   /**
    * The name of this relation ends in contained_module_name, not in an id column. It follows
    * FEATURE_MODULE_BY_APP_MODULE_ID at 136 as a separate index.
    */
   public final static int DATA_SOURCE_VIEW_NODE_BY_APP_MODULE_ID = 72;
   public final static int DATA_SOURCE_VIEW_REL_BY_APP_MODULE_ID = 73;
   public final static int DATA_TYPE_BY_APP_MODULE_ID = 74;
   public final static int DBL_ACTION_BY_APP_MODULE_ID = 75;
   public final static int DBL_ACTION_LIST_BY_APP_MODULE_ID = 76;
   public final static int DBL_ACTION_TYPE_LOOKUP_BY_APP_MODULE_ID = 77;
   public final static int DBL_EVENT_ARG_BY_APP_MODULE_ID = 78;
   public final static int DBL_EVENT_INVOCATION_BY_APP_MODULE_ID = 79;
   public final static int DBL_EXPRESSION_BY_APP_MODULE_ID = 80;
   public final static int DBL_EXPRESSION_TYPE_LOOKUP_BY_APP_MODULE_ID = 81;
   public final static int DBL_FUNCTION_BY_APP_MODULE_ID = 82;
   public final static int DBL_FUNCTION_ARG_BY_APP_MODULE_ID = 83;
   public final static int DBL_FUNCTION_ARG_INST_BY_APP_MODULE_ID = 84;
   public final static int DBL_FUNCTION_INSTANCE_BY_APP_MODULE_ID = 85;
   public final static int DBL_STATEMENT_BY_APP_MODULE_ID = 86;
   public final static int DBL_STATEMENT_XML_BY_APP_MODULE_ID = 87;
   public final static int DBL_USER_CONTEXT_BY_APP_MODULE_ID = 88;
   public final static int DEFAULT_VALUE_BY_APP_MODULE_ID = 89;
   public final static int DEFAULT_VALUE_TYPE_LOOKUP_BY_APP_MODULE_ID = 90;
   public final static int DELAY_TYPE_LOOKUP_BY_APP_MODULE_ID = 91;
   public final static int DP_IMPL_CLASS_TYPE_BY_APP_MODULE_ID = 92;
   public final static int DP_OPERATION_LOOKUP_BY_APP_MODULE_ID = 93;
   public final static int DURATION_UNIT_LOOKUP_BY_APP_MODULE_ID = 94;
   public final static int EAI_CONSUMER_BY_APP_MODULE_ID = 95;
   public final static int EAI_CONSUMER_HANDLER_BY_APP_MODULE_ID = 96;
   public final static int EAI_DATAPROVIDER_BY_APP_MODULE_ID = 97;
   public final static int EAI_HANDLER_TYPE_BY_APP_MODULE_ID = 98;
   public final static int EAI_MIPROVIDER_BY_APP_MODULE_ID = 99;
   public final static int EAI_PRODUCER_BY_APP_MODULE_ID = 100;
   public final static int EAI_PRODUCER_HANDLER_BY_APP_MODULE_ID = 101;
   public final static int ECS_CONNECTOR_INFO_BY_APP_MODULE_ID = 102;
   public final static int ECS_CONNECTOR_INSTANCE_BY_APP_MODULE_ID = 103;
   public final static int ECS_CONNECTOR_SECURITY_INFO_BY_APP_MODULE_ID = 104;
   public final static int ECS_CONNECTOR_TYPE_LOOKUP_BY_APP_MODULE_ID = 105;
   public final static int ENUMERATED_VALUE_BY_APP_MODULE_ID = 106;
   public final static int ESC_ACTION_TYPE_BY_APP_MODULE_ID = 107;
   public final static int ESC_ACTION_TYPE_PARAM_BY_APP_MODULE_ID = 108;
   public final static int ESCALATION_TYPE_LOOKUP_BY_APP_MODULE_ID = 109;
   public final static int EVENT_CATEGORY_BY_APP_MODULE_ID = 110;
   public final static int EVENT_TYPE_BY_APP_MODULE_ID = 111;
   public final static int EVENT_TYPE_MAPPING_BY_APP_MODULE_ID = 112;
   public final static int EXPORT_BIO_ELEMENT_BY_APP_MODULE_ID = 113;
   public final static int EXPORT_BIO_INFO_BY_APP_MODULE_ID = 114;
   public final static int EXPORT_BIO_XML_CONFIG_MAP_BY_APP_MODULE_ID = 115;
   public final static int EXPORT_DEFINITION_BY_APP_MODULE_ID = 116;
   public final static int EXPORT_ELEMENT_BY_APP_MODULE_ID = 117;
   public final static int EXPORT_FILE_ACTION_BY_APP_MODULE_ID = 118;
   public final static int EXPORT_FILE_ELEMENT_BY_APP_MODULE_ID = 119;
   public final static int EXPORT_FILE_ELEMENT_ACTION_BY_APP_MODULE_ID = 120;
   public final static int EXPORT_FILE_EXTN_LOOKUP_BY_APP_MODULE_ID = 121;
   public final static int EXPORT_FILE_TYPE_BY_APP_MODULE_ID = 122;
   public final static int EXPORT_FILE_TYPE_EXTN_MAP_BY_APP_MODULE_ID = 123;
   public final static int EXPORT_MODULE_ELEMENT_BY_APP_MODULE_ID = 124;
   public final static int EXPORT_MODULE_ELEMENT_BY_EXPORT_MODULE_ID = 125;
   public final static int EXT_OP_DIRECT_MAPPED_PARAM_BY_APP_MODULE_ID = 126;
   public final static int EXTENSION_BY_APP_MODULE_ID = 127;
   public final static int EXTENSION_EVENT_CATEGORY_BY_APP_MODULE_ID = 128;
   public final static int EXTENSION_INSTANCE_BY_APP_MODULE_ID = 129;
   public final static int EXTENSION_INSTANCE_EVENT_BY_APP_MODULE_ID = 130;
   public final static int EXTENSION_REFERENCE_BY_APP_MODULE_ID = 131;
   public final static int EXTENSION_TYPE_LOOKUP_BY_APP_MODULE_ID = 132;
   public final static int EXTERNAL_CLASS_DATA_MEMBER_BY_APP_MODULE_ID = 133;
   public final static int EXTERNAL_OPERATION_BY_APP_MODULE_ID = 134;
   /**
    * Indices are positional and contiguous. Inserting a new relation partway through shifts every
    * later number by one, and that shift must be mirrored, entry for entry, in the
    * childNameToIndex puts below.
    */
   public final static int EXTERNAL_OPERATION_PARAM_BY_APP_MODULE_ID = 135;
   public final static int FEATURE_MODULE_BY_APP_MODULE_ID = 136;
   public final static int FEATURE_MODULE_BY_CONTAINED_MODULE_NAME = 137;
   public final static int FEATURE_STATUS_BY_APP_MODULE_ID = 138;
   public final static int FIELD_MAPPED_ATTRIBUTE_BY_APP_MODULE_ID = 139;
   public final static int FIELD_SET_BY_APP_MODULE_ID = 140;
   public final static int FIELD_SET_DEF_BY_APP_MODULE_ID = 141;
   public final static int FORM_BY_APP_MODULE_ID = 142;
   public final static int FORM_PLACEMENT_BY_APP_MODULE_ID = 143;
   public final static int FORM_SLOT_BY_APP_MODULE_ID = 144;
   public final static int FORM_SLOT_DEF_BY_APP_MODULE_ID = 145;
   public final static int FORM_SLOT_USAGE_BY_APP_MODULE_ID = 146;
   public final static int FORM_TYPE_BY_APP_MODULE_ID = 147;
   public final static int FORM_WIDGET_BY_APP_MODULE_ID = 148;
   public final static int GLOBAL_CONSTANT_BY_APP_MODULE_ID = 149;
   public final static int IMPORT_MAP_BY_APP_MODULE_ID = 150;
   public final static int IMPORT_MAP_DETAIL_BY_APP_MODULE_ID = 151;
   public final static int INDIRECT_FIELD_MAD_BY_APP_MODULE_ID = 152;
   public final static int INDIRECT_FIELD_MAPPED_ATTR_BY_APP_MODULE_ID = 153;
   public final static int INSTALLED_LOCALE_BY_APP_MODULE_ID = 154;
   public final static int INTERFACE_BY_APP_MODULE_ID = 155;
   public final static int INTERFACE_ATTRIBUTE_BY_APP_MODULE_ID = 156;
   public final static int JAVA_CLASS_MAPPED_PARAM_BY_APP_MODULE_ID = 157;
   public final static int JMS_CONNECTOR_DEFINITION_BY_APP_MODULE_ID = 158;
   public final static int JMS_MESSAGE_TYPE_LOOKUP_BY_APP_MODULE_ID = 159;
   public final static int JMS_SERVER_BY_APP_MODULE_ID = 160;
   public final static int JMS_SERVER_TYPE_BY_APP_MODULE_ID = 161;
   public final static int KEY_TYPE_LOOKUP_BY_APP_MODULE_ID = 162;
   public final static int KM_INDEX_FIELD_BY_APP_MODULE_ID = 163;
   public final static int KM_MAPPING_BY_APP_MODULE_ID = 164;
   public final static int KM_PARENT_MAPPING_BY_APP_MODULE_ID = 165;
   public final static int LABEL_BY_APP_MODULE_ID = 166;
   public final static int LABEL_TYPE_LOOKUP_BY_APP_MODULE_ID = 167;
   public final static int LAYOUT_BY_APP_MODULE_ID = 168;
   public final static int LOCALE_BY_APP_MODULE_ID = 169;
   public final static int LOCALE_CODE_PAGE_ALLOW_BY_APP_MODULE_ID = 170;
   public final static int LOCALE_DIALECT_BY_APP_MODULE_ID = 171;
   public final static int LOCALIZED_DATA_TYPE_LOOKUP_BY_APP_MODULE_ID = 172;
   public final static int LOCKING_STRATEGY_LOOKUP_BY_APP_MODULE_ID = 173;
   public final static int LOOKUP_AD_INPUT_BY_APP_MODULE_ID = 174;
   public final static int LOOKUP_AD_INPUT_SET_BY_APP_MODULE_ID = 175;
   public final static int LOOKUP_AD_INPUT_SET_DEF_BY_APP_MODULE_ID = 176;
   public final static int LOOKUP_AD_OUTPUT_SET_BY_APP_MODULE_ID = 177;
   public final static int LOOKUP_AD_OUTPUT_SET_DEF_BY_APP_MODULE_ID = 178;
   public final static int M2M_REL_MAPPED_BIO_BY_APP_MODULE_ID = 179;
   public final static int M2M_RELATIONSHIP_BY_APP_MODULE_ID = 180;
   public final static int M2M_RELATIONSHIP_ROLE_BY_APP_MODULE_ID = 181;
   public final static int MAPPING_TYPE_LOOKUP_BY_APP_MODULE_ID = 182;
   public final static int MENU_BY_APP_MODULE_ID = 183;
   public final static int MENU_CONTENTS_BY_APP_MODULE_ID = 184;
   public final static int MENU_ITEM_BY_APP_MODULE_ID = 185;
   public final static int MERGE_OPERATION_LOOKUP_BY_APP_MODULE_ID = 186;
   public final static int METADATA_MANAGER_BY_APP_MODULE_ID = 187;
   public final static int METHOD_PARAM_BY_APP_MODULE_ID = 188;
   public final static int METHOD_PARAM_TYPE_LOOKUP_BY_APP_MODULE_ID = 189;
   public final static int MI_ATTRIBUTE_TYPE_LOOKUP_BY_APP_MODULE_ID = 190;
   public final static int MI_DEFAULT_FACTORY_LOOKUP_BY_APP_MODULE_ID = 191;
   public final static int MI_METHOD_BY_APP_MODULE_ID = 192;
   public final static int MI_METHOD_PARAM_BY_APP_MODULE_ID = 193;
   public final static int MI_METHOD_PARAM_TYPE_LOOKUP_BY_APP_MODULE_ID = 194;
   public final static int MI_OBJECT_PARAM_BY_APP_MODULE_ID = 195;
   public final static int MI_OBJECT_PARAM_MAP_BY_APP_MODULE_ID = 196;
   public final static int MI_OBJECT_PARAM_MAP_DEF_BY_APP_MODULE_ID = 197;
   public final static int MI_OUTPUT_DEFAULT_DEF_BY_APP_MODULE_ID = 198;
   public final static int NAVIGATION_BY_APP_MODULE_ID = 199;
   public final static int NAVIGATION_DEF_BY_APP_MODULE_ID = 200;
   public final static int NAVIGATION_TYPE_LOOKUP_BY_APP_MODULE_ID = 201;
   public final static int OBJECT_FEATURE_BY_APP_MODULE_ID = 202;
   public final static int OBJECT_TARGET_MAPPING_BY_APP_MODULE_ID = 203;
   public final static int OBJECT_TYPE_BY_APP_MODULE_ID = 204;
   public final static int OBJECT_TYPE_DEF_BY_APP_MODULE_ID = 205;
   public final static int OBJECT_TYPE_LABEL_TYPE_BY_APP_MODULE_ID = 206;
   public final static int OBJECT_TYPE_USER_PERMISSION_BY_APP_MODULE_ID = 207;
   public final static int OFFSET_TYPE_LOOKUP_BY_APP_MODULE_ID = 208;
   public final static int PANE_BY_APP_MODULE_ID = 209;
   public final static int PARAM_TRANS_TYPE_LOOKUP_BY_APP_MODULE_ID = 210;
   public final static int PARAMETER_BY_APP_MODULE_ID = 211;
   public final static int PARAMETER_DEFAULT_VALUE_BY_APP_MODULE_ID = 212;
   public final static int PATH_MAPPED_ATTRIBUTE_BY_APP_MODULE_ID = 213;
   public final static int PATH_MAPPED_ATTRIBUTE_DEF_BY_APP_MODULE_ID = 214;
   public final static int PERMISSION_PROFILE_MAPPING_BY_APP_MODULE_ID = 215;
   public final static int PERMISSION_TYPE_LOOKUP_BY_APP_MODULE_ID = 216;
   public final static int PERSPECTIVE_BY_APP_MODULE_ID = 217;
   public final static int POURABLE_BIO_BY_APP_MODULE_ID = 218;
   public final static int PROCESS_BY_APP_MODULE_ID = 219;
   public final static int PROCESS_TYPE_BY_APP_MODULE_ID = 220;
   public final static int PROCESS_VER_BY_APP_MODULE_ID = 221;
   public final static int PROFILE_ROLE_MAPPING_BY_APP_MODULE_ID = 222;
   public final static int PROPERTY_VALUE_BY_APP_MODULE_ID = 223;
   public final static int PROPERTY_VALUE_TYPE_BY_APP_MODULE_ID = 224;
   public final static int QBE_OPERATOR_BY_APP_MODULE_ID = 225;
   public final static int QBE_OPERATOR_TYPE_LOOKUP_BY_APP_MODULE_ID = 226;
   public final static int REL_MAPPED_BIO_BY_APP_MODULE_ID = 227;
   public final static int REL_MAPPED_IFC_BY_APP_MODULE_ID = 228;
   public final static int REL_MAPPED_IFC_DEF_BY_APP_MODULE_ID = 229;
   public final static int RELATIONSHIP_BY_APP_MODULE_ID = 230;
   public final static int RELATIONSHIP_CONSTRAINT_BY_APP_MODULE_ID = 231;
   public final static int REPORT_BY_APP_MODULE_ID = 232;
   public final static int REPORT_BIO_BY_APP_MODULE_ID = 233;
   public final static int REPORT_CATEGORY_BY_APP_MODULE_ID = 234;
   public final static int REPORT_DATA_SOURCE_BY_APP_MODULE_ID = 235;
   public final static int REPORT_PARAM_TYPE_LOOKUP_BY_APP_MODULE_ID = 236;
   public final static int REPORT_PARAMETER_BY_APP_MODULE_ID = 237;
   public final static int REPORT_PARAMETER_DEF_VALUE_BY_APP_MODULE_ID = 238;
   public final static int REPORT_SECURITY_BIO_BY_APP_MODULE_ID = 239;
   public final static int SCREEN_BY_APP_MODULE_ID = 240;
   public final static int SCREEN_SCREEN_SLOT_BY_APP_MODULE_ID = 241;
   public final static int SCREEN_SLOT_BY_APP_MODULE_ID = 242;
   public final static int SCREEN_SLOT_LAYOUT_BY_APP_MODULE_ID = 243;
   public final static int SCREEN_SLOT_POSITION_BY_APP_MODULE_ID = 244;
   public final static int SCREENFLOW_BY_APP_MODULE_ID = 245;
   public final static int SCREENFLOW_LINK_BY_APP_MODULE_ID = 246;
   public final static int SCREENFLOW_STEP_BY_APP_MODULE_ID = 247;
   /**
    * The last child index, so child positions run from 0 through 313, 314 in all. A relation
    * appended at the end would take 314, both here and in the static block.
    */
   public final static int SCRUTINY_PRE_SQL_BY_APP_MODULE_ID = 248;
   public final static int SCRUTINY_QUERY_TYPE_BY_APP_MODULE_ID = 249;
   public final static int SCRUTINY_SQL_TYPE_LOOKUP_BY_APP_MODULE_ID = 250;
   public final static int SCRUTINY_TYPE_LOOKUP_BY_APP_MODULE_ID = 251;
   public final static int SCRUTINY_VALIDATION_QUERY_BY_APP_MODULE_ID = 252;
   public final static int SCRUTINY_VALIDATION_SQL_BY_APP_MODULE_ID = 253;
   public final static int SERVER_ENVIRONMENT_BY_APP_MODULE_ID = 254;
   public final static int SERVICE_BRIDGE_PROTOCOL_BY_APP_MODULE_ID = 255;
   public final static int SERVICE_CONFIG_BY_APP_MODULE_ID = 256;
   public final static int SERVICE_CONFIG_ORDER_BY_APP_MODULE_ID = 257;
   public final static int SERVICE_DEFINITION_BY_APP_MODULE_ID = 258;
   public final static int SERVICE_DEPENDENCY_BY_APP_MODULE_ID = 259;
   public final static int SERVICE_INSTANCE_BY_APP_MODULE_ID = 260;
   public final static int SERVICE_PARTITION_BY_APP_MODULE_ID = 261;
   public final static int SERVICE_TYPE_LOOKUP_BY_APP_MODULE_ID = 262;
   public final static int SIMPLE_JAVA_TYPE_LOOKUP_BY_APP_MODULE_ID = 263;
   public final static int SORT_ORDER_LOOKUP_BY_APP_MODULE_ID = 264;
   public final static int SPECIAL_FORM_TYPE_BY_APP_MODULE_ID = 265;
   public final static int STORE_TYPE_LOOKUP_BY_APP_MODULE_ID = 266;
   public final static int STREAMMAP_TAG_BY_APP_MODULE_ID = 267;
   public final static int STREAMMAP_XMLNS_BY_APP_MODULE_ID = 268;
   public final static int SUBJECT_AREA_BY_APP_MODULE_ID = 269;
   public final static int TAB_IDENTIFIER_BY_APP_MODULE_ID = 270;
   public final static int TARGET_TYPE_LOOKUP_BY_APP_MODULE_ID = 271;
   public final static int TARGET_TYPE_PROFILE_BY_APP_MODULE_ID = 272;
   public final static int TASK_BY_APP_MODULE_ID = 273;
   public final static int TEXT_MESSAGE_BY_APP_MODULE_ID = 274;
   public final static int TIMEZONE_BY_APP_MODULE_ID = 275;
   public final static int TRANSITION_BY_APP_MODULE_ID = 276;
   public final static int TRANSITION_VERTEX_BY_APP_MODULE_ID = 277;
   public final static int TRANSLATION_ACTUAL_SHARED_BY_APP_MODULE_ID = 278;
   public final static int TRANSLATION_STRING_SHARED_BY_APP_MODULE_ID = 279;
   public final static int TSY_DBSYNC_BY_APP_MODULE_ID = 280;
   public final static int TSY_GROUP_RESTRICTIONS_BY_APP_MODULE_ID = 281;
   public final static int TSY_GROUPS_BY_APP_MODULE_ID = 282;
   public final static int TSY_PROPERTIES_BY_APP_MODULE_ID = 283;
   public final static int TSY_USERS_BY_APP_MODULE_ID = 284;
   public final static int TSY_USERS_GROUPS_BY_APP_MODULE_ID = 285;
   public final static int TYPE_IN_DATA_SOURCE_LOOKUP_BY_APP_MODULE_ID = 286;
   public final static int UI_HANDLER_BY_APP_MODULE_ID = 287;
   public final static int USER_DEFINED_TEXT_BY_APP_MODULE_ID = 288;
   public final static int USER_PERMISSION_BY_APP_MODULE_ID = 289;
   public final static int USER_PREF_TMPL_BY_APP_MODULE_ID = 290;
   public final static int USER_PROFILE_BY_APP_MODULE_ID = 291;
   public final static int USER_ROLE_BY_APP_MODULE_ID = 292;
   public final static int V_RULE_BY_APP_MODULE_ID = 293;
   public final static int V_RULE_INSTANCE_BY_APP_MODULE_ID = 294;
   public final static int V_RULE_TYPE_LOOKUP_BY_APP_MODULE_ID = 295;
   public final static int VALUE_OBJECT_BY_APP_MODULE_ID = 296;
   public final static int VALUE_OBJECT_ATTRIBUTE_BY_APP_MODULE_ID = 297;
   public final static int VALUE_OBJECT_INTERFACE_BY_APP_MODULE_ID = 298;
   public final static int VECTOR_VALUE_BY_APP_MODULE_ID = 299;
   public final static int VERSION_BY_APP_MODULE_ID = 300;
   public final static int VO_ATTRIB_TYPE_LOOKUP_BY_APP_MODULE_ID = 301;
   public final static int VO_ATTRIBUTE_DETAIL_BY_APP_MODULE_ID = 302;
   public final static int VO_TYPE_LOOKUP_BY_APP_MODULE_ID = 303;
   public final static int VOA_DATA_TYPE_LOOKUP_BY_APP_MODULE_ID = 304;
   public final static int WEB_PAGE_RESOURCE_BY_APP_MODULE_ID = 305;
   public final static int WEB_PAGE_RESOURCE_TYPE_BY_APP_MODULE_ID = 306;
   public final static int WF_EXEC_LOCATION_LOOKUP_BY_APP_MODULE_ID = 307;
   public final static int WF_REMINDER_TIME_BY_APP_MODULE_ID = 308;
   public final static int WIDGET_TYPE_BY_APP_MODULE_ID = 309;
   public final static int WORKFLOW_TASK_TYPE_BY_APP_MODULE_ID = 310;
   public final static int WORKFLOW_VARIABLE_BY_APP_MODULE_ID = 311;
   public final static int XEC_BUCKET_RELS_BY_APP_MODULE_ID = 312;
   public final static int XEC_BUCKETS_BY_APP_MODULE_ID = 313;

   /**
    * Runs once, when the class is initialised and before any instance exists. It fills
    * colNameToIndex and creates and fills the other two maps. Because the getters return these
    * same maps, everything they report comes from this block.
    */
   static
   {
      // The eight column entries, 0 through 7, mirror the constants APP_MODULE_ID to
      // TRANSACTION_ID. HashMap String keys are case-sensitive, so a lookup must use these
      // lowercase names: "APP_MODULE_ID" finds nothing and returns null.
      colNameToIndex.put("app_module_id", new Integer(0));
      colNameToIndex.put("last_saved_transaction_id", new Integer(1));
      colNameToIndex.put("app_module_name", new Integer(2));
      colNameToIndex.put("is_system_module_flag", new Integer(3));
      colNameToIndex.put("module_version", new Integer(4));
      colNameToIndex.put("masked_attribute", new Integer(5));
      colNameToIndex.put("folder_name", new Integer(6));
      // The last column entry. After it, colNameToIndex holds exactly eight keys, one for each
      // slot that convert rewrites.
      colNameToIndex.put("transaction_id", new Integer(7));
      // Assigned only an empty map. No put for it follows anywhere in the block, which is why
      // getParentNameToIndex reports no parents.
      parentNameToIndex = new HashMap();
      // The map must be created here, before the first put on the next line. The field starts as
      // null, so a put placed above this assignment would throw NullPointerException during class
      // initialisation and leave the class unusable.
      childNameToIndex = new HashMap();
      // Child entries follow in the same order and with the same numbers as the constants from
      // ACP_ACTIVITY_BY_APP_MODULE_ID onward, so position n in this list is constant n.
      childNameToIndex.put("acp_activity_by_app_module_id", new Integer(0));
      childNameToIndex.put("acp_bio_attr_table_rel_by_app_module_id", new Integer(1));
      childNameToIndex.put("acp_bio_attr_wire_by_app_module_id", new Integer(2));
      childNameToIndex.put("acp_bio_attribute_binding_by_app_module_id", new Integer(3));
      childNameToIndex.put("acp_bio_cast_path_by_app_module_id", new Integer(4));
      childNameToIndex.put("acp_next_step_by_app_module_id", new Integer(5));
      childNameToIndex.put("acp_next_step_vertex_by_app_module_id", new Integer(6));
      childNameToIndex.put("acp_nugget_by_app_module_id", new Integer(7));
      childNameToIndex.put("acp_step_by_app_module_id", new Integer(8));
      childNameToIndex.put("acp_table_by_app_module_id", new Integer(9));
      childNameToIndex.put("acp_table_data_by_app_module_id", new Integer(10));
      childNameToIndex.put("acp_table_path_by_app_module_id", new Integer(11));
      childNameToIndex.put("acp_table_path_type_lookup_by_app_module_id", new Integer(12));
      childNameToIndex.put("activex_control_by_app_module_id", new Integer(13));
      childNameToIndex.put("activity_by_app_module_id", new Integer(14));
      childNameToIndex.put("activity_type_lookup_by_app_module_id", new Integer(15));
      childNameToIndex.put("actual_type_lookup_by_app_module_id", new Integer(16));
      childNameToIndex.put("alert_event_by_app_module_id", new Integer(17));
      childNameToIndex.put("app_application_by_app_module_id", new Integer(18));
      childNameToIndex.put("app_object_permission_by_app_module_id", new Integer(19));
      childNameToIndex.put("application_feature_by_app_module_id", new Integer(20));
      childNameToIndex.put("application_module_by_app_module_id", new Integer(21));
      // The child entry for the contained_module_id relation, number 22, kept apart from number 21
      // by its different suffix.
      childNameToIndex.put("application_module_by_contained_module_id", new Integer(22));
      childNameToIndex.put("array_data_type_by_app_module_id", new Integer(23));
      childNameToIndex.put("attribute_domain_by_app_module_id", new Integer(24));
      childNameToIndex.put("base_data_type_lookup_by_app_module_id", new Integer(25));
      childNameToIndex.put("base_value_type_by_app_module_id", new Integer(26));
      childNameToIndex.put("bio_attr_type_conv_by_app_module_id", new Integer(27));
      childNameToIndex.put("bio_attrib_type_widget_type_by_app_module_id", new Integer(28));
      childNameToIndex.put("bio_attribute_by_app_module_id", new Integer(29));
      childNameToIndex.put("bio_attribute_type_lookup_by_app_module_id", new Integer(30));
      childNameToIndex.put("bio_class_by_app_module_id", new Integer(31));
      childNameToIndex.put("bio_collection_reference_by_app_module_id", new Integer(32));
      childNameToIndex.put("bio_display_by_app_module_id", new Integer(33));
      childNameToIndex.put("bio_display_attribute_by_app_module_id", new Integer(34));
      childNameToIndex.put("bio_format_by_app_module_id", new Integer(35));
      childNameToIndex.put("bio_format_detail_by_app_module_id", new Integer(36));
      childNameToIndex.put("bio_interface_by_app_module_id", new Integer(37));
      childNameToIndex.put("bio_interface_impl_by_app_module_id", new Integer(38));
      childNameToIndex.put("bio_query_expression_by_app_module_id", new Integer(39));
      childNameToIndex.put("bio_reference_by_app_module_id", new Integer(40));
      childNameToIndex.put("bio_reference_path_by_app_module_id", new Integer(41));
      childNameToIndex.put("bio_reference_type_by_app_module_id", new Integer(42));
      childNameToIndex.put("bio_row_permissions_by_app_module_id", new Integer(43));
      childNameToIndex.put("bio_sorting_by_app_module_id", new Integer(44));
      childNameToIndex.put("bio_sorting_def_by_app_module_id", new Integer(45));
      childNameToIndex.put("bio_subclass_by_app_module_id", new Integer(46));
      childNameToIndex.put("bio_superclass_by_app_module_id", new Integer(47));
      childNameToIndex.put("bio_xform_attr_map_by_app_module_id", new Integer(48));
      childNameToIndex.put("bio_xform_element_filter_by_app_module_id", new Integer(49));
      childNameToIndex.put("bio_xform_map_by_app_module_id", new Integer(50));
      childNameToIndex.put("bio_xform_path_by_app_module_id", new Integer(51));
      childNameToIndex.put("bio_xform_path_element_by_app_module_id", new Integer(52));
      childNameToIndex.put("bio_xml_config_by_app_module_id", new Integer(53));
      childNameToIndex.put("bio_xml_config_attr_by_app_module_id", new Integer(54));
      childNameToIndex.put("bridge_protocol_lookup_by_app_module_id", new Integer(55));
      childNameToIndex.put("bto_by_app_module_id", new Integer(56));
      childNameToIndex.put("bto_attribute_by_app_module_id", new Integer(57));
      childNameToIndex.put("caching_type_lookup_by_app_module_id", new Integer(58));
      childNameToIndex.put("category_by_app_module_id", new Integer(59));
      childNameToIndex.put("code_page_by_app_module_id", new Integer(60));
      childNameToIndex.put("computed_attribute_by_app_module_id", new Integer(61));
      childNameToIndex.put("computed_bioref_by_app_module_id", new Integer(62));
      childNameToIndex.put("css_class_by_app_module_id", new Integer(63));
      childNameToIndex.put("css_style_by_app_module_id", new Integer(64));
      childNameToIndex.put("data_binding_mapping_by_app_module_id", new Integer(65));
      childNameToIndex.put("data_binding_variable_by_app_module_id", new Integer(66));
      childNameToIndex.put("data_field_by_app_module_id", new Integer(67));
      childNameToIndex.put("data_recordset_by_app_module_id", new Integer(68));
      childNameToIndex.put("data_source_by_app_module_id", new Integer(69));
      childNameToIndex.put("data_source_type_by_app_module_id", new Integer(70));
      childNameToIndex.put("data_source_view_by_app_module_id", new Integer(71));
      childNameToIndex.put("data_source_view_node_by_app_module_id", new Integer(72));
      childNameToIndex.put("data_source_view_rel_by_app_module_id", new Integer(73));
      childNameToIndex.put("data_type_by_app_module_id", new Integer(74));
      childNameToIndex.put("dbl_action_by_app_module_id", new Integer(75));
      childNameToIndex.put("dbl_action_list_by_app_module_id", new Integer(76));
      childNameToIndex.put("dbl_action_type_lookup_by_app_module_id", new Integer(77));
      childNameToIndex.put("dbl_event_arg_by_app_module_id", new Integer(78));
      childNameToIndex.put("dbl_event_invocation_by_app_module_id", new Integer(79));
      childNameToIndex.put("dbl_expression_by_app_module_id", new Integer(80));
      childNameToIndex.put("dbl_expression_type_lookup_by_app_module_id", new Integer(81));
      childNameToIndex.put("dbl_function_by_app_module_id", new Integer(82));
      childNameToIndex.put("dbl_function_arg_by_app_module_id", new Integer(83));
      childNameToIndex.put("dbl_function_arg_inst_by_app_module_id", new Integer(84));
      childNameToIndex.put("dbl_function_instance_by_app_module_id", new Integer(85));
      childNameToIndex.put("dbl_statement_by_app_module_id", new Integer(86));
      childNameToIndex.put("dbl_statement_xml_by_app_module_id", new Integer(87));
      childNameToIndex.put("dbl_user_context_by_app_module_id", new Integer(88));
      childNameToIndex.put("default_value_by_app_module_id", new Integer(89));
      childNameToIndex.put("default_value_type_lookup_by_app_module_id", new Integer(90));
      childNameToIndex.put("delay_type_lookup_by_app_module_id", new Integer(91));
      childNameToIndex.put("dp_impl_class_type_by_app_module_id", new Integer(92));
      childNameToIndex.put("dp_operation_lookup_by_app_module_id", new Integer(93));
      childNameToIndex.put("duration_unit_lookup_by_app_module_id", new Integer(94));
      childNameToIndex.put("eai_consumer_by_app_module_id", new Integer(95));
      childNameToIndex.put("eai_consumer_handler_by_app_module_id", new Integer(96));
      childNameToIndex.put("eai_dataprovider_by_app_module_id", new Integer(97));
      childNameToIndex.put("eai_handler_type_by_app_module_id", new Integer(98));
      childNameToIndex.put("eai_miprovider_by_app_module_id", new Integer(99));
      childNameToIndex.put("eai_producer_by_app_module_id", new Integer(100));
      childNameToIndex.put("eai_producer_handler_by_app_module_id", new Integer(101));
      childNameToIndex.put("ecs_connector_info_by_app_module_id", new Integer(102));
      childNameToIndex.put("ecs_connector_instance_by_app_module_id", new Integer(103));
      childNameToIndex.put("ecs_connector_security_info_by_app_module_id", new Integer(104));
      childNameToIndex.put("ecs_connector_type_lookup_by_app_module_id", new Integer(105));
      childNameToIndex.put("enumerated_value_by_app_module_id", new Integer(106));
      childNameToIndex.put("esc_action_type_by_app_module_id", new Integer(107));
      childNameToIndex.put("esc_action_type_param_by_app_module_id", new Integer(108));
      childNameToIndex.put("escalation_type_lookup_by_app_module_id", new Integer(109));
      childNameToIndex.put("event_category_by_app_module_id", new Integer(110));
      childNameToIndex.put("event_type_by_app_module_id", new Integer(111));
      childNameToIndex.put("event_type_mapping_by_app_module_id", new Integer(112));
      childNameToIndex.put("export_bio_element_by_app_module_id", new Integer(113));
      childNameToIndex.put("export_bio_info_by_app_module_id", new Integer(114));
      childNameToIndex.put("export_bio_xml_config_map_by_app_module_id", new Integer(115));
      childNameToIndex.put("export_definition_by_app_module_id", new Integer(116));
      childNameToIndex.put("export_element_by_app_module_id", new Integer(117));
      childNameToIndex.put("export_file_action_by_app_module_id", new Integer(118));
      childNameToIndex.put("export_file_element_by_app_module_id", new Integer(119));
      childNameToIndex.put("export_file_element_action_by_app_module_id", new Integer(120));
      childNameToIndex.put("export_file_extn_lookup_by_app_module_id", new Integer(121));
      childNameToIndex.put("export_file_type_by_app_module_id", new Integer(122));
      childNameToIndex.put("export_file_type_extn_map_by_app_module_id", new Integer(123));
      childNameToIndex.put("export_module_element_by_app_module_id", new Integer(124));
      // A HashMap put with a key that is already present replaces the earlier value without error.
      // If two relation names here were ever made equal, the first number would be lost, and only
      // one of the two constants would still match the map.
      childNameToIndex.put("export_module_element_by_export_module_id", new Integer(125));
      childNameToIndex.put("ext_op_direct_mapped_param_by_app_module_id", new Integer(126));
      childNameToIndex.put("extension_by_app_module_id", new Integer(127));
      childNameToIndex.put("extension_event_category_by_app_module_id", new Integer(128));
      childNameToIndex.put("extension_instance_by_app_module_id", new Integer(129));
      childNameToIndex.put("extension_instance_event_by_app_module_id", new Integer(130));
      childNameToIndex.put("extension_reference_by_app_module_id", new Integer(131));
      childNameToIndex.put("extension_type_lookup_by_app_module_id", new Integer(132));
      childNameToIndex.put("external_class_data_member_by_app_module_id", new Integer(133));
      childNameToIndex.put("external_operation_by_app_module_id", new Integer(134));
      childNameToIndex.put("external_operation_param_by_app_module_id", new Integer(135));
      childNameToIndex.put("feature_module_by_app_module_id", new Integer(136));
      // The child entry keyed by contained_module_name, number 137, matching
      // FEATURE_MODULE_BY_CONTAINED_MODULE_NAME.
      childNameToIndex.put("feature_module_by_contained_module_name", new Integer(137));
      childNameToIndex.put("feature_status_by_app_module_id", new Integer(138));
      childNameToIndex.put("field_mapped_attribute_by_app_module_id", new Integer(139));
      childNameToIndex.put("field_set_by_app_module_id", new Integer(140));
      childNameToIndex.put("field_set_def_by_app_module_id", new Integer(141));
      childNameToIndex.put("form_by_app_module_id", new Integer(142));
      childNameToIndex.put("form_placement_by_app_module_id", new Integer(143));
      childNameToIndex.put("form_slot_by_app_module_id", new Integer(144));
      childNameToIndex.put("form_slot_def_by_app_module_id", new Integer(145));
      childNameToIndex.put("form_slot_usage_by_app_module_id", new Integer(146));
      childNameToIndex.put("form_type_by_app_module_id", new Integer(147));
      childNameToIndex.put("form_widget_by_app_module_id", new Integer(148));
      childNameToIndex.put("global_constant_by_app_module_id", new Integer(149));
      childNameToIndex.put("import_map_by_app_module_id", new Integer(150));
      childNameToIndex.put("import_map_detail_by_app_module_id", new Integer(151));
      childNameToIndex.put("indirect_field_mad_by_app_module_id", new Integer(152));
      childNameToIndex.put("indirect_field_mapped_attr_by_app_module_id", new Integer(153));
      childNameToIndex.put("installed_locale_by_app_module_id", new Integer(154));
      childNameToIndex.put("interface_by_app_module_id", new Integer(155));
      childNameToIndex.put("interface_attribute_by_app_module_id", new Integer(156));
      childNameToIndex.put("java_class_mapped_param_by_app_module_id", new Integer(157));
      childNameToIndex.put("jms_connector_definition_by_app_module_id", new Integer(158));
      childNameToIndex.put("jms_message_type_lookup_by_app_module_id", new Integer(159));
      childNameToIndex.put("jms_server_by_app_module_id", new Integer(160));
      childNameToIndex.put("jms_server_type_by_app_module_id", new Integer(161));
      childNameToIndex.put("key_type_lookup_by_app_module_id", new Integer(162));
      childNameToIndex.put("km_index_field_by_app_module_id", new Integer(163));
      childNameToIndex.put("km_mapping_by_app_module_id", new Integer(164));
      childNameToIndex.put("km_parent_mapping_by_app_module_id", new Integer(165));
      childNameToIndex.put("label_by_app_module_id", new Integer(166));
      childNameToIndex.put("label_type_lookup_by_app_module_id", new Integer(167));
      childNameToIndex.put("layout_by_app_module_id", new Integer(168));
      childNameToIndex.put("locale_by_app_module_id", new Integer(169));
      childNameToIndex.put("locale_code_page_allow_by_app_module_id", new Integer(170));
      childNameToIndex.put("locale_dialect_by_app_module_id", new Integer(171));
      childNameToIndex.put("localized_data_type_lookup_by_app_module_id", new Integer(172));
      childNameToIndex.put("locking_strategy_lookup_by_app_module_id", new Integer(173));
      childNameToIndex.put("lookup_ad_input_by_app_module_id", new Integer(174));
      childNameToIndex.put("lookup_ad_input_set_by_app_module_id", new Integer(175));
      childNameToIndex.put("lookup_ad_input_set_def_by_app_module_id", new Integer(176));
      childNameToIndex.put("lookup_ad_output_set_by_app_module_id", new Integer(177));
      childNameToIndex.put("lookup_ad_output_set_def_by_app_module_id", new Integer(178));
      childNameToIndex.put("m2m_rel_mapped_bio_by_app_module_id", new Integer(179));
      childNameToIndex.put("m2m_relationship_by_app_module_id", new Integer(180));
      childNameToIndex.put("m2m_relationship_role_by_app_module_id", new Integer(181));
      childNameToIndex.put("mapping_type_lookup_by_app_module_id", new Integer(182));
      childNameToIndex.put("menu_by_app_module_id", new Integer(183));
      childNameToIndex.put("menu_contents_by_app_module_id", new Integer(184));
      childNameToIndex.put("menu_item_by_app_module_id", new Integer(185));
      childNameToIndex.put("merge_operation_lookup_by_app_module_id", new Integer(186));
      childNameToIndex.put("metadata_manager_by_app_module_id", new Integer(187));
      childNameToIndex.put("method_param_by_app_module_id", new Integer(188));
      childNameToIndex.put("method_param_type_lookup_by_app_module_id", new Integer(189));
      childNameToIndex.put("mi_attribute_type_lookup_by_app_module_id", new Integer(190));
      childNameToIndex.put("mi_default_factory_lookup_by_app_module_id", new Integer(191));
      childNameToIndex.put("mi_method_by_app_module_id", new Integer(192));
      childNameToIndex.put("mi_method_param_by_app_module_id", new Integer(193));
      childNameToIndex.put("mi_method_param_type_lookup_by_app_module_id", new Integer(194));
      childNameToIndex.put("mi_object_param_by_app_module_id", new Integer(195));
      childNameToIndex.put("mi_object_param_map_by_app_module_id", new Integer(196));
      childNameToIndex.put("mi_object_param_map_def_by_app_module_id", new Integer(197));
      childNameToIndex.put("mi_output_default_def_by_app_module_id", new Integer(198));
      childNameToIndex.put("navigation_by_app_module_id", new Integer(199));
      childNameToIndex.put("navigation_def_by_app_module_id", new Integer(200));
      childNameToIndex.put("navigation_type_lookup_by_app_module_id", new Integer(201));
      childNameToIndex.put("object_feature_by_app_module_id", new Integer(202));
      childNameToIndex.put("object_target_mapping_by_app_module_id", new Integer(203));
      childNameToIndex.put("object_type_by_app_module_id", new Integer(204));
      childNameToIndex.put("object_type_def_by_app_module_id", new Integer(205));
      childNameToIndex.put("object_type_label_type_by_app_module_id", new Integer(206));
      childNameToIndex.put("object_type_user_permission_by_app_module_id", new Integer(207));
      childNameToIndex.put("offset_type_lookup_by_app_module_id", new Integer(208));
      childNameToIndex.put("pane_by_app_module_id", new Integer(209));
      childNameToIndex.put("param_trans_type_lookup_by_app_module_id", new Integer(210));
      childNameToIndex.put("parameter_by_app_module_id", new Integer(211));
      childNameToIndex.put("parameter_default_value_by_app_module_id", new Integer(212));
      childNameToIndex.put("path_mapped_attribute_by_app_module_id", new Integer(213));
      childNameToIndex.put("path_mapped_attribute_def_by_app_module_id", new Integer(214));
      childNameToIndex.put("permission_profile_mapping_by_app_module_id", new Integer(215));
      childNameToIndex.put("permission_type_lookup_by_app_module_id", new Integer(216));
      childNameToIndex.put("perspective_by_app_module_id", new Integer(217));
      childNameToIndex.put("pourable_bio_by_app_module_id", new Integer(218));
      childNameToIndex.put("process_by_app_module_id", new Integer(219));
      childNameToIndex.put("process_type_by_app_module_id", new Integer(220));
      childNameToIndex.put("process_ver_by_app_module_id", new Integer(221));
      childNameToIndex.put("profile_role_mapping_by_app_module_id", new Integer(222));
      childNameToIndex.put("property_value_by_app_module_id", new Integer(223));
      childNameToIndex.put("property_value_type_by_app_module_id", new Integer(224));
      childNameToIndex.put("qbe_operator_by_app_module_id", new Integer(225));
      childNameToIndex.put("qbe_operator_type_lookup_by_app_module_id", new Integer(226));
      childNameToIndex.put("rel_mapped_bio_by_app_module_id", new Integer(227));
      childNameToIndex.put("rel_mapped_ifc_by_app_module_id", new Integer(228));
      childNameToIndex.put("rel_mapped_ifc_def_by_app_module_id", new Integer(229));
      childNameToIndex.put("relationship_by_app_module_id", new Integer(230));
      childNameToIndex.put("relationship_constraint_by_app_module_id", new Integer(231));
      childNameToIndex.put("report_by_app_module_id", new Integer(232));
      childNameToIndex.put("report_bio_by_app_module_id", new Integer(233));
      childNameToIndex.put("report_category_by_app_module_id", new Integer(234));
      childNameToIndex.put("report_data_source_by_app_module_id", new Integer(235));
      childNameToIndex.put("report_param_type_lookup_by_app_module_id", new Integer(236));
      childNameToIndex.put("report_parameter_by_app_module_id", new Integer(237));
      childNameToIndex.put("report_parameter_def_value_by_app_module_id", new Integer(238));
      childNameToIndex.put("report_security_bio_by_app_module_id", new Integer(239));
      childNameToIndex.put("screen_by_app_module_id", new Integer(240));
      childNameToIndex.put("screen_screen_slot_by_app_module_id", new Integer(241));
      childNameToIndex.put("screen_slot_by_app_module_id", new Integer(242));
      childNameToIndex.put("screen_slot_layout_by_app_module_id", new Integer(243));
      childNameToIndex.put("screen_slot_position_by_app_module_id", new Integer(244));
      childNameToIndex.put("screenflow_by_app_module_id", new Integer(245));
      childNameToIndex.put("screenflow_link_by_app_module_id", new Integer(246));
      childNameToIndex.put("screenflow_step_by_app_module_id", new Integer(247));
      childNameToIndex.put("scrutiny_pre_sql_by_app_module_id", new Integer(248));
      childNameToIndex.put("scrutiny_query_type_by_app_module_id", new Integer(249));
      childNameToIndex.put("scrutiny_sql_type_lookup_by_app_module_id", new Integer(250));
      childNameToIndex.put("scrutiny_type_lookup_by_app_module_id", new Integer(251));
      childNameToIndex.put("scrutiny_validation_query_by_app_module_id", new Integer(252));
      childNameToIndex.put("scrutiny_validation_sql_by_app_module_id", new Integer(253));
      childNameToIndex.put("server_environment_by_app_module_id", new Integer(254));
      childNameToIndex.put("service_bridge_protocol_by_app_module_id", new Integer(255));
      childNameToIndex.put("service_config_by_app_module_id", new Integer(256));
      childNameToIndex.put("service_config_order_by_app_module_id", new Integer(257));
      childNameToIndex.put("service_definition_by_app_module_id", new Integer(258));
      childNameToIndex.put("service_dependency_by_app_module_id", new Integer(259));
      childNameToIndex.put("service_instance_by_app_module_id", new Integer(260));
      childNameToIndex.put("service_partition_by_app_module_id", new Integer(261));
      childNameToIndex.put("service_type_lookup_by_app_module_id", new Integer(262));
      childNameToIndex.put("simple_java_type_lookup_by_app_module_id", new Integer(263));
      childNameToIndex.put("sort_order_lookup_by_app_module_id", new Integer(264));
      childNameToIndex.put("special_form_type_by_app_module_id", new Integer(265));
      childNameToIndex.put("store_type_lookup_by_app_module_id", new Integer(266));
      childNameToIndex.put("streammap_tag_by_app_module_id", new Integer(267));
      childNameToIndex.put("streammap_xmlns_by_app_module_id", new Integer(268));
      childNameToIndex.put("subject_area_by_app_module_id", new Integer(269));
      childNameToIndex.put("tab_identifier_by_app_module_id", new Integer(270));
      childNameToIndex.put("target_type_lookup_by_app_module_id", new Integer(271));
      childNameToIndex.put("target_type_profile_by_app_module_id", new Integer(272));
      childNameToIndex.put("task_by_app_module_id", new Integer(273));
      childNameToIndex.put("text_message_by_app_module_id", new Integer(274));
      childNameToIndex.put("timezone_by_app_module_id", new Integer(275));
      childNameToIndex.put("transition_by_app_module_id", new Integer(276));
      childNameToIndex.put("transition_vertex_by_app_module_id", new Integer(277));
      childNameToIndex.put("translation_actual_shared_by_app_module_id", new Integer(278));
      childNameToIndex.put("translation_string_shared_by_app_module_id", new Integer(279));
      childNameToIndex.put("tsy_dbsync_by_app_module_id", new Integer(280));
      childNameToIndex.put("tsy_group_restrictions_by_app_module_id", new Integer(281));
      childNameToIndex.put("tsy_groups_by_app_module_id", new Integer(282));
      childNameToIndex.put("tsy_properties_by_app_module_id", new Integer(283));
      childNameToIndex.put("tsy_users_by_app_module_id", new Integer(284));
      childNameToIndex.put("tsy_users_groups_by_app_module_id", new Integer(285));
      childNameToIndex.put("type_in_data_source_lookup_by_app_module_id", new Integer(286));
      childNameToIndex.put("ui_handler_by_app_module_id", new Integer(287));
      childNameToIndex.put("user_defined_text_by_app_module_id", new Integer(288));
      childNameToIndex.put("user_permission_by_app_module_id", new Integer(289));
      childNameToIndex.put("user_pref_tmpl_by_app_module_id", new Integer(290));
      childNameToIndex.put("user_profile_by_app_module_id", new Integer(291));
      childNameToIndex.put("user_role_by_app_module_id", new Integer(292));
      childNameToIndex.put("v_rule_by_app_module_id", new Integer(293));
      childNameToIndex.put("v_rule_instance_by_app_module_id", new Integer(294));
      childNameToIndex.put("v_rule_type_lookup_by_app_module_id", new Integer(295));
      childNameToIndex.put("value_object_by_app_module_id", new Integer(296));
      childNameToIndex.put("value_object_attribute_by_app_module_id", new Integer(297));
      childNameToIndex.put("value_object_interface_by_app_module_id", new Integer(298));
      childNameToIndex.put("vector_value_by_app_module_id", new Integer(299));
      childNameToIndex.put("version_by_app_module_id", new Integer(300));
      childNameToIndex.put("vo_attrib_type_lookup_by_app_module_id", new Integer(301));
      childNameToIndex.put("vo_attribute_detail_by_app_module_id", new Integer(302));
      childNameToIndex.put("vo_type_lookup_by_app_module_id", new Integer(303));
      childNameToIndex.put("voa_data_type_lookup_by_app_module_id", new Integer(304));
      childNameToIndex.put("web_page_resource_by_app_module_id", new Integer(305));
      childNameToIndex.put("web_page_resource_type_by_app_module_id", new Integer(306));
      childNameToIndex.put("wf_exec_location_lookup_by_app_module_id", new Integer(307));
      childNameToIndex.put("wf_reminder_time_by_app_module_id", new Integer(308));
      childNameToIndex.put("widget_type_by_app_module_id", new Integer(309));
      childNameToIndex.put("workflow_task_type_by_app_module_id", new Integer(310));
      childNameToIndex.put("workflow_variable_by_app_module_id", new Integer(311));
      childNameToIndex.put("xec_bucket_rels_by_app_module_id", new Integer(312));
      // The final child entry, 313. The map now has 314 keys, one for each child constant.
      childNameToIndex.put("xec_buckets_by_app_module_id", new Integer(313));
   }

   /**
    * A one-column primary key. getById wraps its single argument in a one-element array so that
    * values line up with these columns position by position.
    */
   public static final String[] PRIMARY_KEY =
   {"app_module_id"};
   /**
    * One alternate key made of one column. The trailing comma is legal in a Java array initialiser
    * and adds no element, so aks.length is 1, and only akID 0 is valid in getByAK and getAK.
    */
   public static final String[][] aks = {{"app_module_name"},};
   /**
    * An empty array, not null: the table has no non-unique keys, and getNonUniqueKeys can be
    * iterated without a null check.
    */
   public static final String[][] nonUniqueKeys = {};
   /**
    * Null means no sort column; getSortColumn hands this null straight back to callers.
    */
   public static final String SORT_COLUMN = null;

   /**
    * Passes metaFactory up to BaseFactory. The lookups below reach the storage manager only
    * through the inherited getMetaFactory(), and this class keeps no reference of its own.
    */
   public AppModuleFactoryBase(MetaFactory metaFactory)
   {
      super(metaFactory);
   }

   /**
    * Reports true for every instance, whatever MetaFactory it was built with; nothing in this
    * class reads the value itself.
    */
   public boolean useWeakRefs()
   {
      return true;
   }

   /**
    * Wraps id in a one-element array that matches the one-column PRIMARY_KEY, then casts the
    * storage manager's result. A null result passes the cast and is returned as null, while a
    * non-null object that is not an AppModule throws ClassCastException. Ids are handled as
    * Strings here, matching convert, which stores app_module_id through getGUIDasString.
    */
   public AppModule getById(String id)
   {
      return (AppModule) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, PRIMARY_KEY, new Object[] { id });
   }
   /**
    * akID selects a key from aks, so only 0 is valid here, and any other value throws
    * ArrayIndexOutOfBoundsException before storage is touched. values is passed through as given,
    * without a length check, and its entries should line up with the key's columns; for key 0 that
    * is one value, the module name.
    */
   public AppModule getByAK(int akID, Object[] values)
   {
      return (AppModule) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, aks[akID], values);
   }
   /**
    * The return type is BaseMetaObject, so this compiles only because AppModule is a subtype of
    * it. Each call yields a fresh instance with nothing set by this class.
    */
   public BaseMetaObject allocateEmpty()
   {
      return new AppModule();
   }
   /**
    * Creates an array of num null slots. A num of zero gives an empty array, and a negative num
    * throws NegativeArraySizeException. The runtime type is AppModule[], the same type getAll
    * casts its result to.
    */
   public BaseMetaObject[] allocateEmptyArray(int num) {
      return new AppModule[num];
   }

   /**
    * Passing null for both key columns and values selects no key. The cast succeeds only when the
    * returned array's runtime type is AppModule[] or an array of a subtype; an Object[] or
    * BaseMetaObject[] would throw ClassCastException even if every element were an AppModule. A
    * null result passes the cast.
    */
   public AppModule[] getAll() {
      return (AppModule[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, null, null);
   }

   /**
    * Has nothing to prepare, because all per-table data is set up by static initialisers when the
    * class loads.
    */
   public void init()
   {
   }

   /**
    * Rewrites a raw row in place, one slot per column position, and returns nothing; callers see
    * the typed values in the same array. The array must have at least 8 elements. Each statement
    * writes a different slot and reads only that slot, so the order of the statements does not
    * affect the result.
    */
   public void convert(Object[] values)
   {
      // Slot 0, app_module_id, becomes its String form through getGUIDasString. This is the same
      // String form that getById takes as its argument.
      values[0] = DBConvert.getGUIDasString(values[0]);
      // Slots 2 (app_module_name) and 6 (folder_name) become Strings.
      values[2] = DBConvert.getString(values[2]);
      values[6] = DBConvert.getString(values[6]);
      // Slot 3, is_system_module_flag, is the only column turned into a Boolean.
      values[3] = DBConvert.getBoolean(values[3]);
      // Slots 1, 5, 4 and 7 (last_saved_transaction_id, masked_attribute, module_version and
      // transaction_id) go through getInteger. Together with the lines above, every position from
      // 0 to 7 is converted exactly once.
      values[1] = DBConvert.getInteger(values[1]);
      values[5] = DBConvert.getInteger(values[5]);
      values[4] = DBConvert.getInteger(values[4]);
      values[7] = DBConvert.getInteger(values[7]);
   } // end method convert
} // end class
