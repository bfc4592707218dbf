/*
 * Holds one label and its value as two package-visible strings, with no behavior.
 */
package pro.elridor.telegramestan;

public class KeyValue {
    String label;
    String value;
}
