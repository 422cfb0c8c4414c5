/*
 * Defines one hero, a Unit whose stats, drawing and three skills are driven by a numeric state and
 * per-skill countdown timers. isBusy picks skills to trigger for non-player units, and updateState
 * fires timed events inside skill states 7, 8 and 9 before returning the hero to state 6. Those
 * events spawn a staged projectile, copy the chosen target onto this hero's side, and spawn a
 * colored actor. update slides the hero horizontally during states 7 and 8 from pitchTable. draw
 * reads the same state and timers to pick sprite frames and to offset drawRect.
 */
package app.game.hero;

import android.content.Context;
import android.util.Log;
import android.widget.ImageView;

import app.game.core.GameRenderer;
import app.game.core.SessionManager;
import app.game.core.SoundManager;
import app.game.effect.ArrowTower;
import app.game.effect.Actor;
import app.game.effect.Buff;
import app.game.effect.HoleWatcher;
import app.game.effect.WindGust;
import app.game.render.QuadRenderer;
import app.game.render.ShaderPrograms;

import com.caldedor.vs4_2.R;
import com.caldedor.vs4_2.activity.GameActivity;
import com.caldedor.vs4_2.ui.tool.button.ButtonManager;

public class BdHero extends Unit {
    /**
     * Set when skill 1 spawns actor type 24 in updateState, advanced twice later in that skill,
     * and removed in onDestroy.
     */
    HoleWatcher projectile;
    WindGust effect;
    // Horizontal sprite offset for each tick of state 3
    final int offsetTable[] = {-20, -20, -25, -25, -30, -30, -35, -35, -40, -40,
            -45, -45, -45, -45, -45, -45, -35, -35, -25, -25,
            -10, -10, 5, 5, 20, 20, 35, 35, 50, 50,
            65, 65, 80, 80, 90, 90, 80, 80, 85, 85,
            90, 90, 84, 84, 82, 82, 90, 90, 90, 90,
            90, 90, 90, 90, 90, 90, 90, 90, 90, 90,
            90, 90, 90, 90, 90, 90, 90, 90, 90, 90,
            -20, -20, -20, -20, -20, -20, -20, -20, -20, -20,
            -20, -20, -20, -20, -20, -20, -20, -20, -20, -20
    };
    // Horizontal pull per tick while a skill moves the hero
    final int pitchTable[] = {-1, -1, -2, -2, -3, -3, -5, -5, -7,
            -7, -10, -10, -16, -16, -25, -25, -16, -16, -10, -10, -7, -7, -5, -5,
            -3, -3, -2, -2, -1, -1};

    // Vertical sprite offset per tick for the skill jump
    final int bobTable[] = {1, 1, 3, 3, 5, 5, 7, 7, 10, 10,
            14, 14, 18, 18, 25, 25, 18, 18, 14, 14, 10, 10,
            7, 7, 5, 5, 3, 3, 1, 1};


    /**
     * Tick counts are divided by SessionManager.speedLevel and moveSpeed is multiplied by it; at
     * speed level 1, skill1Duration is 800 and skill2Duration and skill3Duration are each 720.
     */
    public BdHero() {
        name = SessionManager.getActiveContext().getString(R.string.bd);
        maxHealth = 6000;
        health = maxHealth;
        moveSpeed = 0.3f * SessionManager.speedLevel;
        walkCycle = 45 / SessionManager.speedLevel;
        attackDuration = 90 / SessionManager.speedLevel;
        attackHitTime = 35 / SessionManager.speedLevel;
        knockback = 0;
        attackRange = 270;
        minRange = 0;
        hitWidth = 15;
        hitHeight = 15;
        skill1Duration = 800 / SessionManager.speedLevel;
        skill2Duration = 120 * 6 / SessionManager.speedLevel;
        skill3Duration = 120 * 6 / SessionManager.speedLevel;
    }

    @Override
    public void update() {
        super.update();
        // With a special buff active or the renderer settled, the base update still runs but no
        // skill pull moves the hero.
        if (Buff.hasSpecialActive(this) || GameRenderer.isSettled) return;
        // Forward pull covers the first 30 ticks of skill 1 and backward pull covers ticks after
        // skill1Duration - 150, so the two never move the hero on the same tick.
        applyForwardPull();
        applyBackwardPull();
    }

