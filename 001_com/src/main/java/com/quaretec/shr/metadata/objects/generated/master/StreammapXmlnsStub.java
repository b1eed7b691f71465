/*
 * Wraps a StreammapXmlnsImpl and forwards every getter to it through getMyImpl. Values set on the
 * impl after the stub is created, such as the app module link, are seen on the next call.
 */
package com.quaretec.shr.metadata.objects.generated.master;

import com.quaretec.shr.metadata.framework.MetadataObjectImpl;
import com.quaretec.shr.metadata.objects.generated.AppModuleIfc;
import com.quaretec.shr.metadata.objects.generated.StreammapTagIfc;
import com.quaretec.shr.metadata.objects.generated.StreammapXmlnsSuperStub;
import com.quaretec.shr.util.GUID;

/**
 * This is a concrete generated class for the StreammapXmlns object.
 */
public class StreammapXmlnsStub
    extends StreammapXmlnsSuperStub {

    /**
     * Wraps the given implementation object.
     */
    public StreammapXmlnsStub(MetadataObjectImpl impl) {
        super(impl);
    }

    /**
     * Throws ClassCastException when the wrapped object is any other implementation type.
     */
    private StreammapXmlnsImpl getMyImpl() {
        return (StreammapXmlnsImpl)super.getImpl();
    }

    public AppModuleIfc getAppModule() {return getMyImpl().getAppModule();}
    public StreammapTagIfc getStreammapTagByStreammapXmlnsId() {return getMyImpl().getStreammapTagByStreammapXmlnsId();}
    public GUID getStreammapXmlnsId() {return getMyImpl().getStreammapXmlnsId();}

    public String getXmlns() {return getMyImpl().getXmlns();}

}
