package com.quaretec.shr.qa.migration;

import com.quaretec.shr.util.exceptions.EpiException;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Reads the list of tables the migration tool copies from
 * &lt;shared.root&gt;/etc/migration/dbmigration.xml:
 * <pre>
 * &lt;dbmigration&gt;
 *    &lt;table source="old_table" dest="new_table"&gt;
 *       &lt;primary-key column="new_table_id"/&gt;
 *    &lt;/table&gt;
 * &lt;/dbmigration&gt;
 * </pre>
 * A table without a dest attribute keeps its name. The file is read once per JVM.
 */
public class DBMigrationParser {

    public static final String MIGRATION_FILE = "/etc/migration/dbmigration.xml";

    private static DBMigrationParser instance = null;

    private List dbTables = new ArrayList();

    public static synchronized DBMigrationParser getInstance() throws EpiException {
        if (instance == null) {
            instance = new DBMigrationParser(new File(System.getProperty("shared.root") + MIGRATION_FILE));
        }
        return instance;
    }

    public DBMigrationParser(File file) throws EpiException {
        try {
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file);
            NodeList tables = doc.getDocumentElement().getElementsByTagName("table");
            for (int i = 0; i < tables.getLength(); i++) {
                Element table = (Element) tables.item(i);
                String source = table.getAttribute("source");
                String dest = table.getAttribute("dest");
                DBTable dbTable = new DBTable(source, dest.length() == 0 ? source : dest);
                NodeList keys = table.getElementsByTagName("primary-key");
                for (int k = 0; k < keys.getLength(); k++) {
                    dbTable.addPrmKey(((Element) keys.item(k)).getAttribute("column"));
                }
                dbTables.add(dbTable);
            }
        } catch (Exception e) {
            throw new EpiException("EXP_MIGRATIONTOOL_DBMIGRATIONPARSER_READ", "Could not read the migration table list {0}", e, new String[] { file.getPath() });
        }
    }

    /**
     * The tables in file order, as DBTable objects.
     */
    public List getDBTables() {
        return dbTables;
    }
}
