/*
 * Serves files from the directory named by the system property static.files.root, placing the
 * servlet path and then the path info under that directory. GET is handled the same way as POST,
 * and getLastModified lets the container answer conditional requests. A path that is missing, that
 * names a directory, or that resolves outside the base directory gets a 404 response.
 */
package com.quaretec.shr.ui.gen;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.SocketException;
import java.nio.file.Path;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * A simple servlet for serving static content from the directory
 * given by the system property "static.files.root".
 */
public class StaticContentServlet extends HttpServlet {
    
    /** a special init-param to grab a current doc base from */
    public static final String DOC_BASE = "documentBase";
    
    /* base directory to serve back documents from */
    private String fileBase;
    
    
    public final void init(ServletConfig config) throws ServletException {
        super.init(config);
        // The base directory is read once, when the servlet starts.
        fileBase = System.getProperty("static.files.root");
    }
    
    
    protected void doPost(HttpServletRequest req, HttpServletResponse resp) {
        try {
            // locate the file
            File f = getFile(req);
            
            // check that it exists and is not a directory     
            if (!isValidFile(f)) {
                resp.sendError(HttpServletResponse.SC_NOT_FOUND);
                return;
            }
    
            // set content header info
            String mimeType = getServletContext().getMimeType(f.getAbsolutePath());            
            if (mimeType == null) {
                mimeType = "text/plain";
            }                        
            resp.setContentType(mimeType);
    
            resp.setContentLength((int) f.length());
            
            OutputStream out = resp.getOutputStream();
            
            InputStream in = new BufferedInputStream(new FileInputStream(f));
                      
            byte[] buf = new byte[1024];
            int len = 0;
            // Copies up to 1024 bytes per read until read returns -1 at end of file.
            while ((len = in.read(buf)) >= 0) {
                out.write(buf, 0, len);
            }
            
            // clean up
            in.close();
            out.close();
            
        } catch (SocketException se) { // client closed connection 
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    
    
    private File getFile(HttpServletRequest req) {
        String pathString = fileBase;
        
        if (req.getServletPath() != null) {
            pathString += req.getServletPath();
        }
        if (req.getPathInfo() != null) {
            pathString += req.getPathInfo();
        }
        // Forward slashes from the URL become the separator used by the local file system.
        pathString = pathString.replace('/', File.separatorChar);
        
        File f = new File(pathString);
        return f;        
    }
    
    private boolean isValidFile(File file) {
        return file.exists() && !file.isDirectory() && isInsideBase(file);
    }
    
    // keeps requests from reaching files outside the base directory
    private boolean isInsideBase(File file) {
        // Example: base "/srv/static" and path "/../etc/x" normalize to "/srv/etc/x", which is
        // rejected; Path.startsWith compares whole name parts, so "/srv/static2/x" is rejected
        // too.
        Path base = new File(String.valueOf(fileBase)).getAbsoluteFile().toPath().normalize();
        return file.getAbsoluteFile().toPath().normalize().startsWith(base);
    }
    
    
    protected void doGet(HttpServletRequest req, HttpServletResponse resp) {
        doPost(req, resp);
    }
    
    
    protected long getLastModified(HttpServletRequest req) {
        File f = getFile(req);        
        if (isValidFile(f)) {
            return f.lastModified();
        }
        // -1 tells HttpServlet the time is unknown, so the request is served in full.
        return -1;
    }
}
