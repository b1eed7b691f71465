/*
 * Test service that answers stateful integration messages with canned XML replies read from files.
 * processMessage first checks that the data integration session ID stays the same across calls,
 * then picks a reply file by a marker string found in the input. Order documents and all other
 * documents each keep their own session ID. While the reply is built, the thread-local application
 * name is EAIFrameworkTest. processIntegration maps two fixed input strings to fixed replies. The
 * session IDs are static, so every instance shares them for as long as the class is loaded.
 */
package com.quaretec.shr.eai.test.ecsservice;

import com.quaretec.shr.eai.EAIFrameWorkLogger;
import com.quaretec.shr.eai.EAIUtils;
import com.quaretec.shr.eai.xml.JDOMUtils;
import com.quaretec.shr.ecs.components.util.ECSSessionController;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;

public class StatefulTestService implements StatefulTestInterface{
	 /**
	  * Fully qualified name of the interface this class implements.
	  */
	 public static final String SERVICE_IFC = "com.quaretec.shr.eai.test.ecsservice.StatefulTestInterface";
	
    public static String METHOD_NAME = "processMessage";
    
    /**
     * Session ID fixed by the first non-order document. It stays null until then, and every later
     * non-order call must carry the same ID.
     */
    private static String SESSION_ID = null;
    /**
     * Session ID fixed by the first document containing "eaicar_order". Later order documents are
     * checked against it.
     */
    private static String SESSION_ID2 = null;

   /**
    * Built once at class load. It ends in a separator so the reply file names can be appended
    * directly. With "/" as separator the result is the source dir followed by "/com/", then four
    * more directories, ending in "/testXmlFiles/".
    */
   public static String REPLY_TO_FILES_ROOT_DIR=EAIUtils.getSourceDir()+
  	                   System.getProperty("file.separator")+"com"+System.getProperty("file.separator")+
  	                   "epiphany"+System.getProperty("file.separator")+"shr"+
  	                   System.getProperty("file.separator")+"eai"+System.getProperty("file.separator")+"test"+
  	                   System.getProperty("file.separator")+"testXmlFiles"+
  	                   System.getProperty("file.separator");
  
  
    
    /**
     * Each reply path is computed at class initialization from REPLY_TO_FILES_ROOT_DIR. These
     * fields must stay declared after it, and reassigning the root later does not change them.
     */
    public static String _replyToInsertFilename=StatefulTestService.REPLY_TO_FILES_ROOT_DIR+
                                                "ReplyToStatefulInsert.xml";
                                                
    public static String _replyToOrderInsertFilename=StatefulTestService.REPLY_TO_FILES_ROOT_DIR+
                                                "ReplyToStatefulOrderInsert.xml";
                                                
    public static String _replyToSelectFilename=StatefulTestService.REPLY_TO_FILES_ROOT_DIR+
                                                 "ReplyToStatefulQuery.xml";
    public static String _replyToDeleteFilename=StatefulTestService.REPLY_TO_FILES_ROOT_DIR+
                                                 "ReplyToStatefulDelete.xml";
    
    public static String _replyToOrderSelectFilename=StatefulTestService.REPLY_TO_FILES_ROOT_DIR+
                                                 "ReplyToStatefulOrderQuery.xml";
    
    /**
     * processIntegration returns PI_RETURN1 for PI_INPUT1 and PI_RETURN2 for PI_INPUT2.
     */
    public static final String PI_RETURN1 = "return from process integration 1";
    public static final String PI_INPUT1 = "input for process integration 1";
    
