/*
 * Form extension that runs before the KMS admin console renders. It reads index statistics from
 * the KMSAdmin MBean through the JMX server and writes them into the form's text widgets. All five
 * values are fetched first, and a missing MBean or any failed invocation aborts rendering before
 * any widget is changed. The re-index flag then decides which total the progress message counts
 * against and whether the toolbar's rebuild button is read-only. The modal overload delegates to
 * the same logic.
 */
package com.quaretec.shr.kms.admin.extensions;

import com.quaretec.shr.kms.admin.KMSAdmin;
import com.quaretec.shr.metadata.interfaces.SlotInterface;
import com.quaretec.shr.sm.EpnyJmx;
import com.quaretec.shr.ui.action.ModalUIRenderContext;
import com.quaretec.shr.ui.action.UIRenderContext;
import com.quaretec.shr.ui.view.RuntimeFormInterface;
import com.quaretec.shr.ui.view.RuntimeFormWidgetInterface;
import com.quaretec.shr.ui.view.RuntimeNormalFormInterface;
import com.quaretec.shr.ui.view.customization.FormExtensionBase;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.exceptions.UserException;
import com.quaretec.shr.util.internationalization.StringDisplay;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.text.MessageFormat;

import javax.management.MBeanInfo;
import javax.management.MBeanServer;
import javax.management.ObjectName;

/**
 * Epiphany Knowledge Management Administration Console Form Extension
 * on the Pre Render Form 
 */
public class AdminConsolePreRender extends FormExtensionBase {

    private ILoggerCategory _log = LoggerFactory.getInstance(com.quaretec.shr.kms.admin.extensions.AdminConsolePreRender.class);
    //widget names on the form extension
    private String INDEX_SIZE_TEXT_WIDGET = "kms_admin_console IndexSize Text";
    private String INDEX_DIR_TEXT_WIDGET = "kms_admin_console Default Index Dir Text";    
    private String PENDING_DOC_TEXT_WIDGET = "kms_admin_console Pending Doc Text";         
    private String STATUS_TEXT_WIDGET = "kms_admin_console Status Text";
    private String PROGRESS_TEXT_WIDGET = "kms_admin_console Progress Text";
    /**
     * This button lives on the toolbar form in TOOLBAR_SLOT, not on the main form, so it is looked
     * up there.
     */
    private String REBUILD_INDEX_BUTTON_WIDGET = "kms_admin_console Toolbar ReIndex Btn";
    private String TOOLBAR_SLOT = "kms_admin_console Toolbar";
    
    /**
     * Resource keys for the status widget, resolved through getUserDefinedText in the request
     * locale.
     */
    private String TEXT_RUNNING = "TXT_KMS_ADMIN_RUNNING";
    private String TEXT_STOPPED = "TXT_KMS_ADMIN_STOPPED";
    
