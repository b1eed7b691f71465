package com.quaretec.shr.sf.util;

import com.quaretec.shr.metadata.codegen.CodeGen;
import com.quaretec.shr.util.exceptions.EpiException;

import java.io.FileWriter;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.Velocity;

/**
 * A base class for SF codegen gernerators. It builds a velocity Context using the local class metadata
 * Derived created customize the context and call the template rendering 
 */
public abstract class BaseGen {
	
	/**
	 * The class from which to gerneated proxies and beans
	 */
	protected Class _interfaceClass;
	/**
	 * Package name of the interface
	 */
	protected String _package;
	/**
	 * Fullname of the interface (package + basename)
	 */
	protected String _fullname;
	/**
	 * Name of interface class
	 */
	protected String _basename;
	/**
	 * Basename minus "Service" suffix
	 */
	protected String _shortname;
	/**
	 * Map array of all metadata found on each method of the interface
	 */
	protected Map[] _methods;
	/**
	 * Velocity Context. All template variables are filled in this context
	 */
	protected VelocityContext _context; 
	/**
	 * Map other stuff here besides what is set by default
	 */
    protected Map _serviceInfo; 

    /**
     * Constructor
     * @param interfaceName is the fullname of the interface from which to generate the classes
     * @throws ClassNotFoundException if the interfaceName is not valid
     */
    public BaseGen(String interfaceName) throws Exception {
    	// Only loads the class; every other field stays null until initialize() runs.
    	_interfaceClass = Class.forName(interfaceName);     	
    }
    
    /**
     * Get the properties file name for velocity
     * @return the velocity properties file name
     */
    protected abstract String getVelocityProperties();
      
	/**
	 * Initialae the object. Must be called from the class that extends it at the end of its constuctor
	 */
	protected void initialize() throws EpiException {
    	// Templates reach every entry put into _serviceInfo below through the single "service"
    	// key, e.g. $service.shortname.
    	_context = new VelocityContext();   
    	_serviceInfo = new HashMap();
    	_context.put("service",_serviceInfo);
    	
    	try {
			// Velocity is initialised from getVelocityProperties(), so the subclass must have what
			// that method needs ready before it calls initialize().
			Velocity.init(getVelocityProperties());
		} catch (Exception e) {
			throw new EpiException("EXP_GETSERVICEMETHODS",
					"Could not get declared methods from service interface: {0}",
					e, new String[] {_interfaceClass.getName()});
		}

    	// Assumes the interface lives in a named package, since getPackage() is dereferenced
    	// directly.
    	_package = _interfaceClass.getPackage().getName();
    	_fullname = _interfaceClass.getName();
    	// For "a.b.FooService": basename "FooService", shortname "Foo".
    	_basename = getOnlyClassName(_fullname);   	 
    	_shortname = getShortName(_basename);
    	
    	_serviceInfo.put("package",_package);
    	_serviceInfo.put("fullname",_fullname);
    	_serviceInfo.put("basename",_basename);
    	_serviceInfo.put("shortname",_shortname);
    	
    	Method[] methods = null;    
    	try {
			// Only methods declared on the interface itself, not inherited ones, and in no
			// guaranteed order, so the order of _methods is unspecified.
			methods = _interfaceClass.getDeclaredMethods();
		} catch (SecurityException se) {
			throw new EpiException("EXP_GETSERVICEMETHODS",
					"Could not get declared methods from service interface: {0}",
					se, new String[] {_interfaceClass.getName()});
		}
		// One map per declared method, filled in the same order as methods.
		_methods = new Map[methods.length];       
		_serviceInfo.put("methods",_methods);
				    	
    	for (int i = 0; i < methods.length; i++) {
    		_methods[i] = extractMethodInfo(methods[i]);
    	}
	}
 
    /**
     * Extracts the metadata from a method
     * @param method is the java.lang.reflect.Method object
     * @return Map containing metada
     */
	protected Map extractMethodInfo(Method method) throws EpiException {
		// Keys exposed to templates: name, returnType, argTypes, exceptionTypes. The arrays are
		// put into the map first and filled in place afterwards.
		HashMap ctx_method = new HashMap();
		ctx_method.put("name",method.getName());
		String retType = getClassName(method.getReturnType());
		ctx_method.put("returnType",retType);
		Class[] paramTypes = method.getParameterTypes();
		Class[] exceptionTypes = method.getExceptionTypes();
		String[] argTypes = new String[paramTypes.length];
		ctx_method.put("argTypes", argTypes);
		String[] exceptions = new String[exceptionTypes.length];
		ctx_method.put("exceptionTypes", exceptions); 
		for (int j = 0;j < paramTypes.length; j++)
			argTypes[j] = getClassName(paramTypes[j]);	
		// Exception types are never primitives or arrays, so getName() already gives a usable Java
		// name.
		for (int j = 0;j < exceptionTypes.length;j++)
			exceptions[j] = exceptionTypes[j].getName();
		return ctx_method;

	}	

