// Stand-in for the IBM WebSphere Application Server admin API (com.ibm.websphere.management.configservice),
// which no registry serves: builds the object name pattern of a configuration type and reads an
// attribute out of an attribute list.
package com.ibm.websphere.management.configservice;

import javax.management.Attribute;
import javax.management.AttributeList;
import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;

public class ConfigServiceHelper
{
    public static ObjectName createObjectName(ObjectName base, String type) throws MalformedObjectNameException
    {
        StringBuffer name = new StringBuffer("Websphere:_Websphere_Config_Data_Type=").append(type);
        if (base != null && base.getKeyProperty("_Websphere_Config_Data_Id") != null)
        {
            name.append(",_Websphere_Config_Data_Id=").append(base.getKeyProperty("_Websphere_Config_Data_Id"));
        }
        return new ObjectName(name.toString());
    }

    /** The value of the named attribute in the list, or null. */
    public static Object getAttributeValue(AttributeList attributes, String name)
    {
        for (int i = 0; attributes != null && i < attributes.size(); i++)
        {
            Attribute attribute = (Attribute)attributes.get(i);
            if (attribute.getName().equals(name))
            {
                return attribute.getValue();
            }
        }
        return null;
    }
}
