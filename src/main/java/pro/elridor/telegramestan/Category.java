/*
 * Plain holder pairing a category name with its list of ItemData; CategoryAdapter reads both when
 * binding a row, and either stays null until set.
 */
package pro.elridor.telegramestan;

import java.util.ArrayList;

public class Category {

    private String name;
    private ArrayList<ItemData> items;


    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }


    public void setItems(ArrayList<ItemData> items) {
        this.items = items;
    }

    public ArrayList<ItemData> getItems() {
        return this.items;
    }

}
