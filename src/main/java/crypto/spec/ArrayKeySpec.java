/*
 * Carries two short tables, two short vectors, an index array and BlockInfo parts together as one
 * KeySpec.
 */
package crypto.spec;

import java.security.spec.KeySpec;

import mf.BlockInfo;

public class ArrayKeySpec implements KeySpec {
    private short[][] tableA;
    private short[] vectorB;
    private short[][] tableC;
    private short[] vectorD;
    private int[] indices;
    private BlockInfo[] parts;

    /**
     * The arrays are stored as given, with no copy or length check. The getters therefore return
     * the caller's own arrays, and later changes to those arrays show through.
     */
    public ArrayKeySpec(short[][] tableA, short[] vectorB, short[][] tableC, short[] vectorD, int[] indices, BlockInfo[] parts) {
        this.tableA = tableA;
        this.vectorB = vectorB;
        this.tableC = tableC;
        this.vectorD = vectorD;
        this.indices = indices;
        this.parts = parts;
    }

    public short[] getVectorB() {
        return this.vectorB;
    }

    public short[] getVectorD() {
        return this.vectorD;
    }

    public short[][] getTableA() {
        return this.tableA;
    }

    public short[][] getTableC() {
        return this.tableC;
    }

    public BlockInfo[] getParts() {
        return this.parts;
    }

    public int[] getIndices() {
        return this.indices;
    }
}
