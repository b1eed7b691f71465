/*
 * Before each test, binds a fresh SSO server registry into the in-memory JNDI context, then starts
 * a client registry in local server mode so that the client finds that server. Tokens are built
 * directly from the server's shared secret and an MD5 hash, with start and end times counted in
 * minutes since the epoch. They are fed to the client's session id either as text or through a
 * request proxy that serves only cookies and a remote address. The vendor tests add an external
 * SSO vendor proxy to see which user wins when the cookie and the vendor disagree.
 */
package com.quaretec.shr.sso.client;

import com.quaretec.shr.sso.SessionID;
import com.quaretec.shr.sso.client.config.ExternalSSOVendor.ProtocolObject;
import com.quaretec.shr.sso.common.MD5SecureHash;
import com.quaretec.shr.sso.common.SerializeSesssion;
import com.quaretec.shr.sso.exception.InvalidData;
import com.quaretec.shr.sso.exception.InvalidSession;
import com.quaretec.shr.sso.exception.SessionExpired;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;

import junit.framework.TestCase;

/**
 * The SSO client beside a local SSO server: it takes the server's shared secret, and the session
 * ids it hands out accept the server's session tokens, read from the token text or from the
 * request's session cookie, and refuse forged and expired ones.
 */
public class ClientSessionTest extends TestCase
{
   private com.quaretec.shr.sso.service.ComponentRegistry server;
   private ComponentRegistry client;

   protected void setUp() throws Exception
   {
      server = new com.quaretec.shr.sso.service.ComponentRegistry();
      Hashtable env = new Hashtable();
      // The URL package prefix lets the initial context resolve the registry's own naming scheme,
      // so the lookup of its context name returns the in-memory context.
      env.put(Context.URL_PKG_PREFIXES, com.quaretec.shr.sso.service.ComponentRegistry.myJNDIURLPkg);
      Context ctx = (Context) new InitialContext(env).lookup(com.quaretec.shr.sso.service.ComponentRegistry.myJNDIContext);
      // The call is rebind, not bind, so a registry left behind by an earlier test is replaced and
      // each test sees this fresh server and its secret.
      ctx.rebind(com.quaretec.shr.sso.service.ComponentRegistry.myJNDIName, server);

      client = new ComponentRegistry();
      client.initialize(new ConfigAdapter()
      {
         public String getValue(String name, String defaultValue)
         {
            // Only the server mode key is answered; every other setting falls back to the default
            // the client passes in.
            return "sso.server.mode".equals(name) ? "localSSOServer" : defaultValue;
         }
      });
   }

   /**
    * Start and end are minute counts; the tests pass now+1 to now+30 for a live token and now-60
    * to now-30 for an expired one. The bytes are decoded as UTF-8 so that the token can be
    * compared as text.
    */
   private String token(String user, int startMinute, int endMinute, byte[] secret) throws Exception
   {
      return new String(SerializeSesssion.serializeSession("uuid-" + user, user, startMinute, endMinute, secret, new MD5SecureHash()),
                        "UTF-8");
   }

   public void testServerTokensAreReadBackAndForgedOrExpiredOnesRefused() throws Exception
   {
      assertTrue(client.isServerLocal());
      SessionID sid = client.getSessionID();
      // This is whole minutes since the epoch (60000 ms each), the same unit the token helper
      // takes.
      int now = (int) (System.currentTimeMillis() / 60000L);

      String token = token("jdoe", now + 1, now + 30, server.getSharedSecret());
      // A valid session comes back as the same token string that was passed in.
      assertEquals(token, sid.isSessionValid(token));
      assertEquals("jdoe", sid.getSessionUserID(token));

      // the browser sends the token back in the session cookie, possibly quoted
      HttpServletRequest request = request(new Cookie[] { new Cookie(sid.getEpiSessionName(), "\"" + token + "\"") });
      // The cookie value is wrapped in double quotes, so this also checks that the quotes are
      // removed before the token is validated.
      assertEquals(token, sid.isSessionValid(new HTTPServletRequestSessionParamCallback(request)));

      try
      {
         // Same user and times but a different secret: the signature check must fail with
         // InvalidSession, not SessionExpired.
         sid.isSessionValid(token("jdoe", now + 1, now + 30, "anotherSecret".getBytes("UTF-8")));
         fail("a token signed with another secret was accepted");
      }
      catch (InvalidSession expected)
      {
      }
      try
      {
         // Correctly signed, but both times lie in the past, so the time check alone rejects it.
         sid.isSessionValid(token("jdoe", now - 60, now - 30, server.getSharedSecret()));
         fail("an expired token was accepted");
      }
      catch (SessionExpired expected)
      {
      }
      try
      {
         // An empty cookie array yields no session value at all, which is reported as InvalidData.
         sid.isSessionValid(new HTTPServletRequestSessionParamCallback(request(new Cookie[0])));
         fail("a request without a session was accepted");
      }
      catch (InvalidData expected)
      {
      }
      client.releaseSessionID(sid);
   }

