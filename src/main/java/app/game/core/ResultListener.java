/*
 * Callback that hands one int, named levelUp, to whoever registered it.
 */
package app.game.core;

public interface ResultListener {
    void onResult(int levelUp);
}
