/*
 * Wraps one row with its key in column 0, question key in 1, list order in 2, name in 3 and app
 * module id in 4. Its one parent, the AsuQuestion, is resolved lazily into parentObjs[0]. Its two
 * child lists, default answers and locale answers, are fetched from their factories by this row's
 * ID into childObjs[0] and childObjs[1].
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

public class AsuAnswerChoiceBase extends BaseMetaObject {
    public String getID() {
        return (String)row[0];
    }

    /**
     * Allocates one parent slot and two child slots, matching the getters below.
     */
    public void setup(BaseFactory myFactory, Object[] values) {
        super.setup(myFactory, values);
        parentObjs = new Object[1];
        childObjs = new Object[2];
    }


    public String getAppModuleId() {
        return (String)row[4];
    }


    public String getAsuAnswerChoiceKey() {
        return (String)row[0];
    }

    public String getAsuAnswerChoiceName() {
        return (String)row[3];
    }

    /**
     * Checks childObjs[0] and unwraps a WeakReference; on a miss it asks AsuDefaultAnswerFactory
     * by getID(). Only a null answer is replaced and stored, as a zero-length array, which later
     * calls return without a query.
     */
    public synchronized AsuDefaultAnswer[] getAsuDefaultAnswerByAsuAnswerChoiceKey()
            throws MetaLoadRuntimeException {
        Object retValue = childObjs[0];
        if (retValue instanceof WeakReference)
            retValue = ((WeakReference<?>)retValue).get();
        if (retValue == null) {
            retValue = getMetaFactory().getAsuDefaultAnswerFactory().getByAsuAnswerChoiceKey(getID());
            if (retValue == null) {
                retValue = getMetaFactory().getAsuDefaultAnswerFactory().allocateEmptyArray(0);
                childObjs[0] = wrapIfNeeded(retValue);
            }
        }
        return (AsuDefaultAnswer[])retValue;
    }



    /**
     * Same steps as the default-answer getter, on childObjs[1] with AsuLocaleAnswerFactory.
     */
    public synchronized AsuLocaleAnswer[] getAsuLocaleAnswerByAsuAnswerChoiceKey()
            throws MetaLoadRuntimeException {
        Object retValue = childObjs[1];
        if (retValue instanceof WeakReference)
            retValue = ((WeakReference<?>)retValue).get();
        if (retValue == null) {
            retValue = getMetaFactory().getAsuLocaleAnswerFactory().getByAsuAnswerChoiceKey(getID());
            if (retValue == null) {
                retValue = getMetaFactory().getAsuLocaleAnswerFactory().allocateEmptyArray(0);
                childObjs[1] = wrapIfNeeded(retValue);
            }
        }
        return (AsuLocaleAnswer[])retValue;
    }



    /**
     * A null key in column 1, or NULL_PARENT in slot 0, returns null with no lookup. Otherwise an
     * empty or cleared slot is filled from AsuQuestionFactory.getById.
     */
    public synchronized AsuQuestion getAsuQuestionKey() throws MetaLoadRuntimeException {
        if (row[1] == null)
            return null;
        Object retValue = parentObjs[0];
        if (retValue instanceof WeakReference)
            retValue = ((WeakReference<?>)retValue).get();
        if (retValue == NULL_PARENT)
            return null;
        if (retValue == null) {
        	retValue = getMetaFactory().getAsuQuestionFactory().getById((String)row[1]);
            parentObjs[0] = wrapIfNeeded(retValue);
        }
        return (AsuQuestion)retValue;
    }


    public Integer getListorder() {
        return (Integer)row[2];
    }

    public void init() {}
}
