package c.a.b;

import io.socket.client.Ack;

/** socket.io-client's Ack under the name the app calls it by: a(args) is call(args). */
public interface a_2 extends Ack {
    void a(Object... args);

    @Override
    default void call(Object... args) {
        a(args);
    }
}
