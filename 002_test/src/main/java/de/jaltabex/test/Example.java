package de.jaltabex.test;

import com.sun.star.bridge.XUnoUrlResolver;
import com.sun.star.comp.helper.Bootstrap;
import com.sun.star.uno.UnoRuntime;
import com.sun.star.uno.XComponentContext;

/**
 * The start's example caller: connects to an office listening on localhost at the port given as
 * the first argument (2002 by default), sets up impl.CrashTest from the office's service manager
 * and creates the CrashTest service in the office.
 */
public final class Example
{
    public static void main(String[] args) throws Exception
    {
        String port = args.length > 0 ? args[0] : "2002";
        XComponentContext local = Bootstrap.createInitialComponentContext(null);
        XUnoUrlResolver resolver = UnoRuntime.queryInterface(XUnoUrlResolver.class,
            local.getServiceManager().createInstanceWithContext(
                "com.sun.star.bridge.UnoUrlResolver", local));
        Object serviceManager = resolver.resolve(
            "uno:socket,host=localhost,port=" + port + ";urp;StarOffice.ServiceManager");

        de.jaltabex.test.impl.CrashTest.init(serviceManager);
        XCrashTest crashTest = CrashTest.create(de.jaltabex.test.impl.CrashTest.defaultContext);
        System.out.println("Created in the office: " + crashTest);
        System.exit(0);
    }
}
