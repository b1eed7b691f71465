/*
 * Calls ExtensionReplayManager.fireEvent once with two fixed GUIDs, the numbers 1 and 3, and an
 * argument array holding a stub service context and a bio reference parsed from a string. The
 * nested DummyContext stands in for a real service context. It returns a fixed user, roles and
 * locale, and keeps granted permissions in a map keyed by DummyPerm. For one named startup service
 * it returns null, and it passes every other name to its superclass. An EpiException from the call
 * is wrapped unchecked, so it fails the test.
 */
package com.quaretec.shr.extensions;

import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.bio.BioQueryExpression;
import com.quaretec.shr.sf.EpnyStartupService;
import com.quaretec.shr.sf.util.EpnyServiceContextImpl;
import com.quaretec.shr.sf.util.EpnyUserContext;
import com.quaretec.shr.sf.util.EpnyUserContextImpl;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.testing.ServerSideEpnyTestCase;

import java.util.HashMap;
import java.util.Iterator;

public class SyncExtensionReplayManagerTest extends ServerSideEpnyTestCase {

	public SyncExtensionReplayManagerTest(String p_name) {
		super(p_name);
	}

	public void testExtension() {
		try {
			Object[] obj = new Object[2];
			obj[0] = new DummyContext("joe", new String[] {"CA"});
			obj[1] = BioRef.createBioRefFromString("0@product@4680217E0A03FFFF007009D9F890499C");
			ExtensionReplayManager manager = new ExtensionReplayManager();
			// Fires with a fake service context and a bio reference. An EpiException is
			// rethrown unchecked, so it fails the test.
			ExtensionReplayManager.fireEvent(new GUID("4D2B36C257E2402C96701CF26BA5797C"), new GUID("6B96EC2221024443812324D92E70FE7F"), 1, 3, obj);
		} catch (EpiException e) {
			throw new RuntimeException(e);
		}
	}

	public static class DummyContext extends EpnyServiceContextImpl {
	    String _user;
	    String[] _roles;
	    boolean _allPerms = false;
	    /**
	     * Each DummyPerm is stored as both key and value, and lookups match by the guid and type
	     * values rather than by identity.
	     */
	    HashMap _perms = new HashMap();

	    public DummyContext(String user, String[] roles) {
	        super(null);
	        _user = user;
	        _roles = roles;
	    }
	    
	    public String getAppName() {
	        // Returns null when the system property is not set.
	        return System.getProperty("application.name");
	    }
	    
	    public String getUserName() {
	        return _user;
	    }
	    
	    public String[] getAllRolesForCurrentUser() {
	        return _roles;
	    }
	    
	    public EpnyUserContext getUserContext() {
	        return new EpnyUserContextImpl() {
	            public String getLocale() { return "en"; }
	            
	            public String getPreference(String prefName) {
	                // Only the "Sort Locale" preference yields "en", and every other name yields
	                // null; a null name throws NullPointerException here.
	                if (prefName.equals("Sort Locale")) {
	                   return "en";
	                }
	                return null;
	            }
	        };
	    }
	    
	    protected void enableAllPerms() { _allPerms = true; }
	    
	    public void enableRowPermPerms(Metadata metadata) {
	        // Every BioQueryExpression in the metadata gets an EXEMPT permission keyed by its ID.
	        Iterator i = metadata.getBioQueryExpressions();
	        while (i.hasNext()) {
	            BioQueryExpression bqe = (BioQueryExpression)i.next();
	            addPermission(bqe.getID(), "EXEMPT");
	        }
	    }
	    
	    public void addPermission(GUID guid, String permType) {
	        System.out.println("Adding perm for "+guid+" "+permType);
	        DummyPerm dp = new DummyPerm(guid, permType);
	        // Adding the same guid and type twice replaces the entry, so duplicates leave one
	        // permission.
	        _perms.put(dp, dp);
	    }
	    
	    public boolean hasPermission(GUID guid, String permType) {
	        // Once enableAllPerms has run, every check passes without logging or a map lookup.
	        if (_allPerms) return true;
	        System.out.println("Asking perm for "+guid+" "+permType);
	        // A fresh DummyPerm finds the stored one because equals and hashCode compare only the
	        // guid and the type.
	        return _perms.containsKey(new DummyPerm(guid, permType));
	    }
	    
	    public EpnyStartupService getStartupService(String svcName) throws EpiException {
	    	// Returns null for this one service name, and all other names use the base lookup.
	    	if ("SyncTransactionManagerProxyService".equals(svcName))
	    		return null;
	    	else
	    		return super.getStartupService(svcName);
	    }
	    
	    protected static class DummyPerm {
	        GUID _guid;
	        String _permType;
	        
	        DummyPerm(GUID guid, String permType) {
	            _guid = guid;
	            _permType = permType;
	        }
	        
	        public int hashCode() {
	            // XOR of the two field hashes; a null guid or type throws NullPointerException.
	            return _guid.hashCode() ^ _permType.hashCode();
	        }
	        
	        public boolean equals(Object o) {
	            if (!(o instanceof DummyPerm)) return false;
	            DummyPerm d = (DummyPerm)o;
	            return _guid.equals(d._guid) && _permType.equals(d._permType);
	        }
	    }
	}
}
