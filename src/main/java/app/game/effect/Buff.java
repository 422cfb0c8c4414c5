/*
 * Holds one timed status entry on a unit, plus static queries that scan Unit.buffs. The
 * constructor seeds per-type modifiers and the stacking lane. applyTo either adds a new entry or
 * extends an existing one of the same type, with extra gating for type 9999. Most queries count
 * only entries whose active flag is true, and the constructor leaves it false, so a new buff
 * affects none of them until that flag is set true. Speed, rate and value queries keep the
 * strongest entry in each of lanes 0 to 2 and combine those; minScale and inverseMaxDamage ignore
 * lanes.
 */
package app.game.effect;

import app.game.hero.BattleEngine;
import app.game.hero.Unit;

/**
 * Generic buff applied to a unit.
 * Type codes control how each buff modifies the unit's behaviour.
 */
public class Buff {
    public int type      = 0;     // buff type code
    public int remaining = 0;     // remaining duration
    public float scale   = 1f;    // scale factor, the lowest active one wins
    public int cycle     = 1;     // current cycle index [1..cycleMax]
    public int cycleMax  = 1;     // maximum cycle index
    /**
     * Summed per lane by totalGroupValue and totalGroupValueNoCap.
     */
    public int value     = 0;     // numeric payload used by various buff types
    public float speedMultiplier  = 1f;
    public float rateMultiplier   = 1f;
    public float damageMultiplier = 1f;
    public float bonus = 0f;          // bonus amount (type 12)
    public boolean persistent = false; // while active, type 9999 cannot be applied
    public boolean active     = false;
    public int lane = 0; // stacking group: only the strongest buff per group counts

    public Buff(int type, int lane, int duration) {
        this.type = type;
        this.remaining = duration;
        if (type == 1) {
            // Type 1 is the only type given more than one cycle, so it is the only one
            // advanceCycle can step.
            scale = 0.5f; cycleMax = 3;
        } else if (type == 2) {
            value = 20; persistent = true;
        } else if (type == 3) {
            damageMultiplier = 2f;
        } else if (type == 4) {
            speedMultiplier = 1.2f;
        } else if (type == 6) {
            rateMultiplier = 1.2f;
        } else if (type == 7) {
            persistent = true;
        } else if (type == 20) {
            value = 20; persistent = true;
        } else if (type == 8) {
            rateMultiplier = 1.2f;
        } else if (type == 9) {
            rateMultiplier = 1.4f;
        } else if (type == 10) {
            rateMultiplier = 1.6f;
        } else if (type == 16) {
            value = 8;
            lane = 1;
        } else if (type == 15) {
            speedMultiplier = 1.15f;
            rateMultiplier = 1.15f;
            lane = 1;
        } else if (type == 12) {
            bonus = 0.2f;
        } else if (type == 13 || type == 14) {
            // no modifiers
        } else if (type == 17) {
            value = 100; lane = 1;
        } else if (type == 18) {
            value = 100; lane = 1;
        }
        this.lane = lane;
        active = false;
    }

    // ── Static helpers ────────────────────────────────────────────────────────

    public static boolean hasType19Active(Unit u) {
        for (int i = 0; i < u.buffs.size(); i++) {
            Buff b = u.buffs.get(i);
            if (b.active && b.type == 19) return true;
        }
        return false;
    }

    public static boolean hasPersistentActive(Unit u) {
        for (int i = 0; i < u.buffs.size(); i++) {
            Buff b = u.buffs.get(i);
            if (b.persistent && b.active) return true;
        }
        return false;
    }

    public static boolean resetCharge(Unit u) {
        for (int i = 0; i < u.buffs.size(); i++) {
            Buff b = u.buffs.get(i);
            if (b.active && (b.type == 13 || b.type == 14)) {
                b.remaining = 0;
                return true;
            }
        }
        return false;
    }

