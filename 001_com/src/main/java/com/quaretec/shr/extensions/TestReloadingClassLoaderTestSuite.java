/*
 * Builds a JUnit suite of ReloadingClassLoader checks, run through the inner test case class.
 * suite() picks test methods by name, so a method runs in the suite only if its name is listed
 * there. The tests time repeated reloads of a class, load classes through a custom parent loader,
 * check the first-time load of a registered extension, and reload a subclass together with its
 * member type. The two static Class fields start as null, are filled by loadClassByName the first
 * time a test needs them, and are reused afterwards.
 */
package com.quaretec.shr.extensions;

import com.quaretec.shr.util.GUID;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import junit.framework.TestCase;
import junit.framework.TestSuite;

public class TestReloadingClassLoaderTestSuite extends TestSuite {
	
	/** Be sure to update this!  */
	public static junit.framework.Test suite() {
		TestSuite testSuite = new TestSuite();
		testSuite.addTest(new TestReloadingClassLoaderTestCase("testReloadPerformance"));
		testSuite.addTest(new TestReloadingClassLoaderTestCase("testReloadBasic"));
		testSuite.addTest(new TestReloadingClassLoaderTestCase("testReloadWithParentClassloader"));
		return testSuite;
	}

    static Class reloadingClassLoaderClass;
    static Class extensionBaseclassClass;
	
    @SuppressWarnings("unchecked")
    static private Class loadClassByName(String className) {
        try {
        	return Class.forName(className);
        } catch (ClassNotFoundException e) {
        	// Turns the checked ClassNotFoundException into an Error, so callers need no throws
        	// clause.
        	throw new NoClassDefFoundError(e.getMessage());
        }
    }
    
	/** The test case is split into separate inner class  */
	public static class TestReloadingClassLoaderTestCase extends TestCase {

		public TestReloadingClassLoaderTestCase(String methodName) {
			super(methodName);
		}

		/**
		 * The private TestMember field ties this class to TestMember, so a reloaded Test refers to
		 * that type as well.
		 */
		public static class Test {
			private TestMember member;
			public void method(TestMember tm) {
				this.member = tm;
			}
		}
		
		public static class TestMember {
			
		}
		
		/**
		 * Constructing SubTest calls the superclass method with a new TestMember, so one
		 * instantiation touches all three nested classes.
		 */
		public static class SubTest extends Test {
			public SubTest() {
				super.method(new TestMember());
			}
		}
		
		public void testSuperclassReload() throws Exception {
			Collection desiredClassNames = new ArrayList();
			desiredClassNames.add(TestReloadingClassLoaderTestSuite.TestReloadingClassLoaderTestCase.SubTest.class.getName());
			desiredClassNames.add(TestReloadingClassLoaderTestSuite.TestReloadingClassLoaderTestCase.TestMember.class.getName());
			// SubTest and TestMember are both named in the collection, and newInstance runs the
			// constructor through whatever classes the reloaded SubTest resolves.
			Class c = ReloadingClassLoader.reload(TestReloadingClassLoaderTestSuite.TestReloadingClassLoaderTestCase.SubTest.class.getName(), desiredClassNames, true);
			c.newInstance();
		}

		public void testReloadPerformance() throws Exception {
			System.gc();
			System.out.println("");
			
			System.out.println(Runtime.getRuntime().totalMemory());
			
			Object[] objects = new Object[100];
			
			long t0 = System.currentTimeMillis();
			Class prevC = null;
			// 10,000 reloads each create 100 instances, 1,000,000 objects in all, but the array
			// keeps only the latest 100 reachable.
			for (int i = 0; i < 10000; ++i) {
				Class c = ReloadingClassLoader.reload(TestReloadingClassLoaderTestSuite.TestReloadingClassLoaderTestCase.Test.class.getName());
				// Each reload must return a Class distinct from the one before it.
				assertTrue(!c.equals(prevC));
				prevC = c;
				for (int j = 0; j < objects.length; ++j) {
					objects[j] = c.newInstance();
				}
			}
			long t1 = System.currentTimeMillis();
			
			// Collecting garbage and running finalizers before the second memory print lets it be
			// compared with the first.
			System.gc();
			System.runFinalization();
			System.out.println(Runtime.getRuntime().totalMemory());

			
			System.out.println("Runtime: "+(t1-t0));
		}
		
