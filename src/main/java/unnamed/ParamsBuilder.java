/*
 * Chainable contract for adding parameters one at a time or from a map.
 */
package unnamed;

import androidx.collection.ArrayMap;

public interface ParamsBuilder {

    ParamsBuilder putParam(String key, Object value);

    ParamsBuilder putAllParams(ArrayMap<String, Object> params);
}
