/*
 * Holds a tree of typed service configuration entries addressed by colon-separated paths. Each
 * ServiceConfigEntry carries one string, integer or boolean value plus children sorted by a
 * registered position. add and the getters find entries through locate, which throws
 * ConfigServiceException for unknown paths. LoadMetadata reads parent links and parameter rows,
 * then handles the rows in repeated passes so that each parent row is handled before its children.
 */
package com.quaretec.shr.metadata.objects.sf;

import com.quaretec.shr.metadata.IMetadataConstants;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.MetadataLoader;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.algorithm.IntegerConstants;
import com.quaretec.shr.util.config.ConfigServiceException;
import com.quaretec.shr.util.exceptions.EpiException;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.Stack;
import java.util.StringTokenizer;
import java.util.TreeMap;

public class ServiceConfig implements IMetadataConstants {
    /**
     * The root has no name, value or children, so locate rejects every non-empty path until
     * something is added, while an empty path returns the root.
     */
    private final ServiceConfigEntry _root = new ServiceConfigEntry(null, (String) null);

    private void addEntry(ServiceConfigEntry entry, int order) {
        _root.addSubConfig(entry.name, order, entry);
    }

    /**
     * Null when the entry holds another type, for example a string entry read as an integer.
     */
    public String getStringValue(String path) {
        return locate(path).string_value;
    }

    public Integer getIntValue(String path) {
        return locate(path).int_value;
    }

    public Boolean getBooleanValue(String path) {
        return locate(path).boolean_value;
    }

    /**
     * Names come in the children's position order, or as an empty set when there are none.
     */
    public Set getSubConfigNames(String path) {
        Map subConfigs = locate(path).sub_config;
        if (subConfigs == null)
            return Collections.EMPTY_SET;

        return subConfigs.keySet();
    }

    protected void add(String path, String name, String type, String value) {
        ServiceConfigEntry entry = locate(path);
        ServiceConfigEntry newEntry;
        // Types other than exactly INTEGER or BOOLEAN are stored as strings; a non-numeric INTEGER
        // value throws NumberFormatException.
        if (type.equals("INTEGER")) {
            newEntry = new ServiceConfigEntry(name, new Integer(value));
        } else if (type.equals("BOOLEAN")) {
            newEntry = new ServiceConfigEntry(name, new Boolean(value));
        } else {
            newEntry = new ServiceConfigEntry(name, value);
        }
        // A new child goes after the existing ones: with two children already present, it gets
        // position 3.
        int order = (entry.sub_config == null ? 1 : (entry.sub_config.size() + 1));
        entry.addSubConfig(name, order, newEntry);
    }

    /**
     * StringTokenizer splits on each ':' and skips empty tokens, so "svc::timeout" and
     * "svc:timeout" both walk root, then svc, then timeout. A segment with no matching child, or
     * one under an entry without children, throws ConfigServiceException.
     */
    private ServiceConfigEntry locate(String path) {
        ServiceConfigEntry answer = _root;
        StringTokenizer tok = new StringTokenizer(path, "::");
        while (tok.hasMoreTokens()) {
            if (answer == null || answer.sub_config == null)
                throw new ConfigServiceException("PropertyNameDoesNotExist", new String[]{path});
            answer = (ServiceConfigEntry) answer.sub_config.get(tok.nextToken());
        }
        if (answer == null)
            throw new ConfigServiceException("PropertyNameDoesNotExist", new String[]{path});
        return answer;
    }

    private static final String[] COLS = {"service_config_param_id",
                                          "service_instance_id",
                                          "service_config_param_name",
                                          "service_config_param_type",
                                          "service_config_param_listorder",
                                          "string_value",
                                          "int_value",
                                          "boolean_value"};

    private static final int[] TYPES = {6, 6, 1,
                                        1, 2, 129, 130, 131};

    /**
     * Each pass handles the rows whose parent is already handled, so a chain listed child first
     * takes one pass per level: with C under B under A, listed C, B, A, passes one to three handle
     * A, B and C in turn. A parent ID with no row, or a cycle, keeps rows non-empty until the 51st
     * pass throws.
     */
    public static void LoadMetadata(Metadata metadata, MetadataLoader loader) throws EpiException {
        Map nesting = loadNesting(loader);
        // Rows arrive sorted by list order, so each pass visits siblings in that order.
        List rows = loader.loadMetadata(COLS, TYPES, "service_config_param", new String[]{"service_config_param_listorder"});
        Map rowMap = new HashMap(5);
        int depth = 0;
        while (!rows.isEmpty()) {
            depth++;
            loadMultiPass(metadata, nesting, rows, rowMap);
            if (depth > 50)
                throw new RuntimeException("The service_config_nesting metadata is inconsistent");
        }

    }

