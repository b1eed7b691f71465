package com.quaretec.shr.metadata.objects.eai;

import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.MetadataLoader;
import com.quaretec.shr.metadata.MockMetadata;
import com.quaretec.shr.metadata.objects.DataType;
import com.quaretec.shr.metadata.objects.dm.Field;
import com.quaretec.shr.metadata.objects.dm.RecordSetType;
import com.quaretec.shr.util.GUID;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import junit.framework.TestCase;

/**
 * The metadata of an external operation's parameters: how their mapped params are loaded and how
 * setInputParam fills the arguments of a call.
 */
public class ExternalOperationTest extends TestCase {

    private static final String PARAM_ID = "A0000000000000000000000000000001";

    private Metadata _metadata;

    protected void setUp() {
        // MockMetadata's set-up also sets application.name; it is put back for the other tests.
        String applicationName = System.getProperty("application.name");
        _metadata = MockMetadata.getInstance();
        if (applicationName == null) {
            System.clearProperty("application.name");
        } else {
            System.setProperty("application.name", applicationName);
        }
    }

    private static Object proxy(Class c, InvocationHandler h) {
        return Proxy.newProxyInstance(ExternalOperationTest.class.getClassLoader(), new Class[] { c }, h);
    }

    /** A result set of the given rows; GUID columns (CHAR(32)) are read as their bytes. */
    private static ResultSet rows(final Statement statement, final String[][] rows) {
        return (ResultSet) proxy(ResultSet.class, new InvocationHandler() {
            int pos = -1;
            public Object invoke(Object p, Method m, Object[] a) {
                if (m.getName().equals("next")) return Boolean.valueOf(++pos < rows.length);
                if (m.getName().equals("getString")) return rows[pos][((Integer) a[0]).intValue() - 1];
                if (m.getName().equals("getBytes")) return rows[pos][((Integer) a[0]).intValue() - 1].getBytes();
                if (m.getName().equals("wasNull")) return Boolean.FALSE;
                if (m.getName().equals("getStatement")) return statement;
                if (m.getName().equals("close")) return null;
                throw new UnsupportedOperationException(m.getName());
            }
        });
    }

    /**
     * A loader whose query of a table answers that table's rows (none for a table not given),
     * except that the first query of failingTable fails, as a dropped connection would.
     */
    private static MetadataLoader loader(final Map tables, final String failingTable) {
        final Connection connection = (Connection) proxy(Connection.class, new InvocationHandler() {
            public Object invoke(Object p, Method m, Object[] a) {
                if (m.getName().equals("getMetaData")) return proxy(DatabaseMetaData.class, new InvocationHandler() {
                    public Object invoke(Object p2, Method m2, Object[] a2) {
                        throw new UnsupportedOperationException(m2.getName());
                    }
                });
                throw new UnsupportedOperationException(m.getName());
            }
        });
        return new MetadataLoader((Statement) proxy(Statement.class, new InvocationHandler() {
            boolean failed;
            public Object invoke(Object p, Method m, Object[] a) throws SQLException {
                if (m.getName().equals("getConnection")) return connection;
                if (!m.getName().equals("executeQuery")) throw new UnsupportedOperationException(m.getName());
                String table = ((String) a[0]).substring(((String) a[0]).lastIndexOf("FROM ") + 5);
                if (table.equals(failingTable) && !failed) {
                    failed = true;
                    throw new SQLException("connection reset");
                }
                String[][] rows = (String[][]) tables.get(table);
                return rows((Statement) p, rows == null ? new String[0][] : rows);
            }
        }));
    }

    /**
     * A direct mapped param whose first load fails while its method param is read (the method_param
     * query fails once) is loaded again on the next call, and the operation param gets it.
     */
    public void testDirectMappedParamLoadIsRetriedAfterAFailure() throws Exception {
        Map tables = new HashMap();
        tables.put("ext_op_direct_mapped_param", new String[][] {
            { "B0000000000000000000000000000001", "C0000000000000000000000000000001", PARAM_ID } });
        MetadataLoader loader = loader(tables, "method_param");
        ExternalOperationParam param = new ExternalOperationParam(_metadata, new GUID(PARAM_ID), null, "INPUT", "DIRECT_MAPPED", 1);
        try {
            ExtOpDirectMappedParam.LoadMetadata(loader, _metadata, param);
            fail("the failed method_param query was not reported");
        } catch (Exception expected) {
        }
        ExtOpDirectMappedParam.LoadMetadata(loader, _metadata, param);
        assertNotNull(param.getMappedParam());
        assertEquals(new GUID("B0000000000000000000000000000001"), param.getMappedParam().getID());
    }

    /**
     * External operations whose first load fails while their params are read are loaded again on
     * the next call, and their provider gets them.
     */
    public void testOperationsLoadIsRetriedAfterAFailure() throws Exception {
        EAIMIProvider provider = new EAIMIProvider(_metadata, new RecordSetType(_metadata, "note", null, null), "FETCH", "note_service");
        Map tables = new HashMap();
        tables.put("external_operation", new String[][] {
            { "D0000000000000000000000000000001", provider.getID().toString(), "fetchNote", null } });
        MetadataLoader loader = loader(tables, "external_operation_param");
        try {
            ExternalOperation.LoadMetadata(loader, _metadata, provider);
            fail("the failed external_operation_param query was not reported");
        } catch (Exception expected) {
        }
        ExternalOperation.LoadMetadata(loader, _metadata, provider);
        provider.setExternalOperationMap();
        assertEquals("fetchNote", provider.getExternalOperation(new Vector()).getExternalOperationName());
    }

    /** The argument a class-mapped input parameter fills. */
    public static class Note {
        public String text = "unset";

        public void setText(String text) {
            this.text = text;
        }
    }

    /**
     * A class-mapped input field is set through its member method, a null value too, which the
     * member method then receives.
     */
    public void testClassMappedInputParamTakesNull() throws Exception {
        com.quaretec.shr.metadata.objects.generated.np.DataType text = new com.quaretec.shr.metadata.objects.generated.np.DataType();
        text.setup(null, new Object[] { "DT", "Text", Boolean.FALSE, null, null, null, null, null });
        Field field = new Field(_metadata, "note_text", null, new DataType(text));
        ExternalClassDataMember member = new ExternalClassDataMember(_metadata, "setText");
        member.setMethodParam(new MethodParam(_metadata, field, "java.lang.String"));
        ArrayList members = new ArrayList();
        members.add(member);
        ExternalOperationParam param = new ExternalOperationParam(_metadata, null, "INPUT", "JAVA_CLASS_MAPPED", 1);
        JavaClassMappedParam mapped = new JavaClassMappedParam(_metadata, param.getID(), Note.class.getName());
        mapped.setClassDataMembers(members);
        param.setMappedParam(mapped);
        ExternalOperation operation = new ExternalOperation(_metadata, null, "saveNote");
        operation.addOperationParam(param);
        operation.setParameterInfo();

        Object[] arguments = operation.generateEmptyParamList();
        operation.setInputParam(field, arguments, "first");
        assertEquals("first", ((Note) arguments[0]).text);
        operation.setInputParam(field, arguments, null);
        assertNull(((Note) arguments[0]).text);
    }
}
