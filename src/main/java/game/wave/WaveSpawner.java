/*
 * Builds the units for one scripted battle wave, numbered 0 to 39, and places them on two sides of
 * a battle area split into horizontal lanes. getWavePattern returns an eight-slot table per wave,
 * and countSpawns counts its non-zero opponent slots. spawnWave uses that count to work out how
 * many lanes there are and the Y level of each lane. It then runs the branch for the wave, which
 * creates units through BattleEngine.createUnit and adds them to SessionManager's shared
 * playerCards and opponentCards lists. Closing loops mark each listed unit's side and snap it onto
 * its lane's Y level.
 */
package game.wave;

import android.content.Context;
import android.util.Log;

import app.game.core.GameState;
import app.game.core.Config;
import app.game.core.SessionManager;
import app.game.hero.BattleEngine;
import app.game.hero.Unit;

/**
 * Holds only static methods and no fields of its own. Every piece of state it reads or writes
 * lives in SessionManager, GameState, Config or on the Unit objects. Calls can therefore come from
 * anywhere, but each spawnWave call changes the shared session lists in place.
 */
public class WaveSpawner {
    /**
     * waveNum must be between 0 and 39. For any other value getWavePattern returns null, and
     * countSpawns throws a NullPointerException before any unit is created. The method never
     * clears playerCards or opponentCards; it only appends to them. Units already in those lists
     * are re-initialised by the closing loops and moved to this wave's lane levels along with the
     * new ones. The context argument is not read in this method.
     */
    public static void spawnWave(int waveNum, Context context) {
        // Four entries match the four opponent slots that countSpawns examines, so the lane count
        // is at most 4. Only the first enemyCount entries are computed below. The others stay
        // 0.0f, so a unit given a lane at or above enemyCount would be placed at Y = 0.
        float[] spawnLevels = new float[4];
        // The lane count comes only from how many of pattern slots 4..7 are non-zero. The type ids
        // stored in those slots play no part in which units the branches below create. Each branch
        // in this method keeps every lane index below this count. A branch that adds a lane needs
        // an extra non-zero opponent slot in getWavePattern for the same wave.
        int enemyCount = countSpawns(waveNum);

        // Debug log under the tag "kkk". It records the wave number together with three
        // SessionManager counters as they stand at spawn time, and changes nothing.
        Log.d("kkk", "makeEnemy " + waveNum + ", " + SessionManager.playerSlot + ", " + SessionManager.turnCount + ", " + SessionManager.roundCount);

        // Let band = unitSize * 68.5 and n = enemyCount. spacing = -(height + band * n) / (n + 1),
        // which is negative for a positive height. Example: height 600, band 100, n 2 gives
        // spacing = (-600 - 200) / 3 = -266.67. The (n + 1) divisor is never zero, because n is a
        // count of at least 0.
        float spacing = (-Config.battleArea.height() - GameState.unitSize * 68.5f * (float) enemyCount) / (float) (enemyCount + 1);
        for (int i = 0; i < enemyCount; i++) {
            // Lane i's level is bottom + (n - i) * spacing + band * (n - 1 - i). Continuing the
            // example with bottom 700: lane 0 = 700 - 533.33 + 100 = 266.67, and lane 1 = 700 -
            // 266.67 + 0 = 433.33. Consecutive levels differ by (height - band) / (n + 1), here
            // 500 / 3 = 166.67. Lane 0 gets the smallest value, and the last lane sits at bottom +
            // spacing.
            spawnLevels[i] = Config.battleArea.bottom + (float) (enemyCount - i) * spacing + (GameState.unitSize * 68.5f * (float) (enemyCount - 1 - i));
        }
        // The branches are separate if statements rather than an else-if chain. Each compares
        // waveNum with a different constant, so at most one runs. Each branch creates its units,
        // adds each one to its list straight away, and then sets position, lane and skill flags on
        // that same reference. Wave 0 is a one-lane duel: opponent unit type 2 against player unit
        // type 1.
        if (waveNum == 0) {
            Unit enemy = BattleEngine.createUnit(2);
            SessionManager.opponentCards.add(enemy);
            enemy.posY = spawnLevels[0];
            // heroWidth is multiplied by 0.0f, so the opponent starts at exactly GameState.rightX
            // before the random offset is added.
            enemy.posX = GameState.rightX - (GameState.heroWidth * 0.0f);
            // nextInt(5) returns 0..4, so the offset is -2..2 steps of spacingX. For example, a
            // draw of 4 moves the unit 2 * spacingX to the right of its base X. Each call draws a
            // new value from the shared GameState random source, so the order of these calls
            // affects the whole random sequence.
            enemy.posX += (float) (GameState.getRandom().nextInt(5) - 2) * GameState.spacingX;
            enemy.lane = 0;
            enemy.skillOneEnabled = false;
            enemy.skillTwoEnabled = true;
            enemy.skillThreeEnabled = false;
            Unit hero = BattleEngine.createUnit(1);
            SessionManager.playerCards.add(hero);
            hero.posY = spawnLevels[0];
            // Player-side units start from GameState.leftX. Opponents start from rightX, minus a
            // column offset for multi-unit waves.
            hero.posX = GameState.leftX;
            hero.posX += (float) (GameState.getRandom().nextInt(5) - 2) * GameState.spacingX;
            hero.lane = 0;
            hero.skillOneEnabled = true;
            hero.skillTwoEnabled = true;
            hero.skillThreeEnabled = true;
        }
        // Wave 1 mirrors wave 0 with the two types swapped. The opponent is type 1 with only its
        // first skill flag on, and the player unit is type 2 with all three flags on.
        if (waveNum == 1) {
            Unit enemy = BattleEngine.createUnit(1);
            SessionManager.opponentCards.add(enemy);
            enemy.posY = spawnLevels[0];
            enemy.posX = GameState.rightX - (GameState.heroWidth * 0.0f);
            enemy.posX += (float) (GameState.getRandom().nextInt(5) - 2) * GameState.spacingX;
            enemy.lane = 0;
            enemy.skillOneEnabled = true;
            enemy.skillTwoEnabled = false;
            enemy.skillThreeEnabled = false;
            Unit hero = BattleEngine.createUnit(2);
            SessionManager.playerCards.add(hero);
            hero.posY = spawnLevels[0];
            hero.posX = GameState.leftX;
            hero.posX += (float) (GameState.getRandom().nextInt(5) - 2) * GameState.spacingX;
            hero.lane = 0;
            hero.skillOneEnabled = true;
            hero.skillTwoEnabled = true;
            hero.skillThreeEnabled = true;
        }
        // Wave 2: two player units with all three skill flags off, one in each of lanes 0 and 1,
        // against eight opponents spread over the same two lanes. The pattern has two non-zero
        // opponent slots, so two lane levels exist.
        if (waveNum == 2) {
            Unit firstHero = BattleEngine.createUnit(1);
            SessionManager.playerCards.add(firstHero);
            firstHero.posY = spawnLevels[0];
            firstHero.posX = GameState.leftX;
            firstHero.posX += (float) (GameState.getRandom().nextInt(5) - 2) * GameState.spacingX;
            firstHero.lane = 0;
            firstHero.skillOneEnabled = false;
            firstHero.skillTwoEnabled = false;
            firstHero.skillThreeEnabled = false;
            Unit secondHero = BattleEngine.createUnit(2);
            SessionManager.playerCards.add(secondHero);
            secondHero.posY = spawnLevels[1];
            secondHero.posX = GameState.leftX;
            secondHero.posX += (float) (GameState.getRandom().nextInt(5) - 2) * GameState.spacingX;
            secondHero.lane = 1;
            secondHero.skillOneEnabled = false;
            secondHero.skillTwoEnabled = false;
            secondHero.skillThreeEnabled = false;
            // Indices 0..3 create type 225 and indices 4..7 create type 223. Because lanes
            // alternate, each lane gets two 225s in the front columns and two 223s behind them.
            for (int i = 0; i < 8; i++) {
                int unitType = i < 4 ? 225 : 223;
                Unit minion = BattleEngine.createUnit(unitType);
                SessionManager.opponentCards.add(minion);

                // An even index goes to lane 0 and an odd index to lane 1. For example, i = 5
                // gives lane 1.
                int lane = i % 2;
                minion.posY = spawnLevels[lane];
                // i / 2 is integer division, so indices advance one column every two units. For
                // example, i = 5 gives column 2, with base X = rightX - 2 * heroWidth.
                minion.posX = GameState.rightX - (GameState.heroWidth * ((float) (i / 2)));
                minion.posX += (float) (GameState.getRandom().nextInt(5) - 2) * GameState.spacingX;
                minion.lane = lane;
            }
        }
        // Wave 3: one player unit of type 4 in lane 0, with all three skill flags on. It faces two
        // opponents without a column offset: type 2 in lane 0 and type 1 in lane 1.
        if (waveNum == 3) {
            Unit hero = BattleEngine.createUnit(4);
            SessionManager.playerCards.add(hero);
            hero.posY = spawnLevels[0];
            hero.posX = GameState.leftX;
            hero.posX += (float) (GameState.getRandom().nextInt(5) - 2) * GameState.spacingX;
            hero.lane = 0;
            hero.skillOneEnabled = true;
            hero.skillTwoEnabled = true;
            hero.skillThreeEnabled = true;
            Unit firstEnemy = BattleEngine.createUnit(2);
            SessionManager.opponentCards.add(firstEnemy);
            firstEnemy.posY = spawnLevels[0];
            firstEnemy.posX = GameState.rightX;
            firstEnemy.posX += (float) (GameState.getRandom().nextInt(5) - 2) * GameState.spacingX;
            firstEnemy.lane = 0;
            firstEnemy.skillOneEnabled = true;
            firstEnemy.skillTwoEnabled = false;
            firstEnemy.skillThreeEnabled = false;
            Unit secondEnemy = BattleEngine.createUnit(1);
            SessionManager.opponentCards.add(secondEnemy);
            secondEnemy.posY = spawnLevels[1];
            secondEnemy.posX = GameState.rightX;
            secondEnemy.posX += (float) (GameState.getRandom().nextInt(5) - 2) * GameState.spacingX;
            secondEnemy.lane = 1;
            // Besides the first three flags, this opponent also has skillFive and skillSix turned
            // off. Those are the only flag fields the wave 3 branch sets beyond the first three.
            secondEnemy.skillFiveEnabled = false;
            secondEnemy.skillSixEnabled = false;
            secondEnemy.skillOneEnabled = true;
            secondEnemy.skillTwoEnabled = false;
            secondEnemy.skillThreeEnabled = false;
        }
        // Wave 4: three player units with skill flags off, one in each of lanes 0..2. They face
        // fifteen opponents, five columns deep in three lanes.
        if (waveNum == 4) {
            Unit firstHero = BattleEngine.createUnit(1);
            SessionManager.playerCards.add(firstHero);
            firstHero.posY = spawnLevels[0];
            firstHero.posX = GameState.leftX;
            firstHero.posX += (float) (GameState.getRandom().nextInt(5) - 2) * GameState.spacingX;
            firstHero.lane = 0;
            firstHero.skillOneEnabled = false;
            firstHero.skillTwoEnabled = false;
            firstHero.skillThreeEnabled = false;
            Unit secondHero = BattleEngine.createUnit(2);
            SessionManager.playerCards.add(secondHero);
            secondHero.posY = spawnLevels[1];
            secondHero.posX = GameState.leftX;
            secondHero.posX += (float) (GameState.getRandom().nextInt(5) - 2) * GameState.spacingX;
            secondHero.lane = 1;
            secondHero.skillOneEnabled = false;
            secondHero.skillTwoEnabled = false;
            secondHero.skillThreeEnabled = false;
            Unit thirdHero = BattleEngine.createUnit(4);
            SessionManager.playerCards.add(thirdHero);
            thirdHero.posY = spawnLevels[2];
            thirdHero.posX = GameState.leftX;
            thirdHero.posX += (float) (GameState.getRandom().nextInt(5) - 2) * GameState.spacingX;
            thirdHero.lane = 2;
            thirdHero.skillOneEnabled = false;
            thirdHero.skillTwoEnabled = false;
            thirdHero.skillThreeEnabled = false;
            for (int i = 0; i < 15; i++) {
                // Indices 0..2 make type 225, indices 3..5 make type 221, and indices 6..14 make
                // type 220. With lane = i % 3, the front column holds the 225s, the next column
                // the 221s, and the last three columns the 220s.
                int unitType = i < 3 ? 225 : i < 6 ? 221 : 220;
                Unit minion = BattleEngine.createUnit(unitType);
                SessionManager.opponentCards.add(minion);

                int lane = i % 3;
                minion.posY = spawnLevels[lane];
                minion.posX = GameState.rightX - (GameState.heroWidth * ((float) (i / 3)));
                // nextInt(5) - 3 gives -3..1 rather than the -2..2 used elsewhere. Wave 4 minions
                // therefore shift up to three steps left but only one step right of their column.
                minion.posX += (float) (GameState.getRandom().nextInt(5) - 3) * GameState.spacingX;
                minion.lane = lane;
            }
        }
        // From wave 5 on, the player units are placed at exactly leftX with no random offset. Wave
        // 5 fills all four lanes. Only the fourth unit, type 5, sets skill flags other than off:
        // skillOne on, with skillFive and skillSix off. Its second and third flags are left as
        // createUnit set them.
        if (waveNum == 5) {
            Unit firstHero = BattleEngine.createUnit(1);
            SessionManager.playerCards.add(firstHero);
            firstHero.posY = spawnLevels[0];
            firstHero.posX = GameState.leftX;
            firstHero.lane = 0;
            firstHero.skillOneEnabled = false;
            firstHero.skillTwoEnabled = false;
            firstHero.skillThreeEnabled = false;
            Unit secondHero = BattleEngine.createUnit(2);
            SessionManager.playerCards.add(secondHero);
            secondHero.posY = spawnLevels[1];
            secondHero.posX = GameState.leftX;
            secondHero.lane = 1;
            secondHero.skillOneEnabled = false;
            secondHero.skillTwoEnabled = false;
            secondHero.skillThreeEnabled = false;
            Unit thirdHero = BattleEngine.createUnit(4);
            SessionManager.playerCards.add(thirdHero);
            thirdHero.posY = spawnLevels[2];
            thirdHero.posX = GameState.leftX;
            thirdHero.lane = 2;
            thirdHero.skillOneEnabled = false;
            thirdHero.skillTwoEnabled = false;
            thirdHero.skillThreeEnabled = false;
            Unit fourthHero = BattleEngine.createUnit(5);
            SessionManager.playerCards.add(fourthHero);
            fourthHero.posY = spawnLevels[3];
            fourthHero.posX = GameState.leftX;
            fourthHero.lane = 3;
            fourthHero.skillOneEnabled = true;
            fourthHero.skillFiveEnabled = false;
            fourthHero.skillSixEnabled = false;
            for (int i = 0; i < 28; i++) {
                int unitType = i < 12 ? 225 : 201;
                // The skipped indices 15, 19, 23 and 27 are all in lane 3, in columns 3 to 6. Lane
                // 3 therefore ends after column 2, while lanes 0..2 run seven columns deep. That
                // leaves 24 minions in total: indices 0..11 of type 225, and the others that are
                // kept of type 201.
                if (i != 15 && i != 19 && i != 23 && i != 27) {
                    Unit minion = BattleEngine.createUnit(unitType);
                    SessionManager.opponentCards.add(minion);

                    int lane = i % 4;
                    minion.posY = spawnLevels[lane];
                    // The column step is shortened to 0.75 of a heroWidth. For example, i = 9 is
                    // in column 2, giving base X = rightX - 1.5 * heroWidth.
                    minion.posX = GameState.rightX - (GameState.heroWidth * ((float) (i / 4))) * 0.75f;
                    // nextInt(3) - 1 gives an offset of -1, 0 or 1 times spacingX. This is a
                    // narrower jitter than the five-value form used in earlier waves.
                    minion.posX += (float) (GameState.getRandom().nextInt(3) - 1) * GameState.spacingX;
                    minion.lane = lane;
                }
            }
        }
        // Wave 6: four player units with all skill flags off, one per lane, against a 12-slot grid
        // of three columns by four lanes.
        if (waveNum == 6) {
            Unit firstHero = BattleEngine.createUnit(1);
            SessionManager.playerCards.add(firstHero);
            firstHero.posY = spawnLevels[0];
            firstHero.posX = GameState.leftX;
            firstHero.lane = 0;
            firstHero.skillOneEnabled = false;
            firstHero.skillTwoEnabled = false;
            firstHero.skillThreeEnabled = false;
            Unit secondHero = BattleEngine.createUnit(2);
            SessionManager.playerCards.add(secondHero);
            secondHero.posY = spawnLevels[1];
            secondHero.posX = GameState.leftX;
            secondHero.lane = 1;
            secondHero.skillOneEnabled = false;
            secondHero.skillTwoEnabled = false;
            secondHero.skillThreeEnabled = false;
            Unit thirdHero = BattleEngine.createUnit(4);
            SessionManager.playerCards.add(thirdHero);
            thirdHero.posY = spawnLevels[2];
            thirdHero.posX = GameState.leftX;
            thirdHero.lane = 2;
            thirdHero.skillOneEnabled = false;
            thirdHero.skillTwoEnabled = false;
            thirdHero.skillThreeEnabled = false;
            Unit fourthHero = BattleEngine.createUnit(5);
            SessionManager.playerCards.add(fourthHero);
            fourthHero.posY = spawnLevels[3];
            fourthHero.posX = GameState.leftX;
            fourthHero.lane = 3;
            fourthHero.skillOneEnabled = false;
            fourthHero.skillTwoEnabled = false;
            fourthHero.skillThreeEnabled = false;
            for (int i = 0; i < 12; i++) {
                // -1 marks a slot that stays empty
                int unitType = (i == 0 || i == 1 || i == 5 || i == 2) ? 225 : i == 9 ? 7 : i == 4 ? -1 : i == 8 ? 221 : (i == 6 || i == 10 || i == 3 || i == 7 || i == 11) ? 220 : -1;
                if (unitType != -1) {
                    Unit minion = BattleEngine.createUnit(unitType);
                    SessionManager.opponentCards.add(minion);

                    int lane = i % 4;
                    minion.posY = spawnLevels[lane];
                    minion.posX = GameState.rightX - (GameState.heroWidth * ((float) (i / 4)));
                    minion.posX += (float) (GameState.getRandom().nextInt(5) - 2) * GameState.spacingX;
                    minion.lane = lane;
                    // Index 9 (type 7, lane 1, column 2) is the only boosted unit in this grid. It
                    // gets all three skill flags and two levelUp(false) calls. health is then set
                    // equal to maxHealth, so the unit starts full at whatever maximum the two
                    // level-ups leave.
                    if (i == 9) {
                        minion.skillOneEnabled = true;
                        minion.skillTwoEnabled = true;
                        minion.skillThreeEnabled = true;
                        minion.levelUp(false);
                        minion.levelUp(false);
                        minion.health = minion.maxHealth;
                    }
                }
            }
        }
        // Wave 7: a different four-unit player line-up (types 4, 2, 1, 7), all with skill flags
        // off, against another 3 x 4 grid.
        if (waveNum == 7) {
            Unit firstHero = BattleEngine.createUnit(4);
            SessionManager.playerCards.add(firstHero);
            firstHero.posY = spawnLevels[0];
            firstHero.posX = GameState.leftX;
            firstHero.lane = 0;
            firstHero.skillOneEnabled = false;
            firstHero.skillTwoEnabled = false;
            firstHero.skillThreeEnabled = false;
            Unit secondHero = BattleEngine.createUnit(2);
            SessionManager.playerCards.add(secondHero);
            secondHero.posY = spawnLevels[1];
            secondHero.posX = GameState.leftX;
            secondHero.lane = 1;
            secondHero.skillOneEnabled = false;
            secondHero.skillTwoEnabled = false;
            secondHero.skillThreeEnabled = false;
            Unit thirdHero = BattleEngine.createUnit(1);
            SessionManager.playerCards.add(thirdHero);
            thirdHero.posY = spawnLevels[2];
            thirdHero.posX = GameState.leftX;
            thirdHero.lane = 2;
            thirdHero.skillOneEnabled = false;
            thirdHero.skillTwoEnabled = false;
            thirdHero.skillThreeEnabled = false;
            Unit fourthHero = BattleEngine.createUnit(7);
            SessionManager.playerCards.add(fourthHero);
            fourthHero.posY = spawnLevels[3];
            fourthHero.posX = GameState.leftX;
            fourthHero.lane = 3;
            fourthHero.skillOneEnabled = false;
            fourthHero.skillTwoEnabled = false;
            fourthHero.skillThreeEnabled = false;
            for (int i = 0; i < 12; i++) {
                // -1 marks a slot that stays empty
                int unitType = (i == 0 || i == 2 || i == 3) ? 225 : i == 1 ? 6 : i == 6 ? 201 : (i == 4 || i == 8 || i == 9 || i == 10 || i == 11 || i == 7) ? 220 : -1;
                if (unitType != -1) {
                    Unit minion = BattleEngine.createUnit(unitType);
                    SessionManager.opponentCards.add(minion);

                    int lane = i % 4;
                    minion.posY = spawnLevels[lane];
                    minion.posX = GameState.rightX - (GameState.heroWidth * ((float) (i / 4)));
                    minion.posX += (float) (GameState.getRandom().nextInt(5) - 2) * GameState.spacingX;
                    minion.lane = lane;
                    // Index 1 is the type 6 unit at the front of lane 1. It is the one boosted
                    // with all skills and two level-ups, and health is set to the resulting
                    // maxHealth.
                    if (i == 1) {
                        minion.skillOneEnabled = true;
                        minion.skillTwoEnabled = true;
                        minion.skillThreeEnabled = true;
                        minion.levelUp(false);
                        minion.levelUp(false);
                        minion.health = minion.maxHealth;
                    }
                }
            }
        }
        // Waves 8, 9 and 10 are one-lane duels in which both units get all three skill flags and
        // two level-ups. Each unit's health is set to maxHealth afterwards. Neither side has a
        // random X offset.
        if (waveNum == 8) {
            Unit enemy = BattleEngine.createUnit(6);
            SessionManager.opponentCards.add(enemy);
            enemy.posY = spawnLevels[0];
            enemy.posX = GameState.rightX - (GameState.heroWidth * 0.0f);
            enemy.lane = 0;
            enemy.skillOneEnabled = true;
            enemy.skillTwoEnabled = true;
            enemy.skillThreeEnabled = true;
            enemy.levelUp(false);
            enemy.levelUp(false);
            enemy.health = enemy.maxHealth;
            Unit hero = BattleEngine.createUnit(5);
            SessionManager.playerCards.add(hero);
            hero.posY = spawnLevels[0];
            hero.posX = GameState.leftX;
            hero.lane = 0;
            hero.skillOneEnabled = true;
            hero.skillTwoEnabled = true;
            hero.skillThreeEnabled = true;
            hero.levelUp(false);
            hero.levelUp(false);
            hero.health = hero.maxHealth;
        }
        // Wave 9 pits opponent type 8 against player type 3, and wave 10 swaps the two.
        if (waveNum == 9) {
            Unit enemy = BattleEngine.createUnit(8);
            SessionManager.opponentCards.add(enemy);
            enemy.posY = spawnLevels[0];
            enemy.posX = GameState.rightX - (GameState.heroWidth * 0.0f);
            enemy.lane = 0;
            enemy.skillOneEnabled = true;
            enemy.skillTwoEnabled = true;
            enemy.skillThreeEnabled = true;
            enemy.levelUp(false);
            enemy.levelUp(false);
            enemy.health = enemy.maxHealth;
            Unit hero = BattleEngine.createUnit(3);
            SessionManager.playerCards.add(hero);
            hero.posY = spawnLevels[0];
            hero.posX = GameState.leftX;
            hero.lane = 0;
            hero.skillOneEnabled = true;
            hero.skillTwoEnabled = true;
            hero.skillThreeEnabled = true;
            hero.levelUp(false);
            hero.levelUp(false);
            hero.health = hero.maxHealth;
        }
        if (waveNum == 10) {
            Unit enemy = BattleEngine.createUnit(3);
            SessionManager.opponentCards.add(enemy);
            enemy.posY = spawnLevels[0];
            enemy.posX = GameState.rightX - (GameState.heroWidth * 0.0f);
            enemy.lane = 0;
            enemy.skillOneEnabled = true;
            enemy.skillTwoEnabled = true;
            enemy.skillThreeEnabled = true;
            enemy.levelUp(false);
            enemy.levelUp(false);
            enemy.health = enemy.maxHealth;
            Unit hero = BattleEngine.createUnit(8);
            SessionManager.playerCards.add(hero);
            hero.posY = spawnLevels[0];
            hero.posX = GameState.leftX;
            hero.lane = 0;
            hero.skillOneEnabled = true;
            hero.skillTwoEnabled = true;
            hero.skillThreeEnabled = true;
            hero.levelUp(false);
            hero.levelUp(false);
            hero.health = hero.maxHealth;
        }
        // Wave 11: player types 3 and 8 in lanes 0 and 1, against 24 minions in six columns across
        // four lanes, with a 0.8 heroWidth column step.
        if (waveNum == 11) {
            Unit firstHero = BattleEngine.createUnit(3);
            SessionManager.playerCards.add(firstHero);
            firstHero.posY = spawnLevels[0];
            firstHero.posX = GameState.leftX;
            firstHero.lane = 0;
            firstHero.skillOneEnabled = false;
            firstHero.skillTwoEnabled = false;
            firstHero.skillThreeEnabled = false;
            Unit secondHero = BattleEngine.createUnit(8);
            SessionManager.playerCards.add(secondHero);
            secondHero.posY = spawnLevels[1];
            secondHero.posX = GameState.leftX;
            secondHero.lane = 1;
            secondHero.skillOneEnabled = false;
            secondHero.skillTwoEnabled = false;
            secondHero.skillThreeEnabled = false;
            for (int i = 0; i < 24; i++) {
                // Column 0 (indices 0..3) is type 240, columns 1 and 2 are type 205, column 3 is
                // type 204, and columns 4 and 5 are type 228.
                int unitType = i < 4 ? 240 : i < 12 ? 205 : i < 16 ? 204 : 228;
                Unit minion = BattleEngine.createUnit(unitType);
                SessionManager.opponentCards.add(minion);

                int lane = i % 4;
                minion.posY = spawnLevels[lane];
                minion.posX = GameState.rightX - (GameState.heroWidth * ((float) (i / 4))) * 0.8f;
                minion.posX += (float) (GameState.getRandom().nextInt(5) - 2) * GameState.spacingX;
                minion.lane = lane;
                // lane is already assigned by this point, so the test picks lanes 2 and 3. Every
                // minion there gets two level-ups and full health. The minions in lanes 0 and 1,
                // which face the two player units, keep their base level.
                if (minion.lane > 1) {
                    minion.levelUp(false);
                    minion.levelUp(false);
                    minion.health = minion.maxHealth;
                }
            }
        }
        // Wave 12: four player units with skill flags off, one per lane, against 24 minions. The
        // mix changes by column: three columns of 240, then one of 205, one of 204 and one of 228.
        if (waveNum == 12) {
            Unit firstHero = BattleEngine.createUnit(3);
            SessionManager.playerCards.add(firstHero);
            firstHero.posY = spawnLevels[0];
            firstHero.posX = GameState.leftX;
            firstHero.lane = 0;
            firstHero.skillOneEnabled = false;
            firstHero.skillTwoEnabled = false;
            firstHero.skillThreeEnabled = false;
            Unit secondHero = BattleEngine.createUnit(2);
            SessionManager.playerCards.add(secondHero);
            secondHero.posY = spawnLevels[1];
            secondHero.posX = GameState.leftX;
            secondHero.lane = 1;
            secondHero.skillOneEnabled = false;
            secondHero.skillTwoEnabled = false;
            secondHero.skillThreeEnabled = false;
            Unit thirdHero = BattleEngine.createUnit(8);
            SessionManager.playerCards.add(thirdHero);
            thirdHero.posY = spawnLevels[2];
            thirdHero.posX = GameState.leftX;
            thirdHero.lane = 2;
            thirdHero.skillOneEnabled = false;
            thirdHero.skillTwoEnabled = false;
            thirdHero.skillThreeEnabled = false;
            Unit fourthHero = BattleEngine.createUnit(4);
            SessionManager.playerCards.add(fourthHero);
            fourthHero.posY = spawnLevels[3];
            fourthHero.posX = GameState.leftX;
            fourthHero.lane = 3;
            fourthHero.skillOneEnabled = false;
            fourthHero.skillTwoEnabled = false;
            fourthHero.skillThreeEnabled = false;
            for (int i = 0; i < 24; i++) {
                int unitType = i < 12 ? 240 : i < 16 ? 205 : i < 20 ? 204 : 228;
                Unit minion = BattleEngine.createUnit(unitType);
                SessionManager.opponentCards.add(minion);

                int lane = i % 4;
                minion.posY = spawnLevels[lane];
                minion.posX = GameState.rightX - (GameState.heroWidth * ((float) (i / 4))) * 0.8f;
                minion.posX += (float) (GameState.getRandom().nextInt(5) - 2) * GameState.spacingX;
                minion.lane = lane;
            }
        }
        // Wave 13: four player units one per lane, against up to twenty slots of type 240 led by
        // one boosted type 11 unit.
        if (waveNum == 13) {
            Unit firstHero = BattleEngine.createUnit(2);
            SessionManager.playerCards.add(firstHero);
            firstHero.posY = spawnLevels[0];
            firstHero.posX = GameState.leftX;
            firstHero.lane = 0;
            firstHero.skillOneEnabled = false;
            firstHero.skillTwoEnabled = false;
            firstHero.skillThreeEnabled = false;
            Unit secondHero = BattleEngine.createUnit(1);
            SessionManager.playerCards.add(secondHero);
            secondHero.posY = spawnLevels[1];
            secondHero.posX = GameState.leftX;
            secondHero.lane = 1;
            secondHero.skillOneEnabled = false;
            secondHero.skillTwoEnabled = false;
            secondHero.skillThreeEnabled = false;
            Unit thirdHero = BattleEngine.createUnit(7);
            SessionManager.playerCards.add(thirdHero);
            thirdHero.posY = spawnLevels[2];
            thirdHero.posX = GameState.leftX;
            thirdHero.lane = 2;
            thirdHero.skillOneEnabled = false;
            thirdHero.skillTwoEnabled = false;
            thirdHero.skillThreeEnabled = false;
            Unit fourthHero = BattleEngine.createUnit(3);
            SessionManager.playerCards.add(fourthHero);
            fourthHero.posY = spawnLevels[3];
            fourthHero.posX = GameState.leftX;
            fourthHero.lane = 3;
            fourthHero.skillOneEnabled = false;
            fourthHero.skillTwoEnabled = false;
            fourthHero.skillThreeEnabled = false;
            for (int i = 0; i < 20; i++) {
                // -1 marks a slot that stays empty
                int unitType = i == 0 ? 11 : (i == 4 || i == 8 || i == 12 || i == 16 || i == 19) ? -1 : 240;
                if (unitType != -1) {
                    Unit minion = BattleEngine.createUnit(unitType);
                    SessionManager.opponentCards.add(minion);

                    int lane = i % 4;
                    minion.posY = spawnLevels[lane];
                    minion.posX = GameState.rightX - (GameState.heroWidth * ((float) (i / 4))) * 0.8f;
                    minion.posX += (float) (GameState.getRandom().nextInt(5) - 2) * GameState.spacingX;
                    minion.lane = lane;
                    // Only the type 11 lead unit in lane 0 gets all skill flags, two level-ups and
                    // full health. The 240s keep their creation defaults.
                    if (i == 0) {
                        minion.skillOneEnabled = true;
                        minion.skillTwoEnabled = true;
                        minion.skillThreeEnabled = true;
                        minion.levelUp(false);
                        minion.levelUp(false);
                        minion.health = minion.maxHealth;
                    }
                }
            }
        }
        // Wave 14 is a duel. The opponent, type 8, is levelled twice and has its health refilled.
        // The player unit, type 11, has all skills on but is not levelled.
        if (waveNum == 14) {
            Unit enemy = BattleEngine.createUnit(8);
            SessionManager.opponentCards.add(enemy);
            enemy.posY = spawnLevels[0];
            enemy.posX = GameState.rightX;
            enemy.lane = 0;
            enemy.skillOneEnabled = true;
            enemy.skillTwoEnabled = true;
            enemy.skillThreeEnabled = true;
            enemy.levelUp(false);
            enemy.levelUp(false);
            enemy.health = enemy.maxHealth;
            Unit hero = BattleEngine.createUnit(11);
            SessionManager.playerCards.add(hero);
            hero.posY = spawnLevels[0];
            hero.posX = GameState.leftX;
            hero.lane = 0;
            hero.skillOneEnabled = true;
            hero.skillTwoEnabled = true;
            hero.skillThreeEnabled = true;
        }
        // Wave 15: one player unit of type 13 in lane 0, against eight minions in two lanes four
        // columns deep.
        if (waveNum == 15) {
            Unit hero = BattleEngine.createUnit(13);
            SessionManager.playerCards.add(hero);
            hero.posY = spawnLevels[0];
            hero.posX = GameState.leftX;
            hero.lane = 0;
            hero.skillOneEnabled = true;
            hero.skillTwoEnabled = true;
            hero.skillThreeEnabled = true;
            for (int i = 0; i < 8; i++) {
                // The starting 0 is replaced for every index 1..7 by the checks below. The
                // resulting sequence for i = 0..7 is 225, 231, 223, 225, 221, 225, 201, 201, so
                // createUnit is never called with type 0.
                int unitType = i == 0 ? 225 : 0;
                if (i == 2) {
                    unitType = 223;
                }
                if (i == 4) {
                    unitType = 221;
                }
                if (i == 6) {
                    unitType = 201;
                }
                if (i == 1) {
                    unitType = 231;
                }
                if (i == 3) {
                    unitType = 225;
                }
                if (i == 5) {
                    unitType = 225;
                }
                if (i == 7) {
                    unitType = 201;
                }
                Unit minion = BattleEngine.createUnit(unitType);
                SessionManager.opponentCards.add(minion);

                int lane = i % 2;
                minion.posY = spawnLevels[lane];
                minion.posX = GameState.rightX - (GameState.heroWidth * ((float) (i / 2)));
                minion.posX += (float) (GameState.getRandom().nextInt(3) - 1) * GameState.spacingX;
                minion.lane = lane;
                // Indices 6 and 7 are in column 3 and are pushed back one more heroWidth. Their
                // base X is rightX - 4 * heroWidth, plus a jitter of -1..1 spacingX.
                if (i == 6 || i == 7) {
                    minion.posX -= GameState.heroWidth * 1.0f;
                }
                // Index 1 is the type 231 unit at the front of lane 1. It is the one minion here
                // that is levelled twice and refilled.
                if (i == 1) {
                    minion.levelUp(false);
                    minion.levelUp(false);
                    minion.health = minion.maxHealth;
                }
            }
        }
        // Waves 16 and 17 share a player pair, type 13 in lane 0 and type 6 in lane 1, with skill
        // flags off, against four lanes of minions.
        if (waveNum == 16) {
            Unit firstHero = BattleEngine.createUnit(13);
            SessionManager.playerCards.add(firstHero);
            firstHero.posY = spawnLevels[0];
            firstHero.posX = GameState.leftX;
            firstHero.lane = 0;
            firstHero.skillOneEnabled = false;
            firstHero.skillTwoEnabled = false;
            firstHero.skillThreeEnabled = false;
            Unit secondHero = BattleEngine.createUnit(6);
            SessionManager.playerCards.add(secondHero);
            secondHero.posY = spawnLevels[1];
            secondHero.posX = GameState.leftX;
            secondHero.lane = 1;
            secondHero.skillOneEnabled = false;
            secondHero.skillTwoEnabled = false;
            secondHero.skillThreeEnabled = false;
            for (int i = 0; i < 20; i++) {
                // Index ranges: 0..1 make 225, 2..3 make 231, 4..7 make 225, 8..11 make 230,
                // 12..15 make 221, 16..17 make 223, and 18..19 make 201. With lane = i % 4, the
                // two 231s sit in column 0 of lanes 2 and 3.
                int unitType = i < 2 ? 225 : i < 4 ? 231 : i < 8 ? 225 : i < 12 ? 230 : i < 16 ? 221 : i < 18 ? 223 : 201;
                Unit minion = BattleEngine.createUnit(unitType);
                SessionManager.opponentCards.add(minion);

                int lane = i % 4;
                minion.posY = spawnLevels[lane];
                minion.posX = GameState.rightX - (GameState.heroWidth * ((float) (i / 4))) * 0.75f;
                minion.posX += (float) (GameState.getRandom().nextInt(3) - 1) * GameState.spacingX;
                minion.lane = lane;
                // The test is on the type rather than the index, so every 231 in the grid is
                // levelled twice and refilled.
                if (unitType == 231) {
                    minion.levelUp(false);
                    minion.levelUp(false);
                    minion.health = minion.maxHealth;
                }
            }
        }
        if (waveNum == 17) {
            Unit firstHero = BattleEngine.createUnit(13);
            SessionManager.playerCards.add(firstHero);
            firstHero.posY = spawnLevels[0];
            firstHero.posX = GameState.leftX;
            firstHero.lane = 0;
            firstHero.skillOneEnabled = false;
            firstHero.skillTwoEnabled = false;
            firstHero.skillThreeEnabled = false;
            Unit secondHero = BattleEngine.createUnit(6);
            SessionManager.playerCards.add(secondHero);
            secondHero.posY = spawnLevels[1];
            secondHero.posX = GameState.leftX;
            secondHero.lane = 1;
            secondHero.skillOneEnabled = false;
            secondHero.skillTwoEnabled = false;
            secondHero.skillThreeEnabled = false;
            for (int i = 0; i < 20; i++) {
                // The i == 3 test comes first, so index 3 becomes type 19 even though the i < 4
                // range would have given it 231. Only index 2 ends up as 231. Indices 18 and 19
                // fall through to 221.
                int unitType = i == 3 ? 19 : i < 2 ? 230 : i < 4 ? 231 : i < 8 ? 225 : i < 12 ? 230 : i < 16 ? 221 : i < 18 ? 223 : 221;
                // Skipping 7, 11, 15 and 19 empties lane 3 after column 0. The type 19 unit at
                // index 3 is left alone in its lane, and 16 minions remain.
                if (i != 7 && i != 11 && i != 15 && i != 19) {
                    Unit minion = BattleEngine.createUnit(unitType);
                    SessionManager.opponentCards.add(minion);

                    int lane = i % 4;
                    minion.posY = spawnLevels[lane];
                    minion.posX = GameState.rightX - (GameState.heroWidth * ((float) (i / 4))) * 0.75f;
                    minion.posX += (float) (GameState.getRandom().nextInt(3) - 1) * GameState.spacingX;
                    minion.lane = lane;
                    // Both the single 231 and the single 19 get two level-ups, full health and all
                    // three skill flags.
                    if (unitType == 231 || unitType == 19) {
                        minion.levelUp(false);
                        minion.levelUp(false);
                        minion.health = minion.maxHealth;
                        minion.skillOneEnabled = true;
                        minion.skillTwoEnabled = true;
                        minion.skillThreeEnabled = true;
                    }
                }
            }
        }
        // Waves 18 and 19 are mirror duels between types 18 and 19. In each one, both units are
        // fully skilled, levelled twice and refilled.
        if (waveNum == 18) {
            Unit enemy = BattleEngine.createUnit(18);
            SessionManager.opponentCards.add(enemy);
            enemy.posY = spawnLevels[0];
            enemy.posX = GameState.rightX - (GameState.heroWidth * 0.0f);
            enemy.lane = 0;
            enemy.skillOneEnabled = true;
            enemy.skillTwoEnabled = true;
            enemy.skillThreeEnabled = true;
            enemy.levelUp(false);
            enemy.levelUp(false);
            enemy.health = enemy.maxHealth;
            Unit hero = BattleEngine.createUnit(19);
            SessionManager.playerCards.add(hero);
            hero.posY = spawnLevels[0];
            hero.posX = GameState.leftX;
            hero.lane = 0;
            hero.skillOneEnabled = true;
            hero.skillTwoEnabled = true;
            hero.skillThreeEnabled = true;
            hero.levelUp(false);
            hero.levelUp(false);
            hero.health = hero.maxHealth;
        }
        if (waveNum == 19) {
            Unit enemy = BattleEngine.createUnit(19);
            SessionManager.opponentCards.add(enemy);
            enemy.posY = spawnLevels[0];
            enemy.posX = GameState.rightX - (GameState.heroWidth * 0.0f);
            enemy.lane = 0;
            enemy.skillOneEnabled = true;
            enemy.skillTwoEnabled = true;
            enemy.skillThreeEnabled = true;
            enemy.levelUp(false);
            enemy.levelUp(false);
            enemy.health = enemy.maxHealth;
            Unit hero = BattleEngine.createUnit(18);
            SessionManager.playerCards.add(hero);
            hero.posY = spawnLevels[0];
            hero.posX = GameState.leftX;
            hero.lane = 0;
            hero.skillOneEnabled = true;
            hero.skillTwoEnabled = true;
            hero.skillThreeEnabled = true;
            hero.levelUp(false);
            hero.levelUp(false);
            hero.health = hero.maxHealth;
        }
        // Wave 20: four player units with skill flags off, one per lane, against twenty type 235
        // minions, five columns of four. Unlike most grid waves, no minion is levelled or has its
        // skill flags changed.
        if (waveNum == 20) {
            Unit firstHero = BattleEngine.createUnit(13);
            SessionManager.playerCards.add(firstHero);
            firstHero.posY = spawnLevels[0];
            firstHero.posX = GameState.leftX;
            firstHero.lane = 0;
            firstHero.skillOneEnabled = false;
            firstHero.skillTwoEnabled = false;
            firstHero.skillThreeEnabled = false;
            Unit secondHero = BattleEngine.createUnit(6);
            SessionManager.playerCards.add(secondHero);
            secondHero.posY = spawnLevels[1];
            secondHero.posX = GameState.leftX;
            secondHero.lane = 1;
            secondHero.skillOneEnabled = false;
            secondHero.skillTwoEnabled = false;
            secondHero.skillThreeEnabled = false;
            Unit thirdHero = BattleEngine.createUnit(19);
            SessionManager.playerCards.add(thirdHero);
            thirdHero.posY = spawnLevels[2];
            thirdHero.posX = GameState.leftX;
            thirdHero.lane = 2;
            thirdHero.skillOneEnabled = false;
            thirdHero.skillTwoEnabled = false;
            thirdHero.skillThreeEnabled = false;
            Unit fourthHero = BattleEngine.createUnit(18);
            SessionManager.playerCards.add(fourthHero);
            fourthHero.posY = spawnLevels[3];
            fourthHero.posX = GameState.leftX;
            fourthHero.lane = 3;
            fourthHero.skillOneEnabled = false;
            fourthHero.skillTwoEnabled = false;
            fourthHero.skillThreeEnabled = false;
            for (int i = 0; i < 20; i++) {
                Unit minion = BattleEngine.createUnit(235);
                SessionManager.opponentCards.add(minion);

                int lane = i % 4;
                minion.posY = spawnLevels[lane];
                minion.posX = GameState.rightX - (GameState.heroWidth * ((float) (i / 4))) * 0.75f;
                minion.posX += (float) (GameState.getRandom().nextInt(3) - 1) * GameState.spacingX;
                minion.lane = lane;
            }
        }
        // Wave 21 uses the same four player units as wave 20.
        if (waveNum == 21) {
            Unit firstHero = BattleEngine.createUnit(13);
            SessionManager.playerCards.add(firstHero);
            firstHero.posY = spawnLevels[0];
            firstHero.posX = GameState.leftX;
            firstHero.lane = 0;
            firstHero.skillOneEnabled = false;
            firstHero.skillTwoEnabled = false;
            firstHero.skillThreeEnabled = false;
            Unit secondHero = BattleEngine.createUnit(6);
            SessionManager.playerCards.add(secondHero);
            secondHero.posY = spawnLevels[1];
            secondHero.posX = GameState.leftX;
            secondHero.lane = 1;
            secondHero.skillOneEnabled = false;
            secondHero.skillTwoEnabled = false;
            secondHero.skillThreeEnabled = false;
            Unit thirdHero = BattleEngine.createUnit(19);
            SessionManager.playerCards.add(thirdHero);
            thirdHero.posY = spawnLevels[2];
            thirdHero.posX = GameState.leftX;
            thirdHero.lane = 2;
            thirdHero.skillOneEnabled = false;
            thirdHero.skillTwoEnabled = false;
            thirdHero.skillThreeEnabled = false;
            Unit fourthHero = BattleEngine.createUnit(18);
            SessionManager.playerCards.add(fourthHero);
            fourthHero.posY = spawnLevels[3];
            fourthHero.posX = GameState.leftX;
            fourthHero.lane = 3;
            fourthHero.skillOneEnabled = false;
            fourthHero.skillTwoEnabled = false;
            fourthHero.skillThreeEnabled = false;
            for (int i = 0; i < 4; i++) {
                // The loop only visits indices 0..3, and none of them is excluded by this test. So
                // all four slots spawn, one per lane, and i / 4 puts every one in column 0.
                if (i != 4 && i != 8 && i != 7 && i != 11) {
                    // Lane 0 gets type 10, lanes 1 and 2 get 235, and lane 3 gets 16. The two
                    // non-235 units have only their first skill flag on and are not levelled.
                    int unitType = i == 0 ? 10 : 235;
                    if (i == 3) {
                        unitType = 16;
                    }
                    Unit minion = BattleEngine.createUnit(unitType);
                    SessionManager.opponentCards.add(minion);

                    int lane = i % 4;
                    minion.posY = spawnLevels[lane];
                    minion.posX = GameState.rightX - (GameState.heroWidth * ((float) (i / 4))) * 0.75f;
                    minion.posX += (float) (GameState.getRandom().nextInt(3) - 1) * GameState.spacingX;
                    minion.lane = lane;
                    if (unitType != 235) {
                        minion.skillOneEnabled = true;
                        minion.skillTwoEnabled = false;
                        minion.skillThreeEnabled = false;
                    }
                }
            }
        }
        // Waves 22, 23, 25 and 26 are duels in which the opponent gets two level-ups and a health
        // refill, and the player unit does not. In wave 23, the opponent's third skill flag is
        // left off.
        if (waveNum == 22) {
            Unit hero = BattleEngine.createUnit(10);
            SessionManager.playerCards.add(hero);
            hero.posY = spawnLevels[0];
            hero.posX = GameState.leftX;
            hero.lane = 0;
            hero.skillOneEnabled = true;
            hero.skillTwoEnabled = true;
            hero.skillThreeEnabled = true;
            Unit enemy = BattleEngine.createUnit(13);
            SessionManager.opponentCards.add(enemy);
            enemy.posY = spawnLevels[0];
            enemy.posX = GameState.rightX;
            enemy.lane = 0;
            enemy.skillOneEnabled = true;
            enemy.skillTwoEnabled = true;
            enemy.skillThreeEnabled = true;
            enemy.levelUp(false);
            enemy.levelUp(false);
            enemy.health = enemy.maxHealth;
        }
        if (waveNum == 23) {
            Unit hero = BattleEngine.createUnit(16);
            SessionManager.playerCards.add(hero);
            hero.posY = spawnLevels[0];
            hero.posX = GameState.leftX;
            hero.lane = 0;
            hero.skillOneEnabled = true;
            hero.skillTwoEnabled = true;
            hero.skillThreeEnabled = true;
            Unit enemy = BattleEngine.createUnit(6);
            SessionManager.opponentCards.add(enemy);
            enemy.posY = spawnLevels[0];
            enemy.posX = GameState.rightX;
            enemy.lane = 0;
            enemy.skillOneEnabled = true;
            enemy.skillTwoEnabled = true;
            enemy.skillThreeEnabled = false;
            enemy.levelUp(false);
            enemy.levelUp(false);
            enemy.health = enemy.maxHealth;
        }
        if (waveNum == 24) {
            // Wave 24: one player unit of type 9, levelled twice and refilled, against a lopsided
            // grid.
            Unit hero = BattleEngine.createUnit(9);
            SessionManager.playerCards.add(hero);
            hero.posY = spawnLevels[0];
            hero.posX = GameState.leftX;
            hero.lane = 0;
            hero.skillOneEnabled = true;
            hero.skillTwoEnabled = true;
            hero.skillThreeEnabled = true;
            hero.levelUp(false);
            hero.levelUp(false);
            hero.health = hero.maxHealth;
            for (int i = 0; i < 16; i++) {
                // The skipped indices are all in lanes 2 and 3, from column 1 onward. Those lanes
                // each hold only their column-0 unit (index 2 of type 10, index 3 of type 16),
                // while lanes 0 and 1 run four 235s deep. That makes 10 minions.
                if (i != 6 && i != 10 && i != 14 && i != 7 && i != 11 && i != 15) {
                    int unitType = i == 2 ? 10 : 235;
                    if (i == 3) {
                        unitType = 16;
                    }
                    Unit minion = BattleEngine.createUnit(unitType);
                    SessionManager.opponentCards.add(minion);

                    int lane = i % 4;
                    minion.posY = spawnLevels[lane];
                    minion.posX = GameState.rightX - (GameState.heroWidth * ((float) (i / 4))) * 0.75f;
                    minion.posX += (float) (GameState.getRandom().nextInt(3) - 1) * GameState.spacingX;
                    minion.lane = lane;
                    // The two non-235 units, type 10 and type 16, are the ones levelled twice,
                    // refilled and given all skill flags.
                    if (unitType != 235) {
                        minion.levelUp(false);
                        minion.levelUp(false);
                        minion.health = minion.maxHealth;
                        minion.skillOneEnabled = true;
                        minion.skillTwoEnabled = true;
                        minion.skillThreeEnabled = true;
                    }
                }
            }
        }
        if (waveNum == 25) {
            Unit hero = BattleEngine.createUnit(21);
            SessionManager.playerCards.add(hero);
            hero.posY = spawnLevels[0];
            hero.posX = GameState.leftX;
            hero.lane = 0;
            hero.skillOneEnabled = true;
            hero.skillTwoEnabled = true;
            hero.skillThreeEnabled = true;
            Unit enemy = BattleEngine.createUnit(300);
            SessionManager.opponentCards.add(enemy);
            enemy.posY = spawnLevels[0];
            enemy.posX = GameState.rightX;
            enemy.lane = 0;
            enemy.skillOneEnabled = true;
            enemy.skillTwoEnabled = true;
            enemy.skillThreeEnabled = true;
            enemy.levelUp(false);
            enemy.levelUp(false);
            enemy.health = enemy.maxHealth;
        }
        if (waveNum == 26) {
            Unit hero = BattleEngine.createUnit(14);
            SessionManager.playerCards.add(hero);
            hero.posY = spawnLevels[0];
            hero.posX = GameState.leftX;
            hero.lane = 0;
            hero.skillOneEnabled = true;
            hero.skillTwoEnabled = true;
            hero.skillThreeEnabled = true;
            Unit enemy = BattleEngine.createUnit(21);
            SessionManager.opponentCards.add(enemy);
            enemy.posY = spawnLevels[0];
            enemy.posX = GameState.rightX;
            enemy.lane = 0;
            enemy.skillOneEnabled = true;
            enemy.skillTwoEnabled = true;
            enemy.skillThreeEnabled = true;
            enemy.levelUp(false);
            enemy.levelUp(false);
            enemy.health = enemy.maxHealth;
        }
        if (waveNum == 27) {
            Unit firstHero = BattleEngine.createUnit(21);
            SessionManager.playerCards.add(firstHero);
            firstHero.posY = spawnLevels[0];
            firstHero.posX = GameState.leftX;
            firstHero.lane = 0;
            firstHero.skillOneEnabled = false;
            firstHero.skillTwoEnabled = false;
            firstHero.skillThreeEnabled = false;
            Unit secondHero = BattleEngine.createUnit(14);
            SessionManager.playerCards.add(secondHero);
            secondHero.posY = spawnLevels[1];
            secondHero.posX = GameState.leftX;
            secondHero.lane = 1;
            secondHero.skillOneEnabled = false;
            secondHero.skillTwoEnabled = false;
            secondHero.skillThreeEnabled = false;
            // Wave 27: index 2 and 3 make type 274 at the front of lanes 2 and 3; 4..11 make 205;
            // and 12..23 make 204. Only the two 274s are levelled.
            for (int i = 0; i < 24; i++) {
                int unitType = (i == 2 || i == 3) ? 274 : i < 12 ? 205 : 204;
                Unit minion = BattleEngine.createUnit(unitType);
                SessionManager.opponentCards.add(minion);

                int lane = i % 4;
                minion.posY = spawnLevels[lane];
                minion.posX = GameState.rightX - (GameState.heroWidth * ((float) (i / 4))) * 0.75f;
                minion.posX += (float) (GameState.getRandom().nextInt(3) - 1) * GameState.spacingX;
                minion.lane = lane;
                if (unitType == 274) {
                    minion.levelUp(false);
                    minion.levelUp(false);
                    minion.health = minion.maxHealth;
                }
            }
        }
        if (waveNum == 28) {
            Unit firstHero = BattleEngine.createUnit(21);
            SessionManager.playerCards.add(firstHero);
            firstHero.posY = spawnLevels[0];
            firstHero.posX = GameState.leftX;
            firstHero.lane = 0;
            firstHero.skillOneEnabled = false;
            firstHero.skillTwoEnabled = false;
            firstHero.skillThreeEnabled = false;
            Unit secondHero = BattleEngine.createUnit(14);
            SessionManager.playerCards.add(secondHero);
            secondHero.posY = spawnLevels[1];
            secondHero.posX = GameState.leftX;
            secondHero.lane = 1;
            secondHero.skillOneEnabled = false;
            secondHero.skillTwoEnabled = false;
            secondHero.skillThreeEnabled = false;
            // Wave 28: eight minions in two lanes, four columns deep at a 0.75 step. Index 0 is
            // type 17 in lane 0 and index 1 is type 274 in lane 1, both levelled and refilled.
            // Only the type 17 also gets all three skill flags.
            for (int i = 0; i < 8; i++) {
                int unitType = i == 0 ? 17 : i == 1 ? 274 : i < 4 ? 205 : 204;
                Unit minion = BattleEngine.createUnit(unitType);
                SessionManager.opponentCards.add(minion);

                int lane = i % 2;
                minion.posY = spawnLevels[lane];
                minion.posX = GameState.rightX - (GameState.heroWidth * ((float) (i / 2))) * 0.75f;
                minion.posX += (float) (GameState.getRandom().nextInt(3) - 1) * GameState.spacingX;
                minion.lane = lane;
                if (unitType == 274) {
                    minion.levelUp(false);
                    minion.levelUp(false);
                    minion.health = minion.maxHealth;
                }
                if (unitType == 17) {
                    minion.levelUp(false);
                    minion.levelUp(false);
                    minion.health = minion.maxHealth;
                    minion.skillOneEnabled = true;
                    minion.skillTwoEnabled = true;
                    minion.skillThreeEnabled = true;
                }
            }
        }
        // Wave 29 is a duel between player type 25 and opponent type 21, both fully skilled and
        // neither levelled.
        if (waveNum == 29) {
            Unit hero = BattleEngine.createUnit(25);
            SessionManager.playerCards.add(hero);
            hero.posY = spawnLevels[0];
            hero.posX = GameState.leftX;
            hero.lane = 0;
            hero.skillOneEnabled = true;
            hero.skillTwoEnabled = true;
            hero.skillThreeEnabled = true;
            Unit enemy = BattleEngine.createUnit(21);
            SessionManager.opponentCards.add(enemy);
            enemy.posY = spawnLevels[0];
            enemy.posX = GameState.rightX;
            enemy.lane = 0;
            enemy.skillOneEnabled = true;
            enemy.skillTwoEnabled = true;
            enemy.skillThreeEnabled = true;
        }
        if (waveNum == 30) {
            // Wave 30: the first player unit, type 21, has no skill flags set here, so it keeps
            // whatever createUnit gave it. The second, type 17, has skills two and three on and
            // skills one and four off.
            Unit firstHero = BattleEngine.createUnit(21);
            SessionManager.playerCards.add(firstHero);
            firstHero.posY = spawnLevels[0];
            firstHero.posX = GameState.leftX;
            firstHero.lane = 0;
            Unit secondHero = BattleEngine.createUnit(17);
            SessionManager.playerCards.add(secondHero);
            secondHero.posY = spawnLevels[1];
            secondHero.posX = GameState.leftX;
            secondHero.lane = 1;
            secondHero.skillOneEnabled = false;
            secondHero.skillFourEnabled = false;
            secondHero.skillTwoEnabled = true;
            secondHero.skillThreeEnabled = true;
            for (int i = 0; i < 8; i++) {
                // Index 0 is type 25, boosted with all skills and two level-ups. Index 1 is type
                // 274, levelled but with its flags untouched. The remaining six are type 240, in
                // two lanes four columns deep.
                int unitType = i == 0 ? 25 : i == 1 ? 274 : 240;
                Unit minion = BattleEngine.createUnit(unitType);
                SessionManager.opponentCards.add(minion);

                int lane = i % 2;
                minion.posY = spawnLevels[lane];
                minion.posX = GameState.rightX - (GameState.heroWidth * ((float) (i / 2))) * 0.75f;
                minion.posX += (float) (GameState.getRandom().nextInt(3) - 1) * GameState.spacingX;
                minion.lane = lane;
                if (unitType == 274) {
                    minion.levelUp(false);
                    minion.levelUp(false);
                    minion.health = minion.maxHealth;
                }
                if (unitType == 25) {
                    minion.levelUp(false);
                    minion.levelUp(false);
                    minion.health = minion.maxHealth;
                    minion.skillOneEnabled = true;
                    minion.skillTwoEnabled = true;
                    minion.skillThreeEnabled = true;
                }
            }
        }
        if (waveNum == 31) {
            // Wave 31: four player units with flags off against 28 minions. The front column of
            // four is type 274 and six columns of 240 stand behind it. Every minion, not just the
            // leaders, is levelled twice and refilled.
            Unit firstHero = BattleEngine.createUnit(21);
            SessionManager.playerCards.add(firstHero);
            firstHero.posY = spawnLevels[0];
            firstHero.posX = GameState.leftX;
            firstHero.lane = 0;
            firstHero.skillOneEnabled = false;
            firstHero.skillTwoEnabled = false;
            firstHero.skillThreeEnabled = false;
            Unit secondHero = BattleEngine.createUnit(14);
            SessionManager.playerCards.add(secondHero);
            secondHero.posY = spawnLevels[1];
            secondHero.posX = GameState.leftX;
            secondHero.lane = 1;
            secondHero.skillOneEnabled = false;
            secondHero.skillTwoEnabled = false;
            secondHero.skillThreeEnabled = false;
            Unit thirdHero = BattleEngine.createUnit(17);
            SessionManager.playerCards.add(thirdHero);
            thirdHero.posY = spawnLevels[2];
            thirdHero.posX = GameState.leftX;
            thirdHero.lane = 2;
            thirdHero.skillOneEnabled = false;
            thirdHero.skillTwoEnabled = false;
            thirdHero.skillThreeEnabled = false;
            Unit fourthHero = BattleEngine.createUnit(25);
            SessionManager.playerCards.add(fourthHero);
            fourthHero.posY = spawnLevels[3];
            fourthHero.posX = GameState.leftX;
            fourthHero.lane = 3;
            fourthHero.skillOneEnabled = false;
            fourthHero.skillTwoEnabled = false;
            fourthHero.skillThreeEnabled = false;
            for (int i = 0; i < 28; i++) {
                Unit minion = BattleEngine.createUnit(i < 4 ? 274 : 240);
                SessionManager.opponentCards.add(minion);

                int lane = i % 4;
                minion.posY = spawnLevels[lane];
                // The column step is 0.8 heroWidth, so the last column, index 24..27 (column 6),
                // starts 4.8 heroWidths left of rightX.
                minion.posX = GameState.rightX - (GameState.heroWidth * ((float) (i / 4))) * 0.8f;
                minion.posX += (float) (GameState.getRandom().nextInt(3) - 1) * GameState.spacingX;
                minion.lane = lane;
                minion.levelUp(false);
                minion.levelUp(false);
                minion.health = minion.maxHealth;
            }
        }
        // Wave 32: a duel between player type 22, fully skilled, and opponent type 3, fully
        // skilled, levelled twice and refilled.
        if (waveNum == 32) {
            Unit hero = BattleEngine.createUnit(22);
            SessionManager.playerCards.add(hero);
            hero.posY = spawnLevels[0];
            hero.posX = GameState.leftX;
            hero.lane = 0;
            hero.skillOneEnabled = true;
            hero.skillTwoEnabled = true;
            hero.skillThreeEnabled = true;
            Unit enemy = BattleEngine.createUnit(3);
            SessionManager.opponentCards.add(enemy);
            enemy.posY = spawnLevels[0];
            enemy.posX = GameState.rightX;
            enemy.lane = 0;
            enemy.skillOneEnabled = true;
            enemy.skillTwoEnabled = true;
            enemy.skillThreeEnabled = true;
            enemy.levelUp(false);
            enemy.levelUp(false);
            enemy.health = enemy.maxHealth;
        }
        if (waveNum == 33) {
            Unit firstHero = BattleEngine.createUnit(22);
            SessionManager.playerCards.add(firstHero);
            firstHero.posY = spawnLevels[0];
            firstHero.posX = GameState.leftX;
            firstHero.lane = 0;
            firstHero.skillOneEnabled = false;
            firstHero.skillTwoEnabled = false;
            firstHero.skillThreeEnabled = false;
            Unit secondHero = BattleEngine.createUnit(17);
            SessionManager.playerCards.add(secondHero);
            secondHero.posY = spawnLevels[1];
            secondHero.posX = GameState.leftX;
            secondHero.lane = 1;
            secondHero.skillOneEnabled = false;
            secondHero.skillTwoEnabled = false;
            secondHero.skillThreeEnabled = false;
            // Wave 33: ten minions in two lanes, five columns deep at a full heroWidth step, with
            // no scaling factor.
            for (int i = 0; i < 10; i++) {
                int unitType = i == 0 ? 26 : 204;
                Unit minion = BattleEngine.createUnit(unitType);
                SessionManager.opponentCards.add(minion);

                int lane = i % 2;
                minion.posY = spawnLevels[lane];
                minion.posX = GameState.rightX - (GameState.heroWidth * ((float) (i / 2)));
                minion.posX += (float) (GameState.getRandom().nextInt(3) - 1) * GameState.spacingX;
                minion.lane = lane;
                // Only the type 26 unit at index 0 has flags set: the third skill on and the
                // fourth and fifth off. Its first two flags keep their creation defaults.
                if (unitType == 26) {
                    minion.skillThreeEnabled = true;
                    minion.skillFourEnabled = false;
                    minion.skillFiveEnabled = false;
                }
            }
        }
        // Waves 34 and 35 reuse one four-unit player line-up, types 22, 17, 14 and 25, with flags
        // off.
        if (waveNum == 34) {
            Unit firstHero = BattleEngine.createUnit(22);
            SessionManager.playerCards.add(firstHero);
            firstHero.posY = spawnLevels[0];
            firstHero.posX = GameState.leftX;
            firstHero.lane = 0;
            firstHero.skillOneEnabled = false;
            firstHero.skillTwoEnabled = false;
            firstHero.skillThreeEnabled = false;
            Unit secondHero = BattleEngine.createUnit(17);
            SessionManager.playerCards.add(secondHero);
            secondHero.posY = spawnLevels[1];
            secondHero.posX = GameState.leftX;
            secondHero.lane = 1;
            secondHero.skillOneEnabled = false;
            secondHero.skillTwoEnabled = false;
            secondHero.skillThreeEnabled = false;
            Unit thirdHero = BattleEngine.createUnit(14);
            SessionManager.playerCards.add(thirdHero);
            thirdHero.posY = spawnLevels[2];
            thirdHero.posX = GameState.leftX;
            thirdHero.lane = 2;
            thirdHero.skillOneEnabled = false;
            thirdHero.skillTwoEnabled = false;
            thirdHero.skillThreeEnabled = false;
            Unit fourthHero = BattleEngine.createUnit(25);
            SessionManager.playerCards.add(fourthHero);
            fourthHero.posY = spawnLevels[3];
            fourthHero.posX = GameState.leftX;
            fourthHero.lane = 3;
            fourthHero.skillOneEnabled = false;
            fourthHero.skillTwoEnabled = false;
            fourthHero.skillThreeEnabled = false;
            for (int i = 0; i < 20; i++) {
                int row = i / 4;
                // row is the column index. Unwinding the nested ternary gives: row 0 makes 232,
                // row 1 makes 230, row 2 makes 232, row 3 makes 230, and row 4, the only other row
                // for i < 20, makes 240. The whole column shares one type.
                int unitType = row != 0 ? row != 1 ? row == 2 ? 232 : row != 3 ? 240 : 230 : 230 : 232;
                Unit minion = BattleEngine.createUnit(unitType);
                SessionManager.opponentCards.add(minion);

                int lane = i % 4;
                minion.posY = spawnLevels[lane];
                minion.posX = GameState.rightX - (GameState.heroWidth * ((float) row)) * 0.8f;
                minion.posX += (float) (GameState.getRandom().nextInt(3) - 1) * GameState.spacingX;
                minion.lane = lane;
                minion.levelUp(false);
                minion.levelUp(false);
                // All twenty minions in wave 34 are levelled twice and then set to full health.
                minion.health = minion.maxHealth;
            }
        }
        if (waveNum == 35) {
            Unit firstHero = BattleEngine.createUnit(22);
            SessionManager.playerCards.add(firstHero);
            firstHero.posY = spawnLevels[0];
            firstHero.posX = GameState.leftX;
            firstHero.lane = 0;
            firstHero.skillOneEnabled = false;
            firstHero.skillTwoEnabled = false;
            firstHero.skillThreeEnabled = false;
            Unit secondHero = BattleEngine.createUnit(17);
            SessionManager.playerCards.add(secondHero);
            secondHero.posY = spawnLevels[1];
            secondHero.posX = GameState.leftX;
            secondHero.lane = 1;
            secondHero.skillOneEnabled = false;
            secondHero.skillTwoEnabled = false;
            secondHero.skillThreeEnabled = false;
            Unit thirdHero = BattleEngine.createUnit(14);
            SessionManager.playerCards.add(thirdHero);
            thirdHero.posY = spawnLevels[2];
            thirdHero.posX = GameState.leftX;
            thirdHero.lane = 2;
            thirdHero.skillOneEnabled = false;
            thirdHero.skillTwoEnabled = false;
            thirdHero.skillThreeEnabled = false;
            Unit fourthHero = BattleEngine.createUnit(25);
            SessionManager.playerCards.add(fourthHero);
            fourthHero.posY = spawnLevels[3];
            fourthHero.posX = GameState.leftX;
            fourthHero.lane = 3;
            fourthHero.skillOneEnabled = false;
            fourthHero.skillTwoEnabled = false;
            fourthHero.skillThreeEnabled = false;
            for (int i = 0; i < 20; i++) {
                int unitType = 216;
                if (i == 2) {
                    unitType = 20;
                }
                if (i == 3) {
                    unitType = 32;
                }
                // Thirteen of the twenty indices are excluded. The indices that spawn are 2 (type
                // 20, lane 2), 3 (type 32, lane 3), and 5, 8, 9, 12 and 16 (type 216). That gives
                // seven minions, with lanes 2 and 3 holding only their column-0 leader.
                if (!(i == 6 || i == 10 || i == 14 || i == 18 || i == 7 || i == 11 || i == 15 || i == 19 || i == 0 || i == 4 || i == 13 || i == 17 || i == 1)) {
                    Unit minion = BattleEngine.createUnit(unitType);
                    SessionManager.opponentCards.add(minion);

                    int lane = i % 4;
                    minion.posY = spawnLevels[lane];
                    minion.posX = GameState.rightX - (GameState.heroWidth * ((float) (i / 4))) * 0.8f;
                    minion.posX += (float) (GameState.getRandom().nextInt(3) - 1) * GameState.spacingX;
                    minion.lane = lane;
                    // Only the two special leaders, types 32 and 20, have all three skill flags
                    // turned on. None of the wave 35 minions is levelled.
                    if (unitType == 32 || unitType == 20) {
                        minion.skillOneEnabled = true;
                        minion.skillTwoEnabled = true;
                        minion.skillThreeEnabled = true;
                    }
                }
            }
        }
        // Waves 36 and 37 are duels with no level-ups. In wave 36, the opponent's second skill
        // flag is left at its default, while skillFive is turned off.
        if (waveNum == 36) {
            Unit hero = BattleEngine.createUnit(20);
            SessionManager.playerCards.add(hero);
            hero.posY = spawnLevels[0];
            hero.posX = GameState.leftX;
            hero.lane = 0;
            hero.skillOneEnabled = true;
            hero.skillTwoEnabled = true;
            hero.skillThreeEnabled = true;
            Unit enemy = BattleEngine.createUnit(22);
            SessionManager.opponentCards.add(enemy);
            enemy.posY = spawnLevels[0];
            enemy.posX = GameState.rightX;
            enemy.lane = 0;
            enemy.skillFiveEnabled = false;
            enemy.skillOneEnabled = true;
            enemy.skillThreeEnabled = true;
        }
        if (waveNum == 37) {
            Unit hero = BattleEngine.createUnit(32);
            SessionManager.playerCards.add(hero);
            hero.posY = spawnLevels[0];
            hero.posX = GameState.leftX;
            hero.lane = 0;
            hero.skillOneEnabled = true;
            hero.skillTwoEnabled = true;
            hero.skillThreeEnabled = true;
            Unit enemy = BattleEngine.createUnit(14);
            SessionManager.opponentCards.add(enemy);
            enemy.posY = spawnLevels[0];
            enemy.posX = GameState.rightX;
            enemy.lane = 0;
            enemy.skillOneEnabled = true;
            enemy.skillTwoEnabled = true;
            enemy.skillThreeEnabled = true;
        }
        if (waveNum == 38) {
            // Wave 38: player types 26 and 21 in lanes 0 and 1, against up to twenty slots, with
            // 4, 8, 7 and 11 skipped, leaving 16 minions.
            Unit firstHero = BattleEngine.createUnit(26);
            SessionManager.playerCards.add(firstHero);
            firstHero.posY = spawnLevels[0];
            firstHero.posX = GameState.leftX;
            firstHero.lane = 0;
            firstHero.skillOneEnabled = false;
            firstHero.skillTwoEnabled = false;
            firstHero.skillThreeEnabled = false;
            Unit secondHero = BattleEngine.createUnit(21);
            SessionManager.playerCards.add(secondHero);
            secondHero.posY = spawnLevels[1];
            secondHero.posX = GameState.leftX;
            secondHero.lane = 1;
            secondHero.skillOneEnabled = false;
            secondHero.skillTwoEnabled = false;
            secondHero.skillThreeEnabled = false;
            for (int i = 0; i < 20; i++) {
                int unitType = 216;
                if (i == 0) {
                    unitType = 20;
                }
                if (i == 3) {
                    unitType = 32;
                }
                if (!(i == 7 || i == 11 || i == 4 || i == 8)) {
                    // Here lane is computed before createUnit because it can change the type.
                    // Every unit in lane 1 becomes 240, overriding the default 216. Index 0 (type
                    // 20, lane 0) and index 3 (type 32, lane 3) are not in lane 1, so they keep
                    // their special types.
                    int lane = i % 4;
                    if (lane == 1) {
                        unitType = 240;
                    }
                    Unit minion = BattleEngine.createUnit(unitType);
                    SessionManager.opponentCards.add(minion);
                    minion.posY = spawnLevels[lane];
                    minion.posX = GameState.rightX - (GameState.heroWidth * ((float) (i / 4))) * 0.8f;
                    minion.posX += (float) (GameState.getRandom().nextInt(3) - 1) * GameState.spacingX;
                    minion.lane = lane;
                    // The type 32 leader and all five lane-1 240s are levelled, refilled and fully
                    // skilled. The type 20 leader instead gets skill two on and skills four and
                    // six off, with no level-ups.
                    if (unitType == 32 || unitType == 240) {
                        minion.levelUp(false);
                        minion.levelUp(false);
                        minion.health = minion.maxHealth;
                        minion.skillOneEnabled = true;
                        minion.skillTwoEnabled = true;
                        minion.skillThreeEnabled = true;
                    }
                    if (unitType == 20) {
                        minion.skillFourEnabled = false;
                        minion.skillTwoEnabled = true;
                        minion.skillSixEnabled = false;
                    }
                }
            }
        }
        // Wave 39: one player unit of type 1 with only its first skill on, against ten type 225
        // minions queued in lane 0.
        if (waveNum == 39) {
            Unit hero = BattleEngine.createUnit(1);
            SessionManager.playerCards.add(hero);
            hero.posY = spawnLevels[0];
            hero.posX = GameState.leftX;
            hero.lane = 0;
            hero.skillOneEnabled = true;
            hero.skillTwoEnabled = false;
            hero.skillFiveEnabled = false;
            hero.skillThreeEnabled = false;
            hero.skillSixEnabled = false;
            for (int i = 0; i < 10; i++) {
                Unit minion = BattleEngine.createUnit(225);
                SessionManager.opponentCards.add(minion);
                minion.posY = spawnLevels[0];
                // All ten share lane 0, so the column term is i + 3 scaled by 0.35. For example, i
                // = 0 starts at rightX - 1.05 * heroWidth and i = 9 at rightX - 4.2 * heroWidth.
                minion.posX = GameState.rightX - (GameState.heroWidth * ((float) (i + 3))) * 0.35f;
                minion.posX += (float) (GameState.getRandom().nextInt(3) - 1) * GameState.spacingX;
                minion.lane = 0;
            }
        }
        // This runs after whichever wave branch matched, so initStats comes after any levelUp
        // calls and skill-flag settings made above. It covers every entry in opponentCards,
        // including any present before this call, and marks each one as not on the player side and
        // not player controlled.
        for (int i = 0; i < SessionManager.opponentCards.size(); i++) {
            SessionManager.opponentCards.get(i).initStats();
            SessionManager.opponentCards.get(i).playerSide = false;
            SessionManager.opponentCards.get(i).playerControlled = false;
            SessionManager.opponentCards.get(i).spawned = true;
            // startX records the X after the column offset and random jitter. This is the final
            // spawn position each unit holds at this point.
            SessionManager.opponentCards.get(i).startX = SessionManager.opponentCards.get(i).posX;
            // posY is reassigned from lane here, so lane alone determines the row. The posY values
            // set inside the wave branches are replaced with the same level, or with 0.0f if a
            // lane had no computed level.
            SessionManager.opponentCards.get(i).posY = spawnLevels[SessionManager.opponentCards.get(i).lane];
            SessionManager.opponentCards.get(i).baseY = SessionManager.opponentCards.get(i).posY;
            int type = SessionManager.opponentCards.get(i).typeId;
            // Only units whose typeId is 221, 224, 225, 201 or 223 get initMinion and state 7.
            // Other grid types, such as 220, 240 or 235, skip this step.
            if (type == 221 || type == 224 || type == 225 || type == 201 || type == 223) {
                SessionManager.opponentCards.get(i).initMinion();
                SessionManager.opponentCards.get(i).state = 7;
            }
        }
        // The same set-up for playerCards, with both side flags true. Like the opponent loop, it
        // also touches player units that were in the list before this call.
        for (int i = 0; i < SessionManager.playerCards.size(); i++) {
            SessionManager.playerCards.get(i).initStats();
            SessionManager.playerCards.get(i).playerSide = true;
            SessionManager.playerCards.get(i).playerControlled = true;
            SessionManager.playerCards.get(i).spawned = true;
            SessionManager.playerCards.get(i).startX = SessionManager.playerCards.get(i).posX;
            SessionManager.playerCards.get(i).posY = spawnLevels[SessionManager.playerCards.get(i).lane];
            SessionManager.playerCards.get(i).baseY = SessionManager.playerCards.get(i).posY;
        }
        // After placement, the two SessionManager values are reset through their setters. This
        // runs for every valid wave, whatever its layout.
        SessionManager.setCounter(0);
        SessionManager.setMapHeight(0);
    }