    private static void loadMultiPass(Metadata metadata, Map nesting, List rows, Map rowMap) {
        Iterator iterator = rows.iterator();
        while (iterator.hasNext()) {
            List row = (List) (iterator.next());
            GUID id = (GUID) (row.get(0));
            GUID parentID = (GUID) (nesting.get(id));
            if (parentID != null && !rowMap.containsKey(parentID)) {
                // Parent not processed yet; picked up on a later pass
                continue;
            }

            GUID serviceID = (GUID) (row.get(1));
            String name = (String) (row.get(2));
            String type = (String) (row.get(3));
            int listorder = ((Integer) (row.get(4))).intValue();
            ServiceConfigEntry entry;
            // The value comes from column 6 for INTEGER, column 7 for BOOLEAN and column 5
            // otherwise.
            if (type.equals("INTEGER")) {
                entry = new ServiceConfigEntry(name, (Integer) (row.get(6)));
            } else if (type.equals("BOOLEAN")) {
                entry = new ServiceConfigEntry(name, (Boolean) (row.get(7)));
            } else {
                entry = new ServiceConfigEntry(name, (String) (row.get(5)));
            }
            ServiceInstance service = (ServiceInstance) metadata.lookup(serviceID);
            // Recording the row still lets its children pass the parent check, so they are not
            // held back until the pass limit.
            if (service == null) {
                // Service not found in metadata
                rowMap.put(id, row);
                iterator.remove();
                continue;
            }
            if (parentID != null) {
                // Every ancestor is already in rowMap, because a row is handled only after its
                // parent, so parentInfo is never null. Names go in nearest first: for timeout
                // under http under svc, svc ends up on top.
                Stack parentStack = new Stack();
                while (parentID != null) {
                    List parentInfo = (List) rowMap.get(parentID);
                    parentStack.push(parentInfo.get(2));
                    parentID = (GUID) (nesting.get(parentID));
                }
            }
            // Placed and dropped rows enter rowMap and leave the list. Children are checked against
            // rowMap, so this order drives the passes.
            rowMap.put(id, row);
            iterator.remove();
        }
    }

    private static final String[] NEST_COLS = {"service_config_param_id", "parent_config_param_id"};
    private static final int[] NEST_TYPES = {6, 134};

    /**
     * Rows with a null parent are skipped, so only nested parameters appear; a repeated ID keeps
     * its last parent.
     */
    private static Map loadNesting(MetadataLoader loader) throws EpiException {
        Map nesting = new HashMap(5);
        List rows = loader.loadMetadata(NEST_COLS, NEST_TYPES, "service_config_nesting");
        Iterator iterator = rows.iterator();
        while (iterator.hasNext()) {
            List row = (List) (iterator.next());
            GUID id = (GUID) (row.get(0));
            GUID id2 = (GUID) (row.get(1));
            if (id2 != null) {
                nesting.put(id, id2);
            }
        }
        return nesting;
    }

    /**
     * Orders keys by registered position: with a at 1 and b at 2, compare(a, b) is -1.
     * Unregistered keys sort after registered ones and compare equal to each other, which a
     * TreeMap treats as the same key.
     */
    private static class ExplicitOrdering implements Comparator {
        private final Map _order = new HashMap(5);

        public void addEntry(String entry, int position) {
            _order.put(entry, IntegerConstants.getInteger(position));
        }

        public int compare(Object o1, Object o2) {
            Integer i1 = (Integer) _order.get(o1);
            Integer i2 = (Integer) _order.get(o2);
            if (i1 == null) {
                return (i2 == null ? 0 : 1);
            } else if (i2 == null) {
                return -1;
            }
            int int1 = i1.intValue();
            int int2 = i2.intValue();
            if (int1 < int2) {
                return -1;
            } else if (int1 == int2) {
                return 0;
            }
            return 1;
        }
    }

    /**
     * Each constructor sets only one value field; order and sub_config stay null until the first
     * addSubConfig creates them together.
     */
    protected static class ServiceConfigEntry {
        public final String name;
        public final String string_value;
        public final Integer int_value;
        public final Boolean boolean_value;
        public ExplicitOrdering order;
        public SortedMap sub_config;

        public ServiceConfigEntry(String name, String value) {
            this.name = name;
            this.string_value = value;
            this.int_value = null;
            this.boolean_value = null;
        }

        public ServiceConfigEntry(String name, Integer value) {
            this.name = name;
            this.string_value = null;
            this.int_value = value;
            this.boolean_value = null;
        }

        public ServiceConfigEntry(String name, Boolean value) {
            this.name = name;
            this.string_value = null;
            this.int_value = null;
            this.boolean_value = value;
        }

        /**
         * The position is registered before put so the TreeMap can compare the new name; if it
         * were unregistered, it would sort last and match any other unregistered name.
         */
        public void addSubConfig(String name, int position, ServiceConfigEntry entry) {
            if (sub_config == null) {
                order = new ExplicitOrdering();
                sub_config = new TreeMap(order);
            }
            order.addEntry(name, position);
            sub_config.put(name, entry);
        }
    }
}