    public void applyBackwardPull() {
        // Applies in state 7 once the timer is below skill1Duration - 150, and throughout state 8.
        if ((state == 7 && skill1Timer < skill1Duration - 150) || state == 8) {
            int offset;
            if (state == 7) {
                // Ticks past the 150 mark; at speed level 1, timer 649 gives 1 and timer 620,
                // where updateState ends the skill, gives 30.
                offset = skill1Duration - 150 - skill1Timer;
            } else {
                offset = skill2Duration - skill2Timer;
            }
            // Turns the elapsed count into a zero-based index, so 1..30 reads pitchTable[0..29].
            offset--;
            int mul = 1;
            if (!facingRight) mul = -1;
            // pitchTable values are negative, so a hero facing right moves left, away from where
            // it faces; at the peak of -25 with unitSize 8 that is 25 pixels in one tick.
            posX += pitchTable[offset] * mul * GameRenderer.unitSize / 8;
            // Clamped to the arena edges before refreshPosition(-1) applies the new x.
            if (posX > GameRenderer.rightX) posX = GameRenderer.rightX;
            if (posX < GameRenderer.leftX) posX = GameRenderer.leftX;
            refreshPosition(-1);
        }
    }

    public void applyForwardPull() {
        // Runs only for the first 30 ticks of skill 1, while skill1Duration - skill1Timer is
        // 0..29, which fits pitchTable's 30 entries.
        if (state != 7) return;
        if (skill1Timer <= skill1Duration - 30) return;
        Unit n = findBlocker();
        // A blocker found by findBlocker stops the forward move for this tick.
        if (n != null) return;
        int offset = 0;
        if (state == 7) {
            offset = skill1Duration - skill1Timer;
        }
        int mul = 1;
        // The sign is flipped compared with applyBackwardPull, so this pull moves the hero toward
        // the way it faces.
        if (facingRight) mul = -1;
        posX += pitchTable[offset] * mul * GameRenderer.unitSize / 8;
        if (posX > GameRenderer.rightX) posX = GameRenderer.rightX;
        if (posX < GameRenderer.leftX) posX = GameRenderer.leftX;
        refreshPosition(-1);
    }


    @Override
    public void draw(float[] offset, QuadRenderer r) {
        super.draw(offset, r);

        // Defaults to row skinIndex, frame 4 and no tilt; the branches below override these by
        // state.
        spriteRow = skinIndex;
        spriteFrame = 4;
        float pitch = 0;
        float dx = 0;
        if (state == 1) {
            // Walking splits walkCycle into six equal slices showing frames 4,1,2,3,2,1; with
            // walkCycle 45, stateTick 10 falls in the second slice and shows frame 1.
            if (stateTick < walkCycle / 6) spriteFrame = 4;
            else if (stateTick < 2 * walkCycle / 6) spriteFrame = 1;
            else if (stateTick < 3 * walkCycle / 6) spriteFrame = 2;
            else if (stateTick < 4 * walkCycle / 6) spriteFrame = 3;
            else if (stateTick < 5 * walkCycle / 6) spriteFrame = 2;
            else spriteFrame = 1;
        } else if (state == 3) {
            spriteFrame = 8;
            // offsetTable holds 90 entries, so stateTick must stay below 90 in state 3.
            float m = offsetTable[stateTick];

            // Negated when facing right; at stateTick 30 the entry 65 becomes -65, giving dx =
            // -2.6 unitSize and a pitch of -13.
            if (facingRight) m = -m;
            dx = GameRenderer.unitSize * m / 25;
            drawRect.offset(dx, 0);
            pitch = (m / 5);
        } else if (state == 10) {
            if (hitReaction == 11) {
                spriteFrame = ArrowTower.frameFor(this);
            } else if (hitReaction == 1) {
                spriteFrame = 6;
            } else spriteFrame = 5;
            // hitAngle is used as the tilt for every hit reaction in state 10.
            pitch = hitAngle;
        } else if (state == 5) {
            spriteFrame = 6;
            pitch = getTiltAngle(drawRect);
        } else if (state == 7) {
            // The first 30 ticks of skill 1 bob the sprite vertically by bobTable at elapsed ticks
            // 0..29.
            if (skill1Timer > skill1Duration - 30) {
                spriteFrame = 4;
                int t = skill1Duration - skill1Timer;
                if (t > 29) t = 29;
                drawRect.offset(0, bobTable[t] * GameRenderer.unitSize);
            } else if (skill1Timer > skill1Duration - 50) {
                // Between 30 and 150 elapsed ticks, frames 12 to 15 alternate between row
                // skinIndex and the next row in 10- or 20-tick steps; these thresholds are not
                // scaled by speedLevel.
                spriteFrame = 12;
            } else if (skill1Timer > skill1Duration - 60) {
                spriteFrame = 13;
            } else if (skill1Timer > skill1Duration - 70) {
                spriteFrame = 13;
                spriteRow++;
            } else if (skill1Timer > skill1Duration - 90) {
                spriteFrame = 12;

            } else if (skill1Timer > skill1Duration - 100) {
                spriteFrame = 13;
            } else if (skill1Timer > skill1Duration - 110) {
                spriteFrame = 13;
                spriteRow++;
            } else if (skill1Timer > skill1Duration - 120) {
                spriteFrame = 14;
            } else if (skill1Timer > skill1Duration - 130) {
                spriteFrame = 14;
                spriteRow++;
            } else if (skill1Timer > skill1Duration - 140) {
                spriteFrame = 15;
            } else if (skill1Timer > skill1Duration - 150) {
                spriteFrame = 15;
                spriteRow++;
            } else {
                spriteFrame = 4;
                // After 150 ticks the sprite bobs again, indexed from that mark and clamped at the
                // last table entry.
                int t = skill1Duration - 150 - skill1Timer;
                if (t > 29) t = 29;
                drawRect.offset(0, bobTable[t] * GameRenderer.unitSize);

            }
            // Any skill frame other than frame 4 shifts the sprite a quarter hero width toward the
            // way it faces.
            if (spriteFrame != 4) {
                int n = -1;
                if (facingRight) n = 1;
                drawRect.offset(n * GameRenderer.heroWidth / 4, 0);
            }
        } else if (state == 8) {
            // Skill 2 reuses the bob curve over its first 30 ticks, then holds the last entry.
            int t = skill2Duration - skill2Timer;
            if (t > 29) t = 29;
            drawRect.offset(0, bobTable[t] * GameRenderer.unitSize);
        } else if (state == 9) {
            // Skill 3 draws from the next sprite row: frame 4 for 30 ticks, frame 5 until 45
            // ticks, then frame 6.
            spriteRow++;
            if (skill3Timer > skill3Duration - 30) {
                spriteFrame = 4;
            } else if (skill3Timer > skill3Duration - 45) {
                spriteFrame = 5;
            } else spriteFrame = 6;
        }

        drawSprite(r, drawRect, 1, offset,
                ShaderPrograms.textureProgram,
                spriteRow, spriteFrame, pitch);

        // dx is nonzero only after the state 3 branch has offset drawRect.
        if (skill1Timer > skill1Duration - 20) {
            drawRect.offset(-dx, 0);
        }
        // Shadow is hidden during the bobbing phases of skills 1 and 2.
        if ((state == 7 && skill1Timer > skill1Duration - 30) || (state == 7 && skill1Timer < skill1Duration - 150) || state == 8)
            hideShadow = true;
        drawOverlay(offset, r);

    }

