/*
 * Adds Parameterized support to Table by delegating to a ParameterizedHelper created on the first
 * setParameter call. Before that call, the getters answer as they would for an unknown parameter.
 * When a BaseMetaObject is attached, iteration of parameter names asks its parameter factory
 * first.
 */
package com.quaretec.shr.metadata.objects;

import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.util.GUID;

import java.util.HashMap;
import java.util.Iterator;

//
// Base Table class containing parameters
//
public class ParametrizedTable extends Table implements Parameterized {
    /**
     * Stays null until the first setParameter call.
     */
    private ParameterizedHelper _params;

    public ParametrizedTable(Metadata metadata, GUID key, String name, GUID appModuleID) {
        super(metadata, key, name, appModuleID);
    }
    public ParametrizedTable(Metadata metadata, String name) {
        super(metadata, name);
    }
    public ParametrizedTable(Metadata metadata, GUID key, String name) {
        super(metadata, key, name);
    }
    public ParametrizedTable(BaseMetaObject obj, String name) {
        super(obj, name);
    }

    /**
     * Synchronized so that two concurrent first setParameter calls share one helper.
     */
    private synchronized void initParametrized() {
        if (_params == null)
            _params = new ParameterizedHelper();
    }

    /**
     * An attached base object's parameter factory supplies the names. Otherwise the helper's names
     * come back in set order, or an empty iterator when nothing was set.
     */
    public Iterator iterateParameterNames() {
        BaseMetaObject base = getBaseMetaObject();
        if (base != null)
            return base.getMetaFactory().getParameterFactory().getParameterNames(base);

        if (_params == null)
            return new HashMap().keySet().iterator();

        return _params.iterateParameterNames();
    }

    /**
     * Reads only the local helper, as do the two getters below, and returns null when no parameter
     * was set.
     */
    public PropertyValueType getParameterDataType(String parameterName) {
        if (_params == null)
            return null;
        return _params.getParameterDataType(parameterName);
    }

    public Object getDefaultValue(String parameterName) {
        if (_params == null)
            return null;
        return _params.getDefaultValue(parameterName);
    }

    public boolean isParameterRequired(String parameterName) {
        if (_params == null)
            return NOT_REQUIRED;
        return _params.isParameterRequired(parameterName);
    }

    public void setParameter(String parameterName, PropertyValueType type, Object defaultValue, boolean isRequired) {
        initParametrized();
        _params.setParameter(parameterName, type, defaultValue, isRequired);
    }
}
