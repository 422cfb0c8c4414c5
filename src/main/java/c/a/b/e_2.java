package c.a.b;

import io.socket.client.Socket;

/** socket.io-client's Socket under the name the app calls it by; every call goes to the real socket. */
public class e_2 {
    public final Socket socket;

    public e_2(Socket socket) {
        this.socket = socket;
    }

    /** off(event) */
    public void a(String event) {
        socket.off(event);
    }

    /** emit(event, args) */
    public void a(String event, Object... args) {
        socket.emit(event, args);
    }

    /** on(event, listener) */
    public void b(String event, c.a.c.a_2.a_3 listener) {
        socket.on(event, listener);
    }

    /** close() */
    public void b() {
        socket.close();
    }

    /** connect() */
    public void c() {
        socket.connect();
    }

    /** connected() */
    public boolean d() {
        return socket.connected();
    }

    /** disconnect() */
    public void e() {
        socket.disconnect();
    }
}
