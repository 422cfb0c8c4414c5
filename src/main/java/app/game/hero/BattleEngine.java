/*
 * Runs a two-sided battle each frame and each turn over SessionManager's playerCards and
 * opponentCards lists. It also turns each side's per-slot skill choices into strings and reads
 * them back. update moves pending and reserve units into the lists, then prepares, updates and
 * renders them in a fixed order, and ends the round through GameRenderer.finishRound once the
 * field has stalled long enough. tick runs the turn phases for every unit that no group cooldown
 * holds, then counts the cooldowns down. getBattleString writes one side's four slots and
 * applySkillData parses that text, setting pending skill flags and targets. All state is static
 * and shared, and isPlayerFirst decides which session list counts as player1 and which as player2.
 */
package app.game.hero;

import android.content.Context;
import android.util.Log;
import android.widget.ImageView;

import app.game.core.Config;
import app.game.core.GameRenderer;
import app.game.core.SessionManager;
import app.game.core.SoundManager;
import app.game.effect.Buff;
import app.game.render.QuadRenderer;
import app.game.render.TextureLoader;
import com.caldedor.vs4_2.ui.tool.button.ButtonManager;
import game.enemies.AngelEnemy;
import game.enemies.ArcherEnemy;
import game.enemies.ArcherUnit;
import game.enemies.BigZombieEnemy;
import game.enemies.BombEnemy;
import game.enemies.BrutusEnemy;
import game.enemies.DragonEnemy;
import game.enemies.FallingRapidUnit;
import game.enemies.FallingUnit;
import game.enemies.FlameTrap;
import game.enemies.GhoulEnemy;
import game.enemies.GuardUnit;
import game.enemies.GunnerUnit;
import game.enemies.HoppingEnemy;
import game.enemies.PumpkinUnit;
import game.enemies.RunnerUnit;
import game.enemies.SecretGirlUnit;
import game.enemies.SecretUnit;
import game.enemies.SkullUnit;
import game.enemies.Sol1Enemy;
import game.enemies.Soldier2ScoutUnit;
import game.enemies.Soldier2Unit;
import game.enemies.SpikeTrap;
import game.enemies.SpinnerTrap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Every member is static, so the battle state lives in these class fields, and every method reads
 * and changes the same session lists.
 */
public class BattleEngine
{
    /**
     * initUnits clears this list and then fills it with one newly built unit per
     * SessionManager.cardIds entry, so each call replaces the previous set.
     */
    public static ArrayList<Unit> units = new ArrayList<Unit>();
    /**
     * getBattleString and applySkillData set this to true whenever they encode or decode a
     * non-zero skill type. No method here sets it back to false.
     */
    public static boolean hasUsedSkill;
    /**
     * isCoolingDown checks these counters for groups 0 to 3, and tick lowers each by one per full
     * tick. No method here raises shieldTurns, while reset sets the other three to 60, 120 and
     * 180.
     */
    static int shieldTurns = 0;
    static int cooldownType1 = 0;
    static int cooldownType2 = 0;
    static int cooldownType3 = 0;

    /**
     * While this is true, update does not count toward the stall limit and tick stops before it
     * lowers the cooldowns.
     */
    public static boolean paused = false;
    /**
     * The calls are ordered: pending units first, then reserve waves, prepare, off-field updates,
     * on-field updates in state order, rendering and the stall check. The pending, reserve and
     * prepare steps and the stall counting are skipped once GameRenderer.isSettled is true.
     */
    public static void update(float[] mvpMatrix, QuadRenderer renderer)
    {
        // This flag stays raised for the whole body and is lowered at the end, so other code can
        // tell when a battle update is running.
        Config.isUpdating = true;

        ArrayList<Unit> player1Cards;
        ArrayList<Unit> player2Cards;
        // player1Cards and player2Cards are aliases of the session lists, not copies, so removals
        // made through them change SessionManager.playerCards and opponentCards directly.
        if(SessionManager.isPlayerFirst)
        {
            player1Cards = SessionManager.playerCards;
            player2Cards = SessionManager.opponentCards;
        }
        else
        {
            player1Cards = SessionManager.opponentCards;
            player2Cards = SessionManager.playerCards;
        }

        if(!GameRenderer.isSettled)
        {
            // The loop ends because each pass removes the unit it read from index 0. Each pending
            // unit joins its own side's list.
            while (SessionManager.pendingCards.size() > 0)
            {
                Unit unit = SessionManager.pendingCards.get(0);
                if(unit.isPlayer)
                {
                    SessionManager.playerCards.add(unit);
                }
                else
                {
                    SessionManager.opponentCards.add(unit);
                }
                // This picks the opposite side's list: opponentCards for a player unit and
                // playerCards otherwise. On that side, any unit in state 4 with the same group is
                // then switched to state 6.
                ArrayList<Unit> cards = SessionManager.playerCards;
                if(unit.isPlayer)
                {
                    cards = SessionManager.opponentCards;
                }

                for(int i = 0; i < cards.size(); i++)
                {
                    if(cards.get(i).state == 4 && cards.get(i).group == unit.group)
                    {
                        cards.get(i).state = 6;
                    }
                }

                SessionManager.pendingCards.remove(unit);
            }
        }

        if(!GameRenderer.isSettled)
        {
            // Reserve units arrive in four waves, when moveCount is 240, 300, 360 or 420. For
            // example, at moveCount 300 j is 1, so only reserve units with spawnLane 1 are
            // checked.
            for(int j = 0; j < 4; j++)
            {
                if(GameRenderer.moveCount == j * 60 + 240)
                {
                    for (int i = 0; i < SessionManager.reserveCards.size(); i++) {
                        Unit unit = SessionManager.reserveCards.get(i);
                        // findPlayerUnit searches playerCards only. So an opponent reserve unit is
                        // also held back until the player's on-field unit of the same group is
                        // alive and not disabled.
                        Unit playerUnit = findPlayerUnit(unit.group);
                        if (playerUnit != null) {
                            if (!playerUnit.isDead() && !playerUnit.isDisabled && unit.spawnLane == j) {
                                if (unit.isPlayer) {
                                    SessionManager.playerCards.add(unit);
                                } else {
                                    SessionManager.opponentCards.add(unit);
                                }
                                SessionManager.reserveCards.remove(unit);
                                // Step back after the removal so the element that shifted into
                                // index i is not skipped.
                                i--;
                            }
                        }
                    }
                }
            }
        }
        // Every unit on both sides, on the field or not, is prepared before any unit is updated in
        // this call.
        if(!GameRenderer.isSettled)
        {
            for (int i = 0; i < player2Cards.size(); i++) {
                player2Cards.get(i).prepare();
            }
            for (int i = 0; i < player1Cards.size(); i++) {
                player1Cards.get(i).prepare();
            }
        }

        // update order of the on-field units by state
        int[] action = {5, 10, 2, 6, 4, 1, 3, 7, 8, 9};

        // Units that are not on the field are updated first, outside the state order.
        for(int i = 0; i < player2Cards.size(); i++)
        {
            Unit unit = player2Cards.get(i);
            if(!unit.onField)
            {
                unit.update(mvpMatrix, renderer);
            }
        }
        for(int i = 0; i < player1Cards.size(); i++)
        {
            Unit unit = player1Cards.get(i);
            if(!unit.onField)
            {
                unit.update(mvpMatrix, renderer);
            }
        }

        // For each state in action, player2's on-field units in that state update before
        // player1's. The state is read again on every pass, so a unit that moves from 5 to 2
        // during its update is updated again in the pass for 2. A unit whose state is not in the
        // array is not updated here.
        for(int i = 0; i < action.length; i++)
        {
            for(int j = 0; j < player2Cards.size(); j++)
            {
                Unit unit = player2Cards.get(j);
                if(unit.onField)
                {
                    if (unit.state == action[i])
                    {
                        unit.update(mvpMatrix, renderer);
                    }
                }
            }
            for(int j = 0; j < player1Cards.size(); j++)
            {
                Unit unit = player1Cards.get(j);
                if(unit.onField)
                {
                    if (unit.state == action[i])
                    {
                        unit.update(mvpMatrix, renderer);
                    }
                }
            }
        }

        // All units are drawn, including those off the field. player2's list goes first, so
        // player1's units are drawn later.
        for(int i = 0; i < player2Cards.size(); i++)
        {
            Unit unit = player2Cards.get(i);
            unit.render(mvpMatrix, renderer);
        }
        for(int i = 0; i < player1Cards.size(); i++)
        {
            Unit unit = player1Cards.get(i);
            unit.render(mvpMatrix, renderer);
        }

        // Cleared after every unit has rendered, so later drawing in this frame starts with it
        // off.
        QuadRenderer.invertAlpha = false;


        // enemyAfter counts on-field units in state 5 on both sides, and myAlive counts on-field
        // units on both sides. From how turn order maps the lists, bothHelp counts the player's
        // on-field state-4 units and enemyHelp counts the opponent's.
        int enemyAfter = 0;
        int enemyHelp = 0;
        int bothHelp = 0;

        int myAlive = 0;

        for(int i = 0; i < player2Cards.size(); i++)
        {
            Unit unit = player2Cards.get(i);
            if(unit.state == 5 && unit.onField)
            {
                enemyAfter ++;
            }
            else if(unit.state == 4 && unit.onField)
            {
                if(SessionManager.isPlayerFirst)
                {
                    enemyHelp ++;
                }
                else
                {
                    bothHelp ++;
                }
            }

            if(unit.onField)
            {
                myAlive ++;
            }
        }
        for(int i = 0; i < player1Cards.size(); i++)
        {
            Unit unit = player1Cards.get(i);
            if(unit == null) continue;
            if(unit.state == 5 && unit.onField)
            {
                enemyAfter ++;
            }
            else if(unit.state == 4 && unit.onField)
            {
                if(SessionManager.isPlayerFirst)
                {
                    bothHelp ++;
                }
                else
                {
                    enemyHelp ++;
                }
            }

            if(unit.onField)
            {
                myAlive ++;
            }
        }

        // when no unit on the field is still acting, the round ends after 60 updates
        if(enemyAfter + enemyHelp + bothHelp >= myAlive && !GameRenderer.isSettled && !paused)
        {
            // Each counted unit is also in myAlive, so the test holds only when every on-field
            // unit is in state 4 or 5. With nothing on the field, 0 >= 0 also holds. For example,
            // 3 units on the field, 2 of them in state 5 and 1 in state 4, gives 3 >= 3.
            stallCount ++;
            // The round ends on the 61st qualifying call in a row. Any call that fails the test
            // sets the count back to zero.
            if(stallCount > 60)
            {
                // State-5 units are removed from both lists, and every remaining unit, on the
                // field or not, is set to state 6. The counter is cleared before finishRound, so
                // the next round starts counting from zero.
                for(int i = 0; i < player1Cards.size(); i++)
                {
                    if(player1Cards.get(i).state == 5)
                    {
                        player1Cards.remove(i);
                        i--;
                    }
                }
                for(int i = 0; i < player2Cards.size(); i++)
                {
                    if(player2Cards.get(i).state == 5)
                    {
                        player2Cards.remove(i);
                        i--;
                    }
                }
                for(int i = 0; i < player1Cards.size(); i++)
                {
                    player1Cards.get(i).state = 6;
                }
                for(int i = 0; i < player2Cards.size(); i++)
                {
                    player2Cards.get(i).state = 6;
                }
                stallCount = 0;

                // The help counts passed here are the ones taken before the removals above.
                GameRenderer.finishRound(bothHelp, enemyHelp, mvpMatrix, renderer);
            }
        }
        else
        {
            stallCount = 0;
        }

        Config.isUpdating = false;
    }
    /**
     * Counts update calls in a row that met the stall test. It is shared across rounds and set to
     * zero when a round ends.
     */
    static int stallCount = 0;

