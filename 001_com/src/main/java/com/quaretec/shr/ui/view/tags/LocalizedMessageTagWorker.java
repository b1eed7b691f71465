package com.quaretec.shr.ui.view.tags;

import com.quaretec.shr.ui.util.MetaDataAccess;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.conversion.HTMLEncoder;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

import java.io.IOException;
import java.io.Writer;

public class LocalizedMessageTagWorker extends EpnyTagWorker
{
    /**
     * The logger category is ErrorTagWorker's class, which is cached in errorTagWorkerClass. A
     * failed lookup surfaces as NoClassDefFoundError during class initialization.
     */
    protected static ILoggerCategory _log =
        LoggerFactory.getInstance(LocalizedMessageTagWorker.errorTagWorkerClass == null ?
        (LocalizedMessageTagWorker.errorTagWorkerClass = LocalizedMessageTagWorker.classForName(
            "com.quaretec.shr.ui.view.tags.ErrorTagWorker")) : LocalizedMessageTagWorker.errorTagWorkerClass);

    /**
     * Static initializers run in textual order, so this field is filled by _log's initializer
     * above. It must stay without an initializer, or it would reset the cached class to null.
     */
    static Class errorTagWorkerClass;
    
    /**
     * Get a localized message text and send it out to the result
     * @param objectId id of the object owning the message, or null
     * @param key the message key
     * @param args the message arguments
     */
    protected void outputMessageText(String objectId, String key, Object[] args) throws EpiTagException {
        
        GUID guid = null;
        // A null objectId gives a null GUID, meaning a message with no owning object.
        if (objectId != null){
            guid = new GUID(objectId);
        }
        
        // get localized message using key and args
        String message = MetaDataAccess.getInstance().
            getLocalizedErrorMessage(guid, key, args, state.getLocale());

        // The message is HTML-encoded before writing, so markup in the localized text appears as
        // literal characters.
        writeMessage(message, getWriter());
    }
    
    private void writeMessage(String message, Writer writer) throws EpiTagException  {
        // Write out the message
        try{
            // be sure to use HTML encoding 
            writer.write(HTMLEncoder.encode(message));
        }
        catch(IOException ioe){
            throwTagException("EXP_WRITE_LOCALIZED_MSG",
                "I/O error while writing localized message to response",ioe, null);    
        }
    }
    
    static Class  classForName(String className) {
        try {
              return Class.forName(className);
        } catch (ClassNotFoundException e) {
            // The checked exception becomes an Error, so the call can be used in a static field
            // initializer.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
