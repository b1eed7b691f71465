package com.quaretec.shr.rp;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.rp.error.EpiRPException;
import com.quaretec.shr.rp.objects.RPEvent;
import com.quaretec.shr.rp.objects.RPOffer;
import com.quaretec.shr.rp.objects.RPPackage;
import com.quaretec.shr.rp.objects.metadata.RPBioType;
import com.quaretec.shr.rp.objects.metadata.RPServiceInfo;
import com.quaretec.shr.rp.objects.service.RPAttribute;
import com.quaretec.shr.sf.EpnyService;
import com.quaretec.shr.util.exceptions.EpiException;

/**
 * <p> RP Engine Interface</p>
 * <p/>
 */
public interface RPIService extends EpnyService {

    /**
     * This method triggers an offer process for a specified event.  Package name
     * and event should be abstracted within the Agent Desktop and this is the means
     * of executing an offer process.
     *
     * @param packageName     String              Unique identifier of the web
     *                                            package
     * @param eventName       String              Unique identifier of the web
     *                                            package event
     * @param contextBios     Bio []              Array of bios that provide the BioContext
     *                                            for the event
     * @param contextDefaults RPAttribute []      Array of non-bio default elements
     *                                            for general rules.
     * @return RPOffer []                           Array of RPOffer objects representing
     *         the offers that were determined eligible during the triggerEvent method
     *         call.
     * @throws com.quaretec.shr.rp.error.EpiRPException  If the engine was unable to successfully
     *          process all transformations for offers and persist them to Data Bean.
     */
    public RPOffer[] triggerEvent(String packageName, String eventName,
                                  Bio[] contextBios,
                                  RPAttribute[] contextDefaults)
            throws EpiRPException;

    /**
     * This method triggers an offer process for a specified event.  Package name
     * and event should be abstracted within the Agent Desktop and this is the means
     * of executing an offer process.
     *
     * @param packageName     String              Unique identifier of the web
     *                                            package
     * @param infoName        String              Info name to be used.
     * @param eventName       String              Unique identifier of the web
     *                                            package event
     * @param contextBios     Bio []              Array of bios that provide the BioContext
     *                                            for the event
     * @param contextDefaults RPAttribute []      Array of non-bio default elements
     *                                            for general rules.
     * @return RPOffer []                           Array of RPOffer objects representing
     *         the offers that were determined eligible during the triggerEvent method
     *         call.
     * @throws com.quaretec.shr.rp.error.EpiRPException  If the engine was unable to successfully
     *          process all transformations for offers and persist them to Data Bean.
     */
    public RPOffer[] triggerEvent(String packageName, String infoName,
                                  String eventName,
                                  Bio[] contextBios,
                                  RPAttribute[] contextDefaults)
            throws EpiRPException;

    /**
     * This method triggers an offer process for a specified event.
     *
     * @param seedBio         Bloc Bio used as the seed Bio for the event
     * @param contextBios     Bio []              Array of bios that provide the Context
     *                                            for the event.
     * @param contextDefaults RPAttribute []      Array of non-bio default elements
     *                                            for general rules.
     * @return RPOffer []                           Array of RPOffer objects representing
     *         the offers that were determined eligible during the triggerEvent method
     *         call.
     * @throws com.quaretec.shr.rp.error.EpiRPException  If the engine was unable to successfully
     *          process all transformations for offers and persist them to Data Bean.
     */
    public RPOffer[] triggerEvent(Bio seedBio, Bio[] contextBios,
                                  RPAttribute[] contextDefaults)
            throws EpiRPException;

    /**
     * This method triggers an offer process for a specified event.
     *
     * @param seedBio         Bloc Bio used as the seed Bio for the event
     * @param infoName        String              Info name to be used.
     * @param contextBios     Bio []              Array of bios that provide the Context
     *                                            for the event.
     * @param contextDefaults RPAttribute []      Array of non-bio default elements
     *                                            for general rules.
     * @return RPOffer []                           Array of RPOffer objects representing
     *         the offers that were determined eligible during the triggerEvent method
     *         call.
     * @throws com.quaretec.shr.rp.error.EpiRPException  If the engine was unable to successfully
     *          process all transformations for offers and persist them to Data Bean.
     */
    public RPOffer[] triggerEvent(Bio seedBio, String infoName,
                                  Bio[] contextBios,
                                  RPAttribute[] contextDefaults)
            throws EpiRPException;