	/**
	 * Merges the stored velocity context with a template file
	 * @param template is the name of the template file
	 * @param outputfile is the name of the merged file
	 */
	protected void generateFile(String template,String outputfile) {
 		try
		{
			try{
				// A failed checkout is only printed, so the file is still written.
				checkout(outputfile);
			}catch(Exception e){
				e.printStackTrace();
			}
			// Truncates any existing outputfile. Any failure below is printed, not thrown, so
			// callers cannot tell that generation failed.
			FileWriter w = new FileWriter(outputfile);		
			/*
			 *  now render the template into the output file
			 */   	
			Velocity.mergeTemplate( template, _context,  w );
			w.close();
		    System.out.println("Wrote " + outputfile);


		}
		catch( Exception e )
		{e.printStackTrace();}
	}	
 
	/**
	 * Extracts the class name without the package
	 * @param cname is the full class name (package + class name)
	 * @return returns the package-stripped class name
	 */
 	protected String getOnlyClassName(String cname) {
    	// With no '.', the index is -1 and the whole name is returned. For example, "a.b.Foo"
    	// gives "Foo".
    	int index = cname.lastIndexOf('.');
    	String beanName = cname.substring(index + 1,cname.length()); 
    	return beanName;
    } 
 
 	/**
 	 * Strips "Service" from the class name
 	 * @param cname is the class name
 	 * @return the stripped class name
 	 */
 	protected String getShortName(String cname) { 
    	// Strips only a trailing suffix: "ServiceFoo" is unchanged, and "Service" alone becomes
    	// "".
    	if (cname.endsWith("Service")) {
    		return cname.substring(0, cname.length() - "Service".length());
    	}
     	return cname;
    } 	


	/**
	 * Introspects a class and returns its name. It is more "smart" than Class.getName() because it 
	 * returns a valid Java class name for primitives and arrays
	 * For example primitive "int" is introspected as "int" while Class.getName() would return
	 * just "I". Primitive "byte" is introspected as byte while Class.getName would return just "B"
	 * Array of bytes is introspected as "byte[]" not "[B"
	 * This method is used to output Java code to strings
     * @param pClass the class to introspect
     * @return the class name, similar to Class.getName() but "smarter"
     */
	protected String getClassName(Class pClass) throws EpiException {
		String pClassName = null;
		if (pClass.isArray()) {
			Class componentClass = pClass;
			String className = pClass.getName();
			String name = null;
			/**
			 *  Array class names start with "[" followed by partial name for component class 
			 */
			char secondChar = className.charAt(1);
			switch(secondChar) {
				case 'I': componentClass = Integer.TYPE; break;
				case 'B': componentClass = Byte.TYPE; break;
				case 'C': componentClass = Character.TYPE; break;
				case 'D': componentClass = Double.TYPE; break;
				case 'F': componentClass = Float.TYPE; break;
				case 'J': componentClass = Long.TYPE; break;
				case 'S': componentClass = Short.TYPE; break;
				case 'Z': componentClass = Boolean.TYPE; break;
				case 'L':	// Represents classes like java.lang.String
					/**
					 * Strip of L and ; from the class j to obtain fully qualified class name
					 * 	like - java.lang.String
					 */
					name = className.substring(2, className.length()-1);
					try{
						componentClass = Class.forName(name);
					}catch(ClassNotFoundException cnfe){
						throw new EpiException("EXP_CLASSNOTFOUND","Class not found: {0}",cnfe,new String[]{name});
					}
				
						break;
				// Multi-dimensional arrays such as int[][] ("[[I") are rejected rather than
				// translated.
				case '[':	// Represents 2D array. Do not support 2D arrays 
					throw new EpiException("EXP_ARRAYARRAYNOTSUPPORTED.","Error while introspecting {0}. Arrays of arrays not supported currently",new String[]{pClass.getName()});
				default:	// Treat it as class name only
					break;
		    }
		    pClassName = componentClass.getName() + "[]";
			
		}else{
			// Non-array names pass through unchanged, so nested classes keep the '$' form, e.g.
			// "Outer$Inner".
			pClassName = pClass.getName();
		}
		return pClassName;
	} 
        
	
	/**
	 * Returns all methods of a class that have the given name
	 * @param clazz is the class to search
	 * @param name is the name of the method or methods to return
	 * @return a Method[] array containing all methods in given class that match given name
	 */
	protected Method[] getMethodsWithName(Class clazz,String name){
		// Returns an empty array, never null, both when nothing matches and when reflection fails.
		Method[] methods = new Method[0];
		try {
			Method[] declared = clazz.getDeclaredMethods();
			List l = new ArrayList();
			for (int i = 0; i < declared.length; i++){
				if (declared[i].getName().equals(name)){
					l.add(declared[i]);
				}
			}
			methods = (Method[]) l.toArray(methods);
		} catch (Throwable t){
			t.printStackTrace();
		}	
		return methods;
	}  

	/**
	 * Checks out a file from a view in Clear Case (unreserved).
	 * @param filename is the name of the file to check out
	 */
	protected void checkout(String filename){
		//	here's how to check out a file from ClearCase:
		CodeGen.MyCCCheckout chkOut = new CodeGen.MyCCCheckout();
		// Unreserved, so other views may check out the same file concurrently.
		chkOut.setReserved(false);
		chkOut.setViewPath(filename);
		chkOut.execute();
	}
}
