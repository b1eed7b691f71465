/*
 * Client side of the sync exchange, carried as SOAP over Axis. Each public method opens a fresh
 * ExtendedSOAPConnection to the endpoint fixed at construction and sets a timeout. SyncAxisUtils
 * then builds a request naming a server operation and fills its body from a SyncMessageHeader. The
 * request is sent, and the method reads back the reply's header and the name of any file
 * attachment. Every SOAPException along the way becomes a SyncException whose text holds the stack
 * trace and, once a reply has arrived, any SOAP fault it carries; that exception is logged and
 * rethrown.
 */
package com.quaretec.shr.sync.transport.axis;

import com.quaretec.shr.sync.SyncException;
import com.quaretec.shr.sync.services.syncclient.SyncClientServiceBean;
import com.quaretec.shr.sync.transport.SyncMessageHeader;
import com.quaretec.shr.sync.transport.SyncTransport;
import com.quaretec.shr.ui.controller.EpnyServlet;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

import java.io.File;
import java.util.ArrayList;

import javax.xml.messaging.URLEndpoint;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPMessage;

public class SyncAxisTransport extends SyncTransport
{
  public static ILoggerCategory _log = 
    LoggerFactory.getInstance(SyncAxisTransport.class);

  /**
   * Full service address, built once in the constructor and reused by every request. No connection
   * is kept between calls.
   */
  private URLEndpoint _urle;

  public SyncAxisTransport(String p_url) throws SyncException
  {
    // p_url is used as given, with the fixed path appended: base B gives
    // B/ecs/webservices/SyncAxisTransportServer, so a trailing slash on B yields a double slash.
    _urle = new URLEndpoint(p_url + "/ecs/webservices/SyncAxisTransportServer");
  }
  
  public SyncAxisTransport(String p_url, String p_servletName) throws SyncException
  {
    // Same layout with a caller-chosen last segment: servlet name X gives B/ecs/webservices/X.
    _urle = new URLEndpoint(p_url + "/ecs/webservices/" + p_servletName);
  }  
      
  /**
   * Asks the server's processSyncResponse operation for a package, sending the results file along
   * if the header has one. It returns the reply header with packageName set to the received
   * attachment name. The header's command must be non-null, since equalsIgnoreCase is called on
   * it.
   */
  public SyncMessageHeader receivePackage(SyncMessageHeader p_smh) throws SyncException
  {
    SyncMessageHeader ret_smh = null;
    String receivedFileName = null;
    SOAPMessage ret = null;

    try
    {
      ExtendedSOAPConnection conn = new ExtendedSOAPConnection();
      conn.createContext(_urle);
      
      // Command T, in either case, gets the service timeout; every other command gets 0.
      if ( p_smh.get_command().equalsIgnoreCase( "T" ))
      {
        conn.setTimeOut( EpnyServlet.ECS_SERVICE_TIMEOUT_MILLIS );
      }
      else
      {
        conn.setTimeOut( 0); 
      }
      
      SOAPMessage sm = SyncAxisUtils.createRequest( "processSyncResponse", _urle, null );
      sm = SyncAxisUtils.createBodyContent( sm, p_smh );
      // Checking for results package attachment
      if ( p_smh.get_resultsFile() != null )
      {
        SyncAxisUtils.addFileAttachment( sm, p_smh.get_resultsFile() ); 
      }      
      // ret is assigned only when the call returns, so the catch block adds SOAP fault text only
      // for errors raised while reading a reply, not for a failed send.
      ret = conn.call( sm, _urle );

      receivedFileName = SyncAxisUtils.getFileAttachmentName( ret );
      ret_smh = SyncAxisUtils.getSyncMessageHeader( ret );
      // packageName is set even when no attachment name came back, in which case it is null.
      ret_smh.set_packageName( receivedFileName );
    }
    catch (SOAPException e)
    {
      String message = SyncClientServiceBean.getStackTrace(e);
      if( ret != null) message = message + SyncAxisUtils.checkSOAPFault(ret);

      SyncException se = new SyncException("EXP_SYNCAXISTRANSPORT_RECEIVEPACKAGE_EXCEPTION", 
                                            "Axis error receiving package: \n" + message );
      _log.error( se );
      throw se;
    }
    return ret_smh;
  }

