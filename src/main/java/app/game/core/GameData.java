package app.game.core;

/** The session's static state under the name BattleLine and TouchHandler use. */
public class GameData extends SessionManager {
}