    /**
     * Looks up the pattern for the given wave and counts its non-zero entries in slots 4..7,
     * giving a result from 0 to 4. For example, wave 4's pattern {1, 2, 4, 0, 220, 221, 220, 0}
     * has three non-zero opponent slots, so the result is 3. A wave number outside 0..39 gets a
     * null pattern, and the array access throws a NullPointerException.
     */
    public static int countSpawns(int args) {
        int[] wavePattern = getWavePattern(args);
        int count = 0;
        // slots 4..7 hold the opponent side of the pattern
        for (int i = 4; i < 8; i++) {
            // The test is only for non-zero. The type ids in these slots are not compared, so any
            // positive value counts as one lane.
            if (wavePattern[i] != 0) {
                count++;
            }
        }
        return count;
    }

    /**
     * Returns a new eight-element array on each call, so callers may modify it freely. Slots 0..3
     * list unit type ids for the player side, and slots 4..7 for the opponent side, with 0 marking
     * an empty slot. The only use made of it in this class is the opponent-slot count in
     * countSpawns.
     */
    public static int[] getWavePattern(int wavePattern) {
        if (wavePattern == 0) {
            return new int[]{1, 0, 0, 0, 2, 0, 0, 0};
        }
        if (wavePattern == 1) {
            return new int[]{2, 0, 0, 0, 1, 0, 0, 0};
        }
        if (wavePattern == 2) {
            return new int[]{1, 2, 0, 0, 221, 223, 0, 0};
        }
        if (wavePattern == 3) {
            return new int[]{4, 0, 0, 0, 1, 2, 0, 0};
        }
        if (wavePattern == 4) {
            return new int[]{1, 2, 4, 0, 220, 221, 220, 0};
        }
        if (wavePattern == 5) {
            return new int[]{1, 2, 4, 5, 201, 201, 201, 221};
        }
        if (wavePattern == 6) {
            return new int[]{1, 2, 4, 5, 201, 7, 221, 220};
        }
        if (wavePattern == 7) {
            return new int[]{4, 2, 1, 7, 220, 6, 201, 221};
        }
        if (wavePattern == 8) {
            return new int[]{5, 0, 0, 0, 6, 0, 0, 0};
        }
        if (wavePattern == 9) {
            return new int[]{3, 0, 0, 0, 8, 0, 0, 0};
        }
        if (wavePattern == 10) {
            return new int[]{8, 0, 0, 0, 3, 0, 0, 0};
        }
        if (wavePattern == 11) {
            return new int[]{3, 8, 0, 0, 204, 205, 228, 240};
        }
        if (wavePattern == 12) {
            return new int[]{3, 8, 2, 4, 240, 240, 240, 240};
        }
        if (wavePattern == 13) {
            return new int[]{2, 1, 7, 3, 11, 240, 240, 240};
        }
        if (wavePattern == 14) {
            return new int[]{11, 0, 0, 0, 8, 0, 0, 0};
        }
        if (wavePattern == 15) {
            return new int[]{13, 0, 0, 0, 223, 231, 0, 0};
        }
        if (wavePattern == 16) {
            return new int[]{13, 6, 0, 0, 223, 231, 230, 201};
        }
        if (wavePattern == 17) {
            return new int[]{13, 6, 0, 0, 223, 221, 231, 19};
        }
        if (wavePattern == 18) {
            return new int[]{19, 0, 0, 0, 18, 0, 0, 0};
        }
        if (wavePattern == 19) {
            return new int[]{18, 0, 0, 0, 19, 0, 0, 0};
        }
        if (wavePattern == 20) {
            return new int[]{13, 6, 19, 18, 235, 235, 235, 235};
        }
        if (wavePattern == 21) {
            return new int[]{13, 6, 19, 18, 10, 235, 235, 16};
        }
        if (wavePattern == 22) {
            return new int[]{10, 0, 0, 0, 13, 0, 0, 0};
        }
        if (wavePattern == 23) {
            return new int[]{16, 0, 0, 0, 6, 0, 0, 0};
        }
        if (wavePattern == 24) {
            return new int[]{9, 0, 0, 0, 235, 235, 10, 16};
        }
        if (wavePattern == 25) {
            return new int[]{21, 0, 0, 0, 300, 0, 0, 0};
        }
        if (wavePattern == 26) {
            return new int[]{14, 0, 0, 0, 21, 0, 0, 0};
        }
        if (wavePattern == 27) {
            return new int[]{21, 14, 0, 0, 274, 274, 204, 205};
        }
        if (wavePattern == 28) {
            return new int[]{21, 14, 0, 0, 17, 274, 0, 0};
        }
        if (wavePattern == 29) {
            return new int[]{25, 0, 0, 0, 21, 0, 0, 0};
        }
        if (wavePattern == 30) {
            return new int[]{21, 17, 0, 0, 25, 274, 0, 0};
        }
        if (wavePattern == 31) {
            return new int[]{21, 14, 17, 25, 240, 240, 240, 274};
        }
        if (wavePattern == 32) {
            return new int[]{22, 0, 0, 0, 3, 0, 0, 0};
        }
        if (wavePattern == 33) {
            return new int[]{22, 17, 0, 0, 26, 204, 0, 0};
        }
        if (wavePattern == 34) {
            return new int[]{22, 17, 14, 25, 232, 230, 232, 230};
        }
        if (wavePattern == 35) {
            return new int[]{22, 17, 14, 25, 216, 216, 20, 32};
        }
        if (wavePattern == 36) {
            return new int[]{20, 0, 0, 0, 22, 0, 0, 0};
        }
        if (wavePattern == 37) {
            return new int[]{32, 0, 0, 0, 14, 0, 0, 0};
        }
        if (wavePattern == 38) {
            return new int[]{26, 21, 0, 0, 20, 32, 240, 216};
        }
        if (wavePattern == 39) {
            return new int[]{1, 0, 0, 0, 221, 0, 0, 0};
        }
        // Any wave number not matched above, negative values included, ends here.
        return null;
    }

    /**
     * Returns 0 for every input value.
     */
    public static int getSpawnBonus(int p) {
        return 0;
    }
}