    /**
     * This method triggers an offer process for a specified event asynchronously.  Package name
     * and event should be abstracted within the Agent Desktop and this is the means
     * of executing an offer process.
     *
     * @param packageName     String              Unique identifier of the web
     *                                            package
     * @param eventName       String              Unique identifier of the web
     *                                            package event
     * @param contextBios     Bio []              Array of bios that provide the BioContext
     *                                            for the event
     * @param contextDefaults RPAttribute []      Array of non-bio default elements
     *                                            for general rules.
     * @throws com.quaretec.shr.rp.error.EpiRPException  If the engine was unable to successfully
     *          process all transformations for offers and persist them to Data Bean.
     */
    public void triggerAsyncEvent(String packageName, String eventName,
                                    Bio[] contextBios,
                                    RPAttribute[] contextDefaults)
            throws EpiRPException;

    /**
     * This method triggers an offer process for a specified event asynchronously.  Package name
     * and event should be abstracted within the Agent Desktop and this is the means
     * of executing an offer process.
     *
     * @param packageName     String              Unique identifier of the web
     *                                            package
     * @param infoName        String              Info name to be used.
     * @param eventName       String              Unique identifier of the web
     *                                            package event
     * @param contextBios     Bio []              Array of bios that provide the BioContext
     *                                            for the event
     * @param contextDefaults RPAttribute []      Array of non-bio default elements
     *                                            for general rules.
     * @throws com.quaretec.shr.rp.error.EpiRPException  If the engine was unable to successfully
     *          process all transformations for offers and persist them to Data Bean.
     */
    public void triggerAsyncEvent(String packageName, String infoName, String eventName,
                                    Bio[] contextBios,
                                    RPAttribute[] contextDefaults)
            throws EpiRPException;

    /**
     * This method triggers an offer process for a specified event asynchronously.
     *
     * @param seedBio         Bloc Bio used as the seed Bio for the event
     * @param contextBios     Bio []              Array of bios that provide the Context
     *                                            for the event.
     * @param contextDefaults RPAttribute []      Array of non-bio default elements
     *                                            for general rules.
     * @throws com.quaretec.shr.rp.error.EpiRPException  If the engine was unable to successfully
     *          process all transformations for offers and persist them to Data Bean.
     */
    public void triggerAsyncEvent(Bio seedBio, Bio[] contextBios,
                                    RPAttribute[] contextDefaults)
            throws EpiRPException;

    /**
     * This method triggers an offer process for a specified event asynchronously.
     *
     * @param seedBio         Bloc Bio used as the seed Bio for the event
     * @param infoName        String              Info name to be used.
     * @param contextBios     Bio []              Array of bios that provide the Context
     *                                            for the event.
     * @param contextDefaults RPAttribute []      Array of non-bio default elements
     *                                            for general rules.
     * @throws com.quaretec.shr.rp.error.EpiRPException  If the engine was unable to successfully
     *          process all transformations for offers and persist them to Data Bean.
     */
    public void triggerAsyncEvent(Bio seedBio, String infoName,
                                    Bio[] contextBios,
                                    RPAttribute[] contextDefaults)
            throws EpiRPException;

    /**
     * This method retrieves a list of events for the specified package.
     *
     * @param packageName String             Name of the package for which events are retrieved
     * @return RPEvents []                     Array of RPEvents objects that make up the event
     *         definitions specified for the web package.
     * @throws com.quaretec.shr.rp.error.EpiRPException  If the engine is unable to load the event definitions
     *          for the package.
     */
    public RPEvent[] getPackageEvents(String packageName)
            throws EpiRPException;

