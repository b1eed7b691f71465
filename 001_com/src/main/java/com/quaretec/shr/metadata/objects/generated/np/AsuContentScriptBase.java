package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

/**
 * Object for one "asu_content_script" row. Its node content parent loads lazily into parentObjs.
 */
public class AsuContentScriptBase extends BaseMetaObject
{
    public String getID()
    {
        return (String) this.row[AsuContentScriptFactoryBase.ASU_CONTENT_SCRIPT_KEY];
    }

    public void setup(BaseFactory myFactory,
                      Object[] row)
    {
        super.setup(myFactory,
                    row);

        // One parent slot serves ASU_NODE_CONTENT_KEY_OBJ, which is 0. childObjs also has one
        // slot.
        this.parentObjs = new Object[1];
        this.childObjs = new Object[1];
    }

    /**
     * Returns the value of the cell at column APP_MODULE_ID of this objects row within the DB.
     */
    public String getAppModuleId()
    {
        return (String) this.row[AsuContentScriptFactoryBase.APP_MODULE_ID];
    }

    /**
     * Returns the value of the cell at column ASU_CONTENT_SCRIPT_KEY of this objects row within
     * the DB.
     */
    public String getAsuContentScriptKey()
    {
        return (String) this.row[AsuContentScriptFactoryBase.ASU_CONTENT_SCRIPT_KEY];
    }

    /**
     * Returns the AsuNodeContent referenced by column ASU_NODE_CONTENT_KEY of this objects row
     * within the DB.
     */
    public synchronized AsuNodeContent getAsuNodeContentKey()
        throws MetaLoadRuntimeException
    {
        // A null key column returns null without reading the slot or querying.
        if (this.row[AsuContentScriptFactoryBase.ASU_NODE_CONTENT_KEY] == null)
        {
            return null;
        }

        Object ans = this.parentObjs[AsuContentScriptFactoryBase.ASU_NODE_CONTENT_KEY_OBJ];

        // A cleared WeakReference yields null, which triggers the reload below.
        if (ans instanceof WeakReference)
        {
            ans = ((WeakReference) ans).get();
        }

        // NULL_PARENT marks a parent known to be absent, so the lookup is not repeated.
        if (ans == BaseMetaObject.NULL_PARENT)
        {
            return null;
        }

        if (ans == null)
        {
            ans = this.getMetaFactory().getAsuNodeContentFactory().getById((String) this.row[AsuContentScriptFactoryBase.ASU_NODE_CONTENT_KEY]);

            this.parentObjs[AsuContentScriptFactoryBase.ASU_NODE_CONTENT_KEY_OBJ] = this.wrapIfNeeded(ans);
        }

        return (AsuNodeContent) ans;
    }

    /**
     * Returns the value of the cell at column LOCALE of this objects row within the DB.
     */
    public String getLocale()
    {
        return (String) this.row[AsuContentScriptFactoryBase.LOCALE];
    }

    /**
     * Returns the value of the cell at column THE_SCRIPT of this objects row within the DB.
     */
    public String getTheScript()
    {
        return (String) this.row[AsuContentScriptFactoryBase.THE_SCRIPT];
    }

    /**
     * Sub-classes may have initialization calls here.
     */
    public void init()
    {
    }
}
