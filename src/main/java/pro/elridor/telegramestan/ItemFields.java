package pro.elridor.telegramestan;

/**
 * One row's raw strings; ItemAdapter reads type as a number and compares vip to "1".
 */
public class ItemFields {
    String title;
    String id;
    String type;
    String vip;
    String joinchat;
    String description;

}