    /**
     * This method retrieves a list of events for the specified package.
     *
     * @param packageName String             Name of the package for which events are retrieved
     * @param infoName    String             Name of the service info
     * @return RPEvents []                     Array of RPEvents objects that make up the event
     *         definitions specified for the web package.
     * @throws com.quaretec.shr.rp.error.EpiRPException  If the engine is unable to load the event definitions
     *          for the package.
     */
    public RPEvent[] getPackageEvents(String packageName, String infoName)
            throws EpiRPException;


    /**
     * This method retrieves the offers of the specified web package from the
     * repository.
     *
     * @param packageName String         Name of the package for which offers are retrieved
     * @return RPOffer []                   Array of RPOffer objects that make up the existing web
     *         package offer elements.
     * @throws com.quaretec.shr.rp.error.EpiRPException  If the engine is unable to load the offers for the specified
     *                                           input arguments.
     */
    public RPOffer[] getPackageOffers(String packageName)
            throws EpiRPException;

    /**
     * This method retrieves the offers of the specified web package from the
     * repository.
     *
     * @param packageName String         Name of the package for which offers are retrieved
     * @param infoName    String         Name of the service info
     * @return RPOffer []                   Array of RPOffer objects that make up the existing web
     *         package offer elements.
     * @throws com.quaretec.shr.rp.error.EpiRPException  If the engine is unable to load the offers for the specified
     *                                           input arguments.
     */
    public RPOffer[] getPackageOffers(String packageName, String infoName)
            throws EpiRPException;

    /**
     * This method retrieves the specified web package and all the details information from the
     * repository.
     *
     * @param packageName String         Name of the package to retrieve
     * @return RPPackage                    The web package.
     * @throws com.quaretec.shr.rp.error.EpiRPException  If the engine is unable to load the package for the specified
     *                                           input arguments.
     */
    public RPPackage getPackage(String packageName)
            throws EpiRPException;

    /**
     * This method retrieves the specified web package and all the details information from the
     * repository.
     *
     * @param packageName String         Name of the package to retrieve
     * @param infoName    String         Name of the service info
     * @return RPPackage                    The web package.
     * @throws com.quaretec.shr.rp.error.EpiRPException  If the engine is unable to load the package for the specified
     *                                           input arguments.
     */
    public RPPackage getPackage(String packageName, String infoName)
            throws EpiRPException;

    /**
     * This method returns with the name of the default service information.
     *
     * @return String
     * @throws com.quaretec.shr.rp.error.EpiRPException  If the engine is unable to get the default service info name</BR>.
     */
    public String getDefaultServiceInfoName()
            throws EpiRPException;

    /**
     * This method returns with the RPServiceInfo object for the given name
     *
     * @param serviceInfoName the name of the service info
     * @return RPServiceInfo
     * @throws com.quaretec.shr.rp.error.EpiRPException  If the engine is unable to get the service info</BR>.
     */
    public RPServiceInfo getServiceInfo(String serviceInfoName)
            throws EpiRPException;

    /**
     * This method returns the currently set field name of the offer bio name field
     *
     * @return String
     * @throws com.quaretec.shr.rp.error.EpiRPException  If the engine is unable to get the offer bio name field name</BR>.
     */
    public String getOfferBioNameFieldName()
            throws EpiRPException;

    /**
     * This method returns the currently set field name of the offer bio type field
     *
     * @return String
     * @throws com.quaretec.shr.rp.error.EpiRPException  If the engine is unable to get the offer bio type field name</BR>.
     */
    public String getOfferBioTypeFieldName()
            throws EpiRPException;

    /**
     * This method returns the RPBioType meta with the given name.
     *
     * @param bioTypeName the name of the RPBioType.
     * @return RPBioType  the bio type meta
     * @throws com.quaretec.shr.rp.error.EpiRPException  If the engine is unable to get the RPBioType meta</BR>.
     */
    public RPBioType getBioType(String bioTypeName)
            throws EpiRPException;

    /**
     * This method retrieves a list of offers for the specified package.  Internally, it uses
     * a classifier to classify the offers based on the VariantIdentifier in the Bios.
     *
     * @param packageName String      Name of the package for which offers are retrieved
     * @return RPOffer []                 Array of RPOffer objects that make up the existing web
     *         package offer elements.
     * @throws com.quaretec.shr.rp.error.EpiRPException  If the engine is unable to load the offers for the specified
     *                                           input arguments.
     */
    public RPOffer[] loadOffers(String packageName)
            throws EpiRPException;

