/*
 * Backs a three-row list in which each row shows two items, ids position*2 and position*2+1, so
 * ids 0 to 5 in all. Each half has its own price, picture, check mark, cover and click handler.
 * selected is indexed directly by item id. A half is disabled when its price, lowered by a credit
 * between items 2 and 3, exceeds militaryController.points, or when it is item 0 and the unit from
 * getUnitAt has count equal to limit. A tap deselects and calls buy, or opens showConfirm with the
 * disabled flag worked out at bind time. During tutorial step 1 one picture blinks.
 */
package com.caldedor.vs4_2.activity;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.game.hero.BattleEngine;
import app.game.hero.Unit;
import app.game.core.SoundManager;

import com.caldedor.vs4_2.R;

public class SolsPairAdapter extends BaseAdapter {
    
	Context context;
	/**
	 * Indexed directly by item id 0 to 5, which matches the six ids the three rows can show.
	 */
	public boolean[] selected = {false,false,false,false,false,false};
	public SolsPairAdapter(Context context){
		this.context = context;
	}
	@Override
	public int getCount() {
		return 3;
	}
	@Override
	public Object getItem(int arg0) {
		return null;
	}
	@Override
	public long getItemId(int arg0) {
		return 0;
	}
	@Override
    public View getView(final int position, View convertView, ViewGroup parent) {
		 
        // The inflater is needed only when there is no recycled row to reuse.
        if (convertView == null) {
		    LayoutInflater mInflater = (LayoutInflater) context
	                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = mInflater.inflate(R.layout.select_item_sols_list_item3,
                    parent, false);
        }
        
        // each row shows two items, ids position*2 and position*2+1
        SkillEffect se1 = ItemFactory.create(position * 2, context);
        // Example: row 2 shows items 4 and 5, and row 0 shows items 0 and 1.
        SkillEffect se2 = ItemFactory.create(position * 2 + 1, context);
        ((TextView)convertView.findViewById(R.id.sol1_need_minerals_value)).setText(""+se1.cost);
        ((ImageView)convertView.findViewById(R.id.sol1_pic)).setImageResource(se1.rank);
 
        ((TextView)convertView.findViewById(R.id.sol2_need_minerals_value)).setText(""+se2.cost);
        ((ImageView)convertView.findViewById(R.id.sol2_pic)).setImageResource(se2.rank);
        
        final int skillId1 = se1.skillId;
        final int skillId2 = se2.skillId;
      // MainActivity gets prices and pictures only. In any other context the code below casts to
      // GameActivity and reads GameActivity.instance.
      if(!(context instanceof MainActivity)){
        final boolean disabled1;
        if(selected[skillId1]){
        	convertView.findViewById(R.id.sol1_check).setVisibility(View.VISIBLE);
        	convertView.findViewById(R.id.sol1_disable).setVisibility(View.GONE);
        	disabled1 = false;
        }
        else{
        	convertView.findViewById(R.id.sol1_check).setVisibility(View.GONE);
        	int add = 0;
        	// Lowers the compared price. Item 2 (100) with item 3 selected compares 100 - 200 =
        	// -100, so it is never disabled on price while points are zero or more. Item 3 (150)
        	// with item 2 selected compares 50.
        	if (skillId1==2 && selected[3])
        		add=200;
        	else if (skillId1==3 && selected[2])
        		add=100;
   
          
           // The unit is looked up from the controller's isMine and lineIndex. Because of
           // short-circuit evaluation it is read only for item 0, whose half is also disabled when
           // count equals limit.
           Unit slave= ((BattleEngine) null).getUnitAt(GameActivity.instance.militaryController.isMine, GameActivity.instance.militaryController.lineIndex);

        	if(((se1.cost-add) >((GameActivity)context).militaryController.points) || (skillId1 == 0 && (slave.count==slave.limit)))
        	{
        		convertView.findViewById(R.id.sol1_disable).setVisibility(View.VISIBLE);
        		((TextView)convertView.findViewById(R.id.sol1_need_minerals_value)).setTextColor(Color.rgb(255, 0, 0));
        		disabled1 = true;
        	}else{
        		convertView.findViewById(R.id.sol1_disable).setVisibility(View.GONE);
        		((TextView)convertView.findViewById(R.id.sol1_need_minerals_value)).setTextColor(Color.rgb(0, 0, 0));
        		disabled1 = false;
        	}
        }
        final boolean disabled2;
        if(selected[skillId2]){
        	convertView.findViewById(R.id.sol2_check).setVisibility(View.VISIBLE);
        	convertView.findViewById(R.id.sol2_disable).setVisibility(View.GONE);
        	disabled2 = false;
        }
        else{
        	convertView.findViewById(R.id.sol2_check).setVisibility(View.GONE);
        	int add = 0;
        	if (skillId2==2 && selected[3])
        		add=200;
        	else if (skillId2==3 && selected[2])
        		add=100;
   
        	// skillId2 is always odd (1, 3, 5), so the item 0 clause below never holds and slave
        	// is never read in this half.
        	Unit slave= ((BattleEngine) null).getUnitAt(true, GameActivity.instance.militaryController.lineIndex);
        	if(((se2.cost-add) >((GameActivity)context).militaryController.points) || (skillId2 == 0 && (slave.count==slave.limit)))
        	{
        		convertView.findViewById(R.id.sol2_disable).setVisibility(View.VISIBLE);
        		((TextView)convertView.findViewById(R.id.sol2_need_minerals_value)).setTextColor(Color.rgb(255, 0, 0));
        		disabled2 = true;
        	}else{
        		convertView.findViewById(R.id.sol2_disable).setVisibility(View.GONE);
        		((TextView)convertView.findViewById(R.id.sol2_need_minerals_value)).setTextColor(Color.rgb(0, 0, 0));
        		disabled2 = false;
        	}
        }
        
        // Listeners go on the sol1 and sol2 subviews instead of the whole row. Each one captures
        // its own id and the disabled flag from this binding.
        convertView.findViewById(R.id.sol1).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {  
				SoundManager.playPickSound();
				if(selected[skillId1]){
					selected[skillId1] = false;
					((GameActivity)context).militaryController.buy(skillId1);
				}else
					((GameActivity)context).militaryController.showConfirm(skillId1, disabled1);
			}
        	
        });
        
        convertView.findViewById(R.id.sol2).setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) { 
				SoundManager.playPickSound();
				if(selected[skillId2]){
					selected[skillId2] = false;
					((GameActivity)context).militaryController.buy(skillId2);
				}else
					((GameActivity)context).militaryController.showConfirm(skillId2, disabled2);
			}
        	
        });
        // The left picture in row 2 (item 4) blinks while the tutorial is at step 1, with the same
        // 500 ms reversing fade. Any other step clears a blink left from an earlier binding.
        if(position == 2)
        {
        	View firstPic = convertView.findViewById(R.id.sol1_pic);
        	if( TutoActivity.tutorialStep ==1)
        	{
	        	Animation anim = new AlphaAnimation(1, 0);
	            anim.setDuration(500);
	            anim.setInterpolator(new LinearInterpolator());
	            anim.setRepeatCount(Animation.INFINITE);
	            anim.setRepeatMode(Animation.REVERSE);
	            firstPic.startAnimation(anim);
           }else{
        	   firstPic.clearAnimation();
           }
        }
      }
        return convertView;
    }
 
  
}
