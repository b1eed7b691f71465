/*
 * Serves the two server-side steps of a sync exchange over Apache Axis SOAP: processSyncRequest
 * takes the client's uploaded package and replays it, and processSyncResponse builds the package
 * the client downloads. Each step reads the request from Axis's current MessageContext, parses the
 * sync header and runs validate, which checks the version and then the replica registration.
 * Attachments are touched only after validate passes. Replies are set on that same context, and
 * when validation rejects the call or anything throws, the finally block sends a header that holds
 * only error text.
 */
package com.quaretec.shr.sync.transport.axis;

import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.sync.SyncException;
import com.quaretec.shr.sync.metadata.objects.sync.Replica;
import com.quaretec.shr.sync.metadata.utils.SyncMetadataUtils;
import com.quaretec.shr.sync.pkg.results.ISyncResults;
import com.quaretec.shr.sync.pkg.results.SyncStatus;
import com.quaretec.shr.sync.pkg.results.XMLSyncResults;
import com.quaretec.shr.sync.services.common.SyncCommonTranslation;
import com.quaretec.shr.sync.services.syncserver.SyncServerBridge;
import com.quaretec.shr.sync.transport.SyncMessageHeader;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.io.File;
import java.util.ArrayList;

import javax.xml.soap.SOAPMessage;

import org.apache.axis.Message;
import org.apache.axis.MessageContext;
import org.apache.axis.message.SOAPEnvelope;

/**
 * This class is a SOAP transport implementation that uses Apache Axis.
 */
public class SyncAxisTransportServer
{

  /**
   * <code>ILoggerCategory</code> delegate for logging
   */
  public static ILoggerCategory _log = LoggerFactory.getInstance(SyncAxisTransportServer.class);
  
  public static SyncServerBridge _ssb = new SyncServerBridge();
  
