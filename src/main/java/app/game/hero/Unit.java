package app.game.hero;

public abstract class Unit {
}
