/*
 * Builds the setup record for one game level. createForLevel starts a fresh LevelConfig with every
 * int cap and bound at Integer.MAX_VALUE, then runs the single block of assignments that matches
 * the level number. That block sets the gap and limit values, string-resource descriptions read
 * through the Context, a variant number, any time, points or weight cap, and units from
 * BattleEngine.createUnit placed along x. A final pass copies each listed unit's positionX and
 * friendly flag into posX and isPlayerUnit. Callers read the public fields directly, and a level
 * with no block gets only the defaults and no units.
 */
package app.game.core;

import android.content.Context;

import com.caldedor.vs4_2.R;

import app.game.hero.BattleEngine;
import app.game.hero.Unit;

import java.util.ArrayList;

/**
 * A plain mutable holder with all fields public, filled by createForLevel. Building one directly
 * with new skips the Integer.MAX_VALUE defaults, so every int cap and bound would read 0 instead.
 */
public class LevelConfig
{
    /**
     * createForLevel leaves this at 0 for levels without a block. Several levels share a number,
     * for example 21 for levels 17 and 23, 5 for levels 19 and 25, and 1 for levels 7, 26 and 27.
     */
    public int variant;
    /**
     * Every level with a block sets gapLeft, gapTop and gapRight. Only levels 7, 8, 11, 19 and 32
     * set gapBottom, and elsewhere it keeps Integer.MAX_VALUE.
     */
    public int gapLeft;
    public int gapTop;
    public int gapRight;
    public int gapBottom;
    /**
     * Only a few levels set these bounds. limitE is set by levels 3, 5, 6, 22, 25 and 30, limitF
     * by 7, 18 and 22, limitG only by 22, limitH by 8 and 32, and limitI to limitL only by 8.
     */
    public int limitE;
    public int limitF;
    public int limitG;
    public int limitH;
    public int limitI;
    public int limitJ;
    public int limitK;
    public int limitL;
    /**
     * Filled from string resources. A level may skip some slots, and those stay empty strings
     * rather than null.
     */
    public String description1 = "";
    public String description2 = "";
    public String description3 = "";
    public String description4 = "";
    public String description5 = "";
    /**
     * Only levels 8 and 32 fill any of these.
     */
    public String extraDescription1 = "";
    public String extraDescription2 = "";
    public String extraDescription3 = "";
    public String extraDescription4 = "";
    public String extraDescription5 = "";
    /**
     * Every level that sets this field (3, 5, 6, 22, 25 and 30) gives it the same resource as
     * description2. These are also exactly the levels that set limitE.
     */
    public String alternateDescription = "";
    /**
     * Only levels 6, 13, 19 and 23 set pointsLimit. timeLimit and weightLimit likewise keep
     * Integer.MAX_VALUE where a level leaves them. Level 7 is the only level that sets two of the
     * three caps, weight 120 and time 770.
     */
    public int pointsLimit;
    public int weightLimit;
    /**
     * Units placed when the level starts. The last loop in createForLevel syncs posX and
     * isPlayerUnit on every entry here.
     */
    public ArrayList<Unit> items = new ArrayList<>();
    /**
     * Only levels 18 and 22 fill this list, and only with units also added to items. The two lists
     * therefore hold the same objects, and the sync loop reaches them through items.
     */
    public ArrayList<Unit> extraItems = new ArrayList<>();
    public int timeLimit;

