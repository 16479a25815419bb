package de.jaltabex.allg.itd51.wollmux;

import com.sun.star.lib.uno.typeinfo.MethodTypeInfo;
import com.sun.star.lib.uno.typeinfo.TypeInfo;
import com.sun.star.uno.XInterface;

/**
 * Interface für eine XWollMux-Dokumentenerweiterung
 */
public interface XWollMuxDocument extends XInterface
{

    /**
     * Type table read by the Java UNO bridge, with one entry per interface method. The number
     * after each name is the method's slot and must follow the declaration order in the UNO type,
     * counting from 0. Adding, removing or reordering methods means renumbering this table to
     * match. A flag value of 0 sets no special method flags.
     */
    public static TypeInfo UNOTYPEINFO[]=new TypeInfo[]{
        new MethodTypeInfo("setInsertValue", 0, 0),
        new MethodTypeInfo("setFormValue", 1, 0),
        new MethodTypeInfo("updateInsertFields", 2, 0),
        new MethodTypeInfo("updateFormGUI", 3, 0),
        new MethodTypeInfo("addPrintFunction", 4, 0),
        new MethodTypeInfo("removePrintFunction", 5, 0)
    };

    /**
     * Registriert für das Dokument einen Wert für ein Einfügefeld mit dem Bezeichner idString.
     * 
     * @param idString
     *            Bezeichner des Einfügefeldes.
     * @param value
     *            Wert des Einfügefeldes.
     */
    public void setInsertValue(String idString, String value);

    /**
     * Registriert für das Dokument einen neuen Wert für den Feldwert des Formularfeldes mit
     * Bezeichner idString.
     * 
     * @param idString
     *            Bezeichner des Formularfeldes
     * @param value
     *            Wert des Formularfeldes.
     */
    public void setFormValue(String idString, String value);

    /**
     * Beauftragt, alle OOo-Einfügefelder des Dokuments zu aktualisieren.
     */
    public void updateInsertFields();

    /**
     * Beauftragt, die GUI aller Formularfelder im Dokument zu aktualisieren.
     */
    public void updateFormGUI();

    /**
     * Fügt eine PrintFunktion hinzu.
     * 
     * @param functionName FunctionName
     */
    public void addPrintFunction(String functionName);

    /**
     * Entfernt eine PrintFunktion.
     * 
     * @param functionName FunctionName
     */
    public void removePrintFunction(String functionName);
}
