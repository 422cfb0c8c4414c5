package c.a.b;

import io.socket.client.IO;

import java.net.URISyntaxException;

/** socket.io-client's IO under the name the app calls it by: a(url, options) is IO.socket(url, options). */
public class b_2 {

    /** IO.Options: r, s, t, u are reconnection, reconnectionAttempts, reconnectionDelay, reconnectionDelayMax. */
    public static class a_2 {
        public boolean r;
        public int s;
        public long t;
        public long u;
    }

    public static e_2 a(String url, a_2 opt) throws URISyntaxException {
        IO.Options options = new IO.Options();
        options.reconnection = opt.r;
        options.reconnectionAttempts = opt.s;
        options.reconnectionDelay = opt.t;
        options.reconnectionDelayMax = opt.u;
        return new e_2(IO.socket(url, options));
    }
}
