/*
 * Defines logging categories as long bit masks, so that several categories can be held in one
 * value and separated again with a bitwise AND. Each constant after NONE occupies one bit, from
 * bit 0 (SQLSELECT) up to bit 52 (UMS), except ALLSQL, which is the union of the four SQL bits.
 * The combine overloads OR two to seven masks into one value.
 */
package com.calravio.cs.util.logging;

/**
 * This class represents the logging categories.
 *   @keep-all
 */
public class SuggestedCategory
{
   // use 1, 2, 4, 8, 16, 32, 64, ...
   public static final long NONE = 0;

   /**
    * Values double each time, so no two constants share a bit and any union of them can be split
    * back into its parts.
    */
   public static final long SQLSELECT = 1;
   public static final long SQLINSERT = 2;
   public static final long SQLUPDATE = 4;
   public static final long SQLDELETE = 8;
   /**
    * 1 | 2 | 4 | 8 = 15 (0xF): all four SQL bits in one mask.
    */
   public static final long ALLSQL = SQLSELECT | SQLINSERT | SQLUPDATE | SQLDELETE;

   /**
    * From here on the literals are hexadecimal, four bits per hex digit, so 0x10 is bit 4 and each
    * group of four fills the next digit.
    */
   public static final long DB_CONNECTION = 0x10;   
   public static final long EAI_DP = 0x20;
   public static final long EXTERNAL_DEVICE = 0x40;
   public static final long SYNCHRONIZATION = 0x80;

   public static final long METADATA = 0x100;
   public static final long VERSION_COMPATIBILITY = 0x200;
   public static final long FUNCTION_PARSING = 0x400;
   public static final long SCRIPTING = 0x800;

   public static final long TESTING = 0x1000;
   public static final long TIMING = 0x2000;
   public static final long LOCALIZATION = 0x4000;
   public static final long SECURITY = 0x8000;

   public static final long WEB = 0x10000;
   public static final long SERVICE_FRAMEWORK = 0x20000;
   public static final long DATA_PROVIDER = 0x40000;
   public static final long DATA_MAPPING = 0x80000;

   public static final long AEF = 0x100000;
   public static final long EAI_FRAMEWORK = 0x200000;
   public static final long EXTENSION_MANAGEMENT = 0x400000;
   public static final long KMS = 0x800000;
   
   public static final long CTI = 0x1000000;
   public static final long SCHEDULER = 0x2000000;
   public static final long CMS = 0x4000000;
   public static final long ECS = 0x8000000;

   public static final long UI = 0x10000000;
   public static final long ASM = 0x20000000;
   public static final long STUDIO = 0x40000000;
   /**
    * The L suffix is required here. As an int literal 0x80000000 is negative, and widening it to
    * long would sign-extend it to 0xFFFFFFFF80000000, which also sets all 32 upper bits.
    */
   public static final long MEMORY = 0x80000000L;

   /**
    * These values exceed the int range, so each literal needs the L suffix to compile at all.
    */
   public static final long METHOD_INVOCATION_DP = 0x100000000L;
   public static final long PUSH = 0x200000000L;
   public static final long QUEUING = 0x400000000L;
   public static final long IMPLEMENTOR = 0x800000000L;
   
   public static final long JAVASCRIPT = 0x1000000000L;
   public static final long DBL = 0x2000000000L;
   public static final long APP_EXTENSION = 0x4000000000L;
   public static final long SLICER = 0x8000000000L;
   
   public static final long CC = 0x10000000000L;
   public static final long USER_DATA = 0x20000000000L;
   public static final long ADMIN = 0x40000000000L;   
   public static final long DATA_IMPORT = 0x80000000000L;

   public static final long DEPLOYMENT = 0x100000000000L;
   public static final long IBR = 0x200000000000L;
   public static final long ALERTS = 0x400000000000L;
   public static final long VALUE_OBJECTS = 0x800000000000L;
   
   public static final long APPLICATON_LAYER = 0x1000000000000L;
   public static final long SSO = 0x2000000000000L;
   public static final long BTO = 0x4000000000000L;
   public static final long SLM = 0x8000000000000L;

   /**
    * Highest bit in use is bit 52, which leaves bits 53 to 63 of the long free.
    */
   public static final long UMS = 0x10000000000000L;

   /**
    * Be careful of truncating to SuggestedCategory
    */
   public static long combine(long category1, long category2)
   {
      // OR sets each bit at most once, so repeats and overlaps change nothing. combine(SQLSELECT,
      // SQLSELECT) is 1, combine(ALLSQL, SQLDELETE) is 15, and NONE adds nothing. Example:
      // combine(SQLSELECT, WEB) = 0x1 | 0x10000 = 0x10001.
      return category1 | category2;
   }

   /**
    * Be careful of truncating to SuggestedCategory
    */
   public static long combine(long category1, long category2, long category3)
   {
      // Same as nesting the two-argument form: combine(combine(a, b), c) gives this value, because
      // OR is associative.
      return category1 | category2 | category3;
   }

   /**
    * Be careful of truncating to SuggestedCategory
    */
   public static long combine(long category1, long category2, long category3,
                              long category4)
   {
      return category1 | category2 | category3 | category4;
   }

   /**
    * Be careful of truncating to SuggestedCategory
    */
   public static long combine(long category1, long category2, long category3,
                              long category4, long category5)
   {
      return category1 | category2 | category3 | category4 | category5;
   }

   /**
    * Be careful of truncating to SuggestedCategory
    */
   public static long combine(long category1, long category2, long category3,
                              long category4, long category5, long category6)
   {
      return category1 | category2 | category3 | category4 | category5 | category6;
   }

   /**
    * Be careful of truncating to SuggestedCategory
    */
   public static long combine(long category1, long category2, long category3,
                              long category4, long category5, long category6,
                              long category7)
   {
      // Seven is the widest overload; for more categories, nest calls or OR the constants
      // directly.
      return category1 | category2 | category3 | category4 | category5 |
         category6 | category7;
   }
}
