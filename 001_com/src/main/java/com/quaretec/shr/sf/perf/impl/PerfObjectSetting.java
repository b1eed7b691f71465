/*
 * Extends the shared setting info with an initial value and read accessors. The single-value
 * constructor passes type 2 with no dividend or divider names. The averaging constructor passes
 * type 1 with both names. Both start with object id -1 until setObjectId assigns one. The copy
 * constructor keeps the source's type and id but leaves initialValue at 0.
 */
package com.quaretec.shr.sf.perf.impl;

import com.quaretec.shr.sf.perf.PerfObjectSettingInfo;

public class PerfObjectSetting extends PerfObjectSettingInfo {
    private long initialValue = 0;
    
    public PerfObjectSetting(String serviceName, String categoryName, String objectName, long initialValue) {
        super(serviceName, categoryName, null, null, objectName, (short) 2, -1);
        this.initialValue = initialValue;
    }

    public PerfObjectSetting(String serviceName, String categoryName, String objectName, String dividendName, String dividerName, long dividerInitialValue) {
        super(serviceName, categoryName, dividendName, dividerName, objectName, (short) 1, -1);
        this.initialValue = dividerInitialValue;
    }

    public PerfObjectSetting(PerfObjectSettingInfo object) {
        super(object.serviceName, object.categoryName, object.dividendName, object.dividerName, object.objectName, object.objectType, object.objectId);
    }
    
    synchronized public void setObjectId(int objectId) {
        this.objectId = objectId;
    }

    public long getInitialValue() {
        return initialValue;
    }
    
    public String getServiceName() {
        return serviceName;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getObjectName() {
        return objectName;
    }
    
    /**
     * Joins service, category and object names with SEPARATOR. AggregatorObjectSettingTable keys
     * settingMap by this string and builds the same string by hand for lookups, so the two must
     * stay in the same order.
     */
    public String getObjectFullName() {
        return new StringBuffer().append(serviceName).append(SEPARATOR).append(categoryName).append(SEPARATOR).append(objectName).toString();
    }
    
    public short getObjectType() {
        return objectType;
    }

    public int getObjectId() {
        return objectId;
    }   
    
    public String getDividendName() {
        return dividendName;
    }
    
    public String getDividerName() {
        return dividerName;
    }    
}
