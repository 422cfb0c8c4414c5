/*
 * Defines a ranged hero that flags, runs and draws three timed summon skills, and that can hand
 * lethal damage to an allied unit with id 201. isSummoning chooses a skill from the three timers
 * and arm flags and reports whether the hero is in summon state 7, 8 or 9. spawnSummons reacts
 * when tickA, tickB or tickC hits set points: state 7 creates unit 201, state 8 creates units 221
 * and 225, and state 9 sends burst waves through buffNearbyUnits. Each skill ends by returning
 * state to 6. applyDamage turns buffs, armor and dodge into percentage cuts of the two damage
 * parts, and draw picks sprite frames from state, stock and timers.
 */
package app.game.hero;

import android.content.Context;
import android.util.Log;
import android.widget.ImageView;

import app.game.core.GameHooks;
import app.game.core.GameRenderer;
import app.game.core.SessionManager;
import app.game.core.SoundManager;
import app.game.effect.Actor;
import app.game.effect.Buff;
import app.game.effect.BurstEffect;
import app.game.effect.SparkEmitter;
import app.game.effect.SpriteFrames;
import app.game.render.QuadRenderer;
import app.game.render.ShaderPrograms;

import com.caldedor.vs4_2.R;
import com.caldedor.vs4_2.activity.GameActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class SummonerHero extends Unit {

    public SummonerHero(){
        // The display name comes from the active context's string resources, so SessionManager
        // must hold an active context before this constructor runs.
        name = SessionManager.getActiveContext().getString(R.string.summoner);
        maxHealth = 2500;
        health = maxHealth;
        moveSpeed = 0.2f;
        // maxStock is only the divisor that draw uses to pick idle frames in state 1.
        maxStock = 60;
        // thresholdBase is scaled by Buff.inverseMaxDamage in getAnimationIndex to get the stock
        // level that the state-3 frames are measured against.
        thresholdBase = 90;
        size = 54;
        scale = 5f;
        damage = 0;

        floatHeight = 290;

        armor = 5;
        dodge = 15;

        // These are the tick values spawnSummons compares tickA, tickB and tickC against; each
        // skill ends 120 (A, B) or 180 (C) ticks away from its value.
        summonTickA = 6000;
        summonTickB = 480;
        summonTickC = 1020;
    }

    @Override
    public boolean playAura(){
        // Returns true whether or not the attack fired; an actor of kind 8 is spawned toward
        // attackTarget only when an attack is ready.
        if (isAttackReady()) {
            SoundManager.playSfxWithMode(514, isPlayer, 0.2f);
            int offset = (int)(GameRenderer.spacingX * GameRenderer.unitSize);
            // Negating the offset makes it point the way the hero faces, so in the paused case the
            // actor starts two offsets ahead and 6 spacing units lower.
            if (!facingRight) offset = -offset;
            if(BattleEngine.paused){
                Actor.spawnFrom(rect.centerX() + offset * 2, rect.centerY() + 6 * (int)GameRenderer.spacingX, 8, attackTarget, this);
            } else {
                Actor.spawnFrom(rect.centerX(), rect.centerY(), 8, attackTarget, this);
            }
        }
        return true;
    }

    @Override
    public boolean applyDamage(int dmg, int pDmg, int hitSound, Unit attacker, int hitType, int direction) {
        // A positive pDmg from a linked attacker is handled here: if dmg is zero the hit is
        // refused and hitMode becomes 2, otherwise only the pDmg part is dropped and the dmg part
        // goes on.
        if(pDmg > 0) {
            if(BattleEngine.isLinked(isPlayer, attacker)) {
                Log.d("kkk", attacker.name + ", " + dmg + ", " + pDmg);
                if(dmg == 0){
                    hitMode = 2;
                    return false;
                } else {
                    pDmg = 0;
                }
            }
        }
        if(!acceptsHit(dmg, pDmg, hitSound)) return false;

        // A null attacker gives both multipliers 1, so its damage passes through unscaled.
        float attackerSpeedBuffMultiplier = attacker != null ? Buff.maxSpeedProduct(attacker) : 1f;
        float attackerRateBuffMultiplier = attacker != null ? Buff.maxRateProduct(attacker) : 1f;

        // Compound assignment casts the float product back to int, truncating; dmg 7 with a 1.5
        // multiplier becomes 10.
        dmg *= attackerSpeedBuffMultiplier;
        // With an attacker present pDmg uses the rate product; the speed branch is reached only
        // with a null attacker, where it is 1.
        pDmg *= attacker != null ? attackerRateBuffMultiplier : attackerSpeedBuffMultiplier;

        int defenseBuffSum = Buff.totalGroupValue(this);
        // Despite the names, the armor total (armor plus the uncapped group value) cuts dmg, while
        // dodge plus the capped group value cuts pDmg.
        int defenseBuffSumClamped = armor + Buff.totalGroupValueNoCap(this);
        int dodgeBuffSumClamped = dodge + defenseBuffSum;

        // Both cuts are capped at 100 but have no lower bound, so a negative total makes a hit
        // deal more than its raw value.
        if (defenseBuffSumClamped > 100) defenseBuffSumClamped = 100;
        if (dodgeBuffSumClamped > 100) dodgeBuffSumClamped = 100;

        // An active type-19 buff removes both reductions, as does an invincible attacker further
        // down.
        if (Buff.hasType19Active(this)) {
            defenseBuffSumClamped = 0;
            dodgeBuffSumClamped = 0;
        }

        // Direction 1 while facing right, or 0 while facing left, scales both parts by
        // animationScale, again truncated to int.
        if((direction == 1 && facingRight) || direction == 0 && !facingRight){
            dmg *= SessionManager.animationScale;
            pDmg *= SessionManager.animationScale;
        }

        // A hit in state 4 moves the hero to state 6 when it has linked units or the hit sound is
        // 1 or 3.
        if (this.state == 4) {
            if ((linked != null && linked.size() > 0) || hitSound == 1 || hitSound == 3) {
                this.state = 6;
            }
        }

        if (attacker != null && attacker.isInvincible()) {
            defenseBuffSumClamped = 0;
            dodgeBuffSumClamped = 0;
        }

        // Example: armor 5 with no buffs and dmg 200 removes 200 * 95 / 100 = 190 health.
        health -= dmg * (100 - defenseBuffSumClamped) / 100f;
        health -= pDmg * (100 - dodgeBuffSumClamped) / 100f;
        hitThisTurn = true;

        // For subtypes 3, 8 and 12 with stock above 20, a hit flips the sprite toward the hit
        // direction and starts a 24-tick animation.
        if(subType == 3 || subType == 8 || subType == 12){
            if(stock > 20){
                if(direction == 1) {
                    flipX = true;
                    animTicks = 24;
                    animSpeed = 1;
                } else if (direction == 0) {
                    flipX = false;
                    animTicks = 24;
                    animSpeed = 1;
                }
            }
        }

        // Java precedence groups this as (attacker != null && attacker.unitId == 600) || unitId ==
        // 600, so such hits return before sparks and before the death check, even at zero health.
        if(attacker != null && attacker.unitId == 600 || unitId == 600) return false;
        SparkEmitter.spawn(this, hitType, attacker);


        if(health <= 0) {
            // A lethal hit is first offered to the spirit; if the spirit absorbs it, the hero
            // stays at 1 health and no death effects play.
            if(transferHealthToSpirit()){
                return false;
            }
            if (direction == 0) {
                facingRight = true;
            } else if (direction == 1) {
                facingRight = false;
            }
            // Hit type 4 dies without sparks; other types spawn spark 3 when critical, else spark
            // 2, followed by spark 0.
            if(hitType != 4) {
                if (isCritical) {
                    SparkEmitter.spawn(this, 3, null);
                } else {
                    SparkEmitter.spawn(this, 2, null);
                }
                SparkEmitter.spawn(this, 0, null);
            }
            // Death is the only path on which applyDamage returns true.
            die(attacker);
            return true;
        }
        return false;
    }

    /**
     * Finds the first unit with id 201 on this hero's own side; if it is alive and not stunned, it
     * takes health - 1 from its own health. Example: hero at -150 and spirit at 400 leaves the
     * spirit at 249 and the hero at 1, returning true. If the spirit falls below 0 it keeps that
     * reduced value, the hero's health is unchanged, and the call returns false.
     */
    public boolean transferHealthToSpirit() {
        ArrayList<Unit> myCards;
        if (isPlayer) myCards = SessionManager.playerCards;
        else myCards = SessionManager.opponentCards;
        Unit spirit = null;
        for (int i = 0; i < myCards.size(); i++) {
            Unit card = myCards.get(i);
            if (card.unitId == 201) {
                spirit = card;
                break;
            }
        }
        if (spirit != null && !spirit.isDead && !spirit.isStunned()) {
            spirit.health += health - 1f;
            if (spirit.health >= 0) {
                health = 1f;
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isSummoning() {
        // A blocked hero sets no action flags and reports no summon state.
        if (isBlocked()) return false;
        // Flags are set only for a non-player hero outside game modes 6 and 8, or once the session
        // is finished, and only in states 1, 6 or 3.
        if (((!isPlayer && SessionManager.gameMode != 6 && SessionManager.gameMode != 8) || SessionManager.isFinished) && (state == 1 || state == 6 || state == 3)) {
            // Skill A wins when armedA is set and tickA is zero, unless game mode 9 in a bot room
            // with scoreBonus 4 finds the hero above 30% health. Otherwise B is tried if ready,
            // then C.
            if (!armedA || tickA != 0 ||
                    (SessionManager.gameMode == 9
                            && SessionManager.botRoom
                            && SessionManager.scoreBonus == 4
                            && health > maxHealth * 0.3f)) {
                if (tickB == 0 && armedB) {
                    if (SessionManager.gameMode == 2) {
                        // In game mode 2, skill B is flagged only while moveCount is below 560.
                        if(GameRenderer.moveCount < 560) actionB = true;
                    } else {
                        actionB = true;
                    }
                } else if (tickC == 0 && armedC) {
                    actionC = true;
                }
            } else {
                actionA = true;
            }
        }

        // The return value reflects the state on entry, not the flags just set, since those flags
        // change no state here.
        if(this.state == 7) return true;
        if(this.state == 8) return true;
        if(this.state == 9) return true;
        return false;
    }

    @Override
    public void onHit(int hitType) {
        super.onHit(hitType);
    }

    /**
     * Picks from the opposing side's cards those in group group + direction with progress at most
     * 1, or when direction is 0 also any unit with progress above 1. It keeps one unit per group:
     * the lowest posX when facing right, the highest when facing left. Each kept unit gets a
     * kind-10 burst lasting twice floatHeight (580 ticks with the constructor's 290).
     */
    void buffNearbyUnits(int direction){
        ArrayList<Unit> targets;
        if (isPlayer) targets = SessionManager.opponentCards;
        else targets = SessionManager.playerCards;
        HashMap<String, Unit> closests = new HashMap<>();
        for (int i = 0; i < targets.size(); i++) {
            Unit t = targets.get(i);
            if( (t.group == group + direction && t.progress <= 1) || (direction == 0 && t.progress > 1) ){
                // Groups are keyed by their number as a string; HashMap iteration order is
                // unspecified, so bursts across groups are not spawned in a fixed order.
                if(closests.containsKey("" + t.group)){
                    Unit curTarget = closests.get("" + t.group);
                    if (curTarget.posX > t.posX && facingRight) closests.put("" + t.group, t);
                    else if (curTarget.posX < t.posX && !facingRight) closests.put("" + t.group, t);
                } else {
                    closests.put("" + t.group, t);
                }
            }
        }

        Object[] keys = closests.keySet().toArray();
        for (int i = 0; i < keys.length; i++) {
            Unit target = closests.get(keys[i]);


            if(!BattleEngine.paused) {
                // The cast requires spawnFrom to return a BurstEffect for kind 10; any other type
                // would throw ClassCastException.
                BurstEffect be = (BurstEffect)Actor.spawnFrom(target.rect.centerX(), target.rect.centerY() - 3 * (int)GameRenderer.spacingX, 10, target, this);
                be.duration = (int)(floatHeight * 2.0f);
            } else {
                // When paused, the burst is shifted 15 spacing units to the right of the target's
                // center.
                BurstEffect be = (BurstEffect)Actor.spawnFrom(target.rect.centerX() + 15 * (int)GameRenderer.spacingX, target.rect.centerY() - 3 * (int)GameRenderer.spacingX, 10, target, this);
                be.duration = (int)(floatHeight * 2.0f);
            }
        }
        closests.clear();
    }

    @Override
    public void spawnSummons(){
        if (this.state == 7) {
            if (tickA == summonTickA) {
                Unit summons = BattleEngine.createUnit(201);
                summons.group = group;
                summons.group = group;
                summons.subGroup = subGroup;
                int direction = facingRight ? 1 : -1;
                // The summon is placed edge to edge ahead of the hero: offset = (halfWidth +
                // summon halfWidth) * heroWidth / 2, so half-widths of 1 each with heroWidth 40
                // put it 40 units ahead.
                summons.posX = posX + ((halfWidth * GameRenderer.heroWidth / 2f) + (summons.halfWidth * GameRenderer.heroWidth / 2f)) * direction;

                // The summon may not pass the neighbour found by findNeighbor; it is pulled back
                // onto that neighbour's posX.
                Unit nearest = findNeighbor();
                if (nearest != null) {
                    if (facingRight && summons.posX > nearest.posX) summons.posX = nearest.posX;
                    if (!facingRight && summons.posX < nearest.posX) summons.posX = nearest.posX;
                }

                summons.isPlayer = isPlayer;
                summons.facingRight = facingRight;
                summons.state = 7;
                summons.setup();
                summons.isCritical = false;
                summons.owner = this;
                summons.spawnKind = 1;
                summons.activate();
                // Level 2 adds one level and level 3 or higher adds two; health is filled
                // afterwards so the summon starts at its raised maximum.
                if(level > 1) summons.addLevel(false);
                if(level > 2) summons.addLevel(false);
                summons.health = summons.maxHealth;
                summons.variant = variant;
                // When paused the summon is built but never queued in pendingCards, though the
                // sound below still plays.
                if(!BattleEngine.paused) {
                    SessionManager.pendingCards.add(summons);
                }

                if(!BattleEngine.paused) {
                    GameActivity.instance.playCardEffectWithText(this, R.string.h_say_sm1);
                }
                SoundManager.playSfxWithMode(111, isPlayer, 0.75f);
            }

            // Control goes back to state 6, 120 ticks away from the spawn tick.
            if (tickA == summonTickA - 120) {
                GameHooks.noopWithSkin(this, SessionManager.playerCards.size());
                this.state = 6;
            }
        }

        if (this.state == 8) {
            if (tickB == summonTickB) {
                SoundManager.playSfxWithMode(112, isPlayer, 0.75f);
                Unit summons = BattleEngine.createUnit(221);
                summons.group = group;
                summons.group = group;
                summons.subGroup = subGroup;
                // Unit 221 sits a doubled offset ahead, and unit 225 below sits a single offset
                // ahead; both deal half damage.
                int direction = facingRight ? 2 : -2;
                summons.posX = posX + ((halfWidth * GameRenderer.heroWidth / 2f) + (summons.halfWidth * GameRenderer.heroWidth / 2f)) * direction;

                Unit nearest = findNeighbor();
                if (nearest != null) {
                    if (facingRight && summons.posX > nearest.posX) summons.posX = nearest.posX;
                    if (!facingRight && summons.posX < nearest.posX) summons.posX = nearest.posX;
                }

                summons.isPlayer = isPlayer;
                summons.facingRight = facingRight;
                summons.state = 7;
                summons.setup();
                summons.spawnKind = 0;
                summons.owner = this;
                summons.activate();
                summons.health = summons.maxHealth;

                summons.damage = summons.damage / 2;
                summons.variant = variant;

                if(!BattleEngine.paused) {
                    SessionManager.pendingCards.add(summons);
                }

                Unit summons2 = BattleEngine.createUnit(225);
                summons2.group = group;
                summons2.group = group;
                summons2.subGroup = subGroup;
                direction = facingRight ? 1 : -1;
                summons2.posX = posX + ((halfWidth * GameRenderer.heroWidth / 2f) + (summons2.halfWidth * GameRenderer.heroWidth / 2f)) * direction;

                nearest = findNeighbor();
                if (nearest != null) {
                    // Unit 225 is kept one combined half-width short of the neighbour; facing
                    // right with the neighbour at 500 and a distance of 40, it is capped at 460.
                    float distance = (halfWidth * GameRenderer.heroWidth / 2f) + (summons2.halfWidth * GameRenderer.heroWidth / 2f);
                    if (facingRight && summons2.posX > nearest.posX - distance * direction)
                        summons2.posX = nearest.posX - distance * direction;
                    if (!facingRight && summons2.posX < nearest.posX - distance * direction)
                        summons2.posX = nearest.posX - distance * direction;
                }

                summons2.isPlayer = isPlayer;
                summons2.facingRight = facingRight;
                summons2.state = 7;
                summons2.setup();
                summons2.spawnKind = 8;
                summons2.owner = this;
                summons2.activate();
                // Halving max health comes after activate, and health is refilled to the halved
                // maximum.
                summons2.maxHealth = summons2.maxHealth / 2;
                summons2.health = summons2.maxHealth;
                summons2.damage = summons2.damage / 2;
                summons2.variant = variant;
                if(!BattleEngine.paused) {
                    SessionManager.pendingCards.add(summons2);
                }

                if(!BattleEngine.paused) {
                    GameActivity.instance.playCardEffectWithText(this, R.string.h_say_sm2);
                }
            }

            if (tickB == summonTickB - 120) {
                GameHooks.noopWithSkin(this, SessionManager.playerCards.size());
                this.state = 6;
            }
        }

        // State 9 spawns no units: it speaks and plays a sound at summonTickC, sends bursts at
        // offsets 90 (direction 0), 120 (groups ±1) and 150 (direction 0 again), and returns to
        // state 6 at 180.
        if (this.state == 9) {
            if (tickC == summonTickC) {
                if(!BattleEngine.paused) {
                    GameActivity.instance.playCardEffectWithText(this, R.string.h_say_sm3);
                }

                SoundManager.playSfxWithMode(113, isPlayer, 0.75f);
            }
            if (tickC == summonTickC - 90) {
                buffNearbyUnits(0);
            }
            if (tickC == summonTickC - 120) {
                buffNearbyUnits(1);
                buffNearbyUnits(-1);
            }
            if (tickC == summonTickC - 150) {
                buffNearbyUnits(0);
            }

            if (tickC == summonTickC - 180) {
                this.state = 6;
            }
        }
    }


    @Override
    public void reset() {
        super.reset();
    }

    @Override
    public int getAnimationIndex() {
        // The int cast truncates the scaled threshold. With a factor of 1 the limit is 90: stock
        // 72 gives 0, 65 gives 4, 40 gives 5, 50 gives 11, 20 gives 4, and 10 gives 0. A zero
        // limit makes the ratio infinite or NaN, and both end in the final 0.
        int standardLimit = (int) (Buff.inverseMaxDamage(this) * thresholdBase);
        if(stock / (float)standardLimit >= 0.8f) { // 표준 발동 조건치의 80% 이상일 때
            return 0;
        } else if(stock / (float)standardLimit >= 0.7f){
            return 4;
        } else if(stock / (float)standardLimit >= 0.3f){
            // Between 30% and 70% the frame alternates every 10 stock between 5 and 11.
            if((stock/10) % 2 == 0) {
                return 5;
            } else {
                return 11;
            }
        } else if(stock / (float)standardLimit >= 0.2f){
            return 4;
        } else {
            return 0;
        }
    }

    @Override
    public void draw(float[] mvp, QuadRenderer qr){
        // super.draw runs first; textureId and frameIndex are then overwritten for this hero's own
        // sprite.
        super.draw(mvp, qr);
        textureId = texture;
        frameIndex = 0;
        float dispY = 0;
        if(state == 1) {
            // With maxStock 60, stock of 45 or more gives frame 1, 30 to 44 gives 2, 15 to 29
            // gives 1, and below 15 gives 3.
            if(stock / (float)maxStock >= 0.75f) {
                frameIndex = 1;
            } else if(stock / (float)maxStock >= 0.5f) {
                frameIndex = 2;
            } else if(stock / (float)maxStock >= 0.25f) {
                frameIndex = 1;
            } else {
                frameIndex = 3;
            }
        }
        else if(state == 3) {
            frameIndex = getAnimationIndex();
        }
        else if(state == 10) {
            if(subType == 11) {
                frameIndex = SpriteFrames.frameFor(this);
            } else if(subType != 1) {
                frameIndex = 8;
            } else {
                frameIndex = 10;
            }
            dispY = yOffset;
        }
        else if(state == 7) {
            // Each summon state flips between frames 12 and 13 every 15 ticks of its own timer;
            // variant 0 shifts bounds vertically by one spacingX.
            frameIndex = 12;
            if(tickA/15 %2 == 1) frameIndex = 13;
            if(variant == 0) bounds.offset(0, (int)GameRenderer.spacingX);
        }
        else if(state == 8) {
            frameIndex = 12;
            if(tickB/15 %2 == 1) frameIndex = 13;
            if(variant == 0) bounds.offset(0, (int)GameRenderer.spacingX);
        }
        else if(state == 9) {
            frameIndex = 12;
            if(tickC/15 %2 == 1) frameIndex = 13;
            if(variant == 0) bounds.offset(0, (int)GameRenderer.spacingX);
        }
        else if(state == 5) {
            frameIndex = 10;
            dispY = liftFor(bounds);
        }

        // Frames 13 and 11 get an extra shifted layer drawn before the body.
        if(frameIndex == 13 || frameIndex == 11){
            qr.drawShifted(bounds, 1, mvp, ShaderPrograms.textureProgram, textureId, frameIndex, dispY);
        }

        drawBody(qr, bounds, 1, mvp, ShaderPrograms.textureProgram, textureId, frameIndex, dispY);

        // The overlay is drawn last so it sits above the body.
        drawOverlay(mvp, qr);
    }

    @Override
    public String getTypeText(Context context) {
        return context.getString(R.string.hero_type_range);
    }

    @Override
    public void setSkillIcon(int skNum, Context con, ImageView view) {
        // Skill numbers other than 0, 1 and 2 leave the view's image unchanged.
        if(skNum == 0) {
            view.setImageResource(R.drawable.sk_sm1);
        }
        if(skNum == 1) {
            view.setImageResource(R.drawable.sk_sm2);
        }
        if(skNum == 2) {
            view.setImageResource(R.drawable.sk_sm3);
        }
    }

    @Override
    public boolean isSkillEnabled(int skNum){
        if(skNum == 0) return true;
        if(skNum == 1) return true;
        if(skNum == 2) return true;
        return false;
    }

    @Override
    public int getIconRes(int skillNumber) {
        // Skill 2 reports -1 for no icon; every other number shares the hero's icon.
        if(skillNumber == 2) return -1;
        return R.drawable.h_sm;
    }

    @Override
    public int getSkillDescRes(int skNum) {
        if(skNum == 0){
            return R.string.summoner_s1_d;
        }
        if(skNum == 1){
            return R.string.summoner_s2_d;
        }
        // Any number other than 0 or 1 falls through to the third skill's text, as
        // getSkillDetailRes does.
        return R.string.summoner_s3_d;
    }

    @Override
    public int getSkillDetailRes(int skNum) {
        if(skNum == 0) return R.string.summoner_s1_d2;
        if(skNum == 1) return R.string.summoner_s2_d2;
        return R.string.summoner_s3_d2;
    }

    @Override
    public int getDescriptionRes() {
        return R.string.summoner_d;
    }

    @Override
    public int getBigIconRes() {
        return R.drawable.h_sm_f;
    }

    @Override
    public int getCardCost(){return 5;}
}
