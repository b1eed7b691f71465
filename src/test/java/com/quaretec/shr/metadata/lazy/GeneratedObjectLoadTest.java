/*
 * Drives the generated metadata factories over a JDBC connection built from dynamic proxies that
 * answer one fixed row to any prepared query. It checks how raw column values are converted into
 * typed fields, and how child objects are found by the parent's key. Each test builds its own
 * StorageManager with a new HashCache around an ExactMetaLoader, so no cached object carries over
 * between tests. The proxies record every bound query parameter in a list that the test can
 * inspect.
 */
package com.quaretec.shr.metadata.lazy;

import com.quaretec.shr.metadata.objects.generated.np.AsuNavStep;
import com.quaretec.shr.metadata.objects.generated.np.AsuQuestion;
import com.quaretec.shr.metadata.objects.generated.np.MetaFactory;
import com.quaretec.shr.metadata.objects.generated.np.PropertyValue;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import junit.framework.TestCase;

/**
 * Loads a row of property_value through the lazy metadata path (ExactMetaLoader, LoadResults,
 * StorageManager, the generated factory's convert with DBConvert) from a JDBC result set shaped
 * like a database's: GUIDs as 16 raw bytes, numbers as BigDecimal, flags as integers.
 */
public class GeneratedObjectLoadTest extends TestCase {

    /**
     * The hex form that the loaded primary key must match; guidBytes turns it into the 16 raw
     * bytes the fake row returns.
     */
    private static final String ID = "00112233445566778899AABBCCDDEEFF";

    /**
     * Parses each pair of hex digits into one byte, so 32 digits give 16 bytes; "FF" parses to
     * 255, which the cast stores as -1. An odd final digit is ignored, because the array length
     * rounds down.
     */
    private static byte[] guidBytes(String hex) {
        byte[] b = new byte[hex.length() / 2];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return b;
    }

    /** A connection whose every prepared query answers the given columns and row. */
    private static Connection connection(final String[] columns, final int[] types, final Object[] row,
                                         final List params) {
        // Column metadata for every result set; JDBC column indexes start at 1, hence the minus
        // one. Any other metadata call throws, so the test fails if the loader relies on more than
        // count, name and type.
        final InvocationHandler meta = new InvocationHandler() {
            public Object invoke(Object p, Method m, Object[] a) {
                if (m.getName().equals("getColumnCount")) return new Integer(columns.length);
                if (m.getName().equals("getColumnName")) return columns[((Integer) a[0]).intValue() - 1];
                if (m.getName().equals("getColumnType")) return new Integer(types[((Integer) a[0]).intValue() - 1]);
                throw new UnsupportedOperationException(m.getName());
            }
        };
        // Every prepared statement shares this handler, so params gathers the bound values of all
        // queries in order; setObject's second argument is the value.
        final InvocationHandler ps = new InvocationHandler() {
            public Object invoke(Object p, Method m, Object[] a) {
                if (m.getName().equals("setObject")) { params.add(a[1]); return null; }
                // Each executeQuery gets a fresh cursor: next is true on the first call only, so
                // every query sees exactly the one row whatever its WHERE clause.
                if (m.getName().equals("executeQuery")) return proxy(ResultSet.class, new InvocationHandler() {
                    int pos = 0;
                    public Object invoke(Object p2, Method m2, Object[] a2) {
                        if (m2.getName().equals("next")) return Boolean.valueOf(++pos == 1);
                        if (m2.getName().equals("getObject")) return row[((Integer) a2[0]).intValue() - 1];
                        if (m2.getName().equals("getMetaData")) return proxy(ResultSetMetaData.class, meta);
                        if (m2.getName().equals("close")) return null;
                        throw new UnsupportedOperationException(m2.getName());
                    }
                });
                if (m.getName().equals("close")) return null;
                throw new UnsupportedOperationException(m.getName());
            }
        };
        // Only prepareStatement is answered; any plain statement, commit or metadata call on the
        // connection throws UnsupportedOperationException.
        return (Connection) proxy(Connection.class, new InvocationHandler() {
            public Object invoke(Object p, Method m, Object[] a) {
                if (m.getName().equals("prepareStatement")) return proxy(PreparedStatement.class, ps);
                throw new UnsupportedOperationException(m.getName());
            }
        });
    }

