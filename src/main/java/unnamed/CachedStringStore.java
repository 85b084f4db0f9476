package unnamed;

import android.content.Context;

/**
 * An abstract implementation of a {@link Cache} for caching a single string.
 *
 * <p>Provides some caching logic, as well as storing validity state that is lost when the app is
 * re-launched.
 */
public abstract class CachedStringStore implements Cache {

    public volatile String cachedValue = null;
    public volatile boolean loaded = false;

    public Context context;

    public CachedStringStore(Context appContext) {
        context = appContext;
    }

    /**
     * Until a put has validated successfully, every get calls loadValue and does not cache its
     * result. The key plays no part in the cache: one value serves all keys.
     */
    @Override
    public synchronized String get(String key) {
        if (!loaded) {
            return loadValue(key);
        }
        return cachedValue;
    }

    @Override
    public synchronized void put(String key, String value) {
        // Null values are dropped without changing the state.
        if (value == null) {
            return;
        }

        // Revalidates when nothing is validated yet or the value changed. The value is stored even
        // if validate fails, but get then keeps calling loadValue.
        if (!loaded || !value.equals(cachedValue)) {
            loaded = validate(key, value);
            cachedValue = value;
        }
    }

    public abstract String loadValue(String key);

    public abstract boolean validate(String key, String value);
}
