package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

/**
 * Reads its row by fixed indexes: 0 is the key, 1 the node content key, 2 the content, 3 the
 * locale and 4 the app module id.
 */
public class AsuContentStaticBase extends BaseMetaObject
{
    public String getID()
    {
        return (String) this.row[0];
    }

    public void setup(BaseFactory myFactory,
                      Object[] row)
    {
        super.setup(myFactory,
                    row);

        // One parent slot, 0, holds the node content link. childObjs also has one slot.
        this.parentObjs = new Object[1];
        this.childObjs = new Object[1];
    }

    /**
     * Returns the value of the cell at column APP_MODULE_ID of this objects row within the DB.
     */
    public String getAppModuleId()
    {
        return (String) this.row[4];
    }

    /**
     * Returns the value of the cell at column ASU_CONTENT_STATIC_KEY of this objects row within
     * the DB.
     */
    public String getAsuContentStaticKey()
    {
        return (String) this.row[0];
    }

    /**
     * Returns the AsuNodeContent referenced by column ASU_NODE_CONTENT_KEY of this objects row
     * within the DB.
     */
    public synchronized AsuNodeContent getAsuNodeContentKey()
        throws MetaLoadRuntimeException
    {
        // A null node content key at index 1 returns null without querying.
        if (this.row[1] == null)
        {
            return null;
        }

        Object ans = this.parentObjs[0];

        if (ans instanceof WeakReference)
        {
            ans = ((WeakReference) ans).get();
        }

        // NULL_PARENT marks a parent known to be absent, so the lookup is not repeated.
        if (ans == BaseMetaObject.NULL_PARENT)
        {
            return null;
        }

        // A cleared weak reference also lands here, and the parent reloads using the key in
        // row[1].
        if (ans == null)
        {
            ans = this.getMetaFactory().getAsuNodeContentFactory().getById((String) this.row[1]);

            this.parentObjs[0] = this.wrapIfNeeded(ans);
        }

        return (AsuNodeContent) ans;
    }

    /**
     * Returns the value of the cell at column LOCALE of this objects row within the DB.
     */
    public String getLocale()
    {
        return (String) this.row[3];
    }

    /**
     * Returns the value of the cell at column THE_CONTENT of this objects row within the DB.
     */
    public String getTheContent()
    {
        return (String) this.row[2];
    }

    /**
     * Sub-classes may have initialization calls here.
     */
    public void init()
    {
    }
}
