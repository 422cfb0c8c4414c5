package app.game.hero;

import android.app.Activity;
import android.content.Context;
import android.graphics.RectF;
import android.widget.ImageView;

import java.nio.FloatBuffer;

import java.util.ArrayList;

import app.game.effect.Buff;
import app.game.effect.Listener;
import app.game.render.QuadRenderer;

/** Base class of every hero and enemy in a battle. */
public abstract class Unit {
    // shared (hot) fields
    public float health;
    public float maxHealth;
    public float posX;
    public float posY;
    public int state;
    public boolean facingRight;
    public Unit target;
    public Unit attackTarget;
    public boolean skill1Used;
    public boolean skill2Used;
    public boolean skill3Used;
    public boolean onField;
    public int group;
    public int slotIndex;
    public int lane;
    public boolean removed;
    public Unit owner;
    public Unit partner;
    public int level;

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
    public boolean activatedA;
    public boolean activatedB;
    public boolean activatedC;
    public int activeCard;
    public boolean airborne;
    public ArrayList<Unit> allUnits;
    public Unit allyTarget;
    public RectF anchorRect;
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
    public boolean armedA;
    public boolean armedB;
    public boolean armedC;
    public float armor;
    public boolean atRest;
    public int attack;
    public int attackBonus;
    public float attackBonusRate;
    public int attackCycle;
    public int attackDamage;
    public int attackDelay;
    public int attackDuration;
    public int attackFrame;
    public int attackFrames;
    public int attackHitFrame;
    public int attackHitTime;
    public int attackIndex;
    public int attackInterval;
    public int attackKind;
    public int attackPhase;
    public int attackPower;
    public int attackRange;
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
    public float baseY;
    public BattleEngine battle;
    public int blockCode;
    public boolean blocked;
    public int bobAmount;
    public RectF bodyRect;
    public int bonusDamage;
    public int bonusPower;
    public int boostedAttack;
    public int bounceScale;
    public RectF bounds;
    public int breathMax;
    public boolean breathReady;
    public int breathTimer;
    public ArrayList<Buff> buffs;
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
    public int chargeFrame;
    public int chargeLen;
    public int chargeLength;
    public int chargeTick;
    public int collisionType;
    public int controlAngle;
    public int controlType;
    public int cooldown;
    public int cooldownFrames;
    public FloatBuffer coordBuffer;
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
    public float damage;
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
    public RectF drawArea;
    public int drawFrame;
    public int drawOffset;
    public RectF drawRect;
    public int drawSpot;
    public static int duration;
    public int durationA;
    public int durationB;
    public int durationC;
    public float effectFrames;
    public int effectId;
    public int effectPos;
    public RectF effectRect;
    public float effectScale;
    public ArrayList<Unit> effects;
    public float elapsed;
    public int elapsedTicks0;
    public int elapsedTicks1;
    public int elapsedTicks2;
    public float elevation;
    public int endDelay;
    public ArrayList<Unit> enemies;
    public boolean enemy;
    public boolean enemySide;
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
    public boolean hasSkill1;
    public boolean hasSkill2;
    public boolean hasSkill3;
    public boolean hasSkillA;
    public boolean hasSkillB;
    public boolean hasSkillC;
    public boolean hasSkills;
    public boolean hasSlot0;
    public boolean hasSlot1;
    public boolean hasSlot2;
    public int healthRatio;
    public int heavyAttackFrames;
    public int heavyHitFrame;
    public int height;
    public boolean heroHidden;
    public int heroId;
    public int heroKind;
    public int heroName;
    public float heroWidth;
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
    public RectF hitBox;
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
    public RectF hitRect;
    public float hitScale;
    public int hitStep;
    public int hitStun;
    public int hitStunMax;
    public boolean hitThisTurn;
    public int hitTimer;
    public int hitType;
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
    public ArrayList<Unit> ignoreList;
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
    public boolean isDead;
    public boolean isDisabled;
    public boolean isEnemy;
    public boolean isFlying;
    public boolean isGone;
    public boolean isHero;
    public boolean isHidden;
    public boolean isLinked;
    public boolean isOpponent;
    public boolean isOriginal;
    public boolean isOwnSide;
    public boolean isPlayer;
    public boolean isPlayerOwned;
    public boolean isPlayerSide;
    public boolean isPlayerUnit;
    public boolean isRetreated;
    public boolean isRow;
    public boolean isSelected;
    public boolean isTargetable;
    public boolean isUntargetable;
    public boolean is_matched;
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
    public ArrayList<Unit> linked;
    public boolean lockOn;
    public boolean locked;
    public boolean loop;
    public int lrd;
    public boolean mIsFixed;
    public int magicDamage;
    public int magicDefense;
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
    public float moveSpeed;
    public String name;
    public boolean nearFlag;
    public ArrayList<Unit> nearbyUnits;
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
    public boolean pendingAttack0;
    public boolean pendingAttack1;
    public boolean pendingAttack2;
    public boolean pendingSkill0;
    public boolean pendingSkill1;
    public boolean pendingSkill2;
    public boolean pendingSkillA;
    public boolean pendingSkillB;
    public boolean pendingSkillC;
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
    public RectF rect;
    public RectF rect_pos;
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
    public int reward;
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
    public int sheetIndex;
    public boolean shielded;
    public int shootFrame;
    public int shootTimer;
    public int shotCooldown;
    public float shotScale;
    public int side;
    public int sightRange;
    public int size;
    public int sizeFactor;
    public int skLv1;
    public boolean skill1AutoCast;
    public int skill1Cooldown;
    public int skill1Duration;
    public boolean skill1Enabled;
    public boolean skill1Known;
    public boolean skill1Requested;
    public int skill1Timer;
    public boolean skill1Triggered;
    public boolean skill1Unlocked;
    public boolean skill2AutoCast;
    public int skill2Cooldown;
    public int skill2Duration;
    public boolean skill2Enabled;
    public boolean skill2Known;
    public boolean skill2Requested;
    public int skill2Timer;
    public boolean skill2Triggered;
    public boolean skill2Unlocked;
    public boolean skill3AutoCast;
    public int skill3Cooldown;
    public int skill3Duration;
    public boolean skill3Enabled;
    public boolean skill3Known;
    public boolean skill3Requested;
    public int skill3Timer;
    public boolean skill3Triggered;
    public boolean skill3Unlocked;
    public int skillCMode;
    public int skillCooldown1;
    public int skillCooldown2;
    public int skillCountA;
    public int skillCountB;
    public int skillCountC;
    public boolean skillFiveEnabled;
    public boolean skillFourEnabled;
    public int skillId;
    public int skillLimit;
    public boolean skillOneEnabled;
    public boolean skillPose;
    public boolean skillReady;
    public boolean skillReady0;
    public boolean skillReady2;
    public boolean skillSixEnabled;
    public int skillSpeed;
    public boolean skillThreeEnabled;
    public boolean skillTrigger0;
    public boolean skillTrigger2;
    public boolean skillTwoEnabled;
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
    public ArrayList<Unit> slots;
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
    public RectF spriteRect;
    public int spriteRes;
    public int spriteRow;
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
    public int stateTimer;
    public int statusAngle;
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
    public int subState;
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
    public ArrayList<Unit> targets;
    public boolean team;
    public int teamColor;
    public FloatBuffer texCoords;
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
    public FloatBuffer tintBuffer;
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
    public int typeId;
    public int unitId;
    public ArrayList<Unit> unitList;
    public String unitName;
    public int unitSize;
    public int unitType;
    public ArrayList<Unit> units;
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
    public float walkCycle;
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
    public float windupFrames;
    public int windupTick;
    public int windupTicks;
    public float windupTime;
    public int wounds;
    public int yOffset;
    public int yShift;

