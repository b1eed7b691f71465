/*
 * Applies XSLT stylesheets, loaded as web-application resources, to XML sources, caching one
 * compiled Transformer per stylesheet path. applyXslt either reuses a cached transformer, setting
 * a random "a-param" value, or builds one through the shared factory and stores it, evicting
 * entries once the cache reaches MAX_SIZE. It then writes the transform output into the caller's
 * StreamResult.
 */
package com.quaretec.shr.util.xml;

import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.servlet.ServletContext;
import javax.servlet.jsp.PageContext;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

public class transformXslt {
	
	public static int MAX_SIZE=7;
	public static int MIN_SIZE=3;
	private Hashtable table = null;
	TransformerFactory factory = null;
	
	public transformXslt () {
		
		table = new Hashtable();
		
		try { 			
	    	// If newInstance fails, factory stays null and every later cache miss in applyXslt
	    	// ends in a wrapped RuntimeException.
	    	factory = TransformerFactory.newInstance(); 
	    } catch (Exception e1) { 
	    	System.out.println(e1);
	    }
	}
	
	
	StreamResult applyXslt(String xslFile,
							String xmlFile,
							StreamResult result, 
							PageContext pageContext) {
		
		System.out.println("inside applyXslt");		

		
		Transformer t=null;
		try {
			// The key is the path string exactly as passed, so two spellings of one resource get
			// separate entries.
			if (table.containsKey(xslFile)) {
				t = (Transformer)table.get(xslFile);
				if (t!=null) { // param setting
					t.setParameter("a-param",new Double(Math.random()));
					System.out.println("a-param now set ..");
				}
						
			} else {
					System.out.println("now creating a transformer for the xsl file: "+xslFile);
					final ServletContext context = pageContext.getServletContext();

					final InputStream stream = context.getResourceAsStream(xslFile);
					System.out.println("stream created "+stream);
					t = factory.newTransformer(new StreamSource (stream));
					System.out.println("created a transformer for the xsl file ..");
						
					// Eviction runs before the put: at 7 entries resize drops to 2, and the new
					// entry makes 3.
					if (table.size() >= MAX_SIZE) 
						resize(); 
				  	table.put(xslFile,t);   
			} 
			  System.out.println("begining to transform ...");
			 
			  // xmlFile is read as a system ID, that is, a URI, not as a servlet resource.
			  t.transform(new StreamSource (xmlFile), result);
			  
			  System.out.println("ending transform ...");
			  
		} catch (Exception e) {
			System.out.println(e);
			throw new RuntimeException(e);
		}  
		// Failures are printed and rethrown unchecked; on success the caller gets back the same result object.
		return result;
		
	}
	
	// evicts cached transformers until fewer than MIN_SIZE remain
	private void  resize() {
		Enumeration e = table.keys();
		do {
			// Hashtable key order is not insertion order, so which transformers are evicted is
			// arbitrary.
			table.remove(e.nextElement());
		} while (table.size() >= MIN_SIZE);
  }

	public static void main(String[] args) { 
	}	 
}