    @Override
    public void onHitEffects(Unit t) {
        int mul = 1;

        if (!facingRight) mul = -1;
        // Hit type 12 plays sound 191 and bursts two type-0 actors near the target; facing right,
        // the x offset is 0..2 minus 2 spacingX units, and facing left it is 2..4 units.
        if (hitType == 12) {
            SoundManager.playSfxWithMode(191, isPlayer, 0.5f);
            if (t != null) {
                for (int i = 0; i < 2; i++) {
                    Actor.spawn(t.bounds.centerX() + (int) GameRenderer.spacingX * (GameRenderer.getRandom().nextInt(3) - 2 * mul), t.bounds.centerY() + (int) GameRenderer.spacingX * (GameRenderer.getRandom().nextInt(3) - 8),
                            0, null);
                }
            }
        }
        // Hit type 10 spawns the same pair further out: x offset 0..2 minus 4 spacingX units
        // scaled by facing, and y offset 8 to 10 units up.
        if (hitType == 10) {
            if (t != null) {
                for (int i = 0; i < 2; i++) {
                    Actor.spawn(t.bounds.centerX() + (int) GameRenderer.spacingX * (GameRenderer.getRandom().nextInt(3) - 4 * mul), t.bounds.centerY() + (int) GameRenderer.spacingX * (GameRenderer.getRandom().nextInt(3) - 10),
                            0, null);
                }
            }

        }
    }

    @Override

