/*
 * Reads a JSON number as a float, multiplies it by scale and rounds: 1.5 at scale 3 gives 5.
 */
package unnamed;

import java.io.IOException;

public class IntegerScaleReader implements Reader<Integer> {
    public static final IntegerScaleReader INSTANCE = new IntegerScaleReader();

    @Override
    public Integer read(JsonStreamReader reader, float scale) throws IOException {
        return Math.round(JsonValueUtils.readFloat(reader) * scale);
    }
}
