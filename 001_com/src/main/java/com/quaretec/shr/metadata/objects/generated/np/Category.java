package com.quaretec.shr.metadata.objects.generated.np;

/*
    Hooks to add code into the generated data object.
*/
public class Category extends CategoryBase {
    /* put additional data/methods in this object to add them to the generated class.
     * be careful to avoid name conflicts (think data_record)
     */

}