    /**
     * Returns a new object on each call. Levels 1 to 22, except 12 and 15, sit in one else-if
     * chain, and levels 23 and 25 to 32 each have their own if. All the tested values differ, so
     * at most one block runs. Levels 12, 15, 24 and any other number get no block: variant 0,
     * empty descriptions, empty lists and every cap at Integer.MAX_VALUE. The context is used only
     * inside a block, and its getString throws Resources.NotFoundException if a resource id is
     * absent.
     */
    public static LevelConfig createForLevel(int level, Context context) {
        LevelConfig config = new LevelConfig();
        // limits a level does not set stay at Integer.MAX_VALUE
        config.timeLimit = Integer.MAX_VALUE;
        config.pointsLimit = Integer.MAX_VALUE;
        config.weightLimit = Integer.MAX_VALUE;
        config.gapLeft = Integer.MAX_VALUE;
        config.gapTop = Integer.MAX_VALUE;
        config.gapRight = Integer.MAX_VALUE;
        config.gapBottom = Integer.MAX_VALUE;
        config.limitE = Integer.MAX_VALUE;
        config.limitF = Integer.MAX_VALUE;
        config.limitH = Integer.MAX_VALUE;
        config.limitI = Integer.MAX_VALUE;
        config.limitJ = Integer.MAX_VALUE;
        config.limitK = Integer.MAX_VALUE;
        config.limitL = Integer.MAX_VALUE;
        config.limitG = Integer.MAX_VALUE;
        // Each block sets its fields in a fixed order: gaps and limits, then descriptions, then
        // the variant and any cap, then units. Each unit's positionX is set after createUnit
        // returns, so the value here replaces whatever that call gave.
        if (level == 2) {
            config.gapLeft = 620;
            config.gapTop = 990;
            config.gapRight = 1370;
            config.description1 = context.getString(R.string.zf_gal_desc1);
            config.description2 = context.getString(R.string.zf_gal_desc2);
            config.description3 = context.getString(R.string.zf_gal_desc3);
            config.variant = 10;
            config.timeLimit = 100;
            // The two units use the same id, and each call's result gets its own x, 1000 and 1200.
            Unit unit1 = BattleEngine.createUnit(221);
            unit1.positionX = 1000.0f;
            config.items.add(unit1);
            Unit unit2 = BattleEngine.createUnit(221);
            unit2.positionX = 1200.0f;
            config.items.add(unit2);
        }
        else if (level == 1) {
            config.gapLeft = 720;
            config.gapTop = 760;
            config.gapRight = 120;
            config.description1 = context.getString(R.string.gy_gal_desc1);
            config.description2 = context.getString(R.string.gy_gal_desc2);
            config.description3 = context.getString(R.string.gy_gal_desc3);
            config.variant = 7;
            config.weightLimit = 840;
            Unit unit1 = BattleEngine.createUnit(225);
            unit1.positionX = 1500.0f;
            // Health is derived from maxHealth after creation: with a maxHealth of 200, the unit
            // starts at 100.
            unit1.health = unit1.maxHealth / 2;
            config.items.add(unit1);
            Unit unit2 = BattleEngine.createUnit(225);
            unit2.positionX = 1300.0f;
            unit2.health = unit2.maxHealth / 2;
            config.items.add(unit2);
        }
        else if (level == 7) {
            config.gapLeft = 900;
            config.gapTop = 600;
            config.limitF = 1220;
            config.gapRight = 300;
            config.gapBottom = 1500;
            config.description1 = context.getString(R.string.td_gal_desc1);
            // The resources do not fill the slots in number order. desc2 goes to description4,
            // desc3 to description2 and desc4 to description3, so code that reads by slot sees
            // this layout.
            config.description4 = context.getString(R.string.td_gal_desc2);
            config.description2 = context.getString(R.string.td_gal_desc3);
            config.description3 = context.getString(R.string.td_gal_desc4);
            config.description5 = context.getString(R.string.td_gal_desc5);
            // This level creates no units, so its items list stays empty.
            config.variant = 1;
            config.weightLimit = 120;
            config.timeLimit = 770;
        }
        else if (level == 11) {
            config.gapLeft = 100;
            config.gapTop = 220;
            config.gapRight = 800;
            config.gapBottom = 1100;
            config.description1 = context.getString(R.string.yp_gal_desc1);
            config.description2 = context.getString(R.string.yp_gal_desc2);
            config.description4 = context.getString(R.string.yp_gal_desc3);
            config.description3 = context.getString(R.string.yp_gal_desc4);
            config.variant = 8;
            config.weightLimit = 140;
            Unit unit1 = BattleEngine.createUnit(221);
            unit1.positionX = 800.0f;
            config.items.add(unit1);
            Unit unit2 = BattleEngine.createUnit(221);
            unit2.positionX = 600.0f;
            config.items.add(unit2);
        }
        else if (level == 10) {
            config.gapLeft = 120;
            config.gapTop = 920;
            config.gapRight = 680;
            config.description1 = context.getString(R.string.sl_gal_desc1);
            config.description2 = context.getString(R.string.sl_gal_desc2);
            config.description3 = context.getString(R.string.sl_gal_desc3);
            // Besides gaps and descriptions, this level sets only a weight cap and places no
            // units.
            config.variant = 11;
            config.weightLimit = 700;
        }
        else if (level == 6) {
            config.gapLeft = 120;
            config.gapTop = 320;
            config.gapRight = 800;
            config.limitE = 1100;
            config.description1 = context.getString(R.string.sm_gal_desc1);
            config.description2 = context.getString(R.string.sm_gal_desc2);
            config.alternateDescription = context.getString(R.string.sm_gal_desc2);
            config.description3 = context.getString(R.string.sm_gal_desc3);
            config.variant = 4;
            // The only cap this level sets is points, at 1000. No units are placed.
            config.pointsLimit = 1000;
        }
        else if (level == 9) {
            config.gapLeft = 500;
            config.gapTop = 760;
            config.gapRight = 880;
            config.description1 = context.getString(R.string.bk_gal_desc1);
            config.description2 = context.getString(R.string.bk_gal_desc2);
            config.description3 = context.getString(R.string.bk_gal_desc3);
            config.variant = 6;
            config.timeLimit = 120;
            Unit unit1 = BattleEngine.createUnit(221);
            unit1.positionX = 1300.0f;
            config.items.add(unit1);
            Unit unit2 = BattleEngine.createUnit(221);
            unit2.positionX = 1400.0f;
            config.items.add(unit2);
        }
        else if (level == 4) {
            config.gapLeft = 450;
            config.gapTop = 860;
            config.gapRight = 1040;
            config.description1 = context.getString(R.string.gm_gal_desc1);
            config.description2 = context.getString(R.string.gm_gal_desc2);
            config.description3 = context.getString(R.string.gm_gal_desc3);
            config.variant = 9;
            config.weightLimit = 410;
            Unit unit1 = BattleEngine.createUnit(240);
            unit1.positionX = 1400.0f;
            config.items.add(unit1);
            Unit unit2 = BattleEngine.createUnit(240);
            unit2.positionX = 1500.0f;
            config.items.add(unit2);
            // The third unit uses id 301 and the first two use 240, so this level mixes two ids,
            // placed at x 1400, 1500 and 1600.
            Unit unit3 = BattleEngine.createUnit(301);
            unit3.positionX = 1600.0f;
            config.items.add(unit3);
        }
        else if (level == 8) {
            config.gapLeft = 600;
            config.gapTop = 770;
            config.gapRight = 240;
            config.gapBottom = 970;
            // limitH to limitL continue from gapBottom in steps of 190: 970, 1160, 1350, 1540,
            // 1730 and 1920.
            config.limitH = 1160;
            config.limitI = 1350;
            config.limitJ = 1540;
            config.limitK = 1730;
            config.limitL = 1920;
            config.description1 = context.getString(R.string.tk_gal_desc1);
            config.description2 = context.getString(R.string.tk_gal_desc2);
            config.description3 = context.getString(R.string.tk_gal_desc3);
            config.description4 = context.getString(R.string.tk_gal_desc4);
            // extraDescription1 repeats the resource in description4, and the next four extra
            // slots all take desc5.
            config.extraDescription1 = context.getString(R.string.tk_gal_desc4);
            config.extraDescription2 = context.getString(R.string.tk_gal_desc5);
            config.extraDescription3 = context.getString(R.string.tk_gal_desc5);
            config.extraDescription4 = context.getString(R.string.tk_gal_desc5);
            config.extraDescription5 = context.getString(R.string.tk_gal_desc5);
            config.variant = 13;
            // The only cap this level sets is time, at 632. No units are placed.
            config.timeLimit = 632;
        }
        else if (level == 5) {
            config.gapLeft = 30;
            config.gapTop = 640;
            config.gapRight = 760;
            config.limitE = 1130;
            config.description1 = context.getString(R.string.we_gal_desc1);
            config.description2 = context.getString(R.string.we_gal_desc2);
            config.alternateDescription = context.getString(R.string.we_gal_desc2);
            config.description3 = context.getString(R.string.we_gal_desc3);
            config.variant = 3;
            // Four units share id 225, at x 1200 to 1500 in steps of 100. Their order in items is
            // 1400, 1500, 1300, 1200, not sorted by x.
            config.weightLimit = 770;
            Unit unit1 = BattleEngine.createUnit(225);
            unit1.positionX = 1400.0f;
            config.items.add(unit1);
            Unit unit2 = BattleEngine.createUnit(225);
            unit2.positionX = 1500.0f;
            config.items.add(unit2);
            Unit unit3 = BattleEngine.createUnit(225);
            unit3.positionX = 1300.0f;
            config.items.add(unit3);
            Unit unit4 = BattleEngine.createUnit(225);
            unit4.positionX = 1200.0f;
            config.items.add(unit4);
        }
        else if (level == 3) {
            config.gapLeft = 620;
            config.gapTop = 516;
            config.gapRight = 150;
            config.limitE = 830;
            config.description1 = context.getString(R.string.br_gal_desc1);
            config.description2 = context.getString(R.string.br_gal_desc2);
            config.alternateDescription = context.getString(R.string.br_gal_desc2);
            config.description3 = context.getString(R.string.br_gal_desc3);
            config.variant = 19;
            // This level sets a time cap of 400 and places no units.
            config.timeLimit = 400;
        }
        else if (level == 17) {
            config.gapTop = 120;
            config.gapLeft = 370;
            config.gapRight = 540;
            config.description1 = context.getString(R.string.bb_gal_desc1);
            config.description2 = context.getString(R.string.bb_gal_desc2);
            config.description3 = context.getString(R.string.bb_gal_desc3);
            config.variant = 21;
            config.timeLimit = 60;
            // Four units share id 240, and items holds them in the order 1400, 1500, 1300, 1200.
            Unit unit1 = BattleEngine.createUnit(240);
            unit1.positionX = 1400.0f;
            config.items.add(unit1);
            Unit unit2 = BattleEngine.createUnit(240);
            unit2.positionX = 1500.0f;
            config.items.add(unit2);
            Unit unit3 = BattleEngine.createUnit(240);
            unit3.positionX = 1300.0f;
            config.items.add(unit3);
            Unit unit4 = BattleEngine.createUnit(240);
            unit4.positionX = 1200.0f;
            config.items.add(unit4);
        }
        else if (level == 16) {
            config.gapLeft = 60;
            config.gapTop = 720;
            config.gapRight = 400;
            config.description1 = context.getString(R.string.dh_gal_desc1);
            config.description2 = context.getString(R.string.dh_gal_desc2);
            config.description3 = context.getString(R.string.dh_gal_desc3);
            // This level sets no cap and no units, so only its gaps, descriptions and variant
            // differ from the defaults.
            config.variant = 2;
        }
        else if (level == 18) {
            config.gapLeft = 560;
            config.gapTop = 60;
            config.gapRight = 310;
            config.limitF = 920;
            // desc1 goes to description2, desc2 to description3, desc3 to description5 and desc4
            // to description1. description4 stays empty.
            config.description2 = context.getString(R.string.pk_gal_desc1);
            config.description3 = context.getString(R.string.pk_gal_desc2);
            config.description5 = context.getString(R.string.pk_gal_desc3);
            config.description1 = context.getString(R.string.pk_gal_desc4);
            config.variant = 17;
            Unit unit1 = BattleEngine.createUnit(204);
            unit1.positionX = 1300.0f;
            config.items.add(unit1);
            // unit1 goes into items and twice into extraItems, so extraItems ends up with two
            // references to that one object. No other unit of this level is in extraItems.
            config.extraItems.add(unit1);
            config.extraItems.add(unit1);
            Unit unit2 = BattleEngine.createUnit(204);
            unit2.positionX = 1400.0f;
            config.items.add(unit2);
            Unit unit3 = BattleEngine.createUnit(204);
            unit3.positionX = 1500.0f;
            config.items.add(unit3);
        }
        else if (level == 19) {
            config.gapLeft = 60;
            config.gapTop = 750;
            config.gapRight = 600;
            config.gapBottom = 890;
            config.description1 = context.getString(R.string.bw_gal_desc1);
            config.description2 = context.getString(R.string.bw_gal_desc2);
            config.description3 = context.getString(R.string.bw_gal_desc3);
            config.description4 = context.getString(R.string.bw_gal_desc4);
            config.variant = 5;
            config.pointsLimit = 60;
            Unit unit1 = BattleEngine.createUnit(220);
            unit1.positionX = 1300.0f;
            config.items.add(unit1);
            Unit unit2 = BattleEngine.createUnit(220);
            unit2.positionX = 1400.0f;
            config.items.add(unit2);
            Unit unit3 = BattleEngine.createUnit(220);
            unit3.positionX = 1500.0f;
            config.items.add(unit3);
        }
        else if (level == 20) {
            config.gapLeft = 860;
            config.gapTop = 430;
            config.gapRight = 680;
            config.description1 = context.getString(R.string.ms_gal_desc1);
            config.description2 = context.getString(R.string.ms_gal_desc2);
            config.description3 = context.getString(R.string.ms_gal_desc3);
            // Like level 16, this level sets no cap and places no units.
            config.variant = 22;
        }
        else if (level == 22) {
            config.gapLeft = 700;
            config.gapTop = 120;
            config.gapRight = 400;
            config.limitE = 1030;
            config.limitF = 1130;
            config.limitG = 1900;
            config.description1 = context.getString(R.string.bd_gal_desc1);
            config.description2 = context.getString(R.string.bd_gal_desc2);
            config.alternateDescription = context.getString(R.string.bd_gal_desc2);
            config.description3 = context.getString(R.string.bd_gal_desc3);
            // description5 repeats the resource in description3.
            config.description5 = context.getString(R.string.bd_gal_desc3);
            config.variant = 18;
            Unit unit1 = BattleEngine.createUnit(204);
            unit1.positionX = 1000.0f;
            config.items.add(unit1);
            Unit unit2 = BattleEngine.createUnit(204);
            unit2.positionX = 900.0f;
            config.items.add(unit2);
            Unit unit3 = BattleEngine.createUnit(240);
            unit3.positionX = 1360.0f;
            config.items.add(unit3);
            // Only the id 240 unit at x 1360 also goes into extraItems. It is the same object as
            // in items, so the later sync loop covers it for both lists.
            config.extraItems.add(unit3);
            Unit unit4 = BattleEngine.createUnit(204);
            unit4.positionX = 1400.0f;
            config.items.add(unit4);
        }
        else if (level == 21) {
            config.gapLeft = 60;
            config.gapTop = 360;
            config.gapRight = 1320;
            config.description1 = context.getString(R.string.mg_gal_desc1);
            config.description2 = context.getString(R.string.mg_gal_desc2);
            config.description3 = context.getString(R.string.mg_gal_desc3);
            // Level 21 sets weightLimit before variant, which differs from the usual order. The
            // fields are independent, so the order has no effect.
            config.weightLimit = 320;
            config.variant = 14;
            Unit unit1 = BattleEngine.createUnit(216);
            unit1.positionX = 1400.0f;
            config.items.add(unit1);
            Unit unit2 = BattleEngine.createUnit(216);
            unit2.positionX = 1300.0f;
            config.items.add(unit2);
            Unit unit3 = BattleEngine.createUnit(216);
            unit3.positionX = 1200.0f;
            config.items.add(unit3);
            Unit unit4 = BattleEngine.createUnit(216);
            unit4.positionX = 1100.0f;
            config.items.add(unit4);
        }
        else if (level == 13) {
            config.gapLeft = 60;
            config.gapTop = 645;
            config.gapRight = 580;
            config.description1 = context.getString(R.string.ne_gal_desc1);
            config.description2 = context.getString(R.string.ne_gal_desc2);
            config.description3 = context.getString(R.string.ne_gal_desc3);
            // This level sets a points cap of 9620. Its three units sit at x 400, 500 and 600,
            // spaced 100 apart.
            config.pointsLimit = 9620;
            config.variant = 20;
            Unit unit1 = BattleEngine.createUnit(216);
            unit1.positionX = 400.0f;
            config.items.add(unit1);
            Unit unit2 = BattleEngine.createUnit(216);
            unit2.positionX = 500.0f;
            config.items.add(unit2);
            Unit unit3 = BattleEngine.createUnit(216);
            unit3.positionX = 600.0f;
            config.items.add(unit3);
        }
        else if (level == 14) {
            config.gapLeft = 720;
            config.gapTop = 60;
            config.gapRight = 800;
            config.description1 = context.getString(R.string.rn_gal_desc1);
            config.description2 = context.getString(R.string.rn_gal_desc2);
            config.description3 = context.getString(R.string.rn_gal_desc3);
            config.variant = 16;
            config.timeLimit = 680;
            Unit unit1 = BattleEngine.createUnit(235);
            unit1.positionX = 400.0f;
            // The only unit, id 235, sits at x 400. The time cap is 680.
            config.items.add(unit1);
        }
        // From here each level has its own if instead of joining the else-if chain. None of these
        // values match a level tested above, so the outcome is the same, but each comparison still
        // runs on every call.
        if (level == 23) {
            config.gapLeft = 810;
            config.gapTop = 905;
            config.gapRight = 240;
            config.description1 = context.getString(R.string.sp_gal_desc1);
            config.description2 = context.getString(R.string.sp_gal_desc2);
            config.description3 = context.getString(R.string.sp_gal_desc3);
            config.variant = 21;
            config.pointsLimit = 240;
            Unit unit1 = BattleEngine.createUnit(225);
            unit1.positionX = 1500.0f;
            // Health is a fixed 100.0f rather than a fraction of maxHealth, so it does not follow
            // that unit's maximum.
            unit1.health = 100.0f;
            config.items.add(unit1);
            Unit unit2 = BattleEngine.createUnit(225);
            unit2.positionX = 1300.0f;
            unit2.health = 100.0f;
            config.items.add(unit2);
        }
        if (level == 25) {
            config.gapLeft = 180;
            config.gapTop = 1200;
            config.gapRight = 1000;
            config.limitE = 1830;
            config.description1 = context.getString(R.string.kk_gal_desc1);
            config.description2 = context.getString(R.string.kk_gal_desc2);
            config.alternateDescription = context.getString(R.string.kk_gal_desc2);
            config.description3 = context.getString(R.string.kk_gal_desc3);
            config.variant = 5;
            config.timeLimit = 120;
            // The three id 205 units keep whatever friendly value createUnit gives them. Only the
            // two id 204 units below set it, to true.
            Unit unit1 = BattleEngine.createUnit(205);
            unit1.positionX = 1500.0f;
            config.items.add(unit1);
            Unit unit2 = BattleEngine.createUnit(205);
            unit2.positionX = 1380.0f;
            config.items.add(unit2);
            Unit unit3 = BattleEngine.createUnit(205);
            unit3.positionX = 1260.0f;
            config.items.add(unit3);
            Unit unit4 = BattleEngine.createUnit(204);
            unit4.positionX = 200.0f;
            // friendly is set here and copied into isPlayerUnit by the final loop, so these two
            // units end with isPlayerUnit true.
            unit4.friendly = true;
            config.items.add(unit4);
            Unit unit5 = BattleEngine.createUnit(204);
            unit5.positionX = 400.0f;
            unit5.friendly = true;
            config.items.add(unit5);
        }
        if (level == 26) {
            config.gapLeft = 400;
            config.gapTop = 1500;
            config.gapRight = 1000;
            config.description1 = context.getString(R.string.gp_gal_desc1);
            config.description2 = context.getString(R.string.gp_gal_desc2);
            config.description3 = context.getString(R.string.gp_gal_desc3);
            config.variant = 1;
            // This level sets a weight cap of 800 and places no units.
            config.weightLimit = 800;
        }
        if (level == 27) {
            config.gapLeft = 870;
            config.gapTop = 450;
            config.gapRight = 140;
            config.description1 = context.getString(R.string.po_gal_desc1);
            config.description2 = context.getString(R.string.po_gal_desc2);
            config.description3 = context.getString(R.string.po_gal_desc3);
            config.variant = 1;
            config.weightLimit = 360;
            Unit unit1 = BattleEngine.createUnit(220);
            unit1.positionX = 400.0f;
            // Setting friendly to false here means isPlayerUnit ends false whatever createUnit
            // chose.
            unit1.friendly = false;
            config.items.add(unit1);
        }
        if (level == 28) {
            config.gapLeft = 440;
            config.gapTop = 120;
            config.gapRight = 260;
            config.description1 = context.getString(R.string.si_gal_desc1);
            config.description2 = context.getString(R.string.si_gal_desc2);
            config.description3 = context.getString(R.string.si_gal_desc3);
            config.variant = 2;
            Unit unit1 = BattleEngine.createUnit(235);
            unit1.positionX = 1500.0f;
            // As in level 27, friendly is set to false explicitly before the sync loop copies it.
            unit1.friendly = false;
            config.items.add(unit1);
        }
        if (level == 29) {
            config.gapTop = 320;
            config.gapRight = 450;
            config.gapLeft = 700;
            config.description1 = context.getString(R.string.js_gal_desc1);
            config.description2 = context.getString(R.string.js_gal_desc2);
            config.description3 = context.getString(R.string.js_gal_desc3);
            config.variant = 28;
            // This level sets a weight cap of 300 and places no units.
            config.weightLimit = 300;
        }
        if (level == 30) {
            config.gapLeft = 370;
            config.gapTop = 50;
            config.limitE = 650;
            config.gapRight = 980;
            config.description1 = context.getString(R.string.rb_gal_desc1);
            config.description2 = context.getString(R.string.rb_gal_desc2);
            config.alternateDescription = context.getString(R.string.rb_gal_desc2);
            config.description3 = context.getString(R.string.rb_gal_desc3);
            // This level sets no cap and places no units. Its limitE of 650 comes with an
            // alternateDescription, as in the other levels that set limitE.
            config.variant = 7;
        }
        if (level == 31) {
            config.gapLeft = 440;
            config.gapTop = 320;
            config.gapRight = 1300;
            config.description1 = context.getString(R.string.sb_gal_desc1);
            config.description2 = context.getString(R.string.sb_gal_desc2);
            config.description3 = context.getString(R.string.sb_gal_desc3);
            config.variant = 29;
            // This level sets a time cap of 300 and places no units.
            config.timeLimit = 300;
        }
        if (level == 32) {
            config.gapLeft = 60;
            config.gapTop = 400;
            config.gapRight = 500;
            config.gapBottom = 680;
            config.limitH = 1440;
            config.description1 = context.getString(R.string.nj_gal_desc1);
            config.description2 = context.getString(R.string.nj_gal_desc2);
            config.description3 = context.getString(R.string.nj_gal_desc3);
            // description4 and extraDescription1 both reuse desc1, the same resource as
            // description1.
            config.description4 = context.getString(R.string.nj_gal_desc1);
            config.extraDescription1 = context.getString(R.string.nj_gal_desc1);
            config.variant = 13;
            config.weightLimit = 700;
            Unit unit1 = BattleEngine.createUnit(221);
            unit1.positionX = 400.0f;
            unit1.health = unit1.maxHealth / 2;
            config.items.add(unit1);
            Unit unit2 = BattleEngine.createUnit(221);
            unit2.positionX = 500.0f;
            // The second unit starts at three quarters of maxHealth and the first at half. With a
            // maxHealth of 200, the first starts at 100 and the second at 150.
            unit2.health = unit2.maxHealth * 0.75f;
            config.items.add(unit2);
        }
        // This loop runs after whichever level block matched, so posX and isPlayerUnit match the
        // positionX and friendly values set above. Later changes to either source field are not
        // copied by this method. Only items is walked, and each unit placed in extraItems above is
        // also in items.
        for (Unit unit : config.items) {
            unit.posX = unit.positionX;
            unit.isPlayerUnit = unit.friendly;
        }
        return config;
    }
}
