/*
 * Applies an XSLT stylesheet to the JDOM document held in an EAIDataExchange and writes the
 * transformed document back into that same exchange, so callers read the result from the exchange
 * rather than from a return value. The stylesheet path is first turned into a file URL, then a
 * fresh JAXP Transformer is built for that call. A main method wires the pieces together by
 * loading an XML file, running the transformation and printing the result.
 */
package com.quaretec.shr.eai.xml;

import com.quaretec.shr.eai.EAIDataExchange;
import com.quaretec.shr.eai.EAIFrameWorkLogger;
import com.quaretec.shr.eai.exception.EAIError;
import com.quaretec.shr.eai.exception.EAIWarning;
import com.quaretec.shr.eai.xslt.XSLTransformation;
import com.quaretec.shr.sf.util.EpnyUserContext;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.io.File;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamSource;

import org.jdom.Document;
import org.jdom.transform.JDOMResult;
import org.jdom.transform.JDOMSource;

public class DefaultXSLTransformation implements XSLTransformation {
	
	/**
	 * Only preProcessedData and stylesheet are read; the user context and dataToTranslate are
	 * ignored. The exchange's return value must already be a JDOM Document, or the cast fails with
	 * a ClassCastException.
	 */
	public  void xslTransform( EpnyUserContext epnyUserCtx, EAIDataExchange preProcessedData, String stylesheet, Object dataToTranslate) throws EAIError, EAIWarning  {
       
		Document preprocessedXmlDoc = (Document)preProcessedData.getReturnValue();
        String UrlStylesheet = stylesheet;
        
        if (!UrlStylesheet.startsWith("File:///")){
        	UrlStylesheet =  new StringBuffer ().append(new String("File:///")).append(stylesheet).toString();
        }
        
        try {
            TransformerFactory transformerFactory = TransformerFactory.newInstance();
            // The stylesheet is parsed and compiled again on every call because neither the
            // factory nor the Transformer is kept.
            Transformer transformer = transformerFactory.newTransformer(new StreamSource(UrlStylesheet));
            JDOMResult out= new JDOMResult();
            // JDOMSource and JDOMResult let the JAXP transformer read from and write to JDOM trees
            // without serialising to text.
            transformer.transform(new JDOMSource(preprocessedXmlDoc), out);	 
            // Replaces the input document in the exchange, so the untransformed tree is no longer
            // reachable from it.
            preProcessedData.setReturnValue(out.getDocument());
            
        } catch (TransformerException e) {
            // Only TransformerException is wrapped as an EAIError; other exceptions and errors
            // propagate unchanged.
            throw new EAIError ("EAI_XSLT_ERROR","XSLT Transformation failed",SuggestedCategory.EAI_FRAMEWORK,e);
        }
    }
    
	public static void main(String args[]) throws Exception {
        
        // if there's no command line args for specifying the input xml and the stylesheet
        // use the following BEANPATH\com\epiphany\shr\eai\bean\test\catalog.xml and 
        // BEANPATH\com\epiphany\shr\eai\bean\test\catalog.xsl as the default xml and
        // stylesheet.
        String inputDocFile = "S:\\Shared\\Services\\src\\com\\epiphany\\shr\\eai\\bean\\test\\catalog.xml";
        String inputXslFile = "S:\\Shared\\Services\\src\\com\\epiphany\\shr\\eai\\bean\\test\\catalog.xsl";
        
        String inXmlDoc, inputStylesheet;
        
        // With fewer than two arguments both built-in paths are used; arguments after the second
        // are ignored.
        if ( args.length < 2 ) {
       
        inXmlDoc = inputDocFile;
        inputStylesheet = inputXslFile;
        } else { 
            inXmlDoc = args[0];
            inputStylesheet = args[1];
        }
        Document doc = JDOMUtils.getJdomDoc(new File(inXmlDoc), false);
        
        EAIDataExchange eaiDataExchange = new EAIDataExchange();
        
        eaiDataExchange.setReturnValue(doc);
        // Null context and data are enough here because xslTransform reads neither.
        new DefaultXSLTransformation().xslTransform(null, eaiDataExchange, inputStylesheet, null);
		Document transformedDoc = (Document)eaiDataExchange.getReturnValue();

		// The result is sent to the framework debug log and also printed to standard output.
		EAIFrameWorkLogger.debugLogPrint("EAI_FW_CONVERTED_DOC", "Converted document is - \n {0}", 
			JDOMUtils.createStringForm(transformedDoc)); 	

        
        System.out.println("***************");
        System.out.println(JDOMUtils.createStringForm(transformedDoc));
        System.out.println("*********");
    }
}
