/*
 * Each test writes a small Reuters .sgm file into a fixed folder below target and runs
 * ReutersSetCreator.main with the source and target folders as its two arguments. It then reads
 * back the per-topic files. The first test covers a document with two topics, one without topics,
 * and line breaks in a body. The second covers a brief document with a title but no body, followed
 * by a document that has a body.
 */
package com.quaretec.shr.kms.classification.testing;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import junit.framework.TestCase;

/**
 * The test-set tool ReutersSetCreator splits the Reuters .sgm files of a folder into one folder
 * per topic: each document with topics is written, as <topic>_<NEWID>.txt, into the folder of
 * every topic it lists; a document without topics or without a body is left out.
 */
public class ReutersSetCreatorTest extends TestCase
{
   public void testSplitsTheDocumentsByTopic() throws Exception
   {
      File dir = new File("target/reuters");
      File source = new File(dir, "sgm");
      File target = new File(dir, "topics");
      source.mkdirs();
      target.mkdirs();
      FileOutputStream out = new FileOutputStream(new File(source, "reut2-000.sgm"));
      out.write(("<REUTERS TOPICS=\"YES\" NEWID=\"1\">\n<TOPICS><D>grain</D><D>wheat</D></TOPICS>\n"
         + "<TEXT><BODY>Wheat prices\nrose.</BODY></TEXT>\n</REUTERS>\n"
         + "<REUTERS TOPICS=\"NO\" NEWID=\"2\">\n<TOPICS></TOPICS>\n<TEXT><BODY>No topic.</BODY></TEXT>\n</REUTERS>\n"
         + "<REUTERS TOPICS=\"YES\" NEWID=\"3\">\n<TOPICS><D>grain</D></TOPICS>\n<TEXT><BODY>Corn\n Reuter</BODY></TEXT>\n</REUTERS>\n")
         .getBytes("US-ASCII"));
      out.close();

      ReutersSetCreator.main(new String[] { source.getPath(), target.getPath() });

      // Line breaks inside a body are dropped rather than turned into spaces, so "Wheat
      // prices\nrose." becomes "Wheat pricesrose.", while the space after the break in "Corn\n
      // Reuter" stays.
      assertEquals("Wheat pricesrose.", read(new File(target, "grain/grain_1.txt")));
      assertEquals("Wheat pricesrose.", read(new File(target, "wheat/wheat_1.txt")));
      assertEquals("Corn Reuter", read(new File(target, "grain/grain_3.txt")));
      assertEquals(2, new File(target, "grain").list().length);
      // Only the grain and wheat folders exist, so document 2, marked TOPICS="NO" with empty
      // topics, produced no folder at all.
      assertEquals(2, target.list().length);
   }

   public void testBriefWithoutBodyTakesNotTheNextBody() throws Exception
   {
      File dir = new File("target/reuters-brief");
      File source = new File(dir, "sgm");
      File target = new File(dir, "topics");
      source.mkdirs();
      target.mkdirs();
      FileOutputStream out = new FileOutputStream(new File(source, "reut2-001.sgm"));
      out.write(("<REUTERS TOPICS=\"YES\" NEWID=\"4\">\n<TOPICS><D>corn</D></TOPICS>\n"
         + "<TEXT TYPE=\"BRIEF\"><TITLE>CORN OUTPUT UP</TITLE></TEXT>\n</REUTERS>\n"
         + "<REUTERS TOPICS=\"YES\" NEWID=\"5\">\n<TOPICS><D>rice</D></TOPICS>\n<TEXT><BODY>Rice\n crop.</BODY></TEXT>\n</REUTERS>\n")
         .getBytes("US-ASCII"));
      out.close();

      ReutersSetCreator.main(new String[] { source.getPath(), target.getPath() });

      assertEquals("Rice crop.", read(new File(target, "rice/rice_5.txt")));
      // There is no corn folder, so document 4 got no file and the body of document 5 was not
      // taken for it.
      assertEquals(1, target.list().length);
   }

   private static String read(File f) throws Exception
   {
      // The whole file is decoded as US-ASCII, so the asserts compare its complete contents, with
      // nothing trailing.
      return new String(Files.readAllBytes(f.toPath()), "US-ASCII");
   }
}
