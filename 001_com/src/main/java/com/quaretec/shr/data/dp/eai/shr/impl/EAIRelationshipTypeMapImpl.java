/*
 * Builds, from a data source's recordsets and their metadata relationships, a parent/child lookup
 * between recordsets, and uses it to derive a parent record's key from a child. init must run
 * first, because every lookup reads the map that buildRelationshipTypeMap creates. Each
 * recordset's entry maps child recordset names to the RelationshipTypeElement linking them, and
 * its null key holds the parent recordset name. The getParentIdentity overloads use that link to
 * copy key values from a child identity or record into a parent identity.
 */
package com.quaretec.shr.data.dp.eai.shr.impl;

import com.quaretec.shr.data.dp.eai.EAIDataProviderImpl;
import com.quaretec.shr.data.dp.eai.shr.EAIDataField;
import com.quaretec.shr.data.dp.eai.shr.EAIIdentity;
import com.quaretec.shr.data.dp.eai.shr.EAIRecordSet;
import com.quaretec.shr.data.dp.eai.shr.EAIRelationshipTypeMap;
import com.quaretec.shr.data.dp.util.DPRecord;
import com.quaretec.shr.data.dp.util.DPRelatedRecordSet;
import com.quaretec.shr.data.dp.util.NotFetchedObject;
import com.quaretec.shr.eai.exception.EAIError;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.dm.Field;
import com.quaretec.shr.metadata.objects.dm.FieldSet;
import com.quaretec.shr.metadata.objects.dm.RecordSetType;
import com.quaretec.shr.metadata.objects.dm.RelationshipTypeElement;
import com.quaretec.shr.metadata.objects.generated.np.DataRecordset;
import com.quaretec.shr.metadata.objects.generated.np.DataSource;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class EAIRelationshipTypeMapImpl implements EAIRelationshipTypeMap
{
    /**
     * Keyed by recordset physical name; each value is a HashMap of child physical name to
     * RelationshipTypeElement, plus the null key holding the parent name as a String. Stays null
     * until init runs.
     */
    protected HashMap _relationshipTypeMap;

    public void init(DataSource ds)
    {
        buildRelationshipTypeMap(ds);
    }

    public RelationshipTypeElement getParentRelationshipType(String recordSetName)
    {
        // A recordset with no recorded parent, or one outside the data source, yields null here
        // and so no relationship.
        String m_parentRSName = getParentRecordsetName(recordSetName);
        if(m_parentRSName == null)
        {
            return null;
        }
        // The parent's entry, not the child's, stores the relationship, keyed by the child's name.
        Map relationshipTypeMapEntry = getChildrenRelationshipTypeMap(m_parentRSName);
        if(relationshipTypeMapEntry == null)
        {
            return null;
        }
        RelationshipTypeElement rte;
        rte = (RelationshipTypeElement)relationshipTypeMapEntry.get(recordSetName);
        return rte;
    }

    public Map getChildrenRelationshipTypeMap(String recordSetName)
    {
        // The returned map also holds the null key with a String parent name beside the
        // RelationshipTypeElement values, so callers walking its values must expect both kinds.
        return (Map)_relationshipTypeMap.get(recordSetName);
    }

    public String getParentRecordsetName(String recordSetName)
    {
        HashMap relationshipTypeEntry = (HashMap)_relationshipTypeMap.get(recordSetName);
        if(relationshipTypeEntry == null)
        {
            return null;
        }
       // The parent recordset name is stored under the null key
       return (String)relationshipTypeEntry.get(null);
    }

    protected void buildRelationshipTypeMap(DataSource ds)
    {
        HashMap relationshipTypeEntry;

        // First pass: create an empty entry for every recordset, so the second pass can tell which
        // destinations belong to this data source; a repeated physical name reuses one entry.
        _relationshipTypeMap = new HashMap();
        DataRecordset[] dr = ds.getDataRecordsetByDataSourceId();
        for(int i = 0; i < dr.length; i++)
        {
            String rsName = dr[i].getRecordsetPhysicalName();

            relationshipTypeEntry = (HashMap)_relationshipTypeMap.get(rsName);
            if(relationshipTypeEntry == null)
            {
                relationshipTypeEntry = new HashMap();
                _relationshipTypeMap.put(rsName, relationshipTypeEntry);
            }
        }

        Iterator it = _relationshipTypeMap.keySet().iterator();
        while(it.hasNext())
        {
            String rsName = (String)it.next();
            // Second pass: for each recordset, walk the relationships that have it as their
            // source.
            HashMap relSourceMap = ds.getMetadata().getRelationshipsBySource(rsName);
            if(relSourceMap == null)
            {
                continue;
            }
            relationshipTypeEntry = (HashMap)_relationshipTypeMap.get(rsName);
            Iterator it2 = relSourceMap.values().iterator();
            while(it2.hasNext())
            {
                ArrayList rteList = (ArrayList)it2.next();
                Iterator it3 = rteList.iterator();
                while(it3.hasNext())
                {
                    RelationshipTypeElement rte = (RelationshipTypeElement)it3.next();
                    FieldSet destFS = rte.getDestinationFieldSet();
                    RecordSetType destRS = destFS.getRecordSetType();
                    HashMap childRelationshipTypeEntry = (HashMap)_relationshipTypeMap.get(destRS.getRecordSetPhysicalName());
                    // Link only when the destination recordset is in this data source and its
                    // field set is flagged as a parent foreign key. If a child has several such
                    // parents, the last one written under the null key wins.
                    if(childRelationshipTypeEntry != null && isFieldSetParentFK(destFS))
                    {
                        relationshipTypeEntry.put(destRS.getRecordSetPhysicalName(), rte);
                        // For example, with ORDER as source and ORDER_LINE as destination, ORDER's
                        // entry gets ORDER_LINE mapped to the relationship, and ORDER_LINE's entry
                        // gets null mapped to ORDER.
                        childRelationshipTypeEntry.put(null, rsName);
                    }
                }
            }

        }
    }
    private boolean isFieldSetParentFK(FieldSet fs)
    {
        // Only "true" in any letter case or "1" counts as set; a missing property or any other
        // value, such as "yes", gives false.
        String propVal = fs.getPropertyAsString("isParentFK");
        if(propVal == null)
           return false;
        else if (propVal.equalsIgnoreCase("true") || propVal.equals("1"))
            return true;
        else
            return false;
    }

    /*
     * This function returns the parent identity based on a child identity
     * and the recordSetType of the child record
     *
     * Please note that this function assumes the relationship type has a 1 to 1 relationship
     * meaning a one identity is sufficient to determine the parent idenity
     *
     */
    public EAIIdentity getParentIdentity(EAIIdentity identity, RecordSetType rst)
    {
        try
        {
            Metadata metadata = rst.getMetadata();
            rst.getPrimaryKeyFieldSet();
            String parentRSName = getParentRecordsetName(rst.getRecordSetPhysicalName());
            if(parentRSName == null)
            {
                throw new EAIError("EXP_NO_PARENT_IDENTITY",
                    "No parent recordset defined for recordset type {0}", SuggestedCategory.EAI_DP,
                    new Object[]{rst.getRecordSetPhysicalName()});
            }
            RecordSetType parentRST = metadata.getPhysicalRecordSetType(parentRSName);
            // The new parent identity supplies the key field names and types; only their values
            // are replaced below.
            EAIIdentityImpl parentIdentity = (EAIIdentityImpl)EAIIdentityImpl.createIdentity(parentRST);
            EAIDataField[] parentKeys = parentIdentity.getIdentity();
            for(int k = 0; k < parentKeys.length; k++)
            {
                // Values are matched by field name, so the child identity must carry a field with
                // each parent key's name; for example, a parent key CUST_ID takes the value of the
                // child's CUST_ID.
                EAIDataField keyValueField = identity.getIdentityField(parentKeys[k].getName());
                parentKeys[k] = new EAIDataFieldImpl(parentKeys[k].getName(), parentKeys[k].getType(), keyValueField.getValue());
            }
            parentIdentity.setIdentity(parentKeys);
            return parentIdentity;
        }
        catch(EAIError e)
        {
            // Any EAIError, including a missing parent, is logged and turned into a null result.
            LoggerFactory.getInstance(EAIDataProviderImpl.class).error(e);
        }
        return null;
    }

    /*
     * This function returns the parent identity based on the record
     * of a child recordset
     */
    public EAIIdentity getParentIdentity(EAIRecordSet eaiRecordSet)
    {
        try
        {
            // Delegates with the record set's underlying record; an EAIError is logged and null is
            // returned.
            return getParentIdentity(eaiRecordSet.getDPRecord());
        }
        catch(EAIError e)
        {
            LoggerFactory.getInstance(EAIRelationshipTypeMapImpl.class).error(e);
        }
        return null;
    }

    public EAIIdentity getParentIdentity(DPRecord record)
    {
        DPRelatedRecordSet parentRecordSet = null;
        String rsName = record.getRecordSetType().getRecordSetPhysicalName();
        String parentRecordSetName = getParentRecordsetName(rsName);

        RelationshipTypeElement rte = getParentRelationshipType(rsName);


        // isLeftToRight decides which side is the child. When it is true, the source field set
        // belongs to the child and the destination to the parent; otherwise the roles swap.
        FieldSet childFS = (rte.isLeftToRight() ? rte.getSourceFieldSet() : rte.getDestinationFieldSet() );
        FieldSet parentFS = (rte.isLeftToRight() ? rte.getDestinationFieldSet() : rte.getSourceFieldSet() );

        EAIDataField[] parentIdentity = new EAIDataField[parentFS.getNumFields()];

        // Child and parent fields are matched by position in their field sets
        for (int i=0;i < parentFS.getNumFields();i++)
        {
            Field childF = childFS.getFieldAt(i);
            Field parentF = parentFS.getFieldAt(i);

            Object value = record.getField(childF.getName());

            // A value that was never loaded cannot form a key, so the method logs and returns null
            // rather than a partial identity.
            if(value instanceof NotFetchedObject)
            {
                LoggerFactory.getInstance(EAIRelationshipTypeMapImpl.class).info("LOG_EAI_CANNOT_DETERMINE_PARENT_KEY",
                    "Unable to determine parent key from child key for a parent type {0} and child type {1} with key values {2}",
                     0L, new Object[] { parentRecordSetName, rsName, record.toString() });
                return null;
            }

            // Each field takes the parent's Field definition but carries the child's value.
            parentIdentity[i] = new EAIDataFieldImpl(parentF, value);
        }
        EAIIdentity parentEAIIdentity = new EAIIdentityImpl(parentIdentity);

        return parentEAIIdentity;
    }
}
