/*
 * Maps each of 32 roles that a unit's base loop needs, such as a skill timer or the attack damage,
 * to a reflected Field of the concrete class. TABLE gives, per simple class name, the fields that
 * differ from DEFAULTS. The constructor starts from DEFAULTS and applies the row of the nearest
 * listed class between the given class and Unit. It then resolves every name to a Field declared
 * in that class or a superclass. of builds one profile per class on first request and caches it,
 * and fields is then indexed by the role constants.
 */
package app.game.hero;

import java.lang.reflect.Field;
import java.util.HashMap;

/**
 * Which field each Unit subclass keeps a base-loop value in. The subclasses name these values each in their own way
 * (MeleeHero's skill-1 timer is timer1, TankHero's is chargeFrame, ...); Unit reads and writes them through this table.
 * A role a class does not list lives in Unit's own field of the default name.
 */
final class UnitProfile {
    /**
     * Each constant is a role's position in ROLES, DEFAULTS and fields; T1 = 4, so fields[4] is
     * the skill-1 timer's Field. The three arrays must keep the same length of 32 and the same
     * order, or a role resolves to the wrong field.
     */
    static final int STIMER = 0, WALKCYC = 1, ATKCYC = 2, HITFRAME = 3, T1 = 4, T2 = 5, T3 = 6, D1 = 7, D2 = 8, D3 = 9,
            EN1 = 10, EN2 = 11, EN3 = 12, REQ1 = 13, REQ2 = 14, REQ3 = 15, ALT1 = 16, ALT2 = 17, ALT3 = 18, SPEED = 19,
            RANGE = 20, DMG = 21, MDMG = 22, ARMOR = 23, RESIST = 24, REWARD = 25, STATUS = 26, HITTYPE = 27,
            SPRITERECT = 28, BOUNDS = 29, NAME = 30, AT = 31;
    /**
     * These are the text keys that TABLE rows use; the constructor compares them by exact,
     * case-sensitive equality, so ROLES[T1] must read "T1" for "T1=..." to take effect.
     */
    static final String[] ROLES = {"STIMER", "WALKCYC", "ATKCYC", "HITFRAME", "T1", "T2", "T3", "D1", "D2", "D3",
            "EN1", "EN2", "EN3", "REQ1", "REQ2", "REQ3", "ALT1", "ALT2", "ALT3", "SPEED", "RANGE", "DMG",
            "MDMG", "ARMOR", "RESIST", "REWARD", "STATUS", "HITTYPE", "SPRITERECT", "BOUNDS",
            "NAME", "AT"};
    /**
     * These fields are used for a role when the matched row does not name one, or when no row
     * matches. Each must be declared somewhere in the chain from the class upwards, or find
     * throws.
     */
    static final String[] DEFAULTS = {"stateTimer", "walkCycle", "attackCycle", "attackHitFrame", "skill1Timer", "skill2Timer",
            "skill3Timer", "skill1Duration", "skill2Duration", "skill3Duration", "skill1Enabled", "skill2Enabled", "skill3Enabled",
            "skill1Requested", "skill2Requested", "skill3Requested", "skill1Deferred", "skill2Deferred", "skill3Deferred",
            "moveSpeed", "attackRange", "attackDamage",
            "magicDamage", "armor", "resist", "reward", "subState", "hitType", "drawRect", "bounds", "name", "attackTarget"};

