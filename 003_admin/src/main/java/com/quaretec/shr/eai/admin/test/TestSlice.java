/*
 * Reads a slice descriptor XML and a package directory from test instance variables, builds a list
 * of validated slice entries, prints them, and can install the slices whose name matches a test
 * parameter. processXml fills the two location fields first, because SliceList reads them through
 * its back-reference to the test while its constructor parses the descriptor. Every direct child
 * of the root element becomes a Slice. Each Slice is checked by assertions for a name, an existing
 * ".esa" package file and a CREATED state, so one bad entry fails the whole parse.
 * testInstallSlice re-parses and then hands each matching package path to SliceInstall.
 */
package com.quaretec.shr.eai.admin.test;

import com.quaretec.shr.eai.admin.utils.DeploymentUtil;
import com.quaretec.shr.eai.xml.JDOMUtils;
import com.quaretec.shr.slice.SliceInstall;
import com.quaretec.shr.slice.SliceState;
import com.quaretec.shr.util.testing.EpnyTestCase;

import java.io.File;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import junit.framework.Assert;

import org.jdom.Document;
import org.jdom.Element;

public class TestSlice extends EpnyTestCase {
    String name = null;
    protected String sliceDescriptorLocation = null;
    protected String slicePackageLocation = null;
    protected String agent = null;
    protected String password = null;
    /**
     * Stays null until processXml runs, and is replaced by a fresh list on every call.
     */
    protected SliceList sliceList = null;

    public TestSlice(String name) {
        super(name);
        this.name = name;
    }

    protected void setUp() throws Exception {
        super.setUp();
        System.out.println("****" + this.getName());

    }

    public void tearDown() throws Exception {
        super.tearDown();

    }

    /**
     * Only parses and validates the descriptor; it fails through the assertions in processXml,
     * SliceList and Slice.isValid.
     */
    public void testProcessXml() {
        this.processXml();
    }