    /**
     * Picks the active entry with the largest cycleMax above 1, keeping the earlier one on ties.
     * With cycleMax 3, successive calls return true (1 to 2), true (2 to 3), then false and wrap
     * to 1.
     */
    public static boolean advanceCycle(Unit u) {
        Buff profile = null;
        for (int i = 0; i < u.buffs.size(); i++) {
            Buff b = u.buffs.get(i);
            if (b.cycleMax > 1 && b.active) {
                if (profile == null || profile.cycleMax < b.cycleMax) profile = b;
            }
        }
        if (profile == null) return false;
        if (profile.cycle == profile.cycleMax) {
            profile.cycle = 1;
            return false;
        } else {
            profile.cycle++;
            return true;
        }
    }

    /**
     * Starts at 1, so scales above 1 never count; an active type 1 gives 0.5.
     */
    public static float minScale(Unit u) {
        float result = 1f;
        for (int i = 0; i < u.buffs.size(); i++) {
            Buff b = u.buffs.get(i);
            if (b.scale < result && b.active) result = b.scale;
        }
        return result;
    }

    /**
     * Lanes other than 0 to 2 are ignored, and multipliers below 1 never lower the result. For
     * example, active type 4 in lane 0 (1.2) and type 15 in lane 1 (1.15) give 1.2 × 1.15 = 1.38.
     */
    public static float maxSpeedProduct(Unit u) {
        float result = 1f;
        for (int g = 0; g < 3; g++) {
            float maxSpeed = 1f;
            for (int i = 0; i < u.buffs.size(); i++) {
                Buff b = u.buffs.get(i);
                if (b.speedMultiplier > maxSpeed && b.active && b.lane == g) maxSpeed = b.speedMultiplier;
            }
            result *= maxSpeed;
        }
        return result;
    }

    /**
     * The result only grows from 1, so the division never has a zero divisor; an active type 3
     * returns 0.5.
     */
    public static float inverseMaxDamage(Unit u) {
        float result = 1f;
        for (int i = 0; i < u.buffs.size(); i++) {
            Buff b = u.buffs.get(i);
            if (b.damageMultiplier > result && b.active) result = b.damageMultiplier;
        }
        return 1f / result;
    }

    /**
     * Sums the largest value per lane, skipping type 18. Active type 2 in lane 0 (20) plus type 17
     * in lane 1 (100) gives 120, while totalGroupValueNoCap, which skips type 17 instead, gives
     * 20.
     */
    public static int totalGroupValue(Unit u) {
        int result = 0;
        for (int g = 0; g < 3; g++) {
            int maxVal = 0;
            for (int i = 0; i < u.buffs.size(); i++) {
                Buff b = u.buffs.get(i);
                if (b.value > maxVal && b.active && b.lane == g && b.type != 18) maxVal = b.value;
            }
            result += maxVal;
        }
        return result;
    }

    /**
     * Types 8, 9 and 10 all active in one lane contribute only 1.6, not their product.
     */
    public static float maxRateProduct(Unit u) {
        float result = 1f;
        for (int g = 0; g < 3; g++) {
            float maxRate = 1f;
            for (int i = 0; i < u.buffs.size(); i++) {
                Buff b = u.buffs.get(i);
                if (b.rateMultiplier > maxRate && b.active && b.lane == g) maxRate = b.rateMultiplier;
            }
            result *= maxRate;
        }
        return result;
    }

    public static int totalGroupValueNoCap(Unit u) {
        int result = 0;
        for (int g = 0; g < 3; g++) {
            int maxVal = 0;
            for (int i = 0; i < u.buffs.size(); i++) {
                Buff b = u.buffs.get(i);
                if (b.value > maxVal && b.active && b.lane == g && b.type != 17) maxVal = b.value;
            }
            result += maxVal;
        }
        return result;
    }

