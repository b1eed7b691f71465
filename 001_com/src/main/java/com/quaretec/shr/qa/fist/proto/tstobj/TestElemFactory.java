package com.quaretec.shr.qa.fist.proto.tstobj;

import com.quaretec.shr.qa.fist.proto.IFistConstants;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

import org.jdom.Element;

/**
 * Static factory that provides for the ability to change the implementation of
 * an <code>ITestElem</code> by simply changing the value of a property/java system variable
 * (command-line).
 *
 * The system property named in the call to <code>newElemInstance</code> determines
 * the class to instantiate.
 */
public class TestElemFactory implements IFistConstants {
    /**
     * The instance holds no state, since every factory method is static.
     */
    private static TestElemFactory _instance = new TestElemFactory();

    /**
     * Accessor method for the singular instance of <code>TestElemFactory</code>.
     */
    public static TestElemFactory getInstance() {
        return _instance;
    }

    /**
     * @param implPropName must designate the appropriate system (JVM) property which
     * can be used to determine the impl class to use
     */
    public static ITestElem newElemInstance(String implPropName) {
        // Returns null when the property is unset, the class is missing, or construction fails;
        // the error is only printed.
        ITestElem elem = null;
        try {
            elem = instantiateElem(implPropName);
        } catch(Exception e) {
            e.printStackTrace();
        }
        return elem;
    }

    /**
     * Calls the 1-arg ctor of the actual <code>ITestElem</code> implementation class.
     *
     * @param implPropName used to access the actual implementation of <code>ITestElem</code> to
     * instantiate
     * @param xmlElement the <code>Element</code> instance provided to the 1-arg ctor
     */
    public static ITestElem newElemInstance(String implPropName, Element xmlElement) {
        ITestElem elem = null;
        try {
            elem = instantiateElem(implPropName, xmlElement);
        } catch(Exception e) {
            e.printStackTrace();
        }
        return elem;
    }

    private static ITestElem instantiateElem(String implPropName)
    throws NoSuchMethodException, SecurityException, IllegalAccessException,
    ClassNotFoundException, InstantiationException, InvocationTargetException {
        // An unset property yields null, and Class.forName(null) then throws NullPointerException,
        // which the caller catches.
        String className = System.getProperty(implPropName);
        Class c = Class.forName(className);
        // A null argument list selects the public no-arg constructor. The class must have one and
        // implement ITestElem, or the cast throws ClassCastException.
        Constructor ctor = c.getConstructor(null);
        return (ITestElem)ctor.newInstance(null);
    }

    private static ITestElem instantiateElem(String implPropName, Element e)
    throws NoSuchMethodException, SecurityException, IllegalAccessException,
    ClassNotFoundException, InstantiationException, InvocationTargetException {
        String className = System.getProperty(implPropName);
        Class c = Class.forName(className);
        // The implementation needs a public constructor taking exactly org.jdom.Element.
        Constructor ctor = c.getConstructor(Element.class);
        return (ITestElem)ctor.newInstance(e);
    }

} // end class TestElemFactory
