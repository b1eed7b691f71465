/*
 * Loads a bean model XML file into BeanMappings and answers class, scope and multiple-instance
 * questions for bean types. getInstance caches one object per file name in a static map, so each
 * file is parsed once unless refresh is called. Construction opens the file and parses its mapping
 * elements into BeanMapping entries. It then switches the map to fast mode and passes every class
 * name to BeanFactory.loadBeans. refresh repeats that sequence on a new BeanMappings.
 */
package com.quaretec.shr.ui.controller.mapping;

import com.quaretec.shr.element.BeanFactory;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import org.apache.commons.digester.Digester;
import org.xml.sax.SAXException;

public class UIBeanMapping 
{

    private static final ILoggerCategory _logger = LoggerFactory.getInstance(UIBeanMapping.class); 
    /**
     * Keyed by the exact file name string, so two spellings of the same path get separate
     * instances.
     */
    private static HashMap models = new HashMap();
    private BeanMappings beanMappings;
    private String modelFilename = null;
        
    /**
     * Private, so instances are created only through getInstance; beanMappings must be assigned
     * before init because parsing calls addBeanMapping.
     */
    private UIBeanMapping(String modelFile) throws EpiException {
        
        beanMappings = new BeanMappings();
        modelFilename = modelFile;
        init(modelFile);
    }
    
    public static UIBeanMapping getInstance(String modelFile) throws EpiException {
        UIBeanMapping mapping = (UIBeanMapping)models.get(modelFile);
        
        if ( mapping == null ) {
            // If construction throws, nothing is cached, so a later call reads the file again.
            mapping = new UIBeanMapping(modelFile);
            models.put(modelFile, mapping);
        }
        
        return mapping;
    }


    
    public void addBeanMapping(BeanMapping bm) 
    {
        beanMappings.add(bm);
    }


    
    private void init(String fileName)  
        throws EpiException
    {
        _logger.debug(
            "LOG_LOOKING_AT_MODEL_FILE",
            new StringBuffer()    
                    .append("Looking at model file : ")
                    .append(fileName)
                .toString(),                    
            SuggestedCategory.UI);
        

        // Declared outside the try so the finally block can close it whether parsing succeeds or
        // throws.
        FileInputStream fi = null;
       
        
        try {
            try 
            {
                fi = new FileInputStream(fileName);
            }
            catch (FileNotFoundException fnfe) 
            {
                // The file name fills the %1 placeholder in the message.
                throw new EpiException(
                        "EXP_FILE_NOT_FOUND_UIBEANMAPPING",
                        "Could not find mapping file %1", 
                        fnfe, 
                        new Object[] {fileName});
            }
    
            init(fi);
           
        }
        finally {
        	// A failure to close is ignored so it cannot replace the result of, or an exception
        	// from, parsing.
        	try 
            {
                if ( fi != null ) 
                {
	                fi.close();
                }
            }
            catch (IOException ioe) 
            { 
                // Do Nothing.
            }
        }
    }


    
    private void init(InputStream input ) 
        throws EpiException
	{	        
		Digester digester = null;
		digester = initDigester();
		
		try 
		{
			// Leave fast mode off while the mappings are being built.
            beanMappings.setFast(false);
            
			digester.parse(input);

			// After all beans are read, set the beans to 'fast'
            beanMappings.setFast(true);
		}
		catch (SAXException e) 
		{
			throw new EpiException(
			        "EXP_UIBEANMAPPING_SAX",
			        "XML exception while parsing the UIBeanMapping file",
			        e);

		}
		catch (IOException ioe)
		{
			throw new EpiException(
			        "EXP_UIBEANMAPPING_IO",
			        "IO Exception while parsing the UIBeanMapping file",
			        ioe);
		}
        
        
		// Class names follow the order of the mapping elements and include repeats of the same
		// name.
		String[] beanClasses = beanMappings.getAllClasses();
        
        try
        {
            // Reached only after a successful parse; a parse failure throws before any classes are
            // loaded.
            BeanFactory.getInstance().loadBeans(beanClasses);
        }
        catch ( EpiException efe )
        {
            _logger.error(
                "LOG_ERROR_LOADING_BEANS", 
                "Error loading beans",
                efe);
            // A loading failure is passed on to the caller.
            throw efe;
        }
	}

	
    

    private Digester initDigester()
	{

        Digester digester = new Digester();
        
        // This object sits beneath each new BeanMapping, so addSetNext calls addBeanMapping on it.
        digester.push(this);
        digester.setDebug(0);
        digester.setValidating(false);

        try
        {
            // Keep the parser from resolving external entities and DTDs.
            digester.setFeature("http://xml.org/sax/features/external-general-entities", false);
            digester.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            digester.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        }
        catch (Exception e)
        {
            // Parser does not support these features; continue with its defaults.
        }

        // Each mapping element's attributes go to BeanMapping setters by name; for example,
        // scope="Session" calls setScope and stores 1.
        digester.addObjectCreate("model-config/mapping", BeanMapping.class.getName(), (String) null);
        digester.addSetProperties("model-config/mapping");
        digester.addSetNext("model-config/mapping","addBeanMapping", BeanMapping.class.getName());
        
        return digester;
    }
    
    
    
	public String getBeanClass(String beanType) {

        return beanMappings.getClassName(beanType);
	}


    
    public int getBeanScope(String beanType) {

        // Unmapped types get BeanMapping's current default scope rather than an error.
        int scope = beanMappings.getScope(beanType);
        return  scope;
    }


    
    public boolean allowMultiple(String beanType) {

        boolean persisted = beanMappings.allowMultiple(beanType);
        return persisted;	
    }

	public void refresh()
		throws EpiException
	{
        // The old mappings are dropped before parsing, so a failed refresh leaves only what the
        // new parse added before the error.
        beanMappings = new BeanMappings();
        if (modelFilename != null) {
	    	init(modelFilename);
        } else {
            throw new EpiException(
                    "EXP_CANNOT_REFRESH_UIBEAN",
                    "Cannot Refresh UIBeanMapping since no model filename is available");
        }
	}
	
	
}
