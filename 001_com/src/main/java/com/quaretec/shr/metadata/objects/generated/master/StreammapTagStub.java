/*
 * Presents a StreammapTagImpl to callers: getMyImpl casts the wrapped object back to
 * StreammapTagImpl, and each getter forwards to it. Relation values set by the impl's add methods
 * after construction therefore show through the stub with no refresh.
 */
package com.quaretec.shr.metadata.objects.generated.master;

import com.quaretec.shr.metadata.framework.MetadataObjectImpl;
import com.quaretec.shr.metadata.objects.generated.AppModuleIfc;
import com.quaretec.shr.metadata.objects.generated.ImportMapIfc;
import com.quaretec.shr.metadata.objects.generated.StreammapTagIfc;
import com.quaretec.shr.metadata.objects.generated.StreammapTagSuperStub;
import com.quaretec.shr.metadata.objects.generated.StreammapXmlnsIfc;
import com.quaretec.shr.util.GUID;

import java.util.List;

/**
 * This is a concrete generated class for the StreammapTag object.
 */
public class StreammapTagStub
    extends StreammapTagSuperStub {

    /**
     * Wraps the given implementation object.
     */
    public StreammapTagStub(MetadataObjectImpl impl) {
        super(impl);
    }

    /**
     * The cast fails with ClassCastException if the stub wraps any other implementation.
     * StreammapTagImpl.createStub passes itself, which satisfies this.
     */
    private StreammapTagImpl getMyImpl() {
        return (StreammapTagImpl)super.getImpl();
    }

    public AppModuleIfc getAppModule() {return getMyImpl().getAppModule();}
    public ImportMapIfc getImportMapByRootStreammapTagId() {return getMyImpl().getImportMapByRootStreammapTagId();}
    /**
     * Hands out the impl's live list rather than a copy.
     */
    public List getImportMapDetailByStreammapTagId() {return getMyImpl().getImportMapDetailByStreammapTagId();}

    public Boolean getIsAttributeFlag() {return getMyImpl().getIsAttributeFlag();}
    public StreammapTagIfc getParentTag() {return getMyImpl().getParentTag();}

    public StreammapTagIfc getStreammapTagByParentTagId() {return getMyImpl().getStreammapTagByParentTagId();}
    public GUID getStreammapTagId() {return getMyImpl().getStreammapTagId();}

    public StreammapXmlnsIfc getStreammapXmlns() {return getMyImpl().getStreammapXmlns();}
    public String getTagFieldName() {return getMyImpl().getTagFieldName();}
    /**
     * Null when row index 5 held null. The factory's sort puts such tags first.
     */
    public Integer getTagOrder() {return getMyImpl().getTagOrder();}

}
