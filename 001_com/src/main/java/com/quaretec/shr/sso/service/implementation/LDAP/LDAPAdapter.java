/*
 * Looks up entries under a search base with an LDAP filter and returns their distinguished names
 * as lower-cased strings. Construction builds the ldap or ldaps URL, reads a page size from a
 * system property, then queries the server's root entry once to decide which result-control
 * strategy later searches use. Each search call goes to a paged, a sorted virtual-list-view or a
 * single unpaged query. All three open their own context from getEnv, collect names through
 * getDNfromAttributes into a Set, and close the context before returning. The public search turns
 * that Set into an array, and it logs and then rethrows any naming or IO failure.
 */
package com.quaretec.shr.sso.service.implementation.LDAP;

import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.io.IOException;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;

import javax.naming.AuthenticationException;
import javax.naming.Context;
import javax.naming.NameNotFoundException;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.NoPermissionException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;
import javax.naming.ldap.Control;
import javax.naming.ldap.InitialLdapContext;
import javax.naming.ldap.LdapContext;
import javax.naming.ldap.PagedResultsControl;
import javax.naming.ldap.PagedResultsResponseControl;
import javax.naming.ldap.SortControl;
import javax.naming.ldap.SortResponseControl;

/**
 * A Adapter class to search the LDAP.
 * <p>The LDAPAdapter class implements a method for searching the LDAP directory. 
 * An the LDAPAdapter class is instatiated with constructors that specify the LDAP server,
 * userid/password/port etc. This constructor also determines if the LDAP host supports 
 * Paged or VLW controls using the supportedcontrol attribute of the Root DSA Specific Entry. 
 * To query the LDAP server, invoke the search method, giving it a search base and a search 
 * string. If the LDAP host supports Paged / VLW controls, the LDAPAdapter class uses the Paged or 
 * VLW controls, else it will fetch all records in one shot.
 * </p>
 * 
 */
public class LDAPAdapter {

	static private ILoggerCategory _log = LoggerFactory.getInstance(LDAPAdapter.class);

	private String server;
	private int port = 389;
	private String userid;
	private String password;
	private String initialContextURL;

	/**
	 * Set only by determineControlSupport; search reads both flags to pick a strategy.
	 */
	private boolean isPagedControlSupported = false;
	private boolean isVLWControlSupported = false;

	/**
	 * Replaced in the constructor by the parsed system property, or reset to 50 when parsing
	 * fails; every search strategy receives this value.
	 */
	private int pageSize = 50;
	private static final int defaultPageSize = 50;
	/**
	 * Static, so a value read from the system property by one constructor call becomes the
	 * fallback for the next instance's lookup too.
	 */
	private static String pageSizeStr = "50";

	/**
	 * Requested in every search and checked first when extracting an entry's name, with the
	 * lower-case "dn" attribute as the fallback.
	 */
	static private final String DISTINGUISHEDNAME = "distinguishedName";

	public LDAPAdapter(
		String a_server,
		int a_port,
		String a_userid,
		String a_password,
		int a_authmode) {
		server = a_server;
		port = a_port;
		if (a_authmode == 1) // 1 means SSL
			initialContextURL = "ldaps://" + a_server + ":" + a_port;
		else
			initialContextURL = "ldap://" + a_server + ":" + a_port;

		userid = a_userid;
		password = a_password;

		// When the property is present its value replaces the static string; when absent the
		// current static string is kept, so the result is "50" unless an earlier instance changed
		// it.
		pageSizeStr = System.getProperty("com.quaretec.shr.sso.service.implementations.LDAP.PageSize", pageSizeStr);
		try {
			pageSize = Integer.parseInt(pageSizeStr);
		}
		catch (Exception Ex) {
			// A non-numeric property such as "abc" makes parseInt throw, and the page size falls
			// back to 50.
			pageSize = defaultPageSize;
		}

		// Must stay last: the probe reads initialContextURL and userid, both set above, and sets
		// the flags that search depends on.
		determineControlSupport();
	}

	public String[] search(String a_searchBase, String a_filterString)
		throws NamingException, IOException {
		// A fresh set per call means a name the server returns more than once appears once in the
		// result.
		Set resultsSet = new HashSet();

		return search(a_searchBase, a_filterString, resultsSet);
	}

