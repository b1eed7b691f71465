/*
 * Two named values, dynamic and static; get looks a name up in the inherited typesByName table and
 * casts the match.
 */
package com.calravio.cs.reg.dto;

import com.calravio.dao.EnumeratedType;

public class ParameterType extends EnumeratedType {

    private ParameterType(String name) {
        super(name);
    }

    public static ParameterType DYNAMIC = new ParameterType("dynamic");
    public static ParameterType STATIC = new ParameterType("static");

    public static ParameterType get(String name) {
        return (ParameterType) EnumeratedType.typesByName.get(name);
    }
}
