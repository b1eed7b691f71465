/*
 * Registers queue-related extensions in a Metadata object. The constructor stores the metadata and
 * calls init, which builds two ExtensionEvent arrays and passes each to createExtension together
 * with object and type IDs. createExtension always throws an Error. Error is not an Exception, so
 * it passes both the init and constructor catch blocks and leaves the constructor.
 */
package com.quaretec.shr.util.queue.setup;

import com.quaretec.shr.extensions.Categories;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.generated.np.EventCategory;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.queue.error.EpiQueuingException;

public class QueueExtensions
{
    /**
     * Extensions can no longer be created through this method; it always throws an Error.
     * @param   extensionName           the name of the extension
     * @param   extensionClassName      the class implementing the extension
     * @param   events                  the events the extension handles
     * @param   objectCat               index of the event category
     * @param   objectId                ID of the object being extended
     * @param   objectTypeId            ID of the type of the object
     * @param   objectTypeStructureId   ID of the type of the object type
     */     
    public void createExtension(String extensionName, String extensionClassName, ExtensionEvent[] events, int objectCat, GUID objectId, GUID objectTypeId, GUID objectTypeStructureId)
    {
        throw new Error("Cannot create extensions this way anymore");
    }
    
    /**
     * Turns the numeric category index into a name through Categories.NAMES and looks the category
     * up by that name; an index outside that array throws ArrayIndexOutOfBoundsException.
     */
    private EventCategory getEventCategory(int objectCat)
    {
            return _metadata.getEventCategoryByName(Categories.NAMES[objectCat]);
    }
    
    // Object Type Keys 
    private GUID getServiceTypeId() { return new GUID("SERVICE_TYPE"); } 
    private GUID getQueueServiceTypeId() { return new GUID("QUEUE_SERVICE_TYPE"); } 
    private GUID getQueueServiceId() { return new GUID("QUEUE_SERVICE"); } 
    private GUID getQueueTypeIndivId() { return new GUID("INDIV_QUEUE"); } 
    private GUID getQueueTypeGroupId() { return new GUID("GROUP_QUEUE"); } 
    /**
     * Unlike the fixed-string keys above, these resolve IDs through the stored metadata, so they
     * can only run after the constructor has assigned _metadata.
     */
    private GUID getObjectTypeObjectTypeId() { return _metadata.getObjectType("OBJECT_TYPE").getID(); } 
    private GUID getBioClassObjectTypeId() { return _metadata.getObjectType("BIO_CLASS").getID(); } 
    private GUID getQueueItemObjectTypeId() { return _metadata.getBioType("queue_item").getID(); } 

    /**
     * Holds one event's name, code and priority, set once in the constructor. As a non-static
     * inner class, each instance needs an enclosing QueueExtensions, which init supplies.
     */
    public class ExtensionEvent {
                        
        public ExtensionEvent(String name, int code, int priority) {
                _name = name;
                _code = code;
                _priority = priority;
        }
    
        public String getName() {
                return _name;
        }
        public int getCode() {
                return _code;
        }
        public int getPriority() {
                return _priority;
        }                               
    
        private String _name;
        private int    _code;
        private int    _priority;
    }
    
    public QueueExtensions(Metadata metadata) throws EpiException
            {
                try
                {
                    // The metadata is assigned before init because the ID helpers init calls read
                    // _metadata.
                    _metadata = metadata;
                    this.init();
                }
                catch (Exception e)
                {
                    EpiQueuingException qe = new EpiQueuingException("EXP_QUEUE_EXTENSIONS_SETUP", "Error in QueueExtensions Constructor", e);
                    _log.error(qe);
                    throw qe;
                }
            }
        
            public void init()
            {
                try
                {
                    // Queue service events use codes 0 to 2 in list order, all with priority 50,
                    // under category index 13.
                    ExtensionEvent[] queueServiceEvents = { new ExtensionEvent("queueItemEnqueued", 0, 50), new ExtensionEvent("queueItemDequeued", 1, 50), new ExtensionEvent("queueItemReprioritized", 2, 50)};
                    this.createExtension("QueueExtensionBase", "com.quaretec.shr.util.queue.extensions.QueueExtensionBase", queueServiceEvents, 13, getQueueServiceId(), getQueueServiceTypeId(), getServiceTypeId());
                            
                    // Bio events are not listed in code order: insert 0, update 1, delete 2,
                    // after-insert 3, after-update 4, after-delete 5, all with priority 40, under
                    // category index 1.
                    ExtensionEvent[] queueItemBioEvents = { new ExtensionEvent("bioBeforeInsert", 0, 40), new ExtensionEvent("bioBeforeDelete", 2, 40), new ExtensionEvent("bioBeforeUpdate", 1, 40), new ExtensionEvent("bioAfterInsert", 3, 40), new ExtensionEvent("bioAfterDelete", 5, 40), new ExtensionEvent("bioAfterUpdate", 4, 40)};
                    this.createExtension("QueueItemBioExtension", "com.quaretec.shr.util.queue.extensions.QueueItemBioExtension", queueItemBioEvents, 1, getQueueItemObjectTypeId(), getBioClassObjectTypeId(), getObjectTypeObjectTypeId());            
                }
                catch (Exception e)
                {
                    // The wrapped exception is only logged, not thrown, so init returns normally
                    // after a failed Exception and the constructor's catch never sees it.
                    EpiQueuingException qe = new EpiQueuingException("EXP_QUEUE_EXTENSIONS", "Error creating Queuing Extensions", e);
                    _log.error(qe);
                }
                
            }        

    /**
     * Set once by the constructor and read by getEventCategory and the ID helpers.
     */
    private Metadata _metadata;   

    /**
     * A logger for this class
     */
    private static ILoggerCategory _log = LoggerFactory.getInstance(QueueExtensions.class);

}
