/*
 * Serves in-memory mailbox items over WebDAV on loopback. handle routes each request by its method
 * to propPatch, propFind or search, which all read and write the one _items map and build their
 * multistatus XML through response. handle is synchronized, so requests run one at a time, and
 * each request is logged for getRequests.
 */
package pimserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.Namespace;
import org.jdom.input.SAXBuilder;

/**
 * Stands in for the PIM (mail and calendar groupware) server the PIM sync reaches through its ECS
 * WebDAV connector: a small WebDAV server on this machine's loopback holding mailboxes in memory.
 * A mailbox's folders are under /exchange/{mailbox}/ (Calendar, Contacts, Tasks, Drafts); an
 * item is a set of properties (namespace URI + name) under its href. It serves:
 * PROPPATCH (an item's properties set or removed, the item made when new), PROPFIND of a mailbox
 * (the hrefs of the folders it asks for, e.g. urn:schemas:httpmail:tasks) or of an item (its
 * properties), SEARCH with the groupware's SQL ("SELECT "p1","p2" FROM "folder" [WHERE "p" = 'v'
 * AND ...]": the folder's items matching the equalities, with the selected properties and the
 * rows header Range/Content-Range) and DELETE. No served WebDAV library answers the SQL SEARCH,
 * so this is a stand-in of its own. Start it with {@code java pimserver.WebDavPimServer port}.
 */
public class WebDavPimServer implements HttpHandler
{
   private static final String DAV = "DAV:";
   private static final String[][] FOLDERS = { { "calendar", "Calendar" }, { "contacts", "Contacts" }, { "tasks", "Tasks" },
      { "drafts", "Drafts" }, { "sendmsg", "##DavMailSubmissionURI##" } };

   /** href (path) of an item -> its properties (namespace URI + name -> text) */
   private final Map _items = new LinkedHashMap();
   private final HttpServer _server;
   private final List _requests = new ArrayList();

   public WebDavPimServer(int port) throws Exception
   {
      _server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
      _server.createContext("/exchange/", this);
      _server.start();
   }

   public static void main(String[] args) throws Exception
   {
      new WebDavPimServer(Integer.parseInt(args[0]));
   }

   public void stop()
   {
      _server.stop(0);
   }

   /** The requests served so far ("METHOD path"). */
   public synchronized List getRequests()
   {
      return new ArrayList(_requests);
   }