  /**
   * Posts the package file to processSyncRequest and returns the reply header. resultsFile is set
   * only when the reply names an attachment.
   */
  public SyncMessageHeader sendPackage(String p_pkgFileName, SyncMessageHeader smh) throws SyncException
  {
    SyncMessageHeader ret_smh = null;
    SOAPMessage ret = null;
    
    try
    {
      ExtendedSOAPConnection conn = new ExtendedSOAPConnection();
      conn.createContext(_urle);
      // Every package send uses a timeout of 0, unlike the T command in receivePackage.
      conn.setTimeOut( 0); 
      
      SOAPMessage sm = SyncAxisUtils.createRequest( "processSyncRequest", _urle, new File (p_pkgFileName) );
      sm = SyncAxisUtils.createBodyContent( sm, smh );
      ret = conn.call( sm, _urle );
      
      String resultsFileName = null;

      resultsFileName = SyncAxisUtils.getFileAttachmentName( ret );
      ret_smh = SyncAxisUtils.getSyncMessageHeader( ret );
      
      if (resultsFileName != null)
      {
        ret_smh.set_resultsFile( new File(resultsFileName) );
      }
      
    }
    catch (SOAPException e)
    {
      String message = SyncClientServiceBean.getStackTrace(e);
      if(ret != null) message = message + SyncAxisUtils.checkSOAPFault(ret);

      SyncException se = new SyncException("EXP_SYNCAXISTRANSPORT_SENDPACKAGE_EXCEPTION", 
                                            "Axis error sending package: \n " + message);
      _log.error( se );
      throw se;
    }
    return ret_smh;
  }
  
  
  /**
   * Same exchange as the single-argument receivePackage, except that attachmentList is passed to
   * getFileAttachmentName along with the reply.
   */
  public SyncMessageHeader receivePackage(SyncMessageHeader p_smh, ArrayList attachmentList ) throws SyncException
  {
    SyncMessageHeader ret_smh = null;
    String receivedFileName = null;
    SOAPMessage ret = null;

    try
    {
      ExtendedSOAPConnection conn = new ExtendedSOAPConnection();
      conn.createContext(_urle);
      
      // As in the other receivePackage, only command T gets the service timeout.
      if ( p_smh.get_command().equalsIgnoreCase( "T" ))
      {
        conn.setTimeOut( EpnyServlet.ECS_SERVICE_TIMEOUT_MILLIS );
      }
      else
      {
        conn.setTimeOut( 0); 
      }
      
      SOAPMessage sm = SyncAxisUtils.createRequest( "processSyncResponse", _urle, null );
      sm = SyncAxisUtils.createBodyContent( sm, p_smh );
      // Checking for results package attachment
      if ( p_smh.get_resultsFile() != null )
      {
        SyncAxisUtils.addFileAttachment( sm, p_smh.get_resultsFile() ); 
      }      
      ret = conn.call( sm, _urle );

      receivedFileName = SyncAxisUtils.getFileAttachmentName( ret, attachmentList );
      ret_smh = SyncAxisUtils.getSyncMessageHeader( ret );
      ret_smh.set_packageName( receivedFileName );
    }
    catch (SOAPException e)
    {
      String message = SyncClientServiceBean.getStackTrace(e);
      if( ret != null) message = message + SyncAxisUtils.checkSOAPFault(ret);

      SyncException se = new SyncException("EXP_SYNCAXISTRANSPORT_RECEIVEPACKAGE_EXCEPTION", 
                                            "Axis error receiving package: \n" + message );
      _log.error( se );
      throw se;
    }
    return ret_smh;
  }
  
  
  
