package app.game.hero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.RectF;
import android.view.MotionEvent;

import com.caldedor.vs4_2.activity.GameActivity;
import com.caldedor.vs4_2.activity.ItemFactory;
import com.caldedor.vs4_2.ui.tool.button.ButtonManager;
import com.caldedor.vs4_2.ui.tool.button.CursorIndicator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import app.game.core.Config;
import app.game.core.GameRenderer;
import app.game.core.SessionManager;
import app.game.effect.Actor;
import app.game.render.QuadRenderer;

@RunWith(RobolectricTestRunner.class)
public class BattleTest {
    static final float[] mvp = new float[16];
    /** The sprite cells (texture * 1000 + frame) drawn into body and the angle of the last (drawing itself is off: isPaused). */
    static RectF body;
    static final HashSet<Integer> cells = new HashSet<>();
    static float angle;
    static final QuadRenderer renderer = new QuadRenderer() {
        @Override
        public void drawTextured(RectF sq, int alpha, float[] m, int program, int texType, int bound, int coordType, float a) {
            if (sq == body) {
                cells.add(texType * 1000 + bound);
                angle = a;
            }
            super.drawTextured(sq, alpha, m, program, texType, bound, coordType, a);
        }
    };

    @Before
    public void setUp() {
        GameActivity.instance = Robolectric.buildActivity(GameActivity.class).get();
        GameRenderer.heroWidth = 200;
        GameRenderer.spacingX = 12;
        GameRenderer.leftX = 100;
        GameRenderer.rightX = 1820;
        Config.screenRect.set(0, 0, 1920, 1080); // the screen a flying shot leaves by (Actor.move)
        GameRenderer.isSettled = false;
        GameRenderer.isWaiting = false;
        GameRenderer.flag_step3 = false;
        SessionManager.isPaused = true; // no drawing
        SessionManager.isPlayerFirst = true;
        SessionManager.gameMode = 0;
        SessionManager.playerCards.clear();
        SessionManager.opponentCards.clear();
        SessionManager.pendingCards.clear();
        SessionManager.reserveCards.clear();
        BattleEngine.paused = false;
    }

    static Unit place(int cardId, boolean player, float x, int slot) {
        Unit u = BattleEngine.createUnit(cardId);
        u.isPlayer = player;
        u.onField = true;
        u.posX = x;
        u.posY = 500;
        u.slotIndex = slot;
        u.group = slot;
        u.skill1Used = u.skill2Used = u.skill3Used = true; // the skills chosen for the round
        (player ? SessionManager.playerCards : SessionManager.opponentCards).add(u);
        return u;
    }

    @After
    public void tearDown() {
        GameActivity.instance = null;
        SessionManager.isPaused = false;
        SessionManager.playerCards.clear();
        SessionManager.opponentCards.clear();
        GameRenderer.isSettled = false;
        GameRenderer.isWaiting = false;
        SessionManager.gameMode = 0; // the online test's mode 6 stays out of the next test class
    }

    /** One frame as GameRenderer.onDrawFrame runs it. */
    static void frame() {
        BattleEngine.tick(GameRenderer.isWaiting);
        Actor.tickAll();
        BattleEngine.update(mvp, renderer);
        Actor.updateAll(mvp, renderer);
    }

    /**
     * Two teams walk up and fight with attacks and their chosen skills until one side is dead; BattleEngine then ends
     * the round (GameRenderer.finishRound) with the dead removed.
     */
    @Test
    public void battleEndsWithOneSideDead() {
        Unit strong = place(4, true, 300, 0);   // GoodmanHero
        place(3, true, 400, 1);                  // RangeHero
        Unit weak = place(19, false, 1500, 0);   // MeleeHero
        weak.health = weak.maxHealth = 1500;
        place(240, false, 1600, 1);              // ArcherUnit

        int frames = 0;
        boolean walked = false;
        boolean skilled = false;
        while (!GameRenderer.isSettled && frames < 20000) {
            frame();
            if (strong.state == 1) walked = true;
            for (Unit u : SessionManager.opponentCards) skilled |= u.state >= 7 && u.state <= 9;
            for (Unit u : SessionManager.playerCards) skilled |= u.state >= 7 && u.state <= 9;
            frames++;
        }
        assertTrue("round ended after " + frames + " frames", GameRenderer.isSettled);
        assertTrue(walked);
        assertTrue(skilled);
        assertEquals(0, SessionManager.opponentCards.size());
        assertTrue(SessionManager.playerCards.size() > 0);
    }

