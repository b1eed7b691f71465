package com.quaretec.shr.sf;

import java.util.Map;

/**
 * The EpnyServiceConfig interface contains methods to support getting configuration parameters. For each service, there will be a node in this tree
 * entitled Services. There will be one node for each service. The name of the element should be Service, and should have two attributes, name and class,
 * and the children should be nodes with values. For example:
 * 
 *  <Services> <Service name="Product" class="com.quaretec.product.ProductServer"> <metadata>
 * metadata/metadata.xml </metadata> <testElement> purposely empty </testElement> </Service> </Services>
 * 
 *  In the above example, since there is a child node of Services named metadata, getProperty with the param Product.metadata would return Object Node,
 * whos getValue() property would be metadata/metadata.xml. Additionally, getProperty with param Product.testElement would return a Node whos getValue()
 * would be null. Getting Properties without prepending the service name is illegal, and getProperty with param "Product" returns null (there is no prop
 * named Product.) The interface will hide the parsing of the config file, (via the service handle), so that if a later implementation chooses to
 * implement the hierarchy differently, the client's won't have a problem, as long as this interface is preserved.
 * 
 *  To extend the example above, if one wanted to do EpnyServiceConfig.getIntProperty("metadata.nonExistent") would throw a
 * ClassCastException, but EpnyServiceConfig.getStringProperty("metadata") would return a String whos value would be metadata/metadata.xml
 * 
 *  EpnyServiceConfig.getProperty("metadata").toString() would return metadata/metadata.xml, and therefore is not recommended.
 * EpnyServiceConfig.getProperties() would return a HashTable with keys defined above, but getStringProperty("testElement") would also return
 * metadata/metadata.xml. Only if children1 had a subtree (children2) of its own, would it appear in the list of returned propertys. If the
 * child of NODE1 was an empty node, one could call either getProperty("testElement").toString or getStringProperty("testElement") and in either case the
 * return result would be Null. The names of the properties in the Hashtable are the complete names as you would use them in calls to getProperty,
 * including the service name(eg Product.metadata).
 * 
 */

public interface EpnyServiceConfig {

    /**
     * Return the requested property. Note that since innocuous characters like white space are allowed in URLs, clients will need to URL
     * decode the property. This decoding step is not done by the server. The property name exampled above is also case sensitive.
     * 
     * @param property
     *                    The property name
     * @return The property value as an Object, and null if the property is null, or can not be found.
     */

    public Object getProperty(String property);

    /**
     * Returns the object which is the nested configuration of the specified name, or null if one does not exist. See the class header for more
     * details.
     * 
     * 
     * @param prop
     *                    The specified name to search for. In the class header example NODE1 is a valid parameter as such that calling
     *                    subChild=getNestedConfig("NODE1") would return an EpnyServiceConfig who's getValue() method in turn calls it's uppermost node's
     *                    getValue() method. A particular implementation may return null if there is no such child.
     */

    public Object getNestedConfig(String prop);

    /**
     * Return the requested property as an integer. Any number in the range -2^31 to 2^31-1 (-2147483648 to 2147483647) is valid.
     * 
     * @param property
     *                    The property requested.
     * @return The property as an integer.
     * @exception java.lang.ClassCastException
     *                        Conversion of the property to an integer failed.
     */

    public int getIntProperty(String property) throws java.lang.ClassCastException;

    /**
     * Return the requested property as an String.
     * 
     * @param property
     *                    The property requested.
     * @return The property as an String.
     * @exception java.lang.ClassCastException
     *                        Conversion of the property to String failed.
     */

    public String getStringProperty(String property) throws java.lang.ClassCastException;

    /**
     * Return the requested property as a boolean. Valid values are true or false. Case is insignificant. The values t or f are also recommended.
     * 
     * @param property
     *                    The property requested.
     * @return The property as a boolean.
     * @exception java.lang.ClassCastException
     *                        Could not convert the property to a boolean.
     */

    public boolean getBooleanProperty(String property) throws java.lang.ClassCastException;

    /**
     * A method to get an array of EpnyServiceConfig objects which correspond to the sub sections of the XML config file. For example in service Metadata,
     * there are several FieldName nodes, and one could request the entire group via the call EpnyServiceConfig.getProperty("metadata"). If your GetProperty
     * call would not return a single node, but you know that you might want to get the subtrees or individual values of the nodes, getNestedConfig(name)
     * returns a specific node, and getNestedConfigs returns all nodes of that type. For example, if NODE2 was a child if NODE1, and there was 50 NODE2
     * children, then calling sn.getNestedConfigs("NODE1.NODE2") for a EpnyServiceConfig tn, would return an array where tn=sn.getNestedConfigs("NODE1");
     * tn.getNestedConfigs("NODE2"); would be equivalent. (Of course the array you get back is a copy - changing its values would not alter the tree.)
     * 
     * @param property
     *                    The specific node to get.
     * @return An array of all the nodes which are children of the specified property. Will return NULL if there are no children, but not if it has the
     *                     matched children but no data in them
     */

    public EpnyServiceConfig[] getNestedConfigs(String property);

    /**
     * The method to get all of the defined properties for a service.
     * 
     * @return A Map of all the properties defined for a service.
     */
    public Map getProperties();

}
