/*
 * Implements the CrashTest UNO service together with the static entry points a Java loader uses to
 * register and instantiate it. The constructor stores the context and factories in static fields,
 * then opens a Swing window whose button runs the UNO FilePicker followed by a Swing JFileChooser.
 * createUNOService builds services from those static fields, so it depends on a constructor or
 * init having set xMCF first. init sets the fields from a service manager object instead and also
 * fetches the Desktop.
 */
package de.jaltabex.test.impl;

import com.sun.star.beans.XPropertySet;
import com.sun.star.comp.loader.FactoryHelper;
import com.sun.star.frame.DispatchDescriptor;
import com.sun.star.frame.XDesktop;
import com.sun.star.frame.XDispatch;
import com.sun.star.frame.XDispatchProvider;
import com.sun.star.lang.XMultiComponentFactory;
import com.sun.star.lang.XMultiServiceFactory;
import com.sun.star.lang.XServiceInfo;
import com.sun.star.lang.XSingleComponentFactory;
import com.sun.star.lang.XSingleServiceFactory;
import com.sun.star.lib.uno.helper.Factory;
import com.sun.star.lib.uno.helper.WeakBase;
import com.sun.star.registry.XRegistryKey;
import com.sun.star.ui.dialogs.ExecutableDialogResults;
import com.sun.star.ui.dialogs.XFilePicker;
import com.sun.star.uno.UnoRuntime;
import com.sun.star.uno.XComponentContext;
import com.sun.star.util.URL;

import de.jaltabex.test.XCrashTest;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;

/**
 * The static fields are shared by all instances, so each constructor or init call overwrites them
 * and later createUNOService calls use the latest values.
 */
