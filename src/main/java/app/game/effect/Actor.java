/*
 * Runs every live effect and projectile from three static lists. spawnFrom maps a numeric kind to
 * a subclass and files it in a list by kind. updateAll and updateMines draw the actors and count
 * them down, and tickAll runs their game logic. A method that takes its own actor out of a list
 * returns true, so the loop over that list steps back an index. Moving subclasses call move each
 * tick, which finds units in their path and calls attackTarget; that lends the actor's stats to
 * its source unit for one attack, then calls the subclass's onHit.
 */
package app.game.effect;

import android.graphics.RectF;
import android.util.Log;

import java.util.ArrayList;

import app.game.core.Config;
import app.game.core.GameHooks;
import app.game.core.GameRenderer;
import app.game.core.SessionManager;
import app.game.hero.MeleeHero4;
import app.game.hero.Unit;
import app.game.render.QuadRenderer;

public class Actor {
    public static int texFly;
    public static int texWalk;
    public static int texSwoop;
    public static int texSpin;
    public static int texBurst;
    public static int texHit;

    /**
     * move tests target first. attackTarget lends this actor's stats to source and calls its
     * attack methods, so source must be non-null there. remove nulls both.
     */
    public Unit target, source;
    public boolean facingLeft;
    public float posX, posY;
    public int timer;
    public int kind;
    public boolean done = false;
    public boolean expired = false; // set once removed: ticks that removed themselves report it
    public RectF bounds;
    /**
     * At spawn these come from the source's power and magicDamage, and attackTarget lends them
     * back to the source for its attack.
     */
    public int power = 0;
    public int range = 0;
    public int phase;
    /**
     * split() sets this after spawning a copy; Flyer, Swooper and Walker then remove the original
     * on their next tick.
     */
    public boolean split = false;
    public int colorIndex = 0;
    // subclasses that draw into dstRect and count down frames: the same rect as bounds, the same count as timer
    public RectF dstRect;
    public int frames;
    public int mType;

    /**
     * attached holds kind 4, hazards holds kind 31 and actors holds every other kind. spawnFrom
     * and remove choose the list with the same tests.
     */
    public static ArrayList<Actor> actors = new ArrayList();
    public static ArrayList<Actor> hazards = new ArrayList();
    public static ArrayList<Actor> attached = new ArrayList();

    public Actor() {
    }

    /**
     * Draws and counts down actors, then attached, with Config.drawingEffects raised for the whole
     * pass; updateMines draws hazards instead.
     */
    public static void updateAll(float[] mvp, QuadRenderer qr) {
        int i;
        Config.drawingEffects = true;
        // Stepping back one index after a self-removal stops the loop from skipping the element
        // that slid into the freed slot.
        for (i = 0; i < actors.size(); ++i) {
            if (actors.get(i).update(mvp, qr))
                --i;
        }
        for (i = 0; i < attached.size(); ++i) {
            if (attached.get(i).update(mvp, qr)) {
                --i;
            }
        }
        Config.drawingEffects = false;
    }

    public static void tickAll() {
        for (int i = 0; i < actors.size(); ++i) {
            if (actors.get(i).tick())
                --i;
        }
        for (int i = 0; i < attached.size(); ++i) {
            if (attached.get(i).tick()) {
                --i;
            }
        }
        for (int i = 0; i < hazards.size(); ++i) {
            if (hazards.get(i).tick()) {
                --i;
            }
        }
    }

    public static Actor findByTarget(Unit target) {
        for (int i = 0; i < actors.size(); ++i) {
            Actor actor = actors.get(i);
            if (actor.target == target) return actor;
        }
        return null;
    }

    public boolean update(float[] mvp, QuadRenderer qr) {
        // While GameRenderer.isSettled is set, only kind 6 keeps counting down; every other kind
        // freezes and reports that it is still present.
        if (GameRenderer.isSettled && this.kind != 6) return false;
        // For subclasses that count in frames, timer mirrors frames around the decrement. Frames 3
        // becomes timer 3, then 2, and 2 is written back to frames; at frames 1 the timer reaches
        // 0 and the actor is removed.
        if (this.frames > 0) this.timer = this.frames;
        if (!GameRenderer.isSettled || this.kind == 6) {
            --this.timer;
        }
        if (this.frames > 0) this.frames = this.timer;
        if (this.timer <= 0) {
            remove(this);
            return true;
        }
        return false;
    }

    public static Actor spawn(float x, float y, int kind, Unit target) {
        return spawnFrom(x, y, kind, target, null);
    }

