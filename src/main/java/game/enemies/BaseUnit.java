/*
 * Shared parent for these enemy units: it sets layer 1, turns off targeting and collision, clears
 * the stun, slow, knockback, burn and freeze flags, and measures by bounds.
 */
package game.enemies;

import android.graphics.RectF;

import app.game.hero.Unit;

public class BaseUnit extends Unit {

    public BaseUnit() {
        layer = 1;
        canBeTargeted = false;
        canCollide = false;
        ignoresStun = false;
        ignoresSlow = false;
        immuneToKnockback = false;
        immuneToBurn = false;
        immuneToFreeze = false;
    }

    @Override
    public float measure(RectF box) {
        return measureBounds(box);
    }
}
