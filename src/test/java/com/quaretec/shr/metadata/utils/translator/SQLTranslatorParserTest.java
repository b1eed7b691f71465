/*
 * Builds a SQLTranslatorImpl over hand-filled macro tables, one HashMap per ProvidesSQLTranslator
 * store type with only the Oracle one filled, and checks what translateSQL produces for Oracle's
 * product name. The cases cover expansion, text dropped by an empty macro, nested and unknown
 * macros, and the exceptions raised for malformed input.
 */
package com.quaretec.shr.metadata.utils.translator;

import com.quaretec.shr.util.db.DBDatabaseMetaData;

import java.text.MessageFormat;
import java.util.HashMap;

import junit.framework.TestCase;

/**
 * SQL macro translation as Metadata and the loaders run it: SQLTranslatorImpl.translateSQL with
 * the macro table ProvidesSQLTranslator loads from translation_actual_shared.
 */
public class SQLTranslatorParserTest extends TestCase
{
    private SQLTranslatorImpl translator()
    {
        // The array is indexed by store type, so it is sized to STORE_TYPES and each slot gets a
        // map even though only Oracle's is filled.
        HashMap[] macros = new HashMap[ProvidesSQLTranslator.STORE_TYPES.length];
        for (int i = 0; i < macros.length; i++) {
            macros[i] = new HashMap();
        }
        HashMap oracle = macros[ProvidesSQLTranslator.STORE_TYPE_ORACLE];
        oracle.put("DBNOW", new MessageFormat("SYSDATE"));
        oracle.put("ORACLE", new MessageFormat("{0}"));
        oracle.put("SQLSERVER", new MessageFormat(""));
        // In MessageFormat, two single quotes give one literal quote, so the argument 90DF becomes
        // HEXTORAW('90DF').
        oracle.put("HEX_TO_RAW", new MessageFormat("HEXTORAW(''{0}'')"));
        oracle.put("MODULO", new MessageFormat("MOD({0}, {1})"));
        // The body of this macro is itself a macro call, which the translator expands again,
        // giving SYSDATE.
        oracle.put("NESTED", new MessageFormat("$$DBNOW"));
        return new SQLTranslatorImpl(macros, 1);
    }

    public void testExpandsMacrosForTheDatabase() throws Exception
    {
        String oracle = DBDatabaseMetaData.ORACLE_PRODUCT_NAME;
        // $$ORACLE keeps its bracketed argument " from dual " with its spaces, which is why the
        // result has a double space and a trailing space.
        assertEquals("SELECT SYSDATE AS curtime  from dual ",
            translator().translateSQL("SELECT $$DBNOW[] AS curtime $$ORACLE[ from dual ]", oracle));
        // SQLSERVER maps to an empty format, so its bracket vanishes; $$modulo matches MODULO
        // despite its case; ~,~ separates arguments inside brackets, but outside a macro "a[1] ~,~
        // $x" passes through unchanged.
        assertEquals("select * from t  where id = HEXTORAW('90DF') and MOD(HEXTORAW('AB'), 2) = 1 and a[1] ~,~ $x",
            translator().translateSQL("select * from t $$SQLSERVER[WITH (READPAST)] where id = $$HEX_TO_RAW[90DF]"
                + " and $$modulo[$$HEX_TO_RAW[AB]~,~2] = 1 and a[1] ~,~ $x", oracle));
        // A macro without brackets expands with no arguments, and an unknown name is replaced by
        // the text "UNKNOWN MACRO: FOO" rather than raising an error.
        assertEquals("x = SYSDATE, UNKNOWN MACRO: FOO", translator().translateSQL("x = $$NESTED, $$FOO", oracle));
    }

    public void testRejectsAnUnclosedArgumentList() throws Exception
    {
        try {
            // A missing closing bracket raises ParseException.
            translator().translateSQL("select $$HEX_TO_RAW[90DF from t", DBDatabaseMetaData.ORACLE_PRODUCT_NAME);
            fail();
        }
        catch (ParseException expected) {
        }
        try {
            // "$$" followed by no name raises TokenMgrError instead.
            translator().translateSQL("select $$ from t", DBDatabaseMetaData.ORACLE_PRODUCT_NAME);
            fail();
        }
        catch (TokenMgrError expected) {
        }
    }
}
