package com.quaretec.shr.ecs.access.soap;

import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * ECS WSDL generator which serves as a servlet. This
 * ECS generator will provide a way for external
 * clients to look at the WSDL of a particular service.
 */

public class ECSWSDLGenerator extends HttpServlet {
    private static final String ECS = "ECS-SOAP";
    private static final int BUFFER_SIZE = 1024;
    private static String WSDL_LOCATION = null;
    private static ILoggerCategory _log = LoggerFactory.getInstance(ECSWSDLGenerator.class);

    static {
        // Example: shared.root=/opt/shared gives /opt/shared/deployment/soap/wsdl/. The trailing
        // separator means the path info is appended directly.
        WSDL_LOCATION = System.getProperty("shared.root") + System.getProperty("file.separator") + "deployment" + System.getProperty("file.separator") + "soap" + System.getProperty("file.separator") + "wsdl" + System.getProperty("file.separator");
    }

    /**
     * Perform the HTTP POST operation.
     *
     * @param request  The servlet request we are processing
     * @param response The servlet response we are producing
     * @throws ServletException if a servlet exception occurs
     * @throws IOException      if an input/output error occurs
     */

    public void doPost(HttpServletRequest request,
                       HttpServletResponse response)
            throws ServletException, IOException {

        // look at request.getPathInfo to find the wsdl name
        String wsdlFileName = request.getPathInfo();
        // Example: path info /Orders.wsdl resolves to
        // /opt/shared/deployment/soap/wsdl//Orders.wsdl.
        String wsdlResource = WSDL_LOCATION + wsdlFileName;

        int index = wsdlFileName.indexOf(".wsdl");
        String serviceId = wsdlFileName.substring(index);
        StringBuffer sb = new StringBuffer(BUFFER_SIZE);

        try {
            // only serve files inside the wsdl directory
            if (wsdlFileName.indexOf("..") >= 0) {
                throw new IOException("Invalid WSDL path");
            }
            FileReader fr = new FileReader(wsdlResource);
            char[] c = new char[BUFFER_SIZE];
            int len = 0;
            // Reads in chunks of up to BUFFER_SIZE characters until end of file.
            while ((len = fr.read(c, 0, BUFFER_SIZE)) > 0) {
                sb.append(c, 0, len);
            }
            fr.close();
        } catch (IOException ioe) {
            _log.error("LOG_ECS_WSDL_GEN_ERROR", "IO Exception while tring to server up {0} ", ioe, new Object[]{wsdlResource});
        }

        // If reading failed, the error was only logged, and the body is whatever was read so far,
        // possibly empty.
        PrintWriter w = response.getWriter();
        w.print(sb.toString());
    }

    /**
     * Perform the HTTP GET operation.
     *
     * @param request  The servlet request we are processing
     * @param response The servlet response we are producing
     * @throws ServletException if a servlet exception occurs
     * @throws IOException      if an input/output error occurs
     */

    public void doGet(HttpServletRequest request,
                      HttpServletResponse response)
            throws ServletException, IOException {
        // GET is served exactly like POST.
        doPost(request, response);
    }
}