    /**
     * The reference clearing runs on every call: it drops the unit as an attackTarget and removes
     * it from every linked list on both sides. The sound, the mix level and the removed flag run
     * only on the first call for a given unit.
     */
    public static void clearReferences(Unit unit)
    {
        for(int i = 0; i < SessionManager.playerCards.size(); i++)
        {
            Unit unit1 = SessionManager.playerCards.get(i);
            if(unit1.attackTarget == unit) unit1.attackTarget = null;
            if(unit1.linked != null) {
                for (int j = 0; j < unit1.linked.size(); j++) {
                    if (unit1.linked.get(j) == unit) {
                        // The index steps back after each removal, so copies of the unit that sit
                        // next to each other are all removed.
                        unit1.linked.remove(j);
                        j--;
                    }
                }
            }
        }
        for(int i = 0; i < SessionManager.opponentCards.size(); i++)
        {
            Unit unit1 = SessionManager.opponentCards.get(i);
            if(unit1.attackTarget == unit)
            {
                unit1.attackTarget = null;
            }
            if(unit1.linked != null) {
                for (int j = 0; j < unit1.linked.size(); j++) {
                    if (unit1.linked.get(j) == unit) {
                        unit1.linked.remove(j);
                        j--;
                    }
                }
            }
        }

        // The removed flag is set at the end, so the code below runs at most once per unit.
        if(unit.removed) return;

        if(unit.onField) {
            // A removal sound plays only for units that were on the field. An opponent unit plays
            // none when gameMode is 11.
            if (unit.isPlayer) {
                SoundManager.playSfxAtVolume(3, 0.2f);
            } else {
                if(SessionManager.gameMode != 11) {
                    SoundManager.playSfxAtVolume(4, 0.2f);
                }
            }
        }

        // applyMixLevel runs even for units that were never on the field.
        SoundManager.applyMixLevel(unit.typeId, unit.isPlayer);

        unit.removed = true;
    }

