/*
 * Produces a Java source file by merging a Velocity template, whose name each subclass supplies,
 * with values gathered from this object. generate puts the package, class name, shared context map
 * and import list into a VelocityContext and writes the merge to a temporary file beside the
 * target. It then copies that file over the target only when the contents differ, and deletes it.
 * Imports and context variables are read at merge time, so they must be added before generate is
 * called.
 */
package com.quaretec.shr.bto;

import com.quaretec.shr.bto.helper.JavaNameHelper;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.file.FileUtils;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.Velocity;

public abstract class GeneratedClass {
	 /**
	  * Logger for this class.
	  */
	 private static final ILoggerCategory _log = LoggerFactory.getInstance(GeneratedClass.class);

    /**
     * Read once when the class loads from the JVM's default file encoding; the no-argument
     * generate passes it as the template encoding.
     */
    public static String ENCODING = System.getProperty("file.encoding");
	
	/**
	 * Keys under which templates find values in the VelocityContext; changing a value breaks
	 * templates that refer to the old name.
	 */
	protected static final String PACKAGE_NAME 			= "packagename";
	protected static final String CLASS_NAME 			= "classname";
	protected static final String IMPORTS	 			= "imports";
	protected static final String CONTEXT				= "context";
	protected static final String INTERFACES 			= "interfaces";
	protected static final String SUPERCLASS 			= "superclass";
	protected static final String METHODS 				= "methods";
	protected static final String VARIABLES				= "variables";	
	protected String name; 
	protected String packageName; 
	
	private ArrayList imports = new ArrayList();
	protected Map context = new HashMap();	
	/**
	 * Opened by setupWriter and closed by generate, so each instance can run only one generate at
	 * a time.
	 */
	FileWriter _fileWriter;

	public GeneratedClass()
	{		
	}

	/**
	 * The class name is sanitized before storing, while the package name is kept exactly as given.
	 */
	public GeneratedClass(String name, String packageName)
	{
		//Generate a mutated class name, without reserved words/chars
		init(JavaNameHelper.sanitizeName(name), packageName);
	}	

	private void init( String name, String packageName)
	{
		this.name = name;
		this.packageName = packageName;		
	}

	public Map getContext() {
		return context;
	}	
		
	/**
	 * Steps run in this order: gather values, open the temporary writer, merge, close, then
	 * compare and copy. The writer is closed before copyOver so the temporary file is fully
	 * written when it is compared.
	 */
	public void generate(String filename, String encoding) throws Exception{

        if (_log.isDebugEnabled()) {
            _log.debug ("LOG_GENERATED_CLASS_GENERATE", "Genreate the attribute domain java file {0}", SuggestedCategory.BTO, filename);
        }
		VelocityContext voInfo=new VelocityContext();
		extractValueObjectInfo(voInfo);	

		setupWriter(filename);
		
		Velocity.mergeTemplate(BTOGenerator.BTO_TEMPLATE_DIRECTORY + getTemplateName()
                                               , encoding
                                               , voInfo
                                               , _fileWriter);
		_fileWriter.close();
		
		copyOver(filename);
	}
	
	/**
	 * Writes to the path getFullFileName builds under the generated-classes directory, using the
	 * JVM default encoding.
	 */
	public void generate() throws Exception{		
		generate(getFullFileName(BTOGenerator.GENERATED_CLASSES_DIR), ENCODING);
	}

	private void setupWriter(String resName) throws IOException  {
		// The temporary file is the target path plus a fixed suffix; copyOver rebuilds the same
		// name to find it.
		File tempFile = new File(resName + ".cwwtmp");		
		FileUtils.createParentDirs(tempFile);		
		tempFile.createNewFile();
		_fileWriter = new FileWriter(tempFile);
	}
	
	private void copyOver(String filename) throws IOException {
		File tempFile = new File(filename + ".cwwtmp");
		File goodFile = new File(filename);

		if (!(FileUtils.filesEqual(tempFile,goodFile)))
			;
		// Returns whether the target was rewritten; when the content is unchanged the target file
		// is left untouched.
		boolean wasCopied = FileUtils.copyIfDifferent(tempFile, goodFile);

		if (wasCopied) {
			if (_log.isDebugEnabled()) {
				Object[] args = {filename};       
				_log.info ("BTO_FILENAME_TO_WRITE", "Writing out file : {0}", SuggestedCategory.BTO, args);
			}
		}
		else {
			if (_log.isDebugEnabled()) {
				Object[] args = {name};
				_log.info ("BTO_SKIPPING_FOR_OBJECT", "Skipping generation of files for object: {0}", SuggestedCategory.BTO, args);
			}
		}
		// Deleted in both branches, so no temporary file remains after a successful run.
		tempFile.delete();
	}

	/**
	 * For example, folder "gen", package "a.b" and class "Foo" give "gen/a/b/Foo.java" on a system
	 * that uses "/" as separator.
	 */
	private String getFullFileName(String folderLocation)
	{
		StringBuffer fullFileName = new StringBuffer();
		fullFileName.append(folderLocation).append(File.separatorChar);
		fullFileName.append(getPackageName().replace('.', File.separatorChar));
		fullFileName.append(File.separator);
		fullFileName.append(getClassName()).append(".java");
		return fullFileName.toString();
	}

	/**
	 * Subclasses can override this to add more keys. The import list is passed as the live list,
	 * not a copy.
	 */
	protected void extractValueObjectInfo(VelocityContext voInfo) throws EpiException
	{
		voInfo.put(PACKAGE_NAME,this.getPackageName());
		voInfo.put(CLASS_NAME,getClassName());
		voInfo.put(CONTEXT,getContext());
		voInfo.put(IMPORTS, getImports());
	}
	
	public String getClassName()
	{
		return name;
	}
	
	public String getPackageName()
	{		
		return packageName;
	}

	public String getFullClassName()
	{		
		// A null or empty package gives the bare class name; otherwise, for example, "a.b" and
		// "Foo" give "a.b.Foo".
		if ( getPackageName() == null || (getPackageName().equals("")))
			return getClassName();
		else
			return new StringBuffer().append(getPackageName()).append(".").append(getClassName()).toString();
	}

	public void setContextVar(String name,Object val){
		context.put(name,val);
	}

	protected abstract String getTemplateName();

	
	public void addImport (String importStatement){
		// Kept in the order added, and duplicates are not removed.
		imports.add(importStatement);				
	}
	
	public ArrayList getImports(){
		return imports;	
	}	

}
