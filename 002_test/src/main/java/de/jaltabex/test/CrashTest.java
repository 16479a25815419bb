/*
 * Resolves the de.jaltabex.test.CrashTest service through a component context and returns it typed
 * as XCrashTest. create gets the service manager through $getFactory, asks it to build the service
 * by name, queries the result for XCrashTest and passes that through $assert. Each step turns a
 * missing value into a DeploymentException that carries the context.
 */
package de.jaltabex.test;

public final class CrashTest
{

    /**
     * Gets the de.jaltabex.test.CrashTest service from the context's service manager. Every way of
     * failing to get a usable instance ends in a DeploymentException, so callers never receive
     * null.
     */
    public static XCrashTest create(
        com.sun.star.uno.XComponentContext the_context)
    {
        // The service manager is checked for null before any use, so the creation call below
        // always has a factory to work on.
        com.sun.star.lang.XMultiComponentFactory the_factory = $getFactory(
            the_context);
        java.lang.Object the_instance;
        try {
            the_instance =
                the_factory.createInstanceWithContext(
                    "de.jaltabex.test.CrashTest", the_context);
        } catch (com.sun.star.uno.Exception the_exception) {
            // The checked UNO exception becomes the unchecked DeploymentException, and the cause
            // survives only as text appended to the message.
            throw new com.sun.star.uno.DeploymentException(
                "component context fails to supply service de.jaltabex.test.CrashTest of type de.jaltabex.test.XCrashTest: "
                    .concat(the_exception.toString()),
                the_context);
        }
        // queryInterface yields null when the object lacks XCrashTest, and $assert then throws the
        // same message used for a null instance, so both failures look alike to callers.
        if (the_instance != null)
            return (XCrashTest) $assert(
                                com.sun.star.uno.UnoRuntime.queryInterface(
                                    new com.sun.star.uno.Type(
                                        "de.jaltabex.test.XCrashTest",
                                        com.sun.star.uno.TypeClass.INTERFACE),
                                    the_instance), the_context);
        throw new com.sun.star.uno.DeploymentException(
            "component context fails to supply service de.jaltabex.test.CrashTest of type de.jaltabex.test.XCrashTest",
            the_context);
    }

    private static com.sun.star.lang.XMultiComponentFactory $getFactory(
        com.sun.star.uno.XComponentContext the_context)
    {
        com.sun.star.lang.XMultiComponentFactory the_factory =
            the_context.getServiceManager();
        if (the_factory == null)
            throw new com.sun.star.uno.DeploymentException(
                "component context fails to supply service manager",
                the_context);
        return the_factory;
    }

    /**
     * The object is returned unchanged when present, which lets create test the cast result inside
     * a single return expression.
     */
    private static java.lang.Object $assert(
        java.lang.Object the_object,
        com.sun.star.uno.XComponentContext the_context)
    {
        if (the_object != null)
            return the_object;
        throw new com.sun.star.uno.DeploymentException(
            "component context fails to supply service de.jaltabex.test.CrashTest of type de.jaltabex.test.XCrashTest",
            the_context);
    }
}