   public synchronized void handle(HttpExchange exchange) throws java.io.IOException
   {
      String method = exchange.getRequestMethod();
      String path = exchange.getRequestURI().getPath();
      _requests.add(method + " " + path);
      int status = 207;
      String reply;
      try
      {
         String body = read(exchange.getRequestBody());
         if ("PROPPATCH".equals(method))
            reply = propPatch(path, body);
         else if ("PROPFIND".equals(method))
            reply = propFind(exchange, path, body);
         else if ("SEARCH".equals(method))
            reply = search(exchange, body);
         else if ("DELETE".equals(method))
         {
            // DELETE removes only the item whose href matches exactly, and items under that href
            // stay, whereas a WebDAV server deletes a collection's members along with it.
            status = _items.remove(trim(path)) != null ? 204 : 404;
            reply = "";
         }
         else
         {
            status = 405;
            reply = "";
         }
      }
      catch (Exception e)
      {
         status = 400;
         reply = String.valueOf(e.getMessage());
      }
      byte[] bytes = reply.getBytes("UTF-8");
      exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=\"utf-8\"");
      exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
      OutputStream out = exchange.getResponseBody();
      out.write(bytes);
      out.close();
   }

   private static String read(InputStream in) throws java.io.IOException
   {
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      for (int b = in.read(); b != -1; b = in.read())
         bytes.write(b);
      return bytes.toString("UTF-8");
   }

   private static String trim(String path)
   {
      return path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
   }

   private static Document parse(String body) throws Exception
   {
      return new SAXBuilder().build(new java.io.StringReader(body));
   }

   /** Sets (DAV:set) and removes (DAV:remove) the item's properties. */
   private String propPatch(String path, String body) throws Exception
   {
      Map props = (Map) _items.get(trim(path));
      if (props == null)
      {
         props = new LinkedHashMap();
         _items.put(trim(path), props);
      }
      Element root = parse(body).getRootElement();
      Namespace dav = Namespace.getNamespace(DAV);
      for (Iterator a = root.getChildren().iterator(); a.hasNext();)
      {
         Element action = (Element) a.next();
         Element prop = action.getChild("prop", dav);
         if (prop == null)
            continue;
         for (Iterator p = prop.getChildren().iterator(); p.hasNext();)
         {
            Element e = (Element) p.next();
            String name = e.getNamespaceURI() + e.getName();
            if ("set".equals(action.getName()))
               props.put(name, e.getText());
            else
               props.remove(name);
         }
      }
      props.put(DAV + "getlastmodified", isoNow());
      return multistatus(response(path, props, new ArrayList(props.keySet())));
   }

   private static String isoNow()
   {
      java.text.SimpleDateFormat f = new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
      f.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
      return f.format(new java.util.Date());
   }

   /** A mailbox's folder hrefs by their names, or an item's properties. */
   private String propFind(HttpExchange exchange, String path, String body) throws Exception
   {
      String base = "http://" + exchange.getRequestHeaders().getFirst("Host");
      // The Depth header is never read: a mailbox answers with its folder hrefs and an item with
      // its own properties, never with member resources.
      Element prop = parse(body).getRootElement().getChild("prop", Namespace.getNamespace(DAV));
      List asked = prop == null ? new ArrayList() : prop.getChildren();
      Map props = (Map) _items.get(trim(path));
      Map found = new LinkedHashMap();
      List names = new ArrayList();
      for (Iterator it = asked.iterator(); it.hasNext();)
      {
         Element e = (Element) it.next();
         String name = e.getNamespaceURI() + e.getName();
         names.add(name);
         if (props != null)
         {
            if (props.containsKey(name))
               found.put(name, props.get(name));
         }
         else if ("urn:schemas:httpmail:".equals(e.getNamespaceURI()))
         {
            for (int i = 0; i < FOLDERS.length; i++)
               if (FOLDERS[i][0].equals(e.getName()))
                  found.put(name, base + trim(path) + "/" + FOLDERS[i][1]);
         }
      }
      if (props == null && found.isEmpty())
         throw new IllegalArgumentException("no such item or folder " + path);
      return multistatus(response(base + path, found, names));
   }

   private static final Pattern SQL = Pattern.compile(
      "SELECT\\s+(.*?)\\s+FROM\\s+\"([^\"]*)\"(?:\\s+WHERE\\s+(.*))?", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
   private static final Pattern QUOTED = Pattern.compile("\"([^\"]*)\"");
   private static final Pattern EQUALS = Pattern.compile("\"([^\"]*)\"\\s*=\\s*'((?:[^']|'')*)'");

   /** The items of the folder that match the WHERE equalities, with the selected properties. */
   private String search(HttpExchange exchange, String body) throws Exception
   {
      Element sqlElem = parse(body).getRootElement().getChild("sql", Namespace.getNamespace(DAV));
      Matcher m = SQL.matcher(sqlElem.getTextTrim());
      if (!m.matches())
         throw new IllegalArgumentException("cannot read the search " + sqlElem.getTextTrim());
      List selected = new ArrayList();
      for (Matcher q = QUOTED.matcher(m.group(1)); q.find();)
         selected.add(q.group(1));
      String folder = trim(m.group(2));
      if (folder.startsWith("http://"))
         folder = new java.net.URL(folder).getPath();
      Map conditions = new LinkedHashMap();
      // Only "p" = 'v' equalities are taken from WHERE, all joined as AND; any other condition or
      // OR is ignored, so such a search can return more rows than the SQL asks for.
      if (m.group(3) != null)
         for (Matcher c = EQUALS.matcher(m.group(3)); c.find();)
            conditions.put(c.group(1), c.group(2).replaceAll("''", "'"));
      List rows = new ArrayList();
      for (Iterator it = _items.entrySet().iterator(); it.hasNext();)
      {
         Map.Entry item = (Map.Entry) it.next();
         String href = (String) item.getKey();
         if (!href.startsWith(folder + "/") || href.indexOf('/', folder.length() + 1) >= 0)
            continue;
         Map props = (Map) item.getValue();
         boolean matches = true;
         for (Iterator c = conditions.entrySet().iterator(); c.hasNext();)
         {
            Map.Entry cond = (Map.Entry) c.next();
            matches &= cond.getValue().equals(props.get(cond.getKey()));
         }
         if (matches)
            rows.add(item);
      }
      int first = 0;
      int last = rows.size() - 1;
      String range = exchange.getRequestHeaders().getFirst("Range");
      if (range != null && range.startsWith("rows="))
      {
         String[] bounds = range.substring(5).split("-");
         first = Integer.parseInt(bounds[0].trim());
         last = Math.min(last, Integer.parseInt(bounds[1].trim()));
      }
      StringBuffer responses = new StringBuffer();
      String base = "http://" + exchange.getRequestHeaders().getFirst("Host");
      for (int i = first; i <= last; i++)
      {
         Map.Entry item = (Map.Entry) rows.get(i);
         responses.append(response(base + item.getKey(), (Map) item.getValue(), selected));
      }
      exchange.getResponseHeaders().set("Content-Range", "rows " + first + "-" + last + "; total=" + rows.size());
      return multistatus(responses.toString());
   }

   private static String multistatus(String responses)
   {
      return "<?xml version=\"1.0\"?><a:multistatus xmlns:a=\"DAV:\">" + responses + "</a:multistatus>";
   }

   /** One DAV:response: the href and the asked properties the item has. */
   private static String response(String href, Map props, List names)
   {
      StringBuffer sb = new StringBuffer("<a:response><a:href>").append(escape(href)).append("</a:href><a:propstat><a:status>HTTP/1.1 200 OK</a:status><a:prop>");
      for (Iterator it = names.iterator(); it.hasNext();)
      {
         String name = (String) it.next();
         if (!props.containsKey(name))
            continue;
         int cut = Math.max(name.lastIndexOf('/'), name.lastIndexOf(':')) + 1;
         sb.append("<p:").append(name.substring(cut)).append(" xmlns:p=\"").append(escape(name.substring(0, cut))).append("\">")
            .append(escape(String.valueOf(props.get(name)))).append("</p:").append(name.substring(cut)).append(">");
      }
      return sb.append("</a:prop></a:propstat></a:response>").toString();
   }

   private static String escape(String text)
   {
      return text.replaceAll("&", "&amp;").replaceAll("<", "&lt;").replaceAll(">", "&gt;").replaceAll("\"", "&quot;");
   }
}
