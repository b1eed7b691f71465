package com.quaretec.shr.util.template;

import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;
import java.util.Properties;

import org.apache.velocity.app.Velocity;
import org.apache.velocity.exception.MethodInvocationException;
import org.apache.velocity.exception.ParseErrorException;
import org.apache.velocity.exception.ResourceNotFoundException;

/**
 * Template management class.  This class is the heart of the
 * Velocity-based template system.  This class provides the following
 * functionality:
 *
 * <OL>
 *	<LI>The ability to merge together a template and a context using
 *	the start() and merge() methods.</LI>
 * </OL>
 */
public class Template {
    protected static ILoggerCategory _logger = LoggerFactory.getInstance(Template.class);
    private static final String VELOCITY_CATEGORY = "VelocityLog";
    public static final String VELOCITY_CONFIG_FILE = "velocity.properties";
    public static final String VELOCITY_LOG_FILE = "velocity.log";

    /** Standard subdir of templates directory for UI templates */
    public static final String UI_FRAMEWORK = "ui";
    /** Standard subdir of templates directory for JSP generation */
    public static final String JSP_GENERATOR = "gen";
    /** Standard subdir of templates directory for PUSH */
    public static final String PUSH_TEMPLATES = "push";
    /** Standard subdir of templates directory for Service level templates */
    public static final String SVC = "svc";

    /**
     * Starts the Velocity engine.  This method should be called
     * once when the server starts.
     */
    public static void start(boolean forceCaching) {		
	// Load the default property file into a Properties object
	Properties p = new Properties();
	String velPath = (System.getProperty("shared.root") +
			 System.getProperty("file.separator") +
			 "etc" +
			 System.getProperty("file.separator") +
			  VELOCITY_CONFIG_FILE);

	// A missing or unreadable file is only logged. Startup then goes on with just the properties
	// set below. If shared.root is unset, the path starts with "null" and this load fails.
	try {
	    p.load(new FileInputStream(velPath));
	} catch (IOException ioe) {
	    _logger.error("LOG_VEL1", "Couldn't find the Velocity property file", ioe);
	}

	// Send Velocity logging to the VelocityLog log4j category
	p.setProperty("runtime.log.logsystem.class",
		      "org.apache.velocity.runtime.log.SimpleLog4JLogSystem");
	p.setProperty("runtime.log.logsystem.log4j.category",
		      VELOCITY_CATEGORY);

	// Set the location of the templates

	String velTemplatePath = (System.getProperty("shared.root") +
				  System.getProperty("file.separator") +
				  "src" +
				  System.getProperty("file.separator") +
				  "Web" +
				  System.getProperty("file.separator") +
				  "templates");
 
	// This overrides any loader path given in the property file.
	p.setProperty("file.resource.loader.path",velTemplatePath);

	// Caching is only ever switched on here. When false, the property file or Velocity's default
	// decides.
	if (forceCaching) {
	    p.setProperty("file.resource.loader.cache", "true");
	}

	// Initialize velocity.
	try {
	    // An init failure is logged and rethrown, so its caller can tell the engine failed.
	    Velocity.init(p);
	} catch (Exception e) {
	    _logger.error("LOG_VEL2", "Couldn't initialize the Velocity engine", e);
	    throw new RuntimeException("Couldn't initialize the Velocity engine", e);
	}
    }

    /**
     * Merges a template with a context and writes the result to a Writer.
     * @param templateName Name of the template file (without the directory)
     * @param templatePath Directory of the template.
     * @param context The context to be merged with the template.
     * @param writer The writer to which to write the results.
     */
    public static void merge(String templateName, String templatePath,
			     TemplateContext context, Writer writer)
	throws EpiException
    {
	// For example, path "ui/service" and name "page.vm" give "ui/service/page.vm" on Unix. This is
	// resolved against the loader path set in start.
	String name = templatePath + System.getProperty("file.separator") +
	    templateName;
	// The Velocity exceptions must be caught before the general Exception. Each maps to its own
	// code, with the full template name as argument {0}.
	try {
	    Velocity.mergeTemplate(name, context, writer);
	} catch (ResourceNotFoundException rnfe) {
	    throw new EpiException("EXP_VEL1", "Cannot find template {0}",
				   rnfe, new Object[]{name});
	} catch (ParseErrorException pee) {
	    throw new EpiException("EXP_VEL2", "Syntax error in template {0}",
				   pee, new Object[]{name});
	} catch (MethodInvocationException mie) {
	    throw new EpiException("EXP_VEL3", "Method threw an exception in template {0}",
				   mie, new Object[]{name});
	} catch (Exception e) {
	    throw new EpiException("EXP_VEL4", "Exception in template {0}",
				   e, new Object[]{name});
	}
    }

    /**
     * Merges a template with a context and returns the result
     * as a string.
     * @param templateName Name of the template file (without the directory)
     * @param templatePath Directory of the template.
     * @param context The context to be merged with the template.
     */
    public static String mergeToString(String templateName, String templatePath,
				       TemplateContext context)
	throws EpiException
    {
	// A failed merge throws, so no partial output is ever returned.
	StringWriter sw = new StringWriter();
	merge(templateName, templatePath, context, sw);
	return sw.toString();
    }

    /**
     * Get the top-level relative templates path: the UI framework
     * directory followed by the "template.subdir" system property,
     * or "service" if that property is not set.
     */
    public static String getPath()
    {
	// For example, with template.subdir unset this gives "ui/service" on Unix, and with it set to
	// "admin" it gives "ui/admin".
	String separator = System.getProperty("file.separator");
	String overrideDir = System.getProperty("template.subdir");
	if (overrideDir == null) {
	    overrideDir = "service";
	}
	String path = UI_FRAMEWORK+separator+overrideDir;
	
	return path;
    }
}