	/**
	 * Adds into the caller's set, so names already in it are returned in the array as well, and
	 * the set still holds the new names afterwards. The array order follows the set's iterator,
	 * which for a HashSet is unspecified.
	 */
	public String[] search(String a_searchBase, String a_filterString, Set a_resultsSet)
		throws NamingException, IOException {
		try {
			Set resultsSet = a_resultsSet;
			// Paged takes precedence when the server advertises both controls; with neither flag
			// set the unpaged search runs.
			if (isPagedControlSupported)
				{
				pagedSearch(a_searchBase, a_filterString, pageSize, resultsSet);
			}
			else if (isVLWControlSupported)
				{
				vlwSearch(a_searchBase, a_filterString, pageSize, resultsSet);
			}
			else // default
				{
				basicSearch(a_searchBase, a_filterString, pageSize, resultsSet);
			}

			String[] ret = new String[resultsSet.size()];
			Iterator i = resultsSet.iterator();
			int k = 0;
			while (i.hasNext()) {
				ret[k] = (String) i.next();
				k++;
			}

			if (ret.length == 0)
				_log.debug("LOG_LDAPADP_SRCH_CNT_0",
					"LDAP search with search base {0}, search filter string {1} returned no rows. Perhaps the filterstring is incorrect?",
					SuggestedCategory.SSO,
					a_searchBase,
					a_filterString);
			else
				_log.debug("LOG_LDAPADP_SRCH_CNT",
					"LDAP search with search base {0}, search filter string {1} returned {2} rows",
					SuggestedCategory.SSO,
					a_searchBase,
					a_filterString,
					new Integer(ret.length));
			return ret;
		}
		catch (NoPermissionException pEx) {
			// NoPermissionException and AuthenticationException are subclasses of NamingException,
			// so these handlers must come before the NamingException handler or they would never
			// be reached. Each handler logs its own hint and rethrows the original exception
			// unchanged.
			_log.error(
				new EpiException(
					"EXP_LDAPADP_NOPERM",
					"It is likely that the LDAP server does not support Search controls using anonymous bind. You may need to bind to the LDAP server using a userid to perform this operation. Edit shared/etc/sso_config.xml and use an appropriate userid and password. LDAP search with search base {0}, search filter string {1}",
					SuggestedCategory.SSO,
					pEx,
					new Object[] { a_searchBase, a_filterString }));
			throw pEx;
		}
		catch (AuthenticationException aEx) {
			_log.error(
				new EpiException(
					"EXP_LDAPADP_BADCRED1",
					"The credentials used in binding to the LDAP server are incorrect. Edit shared/etc/sso_config.xml and use an correct userid and password. Note that the userid has to be a fully qualified LDAP userid, for example, cn=qa,cn=users,dc=example,dc=com. LDAP search with search base {0}, search filter string {1}",
					SuggestedCategory.SSO,
					aEx,
					new Object[] { a_searchBase, a_filterString }));
			throw aEx;
		}
		catch (NamingException nEx) {
			_log.error(
				new EpiException(
					"EXP_LDAPADP_NAMEEXP",
					"Some configuration parameters may be wrong. Check shared/etc/sso_config.xml. LDAP search with search base {0}, search filter string {1}",
					SuggestedCategory.SSO,
					nEx,
					new Object[] { a_searchBase, a_filterString }));
			throw nEx;
		}

		catch (IOException ioEx) {
			_log.error(
				new EpiException(
					"EXP_LDAPADP_IOEXP",
					"IO Exception performing LDAP query. LDAP search with search base {0}, search filter string {1}",
					SuggestedCategory.SSO,
					ioEx,
					new Object[] { a_searchBase, a_filterString }));
			throw ioEx;
		}

	}

