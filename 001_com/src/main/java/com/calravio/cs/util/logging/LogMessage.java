/*
 * Command-line entry point that writes one message through the logging contract and then ends the
 * JVM. main reads a level flag, a message key, a message and an optional category name. It turns
 * the category name into a long with handleCategory and calls the matching severity method on a
 * shared static logger. The exit code is 0 unless a Throwable is caught during this work, in which
 * case it is 1.
 */
package com.calravio.cs.util.logging;

import com.calravio.cs.util.algorithm.CommandLineParser;

public class LogMessage {

	/**
	 * Static logger shared by main and handleCategory; it stays null until main receives at least
	 * three arguments.
	 */
	private static ILoggerCategory _log = null;
  
 /**
  * args[0] Log Level (-Debug, -Error, -Fatal, -Info, -Warn)
  * args[1] Message Key
  * args[2] Message
  * args[3] Log Category (e.g. SQLSELECT, EAI_DP, etc. )
  */
  public static void main(String[] args) {
		// Stays 0 on the usage path and for an unrecognised level flag, since neither throws.
		int exitCode = 0;
		// Stays 0 when only three arguments are given, so the message is logged with no category
		// bits set.
		long categoryCode = 0L;

		try {
			// With fewer than three arguments only the usage text is printed; nothing is logged
			// and the finally block still exits with 0.
			if (args.length < 3) {
				System.out.println("Usage: LogMessage [-debug/-error/-fatal/-info/warn] messageKey message suggestedCategory\n");
				System.out.println("\tExamples:  -debug LOG_SAMPLE_INFO_MESSAGE \"Sample Message\" USER_DATA");
				System.out.println("\t           -error LOG_SAMPLE_INFO_MESSAGE \"Sample Message\" USER_DATA");
				System.out.println("\t           -fatal LOG_SAMPLE_INFO_MESSAGE \"Sample Message\" USER_DATA");
				System.out.println("\t           -info LOG_SAMPLE_INFO_MESSAGE \"Sample Message\" USER_DATA");
				System.out.println("\t           -warn LOG_SAMPLE_INFO_MESSAGE \"Sample Message\" USER_DATA");
			}
			else {
	      
	      // The logger must be set before handleCategory runs, because its unknown-name path logs
	      // through _log.
	      _log = LoggerFactory.getInstance(LogMessage.class);
	
	      // The category is resolved before the level is dispatched, so an unknown name logs its
	      // own error first and the requested message follows with category 0.
	      if (args.length > 3) {
	        categoryCode = handleCategory(args[3].toString());
	      }
	      
	      // Flags match without regard to case, so -DEBUG works, and a flag matching none of the
	      // five branches logs nothing. For example, -info KEY "Hello" USER_DATA calls info("KEY",
	      // "Hello", 2199023255552).
	      if (args[0].equalsIgnoreCase("-debug")) {
	        _log.debug(args[1].toString(), args[2].toString(), categoryCode);
	      } else if (args[0].equalsIgnoreCase("-error")) {
	        _log.error(args[1].toString(), args[2].toString(), categoryCode);
	      } else if (args[0].equalsIgnoreCase("-fatal")) {
	        _log.fatal(args[1].toString(), args[2].toString(), categoryCode);
	      } else if (args[0].equalsIgnoreCase("-info")) {
	        _log.info(args[1].toString(), args[2].toString(), categoryCode);
	      } else if (args[0].equalsIgnoreCase("-warn")) {
	        _log.warn(args[1].toString(), args[2].toString(), categoryCode);
	      } 
			}
		}
		catch (Throwable ex) {
			// Any Throwable, an Error included, becomes exit code 1 after the shared handler has
			// dealt with it.
			exitCode = 1;
			CommandLineParser.handleErrorInMain(ex);
		}
		finally {
			// The exit sits in finally, so the JVM ends on every path, after the catch block too;
			// System.exit does not return.
			System.exit(exitCode);
		}
		
	}
	
