package com.quaretec.shr.util.file;

import com.quaretec.shr.util.exceptions.EpiException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.List;

/**
 *  Utilities for dealing with http-submitted files.
 */

public class HttpFileUtils extends FileUtils  {

  private HttpFileUtils() {}



   /**
    *
    * Tells whether or not the given file location is http or from a local file system.
    *
    * @param  pFileLocation - Location of the file.  This will either be a uri or a local directory.
    *
    */
   public static boolean isHTTP(String pFileLocation) {
       if ((pFileLocation.indexOf("HTTP") > -1) || (pFileLocation.indexOf("http") > -1)) {
          return true;
       }
       return false;
   }





    /**
     *
     *  The method returns an HTTP url connection using the specified file location.
     * The url connection's output stream can then be used to write a file.
     *
     * @param pFileLocation - Directory or URI of where the file will be created
     * @param pFileName - Name of the file.
     * @param size - Size of the file; sent as the content length when positive.
     *
     * @return HttpURLConnection set up for a PUT request
     *
     * @exception EpiException If any error occurs while creating the file
     * @exception IOException
     */
    public static HttpURLConnection getURLConnectionForPutRequest(String pFileLocation, String pFileName, long size) throws EpiException, IOException {
        URL u = new URL(new StringBuffer().append(pFileLocation).append(pFileName).toString());
        HttpURLConnection connection = (HttpURLConnection)u.openConnection();
        connection.setDoOutput(true);
        connection.setDoInput(true);
        connection.setUseCaches(false);
        connection.setRequestProperty("Content-type", "application/octet-stream");
        if (size > 0) {
            connection.setRequestProperty("Content-length", new StringBuffer().append("").append(size).toString());
        }
        connection.setRequestMethod("PUT");
        return connection;
    }


    /**
     *
     *  The method returns an HTTP url connection using the specified file location.
     * The url connection's input stream can then be used to read a file.
     *
     * @param pFileLocation - Directory or URI of where the file is located
     * @param pFileName - Relative name of the file.
     *
     * @return HttpURLConnection connected with a GET request
     *
     * @exception EpiException If any error occurs while reading the file
     * @exception IOException
     */
    public static HttpURLConnection getURLConnectionForGetRequest(String pFileLocation, String pFileName) throws EpiException, IOException {
        pFileLocation = normalizeFileLocation(pFileLocation);
        URL u = new URL(new StringBuffer().append(pFileLocation).append(pFileName).toString());
        HttpURLConnection connection = (HttpURLConnection)u.openConnection();
        connection.setRequestMethod("GET");
        connection.connect();
        return connection;
    }


    /**
     *
     *  Reads data from a standard java input stream and pushes it to an http stream
     *
     * @param is InputStream of where data is read
     * @param pFileLocation - Directory or URI of where the file will be created
     * @param pFileName - Name of the file
     *
     * @exception EpiException If any error occurs while creating the file
     * @exception IOException
     */
    public static String copyToHttpStream(InputStream is,
                                          String pFileLocation, String pFileName,
                                          long size) throws EpiException,
        IOException {
        OutputStream os = null;
        pFileLocation = normalizeFileLocation(pFileLocation);
        URL u = new URL(new StringBuffer().append(pFileLocation).append(pFileName).toString());
        HttpURLConnection conn = null;

        String resp = null;
        conn = (HttpURLConnection) u.openConnection();
        conn.setDoOutput(true);
        conn.setDoInput(true);
        conn.setUseCaches(false);
        conn.setRequestProperty("Content-type", "application/octet-stream");
        if (size>0) {
            conn.setRequestProperty("Content-length","" + size);
        }
        conn.setRequestMethod("PUT");
        os = conn.getOutputStream();

        copyStreamToStream(is, os, 0);

        os.flush();
        os.close();

        // sends the request and reads the response
        resp = conn.getResponseMessage();

        return resp;
    }


   /**
   *
   * Delete a list of files from the specified location
   *
   * @param  pFileLocation - Location of facility
   * @param  pFiles        - Files to be deleted
   */



   public static void deleteFiles(String pFileLocation, List pFiles) {
       for (Iterator i = pFiles.iterator(); i.hasNext(); ) {
           String fileName = (String)i.next();
                try {
                    deleteFile(pFileLocation, fileName);
           }
           catch (IOException e) {
           // File not found is ok.
           }
       }
   }



   public static void deleteFile(String pFileLocation, String fileName) throws IOException {
        pFileLocation = normalizeFileLocation(pFileLocation);
        URL u = new URL(new StringBuffer().append(pFileLocation).append(fileName).toString());
        HttpURLConnection conn = (HttpURLConnection)u.openConnection();
        conn.setRequestMethod("DELETE");
        conn.connect();
        InputStream is = conn.getInputStream();
        is.close();

        // note the above getInputStream() will throw an exception if the
        // file is not found
   }

}
