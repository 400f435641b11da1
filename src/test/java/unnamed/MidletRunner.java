package unnamed;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.midlet.MIDlet;

import org.junit.Test;
import org.junit.runners.BlockJUnit4ClassRunner;
import org.junit.runners.model.FrameworkMethod;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts Save Kenny in MicroEmulator's Headless launcher (one MIDlet a test JVM) and runs the test
 * class inside the MIDlet's own class loader, so that the test sees the game's running classes.
 * That loader drops annotations, so the tests are the methods the class as compiled marks @Test.
 */
public final class MidletRunner extends BlockJUnit4ClassRunner {
    /**
     * Static: one MIDlet for each test JVM, shared by every test class it runs.
     */
    private static ClassLoader midletLoader;
    /**
     * The class as JUnit loaded it, which keeps its annotations. It is set in load(), before the
     * superclass constructor calls computeTestMethods.
     */
    private static Class<?> annotated;

    public MidletRunner(final Class<?> testClass) throws Exception {
        super(load(testClass));
    }

    private static Class<?> load(final Class<?> testClass) throws Exception {
        annotated = testClass;
        return loader().loadClass(testClass.getName());
    }

    /**
     * Waits at most 200 × 50 ms = 10 s for the MIDlet; if none is current by then, getClass throws
     * NullPointerException.
     */
    private static synchronized ClassLoader loader() throws Exception {
        if (midletLoader == null) {
            Headless.main(new String[] {"--appclassloader", "relaxed", "--appclasspath",
                    "target/classes" + File.pathSeparator + "target/test-classes", "fensaro.SaveKenny"});
            for (int i = 0; i < 200 && MIDletBridge.getCurrentMIDlet() == null; i++) {
                Thread.sleep(50);
            }
            final MIDlet midlet = MIDletBridge.getCurrentMIDlet();
            midletLoader = midlet.getClass().getClassLoader();
        }
        return midletLoader;
    }

    protected List<FrameworkMethod> computeTestMethods() {
        final List<FrameworkMethod> tests = new ArrayList<FrameworkMethod>();
        try {
            for (final java.lang.reflect.Method method : annotated.getMethods()) {
                if (method.isAnnotationPresent(Test.class)) {
                    // Matched by name with no parameters, so a test must be public, take no
                    // arguments and have no overload.
                    tests.add(new FrameworkMethod(getTestClass().getJavaClass().getMethod(method.getName())));
                }
            }
        } catch (NoSuchMethodException ex) {
            throw new IllegalStateException(ex);
        }
        return tests;
    }
}
