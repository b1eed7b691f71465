/*
 * Copies text files line by line, reading and writing UTF-8, and rewrites each line on the way:
 * either ${name} references are substituted from a Properties set, or one fixed search string is
 * replaced by a value. The command-line entry point walks its arguments with GetOpt and picks one
 * of these two modes, while runReplacements drives the substitution mode from replacer.* entries
 * in a Properties set. With escaping on, every backslash in the replacement values is doubled
 * before use. Read and write failures in the substitution mode are only printed, whereas the
 * search-string mode rethrows them.
 */
package com.quaretec.shr.util.launcher;

import com.quaretec.shr.util.algorithm.StringAlgorithms;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Properties;

public class Replace
{
   /**
    * runReplacements reads only property keys that start with this prefix.
    */
   public static final String REPLACER_PREFIX = "replacer.";

   /**
    * Substitutes against the JVM's system properties.
    */
   public static void replace(String infile, String outfile, boolean escape)
   {
      replace(infile, outfile, escape, System.getProperties());
   }

   public static void replace(String infile, String outfile, boolean escape, Properties properties)
   {
      if (escape)
      {
         // Escaping works on a copy, so the caller's Properties object keeps its original values;
         // for example a value C:\dir becomes C:\\dir only in the copy.
         Properties escapedProperties = new Properties();
         Enumeration keys = properties.propertyNames();
         while (keys.hasMoreElements())
         {
            String key = (String)keys.nextElement();
            String value = properties.getProperty(key);
            value = StringAlgorithms.replace(value, "\\", "\\\\");
            escapedProperties.setProperty(key, value);
         }
         properties = escapedProperties;
      }

      FileInputStream fr = null;
      BufferedReader br = null;
      FileOutputStream fw = null;
      BufferedWriter pw = null;

      try
      {
         File inf = new File(infile);
         fr = new FileInputStream(inf);
         br = new BufferedReader(new InputStreamReader(fr, "UTF8"));
         File outf = new File(outfile);
         fw = new FileOutputStream(outf);
         pw = new BufferedWriter(new OutputStreamWriter(fw, "UTF8"));
         String line;
         while ((line = br.readLine())!=null)
         {
            line =StringAlgorithms.doPropertySubstitution("${", '}', line, properties);
            pw.write(line);
            pw.newLine();
         }
      }
      catch (Exception e)
      {
         e.printStackTrace();
      }
      finally
      {
         // Each stream is closed in its own try block, so a failure closing one still lets the
         // others close. The writer is closed before its file stream so that its buffered text
         // reaches the file first.
         try
         {
            pw.close();
         }
         catch (Exception e)
         {
            e.printStackTrace();
         }
         try
         {
            fw.close();
         }
         catch (Exception e)
         {
            e.printStackTrace();
         }
         try
         {
            br.close();
         }
         catch (Exception e)
         {
            e.printStackTrace();
         }
         try
         {
            fr.close();
         }
         catch (Exception e)
         {
            e.printStackTrace();
         }
      }
   }

   /**
    * Copies infile to outfile, replacing every occurrence of key with value; when value is null,
    * the lines are copied unchanged.
    */
   public static void replace(String infile, String outfile, String key, String value)
   {
      FileInputStream fr = null;
      BufferedReader br = null;
      FileOutputStream fw = null;
      BufferedWriter pw = null;

      try
      {
         File inf = new File(infile);
         fr = new FileInputStream(inf);
         br = new BufferedReader(new InputStreamReader(fr, "UTF8"));
         File outf = new File(outfile);
         fw = new FileOutputStream(outf);
         pw = new BufferedWriter(new OutputStreamWriter(fw, "UTF8"));
         String line;
         while ((line = br.readLine())!=null)
         {
            if (value != null)
               line = StringAlgorithms.replace(line, key, value);
            pw.write(line);
            pw.newLine();
         }
      }
      catch (Exception e)
      {
         // errors while replacing are passed on; the streams are still closed below
         throw new RuntimeException(e);
      }
      finally
      {
         try
         {
            pw.close();
         }
         catch (Exception e)
         {
            e.printStackTrace();
         }
         try
         {
            fw.close();
         }
         catch (Exception e)
         {
            e.printStackTrace();
         }
         try
         {
            br.close();
         }
         catch (Exception e)
         {
            e.printStackTrace();
         }
         try
         {
            fr.close();
         }
         catch (Exception e)
         {
            e.printStackTrace();
         }
      }
   }

