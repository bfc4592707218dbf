package pro.elridor.telegramestan;

/**
 * One row's raw strings; ItemAdapter reads quinary as the numeric type and compares quaternary to
 * "1".
 */
public class ItemFields {
    String primary;
    String secondary;
    String quinary;
    String quaternary;
    String tertiary;
    String senary;

}