    /**
     * PreRender Form      
     * @param ctx UI render context
     * @param form RunTimeNormalForm
     * @return 0 when done
     * @throws EpiException
     */
    protected int preRenderForm(UIRenderContext ctx, RuntimeNormalFormInterface form) throws EpiException {
        _log.info("LOG_KMS_PRERENDER_EXTENSION_START", 
                	"Begin KMS Prerender Extension", 
                	SuggestedCategory.KMS);

        // Declared outside the try so the values read there stay in scope for filling the widgets.
        Integer idxSize = null;
        String idxDir  = null;
        Integer pendDocs = null;
        Boolean reIdxFlag = null;
        Integer progCount = null;
        MBeanInfo info = null;

        // Retrieve IndexSize, Num Pending Documents, Re-Index Flag, 
        // and Progress Indicator from the MBean
        MBeanServer server = EpnyJmx.getMBeanServer();
        // Locates the KMSAdmin MBean's ObjectName; if none comes back, rendering stops with a
        // UserException before any MBean call.
        ObjectName mbo = EpnyJmx.queryObjectName("epiphany", "name", KMSAdmin.MBEAN_NAME);
        if (mbo == null) {
            _log.error("LOG_KMS_PRERENDER_EXTENSION_MBEAN_NAME", "Could not retrieve JXM Objec Name for {0} ", 0, KMSAdmin.MBEAN_NAME);
            throw new UserException("LOG_KMS_PRERENDER_EXTENSION_MBEAN_NAME_I", 
            		            	"Error while trying to execute MBean");
        }
        //retrieve mbean values
		try {
	        // Every operation called here takes no parameters, so empty argument and signature
	        // arrays are passed; JMX matches the operation by its name and this empty signature.
	        Object[] emptyObjs = {};
	        String[] emptyStrs = {};
	        // Each result is cast to the wrapper type that the matching KMSAdmin method returns;
	        // this one comes from IndexManager.size().
	        idxSize = (Integer)server.invoke(mbo, KMSAdmin.METHOD_GET_INDEX_SIZE, emptyObjs, emptyStrs);
	        _log.info("LOG_KMS_PRERENDER_EXTENSION_INDEX_SIZE_VALUE", 
	        			"KMS Index Size is {0}", 
	        			SuggestedCategory.KMS, 
	        			idxSize);
	        idxDir = (String)server.invoke(mbo, KMSAdmin.METHOD_GET_DEFAULT_INDEX_DIR, emptyObjs, emptyStrs);
	        _log.info("LOG_KMS_PRERENDER_EXTENSION_INDEX_VALUE", 
	        			"KMS Reindex Directory is {0}", 
	        			SuggestedCategory.KMS, 
	        			idxDir);
	        // Pending documents come from Log.size(), the count still waiting to be indexed.
	        pendDocs = (Integer)server.invoke(mbo, KMSAdmin.METHOD_GET_PENDING_DOCS, emptyObjs, emptyStrs);
	        _log.info("LOG_KMS_PRERENDER_EXTENSION_PENDING_DOCS_VALUE", 
	        			"KMS Number of Pending Documents is {0}", 
	        			SuggestedCategory.KMS, 
	        			pendDocs);
	        // This flag drives both the progress denominator and the button state below.
	        reIdxFlag = (Boolean)server.invoke(mbo, KMSAdmin.METHOD_GET_REINDEX_FLAG, emptyObjs, emptyStrs);
	        _log.info("LOG_KMS_PRERENDER_EXTENSION_REINDEX_FLAG", 
	        			"KMS Reindex Flag is {0}", 
	        			SuggestedCategory.KMS, 
	        			reIdxFlag);
	        // Read from the local KMSearchService's progress count.
	        progCount = (Integer)server.invoke(mbo, KMSAdmin.METHOD_GET_PROGRESS_COUNT, emptyObjs, emptyStrs);
	        _log.info("LOG_KMS_PRERENDER_EXTENSION_PROGRESS_COUNT", 
	        			"KMS Progress Count is {0}", 
	        			SuggestedCategory.KMS, 
	        			progCount);
		}
		catch (Throwable t) {
            // Any Throwable, including reflection or MBean errors, is logged and rethrown as an
            // EpiException that carries the cause, so the form is never filled from a partial set
            // of values.
            _log.error("EXP_RETRIEVING_MBEAN", 
            			"Exception thrown while retrieving the MBean {0} ", 
            			0, 
            			t);
            throw new EpiException("KMS_ADMIN_ERROR_IN_MBEAN", 
            		                "Error while processing MBean for KMS Admin Console", 
            		                t);
		        }
        
        
        //set perspective text and readonly status
        //get widget references including the button on the button bar
        RuntimeFormWidgetInterface idxSizeText = form.getFormWidgetByName(INDEX_SIZE_TEXT_WIDGET);
        RuntimeFormWidgetInterface idxDirText = form.getFormWidgetByName(INDEX_DIR_TEXT_WIDGET);
        RuntimeFormWidgetInterface pendDocsText = form.getFormWidgetByName(PENDING_DOC_TEXT_WIDGET);            
        RuntimeFormWidgetInterface reIdxText = form.getFormWidgetByName(STATUS_TEXT_WIDGET);
        RuntimeFormWidgetInterface progText = form.getFormWidgetByName(PROGRESS_TEXT_WIDGET);
        
        //set text perspectives on the form widgets
        idxSizeText.setValue(idxSize.toString());
        idxDirText.setValue(idxDir);
        pendDocsText.setValue(pendDocs.toString());

        //set progress perspective text, if theflas is on
        //show progress count of index size otherwise (initial build) 
        //show progress count of number of pending documents (rebuild)
        String format = StringDisplay.getText(ctx.getState().getLocale().getJavaLocale(),
                                              "TXT_KMS_PROGRESS",
                                              "Indexing {0} of {1}");
        // MessageFormat.format uses the JVM default locale for the numbers, not the request
        // locale, so 1200 may show as 1,200.
        String progMsg = null;
        if(reIdxFlag.booleanValue()) {
            // Example: with the flag on, progCount 40 and idxSize 200, the default pattern gives
            // Indexing 40 of 200.
            progMsg = MessageFormat.format(format, new Object[] { progCount, idxSize });
        } else {
            // Example: with the flag off, progCount 3 and pendDocs 12 give Indexing 3 of 12.
            progMsg = MessageFormat.format(format, new Object[] { progCount, pendDocs });             
        }
        progText.setValue(progMsg);
        
        //get the slot references of the Toolbar
        //get the Toolbar Form reference from the state object
        SlotInterface toolBarSlot = form.getSubSlot(TOOLBAR_SLOT);
        // The toolbar is a separate runtime form held in the render state for that slot, so its
        // widgets cannot be reached through form.
        RuntimeFormInterface toolBar = ctx.getState().getRuntimeForm(toolBarSlot, null);    
        RuntimeFormWidgetInterface reIdxBtn = toolBar.getFormWidgetByName(REBUILD_INDEX_BUTTON_WIDGET);           
        
        //set status perspective text on the form widgets
        //other set the readonly status on the button
        if(reIdxFlag.booleanValue()) {
                reIdxText.setValue(getUserDefinedText(TEXT_RUNNING, null, ctx.getState().getLocale()));
                // Read-only while a re-index is flagged, so the console offers no second rebuild
                // request until the flag clears.
                reIdxBtn.setProperty("readonly", "true");
            }
            else {
                reIdxText.setValue(getUserDefinedText(TEXT_STOPPED, null, ctx.getState().getLocale()));
                // With the flag off, the button is writable again and the status shows the stopped
                // text.
                reIdxBtn.setProperty("readonly", "false");
            }
        _log.info("LOG_KMS_PRERENDER_EXTENSION_END", 
        			"End KMS Prerender Extension",
        			SuggestedCategory.KMS);
        // Returns 0 on every successful pass; failures leave by exception instead.
        return 0;
    }
    
    protected int preRenderForm(ModalUIRenderContext ctx, RuntimeNormalFormInterface form) throws EpiException {
        // The modal context is cast to UIRenderContext so both render paths share one
        // implementation.
        return preRenderForm((UIRenderContext)ctx, form);
    }
}
