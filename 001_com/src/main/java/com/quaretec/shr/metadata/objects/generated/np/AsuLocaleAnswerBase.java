package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;

/**
 * <code>AsuLocaleAnswer</code> is a meta object class for the com.quaretec.shr.metadata.AsuLocaleAnswer meta class.
 * 
 * Refer to the meta model documentation for full details.
 */
public class AsuLocaleAnswerBase extends BaseMetaObject
{

    /**
     * Returns the value of the ID
     * @return the value of the ID
     */
    public String getID()
    {
        // The ID is the primary-key column asu_locale_answer_key, which getAsuLocaleAnswerKey also
        // returns.
        return (String) row[AsuLocaleAnswerFactory.ASU_LOCALE_ANSWER_KEY];
    }

    /**
     * The function initialization setup.
     */
    public void setup(BaseFactory myFactory, Object[] values) {
        super.setup(myFactory, values);
        // There is one parent slot, index 0, for asu_answer_choice. The array must cover every
        // *_KEY_OBJ constant the getters use.
        parentObjs = new Object[1];
        childObjs = new Object[2];
    }

    /**
     * Returns the value of answer_text for this object
     * @see com.quaretec.shr.metadata.AsuLocaleAnswer
     * @return value of answer_text
     */
    public String getAnswerText()
    {
        return (String) row[AsuLocaleAnswerFactory.ANSWER_TEXT];
    }

    /**
     * Returns the value of app_module_id for this object
     * @see com.quaretec.shr.metadata.AsuLocaleAnswer
     * @return value of app_module_id
     */
    public String getAppModuleId()
    {
        return (String) row[AsuLocaleAnswerFactory.APP_MODULE_ID];
    }



    /**
     * getAsuAnswerChoiceKey - Returns the value of ASU_ANSWER_CHOICE_ASU_LOCALE_ANSWER_ASU_LOCALE_ANSWER_BY_ASU_ANSWER_CHOICE_KEY
     *
     * @see AsuLocaleAnswer
     *
     * @return value for getAsuAnswerChoiceKey
     */
    public synchronized AsuAnswerChoice getAsuAnswerChoiceKey() throws com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException
    {
        // A null foreign key means there is no parent, so return before any lookup. The method is
        // synchronized so threads do not interleave reading, reloading and storing the slot.
        if (row[AsuLocaleAnswerFactory.ASU_ANSWER_CHOICE_KEY] == null ) {
            return null;
        }

        Object retValue = parentObjs[AsuLocaleAnswerFactory.ASU_ANSWER_CHOICE_KEY_OBJ];
        // A cleared WeakReference reads as null, which triggers a reload by id below.
        if (retValue instanceof java.lang.ref.WeakReference) {
            retValue = ((java.lang.ref.WeakReference) retValue).get();
        }

        // This is an identity check against the NULL_PARENT sentinel, which returns null without a
        // query.
        if (retValue == NULL_PARENT) {
            return null;
        }

        if (retValue == null) {
            retValue = getMetaFactory().getAsuAnswerChoiceFactory().getById((String) row[AsuLocaleAnswerFactory.ASU_ANSWER_CHOICE_KEY]);
            parentObjs[AsuLocaleAnswerFactory.ASU_ANSWER_CHOICE_KEY_OBJ] = wrapIfNeeded(retValue);
        }

        // return from parent value
        return (AsuAnswerChoice) retValue;
    }
    /**
     * Returns the value of asu_locale_answer_key for this object
     * @see com.quaretec.shr.metadata.AsuLocaleAnswer
     * @return value of asu_locale_answer_key
     */
    public String getAsuLocaleAnswerKey()
    {
        return (String) row[AsuLocaleAnswerFactory.ASU_LOCALE_ANSWER_KEY];
    }

    /**
     * Returns the value of locale for this object
     * @see com.quaretec.shr.metadata.AsuLocaleAnswer
     * @return value of locale
     */
    public String getLocale()
    {
        return (String) row[AsuLocaleAnswerFactory.LOCALE];
    }

    /**
     * Post-load hook; parents are resolved lazily by their getters.
     */
    public void init() {
    }
}
