package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

/**
 * Metadata object for one code_page row. Accessors index straight into row, so their indices must
 * match CodePageFactoryBase.colNameToIndex.
 */
public class CodePageBase extends BaseMetaObject {
    public CodePageBase() {}
    /**
     * The identity is code_page_id in row[0], and the child lookups below pass this id.
     */
    public String getID() {
        return (String) row[0];
    }

    public void setup(BaseFactory _fac, Object[] values) {
        super.setup(_fac, values);
        // One parent slot (app_module) and two child slots (data_source, locale_code_page_allow),
        // sized to the factory's parent and child maps.
        parentObjs = new Object[1];
        childObjs = new Object[2];
    }

    /* * * * * * * * * *
     * Standard Field Accessors
     * * * * * * * * * */
    /**
     * @exclude
     */
    public synchronized AppModule getAppModule()
         throws MetaLoadRuntimeException {
        // A null app_module_id means there is no parent. This is checked before the cache, so no
        // query runs.
        if ( row[12] == null )
        {
            return null;
        }
        Object _ans = parentObjs[0];
        // A cleared weak reference reads as null and falls through to a reload below.
        if (_ans instanceof WeakReference)
            _ans = ((WeakReference)_ans).get();
        // NULL_PARENT marks a parent already known to be absent, which differs from a slot that
        // has not been loaded.
        if (_ans == NULL_PARENT)
        {
            return null;
        }
        else if (null == _ans)
        {
            // Loads by the id in column 12 and caches it. Synchronization keeps two callers from
            // loading the slot at the same time.
            _ans = getMetaFactory().getAppModuleFactory().getById((String)	row[12] );
            this.parentObjs[0] = wrapIfNeeded(_ans);
        }
        return (AppModule) _ans;
    }


    /**
     * <code>getCodePageId</code> method
     * <p>
     * (Internal) Returns the <code>code_page_id</code> value
     * </p>
     *
     * @return the <code>code_page_id</code> value
     */
    public String getCodePageId()                 {return (String) row[0];}

    /**
     * <code>getCodePageName</code> method
     * <p>
     * (Internal) Returns the <code>code_page_name</code> name
     * <p>
     * This field provides the basis for naming
     * this metadata object.
     * </p>
     *
     * @return the <code>code_page_name</code> name
     */
    public String getCodePageName()                 {return (String) row[1];}

    /**
     * <code>getDataSourceByCodePageId</code> method
     * <p>
     * Returns elements of `data_source` which are
     * children of this metadata object.
     * </p>
     *
     * @return an array of <code>DataSource</code>
     *         items
     */
    /**
     * @exclude
     */
    public synchronized DataSource[] getDataSourceByCodePageId()
         throws MetaLoadRuntimeException {
        Object _ans = childObjs[0];
        if (_ans instanceof WeakReference)
            _ans = ((WeakReference)_ans).get();
        if (null == _ans) {
            _ans = getMetaFactory().getDataSourceFactory().getByCodePageId( this.getID() ) ;
            // A null result is replaced by a zero-length array and cached, so an empty child list
            // is not returned as null.
            if ( _ans == null )
            {
                _ans = getMetaFactory().getDataSourceFactory().allocateEmptyArray(0);
                this.childObjs[0] = wrapIfNeeded(_ans);
            }
        }
        return (DataSource[]) _ans;
    }


    /**
     * <code>getDb2Name</code> method
     * <p>
     * (Internal) Returns the <code>db2_name</code> name
     * </p>
     *
     * @return the <code>db2_name</code> name
     */
    public String getDb2Name()                 {return (String) row[6];}

    /**
     * <code>getEnabledFlag</code> method
     * <p>
     * Returns the enabled flag of the
     * row[] field of this metadata object.
     * </p>
     *
     * @return the <code>enabled_flag</code> property
     */
    public Boolean getEnabledFlag()                       {return (Boolean) row[11];}


    /**
     * <code>getGlobalcName</code> method
     * <p>
     * (Internal) Returns the <code>globalc_name</code> name
     * </p>
     *
     * @return the <code>globalc_name</code> name
     */
    public String getGlobalcName()                 {return (String) row[7];}

    /**
     * <code>getJavaName</code> method
     * <p>
     * (Internal) Returns the <code>java_name</code> name
     * </p>
     *
     * @return the <code>java_name</code> name
     */
    public String getJavaName()                 {return (String) row[2];}

    /**
     * <code>getLocaleCodePageAllowByCodePageId</code> method
     * <p>
     * Returns elements of `locale_code_page_allow` which are
     * children of this metadata object.
     * </p>
     *
     * @return an array of <code>LocaleCodePageAllow</code>
     *         items
     */
    /**
     * @exclude
     */
    public synchronized LocaleCodePageAllow[] getLocaleCodePageAllowByCodePageId()
         throws MetaLoadRuntimeException {
        Object _ans = childObjs[1];
        if (_ans instanceof WeakReference)
            _ans = ((WeakReference)_ans).get();
        if (null == _ans) {
            _ans = getMetaFactory().getLocaleCodePageAllowFactory().getByCodePageId( this.getID() ) ;
            // A null result becomes a cached zero-length array, as in getDataSourceByCodePageId.
            if ( _ans == null )
            {
                _ans = getMetaFactory().getLocaleCodePageAllowFactory().allocateEmptyArray(0);
                this.childObjs[1] = wrapIfNeeded(_ans);
            }
        }
        return (LocaleCodePageAllow[]) _ans;
    }


    /**
     * <code>getMaxEncodeLength</code> method
     * <p>
     * (Internal) Returns the <code>max_encode_length</code> value
     * </p>
     *
     * @return the <code>max_encode_length</code> value
     */
    public Integer getMaxEncodeLength()                       {return (Integer) row[8];}


    /**
     * <code>getMimeName</code> method
     * <p>
     * (Internal) Returns the <code>mime_name</code> name
     * </p>
     *
     * @return the <code>mime_name</code> name
     */
    public String getMimeName()                 {return (String) row[3];}

    /**
     * <code>getOracleId</code> method
     * <p>
     * (Internal) Returns the <code>oracle_id</code> value
     * </p>
     *
     * @return the <code>oracle_id</code> value
     */
    public Integer getOracleId()                       {return (Integer) row[9];}


    /**
     * <code>getOracleName</code> method
     * <p>
     * (Internal) Returns the <code>oracle_name</code> name
     * </p>
     *
     * @return the <code>oracle_name</code> name
     */
    public String getOracleName()                 {return (String) row[5];}

    /**
     * <code>getSourceOnly</code> method
     * <p>
     * Returns the source only flag of the
     * row[] field of this metadata object.
     * </p>
     *
     * @return the <code>source_only</code> property
     */
    public Boolean getSourceOnly()                       {return (Boolean) row[10];}


    /**
     * <code>getSqlserverName</code> method
     * <p>
     * (Internal) Returns the <code>sqlserver_name</code> name
     * </p>
     *
     * @return the <code>sqlserver_name</code> name
     */
    public String getSqlserverName()                 {return (String) row[4];}

    public void init() {}
}
