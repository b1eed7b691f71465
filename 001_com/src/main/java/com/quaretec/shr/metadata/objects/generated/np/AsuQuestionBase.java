/*
 * Wraps one asu_question row and loads related records lazily. Its one parent is the node keyed by
 * row[1], and its four child sets are found by querying other factories with this question's ID
 * from row[0]. Each getter is synchronized on the instance and caches its result in a parentObjs
 * or childObjs slot. It unwraps a WeakReference if one is stored there, so a cleared reference
 * causes a reload. The default-answer and binding getters reduce their array to its first element.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

public class AsuQuestionBase extends BaseMetaObject
{
public String getID()
{
   return (String)row[0];
}
public void setup(BaseFactory myFactory , Object [] values)
{
   // After the base setup, this allocates one parent slot and four child slots, one per child
   // getter.
   super.setup(myFactory, values);
   parentObjs = new Object[1];
   childObjs = new Object[4];
}
public String getAppModuleId()
{
   return (String)row[5];
}
public synchronized AsuAnswerChoice[] getAsuAnswerChoiceByAsuQuestionKey() throws com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException
{
   Object retValue = childObjs[0];
   if (retValue instanceof WeakReference)
      retValue = ((WeakReference) retValue).get();
   if (retValue ==null)
   {
       retValue = getMetaFactory().getAsuAnswerChoiceFactory().getByAsuQuestionKey( getID());
       // When the factory returns null, a zero-length array is built and stored, so callers get an
       // empty array instead of null.
       if (retValue == null)
       {
           retValue = getMetaFactory().getAsuAnswerChoiceFactory().allocateEmptyArray(0);
           childObjs[0] = wrapIfNeeded(retValue);
       }
   }
   return (AsuAnswerChoice[])retValue;
}
public synchronized AsuContentAnswerForm[] getAsuContentAnswerFormByAsuQuestionKey() throws com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException
{
   Object retValue = childObjs[1];
   if (retValue instanceof WeakReference)
      retValue = ((WeakReference) retValue).get();
   if (retValue ==null)
   {
       retValue = getMetaFactory().getAsuContentAnswerFormFactory().getByAsuQuestionKey( getID());
       if (retValue == null)
       {
           retValue = getMetaFactory().getAsuContentAnswerFormFactory().allocateEmptyArray(0);
           childObjs[1] = wrapIfNeeded(retValue);
       }
   }
   return (AsuContentAnswerForm[])retValue;
}
public synchronized AsuDefaultAnswer getAsuDefaultAnswerByAsuQuestionKey()
{
   Object retValue = childObjs[2];
   if (retValue instanceof WeakReference)
      retValue = ((WeakReference) retValue).get();
   // A cached NULL_PARENT sentinel returns null without repeating the lookup.
   if (retValue ==NULL_PARENT) return null;
   if (retValue ==null)
   {
       AsuDefaultAnswer[] answers = getMetaFactory().getAsuDefaultAnswerFactory().getByAsuQuestionKey( getID());
       // Only the first match is kept: a lookup that finds two answers returns answers[0], and an
       // empty result becomes null.
       retValue = answers.length == 0 ? null : answers[0];
       childObjs[2] = wrapIfNeeded(retValue);
   }
   return (AsuDefaultAnswer)retValue;
}
public synchronized AsuNode getAsuNodeKey() throws com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException
{
   // A null node key returns null before the cache in parent slot 0 is read.
   if (row[1]==null) return null;
   Object retValue = parentObjs[0];
   if (retValue instanceof WeakReference)
      retValue = ((WeakReference) retValue).get();
   if (retValue==NULL_PARENT) return null;
   if (retValue ==null)
   {
       retValue = getMetaFactory().getAsuNodeFactory().getById( (String) row[1]);
       parentObjs[0] = wrapIfNeeded(retValue);
   }
   return (AsuNode)retValue;
}
public synchronized AsuQuestionBinding getAsuQuestionBindingByAsuQuestionKey()
{
   Object retValue = childObjs[3];
   if (retValue instanceof WeakReference)
      retValue = ((WeakReference) retValue).get();
   if (retValue ==NULL_PARENT) return null;
   if (retValue ==null)
   {
       AsuQuestionBinding[] bindings = getMetaFactory().getAsuQuestionBindingFactory().getByAsuQuestionKey( getID());
       retValue = bindings.length == 0 ? null : bindings[0];
       childObjs[3] = wrapIfNeeded(retValue);
   }
   return (AsuQuestionBinding)retValue;
}
public String getAsuQuestionKey()
{
   return (String)row[0];
}
public String getAsuQuestionName()
{
   return (String)row[2];
}
public Boolean getDblogEnabled()
{
   return (Boolean)row[4];
}
public Boolean getIsNullable()
{
   return (Boolean)row[3];
}
public void init()
{
}
}