    /**
     * Each row is {simple class name, space-separated ROLE=field pairs}. For MeleeHero,
     * "T1=timer1" makes role 4 resolve to timer1 instead of skill1Timer, while SPEED, absent from
     * that row, keeps moveSpeed. BowHero names only nine roles, so its other 23, such as T1, use
     * the defaults. A row matches by exact name only, so MeleeHero2 uses its own row and never
     * MeleeHero's.
     */
    static final String[][] TABLE = {
        {"AngelEnemy", "STIMER=stateFrame WALKCYC=windupFrames ATKCYC=attackFrames HITFRAME=range T1=stateTimer D1=stateDuration SPEED=speedFactor RANGE=knockback DMG=strength MDMG=offset ARMOR=spawnOffsetX RESIST=spawnOffsetY REWARD=cost STATUS=animMode SPRITERECT=spriteRect"},
        {"ArcherEnemy", "STIMER=stateFrame WALKCYC=windupFrames ATKCYC=attackFrames HITFRAME=range SPEED=speedFactor RANGE=knockback DMG=strength MDMG=offset ARMOR=spawnOffsetX RESIST=spawnOffsetY REWARD=cost STATUS=animMode SPRITERECT=spriteRect"},
        {"ArcherUnit", "STIMER=stateTick WALKCYC=phaseLength ATKCYC=actionLength HITFRAME=attackRange SPEED=speed RANGE=knockback DMG=sightRange MDMG=damage RESIST=spawnCost STATUS=actionType HITTYPE=animFrame SPRITERECT=bounds BOUNDS=hitBox NAME=description"},
        {"BdHero", "STIMER=stateTick ATKCYC=attackDuration HITFRAME=attackHitTime REQ1=skill1Triggered REQ2=skill2Triggered REQ3=skill3Triggered RANGE=knockback DMG=attackRange MDMG=minRange ARMOR=hitWidth RESIST=hitHeight STATUS=hitReaction"},
        {"BigZombieEnemy", "STIMER=stateFrame WALKCYC=windupFrames ATKCYC=attackFrames HITFRAME=range T1=stateTimer D1=stateDuration SPEED=speedFactor RANGE=knockback DMG=strength MDMG=offset ARMOR=spawnOffsetX RESIST=spawnOffsetY REWARD=cost STATUS=animMode SPRITERECT=spriteRect"},
        {"BombEnemy", "STIMER=stateFrame WALKCYC=windupFrames ATKCYC=attackFrames HITFRAME=range SPEED=speedFactor RANGE=knockback DMG=strength MDMG=offset ARMOR=spawnOffsetX RESIST=spawnOffsetY REWARD=cost STATUS=animMode SPRITERECT=spriteRect"},
        {"BoneKnight", "WALKCYC=stepSize ATKCYC=attackInterval HITFRAME=pauseFrames T1=walkTimer T2=swingTimer T3=rushTimer D1=moveFrames D2=swingFrames D3=slashFrames EN1=canSeek EN2=guardable EN3=hasPriority REQ1=nearFlag REQ2=guardFlag REQ3=lockOn RANGE=damageScale MDMG=bonusDamage ARMOR=sightRange RESIST=attackRange STATUS=phaseCode HITTYPE=effectPos SPRITERECT=rect BOUNDS=spriteRect AT=target"},
        {"BrutusEnemy", "STIMER=stateTime WALKCYC=cycleLength ATKCYC=attackTicks HITFRAME=cooldown T1=stateTimer D1=stateDuration RANGE=knockback DMG=hitWidth MDMG=hitHeight ARMOR=spriteOffsetX RESIST=spriteOffsetY REWARD=scoreValue STATUS=attackKind HITTYPE=attackFrame SPRITERECT=rect BOUNDS=hitRect"},
        {"DragonEnemy", "STIMER=stateTime WALKCYC=cycleLength ATKCYC=attackTicks HITFRAME=cooldown T2=breathTimer D2=breathMax RANGE=knockback DMG=hitWidth MDMG=hitHeight ARMOR=spriteOffsetX RESIST=spriteOffsetY REWARD=scoreValue STATUS=attackKind SPRITERECT=rect"},
        {"FallingRapidUnit", "STIMER=stateTime WALKCYC=stateDuration ATKCYC=attackDuration HITFRAME=stepSize RANGE=knockback DMG=hitRange MDMG=attackDelay ARMOR=minGroup RESIST=maxGroup REWARD=scoreValue STATUS=lastAction SPRITERECT=bodyRect BOUNDS=hitBox T1=stateStartFrame D1=frameCounter"},
        {"FallingUnit", "STIMER=stateTime WALKCYC=stateDuration ATKCYC=attackDuration HITFRAME=stepSize RANGE=knockback DMG=hitRange MDMG=attackDelay ARMOR=minGroup RESIST=maxGroup REWARD=scoreValue STATUS=lastAction HITTYPE=triggerFrame SPRITERECT=bodyRect BOUNDS=hitBox T1=stateStartFrame D1=frameCounter"},
        {"FlameTrap", "WALKCYC=cycleLength ATKCYC=period HITFRAME=attackRange SPEED=hitRadius RANGE=knockback DMG=buildCost MDMG=sellPrice ARMOR=stunTicks RESIST=stunDuration REWARD=priority SPRITERECT=rect BOUNDS=spriteRect NAME=description STATUS=unitType"},
        {"GhoulEnemy", "STIMER=stateTime WALKCYC=cycleLength ATKCYC=attackTicks HITFRAME=cooldown RANGE=knockback DMG=hitWidth MDMG=hitHeight ARMOR=spriteOffsetX RESIST=spriteOffsetY REWARD=scoreValue STATUS=attackKind SPRITERECT=rect"},
        {"GoodmanHero", "STIMER=stateFrame WALKCYC=walkFrames ATKCYC=attackFrames HITFRAME=powerLevel D1=skill1Cooldown D2=skill2Cooldown D3=skill3Cooldown EN1=skill1Unlocked EN2=skill2Unlocked EN3=skill3Unlocked REQ2=wantsSkill2 REQ3=wantsSkill3 SPEED=damageReduction RANGE=attackBonusRate MDMG=extraDamage ARMOR=hitboxWidth RESIST=hitboxHeight STATUS=statusType HITTYPE=attackType"},
        {"GuanYuHero", "WALKCYC=attackFrames ATKCYC=heavyAttackFrames HITFRAME=heavyHitFrame D1=skill1Cooldown D2=skill2Cooldown D3=skill3Cooldown EN1=skill1AutoCast EN2=skill2AutoCast EN3=skill3AutoCast REQ1=wantsSkill1 REQ2=wantsSkill2 REQ3=wantsSkill3 RANGE=damageBoost RESIST=attackRange STATUS=controlType AT=target"},
        {"GuardUnit", "WALKCYC=phaseLength ATKCYC=actionLength HITFRAME=attackRange SPEED=speed RANGE=knockback DMG=sightRange MDMG=damage RESIST=spawnCost SPRITERECT=bounds BOUNDS=hitBox NAME=description"},
        {"GunnerUnit", "STIMER=stateTick WALKCYC=phaseLength ATKCYC=actionLength HITFRAME=attackRange SPEED=speed RANGE=knockback DMG=sightRange MDMG=damage RESIST=spawnCost STATUS=actionType HITTYPE=animFrame SPRITERECT=bounds BOUNDS=hitBox NAME=description T1=stateFrames D1=hitFrames T2=frameTick D2=frameLimit"},
        {"HoppingEnemy", "WALKCYC=windupFrames ATKCYC=attackFrames HITFRAME=range SPEED=speedFactor RANGE=knockback DMG=strength MDMG=offset ARMOR=spawnOffsetX RESIST=spawnOffsetY REWARD=cost STATUS=animMode SPRITERECT=spriteRect"},
        {"MeleeHero", "STIMER=frameCounter WALKCYC=animLength ATKCYC=maxAngle HITFRAME=swingFrames T1=timer1 T2=timer2 T3=timer3 D1=limit1 D2=limit2 D3=limit3 EN1=canSkill1 EN2=canSkill2 EN3=canSkill3 REQ1=useSkill1 REQ2=useSkill2 REQ3=useSkill3 ALT2=useAltSkill RANGE=attackScale DMG=range MDMG=rangeY ARMOR=hitStun RESIST=hitStunMax STATUS=subKind HITTYPE=kind SPRITERECT=spriteRect"},
        {"MeleeHero2", "STIMER=actionTick WALKCYC=actionLen ATKCYC=restLen HITFRAME=stepLimit T1=approachTick T2=kickTick T3=chargeTick D1=approachLen D2=kickLen D3=chargeLen EN1=skillReady0 EN2=meleeReady EN3=skillReady2 REQ1=skillTrigger0 REQ2=meleeTrigger REQ3=skillTrigger2 RANGE=restY DMG=baseDamage MDMG=bonusDamage ARMOR=spanX RESIST=spanY STATUS=kind HITTYPE=hitKind"},
        {"MeleeHero3", "STIMER=actionTimer WALKCYC=tt ATKCYC=tt2 HITFRAME=lrd D1=tt3 D2=tt4 D3=tt5 EN1=autoSkill1 EN2=autoSkill2 EN3=autoSkill3 REQ1=castSkill1 REQ2=castSkill2 REQ3=castSkill3 SPEED=cri RANGE=extraRate DMG=dam MDMG=mdef ARMOR=derd RESIST=savd STATUS=statusType AT=target"},
        {"MeleeHero4", "WALKCYC=attackFrames ATKCYC=recoverFrames HITFRAME=castFrames D1=skill1Cooldown D2=skill2Cooldown D3=skill3Cooldown EN1=skill1Unlocked EN2=skill2Unlocked EN3=skill3Unlocked RANGE=pierceRatio MDMG=armor ARMOR=attackRange RESIST=attackRangeBonus STATUS=hitType HITTYPE=attackVariant SPRITERECT=spriteRect NAME=displayName AT=target"},
        {"PumpkinUnit", "STIMER=stateTick WALKCYC=phaseLength ATKCYC=actionLength HITFRAME=attackRange SPEED=speed RANGE=knockback DMG=sightRange MDMG=damage RESIST=spawnCost STATUS=actionType SPRITERECT=bounds BOUNDS=hitBox NAME=description"},
        {"RainSpiritHero", "WALKCYC=windupTime ATKCYC=actionTime HITFRAME=frameWidth T1=pathPos T2=pathPosB T3=pathPosC D1=pathA D2=pathB D3=pathC EN1=canSkillA EN2=canSkillB EN3=canSkillC REQ1=wantsSkillA REQ2=wantsSkillB REQ3=wantsSkillC ALT2=wantsSkillD SPEED=speedFactor RANGE=walkSpeed MDMG=attack ARMOR=startDelay RESIST=endDelay STATUS=actionType SPRITERECT=drawArea"},
        {"RangeHero", "STIMER=stateFrame D1=skill1Cooldown D2=skill2Cooldown D3=skill3Cooldown REQ1=castSkill1 REQ2=castSkill2 REQ3=castSkill3 DMG=attackPower MDMG=bonusPower RESIST=resistance STATUS=towerMode HITTYPE=hitCounter"},
        {"RangeHero2", "WALKCYC=windupFrames ATKCYC=recoverFrames HITFRAME=dashFrames T1=dashTimer T2=shootTimer T3=cycleTimer D1=dashEnd D2=shootFrame D3=cycleFrames EN1=triggerA EN2=triggerB EN3=triggerC REQ1=requestA REQ2=requestB REQ3=requestC ALT3=requestD SPEED=damageScale RANGE=shotScale DMG=range MDMG=spawnDelay ARMOR=pauseFrames RESIST=cooldownFrames STATUS=statusType SPRITERECT=bodyRect BOUNDS=hitRect"},
        {"RangeSupportHero", "STIMER=gauge WALKCYC=timer ATKCYC=moveDelay HITFRAME=threshold T1=phaseTimer T2=progressA T3=progressB D1=phaseDuration D2=targetA D3=targetB EN1=canFireA EN2=canFireB EN3=canFireC REQ1=requestA REQ2=requestB REQ3=requestC SPEED=cooldown RANGE=moveRange DMG=power MDMG=attackIndex ARMOR=offsetX RESIST=offsetY STATUS=actionCode SPRITERECT=bodyRect"},
        {"RangedSupportHero", "WALKCYC=cycleTicks ATKCYC=animTicks HITFRAME=windupTicks T1=sweepTick T2=pulseTick T3=slashTick D1=sweepLimit D2=pulseLimit D3=slashLimit EN1=sweepArmed EN2=pulseArmed EN3=slashArmed REQ1=sweepFlag REQ2=pulseFlag REQ3=slashFlag SPEED=speedScale RANGE=turnRate DMG=startFrame MDMG=attackRange ARMOR=attackPower RESIST=pierceCount STATUS=actionId BOUNDS=hitBox AT=target"},
        {"RunnerUnit", "STIMER=stateTick WALKCYC=phaseLength ATKCYC=actionLength HITFRAME=attackRange SPEED=speed RANGE=knockback DMG=sightRange MDMG=damage RESIST=spawnCost STATUS=actionType HITTYPE=animFrame SPRITERECT=bounds BOUNDS=hitBox NAME=description T1=stateFrames D1=hitFrames"},
        {"SecretGirlUnit", "STIMER=stateTime WALKCYC=stateDuration ATKCYC=attackDuration HITFRAME=stepSize RANGE=knockback DMG=hitRange MDMG=attackDelay ARMOR=minGroup RESIST=maxGroup REWARD=scoreValue STATUS=lastAction SPRITERECT=bodyRect BOUNDS=hitBox"},
        {"SecretUnit", "STIMER=stateTick WALKCYC=phaseLength ATKCYC=actionLength HITFRAME=attackRange SPEED=speed RANGE=knockback DMG=sightRange MDMG=damage RESIST=spawnCost STATUS=actionType HITTYPE=animFrame SPRITERECT=bounds BOUNDS=hitBox NAME=description"},
        {"SkullUnit", "STIMER=stateTime WALKCYC=stateDuration ATKCYC=attackDuration HITFRAME=stepSize RANGE=knockback DMG=hitRange MDMG=attackDelay ARMOR=minGroup RESIST=maxGroup REWARD=scoreValue STATUS=lastAction HITTYPE=triggerFrame SPRITERECT=bodyRect BOUNDS=hitBox"},
        {"Sol1Enemy", "STIMER=stateTime WALKCYC=cycleLength ATKCYC=attackTicks HITFRAME=cooldown T1=stateTimer D1=stateDuration RANGE=knockback DMG=hitWidth MDMG=hitHeight ARMOR=spriteOffsetX RESIST=spriteOffsetY REWARD=scoreValue STATUS=attackKind SPRITERECT=rect"},
        {"Soldier2ScoutUnit", "STIMER=stateTime WALKCYC=stateDuration ATKCYC=attackDuration HITFRAME=stepSize RANGE=knockback DMG=hitRange MDMG=attackDelay ARMOR=minGroup RESIST=maxGroup REWARD=scoreValue STATUS=lastAction SPRITERECT=bodyRect"},
        {"Soldier2Unit", "STIMER=stateTime WALKCYC=stateDuration ATKCYC=attackDuration HITFRAME=stepSize RANGE=knockback DMG=hitRange MDMG=attackDelay ARMOR=minGroup RESIST=maxGroup REWARD=scoreValue STATUS=lastAction HITTYPE=triggerFrame SPRITERECT=bodyRect BOUNDS=hitBox"},
        {"SpikeTrap", "WALKCYC=cycleLength ATKCYC=period HITFRAME=attackRange SPEED=hitRadius RANGE=knockback DMG=buildCost MDMG=sellPrice ARMOR=stunTicks RESIST=stunDuration REWARD=priority SPRITERECT=rect BOUNDS=spriteRect NAME=description STATUS=unitType"},
        {"SpinnerTrap", "WALKCYC=cycleLength ATKCYC=period HITFRAME=attackRange T1=elapsed D1=duration SPEED=hitRadius RANGE=knockback DMG=buildCost MDMG=sellPrice ARMOR=stunTicks RESIST=stunDuration REWARD=priority SPRITERECT=rect BOUNDS=spriteRect NAME=description STATUS=unitType"},
        {"SummonerHero", "STIMER=stock WALKCYC=maxStock ATKCYC=thresholdBase HITFRAME=size T1=tickA T2=tickB T3=tickC D1=summonTickA D2=summonTickB D3=summonTickC EN1=armedA EN2=armedB EN3=armedC REQ1=actionA REQ2=actionB REQ3=actionC RANGE=scale DMG=damage MDMG=floatHeight RESIST=dodge STATUS=subType SPRITERECT=bounds BOUNDS=rect"},
        {"BowHero", "WALKCYC=attackDuration ATKCYC=chargeDuration HITFRAME=chargeImpactTime ALT2=skill2Pending SPEED=attackInterval RANGE=rangeFactor DMG=damage MDMG=bonusDamage AT=target"},
        {"SupportHero", "STIMER=phaseTime WALKCYC=stateDuration ATKCYC=windupTime HITFRAME=recoveryTime T1=frameA T2=frameB T3=frameC D1=durationA D2=durationB D3=durationC EN1=skillReady EN2=canBasicAttack EN3=canSpecial REQ1=queuedSkillA REQ2=queuedSkillB REQ3=queuedSkillC ALT1=queuedSkillD ALT3=queuedSkillE SPEED=velocity RANGE=hitDelay DMG=offsetX MDMG=range ARMOR=attackSpeed RESIST=skillSpeed STATUS=actionType HITTYPE=attackFrame SPRITERECT=hitBox AT=partner"},
        {"TaekwonHero", "STIMER=idleFrame WALKCYC=idleMax ATKCYC=detectRange HITFRAME=reachFrames T1=windupTick T2=strikeTick T3=recoverTick D1=windupFrames D2=strikeFrames D3=recoverFrames EN1=canHit EN2=canSwing EN3=canRecover REQ1=hitEnded REQ2=swingEnded REQ3=recoverEnded RANGE=gravity DMG=rangeX MDMG=spawnDelay ARMOR=attackPower RESIST=defense SPRITERECT=bodyRect BOUNDS=hitBox AT=target"},
        {"TankHero", "STIMER=actionFrame ATKCYC=attackInterval HITFRAME=attackDelay T1=chargeFrame T2=summonFrame T3=rageFrame D1=chargeLength D2=summonLength D3=rageLength EN1=canIntercept EN2=canStrike EN3=canCounter REQ1=wantsAttack REQ2=wantsSkill REQ3=wantsRetreat SPEED=speedScale RANGE=knockback DMG=range MDMG=rank ARMOR=cost STATUS=stance SPRITERECT=rect AT=target WALKCYC=walkCycle"},
        {"TankSupportHero", "STIMER=stateFrame D1=skill1Cooldown D2=skill2Cooldown D3=skill3Cooldown REQ1=castSkill1 REQ2=castSkill2 REQ3=castSkill3 ALT1=queuedSkill1 DMG=attackPower MDMG=bonusPower RESIST=resistance STATUS=towerMode HITTYPE=hitCounter"},
        {"VoHero", "WALKCYC=idleMax ATKCYC=detectRange HITFRAME=reachFrames D1=windupFrames D2=strikeFrames D3=recoverFrames RANGE=gravity DMG=rangeX MDMG=spawnDelay ARMOR=attackPower RESIST=defense"},
        {"WitchUnit", "STIMER=stateTime WALKCYC=windupFrames ATKCYC=recoilFrames HITFRAME=holdFrames T1=phaseATime T2=phaseBTime T3=phaseCTime D1=phaseAEnd D2=phaseBEnd D3=phaseCEnd EN1=autoTarget EN2=canStrike EN3=canSpecial REQ1=moveQueued REQ2=strikeQueued REQ3=specialQueued ALT1=deferredSpecial RANGE=bounceScale DMG=defense MDMG=attack ARMOR=cost RESIST=cooldown STATUS=attackPhase SPRITERECT=spriteRect NAME=unitName"},
    };

