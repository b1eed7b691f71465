/*
 * Creates replay and conflict-resolver plugins by reflection from the classes a sync component
 * type names. One lazily created instance is shared through getFactory. Replay classes must
 * implement SyncReplay; they are built with their no-argument constructor and then initialised
 * with the data source and component type. Resolver classes are checked and built the same way,
 * but they are not initialised and the data source is not used.
 */
package com.quaretec.shr.sync.services.syncserver;

import com.quaretec.shr.metadata.objects.generated.np.DataSource;
import com.quaretec.shr.sync.SyncConstants;
import com.quaretec.shr.sync.SyncException;
import com.quaretec.shr.sync.metadata.objects.sync.SyncComponentType;
import com.quaretec.shr.util.exceptions.EpiException;

public final class SyncReplayPluginFactory
    implements SyncConstants {
    /**
     * Shared instance, set once by getFactory.
     */
    private static SyncReplayPluginFactory _factory = null;

    /**
     * Returns the cached instance without locking when it is already set. Otherwise it locks on
     * the class and checks again, so concurrent first callers create only one instance.
     */
    public static SyncReplayPluginFactory getFactory() {
        if (_factory != null) {
            return _factory;
        }
        synchronized (SyncReplayPluginFactory.class) {
            if (_factory == null) {
                _factory = new SyncReplayPluginFactory();
            }
            return _factory;
        }
    }

    /**
     * Reads the replay class from the component type and delegates. A null component type yields
     * null rather than an exception, but a component type without a replay class raises
     * SyncException.
     */
    public SyncReplay getReplayPlugin (DataSource source, SyncComponentType compType) throws SyncException, EpiException {
        Class pluginClass = null;
        if (compType != null) {
            pluginClass = compType.getReplayClass();
            return  getReplayPlugin(source, compType, pluginClass);
        }
        return  null;
    }

    /**
     * Any failure from construction or init, including a SyncException thrown by init, is wrapped
     * in a new SyncException that carries the cause's message as the {0} argument.
     */
    public SyncReplay getReplayPlugin (DataSource source, SyncComponentType compType, Class pluginClass) throws SyncException, EpiException {
        if (pluginClass == null) {
            throw new SyncException(
                "EXP_SYNC_REPLAY_NO_PLUGIN",
                "Plugin class not defined for sync component");
        }
        else {
            if (pluginClass != null) {
                // isAssignableFrom also accepts interfaces and abstract classes; those pass this
                // check but fail at newInstance and are reported as instantiation errors.
                if (!SyncReplay.class.isAssignableFrom(pluginClass)) {
                    throw new SyncException("EXP_SYNC_REPLAY_PLUGIN_CLASS",
                                            "Plugin class does not sub-class SyncReplay.class");
                }
                try {
                    //
                    // Try to create the SyncReplay object
                    //
                    Object pluginObject = pluginClass.newInstance();
                    ( (SyncReplay) pluginObject).init(source, compType);
                    return  (SyncReplay) pluginObject;
                }
                catch (Exception e) {
                    throw new SyncException("EXP_SYNC_REPLAY_PLUGIN_INSTANCE",
                                            "Error Instantiating replay plugin: {0}", e,
                                            new String[] {e.getMessage()});
                }
            }
            else {
                return null;
            }
        }
    }

    /**
     * A missing component type or a missing resolver class yields null, so callers must treat null
     * as no resolver. A class that does not implement IConflictResolver, or one whose construction
     * fails, raises SyncException.
     */
    public IConflictResolver getResolverPlugin(DataSource source, SyncComponentType compType) throws SyncException, EpiException {
        Class pluginClass = null;
        if (compType != null) {
            pluginClass = compType.getResolverClass();
            if(pluginClass == null)
                return null;
            if (pluginClass != null) {
                if (!IConflictResolver.class.isAssignableFrom(pluginClass) ) {
                    throw new SyncException(
                        "EXP_SYNC_REPLAY_CLASS",
                        "Plugin class does not sub-class IConflictResolver.class");
                }
                try {
                    Object pluginObject = pluginClass.newInstance();
                    return (IConflictResolver) pluginObject;
                }
                catch (Exception e) {
                    throw new SyncException(
                        "EXP_SYNC_REPLAY1", "Error Instantiating resolver plugin: {0}", e,
                        new String[] {e.getMessage()});
                }
            }
            else {
                return null;
            }
        }
        else {
            return null;
        }
    }

    /**
     * Private, so instances come only from getFactory.
     */
    private SyncReplayPluginFactory() {
    }

}
