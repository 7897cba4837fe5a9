/*
 * Bundles a size with two short tables and a short vector as a KeySpec; the getters return each
 * one unchanged.
 */
package crypto.spec;

import java.security.spec.KeySpec;

public class IndexedKeySpec implements KeySpec {
    private short[][] tableA;
    private short[][] tableB;
    private short[] vector;
    private int size;

    /**
     * size is kept as given and is not checked against the lengths of the arrays.
     */
    public IndexedKeySpec(int size, short[][] tableA, short[][] tableB, short[] vector) {
        this.size = size;
        this.tableA = tableA;
        this.tableB = tableB;
        this.vector = vector;
    }

    public short[][] getTableA() {
        return this.tableA;
    }

    public short[] getVector() {
        return this.vector;
    }

    public short[][] getTableB() {
        return this.tableB;
    }

    public int getSize() {
        return this.size;
    }
}
