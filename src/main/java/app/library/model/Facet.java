/*
 * Describes one facet as a name, an int count and an array of string values, where count is set on
 * its own and not derived from values.length.
 */
package app.library.model;

public class Facet {
    public String name;
    public int count;
    public String[] values;

    public String getName() {
        return name;
    }

    public int getCount() {
        return count;
    }

    public String[] getValues() {
        return values;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setValues(String[] values) {
        this.values = values;
    }
}
