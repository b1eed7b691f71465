package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

/**
 * Metadata object for one code_parameter row. Its identity is code_parameter_id in row[0].
 */
public class CodeParameterBase extends BaseMetaObject {
    public CodeParameterBase() {}
    public String getID() {
        return (String) row[0];
    }

    public void setup(BaseFactory _fac, Object[] values) {
        super.setup(_fac, values);
        // One parent slot holds the parameter referenced by parameter_id in row[1].
        parentObjs = new Object[1];
        childObjs = new Object[2];
    }

    /* * * * * * * * * *
     * Standard Field Accessors
     * * * * * * * * * */
    /**
     * <code>getAppModuleId</code> method
     * <p>
     * (Internal) Returns the <code>app_module_id</code> name
     * </p>
     *
     * @return the <code>app_module_id</code> name
     */
    public String getAppModuleId()                 {return (String) row[3];}

    /**
     * <code>getCodeParameterId</code> method
     * <p>
     * (Internal) Returns the <code>code_parameter_id</code> value
     * </p>
     *
     * @return the <code>code_parameter_id</code> value
     */
    public String getCodeParameterId()                 {return (String) row[0];}

    /**
     * <code>getCodeParameterJavaClass</code> method
     * <p>
     * (Internal) Returns the <code>code_parameter_java_class</code> name
     * </p>
     *
     * @return the <code>code_parameter_java_class</code> name
     */
    public String getCodeParameterJavaClass()                 {return (String) row[2];}

    /**
     * <code>getParameter</code> method
     * <p>
     * Returns the parent object for this
     * metadata object.
     * </p>
     *
     * @return the parent <code>Parameter</code> metadata object
     */
    /**
     * @exclude
     */
    public synchronized Parameter getParameter()
         throws MetaLoadRuntimeException {
        // A null parameter_id means there is no parent, and the method returns before the cache is
        // consulted.
        if ( row[1] == null )
        {
            return null;
        }
        // The slot can hold a WeakReference, the NULL_PARENT marker, a loaded Parameter, or
        // nothing yet.
        Object _ans = parentObjs[0];
        if (_ans instanceof WeakReference)
            _ans = ((WeakReference)_ans).get();
        if (_ans == NULL_PARENT)
        {
            return null;
        }
        else if (null == _ans)
        {
            // Loads the parameter by id and caches it. A cleared weak reference also ends up here.
            _ans = getMetaFactory().getParameterFactory().getById((String)	row[1] );
            this.parentObjs[0] = wrapIfNeeded(_ans);
        }
        return (Parameter) _ans;
    }


    public void init() {}
}
