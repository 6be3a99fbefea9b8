/*
 * Builds a fixed pool of thirty display-name strings at construction and exposes them through the
 * public names array, in the order they are added.
 */
package elnoren.studio.twothreefivecardgame.cards;

import com.badlogic.gdx.utils.Array;

public class PlayerNames {
    /**
     * Public and mutable, so callers read or change it directly; each new instance starts again
     * with the same thirty entries.
     */
    public Array<String> names = new Array<>();

    public PlayerNames() {
        loadNames();
    }

    private void loadNames() {
        names.add("Aditya");
        names.add("Alex");
        names.add("Deepak");
        names.add("Don");
        names.add("God_father");
        names.add("Gopi_nath");
        names.add("Gudia");
        names.add("Ileana");
        names.add("illy");
        names.add("Innaya");
        names.add("Jack");
        names.add("King");
        names.add("komal");
        names.add("Kriti");
        names.add("Mehak");
        names.add("Mehandi");
        names.add("Mohit");
        names.add("Olivia");
        names.add("Pardeep");
        names.add("Priya");
        names.add("Rahul");
        names.add("Ram lal");
        names.add("Rohan");
        names.add("Ronak");
        names.add("Sarah");
        names.add("Shivam");
        names.add("Sophia");
        names.add("Sudarshan");
        names.add("Tomar");
        names.add("Yuvraj");
    }
}
