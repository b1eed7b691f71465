/*
 * Concrete object type for subject_area rows; all behaviour comes from SubjectAreaBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class SubjectArea extends SubjectAreaBase {

}