    /**
     * Groups 0 to 3 each map to their own counter, and the unit is held while that counter is
     * above zero. A unit of any other group, or with typeId 502, is never held.
     */
    public static boolean isCoolingDown(Unit unit)
    {
        int type = unit.group;
        if(unit.typeId == 502) return false;
        if(type == 0) {
            if (shieldTurns > 0) {
                return true;
            }
        }
        if(type == 1) {
            if (cooldownType1 > 0) {
                return true;
            }
        }
        if(type == 2) {
            if (cooldownType2 > 0) {
                return true;
            }
        }
        if(type == 3) {
            if (cooldownType3 > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * With onlyAttack false, five phases run in order: startTurn, checkState, endCheck, act and
     * endTurn. Each phase covers player1's list and then player2's, so every unit finishes one
     * phase before any unit starts the next. Cooldown is checked again for each unit in every
     * phase.
     */
    public static void tick(boolean onlyAttack)
    {
        ArrayList<Unit> player1Cards;
        ArrayList<Unit> player2Cards;
        if(SessionManager.isPlayerFirst)
        {
            player1Cards = SessionManager.playerCards;
            player2Cards = SessionManager.opponentCards;
        }
        else
        {
            player2Cards = SessionManager.playerCards;
            player1Cards = SessionManager.opponentCards;
        }
        // These three phases run only on a full tick. With onlyAttack true, only act runs.
        if(!onlyAttack) {
            for (int i = 0; i < player1Cards.size(); i++) {
                Unit unit = player1Cards.get(i);
                if (!isCoolingDown(unit)) {
                    unit.startTurn();
                }
            }
            for (int i = 0; i < player2Cards.size(); i++) {
                Unit unit = player2Cards.get(i);
                if (!isCoolingDown(unit)) {
                    unit.startTurn();
                }
            }

            for (int i = 0; i < player1Cards.size(); i++) {
                Unit unit = player1Cards.get(i);
                if (!isCoolingDown(unit)) {
                    unit.checkState();
                }
            }
            for (int i = 0; i < player2Cards.size(); i++) {
                Unit unit = player2Cards.get(i);
                if (!isCoolingDown(unit)) {
                    unit.checkState();
                }
            }

            for (int i = 0; i < player1Cards.size(); i++) {
                Unit unit = player1Cards.get(i);
                if (!isCoolingDown(unit)) {
                    unit.endCheck();
                }
            }
            for (int i = 0; i < player2Cards.size(); i++) {
                Unit unit = player2Cards.get(i);
                if (!isCoolingDown(unit)) {
                    unit.endCheck();
                }
            }
        }

        for(int i = 0; i < player1Cards.size(); i++)
        {
            Unit unit = player1Cards.get(i);
            if (!isCoolingDown(unit)) {
                unit.act(onlyAttack);
            }
        }
        for(int i = 0; i < player2Cards.size(); i++)
        {
            Unit unit = player2Cards.get(i);
            if (!isCoolingDown(unit)) {
                unit.act(onlyAttack);
            }
        }
        // An attack-only tick returns here, so it neither ends turns nor lowers cooldowns.
        if (onlyAttack) {
            return;
        }

        for(int i = 0; i < player1Cards.size(); i++)
        {
            Unit unit = player1Cards.get(i);
            if (!isCoolingDown(unit)) {
                unit.endTurn();
            }
        }

        for(int i = 0; i < player2Cards.size(); i++){
            Unit unit = player2Cards.get(i);
            if (!isCoolingDown(unit)) {
                unit.endTurn();
            }
        }


        // While paused, the turn phases still run but the cooldowns stay frozen.
        if(paused) {
            return;
        }

        // Each counter drops by one per full tick and stops at zero. After reset, group 1 is held
        // for 60 full ticks, group 2 for 120 and group 3 for 180.
        if(shieldTurns > 0)
        {
            shieldTurns --;
        }

        if(cooldownType1 > 0)
        {
            cooldownType1 --;
        }
        if(cooldownType2 > 0)
        {
            cooldownType2 --;
        }
        if(cooldownType3 > 0)
        {
            cooldownType3 --;
        }
    }

    /**
     * Marks exactly one unused skill of the unit as used. It changes nothing in gameMode 6 or when
     * the unit has no skill that it both owns and has not used.
     */
    public static void rollSkills(Unit unit)
    {
        if(SessionManager.gameMode == 6) return;

        // The retry loop is entered only if at least one skill is owned and unused, so at least
        // one pick inside it can succeed.
        if((!unit.skill1Used && unit.hasSkillA) || (!unit.skill2Used && unit.hasSkillB) || (!unit.skill3Used && unit.hasSkillC)) {
            int num;
            do {
                // When scoreBonus is above 1 (above 2 for typeId 26), some type ids try weighted
                // picks before the uniform roll. Each check draws a new nextInt(100), so
                // nextInt(100) < 60 succeeds about 60% of the time, and this happens again on
                // every retry.
                if(SessionManager.scoreBonus > 1 && unit.typeId == 1 && !unit.skill3Used && GameRenderer.getRandom().nextInt(100) < 60) {
                    unit.skill3Used = true;
                    return;
                }
                if(SessionManager.scoreBonus > 1 && unit.typeId == 25 && !unit.skill1Used)
                {
                    // The chance grows by 20 per player unit of type 5, 21, 10 or 6. Two such
                    // units give nextInt(100) < 40, and five or more make the pick certain.
                    int supportCount = 0;
                    for(int i = 0; i < SessionManager.playerCards.size(); i++) {
                        Unit unit1 = SessionManager.playerCards.get(i);
                        if(unit1.typeId == 5 || unit1.typeId == 21 || unit1.typeId == 10 || unit1.typeId == 6)
                        {
                            supportCount ++;
                        }
                    }

                    if (GameRenderer.getRandom().nextInt(100) < supportCount * 20) {
                        unit.skill1Used = true;
                        return;
                    }
                }

                if(SessionManager.scoreBonus > 1 && unit.typeId == 20 && !unit.skill1Used)
                {
                    // Adds 20 points for each opponent unit of type 16 with skill1Used and each of
                    // type 10 with skill3Used.
                    int linkCount = 0;
                    for (int i = 0; i < SessionManager.opponentCards.size(); i++) {
                        Unit unit2 = SessionManager.opponentCards.get(i);
                        if (unit2.typeId == 16 && unit2.skill1Used) {
                            linkCount ++;
                        }
                        if (unit2.typeId == 10 && unit2.skill3Used) {
                            linkCount ++;
                        }
                    }

                    if (GameRenderer.getRandom().nextInt(100) < linkCount * 20) {
                        unit.skill1Used = true;
                        return;
                    }
                }
                if(SessionManager.scoreBonus > 1 && unit.typeId == 16 && !unit.skill1Used)
                {
                    // Adds 40 points per opponent unit of type 20, so two give 80 and three or
                    // more make the pick certain.
                    int linkCount = 0;
                    for(int i = 0; i < SessionManager.opponentCards.size(); i++) {
                        Unit unit1 = SessionManager.opponentCards.get(i);
                        if(unit1.typeId == 20)
                        {
                            linkCount ++;
                        }
                    }

                    if (GameRenderer.getRandom().nextInt(100) < linkCount * 40) {
                        unit.skill1Used = true;
                        return;
                    }
                }
                // canSpawn is passed opponentCards as its first list and playerCards as its
                // second, the same order used for types 5, 21 and 6 below.
                if(SessionManager.scoreBonus > 1 && unit.typeId == 10 && canSpawn(SessionManager.opponentCards, SessionManager.playerCards) && !unit.skill3Used && GameRenderer.getRandom().nextInt(100) < 90) {
                    unit.skill3Used = true;
                    return;
                }
                if(SessionManager.scoreBonus > 1 && unit.typeId == 10 && !unit.skill3Used) {
                    int linkCount = 0;
                    for(int i = 0; i < SessionManager.opponentCards.size(); i++) {
                        Unit unit1 = SessionManager.opponentCards.get(i);
                        if(unit1.typeId == 20)
                        {
                            linkCount ++;
                        }
                    }

                    if (GameRenderer.getRandom().nextInt(100) < linkCount * 40) {
                        unit.skill3Used = true;
                        return;
                    }
                }
                if(SessionManager.scoreBonus > 1 && unit.typeId == 4 && !unit.skill2Used && GameRenderer.getRandom().nextInt(100) < 50) {
                    unit.skill2Used = true;
                    return;
                }
                if(SessionManager.scoreBonus > 2 && unit.typeId == 26 && !unit.skill3Used && GameRenderer.getRandom().nextInt(100) < 80) {
                    unit.skill3Used = true;
                    return;
                }
                if(SessionManager.scoreBonus > 1 && unit.typeId == 19) {
                    if (GameRenderer.getRandom().nextInt(100) < 30 && !unit.skill1Used) {
                        unit.skill1Used = true;
                        return;
                    }
                    if (GameRenderer.getRandom().nextInt(100) < 30 && !unit.skill2Used) {
                        unit.skill2Used = true;
                        return;
                    }
                }
                if(SessionManager.scoreBonus > 1 && unit.typeId == 5 && canSpawn(SessionManager.opponentCards, SessionManager.playerCards) && !unit.skill1Used && GameRenderer.getRandom().nextInt(100) < 90) {
                    unit.skill1Used = true;
                    return;
                }
                if(SessionManager.scoreBonus > 1 && unit.typeId == 21 && canSpawn(SessionManager.opponentCards, SessionManager.playerCards) && !unit.skill2Used && GameRenderer.getRandom().nextInt(100) < 90) {
                    unit.skill2Used = true;
                    return;
                }
                if(SessionManager.scoreBonus > 1 && unit.typeId == 6 && canSpawn(SessionManager.opponentCards, SessionManager.playerCards) && !unit.skill3Used && GameRenderer.getRandom().nextInt(100) < 90) {
                    unit.skill3Used = true;
                    return;
                }

                // In the uniform fallback, 0 picks skill 1 and 1 picks skill 2 if they are owned
                // and unused. A 2 ends the loop only if skill 3 is owned and unused, and for
                // typeId 20 only after skill 2 is used. Any other result draws again.
                num = GameRenderer.getRandom().nextInt(3);
                if (num == 0 && !unit.skill1Used && unit.hasSkillA) {
                    unit.skill1Used = true;
                    return;
                }
                if (num == 1 && !unit.skill2Used && unit.hasSkillB) {
                    unit.skill2Used = true;
                    return;
                }
            }
            while((unit.typeId == 20 && !unit.skill2Used) || num != 2 || unit.skill3Used || !unit.hasSkillC);
            // Reached only after a draw of 2 while skill 3 is owned and unused.
            unit.skill3Used = true;
        }
    }


    /**
     * trySetupLink sets selectedLinkA when isPlayer is false and selectedLinkB when it is true.
     * isLinked reads A for myAction true and B for false, and reset clears both.
     */
    public static LinkHero selectedLinkA = null;
    public static LinkHero selectedLinkB = null;

    /**
     * Counts player units with onField set. isDead is not checked, so an on-field unit that is
     * dead still counts.
     */
    public static int countPlayerAlive()
    {
        int aliveCount = 0;
        for(int i = 0; i < SessionManager.playerCards.size(); i++)
        {
            if( SessionManager.playerCards.get(i).onField) aliveCount ++;
        }
        return aliveCount;
    }
    /**
     * Returns the used-skill flags of the player's on-field units in getStateString's bracket
     * format.
     */
    public static String getPlayerSkillData()
    {
        String data = getStateString(true);
        return data;
    }
    /**
     * Returns the player's four slots, with targets written as indexes into opponentCards, plus
     * the move and round counts.
     */
    public static String getEnemySkillData()
    {
        String data = getBattleString(true);
        return data;
    }
    /**
     * The three group cooldowns restart at 60, 120 and 180. shieldTurns and stallCount are left as
     * they are.
     */
    public static void reset()
    {
        cooldownType1 = 60;
        cooldownType2 = 120;
        cooldownType3 = 180;
        selectedLinkA = null;

        selectedLinkB = null;

        ButtonManager.getInstance().target = null;

        SessionManager.reserveCards.clear();
    }
    /**
     * Clears the pending and activated flags of all three skills on every unit on both sides,
     * whether or not it is on the field.
     */
    public static void clearFlags()
    {
        for(int i = 0; i < SessionManager.playerCards.size(); i++) {
            SessionManager.playerCards.get(i).pendingSkillA = false;
            SessionManager.playerCards.get(i).activatedA = false;
            SessionManager.playerCards.get(i).pendingSkillB = false;
            SessionManager.playerCards.get(i).activatedB = false;
            SessionManager.playerCards.get(i).pendingSkillC = false;
            SessionManager.playerCards.get(i).activatedC = false;
        }
        for(int i = 0; i < SessionManager.opponentCards.size(); i++) {
            SessionManager.opponentCards.get(i).pendingSkillA = false;
            SessionManager.opponentCards.get(i).activatedA = false;
            SessionManager.opponentCards.get(i).pendingSkillB = false;
            SessionManager.opponentCards.get(i).activatedB = false;
            SessionManager.opponentCards.get(i).pendingSkillC = false;
            SessionManager.opponentCards.get(i).activatedC = false;
        }
    }

    /**
     * Units are built in cardIds order. In gameMode 2 each unit also goes through
     * SessionManager.passThrough before it is stored.
     */
    public static void initUnits()
    {
        units.clear();
        for (int i = 0; i < SessionManager.cardIds.length; i++) {
            int id = SessionManager.cardIds[i];
            Unit unit = createUnit(id);
            if(SessionManager.gameMode == 2)
            {
                SessionManager.passThrough(unit);
            }

            units.add(unit);
        }
    }

    /**
     * Builds a new unit of the class matching the card id, stores the id in typeId, runs init and
     * fills health up to maxHealth. An id with no match is logged and returns null without init.
     * Every typeId check in this class compares against these same card ids.
     */
    public static Unit createUnit(int cardId)
    {
        Unit unit = null;
        if(cardId == 1) {
            unit = new GuanYuHero();
        }
        else if(cardId == 32) {
            unit = new RangeHero2();
        }
        else if(cardId == 26) {
            unit = new TankSupportHero();
        }
        else if(cardId == 25) {
            unit = new LinkHero();
        }
        else if(cardId == 23) {
            unit = new BladeHero();
        }
        else if(cardId == 24) {
            unit = new VoHero();
        }
        else if(cardId == 2) {
            unit = new TankHero();
        }
        else if(cardId == 3) {
            unit = new RangeHero();
        }
        else if(cardId == 4) {
            unit = new GoodmanHero();
        }
        else if(cardId == 5) {
            unit = new RainSpiritHero();
        }
        else if(cardId == 6) {
            unit = new SummonerHero();
        }
        else if(cardId == 7) {
            unit = new CannonHero();
        }
        else if(cardId == 8) {
            unit = new TaekwonHero();
        }
        else if(cardId == 9) {
            unit = new BoneKnight();
        }
        else if(cardId == 10) {
            unit = new WitchUnit();
        }
        else if(cardId == 11) {
            unit = new MeleeHero4();
        }
        else if(cardId == 13) {
            unit = new SpearHero();
        }
        else if(cardId == 14) {
            unit = new MeleeHero3();
        }
        else if(cardId == 206) {
            unit = new GuardUnit();
        }
        else if(cardId == 201) {
            unit = new BigZombieEnemy();
        }
        else if(cardId == 220) {
            unit = new SpikeTrap();
        }
        else if(cardId == 221) {
            unit = new FallingUnit();
        }
        else if(cardId == 223) {
            unit = new SpinnerTrap();
        }
        else if(cardId == 225) {
            unit = new FallingRapidUnit();
        }
        else if(cardId == 226) {
            unit = new FlameTrap();
        }
        else if(cardId == 240) {
            unit = new ArcherUnit();
        }
        else if(cardId == 228) {
            unit = new BombEnemy();
        }
        else if(cardId == 204) {
            unit = new Soldier2Unit();
        }
        else if(cardId == 205) {
            unit = new ArcherEnemy();
        }
        else if(cardId == 216) {
            unit = new SecretUnit();
        }
        else if(cardId == 274) {
            unit = new BrutusEnemy();
        }
        else if(cardId == 230) {
            unit = new PumpkinUnit();
        }
        else if(cardId == 231) {
            unit = new SkullUnit();
        }
        else if(cardId == 235) {
            unit = new GhoulEnemy();
        }
        else if(cardId == 232) {
            unit = new SecretGirlUnit();
        }
        else if(cardId == 300) {
            unit = new DragonEnemy();
        }
        else if(cardId == 301) {
            unit = new AngelEnemy();
        }
        else if(cardId == 501) {
            unit = new HoppingEnemy();
        }
        else if(cardId == 502) {
            unit = new RunnerUnit();
        }
        else if(cardId == 505) {
            unit = new GunnerUnit();
        }
        else if(cardId == 503) {
            unit = new Sol1Enemy();
        }
        else if(cardId == 17) {
            unit = new BowHero();
        }
        else if(cardId == 16) {
            unit = new SupportHero();
        }
        else if(cardId == 18) {
            unit = new RangeSupportHero();
        }
        else if(cardId == 19) {
            unit = new MeleeHero();
        }
        else if(cardId == 20) {
            unit = new MeleeHero2();
        }
        else if(cardId == 22) {
            unit = new BdHero();
        }
        else if(cardId == 21) {
            unit = new RangedSupportHero();
        }
        else if(cardId == 600) {
            unit = new Soldier2ScoutUnit();
        }

        if(unit == null)
        {
            Log.d("kkk", "invalid type:" + cardId);
            return unit;
        }
        unit.typeId = cardId;
        unit.init();
        // Multiplying by 1 keeps maxHealth as init set it, and the next line starts health at that
        // full value.
        unit.maxHealth *= 1f;
        unit.health = unit.maxHealth;

        return unit;
    }

    /**
     * Returns the first on-field player unit whose group matches, in list order, whether dead or
     * alive, or null if there is none.
     */
    public static Unit findPlayerUnit(int group)
    {
        for(int i = 0; i < SessionManager.playerCards.size(); i++)
        {
            Unit unit = SessionManager.playerCards.get(i);
            if(unit.onField && unit.group == group)
            {
                return unit;
            }

        }
        return null;
    }

    /**
     * Writes one bracketed entry per on-field unit, in list order, joined by commas. The three
     * digits are skill1Used, skill2Used and skill3Used as 1 or 0. For example, one unit that used
     * only skill 2 and one that used none give "[010],[000]". addSkillData reads this format back.
     */
    public static String getStateString(boolean myAction)
    {
        ArrayList<Unit> playerCardsA = SessionManager.playerCards;
        if(!myAction)
        {
            playerCardsA = SessionManager.opponentCards;
        }

        String text = "";
        for(int i = 0; i < playerCardsA.size(); i++)
        {
            Unit unit = playerCardsA.get(i);
            if(!unit.onField) continue;
            if(!text.equals("")) text += ",";
            text += "[" + ((unit.skill1Used) ? 1 : 0)+ "" + ((unit.skill2Used) ? 1 : 0) + (unit.skill3Used ? 1 : 0) + "]";
        }
        return text;
    }
    /**
     * Applies decoded choices to opponentCards, with any index-based targets looked up in
     * playerCards.
     */
    public static void applyEnemyState(String skillString)
    {
        applySkillData(skillString, SessionManager.opponentCards, SessionManager.playerCards);
    }

    /**
     * Clears only the pending flags, and only on the player's on-field units. The activated flags
     * and the opponent's units are untouched.
     */
    public static void clearTempFlags()
    {
        for(int j = 0; j < SessionManager.playerCards.size(); j++)
        {
            Unit unit = SessionManager.playerCards.get(j);
            if(unit.onField)
            {
                unit.pendingSkillA = false;
                unit.pendingSkillB = false;
                unit.pendingSkillC = false;
            }
        }
    }

    /**
     * index counts only units that are on the field and not dead, in list order, so index 0 is the
     * first such unit. A negative index or one past that count returns null.
     */
    public static Unit getUnitAt(boolean myAction, int index) {
        ArrayList<Unit> list = SessionManager.opponentCards;
        if(myAction)
        {
            list = SessionManager.playerCards;
        }
        int count = 0;
        for(int i = 0; i < list.size(); i++)
        {
            Unit unit = list.get(i);
            if(unit.isDead()) continue;

            if(!unit.onField) continue;
            if(index == count)
            {
                return unit;
            }
            count ++;
        }
        return null;
    }

    /**
     * The unit is removed from its own side's list, and partner references to it are cleared on
     * both sides. If it was on the field, living units on its side that it owns are disabled.
     */
    public static void removeUnit(Unit unit) {
        if(unit.isPlayer) {
            SessionManager.playerCards.remove(unit);
        }
        else {
            SessionManager.opponentCards.remove(unit);
        }

        for(int j = 0; j < SessionManager.playerCards.size(); j++)
        {
            if(SessionManager.playerCards.get(j).partner == unit)
            {
                SessionManager.playerCards.get(j).partner = null;
            }
        }
        for(int j = 0; j < SessionManager.opponentCards.size(); j++)
        {
            if(SessionManager.opponentCards.get(j).partner == unit)
            {
                SessionManager.opponentCards.get(j).partner = null;
            }
        }

        if(unit.onField) {
            ArrayList<Unit> list = SessionManager.opponentCards;
            if (unit.isPlayer) {
                list = SessionManager.playerCards;
            }

            for (int i = 0; i < list.size(); i++) {
                Unit unit1 = list.get(i);
                // The unit was removed from list above, so this scan only visits the other units.
                if (unit1.isPlayer == unit.isPlayer && unit1.owner == unit && !unit1.isDead()) {
                    unit1.isDisabled = true;
                }
            }
        }
    }

    /**
     * Counts opponent units with onField set, without checking isDead, the same way as
     * countPlayerAlive.
     */
    public static int countEnemyAlive() {
        int aliveCount = 0;
        for(int i = 0; i < SessionManager.opponentCards.size(); i++)
        {
            if( SessionManager.opponentCards.get(i).onField) aliveCount ++;
        }
        return aliveCount;
    }


    /**
     * Writes four comma-joined entries for slots 0 to 3 of the side chosen by myAction, then
     * ":moveCount:roundCount:" and the dash list. Targets are written as indexes into the other
     * list. For example, a typeId 5 unit in slot 0 with pending skill B aimed at index 3 of array
     * gives "[203],[000],[000],[000]:240:1:[]".
     */
    public static String getBattleString(boolean myAction)
    {
        ArrayList<Unit> array = SessionManager.opponentCards;
        if(!myAction)
        {
            array = SessionManager.playerCards;
        }
        ArrayList<String> dash = new ArrayList<>();

        String skills = "";
        // The output always has exactly four entries, so applySkillData can match entry col to
        // slotIndex col.
        for (int i = 0; i < 4; i++){
            Unit unit = BattleEngine.findUnitBySlot(myAction, i);

            if(!skills.equals("")) skills += ",";


            // A slot is encoded only if its unit exists, is alive, is enabled and has no special
            // buff active. Otherwise the slot is written as [000].
            if(unit != null && !unit.isDead() && !unit.isDisabled && !Buff.hasSpecialActive(unit)){
                int type = 0;

                int state = unit.state;
                // A pending skill is reported only in states 3, 6 or 1, in state 7 for typeId 21,
                // or in the typeId 1 cases listed. If several pending flags are set, the later
                // check wins, so C beats B and B beats A. applySkillData repeats this state test
                // on the receiving side.
                if(state == 3 || state == 6 || state == 1
                        || (state == 7 && unit.typeId == 21)
                        || (unit.typeId == 1 && unit.pendingSkillB)
                        || (unit.typeId == 1 && unit.pendingSkillA && ((GuanYuHero) unit).isCharging() )
                )
                {
                    if(unit.pendingSkillA)
                    {
                        type = 1;

                    }
                    if(unit.pendingSkillB)
                    {
                        type = 2;
                    }
                    if(unit.pendingSkillC)
                    {
                        type = 3;
                    }
                }

                // two digits: an index into the opposing list, a type id or a mode
                String text1 = "00";
                if (unit.typeId == 5 && type == 3) {

                }
                else if (unit.typeId == 5 && type == 2) {
                    int index;
                    // Below 10 the index is padded to two digits, so index 3 gives "03". If the
                    // target is missing or not in array, type is set to 0 and the skill is
                    // dropped.
                    if (unit.target != null && (index = array.indexOf(unit.target)) != -1)
                        text1 = index < 10 ? "0" + index : "" + index;
                    else type = 0;
                }
                else if (unit.typeId == 17 && type == 2) {
                    // The slot becomes the first digit with a trailing 0, so slot 2 gives "20".
                    // applySkillData reads that first digit back as targetSlot.
                    int aimIndex = ((BowHero) unit).targetSlot;
                    if (aimIndex != -1)
                        text1 = aimIndex + "0";
                    else type = 0;
                }
                else if (unit.typeId == 16 && (type == 3 || type == 1)) {
                    // This sends the target's typeId rather than a list index, so typeId 7 gives
                    // "07". The receiver looks up the unit by typeId.
                    if (unit.target != null) {
                        int targetTypeId = unit.target.typeId;
                        text1 = targetTypeId < 10 ? "0" + targetTypeId : "" + targetTypeId;
                    }
                    else type = 0;
                }
                else if (unit.typeId == 18 && !((RangeSupportHero) unit).supportMode &&
                        (type == 3 || type == 2)) {
                    int index;
                    if (unit.target != null && (index = array.indexOf(unit.target)) != -1)
                        text1 = index < 10 ? "0" + index : "" + index;
                    else type = 0;
                }
                else if (unit.typeId == 22 && type == 2) {
                    int index;
                    if (unit.target != null && (index = array.indexOf(unit.target)) != -1)
                        text1 = index < 10 ? "0" + index : "" + index;
                    else type = 0;
                }
                else if (unit.typeId == 21 && type == 1) {
                    RangedSupportHero hero = (RangedSupportHero) unit;
                    // Mode -1 is sent as "01". A mode that differs from the current skillMode is
                    // sent as "0" plus the mode, so mode 3 gives "03". An unchanged mode cancels
                    // the skill. The receiver stores the last digit as pendingSkillMode.
                    int mode = hero.pendingSkillMode;
                    if(mode == -1) {
                        text1 = "01";
                    }
                    else if(mode != hero.skillMode) {
                        text1 = "0" + hero.pendingSkillMode;
                    }
                    else {
                        type = 0;
                    }
                }
                else if (unit.typeId == 13 && type == 3) {
                    int index;
                    if (unit.target != null && (index = array.indexOf(unit.target)) != -1)
                        text1 = index < 10 ? "0" + index : "" + index;
                    else type = 0;
                }
                else if (unit.typeId == 19 && type == 2) {
                    if (unit.target != null) {
                        int index = array.indexOf(unit.target);
                        if (index != -1) {
                            text1 = index < 10 ? "0" + index : "" + index;
                        }
                        else type = 0;
                    }
                    else {
                        type = 0;
                    }
                }
                else if (unit.typeId == 26 && type == 1) {
                    // This sends the ally target's typeId. On the receiving side it is searched
                    // for in the unit's own list, not the opposing one.
                    Unit allyTarget = ((TankSupportHero) unit).target;
                    if(allyTarget != null) {
                        int targetTypeId = allyTarget.typeId;
                        text1 = targetTypeId < 10 ? "0" + targetTypeId : "" + targetTypeId;
                    }
                    else type = 0;
                }
                else if (unit.typeId == 27 && type == 1) {
                    if(unit.target != null) {
                        int index = array.indexOf(unit.target);
                        if (index != -1) {
                            text1 = index < 10 ? "0" + index : "" + index;
                        } else type = 0;
                    }
                    else type = 0;
                }
                else if (unit.typeId == 27 && type == 3) {
                    if(unit.target != null) {
                        int index = array.indexOf(unit.target);
                        if (index != -1) {
                            text1 = index < 10 ? "0" + index : "" + index;
                        } else type = 0;
                    }
                    else type = 0;
                }
                else if (unit.typeId == 10 && type == 1) {
                    if(unit.target != null) {
                        int index = array.indexOf(unit.target);
                        if (index != -1) {
                            text1 = index < 10 ? "0" + index : "" + index;
                        } else type = 0;
                    }
                    else type = 0;
                }
                else if (unit.typeId == 28 && type == 3) {
                    if(unit.target != null) {
                        int targetTypeId = unit.target.typeId;
                        text1 = targetTypeId < 10 ? "0" + targetTypeId : "" + targetTypeId;
                    }
                    else type = 0;
                }
                else if (unit.typeId == 32 && type == 3) {
                    if(unit.target != null) {
                        int targetTypeId = unit.target.typeId;
                        text1 = targetTypeId < 10 ? "0" + targetTypeId : "" + targetTypeId;
                    }
                    else type = 0;
                }

                // Only skills that stay non-zero after the target checks above count as used.
                if(type != 0) {
                    hasUsedSkill = true;
                }
                skills += "[" + type + text1 + "]";
                // In gameMode 6, encoded units also add their sort key to dash.
                if(SessionManager.gameMode == 6) {
                    dash.add(unit.getSortKey());
                }

            }
            else {
                // A skipped slot still produces an entry, so the entry positions stay aligned with
                // slot numbers. A living, enabled unit here adds its sort key to dash in every
                // game mode.
                skills += "[000]";

                if(unit != null && !unit.isDead() && !unit.isDisabled)
                {
                    dash.add(unit.getSortKey());
                }
            }
        }

        // In gameMode 6, every on-field, enabled, living unit of array is added as well, and dash
        // is then sorted.
        if(SessionManager.gameMode == 6) {
            for (int j = 0; j < array.size(); j++) {
                Unit unit = array.get(j);
                if(!unit.onField) continue;
                if(unit.isDisabled) continue;
                if(unit.isDead()) continue;

                dash.add(unit.getSortKey());
            }

            // sort keys look like "id-position": higher position first, then by id
            Collections.sort(dash, new Comparator<String>() {
                @Override
                public int compare(String l, String r) {
                    String id1 = l.split("-")[0];
                    String id2 = r.split("-")[0];

                    float pos1 = 0;
                    String a1 = l.split("-")[1];
                    // The last two characters of the position part are dropped before parsing, and
                    // a part shorter than two characters leaves position 0. For example, "40.00"
                    // becomes "40." and parses as 40.0.
                    if(a1.length() >= 2) pos1 = Float.parseFloat(a1.substring(0, a1.length() - 2)) ;
                    float pos2 = 0;
                    String a2 = r.split("-")[1];
                    if(a2.length() >= 2) pos2 = Float.parseFloat(a2.substring(0, a2.length() - 2)) ;

                    if(pos1 > pos2) return -1;
                    if(pos1 < pos2) return 1;
                    // Ids are compared as strings, so "10" sorts before "9".
                    return id1.compareTo(id2);
                }
            });
        }

        // dash is appended with ArrayList.toString, as "[]" when empty or "[a, b]" otherwise.
        // applySkillData reads only the part before the first colon.
        return skills + ":" + GameRenderer.moveCount + ":" + GameRenderer.roundCount + ":" + dash;
    }

    /**
     * Both counts include only units with onField set.
     */
    public static int minAlive()
    {
        return Math.min(countEnemyAlive(), countPlayerAlive());
    }
    /**
     * The result is capped at 4. For example, 6 and 3 give 4, and 2 and 3 give 3.
     */
    public static int maxAlive() {
        int max = Math.max(countEnemyAlive(), countPlayerAlive());
        if(max > 4) return 4;
        return max;
    }
    /**
     * Returns false as soon as the second list holds a second unit of type 21, 5, 10 or 6, or if
     * it holds any unit of type 25. Otherwise it returns true only when every unit in the first
     * list is one of those four types, and an empty first list also gives true.
     */
    public static boolean canSpawn(ArrayList<Unit> player1Unit, ArrayList<Unit> player2Unit)
    {
        boolean blade = false;

        int spawnCount = 0;
        for(int i = 0; i < player2Unit.size(); i++) {
            if(player2Unit.get(i).typeId == 25) {
                blade = true;
            }

            if(player2Unit.get(i).typeId == 21 || player2Unit.get(i).typeId == 5
                    || player2Unit.get(i).typeId == 10  || player2Unit.get(i).typeId == 6) spawnCount ++;
            if(spawnCount > 1) return false;
        }

        if(!blade) {

            int len = 0;
            if(player1Unit.size() > 0)
                for(int i = 0; i < player1Unit.size(); i++)
                {
                    if(player1Unit.get(i).typeId == 21 || player1Unit.get(i).typeId == 5
                            || player1Unit.get(i).typeId == 10  || player1Unit.get(i).typeId == 6) continue;
                    len ++;
                }
            return len <= 0;
        }

        return false;
    }
    /**
     * true searches playerCards and false searches opponentCards. Returns the first on-field unit
     * whose slotIndex equals the second argument, dead or alive, or null.
     */
    public static Unit findUnitBySlot(boolean player2, int group)
    {
        ArrayList<Unit> kk = SessionManager.playerCards;
        if(!player2) kk = SessionManager.opponentCards;
        for(int i = 0; i < kk.size(); i++)
        {
            Unit unit = kk.get(i);
            if(!unit.onField) continue;
            if(unit.slotIndex == group)
            {
                return unit;
            }
        }
        return null;
    }

    /**
     * Despite its name, this matches on group, not typeId. It returns the first on-field opponent
     * unit in that group.
     */
    public static Unit findEnemyByType(int group)
    {
        for(int i = 0; i < SessionManager.opponentCards.size(); i++)
        {
            Unit unit = SessionManager.opponentCards.get(i);
            if(!unit.onField) continue;

            if(unit.group == group) return unit;
        }
        return null;
    }

    /**
     * Compares posX with exact float equality and returns the first match, searching player units
     * first. Returns 0 if no unit is at that x.
     */
    public static float getBottomOf(float startX) {
        for(int i = 0; i < SessionManager.playerCards.size(); i++)
        {
            if(startX == SessionManager.playerCards.get(i).posX) {
                return SessionManager.playerCards.get(i).bounds.bottom;
            }
        }
        for(int i = 0; i < SessionManager.opponentCards.size(); i++)
        {
            if(startX == SessionManager.opponentCards.get(i).posX) {
                return SessionManager.opponentCards.get(i).bounds.bottom;
            }
        }

        return 0;
    }

    /**
     * Both methods are synchronized on the class, so two decoding calls cannot interleave their
     * flag writes.
     */
    public static synchronized void addEnemySkillData(String skillData)
    {
        addSkillData(skillData, false);
    }

    /**
     * Pairs each on-field unit of the chosen list (true means playerCards) with the next
     * comma-separated entry. An entry that fails isSkillEntry is used up without touching its
     * unit. A digit of 1 sets a flag and any other digit clears it. For example, "[010],[000]"
     * sets only skill2Used on the first unit and clears all three flags on the second.
     */
    public static synchronized void addSkillData(String text, boolean myAction)
    {
        Log.d("kkk", "add enemy skill data:" + text);
        String[] arr = text.split(",");
        int count = 0;

        ArrayList<Unit> array = SessionManager.playerCards;
        if(!myAction)
        {
            array = SessionManager.opponentCards;
        }

        for(int i = 0; i < array.size(); i++)
        {
            Unit unit = array.get(i);

            if(!unit.onField) continue;

            // Once the entries run out, any remaining units keep their current flags.
            if(count >= arr.length) break;
            if(!isSkillEntry(arr[count])) {
                count ++;
                continue;
            }

            int skillA = Integer.parseInt(arr[count].substring(1, 2));
            if(skillA == 1) {
                unit.skill1Used = true;
            } else {
                unit.skill1Used = false;
            }

            int skillB = Integer.parseInt(arr[count].substring(2, 3));
            if(skillB == 1) {
                unit.skill2Used = true;
            } else {
                unit.skill2Used = false;
            }
            int skillC = Integer.parseInt(arr[count].substring(3, 4));
            if(skillC == 1) {
                unit.skill3Used = true;
            } else {
                unit.skill3Used = false;
            }

            count ++;
        }
    }

    /**
     * Checks only that the entry is at least four characters long with digits at positions 1 to 3.
     * The brackets are not checked, so both "[010]" and "x010" pass.
     */
    private static boolean isSkillEntry(String entry) {
        if(entry == null || entry.length() < 4) return false;
        for(int i = 1; i < 4; i++) {
            if(!Character.isDigit(entry.charAt(i))) return false;
        }
        return true;
    }

    /**
     * Only the text before the first colon is used. For each slot, it takes the first on-field
     * unit in player1 with that slotIndex. It skips units that are disabled, dead, under a special
     * buff, or without a valid entry. In the same states getBattleString reports, it sets pending
     * flags and resolves targets from the entry digits.
     */
    public static void applySkillData(String data, ArrayList<Unit> player1, ArrayList<Unit> player2) {
        // A null, empty or "n" string means there is nothing to apply.
        if(data == null || data.equals("") || data.equals("n")) return;

        String[] arr = data.split(":")[0].split(",");
        if(arr.length == 0) return;

        for (int col = 0; col < 4; col++){
            Unit unit = null;

            for(int i = 0; i < player1.size(); i++){
                if(!player1.get(i).onField) continue;
                if (col == player1.get(i).slotIndex) {
                    unit = player1.get(i);
                    break;
                }
            }

            if(unit != null) {
                if (unit.isDisabled) continue;
                if (unit.isDead()) continue;
                if(Buff.hasSpecialActive(unit)) continue;
                if(col >= arr.length || !isSkillEntry(arr[col])) continue;

                // The first digit after the bracket is the skill type, so "[203]" gives type 2.
                int type = Integer.parseInt(arr[col].substring(1, 2));

                int actionState = unit.state;

                if(actionState == 3 || actionState == 6 || actionState == 1 ||
                        (actionState == 7 && unit.typeId == 21) ||
                        (unit.typeId == 1 && type == 2) ||
                        (unit.typeId == 1 && ((GuanYuHero) unit).isCharging() && type == 1)
                        ) {


                    // The two target digits are read separately and recombined later as targetSlot
                    // * 10 + targetType. So "[203]" gives index 3 and "[215]" gives index 15.
                    int targetSlot = Integer.parseInt(arr[col].substring(2, 3));

                    int targetType = Integer.parseInt(arr[col].substring(3, 4));

                    // Skill A becomes pending only when its count is zero, or for typeId 21 in
                    // state 7, or for a charging typeId 1.
                    if (type == 1 && (unit.skillCountA == 0 || (unit.typeId == 21 && unit.state == 7) || (unit.typeId == 1 && ((GuanYuHero) unit).isCharging()))) {
                        unit.pendingSkillA = true;
                    }
                    if (type == 2 && unit.skillCountB == 0) {
                        unit.pendingSkillB = true;
                    }
                    GoodmanHero goodman;
                    // For typeId 4, skill C depends on canUseSkillC(false) instead of skillCountC.
                    // Non-player units also have skillCMode set to 1.
                    if (type == 3 && unit.typeId == 4 && (goodman = (GoodmanHero) unit).canUseSkillC(false)) {
                        if (!unit.isPlayer) {
                            goodman.skillCMode = 1;
                        }
                        unit.pendingSkillC = true;
                    }
                    else if (type == 3 && unit.skillCountC == 0) {
                        unit.pendingSkillC = true;
                    }

                    if (type != 0) {
                        Log.d("skill", "skill use:" + unit + " " + arr[col]);

                        hasUsedSkill = true;
                    }

                    if (unit.typeId == 5 && type == 3) {


                    } else if (unit.typeId == 5 && (type == 2)) {
                        // An index past the end of player2 clears the target and cancels the
                        // pending skill B. Otherwise the unit at that index becomes the target.
                        int index = targetSlot * 10 + targetType;
                        if(player2.size() <= index) {
                            unit.target = null;
                        }
                        else {
                            unit.target = player2.get(index);
                        }

                        if(unit.target == null) {
                            unit.pendingSkillB = false;
                        }
                    }
                    else if (unit.typeId == 17 && type == 2) {
                        ((BowHero) unit).targetSlot = targetSlot;
                    }
                    else if (unit.typeId == 16 && (type == 1 || type == 3)) {
                        // Takes the first unit in player2 whose typeId equals the two digits. If
                        // none matches and no target is held, the pending skill is cancelled.
                        int typeId = targetSlot * 10 + targetType;
                        for (int j = 0; j < player2.size(); j++) {
                            Unit target = player2.get(j);
                            if (target.typeId == typeId) {
                                ((SupportHero) unit).target = target;
                                break;
                            }
                        }

                        if(unit.target == null) {
                            if(type == 1) unit.pendingSkillA = false;
                            if(type == 3) unit.pendingSkillC = false;
                        }
                    }
                    else if (unit.typeId == 18 && !((RangeSupportHero) unit).supportMode &&
                            (type == 3 || type == 2)) {
                        int index = targetSlot * 10 + targetType;
                        if(player2.size() <= index) {
                            unit.target = null;
                        }
                        else {
                            unit.target = player2.get(index);
                        }

                        if(unit.target == null) {
                            if(type == 2) unit.pendingSkillB = false;
                            if(type == 3) unit.pendingSkillC = false;
                        }
                    }

                    else if (unit.typeId == 22 && type == 2) {
                        int index = targetSlot * 10 + targetType;
                        if(player2.size() <= index) {
                            unit.target = null;
                        }
                        else {
                            unit.target = player2.get(index);
                        }
                        Log.d("kkk", "get bd sk2 target2:" + unit.target + ", " + targetSlot + "" + targetType);

                        if(unit.target == null) {
                            unit.pendingSkillB = false;
                        }
                    }

                    else if (unit.typeId == 21 && type == 1) {

                        ((RangedSupportHero) unit).pendingSkillMode = targetType;
                    }
                    else if (unit.typeId == 13 && type == 3) {
                        int index = targetSlot * 10 + targetType;
                        if(player2.size() <= index) {
                            unit.target = null;
                        }
                        else {
                            unit.target = player2.get(index);
                        }
                        if(unit.target == null) {
                            unit.pendingSkillC = false;
                        }
                    }

                    else if (unit.typeId == 19 && type == 2) {
                        int index = targetSlot * 10 + targetType;
                        if(player2.size() <= index) {
                            unit.target = null;
                        }
                        else {
                            unit.target = player2.get(index);
                        }

                        if(unit.target == null) {
                            unit.pendingSkillB = false;
                        }
                    }

                    else if (unit.typeId == 26 && type == 1) {
                        // The ally is searched for in player1, the unit's own list, matching the
                        // typeId getBattleString sent.
                        int typeId = targetSlot * 10 + targetType;
                        for (int j = 0; j < player1.size(); j++) {
                            Unit unit1 = player1.get(j);
                            if (unit1.typeId == typeId) {
                                ((TankSupportHero) unit).target = unit1;
                                break;
                            }
                        }
                        if(((TankSupportHero) unit).target == null) {
                            unit.pendingSkillA = false;
                        }
                    }

                    else if (unit.typeId == 27 && type == 1) {
                        int index = targetSlot * 10 + targetType;
                        if(player2.size() <= index) {
                            unit.target = null;
                        }
                        else {
                            unit.target = player2.get(index);
                        }

                        if(unit.target == null) {
                            unit.pendingSkillA = false;
                        }
                    }
                    else if (unit.typeId == 27 && type == 3) {
                        int index = targetSlot * 10 + targetType;
                        if(player2.size() <= index) {
                            unit.target = null;
                        }
                        else {
                            unit.target = player2.get(index);
                        }

                        if(unit.target == null) {
                            unit.pendingSkillC = false;
                        }
                    }
                    else if (unit.typeId == 10 && type == 1) {
                        int index = targetSlot * 10 + targetType;
                        if(player2.size() <= index) {
                            unit.target = null;
                        }
                        else {
                            unit.target = player2.get(index);
                        }

                        if(unit.target == null) {
                            unit.pendingSkillA = false;
                        }
                    }

                    else if (unit.typeId == 32 && type == 3) {
                        // Matches by typeId in player2, and skill C is cancelled if no target ends
                        // up set.
                        int typeId = targetSlot * 10 + targetType;
                        for (int j = 0; j < player2.size(); j++) {
                            Unit unit1 = player2.get(j);
                            if (unit1.typeId == typeId) {
                                ((RangeHero2) unit).target = unit1;
                                break;
                            }
                        }
                        if(unit.target == null && type == 3) {
                            unit.pendingSkillC = false;
                        }
                    }

                }
            }
        }
    }


    /**
     * Applies decoded choices to playerCards, with any index-based targets looked up in
     * opponentCards.
     */
    public static void applyPlayerState(String skillString)
    {
        applySkillData(skillString, SessionManager.playerCards, SessionManager.opponentCards);
    }

    /**
     * isOnline becomes false as soon as some group from 0 to 3 has a living, enabled, on-field
     * unit on both sides. It becomes true only when no group has that.
     */
    public static void updateBattleFlag()
    {
        for(int i = 0; i < 4; i++) {
            Unit unit = findPlayerUnit(i);
            Unit unit2 = findEnemyByType(i);

            boolean alive1 = false;
            if(unit != null) {
                if(!unit.isDisabled && !unit.isDead()) {
                    alive1 = true;
                }
            }
            boolean alive2 = false;
            if(unit2 != null) {
                if(!unit2.isDisabled && !unit2.isDead()) {
                    alive2 = true;
                }
            }

            if(alive1 && alive2) {
                SessionManager.isOnline = false;
                return;
            }
        }

        SessionManager.isOnline = true;
    }

    /**
     * createUnit builds a new unit of the same typeId and runs its init, then the listed fields
     * are overwritten. Fields not listed, such as state, targets, pending flags and skill counts,
     * keep the values from init. owner is copied as a reference.
     */
    public static Unit copyUnit(Unit unit)
    {
        Unit newUnit = createUnit(unit.typeId);
        newUnit.attack = unit.attack;
        newUnit.posX = unit.posX;
        newUnit.group = unit.group;
        newUnit.slotIndex = unit.slotIndex;
        newUnit.posY = unit.posY;
        newUnit.velocityX = unit.velocityX;
        newUnit.velocityY = unit.velocityY;
        newUnit.power = unit.power;
        newUnit.attackRange = unit.attackRange;
        newUnit.isPlayer = unit.isPlayer;
        newUnit.facingRight = unit.facingRight;
        newUnit.onField = unit.onField;
        newUnit.sortKey = unit.sortKey;
        newUnit.offsetX = unit.offsetX;
        newUnit.offsetY = unit.offsetY;
        newUnit.health = unit.health;
        newUnit.maxHealth = unit.maxHealth;

        newUnit.guarded = unit.guarded;
        newUnit.moveSpeed = unit.moveSpeed;

        newUnit.skill1Used = unit.skill1Used;
        newUnit.skill2Used = unit.skill2Used;
        newUnit.skill3Used = unit.skill3Used;
        newUnit.hasSkillA = unit.hasSkillA;
        newUnit.hasSkillB = unit.hasSkillB;
        newUnit.hasSkillC = unit.hasSkillC;
        newUnit.owner = unit.owner;
        newUnit.level = unit.level;
        newUnit.range = unit.range;
        return newUnit;
    }

    /**
     * Makes up to 30 random draws with replacement and returns the first unit drawn that is on the
     * field, alive and not in state 4. It returns null after 30 misses, even if such a unit
     * exists. nextInt throws IllegalArgumentException when the list is empty.
     */
    public static Unit randomUnit(boolean myAction)
    {
        ArrayList<Unit> unitList = SessionManager.playerCards;
        if(!myAction) unitList = SessionManager.opponentCards;

        for(int i = 0; i < 30; i++) {
            int index = GameRenderer.getRandom().nextInt(unitList.size());
            Unit unit = unitList.get(index);
            if(unit.onField && !unit.isDead() && unit.state != 4) {
                return unit;
            }
        }
        return null;
    }

    /**
     * Passes the request to TextureLoader.loadIcon.
     */
    public static void loadUnitImage(ImageView unitView, Context context, Unit unit) {
        TextureLoader.loadIcon(context, unit, unitView);
    }

    /**
     * A null units argument means the other side is searched: opponentCards for a player,
     * playerCards otherwise. The first typeId 25 unit that is not in state 10, 8 or 9 and not dead
     * is activated if its skill 1 is used and skillCountA is 0. The first active one gets the
     * range as linkValue, adds unit to its targets once, and is stored as selectedLinkA or
     * selectedLinkB.
     */
    public static boolean trySetupLink(boolean isPlayer, int range, Unit unit, ArrayList<Unit> units) {
        if(units == null) {
            units = SessionManager.opponentCards;
            if (!isPlayer) {
                units = SessionManager.playerCards;
            }
        }
        for (int i = 0; i < units.size(); i++) {
            Unit linkUnit = units.get(i);
            if (linkUnit.typeId != 25) continue;
            if (linkUnit.state == 10 || linkUnit.isDead()) continue;
            if (linkUnit.state == 8 || linkUnit.state == 9) continue;

            // The cast relies on createUnit building every card id 25 as a LinkHero.
            LinkHero linkHero = (LinkHero) linkUnit;
            if (!linkHero.active && linkUnit.skillCountA == 0 && linkUnit.skill1Used) {
                linkHero.active = true;
            }

            if (!linkHero.active) continue;

            linkHero.linkValue = range;
            if (!linkHero.targets.contains(unit)) {
                linkHero.targets.add(unit);
            }
            if(!isPlayer) {
                selectedLinkA = linkHero;
            }
            else {
                selectedLinkB = linkHero;
            }
            return true;
        }
        return false;
    }

    /**
     * true checks selectedLinkA, the link chosen when isPlayer was false. false checks
     * selectedLinkB. Returns false if no link has been chosen.
     */
    public static boolean isLinked(boolean myAction, Unit unit) {
        LinkHero link = selectedLinkA;
        if(!myAction) link = selectedLinkB;
        if(link == null) return false;
        if(link.targets.contains(unit)) return true;
        return false;
    }

    /**
     * Same lookup as findUnitBySlot: true searches playerCards.
     */
    public static Unit getMainHeroes(boolean player2, int slot) {
        return findUnitBySlot(player2, slot);
    }

    /**
     * Both this method and tryReflect pass their arguments unchanged to trySetupLink.
     */
    public static boolean trySetupLinkList(boolean isPlayer, int range, Unit unit, ArrayList<Unit> units) {
        return trySetupLink(isPlayer, range, unit, units);
    }

    public static boolean tryReflect(boolean isPlayer, int range, Unit unit, ArrayList<Unit> units) {
        return trySetupLink(isPlayer, range, unit, units);
    }
}
