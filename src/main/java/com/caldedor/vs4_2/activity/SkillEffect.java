/*
 * Holds one skill's id, label, description, rank and cost, and applies the skill to a unit.
 * applySkill first writes one character into GameActivity.instance.oppData at the unit's slot
 * offset, but only for a non-enemy unit outside game modes 6 and 8. It then adds a buff for ids
 * 0–5, or spawns units through militaryController for ids 10–13, 20–23 and 30–33. Finally it marks
 * the unit's slots as updated. It returns false only when the unit is null.
 */
package com.caldedor.vs4_2.activity;

import app.game.hero.BattleEngine;
import app.game.hero.Unit;
import app.game.engine.core.GameData;

public class SkillEffect
	{
	/**
	 * skillId picks both the data character and the effect. Ids 0–5 each set their own offset 0–5
	 * to '1'. Each group of ids shares one offset, and the last digit chooses '0' to '3': 10–13
	 * write at offset 6, 20–23 at offset 7, and 30–33 at offset 8.
	 */
	public int skillId;
	public String label;
	public String description;
	public int rank;
	public int cost;

	/*
	 * Records the skill in the opponent data string (ten characters per player),
	 * then applies the skill's effect or spawns its units.
	 */
	public boolean applySkill(Unit unit)
	{
		// Data is recorded only for the player's own units, and never in game modes 6 or 8. Enemy
		// units still receive the effect below.
		if (GameData.gameMode != 6 && unit != null && !unit.enemy && GameData.gameMode != 8)
		{
			// Each slot owns a 10-character segment: nine data characters and a comma. For
			// example, slotIndex 2 with skill 22 writes '2' at position 27, replacing the '9'
			// there in the default string.
			int requiredDataPos = unit.slotIndex * 10;
			// An id not listed below keeps this default, so it writes '0' at the segment's first
			// character, offset 0.
			int requiredDataValue = '0';


			if (skillId == 0)  requiredDataValue = '1';

			if (skillId == 1)
			{
				requiredDataValue = '1';
				requiredDataPos = requiredDataPos + 1;
			}
			if (skillId == 2)
			{
				requiredDataValue = '1';
				requiredDataPos = requiredDataPos + 2;
			}
			if (skillId == 3)
			{
				requiredDataValue = '1';
				requiredDataPos = requiredDataPos + 3;
			}
			if (skillId == 4)
			{
				requiredDataValue = '1';
				requiredDataPos = requiredDataPos + 4;
			}
			if (skillId == 5)
			{
				requiredDataValue = '1';
				requiredDataPos = requiredDataPos + 5;
			}
			if (skillId == 30)
			{
				requiredDataValue = '0';
				requiredDataPos = requiredDataPos + 8;
			}
			if (skillId == 31)
			{
				requiredDataValue = '1';
				requiredDataPos = requiredDataPos + 8;
			}
			if (skillId == 32)
			{
				requiredDataValue = '2';
				requiredDataPos = requiredDataPos + 8;
			}
			if (skillId == 33)
			{
				requiredDataValue = '3';
				requiredDataPos = requiredDataPos + 8;
			}
			if (skillId == 20)
			{
				requiredDataValue = '0';
				requiredDataPos = requiredDataPos + 7;
			}
			if (skillId == 21)
			{
				requiredDataValue = '1';
				requiredDataPos = requiredDataPos + 7;
			}
			if (skillId == 22)
			{
				requiredDataValue = '2';
				requiredDataPos = requiredDataPos + 7;
			}
			if (skillId == 23)
			{
				requiredDataValue = '3';
				requiredDataPos = requiredDataPos + 7;
			}
			if (skillId == 10)
			{
				requiredDataValue = '0';
				requiredDataPos = requiredDataPos + 6;
			}
			if (skillId == 11)
			{
				requiredDataValue = '1';
				requiredDataPos = requiredDataPos + 6;
			}
			if (skillId == 12)
			{
				requiredDataValue = '2';
				requiredDataPos = requiredDataPos + 6;
			}
			if (skillId == 13)
			{
				requiredDataValue = '3';
				requiredDataPos = requiredDataPos + 6;
			}

			// The default string has four segments, 39 characters long. slotIndex must be 0..3, or
			// the substring calls throw.
			if (GameActivity.instance.oppData == null)
				GameActivity.instance.oppData = "000000999,000000999,000000999,000000999";

			// Replaces exactly one character and leaves the string's length unchanged.
			GameActivity.instance.oppData = GameActivity.instance.oppData.substring(0, requiredDataPos) +
					(char)requiredDataValue + GameActivity.instance.oppData.substring(requiredDataPos + 1);
		}
		if (unit == null) return false;
		// For ids 0–5 the buff type is skillId+11, so 0 gives 11 and 5 gives 16. Each buff is
		// added with the same 0 and 9999 arguments.
		if (skillId == 1) unit.addBuff(12, 0, 9999);
		else if (skillId == 4) unit.addBuff(15, 0, 9999);
		else if (skillId == 5) unit.addBuff(16, 0, 9999);
		else if (skillId == 2) unit.addBuff(13, 0, 9999);
		else if (skillId == 3) unit.addBuff(14, 0, 9999);
		else if (skillId == 0) unit.addBuff(11, 0, 9999);


		else if (skillId == 13) {
			// Every spawn is made on the caster's own side, passing unit.enemy. Ids 10, 11 and 13
			// each spawn one unit at position 0.
			Unit u = BattleEngine.createUnit(300);
			GameActivity.instance.militaryController.spawnUnit(u, 0, unit.enemy, 0);

		}
		else if (skillId == 30) {
			// Ids 30–33 spawn a pair at positions 5 and 4. Id 33 adds a third unit at position 6.
			Unit u = BattleEngine.createUnit(204);
			GameActivity.instance.militaryController.spawnUnit(u, 5, unit.enemy, 0);
			Unit u2 = BattleEngine.createUnit(205);
			GameActivity.instance.militaryController.spawnUnit(u2, 4, unit.enemy, 0);

		}
		else if (skillId == 33) {
			Unit u = BattleEngine.createUnit(274);
			GameActivity.instance.militaryController.spawnUnit(u, 6, unit.enemy, 0);
			Unit u1 = BattleEngine.createUnit(204);
			GameActivity.instance.militaryController.spawnUnit(u1, 5, unit.enemy, 0);
			Unit u2 = BattleEngine.createUnit(204);
			GameActivity.instance.militaryController.spawnUnit(u2, 4, unit.enemy, 0);

		}
		else if (skillId == 31) {
			Unit u = BattleEngine.createUnit(216);
			GameActivity.instance.militaryController.spawnUnit(u, 5, unit.enemy, 0);
			Unit u2 = BattleEngine.createUnit(216);
			GameActivity.instance.militaryController.spawnUnit(u2, 4, unit.enemy, 0);

		}
		else if (skillId == 32) {
			Unit u = BattleEngine.createUnit(228);
			GameActivity.instance.militaryController.spawnUnit(u, 5, unit.enemy, 0);
			Unit u2 = BattleEngine.createUnit(228);
			GameActivity.instance.militaryController.spawnUnit(u2, 4, unit.enemy, 0);

		}

		else if (skillId == 22)
		{
			Unit u = BattleEngine.createUnit(235);
			// Ids 20–23 zero spawnCost before spawning. The other spawning ids keep whatever cost
			// createUnit assigned.
			u.spawnCost = 0;
			GameActivity.instance.militaryController.spawnUnit(u, 2, unit.enemy, 0);
		}

		else if (skillId == 20) {
			Unit u = BattleEngine.createUnit(204);
			u.spawnCost = 0;
			GameActivity.instance.militaryController.spawnUnit(u, 2, unit.enemy, 0);
			Unit u2 = BattleEngine.createUnit(205);
			u2.spawnCost = 0;
			GameActivity.instance.militaryController.spawnUnit(u2, 1, unit.enemy, 0);
		}
		else if (skillId == 21) {
			Unit u = BattleEngine.createUnit(220);
			u.spawnCost = 0;
			GameActivity.instance.militaryController.spawnUnit(u, 3, unit.enemy, 0);

		}
		else if (skillId == 23) {
			Unit u = BattleEngine.createUnit(231);
			u.spawnCost = 0;
			GameActivity.instance.militaryController.spawnUnit(u, 3, unit.enemy, 0);
			Unit u1 = BattleEngine.createUnit(230);
			u1.spawnCost = 0;
			GameActivity.instance.militaryController.spawnUnit(u1, 2, unit.enemy, 0);
			Unit u2 = BattleEngine.createUnit(230);
			u2.spawnCost = 0;
			GameActivity.instance.militaryController.spawnUnit(u2, 1, unit.enemy, 0);
		}
		else if (skillId == 11) {
			Unit u = BattleEngine.createUnit(301);
			GameActivity.instance.militaryController.spawnUnit(u, 0, unit.enemy, 0);
		}
		else if (skillId == 10) {
			Unit u = BattleEngine.createUnit(232);
			GameActivity.instance.militaryController.spawnUnit(u, 0, unit.enemy, 0);
		}
		else if (skillId == 12) {
			// Skill 12 spawns four copies of unit 240 at position 0. The copies differ only in the
			// last spawnUnit argument, 0 to 3.
			Unit u = BattleEngine.createUnit(240);
			GameActivity.instance.militaryController.spawnUnit(u, 0, unit.enemy, 0);
			Unit u2 = BattleEngine.createUnit(240);
			GameActivity.instance.militaryController.spawnUnit(u2, 0, unit.enemy, 1);
			Unit u3 = BattleEngine.createUnit(240);
			GameActivity.instance.militaryController.spawnUnit(u3, 0, unit.enemy, 2);
			Unit u4 = BattleEngine.createUnit(240);
			GameActivity.instance.militaryController.spawnUnit(u4, 0, unit.enemy, 3);

		}

		// Runs for any non-null unit, even one whose skillId matched no branch, so its slots are
		// always flagged and the method returns true.
		for (int i = 0; i < unit.slots.size(); i++)
			unit.slots.get(i).updated = true;
		return true;
	}
}
