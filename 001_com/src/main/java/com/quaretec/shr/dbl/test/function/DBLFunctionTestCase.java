/*
 * Base class for DBL function tests run outside the server. The first setUp builds a DBLContext
 * with a null datasource, service context and sample Bio and a zero last argument, and caches the
 * DBLTest application's metadata. Both are static, so every subclass test shares them.
 */
package com.quaretec.shr.dbl.test.function;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.server.Application;
import com.quaretec.shr.data.server.ApplicationManager;
import com.quaretec.shr.dbl.DBLContext;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.sf.EpnyServiceContext;
import com.quaretec.shr.util.testing.EpnyTestCase;

public class DBLFunctionTestCase extends EpnyTestCase {

    private static boolean _alreadySetUp = false;
    protected static Metadata _metadata;

    protected static DBLContext _nullcontext;

    public DBLFunctionTestCase(final String string)
    {
        super(string);
    }

    public void setUp() throws java.lang.Exception
    {
        super.setUp();
        // Because the flag lives in this base class, the first test of any subclass does the setup
        // and later tests reuse it; the metadata is not refreshed afterwards.
        if (!_alreadySetUp)
        {
            _alreadySetUp = true;
            final com.quaretec.shr.extensions.ExtensionBaseclass datasource = null;
            final Bio sampleBio = null;

            _nullcontext = new DBLContext(datasource,
                                          (EpnyServiceContext) null,
                                          sampleBio,
                                          0);

            final Application application =
                ApplicationManager.getApplication("DBLTest");
            _metadata = application.getMetadata();
        }

    }

    public void tearDown() throws java.lang.Exception
    {
        super.tearDown();
    }

}
