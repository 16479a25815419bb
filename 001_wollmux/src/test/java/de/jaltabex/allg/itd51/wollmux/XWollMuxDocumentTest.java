/*
 * Checks that the UNO runtime's type description numbers XWollMuxDocument's methods in declaration
 * order.
 */
package de.jaltabex.allg.itd51.wollmux;

import static org.junit.Assert.assertEquals;

import com.sun.star.lib.uno.typedesc.TypeDescription;

import org.junit.Test;

public class XWollMuxDocumentTest
{
    @Test
    public void runtimeNumbersTheCallsInDeclarationOrderAfterXInterface()
    {
        TypeDescription type = TypeDescription.getTypeDescription(XWollMuxDocument.class);
        String[] calls = { "setInsertValue", "setFormValue", "updateInsertFields",
            "updateFormGUI", "addPrintFunction", "removePrintFunction" };
        // Indices start at 3 because XInterface's queryInterface, acquire and release occupy 0 to
        // 2; a failure message names the method.
        for (int i = 0; i < calls.length; i++)
            assertEquals(calls[i], 3 + i, type.getMethodDescription(calls[i]).getIndex());
    }
}
