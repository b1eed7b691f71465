package com.quaretec.shr.data.dm;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.BioCollectionRef;
import com.quaretec.shr.data.bio.computed.ComputedAttributeSupport;
import com.quaretec.shr.data.error.EpiDataRefOnUnsavedBioException;
import com.quaretec.shr.metadata.objects.bio.ComputedAttributeType;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * Proxy for computed bio collections.
 */
public class ComputedBioCollectionProxy implements InvocationHandler {
    private static final ILoggerCategory _logger =
            LoggerFactory.getInstance(ComputedBioCollectionProxy.class);
    private BioDescriptor desc;
    private Bio bio;
    private String attrName;
    private boolean isOldValue;
    private ComputedAttributeType attrType;
    private BioCollection outCollection;
    private BioCollection inCollection;
    /**
     * Stays false until the first call that needs the computed data, then stays true for the life
     * of this handler.
     */
    private boolean initialized = false;

    /**
     * Constructor.
     *
     * @param desc BioDescriptor.
     */
    public ComputedBioCollectionProxy(BioDescriptor desc) {
        this.desc = desc;
    }

    /**
     * Returns the computed bio collection.
     *
     * @param bio       Bio on which this computed bio collection is contained.
     * @param attrName  Name of the attribute that should be computed.
     * @param isOldValue  If this is old value
     * @return  Result computed bio collection
     */
    public Object get(Bio bio, String attrName, boolean isOldValue) {
        // These fields live on the handler itself, so calling get again rebinds every proxy
        // already returned by this instance.
        this.bio = bio;
        this.attrName = attrName;
        this.isOldValue = isOldValue;

        // Throws ClassCastException if the attribute is not a computed attribute.
        attrType = (ComputedAttributeType) desc.getAttributeType(attrName);
        // Because this object is the handler, every call on the returned collection, including
        // equals, hashCode and toString, arrives in invoke.
        outCollection = (BioCollection)Proxy.newProxyInstance(
                BioCollection.class.getClassLoader(),
                new Class[] {BioCollection.class},
                this); // Pass this as the handler
        return outCollection;
    }

    /**
     * Interceptor method. 
     */
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        // log which method is being invoked on this Proxy
        _logger.debug("LOG_COMP_BIO_COLL_PRXY_INVOKE",
                "Method invoked on the ComputedBioCollectionProxy: {0}",
                SuggestedCategory.DATA_MAPPING,
                method.getName());

        // If the proxy has been initialized that means we have both a reference to
        // the computed input collection and a reference to the computed output collection.
        // We just pipe the method invocation on the output collection back to the input
        // collection.
        if (initialized) return pipeItThrough(method, args);

        String methodName = method.getName();

        // Some method calls on the output collection can be resolved directly instead of
        // getting bounced to the computed bio collection implementation for this computed
        // attribute.
        if ("getBioTypeName".equals(methodName))
            return getBioTypeName();
        else if ("getBioCollectionRef".equals(methodName))
            return getBioCollectionRef();

        // At this point we mark the collection as initialized and we retrieve the computed
        // bio collection from the computed bio collection implementation.
        initialized = true;
        // The computation is deferred to the first call that needs data and runs at most once per
        // handler, since initialized is set just above.
        ComputedAttributeSupport cas = attrType.getImplementationClassInstance();
        inCollection = (BioCollection)cas.get(this.bio, this.attrName, this.isOldValue);

        // We just pipe it through to get the normal bio collection behavior on the output
        // collection
        return pipeItThrough(method, args);
    }

    /**
     * Returns target bio type name.
     * @return  Bio type name of the target bio type of this computed bio collection.
     */
    private String getBioTypeName() {
        return attrType.getTargetBioType().getName();
    }
    
    /**
     * Returns BioCollectionRef.
     * @return  BioCollectionRef containing information to build this computed bio reference.
     * @throws EpiDataRefOnUnsavedBioException
     */
    private BioCollectionRef getBioCollectionRef() throws EpiDataRefOnUnsavedBioException {
        // Needs the bio's reference, so it may fail with EpiDataRefOnUnsavedBioException when the
        // bio has not been saved.
        BioCollectionRefImpl bcri = new BioCollectionRefImpl(getBioTypeName(), bio.getBioRef(), attrName);
        return bcri.getBioCollectionRef();
    }

    /**
     * Pipes method invocation through to the computed bio collection.
     * @param method    Method to be invoked
     * @param args      Arguments of the method being invoked.
     * @return          Result object or null
     * @throws Throwable
     */
    private Object pipeItThrough(Method method, Object[] args) throws Throwable {
        try {
            // Works because the method comes from the BioCollection interface and the computed
            // collection implements it.
            return method.invoke(inCollection, args);
        } catch (InvocationTargetException ite) {
            // unwrap exception received from generic methods invocation 
            throw ite.getTargetException();
        }
    }

}
