/*
 * A support hero built around a link kept in active and targets. update starts skill 1 as soon as
 * active is set and the skill is ready. Skill 1 keeps the link up for 300 frames, after which
 * endLink clears it, and skill 2 hits every caster collected in targets. endLink also drops this
 * hero from BattleEngine's selectedLinkA and selectedLinkB, and die calls it, so a dead hero
 * leaves no link behind.
 */
package app.game.hero;

import android.content.Context;

import java.util.ArrayList;

import app.game.core.GameRenderer;
import app.game.core.SessionManager;
import app.game.core.SoundManager;
import app.game.effect.Buff;
import app.game.render.QuadRenderer;
import app.game.render.ShaderPrograms;

import com.caldedor.vs4_2.R;

/**
 * Card 25 (kk). Skill 1 is a link: once chosen and ready, the first enemy skill aimed across the field is caught
 * (BattleEngine.trySetupLink puts its caster in targets); while the link holds, the linked casters' controls fail
 * and their magic does not reach (BattleEngine.isLinked). Skill 2 strikes every linked caster, skill 3 strengthens
 * the allies' defence.
 */
public class LinkHero extends Unit {
    /** The link is up. */
    public boolean active;
    /** The range of the skill that was caught. */
    public int linkValue;
    /** The enemies caught in the link. */
    public ArrayList<Unit> targets = new ArrayList<Unit>();

    public LinkHero() {
        name = "kk";
        maxHealth = 4200;
        health = maxHealth;
        moveSpeed = 0.3f;
        walkCycle = 45;
        attackCycle = 60;
        attackHitFrame = 30;
        attackRange = 4;
        attackDamage = 60;
        magicDamage = 60;
        armor = 10;
        resist = 30;
        skill1Duration = 600;
        skill2Duration = 480;
        skill3Duration = 900;
    }

    @Override
    public boolean checkSkills() {
        if (((!isPlayer && SessionManager.gameMode != 6 && SessionManager.gameMode != 8) || SessionManager.isFinished)
                && (state == 1 || state == 3 || state == 6)) {
            // Skill 1 is queued only once active is already set, skill 2 only with at least one
            // caught caster, and skill 3 only below half health: 4200 / 2 = 2100 with the base
            // stats.
            if (active && skill1Timer == 0 && skill1Enabled) skill1Requested = true;
            else if (skill2Timer == 0 && skill2Enabled && targets.size() > 0) skill2Requested = true;
            else if (skill3Timer == 0 && skill3Enabled && attackTarget != null && health < maxHealth / 2) skill3Requested = true;
        }
        return isBusy();
    }

    @Override
    public void update() {
        // a caught skill starts the link at once
        if (active && state != 7 && skill1Timer == 0 && state != 5 && state != 10) {
            // Reached on any frame in which active is set, skill 1 is off cooldown and state is
            // not 7, 5 or 10, so no request is needed.
            startSkill(0);
        }
    }

    @Override
    public void updateSkills() {
        if (state == 7) {
            // The first frame of the skill sets active, which also covers a start that came from a
            // request rather than from update.
            if (skill1Timer == skill1Duration) {
                active = true;
                SoundManager.playSfxWithMode(231, isPlayer, 0.75f);
            }
            // The link lasts 300 frames, and endLink clears targets before state returns to 6.
            if (skill1Timer == skill1Duration - 300) {
                endLink();
                state = 6;
            }
        } else if (state == 8) {
            if (skill2Timer == skill2Duration) SoundManager.playSfxWithMode(232, isPlayer, 0.75f);
            if (skill2Timer == skill2Duration - 30) {
                for (int i = 0; i < targets.size(); i++) {
                    Unit u = targets.get(i);
                    // Each living linked caster takes eight times magicDamage as magic damage, 480
                    // with the base 60, and the attack target then takes half that.
                    if (!u.isDead()) u.takeDamage(0, magicDamage * 8, 3, this, 2, u.posX > posX ? 1 : 0);
                }
                if (attackTarget != null) attackTarget.takeDamage(0, magicDamage * 4, 3, this, 2, facingRight ? 1 : 0);
            }
            if (skill2Timer == skill2Duration - 60) state = 6;
        } else if (state == 9) {
            if (skill3Timer == skill3Duration) SoundManager.playSfxWithMode(233, isPlayer, 0.75f);
            if (skill3Timer == skill3Duration - 30) {
                ArrayList<Unit> allies = isPlayer ? SessionManager.playerCards : SessionManager.opponentCards;
                for (int i = 0; i < allies.size(); i++) {
                    Unit u = allies.get(i);
                    // Every living ally on the field, this hero included when it is on the field,
                    // gets Buff.apply with the values 2, 0 and 600.
                    if (u.onField && !u.isDead()) Buff.apply(u, 2, 0, 600);
                }
            }
            if (skill3Timer == skill3Duration - 60) state = 6;
        }
    }

    void endLink() {
        active = false;
        targets.clear();
        if (BattleEngine.selectedLinkA == this) BattleEngine.selectedLinkA = null;
        if (BattleEngine.selectedLinkB == this) BattleEngine.selectedLinkB = null;
    }

    @Override
    public void die(Unit killer) {
        if (state != 5) SoundManager.playSfxWithMode(235, isPlayer, 0.75f);
        endLink();
        super.die(killer);
    }

    @Override
    public void draw(float[] mvpMatrix, QuadRenderer renderer) {
        int frame = 0;
        // The walk splits into thirds: with walkCycle 45, stateTimer 0–14 gives frame 1, 15–29
        // frame 2 and 30–44 frame 3, and then it wraps.
        if (state == 1) frame = 1 + stateTimer * 3 / Math.max(1, walkCycle) % 3;
        else if (state == 3) frame = stateTimer < attackHitFrame ? 4 : 5;
        else if (state >= 7 && state <= 9) frame = 5 + state - 6;
        else if (state == 10) frame = 9;
        else if (state == 5) frame = 9;
        drawSprite(renderer, drawRect, 1, mvpMatrix, ShaderPrograms.textureProgram, lane + 1, frame, computeOffset(drawRect));
        // The overlay shows for 6 values of moveCount and hides for the next 6; it uses frame 12
        // on the same row as the body.
        if (active && GameRenderer.moveCount / 6 % 2 == 0 && state != 5) {
            drawSprite(renderer, drawRect, 1, mvpMatrix, ShaderPrograms.textureProgram, lane + 1, 12, 0);
        }
        drawOverlay(mvpMatrix, renderer);
    }

    @Override
    public String getTypeName(Context context) {
        return context.getString(R.string.hero_type_support);
    }

    @Override
    public int getSkillDescRes(int skill) {
        if (skill == 0) return R.string.kk_gal_desc1;
        if (skill == 1) return R.string.kk_gal_desc2;
        return R.string.kk_gal_desc3;
    }

    @Override
    public int getTypeId() {
        return 25;
    }

    @Override
    public int getNameResId() {
        return R.string.kk_d;
    }

    @Override
    public int getPortrait() { // no portrait art: the hero's skill icon
        return R.drawable.sk_kk2;
    }
}