   public void testVendorUserDoesNotGetTheCookieSessionOfAnotherUser() throws Exception
   {
      // The cast gives access to setExternalSSOVendor and getSessionImmutablePart, which the tests
      // below call.
      SessionIDImplementation sid = (SessionIDImplementation) client.getSessionID();
      int now = (int) (System.currentTimeMillis() / 60000L);
      String token = token("jdoe", now + 1, now + 30, server.getSharedSecret());
      // the external vendor's header names asmith, the session cookie is jdoe's
      sid.setExternalSSOVendor(vendor("asmith"));
      HttpServletRequest request = request(new Cookie[] { new Cookie(sid.getEpiSessionName(), token) });
      String session = sid.isSessionValid(new HTTPServletRequestSessionParamCallback(request));
      // The vendor's user wins: the returned session names the vendor user, not the user in the
      // cookie.
      assertEquals("asmith", sid.getSessionUserID(session));
   }

   public void testVendorUserGetsANewSessionForAnExpiredCookieSession() throws Exception
   {
      SessionIDImplementation sid = (SessionIDImplementation) client.getSessionID();
      int now = (int) (System.currentTimeMillis() / 60000L);
      String expired = token("jdoe", now - 60, now - 30, server.getSharedSecret());
      // The vendor names the same user as the expired cookie, so only the expiry differs from a
      // normal renewal.
      sid.setExternalSSOVendor(vendor("jdoe"));
      String session = sid.isSessionValid(new HTTPServletRequestSessionParamCallback(request(new Cookie[] {
         new Cookie(sid.getEpiSessionName(), expired) })));
      assertEquals("jdoe", sid.getSessionUserID(session));
      // Different immutable parts show that a new session was issued, rather than the old one
      // being given a new end time.
      assertFalse("the expired session was extended",
         sid.getSessionImmutablePart(expired).equals(sid.getSessionImmutablePart(session)));
   }

   /** An external vendor whose header names the user. */
   private static IExternalSSOVendorSupport vendor(final String user)
   {
      // The handler answers by method name only: the protocol call gets a default ProtocolObject,
      // the authentication data call an empty array, the user id call the fixed user, and every
      // other call Boolean.FALSE.
      return (IExternalSSOVendorSupport) Proxy.newProxyInstance(ClientSessionTest.class.getClassLoader(),
         new Class[] { IExternalSSOVendorSupport.class }, new InvocationHandler()
         {
            public Object invoke(Object proxy, Method method, Object[] args)
            {
               if ("getProtocol".equals(method.getName()))
                  return new ProtocolObject();
               if ("getAllAuthenticationData".equals(method.getName()))
                  return new PortalSupportData[0];
               if ("getUserID".equals(method.getName()))
                  return user;
               return Boolean.FALSE;
            }
         });
   }

   private static HttpServletRequest request(final Cookie[] cookies)
   {
      // Only the cookies and the remote address are served; every other request method, headers
      // included, returns null.
      return (HttpServletRequest) Proxy.newProxyInstance(ClientSessionTest.class.getClassLoader(),
         new Class[] { HttpServletRequest.class }, new InvocationHandler()
         {
            public Object invoke(Object proxy, Method method, Object[] args)
            {
               if ("getCookies".equals(method.getName()))
                  return cookies;
               if ("getRemoteAddr".equals(method.getName()))
                  return "127.0.0.1";
               return null;
            }
         });
   }
}