    /**
     * Kinds with no branch, such as 17 or 37, return null before any list is touched. When t is
     * given, it supplies range, power and facing.
     */
    public static Actor spawnFrom(float x, float y, int kind, Unit target, Unit t) {
        Actor r = null;
        if (kind == 0)
            r = new ScaleEffect();
        else if (kind == 1)
            r = new Walker();
        else if (kind == 2)
            r = new Flyer();
        else if (kind == 14)
            r = new Swooper();
        else if (kind == 3)
            r = new PulseEffect2();
        else if (kind == 4)
            r = new ConveyorTiles();
        else if (kind == 5)
            r = new SpinEffect();
        else if (kind == 6)
            r = new SparkleEffect();
        else if (kind == 7)
            r = new SawBlade();
        else if (kind == 8)
            r = new ShotEffect();
        else if (kind == 9)
            r = new BlastEffect();
        else if (kind == 10)
            r = new BurstEffect();
        else if (kind == 11)
            r = new SwingEffect();
        else if (kind == 12)
            r = new Shredder();
        else if (kind == 13)
            r = new ReturnArrowEffect();
        else if (kind == 15)
            r = new SparkEmitter();
        else if (kind == 16)
            r = new GasEffect();
        else if (kind == 30)
            r = new ArrowTrap();
        else if (kind == 18)
            r = new BouncingBall();
        else if (kind == 19)
            r = new SeekingOrb();
        else if (kind == 20)
            r = new TrailEffect();
        else if (kind == 21)
            r = new ChargeEffect();
        else if (kind == 22)
            r = new GasCloud();
        else if (kind == 23)
            r = new Puff();
        else if (kind == 24)
            r = new HoleWatcher();
        else if (kind == 25)
            r = new WindGust();
        else if (kind == 26)
            r = new SpinEffect2();
        else if (kind == 27)
            r = new FlashEffect();
        else if (kind == 28)
            r = new PulseEffect();
        else if (kind == 29)
            r = new Spinner();
        else if (kind == 31)
            r = new WarningFlash();
        else if (kind == 32) {
            r = new ArrowEffect();
        } else if (kind == 33) {
            r = new ArrowShot();
        } else if (kind == 34) {
            r = new ArrowTower();
        } else if (kind == 35) {
            r = new BeamShooter();
        } else if (kind == 36) {
            r = new Missile();
        } else if (kind == 40) {
            r = new BlinkEffect();
        } else return null;
        r.posX = x;
        r.posY = y;
        r.kind = kind;
        r.mType = kind;
        if (r.dstRect != null) r.bounds = r.dstRect;
        r.target = target;
        r.source = t;
        if (t != null) {
            r.range = t.magicDamage;
            r.power = t.power;
        }
        if (t != null)
            r.facingLeft = t.facingRight;

        if (isStuckKind(kind))
            attached.add(r);
        else if (kind == 31) {
            hazards.add(r);
        } else {
            actors.add(r);
        }

        return r;
    }

    public static void clearAll() {
        clear(false);
    }

    public static void updateMines(float[] mvp, QuadRenderer qr) {
        for (int i = 0; i < hazards.size(); ++i) {
            if (hazards.get(i).update(mvp, qr))
                --i;
        }
    }

    /**
     * Lends this actor's range, power and facing, plus the enemy as target, to the source unit for
     * one tryAttack, then puts the source's own values back.
     */
    public void attackTarget(Unit enemy) {
        Unit tempTarget = source.target;
        boolean tempFacing = source.facingRight;
        source.target = enemy;
        source.facingRight = facingLeft;
        int orgRange = source.magicDamage;
        int orgPower = source.power;
        source.magicDamage = range;
        source.power = power;
        boolean hit = source.tryAttack(false, 0f, 0f, 1, facingLeft == true ? 1 : 0);
        // Range and power are restored before onHit, but target and facing only after it, so onHit
        // runs with the source still aimed at the enemy.
        source.magicDamage = orgRange;
        source.power = orgPower;
        if (hit) {
            onHit(enemy);
        } else {
            Log.d("kkk", "target not null. arrow try but not hit");
        }
        source.target = tempTarget;
        source.facingRight = tempFacing;
    }

    public static void clear(boolean clearBoss) {
        for (int i = 0; i < actors.size(); ++i) {
            if (actors.get(i).kind == 6 && !clearBoss)
                continue;
            // Entries dropped here bypass remove, so their expired flag stays false and their
            // references are not nulled.
            actors.remove(i);
            --i;
        }
        attached.clear();
        hazards.clear();
    }

