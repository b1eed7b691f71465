/*
 * Generates the source files for an EJB-based service from Velocity templates into
 * shared.root/src/<package>/ejb. generate must run initialize first, which adds a createMethods
 * entry to the shared _serviceInfo map, built from the bean class's init methods. The files
 * written depend on whether a bean class was given and on the stateful flag.
 */
package com.quaretec.shr.sf.util;

import com.quaretec.shr.util.exceptions.EpiException;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Map;

/**
 *
 *
 * Class that creates the basic files necessary for an XXXServiceFactory plus
 * optionally the pass-through Home interface and Bean class.
 *
 */
public class EJBGen2 extends BaseGen
{
    public static final String EJB_DIR = "ejb";
    
    /**
     * Null when no bean class was named, which makes generate write the remote interface only.
     */
    protected Class _beanClass;

    protected boolean _stateful;

    public EJBGen2(String interfaceName, String beanName)
            throws Exception
    {
        super(interfaceName);
        // A bean class given must be loadable by this class's loader at generation time; without
        // one only the remote interface is generated.
        _beanClass = (beanName != null) ? Class.forName(beanName) : null;
    }

    public void setStateful(boolean stateful)
    {
        _stateful = stateful;
    }
    
    /**
     * Resolved at call time from shared.root, so if that property is unset the path begins with
     * "null".
     */
    protected String getVelocityProperties()
    {
        // The shared.root system property must be set.
        return System.getProperty("shared.root")
                + "/etc/ejbgen/velocity-ejbgen.properties";
    }

    protected void initialize() throws EpiException
    {
        super.initialize();

        Method[] methods = null;

        try
        {
            // Each init method of the bean is described by the base class and listed under
            // createMethods; with no bean the entry is an empty array rather than absent.
            methods = (_beanClass != null) ? getMethodsWithName(_beanClass, "init") : new Method[0];
        } catch (SecurityException se)
        {
            throw new EpiException("EXP_GETSERVICEMETHODS",
							 "Could not get declared methods from service interface: {0}",
							 se,
                             new String[] { _interfaceClass.getName() });
        }

		Map ctx_methods[] = new Map[ methods.length ];
		_serviceInfo.put("createMethods",ctx_methods);
        
        for (int i = 0; i < methods.length; i++)
        {
            ctx_methods[i] = super.extractMethodInfo(methods[i]);
        }
    }

    public void generate() throws Exception
    {
        initialize();

        String pkg = _package + "." + EJB_DIR;
        // For example, package a.b and basename Foo give <shared.root>/src/a/b/ejb/ as the
        // directory for Foo.java, FooEJB.java and the other files.
        String path = System.getProperty("shared.root") + File.separator
                + "src" + File.separator
                + pkg.replace('.', File.separatorChar) + File.separator;

        if (_beanClass == null)
        {
            generateFile(_stateful ? "StatefulEJBInterface.java.vm" : "EJBInterface.java.vm", path + _basename + ".java");
            return;
        }

        // stateless/stateful
        if (_stateful)
        {
            // The stateful set writes four files and no Home interface; the stateless set below
            // adds FooHome.java, for five files.
            generateFile("StatefulEJB.java.vm", path + _basename + "EJB.java");
            generateFile("StatefulEJBInterface.java.vm", path + _basename + ".java");
            generateFile("StatefulEJBWrapper.java.vm", path + _basename + "EJBWrapper.java");
            generateFile("StatefulEJBServiceFactory.java.vm", path + _basename + "EJBServiceFactory.java");
        }
        else
        {
            generateFile("EJB.java.vm", path + _basename + "EJB.java");
            generateFile("EJBInterface.java.vm", path + _basename + ".java");            
            generateFile("EJBHome.java.vm", path + _basename + "Home.java");
			generateFile("EJBWrapper.java.vm", path + _basename + "EJBWrapper.java");
            generateFile("EJBServiceFactory.java.vm", path + _basename + "EJBServiceFactory.java");
        }
    }

}