		@SuppressWarnings("unchecked")
		public void testReloadWithParentClassloader() throws Exception {
			
			// Loads Test and the extensions package itself instead of delegating to the parent loader
			ClassLoader parent = new ClassLoader(){
				
				Map classes;
				class TestProxy extends Test {};
				{
					classes = new HashMap();
				}
				
				protected synchronized Class loadClass(String name, boolean resolve) throws ClassNotFoundException {
					// Only Test and names starting with the extensions package prefix are defined
					// by this loader; all other names go to super.loadClass and its normal parent
					// delegation.
					if (name.equals(TestReloadingClassLoaderTestSuite.TestReloadingClassLoaderTestCase.Test.class.getName()) 
						|| name.startsWith("com.quaretec.shr.extensions")) {
						
						// The cache makes repeat requests return the same Class, because defining
						// one name twice in one loader throws LinkageError.
						Class result = (Class)classes.get(name);
						if (result == null) {
							byte[] classData;
							
							try {
								classData = ClassPathParser.getBytes(ClassPathParser.convertClassNameToPath(name));
							} catch (IOException ex) {
								throw new ClassNotFoundException("Unable to load class " + name, ex);
							}
							if (classData == null) {
								throw new ClassNotFoundException("Class " + name
										+ " not found");
							}
							result = defineClass(name, classData, 0, classData.length);
							if (result == null) {
								throw new ClassFormatError();
							}
							if (resolve) {
								resolveClass(result);
							}
							classes.put(name, result);
						}
						return result;
					} else {
						return super.loadClass(name, resolve);
					}
				}
			};
			
			Class parentTest = parent.loadClass(TestReloadingClassLoaderTestSuite.TestReloadingClassLoaderTestCase.Test.class.getName());
			Class localTest = getClass().getClassLoader().loadClass(TestReloadingClassLoaderTestSuite.TestReloadingClassLoaderTestCase.Test.class.getName());
			// The same class name loaded by two different loaders gives two distinct Class
			// objects.
			assertTrue(!parentTest.equals(localTest));
			
			// The name matches the package prefix, so the custom parent defines its own copy of
			// ReloadingClassLoader; the cached class is used only for its name.
			Class reloadingLoaderClass = parent.loadClass((reloadingClassLoaderClass == null ? reloadingClassLoaderClass = loadClassByName("com.quaretec.shr.extensions.ReloadingClassLoader") : reloadingClassLoaderClass).getName());
			Constructor c = reloadingLoaderClass.getConstructor(Collection.class,
					Collection.class,
					String.class,
					String.class);
			// The following assertions expect this loader to return the parent's Test rather than
			// the test's own copy.
			ClassLoader reloadingClassLoader = (ClassLoader)c.newInstance(new Object[] {null, null, null, null});
			Class parentReloadedTest = reloadingClassLoader.loadClass(TestReloadingClassLoaderTestSuite.TestReloadingClassLoaderTestCase.Test.class.getName());
			assertEquals(parentTest, parentReloadedTest);
			assertTrue(!localTest.equals(parentReloadedTest));
		}
		
		public void testReloadBasic() throws Exception {
			String className = "com.quaretec.shr.extensions.test.extension.test.TestReloadingClassLoaderExtension";

			// Resets the static log and mode first so that entries from earlier runs cannot change
			// the counts below.
			RegisteredExtension._whatsHappened = new ArrayList();
			RegisteredExtension.setMode(0);
			
			RegisteredExtension e = new RegisteredExtension(new GUID(1), className, "TestReloader", null); 
			ExtensionBaseclass ebc = e.getNewInstance(new HashMap(), new GUID(44));
			// The new instance's class must come from a different loader than ExtensionBaseclass.
			assertTrue(!ebc.getClass().getClassLoader().equals((extensionBaseclassClass == null ? extensionBaseclassClass = loadClassByName("com.quaretec.shr.extensions.ExtensionBaseclass") : extensionBaseclassClass).getClassLoader()));
			assertEquals(RegisteredExtension._whatsHappened.size(), 1);
			assertEquals(RegisteredExtension._whatsHappened.get(0), "NEED FIRST TIME LOAD: "+className);
			RegisteredExtension._whatsHappened.clear();
			
			// A second instance from the same RegisteredExtension must log nothing, so no further
			// first-time load happens.
			e.getNewInstance(new HashMap(), new GUID(100));			
			assertEquals(RegisteredExtension._whatsHappened.size(), 0);
		}
	}
}
