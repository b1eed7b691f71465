/*
 * Declares relationship lookups set up from a data source: the children relationship types of a
 * record set, and for a child its parent record set name and parent relationship type. The parent
 * identity can be derived from an identity plus its record set type, from a record set, or from a
 * record.
 */
package com.quaretec.shr.data.dp.eai.shr;

import com.quaretec.shr.data.dp.util.DPRecord;
import com.quaretec.shr.metadata.objects.dm.RecordSetType;
import com.quaretec.shr.metadata.objects.dm.RelationshipTypeElement;
import com.quaretec.shr.metadata.objects.generated.np.DataSource;

import java.util.Map;

public interface EAIRelationshipTypeMap
{
    public void init(DataSource dataSource);
    public Map getChildrenRelationshipTypeMap(String recordSetName);
    public String getParentRecordsetName(String childRecordSetName);
    public RelationshipTypeElement getParentRelationshipType(String childRecordSetName);
    public EAIIdentity getParentIdentity(EAIIdentity childEAIIdentity, RecordSetType childRSType);
    public EAIIdentity getParentIdentity(EAIRecordSet childEAIRecordSet);
    public EAIIdentity getParentIdentity(DPRecord dpRecord);

}
