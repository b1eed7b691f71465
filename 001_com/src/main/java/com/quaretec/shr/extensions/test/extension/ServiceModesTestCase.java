package com.quaretec.shr.extensions.test.extension;

import com.quaretec.shr.extensions.ExtensionManager;
import com.quaretec.shr.extensions.IExtension;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.MockMetadata;
import com.quaretec.shr.metadata.objects.EventCategory;
import com.quaretec.shr.metadata.objects.EventType;
import com.quaretec.shr.metadata.objects.EventTypeMapping;
import com.quaretec.shr.metadata.objects.ExtensionInstance;
import com.quaretec.shr.metadata.objects.ExtensionInstanceEvent;
import com.quaretec.shr.util.GUID;

import junit.framework.TestCase;
import junit.textui.TestRunner;

public class ServiceModesTestCase extends TestCase {
    static public boolean extensionFired = false;

    //parameters for creating an ExtensionInstance
    ExtensionInstance extInst;
    private GUID objectID;
    private GUID objectTypeID;

    private Metadata metadata;

    public ServiceModesTestCase(String name) {
        super(name);
    }

    @Override
    public void setUp() throws Exception {
        // init blank metadata
        objectID = new GUID();
        objectTypeID = new GUID();
        metadata = new MockMetadata();

        // set up event category
        GUID eventCatGUID = new GUID();
        EventCategory eventCat = new EventCategory(metadata, eventCatGUID, "testEventCat", 1, 1);
        metadata.addEventCategory(eventCat);

        // set up extension instance
        GUID extTypeGUID = new GUID();
        GUID extInstGUID = new GUID();
        metadata.addExtensionInstance(extInst);

        // set up event type
        GUID eventTypeGUID = new GUID();
        EventType eventType = new EventType(metadata, eventTypeGUID, "testEventType", eventCatGUID, 1, 1);
        metadata.addEventType(eventType);

        // map event type to object
        GUID eventTypeMapGUID = new GUID();
        EventTypeMapping eventTypeMap = new EventTypeMapping(metadata, eventTypeMapGUID, objectID, objectTypeID, eventTypeGUID, 1);
        metadata.addEventTypeMapping(eventTypeMap);

        // map extension to event type
        GUID extInstEventGUID = new GUID();
        ExtensionInstanceEvent extInstEvent = new ExtensionInstanceEvent(metadata, extInstEventGUID, extInstGUID, eventTypeMapGUID, eventCatGUID, 1);
        metadata.addExtensionInstanceEvent(extInstEvent);

        // reset the fired flag
        ServiceModesTestCase.extensionFired = false;
    }
    
    @Override
    public void tearDown() {
    }
    
    public static void main(String[] argv) {
        TestRunner.run(ServiceModesTestCase.class);
    }

    public void testNormalServiceModeNullMaskedAttributes() throws Exception {
        // set up metadata
        extInst.setMaskedAttributes(null);

        // set up extension manager
        new TestExtensionManagerAllModes();
        ExtensionManager.reloadExtensions(metadata);

        // fire event
        IExtension ext = ExtensionManager.getExtensions(objectID);
        ext.fireEvent(1, 1, null);

        // check to make sure extension was fired
        assertTrue(ServiceModesTestCase.extensionFired);
    }

    public void testBulkImportServiceModeNullMaskedAttributes() throws Exception {
        // set up metadata
        extInst.setMaskedAttributes(null);

        // set up extension manager
        new TestExtensionManagerBulkImport();
        ExtensionManager.reloadExtensions(metadata);

        // fire event
        IExtension ext = ExtensionManager.getExtensions(objectID);
        ext.fireEvent(1, 1, null);

        // check to make sure extension was fired
        assertTrue(ServiceModesTestCase.extensionFired);
    }

    public void testNormalServiceModeAllEnabled() throws Exception {
        // set up metadata
        extInst.setMaskedAttributes(new Integer(0));

        // set up extension manager
        new TestExtensionManagerAllModes();
        ExtensionManager.reloadExtensions(metadata);

        // fire event
        IExtension ext = ExtensionManager.getExtensions(objectID);
        ext.fireEvent(1, 1, null);

        // check to make sure extension was fired
        assertTrue(ServiceModesTestCase.extensionFired);
    }

    public void testBulkImportServiceModeAllEnabled() throws Exception {
        // set up metadata
        extInst.setMaskedAttributes(new Integer(0));

        // set up extension manager
        new TestExtensionManagerBulkImport();
        ExtensionManager.reloadExtensions(metadata);

        // fire event
        IExtension ext = ExtensionManager.getExtensions(objectID);
        ext.fireEvent(1, 1, null);

        // check to make sure extension was fired
        assertTrue(ServiceModesTestCase.extensionFired);
    }

    public void testNormalServiceModeAllDisabled() throws Exception {
        // set up metadata
        extInst.setMaskedAttributes(new Integer(-1));

        // set up extension manager
        new TestExtensionManagerAllModes();
        ExtensionManager.reloadExtensions(metadata);

        // fire event
        IExtension ext = ExtensionManager.getExtensions(objectID);
        ext.fireEvent(1, 1, null);

        // check to make sure extension was not fired
        assertFalse(ServiceModesTestCase.extensionFired);
    }

    public void testBulkImportServiceModeAllDisabled() throws Exception {
        // set up metadata
        extInst.setMaskedAttributes(new Integer(-1));

        // set up extension manager
        new TestExtensionManagerBulkImport();
        ExtensionManager.reloadExtensions(metadata);

        // fire event
        IExtension ext = ExtensionManager.getExtensions(objectID);
        ext.fireEvent(1, 1, null);

        // check to make sure extension was not fired
        assertFalse(ServiceModesTestCase.extensionFired);
    }

    public void testNormalServiceModeBulkImportEnabled() throws Exception {
        // set up metadata
        extInst.setMaskedAttributes(new Integer(-9));

        // set up extension manager
        new TestExtensionManagerAllModes();
        ExtensionManager.reloadExtensions(metadata);

        // fire event
        IExtension ext = ExtensionManager.getExtensions(objectID);
        ext.fireEvent(1, 1, null);

        // check to make sure extension was fired
        assertTrue(ServiceModesTestCase.extensionFired);
    }

    public void testBulkImportServiceModeBulkImportEnabled() throws Exception {
        // set up metadata
        extInst.setMaskedAttributes(new Integer(-9));

        // set up extension manager
        new TestExtensionManagerBulkImport();
        ExtensionManager.reloadExtensions(metadata);

        // fire event
        IExtension ext = ExtensionManager.getExtensions(objectID);
        ext.fireEvent(1, 1, null);

        // check to make sure extension was fired
        assertTrue(ServiceModesTestCase.extensionFired);
    }

    public void testBulkImportServiceModeSyncEnabled() throws Exception {
        // set up metadata
        extInst.setMaskedAttributes(new Integer(-5));

        // set up extension manager
        new TestExtensionManagerBulkImport();
        ExtensionManager.reloadExtensions(metadata);

        // fire event
        IExtension ext = ExtensionManager.getExtensions(objectID);
        ext.fireEvent(1, 1, null);

        // check to make sure extension was not fired
        assertFalse(ServiceModesTestCase.extensionFired);
    }
}