    public void testInstallSlice() {

        System.out.println("*********" + this.getName() + "*********");
        this.processXml();
        assertTrue(this.sliceList != null);

        // Checked exceptions thrown while installing are printed and fail the test.
        // Assertion failures are errors, not exceptions, so they still propagate.
        try {
            // The "name" test parameter picks the slice; matching ignores case, every matching
            // entry is installed, and if none match the test passes without installing anything.
            String sliceName = super.getParam("name");
            assertTrue(sliceName != null);
            //retrieve its slice
            //get slice filename and location
            //install it
            Iterator iterSlice = this.sliceList.iterator();
            while (iterSlice.hasNext()) {
                Slice slice = (Slice) iterSlice.next();
                if (slice.name.compareToIgnoreCase(sliceName) == 0) {
                    System.out.println("********* Installing " + sliceName + "*********");
                    installSlice(slice);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Assert.fail("Slice install failed: " + e);
        }

    }

    /**
     * Both locations are checked for null before path substitution, and both must be assigned
     * before the SliceList is built, because its constructor reads them from this object.
     */
    public void processXml() {
        sliceDescriptorLocation = super.getInstanceVariable("descriptorfilelocation");
        this.slicePackageLocation = super.getInstanceVariable("slicepkglocation");

        Assert.assertTrue("ERROR: Test failure- descriptorfilelocation cannot be null, must set attribute in xml",
                          (sliceDescriptorLocation != null));
        //substitute any xml variables
        sliceDescriptorLocation = DeploymentUtil.filePathSubstitution(this.sliceDescriptorLocation);

        Assert.assertTrue("ERROR: Test failure- slicepkglocation cannot be null, must set attribute in xml",
                          (slicePackageLocation != null));
        //substitute any xml variables
        slicePackageLocation = DeploymentUtil.filePathSubstitution(this.slicePackageLocation);
        System.out.println("sliceDescriptorLocation: " + sliceDescriptorLocation);
        //let's process the descriptor

        this.sliceList = new SliceList(this);

        //now write some slice data out
        this.sliceList.write();
    }

    public void installSlice(Slice slice) throws Exception {

        // packageFileLocation already holds the full path with the ".esa" suffix, so it is passed
        // to SliceInstall as is.
        String[] args = {"-sliceFile", slice.packageFileLocation};

        System.out.println("Installing slice ");
        slice.write();

        SliceInstall.main(args);
    }

    /**
     * A raw LinkedList holding Slice objects. The nested class is static, so it keeps an explicit
     * TestSlice reference, both to read the locations and to create inner Slice instances with
     * testSlice.new Slice().
     */
    private static class SliceList extends LinkedList {
        private final TestSlice testSlice;

        public SliceList(TestSlice testSlice) {
            this.testSlice = testSlice;
            this.processXml();
        }


        public void processXml() {
            Assert.assertTrue("sliceDescriptorLocation cannot be null", testSlice.sliceDescriptorLocation != null);
            File sliceDescriptor = new File(testSlice.sliceDescriptorLocation);


            Assert.assertTrue("Slice Descriptor does not exist " + testSlice.sliceDescriptorLocation, sliceDescriptor.exists());

            System.out.println("*********SLICE DESCRIPTOR: " + "" + testSlice.sliceDescriptorLocation + "*********");
            Document sliceDescriptorDocument = JDOMUtils.getJdomDoc(sliceDescriptor, false);
            Element sliceElements = sliceDescriptorDocument.getRootElement();

            // Children are taken in document order whatever their element name, so the list keeps
            // the descriptor's order.
            List sliceElementList = sliceElements.getChildren();
            System.out.println("=====================================================================");
            Element sliceElement = null;
            Slice slice = null;

            Iterator iterSlice = sliceElementList.iterator();
            while (iterSlice.hasNext()) {
                sliceElement = (Element) iterSlice.next();
                slice = testSlice.new Slice();
                Assert.assertTrue(slice != null);

                //get the slice name - this is what its referred to in the deployment descriptor
                slice.name = sliceElement.getAttributeValue("name");

                //retrieve the sync level
                String applysync = sliceElement.getAttributeValue("sync");
                if (applysync != null) {
                    // Sync stays false when the attribute is absent, and any value other than
                    // "true" (case ignored) also gives false.
                    slice.sync = applysync.equalsIgnoreCase("true");
                }

                //retrieve the slice state
                String state = sliceElement.getAttributeValue("state");
                if (state != null) {
                    // Non-numeric text throws NumberFormatException here. When the attribute is
                    // absent, state keeps its FAILED default, so isValid then fails the test.
                    slice.state = new Integer(state);
                }

                //get the file name and location of the slice package
                slice.packageFile = sliceElement.getAttributeValue("packagename");
                // For example, slicepkglocation "/pkgs" and packagename "core" give
                // "/pkgs/core.esa". A missing packagename yields "/pkgs/null.esa", but isValid
                // asserts on the null packageFile before it checks the file.
                slice.packageFileLocation = (testSlice.slicePackageLocation + "/" + slice.packageFile + ".esa");
                //make sure the slice file exists, if not - APPARENTLY THE SLICE CREATION PROCESS FAILED
                //so lets REPORT AS A FAILED TEST
                slice.isValid();

                this.add(slice);

            }
        }

        public void write() {
            Iterator iterSlice = this.iterator();
            Slice slice = null;
            while (iterSlice.hasNext()) {
                slice = (Slice) iterSlice.next();
                slice.write();
            }
        }

    }


    /**
     * An inner, non-static class whose fields are filled directly by SliceList.
     */
    private class Slice {
        String name = null;
        String packageFile = null;
        String packageFileLocation = null;
        /**
         * Starts as FAILED so that a descriptor entry without a state attribute does not pass
         * validation.
         */
        Integer state = SliceState.FAILED.getValue();
        boolean sync = false;

        public Slice() {

        }


        /**
         * Returns nothing and signals failure only by throwing from the assertions, checked in
         * this order: package name, slice name, package file on disk, then state.
         */
        public void isValid() {

            Assert.assertTrue("ERROR: Test failure- packagename cannot be null, must set attribute in xml",
                              this.packageFile != null);
            Assert.assertTrue("ERROR: Test failure- name cannot be null, must set attribute in xml",
                              this.name != null);

            File pfile = new File(this.packageFileLocation);
            Assert.assertTrue("Package File does not exists: " + this.packageFileLocation,
                              pfile.exists());

            //make sure the slice was created successfully

            Assert.assertTrue("Slice State indicates slice creation failure: ", this.state.equals(SliceState.CREATED.getValue()));
        }


        public void write() {
            System.out.println("NAME     : " + this.name);
            System.out.println("FILE     : " + this.packageFile);
            System.out.println("LOCATION : " + this.packageFileLocation);
            System.out.println("SYNC     : " + new Boolean(sync).toString());
            System.out.println("STATE    : " + this.state.toString());
        }

    }


}