   public static void runReplacements(Properties properties)
   {
      Enumeration keys = properties.propertyNames();
      while (keys.hasMoreElements())
      {
         String key = (String)keys.nextElement();
         if (key.startsWith(REPLACER_PREFIX))
         {
            // The key needs a non-empty part between the prefix and its last .template. For
            // example, replacer.web.template gives cutoff 12, which is greater than 9, so the
            // prefix is replacer.web and the target comes from replacer.web.target.
            // replacer..template gives cutoff 9 and is skipped, as is any key with no .template.
            int cutoff = key.lastIndexOf(".template");
            if (cutoff > REPLACER_PREFIX.length())
            {
               String prefix = key.substring(0, cutoff);
               String template = properties.getProperty(key);
               String target = properties.getProperty(prefix+".target");
               boolean escape = false;
               String escapeStr = properties.getProperty(prefix+".escape");
               // Boolean.valueOf yields true only for the text true in any letter case; anything
               // else, or a missing entry, leaves escaping off.
               if (escapeStr != null)
                  escape = Boolean.valueOf(escapeStr).booleanValue();
               System.err.println("String-replacing "+template+" -> "+target+".");
               // The whole properties set, not only the replacer entries, is used for the ${}
               // substitution.
               replace(template, target, escape, properties);
            }
         }
      }
   }

   public static void main(String[] args)
   {
      GetOpt o = new GetOpt(args);
      try
      {
         String[] infiles = null;
         String[] outfiles = null;
         String infile = null;
         String outfile = null;
         String key = null;
         String valueProperty = null;
         String value = null;
         boolean escape = false;
         Properties properties = null;

         // Flags that take a value consume the next argument. Running out of arguments throws
         // ArrayIndexOutOfBoundsException, which is caught below to print usage and exit.
         while (o.hasMoreOptions())
         {
            String arg = o.getNextOption();

            if (arg.equals("-e"))
            {
               escape = true;
            }
            else if (arg.equals("-s"))
            {
               key = o.getNextOption();
            }
            else if (arg.equals("-r"))
            {
               value = o.getNextOption();
            }
            else if (arg.equals("-p"))
            {
               valueProperty = o.getNextOption();
            }
            else if (arg.equals("-f"))
            {
               infile = o.getNextOption();
            }
            else if (arg.equals("-t"))
            {
               outfile = o.getNextOption();
            }
            else
            {
               // The first argument that is not a flag starts the list of file pairs: it is the
               // first input, and the next argument is its output. All remaining arguments are
               // consumed two at a time, so an odd count ends in the usage message.
               ArrayList infilesList = new ArrayList();
               ArrayList outfilesList = new ArrayList();
               infilesList.add(o.getCurrentOption());
               outfilesList.add(o.getNextOption());
               while (o.hasMoreOptions())
               {
                  infilesList.add(o.getNextOption());
                  outfilesList.add(o.getNextOption());
               }
               infiles = new String[infilesList.size()];
               infilesList.toArray(infiles);
               outfiles = new String[outfilesList.size()];
               outfilesList.toArray(outfiles);
            }
         }
         // File-pair mode wins over the single search mode and ignores -s, -r and -p. It
         // substitutes against system properties and escapes only if -e came before the pairs.
         if (infiles != null)
         {
            for(int i=0;i<infiles.length;i++)
            {
               replace(infiles[i], outfiles[i], escape);
            }
         }
         else if (infile == null || outfile == null || key == null || (valueProperty == null && value == null))
         {
            printUsage();
            System.exit(-1);
         }
         else
         {
            // A -p property takes precedence over -r; if that system property is unset, value
            // becomes null and the file is copied unchanged.
            if (valueProperty != null)
               value = System.getProperty(valueProperty);
            if (value != null && escape)
               value = StringAlgorithms.replace(value, "\\", "\\\\");
            replace(infile, outfile, key, value);
         }
      }
      catch (ArrayIndexOutOfBoundsException arraye)
      {
         printUsage();
         System.exit(-1);
      }
   }

   public static void printUsage()
   {
      System.out.println("Usage:  java com.quaretec.shr.util.launcher.Replace [-e] -s search_string <-r replace_string | -p replace_property> -f from_file -t to_file [Array of <replace complete from file> <replace complete to file>]  \n"+
      "options -e: escapes any backslashes in replace_env_variable\n");
   }
}
