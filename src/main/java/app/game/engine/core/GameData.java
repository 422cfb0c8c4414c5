package app.game.engine.core;

import app.game.core.SessionManager;

/** The session's static state under the name SkillEffect imports. */
public class GameData extends SessionManager {
}
