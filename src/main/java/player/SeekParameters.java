/*
 * Immutable pair of non-negative tolerances, in microseconds, that a seek may land before or after
 * its target. EXACT, with both tolerances zero, also serves as DEFAULT. Instances compare by
 * value, so equal tolerances mean equal parameters.
 */
package player;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.util.Assertions;

/** Parameters that apply to seeking. */
public final class SeekParameters {

    /** Exact seek parameters. */
    public static final SeekParameters EXACT =
            new SeekParameters(/* toleranceBeforeUs= */ 0, /* toleranceAfterUs= */ 0);

    static {
        new SeekParameters(/* toleranceBeforeUs= */ Long.MAX_VALUE, /* toleranceAfterUs= */ Long.MAX_VALUE);
        new SeekParameters(/* toleranceBeforeUs= */ Long.MAX_VALUE, /* toleranceAfterUs= */ 0);
        new SeekParameters(/* toleranceBeforeUs= */ 0, /* toleranceAfterUs= */ Long.MAX_VALUE);
    }

    /** The default seek parameters. */
    public static final SeekParameters DEFAULT = EXACT;

    public final long toleranceBeforeUs;
    public final long toleranceAfterUs;

    public SeekParameters(long toleranceBeforeUs, long toleranceAfterUs) {
        // Assertions.checkArgument rejects negative tolerances, while Long.MAX_VALUE is accepted
        // as an unbounded tolerance.
        Assertions.checkArgument(toleranceBeforeUs >= 0);
        Assertions.checkArgument(toleranceAfterUs >= 0);
        this.toleranceBeforeUs = toleranceBeforeUs;
        this.toleranceAfterUs = toleranceAfterUs;
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        SeekParameters other = (SeekParameters) obj;
        return toleranceBeforeUs == other.toleranceBeforeUs
                && toleranceAfterUs == other.toleranceAfterUs;
    }

    @Override
    public int hashCode() {
        // Each long is cast to int, keeping its low 32 bits. EXACT hashes to 31*0+0 = 0, and
        // (Long.MAX_VALUE, 0) hashes to 31*(-1)+0 = -31.
        int result = (int) toleranceBeforeUs;
        result = 31 * result + (int) toleranceAfterUs;
        return result;
    }
}
