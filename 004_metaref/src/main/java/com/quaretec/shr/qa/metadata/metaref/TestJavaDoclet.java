package com.quaretec.shr.qa.metadata.metaref;

import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

import java.lang.reflect.Method;

/**
 * This class is used to test the Javadoc jar usage.
 * @see com.quaretec.shr.qa.metadata.metaref.MetaRefCollector
 * @see com.quaretec.shr.qa.metadata.metaref.JavaDocLauncher
 */
public class TestJavaDoclet {

   private static ILoggerCategory metarefLog = LoggerFactory.getInstance(MetaRefCollector.class);
   private static long EPICAT_APPEXTENSION = 0x4000000000L;
   private static long EPICAT_METADATA = 0x100L;

   public static void main(String[] args){
      int ret = 0;
   
       // Default arguments used when none are given on the command line.
      String[] javadocargs    = new String[] {
                                               // the @ sign signals the parser to read the arguments from a file.
                                               "@S:/Shared/Services/src/com/quaretec/shr/qa/metadata/metaref/TestOptions",
                                               "@S:/Shared/Services/src/com/quaretec/shr/qa/metadata/metaref/TestPackages"
                                             };


      try{

         // javadoc is invoked reflectively
         Class jDocClass = Class.forName("com.sun.tools.javadoc.Main");

         // execute is static and takes one String[], so the invoke calls below pass null as the
         // target.
         Method m = jDocClass.getMethod("execute", new Class[] { String[].class });

         // Command-line arguments, when present, replace the default option files entirely.
         if(args.length>0){
            // The array is wrapped in Object[] so it is passed as the single String[] argument,
            // not spread into separate arguments.
            Integer returnCode = (Integer) m.invoke(null,new Object[]{args});
            ret = returnCode.intValue();
         }else{
            Integer returnCode = (Integer) m.invoke(null,new Object[]{javadocargs});
            ret = returnCode.intValue();
         }

      }catch (Exception ex){
         // A missing javadoc class or a failure inside execute lands here and is only logged; main
         // then ends normally.
         metarefLog.error("METAREF_LOG",ex.getLocalizedMessage(),(EPICAT_APPEXTENSION | EPICAT_METADATA));
      }
   }
}
