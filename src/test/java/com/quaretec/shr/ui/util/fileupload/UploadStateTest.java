package com.quaretec.shr.ui.util.fileupload;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.util.List;

import junit.framework.TestCase;

/**
 * A saved multipart/form-data upload is split into its parts: form fields become texts, file
 * parts temporary files holding exactly the uploaded bytes (even bytes that look like the start
 * of a boundary), and a file input left empty is a part without a file.
 */
public class UploadStateTest extends TestCase
{
   public void testPartsOfAMultipartUpload() throws Exception
   {
      String boundary = "--AaB03x";
      String fileData = "line one\r\n--AaB0 not the boundary\r\n--AaB03 still not\r\nlast";
      String body = "preamble\r\n"
         + boundary + "\r\n"
         + "Content-Disposition: form-data; name=\"comment\"\r\n\r\n"
         + "hello\r\n"
         + boundary + "\r\n"
         + "Content-Disposition: form-data; name=\"upload\"; filename=\"C:\\docs\\a;b.txt\"\r\n"
         + "Content-Type: text/plain\r\n\r\n"
         + fileData + "\r\n"
         + boundary + "\r\n"
         + "Content-Disposition: form-data; name=\"other\"; filename=\"\"\r\n"
         + "Content-Type: application/octet-stream\r\n\r\n"
         + "\r\n"
         + boundary + "--\r\n";
      File saved = File.createTempFile("upload", ".tmp");
      saved.deleteOnExit();
      FileOutputStream out = new FileOutputStream(saved);
      out.write(body.getBytes("UTF-8"));
      out.close();

      RandomAccessFile raf = new RandomAccessFile(saved, "r");
      // a small read buffer, so boundaries straddle reads
      List parts = new UploadState(raf, null, boundary.getBytes(), (boundary + "--").getBytes(), new byte[7]).getResults();
      raf.close();

      assertEquals(3, parts.size());
      UploadResults field = (UploadResults) parts.get(0);
      assertTrue(field.isFormData());
      assertEquals("comment", field.getProperty("name"));
      assertEquals("hello", field.getValue());

      UploadResults file = (UploadResults) parts.get(1);
      assertTrue(file.isFile());
      assertEquals("upload", file.getProperty("name"));
      assertEquals("C:\\docs\\a;b.txt", file.getFileName());
      assertEquals("text/plain", file.getProperty("Content-Type"));
      File data = (File) file.getValue();
      data.deleteOnExit();
      byte[] read = new byte[(int) data.length()];
      FileInputStream in = new FileInputStream(data);
      in.read(read);
      in.close();
      assertEquals(fileData, new String(read, "UTF-8"));

      UploadResults empty = (UploadResults) parts.get(2);
      assertTrue(empty.isEmptyFile());
   }
}
