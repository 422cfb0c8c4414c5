/*
 * A melee hero whose skills are frame scripts in updateSkills, keyed on state 7, 8 or 9 and the
 * matching timer falling from its duration. Skill 3 depends on the target field: checkSkills and
 * useSkill fill it from attackTarget before the skill starts, the leap reads it, and the script
 * clears it at its end.
 */
package app.game.hero;

import android.content.Context;

import java.util.ArrayList;

import app.game.core.GameRenderer;
import app.game.core.SessionManager;
import app.game.core.SoundManager;
import app.game.render.QuadRenderer;

import com.caldedor.vs4_2.R;

/**
 * Card 13 (ne): a spearman. Its spear reaches a little farther than a sword; skill 1 is a thrust through everything
 * in reach, skill 2 a sweep that knocks down, skill 3 a leap onto its chosen target (BattleEngine sends target) that
 * stuns it.
 */
public class SpearHero extends Unit {

    public SpearHero() {
        name = "ne";
        maxHealth = 5000;
        health = maxHealth;
        moveSpeed = 0.4f;
        walkCycle = 45;
        attackCycle = 75;
        attackHitFrame = 40;
        attackRange = 1;
        attackDamage = 170;
        magicDamage = 0;
        armor = 20;
        resist = 10;
        skill1Duration = 540;
        skill2Duration = 660;
        skill3Duration = 900;
    }

    @Override
    public boolean checkSkills() {
        if (((!isPlayer && SessionManager.gameMode != 6 && SessionManager.gameMode != 8) || SessionManager.isFinished)
                && (state == 1 || state == 3 || state == 6) && attackTarget != null) {
            // Skills 1 and 2 are queued only while state is 3; skill 3 also copies attackTarget
            // into target so the leap has a unit to land on.
            if (skill1Timer == 0 && skill1Enabled && state == 3) skill1Requested = true;
            else if (skill2Timer == 0 && skill2Enabled && state == 3) skill2Requested = true;
            else if (skill3Timer == 0 && skill3Enabled) {
                target = attackTarget;
                skill3Requested = true;
            }
        }
        return isBusy();
    }

    @Override
    public void useSkill(int skill) {
        // In game mode 6, a use of the third skill with no target only fills target. It then
        // raises skill3Deferred while isWaiting is set, or skill3Requested otherwise, and returns
        // without starting; the next use passes this branch because target is set by then.
        if (skill == 2 && target == null && SessionManager.gameMode == 6) { // online it goes out with its target first
            target = attackTarget;
            if (target != null && GameRenderer.isWaiting) skill3Deferred = true;
            else if (target != null) skill3Requested = true;
            return;
        }
        // A dead or missing target is replaced by the attack target; with neither, the skill does
        // not start at all.
        if (skill == 2 && (target == null || target.isDead())) target = attackTarget;
        if (skill == 2 && target == null) return;
        super.useSkill(skill);
    }

    @Override
    public void updateSkills() {
        if (state == 7) {
            if (skill1Timer == skill1Duration) SoundManager.playSfxWithMode(181, isPlayer, 0.75f);
            if (skill1Timer == skill1Duration - 30) {
                // The thrust goes through performAttack at four times attackDamage, 680 with the
                // base 170.
                performAttack(isPlayer, posX, 0, attackDamage * 4, 0, 1, this, 2, facingRight ? 1 : 0);
            }
            if (skill1Timer == skill1Duration - 60) state = 6;
        } else if (state == 8) {
            if (skill2Timer == skill2Duration) SoundManager.playSfxWithMode(182, isPlayer, 0.75f);
            if (skill2Timer == skill2Duration - 30) {
                SoundManager.playSfxWithMode(187, isPlayer, 0.75f);
                ArrayList<Unit> foes = isPlayer ? SessionManager.opponentCards : SessionManager.playerCards;
                for (int i = 0; i < foes.size(); i++) {
                    Unit u = foes.get(i);
                    // Only living enemies of the same lane within reach() on either side are hit,
                    // each taking double damage before applyStatus.
                    if (u.isDead() || u.lane != lane || Math.abs(u.posX - posX) > reach()) continue;
                    u.takeDamage(attackDamage * 2, 0, 1, this, 2, u.posX > posX ? 1 : 0);
                    u.applyStatus(60, 1, 0f);
                }
            }
            if (skill2Timer == skill2Duration - 60) state = 6;
        } else if (state == 9) {
            if (skill3Timer == skill3Duration) SoundManager.playSfxWithMode(183, isPlayer, 0.75f);
            if (skill3Timer == skill3Duration - 30 && target != null && !target.isDead()) {
                SoundManager.playSfxWithMode(188, isPlayer, 0.75f);
                facingRight = target.posX > posX;
                // The hero lands half a body short of the target, on the side it came from. A
                // target at 800 approached from the left gives posX = 800 - heroWidth / 2.
                posX = target.posX + (facingRight ? -1 : 1) * GameRenderer.heroWidth / 2;
            }
            if (skill3Timer == skill3Duration - 45 && target != null && !target.isDead()) {
                SoundManager.playSfxWithMode(189, isPlayer, 0.75f);
                target.takeDamage(attackDamage * 5, 0, 1, this, 2, facingRight ? 1 : 0);
                // The strike follows the landing by 15 frames and deals five times attackDamage
                // before applyStatus.
                target.applyStatus(90, 0, 0f);
            }
            if (skill3Timer == skill3Duration - 75) {
                // Clearing target makes the next skill 3 pick a fresh unit instead of reusing this
                // one.
                target = null;
                state = 6;
            }
        }
    }

    @Override
    public void die(Unit killer) {
        if (state != 5) SoundManager.playSfxWithMode(185, isPlayer, 0.75f);
        super.die(killer);
    }

    @Override
    public void draw(float[] mvpMatrix, QuadRenderer renderer) {
        drawSheet(mvpMatrix, renderer);
    }

    @Override
    public String getTypeName(Context context) {
        return context.getString(R.string.hero_type_melee);
    }

    @Override
    public int getSkillDescRes(int skill) {
        if (skill == 0) return R.string.ne_gal_desc1;
        if (skill == 1) return R.string.ne_gal_desc2;
        return R.string.ne_gal_desc3;
    }

    @Override
    public int getTypeId() {
        return 13;
    }

    @Override
    public int getNameResId() {
        return R.string.ne_d;
    }

    @Override
    public int getPortrait() { // no portrait art: the hero's skill icon
        return R.drawable.sk_ne2;
    }
}
