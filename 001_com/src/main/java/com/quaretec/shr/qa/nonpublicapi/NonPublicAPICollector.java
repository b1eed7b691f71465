/*
 * Javadoc doclet that records which classes and members fall outside the public API and writes
 * them to NonPublicAPI.ebm, in the format that NonPublicAPIUsageSearch reads as search criteria.
 * javadoc calls start, which opens the output file and passes every processed class to
 * collectTags. A class without the publicAPI tag is written as a single "class-" line. For a class
 * that has the tag, only its constructors, fields and methods tagged internalMethod are written.
 * collectTags closes the writer itself when it finishes.
 */
package com.quaretec.shr.qa.nonpublicapi;

import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.sun.javadoc.ClassDoc;
import com.sun.javadoc.ConstructorDoc;
import com.sun.javadoc.FieldDoc;
import com.sun.javadoc.MethodDoc;
import com.sun.javadoc.RootDoc;
import com.sun.javadoc.Tag;
import com.sun.tools.doclets.standard.Standard;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;

public class NonPublicAPICollector extends com.sun.tools.doclets.standard.Standard{

	 private static final String MODULE_FILE_ENCODING = "UTF-8"; 
	 /**
	  * Class-level tag: a class carrying it is treated as public API, and only its internal
	  * members are listed.
	  */
	 private static String TAG_PUBLIC_API = "publicAPI";
	 /**
	  * Member-level tag: inside a public-API class, only constructors, fields and methods carrying
	  * it are written out.
	  */
	 private static String TAG_INTERNAL_METHOD = "internalMethod";
	 /**
	  * A relative name, so the file is created, or overwritten, in the JVM's working directory.
	  */
	 private static String fileNonPublicAPI = "NonPublicAPI.ebm";

	 private static ILoggerCategory nonpublicapiLog = LoggerFactory.getInstance(NonPublicAPICollector.class);

	 /**
	  * Doclet entry point that javadoc calls with every class it processed. It returns true once
	  * collectTags has run, and false if any exception escaped, which javadoc treats as a failed
	  * run.
	  */
	 public static boolean start(RootDoc root) {			
		boolean ret = false;
		try {
			nonpublicapiLog.debug("NonPublicAPICollector_LOG_1", "Entered into start()",0L);
			PrintWriter out = openFile(fileNonPublicAPI);
			ret = collectTags(root.classes(), out);
		}catch(Exception e) {
			nonpublicapiLog.error("NonPublicAPICollector_LOG_1b",e.getMessage(),0L);
			e.printStackTrace();
		}
		nonpublicapiLog.debug("NonPublicAPICollector_LOG_1z","End of start()",0L);
        return ret;
	 }

	 private static boolean collectTags(ClassDoc[] classes, PrintWriter out) {
		 boolean bReturn = false;
		 int iClsCtr = 0;
		 int iPubCla = 0;
		 int iPubClaMet = 0;
		 int iPubClaIntMet = 0;
		 int iNonPubCla = 0;
		 int iNonPubClaMet = 0;

		 boolean bPubCla = false;
		 String className = null;

		 iClsCtr = classes.length;
		 for(int i=0; i < classes.length; i++) {
			 className = classes[i].name();
			 // A non-empty array means the class has at least one publicAPI tag; how many it has
			 // does not matter.
			 Tag[] tagsClasses = classes[i].tags(TAG_PUBLIC_API);
			 if (tagsClasses.length > 0) {
				 nonpublicapiLog.debug("NonPublicAPICollector_LOG_2","Public Class: "+className,0L);
				 bPubCla = true;
				 iPubCla++;
			 }else {
				 bPubCla = false;
				 iNonPubCla++;
			 }
			 // Constructors are scanned first, then fields, then methods, so output follows that
			 // order per class. For example, a tagged class Foo with an internalMethod-tagged
			 // instance method bar gives the line "method-Foo.bar".
			 if (bPubCla) {
				 // Public class: list only its members tagged as internal
				 boolean bFoundInternal = false;
				 ConstructorDoc[] constructors = classes[i].constructors();
				 for (int j = 0; j < constructors.length; j++) {
					 Tag[] tags = constructors[j].tags(TAG_INTERNAL_METHOD);
					 if (!bFoundInternal) {
						 if (tags.length > 0) {
							 bFoundInternal = true;
						 }
					 }
					 if (tags.length > 0) {
						 writeConstructorName(out,className,constructors[j]);
					 }
				 }
				 FieldDoc[] fields = classes[i].fields();
				 for (int j = 0; j < fields.length; j++) {
					 Tag[] tags = fields[j].tags(TAG_INTERNAL_METHOD);
					 if (!bFoundInternal) {
						 if (tags.length > 0) {
							 bFoundInternal = true;
						 }
					 }
					 if (tags.length > 0) {
						 writeFieldName(out,className,fields[j]);
					 }					 
				 }
				 MethodDoc[] methods = classes[i].methods();
				 for (int j = 0; j < methods.length; j++) {
					 Tag[] tags = methods[j].tags(TAG_INTERNAL_METHOD);
					 if (!bFoundInternal) {
						 if (tags.length > 0) {
							 bFoundInternal = true;
						 }
					 }
					 if (tags.length > 0) {
						 writeMethodName(out,className,methods[j]);
					 }	
				 }
			 }else {
				 // An untagged class produces one line such as "class-Foo"; none of its members
				 // are listed individually.
				 writeClassName(out,classes[i]);
			 }
		 }
		 // The writer is buffered, so closing it here is what makes the lines reach the file
		 // before start returns.
		 closeFile(out);
		 return true;
	 }
	 