    /** A hit in the back costs half again as much as one in the face (the rule of SummonerHero.applyDamage). */
    @Test
    public void aHitInTheBackCountsMore() {
        Unit attacker = place(2, true, 500, 0);
        attacker.facingRight = true;
        Unit facing = place(2, false, 600, 0), turned = place(2, false, 600, 1);
        facing.facingRight = false;
        turned.facingRight = true;
        float full = facing.health;
        assertTrue(attacker.performAttack(true, 0, 0, 100, 0, 1, attacker, 1, attacker.facingRight ? 1 : 0));
        assertEquals((full - facing.health) * 1.5f, full - turned.health, 0.01f);
    }

    /**
     * A skill's first frame: my BD's skill 2 (its button, then a touch on the enemy) makes his copy of that enemy; the
     * computer's card 32 jumps back with its skill 2. Neither throws out of the frame.
     */
    @Test
    public void skillsStartOnTheirFirstFrame() {
        Unit bd = place(22, true, 600, 0);
        Unit hopper = place(32, false, 1000, 1);
        place(4, false, 1000, 0);
        place(4, true, 600, 1).posY = hopper.posY = 800;
        bd.skill1Used = bd.skill3Used = hopper.skill1Used = hopper.skill3Used = false;
        bd.used1 = true;                                   // the tap on BD's skill-2 button (HintIndicator)
        Config.screenWidth = (int) Config.designWidth;
        Config.screenHeight = (int) Config.designHeight;
        boolean copied = false, hopped = false;
        for (int f = 0; f < 1200 && !(copied && hopped); f++) {
            frame();
            if (ButtonManager.getInstance().target == bd) { // "Touch a target.": the enemy facing him
                ButtonManager.getInstance().onTouch(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1000, GameRenderer.mScreenHeight - 500, 0));
            }
            hopped |= hopper.state == 8;
            for (Unit u : SessionManager.playerCards) copied |= u.typeId == 501;
        }
        assertTrue(copied);
        assertTrue(hopped);
    }

    /** The computer's GP calls his guard (skill 1) beside himself, in his row, and the guard fights though not a card of the line-up. */
    @Test
    public void guardOfSkillOneFights() {
        place(4, true, 600, 0);
        Unit gp = place(26, false, 1000, 1);
        gp.posY = 800;
        Unit foe = place(4, true, 600, 1);
        foe.posY = 800;
        gp.skill2Used = gp.skill3Used = false;
        Unit guard = null;
        for (int f = 0; f < 600 && (guard == null || guard.state != 3); f++) {
            frame();
            for (Unit u : SessionManager.opponentCards) if (u.typeId == 503) guard = u;
        }
        assertEquals(gp.lane, guard.lane);
        assertEquals(gp.drawRect.centerY(), guard.drawRect.centerY(), 1);
        assertEquals(3, guard.state);
    }

    /** A gunner (card 505, which card 32 calls) whose time has run out leaves the field: the round counts it as down. */
    @Test
    public void summonWhoseTimeRunsOutIsDown() {
        Unit wall = place(4, true, 600, 0);
        wall.health = wall.maxHealth = 1000000;
        Unit gunner = place(505, false, 900, 0);
        for (int f = 0; f < 1500 && !gunner.isDead(); f++) frame();
        assertTrue(gunner.removed);
        assertEquals(5, gunner.state);
    }

    /** A Ghoul's hits push its foe back (GhoulEnemy.applyStun), but not off the field: a hero at the left edge stays at leftX. */
    @Test
    public void knockedBackUnitStaysOnTheField() {
        Unit hero = place(4, true, GameRenderer.leftX, 0);
        hero.health = hero.maxHealth = 1000000;
        place(235, false, 400, 0);
        boolean pushed = false;
        float least = hero.posX;
        for (int f = 0; f < 600; f++) {
            frame();
            pushed |= hero.knockbackTicks > 0;
            least = Math.min(least, hero.posX);
        }
        assertTrue(pushed);
        assertEquals(GameRenderer.leftX, least, 0);
    }

    /** While my SupportHero (card 16) is parked at x 9999 by its walk, its foe walks toward its stored point, not away. */
    @Test
    public void foeOfAParkedSupportHeroWalksToIt() {
        Unit support = place(16, true, 300, 0);
        Unit foe = place(7, false, 1500, 0);
        support.skill1Used = support.skill2Used = support.skill3Used = foe.skill1Used = foe.skill2Used = foe.skill3Used = false;
        boolean parked = false;
        float most = foe.posX;
        for (int f = 0; f < 1500; f++) {
            frame();
            parked |= support.posX == 9999;
            most = Math.max(most, foe.posX);
        }
        assertTrue(parked);
        assertEquals(1500, most, 0);
        assertTrue(support.health < support.maxHealth);
    }

    /**
     * Card 32's basic shot (a Missile) hurts its row's foe about once an attack cycle, and the foe is not held down
     * between the shots (the on-hit hooks belong to the classes that hit at once).
     */
    @Test
    public void shotsOfCard32HurtTheFoeOfItsRow() {
        Unit shooter = place(32, true, 300, 0);
        Unit foe = place(19, false, 1500, 0);
        shooter.health = shooter.maxHealth = foe.health = foe.maxHealth = 100000;
        foe.skill1Used = foe.skill2Used = foe.skill3Used = false; // its dash would knock 32 down
        int hits = 0, held = 0;
        for (int f = 0; f < 1800; f++) {
            float hp = foe.health;
            frame();
            if (foe.health < hp) hits++;
            if (foe.state == 10) held++;
        }
        assertTrue("hits " + hits, hits >= 15);
        assertTrue("frames held " + held, held < 300);
    }

    /** My card 32's skill 3 (its button; the only foe is its target) shields him and shoots that foe in another row. */
    @Test
    public void skillThreeOfCard32ShootsItsTargetInAnotherRow() {
        Unit shooter = place(32, true, 300, 0);
        Unit foe = place(4, false, 700, 1);
        foe.posY = 800;
        foe.health = foe.maxHealth = 100000;
        shooter.used2 = true;                              // the tap on his skill-3 button (HintIndicator)
        SessionManager.isPaused = false;                   // the shots leave from his drawing of the skill
        boolean shielded = false;
        for (int f = 0; f < 600; f++) {
            frame();
            shielded |= ((RangeHero2) shooter).shieldActive;
        }
        assertTrue(shielded);
        assertTrue(foe.health < foe.maxHealth);
    }

    /**
     * Skill 1 strikes the foe in reach: card 4 lets its stored blow go, card 11 sweeps, card 19 dashes through (they ask
     * Unit.isInRange or canReach), card 2 strikes three times (launchShot).
     */
    @Test
    public void skillOneStrikesTheFoeInReach() {
        for (int card : new int[] {4, 11, 19, 2}) {
            setUp();
            Unit hero = place(card, true, 800, 0);
            Unit foe = place(2, false, 900, 0);
            hero.health = hero.maxHealth = foe.health = foe.maxHealth = 100000;
            hero.used0 = true;                             // the tap on its skill-1 button
            float hurt = 0;
            for (int f = 0; f < 300; f++) {
                float hp = foe.health;
                frame();
                if (hero.state == 7) hurt += hp - foe.health;
            }
            assertTrue(card + " hurt " + hurt, hurt >= 150);
        }
    }

    /** The computer's witch (her summons not called) strikes with skill 2 once her foe stands in her reach. */
    @Test
    public void computerWitchStrikesTheFoeInHerReach() {
        Unit witch = place(10, false, 800, 0);
        Unit foe = place(2, true, 900, 0);
        witch.skill1Used = false;
        witch.health = witch.maxHealth = foe.health = foe.maxHealth = 100000;
        boolean struck = false;
        for (int f = 0; f < 600; f++) {
            frame();
            struck |= witch.state == 8;
        }
        assertTrue(struck);
    }

    /**
     * The army's items (SkillEffect, bought on the round's army screen) put their buff on the hero: the Potion gives a
     * hurt hero his health back, Shoes make him walk faster, Attack Up makes his blows hurt more, Defense Up his foe's less.
     */
    @Test
    public void armyItemsPutTheirBuffOnTheHero() {
        Unit hero = place(7, true, 300, 0), twin = place(7, true, 300, 1), foe = place(7, false, 1500, 0);
        place(7, false, 1500, 1);
        hero.health = 100;                                 // hurt in the round before
        ItemFactory.create(0, GameActivity.instance).applySkill(hero);
        assertEquals(hero.maxHealth, hero.health, 0);
        for (int item : new int[] {1, 4, 5}) ItemFactory.create(item, GameActivity.instance).applySkill(hero);
        for (int f = 0; f < 30; f++) frame();
        assertTrue(hero.posX + " " + twin.posX, hero.posX > twin.posX);
        float full = foe.health;
        foe.applyDamage(100, 0, 1, twin, 1, -1);
        float plain = full - foe.health;
        foe.applyDamage(100, 0, 1, hero, 1, -1);
        assertEquals(plain * 1.15f, full - plain - foe.health, 0.5f);
        float before = hero.health;
        hero.applyDamage(100, 0, 1, foe, 1, -1);
        twin.applyDamage(100, 0, 1, foe, 1, -1);
        assertTrue(before - hero.health < twin.maxHealth - twin.health);
    }

    /**
     * The computer's Rain Spirit (card 5) binds my row with skill 2 for 9999 frames; once she falls (to my hero who
     * comes into the row after), the bound hero has no foe left in his row and stands by, so the round ends.
     */
    @Test
    public void boundUnitStandsByWhenItsRowHasNoFoe() {
        Unit spirit = place(5, false, 1000, 0);
        Unit bound = place(2, true, 600, 0);
        spirit.skill1Used = spirit.skill3Used = false;
        spirit.health = 300;
        for (int f = 0; f < 600 && bound.state != 10; f++) frame();
        assertEquals(10, bound.state);
        place(4, true, 600, 0);
        int frames = 0;
        while (!GameRenderer.isSettled && frames++ < 1200) frame();
        assertTrue("frames " + frames + ", state " + bound.state, GameRenderer.isSettled);
        assertTrue(SessionManager.playerCards.contains(bound)); // he lived through it
    }

    /**
     * Skills that hold, throw or knock down the foe they hit, for as long as they say: card 2's skill 3 throws, card 8's
     * skill 2 kicks and throws, card 14's skill 2 grabs (210 frames), card 19's skill-1 dash knocks down (90); the
     * computer's card 19 holds its target's row with skill 2 (300).
     */
    @Test
    public void skillsHoldTheFoesTheyHit() {
        int[][] cases = {{2, 2, 1, 1}, {8, 1, 1, 1}, {14, 1, 1, 150}, {19, 0, 1, 60}, {19, 1, 0, 200}}; // card, skill, mine, frames
        for (int[] c : cases) {
            setUp();
            Unit hero = place(c[0], c[2] == 1, 800, 0);
            Unit foe = place(7, c[2] == 0, 900, 0);
            hero.health = hero.maxHealth = foe.health = foe.maxHealth = 100000;
            foe.skill1Used = foe.skill2Used = foe.skill3Used = false;
            hero.skill1Used = c[1] == 0;
            hero.skill2Used = c[1] == 1;
            hero.skill3Used = c[1] == 2;
            boolean held = false;
            for (int f = 0; f < 400 && !held; f++) {
                if (f == 30 && c[2] == 1) { // the tap on the skill's button, once the two stand face to face
                    hero.used0 = c[1] == 0;
                    hero.used1 = c[1] == 1;
                    hero.used2 = c[1] == 2;
                }
                boolean casting = hero.state == 7 + c[1];
                frame();
                held = (casting || hero.state == 7 + c[1]) && foe.state == 10; // in the skill or as it ends
            }
            int frames = 0;
            while (foe.state == 10 && frames < c[3]) {
                frame();
                frames++;
            }
            assertTrue(c[0] + " skill " + (c[1] + 1) + " held " + frames, held && frames == c[3]);
        }
    }

    /**
     * Card 3's basic hits do not throw its foe: a melee foe reaches it and fights. Its skill 3 (its button) does: the
     * trap flies to the foe and its blast throws him.
     */
    @Test
    public void basicHitsOfCard3LetTheFoeFight() {
        Unit archer = place(3, true, 300, 0);
        Unit foe = place(19, false, 1500, 0);
        archer.health = archer.maxHealth = foe.health = foe.maxHealth = 100000;
        archer.skill1Used = archer.skill2Used = false;
        foe.skill1Used = foe.skill2Used = foe.skill3Used = false;
        archer.used2 = true;                               // the tap on its skill-3 button
        int held = 0;
        boolean thrown = false;
        for (int f = 0; f < 1800; f++) {
            frame();
            if (foe.state == 10) held++;
            thrown |= f < 200 && foe.state == 10;
        }
        assertTrue(thrown);
        assertTrue("frames held " + held, held < 180);
        assertTrue(archer.health < archer.maxHealth);
    }

    /**
     * Every hero draws its body into the rect Unit lays out for it: it walks and attacks with more than one sprite cell and
     * lies dead at 90 degrees. (Voodoo, 24, has no body: GameRenderer.setCardPositions puts a copy of a foe in its place.)
     * So does the hero preview's foe, 600.
     */
    @Test
    public void everyHeroDrawsItsBody() {
        for (int card : new int[] {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 13, 14, 16, 17, 18, 19, 20, 21, 22, 23, 25, 26, 32, 600}) {
            setUp();
            Unit hero = place(card, true, 300, 0);
            Unit foe = place(2, false, 1500, 0);
            hero.health = hero.maxHealth = foe.health = foe.maxHealth = 100000;
            body = hero.spriteRect();
            HashMap<Integer, HashSet<Integer>> drawn = new HashMap<>();
            for (int f = 0; f < 850; f++) {
                if (f == 800) hero.health = 0;
                cells.clear();
                frame();
                if (!drawn.containsKey(hero.state)) drawn.put(hero.state, new HashSet<Integer>());
                drawn.get(hero.state).addAll(cells);
            }
            assertTrue(card + " walks " + drawn.get(1), card == 18 || drawn.get(1).size() > 1); // 18 shoots from where it stands
            assertTrue(card + " attacks " + drawn.get(3), drawn.get(3).size() > 1);
            assertEquals(card + " lies", 1, drawn.get(5).size());
            assertEquals(card + " lies", 90, Math.abs(angle), 0);
        }
    }

    /**
     * The computer's AI casts its skills on its foe: card 16 skill 2 (partner), 17 skill 1 (target), 18 skill 1 once the
     * foe stands within 3 hero widths, 22 skill 2 on a foe and skill 3 on a foe within 2 hero widths; card 18 is down in
     * the frame its health runs out.
     */
    @Test
    public void computerCastsSkillsOnItsFoe() {
        HashSet<Integer> cast = new HashSet<>();
        for (int card : new int[] {16, 17, 18, 22}) {
            setUp();
            Unit hero = place(card, false, 1500, 0);
            Unit foe = place(2, true, 300, 0);
            hero.health = hero.maxHealth = foe.health = foe.maxHealth = 100000;
            if (card == 18) hero.skill2Used = hero.skill3Used = false; // its skill 1 is asked first
            if (card == 22) hero.skill1Used = false;
            for (int f = 0; f < 1500; f++) {
                frame();
                if (hero.state >= 7 && hero.state <= 9) cast.add(card * 10 + hero.state - 6);
            }
            if (card == 18) {
                hero.health = 1;
                for (int f = 0; f < 600 && hero.health > 0; f++) frame();
                assertEquals(5, hero.state);
            }
        }
        assertTrue(cast.toString(), cast.containsAll(Arrays.asList(162, 171, 181, 222, 223)));
    }

    /** Card 11 hits its foe once a 30-frame attack cycle (castFrames; attackFrames times its walk). */
    @Test
    public void card11HitsOnceACycle() {
        Unit hero = place(11, true, 800, 0);
        Unit foe = place(2, false, 900, 0);
        hero.skill1Used = hero.skill2Used = hero.skill3Used = false;
        hero.health = hero.maxHealth = foe.health = foe.maxHealth = 100000;
        int hits = 0;
        for (int f = 0; f < 600; f++) {
            float hp = foe.health;
            frame();
            if (foe.health < hp) hits++;
        }
        assertEquals(20, hits);
    }

    /**
     * A stun cuts a skill short and the class's clean-up runs: the computer's GP (card 26), stunned in skill 3, lets
     * his bomb sink without its blast; my card 21, stunned in skill 1, starts skill 1 again at the next press.
     */
    @Test
    public void skillCutShortIsCleanedUp() {
        Unit gp = place(26, false, 1500, 0);
        gp.skill1Used = gp.skill2Used = false;
        Unit foe = place(4, true, 300, 0);
        Unit bystander = place(4, true, 300, 1);
        bystander.posY = 800;
        gp.health = gp.maxHealth = foe.health = foe.maxHealth = bystander.health = bystander.maxHealth = 100000;
        for (int f = 0; f < 600 && ((TankSupportHero) gp).auraEffect == null; f++) frame();
        gp.applyStatus(60, 0, 0);
        for (int f = 0; f < 1200; f++) frame();
        assertEquals(bystander.maxHealth, bystander.health, 0);

        setUp();
        Unit mg = place(21, true, 300, 0);
        place(4, false, 1500, 0).health = 100000;
        mg.used0 = true;                                   // the tap on its skill-1 button
        for (int f = 0; f < 300 && mg.state != 7; f++) frame();
        mg.applyStatus(60, 0, 0);
        mg.used0 = true;                                   // again: it starts once skill 1 is ready
        int again = 0;
        for (int f = 0; f < 1200; f++) {
            frame();
            if (mg.state == 7) again++;
        }
        assertTrue(again > 0);
    }

    /**
     * The computer's card 19 holds the foes of its skill 2 (status 6) and breaks their armour for the hold; my card 32,
     * stunned with the shield of its skill 3 up, loses the shield.
     */
    @Test
    public void skillHoldsBreakArmourAndStunsEndShields() {
        Unit breaker = place(19, false, 900, 0), held = place(4, true, 800, 0);
        breaker.skill1Used = breaker.skill3Used = false;
        breaker.health = breaker.maxHealth = held.health = held.maxHealth = 100000;
        assertTrue(held.num(UnitProfile.ARMOR) > 0);
        for (int f = 0; f < 600 && held.state != 10; f++) frame();
        assertEquals(6, held.num(UnitProfile.STATUS));
        frame();
        float before = held.health;
        held.applyDamage(100, 0, 1, null, 1, -1);
        assertEquals(100, before - held.health, 0.01f);

        setUp();
        RangeHero2 shielded = (RangeHero2) place(32, true, 300, 0);
        place(7, false, 1500, 0).health = 100000;
        shielded.level = 3;
        shielded.health = shielded.maxHealth = 100000;
        shielded.used2 = true;                             // the tap on its skill-3 button
        for (int f = 0; f < 600 && !shielded.shieldActive; f++) frame();
        assertTrue(shielded.shieldActive);
        int shield = shielded.shieldHp;
        shielded.applyStatus(60, 0, 0);
        assertFalse(shielded.shieldActive);
        for (int f = 0; f < 3000 && !shielded.shieldActive; f++) { // its next shield, as strong as the first
            shielded.used2 = true;
            frame();
        }
        assertEquals(shield, shielded.shieldHp);
    }

    /**
     * Online (mode 6) a tap on a skill goes out in the next step's packet and the skill starts only when the packet is
     * applied at a step (as GameRenderer's step does it), on this copy's hero and on the other copy's, which applies
     * it as its partner's; a tap while the game waits goes out once the wait is over; an applied flag starts one cast.
     */
    @Test
    public void onlineSkillStartsFromTheAppliedPacketOnBothCopies() {
        SessionManager.gameMode = 6;
        Unit mine = place(3, true, 300, 0), copy = place(3, false, 1600, 0); // copy: my hero on the partner's screen
        mine.health = mine.maxHealth = copy.health = copy.maxHealth = 100000;
        for (int f = 0; f < 20; f++) frame();
        mine.used1 = true;                                 // the tap on its skill-2 button
        for (int f = 0; f < 5; f++) frame();
        assertEquals(1, mine.state);                       // still walking: nothing starts before the step
        String packet = BattleEngine.getEnemySkillData();
        assertTrue(packet, packet.startsWith("[200]"));
        step(packet);
        assertEquals(8, mine.state);
        assertEquals(8, copy.state);
        int casts = 0;
        for (int f = 1; f <= 3000; f++) {                  // the steps go on, with no skill in the packets
            boolean before = copy.state == 8;
            if (f % Config.max_anim_count == 0) step(BattleEngine.getEnemySkillData());
            else frame();
            if (!before && copy.state == 8) casts++;
        }
        assertEquals(0, casts);                            // the other copy's applied flag started one cast

        GameRenderer.isWaiting = true;
        mine.armed0 = true;                                // a tap while the partner's packet is not in
        frame();
        assertTrue(BattleEngine.getEnemySkillData().startsWith("[000]"));
        GameRenderer.isWaiting = false;
        frame();
        assertTrue(BattleEngine.getEnemySkillData().startsWith("[1"));
    }

    /**
     * Online, a tapped skill whose target the packet carries (card, skill k): the class picks the target on this copy,
     * through its picker or the touch on a foe where it asks for one (card 13 takes its attack target); the skill goes out with it in the next step's packet and starts at the
     * step on both copies, on the same target. A pick made just before a step goes out with the step after it.
     */
    @Test
    public void onlineSkillPicksItsTargetBeforeItGoesOut() throws ReflectiveOperationException {
        Field shown = ButtonManager.class.getDeclaredField("choices");
        shown.setAccessible(true);
        List<?> choices = (List<?>) shown.get(null);
        Config.screenWidth = (int) Config.designWidth;
        Config.screenHeight = (int) Config.designHeight;
        for (int[] s : new int[][] {{5, 1}, {10, 0}, {16, 0}, {16, 2}, {17, 1}, {19, 1}, {26, 0}, {32, 2},
                {22, 1}, {18, 1}, {18, 2}, {13, 2}}) {
            setUp();
            SessionManager.gameMode = 6;
            choices.clear();
            boolean near = s[0] == 13;                     // card 13 aims at the foe it fights: its copy
            Unit mine = place(s[0], true, near ? 900 : 300, 0), copy = place(s[0], false, near ? 1000 : 1600, 0);
            Unit ally = place(2, true, 300, 1), foe = place(2, false, 1600, 1);
            ally.posY = foe.posY = 800;
            for (Unit u : new Unit[] {mine, copy, ally, foe}) u.health = u.maxHealth = 100000;
            for (int f = 0; f < 20; f++) frame();
            mine.used0 = s[1] == 0;                        // the tap on its skill button
            mine.used1 = s[1] == 1;
            mine.used2 = s[1] == 2;
            frame();
            if (ButtonManager.getInstance().target == mine) // "Touch a target.": the touch on the foe in slot 1
                ButtonManager.getInstance().onTouch(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1600, GameRenderer.mScreenHeight - 800, 0));
            else if (!near) {
                assertEquals(s[0] + "'s picker", 2, choices.size());
                ((CursorIndicator) choices.get(1)).clickListener.onClick(null); // the touch on slot 1's choice
            }
            if (!near) step(BattleEngine.getEnemySkillData()); // the pick came after this step's packet
            frame();
            assertTrue(s[0] + " started before its packet", mine.state < 7);
            String packet = BattleEngine.getEnemySkillData();
            String aimed = near ? "00" : s[0] == 17 ? "10" : s[0] == 16 || s[0] == 26 || s[0] == 32 ? "02" : "01"; // slot, index or card
            assertTrue(s[0] + ": " + packet, packet.startsWith("[" + (s[1] + 1) + aimed + "]"));
            step(packet);
            assertEquals(s[0] + " here", 7 + s[1], mine.state);
            assertEquals(s[0] + " there", 7 + s[1], copy.state);
            assertEquals(near ? 0 : 1, aim(mine));
            assertEquals(near ? 0 : 1, aim(copy));
        }
    }

    /** The slot of the target a hero's skill aims at. */
    static int aim(Unit u) {
        if (u instanceof BowHero) return ((BowHero) u).targetSlot;
        return (u instanceof TankSupportHero ? ((TankSupportHero) u).target : u.target).slotIndex;
    }

    /** GameRenderer's online step: this copy's packet is read, the taps cleared, the packet applied, the frame run. */
    static void step(String packet) {
        BattleEngine.clearTempFlags();
        GameRenderer.flag_step3 = true;
        BattleEngine.applyPlayerState(packet);
        BattleEngine.applyEnemyState(packet);
        frame();
        GameRenderer.flag_step3 = false;
    }

    /** The computer's witch (card 10) dies after calling her three summons (skill 1): they leave with her. */
    @Test
    public void summonsLeaveWithTheDeadWitch() {
        Unit witch = place(10, false, 800, 0);
        witch.skill2Used = witch.skill3Used = false;
        Unit foe = place(2, true, 300, 0);
        foe.health = foe.maxHealth = 100000;
        for (int f = 0; f < 600 && SessionManager.opponentCards.size() < 4; f++) frame();
        assertEquals(4, SessionManager.opponentCards.size());
        witch.health = 0;
        frame();
        assertEquals(1, SessionManager.opponentCards.size());
    }

    /** Card 11's skill 2 hits its foe three times before it ends, at the game's speed. */
    @Test
    public void threeBlowSkillLandsAllThree() {
        Unit hero = place(11, true, 800, 0), foe = place(7, false, 900, 0);
        hero.health = hero.maxHealth = foe.health = foe.maxHealth = 100000;
        foe.skill1Used = foe.skill2Used = foe.skill3Used = false;
        hero.skill1Used = hero.skill3Used = false;
        int hits = 0;
        for (int f = 0; f < 400; f++) {
            if (f == 30) hero.used1 = true;                // the tap on its skill-2 button
            float before = foe.health;
            boolean casting = hero.state == 8;
            frame();
            if ((casting || hero.state == 8) && foe.health < before) hits++;
        }
        assertEquals(3, hits);
    }

    /** The campaign's big zombie (201) rises from the ground (state 7) as it comes on the field. */
    @Test
    public void bigZombieRisesFromTheGround() {
        Unit zombie = place(201, false, 1500, 0);
        place(2, true, 300, 0);
        boolean rose = false;
        for (int f = 0; f < 100 && !rose; f++) {
            frame();
            rose = zombie.state == 7;
        }
        assertTrue(rose);
    }

    /**
     * A new round (GameRenderer.resetGame: each survivor's addKillCount, then the effects cleared): card 19, berserk
     * since its skill 3, starts it calm.
     */
    @Test
    public void survivorStartsTheNextRoundAfresh() {
        Unit berserker = place(19, true, 300, 0);
        Unit foe = place(2, false, 1500, 0);
        berserker.health = berserker.maxHealth = foe.health = foe.maxHealth = 100000;
        berserker.used2 = true;                            // the tap on its skill-3 button
        for (int f = 0; f < 900 && !((MeleeHero) berserker).enraged; f++) frame();
        assertTrue(((MeleeHero) berserker).enraged);
        berserker.state = 6;                               // the round's end (BattleEngine), then resetGame
        berserker.addKillCount();
        Actor.clearAll();
        assertFalse(((MeleeHero) berserker).enraged);
    }

    /**
     * My SupportHero (card 16) leaps to its foe in another row with skill 1 and comes back to its row when the skill
     * ends, or when a stun cuts the skill short.
     */
    @Test
    public void supportHeroComesBackFromSkillOne() {
        for (boolean stunned : new boolean[] {false, true}) {
            setUp();
            Unit support = place(16, true, 300, 0);
            Unit foe = place(4, false, 1500, 1);
            Unit ally = place(4, true, 300, 1);            // fights the foe: the round goes on
            foe.posY = ally.posY = 800;
            support.health = support.maxHealth = foe.health = foe.maxHealth = ally.health = ally.maxHealth = 100000;
            support.used0 = true;                          // the tap on its skill-1 button
            for (int f = 0; f < 600 && support.posY != 800; f++) frame();
            assertEquals(800, support.posY, 0);
            if (stunned) support.applyStatus(60, 0, 0);
            for (int f = 0; f < 300; f++) frame();
            assertEquals(500, support.posY, 0);
        }
    }

    /** My card 17 (BowHero) ends its skill 3 after its blast and its balls, and fights on. */
    @Test
    public void skillThreeOfCard17Ends() {
        Unit bow = place(17, true, 300, 0);
        place(2, false, 900, 0).health = bow.health = bow.maxHealth = 100000;
        bow.used2 = true;                                  // the tap on its skill-3 button
        for (int f = 0; f < 300 && bow.state != 9; f++) frame();
        assertEquals(9, bow.state);
        for (int f = 0; f < 600 && bow.state != 1 && bow.state != 3; f++) frame(); // the skill's 280 frames, then the fight
        assertTrue("state " + bow.state, bow.state == 1 || bow.state == 3);
    }

    /**
     * An army's unit of the partner's side, handed only its row, stands at the height of its side's card of that row,
     * as on the partner's own copy, though this side's card of the row is away (card 16's leap, posY 9999).
     */
    @Test
    public void armyUnitStandsInItsOwnSidesRow() {
        Unit leaping = place(16, true, 300, 0), owner = place(2, false, 1600, 0);
        leaping.posY = 9999;
        Unit army = BattleEngine.createUnit(232);
        army.isPlayer = false;
        army.group = 0;
        army.posX = 1500;
        SessionManager.opponentCards.add(army);            // called in from the reserve (BattleEngine.update)
        frame();
        assertEquals(owner.posY, army.posY, 0);
    }

    /**
     * Online, a late frame's catch-up (GameRenderer: four steps in one frame, the lockstep's count kept) runs them at
     * the game's speed, as the other copy runs the same steps in two frames: a flying shot goes twice as far.
     */
    @Test
    public void lateFrameCatchesUpAtTheGamesSpeed() throws InterruptedException {
        GameRenderer game = new GameRenderer(GameActivity.instance, 1920, 1080);
        setUp();
        SessionManager.gameMode = 6;
        Unit shooter = place(4, true, 300, 0);
        place(4, false, 1600, 0);                          // a fight in row 0: the lockstep runs
        SessionManager.isPaused = false;
        GameRenderer.moveCount = 100;
        Actor shot = Actor.spawnFrom(300, 5000, 11, null, shooter);
        game.markFrameTime();
        game.onDrawFrame(null);                            // in time: two steps
        float inTime = shot.posX - 300;
        Thread.sleep(60);
        game.onDrawFrame(null);                            // late: the catch-up's four
        assertTrue(inTime != 0);
        assertEquals(2 * inTime, shot.posX - 300 - inTime, 0.01f);
    }
}
