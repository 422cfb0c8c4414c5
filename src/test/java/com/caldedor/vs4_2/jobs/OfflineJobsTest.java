package com.caldedor.vs4_2.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;
import app.game.core.Config;
import app.game.core.GameRenderer;
import app.game.core.GameState;
import app.game.core.SessionManager;
import app.game.core.TutorialHelper;
import app.game.hero.BattleEngine;
import app.game.hero.BoneKnight;
import app.game.hero.Unit;
import app.util.AppUtils;
import com.android.billingclient.api.BillingClient;
import com.caldedor.vs4_2.AppHost;
import com.caldedor.vs4_2.R;
import com.caldedor.vs4_2.activity.GameActivity;
import com.caldedor.vs4_2.activity.HeroSelectActivity;
import com.caldedor.vs4_2.activity.MainActivity;
import com.caldedor.vs4_2.activity.TutoActivity;
import java.util.ArrayList;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The offline jobs, each from MainActivity through the start host's taps. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(shadows = AppHost.StillAnimatorSet.class)
public class OfflineJobsTest {
    /**
     * Each test gets an empty profile folder, so no test sees another's saved data.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void purchasesBack() {
        // The purchase history and flags are static, so they are set back after every test.
        BillingClient.clearPurchaseHistory();
        SessionManager.voodooPurchased = 0;
    }

    /** A second start on a new profile: the first one opened the tutorial by itself. */
    AppHost started() throws Exception {
        // On a new profile the first start opens the tutorial by itself within the 1.5 s wait.
        AppHost host = new AppHost().start(tmp.newFolder());
        host.perform("wait:1500");
        // The app starts again on the kept data and stays on MainActivity.
        host.perform("restart");
        return host;
    }