    /**
     * Afterwards expired is true and bounds, target and source are null, so code that runs after a
     * self-removal must not use them. Removing an actor that is no longer listed only repeats the
     * clearing.
     */
    public static void remove(Actor a) {
        if (isStuckKind(a.kind))
            attached.remove(a);
        else if (a.kind == 31) {
            hazards.remove(a);
        } else
            actors.remove(a);
        a.bounds = null;
        a.target = null;
        a.source = null;
        a.expired = true;
    }

    public void onHit(Unit enemy) {
    }

    // Spawns a copy owned by the given unit when it is a type 11 unit of variant 8.
    public boolean split(Unit enemy) {
        if (enemy.type != 11 || enemy.variant != 8)
            return false;

        // The copy takes the enemy as its source and its facing from spawnFrom; range, power and
        // colour are then overwritten with this actor's values.
        Actor a = Actor.spawnFrom(posX, posY, kind, null, enemy);
        a.range = range;
        a.power = power;
        a.colorIndex = this.colorIndex;
        split = true;
        if (kind == 21) {
            ChargeEffect sourceCharge = (ChargeEffect) this;
            ChargeEffect newCharge = (ChargeEffect) a;
            newCharge.carriedValue = sourceCharge.carriedValue;
        }
        if (kind == 34) {
            ArrowTower sourceTower = (ArrowTower) this;
            ArrowTower newTower = (ArrowTower) a;
            newTower.carriedValue = sourceTower.carriedValue;
        }
        // The enemy is cast to MeleeHero4, so a unit of type 11 and variant 8 that belongs to any
        // other class would throw ClassCastException.
        MeleeHero4 hero4 = (MeleeHero4) enemy;
        hero4.hitCount = hero4.hitCount + 1;
        GameHooks.noopWithSkin(enemy, hero4.hitCount);

        return true;
    }

    public boolean move(float speedFactor) {
        if (phase == 0)
            return false;
        // Speed is 3.5 unit sizes per tick times speedFactor, negative when facingLeft is false.
        // The position step is then scaled again by SessionManager.speedLevel.
        float speed = facingLeft == false ? -GameRenderer.unitSize : GameRenderer.unitSize;
        speed *= 3.5f;
        speed *= speedFactor;

        posX += speed * SessionManager.speedLevel;

        if (target != null) {
            // The hit point is the target's centre pushed ahead by two unscaled speed steps.
            float x = speed * 2 + target.bounds.centerX();
            if (!target.isDead() && !target.removed) {
                // Subclasses swap left and right when facingLeft is false, so both branches ask
                // whether x lies inside the drawn span. For example, posX 100 with half width 30
                // gives left 130 and right 70, and any x from 70 to 130 counts.
                if ((facingLeft == false && bounds.right <= x && bounds.left >= x)
                        || (facingLeft == true && bounds.left <= x && bounds.right >= x)) {
                    // Within half a hero width vertically, the source must be able to hit the
                    // target. Farther away, a target is hit only when its jumpHeight is above 1.
                    if (Math.abs(target.bounds.centerY() - posY) < GameRenderer.heroWidth / 2) {
                        if (source == null || source.canHit(target))
                            attackTarget(target);
                    } else if (target.jumpHeight > 1.0f)
                        attackTarget(target);
                }
            }
        }

        // phase is checked once, before the loop. After onHit sets phase 0, the remaining enemies
        // are still tested in this tick.
        if (phase == 1) {
            ArrayList<Unit> a = source.enemies;
            if (a == null || a.size() == 0) {
                Unit.collectEnemies(source, a);
            }

            for (int i = 0; i < a.size(); ++i) {
                Unit t = a.get(i);
                if (t == target) continue;
                if (t.team == source.team)
                    continue;
                if (t.isDead() || t.removed)
                    continue;

                if (t != null && t.bounds != null) {
                    float x = speed * 2 + t.bounds.centerX();;
                    if ((facingLeft == false && bounds.right <= x && bounds.left >= x)
                            || (facingLeft == true && bounds.left <= x && bounds.right >= x)) {
                        // Other enemies get no vertical test. An enemy the source can hit is
                        // attacked once it is in the span; one it cannot hit is attacked only when
                        // jumping above 1.
                        if (source != null && source.canHit(t) == false) {
                            if (t.jumpHeight > 1.0f)
                                attackTarget(t);
                        } else {
                            attackTarget(t);
                        }
                    }
                }
            }
        }

        // Passing the horizontal limits removes the actor unless done is set.
        if ((posX < -bounds.width() || posX > Config.screenRect.right) && !done) {
            remove(this);
            return true;
        }

        return false;
    }

    public static boolean isStuckKind(int kind) {
        return kind == 4;
    }

    public boolean tick() {
        return false;
    }
}
