/*
 * Wraps one asu_question_binding row and loads its two parents, a question and a session variable,
 * on first request. For each parent, a null key column gives null. Otherwise the getter reuses the
 * object cached in its parentObjs slot, and calls getById when the slot is empty or its weak
 * reference has been cleared.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

public class AsuQuestionBindingBase extends BaseMetaObject
{
public String getID()
{
   return (String)row[0];
}
public void setup(BaseFactory myFactory , Object [] values)
{
   super.setup(myFactory, values);
   parentObjs = new Object[2];
   childObjs = new Object[4];
}
public String getAppModuleId()
{
   return (String)row[3];
}
public String getAsuQuestionBindingKey()
{
   return (String)row[0];
}
public synchronized AsuQuestion getAsuQuestionKey() throws com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException
{
   // Row index 1 and parent slot 1 match ASU_QUESTION_KEY and ASU_QUESTION_KEY_OBJ in
   // AsuQuestionBindingFactoryBase.
   if (row[1]==null) return null;
   Object retValue = parentObjs[1];
   if (retValue instanceof WeakReference)
      retValue = ((WeakReference) retValue).get();
   if (retValue==NULL_PARENT) return null;
   if (retValue ==null)
   {
       retValue = getMetaFactory().getAsuQuestionFactory().getById( (String) row[1]);
       parentObjs[1] = wrapIfNeeded(retValue);
   }
   return (AsuQuestion)retValue;
}
public synchronized AsuSessionVar getAsuSessionVarKey() throws com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException
{
   // The session variable uses row[2] and slot 0, matching that factory's ASU_SESSION_VAR_KEY and
   // ASU_SESSION_VAR_KEY_OBJ.
   if (row[2]==null) return null;
   Object retValue = parentObjs[0];
   if (retValue instanceof WeakReference)
      retValue = ((WeakReference) retValue).get();
   if (retValue==NULL_PARENT) return null;
   if (retValue ==null)
   {
       retValue = getMetaFactory().getAsuSessionVarFactory().getById( (String) row[2]);
       parentObjs[0] = wrapIfNeeded(retValue);
   }
   return (AsuSessionVar)retValue;
}
public void init()
{
}
}