    /**
     * A proxy of a single interface, loaded by the test's own class loader.
     */
    private static Object proxy(Class c, InvocationHandler h) {
        return Proxy.newProxyInstance(GeneratedObjectLoadTest.class.getClassLoader(), new Class[] { c }, h);
    }

    public void testPropertyValueLoadsWithFieldTypes() throws Exception {
        String[] columns = { "property_value_id", "object_id", "object_type_id", "parameter_id", "int_value",
                             "string_value", "decimal_value", "date_value", "enumerated_value_id", "object_value_id",
                             "object_value_type", "is_vector_flag", "display_text", "app_module_id", "is_map_flag" };
        // Each type lines up with the column of the same position; the BINARY columns hold GUIDs
        // and the NUMERIC ones hold integers, decimals and flags.
        int[] types = { Types.BINARY, Types.BINARY, Types.BINARY, Types.BINARY, Types.NUMERIC, Types.VARCHAR,
                        Types.NUMERIC, Types.TIMESTAMP, Types.BINARY, Types.VARCHAR, Types.BINARY, Types.NUMERIC,
                        Types.VARCHAR, Types.BINARY, Types.NUMERIC };
        Timestamp when = Timestamp.valueOf("2006-03-01 10:30:00");
        // Raw values as a driver would give them: the keys as byte arrays and numbers as
        // BigDecimal; the flag columns hold 1 and 0.
        Object[] row = { guidBytes(ID), guidBytes("0F0E0D0C0B0A09080706050403020100"), null, null,
                         new BigDecimal("7"), "seven", new BigDecimal("2.5"), when, null, null, null,
                         new BigDecimal("1"), "Seven", null, new BigDecimal("0") };
        List params = new ArrayList();

        StorageManager storage = new StorageManager(new ExactMetaLoader(connection(columns, types, row, params)),
                                                    new HashCache());
        MetaFactory metaFactory = new MetaFactory(storage, null);

        // The primary key query finds the row only because the raw GUID bytes became the hex id.
        PropertyValue pv = metaFactory.getPropertyValueFactory().getById(ID);
        assertNotNull(pv);
        // The first bound parameter is the hex string itself, not the bytes.
        assertEquals(ID, params.get(0));
        assertEquals(ID, pv.getPropertyValueId());
        // BigDecimal 7 in int_value comes back as Integer 7, while 2.5 in decimal_value comes back
        // as a Double.
        assertEquals(new Integer(7), pv.getIntValue());
        assertEquals(new Double(2.5), pv.getDecimalValue());
        assertEquals(when, pv.getDateValue());
        assertEquals("seven", pv.getStringValue());
        // Numeric flags convert to Boolean: 1 gives TRUE and 0 gives FALSE.
        assertEquals(Boolean.TRUE, pv.getIsVectorFlag());
        assertEquals(Boolean.FALSE, pv.getIsMapFlag());
        // A null app_module_id gives no related object.
        assertNull(pv.getAppModule());

        // The object_id group is looked up by its hex id too, and yields the object already held.
        PropertyValue[] byObject = metaFactory.getPropertyValueFactory().getByObjectId("0F0E0D0C0B0A09080706050403020100");
        assertEquals(1, byObject.length);
        // assertSame demands the very instance loaded by id, not an equal copy.
        assertSame(pv, byObject[0]);
    }

