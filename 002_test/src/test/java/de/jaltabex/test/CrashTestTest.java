/*
 * Each test gets a fresh local context with the implementation's factory inserted and captures
 * System.out, so printed lines can be compared; afterwards stdout is restored and every AWT frame
 * disposed, so no window leaks into the next test's button lookup. Office services are proxies
 * from testDouble answered by method name. The file picker test clicks on the event thread and
 * closes the resulting modal dialog from the test thread.
 */
package de.jaltabex.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.sun.star.beans.XPropertySet;
import com.sun.star.comp.helper.Bootstrap;
import com.sun.star.container.XSet;
import com.sun.star.frame.XDesktop;
import com.sun.star.lang.XMultiComponentFactory;
import com.sun.star.lang.XMultiServiceFactory;
import com.sun.star.lang.XServiceInfo;
import com.sun.star.lang.XSingleComponentFactory;
import com.sun.star.registry.XRegistryKey;
import com.sun.star.ui.dialogs.XFilePicker;
import com.sun.star.uno.DeploymentException;
import com.sun.star.uno.UnoRuntime;
import com.sun.star.uno.XComponentContext;

import java.awt.Frame;
import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BiFunction;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Runs the component in the Java UNO runtime's service manager, into which its factory is
 * inserted as the office's Java loader does. The office's own services are test doubles.
 */
public class CrashTestTest {
	private static final String IMPLEMENTATION = "de.jaltabex.test.impl.CrashTest";
	private static final String SERVICE = "de.jaltabex.test.CrashTest";

	/**
	 * Captured as UTF-8 and decoded as UTF-8 in press(), so the umlaut in the expected text
	 * matches.
	 */
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	/**
	 * The real stdout, restored in closeWindows.
	 */
	private PrintStream console;
	private XComponentContext context;

	@Before
	public void insertComponentFactory() throws Exception {
		context = Bootstrap.createInitialComponentContext(null);
		// A new context per test drops factories an earlier test inserted, such as the file picker
		// double.
		insert(de.jaltabex.test.impl.CrashTest.__getComponentFactory(IMPLEMENTATION));
		console = System.out;
		System.setOut(new PrintStream(out, true, "UTF-8"));
	}

	@After
	public void closeWindows() {
		System.setOut(console);
		for (Frame frame : Frame.getFrames())
			frame.dispose();
	}

	@Test
	public void createReturnsTheComponentAndShowsItsWindow() {
		assertNotNull(CrashTest.create(context));
		assertEquals("Choose file ...", button().getText());
	}

	@Test
	public void createFailsWithoutTheServiceOrWithoutAServiceManager() throws Exception {
		// Its manager never got the factory, so creating SERVICE fails there and surfaces as a
		// DeploymentException.
		XComponentContext withoutService = Bootstrap.createInitialComponentContext(null);
		String message = assertThrows(DeploymentException.class,
			() -> CrashTest.create(withoutService)).getMessage();
		assertTrue(message, message.startsWith("component context fails to supply service "
			+ SERVICE + " of type de.jaltabex.test.XCrashTest: com.sun.star.uno.Exception"));

		// Answers null to every call, so getServiceManager yields null.
		XComponentContext withoutManager = testDouble((method, args) -> null, XComponentContext.class);
		assertEquals("component context fails to supply service manager",
			assertThrows(DeploymentException.class, () -> CrashTest.create(withoutManager)).getMessage());
	}

	/**
	 * Stops the test if no dialog appears and press() polls forever.
	 */
	@Test(timeout = 30000)
	public void buttonPrintsWhatTheOfficeFilePickerReturns() throws Exception {
		// One-element arrays let the double see later changes; 1 is ExecutableDialogResults.OK and
		// 0 is CANCEL.
		short[] result = { 1 };
		String[][] files = { { "file:///tmp/a.odt", "file:///tmp/b.odt" } };
		Object picker = testDouble((method, args) -> switch (method) {
			case "execute" -> result[0];
			case "getFiles" -> files[0];
			default -> null;
		}, XFilePicker.class);
		// Reports the FilePicker service name; every other call, create methods included, returns
		// the picker.
		insert(testDouble((method, args) -> switch (method) {
			case "getImplementationName" -> "test.FilePicker";
			case "getSupportedServiceNames" -> new String[] { "com.sun.star.ui.dialogs.FilePicker" };
			default -> picker;
		}, XSingleComponentFactory.class, XServiceInfo.class));
		CrashTest.create(context);

		assertEquals("Button pressed\nfile:///tmp/a.odt\nfile:///tmp/b.odt\n", press());
		// OK with no files prints only the fallback line.
		files[0] = new String[0];
		assertEquals("Button pressed\nKeine ausgew\u00e4hlt\n", press());
		// Cancel prints only the press line.
		result[0] = 0;
		assertEquals("Button pressed\n", press());
	}