  /**
   * Key and default-text pairs for SyncStatus.getStatusMessage: each even index is a message key
   * and the next odd index is its default text, so 0/1 is an unknown replica, 2/3 an empty package
   * and 4/5 a version mismatch with {0} as the mobile version and {1} as the server version.
   */
  public static final String[] ERROR_MSG = {"TXT_UNRECOGNIZED_CHILD_REPLICA", "Replica is not registered at server.  Sync Request cannot proceed.",
                                             "TXT_EMPTY_SYNC_PACKAGE", "An empty package was received from the client.  Sync Request cannot proceed.",
                                             "TXT_DIFFERENT_VERSION_NUMBER", "Mobile version {0} is different from Server version {1}.  Sync Request cannot proceed."};
  
/**
 * Method to make the sync request
 */
public void processSyncRequest(SOAPEnvelope req, SOAPEnvelope resp) {
   // ret_smh starts empty: on success the reply header carries nothing but the results attachment,
   // and on failure the finally block fills in only its error text.
   SyncMessageHeader smh, ret_smh = new SyncMessageHeader();
   SOAPMessage mess;
   SOAPMessage retMess = null;
   MessageContext mctx = null;
   String errorMsg = null;
   String receivedFileName;
    
   try
   {
      _log.debug("LOG_SOAP_MESSAGE_FACTORY_CLASS", "SOAP Message factory class is {0}", SuggestedCategory.SYNCHRONIZATION, System.getProperty("javax.xml.soap.MessageFactory"));
      
      mctx = MessageContext.getCurrentContext();
      mess = mctx.getRequestMessage();
      smh = SyncAxisUtils.getSyncMessageHeader(mess);
      
      // A non-null result is a ready-to-send error message; the request is then answered from the
      // finally block without reading the attachment.
      errorMsg = this.validate(smh);
      
      if(errorMsg == null)
      {
        receivedFileName = SyncAxisUtils.getFileAttachmentName(mess);
          
        if (receivedFileName == null)
        {
          //no package attached by the client
          errorMsg = SyncStatus.getStatusMessage(ERROR_MSG[2], ERROR_MSG[3], null);
        }
        else
        {
          // Replays the uploaded package; the single result is wrapped in a list because
          // writeToJarFile takes a collection, and the jar file it writes becomes the reply's
          // attachment.
          ISyncResults syncResults = SyncServerBridge.initiateReplay(smh, receivedFileName, true, true);
          ArrayList results = new ArrayList();
          results.add(syncResults);
          File f = XMLSyncResults.writeToJarFile(results);

          retMess = SyncAxisUtils.createResponse(ret_smh);
          SyncAxisUtils.addFileAttachment(retMess, f);
          (mctx).setResponseMessage((org.apache.axis.Message)retMess);
          _log.info("LOG_PROCESSSYNCREQUEST", "Process sync request from client.", SuggestedCategory.SYNCHRONIZATION, "");
        }
      }
    }
    catch (Throwable t)
    {
      _log.error(new com.quaretec.shr.sync.SyncException("EXP_PROCESS_SYNC_REQUEST", "Error processing Sync Request", t));
      // Any error, including unchecked ones, is logged with its cause, but the client only sees
      // the translated generic server error.
      errorMsg = SyncCommonTranslation.getString(SyncCommonTranslation.ERROR_SERVER);
    }
    finally
    {
      // The retMess == null test keeps an error reply from replacing a response already built; a
      // validation error and a failure before createResponse both reach this branch.
      if(errorMsg != null && retMess == null)
      {
        // A SyncException while building the error reply is dropped, in which case this method
        // sets no response message.
        try
        {
          ret_smh.set_errorText(errorMsg);
          retMess = SyncAxisUtils.createResponse(ret_smh);
          // Fetched again because mctx is still null if getting the current context was where the
          // try block failed.
          mctx = MessageContext.getCurrentContext();
          mctx.setResponseMessage((org.apache.axis.Message)retMess);
        }
        catch (SyncException e) {}
      }
    }
 }   /* processSyncRequest */
   
   
/**
 * Method to make the sync response
 */
public void processSyncResponse(SOAPEnvelope req, SOAPEnvelope resp) {
   // ret_smh is replaced by the server's package header on success; if serverCreateSyncPackage
   // throws, the finally block still has this empty header to carry the error.
   SyncMessageHeader smh, ret_smh = new SyncMessageHeader();
   SOAPMessage mess;
   SOAPMessage retMess = null;
   MessageContext mctx = null;
   String errorMsg = null;
   String resultsFileName;
    
   try
   {
      mctx = MessageContext.getCurrentContext();
      mess = mctx.getRequestMessage();
      smh = SyncAxisUtils.getSyncMessageHeader(mess);
      
      errorMsg = this.validate(smh);
      if(errorMsg == null)
      {
        // send back the package then (if continuing)
        resultsFileName = SyncAxisUtils.getFileAttachmentName(mess);
        // The client's results file is optional; without an attachment the header gets no results
        // file and the package is built from the header alone.
        if(resultsFileName != null)
        {
          smh.set_resultsFile(new File(resultsFileName));
        }
              
        ret_smh = SyncServerBridge.serverCreateSyncPackage(smh);
        File f = null;
        String packageFileName = ret_smh.get_packageName();
        
        // No package name means there is no package file; createPackageResponse then receives a
        // null file together with the header.
        if(packageFileName != null)
        {
           f = new File(packageFileName);
        }
           
        retMess = SyncAxisUtils.createPackageResponse(f, ret_smh);
        (mctx).setResponseMessage((org.apache.axis.Message)retMess);
        _log.debug("LOG_PROCESSSYNCRESPONSE", "Returning sync response to client.", SuggestedCategory.SYNCHRONIZATION, "");
      }
    }
    catch (Throwable t)
    {
      _log.error(new com.quaretec.shr.sync.SyncException("EXP_PROCESS_SYNC_RESPONSET", "Error processing Sync Response", t));
      errorMsg = SyncCommonTranslation.getString(SyncCommonTranslation.ERROR_SERVER);
    }
    finally
    {
      // The same rule as in processSyncRequest: an error reply is built only when no response
      // exists yet, and a failure while building it is dropped.
      if(errorMsg != null && retMess == null)
      {
        try
        {
          ret_smh.set_errorText(errorMsg);
          retMess = SyncAxisUtils.createResponse(ret_smh);
          mctx = MessageContext.getCurrentContext();
          mctx.setResponseMessage((org.apache.axis.Message)retMess);
        }
        catch (SyncException e) {}
      }
    }
 }

/**
 * Returns null when the caller may proceed, otherwise a localized error message. The version check
 * runs first and is skipped if either version is missing; the server's version comes from the
 * ap.buildversion system property. After that, the sending replica must be registered in the sync
 * metadata.
 */
public String validate(SyncMessageHeader p_smh)
{
  Replica replica = SyncMetadataUtils.getSyncMetadataManager(Metadata.getInstance()).getReplica(new GUID(p_smh.get_fromReplica()));
  String mobileVersionNumber = p_smh.get_versionNumber();
  String serverVersionNumber = System.getProperty("ap.buildversion");
  
  if(mobileVersionNumber != null && serverVersionNumber != null)
  {
    // Example: mobile 2.1.5 against server 2.1.7 has equal prefixes 2.1 and 7 >= 5, so it passes.
    // Mobile 2.1.8 gives 7 >= 8, which is false, so it is rejected, as is any different prefix
    // such as 3.0.1.
    if(!this.majorVersionsEqual(mobileVersionNumber, serverVersionNumber) ||
       !this.serverMinorVersionGreater(mobileVersionNumber, serverVersionNumber))
    {
      _log.warn("LOG_SYNC_UPSUPPORTED_CHILD_REPLICA", "Mobile version {0} is different from Server version {1}", SuggestedCategory.SYNCHRONIZATION, mobileVersionNumber, serverVersionNumber);
      return SyncStatus.getStatusMessage(ERROR_MSG[4], ERROR_MSG[5], new Object[] {mobileVersionNumber, serverVersionNumber});
    }
  }
  
  if(replica == null)
  {
    _log.warn("LOG_SYNC_TRANSPORT_UNRECOGNIZED_CHILD_REPLICA", "Unrecognized replica requesting sync. \nReplica ID:{0}", SuggestedCategory.SYNCHRONIZATION, p_smh.get_fromReplica());
    return SyncStatus.getStatusMessage(ERROR_MSG[0], ERROR_MSG[1], null);
  }
  else
  {
    return null;
  }
}

/**
 * Compares everything before the last dot, ignoring case, so 2.1.5 and 2.1.9 both yield 2.1. A
 * version with no dot makes lastIndexOf return -1 and substring throw, which both process methods
 * catch and answer as a server error.
 */
private boolean majorVersionsEqual(String mobileVersionNumber, String serverVersionNumber)
{
  mobileVersionNumber = mobileVersionNumber.substring(0, mobileVersionNumber.lastIndexOf("."));
  serverVersionNumber = serverVersionNumber.substring(0, serverVersionNumber.lastIndexOf("."));
  return mobileVersionNumber.equalsIgnoreCase(serverVersionNumber);
}

/**
 * Compares the part after the last dot, with equal parts passing. The comparison is numeric when
 * both parts parse as long and character by character otherwise, so in that fallback 9b is ranked
 * above 10.
 */
private boolean serverMinorVersionGreater(String mobileVersionNumber, String serverVersionNumber)
{
  mobileVersionNumber = mobileVersionNumber.substring(mobileVersionNumber.lastIndexOf(".")+1);
  serverVersionNumber = serverVersionNumber.substring(serverVersionNumber.lastIndexOf(".")+1);
  
  try
  {
    return Long.parseLong(serverVersionNumber) >= Long.parseLong(mobileVersionNumber);
  }
  catch (NumberFormatException e)
  {
    return (serverVersionNumber.compareTo(mobileVersionNumber) >= 0);
  }
}
 }
