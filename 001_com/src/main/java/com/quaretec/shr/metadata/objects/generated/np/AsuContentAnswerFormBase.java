package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

/**
 * Object for one "asu_content_answer_form" row. Its parents and children load lazily into the slot
 * arrays created in setup.
 */
public class AsuContentAnswerFormBase extends BaseMetaObject
{
    public String getID()
    {
        return (String) this.row[AsuContentAnswerFormFactoryBase.ASU_CONTENT_ANSWER_FORM_KEY];
    }

    public void setup(BaseFactory myFactory,
                      Object[] row)
    {
        super.setup(myFactory,
                    row);

        // The three parent slots match the _OBJ indexes 0 to 2. The one child slot matches
        // ASU_ANSWER_FORM_ATTR_BY_ASU_CONTENT_ANSWER_FORM_KEY.
        this.parentObjs = new Object[3];
        this.childObjs = new Object[1];
    }

    /**
     * Returns the value of the cell at column APP_MODULE_ID of this objects row within the DB.
     */
    public String getAppModuleId()
    {
        return (String) this.row[AsuContentAnswerFormFactoryBase.APP_MODULE_ID];
    }

    /**
     * Returns all of this Form's AsuAnswerFormAttr objects with an implied association of
     * this object's getAsuContentAnswerFormKey() matching the ASU_CONTENT_ANSWER_FORM_KEY on the
     * other side.
     */
    public synchronized AsuAnswerFormAttr[] getAsuAnswerFormAttrByAsuContentAnswerFormKey()
        throws MetaLoadRuntimeException
    {
        // The method is synchronized on this object, so its read, check and fill of the slot
        // cannot interleave with another synchronized getter.
        int indexToLoad = AsuContentAnswerFormFactoryBase.ASU_ANSWER_FORM_ATTR_BY_ASU_CONTENT_ANSWER_FORM_KEY;
        Object ans = this.childObjs[indexToLoad];

        // The slot may hold a WeakReference. Once that reference is cleared, get() returns null
        // and the children are queried again.
        if (ans instanceof WeakReference)
        {
            ans = ((WeakReference) ans).get();
        }

        if (ans == null)
        {
            ans = this.getMetaFactory().getAsuAnswerFormAttrFactory().getByAsuContentAnswerFormKey(this.getID());

            // A null result becomes a zero-length AsuAnswerFormAttr array, so callers never
            // receive null.
            if (ans == null)
            {
                ans = this.getMetaFactory().getAsuAnswerFormAttrFactory().allocateEmptyArray(0);

                this.childObjs[indexToLoad] = this.wrapIfNeeded(ans);
            }
        }

        return (AsuAnswerFormAttr[]) ans;
    }

    /**
     * Returns the AsuAnswerFormType referenced by column ASU_ANSWER_FORM_TYPE_NAME of this
     * objects row within the DB.
     */
    public synchronized AsuAnswerFormType getAsuAnswerFormTypeName()
        throws MetaLoadRuntimeException
    {
        // A null foreign key returns null without reading the slot or querying.
        if (this.row[AsuContentAnswerFormFactoryBase.ASU_ANSWER_FORM_TYPE_NAME] == null)
        {
            return null;
        }

        Object ans = this.parentObjs[AsuContentAnswerFormFactoryBase.ASU_ANSWER_FORM_TYPE_NAME_OBJ];

        if (ans instanceof WeakReference)
        {
            ans = ((WeakReference) ans).get();
        }

        // NULL_PARENT marks a parent known to be absent, so the lookup is not repeated.
        if (ans == BaseMetaObject.NULL_PARENT)
        {
            return null;
        }

        // An empty or cleared slot loads the parent by key, then stores the result as wrapIfNeeded
        // returns it.
        if (ans == null)
        {
            ans = this.getMetaFactory().getAsuAnswerFormTypeFactory().getById((String) this.row[AsuContentAnswerFormFactoryBase.ASU_ANSWER_FORM_TYPE_NAME]);

            this.parentObjs[AsuContentAnswerFormFactoryBase.ASU_ANSWER_FORM_TYPE_NAME_OBJ] = this.wrapIfNeeded(ans);
        }

        return (AsuAnswerFormType) ans;
    }

    /**
     * Returns the value of the cell at column ASU_CONTENT_ANSWER_FORM_KEY of this objects row
     * within the DB.
     */
    public String getAsuContentAnswerFormKey()
    {
        return (String) this.row[AsuContentAnswerFormFactoryBase.ASU_CONTENT_ANSWER_FORM_KEY];
    }

    /**
     * Returns the AsuNodeContent referenced by column ASU_NODE_CONTENT_KEY of this objects row
     * within the DB.
     */
    public synchronized AsuNodeContent getAsuNodeContentKey()
        throws MetaLoadRuntimeException
    {
        // This follows the same lazy-load pattern as getAsuAnswerFormTypeName, using slot
        // ASU_NODE_CONTENT_KEY_OBJ.
        if (this.row[AsuContentAnswerFormFactoryBase.ASU_NODE_CONTENT_KEY] == null)
        {
            return null;
        }

        Object ans = this.parentObjs[AsuContentAnswerFormFactoryBase.ASU_NODE_CONTENT_KEY_OBJ];

        if (ans instanceof WeakReference)
        {
            ans = ((WeakReference) ans).get();
        }

        if (ans == BaseMetaObject.NULL_PARENT)
        {
            return null;
        }

        if (ans == null)
        {
            ans = this.getMetaFactory().getAsuNodeContentFactory().getById((String) this.row[AsuContentAnswerFormFactoryBase.ASU_NODE_CONTENT_KEY]);

            this.parentObjs[AsuContentAnswerFormFactoryBase.ASU_NODE_CONTENT_KEY_OBJ] = this.wrapIfNeeded(ans);
        }

        return (AsuNodeContent) ans;
    }

    /**
     * Returns the AsuQuestion referenced by column ASU_QUESTION_KEY of this objects row within
     * the DB.
     */
    public synchronized AsuQuestion getAsuQuestionKey()
        throws MetaLoadRuntimeException
    {
        // This follows the same lazy-load pattern, using slot ASU_QUESTION_KEY_OBJ.
        if (this.row[AsuContentAnswerFormFactoryBase.ASU_QUESTION_KEY] == null)
        {
            return null;
        }

        Object ans = this.parentObjs[AsuContentAnswerFormFactoryBase.ASU_QUESTION_KEY_OBJ];

        if (ans instanceof WeakReference)
        {
            ans = ((WeakReference) ans).get();
        }

        if (ans == BaseMetaObject.NULL_PARENT)
        {
            return null;
        }

        if (ans == null)
        {
            ans = this.getMetaFactory().getAsuQuestionFactory().getById((String) this.row[AsuContentAnswerFormFactoryBase.ASU_QUESTION_KEY]);

            this.parentObjs[AsuContentAnswerFormFactoryBase.ASU_QUESTION_KEY_OBJ] = this.wrapIfNeeded(ans);
        }

        return (AsuQuestion) ans;
    }

    /**
     * Sub-classes may have initialization calls here.
     */
    public void init()
    {
    }
}
