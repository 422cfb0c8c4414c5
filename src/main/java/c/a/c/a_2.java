package c.a.c;

import io.socket.emitter.Emitter;

/** socket.io-client's Emitter under the name the app calls it by. */
public class a_2 extends Emitter {

    /** Emitter.Listener: a(args) is call(args). */
    public interface a_3 extends Emitter.Listener {
        void a(Object... args);

        @Override
        default void call(Object... args) {
            a(args);
        }
    }
}