	private void determineControlSupport() {
		try {
			// The probe uses a default context and passes a full URL, so it reads the root entry
			// without the credentials that getEnv supplies.
			DirContext ctx = new InitialDirContext();
			Attributes attrs = ctx.getAttributes(initialContextURL, new String[] { "supportedcontrol" });
			// LDAP attribute names match without regard to case, which lets the value requested as
			// "supportedcontrol" be read back as "supportedControl".
			Attribute a = attrs.get("supportedControl");
			_log.debug("LOG_LDAPADP_SUPP_CNTRL", "The LDAP Server support control {0}", SuggestedCategory.SSO, a);

			// When the root entry has no such attribute the enumeration is null, the loop is
			// skipped and both flags stay false.
			NamingEnumeration e = (a != null) ? a.getAll() : null;
			while (e != null && e.hasMore()) {
				String cntrl = (String) e.next();
				if (cntrl != null) {
					if ("1.2.840.113556.1.4.319".equals(cntrl)) // Paged
						{
						isPagedControlSupported = true;
					}

					if ("2.16.840.1.113730.3.4.9".equals(cntrl)) // VLW
						{
						isVLWControlSupported = true;
					}
				}
			}

			String anonCtrls =
				System.getProperty("com.quaretec.shr.sso.service.implementations.LDAP.AllowAnonymousControls", "false");
			// Only the exact string "true" keeps controls available for anonymous binds; any other
			// value, including "TRUE", counts as not allowed.
			if (!(anonCtrls != null && anonCtrls.equals("true"))) {
				// if anonymous LDAP controls are not allowed
				// and we are binding using anonymous method
				if (userid == null || userid.equals("")) {
					_log.warn(
						"LOG_LDAPADP_SUPP_CNTRL_ANON_OFF",
						"Most LDAP servers do not allow anonymous usage of LDAP controls. Edit shared/etc/sso_config.xml and use an correct userid and password to get conrols to work",
						SuggestedCategory.SSO);
					// Clearing both flags sends every later search from this instance to
					// basicSearch.
					isPagedControlSupported = false;
					isVLWControlSupported = false;
				}
			}

			if (isPagedControlSupported && isVLWControlSupported) {
				_log.debug(
					"LOG_LDAPADP_SUPP_CNTRL_BOTH",
					"Server {0} supports both the LDAP Paged and Virtual List View control",
					SuggestedCategory.SSO,
					initialContextURL);
			}
			else if (isPagedControlSupported) {
				_log.debug("LOG_LDAPADP_SUPP_CNTRL_PG", "Server {0} supports the LDAP Paged control", SuggestedCategory.SSO, initialContextURL);
			}
			else if (isVLWControlSupported) {
				_log.debug(
					"LOG_LDAPADP_SUPP_CNTRL_VLW1",
					"Server {0} supports the LDAP Virtual List View control",
					SuggestedCategory.SSO,
					initialContextURL);
			}
			else {
				_log.debug(
					"LOG_LDAPADP_SUPP_CNTRL_VLW2",
					"Server {0} does not support either the LDAP Paged or the Virtual List View control",
					SuggestedCategory.SSO,
					initialContextURL);
			}
		}
		catch (NamingException Ex) {
			// Construction still completes; a flag set before the failure keeps its value, and if
			// none was set every search uses basicSearch.
			Ex.printStackTrace();
		}
	}

