/*
 * Plain holder pairing a section name with its list of Card objects, which SectionAdapter reads
 * when binding a row.
 */
package pro.elridor.telegramestan;

import java.util.ArrayList;

public class Section {

    private String name;
    private ArrayList<Card> items;


    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setItems(ArrayList<Card> items) {
        this.items = items;
    }

    public ArrayList<Card> getItems() {
        return this.items;
    }

}