    boolean shown(AppHost host, int id) {
        // Looks in the top activity only, not in a dialog's window.
        return host.top().findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** Campaign stage 1 up to its first skill choice. */
    AppHost stageOne() throws Exception {
        AppHost host = started();
        host.perform("tap:news_bt");
        host.perform("tap:Stage 1");
        host.perform("wait:1000");
        // The first frames bring up the stage's first skill choice.
        host.perform("frames:50");
        return host;
    }

    @Test
    public void tutorialOpensByItselfOnTheFirstStartOnly() throws Exception {
        AppHost host = new AppHost().start(tmp.newFolder());
        host.perform("wait:1500");
        host.perform("wait:4000");
        host.perform("row:hero_list_view:0:hero1");   // Zhang Fei, the scripted first pick
        host.perform("tap:popup_select");
        host.perform("wait:5000");                    // the computer's scripted pick
        host.perform("row:hero_list_view:2:hero1");   // MG
        host.perform("tap:popup_select");
        host.perform("wait:5000");
        host.perform("wait:5000");
        // The cast below needs TutoActivity to be a GameActivity.
        assertTrue(host.top() instanceof TutoActivity);
        host.perform("frames:50");
        assertTrue(((GameActivity) host.top()).gameView.getRenderer() instanceof TutorialHelper);
        assertEquals(host.top().getString(R.string.tuto_atk_up), ShadowToast.getTextOfLatestToast());
        host.perform("row:use_min_list1:2:sol1");     // Attack Up, the only item the step allows
        host.perform("tap:military_confirm_ok");
        host.perform("wait:500");
        assertEquals(host.top().getString(R.string.tuto_tree), ShadowToast.getTextOfLatestToast());
        assertTrue(AppUtils.isLanguageSet(host.top()));
        host.perform("row:use_min_list3:1:sol_pic"); // the Cursed Tree
        host.perform("tap:military_confirm_ok");
        host.perform("tap:popup2_select1");           // Zhang Fei's skill 1
        host.perform("tap:popup2_select2");           // MG's skill 2
        host.perform("frames:600");                   // the battle pauses at move 480
        assertEquals(host.top().getString(R.string.tuto_use_mg_sk2), ShadowToast.getTextOfLatestToast());
        host.perform("touch:20:331");                 // MG's skill-2 button
        host.perform("frames:200");                   // pauses at move 600
        assertEquals(host.top().getString(R.string.tuto_use_zf_sk1), ShadowToast.getTextOfLatestToast());
        host.perform("touch:20:218");                 // Zhang Fei's skill-1 button
        // At most 15 × 100 frames, until the result shows.
        for (int i = 0; i < 15 && !shown(host, R.id.result_pop); i++) {
            if (TutorialHelper.tutorialStep == 6) host.perform("touch:20:331"); // a battle lasting to move 1730: MG's skill 2 again
            host.perform("frames:100");
        }
        assertTrue(shown(host, R.id.msg_in_result_pop_win));
        assertEquals(host.top().getString(R.string.tuto_end), ShadowToast.getTextOfLatestToast());
        host.perform("wait:5000");                    // the tutorial closes itself
        assertTrue(host.top() instanceof MainActivity);

        host.perform("restart");
        host.perform("wait:1500");
        assertTrue(host.top() instanceof MainActivity);
    }

    @Test
    public void campaignStageIsWonAndOpensTheNext() throws Exception {
        AppHost host = started();
        host.perform("tap:news_bt");
        host.perform("tap:Stage 2");                  // locked: ignored
        assertTrue(host.top() instanceof MainActivity);
        host.perform("row:campaign_pop_list:0:help_lay");
        assertEquals("Stage 1 Help", ((TextView) host.find("campaign_help_pop_title")).getText().toString());
        host.perform("tap:campaign_help_pop_close");
        // A fixed seed gives the same battle each run. Without it stage 1 could end either way.
        GameRenderer.getRandom().setSeed(2);             // one battle on every machine (stage 1 is close without skills)
        host.perform("tap:Stage 1");
        host.perform("wait:1000");
        host.perform("frames:50");
        assertTrue(host.top() instanceof GameActivity);
        host.perform("tap:popup2_select1");
        host.perform("wait:5000");
        // At most 20 × 200 = 4000 frames for the battle to reach its result.
        for (int i = 0; i < 20 && !shown(host, R.id.result_pop); i++) host.perform("frames:200");
        assertTrue(shown(host, R.id.msg_in_result_pop_win) || shown(host, R.id.msg_in_result_pop_perfect));
        // Winning stage 1 saves it as cleared, which opens Stage 2 below.
        assertEquals(1, AppUtils.getClearedStage(host.top()));
        host.perform("tap:ok_in_result_pop");
        host.perform("tap:news_bt");
        host.perform("tap:Stage 2");
        assertTrue(host.top() instanceof GameActivity);
    }

    @Test
    public void helpAfterCampaignLossBringsZard() throws Exception {
        AppHost host = started();
        // Saved straight into the preferences, so row 39 of the campaign list opens.
        AppUtils.setClearedStage(39, host.top());     // a player who has reached the last stage, too hard for him
        host.perform("tap:news_bt");
        host.perform("row:campaign_pop_list:39");
        host.perform("wait:1000");
        host.perform("frames:50");
        host.perform("tap:popup2_select1");
        host.perform("wait:5000");
        for (int i = 0; i < 20 && !shown(host, R.id.result_pop); i++) host.perform("frames:200");
        assertTrue(shown(host, R.id.msg_in_result_pop_lose));
        host.perform("tap:help_in_result_pop");       // plays the call_zard video (Tapjoy stand-in)
        int zards = 0;
        Unit zard = null;
        for (Unit u : SessionManager.playerCards) if (u instanceof BoneKnight && u.onField) { zards++; zard = u; }
        assertEquals(1, zards);
        // He comes two levels up.
        assertEquals(zard.baseLevel + 2, zard.level); // he comes two levels up
        assertEquals(host.top().getString(R.string.why_zard_come), ShadowToast.getTextOfLatestToast());
        assertFalse(shown(host, R.id.result_pop));
        float enemies = 0, left = 0;
        // The enemies' total health must drop within 200 frames: after the help the battle goes
        // on.
        for (Unit u : SessionManager.opponentCards) enemies += u.health;
        host.perform("frames:200");
        for (Unit u : SessionManager.opponentCards) left += u.health;
        assertTrue(left < enemies);
        for (int i = 0; i < 20 && !shown(host, R.id.result_pop); i++) host.perform("frames:200");
        // The second battle may end either way.
        assertTrue(shown(host, R.id.msg_in_result_pop_win) || shown(host, R.id.msg_in_result_pop_perfect)
                || shown(host, R.id.msg_in_result_pop_lose));
        host.perform("tap:ok_in_result_pop");
    }

    /**
     * Stage 4: one hero against enemies in rows 0 and 1. He wins his row in round 1; in round 2 the enemy left has come up
     * to his row, he fights it, and the stage ends.
     */
    @Test
    public void campaignHeroMeetsTheNextRowsEnemy() throws Exception {
        // Set before start, so every draw of this run follows it.
        GameRenderer.getRandom().setSeed(2);             // one course on every machine
        AppHost host = started();
        AppUtils.setClearedStage(3, host.top());
        host.perform("tap:news_bt");
        host.perform("row:campaign_pop_list:3");
        host.perform("wait:1000");
        host.perform("frames:50");
        Unit second = SessionManager.opponentCards.get(1);
        // The second enemy starts in row 1, not in the hero's row 0.
        assertEquals(1, second.lane);
        for (int i = 0; i < 80 && !shown(host, R.id.result_pop); i++) {
            // After battle frames, 500 ms on the looper let posted work such as the next round's
            // start run.
            if (roundStep(host, "frames:200")) host.perform("wait:500");
        }
        assertEquals(2, SessionManager.current_round);
        assertTrue(second.health < second.maxHealth);
        assertTrue(shown(host, R.id.result_pop));
    }

    /** The game against the computer on Easy, at its draft's first turn. */
    AppHost vsComputer() throws Exception {
        AppHost host = started();
        host.perform("tap:battle_bt");
        assertTrue(shown(host, R.id.train_warn_pop));
        host.perform("tap:train_warn_pop_yes");
        host.perform("tap:game_vscom");
        // On a new profile only Easy is open.
        assertFalse(host.find("medium_bt").isEnabled());
        assertFalse(host.find("hard_bt").isEnabled());
        host.perform("tap:easy_bt");
        assertTrue(host.top() instanceof HeroSelectActivity);
        host.perform("wait:1000");                      // the computer's first pick when it starts
        return host;
    }

    /** The rest of the draft from the first rows, up to the game's first army panel. */
    void draft(AppHost host) throws Exception {
        // Each pick is "row:view in the row". The picks stop once the list is hidden or the screen
        // changes, so fewer than nine may be used.
        String[] picks = {"0:hero2", "0:hero3", "0:hero4", "0:hero6", "1:hero1", "1:hero2", "1:hero3", "1:hero4", "1:hero6"};
        for (int i = 0; i < picks.length && host.top() instanceof HeroSelectActivity && shown(host, R.id.hero_list_view); i++) {
            host.perform("row:hero_list_view:" + picks[i]);
            host.perform("tap:popup_select");
            host.perform("wait:1000");
        }
        // At most five waits of 2 s for the game screen to come up.
        for (int i = 0; i < 5 && !(host.top() instanceof GameActivity); i++) host.perform("wait:2000");
        assertEquals(GameActivity.class, host.top().getClass());
        host.perform("frames:50");
    }

    @Test
    public void gameAgainstTheComputerDraftsAndFights() throws Exception {
        GameRenderer.getRandom().setSeed(2);             // one draft and match on every machine
        AppHost host = vsComputer();
        host.perform("row:hero_list_view:0:hero1");
        host.perform("tap:popup_select");
        host.perform("wait:1000");
        host.perform("row:hero_list_view:0:hero1");
        // A hero already picked is refused and cannot be selected again.
        assertEquals("ALREADY SELECTED.", ((TextView) host.find("popup_select_need")).getText().toString());
        assertFalse(host.find("popup_select").isEnabled());
        host.perform("tap:popup_close");
        draft(host);
        assertTrue(shown(host, R.id.military_pop));
        // This hero's share is less than 1000 minerals, so OK stays disabled.
        host.perform("row:use_min_list2:3:sol_pic");     // 1000 minerals, more than this hero's share
        assertFalse(host.find("military_confirm_ok").isEnabled());
        host.perform("tap:military_confirm_close");
        boolean skilled = false;
        for (int i = 0; i < 40 && !shown(host, R.id.result_pop); i++) {   // each round: army (go), skill, battle
            if (shown(host, R.id.military_pop) && host.find("go_bt").isEnabled()) host.perform("tap:go_bt");
            else if (shown(host, R.id.skill_pop)) chooseSkill(host);
            else {
                tapSkills(host);
                host.perform("frames:10");
                // States 7 to 9 count as a skill in progress, read 10 frames after the taps.
                for (Unit u : SessionManager.playerCards) skilled |= u.state >= 7 && u.state <= 9;
                host.perform("frames:190");
            }
        }
        assertTrue(skilled);                                 // a tapped skill button starts the hero's chosen skill
        assertTrue(shown(host, R.id.result_pop));
        boolean won = shown(host, R.id.msg_in_result_pop_win) || shown(host, R.id.msg_in_result_pop_perfect);
        // Level 0 is Medium. It opens only with a win.
        assertEquals(won, AppUtils.isLevelUnlocked(0, host.top()));   // a win opens Medium
        host.perform("tap:ok_in_result_pop");
    }

    /** Round skill choice: the first skill not chosen in an earlier round. */
    void chooseSkill(AppHost host) throws Exception {
        int[] ids = {R.id.popup2_select1, R.id.popup2_select2, R.id.popup2_select3};
        for (int k = 0; k < ids.length; k++) {
            // isShown is false if the view or a parent is hidden, as the skills chosen in earlier
            // rounds are.
            if (host.top().findViewById(ids[k]).isShown()) {
                host.perform("tap:popup2_select" + (k + 1));
                return;
            }
        }
    }

    /** One step of a round: the army panel's GO, the skill choice, else the battle's next frames (true). */
    boolean roundStep(AppHost host, String frames) throws Exception {
        if (shown(host, R.id.military_pop) && host.find("go_bt").isEnabled()) host.perform("tap:go_bt");
        else if (shown(host, R.id.skill_pop)) chooseSkill(host);
        else {
            host.perform(frames);
            return true;
        }
        return false;
    }

    static ArrayList<Unit> living(ArrayList<Unit> lineUp) {
        ArrayList<Unit> alive = new ArrayList<>();
        // State 5 counts as not living, like heroes off the field or dead.
        for (Unit u : lineUp) if (u.onField && u.state != 5 && !u.isDead()) alive.add(u);
        return alive;
    }

    /**
     * Against the computer each row fights its own fight: rows won by different sides end round 1 with survivors on both
     * sides, and "ROUND 2" starts with exactly those heroes, lined up again from the top row; the match goes on to a result.
     */
    @Test
    public void roundSurvivorsFightTheNextRound() throws Exception {
        // With seed 1 the rows end unevenly, so round 1 leaves heroes on both sides.
        GameRenderer.getRandom().setSeed(1);             // the computer's picks and skills: rows end unevenly
        AppHost host = vsComputer();
        host.perform("row:hero_list_view:0:hero1");
        host.perform("tap:popup_select");
        host.perform("wait:1000");
        draft(host);
        ArrayList<Unit> myHeroes = new ArrayList<>(SessionManager.playerCards), theirHeroes = new ArrayList<>(SessionManager.opponentCards);
        ArrayList<Unit> mine = myHeroes, theirs = theirHeroes;
        for (int i = 0; i < 200 && SessionManager.current_round == 1 && !shown(host, R.id.result_pop); i++) {
            // Taken only after battle frames still in round 1, so the lists hold the living heroes
            // as round 1 ended.
            if (roundStep(host, "frames:10") && SessionManager.current_round == 1) {
                mine = living(myHeroes);
                theirs = living(theirHeroes);
            }
        }
        assertEquals(2, SessionManager.current_round);
        assertTrue(mine.size() > 0 && theirs.size() > 0);
        // List equality compares element by element, so the survivors must keep their order.
        assertEquals(mine, SessionManager.playerCards);
        assertEquals(theirs, SessionManager.opponentCards);
        TextView round = host.top().findViewById(R.id.game_msg);
        for (int i = 0; i < 60 && !"ROUND 2".contentEquals(round.getText()); i++) roundStep(host, "wait:100");
        assertEquals("ROUND 2", round.getText().toString());
        host.perform("frames:1");
        for (int i = 0; i < mine.size(); i++) {
            // Lined up again from the top: survivor i takes row i and stands exactly at its
            // target.
            assertEquals(i, mine.get(i).group);
            assertEquals(mine.get(i).targetX, mine.get(i).posX, 0);
        }
        for (int i = 0; i < 60 && !shown(host, R.id.result_pop); i++) roundStep(host, "frames:200");
        assertTrue(shown(host, R.id.result_pop));
    }

    @Test
    public void armyBoughtAgainstTheComputerFightsForThePlayer() throws Exception {
        AppHost host = vsComputer();
        draft(host);
        host.perform("row:use_min_list2:0:sol_pic");     // the Secret Girl, 200 minerals, called in after the start
        host.perform("tap:military_confirm_ok");
        // 800 minerals before the 200-mineral unit: 800 - 200 = 600.
        assertEquals("600", ((TextView) host.find("total_minerals")).getText().toString());
        boolean arrived = false;
        for (int i = 0; i < 20 && !arrived; i++) {
            roundStep(host, "frames:100");
            // 232 is the Secret Girl's type id.
            for (Unit u : SessionManager.playerCards) arrived |= u.typeId == 232;
        }
        assertTrue(arrived);
    }

    @Test
    public void voodooIsSoldAndCopiesTheHeroFacingHim() throws Exception {
        AppHost host = vsComputer();
        host.perform("row:hero_list_view:3:hero6");      // Voodoo, card 24, not bought
        assertEquals("BUY VOODOO IN THE SHOP.", ((TextView) host.find("popup_select_need")).getText().toString());
        assertFalse(host.find("popup_select").isEnabled());
        // The purchase history is read at start, so it is recorded before the restart.
        BillingClient.recordPurchaseHistory("voodoo");   // bought on another device: the next start reads it
        host.perform("restart");
        host.perform("tap:battle_bt");
        host.perform("tap:train_warn_pop_yes");
        host.perform("tap:game_vscom");
        host.perform("tap:easy_bt");
        host.perform("wait:1000");
        host.perform("row:hero_list_view:3:hero6");
        host.perform("tap:popup_select");
        host.perform("wait:1000");
        draft(host);
        Unit copy = null;
        for (Unit u : SessionManager.playerCards) {
            // Card 24 itself never fights. A linked unit takes its place.
            assertNotEquals(24, u.typeId);
            if (u.isLinked) copy = u;
        }
        // The copy has the type of the enemy unit in its own slot.
        assertEquals(BattleEngine.findUnitBySlot(false, copy.slotIndex).typeId, copy.typeId);
    }

    @Test
    public void heroDetailShowsTheHerosAttackAndCooldowns() throws Exception {
        AppHost host = vsComputer();
        host.perform("row:hero_list_view:0:hero1");      // Zhang Fei
        host.perform("tap:popup_more");
        assertEquals("200", ((TextView) host.find("atk")).getText().toString());
        // Cooldowns show two decimals and " s".
        assertEquals("4.50 s", ((TextView) host.find("sk1_cool")).getText().toString());
        host.perform("row:hero_list_view:0:hero4");      // Rain Spirit, whose own name for his magic damage is attack
        host.perform("tap:popup_more");
        assertEquals("290", ((TextView) host.find("atk")).getText().toString());
        assertEquals("6.67 s", ((TextView) host.find("sk3_cool")).getText().toString());
    }

    /** Taps each living hero's first skill button: the top one of three at the screen's left edge (ButtonManager's layout). */
    public static void tapSkills(AppHost host) throws Exception {
        for (Unit u : new ArrayList<>(SessionManager.playerCards)) {
            if (u.isDead()) continue;
            // The button sits uiScale × 60 below the hero's centre. The y is flipped against
            // mScreenHeight and scaled from design height to screen height.
            float y = GameState.mScreenHeight - (u.posY + GameState.heroWidth / 2f - Config.uiScale * 60);
            host.perform("touch:20:" + (int) (y * Config.screenHeight / Config.designHeight));
        }
    }

    @Test
    public void offlineBattlePausesResumesAndSurrenders() throws Exception {
        AppHost host = stageOne();
        host.perform("tap:popup2_select1");
        host.perform("wait:5000");
        host.perform("frames:20");
        // Back during the battle opens the pause popup.
        host.perform("back");
        assertTrue(shown(host, R.id.pause_pop));
        host.perform("tap:resume_in_puase_pop");
        assertFalse(shown(host, R.id.pause_pop));
        // Resuming must leave the renderer unlocked.
        assertFalse(GameRenderer.isLocked());
        host.perform("back");
        host.perform("tap:surrender_in_puase_pop");
        assertTrue(shown(host, R.id.confirm_pop));
        host.perform("tap:yes_in_confirm_pop");
        assertTrue(host.top() instanceof MainActivity);
    }
}