	/**
	 * Repeats the same search, sending the cookie from the previous response each time, until the
	 * server returns an empty or missing cookie. CRITICAL asks the server to reject the search
	 * rather than ignore the control.
	 */
	private void pagedSearch(String a_searchBase, String a_filterString, int a_PageSize, Set a_resultsSet)
		throws IOException, NamingException {
		byte[] cookie = null;

		Hashtable env = getEnv();
		LdapContext ctx = new InitialLdapContext(env, null);

		try {

			SearchControls constraints = getSearchConstraints(null);

			// Activate paged results
			ctx.setRequestControls(new Control[] { new PagedResultsControl(a_PageSize, Control.CRITICAL)});

			int pageNum = 0;
			int totalEntries = 0;
			do {
				// Perform the search
				NamingEnumeration results = null;

				// Counts the current page for the log, while totalEntries keeps the running sum
				// across pages.
				int index = 0;
				try {
					results = ctx.search(a_searchBase, a_filterString, constraints);
				}
				catch (NameNotFoundException nEx) {
					// A wrong search base surfaces here as NameNotFoundException; it is logged
					// with the base and rethrown, and search logs it again under its
					// NamingException handler.
					_log.error(
						new EpiException(
							"EXP_LDAPADP_BADCRED2",
							"The searchbase {0} is probably incorrect. Edit shared/etc/sso_config.xml if necessary.",
							SuggestedCategory.SSO,
							nEx,
							new Object[] { a_searchBase }));
					throw nEx;
				}

				// An entry whose name comes back null is counted but not added to the set.
				while (results != null && results.hasMore()) {
					SearchResult si = (SearchResult) results.next();
					index++;
					totalEntries++;
					String dn = getDNfromAttributes(si, a_searchBase);
					if (dn != null) {
						a_resultsSet.add(dn);
					}
				} // while

				// Response controls are read after the enumeration is exhausted, since the cookie
				// for the next page arrives with the end of the current page's results.
				Control[] controls = ctx.getResponseControls();
				if (controls != null) {
					for (int i = 0; i < controls.length; i++) {
						if (controls[i] instanceof PagedResultsResponseControl) {
							PagedResultsResponseControl prrc = (PagedResultsResponseControl) controls[i];
							prrc.getResultSize();
							cookie = prrc.getCookie();
                                                        // A missing cookie becomes an empty array so the
                                                        // loop condition sees length zero and stops. If the
                                                        // first response carries no paged control at all,
                                                        // cookie stays null and the loop also stops.
                                                        if (cookie == null) {
                                                           cookie = new byte[] {};
                                                        }
						}
					}
				}
				// Re-activate paged results with the server's cookie
				ctx.setRequestControls(new Control[] { new PagedResultsControl(pageSize, cookie, Control.CRITICAL)});

				// Pages are numbered from 0 here, so after the loop pageNum equals the number of
				// searches made.
				_log.debug("LOG_LDAPADP_PG_CNT", "Obtained {0} entries in page {1}", SuggestedCategory.SSO, new Integer(index), new Integer(pageNum));
				pageNum++;
			}
			while (cookie != null && cookie.length != 0);

			_log.debug(
				"LOG_LDAPADP_PG_TOT",
				"Obtained {0} entries in {1} pages",
				SuggestedCategory.SSO,
				new Integer(totalEntries),
				new Integer(pageNum));
		} // try
		finally {
			if (ctx != null) {
				try {
					ctx.close();
				}
				catch (Exception Ex) {
				}
			}
		}
	}

