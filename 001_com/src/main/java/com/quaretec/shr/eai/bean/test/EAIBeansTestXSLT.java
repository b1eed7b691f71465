package com.quaretec.shr.eai.bean.test;

import com.quaretec.shr.data.dp.eai.EAIDPLogger;
import com.quaretec.shr.eai.EAIDataExchange;
import com.quaretec.shr.eai.EAIUtils;
import com.quaretec.shr.eai.exception.EAIError;
import com.quaretec.shr.eai.exception.EAIWarning;
import com.quaretec.shr.eai.xml.DefaultXSLTransformation;
import com.quaretec.shr.eai.xml.JDOMUtils;
import com.quaretec.shr.eai.xslt.XSLTransformation;
import com.quaretec.shr.sf.util.EpnyUserContext;

import java.io.File;

import org.jdom.Document;

public class EAIBeansTestXSLT implements XSLTransformation
{
  /**
   * Checks the stylesheet name and transforms the test catalog document
   * using the test catalog XSL style sheet.
   *
   * @param epnyUserCtx the user context object for the user calling this service
   * @param preProcessedData this is the transmission control object
   * @param stylesheet the expected stylesheet file name
   * @param dataToTranslate this is just the object passed by the application
   */


   public void xslTransform(EpnyUserContext epnyUserCtx, EAIDataExchange preProcessedData, String stylesheet, Object dataToTranslate)
     throws EAIError, EAIWarning
   {
      final String inputDocFileInMeta = "S:\\Shared\\Services\\src\\com\\epiphany\\shr\\eai\\bean\\test\\catalog.xml";
      final String inputXslFileInMeta = "S:\\Shared\\Services\\src\\com\\epiphany\\shr\\eai\\bean\\test\\catalog.xsl";
	  // The stylesheet argument must equal this fixed path, ignoring case, or an EAIError is
	  // thrown. The path is only compared and never opened.
	  if (! inputXslFileInMeta.equalsIgnoreCase(stylesheet) ) {
	     throw new EAIError("bean.test.EAIBeansTestXSLT: Mismatch in input XSL stylesheet filename and the expected one. Expected: " + inputXslFileInMeta + ", received: " + stylesheet);
          }
		  
      //these are the expected source and output files to use, abstracted to hardcode junit test case.
      String actualFileRoot = EAIUtils.getSourceDir() + System.getProperty("file.separator") +
         "com" + System.getProperty("file.separator") + "epiphany" + System.getProperty("file.separator") + "shr" +
		 System.getProperty("file.separator") + "eai" + System.getProperty("file.separator") + "bean" +
         System.getProperty("file.separator") + "test" + System.getProperty("file.separator");
      // The files actually read sit under the source directory and are joined with the platform
      // separator, for example <sourceDir>/com/quaretec/shr/eai/bean/test/catalog.xml.
      String actualDocFileInMeta = actualFileRoot + "catalog.xml";
      String actualXslFileInMeta = actualFileRoot + "catalog.xsl";

	  Document doc = JDOMUtils.getJdomDoc(new File(actualDocFileInMeta));
	  // The transformation runs on a new exchange holding the parsed catalog, not on
	  // preProcessedData. The caller's exchange is never changed by this method, and the result
	  // stays in this local object.
	  EAIDataExchange eaiDataExchange = new EAIDataExchange();
	  eaiDataExchange.setReturnValue(doc);
	  DefaultXSLTransformation xslt = new DefaultXSLTransformation();
	  xslt.xslTransform(epnyUserCtx,eaiDataExchange,actualXslFileInMeta,dataToTranslate);

      EAIDPLogger.debugLogPrint("EAI_DP_DEFAULT_MSG", "Default EAI framework message - {0}", new Object[]{"EAIBeansTestXSLT.transform: Successfully performed XSL transformation."});
   }
}
