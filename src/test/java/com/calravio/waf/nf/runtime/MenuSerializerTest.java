/*
 * Builds a three-group menu, serializes it to a DOM document under a test namespace, and
 * deserializes it back into a single top task group. The checks confirm that the menu's display
 * name and tooltip move onto the top group and that ordinary groups become sub-groups in their
 * original order. They also confirm that the tasks of the _ROOT_TASKGROUP group are lifted onto
 * the top group itself, and that task URLs and parameters survive the round trip.
 */
package com.calravio.waf.nf.runtime;

import com.calravio.waf.nf.api.Task;
import com.calravio.waf.nf.api.TaskGroup;
import com.calravio.waf.nf.page.Menu;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import junit.framework.TestCase;

import org.w3c.dom.Document;

/**
 * A navigation menu written to XML and read back: the menu becomes one task group whose sub-groups
 * are the menu's groups, and the tasks of the _ROOT_TASKGROUP group sit directly under it.
 */
public class MenuSerializerTest extends TestCase {

    private static final String NS = "urn:nf-test";

    private static Task task(String name, String url) {
        Task t = new Task();
        t.setName(name);
        // Display names are the upper-cased names, so the checks can tell the two fields apart.
        t.setDisplayName(name.toUpperCase());
        t.setURL(url);
        t.setParams(new HashMap());
        return t;
    }

    private static TaskGroup group(String name, Task task) {
        TaskGroup g = new TaskGroup();
        g.setName(name);
        g.setDisplayName(name.toUpperCase());
        // Each group holds exactly one task.
        g.setTasks(new ArrayList(Arrays.asList(new Object[] { task })));
        return g;
    }

    public void testMenuRoundTrip() {
        Task open = task("open", "/account/open.ctrl");
        // The parameter id=7 must come back unchanged after deserializing.
        open.getParams().put("id", "7");
        Menu menu = new Menu();
        menu.setDisplayName("Main");
        menu.setTooltip("The main menu");
        // _ROOT_TASKGROUP sits between the other two groups, so the result also shows that the
        // remaining groups keep their order around it.
        menu.setTaskGroups(new ArrayList(Arrays.asList(new Object[] {
            group("accounts", open), group("_ROOT_TASKGROUP", task("home", "/home.ctrl")), group("cases", task("find", "/case.ctrl")) })));

        Document doc = new MenuSerializer().serialize(menu, NS);
        assertEquals("menu", doc.getDocumentElement().getLocalName());
        TaskGroup top = new MenuSerializer().deserialize(doc, NS);

        assertEquals("Main", top.getName());
        assertEquals("The main menu", top.getToolTip());
        // Only accounts and cases remain as sub-groups, because the root group's task moves up
        // instead.
        assertEquals(2, top.getSubTaskGroups().size());
        TaskGroup accounts = (TaskGroup) top.getSubTaskGroups().get(0);
        assertEquals("accounts", accounts.getName());
        assertEquals("ACCOUNTS", accounts.getDisplayName());
        assertEquals("cases", ((TaskGroup) top.getSubTaskGroups().get(1)).getName());
        Task readOpen = (Task) accounts.getTasks().get(0);
        assertEquals("/account/open.ctrl", readOpen.getURL());
        Map params = readOpen.getParams();
        assertEquals("7", params.get("id"));
        assertEquals(1, top.getTasks().size());
        assertEquals("home", ((Task) top.getTasks().get(0)).getName());
    }
}
