package com.quaretec.shr.qa;

import com.quaretec.shr.qa.itest.ClassPickerTest;
import com.quaretec.shr.qa.itest.ISerServerTest;

/**
 * The test menu gives a list of overall tests to run, with each test 
 * giving its own menu of suites to run.  Additional test-overall menu
 * items should be added to the test_menu.xml file.
 */
public class WhipsTestMenu extends ClassPickerTest implements ISerServerTest {
    /**
     * Resource the picker reads its test entries from; it must match the menu file's resource
     * path.
     */
    public String getResourceName() {
        return "whips/test_menu";
    }
}
