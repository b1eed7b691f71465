/*
 * Each public command does its work and returns true. meta reloads metadata for the current
 * application name. printExts prints the debug string of the extensions found for a GUID.
 * fireEvent fires those extensions with a category, a code and four null arguments. fun looks up
 * the bioBeforeUpdate event type.
 */
package com.quaretec.shr.extensions;

import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.qa.itest.ISerServerTest;
import com.quaretec.shr.qa.itest.InteractiveTest;
import com.quaretec.shr.util.GUID;

import java.util.ArrayList;

/**
 * Interactive test commands for extensions.
 */
public class WhipsForExtensions extends InteractiveTest implements ISerServerTest {
    
    public WhipsForExtensions() {
    }

    public boolean fun() {
        GUID eventID = new GUID();
        GUID variableID = new GUID();
        
        // make up the event args.
        ArrayList eventIDs = new ArrayList();
        ArrayList priors = new ArrayList();
        
        // The event type is dereferenced directly, so an unknown event name fails here with
        // NullPointerException.
        eventIDs.add(Metadata.getInstance().getEventType("bioBeforeUpdate").getID());
        priors.add(new Integer(1));
        
        return true;
    }
    
    public boolean meta() throws Exception {
        System.out.println("Reloading");
        Metadata.reloadMetadata(Metadata.getInstance().getApplicationName());
        System.out.println("All Done Reloading");
        return true;
    }
    
    public boolean printExts(String guid) {
        IExtension ext = ExtensionManager.getExtensions(new GUID(guid), false);
        outln(ext.toDebugString());
        return true;
    }
    
    public boolean fireEvent(String guid, int cat, int code) throws Exception {
        IExtension ext = ExtensionManager.getExtensions(new GUID(guid), false);
        ext.fireEvent(cat, code, new Object[] {null, null, null, null});
        return true;
    }    
}
