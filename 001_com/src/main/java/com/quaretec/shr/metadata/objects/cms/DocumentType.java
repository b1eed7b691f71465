/*
 * Models one document type (file extension, MIME type and iframe MIME type) as a Table whose name
 * is the file extension. insert writes the current values as one row of document_type by building
 * an SQL string and running it through the owning Metadata. LoadMetadata does the reverse: it
 * reads every document_type row through a MetadataLoader and registers a DocumentType built from
 * each row with the Metadata.
 */
package com.quaretec.shr.metadata.objects.cms;

import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.MetadataException;
import com.quaretec.shr.metadata.MetadataLoader;
import com.quaretec.shr.metadata.objects.Table;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;

import java.util.ArrayList;

public class DocumentType extends Table {

    private String fileExtension;
    private String mimeType;
    private String iFrameMimeType;

    public DocumentType(Metadata metadata, String fileExtension,  String mimeType, String iFrameMimeType) {
        // The extension is passed as the table name, so getName and getExtension return the same
        // string.
        super(metadata,fileExtension);
        this.fileExtension = fileExtension;
        this.mimeType = mimeType;
        this.iFrameMimeType = iFrameMimeType;
    }

    public DocumentType(Metadata metadata, GUID id, String fileExt, String mimeType, String iFrameMimeType) {
        // This constructor keeps an existing id; LoadMetadata uses it so loaded rows keep their
        // stored document_type_id.
        super(metadata, id, fileExt);
        this.fileExtension = fileExt;
        this.mimeType = mimeType;
        this.iFrameMimeType = iFrameMimeType;
    }

    public void insert() throws EpiException{
        StringBuffer sql = new StringBuffer();
        sql.append("insert into document_type(document_type_id, file_ext, mime_type, iframe_mime_type) values(");
        // The GUID goes through String.valueOf inside escape, so its text form is what gets
        // quoted.
        sql.append("'" + escape(getID()) + "',");
        // The file_ext column is filled from getName, which both constructors set to the
        // extension.
        sql.append("'" + escape(getName()) + "',");
        sql.append("'" + escape(mimeType) + "',");
        sql.append("'" + escape(iFrameMimeType) + "')");

        getMetadata().executeStatement(sql.toString());
    }

    // doubles single quotes so a value cannot end the SQL string literal
    private static String escape(Object value) {
        // A null value becomes the text null inside the quotes, not SQL NULL; O'Brien becomes
        // O''Brien.
        return String.valueOf(value).replace("'", "''");
    }

    public static void LoadMetadata(MetadataLoader loader, Metadata metadata) throws EpiException, MetadataException {
        checkLoaderNotNull(loader);

        String[] columns = {"document_type_id", "file_ext", "mime_type", "iframe_mime_type"};
        // One type code per column, in the same order as columns.
        int[] columnTypes = {6, 1, 1, 129};
        ArrayList rows = loader.loadMetadata(columns, columnTypes, "document_type");

        int len = rows.size();
        for(int i = 0; i < len; i++) {
            // Each row is a list of values in column order, which the casts below rely on.
            ArrayList row = (ArrayList) rows.get(i);

            GUID id = (GUID) row.get(0);
            String file_ext = (String) row.get(1);
            String mime_type = (String) row.get(2);
            String iframe_mime_type = (String) row.get(3);

            DocumentType dc = new DocumentType(metadata, id, file_ext, mime_type, iframe_mime_type);

            metadata.addDocumentType(dc);
        }
    }

    public String getExtension() {
        return fileExtension;
    }

    public String getMimeType() {
        return mimeType;
    }

    public String getIFrameMimeType() {
        return iFrameMimeType;
    }

}