    public static final String PI_RETURN2 = "return from process integration 2";
    public static final String PI_INPUT2 = "input for process integration 2";

/* (non-Javadoc)
 * @see com.quaretec.shr.eai.test.ecsservice.StatefulTestInterface#processMessage(java.lang.String)
 */
public String processMessage(String inXMLDoc) {
    
		// Runs before logging and reply building, so a session mismatch throws RuntimeException
		// and no reply is produced.
		checkSessionId(inXMLDoc);
        
		        
    EAIFrameWorkLogger.debugLogPrint("EAI_FW_DEFAULT_MESSAGE", "Default EAI framework message - {0}",
           new Object[]{"The XML Document received at the other end is --------- \n "+
    					 inXMLDoc});
     ByteArrayInputStream inpStrm = null;
     

    
    
    String oldApplicationName = null;
    try
    {
        // The previous name returned here is restored in the finally block.
        oldApplicationName =   EAIUtils.setApplicationNameInThreadLocal("EAIFrameworkTest");
        return getReturnString(inXMLDoc);
    }
    finally
    {
        // Restores the caller's application name even when reading the reply file throws.
        EAIUtils.setApplicationNameInThreadLocal(oldApplicationName);
        if (inpStrm != null)
        {
            try {inpStrm.close();} catch(IOException e){}
        }

    }
        
}


/**
 * Compares the current data integration session ID with the one stored for this kind of document.
 * The first call of each kind stores it, and any later call with a different ID throws
 * RuntimeException.
 */
private void checkSessionId(String inXMLDoc) {
	String sessionId = ECSSessionController.getDataIntegrationSessionId();
	// An insert under one session followed by an order insert under another session passes,
	// because each kind is checked against its own field.
	if(inXMLDoc.indexOf("eaicar_order") != -1){
		if (SESSION_ID2 != null) {
			if (!SESSION_ID2.equals(sessionId)) {
				throw new RuntimeException("Wrong session id");
			}
		}
		else {
			SESSION_ID2 = new String(sessionId);
		}
	}
	else {
		if (SESSION_ID != null) {
			if (!SESSION_ID.equals(sessionId)) {
				throw new RuntimeException("Wrong session id");
			}
		}
		else {
			SESSION_ID = new String(sessionId);
		}
	}
}


/**
 * Tests the markers in the order listed, and the first one found wins. For example, input
 * containing "EAIStatefulTestOrderSelectProducer" fails the first four tests and gets the order
 * query reply. Input with no marker gets a fixed text instead of an exception.
 */
private String getReturnString(String input) {
    if (input.indexOf("EAIStatefulTestInsertProducer") != -1)
    {
        return getInsertResult();
    }
    else if(input.indexOf("EAIStatefulTestSelectProducer") != -1) 
    {
    	return getSelectResult();
    }
    else if (input.indexOf("EAIStatefulTestOrderInsertProducer") != -1)
    {
        return getInsertResult2();
    }
    else if (input.indexOf("EAIStatefulTestDeleteProducer") != -1)
    {
        return getDeleteResult();
    }
    else if (input.indexOf("EAIStatefulTestOrderSelectProducer") != -1)
    {
        return getSelectResult2();
    }
    else
    {
            return "**********Unknow file*********";
    }
}

/**
 * Each reply getter reads and parses its XML file again on every call, then serializes the parsed
 * document back to a string.
 */
private String getInsertResult() 
{
  return JDOMUtils.createStringForm(JDOMUtils.getJdomDoc(new File(_replyToInsertFilename))); 
}
private String getInsertResult2() 
{
  return JDOMUtils.createStringForm(JDOMUtils.getJdomDoc(new File(_replyToOrderInsertFilename))); 
}

private String getSelectResult() 
{
  return JDOMUtils.createStringForm(JDOMUtils.getJdomDoc(new File(_replyToSelectFilename))); 
}
private String getDeleteResult() 
{
  return JDOMUtils.createStringForm(JDOMUtils.getJdomDoc(new File(_replyToDeleteFilename))); 
}
private String getSelectResult2() 
{
  return JDOMUtils.createStringForm(JDOMUtils.getJdomDoc(new File(_replyToOrderSelectFilename))); 
}


/**
 * Compares the whole string exactly. A null input throws NullPointerException, and any other
 * string returns null.
 */
public String processIntegration(String input)
{
	if(input.equals(PI_INPUT1))
	{
		return PI_RETURN1;
	}

	if(input.equals(PI_INPUT2))
	{
		return PI_RETURN2;
	}

	return null;
}	
}