	 private static void writeClassName(PrintWriter out, ClassDoc className) {
		out.println("class-" + className.name());		 
	 }

	 private static void writeFieldName(PrintWriter out, String className, FieldDoc fieldName) {
		 // The static prefix goes in front of the kind, giving e.g. "static-field-Foo.MAX". The
		 // search side turns that into the qualified search text "Foo.MAX".
		 if (fieldName.isStatic()) {
			 out.print("static-");
		 }
		out.println("field-" + className + "." + fieldName.name());
	 }

	 private static void writeConstructorName(PrintWriter out, String className, ConstructorDoc constructorName) {
		// Only the constructor's own name is written, with no class prefix and no dot.
		out.println("constructor-" + constructorName.name());
	 }

	 private static void writeMethodName(PrintWriter out, String className, MethodDoc methodName) {
		 // A static method is written as e.g. "static-method-Foo.bar"; an instance method becomes
		 // "method-Foo.bar".
		 if (methodName.isStatic()) {
			 out.print("static-");
		 }
		out.println("method-" + className + "." + methodName.name());
	 }

	 private static void writeFieldNames(PrintWriter out, String className, ClassDoc classDoc) {
		FieldDoc[] fields = classDoc.fields();
		for(int i=0; i < fields.length; i++) {
			writeFieldName(out, className, fields[i]);
		}
	 }

	 private static void writeConstructorNames(PrintWriter out, String className, ClassDoc classDoc) {
		ConstructorDoc[] constructors = classDoc.constructors();
		for(int i=0; i < constructors.length; i++) {
			writeConstructorName(out, className, constructors[i]);
			break;
		}
	 }

	 private static void writeMethodNames(PrintWriter out, String className, ClassDoc classDoc) {
		MethodDoc[] methods = classDoc.methods();
		 for(int i=0; i < methods.length; i++) {
			 writeMethodName(out, className, methods[i]);
		 }
	 }

	 /**
	  * Creates or truncates the file and encodes it as UTF-8. On an IOException it logs the error
	  * and returns null.
	  */
	 private static PrintWriter openFile(String filename) {
		 try {
			 PrintWriter out = 
				 new PrintWriter(
				 new BufferedWriter(
				 new OutputStreamWriter(
				 new FileOutputStream(
				 new File(filename)), MODULE_FILE_ENCODING)));
			 return out;
		 }catch(IOException e) {
			 nonpublicapiLog.error("NonPublicAPICollector_LOG_3",e.getMessage(),0L);
			 e.printStackTrace();
		 }
		 return null;
	 }

	 private static boolean closeFile(PrintWriter out) {
		 boolean bReturn = false;
		 out.flush();
		 out.close();
		 return true;
	 }
	 
	 private static String readOptions(String[][] options, String optionName) {
		 String tagName = null;
		 String[] opt = null;
		 for (int i = 0; i < options.length; i++) {
			 opt = options[i];
			 if (opt[0].equals(optionName)) {
				 tagName = opt[1];
			 }
		 }
		 return tagName;
	 }
}
