package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

/**
 * Business methods for database table asu_default_answer.
 */
public class AsuDefaultAnswerBase extends BaseMetaObject
{
  /**
   * A surrogate key value, used to uniquely identify each default answer for a question.
   * @return the ASU_DEFAULT_ANSWER_KEY value
   */
  public String getID()
  {
    return (String) row[AsuDefaultAnswerFactory.ASU_DEFAULT_ANSWER_KEY];
  }

  /**
   * Set up this object.
   * @param myfactory Factory that created this MetaObject
   * @param values Values from database row
   * @see com.quaretec.shr.metadata.lazy.BaseMetaObject
   */
  public void setup(BaseFactory myfactory, Object[] values)
  {
    // super.setup runs first. Then parentObjs gets two slots, one for the question and one for the
    // answer choice, and childObjs gets one.
    super.setup(myfactory, values);
    this.parentObjs = new Object[2];
    this.childObjs = new Object[1];
  }

  /**
    Used for defining the various computer resources needed for each application module.
   * @return the APP_MODULE_ID value
  */
  public String getAppModuleId()
  {
    return (String) row[AsuDefaultAnswerFactory.APP_MODULE_ID];
  }

  /**
  The table that contains the answer choices for a question.
  */
  public synchronized AsuAnswerChoice getAsuAnswerChoiceKey() throws MetaLoadRuntimeException
  {
    // A null foreign key means there is no parent, so neither the cache nor the database is
    // consulted.
    if(row[AsuDefaultAnswerFactory.ASU_ANSWER_CHOICE_KEY] == null)
    {
      return null;
    }
    Object retValue = parentObjs[AsuDefaultAnswerFactory.ASU_ANSWER_CHOICE_KEY_OBJ];
    if (retValue instanceof WeakReference)
    {
      retValue = ((WeakReference) retValue).get();
    }
    // NULL_PARENT marks a parent already recorded as absent; it returns null without another
    // query.
    if(retValue == NULL_PARENT)
    {
      return null;
    }
    
    if(retValue == null)
    {
      //We couldn't get it in cache now, go get it from the database
      //Check to see if there is an object that is associated
      retValue = getMetaFactory().getAsuAnswerChoiceFactory().getById(
        (String) row[AsuDefaultAnswerFactory.ASU_ANSWER_CHOICE_KEY]);

      // The lookup result is cached through wrapIfNeeded even when getById found nothing.
      parentObjs[AsuDefaultAnswerFactory.ASU_ANSWER_CHOICE_KEY_OBJ] = wrapIfNeeded(retValue);
    }
    return (AsuAnswerChoice) retValue;
  }

  /**
   * A surrogate key value, used to uniquely identify each default answer for a question.
   * @return the ASU_DEFAULT_ANSWER_KEY value
   */
  public String getAsuDefaultAnswerKey()
  {
    return (String) row[AsuDefaultAnswerFactory.ASU_DEFAULT_ANSWER_KEY];
  }

  /**
  A table that is used to store localized possible answers to the survey questions and the default answer text.
  */
  public synchronized AsuLocaleDefAns[] getAsuLocaleDefAnsByAsuDefaultAnswerKey() throws MetaLoadRuntimeException
  {
    // The localized answers are cached per object. The method is synchronized so that concurrent
    // callers do not interleave reads and writes of the slot.
    Object retValue = childObjs[AsuDefaultAnswerFactory.ASU_LOCALE_DEF_ANS_BY_ASU_DEFAULT_ANSWER_KEY];
    if (retValue instanceof WeakReference)
    {
      retValue = ((WeakReference) retValue).get();
    }
    
    // Null means the slot was never filled or its weak reference was cleared.
    if(retValue == null)
    {
      //We couldn't get it in cache now, go get it from the database
      retValue = getMetaFactory().getAsuLocaleDefAnsFactory().getByAsuDefaultAnswerKey(getID());

      //If nothing was found create an empty MetaArray to avoid hitting the database again
      if(retValue == null)
      {
        // The empty array is stored, so later calls for an answer with no localized rows skip the
        // query.
        retValue = getMetaFactory().getAsuLocaleDefAnsFactory().allocateEmptyArray(0);
        childObjs[AsuDefaultAnswerFactory.ASU_LOCALE_DEF_ANS_BY_ASU_DEFAULT_ANSWER_KEY] = wrapIfNeeded(retValue);
      }
    }//end retValue == null
    return (AsuLocaleDefAns[]) retValue;
  }

  /**
  The table that contains the questions.
  */
  public synchronized AsuQuestion getAsuQuestionKey() throws MetaLoadRuntimeException
  {
    // A null foreign key means there is no question, so neither the cache nor the database is
    // consulted.
    if(row[AsuDefaultAnswerFactory.ASU_QUESTION_KEY] == null)
    {
      return null;
    }
    Object retValue = parentObjs[AsuDefaultAnswerFactory.ASU_QUESTION_KEY_OBJ];
    if (retValue instanceof WeakReference)
    {
      retValue = ((WeakReference) retValue).get();
    }
    // NULL_PARENT marks a question already recorded as absent; it returns null without another
    // query.
    if(retValue == NULL_PARENT)
    {
      return null;
    }
    
    if(retValue == null)
    {
      //We couldn't get it in cache now, go get it from the database
      //Check to see if there is an object that is associated
      retValue = getMetaFactory().getAsuQuestionFactory().getById(
        (String) row[AsuDefaultAnswerFactory.ASU_QUESTION_KEY]);

      // The lookup result is cached through wrapIfNeeded even when getById found nothing.
      parentObjs[AsuDefaultAnswerFactory.ASU_QUESTION_KEY_OBJ] = wrapIfNeeded(retValue);
    }
    return (AsuQuestion) retValue;
  }

  public void init()
  {
    //do nothing
  }
}
