/*
 * Wraps a single label string as algorithm parameters; the two constant labels are fetched from
 * LabelStrings when the class loads.
 */
package crypto.spec;

import java.security.spec.AlgorithmParameterSpec;

import lf.LabelStrings;

public class LabelParameterSpec implements AlgorithmParameterSpec {
    private String label;

    public static final String PRIMARY_LABEL = LabelStrings.get(5);

    public static final String SECONDARY_LABEL = LabelStrings.get(6);

    public LabelParameterSpec(String label) {
        this.label = label;
    }
}