  /**
   * Same as the two-argument sendPackage, except that attachmentList also goes to
   * getFileAttachmentName.
   */
  public SyncMessageHeader sendPackage(String p_pkgFileName, SyncMessageHeader smh, ArrayList attachmentList ) throws SyncException
  {
    SyncMessageHeader ret_smh = null;
    SOAPMessage ret = null;
    
    try
    {
      ExtendedSOAPConnection conn = new ExtendedSOAPConnection();
      conn.createContext(_urle);
      conn.setTimeOut( 0); 
      
      SOAPMessage sm = SyncAxisUtils.createRequest( "processSyncRequest", _urle, new File (p_pkgFileName) );
      sm = SyncAxisUtils.createBodyContent( sm, smh );
      ret = conn.call( sm, _urle );
      
      String resultsFileName = null;

      resultsFileName = SyncAxisUtils.getFileAttachmentName( ret, attachmentList );
      ret_smh = SyncAxisUtils.getSyncMessageHeader( ret );
      
      if (resultsFileName != null)
      {
        ret_smh.set_resultsFile( new File(resultsFileName) );
      }
      
    }
    catch (SOAPException e)
    {
      String message = SyncClientServiceBean.getStackTrace(e);
      if(ret != null) message = message + SyncAxisUtils.checkSOAPFault(ret);

      SyncException se = new SyncException("EXP_SYNCAXISTRANSPORT_SENDPACKAGE_EXCEPTION", 
                                            "Axis error sending package: \n " + message);
      _log.error( se );
      throw se;
    }
    return ret_smh;
  }
  
  
  /*
   * Sends a "ping" request, optionally with a package file attached
   */
   
  public SyncMessageHeader ping(String p_pkgFileName, SyncMessageHeader smh) throws SyncException
  {
    SyncMessageHeader ret_smh = null;
    SOAPMessage ret = null;
    
    try
    {
      ExtendedSOAPConnection conn = new ExtendedSOAPConnection();
      conn.createContext(_urle);
      // Unlike sendPackage, ping always uses the service timeout.
      conn.setTimeOut( EpnyServlet.ECS_SERVICE_TIMEOUT_MILLIS );
      
      File f = null;
      // With no file name, null is passed to createRequest, as for the requests that carry no
      // package.
      if ( p_pkgFileName != null )
      {
        f = new File (p_pkgFileName);
      }
      SOAPMessage sm = SyncAxisUtils.createRequest( "ping", _urle, f );
      sm = SyncAxisUtils.createBodyContent( sm, smh );
      ret = conn.call( sm, _urle );
      
      String resultsFileName = null;

      resultsFileName = SyncAxisUtils.getFileAttachmentName( ret );
      ret_smh = SyncAxisUtils.getSyncMessageHeader( ret );
      
      if (resultsFileName != null)
      {
        ret_smh.set_resultsFile( new File(resultsFileName) );
      }
      
    }
    catch (SOAPException e)
    {
      String message = SyncClientServiceBean.getStackTrace(e);
      if(ret != null) message = message + SyncAxisUtils.checkSOAPFault(ret);

      // Failures reuse the send-package error key and text.
      SyncException se = new SyncException("EXP_SYNCAXISTRANSPORT_SENDPACKAGE_EXCEPTION", 
                                            "Axis error sending package: \n " + message);
      _log.error( se );
      throw se;
    }
    return ret_smh;

  }
  
  /**
   * Runs the server's runTestCase operation with the header and no file. No timeout is set, so the
   * Call's own setting applies.
   */
  public SyncMessageHeader runTestCase(SyncMessageHeader smh) throws SyncException
  {
    SyncMessageHeader ret_smh = null;
    SOAPMessage ret = null;
    
    try
    {
      ExtendedSOAPConnection conn = new ExtendedSOAPConnection();
      conn.createContext(_urle);
      
      SOAPMessage sm = SyncAxisUtils.createRequest( "runTestCase", _urle, null );
      sm = SyncAxisUtils.createBodyContent( sm, smh );
      ret = conn.call( sm, _urle );
      
      String resultsFileName = null;

      resultsFileName = SyncAxisUtils.getFileAttachmentName( ret );
      ret_smh = SyncAxisUtils.getSyncMessageHeader( ret );
      
      if (resultsFileName != null)
      {
        ret_smh.set_resultsFile( new File(resultsFileName) );
      }
      
    }
    catch (SOAPException e)
    {
      String message = SyncClientServiceBean.getStackTrace(e);
      if(ret != null) message = message + SyncAxisUtils.checkSOAPFault(ret);

      SyncException se = new SyncException("EXP_SYNCAXISTRANSPORT_EXECUTETESTCASE_EXCEPTION", 
                                            "Axis error sending testcase: \n " + message);
      _log.error( se );
      throw se;
    }
    return ret_smh;
  }  
  
  /**
   * Returns the decimal text of a random double in [0, 1); for example, a draw of 0.5 gives "0.5".
   */
  private String createConnectionID()
  {
    return ( new Double(Math.random()).toString() );
  }

}