public class CrashTest extends WeakBase
               implements XServiceInfo
			   		   , XDispatchProvider
                       , XCrashTest {
	/**
	 * Only the constructor assigns this field; init leaves it unchanged even though
	 * createUNOService passes it along.
	 */
	private static XComponentContext xComponentContext = null;
	public static XMultiComponentFactory xMCF;
	/**
	 * defaultContext and desktop are assigned only in init, never by the constructor.
	 */
	public static XComponentContext defaultContext;
	public static XMultiServiceFactory xMSF;
	public static XDesktop desktop;

	public CrashTest(XComponentContext xContext) {
		xComponentContext = xContext;
		// If a lookup throws, the trace is printed and construction continues, so the window below
		// is still built.
		try {
		    xMCF = UnoRuntime.queryInterface(
			XMultiComponentFactory.class, xContext.getServiceManager());
		    xMSF = UnoRuntime.queryInterface(
			XMultiServiceFactory.class, xMCF);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		// This frame holds the button and also serves as the parent of the JFileChooser opened
		// from the button's handler.
		JFrame lFrame = new JFrame();
		JButton lButton = new JButton("Choose file ...");
		lButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				System.out.println("Button pressed");
				// create a FilePicker
				XFilePicker picker = UnoRuntime.queryInterface(XFilePicker.class,
						createUNOService("com.sun.star.ui.dialogs.FilePicker"));
				// Any result but OK skips the file listing.
				short res = picker.execute();
				if (res == ExecutableDialogResults.OK) {
					String[] files = picker.getFiles();
					// An OK result with an empty selection prints a fixed German message instead
					// of file names.
					if (files.length != 0) {
						for (int i = 0; i < files.length; i++) {
							System.out.println(files[i]);
						}
					} else {
						System.out.println("Keine ausgew\u00e4hlt");
					}
				}
				// The Swing chooser opens after the UNO picker on every press, whatever the picker
				// returned, and its own result is not read.
				JFileChooser lChooser = new JFileChooser();
				lChooser.showOpenDialog(lFrame);
			}
		});
		lFrame.getContentPane().add(lButton);
		lFrame.pack();
		// Because the window is shown from the constructor, every instance the factories create
		// opens a new frame.
		lFrame.show();
	}
	/**
	 * The method returns null both when creation throws, after printing the trace, and when the
	 * factory itself returns null.
	 */
	public static Object createUNOService(String serviceName) {
		try {
			return xMCF.createInstanceWithContext(serviceName, xComponentContext);
		} catch (Exception x) {
			x.printStackTrace();
		}
		return null;
	}
	
	/**
	 * The default context comes from the manager's DefaultContext property and is then used to
	 * create the Desktop; UNO failures propagate to the caller rather than being caught.
	 */
	public static void init(Object remoteServiceManager) throws Exception {
		System.out.println("init");
		xMCF = UnoRuntime.queryInterface(
		    XMultiComponentFactory.class, remoteServiceManager);
		xMSF = UnoRuntime.queryInterface(
		    XMultiServiceFactory.class, xMCF);
		defaultContext = UnoRuntime.queryInterface(
		    XComponentContext.class,
		    UnoRuntime.queryInterface(
		        XPropertySet.class, xMCF).getPropertyValue("DefaultContext"));

		desktop = UnoRuntime.queryInterface(XDesktop.class, 
			xMCF.createInstanceWithContext("com.sun.star.frame.Desktop", defaultContext));
	}

	// Service Rendevous
	private static final String[] SERVICENAMES = {
		"de.jaltabex.test.CrashTest"
	};

	public String[] getSupportedServiceNames() {
		return SERVICENAMES;
	}
	
	/**
	 * The match is an exact, case-sensitive comparison against each entry of SERVICENAMES.
	 */
	public boolean supportsService(String sService) {
		int len = SERVICENAMES.length;
		for( int i=0; i < len; i++) {
			if (sService.equals(SERVICENAMES[i]))
				return true;
		}
		return false;
	}
	
	/**
	 * The fully qualified class name returned here is the implementation name that both factory
	 * methods compare against.
	 */
	public String getImplementationName () {
		return CrashTest.class.getName() ;
	}

	// this returns a factory for creating the service
	// this method is called by the <code>JavaLoader</code>
	// <p>
	// 				 returns	<code>XSingleComponentFactory</code> for creating the component
	//
	public static synchronized XSingleComponentFactory __getComponentFactory(
                                                                   String sImplName ) {

		XSingleComponentFactory xFactory = null;
		// Any other implementation name leaves the factory null, which tells the loader that this
		// class does not provide it.
		if ( sImplName.equals( CrashTest.class.getName() ) )
			xFactory = Factory.createComponentFactory(
									CrashTest.class, SERVICENAMES );

		return xFactory;
	}

	// this method writes whatever is needed into the registry to
	// deploy this service
	// this method is called by the JavaLoader
	// <p>
	// returns 	<code>true</code> the deploying was successfull
	// 		  	<code>false</code> the deploying was unsuccessfull
	//
	public static synchronized boolean __writeRegistryServiceInfo(
                            XRegistryKey xRegKey) {
		// The implementation name is written under the given key together with every entry of
		// SERVICENAMES.
		return Factory.writeRegistryServiceInfo(CrashTest.class.getName(), SERVICENAMES, xRegKey );
	}

	/**
	 * Returns a factory for creating the service.
	 * This method is called by the <code>JavaLoader</code>
	 * @return returns a <code>XSingleServiceFactory</code> for creating the component.
	 */

	public static synchronized XSingleServiceFactory __getServiceFactory(String implName,
																	   XMultiServiceFactory multiFactory,
																	   XRegistryKey regKey) {
		XSingleServiceFactory xSingleServiceFactory = null;
		// Unlike __getComponentFactory, this factory receives only the first service name.
		if (implName.equals(CrashTest.class.getName()))
			xSingleServiceFactory = FactoryHelper.getServiceFactory(CrashTest.class,
																  SERVICENAMES[0], multiFactory, regKey);

		return xSingleServiceFactory;
	}

	// =========== XDispatchProvider ============
    public XDispatch queryDispatch(URL aURL, String sTargetFrameName, int iSearchFlags) {
		return null;
    }
	
	public XDispatch[] queryDispatches(DispatchDescriptor[] seqDescripts) {
		return null;
	}

	public void ZifferEinfuegen() {
	}
}
