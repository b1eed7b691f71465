package com.quaretec.shr.data.dp.query;

import com.quaretec.shr.metadata.objects.dm.Field;
import com.quaretec.shr.metadata.objects.dm.RecordSetType;

import java.util.ArrayList;

/**
 * LDAP filters and sort keys use only the target field's physical name; the relationship path and
 * scope are not consulted there.
 */
public interface DPFieldElement extends DPQueryElement{
  /**
  * Returns the list of relationshiptypeelements to traverse to get to the target recordset type
  * @return list
  */
  
  public ArrayList getRelationshipTypeElementsToFollow();
  
  /**
  * Returns the target field of this DPQueryElement,
  * which could be a field in a scoped RecordSetType or
  * a field in the parent DPQuery's RecordSetType
  * @return Field
  */
  
  public Field getTargetField();
  
  /**
  * Returns the target recordset type, which could be
  * a scoped RecordSetType or the parent DPQuery's RecordSetType
  * @return RecordSetType
  */
  
  public RecordSetType getTargetRecordSetType();
  
  /**
  * Returns the scope id for this element
  * @return String
  */
  
  public String getScopeID();  
}
