/*
 * Names one sort key by record set and data field, plus its direction.
 */
package com.quaretec.shr.data.dp.eai.shr;

public interface EAISortDataField
{
    public String getRecordSetName();
    public String getDataFieldName();

    public boolean isAscending();
}
