package app.game.hero;

import android.app.Activity;
import android.content.Context;
import android.graphics.RectF;
import android.widget.ImageView;

import java.lang.reflect.Field;
import java.nio.FloatBuffer;
import java.util.ArrayList;

import app.game.core.GameRenderer;
import app.game.core.SessionManager;
import app.game.effect.Buff;
import app.game.effect.Listener;
import app.game.effect.SparkEmitter;
import app.game.render.QuadRenderer;
import app.game.render.ShaderPrograms;

import com.caldedor.vs4_2.R;

/**
 * Base class of every hero and enemy in a battle.
 * <p>
 * States: 1 walk, 3 attack, 4 standby, 5 dead, 6 ready, 7-9 skills 1-3, 10 controlled (stun, freeze, knock-down).
 * BattleEngine calls, every frame, the tick steps ({@link #startTurn}, {@link #checkState}, {@link #endCheck},
 * {@link #act}, {@link #endTurn}) and then {@link #prepare}, {@link #update(float[], QuadRenderer)} and
 * {@link #render}. The subclasses were written against hooks of different names for the same role (the skill AI is
 * isBusy in one class, checkSkills or isSkilling in others); the base version of each such hook passes the call on to
 * the next name of its role, so a class is reached under whichever name it overrides. Values the base loop reads
 * (state timer, skill timers, damage, ...) are found through {@link UnitProfile}.
 */
public abstract class Unit {
    // shared (hot) fields
    public float health;
    public float maxHealth;
    public float posX;
    public float posY;
    public int state = 6;
    public boolean facingRight;
    public Unit target;
    public Unit attackTarget;
    public boolean skill1Used;
    public boolean skill2Used;
    public boolean skill3Used;
    /** A card of the line-up (counted for the round's end); a unit a skill adds beside one (GP's guard) is not, and fights all the same. */
    public boolean onField = true;
    public int group;
    public int slotIndex;
    public int lane;
    public boolean removed;
    public Unit owner;
    public Unit partner;
    public int level;

    // identity and side
    public int typeId;
    public String name;
    public boolean isPlayer;
    public boolean isDead;
    public ArrayList<Buff> buffs = new ArrayList<Buff>();
    public ArrayList<Unit> linked = new ArrayList<Unit>();
    /** The units on the field, both sides (refreshed every frame); nearbyUnits, units, unitList and targets are the same list. */
    public ArrayList<Unit> allUnits = new ArrayList<Unit>();
    public ArrayList<Unit> nearbyUnits = allUnits, units = allUnits, unitList = allUnits, targets = allUnits;
    /** The other side's units on the field. */
    public ArrayList<Unit> enemies = new ArrayList<Unit>();

    // the base loop's own fields (a subclass may keep these values under other names, see UnitProfile)
    public RectF drawRect = new RectF();
    public RectF bounds = new RectF();
    public int stateTimer;
    public int walkCycle = 45;
    public int attackCycle = 60;
    public int attackHitFrame = 30;
    public int skill1Timer, skill2Timer, skill3Timer;
    public int skill1Duration, skill2Duration, skill3Duration;
    public boolean skill1Enabled = true, skill2Enabled = true, skill3Enabled = true;
    public boolean skill1Requested, skill2Requested, skill3Requested, skill1Deferred, skill2Deferred, skill3Deferred;
    public float moveSpeed = 0.3f;
    public int attackRange;
    public int attackDamage;
    public int magicDamage;
    public int armor;
    public int resist;
    public int reward;
    public int subState;
    public int hitType;
    /** Frames left in state 10. */
    public int controlTimer;
    /** Rotation of the body while controlled (knocked down, thrown). */
    public float statusAngle;
    public boolean hitThisTurn;
    public int killCount;
    public float baseY;

    // skill requests from the buttons and the network
    public boolean pendingSkillA, pendingSkillB, pendingSkillC;
    public boolean pendingSkill0, pendingSkill1, pendingSkill2;
    public boolean pendingAttack0, pendingAttack1, pendingAttack2;
    public boolean activatedA, activatedB, activatedC;
    /** Skill k is known/enabled, under the names the screens use. */
    public boolean hasSkillA = true, hasSkillB = true, hasSkillC = true;
    public boolean hasSkill1 = true, hasSkill2 = true, hasSkill3 = true, hasSkills = true;
    public boolean skillOneEnabled = true, skillTwoEnabled = true, skillThreeEnabled = true;
    public boolean skill1Known = true, skill2Known = true, skill3Known = true;
    public boolean skill1Unlocked = true, skill2Unlocked = true, skill3Unlocked = true;
    public boolean hasSlot0 = true, hasSlot1 = true, hasSlot2 = true;
    /** T == 0 under the names BattleEngine and the hint use. */
    public int skillCountA, skillCountB, skillCountC;

    /** Default buff/stun length, reset per session (SessionManager). */
    public static int duration;

    // BoneKnight reads the game speed (SessionManager.speedLevel) as SessionManager.skLv1: kept equal at each unit's
    // creation (before the subclass's constructor) and every frame (prepare)
    {
        SessionManager.skLv1 = SessionManager.speedLevel;
    }

    /**
     * Cached on first use. UnitProfile maps each role (timer, damage, ...) to the field the class
     * keeps it in.
     */
    UnitProfile profile;
    private boolean lastSide;
    private int lastRow;
    /** Set by addKillCount: the unit takes its place for the next round at its next layout. */
    private boolean lineUp;
    /** A skill ended in the last frame: the unit stays ready (6) in this one, for the classes' "returning" checks. */
    private boolean skillEnded;
    private final boolean[] lastEnabled = {true, true, true};
    private final int[] lastTicks = new int[3];

    // ------------------------------------------------------------------ profile access

    private UnitProfile profile() {
        if (profile == null) profile = UnitProfile.of(getClass());
        return profile;
    }

