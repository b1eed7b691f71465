/*
 * Concrete factory for subject_area objects; passes the MetaFactory straight to its base.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class SubjectAreaFactory extends SubjectAreaFactoryBase {

    public SubjectAreaFactory(MetaFactory metaFactory) {
        super(metaFactory);
    }

}
