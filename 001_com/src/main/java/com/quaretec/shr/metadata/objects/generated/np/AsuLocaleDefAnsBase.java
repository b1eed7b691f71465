package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;

/**
 * <code>AsuLocaleDefAns</code> is a meta object class for the com.quaretec.shr.metadata.AsuLocaleDefAns meta class.
 * 
 * Refer to the meta model documentation for full details.
 */
public class AsuLocaleDefAnsBase extends BaseMetaObject
{

    /**
     * Returns the value of the ID
     * @return the value of the ID
     */
    public String getID()
    {
        // Row positions are literal here: 0 is asu_locale_def_ans_key, 1 is the asu_default_answer
        // key, 2 is locale, 3 is def_answer_value and 4 is app_module_id. Every getter in this
        // class must keep to this layout.
        return (String) row[0];
    }

    /**
     * The function initialization setup.
     */
    public void setup(BaseFactory myFactory, Object[] values) {
        super.setup(myFactory, values);
        // There is one parent slot, index 0, which getAsuDefaultAnswerKey uses.
        parentObjs = new Object[1];
        childObjs = new Object[2];
    }

    /**
     * Returns the value of app_module_id for this object
     * @see com.quaretec.shr.metadata.AsuLocaleDefAns
     * @return value of app_module_id
     */
    public String getAppModuleId()
    {
        return (String) row[4];
    }



    /**
     * getAsuDefaultAnswerKey - Returns the value of ASU_DEFAULT_ANSWER_ASU_LOCALE_DEF_ANS_ASU_LOCALE_DEF_ANS_BY_ASU_DEFAULT_ANSWER_KEY
     *
     * @see AsuLocaleDefAns
     *
     * @return value for getAsuDefaultAnswerKey
     */
    public synchronized AsuDefaultAnswer getAsuDefaultAnswerKey() throws com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException
    {
        // A null foreign key means there is no parent. Otherwise slot 0 is unwrapped and checked
        // against NULL_PARENT. If it is empty or cleared, the parent is reloaded by the row[1] id
        // and cached.
        if (row[1] == null ) {
            return null;
        }

        Object retValue = parentObjs[0];
        if (retValue instanceof java.lang.ref.WeakReference) {
            retValue = ((java.lang.ref.WeakReference) retValue).get();
        }

        if (retValue == NULL_PARENT) {
            return null;
        }

        if (retValue == null) {
            retValue = getMetaFactory().getAsuDefaultAnswerFactory().getById((String) row[1]);
            parentObjs[0] = wrapIfNeeded(retValue);
        }

        // return from parent value
        return (AsuDefaultAnswer) retValue;
    }
    /**
     * Returns the value of asu_locale_def_ans_key for this object
     * @see com.quaretec.shr.metadata.AsuLocaleDefAns
     * @return value of asu_locale_def_ans_key
     */
    public String getAsuLocaleDefAnsKey()
    {
        return (String) row[0];
    }

    /**
     * Returns the value of def_answer_value for this object
     * @see com.quaretec.shr.metadata.AsuLocaleDefAns
     * @return value of def_answer_value
     */
    public String getDefAnswerValue()
    {
        return (String) row[3];
    }

    /**
     * Returns the value of locale for this object
     * @see com.quaretec.shr.metadata.AsuLocaleDefAns
     * @return value of locale
     */
    public String getLocale()
    {
        return (String) row[2];
    }

    /**
     * Post-load hook; parents are resolved lazily by their getters.
     */
    public void init() {
    }
}
