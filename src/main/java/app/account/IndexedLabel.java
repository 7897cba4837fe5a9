/*
 * Pairs a mutable integer number with a text label.
 */
package app.account;

public class IndexedLabel {
    public String label;
    public int number;
    public IndexedLabel(int number,String label) {
        this.number=number;
        this.label=label;
    }

}
