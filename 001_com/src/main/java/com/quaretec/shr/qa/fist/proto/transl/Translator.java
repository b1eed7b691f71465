/*
 * Template base whose public translate passes the element unchanged to the subclass's doTranslate
 * and returns its result.
 */
package com.quaretec.shr.qa.fist.proto.transl;

import com.quaretec.shr.qa.fist.proto.tstobj.ITestElem;

public abstract class Translator implements ITranslator {

    public ITestElem translate(Object elem) {
        return this.doTranslate(elem);
    }

    protected abstract ITestElem doTranslate(Object elem);
}
