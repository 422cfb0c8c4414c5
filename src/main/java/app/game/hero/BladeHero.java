/*
 * A fast melee hero whose three skills run as timed scripts in updateSkills. While state is 7, 8
 * or 9, the matching skill timer is compared against its duration minus fixed frame offsets, and
 * each script ends by setting state 6. checkSkills queues skills automatically for a side the
 * player does not steer, and cut gives the dash and the spin their lane-wide hits.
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
 * Card 23 (sp): a swordsman of quick, light blows. Skill 1 is a dash that cuts everything on its way, skill 2 a spin
 * that hits all around, skill 3 a flurry of blows on its target.
 */
public class BladeHero extends Unit {
    float dashEnd;

    public BladeHero() {
        name = "sp";
        maxHealth = 4400;
        health = maxHealth;
        moveSpeed = 0.55f;
        walkCycle = 40;
        attackCycle = 40;
        attackHitFrame = 20;
        attackRange = 0;
        attackDamage = 110;
        magicDamage = 0;
        armor = 10;
        resist = 10;
        skill1Duration = 480;
        skill2Duration = 600;
        skill3Duration = 840;
    }

    @Override
    public boolean checkSkills() {
        // Auto-casting needs the non-player side outside game modes 6 and 8, or a finished
        // session, plus a target and state 1, 3 or 6. The else-if chain queues at most one skill
        // per call, skill 1 first, and skills 2 and 3 only in state 3.
        if (((!isPlayer && SessionManager.gameMode != 6 && SessionManager.gameMode != 8) || SessionManager.isFinished)
                && (state == 1 || state == 3 || state == 6) && attackTarget != null) {
            if (skill1Timer == 0 && skill1Enabled) skill1Requested = true;
            else if (skill2Timer == 0 && skill2Enabled && state == 3) skill2Requested = true;
            else if (skill3Timer == 0 && skill3Enabled && state == 3) skill3Requested = true;
        }
        return isBusy();
    }

    @Override
    public void updateSkills() {
        if (state == 7) {
            if (skill1Timer == skill1Duration) {
                SoundManager.playSfxWithMode(24, isPlayer, 0.75f);
                float dx = GameRenderer.heroWidth * 2;
                // The dash ends two body widths ahead, clamped to the field edges leftX and
                // rightX.
                dashEnd = Math.max(GameRenderer.leftX, Math.min(GameRenderer.rightX, posX + (facingRight ? dx : -dx)));
            }
            if (skill1Timer > skill1Duration - 20) {
                float from = posX;
                // Each of the first 20 frames covers the remaining distance divided by the frames
                // left. On the first frame the divisor is 20 and on the twentieth it is 1, so the
                // hero lands exactly on dashEnd.
                posX += (dashEnd - posX) / Math.max(1, skill1Timer - (skill1Duration - 20));
                cut(Math.min(from, posX), Math.max(from, posX), attackDamage * 3);
            }
            if (skill1Timer == skill1Duration - 40) state = 6;
        } else if (state == 8) {
            if (skill2Timer == skill2Duration - 10 || skill2Timer == skill2Duration - 25 || skill2Timer == skill2Duration - 40) {
                SoundManager.playSfxWithMode(24, isPlayer, 0.5f);
                cut(posX - reach(), posX + reach(), attackDamage * 2);
            }
            if (skill2Timer == skill2Duration - 60) state = 6;
        } else if (state == 9) {
            // t counts frames since the skill began; blows fall at t = 10, 20 … 60, six of double
            // damage, each only while the target lives.
            int t = skill3Duration - skill3Timer;
            if (t > 0 && t <= 60 && t % 10 == 0 && attackTarget != null && !attackTarget.isDead()) {
                SoundManager.playSfxWithMode(24, isPlayer, 0.5f);
                attackTarget.takeDamage(attackDamage * 2, 0, 1, this, 2, facingRight ? 1 : 0);
            }
            if (t == 75) state = 6;
        }
    }

    /** Every enemy of the lane between x1 and x2 takes the damage once per dash frame it is in. */
    void cut(float x1, float x2, int damage) {
        ArrayList<Unit> foes = isPlayer ? SessionManager.opponentCards : SessionManager.playerCards;
        for (int i = 0; i < foes.size(); i++) {
            Unit u = foes.get(i);
            // The quarter-width margin widens the band on both sides, and units with hitThisTurn
            // set are skipped.
            if (!u.isDead() && u.lane == lane && u.posX >= x1 - GameRenderer.heroWidth / 4
                    && u.posX <= x2 + GameRenderer.heroWidth / 4 && !u.hitThisTurn) {
                u.takeDamage(damage, 0, 1, this, 2, u.posX > posX ? 1 : 0);
            }
        }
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
        if (skill == 0) return R.string.sp_gal_desc1;
        if (skill == 1) return R.string.sp_gal_desc2;
        return R.string.sp_gal_desc3;
    }

    @Override
    public int getTypeId() {
        return 23;
    }
}