    /**
     * For skillId 10, only subModes 0, 1, 2 and 6 can report an active 9999 at all; any other
     * subMode returns false before the scan.
     */
    public static boolean hasSpecialActive(Unit u) {
        if (u.skillId == 10) {
            int m = u.subMode;
            if (m != 0 && m != 1 && m != 2 && m != 6) return false;
        }
        for (int i = 0; i < u.buffs.size(); i++) {
            Buff b = u.buffs.get(i);
            if (b.type == 9999 && b.active) return true;
        }
        return false;
    }

    public static boolean isControlled(Unit u) {
        return hasSpecialActive(u);
    }

    public static boolean blocksAction(Unit u) {
        return hasSpecialActive(u);
    }

    public static void apply(Unit target, int type, int lane, int duration, Unit source) {
        applyTo(target, type, lane, duration, source);
    }

    /**
     * True only when an active 9999 exists and no persistent buff is active at the same time.
     */
    public static boolean isSpecialOnly(Unit u) {
        boolean hasSpecial = false;
        for (int i = 0; i < u.buffs.size(); i++) {
            Buff b = u.buffs.get(i);
            if (b.type == 9999 && b.active) hasSpecial = true;
        }
        if (hasSpecial && hasPersistentActive(u)) return false;
        return hasSpecial;
    }

    /**
     * Counts remaining down by one per call and never below zero; a false result means the
     * duration is spent.
     */
    public boolean tryConsume() {
        if (remaining > 0) {
            remaining--;
            return true;
        }
        return false;
    }

    public static void apply(Unit target, int type, int lane, int duration) {
        applyTo(target, type, lane, duration, null);
    }

    /**
     * For type 9999 the checks run in order, and each exit adds no buff. A linked source sets
     * state 2 instead; unitId 216, a blocked unit or an active persistent buff skip it. A type 13
     * or 14 entry, even an inactive one, is consumed and marks the unit blocked. A guard only
     * raises guardTime to half the duration, so duration 120 gives at least 60.
     */
    public static void applyTo(Unit target, int type, int lane, int duration, Unit source) {
        if (type == 9999) {
            if (BattleEngine.isLinked(target.party, source)) {
                target.state = 2; return;
            }
            if (target.unitId == 216) return;
            if (target.blocked) return;
            if (hasPersistentActive(target)) return;
            for (int i = 0; i < target.buffs.size(); i++) {
                if (target.buffs.get(i).type == 13 || target.buffs.get(i).type == 14) {
                    target.blocked = true;
                    target.buffs.get(i).remaining = 0;
                    return;
                }
            }
            if (target.hasGuard) {
                if (target.guardTime < duration / 2) {
                    target.guardTime = duration / 2;
                    target.guardTimer = 30;
                }
                return;
            }
        }
        boolean applied = false;
        // An existing entry of the same type is only extended, never shortened, and keeps its
        // original lane; the flash starts only when the duration actually grows.
        for (int i = 0; i < target.buffs.size(); i++) {
            if (target.buffs.get(i).type == type) {
                applied = true;
                if (target.buffs.get(i).remaining < duration) {
                    target.buffs.get(i).remaining = duration;
                    if (type == 9999) target.flashTimer = 30;
                }
                break;
            }
        }
        if (!applied) {
            target.buffs.add(new Buff(type, lane, duration));
            // Only a newly added 9999 triggers recalcStats.
            if (type == 9999) {
                target.recalcStats();
                target.flashTimer = 30;
            }
        }
    }

    /**
     * Caps the remaining time of the first active type 13 or 14 at 360, and returns true even when
     * nothing was lowered.
     */
    public static boolean clampAngle(Unit u, float maxDeg) {
        for (int i = 0; i < u.buffs.size(); i++) {
            Buff b = u.buffs.get(i);
            if (b.active && (b.type == 13 || b.type == 14)) {
                if (b.remaining > 360) b.remaining = 360;
                return true;
            }
        }
        return false;
    }

    public static boolean hasType3Active(Unit u) {
        for (int i = 0; i < u.buffs.size(); i++) {
            Buff b = u.buffs.get(i);
            if (b.active && b.type == 3) return true;
        }
        return false;
    }
}
