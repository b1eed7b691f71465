/*
 * Wraps one document_type row and exposes its five columns by position, matching
 * DocumentTypeFactoryBase: id at 0, file extension at 1, MIME type at 2, iframe MIME type at 3 and
 * app module id at 4. No getter here resolves related objects.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;

public class DocumentTypeBase
    extends BaseMetaObject
{

    public DocumentTypeBase() {  }

    public String getID()
    {
        return (String)row[0];
    }

    public void setup(BaseFactory myFactory, Object[] myRow)
    {
        super.setup(myFactory, myRow);
        parentObjs = new Object[1];
        childObjs = new Object[2];
    }

    public String getAppModuleId()
    {
        return (String)row[4];
    }

    public String getDocumentTypeId()
    {
        return (String)row[0];
    }

    public String getFileExt()
    {
        return (String)row[1];
    }

    public String getIframeMimeType()
    {
        return (String)row[3];
    }

    public String getMimeType()
    {
        return (String)row[2];
    }

    public void init() { }

}