	/**
	 * Each pass requests one window of sorted entries starting at pageNum * a_PageSize, so with a
	 * page size of 50 the passes start at 0, 50, 100 and so on. The loop ends after the first pass
	 * that yields fewer than a_PageSize entries: passes of 50, 50 and 20 end it after three.
	 */
	private void vlwSearch(String a_searchBase, String a_filterString, int a_PageSize, Set a_resultsSet)
		throws IOException, NamingException {

		String sortAttr = "cn";
		sortAttr = System.getProperty("com.quaretec.shr.sso.service.implementations.LDAP.VLWSortAttribute", sortAttr);
		_log.debug("LOG_LDAPADP_SORTATTR", "VLW is sorted by attribute {0}", SuggestedCategory.SSO, sortAttr);

		Hashtable env = getEnv();
		LdapContext ctx = new InitialLdapContext(env, null);

		try {

			SearchControls constraints = getSearchConstraints(sortAttr);

			int pageNum = 0;
			int totalEntries = 0;
			int entriesThisPage = 0;
			do {
				// Controls are set again on every pass because the window start changes with
				// pageNum.
				ctx.setRequestControls(new Control[] {
					new SortControl(new String[] { sortAttr }, Control.CRITICAL),
						new VirtualListViewControl(pageNum * a_PageSize, 0, 0, a_PageSize, Control.CRITICAL)});
				// Perform the search
				NamingEnumeration results = null;

				try {
					results = ctx.search(a_searchBase, a_filterString, constraints);
					// Reset only after the search call succeeds; a failed search rethrows, so a
					// stale count is never tested.
					entriesThisPage = 0;
				}
				catch (NameNotFoundException nEx) {
					_log.error(
						new EpiException(
							"EXP_LDAPADP_BADCRED3",
							"The searchbase {0} is probably incorrect. Edit shared/etc/sso_config.xml if necessary.",
							SuggestedCategory.SSO,
							nEx,
							new Object[] { a_searchBase }));
					throw nEx;
				}

				while (results != null && results.hasMore()) {
					SearchResult si = (SearchResult) results.next();
					totalEntries++;
					entriesThisPage++;

					String dn = getDNfromAttributes(si, a_searchBase);
					if (dn != null) {
						a_resultsSet.add(dn);
					}
				} // while

				Control[] controls = ctx.getResponseControls();
				if (controls != null) {
					for (int i = 0; i < controls.length; i++) {
						if (controls[i] instanceof SortResponseControl) {
							SortResponseControl src = (SortResponseControl) controls[i];
							// An unsorted result aborts the whole search by throwing the server's
							// exception, which reaches search as a NamingException.
							if (!src.isSorted()) {
								_log.error(
									"LOG_LDAPADP_VLW_SORTFAIL",
									"Sorted-Search did not complete successfully: error {0} on attribute {1}",
									SuggestedCategory.SSO,
									new Integer(src.getResultCode()),
									src.getAttributeID());
								throw src.getException(); // search incorrectly sorted
							}
							else {
								_log.debug("LOG_LDAPADP_VLW_SORTOK", "Sorted-Search completed successfully", SuggestedCategory.SSO);
							}
						}
						else if (controls[i] instanceof VirtualListViewResponseControl) {
							VirtualListViewResponseControl vlvrc = (VirtualListViewResponseControl) controls[i];
							int rc;
							// A non-zero result code is only logged; whether the loop continues
							// still depends on the entry count.
							if ((rc = vlvrc.getResultCode()) == 0) {
								_log.debug("LOG_LDAPADP_VLW_OK", "Sorted Virtual List View completed successfully", SuggestedCategory.SSO);
							}
							else {
								_log.error(
									"LOG_LDAPADP_VLW_NOTOK",
									"Sorted Virtual List View did not complete successfully: error {0}",
									SuggestedCategory.SSO,
									new Integer(rc));
							}
						}
						else {
							// handle other controls
							Control c = (controls[i]);
							if (c.isCritical()) {
								_log.debug("LOG_LDAPADP_VLW_OTHR_CTRL", "Received critical control: {0}", SuggestedCategory.SSO, c.getID());
							}
							else {
								_log.debug("LOG_LDAPADP_VLW_OTHR_CTRL1", "Received non-critical control: {0}", SuggestedCategory.SSO, c.getID());
							}
						} // else
					} // for i
				} // if controls !=null
				
				pageNum++;
				// Incremented before logging, so pages are numbered from 1 here, unlike in the
				// paged search.
				_log.debug("LOG_LDAPADP_VLW_CNT", "Obtained {0} entries in page {1}", SuggestedCategory.SSO, new Integer(entriesThisPage), new Integer(pageNum));
			}
			while (entriesThisPage >= a_PageSize);

			_log.debug(
				"LOG_LDAPADP_VLW_TOT",
				"Obtained {0} entries in {1} pages",
				SuggestedCategory.SSO,
				new Integer(totalEntries),
				new Integer(pageNum));
		} // try

		finally {
			if (ctx != null) {
				try {
					ctx.close();
				}
				catch (Exception Ex) {
				}
			}
		}
	}

	/**
	 * Runs the query once with no controls, so all entries come back in a single response, up to
	 * whatever limit the server applies.
	 */
	private void basicSearch(String a_searchBase, String a_filterString, int a_PageSize, Set a_resultsSet)
		throws IOException, NamingException {

		Hashtable env = getEnv();
		LdapContext ctx = new InitialLdapContext(env, null);

		try {

			SearchControls constraints = getSearchConstraints(null);

			int pageNum = 0;
			int totalEntries = 0;
			// Perform the search
			NamingEnumeration results = null;

			int index = 0;
			try {
				results = ctx.search(a_searchBase, a_filterString, constraints);
			}
			catch (NameNotFoundException nEx) {
				_log.error(
					new EpiException(
						"EXP_LDAPADP_BADCRED4",
						"The searchbase {0} is probably incorrect. Edit shared/etc/sso_config.xml if necessary.",
						SuggestedCategory.SSO,
						nEx,
						new Object[] { a_searchBase }));
				throw nEx;
			}

			while (results != null && results.hasMore()) {
				SearchResult si = (SearchResult) results.next();
				index++;
				totalEntries++;
				String dn = getDNfromAttributes(si, a_searchBase);
				if (dn != null) {
					a_resultsSet.add(dn);
				}
			} // while

		} // try
		finally {
			if (ctx != null) {
				try {
					ctx.close();
				}
				catch (Exception Ex) {
				}
			}
		}
	}

