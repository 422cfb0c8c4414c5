package app.game.core.kind;

/** Codes for Unit.kind. */
public final class UnitKinds {
    /** A unit summoned into the battle by an item (GameActivity), not from a card. */
    public static final int SUMMON = 30;

    private UnitKinds() {
    }
}
