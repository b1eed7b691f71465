package com.quaretec.shr.sf.perf;

import java.io.Serializable;

/**
 * Captures the info on how a perf metric will be aggregated by the aggregator service.
 */

public class PerfObjectSettingInfo implements Serializable
{
    /**
     * Name parts should not contain this separator, or a joined full name cannot be split back
     * into its three parts without ambiguity.
     */
    public static final String SEPARATOR = new String(":");
    /**
     * The service name for the object
     */
    public String serviceName;
    /**
     * The category name for the object
     */
    public String categoryName;
    /**
     * The name of the objects dividend.
     */
    public String dividendName;
    /**
     * The name of the objects divider.
     */
    public String dividerName;
    /**
     * The name of the object
     */
    public String objectName;
    /**
     * The performance object type
     */
    public short objectType;
    /**
     * The unique id provided to this object.
     */
    public int objectId;
    
    /**
     * Creates an instance of <code>PerfObjectSettingInfo</code>
     * @param serviceName the name of the serviceName for the object
     * @param categoryName the name of the category for the object
     * @param dividendName the name of the dividend for the object
     * @param dividerName the name of the divider for the object
     * @param objectName the name of the object
     * @param objectType the type of the object. Possible values are
     *        defined in <code>PerfObjectType.java</code>
     * @param objectId The generated unique ID for the object.
     */
    public PerfObjectSettingInfo(String serviceName, String categoryName, 
        String dividendName, String dividerName, String objectName, 
        short objectType, int objectId)
    {
        this.serviceName = serviceName;
        this.categoryName = categoryName;
        this.dividendName = dividendName;
        this.dividerName = dividerName;
        this.objectName = objectName;
        // Expected to be one of the PerfObjectType constants; the constructor stores any short
        // unchecked.
        this.objectType = objectType;
        this.objectId = objectId;
    }
    
    /**
     * Generates the object full name from the service name,
     * the category name and the object name, joined by SEPARATOR.
     */
    public static String generateFullName(String serviceName, String categoryName, String objectName)
    {
        // Example: service "Perf", category "Web" and object "Hits" give "Perf:Web:Hits".
        // StringBuffer.append writes a null part as the text "null", so nulls still yield a name.
        return (new StringBuffer()).append(serviceName).append(SEPARATOR).append(categoryName).append(SEPARATOR).append(objectName).toString();
    }
}
