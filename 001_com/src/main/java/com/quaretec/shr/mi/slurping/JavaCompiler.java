/*
 * Compiles a Java source file twice: first by launching an external javac process, then through
 * the Axis compiler factory with Javac chosen by system property. Only the first entry of the
 * given list is used. Progress, the compile status and each compiler error message are printed to
 * standard output; nothing is returned or thrown.
 */
package com.quaretec.shr.mi.slurping;

import java.io.IOException;
import java.util.List;
import java.util.Vector;

import org.apache.axis.components.compiler.CompilerError;
import org.apache.axis.components.compiler.CompilerFactory;

/**
 * This class compiles an input list of java source files
 */
public class JavaCompiler {

	/**
	 * files must hold at least one String; an empty list makes get(0) throw
	 * IndexOutOfBoundsException.
	 */
	public void compile(List files, String destinationDir, String classpath) {
		// Set before CompilerFactory.getCompiler is called below, so the factory call runs with
		// Javac named as the chosen implementation.
		System.setProperty(
			"org.apache.axis.components.compiler.Compiler",
			"org.apache.axis.components.compiler.Javac");
			
		String fileName = (String) files.get(0);
		System.out.println("Compiling file ========= " + fileName);
		
		String 
			compileString = "javac " + fileName;
		
		try {
			System.out.println("Executing command ============ ");
			// Starts javac as a separate process and returns at once, without waiting for it or
			// reading its output; a launch failure is only printed.
			java.lang.Runtime.getRuntime().exec(compileString);
		} catch (Exception e) {
			e.printStackTrace();
		} 
		
		org.apache.axis.components.compiler.Compiler jdec = 
			CompilerFactory.getCompiler();
		
		jdec.addFile(fileName);
		jdec.setDestination(destinationDir);
		jdec.setClasspath(classpath);

		List 
			errorList = null;
		// Stays false if compile throws IOException, and the error loop is then skipped.
		boolean 
			compileStatus = false;
		try {
			System.out.println("Compiling using ============ " + System.getProperty("org.apache.axis.components.compiler.Compiler"));
			compileStatus = jdec.compile();
			System.out.println("Compile status = " + compileStatus);
			
			errorList = jdec.getErrors();
			System.out.println("Errors = " + errorList.size());
			for (int i=0; i < errorList.size(); i++) {
				CompilerError error = (CompilerError) errorList.get(i);
				System.out.println("Error = " + error.getMessage());
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	}
	
	public static void main(String args[]) {
		List listOfFiles = new Vector();
		String fileName = "C:\\software\\wsdl4j-1_4\\epnyExamples\\BioAccessService\\BioAccessService\\BioAttribute.java";
 		// Entries are separated by ';', the Windows path separator.
 		String 
 			classpath = ".;s:\\Shared\\Services/lib/wsdl4j.jar;S:\\Shared\\Services\\lib\\axis.jar;s:\\Shared\\Services/lib/3rdparty/apache-xml/xml-apis-2.8.0.jar;s:\\Shared\\Services/lib/3rdparty/apache-xml/xercesImpl-2.8.0.jar;s:\\Shared\\Services/lib/3rdparty/apache-xml/xalan-2.7.0.jar;s:\\Shared\\Services/lib/jaxp.jar;s:\\Shared\\Services/lib/saaj.jar;S:\\Shared\\Services\\lib\\jaxrpc.jar;S:\\Shared\\Services\\lib\\3rdparty/commons/commons-logging-1.0.4/commons-logging.jar;S:\\Shared\\Services\\lib\\3rdparty/commons/commons-discovery-0.2/commons-discovery.jar;S:\\Shared\\Services\\lib\\3rdparty/commons/commons-collections-2.1.1/commons-collections-2.1.1.jar;",
				destinationDir = "C:\\software\\wsdl4j-1_4\\epnyExamples\\BioAccessService";
 				
 			listOfFiles.add(fileName);

 			JavaCompiler jc = new JavaCompiler(); 	
 			jc.compile(listOfFiles, destinationDir, classpath);	
	}

}
