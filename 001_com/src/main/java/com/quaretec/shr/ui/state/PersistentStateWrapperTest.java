/*
 * Builds a small form context from a model file, pushes and pops forms on it, then measures how
 * much the serialized bean manager shrinks when a PersistentStateWrapper writes the context and
 * how big it is once read back. The constructor runs setUp itself, so main can drive the test
 * without a JUnit runner, and main runs testState twice to compare a fresh context with one
 * already restored. Sizes are measured as serialized byte counts.
 */
package com.quaretec.shr.ui.state;

import com.quaretec.shr.ui.element.FormContext;
import com.quaretec.shr.ui.element.StringArrayBucket;
import com.quaretec.shr.ui.element.StringBucket;
import com.quaretec.shr.ui.model.UIBeanManager;
import com.quaretec.shr.ui.model.data.DataBean;
import com.quaretec.shr.ui.view.RuntimeForm;
import com.quaretec.shr.ui.view.RuntimeNormalForm;
import com.quaretec.shr.ui.view.RuntimeSlot;
import com.quaretec.shr.util.serialization.SerializationUtil;

import java.util.ArrayList;

import junit.framework.TestCase;

/**
 * PersistentStateWrapperTest class for unit testing
 *
 */
public class PersistentStateWrapperTest extends TestCase
{

  private FormContext formContext;
  /**
   * Model definition loaded by FormContext.init in createFormContext; every bean and form in the
   * test depends on it.
   */
  static private String modelFile="S:/Shared/Services/etc/model.xml";

  public PersistentStateWrapperTest(String name)
  {
    super(name);
    setUp();
  }


  public void setUp()
  {
    formContext = createFormContext();
    doOperations();
  }

  public void testState()
  {
    System.out.println("UBM size before compaction: " +printBeanManagerSize());
    // Passing false skips FormContext.compactFormContext, but writeExternal still preserves each
    // form and screen and garbage-collects the context.
    PersistentStateWrapper wrapper = new PersistentStateWrapper(formContext, false);
    // Serializing calls writeExternal, which compacts the live context in place, so the next size
    // reflects that compaction.
    byte[] bytes = SerializationUtil.serialize(wrapper);
    System.out.println("UBM size after compaction: " + printBeanManagerSize());
    formContext = null;
    wrapper = (PersistentStateWrapper)SerializationUtil.deserialize(bytes);
    // Only the context read back is kept, so later calls see the deserialized copy.
    formContext = wrapper.getFormContext();
    System.out.println("UBM size after retrieval: " + printBeanManagerSize());

  }

  /**
   * Returns the bean manager's serialized length in bytes rather than printing it; callers print
   * the number.
   */
  public int printBeanManagerSize()
  {
    UIBeanManager ubm = formContext.getBeanManager();
    return SerializationUtil.serialize(ubm).length;

    }

  public void printFormContext()
  {
    System.out.println("----Forms-----");
    ArrayList forms = formContext.getActiveForms();
    System.out.println("No of active forms = " + forms.size());
    for (int i = 0; i < forms.size(); i++)
      {
        ArrayList formList = (ArrayList) forms.get(i);
        for(int j=0; j<formList.size(); j++)
        {
          RuntimeForm f = (RuntimeForm)formList.get(j);
          System.out.println("Slot Id = " + f.getContainingSlot().getSlotId());
          // Printed once per form, so a slot holding three forms prints its count three times.
          System.out.println("Form Count = " + formList.size());
        }
      }

  }


  public static void main(String args[])
  {
    PersistentStateWrapperTest test = new PersistentStateWrapperTest("New Test");
    System.out.println("Before saving");
    test.printFormContext();
    test.testState();
    System.out.println("After saving");
    test.printFormContext();
    test.testState();

  }


  private RuntimeForm createForm(String slotId, DataBean focus, String perspective)
  {
    RuntimeForm f = new RuntimeNormalForm(new RuntimeSlot(slotId, 0L), 0, focus, perspective,null, null);
    f.setFormNumberInContainingSlot(0);
    addBuckets(f);
    return f;
  }

  private void addBuckets (RuntimeForm f)
  {
    StringBucket sb = new StringBucket ("Hello World");
    ArrayList al = new ArrayList();
    al.add("Hello");
    al.add("World");
    StringArrayBucket sab = new StringArrayBucket(al);
    f.setBucket("Bucket1", sb);
    f.setBucket("Bucket2", sab);

  }

  private void doOperations()
  {
    //Form Context Operations
    RuntimeForm f = null;

    // These keys must match the runtime slot ids under which createFormContext stored the forms,
    // or getForm cannot find them.
    f = formContext.getForm("slot1:0",0);
    formContext.pushForm(f);
    f = formContext.getForm("slot11:0",0);
    formContext.pushForm(f);
    // The slot1 form stays on the stack while the three slot11 forms and the slot12 form are each
    // pushed and popped above it; it is popped at the end.
    formContext.popForm();

    f = formContext.getForm("slot11:0",1);
    formContext.pushForm(f);
    formContext.popForm();

    f = formContext.getForm("slot11:0",2);
    formContext.pushForm(f);
    formContext.popForm();

    f = formContext.getForm("slot12:0", 0);
    formContext.pushForm(f);
    formContext.popForm();

    formContext.popForm();

    f = formContext.getForm("slot2:0",0);
    formContext.pushForm(f);
    formContext.popForm();

  }

  //Create a context
  private FormContext createFormContext()
  {

    FormContext formContext = new FormContext(new UIBeanManager());
    formContext.init(modelFile, null);
    UIBeanManager ubm = formContext.getBeanManager();
    DataBean focus = null;

    focus = (DataBean)ubm.getBeanOfType("TestDataBean", null);
    System.out.println(focus.getId());


    // Six forms in four slots: slot11 holds form numbers 0, 1 and 2, and each of the others holds
    // only number 0.
    RuntimeForm f[] = new RuntimeForm[6];

    f[0] = createForm ("slot1", focus, "main");
    f[0].setFocus(focus);

    // Each form gets its own newly fetched TestDataBean as its focus, so forms share no beans.
    focus = (DataBean)ubm.getBeanOfType("TestDataBean", null);
    f[1] = createForm("slot11", focus, "main_1");
    f[1].setFormNumberInContainingSlot(0);
    f[1].setFocus(focus);

    focus = (DataBean)ubm.getBeanOfType("TestDataBean", null);
    f[2] = createForm("slot11", focus, "main_1");
    f[2].setFormNumberInContainingSlot(1);
    f[2].setFocus(focus);

    focus = (DataBean)ubm.getBeanOfType("TestDataBean", null);
    f[3] = createForm("slot11", focus, "main_1");
    f[3].setFormNumberInContainingSlot(2);
    f[3].setFocus(focus);


    focus = (DataBean)ubm.getBeanOfType("TestDataBean", null);
    f[4] = createForm("slot12", focus, "main_2");
    f[4].setFocus(focus);

    focus = (DataBean)ubm.getBeanOfType("TestDataBean", null);
    f[5] = createForm("slot2", focus, "main");
    f[5].setFocus(focus);

    for (int i=0; i<f.length; i++)
    {
      // The true flag is passed unchanged to FormContext.setForm for every form.
      String slotId = f[i].getContainingSlot().getRuntimeId();
      int no = f[i].getFormNumberInContainingSlot();
      formContext.setForm(slotId, no, f[i], true);
    }

    return formContext;

  }


}