	/**
	 * Maps a category name, compared case-insensitively, to a long bit value; an unknown name is
	 * reported through _log.error and gives 0.
	 */
	private static long handleCategory (final String categoryName) {
		long categoryValue = 0L;
		
		// Each named category is one power of two counting up from 2^0, so values can be ORed
		// together; ALLSQL is 15, the OR of the four SQL values 1, 2, 4 and 8.
		if (categoryName.equalsIgnoreCase("SQLSELECT")) {
      categoryValue = 1L;
    } else if (categoryName.equalsIgnoreCase("SQLINSERT")) {
      categoryValue = 2L;
    } else if (categoryName.equalsIgnoreCase("SQLUPDATE")) {
      categoryValue = 4L;
    } else if (categoryName.equalsIgnoreCase("SQLDELETE")) {
      categoryValue = 8L;
    } else if (categoryName.equalsIgnoreCase("ALLSQL")) {
      categoryValue = 15L;
    } else if (categoryName.equalsIgnoreCase("DB_CONNECTION")) {
			categoryValue = 16L;
		} else if (categoryName.equalsIgnoreCase("EAI_DP")) {
      categoryValue = 32L;
    } else if (categoryName.equalsIgnoreCase("EXTERNAL_DEVICE")) {
      categoryValue = 64L;
    } else if (categoryName.equalsIgnoreCase("SYNCHRONIZATION")) {
      categoryValue = 128L;
    } else if (categoryName.equalsIgnoreCase("METADATA")) {
      categoryValue = 256L;
    } else if (categoryName.equalsIgnoreCase("VERSION_COMPATIBILITY")) {
      categoryValue = 512L;
    } else if (categoryName.equalsIgnoreCase("FUNCTION_PARSING")) {
      categoryValue = 1024L;
    } else if (categoryName.equalsIgnoreCase("SCRIPTING")) {
      categoryValue = 2048L;
    } else if (categoryName.equalsIgnoreCase("TESTING")) {
      categoryValue = 4096L;
    } else if (categoryName.equalsIgnoreCase("TIMING")) {
      categoryValue = 8192L;
    } else if (categoryName.equalsIgnoreCase("LOCALIZATION")) {
      categoryValue = 16384L;
    } else if (categoryName.equalsIgnoreCase("SECURITY")) {
      categoryValue = 32768L;
    } else if (categoryName.equalsIgnoreCase("WEB")) {
      categoryValue = 65536L;
    } else if (categoryName.equalsIgnoreCase("SERVICE_FRAMEWORK")) {
      categoryValue = 131072L;
    } else if (categoryName.equalsIgnoreCase("DATA_PROVIDER")) {
      categoryValue = 262144L;
    } else if (categoryName.equalsIgnoreCase("DATA_MAPPING")) {
      categoryValue = 524288L;
    } else if (categoryName.equalsIgnoreCase("AEF")) {
      categoryValue = 1048576L;
    } else if (categoryName.equalsIgnoreCase("EAI_FRAMEWORK")) {
      categoryValue = 2097152L;
    } else if (categoryName.equalsIgnoreCase("EXTENSION_MANAGEMENT")) {
      categoryValue = 4194304L;    
    } else if (categoryName.equalsIgnoreCase("KMS")) {
      categoryValue = 8388608L;
    } else if (categoryName.equalsIgnoreCase("CTI")) {
      categoryValue = 16777216L;
    } else if (categoryName.equalsIgnoreCase("SCHEDULER")) {
      categoryValue = 33554432L;
    } else if (categoryName.equalsIgnoreCase("CMS")) {
      categoryValue = 67108864L;
    } else if (categoryName.equalsIgnoreCase("ECS")) {
      categoryValue = 134217728L;
    } else if (categoryName.equalsIgnoreCase("UI")) {
      categoryValue = 268435456L;
    } else if (categoryName.equalsIgnoreCase("ASM")) {
      categoryValue = 536870912L;
    } else if (categoryName.equalsIgnoreCase("STUDIO")) {
      categoryValue = 1073741824L;
    } else if (categoryName.equalsIgnoreCase("MEMORY")) {
      // 2147483648 is 2^31, one past the largest int, so this value and all later ones need the L
      // suffix and a long result.
      categoryValue = 2147483648L;
    } else if (categoryName.equalsIgnoreCase("METHOD_INVOCATION_DP")) {
      categoryValue = 4294967296L;
    } else if (categoryName.equalsIgnoreCase("PUSH")) {
      categoryValue = 8589934592L;
    } else if (categoryName.equalsIgnoreCase("QUEUING")) {
      categoryValue = 17179869184L;
    } else if (categoryName.equalsIgnoreCase("IMPLEMENTOR")) {
      categoryValue = 34359738368L;
    } else if (categoryName.equalsIgnoreCase("JAVASCRIPT")) {
      categoryValue = 68719476736L;
    } else if (categoryName.equalsIgnoreCase("DBL")) {
      categoryValue = 137438953472L;
    } else if (categoryName.equalsIgnoreCase("APP_EXTENSION")) {
      categoryValue = 274877906944L;
    } else if (categoryName.equalsIgnoreCase("SLICER")) {
      categoryValue = 549755813888L;
    } else if (categoryName.equalsIgnoreCase("CC")) {
      categoryValue = 1099511627776L;
    } else if (categoryName.equalsIgnoreCase("USER_DATA")) {
      categoryValue = 2199023255552L;
    } else if (categoryName.equalsIgnoreCase("ADMIN")) {
      categoryValue = 4398046511104L;
    } else if (categoryName.equalsIgnoreCase("DATA_IMPORT")) {
      categoryValue = 8796093022208L;
    } else if (categoryName.equalsIgnoreCase("DEPLOYMENT")) {
      categoryValue = 17592186044416L;
    } else if (categoryName.equalsIgnoreCase("IBR")) {
      categoryValue = 35184372088832L;
    } else if (categoryName.equalsIgnoreCase("ALERTS")) {
      categoryValue = 70368744177664L;
    } else if (categoryName.equalsIgnoreCase("VALUE_OBJECTS")) {
      // The values here run 2^47, then 2^50 for BTO and 2^48 for APPLICATON_LAYER, so the order of
      // the branches does not follow the order of the bits.
      categoryValue = 140737488355328L;
    } else if (categoryName.equalsIgnoreCase("BTO")) {
      categoryValue = 1125899906842624L;
    } else if (categoryName.equalsIgnoreCase("APPLICATON_LAYER")) {
      categoryValue = 281474976710656L;
    } else {
      // The one-element array supplies the unmatched name as the argument for the {0} placeholder,
      // and category 0 is passed for the error record itself.
      _log.error("LOG_LOGGER_CATEGORY_NOT_SUPPORTED", "Suggested Category: {0} is not supported at this time from LogMessage()", 0L, new Object[] {categoryName});
    }
    // 0 is also the result for an unknown name, so a caller cannot tell an unknown name from no
    // category by the return value alone.
    return categoryValue;
	}
}
