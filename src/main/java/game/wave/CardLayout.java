package game.wave;

import android.content.Context;

import app.game.hero.Unit;

import java.util.ArrayList;

/** Campaign (game mode 11) layout: the stage's wave, its row count, the soldier cards and the skill passes. */
public class CardLayout {
    // soldier card ids, in BattleEngine.createUnit's order
    static final int[] SOLDIER_IDS = {206, 201, 220, 221, 223, 225, 226, 240, 228, 204, 205, 216, 274, 230, 231, 235, 232, 300, 301};

    static int round;
    static int stage;

    /** Remembers the campaign round and stage. */
    public static void setup(int round, int stage) {
        CardLayout.round = round;
        CardLayout.stage = stage;
    }

    /** At the start of a stage (round 0) places the stage's heroes and enemies on the field. */
    public static void setup(int round, int stage, Context context) {
        setup(round, stage);
        if (round == 0) {
            WaveSpawner.spawnWave(stage, context);
        }
    }

    /** Rows on the field: the stage's enemy rows stay where they were spawned. */
    public static int countSlots(ArrayList<Unit> enemies, int n) {
        int rows = Math.max(n, enemies.size());
        return Math.max(rows, WaveSpawner.countSpawns(stage));
    }

    public static int[] getCardIds(int round, int stage) {
        return SOLDIER_IDS;
    }

    /** Skill-choice passes in phase 1. */
    public static int getCardCount() {
        return 1;
    }
}