	@Test
	public void registrationAnswersOnlyForTheImplementation() {
		assertNull(de.jaltabex.test.impl.CrashTest.__getComponentFactory("de.jaltabex.test.Other"));
		XMultiServiceFactory manager = UnoRuntime.queryInterface(
			XMultiServiceFactory.class, context.getServiceManager());
		assertTrue(UnoRuntime.queryInterface(XServiceInfo.class,
			de.jaltabex.test.impl.CrashTest.__getServiceFactory(IMPLEMENTATION, manager, null))
			.supportsService(SERVICE));
		assertNull(de.jaltabex.test.impl.CrashTest.__getServiceFactory("de.jaltabex.test.Other", manager, null));

		List<String> keys = new ArrayList<>();
		XRegistryKey[] key = new XRegistryKey[1];
		// Records each call's first argument and returns itself, so nested keys are recorded too;
		// the array lets the lambda refer to the proxy being built.
		key[0] = testDouble((method, args) -> {
			keys.add((String) args[0]);
			return key[0];
		}, XRegistryKey.class);
		assertTrue(de.jaltabex.test.impl.CrashTest.__writeRegistryServiceInfo(key[0]));
		assertEquals(List.of("/" + IMPLEMENTATION + "/UNO/SERVICES", SERVICE), keys);
	}

	@Test
	public void serviceInfoSupportsExactlyTheServiceName() {
		XServiceInfo info = UnoRuntime.queryInterface(XServiceInfo.class, CrashTest.create(context));
		assertTrue(info.supportsService(SERVICE));
		// The check is case-sensitive, so this differently cased name fails.
		assertFalse(info.supportsService("de.jaltabex.test.Crashtest"));
	}

	@Test
	public void initTakesTheDefaultContextAndDesktopFromTheRemoteServiceManager() throws Exception {
		Object desktop = testDouble((method, args) -> null, XDesktop.class);
		// Returns context only for the DefaultContext property and desktop only for a Desktop
		// request with that context, so the asserts prove init uses both.
		Object manager = testDouble((method, args) -> switch (method) {
			case "getPropertyValue" -> "DefaultContext".equals(args[0]) ? context : null;
			case "createInstanceWithContext" ->
				"com.sun.star.frame.Desktop".equals(args[0]) && args[1] == context ? desktop : null;
			default -> null;
		}, XMultiComponentFactory.class, XMultiServiceFactory.class, XPropertySet.class);

		de.jaltabex.test.impl.CrashTest.init(manager);
		// These fields are static, so they stay set after this test.
		assertSame(manager, de.jaltabex.test.impl.CrashTest.xMCF);
		assertSame(manager, de.jaltabex.test.impl.CrashTest.xMSF);
		assertSame(context, de.jaltabex.test.impl.CrashTest.defaultContext);
		assertSame(desktop, de.jaltabex.test.impl.CrashTest.desktop);
	}

	private void insert(Object factory) throws Exception {
		UnoRuntime.queryInterface(XSet.class, context.getServiceManager()).insert(factory);
	}

	private static JButton button() {
		// Relies on closeWindows having disposed frames left by earlier tests.
		for (Frame frame : Frame.getFrames())
			if (frame.isShowing() && frame instanceof JFrame)
				return (JButton) ((JFrame) frame).getContentPane().getComponent(0);
		return null;
	}

	private String press() throws Exception {
		out.reset();
		// invokeLater, since the click blocks in the modal dialog and invokeAndWait would never
		// return.
		SwingUtilities.invokeLater(() -> button().doClick());
		// Each press ends in the modal Swing chooser; closing it ends the press.
		while (chooser() == null)
			Thread.sleep(10);
		SwingUtilities.invokeAndWait(() -> chooser().dispose());
		// Waits for the event thread to finish earlier queued work, so the handler's remaining
		// output is captured.
		SwingUtilities.invokeAndWait(() -> {});
		return out.toString("UTF-8");
	}

	private static Window chooser() {
		for (Window window : Window.getWindows())
			if (window.isShowing() && window instanceof JDialog)
				return window;
		return null;
	}

	/** A UNO interface double whose calls are answered by method name. */
	@SuppressWarnings("unchecked")
	private static <T> T testDouble(BiFunction<String, Object[], Object> answer, Class<?>... types) {
		// equals, hashCode and toString are answered by identity and type so the runtime can
		// compare and name the double; other calls go to answer, with args null when
		// parameterless.
		return (T) Proxy.newProxyInstance(CrashTestTest.class.getClassLoader(), types,
			(proxy, method, args) -> switch (method.getName()) {
				case "equals" -> proxy == args[0];
				case "hashCode" -> System.identityHashCode(proxy);
				case "toString" -> types[0].getSimpleName() + " double";
				default -> answer.apply(method.getName(), args);
			});
	}
}
