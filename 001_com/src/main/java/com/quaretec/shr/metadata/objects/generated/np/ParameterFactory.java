/*
 * Builds and caches, per metadata object, a map from parameter name to Parameter record. The map
 * merges three sources: parameters attached to the object's object type, those attached to an
 * ancestor reached through a fixed chain of foreign keys, and, for form widgets, those attached to
 * the enclosing form type. Complex parameters also pull in their own nested parameters. Later
 * insertions replace earlier ones of the same name, so the merge order decides which definition
 * wins. getParameterNames and getParameter both go through getParameters, so the first call for an
 * object does all the lookups.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.util.algorithm.Algorithms;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ParameterFactory extends ParameterFactoryBase
{

    private static ILoggerCategory _log = LoggerFactory
            .getInstance(ParameterFactory.class);

    //-------------------------------------------------------------------------
    // Maskable Parameters Constants
    //-------------------------------------------------------------------------
    /** Parameter mask for Complex Parameter bit (0) */
    public static final int IS_COMPLEX_PARAMETER = 0;
    
    //-----------------------------------------------------------------------------
    // Static Variables 
    //-----------------------------------------------------------------------------
    /** Maps a meta-object table name to its chain of parent object type and foreign key pairs. */
    private static Map objectTypeToParentObjectInfo = new HashMap();
    /**
     * Each entry is a flat list of (parent table, foreign key column) pairs walked in order by
     * getParentObject, so every list must have an even length.
     */
    static
    {
        objectTypeToParentObjectInfo.put("form", new String[]{ "form_type", "form_type_id" });
        objectTypeToParentObjectInfo.put("form_widget", new String[]{ "widget_type", "widget_type_id" });
        objectTypeToParentObjectInfo.put("navigation", new String[]{ "navigation_type_lookup", "navigation_type_lookup_id" });
        objectTypeToParentObjectInfo.put("extension_instance", new String[]{ "extension", "extension_id" });
        // Three hops: navigation_def to ui_handler, then to form, then to form_type; the object at
        // the end of the chain is the one whose parameters are used.
        objectTypeToParentObjectInfo.put("navigation_def", new String[]{ "ui_handler", "ui_handler_id", "form", "form_id", "form_type", "form_type_id" });
        objectTypeToParentObjectInfo.put("data_source", new String[]{ "data_source_type", "data_source_type_id" });
        objectTypeToParentObjectInfo.put("data_field", new String[]{ "data_type", "data_type_id" });
        objectTypeToParentObjectInfo.put("form_slot", new String[]{ "form_slot_usage", "form_slot_usage_id" });
        objectTypeToParentObjectInfo.put("attribute_domain", new String[]{ "attribute_domain_type", "attribute_domain_type_id" });
        objectTypeToParentObjectInfo.put("dbl_expression", new String[]{ "dbl_expression_type_lookup", "dbl_expression_type" });
        objectTypeToParentObjectInfo.put("default_value", new String[]{ "default_value_type_lookup", "default_value_type" });
        objectTypeToParentObjectInfo.put("eai_consumer_handler", new String[]{ "eai_handler_type", "eai_handler_type_id" });
        objectTypeToParentObjectInfo.put("eai_producer_handler", new String[]{ "eai_handler_type", "eai_handler_type_id" });
        objectTypeToParentObjectInfo.put("service_config_order", new String[]{ "service_config", "service_config_id" });
        objectTypeToParentObjectInfo.put("v_rule", new String[]{ "v_rule_type_lookup", "v_rule_type" });
        objectTypeToParentObjectInfo.put("value_object_attribute", new String[]{ "voa_data_type_lookup", "vo_attrib_type" });
    }
    
    /**
     * Returned for tables with no chain, so getParentObject skips its loop.
     */
    private static final String[] EMPTY_INFO = new String[0];

    //-----------------------------------------------------------------------------
    // Member Variables 
    //-----------------------------------------------------------------------------   
    private HashMap _cache = new HashMap();

    //-----------------------------------------------------------------------------
    // Constructors
    //-----------------------------------------------------------------------------

    public ParameterFactory(MetaFactory metaFactory)
    {
        super(metaFactory);
    }

    //-----------------------------------------------------------------------------
    // Implementation 
    //-----------------------------------------------------------------------------

    /** Get parameter names for specified object. */
    public Iterator getParameterNames(BaseMetaObject obj)
    {
        return getParameters(obj).keySet().iterator();
    }
    
    /** Get parameter for specified object using given parameter name. */
    public Parameter getParameter(BaseMetaObject obj, String parameterName)
    {
        return (Parameter) getParameters(obj).get(parameterName);
    }
    
    public HashMap getParameters(BaseMetaObject obj)
    {
        // The cache key is the object's ID alone.
        String key = obj.getID();
        // The lock is held during the lookup, so on a first call the first caller fills the entry
        // while others wait; the returned map is the cached instance shared with every later
        // caller.
        synchronized (_cache)
        {
            HashMap props = (HashMap)_cache.get(key);
            if (props == null)
            {
                props = lookupParameters(obj);
                _cache.put(key, props);
            }
            return props;
        }
    }
    

    private HashMap lookupParameters(BaseMetaObject obj)
    {
        // 1st get hash for return values.
        HashMap pHash = new HashMap();

        // 2nd get parameter(s) for object type itself
        String tableName = obj.getBaseFactory().getTableName();
        // The object-type record is found by matching obj's table name.
        BaseMetaObject pObjType = getMetaFactory().getObjectTypeFactory().getByObjectTypeName(tableName);
        Parameter[] objectTypeParams = getPrimaryParameters(pObjType);
        addParameters(pHash, objectTypeParams); 

        // 3rd get parameter(s) for parent object.
        BaseMetaObject pObj = getParentObject(obj);
        // getParentObject returns null for a table with no chain or a broken chain;
        // getPrimaryParameters and addParameters then add nothing.
        Parameter[] parentParams = getPrimaryParameters(pObj);
        addParameters(pHash, parentParams);

        // 4th get secondary parameter(s).
        Parameter[] secondaryParams = getSecondaryParameters(obj);
        // Added last, so these replace same-named parameters from the object type or the parent;
        // for example, a width parameter defined on both the object type and the form type ends up
        // as the form type's.
        addParameters(pHash, secondaryParams);

        // All done!
        return pHash;
    }

    private void addParameters(HashMap pHash, Parameter[] parameters)
    {
        // Null arrays come from getPrimaryParameters and getSecondaryParameters when there is
        // nothing to add.
        if (pHash == null || parameters == null)
        {
            return; // No-op!
        }

        for (int i = 0; i < parameters.length; i++)
        {
            // Add children for parameter...
            addParameter(pHash, parameters[i]);
        }

    }

    /**
     * The parameter is put by name first. Then, when bit IS_COMPLEX_PARAMETER of its masked
     * attributes is set, the parameters fetched through getPrimaryParameters with this parameter
     * as the object are added to the same flat map, recursing through addParameters for further
     * complex ones.
     */
    private void addParameter(HashMap pHash, Parameter parameter)
    {
        if (pHash == null || parameter == null)
        {
            return; // No-op!
        }

        // Add parameter...
        pHash.put(parameter.getParameterName(), parameter);

        // Check if children of parameter need to be added...
        if (parameter.getMaskedAttributes() != null &&
            Algorithms.isBitSet(parameter.getMaskedAttributes(), IS_COMPLEX_PARAMETER))
        {
            // Get children...
            Parameter[] nestedParams = getPrimaryParameters(parameter);
            // Add children...
            addParameters(pHash, nestedParams);
        }
    }

    //*******************/
    //** FACTORY UTILS **/
    //*******************/

    private Parameter[] getPrimaryParameters(BaseMetaObject obj)
    {
        if (obj == null)
        {
            return null;
        }
        else if (obj.getBaseFactory().getTableName().equals("form_type"))
        {
            // Form types are queried with object type form_type and no sub type, not by object ID
            // alone.
            String formTypeId = obj.getID();
            return getByObjectTypeIdSubObjectTypeIdObjectId("form_type", null, formTypeId);
        }
        else
        {
            // Any other object, including a nested complex parameter, is queried by its own ID.
            return getByObjectId(obj.getID());
        }
    }

    private Parameter[] getSecondaryParameters(BaseMetaObject obj)
    {
        if (obj == null)
        {
            return null;
        }
        else if (obj.getBaseFactory().getTableName().equals("form_widget"))
        {
            // Walks from the form widget to its form and on to the form type; the form type's ID
            // with sub type widget_type selects the widget-level parameters.
            String formTypeId = obj.getParent("form_id").getParent("form_type_id").getID();
            return getByObjectTypeIdSubObjectTypeIdObjectId("form_type", "widget_type", formTypeId);
        }
        else
        {
            return null;
        }
    }

    private static BaseMetaObject getParentObject(BaseMetaObject obj)
    {
        if (obj == null)
        {
            return null; // No parent object!
        }

        //-----------------------------------------------------------------------------
        // Get parent object from specified object and trace all the way upto its parent
        //-----------------------------------------------------------------------------
        BaseMetaObject pObj = null;

        String tableName = obj.getBaseFactory().getTableName(); 

        // A table absent from the map gets EMPTY_INFO, which leaves pObj null.
        String[] pObjTypeInfo = getParentObjectType(tableName);
        if(pObjTypeInfo.length > 0)
        {
            // At least this object should have a parent!
            pObj = obj;
            int index = 0;
            // Each pass consumes one pair; the table name is used only in the error log, while the
            // FK name drives getParent.
            while (index < pObjTypeInfo.length)
            {
                String pObjTypeName = pObjTypeInfo[index++];
                String pObjFKName = pObjTypeInfo[index++];
                BaseMetaObject tmpObj = pObj.getParent(pObjFKName);
                // A missing link anywhere ends the walk with null rather than a partial ancestor,
                // after logging the base object and the hop that failed.
                if (tmpObj == null)
                {
                    _log.error("EXP_PRMFCT_GET_PARENT",
                               "Parent Object is null. base-type={0}, base-id={1}, curr-type={2}, curr-id={3}, parent-type={4}, parent-FK={5}", 
                               SuggestedCategory.METADATA,
                               new Object[] { tableName, obj.getID(), 
                                              pObj.getBaseFactory().getTableName(), pObj.getID(),
                                              pObjTypeName, pObjFKName });
                    return null;
                }
                pObj = tmpObj;
            }
        }

        // All Done!
        return pObj;
    }

    private static String[] getParentObjectType(String objType)
    {
        Object info = objectTypeToParentObjectInfo.get(objType);
        if (info == null)
        {
            return EMPTY_INFO;
        }
        return (String[])info;
    }

}
