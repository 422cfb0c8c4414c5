package app.network;

/**
 * Callback receiving a single value.
 */
public interface ValueCallback {
    /**
     * Receives one result value. The caller checks its type.
     */
    void accept(Object value);
}