    /**
     * Holds one profile per class, shared by every unit of that class; entries are never removed.
     */
    private static final HashMap<Class<?>, UnitProfile> cache = new HashMap<>();

    /**
     * Indexed by the role constants: fields[DMG] is the Field standing in for attackDamage in this
     * class.
     */
    final Field[] fields = new Field[ROLES.length];

    /**
     * synchronized keeps concurrent first lookups from corrupting the HashMap and builds each
     * profile at most once; later calls cost only a map lookup.
     */
    static synchronized UnitProfile of(Class<?> cls) {
        UnitProfile p = cache.get(cls);
        if (p == null) {
            p = new UnitProfile(cls);
            cache.put(cls, p);
        }
        // Every call with the same class returns the same object.
        return p;
    }

    private UnitProfile(Class<?> cls) {
        // Cloned so that a row's overrides change only this profile's names, not the shared
        // DEFAULTS array.
        String[] names = DEFAULTS.clone();
        // the closest class in the hierarchy that the table lists
        for (Class<?> c = cls; c != null && c != Unit.class; c = c.getSuperclass()) {
            // Rows are keyed by getSimpleName, so two classes with the same simple name in
            // different packages would share a row.
            String spec = spec(c.getSimpleName());
            // A class without a row is skipped and the walk moves to its superclass; Unit itself
            // is never looked up, and if nothing below it has a row, every role keeps its default.
            if (spec == null) continue;
            for (String pair : spec.split(" ")) {
                // Skips the empty pieces that split leaves where two spaces sit next to each
                // other.
                if (pair.isEmpty()) continue;
                // Each pair must contain "=": without it, kv has a single element and kv[1] throws
                // ArrayIndexOutOfBoundsException.
                String[] kv = pair.split("=");
                // Compares the key against all 32 role names; a key not in ROLES changes nothing,
                // and a role named twice in a row keeps the later field.
                for (int i = 0; i < ROLES.length; i++) {
                    if (ROLES[i].equals(kv[0])) names[i] = kv[1];
                }
            }
            // Only the nearest listed class applies; a row higher in the hierarchy is never merged
            // in, even for roles the nearer row leaves out.
            break;
        }
        // Every role is resolved at once, so one misspelt or missing name makes the whole profile
        // fail with find's exception. Because of caches only after the constructor returns, a
        // failing class is rebuilt, and fails again, on every call.
        for (int i = 0; i < ROLES.length; i++) fields[i] = find(cls, names[i]);
    }

    /**
     * Returns the pair string of the row for that simple name, or null when TABLE has no such row.
     */
    private static String spec(String simpleName) {
        // Scans in table order, so the first row with that exact name wins.
        for (String[] row : TABLE) {
            if (row[0].equals(simpleName)) return row[1];
        }
        return null;
    }

    private static Field find(Class<?> cls, String name) {
        // getDeclaredField sees only what a class declares itself, so the search climbs through
        // superclasses and also reaches private fields. A field that shadows one of the same name
        // higher up is found first, and only the name is compared, never the type.
        for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
            try {
                // The name is used exactly as written in TABLE or DEFAULTS, case included.
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                // setAccessible lets Unit get and set the field even when the declaring class made
                // it private.
                return f;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        // Reached when no class from cls up to Object declares the name, for example after a typo
        // in a TABLE row.
        throw new IllegalStateException(cls.getSimpleName() + " has no field " + name);
    }
}
