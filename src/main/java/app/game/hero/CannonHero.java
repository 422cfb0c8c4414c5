/*
 * A slow long-range hero whose skills are frame scripts in updateSkills, keyed on state 7, 8 or 9
 * and the matching timer falling from its duration. useSkill first settles which unit the skill
 * aims at in target. The charged shot and the barrage read that field later, while the bombardment
 * ignores it and hits the whole lane. blast supplies the area damage for the barrage.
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
 * Card 7 (td): a cannon. It shoots from far; skill 1 is a charged shot at its target, skill 2 a barrage of two
 * blasts where the target stands, skill 3 a bombardment of the whole lane.
 */
public class CannonHero extends Unit {

    public CannonHero() {
        name = "td";
        maxHealth = 3200;
        health = maxHealth;
        moveSpeed = 0.25f;
        walkCycle = 45;
        attackCycle = 120;
        attackHitFrame = 60;
        attackRange = 8;
        attackDamage = 180;
        magicDamage = 0;
        armor = 5;
        resist = 5;
        skill1Duration = 600;
        skill2Duration = 720;
        skill3Duration = 1200;
    }

    @Override
    public boolean checkSkills() {
        // Auto-casting needs the non-player side outside game modes 6 and 8, or a finished
        // session, plus a target and state 1, 3 or 6. The first ready skill in the order 1, 2, 3
        // is queued, with no further state condition.
        if (((!isPlayer && SessionManager.gameMode != 6 && SessionManager.gameMode != 8) || SessionManager.isFinished)
                && (state == 1 || state == 3 || state == 6) && attackTarget != null) {
            if (skill1Timer == 0 && skill1Enabled) skill1Requested = true;
            else if (skill2Timer == 0 && skill2Enabled) skill2Requested = true;
            else if (skill3Timer == 0 && skill3Enabled) skill3Requested = true;
        }
        return isBusy();
    }

    @Override
    public void useSkill(int skill) {
        // A living target chosen earlier is kept; otherwise the current attack target is used, or
        // findTarget when there is none.
        if (target == null || target.isDead()) target = attackTarget != null ? attackTarget : findTarget();
        super.useSkill(skill);
    }

    @Override
    public void updateSkills() {
        if (state == 7) {
            // The hit lands 45 frames in, for five times attackDamage (900 with the base 180), and
            // is skipped if the target has died meanwhile.
            if (skill1Timer == skill1Duration - 45 && target != null && !target.isDead()) {
                target.takeDamage(attackDamage * 5, 0, 1, this, 2, target.posX > posX ? 1 : 0);
            }
            if (skill1Timer == skill1Duration - 75) state = 6;
        } else if (state == 8) {
            if (skill2Timer == skill2Duration) SoundManager.playSfxWithMode(82, isPlayer, 0.75f);
            // Two blasts land 40 and 70 frames in, each centred on where the target stands at that
            // frame; the second also plays an extra sound.
            if (target != null && (skill2Timer == skill2Duration - 40 || skill2Timer == skill2Duration - 70)) {
                if (skill2Timer == skill2Duration - 70) SoundManager.playSfxWithMode(97, isPlayer, 0.75f);
                blast(target.posX, attackDamage * 3);
            }
            if (skill2Timer == skill2Duration - 90) state = 6;
        } else if (state == 9) {
            if (skill3Timer == skill3Duration) SoundManager.playSfxWithMode(83, isPlayer, 0.75f);
            if (skill3Timer == skill3Duration - 60) {
                ArrayList<Unit> foes = isPlayer ? SessionManager.opponentCards : SessionManager.playerCards;
                for (int i = 0; i < foes.size(); i++) {
                    Unit u = foes.get(i);
                    // Every living enemy in the lane takes six times attackDamage, whatever its
                    // distance.
                    if (!u.isDead() && u.lane == lane) u.takeDamage(attackDamage * 6, 0, 1, this, 2, u.posX > posX ? 1 : 0);
                }
            }
            if (skill3Timer == skill3Duration - 100) state = 6;
        }
    }

    /** Every enemy of the lane within half a body of x takes the damage. */
    void blast(float x, int damage) {
        ArrayList<Unit> foes = isPlayer ? SessionManager.opponentCards : SessionManager.playerCards;
        for (int i = 0; i < foes.size(); i++) {
            Unit u = foes.get(i);
            // Half a body width on either side of x counts as inside the blast.
            if (!u.isDead() && u.lane == lane && Math.abs(u.posX - x) <= GameRenderer.heroWidth / 2) {
                u.takeDamage(damage, 0, 1, this, 2, u.posX > posX ? 1 : 0);
            }
        }
    }

    @Override
    public void die(Unit killer) {
        // Plays the death sound only when state is not already 5, then leaves the rest to
        // Unit.die.
        if (state != 5) SoundManager.playSfxWithMode(85, isPlayer, 0.75f);
        super.die(killer);
    }

    @Override
    public void draw(float[] mvpMatrix, QuadRenderer renderer) {
        drawSheet(mvpMatrix, renderer);
    }

    @Override
    public String getTypeName(Context context) {
        return context.getString(R.string.hero_type_range);
    }

    @Override
    public int getSkillDescRes(int skill) {
        if (skill == 0) return R.string.td_gal_desc1;
        if (skill == 1) return R.string.td_gal_desc2;
        return R.string.td_gal_desc3;
    }

    @Override
    public int getTypeId() {
        return 7;
    }

    @Override
    public int getNameResId() {
        return R.string.td_d;
    }

    @Override
    public int getPortrait() { // no portrait art: the hero's skill icon
        return R.drawable.sk_td2;
    }
}
