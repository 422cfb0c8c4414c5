/*
 * Backs a four-row list of the items with ids 30 to 33, showing each price and picture. Inside a
 * GameActivity it also reflects the selection held in selected. The selected row gets a check
 * mark, and any other row is covered once something is picked. An unselected row turns red when
 * its cost, minus the first selected item's cost, exceeds militaryController.points. A tap
 * deselects and calls buy, or opens showConfirm with the flag worked out at bind time.
 */
package com.caldedor.vs4_2.activity;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.game.core.SoundManager;

import com.caldedor.vs4_2.R;

public class SolsGroup3Adapter extends BaseAdapter {
    
	/**
	 * Selection flags indexed by skillId minus 30. Rows use indices 0 to 3, and the scans read all
	 * six.
	 */
	public boolean[] selected = {false,false,false,false,false,false};
	Context context;
	public SolsGroup3Adapter(Context context){
		this.context = context;
	}
	@Override
	public int getCount() {
		return 4;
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
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
 
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.select_item_sols_list_item2,
                    parent, false);
        }
        
        // group 3 item ids start at 30
        SkillEffect se = ItemFactory.create(30 + position, context);
        ((TextView)convertView.findViewById(R.id.sol_need_minerals_value)).setText(""+se.cost);
        ((ImageView)convertView.findViewById(R.id.sol_pic)).setImageResource(se.rank);
 
        /***check****/
        
        final int skillId = se.skillId;
        // Maps ids 30..33 back to 0..3.
        final int slot = skillId - 30;
        boolean disabled = false;
        
       // Under MainActivity only price and picture are set. Any other context must be a
       // GameActivity for the casts below.
       if(!(context instanceof MainActivity)){
    	   
    	    boolean selectedSolsOnce = false;
    	    for(int i=0; i < selected.length; i++)
    	    {
    		  if(selected[i])
    		     selectedSolsOnce = true;
    	    }
         if(selectedSolsOnce)
    		 convertView.findViewById(R.id.sol_disable2).setVisibility(View.VISIBLE);
    	 else
    		 convertView.findViewById(R.id.sol_disable2).setVisibility(View.GONE);
    	   
        if(selected[slot]){
        	convertView.findViewById(R.id.sol_check).setVisibility(View.VISIBLE);
        	convertView.findViewById(R.id.sol_disable).setVisibility(View.GONE);
        	convertView.findViewById(R.id.sol_disable2).setVisibility(View.GONE);
        	
        }
        else{
        	convertView.findViewById(R.id.sol_check).setVisibility(View.GONE);
        	convertView.findViewById(R.id.sol_disable).setVisibility(View.GONE);
        	int solsTotalMinerals=0;
        	for(int i=0; i < selected.length; i++)
        		if(selected[i])
        		{
        			SkillEffect se2 = ItemFactory.create(30+i, context);
        			// Only the first selected item counts. Example: with item 31 (200) selected,
        			// row 33 (500) compares 300 with points, so 250 points disables it.
        			solsTotalMinerals = se2.cost;
        			break;
        		}
        	
        	if(((se.cost - solsTotalMinerals) >((GameActivity)context).militaryController.points))
        	{
        		// When any item is selected, sol_disable2 already covers the row, so sol_disable
        		// appears only on an empty selection.
        		if(!selectedSolsOnce)
        		  convertView.findViewById(R.id.sol_disable).setVisibility(View.VISIBLE);
        		((TextView)convertView.findViewById(R.id.sol_need_minerals_value)).setTextColor(Color.rgb(255, 0, 0));
        		disabled = true;
        	}else{
        		((TextView)convertView.findViewById(R.id.sol_need_minerals_value)).setTextColor(Color.rgb(0, 0, 0));
        	}
        }
        
        // The value is fixed when the row is bound; the handler does not recheck points.
        final boolean disabledFinal = disabled;
        convertView.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				SoundManager.playPickSound();
				if(selected[slot]){
					selected[slot] = false;
					((GameActivity)context).militaryController.buy(skillId);
				}else
					((GameActivity)context).militaryController.showConfirm(skillId, disabledFinal);
			}
        	
        });
       }
        
        return convertView;
    }
 
  
}
