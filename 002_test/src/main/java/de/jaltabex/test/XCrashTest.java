/*
 * Declares the UNO interface XCrashTest with one parameterless method, whose runtime type info
 * UNOTYPEINFO lists at index 0 with no flags.
 */
package de.jaltabex.test;

public interface XCrashTest extends com.sun.star.uno.XInterface
{

    public static final com.sun.star.lib.uno.typeinfo.TypeInfo[] UNOTYPEINFO = new com.sun.star.lib.uno.typeinfo.TypeInfo[] {
        new com.sun.star.lib.uno.typeinfo.MethodTypeInfo(
            "ZifferEinfuegen", 0, 0)
    };

    public abstract void ZifferEinfuegen();
}
