package com.quaretec.shr.metadata;

import com.quaretec.shr.data.server.Application;
import com.quaretec.shr.data.server.ApplicationManager;
import com.quaretec.shr.util.testing.SimpleMockObject;

/**
 * Mock object that allows {@link Metadata} instances to be used without the normal
 * database connection management.
 */
public class MockMetadata extends Metadata {

    static final String MOCK_APPLICATION_NAME = "mock";

    /**
     * Each call returns a new instance; nothing is shared between calls.
     */
    public static Metadata getInstance(){
        return new MockMetadata();
    }

    public static class AppImpl {

        /**
         * Gets the application name.
         * @return the application name
         */
        public String getName() {
            return MOCK_APPLICATION_NAME;
        }
    }

    static{
        // Runs once, when the class is loaded. It sets "application.name" and registers a mock
        // Application whose name is "mock", so an application is in place before any Metadata
        // instance is used.
        System.setProperty("application.name",MockMetadata.MOCK_APPLICATION_NAME);
        Application a = (Application)SimpleMockObject.getMockObject(Application.class,new AppImpl());
        ApplicationManager.registerApplication(a);
    }

}