    /**
     * Reads the role's field as an int. A float is truncated (2.9 gives 2), a boolean is 1 or 0,
     * and any other type reads 0.
     */
    final int num(int role) {
        try {
            Field f = profile().fields[role];
            Class<?> t = f.getType();
            if (t == int.class) return f.getInt(this);
            if (t == float.class) return (int) f.getFloat(this);
            if (t == boolean.class) return f.getBoolean(this) ? 1 : 0;
            return 0;
        } catch (IllegalAccessException e) {
            // An access failure is rethrown unchecked, so callers need no handling; the accessors
            // below do the same.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Like num, but a float keeps its fraction and a boolean reads 0.
     */
    final float fnum(int role) {
        try {
            Field f = profile().fields[role];
            Class<?> t = f.getType();
            if (t == float.class) return f.getFloat(this);
            if (t == int.class) return f.getInt(this);
            return 0;
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * An int field truncates (4.9 gives 4). A field of any other type is left as it is, without an
     * error.
     */
    final void setNum(int role, float v) {
        try {
            Field f = profile().fields[role];
            Class<?> t = f.getType();
            if (t == int.class) f.setInt(this, (int) v);
            else if (t == float.class) f.setFloat(this, v);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * A non-boolean field counts as set when it is nonzero.
     */
    final boolean flag(int role) {
        try {
            Field f = profile().fields[role];
            return f.getType() == boolean.class ? f.getBoolean(this) : num(role) != 0;
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    final void setFlag(int role, boolean v) {
        try {
            Field f = profile().fields[role];
            if (f.getType() == boolean.class) f.setBoolean(this, v);
            else setNum(role, v ? 1 : 0);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    final Object ref(int role) {
        try {
            return profile().fields[role].get(this);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    final void setRef(int role, Object v) {
        try {
            profile().fields[role].set(this, v);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The unit this one is attacking (some classes keep it in target). */
    public Unit currentFoe() {
        return (Unit) ref(UnitProfile.AT);
    }

    /**
     * Both names are set, as the profile's AT field may be attackTarget or another field of the
     * class.
     */
    void setFoe(Unit u) {
        attackTarget = u;
        setRef(UnitProfile.AT, u);
    }

    /**
     * Created and stored on first use. A class that leaves its rect null gets one that layout
     * keeps up to date.
     */
    RectF spriteRect() {
        RectF r = (RectF) ref(UnitProfile.SPRITERECT);
        if (r == null) {
            r = new RectF();
            setRef(UnitProfile.SPRITERECT, r);
        }
        return r;
    }

    RectF hitRect() {
        RectF r = (RectF) ref(UnitProfile.BOUNDS);
        if (r == null) {
            r = new RectF();
            setRef(UnitProfile.BOUNDS, r);
        }
        return r;
    }

    /**
     * Role tables indexed by skill 0..2, the k that act, startSkill and useSkill pass.
     */
    private static final int[] TIMER = {UnitProfile.T1, UnitProfile.T2, UnitProfile.T3};
    private static final int[] LENGTH = {UnitProfile.D1, UnitProfile.D2, UnitProfile.D3};
    private static final int[] ENABLED = {UnitProfile.EN1, UnitProfile.EN2, UnitProfile.EN3};
    private static final int[] REQUEST = {UnitProfile.REQ1, UnitProfile.REQ2, UnitProfile.REQ3};
    private static final int[] DEFERRED = {UnitProfile.ALT1, UnitProfile.ALT2, UnitProfile.ALT3};

    // ------------------------------------------------------------------ set-up

    /** Called once by BattleEngine.createUnit after the constructor. */
    public void init() {
        // Resolves the profile and both rects before anything reads through them.
        profile();
        spriteRect();
        hitRect();
        if (name == null) {
            Object n = ref(UnitProfile.NAME);
            if (n instanceof String) name = (String) n;
        }
        // Every id name carries typeId.
        type = heroId = id = unitType = unitId = cardId = typeId;
        lastSide = isPlayer;
        syncSide();
        syncRow();
        syncEnabled();
        isLinked = isBoss; // Voodoo: VoHero sets isBoss, GameRenderer.setCardPositions reads isLinked
        // the stats the unit lists show (InfoActivity, HeroInfoActivity), which each class keeps under its own names
        physicalDefense = num(UnitProfile.ARMOR);
        magicDefense = num(UnitProfile.RESIST);
        rangeStat = num(UnitProfile.RANGE);
        // A class whose speed field is moveSpeed itself keeps its value. Otherwise moveSpeed
        // copies the class's speed.
        if (!"moveSpeed".equals(profile().fields[UnitProfile.SPEED].getName())) moveSpeed = fnum(UnitProfile.SPEED);
        // attack + attackBonus, the physical and the magic damage (RainSpirit and Witch keep the magic one in attack)
        if ("attack".equals(profile().fields[UnitProfile.MDMG].getName())) attackBonus = num(UnitProfile.DMG);
        else {
            attack = num(UnitProfile.DMG);
            attackBonus = num(UnitProfile.MDMG);
        }
        skill1Cooldown = num(UnitProfile.D1);
        skill2Cooldown = num(UnitProfile.D2);
        skill3Cooldown = num(UnitProfile.D3);
        // Every unit starts ready with its state timer at 0.
        state = 6;
        setNum(UnitProfile.STIMER, 0);
        isDead = false;
        removed = false;
    }

    /** Every frame before the updates. */
    public void prepare() {
        SessionManager.skLv1 = SessionManager.speedLevel;
        hitThisTurn = false;
        // Both lists are rebuilt every frame from the session's card lists. A reference held
        // across frames sees the new contents, and allUnits includes this unit.
        allUnits.clear();
        enemies.clear();
        collect(SessionManager.playerCards);
        collect(SessionManager.opponentCards);
        syncSide();
        syncRow();
        syncEnabled();
        syncTicks();
        if (state == 5) isDead = true;
        count = (int) health; // the army screen offers no Potion to a hero at full health (SolsPairAdapter)
        limit = (int) maxHealth;
        // the damage under the names the effects read
        power = num(UnitProfile.DMG);
        // Skipped when the MDMG role is magicDamage itself.
        if (!"magicDamage".equals(profile().fields[UnitProfile.MDMG].getName())) magicDamage = num(UnitProfile.MDMG);
    }

    private void collect(ArrayList<Unit> list) {
        for (int i = 0; i < list.size(); i++) {
            Unit u = list.get(i);
            // Removed units are left out of both lists.
            if (u.removed) continue;
            allUnits.add(u);
            if (u.isPlayer != isPlayer) enemies.add(u);
        }
    }

    /**
     * The side flag under all its names (team, playerSide, friendly... all mean "is on the player's side").
     * Whichever of them changed since the last call wins.
     */
    void syncSide() {
        // Worked example: with lastSide false, a caller that set friendly to true makes side true,
        // and all thirteen names become true. If several changed, the first in array order wins.
        // If none changed, the side stays.
        boolean side = lastSide;
        boolean[] all = {isPlayer, isPlayerSide, playerSide, enemy, team, isPlayerOwned,
                playerControlled, friendly, isPlayerUnit, isOwnSide, party, loop, usesMinerals};
        for (boolean b : all) {
            if (b != lastSide) {
                side = b;
                break;
            }
        }
        isPlayer = isPlayerSide = playerSide = enemy = team = isPlayerOwned =
                playerControlled = friendly = isPlayerUnit = isOwnSide = party = loop = usesMinerals = side;
        lastSide = side;
    }

    /**
     * The unit's row on the field (0 at the top) under its names: GameRenderer lines the cards up by slotIndex and group,
     * the campaign's waves and the heroes' own code use lane, GP's guard is given baseType. Whichever of them changed
     * since the last call wins.
     */
    void syncRow() {
        // Priority is group, then slotIndex, then baseType, then lane. Example: with lastRow 1,
        // group still 1 and slotIndex set to 2, every name becomes 2. If none of the first three
        // changed, lane is taken as it stands.
        int row = group != lastRow ? group : slotIndex != lastRow ? slotIndex : baseType != lastRow ? baseType : lane;
        group = slotIndex = lane = baseType = lastRow = row;
    }

    /**
     * "The unit has skill k" under all its names (whichever changed wins); the class's own enabled flag, which its skill
     * AI reads, is that and "chosen for this round" (skillKUsed).
     */
    private static final String[][] KNOWN = {
            {"hasSkillA", "hasSkill1", "skillOneEnabled", "skill1Known", "skill1Unlocked", "hasSlot0"},
            {"hasSkillB", "hasSkill2", "skillTwoEnabled", "skill2Known", "skill2Unlocked", "hasSlot1"},
            {"hasSkillC", "hasSkill3", "skillThreeEnabled", "skill3Known", "skill3Unlocked", "hasSlot2"}};

    void syncEnabled() {
        boolean[][] all = {
                {hasSkillA, hasSkill1, skillOneEnabled, skill1Known, skill1Unlocked, hasSlot0},
                {hasSkillB, hasSkill2, skillTwoEnabled, skill2Known, skill2Unlocked, hasSlot1},
                {hasSkillC, hasSkill3, skillThreeEnabled, skill3Known, skill3Unlocked, hasSlot2}};
        for (int k = 0; k < 3; k++) {
            String own = profile().fields[ENABLED[k]].getName(); // holds "known and chosen", not "known"
            boolean v = lastEnabled[k];
            for (int i = 0; i < all[k].length; i++) {
                // The class's own enabled field is skipped when looking for a change, because it
                // is rewritten below with "known and used" on every call.
                if (all[k][i] != lastEnabled[k] && !KNOWN[k][i].equals(own)) {
                    v = all[k][i];
                    break;
                }
            }
            lastEnabled[k] = v;
        }
        hasSkillA = hasSkill1 = skillOneEnabled = skill1Known = skill1Unlocked = hasSlot0 = lastEnabled[0];
        hasSkillB = hasSkill2 = skillTwoEnabled = skill2Known = skill2Unlocked = hasSlot1 = lastEnabled[1];
        hasSkillC = hasSkill3 = skillThreeEnabled = skill3Known = skill3Unlocked = hasSlot2 = lastEnabled[2];
        hasSkills = hasSkill1 || hasSkill2 || hasSkill3;
        // Worked example: hasSkill2 cleared makes lastEnabled[1] false. Every name for skill 2
        // becomes false, and so does the class's enabled flag, whatever skill2Used says.
        setFlag(ENABLED[0], lastEnabled[0] && skill1Used);
        setFlag(ENABLED[1], lastEnabled[1] && skill2Used);
        setFlag(ENABLED[2], lastEnabled[2] && skill3Used);
    }

    /**
     * Skill k's timer (remaining frames, 0 = ready) under the names the skill buttons and the tutorial use
     * (elapsedTicksK, skillCooldownK+1: whichever was written wins) and its length D (totalTicksK).
     */
    void syncTicks() {
        int[][] all = {{elapsedTicks0, skillCooldown1}, {elapsedTicks1, skillCooldown2}, {elapsedTicks2}};
        for (int k = 0; k < 3; k++) {
            // The class's timer is the default. A screen's write to one of its names (a value
            // other than last frame's) replaces it and is written back into the timer.
            int t = num(TIMER[k]);
            for (int v : all[k]) {
                if (v != lastTicks[k]) {
                    t = v;
                    setNum(TIMER[k], t);
                    break;
                }
            }
            lastTicks[k] = t;
        }
        // Skill 3 has no skillCooldown name.
        elapsedTicks0 = skillCooldown1 = lastTicks[0];
        elapsedTicks1 = skillCooldown2 = lastTicks[1];
        elapsedTicks2 = lastTicks[2];
        totalTicks0 = num(LENGTH[0]);
        totalTicks1 = num(LENGTH[1]);
        totalTicks2 = num(LENGTH[2]);
    }

    // ------------------------------------------------------------------ tick steps (BattleEngine.tick)

    /** Skill timers count down; a control (state 10) runs out. */
    public void startTurn() {
        if (removed) return;
        for (int k = 0; k < 3; k++) {
            // a skill state entered from outside (a spawner puts a newcomer in its entrance, state 7) starts its timer
            if (state == 7 + k && num(TIMER[k]) == 0 && num(LENGTH[k]) > 0) setNum(TIMER[k], num(LENGTH[k]));
            int t = num(TIMER[k]);
            // Timers count down every frame, during the skill and after, until 0, when act may
            // start the skill again.
            if (t > 0) setNum(TIMER[k], t - 1);
        }
        skillCountA = num(UnitProfile.T1);
        skillCountB = num(UnitProfile.T2);
        skillCountC = num(UnitProfile.T3);
        syncTicks();
        // a hold with no foe left in the row to keep it (RainSpiritHero's 9999-frame bind) ends: the unit stands by
        if (state == 10 && controlTimer > 1 && nearestEnemy() == null) controlTimer = 1;
        // When the control runs out, the unit is ready (6) and upright, with status 0 and a fresh
        // state timer.
        if (state == 10 && controlTimer > 0) {
            controlTimer--;
            if (controlTimer == 0) {
                state = 6;
                statusAngle = 0;
                setNum(UnitProfile.STATUS, 0);
                resetStateTimer();
            }
        }
    }

    /** The skill AI of the class (computer side, or the player's side when the game plays itself). */
    public void checkState() {
        // Every hook name of the skill AI is called in turn. The base versions return false and
        // the results are not used, so a class acts through the request flags it sets.
        if (removed || state == 5) return;
        isBusy();
        checkSkills();
        isSkilling();
        isAttacking();
        isSkillActive();
        canActivate();
        isActive();
        chooseAction();
        checkTargetState();
        acquireTarget();
        updateTargeting();
        isSummoning();
        isActionActive();
        canStrike();
        startFall();
        activate();
        wantsRetreat();
    }

    /**
     * Requests from the buttons and the network join the class's own request flags (REQ1..3, which act starts): the
     * player's taps (usedN, HintIndicator; pendingAttackN, a skill's target picked, ButtonManager), the gallery's scripted
     * highlightA..C (SkinEventScreen), the pendingSkillA..C a packet applied (BattleEngine.applySkillData; the replay's
     * SessionManager.applyPendingSkill), each used once, and, once the game no longer waits, a tap made while it waited
     * (ButtonManager's pendingSkillN, HintIndicator's armedN, the class's deferred request ALT1..3).
     * Online (mode 6) the heroes of the packets start a skill only from the packets applied at a step
     * (GameRenderer.flag_step3), on both copies in the same frame; between steps this player's requests, its class's own
     * among them, become the pendingSkillA..C that the next step's packet carries (BattleEngine.getBattleString).
     */
    public void endCheck() {
        if (removed) return;
        // mine: mode 6, and this unit is in its slot on the player side. online: mode 6, and it is
        // in its slot on either side. Offline both are false and only the tap part below runs.
        boolean mine = SessionManager.gameMode == 6 && BattleEngine.findUnitBySlot(true, slotIndex) == this;
        boolean online = mine || SessionManager.gameMode == 6 && BattleEngine.findUnitBySlot(false, slotIndex) == this;
        // Online, packets are applied only in a step frame.
        if (!online || GameRenderer.flag_step3) {
            boolean[] applied = {pendingSkillA, pendingSkillB, pendingSkillC};
            for (int k = 0; k < 3; k++) {
                if (online && flag(REQUEST[k])) { // a target picked since the last frame: it goes out with the next packet
                    setFlag(REQUEST[k], false);
                    setFlag(DEFERRED[k], true);
                }
                // A request from the applied packet goes onto the class's flag, so act starts it
                // in this frame.
                if (applied[k]) setFlag(REQUEST[k], true);
            }
            pendingSkillA = pendingSkillB = pendingSkillC = false;
            if (online) return; // a tap of this frame goes out with the next step's packet
        }
        boolean[] tap = {pendingAttack0 || highlightA || used0, pendingAttack1 || highlightB || used1,
                pendingAttack2 || highlightC || used2};
        // While the game waits, deferred taps stay where they are.
        if (!GameRenderer.isWaiting) {
            tap[0] |= pendingSkill0 || armed0;
            tap[1] |= pendingSkill1 || armed1;
            tap[2] |= pendingSkill2 || armed2;
            pendingSkill0 = pendingSkill1 = pendingSkill2 = armed0 = armed1 = armed2 = false;
            for (int k = 0; k < 3; k++) {
                tap[k] |= flag(DEFERRED[k]);
                setFlag(DEFERRED[k], false);
            }
        }
        for (int k = 0; k < 3; k++) {
            if (mine && tap[k] && picksTarget(k)) { // the class picks the target here, as offline; its request goes out
                tap[k] = false;
                useSkill(k);
            }
            // Online every request is taken back off the class's flag, so act never starts a skill
            // outside the packet step.
            if (online) {
                tap[k] |= flag(REQUEST[k]);
                setFlag(REQUEST[k], false);
            } else if (tap[k]) setFlag(REQUEST[k], true);
        }
        if (mine) {
            pendingSkillA |= tap[0];
            pendingSkillB |= tap[1];
            pendingSkillC |= tap[2];
        }
        // The one-frame inputs are cleared whether or not they were used.
        pendingAttack0 = pendingAttack1 = pendingAttack2 = false;
        used0 = used1 = used2 = false;
        highlightA = highlightB = highlightC = false;
    }

    /** Online, a skill whose target the packet carries (BattleEngine.getBattleString) and that has none yet. */
    boolean picksTarget(int k) {
        // k is 0-based, so the code is typeId*10+k: typeId 17 with k 1 gives 171, the code cast to
        // BowHero. The casts hold only while those codes belong to those classes.
        int skill = typeId * 10 + k;
        if (skill == 171) return ((BowHero) this).targetSlot == -1;
        if (skill == 260) return ((TankSupportHero) this).target == null;
        return target == null && (skill == 51 || skill == 100 || skill == 160 || skill == 162 || skill == 191 || skill == 322
                || skill == 221 || skill == 132 || (skill == 181 || skill == 182) && !((RangeSupportHero) this).supportMode);
    }

    /** Starts a requested skill. */
    public void act(boolean onlyAttack) {
        if (removed || onlyAttack) return;
        // No new skill starts during death, control or another skill.
        if (state == 5 || state == 10 || state == 7 || state == 8 || state == 9) return;
        if (Buff.hasSpecialActive(this)) return;
        // At most one skill starts per frame, lowest index first. A request whose timer is not 0,
        // or whose skill is off, stays set and starts the skill in the first frame it can.
        for (int k = 0; k < 3; k++) {
            if (flag(REQUEST[k]) && num(TIMER[k]) == 0 && flag(ENABLED[k])) {
                setFlag(REQUEST[k], false);
                useSkill(k);
                return;
            }
        }
    }

    public void endTurn() {
        if (state == 5) isDead = true;
    }

    /** Enters skill k (0..2): state 7+k, its timer runs from its duration down to 0. */
    void startSkill(int k) {
        // act runs before update in the same frame, so frameHooks sees the timer at its full
        // length right after this.
        state = 7 + k;
        resetStateTimer();
        setNum(TIMER[k], num(LENGTH[k]));
        if (k == 0) activatedA = true;
        else if (k == 1) activatedB = true;
        else activatedC = true;
    }

    void resetStateTimer() {
        setNum(UnitProfile.STIMER, 0);
    }

    // ------------------------------------------------------------------ per frame

    public void update(float[] mvpMatrix, QuadRenderer renderer) {
        if (removed) {
            if (health <= 0) setNum(UnitProfile.STIMER, num(UnitProfile.STIMER) + 1); // the dead fall over (computeOffset)
            state = 5; // a summon whose time ran out (GunnerUnit, RunnerUnit) has left: the round counts it as down
            isDead = true;
            return;
        }
        untargetable = false; // a leap's frames set it again as they draw (GuanYuHero's skill 3)
        // While the renderer is settled nothing else moves: no state timer, buffs, knock-back or
        // hooks.
        if (GameRenderer.isSettled) return;
        // The state timer counts before the hooks, so a timer reset to 0 reads 1 in the next
        // frame's engage.
        setNum(UnitProfile.STIMER, num(UnitProfile.STIMER) + 1);
        tickBuffs();
        if (knockbackTicks > 0) { // pushed along the attacker's facing (GhoulEnemy.applyStun)
            posX += knockbackLeft ? knockbackSpeed : -knockbackSpeed;
            posX = Math.max(GameRenderer.leftX, Math.min(GameRenderer.rightX, posX)); // on the field, as the classes' own moves
            // The push ends with its frames and its speed is cleared.
            if (--knockbackTicks == 0) knockbackSpeed = 0;
        }
        // Health at or below 0 from any path (a hook, a buff) ends in die here.
        if (state != 5 && health <= 0) die(null);
        if (state != 5 && state != 10 && !Buff.hasSpecialActive(this)) {
            // Walking and attacking run only from ready, standby, walk and attack. They do not run
            // in the frame right after a skill ends (skillEnded).
            if ((state == 6 && !skillEnded) || state == 4 || state == 1 || state == 3) engage();
        }
        frameHooks();
        // a unit the class handed on (BdHero's copy) was given its side under the class's name: BattleEngine reads isPlayer
        for (int i = 0; i < SessionManager.pendingCards.size(); i++) SessionManager.pendingCards.get(i).syncSide();
    }

    /** The per-frame hooks, under every name the classes use for them (the base versions do nothing). */
    void frameHooks() {
        refreshTarget();
        // in the frame a skill starts its timer is still at its full length: updateState sees that frame, the class's
        // update() runs from the next one on (BdHero and RangeHero2 index their tables by length - timer - 1)
        int k = state - 7;
        if (k < 0 || k > 2 || num(TIMER[k]) != num(LENGTH[k])) update();
        updateAI();
        updateAction();
        onUpdate();
        updateMovement();
        updateAim();
        updateFrame();
        updateFall();
        onFrame();
        tickCooldown();
        updateSpecialTick();
        updateAi();
        updateSkills();
        if (done) { // BowHero's end of its skill 3, as state = 6 ends its skills 1 and 2
            done = false;
            state = 6;
        }
        updateSkill();
        updateState();
        updateSkillTimeline();
        updateSkillTimers();
        spawnSummons();
        skillEnded = k >= 0 && k <= 2 && state == 6;
    }

    /** Buffs count down; the strongest of each group is the active one. */
    void tickBuffs() {
        for (int i = 0; i < buffs.size(); i++) {
            Buff b = buffs.get(i);
            // Removing by index with i-- keeps the next buff from being skipped.
            if (!b.tryConsume()) {
                buffs.remove(i);
                i--;
                // When a buff of type 9999 leaves, the class recalculates its stats.
                if (b.type == 9999) recalcStats();
            }
        }
        for (int i = 0; i < buffs.size(); i++) {
            Buff b = buffs.get(i);
            b.active = true;
            for (int j = 0; j < buffs.size(); j++) {
                Buff o = buffs.get(j);
                // Only one buff per type and lane is active: the one with the most frames left, or
                // the earlier one on a tie. Example: two of type 12 in lane 0 with 30 and 50
                // frames left; the 50-frame one is active.
                if (o != b && o.type == b.type && o.lane == b.lane && (o.remaining > b.remaining || (o.remaining == b.remaining && j < i))) {
                    b.active = false;
                }
            }
        }
    }

    /** Walk toward the nearest enemy of the lane, attack it in reach, stand by when there is none. */
    void engage() {
        Unit foe = currentFoe();
        // The current foe is kept while it is still engageable. Otherwise the nearest foe of the
        // lane is taken.
        if (foe == null || !canEngage(foe)) {
            foe = nearestEnemy();
            setFoe(foe);
        }
        if (foe == null) {
            // Standby is entered once, so its timer is not reset every frame while the lane stays
            // empty.
            if (state != 4) {
                state = 4;
                resetStateTimer();
            }
            return;
        }
        // A foe has appeared, so the unit goes back to ready before it walks or attacks.
        if (state == 4) {
            state = 6;
            resetStateTimer();
        }
        float foeX = foe.getTargetX(); // a parked SupportHero is at its stored point
        facingRight = foeX > posX;
        if (Math.abs(foeX - posX) > reach()) {
            if (state != 1) {
                state = 1;
                resetStateTimer();
            }
            // speed × unitSize × the buff factors; for example 0.3 × 40 gives 12 per frame with no
            // buff.
            float step = fnum(UnitProfile.SPEED) * GameRenderer.unitSize * Buff.maxSpeedProduct(this) * Buff.minScale(this);
            for (Buff b : buffs) if (b.active) step *= 1 + b.bonus; // Shoes (type 12)
            posX += facingRight ? step : -step;
            // The walk's state timer wraps at the walk cycle.
            if (num(UnitProfile.WALKCYC) > 0 && num(UnitProfile.STIMER) >= num(UnitProfile.WALKCYC)) resetStateTimer();
            return;
        }
        // The frame that enters the attack only resets the timer. The hit comes hitFrame frames
        // later.
        if (state != 3) {
            state = 3;
            resetStateTimer();
            return;
        }
        int t = num(UnitProfile.STIMER);
        // the attack cycle and its hit frame (a few classes list them the other way round; 9999 means no basic hit)
        int a = num(UnitProfile.ATKCYC), h = num(UnitProfile.HITFRAME);
        // Worked example: ATKCYC 60 and HITFRAME 30 hit at 30 with a cycle of 60; swapping the two
        // gives the same. 9999 and 40 give a cycle of 40 with no hit. hitFrame is at least 1
        // because the timer reads 1 first after a reset. With both at 0, the unit hits every
        // frame.
        int hitFrame = Math.max(1, Math.min(a, h)), cycle = Math.max(a, h);
        if (cycle >= 9999) {
            cycle = hitFrame;
            hitFrame = -1;
        }
        if (t == hitFrame) strike(foe);
        if (t >= cycle) resetStateTimer();
    }

    /**
     * The hit of the basic attack: a class that shoots fires (its shot, when it hits, deals the damage: tryAttack), the
     * others hit what is in reach in front of them and bring the on-hit effects.
     */
    void strike(Unit foe) {
        // In the base chain, fire() reaches shoot(), which returns false. A shooting class
        // overrides a link of that chain and deals its damage later through tryAttack.
        if (fire()) return;
        striking = true;
        // hitTest reaches attack(5 args): the class's override, or performAttack with the
        // profile's damages. Only the foe gets hitHooks, once, whatever else the hit reached.
        boolean hit = hitTest(isPlayer, posX, 0, reachCells(), facingRight ? 1 : 0);
        striking = false;
        if (hit) hitHooks(foe);
    }

    boolean striking; // the basic attack's hit is under way: performAttack leaves the area hooks out

    /**
     * After a hit of another attack (a skill's, a trap's) on u: the class's hooks for that (RangeHero's throw, TankHero's
     * grab, GuanYuHero's and BoneKnight's knock, SupportHero's stun, the skill states' holds of MeleeHero2 and MeleeHero4).
     */
    void areaHooks(Unit u) {
        onHitEffectAlt(u);
        onAllyHit(u);
        onAttached(u);
        onCollide(u);
        onHitTarget(u);
        attackTarget(u);
        knockBack(u);
        tryGrabTarget(u);
    }

    /** After a hit of the basic attack: the class's on-hit effects (sparks, sounds, knock-back). */
    void hitHooks(Unit foe) {
        onHitEffect(foe);
        onEnemyHit(foe);
        onHitEffects(foe);
        drawEffect(foe);
        onTargetHit(foe);
        applyHitEffect(foe);
        onAttackTarget(foe);
        onHitStart(foe);
        drawHitEffect(foe);
        onAttackEffect(foe);
        dropBombs(foe);
        spawnEffect(foe);
        applyStun(foe);
        onAttack(foe);
        spawnSparks(foe);
    }

    boolean canEngage(Unit u) {
        return u != this && !u.removed && u.state != 5 && !u.isDead && u.isPlayer != isPlayer
                && u.lane == lane && !u.untargetable && !u.hidden;
    }

    /**
     * A projectile of this unit (an Actor) reached target: Actor has put the projectile's damage into power and
     * magicDamage for the call.
     */
    public boolean tryAttack(boolean first, float x, float y, int n, int dir) {
        // Uses target, not attackTarget, with hit sound 1 and hit kind 1.
        Unit t = target;
        if (t == null || t.isDead() || t.removed) return false;
        t.takeDamage(power, magicDamage, 1, this, 1, dir);
        return true;
    }

    /** The closest enemy on the field in this unit's lane, or null. */
    public Unit nearestEnemy() {
        ArrayList<Unit> list = isPlayer ? SessionManager.opponentCards : SessionManager.playerCards;
        Unit best = null;
        for (int i = 0; i < list.size(); i++) {
            Unit u = list.get(i);
            if (!canEngage(u)) continue;
            // Distance is measured by getTargetX. On a tie, the unit earlier in the list stays.
            if (best == null || Math.abs(u.getTargetX() - posX) < Math.abs(best.getTargetX() - posX)) best = u;
        }
        return best;
    }

    /** How far the basic attack reaches: a body width for melee, more for a ranged class. */
    public float reach() {
        // Worked example with heroWidth 100: 60 for range 0, 110 for range 1, 210 for range 3.
        return GameRenderer.heroWidth * (0.6f + 0.5f * fnum(UnitProfile.RANGE));
    }

    int reachCells() {
        return (int) reach();
    }

    // ------------------------------------------------------------------ damage

    /**
     * Area hit used by all attacks: every enemy whose body is within reach in front of x takes the damage.
     * (first, x, y, physical, magic, hitSound, source, hitType, direction)
     */
    public boolean performAttack(boolean first, float x, float y, int dmg, int mdmg, int hitSound, Unit src, int hitKind, int dir) {
        return performAttack(first, x, y, dmg, mdmg, hitSound, src, hitKind, dir, null);
    }

    /** The same; the listener hears of every unit hit. */
    public boolean performAttack(boolean first, float x, float y, int dmg, int mdmg, int hitSound, Unit src, int hitKind, int dir,
                                 Listener listener) {
        Unit from = src != null ? src : this;
        ArrayList<Unit> list = from.isPlayer ? SessionManager.opponentCards : SessionManager.playerCards;
        // dir 1 means right, 0 means left, and any other value means the source's facing.
        boolean right = dir == 1 || (dir != 0 && from.facingRight);
        boolean hit = false;
        // (false, 0, 0, ...): the unit the caller put in target is hit, wherever it stands (Shredder, ArrowTower, TaekwonHero)
        Unit only = !first && x == 0 && y == 0 ? from.target : null;
        for (int i = 0; i < list.size(); i++) {
            Unit u = list.get(i);
            if (u.removed || u.state == 5 || u.untargetable || (only != null ? u != only : !from.reaches(u, x, right))) continue;
            // Each unit hit takes its own damage and hooks. The return says whether any was hit.
            u.takeDamage(dmg, mdmg, hitSound, from, hitKind, right ? 1 : 0);
            if (!from.striking) from.areaHooks(u);
            if (listener != null) listener.onHit(u);
            hit = true;
        }
        return hit;
    }

    float areaLength; // the length of the area attack under way where its caller gives one (launchShot), else 0

    /** u stands where an area attack of this unit from x (0: where it stands) toward right or left lands: its lane, its reach. */
    boolean reaches(Unit u, float x, boolean right) {
        // An x of exactly 0 means the unit's own position. Worked example: posX 500, reach 110,
        // facing right covers 500..610. A quarter heroWidth is added on each side (25 at 100),
        // giving 475..635, in the same lane only.
        float cx = x != 0 ? x : posX, len = areaLength > 0 ? areaLength : reach();
        float far = cx + (right ? len : -len);
        return u.lane == lane && u.posX >= Math.min(cx, far) - GameRenderer.heroWidth * 0.25f
                && u.posX <= Math.max(cx, far) + GameRenderer.heroWidth * 0.25f;
    }

    /**
     * Takes a hit by the armor/resist rule: the attacker's buffs scale the damage, armor and resist (with buffs, at
     * most 100) reduce it in percent, a hit in the back counts more, a standby unit wakes up; at zero health it dies.
     * (physical, magic, hitSound, attacker, hitType, direction: 1 the hit travels right, 0 left); true if it died.
     */
    public boolean applyDamage(int dmg, int mdmg, int hitSound, Unit attacker, int hitKind, int direction) {
        if (state == 5 || removed) return false;
        if (attacker != null) {
            // Compound assignment truncates the product to int: 450 × 1.5 gives 675.
            dmg *= Buff.maxSpeedProduct(attacker);
            mdmg *= Buff.maxRateProduct(attacker);
        }
        // Capped at 100, which means no damage, but not floored: a negative sum makes the hit
        // larger.
        int def = Math.min(100, num(UnitProfile.ARMOR) + Buff.totalGroupValueNoCap(this));
        int res = Math.min(100, num(UnitProfile.RESIST) + Buff.totalGroupValue(this));
        if (Buff.hasType19Active(this) || (attacker != null && attacker.isInvincible())) {
            def = 0;
            res = 0;
        }
        // The hit travels the way the unit faces, so it comes from behind.
        if ((direction == 1 && facingRight) || (direction == 0 && !facingRight)) {
            dmg *= SessionManager.animationScale;
            mdmg *= SessionManager.animationScale;
        }
        if (state == 4) {
            state = 6;
            resetStateTimer();
        }
        // Worked example: 450 physical against armor 10 removes 405. Health stays a float.
        health -= dmg * (100 - def) / 100f;
        health -= mdmg * (100 - res) / 100f;
        hitThisTurn = true;
        SparkEmitter.spawn(this, hitKind, attacker);
        if (health <= 0) {
            // The dead face where the hit came from: a hit travelling left (0) came from the
            // right.
            if (direction == 0) facingRight = true;
            else if (direction == 1) facingRight = false;
            die(attacker);
            return true;
        }
        return false;
    }

    /** State 5: the unit is dead; nobody aims at it any more. */
    public void die(Unit killer) {
        if (state == 5) return;
        health = 0;
        // Set before the hooks. onDeath's base version calls die again, which then returns at its
        // first line.
        state = 5;
        isDead = true;
        resetStateTimer();
        setFoe(null);
        BattleEngine.clearReferences(this);
        // the class's clean-up at its death (GP's bomb, the witch's summons, BD's hole, the charge glows)
        onRemove();
        release();
        onDestroy();
        releaseEffect();
        onDeath(killer);
    }

    public boolean isDead() {
        return state == 5 || isDead;
    }

    /**
     * State 10 (controlled) for the given frames with the given status (0 stun, 1 knocked down, 11 frozen, 12 thrown
     * ...); a status given without frames lasts a short moment. power tilts the body.
     */
    public void applyStatus(int frames, int status, float power) {
        if (state == 5 || removed || isImmune()) return;
        setNum(UnitProfile.STATUS, status); // before the clean-up: SupportHero's reads it (under status 5 it stays where it is)
        if (state >= 7 && state <= 9) {
            // A skill cut short drops its pending requests, so act does not start it again at
            // once.
            for (int k = 0; k < 3; k++) setFlag(REQUEST[k], false);
            // the class's clean-up of a skill cut short (the names of this event); resetState is that in SupportHero
            // and RangeHero2 (its skill 3's shield) only, the others clear their round with it (addKillCount)
            releaseAura();
            resetSkillState();
            cancelSkill();
            clearTarget();
            clearEffect();
            clampEffectRange();
            if (this instanceof SupportHero || this instanceof RangeHero2) resetState();
        }
        state = 10;
        resetStateTimer();
        // A shorter control never cuts a running longer one: 60 frames given with 100 left keeps
        // 100. Zero or fewer frames give 24.
        controlTimer = Math.max(controlTimer, frames > 0 ? frames : 24);
        // Worked example: power 2 gives -10 facing right and 10 facing left.
        statusAngle = power * (facingRight ? -5 : 5);
    }

    public boolean isBusy() {
        return state >= 7 && state <= 9;
    }

    public void drawBody(float[] mvpMatrix, QuadRenderer renderer) {
        layout();
    }

    /** Raises the level: health and damage grow by a tenth. */
    public void levelUp(boolean silent) {
        // Worked example: 3300 becomes 3630. Damage goes through setNum, so an int field
        // truncates: 455 becomes 500.
        level++;
        maxHealth *= 1.1f;
        setNum(UnitProfile.DMG, num(UnitProfile.DMG) * 1.1f);
        setNum(UnitProfile.MDMG, num(UnitProfile.MDMG) * 1.1f);
        health = maxHealth;
    }

    public String getSortKey() {
        return typeId + "-" + (int) posX + "00";
    }

    // ------------------------------------------------------------------ drawing

    /** The body's rectangles follow the position; then the class draws itself, its effects and its health bar. */
    public void render(float[] mvpMatrix, QuadRenderer renderer) {
        layout();
        if (removed && health > 0) return; // a summon that left; the dead (removed by BattleEngine.clearReferences) lie where they fell
        draw(mvpMatrix, renderer);
        // the effects after the body: drawEffects where the class overrides it; in the classes that only call it, at
        // the end of their draw() where the others call drawOverlay, it is the health bar
        if (ownEffects == null) ownEffects = declares("drawEffects", float[].class, QuadRenderer.class);
        if (ownEffects) drawEffects(mvpMatrix, renderer);
        else renderEffects(mvpMatrix, renderer);
    }

    private Boolean ownEffects;

    void layout() {
        syncRow();
        hasSkills = is_matched; // an opponent in its row this round (setCardPositions): GameActivity's army and skill choice
        // placeOnBoard runs only while the unit has no height of its own.
        if (posY == 0 && baseY == 0) placeOnBoard();
        if (lineUp) { // a unit of the campaign's stage (mIsFixed) keeps its place in the line
            lineUp = false;
            if (!mIsFixed) posX = targetX;
            posY = currentY;
        }
        float w = GameRenderer.heroWidth;
        float y = posY != 0 ? posY : baseY;
        homeY = y; // where ButtonManager's picker (GP's skill 1, the witch's) shows this unit's choice
        RectF r = spriteRect();
        // The sprite rect is a heroWidth square around (posX, y). The hit rect below is half as
        // wide.
        r.set(posX - w / 2, y - w / 2, posX + w / 2, y + w / 2);
        if (r != drawRect) drawRect.set(r);
        RectF b = hitRect();
        b.set(posX - w / 4, y - w / 2, posX + w / 4, y + w / 2);
        if (b != bounds && r != bounds) bounds.set(b); // bounds is the sprite rect of some classes (card 6, 206, 240 ...)
        if (b != hitRect) hitRect.set(b); // the body under the names other classes read: card 32's skill 3 (hitRect),
        anchorRect.set(b);                // a shot stuck in it (Missile, SawBlade: anchorRect)
        if (r != hitBox) hitBox.set(b);   // and the height TaekwonHero's skill 2 tests foes by (hitBox: SupportHero's sprite)
    }

    /** One frame of the unit's sprite sheet. */
    public void drawSprite(QuadRenderer renderer, RectF rect, int alpha, float[] mvpMatrix, int program, int texture, int frame, float angle) {
        // The angle is mirrored for a unit facing left.
        renderer.drawByType(rect, alpha, mvpMatrix, program, texture, frame, facingRight ? angle : -angle);
    }

    public void drawBody(QuadRenderer renderer, RectF rect, int alpha, float[] mvpMatrix, int program, int texture, int frame, float angle) {
        drawSprite(renderer, rect, alpha, mvpMatrix, program, texture, frame, angle);
    }

    static final float[] BAR_BACK = {0.1f, 0.1f, 0.1f, 0.8f};
    static final float[] BAR_PLAYER = {0.2f, 0.8f, 0.2f, 1f};
    static final float[] BAR_ENEMY = {0.9f, 0.2f, 0.2f, 1f};
    private final RectF bar = new RectF();

    /** The health bar above the body. */
    public void drawOverlay(float[] mvpMatrix, QuadRenderer renderer) {
        // No bar is drawn for the dead or for a unit with no max health, which also avoids
        // dividing by 0.
        if (state == 5 || maxHealth <= 0) return;
        RectF r = spriteRect();
        // The top edge is taken as the smaller of top and bottom.
        float top = Math.min(r.top, r.bottom) - GameRenderer.spacingX;
        float left = posX - GameRenderer.heroWidth / 4, right = posX + GameRenderer.heroWidth / 4;
        bar.set(left, top - GameRenderer.spacingX / 2, right, top);
        renderer.drawRect(bar, BAR_BACK, mvpMatrix, ShaderPrograms.mvpProgram);
        // The bar is empty when health is below 0.
        bar.right = left + (right - left) * Math.max(0, health) / maxHealth;
        renderer.drawRect(bar, isPlayer ? BAR_PLAYER : BAR_ENEMY, mvpMatrix, ShaderPrograms.mvpProgram);
    }

    /** The new heroes' sprite sheet: walk 1-3, attack 4-5, skills 6-8, down 9; then the health bar. */
    void drawSheet(float[] mvpMatrix, QuadRenderer renderer) {
        int frame = 0;
        // Worked example: walkCycle 45 and stateTimer 20 give 60/45 = 1, so frame 2. The multiply
        // comes before the divide, and % binds like /.
        if (state == 1) frame = 1 + stateTimer * 3 / Math.max(1, walkCycle) % 3;
        else if (state == 3) frame = stateTimer < attackHitFrame ? 4 : 5;
        else if (state >= 7 && state <= 9) frame = 5 + state - 6;
        else if (state == 10 || state == 5) frame = 9;
        // The texture index is lane+1.
        drawSprite(renderer, drawRect, 1, mvpMatrix, ShaderPrograms.textureProgram, lane + 1, frame, computeOffset(drawRect));
        drawOverlay(mvpMatrix, renderer);
    }

    /** Rotation of the body: lying down in death, the status angle while controlled. */
    public float computeOffset(RectF rect) {
        // The body falls 6 degrees a frame toward its facing and lies flat (90) after 15 frames.
        if (state == 5) return Math.min(90, num(UnitProfile.STIMER) * 6) * (facingRight ? 1 : -1);
        if (state == 10) return statusAngle;
        return 0;
    }

    /** Texture coordinates of a whole sprite cell, for the classes that shift them while fading. */
    static FloatBuffer quadCoords() {
        // 8 floats of 4 bytes in native order, rewound so a reader starts at the first.
        FloatBuffer b = java.nio.ByteBuffer.allocateDirect(8 * 4).order(java.nio.ByteOrder.nativeOrder()).asFloatBuffer();
        b.put(new float[]{0, 0, 0, 1, 1, 1, 1, 0});
        b.position(0);
        return b;
    }

    // ------------------------------------------------------------------ UI getters

    public String getAttackType() {
        Context c = SessionManager.getActiveContext();
        int res = fnum(UnitProfile.RANGE) > 0 ? R.string.hero_type_range : R.string.hero_type_melee;
        return c != null ? c.getString(res) : "";
    }

    public float getAttacksPerSecond() {
        // Worked example: a cycle of 30 gives 2 and 60 gives 1. The cycle counts as at least 1
        // frame.
        return 60f / Math.max(1, num(UnitProfile.ATKCYC));
    }

    public float getAttackSpeed() {
        return getAttacksPerSecond();
    }

    public String getTypeDescription(Context context) {
        return getTypeName(context);
    }

    public void loadSkillIcon(int skill, Context context, ImageView view) {
        setSkillIcon(skill, context, view);
    }

    // ---- generated below: members the subclasses and callers use under their own names ----
    public boolean actionA;
    public boolean actionB;
    public boolean actionC;
    public int actionCode;
    public int actionFrame;
    public int actionId;
    public float actionLen;
    public float actionLength;
    public int actionTick;
    public float actionTime;
    public int actionTimer;
    public int actionType;
    public int actionValue;
    public int activeCard;
    public int airHeight;
    public boolean airborne;
    public RectF anchorRect = new RectF();
    public int angle;
    public boolean animActive;
    public int animCounter;
    public int animFrame;
    public int animIndex;
    public int animLength;
    public boolean animLocked;
    public int animMode;
    public int animRow;
    public int animSpeed;
    public int animSpot;
    public int animStart;
    public int animTicks;
    public int animTotal;
    public boolean animating;
    public int approachLen;
    public int approachTick;
    public boolean armed0;
    public boolean armed1;
    public boolean armed2;
    public boolean used0, used1, used2;
    public boolean armedA;
    public boolean armedB;
    public boolean armedC;
    public boolean atRest;
    public int attack;
    public int attackBonus;
    public float attackBonusRate;
    public int attackDelay;
    public int attackDuration;
    public int attackFrame;
    public int attackFrames;
    public int attackHitTime;
    public int attackIndex;
    public float attackInterval;
    public int attackKind;
    public int attackPhase;
    public int attackPower;
    public int attackRangeBonus;
    public float attackScale;
    public int attackSpeed;
    public int attackTicks;
    public int attackType;
    public int attackVariant;
    public Unit attacker;
    public boolean attacking;
    public boolean autoSkill1;
    public boolean autoSkill2;
    public boolean autoSkill3;
    public boolean autoTarget;
    public int baseAngle;
    public int baseDamage;
    public int baseFrame;
    public int baseLayer;
    public int baseLevel;
    public int baseOffset;
    public int basePower;
    public int baseRank;
    public int baseRow;
    public int baseSheet;
    public int baseSlot;
    public int baseTexture;
    public int baseType;
    public BattleEngine battle;
    public int blockCode;
    public boolean blocked;
    public int bobAmount;
    public RectF bodyRect = new RectF();
    public int bonusDamage;
    public int bonusPower;
    public int boostedAttack;
    public int bounceScale;
    public int breathMax;
    public boolean breathReady;
    public int breathTimer;
    public int buildCost;
    public int buildProgress;
    public boolean busy;
    public boolean canBasicAttack;
    public boolean canBeTargeted;
    public boolean canCollide;
    public boolean canCounter;
    public boolean canFireA;
    public boolean canFireB;
    public boolean canFireC;
    public boolean canHit;
    public boolean canIntercept;
    public boolean canRecover;
    public boolean canSeek;
    public boolean canSkill1;
    public boolean canSkill2;
    public boolean canSkill3;
    public boolean canSkillA;
    public boolean canSkillB;
    public boolean canSkillC;
    public boolean canSpecial;
    public boolean canStrike;
    public boolean canSwing;
    public int cardId;
    public int castFrames;
    public boolean castSkill1;
    public boolean castSkill2;
    public boolean castSkill3;
    public boolean castingEffect;
    public boolean castingPose;
    public boolean caughtInHole;
    public int charge;
    public int chargeDuration;
    public int chargeFrame;
    public int chargeImpactTime;
    public int chargeLen;
    public int chargeLength;
    public int chargeTick;
    public int collisionType;
    public int controlAngle;
    public int controlType;
    public int cooldown;
    public int cooldownFrames;
    public FloatBuffer coordBuffer = quadCoords();
    public int cost;
    public int count;
    public float cri;
    public int currentFrame;
    public int currentTexture;
    public float currentY;
    public int cycleFrames;
    public int cycleLength;
    public float cycleTicks;
    public int cycleTimer;
    public int dam;
    public int damage;
    public float damageBoost;
    public float damageReduction;
    public float damageScale;
    public int damageType;
    public int dashEnd;
    public int dashFrames;
    public int dashTimer;
    public boolean dead;
    public int deadline;
    public boolean deathPending;
    public int defaultAngle;
    public int defense;
    public boolean deferredSpecial;
    public boolean deflected;
    public int delay;
    public int depth;
    public int derd;
    public String description;
    public int detectRange;
    public int displayHold;
    public String displayName;
    public int dodge;
    public boolean done;
    public RectF drawArea = new RectF();
    public int drawFrame;
    public int drawOffset;
    public int drawSpot;
    public int durationA;
    public int durationB;
    public int durationC;
    public float effectFrames;
    public int effectId;
    public int effectPos;
    public RectF effectRect = new RectF();
    public float effectScale;
    public ArrayList<Unit> effects = new ArrayList<Unit>();
    public float elapsed;
    public int elapsedTicks0;
    public int elapsedTicks1;
    public int elapsedTicks2;
    public float elevation;
    public int endDelay;
    public boolean enemy;
    public boolean evadesMelee;
    public boolean evadesRanged;
    public boolean exploded;
    public int extraCooldown;
    public int extraCost;
    public int extraDamage;
    public int extraRate;
    public boolean faceLeft;
    public int fadeBase;
    public boolean finished;
    public int flashTimer;
    public boolean flipDraw;
    public boolean flipX;
    public int floatHeight;
    public int flyHeight;
    public boolean forceFacing;
    public int frame;
    public int frameA;
    public int frameB;
    public int frameC;
    public int frameCount;
    public int frameCounter;
    public int frameIdx;
    public int frameIndex;
    public int frameLimit;
    public int frameTick;
    public int frameType;
    public int frameWidth;
    public boolean friendly;
    public boolean frozen;
    public int gauge;
    public Unit grabbed;
    public int gravity;
    public float groundY;
    public boolean grounded;
    public float growth;
    public boolean guardFlag;
    public int guardTime;
    public int guardTimer;
    public boolean guardable;
    public boolean guarded;
    public boolean guarding;
    public int halfWidth;
    public boolean hasGuard;
    public boolean hasHit;
    public boolean hasLanded;
    public boolean hasPendingLast;
    public boolean hasPendingSkill;
    public boolean hasPriority;
    public int healthRatio;
    public int heavyAttackFrames;
    public int heavyHitFrame;
    public int height;
    public boolean heroHidden;
    public int heroId;
    public int heroKind;
    public int heroName;
    public boolean hidden;
    public boolean hideBack;
    public boolean hideBody;
    public boolean hideFace;
    public boolean hideFront;
    public boolean hideShadow;
    public boolean highlight;
    public boolean highlightA;
    public boolean highlightB;
    public boolean highlightC;
    public int hitAngle;
    public int hitAnim;
    public RectF hitBox = new RectF();
    public int hitCounter;
    public float hitDelay;
    public boolean hitEnded;
    public boolean hitFacing;
    public boolean hitFacingRight;
    public int hitFlash;
    public int hitFrames;
    public int hitHeight;
    public int hitKind;
    public int hitMode;
    public float hitRadius;
    public int hitRange;
    public int hitReaction;
    public RectF hitRect = new RectF();
    public float hitScale;
    public int hitStep;
    public int hitStun;
    public int hitStunMax;
    public int hitTimer;
    public int hitWidth;
    public int hitboxHeight;
    public int hitboxWidth;
    public int holdFrames;
    public boolean holeImmune;
    public Unit holeOwner;
    public int homeLane;
    public float homeY;
    public int id;
    public int idleFrame;
    public int idleMax;
    public ArrayList<Unit> ignoreList = new ArrayList<Unit>();
    public boolean ignoresCollision;
    public boolean ignoresSlow;
    public boolean ignoresStun;
    public boolean immune;
    public boolean immuneToBurn;
    public boolean immuneToFreeze;
    public boolean immuneToKnockback;
    public float impactForce;
    public boolean inHole;
    public boolean invulnerable;
    public boolean isAlwaysTargeted;
    public boolean isArmored;
    public boolean isBlockable;
    public boolean isBlocked;
    public boolean isBoss;
    public boolean isCritical;
    public boolean isDisabled;
    public boolean isFlying;
    public boolean isGone;
    public boolean isHero;
    public boolean isHidden;
    public boolean isLinked;
    public boolean isOriginal = true;
    public boolean isOwnSide;
    public boolean isPlayerOwned;
    public boolean isPlayerSide;
    public boolean isPlayerUnit;
    public boolean isRetreated;
    public boolean isRow;
    public boolean isSelected = true; // a card of the match's line-up (SessionManager.collectSelectedIds, saveSelections)
    public boolean isTargetable;
    public boolean isUntargetable;
    public boolean is_matched = true;
    public boolean jump;
    public float jumpHeight;
    public int kickLen;
    public int kickTick;
    public int kind;
    public int knockFrames;
    public boolean knockRight;
    public int knockState;
    public float knockY;
    public float knockback;
    public boolean knockbackLeft;
    public float knockbackResist;
    public boolean knockbackRight;
    public float knockbackSpeed;
    public int knockbackTicks;
    public int knockbackTimer;
    public boolean knockedRight;
    public boolean landed;
    public int laneTag;
    public int lastAction;
    public Unit lastAttacker;
    public boolean launchRight;
    public int launchType;
    public boolean launchedRight;
    public int layer;
    public int layerMode;
    public int limit;
    public int limit1;
    public int limit2;
    public int limit3;
    public boolean lockOn;
    public boolean locked;
    public boolean loop;
    public int lrd;
    public boolean mIsFixed;
    public int magicDefense;
    public int markTimer;
    public int maxAngle;
    public int maxGroup;
    public float maxStock;
    public int mdef;
    public boolean meleeReady;
    public boolean meleeTrigger;
    public int minGroup;
    public int minRange;
    public int moveDelay;
    public int moveFrames;
    public boolean moveQueued;
    public int moveRange;
    public boolean nearFlag;
    public boolean needsRefresh;
    public int offset;
    public int offsetX;
    public int offsetY;
    public boolean party;
    public boolean passThrough;
    public int pathA;
    public int pathB;
    public int pathC;
    public int pathPos;
    public int pathPosB;
    public int pathPosC;
    public int pauseFrames;
    public boolean paused;
    public int period;
    public int phaseAEnd;
    public int phaseATime;
    public int phaseBEnd;
    public int phaseBTime;
    public int phaseCEnd;
    public int phaseCTime;
    public int phaseCode;
    public int phaseDuration;
    public float phaseLength;
    public int phaseTime;
    public int phaseTimer;
    public int physicalDefense;
    public int rangeStat;
    public int pierceCount;
    public float pierceRatio;
    public boolean playerControlled;
    public boolean playerSide;
    public int portrait;
    public float positionX;
    public int power;
    public int powerLevel;
    public int priority;
    public int progress;
    public int progressA;
    public int progressB;
    public boolean pulled;
    public Unit puller;
    public boolean pulseArmed;
    public boolean pulseFlag;
    public int pulseLimit;
    public int pulseTick;
    public int pushForce;
    public boolean pushRight;
    public boolean pushedRight;
    public boolean queuedSkill1;
    public boolean queuedSkillA;
    public boolean queuedSkillB;
    public boolean queuedSkillC;
    public boolean queuedSkillD;
    public boolean queuedSkillE;
    public boolean rageDone;
    public int rageFrame;
    public int rageLength;
    public int range;
    public float rangeFactor;
    public int rangeX;
    public int rangeY;
    public int rank;
    public int reachFrames;
    public int recoil;
    public float recoilFrames;
    public boolean recoverEnded;
    public int recoverFrames;
    public int recoverTick;
    public int recoveryTime;
    public RectF rect = new RectF();
    public RectF rect_pos = new RectF();
    public int reloadFrames;
    public int remaining;
    public boolean remove;
    public int renderPass;
    public boolean requestA;
    public boolean requestB;
    public boolean requestC;
    public boolean requestD;
    public int resistance;
    public int restAngle;
    public int restLen;
    public int restTimer;
    public int restY;
    public int reviveDelay;
    public int rotation;
    public int rotationOffset;
    public int row;
    public int rowIndex;
    public int rushTimer;
    public int savd;
    public float savedY;
    public float scale;
    public float scaleFactor;
    public int scoreValue;
    public int selectFlag;
    public int sellPrice;
    public boolean setToFireMarks;
    public int shake;
    public int sheet;
    public int sheetIndex;
    public boolean shielded;
    public int shootFrame;
    public int shootTimer;
    public int shotCooldown;
    public float shotScale;
    public int sightRange;
    public int size;
    public int sizeFactor;
    public boolean skill1AutoCast;
    public int skill1Cooldown;
    public boolean skill1Triggered;
    public boolean skill2AutoCast;
    public int skill2Cooldown;
    public boolean skill2Pending;
    public boolean skill2Triggered;
    public boolean skill3AutoCast;
    public int skill3Cooldown;
    public boolean skill3Triggered;
    public int skillCMode;
    public int skillCooldown1;
    public int skillCooldown2;
    public boolean skillFiveEnabled;
    public boolean skillFourEnabled;
    public int skillId;
    public int skillLimit = 1; // the skills the hero may have chosen: one more each round it lives through (online)
    public boolean skillPose;
    public boolean skillReady;
    public boolean skillReady0;
    public boolean skillReady2;
    public boolean skillSixEnabled;
    public int skillSpeed;
    public boolean skillTrigger0;
    public boolean skillTrigger2;
    public int skin;
    public boolean skinChanged;
    public int skinId;
    public int skinIndex;
    public Unit skinUnit;
    public boolean skipDraw;
    public boolean slashArmed;
    public boolean slashFlag;
    public int slashFrames;
    public int slashLimit;
    public boolean slashPose;
    public boolean slashPoseHeld;
    public int slashTick;
    public int slashTimer;
    public ArrayList<Unit> slots = new ArrayList<Unit>();
    public int sortKey;
    public Unit source;
    public int spanX;
    public int spanY;
    public int spawnCost;
    public int spawnDelay;
    public int spawnKind;
    public int spawnLane;
    public int spawnMode;
    public int spawnOffsetX;
    public int spawnOffsetY;
    public int spawnX;
    public boolean spawned;
    public boolean specialQueued;
    public float speed;
    public float speedFactor;
    public float speedScale;
    public int spotBase;
    public int sprite;
    public int spriteBase;
    public int spriteCol;
    public int spriteColumn;
    public int spriteFrame;
    public int spriteId;
    public int spriteIndex;
    public int spriteOffset;
    public int spriteOffsetX;
    public int spriteOffsetY;
    public RectF spriteRect = new RectF();
    public int spriteRes;
    public int spriteRow;
    public int spriteSheet;
    public int spriteSize;
    public int spriteX;
    public int spriteY;
    public boolean stackable;
    public boolean stalled;
    public int stance;
    public int startDelay;
    public int startFrame;
    public int startOffset;
    public int startSlot;
    public float startX;
    public int startY;
    public int stateDuration;
    public int stateFrame;
    public int stateFrames;
    public int stateStartFrame;
    public int stateTick;
    public int stateTime;
    public int statusTimer;
    public int statusType;
    public int statusValue;
    public int stepLimit;
    public int stepSize;
    public int stock;
    public int strength;
    public int strikeFrames;
    public boolean strikeQueued;
    public int strikeTick;
    public int stun;
    public int stunDuration;
    public int stunTicks;
    public float stunTime;
    public int stunTimer;
    public int subGroup;
    public int subKind;
    public int subMode;
    public int subType;
    public int summonFrame;
    public int summonLength;
    public int summonTickA;
    public int summonTickB;
    public int summonTickC;
    public boolean summoned;
    public boolean superArmor;
    public boolean suppressed;
    public boolean sweepArmed;
    public boolean sweepFlag;
    public int sweepLimit;
    public int sweepTick;
    public boolean swingEnded;
    public int swingFrames;
    public int swingTimer;
    public int targetA;
    public int targetB;
    public int targetIndex;
    public float targetX;
    public boolean targetable;
    public boolean team;
    public int teamColor;
    public FloatBuffer texCoords = quadCoords();
    public int texIndex;
    public int texture;
    public int textureBase;
    public int textureId;
    public int textureIndex;
    public int threshold;
    public int thresholdBase;
    public int tickA;
    public int tickB;
    public int tickC;
    public int tickCount;
    public int ticks;
    public int tier;
    public int timer;
    public int timer1;
    public int timer2;
    public int timer3;
    public FloatBuffer tintBuffer = quadCoords();
    public int tintLevel;
    public int totalTicks0;
    public int totalTicks1;
    public int totalTicks2;
    public int towerMode;
    public boolean triggerA;
    public boolean triggerB;
    public boolean triggerC;
    public int triggerFrame;
    public float tt;
    public int tt2;
    public int tt3;
    public int tt4;
    public int tt5;
    public int turnRate;
    public int type;
    public int unitId;
    public String unitName;
    public int unitType;
    public boolean untargetable;
    public boolean untouchable;
    public boolean updated;
    public boolean useAltSkill;
    public boolean useSkill1;
    public boolean useSkill2;
    public boolean useSkill3;
    public boolean usesMinerals;
    public int variant;
    public float velX;
    public float velY;
    public int velocity;
    public int velocityX;
    public int velocityY;
    public int waitTimer;
    public float walkFrames;
    public float walkSpeed;
    public int walkTimer;
    public boolean wantsAttack;
    public boolean wantsRetreat;
    public boolean wantsSkill;
    public boolean wantsSkill1;
    public boolean wantsSkill2;
    public boolean wantsSkill3;
    public boolean wantsSkillA;
    public boolean wantsSkillB;
    public boolean wantsSkillC;
    public boolean wantsSkillD;
    public boolean wasHit;
    public int width;
    public int windupFrames;
    public int windupTick;
    public int windupTicks;
    public float windupTime;
    public int wounds;
    public int yOffset;
    public int yShift;

    public boolean absorbDamage(int a0, int a1, int a2, Unit a3, int a4, int a5) {
        return checkHit(a0, a1, a2, a3, a4, a5);
    }
    public boolean acceptsHit(int a0, int a1, int a2) {
        return state != 5 && !removed && !untargetable;
    }
    public boolean acquireTarget() { return false; }
    public boolean activate() { return false; }
    public boolean activateSkill() {
        return triggerSkill();
    }
    public void activateSkill(int a0) {
        onSkillSelected(a0);
    }
    /** An item of the army (SkillEffect): the buff of that type on this unit, as the heroes give themselves theirs. */
    public int addBuff(int a0, int a1, int a2) {
        Buff.apply(this, a0, a1, a2);
        if (a0 == 11) health = maxHealth; // the Potion: the hero's health back (the computer buys it for a hurt hero)
        // Returns the number of buffs after adding.
        return buffs.size();
    }
    /** GameRenderer.resetGame: the unit lived through the round and fights the next one from the place it is given. */
    public void addKillCount() {
        killCount++;
        skillLimit++;
        lineUp = true;
        resetState(); // the class's new round (RangeHero2's reset runs its resetState and then hides the shield's end)
        reset();
    }
    public void addLevel(boolean a0) {
        levelUp(a0);
    }
    public void addStatus(int a0, int a1, int a2) { }
    public void advanceCounter(int a0) {
        resetStateTimer();
    }
    public void advanceFrame(int a0) {
        resetStateTimer();
    }
    public float angleFor(RectF a0) {
        return computeOffset(a0);
    }
    public boolean applyDamage(int a0, int a1, int a2) {
        // No attacker, hit kind 1 and direction -1: no back-hit factor and no turn at death.
        return applyDamage(a0, a1, a2, null, 1, -1);
    }
    public boolean applyDamageFrom(int a0, int a1, int a2, Unit a3, int a4, int a5) {
        return receiveDamage(a0, a1, a2, a3, a4, a5);
    }
    public void applyEffect(int a0, int a1, float a2) {
        applyStatus(a0, a1, (float) a2);
    }
    public void applyEffect(int a0, int a1, int a2) {
        applyStatus(a0, a1, (float) a2);
    }
    public void applyHit(int a0, int a1, float a2) {
        applyStatus(a0, a1, (float) a2);
    }
    public void applyHit(int a0, int a1, int a2) {
        applyStatus(a0, a1, (float) a2);
    }
    public void applyHitEffect(Unit a0) { }
    public void applyHitState(int a0, int a1, float a2) {
        applyStatus(a0, a1, (float) a2);
    }
    public void applyKnockback(int a0, int a1, float a2) {
        applyStatus(a0, a1, (float) a2);
    }
    public void applyStatus(int a0, int a1, float a2, boolean a3) {
        applyStatus(a0, a1, a2);
    }
    public void applyStatus(int a0, int a1, int a2) {
        applyStatus(a0, a1, (float) a2);
    }
    public void applyStatus(int a0, int a1, int a2, boolean a3, boolean a4) {
        applyStatus(a0, a1, (float) a2);
    }
    public void applyStun(Unit a0) { }
    public void applyStun(int a0, int a1, float a2, boolean a3) {
        applyStatus(a0, a1, a2);
    }
    public void applyUpgrade(boolean a0) {
        levelUp(a0);
    }
    public boolean areaAttack(boolean a0, float a1, float a2, int a3, int a4, int a5, Unit a6, int a7, int a8) {
        return performAttack(a0, a1, a2, a3, a4, a5, a6, a7, a8);
    }
    public boolean areaAttack(float a0, float a1, float a2, int a3, int a4, int a5, Unit a6, int a7, int a8) {
        // The float overloads always pass first = true and drop a2. The area is then the unit's
        // reach, or areaLength when set.
        return performAttack(true, a0, a1, a3, a4, a5, a6, a7, a8);
    }
    public boolean areaAttack(float a0, float a1, float a2, int a3, int a4, int a5, Unit a6, int a7, int a8, Listener a9) {
        return performAttack(true, a0, a1, a3, a4, a5, a6, a7, a8, a9);
    }
    public boolean attack(boolean a0, float a1, float a2, int a3, int a4) {
        return fireAttack(a0, a1, a2, a3, a4);
    }
    public boolean attack(boolean a0, float a1, float a2, int a3, int a4, int a5, Unit a6, int a7, int a8) {
        return performAttack(a0, a1, a2, a3, a4, a5, a6, a7, a8);
    }
    public boolean attackArea(boolean a0, float a1, float a2, int a3, int a4, int a5, Unit a6, int a7, int a8) {
        return performAttack(a0, a1, a2, a3, a4, a5, a6, a7, a8);
    }
    public boolean attackInArea(boolean a0, float a1, float a2, int a3, int a4, int a5, Unit a6, int a7, int a8) {
        return performAttack(a0, a1, a2, a3, a4, a5, a6, a7, a8);
    }
    public boolean attackInRange(boolean a0, float a1, float a2, int a3, int a4) {
        // Uses the profile's damages, hit sound 1 and hit kind 1; a3 is not used.
        return performAttack(a0, a1, a2, num(UnitProfile.DMG), num(UnitProfile.MDMG), 1, this, 1, a4);
    }
    public void attackTarget(Unit a0) { }
    public int calcOffset(RectF a0) {
        return (int) computeOffset(a0);
    }
    public int calcYOffset(RectF a0) {
        return (int) computeOffset(a0);
    }
    public boolean canAct() {
        return !isDisabled();
    }
    public boolean canAct(int a0) {
        // Skill a0 is usable when it is in 0..2, its timer is 0, its class flag is on and the unit
        // is not disabled.
        return a0 >= 0 && a0 < 3 && num(TIMER[a0]) == 0 && flag(ENABLED[a0]) && !isDisabled();
    }
    public boolean canActivate() { return false; }
    public boolean canActivate(int a0) {
        return canAct(a0);
    }
    public boolean canAfford(int a0, int a1, int a2) {
        return acceptsHit(a0, a1, a2);
    }
    public boolean canAirborne() { return false; }
    public boolean canAttack() {
        return !isDisabled();
    }
    public boolean canBeHitBy(Unit a0) {
        // null counts as hostile.
        return a0 == null || a0.isPlayer != isPlayer;
    }
    public boolean canCast(int a0) {
        return canAct(a0);
    }
    public boolean canHit(Unit a0) {
        return a0 != null && a0.isPlayer != isPlayer && !a0.isDead() && !a0.untargetable;
    }
    public boolean canMove() { return false; }
    public boolean canReach(Unit a0, float a1, float a2) {
        return isInRange(a0, a1, a2);
    }
    public boolean canShoot() {
        return isReady();
    }
    public boolean canStrike() { return false; }
    public boolean canTarget(Unit a0) {
        return canHit(a0);
    }
    public boolean canTarget(int a0, int a1, int a2, Unit a3, int a4, int a5) {
        return applyDamage(a0, a1, a2, a3, a4, a5);
    }
    public boolean canUseSkill(int a0) {
        return canAct(a0);
    }
    public boolean canUseSkillC(boolean a0) {
        return canUseSkill(2);
    }
    public void cancelPendingAttack() { }
    public void cancelSkill() { }
    public void changeState(int a0) {
        // The int is the skill index 0..2.
        startSkill(a0);
    }
    public boolean checkHit(int a0, int a1, int a2, Unit a3, int a4, int a5) {
        return canTarget(a0, a1, a2, a3, a4, a5);
    }
    public boolean checkSkills() { return false; }
    public boolean checkTargetState() { return false; }
    public boolean chooseAction() { return false; }
    public void chooseTarget(int a0) {
        selectTarget(a0);
    }
    public void clampEffectRange() { }
    public void clearEffect() { }
    public void clearTarget() { }
    public static void collectEnemies(Unit a0, ArrayList<Unit> a1) { }
    public Unit currentTarget() {
        return currentFoe();
    }
    public boolean dealAreaDamage(boolean a0, float a1, float a2, int a3, int a4, int a5, Unit a6, int a7, int a8) {
        return performAttack(a0, a1, a2, a3, a4, a5, a6, a7, a8);
    }
    public boolean dealDamage(boolean a0, float a1, float a2, int a3, int a4, int a5, Unit a6, int a7, int a8) {
        return performAttack(a0, a1, a2, a3, a4, a5, a6, a7, a8);
    }
    public String describe(Context a0) {
        return describeType(a0);
    }
    public String describeType(Context a0) {
        return getDescription(a0);
    }
    public void dispose() { }
    /**
     * The draw chain is draw, drawFrame, setAnimationFrame, renderSprite, then updateAnimation,
     * which does nothing. A class that draws overrides one of them.
     */
    public void draw(float[] a0, QuadRenderer a1) {
        drawFrame(a0, a1);
    }
    public void drawAttackRange(float[] a0, QuadRenderer a1) {
        drawLightning(a0, a1);
    }
    public void drawBreath(float[] a0, QuadRenderer a1) { }
    public void drawByType(QuadRenderer a0, RectF a1, int a2, float[] a3, int a4, int a5, int a6, float a7) {
        drawSprite(a0, a1, a2, a3, a4, a5, a6, a7);
    }
    public void drawEffect(Unit a0) { }
    public void drawEffects() { }
    public void drawEffects(float[] a0, QuadRenderer a1) {
        drawOverlay(a0, a1);
    }
    public void drawFrame(float[] a0, QuadRenderer a1) {
        setAnimationFrame(a0, a1);
    }
    public void drawHitEffect(Unit a0) { }
    public void drawLightning(float[] a0, QuadRenderer a1) {
        drawBreath(a0, a1);
    }
    public void drawPart(QuadRenderer a0, RectF a1, int a2, float[] a3, int a4, int a5, int a6, float a7) {
        drawSprite(a0, a1, a2, a3, a4, a5, a6, a7);
    }
    public boolean drawShot() {
        return tryFire();
    }
    public void drawSkillEffect(float[] a0, QuadRenderer a1) {
        drawTargetArrows(a0, a1);
    }
    public void drawSlash(float[] a0, QuadRenderer a1) {
        drawSkillEffect(a0, a1);
    }
    public void drawSpecialFrame(float[] a0, QuadRenderer a1) {
        drawSlash(a0, a1);
    }
    public void drawSprite(QuadRenderer a0, RectF a1, int a2, float[] a3, int a4, boolean a5, int a6, float a7) { }
    public void drawStatus(float[] a0, QuadRenderer a1) {
        drawOverlay(a0, a1);
    }
    public void drawTargetArrows(float[] a0, QuadRenderer a1) {
        drawAttackRange(a0, a1);
    }
    public void drawUnit(QuadRenderer a0, RectF a1, int a2, float[] a3, int a4, boolean a5, int a6, float a7) { }
    public void drawUnit(QuadRenderer a0, RectF a1, int a2, float[] a3, int a4, int a5, int a6, float a7) {
        drawSprite(a0, a1, a2, a3, a4, a5, a6, a7);
    }
    public void drawUnitSprite(QuadRenderer a0, RectF a1, int a2, float[] a3, int a4, int a5, int a6, float a7) {
        drawSprite(a0, a1, a2, a3, a4, a5, a6, a7);
    }
    public void dropBombs(Unit a0) { }
    public boolean emitPulse() {
        return playAura();
    }
    public int fadeValue(RectF a0) {
        return (int) computeOffset(a0);
    }
    public Unit findBlocker() { return null; }
    public Unit findEnemy() {
        return nearestEnemy();
    }
    public Unit findFront() {
        return nearestEnemy();
    }
    public Unit findNearestEnemy() {
        return nearestEnemy();
    }
    public Unit findNearestUnit() {
        return nearestEnemy();
    }
    public Unit findNeighbor() { return null; }
    /** A foe on the field for a skill of the computer's AI, picked as MeleeHero's skill 2 picks one. */
    public Unit findSkillTarget() {
        return BattleEngine.randomUnit(!isPlayer);
    }
    public Unit findSource() {
        return currentFoe();
    }
    public Unit findTarget() {
        return nearestEnemy();
    }
    public Unit findTargetUnit() {
        return nearestEnemy();
    }
    /**
     * The fire chain is fire, drawShot, tryFire, activateSkill, triggerSkill, fireProjectile,
     * emitPulse, playAura, then shoot, which returns false unless a class overrides a link.
     */
    public boolean fire() {
        return drawShot();
    }
    public boolean fire(float a0, float a1, float a2, int a3, int a4, int a5, Unit a6, int a7, int a8) {
        return performAttack(true, a0, a1, a3, a4, a5, a6, a7, a8);
    }
    public boolean fire(float a0, float a1, float a2, int a3, int a4, int a5, Unit a6, int a7, int a8, Listener a9) {
        return performAttack(true, a0, a1, a3, a4, a5, a6, a7, a8, a9);
    }
    public boolean fireAttack(boolean a0, float a1, float a2, int a3, int a4) {
        return attackInRange(a0, a1, a2, a3, a4);
    }
    public boolean fireProjectile() {
        return emitPulse();
    }
    public float footOffset(RectF a0) {
        return computeOffset(a0);
    }
    public int getAbilityName(int a0) {
        return getSkillNameRes(a0);
    }
    /** The attack frame (TaekwonHero's sheet): 4 in the first and last quarter of the attack cycle, 5 and 6 in turn between. */
    public int getAnimationIndex() {
        float f = num(UnitProfile.STIMER) / (float) Math.max(1, num(UnitProfile.ATKCYC));
        // Worked example with a cycle of 60: timer 20 gives f 0.33 and 20/10 even, so 5. Timer 30
        // gives 6, timer 50 gives 4.
        return f < 0.25f || f >= 0.75f ? 4 : num(UnitProfile.STIMER) / 10 % 2 == 0 ? 5 : 6;
    }
    /** The row (TankSupportHero puts its guard in the row of the ally it picked). */
    public int getBaseType() {
        return lane;
    }
    public float getBaseY() {
        return posY;
    }
    public int getBigIconRes() {
        return getPortraitId();
    }
    public Unit getBlocker() { return null; }
    public int getCardCost() {
        return getCost();
    }
    public int getCardImageRes() {
        return getFaceRes();
    }
    public int getCardIndex() {
        return getCardCost();
    }
    public int getCategory() {
        return getRange();
    }
    public float getCenterX() {
        return posX;
    }
    /**
     * Through getStarCount and getMaxLevel this is -1 unless a class overrides a link.
     */
    public int getCost() {
        return getStarCount();
    }
    public Unit getCurrentTarget() {
        return currentFoe();
    }
    public float getDamageScale() { return 0f; }
    public boolean getDamaged(int a0, int a1, int a2, Unit a3, int a4, int a5) {
        return applyDamageFrom(a0, a1, a2, a3, a4, a5);
    }
    public int getDescRes() {
        return getDescriptionId();
    }
    public int getDescRes(int a0) {
        return shortText(a0);
    }
    /**
     * Through getHeroNameRes and getNameResId this is 0 unless a class overrides a link.
     */
    public int getDescription() {
        return getHeroNameRes();
    }
    public String getDescription(Context a0) {
        return getTypeText(a0);
    }
    public int getDescriptionId() {
        return getTitleRes();
    }
    public int getDescriptionRes() {
        return getNameRes();
    }
    public int getDetailRes(int a0) {
        return longText(a0);
    }
    public int getDrawableRes(int a0) {
        return getIconId(a0);
    }
    /**
     * The chain runs through getFaceIcon, getImageRes, getFrameIconRes, getFrameRes and
     * getFaceIconResId to getPortrait(), which is 0.
     */
    public int getFaceDrawable() {
        return getFaceIcon();
    }
    public int getFaceIcon() {
        return getImageRes();
    }
    public int getFaceIconResId() {
        return getPortrait();
    }
    public int getFaceImage() {
        return getFaceDrawable();
    }
    public int getFaceRes() {
        return getFaceImage();
    }
    public int getFaceResource() {
        return getIconRes();
    }
    public int getFrameIconRes() {
        return getFrameRes();
    }
    public int getFrameRes() {
        return getFaceIconResId();
    }
    public int getHeroIcon(int a0) {
        return getHeroImage(a0);
    }
    public int getHeroImage(int a0) {
        return getPortrait(a0);
    }
    public int getHeroNameRes() {
        return getNameResId();
    }
    public int getHeroType() {
        return getKind();
    }
    public String getHeroType(Context a0) {
        return getName(a0);
    }
    public Unit getHolder() { return null; }
    public int getIconId(int a0) {
        return getHeroIcon(a0);
    }
    /**
     * Through getBigIconRes, getPortraitId, getCardImageRes, getFaceRes and getFaceImage, this
     * ends at getFaceDrawable.
     */
    public int getIconRes() {
        return getBigIconRes();
    }
    public int getIconRes(int a0) {
        // Through getSpriteRes, getDrawableRes, getIconId, getHeroIcon and getHeroImage, this ends
        // at getPortrait(int), then getPortraitRes(int), which is 0. setSkillImage shows this
        // resource.
        return getSpriteRes(a0);
    }
    public int getImageRes() {
        return getFrameIconRes();
    }
    public int getImageResId() {
        return getPortraitResId();
    }
    public int getKind() {
        return getCategory();
    }
    public float getLeftX() {
        return posX - GameRenderer.heroWidth / 2;
    }
    public int getMaxLevel() {
        return -1;
    }
    public String getName(Context a0) {
        return getAttackType();
    }
    public int getNameRes() {
        return getDescRes();
    }
    public int getNameResId() {
        return 0;
    }
    public float getOffsetY(RectF a0) {
        return computeOffset(a0);
    }
    public int getPortrait() {
        return 0;
    }
    public int getPortrait(int a0) {
        return getPortraitRes(a0);
    }
    public int getPortraitId() {
        return getCardImageRes();
    }
    public int getPortraitRes() {
        return getImageResId();
    }
    public int getPortraitRes(int a0) {
        return 0;
    }
    public int getPortraitResId() {
        return getFaceResource();
    }
    public float getPosition() {
        return posX;
    }
    public int getRange() {
        return getSlot();
    }
    public String getRangeDescription(Context a0) {
        return getHeroType(a0);
    }
    public int getRectBottom(RectF a0) {
        return (int) computeOffset(a0);
    }
    public float getRotation(RectF a0) {
        return computeOffset(a0);
    }
    public int getSkillDesc(int a0) {
        return longText(a0);
    }
    public int getSkillDescRes(int a0) {
        return longText(a0);
    }
    public int getSkillDescription(int a0) {
        return longText(a0);
    }
    public int getSkillDetail(int a0) {
        return longText(a0);
    }
    public int getSkillDetailRes(int a0) {
        return longText(a0);
    }
    public int getSkillName(int a0) {
        return shortText(a0);
    }
    public int getSkillNameRes(int a0) {
        return shortText(a0);
    }

    /**
     * Skill k's short text (xx_sN_d). Each hero overrides two of the skill-text names, one per text, and not the same
     * two: the short one is getSkillNameRes, getSkillName or getDescRes(int); getSkillDescription beside getSkillDetail;
     * else getSkillDescRes. Only names the class overrides are called, so the base names never call each other.
     */
    int shortText(int k) {
        if (declares("getSkillNameRes")) return getSkillNameRes(k);
        if (declares("getSkillName")) return getSkillName(k);
        if (declares("getDescRes")) return getDescRes(k);
        if (declares("getSkillDetail")) return getSkillDescription(k);
        return declares("getSkillDescRes") ? getSkillDescRes(k) : 0;
    }

    /** Skill k's long text (xx_sN_d2), or the short one for a hero that has only one. */
    int longText(int k) {
        if (declares("getSkillDetailRes")) return getSkillDetailRes(k);
        if (declares("getSkillDetail")) return getSkillDetail(k);
        if (declares("getSkillDesc")) return getSkillDesc(k);
        if (declares("getDetailRes")) return getDetailRes(k);
        if (declares("getSkillDescription")) return getSkillDescription(k);
        if (declares("getSkillNameRes") && declares("getSkillDescRes")) return getSkillDescRes(k);
        return shortText(k);
    }

    /** Whether the class overrides Unit's method of that name (int argument unless given). */
    private boolean declares(String method, Class<?>... params) {
        try {
            // getMethod finds only public methods, own or inherited, so an override anywhere below
            // Unit counts. Every call looks the method up again.
            return getClass().getMethod(method, params.length > 0 ? params : new Class<?>[]{int.class}).getDeclaringClass() != Unit.class;
        } catch (NoSuchMethodException e) {
            return false;
        }
    }
    public int getSlot() {
        return getCardIndex();
    }
    public int getSlotIndex() {
        return slotIndex;
    }
    public float getSpeedFactor() { return 0f; }
    public int getSpriteFrame() {
        return idleFrame();
    }
    public int getSpriteIndex() {
        return getTypeId();
    }
    public int getSpriteRes(int a0) {
        return getDrawableRes(a0);
    }
    public int getStarCount() {
        return getMaxLevel();
    }
    public float getTargetX() {
        return posX;
    }
    public float getTargetY() {
        return posY;
    }
    public int getTiltAngle(RectF a0) {
        return (int) computeOffset(a0);
    }
    public int getTitleRes() {
        return getDescription();
    }
    /**
     * The chain runs getHeroType, getKind, getCategory, getRange, getSlot, getCardIndex,
     * getCardCost, getCost, then -1 unless a class overrides a link. init copies the typeId field,
     * not this.
     */
    public int getTypeId() {
        return getHeroType();
    }
    /**
     * Through describe, describeType, getDescription(Context), getTypeText, getRangeDescription,
     * getHeroType(Context) and getName(Context), this ends at getAttackType.
     */
    public String getTypeLabel(Context a0) {
        return describe(a0);
    }
    public String getTypeName(Context a0) {
        return getTypeLabel(a0);
    }
    public String getTypeText(Context a0) {
        return getRangeDescription(a0);
    }
    public Unit getUnitAt(boolean a0, int a1) { return null; }
    public boolean hitTest(boolean a0, float a1, float a2, int a3, int a4) {
        return attack(a0, a1, a2, a3, a4);
    }
    /** The walk frame: 1, 2, 1, 3 over the walk cycle. */
    public int idleFrame() {
        // Worked example with a walk cycle of 45: state timer 30 gives f 0.67, so frame 2. Timers
        // 0..11 give 3.
        float f = num(UnitProfile.STIMER) / (float) Math.max(1, num(UnitProfile.WALKCYC)) % 1;
        return f >= 0.75f ? 1 : f >= 0.5f ? 2 : f >= 0.25f ? 1 : 3;
    }
    public int idleOffset(RectF a0) {
        return (int) computeOffset(a0);
    }
    public boolean inRange(Unit a0, float a1, int a2) {
        return isInRange(a0, a1, a2);
    }
    public int initMinion() { return 0; }
    public int initStats() { return 0; }
    public void initialize() { }
    public boolean isActionActive() { return false; }
    public boolean isActive() { return false; }
    public boolean isAirborne() { return false; }
    /**
     * GameRenderer.resetGame: a unit that joined for this round only and leaves at its end (summoned, a soldier of the
     * army or a hero's summon, both with an owner, or a copy), not a card of the line-up.
     */
    public boolean joinedForRound() {
        return owner != null || summoned || !isOriginal;
    }
    public boolean isAttackReady() {
        return isReady();
    }
    public boolean isAttacking() { return false; }
    public boolean isBlocked() {
        return state == 5 || state == 10 || Buff.hasSpecialActive(this);
    }
    public boolean isBuilding() { return false; }
    public boolean isCharging() { return false; }
    public boolean isDisabled() {
        return state == 5 || state == 10 || Buff.hasSpecialActive(this);
    }
    public boolean isDown() {
        return state == 5 || state == 10;
    }
    public boolean isFinishing() { return false; }
    public boolean isFlying() { return false; }
    public boolean isHeavy() { return false; }
    public boolean isImmovable() { return false; }
    public boolean isImmune() { return false; }
    public boolean isInRange(Unit a0, float a1, float a2) {
        return reaches(a0, a1, facingRight);
    }
    public boolean isInRange(Unit a0, int a1, int a2) {
        return isInRange(a0, (float) a1, a2);
    }
    /** a0's drawn body overlaps the stretch from a1, a2 long, along the facing (TaekwonHero's skill 2; the caller picks the rows). */
    public boolean isInReach(Unit a0, float a1, float a2) {
        float far = a1 + (facingRight ? a2 : -a2), half = GameRenderer.heroWidth / 2;
        return a0.posX + half >= Math.min(a1, far) && a0.posX - half <= Math.max(a1, far);
    }
    public boolean isInvincible() { return false; }
    public boolean isLocked() {
        return Buff.hasSpecialActive(this);
    }
    public boolean isReady() {
        Unit f = currentFoe();
        return f != null && !f.isDead();
    }
    public boolean isRemoved() {
        return removed;
    }
    public boolean isSkillActive() { return false; }
    public boolean isSkillEnabled(int a0) {
        return canAct(a0);
    }
    public boolean isSkillReady() { return false; }
    public boolean isSkillReady(int a0) {
        return canAct(a0);
    }
    public boolean isSkilling() { return false; }
    public boolean isStackable() { return false; }
    public boolean isStunned() {
        return state == 10;
    }
    public boolean isSummoning() { return false; }
    public boolean isUntargetable() { return false; }
    public boolean isWeakened() { return false; }
    public boolean isWindingUp() { return false; }
    public void knockBack(Unit a0) { }
    public void launch(int a0, int a1, float a2, boolean a3) {
        applyStatus(a0, a1, a2);
    }
    public boolean launchAttack(boolean a0, float a1, float a2, int a3, int a4, int a5, Unit a6, int a7, int a8) {
        return performAttack(a0, a1, a2, a3, a4, a5, a6, a7, a8);
    }
    public boolean launchProjectile(boolean a0, float a1, float a2, int a3, int a4, int a5, Unit a6, int a7, int a8) {
        return performAttack(a0, a1, a2, a3, a4, a5, a6, a7, a8);
    }
    /** TankHero's skill 1: the area attack from a1 that reaches a2 (not the basic attack's reach) along the facing. */
    public boolean launchShot(boolean a0, float a1, float a2, int a3, int a4, int a5, Unit a6, int a7, int a8) {
        // areaLength is set for this one call and cleared after, so other attacks use reach(). y
        // goes as 0; with a0 false and a1 0, only from.target is hit.
        areaLength = a2;
        boolean hit = performAttack(a0, a1, 0, a3, a4, a5, a6, a7, a8);
        areaLength = 0;
        return hit;
    }
    public boolean launchShot(boolean a0, float a1, int a2, int a3, int a4, int a5, Unit a6, int a7, int a8) {
        return performAttack(a0, a1, a2, a3, a4, a5, a6, a7, a8);
    }
    public int liftFor(RectF a0) {
        return (int) computeOffset(a0);
    }
    public void loadIcon(int a0, Context a1, ImageView a2) {
        setSkillImage(a0, a1, a2);
    }
    public void loadSkillImage(int a0, Context a1, ImageView a2) {
        loadSkillIcon(a0, a1, a2);
    }
    public float measure(RectF a0) { return 0f; }
    public float measureBottom(RectF a0) {
        return computeOffset(a0);
    }
    public float measureBounds(RectF a0) {
        return computeOffset(a0);
    }
    public int measureOffset(RectF a0) {
        return (int) computeOffset(a0);
    }
    public int measureRect(RectF a0) {
        return (int) computeOffset(a0);
    }
    public void onAction(int a0) {
        performAction(a0);
    }
    public void onAllyHit(Unit a0) { }
    public void onAttached(Unit a0) { }
    public void onAttack(Unit a0) { }
    public void onAttackEffect(Unit a0) { }
    public void onAttackTarget(Unit a0) { }
    public void onCollide(Unit a0) { }
    public void onDeath(Unit a0) {
        die(a0);
    }
    public void onDestroy() { }
    public void onEnemyHit(Unit a0) { }
    public void onFrame() { }
    public void onHit(int a0) {
        startSkill(a0);
    }
    public void onHitEffect(Unit a0) { }
    public void onHitEffectAlt(Unit a0) { }
    public void onHitEffects(Unit a0) { }
    public void onHitStart(Unit a0) { }
    public void onHitTarget(Unit a0) { }
    public void onPhaseChanged(int a0) {
        onHit(a0);
    }
    public void onRemove() { }
    public void onRemoved() { }
    public void onSkillSelected(int a0) {
        onAction(a0);
    }
    public void onStart() { }
    public void onStateChange(int a0) {
        onPhaseChanged(a0);
    }
    public void onTargetHit(Unit a0) { }
    public void onUpdate() { }
    public void performAction(int a0) {
        onStateChange(a0);
    }
    public Unit pickTarget() {
        return nearestEnemy();
    }
    /**
     * A unit handed only its row (GP's guard, the witch's summons, an army's unit) stands at the height of its side's card
     * of that row: the same on both copies of an online match, whose lists start with their own side.
     */
    public void placeOnBoard() {
        // The loop stops once a match with a nonzero height is found. A match at height 0 leaves
        // posY at 0 and the search goes on.
        for (int i = 0; i < allUnits.size() && posY == 0; i++) {
            Unit u = allUnits.get(i);
            if (u != this && u.lane == lane && u.onField && u.isPlayer == isPlayer) posY = u.posY;
        }
    }
    public void playAnim(int a0, int a1, float a2) {
        applyStatus(a0, a1, a2);
    }
    public int playAnimFlag(int a0, int a1, float a2, boolean a3) {
        applyStatus(a0, a1, a2);
        return state;
    }
    public boolean playAura() {
        return shoot();
    }
    public void position(int a0) { }
    public void prepareSkill(int a0) {
        activateSkill(a0);
    }
    public void put(int a0, float a1) { }
    public void recalcStats() { }
    public boolean receiveDamage(int a0, int a1, int a2, Unit a3, int a4, int a5) {
        return absorbDamage(a0, a1, a2, a3, a4, a5);
    }
    public int rectOffset(RectF a0) {
        return (int) computeOffset(a0);
    }
    /** BattleLine.spawnUnit, after it gave a bought unit its hero's side as `playerSide`. */
    public void refresh() {
        syncSide();
    }
    public void refresh(boolean a0) {
        levelUp(a0);
    }
    public void refreshPosition(int a0) {
        resetStateTimer();
    }
    public void refreshSkin() { }
    public void refreshTarget() { }
    public void release() { }
    public void releaseAura() { }
    public void releaseEffect() { }
    public void renderEffect(float[] a0, QuadRenderer a1) {
        drawSpecialFrame(a0, a1);
    }
    public void renderEffects(float[] a0, QuadRenderer a1) {
        renderEffect(a0, a1);
    }
    public void renderHealthBar(float[] a0, QuadRenderer a1) {
        drawOverlay(a0, a1);
    }
    public void renderOverlay(float[] a0, QuadRenderer a1) {
        drawOverlay(a0, a1);
    }
    public void renderSprite(float[] a0, QuadRenderer a1) {
        updateAnimation(a0, a1);
    }
    public void reset() { }
    /** Round 1 (GameRenderer.setCardPositions): the side and the place the renderer gave the card. */
    public void resetData() {
        // isRow carries the side the renderer gave.
        isPlayer = isRow;
        syncSide(); // the buys of the military panel (SkillEffect) read the side as `enemy` before the next frame
        posX = targetX;
        posY = currentY;
    }
    public void resetSkillState() { }
    public void resetSkills() { }
    public void resetState() { }
    public void resetStats() { }
     void resetTarget() { }
    public int rotationFor(RectF a0) {
        return (int) computeOffset(a0);
    }
    public void selectTarget(int a0) {
        prepareSkill(a0);
    }
    public void setAction(int a0, int a1, int a2) {
        applyStatus(a0, a1, (float) a2);
    }
    public void setAnimation(int a0) {
        resetStateTimer();
    }
    public void setAnimationFrame(float[] a0, QuadRenderer a1) {
        renderSprite(a0, a1);
    }
    public void setPhase(int a0) { }
    /**
     * Through loadIcon and setSkillImage, this shows getIconRes(int), the portrait chain.
     */
    public void setSkillIcon(int a0, Context a1, ImageView a2) {
        loadIcon(a0, a1, a2);
    }
    public void setSkillImage(int a0, Context a1, ImageView a2) {
        a2.setImageResource(getIconRes(a0));
    }
    public void setState(int a0) { }
    public void setStatus(int a0, int a1, int a2) {
        Buff.apply(this, a0, a1, a2);
    }
    public void setup() { }
    public void shake(int a0, int a1, int a2) {
        applyStatus(a0, a1, (float) a2);
    }
    public float shakeOffset(RectF a0) {
        return computeOffset(a0);
    }
    public boolean shoot() {
        return false;
    }
    public boolean shoot(boolean a0, float a1, float a2, int a3, int a4, int a5, Unit a6, int a7, int a8) {
        return performAttack(a0, a1, a2, a3, a4, a5, a6, a7, a8);
    }
    public boolean shoot(float a0, float a1, float a2, int a3, int a4, int a5, Unit a6, int a7, int a8) {
        return performAttack(true, a0, a1, a3, a4, a5, a6, a7, a8);
    }
    public boolean shoot(float a0, float a1, float a2, int a3, int a4, int a5, Unit a6, int a7, int a8, Listener a9) {
        return performAttack(true, a0, a1, a3, a4, a5, a6, a7, a8, a9);
    }
    public boolean spawnAttack(boolean a0, float a1, float a2, int a3, int a4, int a5, Unit a6, int a7, int a8) {
        return performAttack(a0, a1, a2, a3, a4, a5, a6, a7, a8);
    }
    public void spawnEffect(Unit a0) { }
    public void spawnSparks(Unit a0) { }
    public void spawnSummons() { }
    public int spriteAngle(RectF a0) {
        return (int) computeOffset(a0);
    }
    public void startAction(int a0) { }
    public void startAttack(int a0) {
        startSkill(a0);
    }
    public boolean startFall() { return false; }
    public void step(int a0) {
        resetStateTimer();
    }
    public boolean sweepHit(boolean a0, float a1, float a2, int a3, int a4, int a5, Unit a6, int a7, int a8) {
        return performAttack(a0, a1, a2, a3, a4, a5, a6, a7, a8);
    }
    /**
     * The hit path is takeDamage, getDamaged, applyDamageFrom, receiveDamage, absorbDamage,
     * checkHit, canTarget (6 args), then applyDamage. A class that overrides any link sees every
     * hit given through the links before it.
     */
    public boolean takeDamage(int a0, int a1, int a2, Unit a3, int a4, int a5) {
        return getDamaged(a0, a1, a2, a3, a4, a5);
    }
    public void tickCooldown() { }
    public boolean triggerSkill() {
        return fireProjectile();
    }
    public boolean tryAction(int a0, int a1, int a2) {
        return tryApplyStatus(a0, a1, a2, false);
    }
    /** applyStatus, and whether it took (false where the unit is down, gone or immune). */
    public boolean tryApplyStatus(int a0, int a1, int a2, boolean a3) {
        applyStatus(a0, a1, (float) a2);
        return state == 10;
    }
    public boolean tryAttack(boolean a0, float a1, float a2, int a3, int a4, int a5, Unit a6, int a7, int a8) {
        return performAttack(a0, a1, a2, a3, a4, a5, a6, a7, a8);
    }
    public boolean tryFire() {
        return activateSkill();
    }
    public void tryGrabTarget(Unit a0) { }
    public boolean tryStrike(boolean a0, float a1, float a2, int a3, int a4, int a5, Unit a6, int a7, int a8) {
        return performAttack(a0, a1, a2, a3, a4, a5, a6, a7, a8);
    }
    public void update() { }
    public void updateAI() { }
    public void updateAction() { }
    public void updateAi() { }
    public void updateAim() { }
    public void updateAnimation(float[] a0, QuadRenderer a1) { }
    public void updateFall() { }
    public void updateFrame() { }
     void updateMovement() { }
    public void updatePosition(int a0) {
        resetStateTimer();
    }
    public void updateSkill() { }
    public void updateSkillTimeline() { }
    public void updateSkillTimers() { }
    public void updateSkills() { }
    public void updateSpecialTick() { }
    public void updateState() { }
    public boolean updateTargeting() { return false; }
    public void upgrade(boolean a0) {
        levelUp(a0);
    }
    /**
     * The skill chain is useSkill, chooseTarget, selectTarget, prepareSkill, activateSkill(int),
     * onSkillSelected, onAction, performAction, onStateChange, onPhaseChanged, onHit, then
     * startSkill with the same index.
     */
    public void useSkill(int a0) {
        chooseTarget(a0);
    }
    public boolean wantsRetreat() { return false; }
}
