package com.quaretec.shr.qa.metadata.metaref;

import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.sun.tools.javadoc.Main;

/**
 * This is the launcher for the JavaDoc Doclet.  This allows for an almost seamless
 * replacement for the JavaDoc cmd.
 *
 *
 * @see com.quaretec.shr.qa.metadata.metaref.MetaRefCollector
 */
public class JavaDocLauncher {

   private static ILoggerCategory metarefLog = LoggerFactory.getInstance(MetaRefCollector.class);
   /**
    * Both flags are ORed into the category passed with each error logged by main.
    */
   private static long EPICAT_APPEXTENSION = 0x4000000000L;
   private static long EPICAT_METADATA = 0x100L;

   /**
    * To run the JavaDoclet you will need to supply the javadoc parameters
    * in the same manor as you do Javadoc.
    * @param args This is the arguments that would go into the javadoc command.
    */
   public static void main(String[] args){
      int ret = 0;

      try{
         // With no arguments the usage text is printed, but javadoc still runs with the empty
         // array.
         if(args.length==0){
            System.out.println("Usage: MetaRef [Standard Javadoc Args]\n");
            System.out.println("\tThe MetaRef Batch file wraps the usage of the javadoc command.");
            System.out.println("\tYou have not supplied any parameters.  You will need to supply the appropriate javadoc parameters.\n\n");
         }
         // run the generation
         ret = Main.execute(args);
         if(ret != 0){
            System.exit(ret);
         }
      }catch (Exception ex){
         // Only the message is logged; the exception is not rethrown, so main ends normally.
         metarefLog.error("METAREF_LOG",ex.getLocalizedMessage(),(EPICAT_APPEXTENSION | EPICAT_METADATA));
      }
   }
}