    public boolean isBusy() {
        // A stunned hero reports not busy and triggers no skill.
        if (isStunned()) return false;

        // Skills are picked here only for non-player units outside game modes 6 and 8, or for any
        // unit once the session is finished.
        if ((!isPlayer && SessionManager.gameMode != 6 && SessionManager.gameMode != 8) || SessionManager.isFinished) {
        // Skills can be triggered only from states 1, 6 and 3, and only when the skill's timer is
        // 0.
        if (state == 1 || state == 6 || state == 3) {
            if (skill1Enabled && skill1Timer == 0 && attackTarget != null) {
                skill1Triggered = true;
            }
            if (skill2Enabled && skill2Timer == 0) {
                Unit w = findSkillTarget();
                if (w != null) {
                    // The unit returned by findSkillTarget is stored as target, which skill 2
                    // copies in updateState.
                    target = w;
                    skill2Triggered = true;
                }

            }
            if (skill3Enabled && skill3Timer == 0) {
                    // Skill 3 fires only when the nearest unit is on the other side and within two
                    // hero widths on x.
                    Unit blockTarget = findNearestUnit();
                    if (blockTarget != null) {
                        float dist = Math.abs(posX-blockTarget.posX);
                        if(blockTarget.isPlayer!=isPlayer) {
                            if (dist < GameRenderer.heroWidth*2) {
                                skill3Triggered = true;
                            }
                        }
                    }
                }
        }
        }
        // Busy only while one of the three skill states 7, 8 or 9 runs.
        if (state == 7) {
            return true;
        }
        if (state == 8) {
            return true;
        }
        if (state == 9) {
            return true;
        }
        return false;
    }

    @Override
    public void onAction(int _i) {
        // Action 1 without a target shows a toast and starts target picking, then returns without
        // calling super, so the skill is not started.
        if (_i == 1) {
            // Skill 2 needs a target picked by the player first
            if (target == null) {
                GameActivity.instance.showToast(GameActivity.instance.getString(R.string.touch_target), false);
                ButtonManager.getInstance().beginTargeting(this, 1);
                return;
            }
        }

        super.onAction(_i);
    }


    @Override
    public void onRemoved() {
        // Drops ButtonManager's reference to this unit when it is removed.
        if (ButtonManager.getInstance().target == this) {
            ButtonManager.getInstance().target = null;
        }
    }

    @Override
    public void updateState() {
        if (state == 7) {
            // Skill 1 events at speed level 1: spawn at timer 750, stage advances at 710 and 670,
            // end at 620; the spawn comes first, so projectile is set before advanceStage is
            // called.
            if (skill1Timer == skill1Duration - 50 / SessionManager.speedLevel) {
                int n = -1;
                if (facingRight) n = 1;
                // The projectile starts half a hero width ahead, a quarter width above
                // drawRect.bottom, in this hero's lane.
                projectile = (HoleWatcher) Actor.spawnFrom(posX + n * GameRenderer.heroWidth / 2
                        , drawRect.bottom + -GameRenderer.heroWidth / 4, 24, null, this);
                projectile.lane = lane;
                SoundManager.playSfxWithMode(191, isPlayer, 0.75f);
            }
            if (skill1Timer == skill1Duration - 90 / SessionManager.speedLevel) {
                projectile.advanceStage();
                SoundManager.playSfxWithMode(191, isPlayer, 0.75f);
            }
            if (skill1Timer == skill1Duration - 130 / SessionManager.speedLevel) {
                projectile.advanceStage();
                SoundManager.playSfxWithMode(191, isPlayer, 0.75f);
            }
            if (skill1Timer == skill1Duration - 180 / SessionManager.speedLevel) {
                // Ending the skill returns to state 6 and clears attackTarget.
                state = 6;
                attackTarget = null;
            }
        } else if (state == 8) {
            if (skill2Timer == skill2Duration) {
                SoundManager.playSfxWithMode(192, isPlayer, 0.75f);
            }
            // On the first tick of skill 2, unit type 501 is created; the local named target is
            // the copy and this.target is the chosen unit.
            if (skill2Timer == skill2Duration) {
                // Spawn a copy of the target on this hero's side, facing the target
                Unit target = BattleEngine.createUnit(501);
                target.baseY = this.target.getBaseY();
                target.lane = this.target.lane;
                target.isPlayer = isPlayer;
                // The copy faces opposite to this.target, uses skinIndex + 1 and belongs to this
                // hero's side.
                target.facingRight = !this.target.facingRight;
                target.skinIndex = skinIndex + 1;
                float mul = 1;
                if (!this.target.facingRight) mul = -1;
                // Placed a tenth of a hero width from this.target toward the way it faces.
                target.posX = (this.target.posX + mul * GameRenderer.heroWidth / 10);
                target.isOriginal = false;
                if (isPlayer) {
                    target.partner = BattleEngine.findPlayerUnit(this.target.lane);

                } else {
                    target.partner = BattleEngine.findEnemyByType(this.target.lane);
                }
                // Level 2 gives the copy one levelUp and level 3 or higher gives two.
                if (level > 1) {
                    target.levelUp(false);
                }
                if (level > 2) {
                    target.levelUp(false);
                }
                // The copy is queued in pendingCards rather than placed directly.
                SessionManager.pendingCards.add(target);
                Log.d("jjj", "bdbari added h , " + target.posX + ", " + target.baseY + ", cx:" + Math.abs(960 - target.posX) + ", progress:" + GameRenderer.moveCount);
                Log.d("jjj", "bdbari added target2 , " + target.posX + ", " + target.baseY + ", cx:" + Math.abs(960 - target.posX) + ", progress:" + GameRenderer.moveCount);
                Log.d("jjj", "bdbari added bd , " + posX + ", " + baseY + ", cx:" + Math.abs(960 - posX) + ", progress:" + GameRenderer.moveCount);
            }
            // Skill 2 ends 30 scaled ticks in; target is cleared so the next use needs a new one.
            if (skill2Timer == skill2Duration - 30 / SessionManager.speedLevel) {
                state = 6;
                target = null;
                attackTarget = null;
            }
        } else if (state == 9) {
            if (skill3Timer == skill3Duration) {
                SoundManager.playSfxWithMode(193, isPlayer, 0.75f);
            }
            // The actor spawns 30 ticks in, unscaled, while the skill ends at 60 scaled ticks.
            if (skill3Timer == skill3Duration - 30) {
                Actor a = Actor.spawnFrom(bounds.centerX(), bounds.centerY(), 25, null, this);
                a.colorIndex = this.skinIndex + 1;
            }
            if (skill3Timer == skill3Duration - 60 / SessionManager.speedLevel) {
                state = 6;
                attackTarget = null;
            }
        }


    }