    public int absorbDamage(int a0, int a1, int a2, Unit a3, int a4, int a5) { return 0; }
    public boolean acceptsHit(int a0, int a1, int a2) { return false; }
    public boolean acquireTarget() { return false; }
    public void act(boolean a0) { }
    public boolean activate() { return false; }
    public boolean activateSkill() { return false; }
    public void activateSkill(int a0) { }
    public int addBuff(int a0, int a1, int a2) { return 0; }
    public void addKillCount() { }
    public int addLevel(boolean a0) { return 0; }
    public void addStatus(int a0, int a1, int a2) { }
    public void advanceCounter(int a0) { }
    public void advanceFrame(int a0) { }
    public void applyDamage(int a0, int a1, int a2) { }
    public boolean applyDamage(int a0, int a1, int a2, Unit a3, int a4, int a5) { return false; }
    public void applyDamageFrom(int a0, int a1, int a2, Unit a3, int a4, int a5) { }
    public void applyEffect(int a0, int a1, float a2) { }
    public void applyEffect(int a0, int a1, int a2) { }
    public void applyHit(int a0, int a1, float a2) { }
    public void applyHit(int a0, int a1, int a2) { }
    public void applyHitEffect(Unit a0) { }
    public void applyHitState(int a0, int a1, float a2) { }
    public void applyKnockback(int a0, int a1, float a2) { }
    public void applyStatus(int a0, int a1, float a2) { }
    public void applyStatus(int a0, int a1, float a2, boolean a3) { }
    public void applyStatus(int a0, int a1, int a2) { }
    public void applyStatus(int a0, int a1, int a2, boolean a3, boolean a4) { }
    public void applyStun(Unit a0) { }
    public int applyStun(int a0, int a1, float a2, boolean a3) { return 0; }
    public void applyUpgrade(boolean a0) { }
    public void areaAttack(float a0, float a1, float a2, int a3, int a4, int a5, Unit a6, int a7, int a8, Listener a9) { }
    public boolean attack(boolean a0, float a1, float a2, int a3, int a4) { return false; }
    public boolean attack(boolean a0, float a1, float a2, int a3, int a4, int a5, Unit a6, int a7, int a8) { return false; }
    public boolean attackArea(boolean a0, float a1, float a2, int a3, int a4, int a5, Unit a6, int a7, int a8) { return false; }
    public boolean attackInArea(boolean a0, float a1, float a2, int a3, int a4, int a5, Unit a6, int a7, int a8) { return false; }
    public boolean attackInRange(boolean a0, float a1, float a2, int a3, int a4) { return false; }
    public void attackTarget(Unit a0) { }
    public int calcOffset(RectF a0) { return 0; }
    public int calcYOffset(RectF a0) { return 0; }
    public boolean canAct() { return false; }
    public boolean canAct(int a0) { return false; }
    public boolean canActivate() { return false; }
    public boolean canActivate(int a0) { return false; }
    public boolean canAfford(int a0, int a1, int a2) { return false; }
    public boolean canAirborne() { return false; }
    public boolean canAttack() { return false; }
    public boolean canBeHitBy(Unit a0) { return false; }
    public boolean canCast(int a0) { return false; }
    public boolean canHit(Unit a0) { return false; }
    public boolean canMove() { return false; }
    public boolean canReach(Unit a0, float a1, float a2) { return false; }
    public boolean canShoot() { return false; }
    public boolean canStrike() { return false; }
    public boolean canTarget(Unit a0) { return false; }
    public boolean canTarget(int a0, int a1, int a2, Unit a3, int a4, int a5) { return false; }
    public boolean canUseSkill(int a0) { return false; }
    public boolean canUseSkillC(boolean a0) { return false; }
    public void cancelPendingAttack() { }
    public void changeState(int a0) { }
    public boolean checkHit(int a0, int a1, int a2, Unit a3, int a4, int a5) { return false; }
    public void checkState() { }
    public boolean checkTargetState() { return false; }
    public boolean chooseAction() { return false; }
    public void chooseTarget(int a0) { }
    public void clampEffectRange() { }
    public void clearEffect() { }
    public void clearTarget() { }
    public static void collectEnemies(Unit a0, ArrayList<Unit> a1) { }
    public int computeOffset(RectF a0) { return 0; }
    public Unit currentTarget() { return null; }
    public boolean dealAreaDamage(boolean a0, float a1, float a2, int a3, int a4, int a5, Unit a6, int a7, int a8) { return false; }
    public boolean dealDamage(boolean a0, float a1, float a2, int a3, int a4, int a5, Unit a6, int a7, int a8) { return false; }
    public String describe(Context a0) { return ""; }
    public String describeType(Context a0) { return ""; }
    public void die(Unit a0) { }
    public void dispose() { }
    public void draw(float[] a0, QuadRenderer a1) { }
    public void drawAttackRange(float[] a0, QuadRenderer a1) { }
    public void drawBody(QuadRenderer a0, RectF a1, int a2, float[] a3, int a4, int a5, int a6, float a7) { }
    public void drawBody(float[] a0, QuadRenderer a1) { }
    public void drawBreath(float[] a0, QuadRenderer a1) { }
    public void drawByType(QuadRenderer a0, RectF a1, int a2, float[] a3, int a4, int a5, int a6, float a7) { }
    public void drawEffect(Unit a0) { }
    public void drawEffects() { }
    public void drawEffects(float[] a0, QuadRenderer a1) { }
    public void drawFrame(float[] a0, QuadRenderer a1) { }
    public void drawHitEffect(Unit a0) { }
    public void drawLightning(float[] a0, QuadRenderer a1) { }
    public void drawOverlay(float[] a0, QuadRenderer a1) { }
    public void drawPart(QuadRenderer a0, RectF a1, int a2, float[] a3, int a4, int a5, int a6, float a7) { }
    public boolean drawShot() { return false; }
    public void drawSkillEffect(float[] a0, QuadRenderer a1) { }
    public void drawSlash(float[] a0, QuadRenderer a1) { }
    public void drawSpecialFrame(float[] a0, QuadRenderer a1) { }
    public void drawSprite(QuadRenderer a0, RectF a1, int a2, float[] a3, int a4, boolean a5, int a6, float a7) { }
    public void drawSprite(QuadRenderer a0, RectF a1, int a2, float[] a3, int a4, int a5, int a6, float a7) { }
    public void drawStatus(float[] a0, QuadRenderer a1) { }
    public void drawTargetArrows(float[] a0, QuadRenderer a1) { }
    public void drawUnit(QuadRenderer a0, RectF a1, int a2, float[] a3, int a4, boolean a5, int a6, float a7) { }
    public void drawUnit(QuadRenderer a0, RectF a1, int a2, float[] a3, int a4, int a5, int a6, float a7) { }
    public void drawUnitSprite(QuadRenderer a0, RectF a1, int a2, float[] a3, int a4, int a5, int a6, float a7) { }
    public void dropBombs(Unit a0) { }
    public boolean emitPulse() { return false; }
    public void endCheck() { }
    public void endTurn() { }
    public int fadeValue(RectF a0) { return 0; }
    public Unit findBlocker() { return null; }
    public Unit findEnemy() { return null; }
    public Unit findFront() { return null; }
    public Unit findNearestEnemy() { return null; }
    public Unit findNearestUnit() { return null; }
    public Unit findNeighbor() { return null; }
    public Unit findSkillTarget() { return null; }
    public Unit findSource() { return null; }
    public Unit findTarget() { return null; }
    public Unit findTargetUnit() { return null; }
    public boolean fire() { return false; }
    public boolean fire(float a0, float a1, float a2, int a3, int a4, int a5, Unit a6, int a7, int a8) { return false; }
    public boolean fire(float a0, float a1, float a2, int a3, int a4, int a5, Unit a6, int a7, int a8, Listener a9) { return false; }
    public boolean fireAttack(boolean a0, float a1, float a2, int a3, int a4) { return false; }
    public boolean fireProjectile() { return false; }
    public int footOffset(RectF a0) { return 0; }
    public int getAbilityName(int a0) { return 0; }
    public int getAnimationIndex() { return 0; }
    public float getAttackSpeed() { return 0f; }
    public String getAttackType() { return ""; }
    public float getAttacksPerSecond() { return 0f; }
    public int getBaseType() { return 0; }
    public int getBaseY() { return 0; }
    public int getBigIconRes() { return 0; }
    public boolean getBlocker() { return false; }
    public int getCardCost() { return 0; }
    public int getCardImageRes() { return 0; }
    public int getCardIndex() { return 0; }
    public int getCategory() { return 0; }
    public int getCenterX() { return 0; }
    public int getCost() { return 0; }
    public Unit getCurrentTarget() { return null; }
    public float getDamageScale() { return 0f; }
    public boolean getDamaged(int a0, int a1, int a2, Unit a3, int a4, int a5) { return false; }
    public int getDescRes() { return 0; }
    public int getDescRes(int a0) { return 0; }
    public int getDescription() { return 0; }
    public String getDescription(Context a0) { return ""; }
    public int getDescriptionId() { return 0; }
    public int getDescriptionRes() { return 0; }
    public int getDetailRes(int a0) { return 0; }
    public int getDrawableRes(int a0) { return 0; }
    public int getFaceIcon() { return 0; }
    public int getFaceIconResId() { return 0; }
    public int getFaceImage() { return 0; }
    public int getFaceRes() { return 0; }
    public int getFaceResource() { return 0; }
    public int getFrameIconRes() { return 0; }
    public int getFrameRes() { return 0; }
    public int getHeroIcon(int a0) { return 0; }
    public int getHeroImage(int a0) { return 0; }
    public int getHeroNameRes() { return 0; }
    public int getHeroType() { return 0; }
    public String getHeroType(Context a0) { return ""; }
    public Unit getHolder() { return null; }
    public int getIconId(int a0) { return 0; }
    public int getIconRes() { return 0; }
    public int getIconRes(int a0) { return 0; }
    public int getImageRes() { return 0; }
    public int getImageResId() { return 0; }
    public int getKind() { return 0; }
    public int getLeftX() { return 0; }
    public int getMaxLevel() { return 0; }
    public String getName(Context a0) { return ""; }
    public int getNameRes() { return 0; }
    public int getNameResId() { return 0; }
    public int getOffsetY(RectF a0) { return 0; }
    public int getPortrait() { return 0; }
    public int getPortraitId() { return 0; }
    public int getPortraitRes() { return 0; }
    public int getPortraitRes(int a0) { return 0; }
    public int getPortraitResId() { return 0; }
    public float getPosition() { return 0f; }
    public int getRange() { return 0; }
    public String getRangeDescription(Context a0) { return ""; }
    public int getRectBottom(RectF a0) { return 0; }
    public int getRotation(RectF a0) { return 0; }
    public int getSkillDesc(int a0) { return 0; }
    public int getSkillDescRes(int a0) { return 0; }
    public int getSkillDescription(int a0) { return 0; }
    public int getSkillDetail(int a0) { return 0; }
    public int getSkillDetailRes(int a0) { return 0; }
    public int getSkillName(int a0) { return 0; }
    public int getSkillNameRes(int a0) { return 0; }
    public int getSlot() { return 0; }
    public int getSlotIndex() { return 0; }
    public String getSortKey() { return ""; }
    public float getSpeedFactor() { return 0f; }
    public int getSpriteFrame() { return 0; }
    public int getSpriteIndex() { return 0; }
    public int getSpriteRes(int a0) { return 0; }
    public int getStarCount() { return 0; }
    public float getTargetX() { return 0f; }
    public float getTargetY() { return 0f; }
    public int getTiltAngle(RectF a0) { return 0; }
    public int getTitleRes() { return 0; }
    public String getTypeDescription(Context a0) { return ""; }
    public int getTypeId() { return 0; }
    public String getTypeLabel(Context a0) { return ""; }
    public String getTypeName(Context a0) { return ""; }
    public String getTypeText(Context a0) { return ""; }
    public Unit getUnitAt(boolean a0, int a1) { return null; }
    public boolean hitTest(boolean a0, float a1, float a2, int a3, int a4) { return false; }
    public int idleFrame() { return 0; }
    public int idleOffset(RectF a0) { return 0; }
    public boolean inRange(Unit a0, float a1, int a2) { return false; }
    public void init() { }
    public int initMinion() { return 0; }
    public int initStats() { return 0; }
    public void initialize() { }
    public boolean isActionActive() { return false; }
    public boolean isActive() { return false; }
    public boolean isAirborne() { return false; }
    public boolean isAlive() { return false; }
    public boolean isAttackReady() { return false; }
    public boolean isAttacking() { return false; }
    public boolean isBlocked() { return false; }
    public boolean isBuilding() { return false; }
    public boolean isBusy() { return false; }
    public boolean isCharging() { return false; }
    public boolean isDead() { return false; }
    public boolean isDisabled() { return false; }
    public boolean isFinishing() { return false; }
    public boolean isFlying() { return false; }
    public boolean isHeavy() { return false; }
    public boolean isImmovable() { return false; }
    public boolean isImmune() { return false; }
    public boolean isInRange(Unit a0, float a1, float a2) { return false; }
    public boolean isInRange(Unit a0, int a1, int a2) { return false; }
    public boolean isInReach(Unit a0, float a1, float a2) { return false; }
    public boolean isInvincible() { return false; }
    public boolean isLocked() { return false; }
    public boolean isReady() { return false; }
    public boolean isRemoved() { return false; }
    public boolean isSkillActive() { return false; }
    public boolean isSkillEnabled(int a0) { return false; }
    public boolean isSkillReady() { return false; }
    public boolean isSkillReady(int a0) { return false; }
    public boolean isSkilling() { return false; }
    public boolean isStackable() { return false; }
    public boolean isStunned() { return false; }
    public boolean isSummoning() { return false; }
    public boolean isUntargetable() { return false; }
    public boolean isWeakened() { return false; }
    public boolean isWindingUp() { return false; }
    public void knockBack(Unit a0) { }
    public void launch(int a0, int a1, float a2, boolean a3) { }
    public void launchProjectile(boolean a0, float a1, float a2, int a3, int a4, int a5, Unit a6, int a7, int a8) { }
    public boolean launchShot(boolean a0, float a1, float a2, int a3, int a4, int a5, Unit a6, int a7, int a8) { return false; }
    public boolean launchShot(boolean a0, float a1, int a2, int a3, int a4, int a5, Unit a6, int a7, int a8) { return false; }
    public void levelUp(boolean a0) { }
    public int liftFor(RectF a0) { return 0; }
    public void loadIcon(int a0, Context a1, ImageView a2) { }
    public void loadSkillIcon(int a0, Context a1, ImageView a2) { }
    public void loadSkillImage(int a0, Context a1, ImageView a2) { }
    public float measure(RectF a0) { return 0f; }
    public int measureBottom(RectF a0) { return 0; }
    public int measureBounds(RectF a0) { return 0; }
    public int measureOffset(RectF a0) { return 0; }
    public int measureRect(RectF a0) { return 0; }
    public void onAction(int a0) { }
    public void onAttached(Unit a0) { }
    public void onAttack(Unit a0) { }
    public void onAttackEffect(Unit a0) { }
    public void onAttackTarget(Unit a0) { }
    public void onCollide(Unit a0) { }
    public void onDeath(Unit a0) { }
    public void onDestroy() { }
    public void onFrame() { }
    public void onHit(int a0) { }
    public void onHitEffect(Unit a0) { }
    public void onHitEffectAlt(Unit a0) { }
    public void onHitEffects(Unit a0) { }
    public void onHitStart(Unit a0) { }
    public void onHitTarget(Unit a0) { }
    public void onPhaseChanged(int a0) { }
    public void onRemove() { }
    public void onRemoved() { }
    public void onSkillSelected(int a0) { }
    public void onStart() { }
    public void onStateChange(int a0) { }
    public void onTargetHit(Unit a0) { }
    public void onUpdate() { }
    public void performAction(int a0) { }
    public boolean performAttack(boolean a0, float a1, float a2, int a3, int a4, int a5, Unit a6, int a7, int a8) { return false; }
    public Unit pickTarget() { return null; }
    public void placeOnBoard() { }
    public void playAnim(int a0, int a1, float a2) { }
    public int playAnimFlag(int a0, int a1, float a2, boolean a3) { return 0; }
    public boolean playAura() { return false; }
    public void position(int a0) { }
    public int prepare() { return 0; }
    public void prepareSkill(int a0) { }
    public void put(int a0, float a1) { }
    public void recalcStats() { }
    public boolean receiveDamage(int a0, int a1, int a2, Unit a3, int a4, int a5) { return false; }
    public int rectOffset(RectF a0) { return 0; }
    public void refresh() { }
    public void refresh(boolean a0) { }
    public void refreshPosition(int a0) { }
    public void refreshSkin() { }
    public void refreshTarget() { }
    public void release() { }
    public void releaseAura() { }
    public void releaseEffect() { }
    public void render(float[] a0, QuadRenderer a1) { }
    public void renderEffect(float[] a0, QuadRenderer a1) { }
    public void renderEffects(float[] a0, QuadRenderer a1) { }
    public void renderHealthBar(float[] a0, QuadRenderer a1) { }
    public void renderOverlay(float[] a0, QuadRenderer a1) { }
    public void renderSprite(float[] a0, QuadRenderer a1) { }
    public void reset() { }
    public void resetData() { }
    public void resetSkillState() { }
    public void resetState() { }
    public void resetStats() { }
     void resetTarget() { }
    public int rotationFor(RectF a0) { return 0; }
    public void selectTarget(int a0) { }
    public void setAction(int a0, int a1, int a2) { }
    public void setAnimation(int a0) { }
    public void setAnimationFrame(float[] a0, QuadRenderer a1) { }
    public void setPhase(int a0) { }
    public void setSkillIcon(int a0, Context a1, ImageView a2) { }
    public void setSkillImage(int a0, Context a1, ImageView a2) { }
    public void setState(int a0) { }
    public void setStatus(int a0, int a1, int a2) { }
    public void setup() { }
    public void shake(int a0, int a1, int a2) { }
    public int shakeOffset(RectF a0) { return 0; }
    public boolean shoot() { return false; }
    public boolean shoot(boolean a0, float a1, float a2, int a3, int a4, int a5, Unit a6, int a7, int a8) { return false; }
    public boolean shoot(float a0, float a1, float a2, int a3, int a4, int a5, Unit a6, int a7, int a8, Listener a9) { return false; }
    public boolean spawnAttack(boolean a0, float a1, float a2, int a3, int a4, int a5, Unit a6, int a7, int a8) { return false; }
    public void spawnEffect(Unit a0) { }
    public void spawnSparks(Unit a0) { }
    public void spawnSummons() { }
    public int spriteAngle(RectF a0) { return 0; }
    public void startAction(int a0) { }
    public void startAttack(int a0) { }
    public boolean startFall() { return false; }
    public void startTurn() { }
    public void step(int a0) { }
    public boolean sweepHit(boolean a0, float a1, float a2, int a3, int a4, int a5, Unit a6, int a7, int a8) { return false; }
    public boolean takeDamage(int a0, int a1, int a2, Unit a3, int a4, int a5) { return false; }
    public void tickCooldown() { }
    public boolean triggerSkill() { return false; }
    public boolean tryAction(int a0, int a1, int a2) { return false; }
    public boolean tryApplyStatus(int a0, int a1, int a2, boolean a3) { return false; }
    public boolean tryAttack(boolean a0, float a1, float a2, int a3, int a4) { return false; }
    public boolean tryAttack(boolean a0, float a1, float a2, int a3, int a4, int a5, Unit a6, int a7, int a8) { return false; }
    public boolean tryFire() { return false; }
    public void tryGrabTarget(Unit a0) { }
    public boolean tryStrike(boolean a0, float a1, float a2, int a3, int a4, int a5, Unit a6, int a7, int a8) { return false; }
    public void update() { }
    public void update(float[] a0, QuadRenderer a1) { }
    public void updateAI() { }
    public void updateAction() { }
    public void updateAi() { }
    public void updateAim() { }
    public void updateAnimation(float[] a0, QuadRenderer a1) { }
    public void updateFall() { }
    public void updateFrame() { }
     void updateMovement() { }
    public void updateSkill() { }
    public void updateSkillTimeline() { }
    public void updateSkillTimers() { }
    public void updateSpecialTick() { }
    public void updateState() { }
    public boolean updateTargeting() { return false; }
    public void upgrade(boolean a0) { }
    public void useSkill(int a0) { }
    public boolean wantsRetreat() { return false; }
}
