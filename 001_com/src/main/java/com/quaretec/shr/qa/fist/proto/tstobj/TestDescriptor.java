/*
 * Wraps a test descriptor text: the constructor parses it once with TsdlParser and then builds a
 * TestCaseDescriptor for each TestCase child of the document root. A parse failure is printed, not
 * thrown, and leaves the case list empty.
 */
package com.quaretec.shr.qa.fist.proto.tstobj;

import com.quaretec.shr.qa.fist.proto.InputProcessingException;
import com.quaretec.shr.qa.fist.proto.TsdlParser;

import java.io.BufferedReader;
import java.io.StringReader;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;
import org.xml.sax.InputSource;

public class TestDescriptor implements ITestDescriptor {

    private String _desc;

    private InputSource _is;

    private Document _document;

    private LinkedList _tcDescs = new LinkedList();

    public TestDescriptor(String desc) {
        _desc = desc;
        _is = new InputSource(new BufferedReader(new StringReader(desc)));
        try {
            _document = TsdlParser.newInstance(_is).parseDocument();
        } catch (InputProcessingException ipe) {
            ipe.printStackTrace();
        }
		// Must follow the parse attempt, because it treats a null _document as a failed parse.
		// Being called from the constructor, an override runs before subclass fields are
		// initialized.
		setTestCaseDescriptors();
	}

	/**
	 * Returns the raw descriptor document (its serialized form).
	 *
	 * @return the descriptor document text
	 */
    public String getDescriptor() {
        return _desc;
    }

    public InputSource getInputSource() {
        return _is;
    }

	/**
	 * Returns the internal list itself, so changes a caller makes to it change this descriptor's
	 * cases.
	 */
	public List getTestCaseDescriptors() {
        return _tcDescs;
    }

    protected void setTestCaseDescriptors() {
        // parsing failed; leave the list empty
        if ( _document == null ) {
            return;
        }
        Element docRoot = _document.getRootElement();
        // Only direct children of the root named exactly "TestCase" are taken, in document order;
        // deeper or differently cased elements are ignored.
        List tcElems = docRoot.getChildren("TestCase");
        Element tcElem = null;
		Iterator it = tcElems.iterator();
        while ( it.hasNext() ) {
            _tcDescs.add(new TestCaseDescriptor((Element)it.next()));
        }
    }
}
