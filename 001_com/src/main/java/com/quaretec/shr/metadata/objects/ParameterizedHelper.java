/*
 * Keeps parameter definitions in a map keyed by name for typed lookups, and a list of names in the
 * order they were set, for iteration.
 */
package com.quaretec.shr.metadata.objects;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class ParameterizedHelper implements Serializable {

    // HashMap<String, Parameter>
    private final HashMap _params = new HashMap(1);
    /**
     * Names in setParameter call order. Setting the same name twice replaces its definition in the
     * map but lists the name twice.
     */
    private final List _paramOrder = new ArrayList();

    public ParameterizedHelper() {
    }


    public Iterator iterateParameterNames() {
        return _paramOrder.iterator();
    }

    /**
     * An unknown name gives null here and in getDefaultValue, and false from isParameterRequired.
     */
    public PropertyValueType getParameterDataType(String parameterName) {
        Parameter p = (Parameter) _params.get(parameterName);
        return (p == null) ? null : p.type;
    }

    public Object getDefaultValue(String parameterName) {
        Parameter p = (Parameter) _params.get(parameterName);
        return (p == null) ? null : p.defaultValue;
    }

    public boolean isParameterRequired(String parameterName) {
        Parameter p = (Parameter) _params.get(parameterName);
        return (p == null) ? false : p.isRequired;
    }

    public void setParameter(String parameterName, PropertyValueType type, Object defaultValue, boolean isRequired) {
        Parameter p = new Parameter(parameterName, type, defaultValue, isRequired);
        _params.put(parameterName, p);
        _paramOrder.add(parameterName);

    }

    /**
     * Immutable definition of one parameter; it is Serializable so the helper's map can be
     * serialized with it.
     */
    private static class Parameter implements Serializable {
        public final PropertyValueType type;
        public final Object defaultValue;
        public final boolean isRequired;
        public final String name;
        public Parameter(String name, PropertyValueType type, Object defaultValue, boolean isRequired) {
            this.name = name;
            this.type = type;
            this.defaultValue = defaultValue;
            this.isRequired = isRequired;
        }
    }
}