    /**
     * This method takes a list of offer elements for a given package or updates the existing
     * offers with a newer version based on the value of the overwrite argument.  This is
     * transactional, so any error will rollback the entire set of transactions for the method.
     * Internally, it uses a classifier to classify the offers based on the VariantIdentifier
     * in the Bios.
     *
     * @param packageName String          Name of the package for which offers are saved
     * @param rpOffers    RPOffer []        Array of RPOffer objects that make up the existing web
     *                                    package offer elements.
     * @param overwrite   Boolean         If TRUE and the bio for an offer element already exists,
     *                                    update the bio fields automatically and does allow modification
     *                                    in the UI itself.  If FALSE and the bio for an offer element already
     *                                    exists, then leave the bio alone.
     * @throws com.quaretec.shr.rp.error.EpiRPException  If the engine is unable to save the offers</BR>.
     */
    public void saveOffers(String packageName, RPOffer[] rpOffers,
                           boolean overwrite)
            throws EpiRPException;

    /**
     * This method takes a list of offer elements for a given package or updates the existing
     * offers with a newer version based on the value of the overwrite argument.  This is
     * transactional, so any error will rollback the entire set of transactions for the method.
     * Internally, it uses a classifier to classify the offers based on the VariantIdentifier
     * in the Bios.
     *
     * @param packageName String          Name of the package for which offers are saved
     * @param infoName    String          Name of the service info
     * @param bioTypeName String          Name of the bio type
     * @param rpOffers    RPOffer []        Array of RPOffer objects that make up the existing web
     *                                    package offer elements.
     * @param overwrite   Boolean         If TRUE and the bio for an offer element already exists,
     *                                    update the bio fields automatically and does allow modification
     *                                    in the UI itself.  If FALSE and the bio for an offer element already
     *                                    exists, then leave the bio alone.
     * @throws com.quaretec.shr.rp.error.EpiRPException  If the engine is unable to save the offers</BR>.
     */
    public void saveOffers(String packageName, String infoName, String bioTypeName, RPOffer[] rpOffers,
            boolean overwrite) throws EpiRPException;

    /**
     * This method takes a list of offer elements for a given package and removes the offer and the
     * bio from the system.  This is transactional, so any error will rollback the entire set of transactions
     * for the method.
     *
     * @param packageName String          Name of the package for which offers are deleted
     * @throws com.quaretec.shr.rp.error.EpiRPException  If the engine is unable to delete the offers</BR>.
     */
    public void deleteOffers(String packageName)
            throws EpiRPException;

    /*
     *   This method is used for retrieving the name of the application the service is working for.
     */
    public String getAppName();

    /**
     * This method returns the current maximum threads in the pool
     *
     * @return the current maximum threads in the pool 
     */
    public int getMaxThreadPoolSize();

    /**
     * This method returns the number of threads currently in use from the pool
     *
     * @return the current threads in use from the pool 
     */
    public int getCurrentThreadPoolSize();
    
    
    /**
     * This method sets the maximum number of threads in the pool.
     *
     * @param maxSize the new maximum threads in the pool 
     */
    public void setMaxThreadPoolSize(int maxSize);


    /**
     * This method returns the current idle thread timeout
     *
     * @return the current idle thread timeout
     */
    public long getIdleThreadTimeout();

    /**
     * This method sets the maximum idle time to wait for a thread.
     *
     * @param idleTimeout the wait time
     */
    public void setIdleThreadTimeout(long idleTimeout);

    /**
     * This method reset the RPService with the new ServiceInfo.</BR>
     *
     * @param infoName     the new service info name
     * @exception EpiRPException     thrown while trying to reinitialize the service
     */
     public void resetRPService(String infoName)
             throws EpiRPException;

    /**
     * This method returns the value of the named property.</BR>
     *
     * @param name              the name of the property
     * @exception EpiException     thrown while trying to reach the properties
     */
     public Object getProperty(String name)
             throws EpiException;

}
