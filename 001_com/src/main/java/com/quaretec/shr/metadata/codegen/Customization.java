/*
 * Pairs a customization name with an interface class name and an implementation class name.
 * getMethods loads the interface by reflection and wraps each declared method in a CustomMethod,
 * which renders return and parameter types as strings. Equality and hashing depend on the
 * interface name alone.
 */
package com.quaretec.shr.metadata.codegen;

import java.lang.reflect.Method;

public class Customization {

    private String _name;

    private String _interface;

    private String _implementation;


    public Customization(String name, String intfc, String implementation) {
        _name = name;
        _interface = intfc;
        _implementation = implementation;
    }


    public String getName() {
        return _name;
    }


    public String getInterface() {
        return _interface;
    }


    public String getImplementation() {
        return _implementation;
    }


    /**
     * If the interface cannot be loaded the exception is printed and null is returned; otherwise
     * the array holds one entry per declared method, in reflection's unspecified order.
     */
    public CustomMethod[] getMethods() {
        Method[] ans = null;
        CustomMethod[] cust = null;

        try {
            Class c = Class.forName(getInterface());
            ans = c.getDeclaredMethods();
            cust = new CustomMethod[ans.length];

            for (int i = 0; i < cust.length; i++) {
                cust[i] = new CustomMethod(ans[i]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return cust;
    }

    /**
     * Two customizations with different names or implementations are still equal when their
     * interface names match, which keeps equals consistent with hashCode.
     */
    public boolean equals(Object obj) {
        if (obj instanceof Customization) {
            Customization otherCust = (Customization) obj;
            return _interface.equals(otherCust._interface);
        } else {
            return false;
        }
    }


    public int hashCode() {
        return _interface.hashCode();
    }



    public class CustomMethod {

        private Method _method;


        public CustomMethod(Method m) {
            _method = m;
        }

        public String getName() {
            return _method.getName();
        }


        public String getReturnType() {
            Class ret = _method.getReturnType();
            return getTypeString(ret);
        }


        public String[] getParameterTypes() {
            Class[] classes = _method.getParameterTypes();

            String[] ans = new String[classes.length];

            for (int i = 0; i < classes.length; i++) {
                ans[i] = getTypeString(classes[i]);
            }

            return ans;
        }


        /**
         * Recurses on array component types: int[][] becomes "int[]" plus "[]", giving "int[][]".
         * Non-array types use Class.getName, so a nested class keeps its "$" form.
         */
        private String getTypeString(Class c) {
            if (c.isArray()) {
                return getTypeString(c.getComponentType()) + "[]";
            } else {
                return c.getName();
            }
        }

    }

}