    @Override
    public void onDestroy() {

        // Spawned actors are removed before the base teardown so they do not outlive the hero.
        if (projectile != null) {
            Actor.remove(projectile);
        }
        if (effect != null) {
            Actor.remove(effect);
        }
        super.onDestroy();
    }

    @Override
    public void drawSpecialFrame(float[] offset, QuadRenderer r) {
        // In state 3 an extra frame 9 is drawn, shifted five times the unit-scaled offsetTable
        // value, plus two spacingX toward the back, and raised by |dx| plus one spacingX.
        if (state == 3) {
            int mul = 1;
            if (facingRight) mul = 1;
            else mul = -1;
            int m = offsetTable[stateTick];
            if (facingRight) m = -m;
            float dx = -1 * m * GameRenderer.unitSize / 5;
            drawRect.offset(dx - mul * GameRenderer.spacingX * 2, -Math.abs(dx) - GameRenderer.spacingX);
            r.drawByType(drawRect, 1, offset,
                    ShaderPrograms.textureProgram,
                    spriteRow, 9, m);
            // Reverses the offset so drawRect is unchanged for later drawing.
            drawRect.offset(-dx + mul * GameRenderer.spacingX * 2, Math.abs(dx) + GameRenderer.spacingX);
        }

    }

    @Override
    public String describe(Context c) {
        // Combines two localized hero-type strings with " / ".
        return c.getString(R.string.hero_type_melee) + " / " + c.getString(R.string.hero_type_support);
    }

    @Override
    public void setSkillIcon(int n, Context cc, ImageView i2) {
        // Indexes 0, 1 and 2 map to the three skill icons; any other index leaves the view
        // unchanged.
        if (n == 0) {
            i2.setImageResource(R.drawable.sk_bd1);
        }
        if (n == 1) {
            i2.setImageResource(R.drawable.sk_bd2);
        }
        if (n == 2) {
            i2.setImageResource(R.drawable.sk_bd3);
        }
    }

    @Override
    public int getIconRes(int _n) {
        // Index 2 selects the alternate portrait; every other index gets the default one.
        if (_n == 2) {
            return R.drawable.h_bd2;
        } else {
            return R.drawable.h_bd;

        }
    }

    @Override
    public int getSkillNameRes(int n) {
        // Index 0 and 1 map to skills one and two; any other index falls to skill three.
        if (n == 0) {
            return R.string.bd_s1_d;
        } else if (n == 1) {
            return R.string.bd_s2_d;
        } else {
            return R.string.bd_s3_d;
        }
    }

    @Override
    public int getSkillDescRes(int n) {
        // Same index mapping as getSkillNameRes, using the longer description strings.
        if (n == 0) {
            return R.string.bd_s1_d2;
        } else if (n == 1) {
            return R.string.bd_s2_d2;
        } else {
            return R.string.bd_s3_d2;
        }
    }

    @Override
    public int getNameRes() {
        return R.string.bd_d;
    }

    @Override
    public int getFaceIcon() {
        return R.drawable.h_bd_f;
    }

    @Override
    public int getStarCount() {
        // A fixed value, independent of level or session state.
        return 16;
    }


}