    /** An object's stored value with no parameter is left out of its stored properties. */
    public void testStoredPropertiesSkipValueWithoutParameter() throws Exception {
        String[] columns = { "property_value_id", "object_id", "object_type_id", "parameter_id", "int_value",
                             "string_value", "decimal_value", "date_value", "enumerated_value_id", "object_value_id",
                             "object_value_type", "is_vector_flag", "display_text", "app_module_id", "is_map_flag" };
        // A zero-filled type array: every column reports type 0, which is java.sql.Types.NULL.
        int[] types = new int[columns.length];
        // Only string_value is set; parameter_id is null, which is what excludes the value from
        // the properties.
        Object[] row = { guidBytes(ID), guidBytes("0F0E0D0C0B0A09080706050403020100"), null, null, null, "seven",
                         null, null, null, null, null, null, null, null, null };
        MetaFactory metaFactory = new MetaFactory(new StorageManager(new ExactMetaLoader(
            connection(columns, types, row, new ArrayList())), new HashCache()), null);
        // An owner whose id is the object_id of the fake row; only getID is overridden.
        BaseMetaObject owner = new BaseMetaObject() {
            public String getID() { return "0F0E0D0C0B0A09080706050403020100"; }
        };

        // The query returns the row, yet the result is empty because the row names no parameter.
        assertTrue(metaFactory.getPropertyValueFactory().getProperties(owner).isEmpty());
    }

    /** A step's destination is the one row of asu_nav_step_destination that names the step. */
    public void testNavStepDestinationIsTheStepsRow() throws Exception {
        String[] columns = { "asu_nav_step_destination_key", "asu_nav_step_key", "asu_node_key", "app_module_id" };
        // The second column, asu_nav_step_key, holds the step's own id, so the row refers back to
        // the step under test.
        Object[] row = { guidBytes("0F0E0D0C0B0A09080706050403020100"), guidBytes(ID), null, null };
        MetaFactory metaFactory = new MetaFactory(new StorageManager(new ExactMetaLoader(
            connection(columns, new int[columns.length], row, new ArrayList())), new HashCache()), null);
        // The step is built in memory with its id first in the setup values rather than loaded, so
        // the only query made is the one for its destination.
        AsuNavStep step = (AsuNavStep) metaFactory.getAsuNavStepFactory().allocateEmpty();
        step.setup(metaFactory.getAsuNavStepFactory(), new Object[] { ID, null, null, "step", null });

        // The destination's id is the hex form of the row's first, key column.
        assertEquals("0F0E0D0C0B0A09080706050403020100", step.getAsuNavStepDestinationByAsuNavStepKey().getID());
    }

    /** A question's binding and default answer are the rows of their tables that name the question. */
    public void testQuestionBindingAndDefaultAnswerAreTheQuestionsRows() throws Exception {
        // One column layout per child table: binding first, default answer second; the loop index
        // picks both the layout and the getter.
        String[][] columns = { { "asu_question_binding_key", "asu_question_key", "asu_session_var_key", "app_module_id" },
                               { "asu_default_answer_key", "asu_question_key", "asu_answer_choice_key", "app_module_id" } };
        // Each pass builds a new factory and cache, so the first table's child cannot answer the
        // second lookup.
        for (int i = 0; i < columns.length; i++) {
            Object[] row = { guidBytes("0F0E0D0C0B0A09080706050403020100"), guidBytes(ID), null, null };
            MetaFactory metaFactory = new MetaFactory(new StorageManager(new ExactMetaLoader(
                connection(columns[i], new int[4], row, new ArrayList())), new HashCache()), null);
            AsuQuestion question = (AsuQuestion) metaFactory.getAsuQuestionFactory().allocateEmpty();
            question.setup(metaFactory.getAsuQuestionFactory(), new Object[] { ID, null, "question", null, null, null });

            // The cast aligns the two branch types of the conditional as BaseMetaObject so that
            // getID can be read from either child.
            BaseMetaObject child = i == 0 ? (BaseMetaObject) question.getAsuQuestionBindingByAsuQuestionKey()
                                          : question.getAsuDefaultAnswerByAsuQuestionKey();
            assertEquals("0F0E0D0C0B0A09080706050403020100", child.getID());
        }
    }
}
