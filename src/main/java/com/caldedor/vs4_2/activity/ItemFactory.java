/*
 * Builds a SkillEffect for a numeric item id. It fills in a localized label and description from
 * string resources, a price in cost, and a drawable resource id in rank. The adapters in this
 * package call create with ids taken from their row positions, so the id ranges handled here
 * decide what each list can show: 0 to 5, 10 to 13, 20 to 23 and 30 to 33. Ids 20 and 30 give
 * identical text, price and image.
 */
package com.caldedor.vs4_2.activity;

import android.content.Context;

import com.caldedor.vs4_2.R;

public class ItemFactory {
	/**
	 * The Context is used only to resolve strings, and each call returns a new SkillEffect. An id
	 * that matches no branch still returns an object with skillId set, and every other field stays
	 * as SkillEffect initializes it.
	 */
	public static SkillEffect create(int skillId, Context context) {
		SkillEffect ef = new SkillEffect();
		ef.skillId = skillId;
		if(skillId == 4){
			ef.label = context.getString(R.string.atkup_item);
			ef.cost = 200;
			ef.description = context.getString(R.string.atkup_item_d);
			// rank gets a drawable resource id, not an ordering value; the adapters pass it
			// straight to ImageView.setImageResource.
			ef.rank = R.drawable.it_atk;
		}
		else if(skillId == 5){
			ef.label = context.getString(R.string.defup_item);
			ef.cost = 50;
			ef.description = context.getString(R.string.defup_item_d);
			ef.rank = R.drawable.it_def;
		}
		else if(skillId == 2){ 
			ef.label = context.getString(R.string.shd_item);
			ef.cost = 100;
			ef.description = context.getString(R.string.shd_item_d);
			ef.rank = R.drawable.it_shd1;
		}
		else if(skillId == 3){ 
			ef.label = context.getString(R.string.shd2_item);
			ef.cost = 150;
			ef.description = context.getString(R.string.shd2_item_d);
			ef.rank = R.drawable.it_shd2;
		}
		else if(skillId == 0){
			ef.label = context.getString(R.string.pos_item);
			ef.cost = 200;
			ef.description = context.getString(R.string.pos_item_d);
			ef.rank = R.drawable.it_pos;
		}
		else if(skillId == 1){
			ef.label = context.getString(R.string.shoes_item);
			ef.cost = 100;
			ef.description = context.getString(R.string.shoes_item_d);
			ef.rank = R.drawable.it_shs;
		}
		else if(skillId == 11){ //angel
			ef.label = context.getString(R.string.angel_item);
			ef.cost = 400;
			ef.description = context.getString(R.string.angel_item_d);
			ef.rank = R.drawable.sols_angel;
		}
		else if(skillId == 10){ //secret girl
			ef.label = context.getString(R.string.secretgirl_item);
			ef.cost = 200;
			ef.description = context.getString(R.string.secretgirl_item_d);
			ef.rank = R.drawable.sols_girl;
		}
		else if(skillId == 12){ //knights
			ef.label = context.getString(R.string.knights_item);
			ef.cost = 800;
			ef.description = context.getString(R.string.knights_item_d);
			ef.rank = R.drawable.sols_knights;
		}
		
		
		
		/****** group2 *****/
		else if(skillId == 20){ //warrior
			ef.label = context.getString(R.string.soldiers_item);
			ef.cost = 150;
			ef.description = context.getString(R.string.soldiers_item_d);
			ef.rank = R.drawable.sols_normal;
		}
		else if(skillId == 21){  //cursed tree
			ef.label = context.getString(R.string.cursed_tree_item);
			ef.cost = 200;
			ef.description = context.getString(R.string.cursed_tree_item_d);
			ef.rank = R.drawable.sols_tree;
		}
		else if(skillId == 22){ //musa ghoul
			ef.label = context.getString(R.string.ghoul3_item);
			ef.cost = 350;
			ef.description = context.getString(R.string.ghoul3_item_d);
			ef.rank = R.drawable.sols_musa;
		}
		else if(skillId == 23){ //skel control
			ef.label = context.getString(R.string.skelcontrol_item);
			ef.cost = 650;
			ef.description = context.getString(R.string.skelcontrol_item_d);
			ef.rank = R.drawable.sols_halbe;
		}
		
		/*** group 3 ***/
		
		else if(skillId == 30){   //warrior
			// Uses the same strings, cost 150 and image as id 20, so the warrior entry looks the
			// same in the second and third groups.
			ef.label = context.getString(R.string.soldiers_item);
			ef.cost = 150;
			ef.description = context.getString(R.string.soldiers_item_d);
			ef.rank = R.drawable.sols_normal;
		}
		
		else if(skillId == 31){   //assassins
			ef.label = context.getString(R.string.assasins_item);
			ef.cost = 200;
			ef.description = context.getString(R.string.assasins_item_d);
			ef.rank = R.drawable.sols_killer;
		}
		else if(skillId == 32){   //bombers
			ef.label = context.getString(R.string.bombers_item);
			ef.cost = 200;
			ef.description = context.getString(R.string.bombers_item_d);
			ef.rank = R.drawable.sols_bomb;
		}
		else if(skillId == 33){   //rush
			ef.label = context.getString(R.string.rush_item);
			ef.cost = 500;
			ef.description = context.getString(R.string.rush_item_d);
			ef.rank = R.drawable.sols_elite;
		}
		else if(skillId == 13){ //dragon
			ef.label = context.getString(R.string.dragon_item);
			ef.cost = 1000;
			ef.description = context.getString(R.string.dragon_item_d);
			ef.rank = R.drawable.sols_dragon;
		}
		
		
		return ef;
	}
}
