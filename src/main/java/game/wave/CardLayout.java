package game.wave;

import android.content.Context;

import app.game.core.Config;
import app.game.core.GameRenderer;
import app.game.hero.Unit;

import java.util.ArrayList;
import java.util.Collections;

/** Campaign (game mode 11) layout: the stage's wave, its row count, the soldier cards and the skill passes. */
public class CardLayout {
    // soldier card ids, in BattleEngine.createUnit's order
    static final int[] SOLDIER_IDS = {206, 201, 220, 221, 223, 225, 226, 240, 228, 204, 205, 216, 274, 230, 231, 235, 232, 300, 301};

    /** The army panel's set-up (BattleLine): the campaign's lines need nothing beyond the stage's units. */
    public static void setup(int round, int stage) {
    }

    /** At the start of a stage (round 0) places the stage's heroes and enemies on the field. */
    public static void setup(int round, int stage, Context context) {
        if (round == 0) {
            WaveSpawner.spawnWave(stage, context);
        }
    }

    /**
     * Rows on the field from round 2 on, for the n heroes left and the enemies left. The enemies keep their places along
     * their rows, and the rows that still hold one close up from the top (the heroes are lined up again in rows 0..n-1 the
     * same way), so that the heroes meet them: a lone hero fights the next row's enemies in the next round.
     */
    public static int countSlots(ArrayList<Unit> enemies, int n) {
        ArrayList<Integer> rows = new ArrayList<>();
        for (Unit u : enemies) if (!rows.contains(u.lane)) rows.add(u.lane);
        Collections.sort(rows);
        int count = Math.max(n, rows.size());
        // GameRenderer.setCardPositions' row heights
        float gap = (-Config.viewRect.height() - GameRenderer.unitSize * 68.5f * count) / (count + 1);
        for (Unit u : enemies) {
            int row = rows.indexOf(u.lane);
            u.group = u.slotIndex = u.lane = row;
            u.baseY = Config.viewRect.bottom + gap * (count - row) + 68.5f * GameRenderer.unitSize * (count - 1 - row);
        }
        return count;
    }

    public static int[] getCardIds(int round, int stage) {
        return SOLDIER_IDS;
    }

    /** Skill-choice passes in phase 1. */
    public static int getCardCount() {
        return 1;
    }
}
