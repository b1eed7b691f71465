package com.quaretec.shr.util.methodcall;

import com.quaretec.shr.util.exceptions.EpiException;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Builds method-call factories for defining classes.  The factory for a defining class is looked up as the class
 * <code>&lt;package&gt;.&lt;DefiningClassSimpleName&gt;MethodCallFactory</code> in the specified (or default) package,
 * and is cached per defining class.
 */
public abstract class SimpleMethodCallFactoryBuilder 
implements MethodCallFactoryBuilder {
    
    /*--------------------------------------------------= Fields =-----------------------------------------------*/

    protected String _methodCallFactoriesPackageName;
    /**
     * This maps each defining Class to its factory instance. Both constructors wrap it as
     * synchronized, so each single get or put is atomic.
     */
    protected Map _methodCallFactories;

    /*--------------------------------------------------= Constructor =--------------------------------------------*/
    
    /**
     * Uses the package of this builder's class as the method-call factories package.
     */
    public SimpleMethodCallFactoryBuilder() {
        // In create, containsKey, get and put are separate calls. Two concurrent first calls for
        // the same class can therefore each build a factory. The later put replaces the earlier
        // one, and each caller keeps the instance it built.
        this._methodCallFactories = Collections.synchronizedMap(new HashMap());
        // getClass() returns the concrete subclass, because this class is abstract. The default
        // package is therefore the subclass's package, not this one's.
        this._methodCallFactoriesPackageName = this.getClass().getPackage().getName();
    }

    /**
     * Prepares internals to work on the specified method-call factories package name.
     */
    public SimpleMethodCallFactoryBuilder(String methodCallFactoriesPackageName) {
        this._methodCallFactories = Collections.synchronizedMap(new HashMap());
        // The name is not checked here. A null name makes the StringBuffer constructor in create
        // throw NullPointerException, which reaches the caller wrapped as
        // EXP_SIMPLEMETHODCALLFACTORYBUILDER_CREATE_UNEXPECTED.
        this._methodCallFactoriesPackageName = methodCallFactoriesPackageName;
    }
    
    /*--------------------------------------------------= Main Interfaces =----------------------------------------*/
    
    /**
     * Returns the cached method-call factory for the defining class, or loads and instantiates
     * <code>&lt;package&gt;.&lt;DefiningClassSimpleName&gt;MethodCallFactory</code> and caches it.
     */
    public MethodCallFactory create(Class definingClass) 
    throws EpiException {
        
        // This check must stay before the try, because the catch calls definingClass.getName(),
        // which would itself throw on null.
        if (definingClass == null) {
            throw new EpiException("EXP_SIMPLEMETHODCALLFACTORYBUILDER_CREATE_NULL_DEFININGCLASS",
                                 "SimpleMethodCallFactoryBuilder could not construct a method-call factory. Received a null value for the defining-class.");
        }

        // assert: defining-class is not null

        try {
            // target vars
            MethodCallFactory methodCallFactory = null;

            // -----------------
            // See if we already generated a method-call factory for this defining-class
            // note: we assume there is a one-to-one mapping between method-call factory <=> defining-class
            if (this._methodCallFactories.containsKey(definingClass)) {
                // Every later call with this class gets the same cached factory object.
                methodCallFactory = (MethodCallFactory) this._methodCallFactories.get(definingClass);
            } else {

                // -----------------
                // Generate fully-qualified class name of the class for the requested method-call factory
                // --> fully-qualified class name of the defining-class i.e. <packagename>.<classname>
                String definingClassName = definingClass.getName();

                // --> get non-fully-qualified class name of defining-class i.e. <classname>
                int lastIndexOfDotInCallingClassName = definingClassName.lastIndexOf(".");
                // A class in the unnamed package has no dot in its name and is rejected.
                if (lastIndexOfDotInCallingClassName < 0) {
                    throw new EpiException("EXP_SIMPLEMETHODCALLFACTORYBUILDER_CREATE_BAD_LAST_DOT_INDEX_FROM_CLASSNAME",
                                         "SimpleMethodCallFactoryBuilder failed to create method-call factory. Could not find the index of the rightmost occurrence of the dot in the name of the defining-class (defining-class name) ({0})",
                                         new Object[]{
                                             definingClass.getName()
                                         });
                }
                // Example: with package p, a.b.Order maps to p.OrderMethodCallFactory, and a
                // nested class a.b.Outer$Inner maps to p.Outer$InnerMethodCallFactory.
                String nonFullyQualifiedCallingClassName = definingClassName.substring(lastIndexOfDotInCallingClassName+1);
                if (nonFullyQualifiedCallingClassName == null) {
                    throw new EpiException("EXP_SIMPLEMETHODCALLFACTORYBUILDER_CREATE_BAD_SUBSTRING_FROM_CLASSNAME_AFTER_LAST_DOT",
                                         "SimpleMethodCallFactoryBuilder failed to create method-call factory. The name of the defining-class did not have a substring after the last dot (defining-class name) ({0})",
                                         new Object[]{
                                             definingClass.getName()
                                         });
                }
                
                // --> construct method-call factory class name
                //     note: all method-call factory class names follow the convention <packagename>.<classname>MethodCallFactory
                String methodCallFactoryClassName = new StringBuffer(this._methodCallFactoriesPackageName).append(".").append(nonFullyQualifiedCallingClassName).append("MethodCallFactory").toString();

                // --> load the method-call factory class
                Class methodCallFactoryClass = Class.forName(methodCallFactoryClassName);
                // Class.forName reports an unknown name by throwing ClassNotFoundException, which
                // the catch below wraps.
                if (methodCallFactoryClass == null) {
                    throw new EpiException("EXP_SIMPLEMETHODCALLFACTORYBUILDER_CREATE_NO_CLASSFORNAME",
                                         "SimpleMethodCallFactoryBuilder failed to create method-call factory. No such class for newly composed method-call factory name (method-call factory class name, defining-class name) ({0}, {1})",
                                         new Object[]{
                                             methodCallFactoryClassName,
                                             definingClass.getName()
                                         });
                }

                // --> get class instance
                methodCallFactory = (MethodCallFactory) methodCallFactoryClass.newInstance();
                // newInstance needs an accessible no-argument constructor. A missing constructor,
                // or a class that does not implement MethodCallFactory and so fails the cast, ends
                // in the catch below.
                if (methodCallFactory == null) {
                    throw new EpiException("EXP_SIMPLEMETHODCALLFACTORYBUILDER_CREATE_NO_CLASSINSTANCE",
                                         "SimpleMethodCallFactoryBuilder failed to create method-call factory. Found null value for new instance of method-call factory (method-call factory class name, defining-class name) ({0}, {1})",
                                         new Object[]{
                                             methodCallFactoryClassName,
                                             definingClass.getName()
                                         });
                }
                

                // -----------------
                // Cache the generated method-call factory (under the defining-class as the key)
                this._methodCallFactories.put(definingClass, methodCallFactory);
            }

            return methodCallFactory;
            
        } catch (Throwable throwable) {
            // This catches everything thrown in the try, including the specific EpiExceptions
            // above. Callers therefore always see the UNEXPECTED code, with the original as the
            // cause. Nothing is cached when this path runs.
            throw new EpiException("EXP_SIMPLEMETHODCALLFACTORYBUILDER_CREATE_UNEXPECTED",
                                 "SimpleMethodCallFactoryBuilder encountered an exception while trying to create a method-call factory for the specified defining-class (defining-class name) ({0})",
                                 throwable,
                                 new Object[]{
                                     definingClass.getName()
                                 });
        }        
    }
}