	/**
	 * Builds a fresh environment for each search context: the LDAP provider factory, the URL from
	 * the constructor, referral following and the control factory.
	 */
	private Hashtable getEnv() {
		// Create Initial context
		Hashtable env = new Hashtable(5, 0.75f);
		env.put("java.naming.factory.initial", "com.sun.jndi.ldap.LdapCtxFactory");
		env.put("java.naming.provider.url", initialContextURL);

		// With "follow", the provider chases referrals returned by the server rather than raising
		// them as exceptions.
		env.put(Context.REFERRAL, "follow"); // LDAP will give a referral, allow the host to forward the query
		// Lets the provider turn response controls into objects such as
		// VirtualListViewResponseControl, which vlwSearch tests with instanceof.
		env.put(LdapContext.CONTROL_FACTORIES, VirtualListViewControlFactory.class.getName());

		// Credentials are added only when userid is non-empty and password is non-null; otherwise
		// no principal is set and the bind is anonymous.
		if (userid != null && password != null && !userid.equals("")) {
			// bind with credentials instead of anonymously
			env.put(Context.SECURITY_PRINCIPAL, userid);
			env.put(Context.SECURITY_CREDENTIALS, password);
		}

		return env;
	}

	private SearchControls getSearchConstraints(String sortAttr) {
		SearchControls constraints = new SearchControls();
		// Subtree scope covers the base entry and every entry below it.
		constraints.setSearchScope(SearchControls.SUBTREE_SCOPE);

		if (sortAttr == null) {
			// getDNfromAttributes reads these two attributes in the same order, distinguishedName
			// first.
			constraints.setReturningAttributes(new String[] { DISTINGUISHEDNAME, "dn" });
		}
		else {
			constraints.setReturningAttributes(new String[] { DISTINGUISHEDNAME, "dn", sortAttr });
		}
		return constraints;
	}

	/**
	 * Returns null when the result carries no attributes, and callers skip null. Otherwise it uses
	 * the distinguishedName or dn value, or builds a name from the relative name and the base,
	 * then lower-cases it and passes it through LDAPSet.removeSpaces.
	 */
	private String getDNfromAttributes(SearchResult si, String a_searchBase) throws NamingException {

		Attributes attrs = si.getAttributes();
		if (attrs == null) {
			_log.debug(
				"LOG_LDAPADP_GETDN_NOATTR",
				"LDAPAdapter::getDNfromAttributes: No Attributes were received in the LDAP search",
				SuggestedCategory.SSO);
			return null;
		}

		String dn = "";
		Attribute dnattr = attrs.get(DISTINGUISHEDNAME);
		if (dnattr == null) // try another one if needed
			{
			dnattr = attrs.get("dn");
		}
		if (dnattr != null) {
			// Takes the attribute's first value.
			dn = (String) dnattr.get();
			_log.debug(
				"LOG_LDAPADP_GETDN_RETV",
				"LDAPAdapter::getDNfromAttributes: DN retrieved as attribute {0}",
				SuggestedCategory.SSO,
				dn);
		}
		else {
			// For example, relative name "cn=qa,cn=users" and base "dc=example,dc=com" give
			// "cn=qa,cn=users,dc=example,dc=com".
			dn = si.getName() + "," + a_searchBase; // this is something we create
			_log.debug(
				"LOG_LDAPADP_GETDN_COMPUTED",
				"LDAPAdapter::getDNfromAttributes: DN computed from search base {0} and relative name {1}",
				SuggestedCategory.SSO,
				dn,
				si.getName());
		}
		// normalize the DN: lower case, spaces removed

		if (dn != null && !dn.equals("")) {
			// Lower-casing makes names that differ only in case collapse into one set entry; an
			// empty name is returned unchanged.
			dn = dn.toLowerCase();
			dn = LDAPSet.removeSpaces(dn);
		}

		return dn;

	}

}
