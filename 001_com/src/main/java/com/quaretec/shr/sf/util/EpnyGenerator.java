package com.quaretec.shr.sf.util;

import com.quaretec.shr.util.exceptions.EpiException;

/**
 *  This class is the abstract base class utilized by the 
 *  stateful/stateless generators.
 */

public abstract class EpnyGenerator
{
    protected static final String EJB_DIR           = "ejb";
    protected static final String HOME_SUFFIX       = "Home";
    protected static final String BEAN_SUFFIX       = "EJB";  
    protected static final String IMPORT_RemoteException 
        = "java.rmi.RemoteException";
    protected static final String IMPORT_JavaxEJB   = "javax.ejb.*";
    protected static final String SF_CREATE_METHOD  = "init";
    
    protected String _serviceClassName     = null;
    protected String _serviceInterfaceName = null;
    protected Class  _serviceClassClass    = null;
    protected Class  _serviceInterfaceClass    = null;
    protected String _ifcClassName         = null;

    protected String _serviceName = null;
    protected String _clientPackage = null;
    protected String _ejbPackage = null;
    protected String _ifcName = null;
    protected String _homeName = null;
    protected String _ejbName = null;

    /**  Initialize the generator to do work.  
     *  @param serviceClassName the service bean class itself, may be null
     *  @param interfaceName the interface that has the service exposed.  
     *               Its name is the interface name to be used
     */
    public void init( String serviceClassName,
                      String interfaceName )
      throws EpiException
    {
        // The interface class must load. The service class is optional and loaded only when named.
        // Either failure becomes an EpiException naming the class.
        _serviceClassName        = serviceClassName;
        _serviceInterfaceName        = interfaceName;

        try
        { _serviceInterfaceClass = Class.forName(_serviceInterfaceName); }
        catch ( ClassNotFoundException cnfe )
        { throw new EpiException(
            "EXP_INTERFACENOTFOUND", "Interface not found: {0}",
            cnfe, new String[] { _serviceInterfaceName } ); }

        if ( _serviceClassName != null )
        {
            try
            { _serviceClassClass = Class.forName(_serviceClassName); }
            catch ( ClassNotFoundException cnfe )
            { throw new EpiException(
                "EXP_CLASSNOTFOUND", "Class not found: {0}",
                cnfe, new String[] { _serviceClassName } ); }
        }
        
        // Example: interface "a.b.Order" gives service and interface name "Order", home
        // "OrderHome", bean "OrderEJB" and EJB package "a.b.ejb".
        _serviceName   = getOnlyClassName(_serviceInterfaceName);
        _clientPackage = getBeanPackage();
        
        // generated EJB classes go into the 'ejb' subpackage of the client package
        _ejbPackage    = _clientPackage + "." + EJB_DIR;

        _ifcName   = _serviceName;
        _homeName  = _serviceName + HOME_SUFFIX;
        _ejbName   = _serviceName + BEAN_SUFFIX;
    }


    //  returns the code for a public create method.  If the
    //  HomeMethodGenerator does not supply a body, only the
    //  declaration terminated by a semicolon is returned.
    //
    protected String getCreateMethodImpl( String paramList,
                                          String paramNames,
                                          HomeMethodGenerator methodGen )
      throws EpiException
    {
        // Example without a body: "  public Order create(int id) throws CreateException;" followed
        // by a newline. A null exception list leaves out the throws clause.
        StringBuffer sb = new StringBuffer(128);

        sb.append("  ").append("public ").append(methodGen.returnType()).append(" ")
            .append(methodGen.methodName()).append("(").append(paramList)
            .append(") ");
        String exceptions = methodGen.exceptions();
        
        if ( exceptions != null )
        { sb.append("throws ").append(exceptions); }
        
        if ( ! methodGen.doesBody() )
        { sb.append(";\n"); }              
        else
        { sb.append("\n  {\n").append(methodGen.body(paramNames)).append("\n  }\n"); }     

        return sb.toString();
    }
    
    //  Determine the package of the client classes.
    
    private String getBeanPackage()
    {
        // Called from init only after the interface class has been loaded.
        Package servicePackage =   _serviceInterfaceClass.getPackage();
        
        return servicePackage.getName();
    }
    
    //  Return just the service name without the package qualifier   
    private String getOnlyClassName( String cname )
    {
        // With no dot, lastIndexOf gives -1, so the substring starts at 0 and the whole name is
        // returned.
        int index = cname.lastIndexOf('.');
        String beanName = cname.substring(index + 1, cname.length());
        return beanName;
    }
    
    //  Return the type name of the passed in class.
    //   For passed in non-arrays, we just return the name of the class.
    //   For passed in one-dimensional arrays, we determine the component
    //    class of the array and return its name followed by brackets.
    
    private String getClassName(Class pClass)
        throws EpiException
    {
        String pClassName = null;
                    
        // Array class names encode the component type in the second character, e.g. "[I" for int[]
        // and "[Ljava.lang.String;" for String[].
        if (pClass.isArray()) 
        {
            Class componentClass = pClass;
            String className = pClass.getName();
            String name = null;
            switch (className.charAt(1)) 
            {
                case 'B':
                    componentClass = byte.class;
                    break;
                case 'I':
                    componentClass = int.class;
                    break;
                case 'L':
                    // Strips the leading "[L" and the trailing ";", so "[Ljava.lang.String;"
                    // yields "java.lang.String[]". The component class must be loadable here.
                    name = className.substring(2, className.length() - 1);
                    try
                    { componentClass = Class.forName(name); }
                    catch ( ClassNotFoundException cnfe )
                    { throw new EpiException(
                          "EXP_CLASSNOTFOUND", "Class not found: {0}",
                          cnfe, new String[] { name } ); }

                    break;
                case 'Z':
                    componentClass = boolean.class;
                    break;
                case 'D':
                    componentClass = double.class;
                    break;
                case 'F':
                    componentClass = float.class;
                    break;
                case 'S':
                    componentClass = short.class;
                    break;
                case 'J':
                    componentClass = long.class;
                    break;
                case 'C':
                    componentClass = char.class;
                    break;
                // A second '[' means a nested array such as int[][], which is rejected.
                case '[':
                    throw new EpiException( 
                        "EXP_ARRAYARRAYNOTSUPPORTED.",
                        "Error while introspecting {0}. " +
                          "Arrays of arrays not supported currently",
                          new String[] { pClass.getName() } );
            }

            pClassName = componentClass.getName() + "[]";
        }
        else
        {
            pClassName = pClass.getName();
        }
        
        return pClassName;
    }
        
    // generates the parts of a home method
    interface HomeMethodGenerator
    {
        // return the name of the method
        public String methodName();

        // return the return type of the method
        public String returnType();
        
        // return the body of the method without the enclosing
        // curly brackets
        public String body( String paramStr ) 
          throws EpiException;

        // return the comma-delimited exception list or null if none
        public String exceptions();
        
        // true if the method has a body
        public boolean doesBody();
                
    }    
            

    
}
