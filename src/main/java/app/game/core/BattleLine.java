/*
 * Runs the item-selection step for one battle line, shares the choices with the other side as a
 * short text, and spends an AI budget on items for enemy units. The constructor splits the shared
 * counter into a points budget per line. setupViews installs the four selection lists. showConfirm
 * and buy move points and flip entries through markSlot. computeTargets applies the selected
 * effects to the line's unit and records them in the static lineSlots grid, and encodeLines then
 * turns that grid into text. On the receiving side, spawnFromString decodes the same text and
 * applies each item to the unit on that line. autoDeploy and its helpers pick items for enemy
 * units per line, using a random fill, counterCost or pickBestFromList, and return the total cost
 * spent.
 */
package app.game.core;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.caldedor.vs4_2.R;
import com.caldedor.vs4_2.activity.GameActivity;
import com.caldedor.vs4_2.activity.ItemFactory;
import com.caldedor.vs4_2.activity.SkillEffect;
import com.caldedor.vs4_2.activity.SolsGroup1Adapter;
import com.caldedor.vs4_2.activity.SolsGroup2Adapter;
import com.caldedor.vs4_2.activity.SolsGroup3Adapter;
import com.caldedor.vs4_2.activity.SolsPairAdapter;
import com.caldedor.vs4_2.activity.TutoActivity;

import app.game.hero.BattleEngine;
import app.game.hero.Unit;
import game.wave.CardLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Each instance drives the screen for one line: its lineIndex, its side isMine and its points
 * budget. The static members (lineSlots, goSent, receivedOnce, aiLevel and the encode, reset and
 * AI methods) are shared by every instance, so selections recorded by one line's computeTargets
 * show up in the text that any instance encodes.
 */
public class BattleLine {

    // ============================================================
    // 상태 & 변수
    // ============================================================

    /**
     * 라인별 선택 상태
     * [0] : 개별 항목 6개의 선택 여부 (0/1)
     * [1]~[3] : 그룹별 선택 인덱스 (9 = 선택 없음)
     */
    static int[][][] lineSlots = 
    		new int[][][] { 
						{{0,0,0,0,0,0}, {9},{9},{9}} ,
						{{0,0,0,0,0,0},{9},{9},{9}},
						{{0,0,0,0,0,0},{9},{9},{9}},
						{{0,0,0,0,0,0},{9},{9},{9}}
    				};

    /**
     * When true, the go button reports 0 to the listener and applies nothing. Nothing in this
     * class sets it.
     */
    public static boolean goSent = false;

    /**
     * The first onReceive sets this flag. While it stays true, every later message is dropped.
     * This class never sets it back to false.
     */
    public static boolean receivedOnce = false;

    /**
     * Difficulty tier from 0 to 3. autoDeploy rewrites it from GameData.scoreBonus at the start of
     * every call, and passes it on to counterCost.
     */
    static int aiLevel = 0;

    /**
     * Picks the side whose unit computeTargets looks up through BattleEngine.getUnitAt.
     */
    public boolean isMine;
    /**
     * Budget still unspent on this line. Confirming an item lowers it by the item's cost minus any
     * refund, buy raises it, and reaching exactly 0 makes the confirm handler submit at once.
     */
    public int points = 0;

    // 남은 수
    public int unitCount=0;
    /**
     * Row into lineSlots and the lane passed to BattleEngine lookups. It has to be 0–3 to stay
     * inside the four rows of lineSlots.
     */
    public int lineIndex;

    public int selectedIndex = -1;

    View root;
    Context context;
    ResultListener listener;

    /**
     * Number of living player units counted once at construction. Both the constructor and
     * updateTitle divide by it, so the full budget used in unitCount matches the starting points
     * even if units die later.
     */
    int slotSize;

    // ============================================================
    // 생성자 및 설정
    // ============================================================

    public BattleLine(View root, Context g, ResultListener l, int lindex, boolean isMine) {

    	this.root = root;
    	this.context = g;
    	this.listener = l;

        CardLayout.setup(GameData.roundCount, GameData.playerSlot);

        this.lineIndex = lindex;

        BattleEngine.maxAlive();

        slotSize = BattleEngine.countPlayerAlive();
    	// Integer division splits the shared counter evenly across living player units and drops
    	// the remainder. For example, a counter of 1000 with 3 units gives 333 points. A count of
    	// 0 would throw ArithmeticException, so at least one living player unit is a precondition.
    	this.points = GameData.getCounterValue() / slotSize;
    	this.isMine = isMine;
    }
    
    /**
     * Serialises lineSlots into 9 digits per line (six 0/1 flags from group 0, then one index
     * digit each for groups 1–3), with lines joined by commas and no trailing comma. A fresh grid
     * encodes as 000000999,000000999,000000999,000000999. A line with flags {0,1,0,0,0,1} and
     * group slots 2, 9, 0 encodes as 010001290. spawnFromString decodes exactly this layout.
     */
    public static String encodeLines(){
   	 
    	Log.d("kkk",BattleLine.lineSlots.toString());
        
  	 String msg = "";
  	 for(int i=0;i<BattleLine.lineSlots.length;i++){
  		 for(int j=0;j<BattleLine.lineSlots[i].length;j++){
  			 // Row 0 holds six flags, so all six are appended. Rows 1–3 hold a single index, which
  			 // is written as one digit. That single digit is why group indices must stay within
  			 // 0–9.
  			 if(j==0)
  				 msg += "" + BattleLine.lineSlots[i][j][0]+BattleLine.lineSlots[i][j][1]+BattleLine.lineSlots[i][j][2]
  						 +BattleLine.lineSlots[i][j][3]+BattleLine.lineSlots[i][j][4]+BattleLine.lineSlots[i][j][5];
  			 else
  				 msg += "" + BattleLine.lineSlots[i][j][0];
  		 }
  		 // A comma goes only between lines, so splitting on commas gives back exactly one entry
  		 // per line.
  		 if(i!=BattleLine.lineSlots.length-1)
  				 msg += ",";
  	 }
  	 
  	 Log.d("kkk","send:"+msg );
  	 
  	
  	 return msg;
   }
    
    /**
     * Puts every line back to the initial state: no single items flagged and every group empty.
     * After this, encodeLines yields the all-empty text again.
     */
    public static void resetLines(){
    	 // The fixed bound 4 matches the four rows declared in lineSlots.
    	 for(int i=0;i<4;i++){
    		BattleLine.lineSlots[i][0][0] = 0;
    		BattleLine.lineSlots[i][0][1] = 0;
    		BattleLine.lineSlots[i][0][2] = 0;
    		BattleLine.lineSlots[i][0][3] = 0;
    		BattleLine.lineSlots[i][0][4] = 0;
    		BattleLine.lineSlots[i][0][5] = 0;
    		
    		// 9 is the empty marker for a group. computeTargets and spawnFromString both treat it
    		// as no choice.
    		BattleLine.lineSlots[i][1][0] = 9;
    		BattleLine.lineSlots[i][2][0] = 9;
    		BattleLine.lineSlots[i][3][0] = 9;
    	 }
     }

    /**
     * Wires the go button and installs fresh adapters for the four lists. The selected arrays that
     * showConfirm, markSlot and computeTargets read belong to these adapter instances, so calling
     * this again replaces the arrays those methods see.
     */
    public void setupViews(boolean isSpawn) {

        // Only outside the tutorial (step 0) does the go button get a handler and stay enabled. In
        // any tutorial step it is disabled, so submission there happens only through the confirm
        // popup reaching 0 points.
        if (TutoActivity.tutorialStep == 0) {
	        root.findViewById(R.id.go_bt).setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
	                SoundManager.playPickSound();
	                // Normal path: apply and record the selections first, then report unitCount,
	                // which updateTitle keeps equal to the points spent.
	                if (goSent == false) {
	                    computeTargets();
	                    listener.onResult(unitCount);
	                } else {
	                    listener.onResult(0);
	                }
	            }
	        });
	
	        root.findViewById(R.id.go_bt).setEnabled(true);

        } else
        {
            root.findViewById(R.id.go_bt).setEnabled(false);
        }

        ((ListView) root.findViewById(R.id.use_min_list1)).setAdapter(new SolsPairAdapter(context));    // 개별
    	((ListView) root.findViewById(R.id.use_min_list2)).setAdapter(new SolsGroup1Adapter(context));    // 그룹1
    	((ListView) root.findViewById(R.id.use_min_list3)).setAdapter(new SolsGroup2Adapter(context));    // 그룹2
    	((ListView) root.findViewById(R.id.use_min_list4)).setAdapter(new SolsGroup3Adapter(context));

    	// Refreshes the points label and unitCount so they match the budget before any selection.
    	updateTitle();
    }

    // ============================================================
    // 확인
    // ============================================================
    public void showConfirm(final int index, boolean tuto) {
        // In a tutorial step, only one item may be opened: item 4 in step 1, or item 21 in step 3.
        // Every other index returns at once and shows nothing. At step 0, every index passes.
        if (TutoActivity.tutorialStep != 0)
    	{
            if (TutoActivity.tutorialStep != 1 || index != 4)
                if (TutoActivity.tutorialStep != 3 || index != 21)
                    return;
    	}

        // The popup view is shared and reused. Every call therefore resets its texts, listeners,
        // enabled state and animation instead of relying on earlier values.
        final View con = ((GameActivity) context).findViewById(R.id.military_confirm_pop);
        con.setVisibility(View.VISIBLE);
        // The popup's name, description and cost come from a fresh effect built for this index.
        // The same object's cost and skillId are later used by the OK handler.
        final SkillEffect ee = ItemFactory.create(index, context);
        ((TextView) con.findViewById(R.id.military_confirm_name)).setText(ee.label);
        ((TextView) con.findViewById(R.id.military_confirm_desc)).setText(ee.description);
        ((TextView) con.findViewById(R.id.military_confirm_min)).setText(""+ee.cost);
        // The close button hides the popup only outside the tutorial. During a tutorial step it
        // plays no sound and does nothing.
        con.findViewById(R.id.military_confirm_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(TutoActivity.tutorialStep == 0)
                {
                    SoundManager.playPickSound();
                    hideConfirm();
                }
            }
        });
        // A click on the popup's own background hides it in every step. Its child buttons keep
        // their own listeners.
        con.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundManager.playPickSound();
                hideConfirm();
            }
        });
        final int sub;
        final boolean[] selected;
        // The item id picks the list by its tens digit: below 10 is the single-item list, 10–19 is
        // group 1, 20–29 is group 2, and anything else is group 3. sub is the matching row in
        // lineSlots. markSlot and computeTargets use the same mapping.
        if (index < 10)
        {
        	selected = ((SolsPairAdapter)((ListView) root.findViewById(R.id.use_min_list1)).getAdapter()).selected;
            sub =0;
        }
        else if (index < 20)   // 그룹1
        {
            selected = ((SolsGroup1Adapter)((ListView) root.findViewById(R.id.use_min_list2)).getAdapter()).selected;
            sub =1;
        }
        else  if (index < 30)   // 그룹2
        {
            selected = ((SolsGroup2Adapter)((ListView) root.findViewById(R.id.use_min_list3)).getAdapter()).selected;
            sub=2;
        }
        else
        {
            selected = ((SolsGroup3Adapter)((ListView) root.findViewById(R.id.use_min_list4)).getAdapter()).selected;
            sub=3;
        }

        // k is a refund credited when the new item replaces one already chosen. The OK handler
        // subtracts the new cost and then adds this refund.
        int k = 0;
        if (index < 10)
        {
        	// Items 2 and 3 of the single list exclude each other (markSlot clears the other one).
        	// Confirming 2 while 3 is selected refunds a fixed 150, and confirming 3 while 2 is
        	// selected refunds a fixed 100.
        	if(index == 2 && selected[3])
                k = 150;

        	if(index == 3 && selected[2])
                k = 100;
        }
        else
        {
	        // markSlot leaves at most one entry of a group selected, so this finds that entry's
	        // cost and refunds it. For example, with item 12 at cost 200 selected, confirming item
	        // 15 at cost 300 changes points by -300 + 200 = -100. Confirming the already-selected
	        // item refunds its own cost, so it is free.
	        for(int i=0;i<selected.length;i++)
	        {
	            if (selected[i] == true) {
	                 k = ItemFactory.create(sub*10 + i, context).cost;
	            }
	        }
        }
        // A final copy is needed so the OK listener below can capture the refund.
        final int bonus = k;
        // With tuto set, OK is greyed to 20% alpha and disabled, so the popup only shows
        // information.
        if (tuto) {
            con.findViewById(R.id.military_confirm_ok).setEnabled(false);
            con.findViewById(R.id.military_confirm_ok).setAlpha(.2f);
        }
        else
        {
            con.findViewById(R.id.military_confirm_ok).setEnabled(true);
            con.findViewById(R.id.military_confirm_ok).setAlpha(1.0f);
            final View vvv = con.findViewById(R.id.military_confirm_ok);

            // In tutorial steps 1 and 3, OK blinks: alpha fades 1→0 over 500 ms, reverses and
            // repeats forever. In other steps, clearAnimation stops any blink left on the reused
            // button by an earlier popup.
            if(TutoActivity.tutorialStep == 1 || TutoActivity.tutorialStep==3  )
            {
                Animation alpha = new AlphaAnimation(1.0f, 0.0f);
                alpha.setDuration(500);
                alpha.setInterpolator(new LinearInterpolator());
                alpha.setRepeatCount(Animation.INFINITE);
                alpha.setRepeatMode(Animation.REVERSE);
                vvv.startAnimation(alpha);
            }
            else
                vvv.clearAnimation();
        }
        // The order matters here: the budget is adjusted first, then the label is refreshed, then
        // the popup closes and the slot is marked. If the budget lands on exactly 0, the line is
        // applied and reported at once.
        con.findViewById(R.id.military_confirm_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundManager.playPickSound();
                // Once the activity's sendMilitaryDone is set, confirming changes nothing, so
                // selections cannot change after sending.
                if (GameActivity.instance.sendMilitaryDone) return;
                // Cost and refund are applied as separate steps. For example, with points 300, an
                // item of cost 300 replacing a 200 item leaves 200.
                points -= ee.cost;
                points += bonus;
                updateTitle();
                hideConfirm();
                // Marks the new item. In a group, this also clears the entry that was refunded.
                markSlot(ee.skillId, true);
                // Only an exact 0 triggers the automatic submit. Any other remaining value waits
                // for the go button.
                if (points == 0)
                {
                    computeTargets();
                    listener.onResult(unitCount);
                }
            }
        });
    }


    /**
     * Recomputes unitCount as the points spent so far and shows the points left.
     */
    void updateTitle() {
        // Uses the same integer budget as the constructor. For example, a budget of 333 with 133
        // points left gives unitCount 200.
        unitCount = GameData.getCounterValue()/slotSize - points;
        ((TextView) root.findViewById(R.id.title_value)).setText(""+points);
    }

    /**
     * Returns the item's full cost to points and clears its selection, which undoes a confirm.
     * Unlike confirm, it grants no refund of another item.
     */
    public void buy(int skillId) {
        SkillEffect skill = ItemFactory.create(skillId, context);
        points += skill.cost;
        updateTitle();
        markSlot(skillId, false);
    }

    /**
     * Sets or clears one item in the list its id belongs to, keeps the exclusion rules, then asks
     * all four adapters to redraw so every list shows the new state.
     */
    void markSlot(int skillId, boolean val) {

    	final boolean[] selected;

    	final int sub;
    	if (skillId < 10)
    	{
    		selected = ((SolsPairAdapter)((ListView) root.findViewById(R.id.use_min_list1)).getAdapter()).selected;
    		sub =0;
    	}
    	else if (skillId < 20)   // 그룹1
    	{
    		selected = ((SolsGroup1Adapter)((ListView) root.findViewById(R.id.use_min_list2)).getAdapter()).selected;
    		sub =1;
    	}
    	else if (skillId < 30)   // 그룹2
    	{
    		selected = ((SolsGroup2Adapter)((ListView) root.findViewById(R.id.use_min_list3)).getAdapter()).selected;
    		sub=2;
    	}
    	else
    	{
    		selected = ((SolsGroup3Adapter)((ListView) root.findViewById(R.id.use_min_list4)).getAdapter()).selected;
    		sub=3;
    	}

        // In a group, every entry is cleared except the target, which is set only when val is
        // true. Unmarking therefore empties the whole group, and marking keeps exactly one entry.
        if(sub != 0)
        {
			for(int i=0;i<selected.length;i++)
			{
				if (skillId == sub*10+i && val) {
		            selected[i] = true;
		        }
				else
		            selected[i] = false;
			}
        }
        else
        {
        	// In the single list, choosing 2 drops 3 and choosing 3 drops 2. The other four items
        	// combine freely.
        	if(skillId == 2)
        		selected[3] = false;

        	if(skillId == 3)
        		selected[2] = false;


            // The id is used directly as the index, so single-list ids must lie inside the
            // adapter's array.
            selected[skillId] = val;
        }


    	((BaseAdapter)((ListView) root.findViewById(R.id.use_min_list1)).getAdapter()).notifyDataSetChanged();
    	((BaseAdapter)((ListView) root.findViewById(R.id.use_min_list2)).getAdapter()).notifyDataSetChanged();
    	((BaseAdapter)((ListView) root.findViewById(R.id.use_min_list3)).getAdapter()).notifyDataSetChanged();
    	((BaseAdapter)((ListView) root.findViewById(R.id.use_min_list4)).getAdapter()).notifyDataSetChanged();
    }

    // 선택한 항목을 라인의 유닛에 적용하고 lineSlots에 기록
    public void computeTargets() {

        // Every selected effect on this line goes to this one unit, found by side and lane.
        Unit u = BattleEngine.getUnitAt(isMine, lineIndex); // 라인의 대표유닛

        // Walks the four lists in order (j = 0 single items, 1–3 groups), so the item id is j*10+i
        // and the slot row is j.
        for (int j = 0; j < 4; j++)
        {
            final boolean[] selected;

            if (j == 0) {selected = ((SolsPairAdapter) ((ListView) root.findViewById(R.id.use_min_list1)).getAdapter()).selected; }
            else if (j == 1) {selected = ((SolsGroup1Adapter) ((ListView) root.findViewById(R.id.use_min_list2)).getAdapter()).selected; }
            else if (j == 2) {selected = ((SolsGroup2Adapter) ((ListView) root.findViewById(R.id.use_min_list3)).getAdapter()).selected; }
            else {selected = ((SolsGroup3Adapter) ((ListView) root.findViewById(R.id.use_min_list4)).getAdapter()).selected; }

            // Each group slot is reset to 9 before scanning. A group where nothing is applied
            // therefore encodes as empty rather than keeping an earlier round's index.
            if(j!=0)
                lineSlots[lineIndex][j][0] = 9;

            for (int i = 0; i < selected.length; i++)
            {
                if (selected[i] == true) {

                    SkillEffect ef = ItemFactory.create(j*10+i, context);

                    // applySkill reports whether the effect took hold. Only effects that succeed
                    // are written to lineSlots and later sent to the other side.
                    boolean ok = ef.applySkill(u);

                    // For a group, the first selected entry that applies successfully is recorded
                    // as its index, and the loop stops. At most one group item is applied per
                    // group.
                    if(j!=0 && ok)
                    {
                        lineSlots[lineIndex][j][0] = i;
                        break;
                    }
                    else if(ok)
                        lineSlots[lineIndex][j][i] = 1;
                }
                else
                {
                    // Unselected single items are cleared to 0, so the flags describe the current
                    // selection rather than accumulating.
                    if(j==0)
                        lineSlots[lineIndex][j][i] = 0;
                }
            }
        }

        Log.d("kkk","target_line:"+lineIndex+"  "+lineSlots.toString());
    }

    /**
     * Hides the shared popup through the activity, because the popup sits outside this line's root
     * view.
     */
    public void hideConfirm() {
        ((GameActivity)context).findViewById(R.id.military_confirm_pop).setVisibility(View.GONE);
    }

    // ============================================================
    // 이동 구현 및 수신
    // ============================================================

    public void spawnUnit(Unit template, int lane, boolean mine, int cardIndex){

        // The new unit takes its place from an existing unit on this line: the player's unit when
        // mine is true, otherwise an enemy looked up by line.
        Unit target = null;
        if (mine)
            target = BattleEngine.findPlayerUnit(lineIndex);
        else
            target = BattleEngine.findEnemyByType( lineIndex);

        // Copies side, group, lane, row and layer from the anchor unit and records it as owner, so
        // the new unit lines up with it. refresh runs after all fields are set.
        template.spawned = true;
        template.playerSide = target.playerSide;
        template.group = target.group;
        template.lane = target.lane;
        template.row = target.row;
        template.owner = target;
        template.layer = target.layer;
        // unitPosition offsets the x position from the anchor by lane. Lane 0 keeps the anchor's
        // x.
        template.posX = unitPosition(target, lane);
        template.refresh();
        // The unit lists are changed only while holding GameState.renderLock, the same lock object
        // other code uses for these lists.
        synchronized(GameState.renderLock) {
            // 유닛리스트에 추가
            if (lane == 0)
            {
                // Lane 0 units go to the shared reserve list and remember the card slot they came
                // from. Other lanes go straight into the player or opponent list, chosen by mine.
                template.spawnLane = cardIndex;
                GameData.reserveCards.add(template);
            }
            else if (mine) GameData.playerCards.add(template);
            else GameData.opponentCards.add(template);

        }
    }

    /**
     * Computes an x position relative to a unit. Lane 0 is the unit itself. Lanes 1–3 sit just
     * ahead of it, and any other lane is placed further out with a larger base offset.
     */
    public static float unitPosition(Unit unit, int lane) {
        if (lane == 0)
            return unit.posX;

        // dir is +1 when the unit's side matches GameData.isPlayerFirst, otherwise -1, so both
        // sides place lanes in their own forward direction.
        int dir = (unit.playerSide && GameData.isPlayerFirst) || (!unit.playerSide && !GameData.isPlayerFirst) ? 1 : -1;
        if (lane > 0 && lane<4) {

            // The offset is (lane + 0.2) half-widths, scaled by 0.75. With heroWidth 100 and lane
            // 2: 2.2 × 50 × 0.75 = 82.5. Lane 4 takes the other branch: 8.7 × 50 × 0.75 = 326.25.
            // Negative lanes also fall into that branch.
            return unit.posX + dir * ((lane + .2f) * GameState.heroWidth / 2) * 0.75f;
        } else {
            return unit.posX + dir * ((lane + 4.7f) * GameState.heroWidth / 2) * 0.75f;
        }
    }

    // 상대,내유닛 발사
    public void onReceive(String msg) {
        // Only the first received message is applied. Later ones are logged and dropped until
        // receivedOnce is cleared from outside this class.
        if (receivedOnce) {
            Log.d("kkk", "recv:" + msg + ", but already added.");
            return;
        }
        receivedOnce = true;

        Log.d("kkk", "recv:" + msg);

        // Received text describes the opponent's lines, so it is applied with x = false to the
        // enemy units.
        spawnFromString(msg, false);

    }

    /**
     * Same decoding as onReceive, but the caller chooses the side with x and there is no once-only
     * guard.
     */
    public void setSelection(String msg, boolean x) {
        spawnFromString(msg, x);
    }

    public void open(boolean isSpawn) {
        setupViews(isSpawn);
    }

    /**
     * Returns the same text as encodeLines. It is only up to date after computeTargets has run for
     * each line.
     */
    public static String getDeployData() {
        return encodeLines();
    }

    /**
     * Decodes encodeLines text and applies each listed item to the unit on that line. x true
     * targets the player's units, false the enemy's.
     */
    public void spawnFromString(String msg, boolean x) {

        String[] lines = msg.split(",");

        // Reads at most as many entries as lineSlots has rows (4). Extra comma-separated entries
        // are ignored.
        for (int i = 0; i < lines.length && i < lineSlots.length; i++)
        {
                // Points the activity's controller at the line being decoded before its items are
                // applied, as autoDeploy also does for each line.
                GameActivity.instance.militaryController.lineIndex = i;

                // Entries shorter than 9 characters are skipped whole, and anything past the ninth
                // character is never read.
                if (lines[i].length() < 9)
                    continue;

                SkillEffect dd;

                for(int j=0;j<9;j++)
                {
                    dd = null;

                    // Traced with 010001290: positions 1 and 5 give items 1 and 5, position 6
                    // gives group item (6-5)*10+2 = 12, position 7 is 9 and is skipped, and
                    // position 8 gives item 30.
                    char startDegree = lines[i].charAt(j);

                    if(j<6)
                    {
                        // Any single-item flag other than '1' means not selected.
                        if(startDegree=='1')
                            dd = ItemFactory.create(j, context);
                    }
                    else {
                        // Non-digit group characters are ignored instead of failing in parseInt.
                        if (startDegree < '0' || startDegree > '9')
                            continue;
                        int subIndex = Integer.parseInt("" + lines[i].charAt(j));
                        if(subIndex!=9) {
                            dd = ItemFactory.create((j - 5) * 10 + subIndex, context);
                        }
                    }
                    if(dd!=null) {
                        Unit u=null;
                        // The side comes from x: false looks up the enemy unit on line i, true the
                        // player's unit.
                        if(x==false) u = BattleEngine.getUnitAt(false, i);
                        else u = BattleEngine.getUnitAt(true, i);

                        // If no unit is found on that line, the item is skipped without cost.
                        if(u!=null) {

                            dd.applySkill(u);

                            // Only in game mode 8 are costs deducted here: from the shared counter
                            // when x is true, otherwise from GameData.mapHeight.
                            if(GameData.gameMode==8) {
                                if (x) GameData.advanceCounter(-dd.cost);
                                else GameData.mapHeight -= dd.cost;
                            }
                        }
                    }
                }
        }
    }

    // ============================================================
    // 자동 발사
    // ============================================================

    public static int autoDeploy(Context g) {

        // Game mode 11 spends nothing and returns 0.
        if (GameData.gameMode == 11) return 0;

        // Maps scoreBonus 4, 3 and 2 to aiLevel 3, 2 and 1. Any other value, 0 included, gives 0.
        if (GameData.scoreBonus == 4) aiLevel=3;
        else if (GameData.scoreBonus == 3) aiLevel=2;
        else if (GameData.scoreBonus == 2) aiLevel=1;
        else aiLevel = 0;

        int min = BattleEngine.minAlive();

        int max = BattleEngine.maxAlive();
        // playerAdv is true only when maxAlive returns 1. It changes how the random pick below may
        // stop early.
        boolean playerAdv = max == 1;

        int cost = 0;

        for (int j = 0; j < min; j++) {

        	// Points the activity's controller at the line before items are applied, matching
        	// spawnFromString.
        	GameActivity.instance.militaryController.lineIndex = j;

            // Marks single-list items already used on this line so none is picked twice. It is
            // reset for every line.
            boolean[] foundMap = {false, false, false, false, false, false};

            // Each line gets an equal integer share of mapHeight. For example, 900 with 3 living
            // enemies gives 300. Zero living enemies would throw ArithmeticException.
            int famt = GameData.mapHeight / BattleEngine.countEnemyAlive();

            Unit e = BattleEngine.getUnitAt(false, j);  // 적
            Unit p = BattleEngine.getUnitAt(true, j); // 플레이어


            // With scoreBonus 0, no items are bought for this line and it adds nothing to cost.
            if (GameData.scoreBonus != 0) {

                // In phase 1, higher tiers may first try a scripted counter through counterCost.
                // If it is tried, the random fill below is skipped for this line even when it
                // bought nothing.
                if (aiLevel>0 && GameData.phase == 1) {

                    boolean finished = false;

                    int ncost = 0;
                    // r is 0–9. Tier 1 uses the counter for r > 6 (3 in 10), tier 2 for r > 4 (5
                    // in 10) and tier 3 for r > 2 (7 in 10).
                    int r = GameState.getRandom().nextInt(10);

                    if (aiLevel==1 && r>6) {
                        finished = true;
                        ncost = counterCost(e,p,aiLevel,g);
                    } else if (aiLevel==2 && r>4) {
                        finished = true;
                        ncost = counterCost(e,p,aiLevel,g);
                    } else if (aiLevel==3 && r>2) {
                        finished = true;
                        ncost = counterCost(e,p,aiLevel,g);
                    }

                    // ncost stays 0 when the counter was not tried, so adding it is harmless.
                    cost += ncost;

                    if (finished) continue;
                }


                // Caps the fill loop at 50 rounds, so it ends even if every pick keeps fitting the
                // budget.
                int itr = 50;

                // Each group may be used once per line, and items 2 and 3 of the single list
                // exclude each other, as markSlot does for the player.
                boolean sub_used = false;
                boolean sub2_used = false;
                boolean sub3_used = false;
                boolean shield_fmt_used = false;

                while (--itr >= 0) {

                    List<Integer> amt = new ArrayList<Integer>();

                    for (int k = 0; k < 4; k++) {

                        // Candidates are skipped from any group already used this line.
                        if ((k == 1 && sub_used)
                                || (k == 2 && sub2_used)
                                || (k == 3 && sub3_used)
                                ) continue;

                        for (int l = 0; l < 6; l++) {
                            SkillEffect effect = ItemFactory.create(k * 10 + l, g);

                            // Items that cost 0, items above the line's remaining budget and
                            // single items already used are all excluded.
                            if (effect.cost == 0 || effect.cost>famt || (k == 0 && foundMap[l]))
                                continue;

                            // Item 0 of the single list is held back while the enemy is healthy:
                            // at 75% health or more when unarmored, 85% or more when armored.
                            if (e.health >= e.maxHealth * .75f && e.armor==0f && l == 0 && k == 0)
                                continue;

                            if (e.health >= e.maxHealth * .85f && e.armor>0f && l == 0 && k == 0)
                                continue;

                            // Once 2 or 3 has been used, neither is offered again.
                            if ( shield_fmt_used && (l==2||l==3) && k==0)
                                continue;

                            // An enemy of type 18 is never offered item 10.
                            if(e.type==18 && l==0 && k==1)
                                continue;

                            amt.add(effect.skillId);
                        }
                    }

                    // An empty candidate list ends the loop for this line.
                    if (amt.size() == 0) break;

                    int choice;

                    // Without playerAdv, the range grows by size/10, so a draw past the end stops
                    // buying. With 20 candidates, nextInt(22) stops 2 times in 22. With fewer than
                    // 10 candidates, size/10 is 0 and it never stops here.
                    if (playerAdv) {
                        choice = GameState.getRandom().nextInt(amt.size());
                    } else
                        choice = GameState.getRandom().nextInt(amt.size() + amt.size() / 10);

                    // The early stop check comes before any choice, so it applies at every tier.
                    if (choice >= amt.size()) break;

                    int item = -1;

                    // Tier 0 keeps the random candidate. Tier 1 takes the highest cost. Tiers 2–3
                    // score candidates against this pair of units.
                    if (aiLevel==0) {
                        item = -1;
                    } else if (aiLevel==1) {
                        item = pickMostExpensive(amt, g);
                    } else {
                        item = pickBestFromList(e, p, amt, g);
                    }

                    // -1 from a chooser falls back to the random candidate chosen above.
                    if (item == -1)
                        item = amt.get(choice).intValue();

                    // Each range applies the item to the enemy unit, charges the line budget and
                    // the total, and marks what was used: the single item in foundMap, or the
                    // whole group through its flag.
                    if (item < 10) {

                        final SkillEffect ee = ItemFactory.create(item, g);
                        // A null effect skips this round without spending anything.
                        if (ee == null) continue;

                        ee.applySkill(e);
                        famt -= ee.cost;
                        cost += ee.cost;
                        foundMap[item] = true;
                        // Using 2 or 3 blocks the other, as markSlot does for the player.
                        if(item==2||item==3) shield_fmt_used = true;

                    } else if (item < 20) {

                        final SkillEffect ee = ItemFactory.create(item, g);
                        if (ee == null) continue;

                        ee.applySkill(e);
                        famt -= ee.cost;
                        cost += ee.cost;

                        // One item per group: group 1 is now closed for this line.
                        sub_used=true;
                    }
                    else if (item < 30) {

                        final SkillEffect ee = ItemFactory.create(item, g);
                        if (ee == null) continue;

                        ee.applySkill(e);
                        famt -= ee.cost;
                        cost += ee.cost;

                        sub2_used=true;
                    }
                    else if (item < 40) {

                        final SkillEffect ee = ItemFactory.create(item, g);
                        if (ee == null) continue;

                        ee.applySkill(e);
                        famt -= ee.cost;
                        cost += ee.cost;

                        sub3_used=true;
                    }

                    // Once less than 50 of the budget remains, buying on this line stops.
                    if (famt < 50) break;

                }
            }
        }

        // Total cost of everything applied across all lines, including counterCost spending.
        return cost;
    }

    /**
     * Applies a scripted item set to the enemy unit e and returns its summed cost. Stage one
     * reacts to the player's unit type and ends the method if it spent anything. Otherwise stage
     * two strengthens e by its own type.
     */
    static int counterCost(final Unit e, final Unit p, int aiLevel, Context g) {

        // r is drawn once and reused. Stage one runs only for aiLevel above 1 with r < 7 (7 in
        // 10). A few cases also test r inside.
        int r = GameState.getRandom().nextInt(10);

        int cost = 0;

        // 1단계: 상대 유닛 종류(p.type)에 맞춘 대응
        if (aiLevel > 1 && r < 7) {

            // Player unit types with no case leave cost at 0, which passes control to stage two.
            switch (p.type) {

                case 2: {
                    if (e.armor == 0f) {
                        SkillEffect ef = ItemFactory.create(4, g);
                        ef.applySkill(e);
                        cost += ef.cost;
                    } else {
                        SkillEffect ef = ItemFactory.create(10, g);
                        ef.applySkill(e);
                        cost += ef.cost;
                    }
                    break;
                }

                case 1: {
                    if (e.armor == 0f) {
                        SkillEffect ef = ItemFactory.create(20, g);
                        ef.applySkill(e);
                        cost += ef.cost;
                        SkillEffect ef2 = ItemFactory.create(5, g);
                        ef2.applySkill(e);
                        cost += ef2.cost;
                    } else {
                        SkillEffect ef = ItemFactory.create(20, g);
                        ef.applySkill(e);
                        cost += ef.cost;
                    }
                    break;
                }

                case 4: {
                    // Type 4: item 32 when the enemy is unarmored, or otherwise with r < 3 (3 of
                    // the 7 possible r values). In all other cases item 20.
                    if (e.armor == 0f || r < 3) {
                        SkillEffect ef = ItemFactory.create(32, g);
                        ef.applySkill(e);
                        cost += ef.cost;
                    } else {
                        SkillEffect ef = ItemFactory.create(20, g);
                        ef.applySkill(e);
                        cost += ef.cost;
                    }
                    break;
                }

                case 5: {
                    // n is 0–3: item 32 one time in four, item 31 one time in four, and otherwise
                    // item 30 or item 1 depending on the enemy's armor.
                    int n = GameState.getRandom().nextInt(4);
                    if (n == 0) {
                        SkillEffect ef = ItemFactory.create(32, g);
                        ef.applySkill(e);
                        cost += ef.cost;
                    } else if (n == 1) {
                        SkillEffect ef = ItemFactory.create(31, g);
                        ef.applySkill(e);
                        cost += ef.cost;
                    } else if (e.armor != 0f) {
                        SkillEffect ef = ItemFactory.create(30, g);
                        ef.applySkill(e);
                        cost += ef.cost;
                    } else {
                        SkillEffect ef = ItemFactory.create(1, g);
                        ef.applySkill(e);
                        cost += ef.cost;
                    }
                    break;
                }

                case 6: {
                    if (e.armor == 0f) {
                        SkillEffect ef = ItemFactory.create(30, g);
                        ef.applySkill(e);
                        cost += ef.cost;
                    } else {
                        SkillEffect ef = ItemFactory.create(20, g);
                        ef.applySkill(e);
                        cost += ef.cost;
                    }
                    break;
                }

                case 7: {
                    if (e.armor == 0f) {
                        SkillEffect ef = ItemFactory.create(20, g);
                        ef.applySkill(e);
                        cost += ef.cost;
                        SkillEffect ef2 = ItemFactory.create(5, g);
                        ef2.applySkill(e);
                        cost += ef2.cost;
                    } else {
                        SkillEffect ef = ItemFactory.create(20, g);
                        ef.applySkill(e);
                        cost += ef.cost;
                        SkillEffect ef2 = ItemFactory.create(5, g);
                        ef2.applySkill(e);
                        cost += ef2.cost;
                    }
                    break;
                }

                case 8:
                case 20: {
                    if (e.armor == 0f) {
                        SkillEffect ef = ItemFactory.create(1, g);
                        ef.applySkill(e);
                        cost += ef.cost;
                        SkillEffect ef2 = ItemFactory.create(5, g);
                        ef2.applySkill(e);
                        cost += ef2.cost;
                    } else {
                        SkillEffect ef = ItemFactory.create(20, g);
                        ef.applySkill(e);
                        cost += ef.cost;
                        SkillEffect ef2 = ItemFactory.create(5, g);
                        ef2.applySkill(e);
                        cost += ef2.cost;
                    }
                    break;
                }

                case 9:
                case 10: {
                    if (e.armor == 0f) {
                        SkillEffect ef = ItemFactory.create(2, g);
                        ef.applySkill(e);
                        cost += ef.cost;
                        SkillEffect ef2 = ItemFactory.create(5, g);
                        ef2.applySkill(e);
                        cost += ef2.cost;
                    } else {
                        SkillEffect ef = ItemFactory.create(20, g);
                        ef.applySkill(e);
                        cost += ef.cost;
                        SkillEffect ef2 = ItemFactory.create(5, g);
                        ef2.applySkill(e);
                        cost += ef2.cost;
                    }
                    break;
                }

                case 11:
                case 13:
                case 14: {
                    if (e.armor == 0f) {
                        SkillEffect ef = ItemFactory.create(5, g);
                        ef.applySkill(e);
                        cost += ef.cost;
                        SkillEffect ef2 = ItemFactory.create(2, g);
                        ef2.applySkill(e);
                        cost += ef2.cost;
                    } else {
                        SkillEffect ef = ItemFactory.create(20, g);
                        ef.applySkill(e);
                        cost += ef.cost;
                        SkillEffect ef2 = ItemFactory.create(5, g);
                        ef2.applySkill(e);
                        cost += ef2.cost;
                    }
                    break;
                }

                case 16: {
                    if (GameState.getRandom().nextInt(2) == 0) {
                        SkillEffect ef = ItemFactory.create(31, g);
                        ef.applySkill(e);
                        cost += ef.cost;
                    } else {
                        SkillEffect ef = ItemFactory.create(30, g);
                        ef.applySkill(e);
                        cost += ef.cost;
                        SkillEffect ef2 = ItemFactory.create(5, g);
                        ef2.applySkill(e);
                        cost += ef2.cost;
                    }
                    break;
                }

                case 17: {
                    if (e.armor == 0f) {
                        SkillEffect ef = ItemFactory.create(5, g);
                        ef.applySkill(e);
                        cost += ef.cost;
                        SkillEffect ef2 = ItemFactory.create(1, g);
                        ef2.applySkill(e);
                        cost += ef2.cost;
                    } else {
                        SkillEffect ef = ItemFactory.create(2, g);
                        ef.applySkill(e);
                        cost += ef.cost;
                        SkillEffect ef2 = ItemFactory.create(5, g);
                        ef2.applySkill(e);
                        cost += ef2.cost;
                    }
                    break;
                }

                case 18: {
                    // r is already below 7 here, so r < 6 picks item 31 for 6 of those 7 values.
                    // Only r = 6 reaches the armor checks.
                    if (r < 6) {
                        SkillEffect ef = ItemFactory.create(31, g);
                        ef.applySkill(e);
                        cost += ef.cost;
                    } else if (e.armor == 0f) {
                        SkillEffect ef = ItemFactory.create(5, g);
                        ef.applySkill(e);
                        cost += ef.cost;
                        SkillEffect ef2 = ItemFactory.create(1, g);
                        ef2.applySkill(e);
                        cost += ef2.cost;
                    } else {
                        SkillEffect ef = ItemFactory.create(20, g);
                        ef.applySkill(e);
                        cost += ef.cost;
                        SkillEffect ef2 = ItemFactory.create(5, g);
                        ef2.applySkill(e);
                        cost += ef2.cost;
                    }
                    break;
                }

                case 19:
                case 22:
                case 23: {
                    if (e.armor == 0f) {
                        SkillEffect ef = ItemFactory.create(4, g);
                        ef.applySkill(e);
                        cost += ef.cost;
                    } else {
                        SkillEffect ef = ItemFactory.create(20, g);
                        ef.applySkill(e);
                        cost += ef.cost;
                        SkillEffect ef2 = ItemFactory.create(5, g);
                        ef2.applySkill(e);
                        cost += ef2.cost;
                    }
                    break;
                }

                case 21: {
                    int n = GameState.getRandom().nextInt(4);
                    if (n == 0) {
                        SkillEffect ef = ItemFactory.create(32, g);
                        ef.applySkill(e);
                        cost += ef.cost;
                    } else if (n == 1) {
                        SkillEffect ef = ItemFactory.create(31, g);
                        ef.applySkill(e);
                        cost += ef.cost;
                    } else if (e.armor == 0f) {
                        SkillEffect ef = ItemFactory.create(1, g);
                        ef.applySkill(e);
                        cost += ef.cost;
                    } else {
                        SkillEffect ef = ItemFactory.create(30, g);
                        ef.applySkill(e);
                        cost += ef.cost;
                    }
                    break;
                }

                case 25: {
                    if (e.armor == 0f) {
                        SkillEffect ef = ItemFactory.create(5, g);
                        ef.applySkill(e);
                        cost += ef.cost;
                    } else {
                        SkillEffect ef = ItemFactory.create(4, g);
                        ef.applySkill(e);
                        cost += ef.cost;
                    }
                    break;
                }

                case 26:
                case 27: {
                    if (e.armor == 0f) {
                        SkillEffect ef = ItemFactory.create(1, g);
                        ef.applySkill(e);
                        cost += ef.cost;
                    } else {
                        SkillEffect ef = ItemFactory.create(4, g);
                        ef.applySkill(e);
                        cost += ef.cost;
                    }
                    break;
                }

                case 28: {
                    if (e.armor == 0f) {
                        SkillEffect ef = ItemFactory.create(5, g);
                        ef.applySkill(e);
                        cost += ef.cost;
                    } else {
                        SkillEffect ef = ItemFactory.create(20, g);
                        ef.applySkill(e);
                        cost += ef.cost;
                    }
                    break;
                }

                case 30: {
                    // Like type 21 but with three outcomes: 32, 31, or an armor-based choice, each
                    // one time in three.
                    int n = GameState.getRandom().nextInt(3);
                    if (n == 0) {
                        SkillEffect ef = ItemFactory.create(32, g);
                        ef.applySkill(e);
                        cost += ef.cost;
                    } else if (n == 1) {
                        SkillEffect ef = ItemFactory.create(31, g);
                        ef.applySkill(e);
                        cost += ef.cost;
                    } else if (e.armor == 0f) {
                        SkillEffect ef = ItemFactory.create(1, g);
                        ef.applySkill(e);
                        cost += ef.cost;
                    } else {
                        SkillEffect ef = ItemFactory.create(30, g);
                        ef.applySkill(e);
                        cost += ef.cost;
                    }
                    break;
                }

                case 29: {
                    if (e.armor == 0f) {
                        SkillEffect ef = ItemFactory.create(20, g);
                        ef.applySkill(e);
                        cost += ef.cost;
                    } else {
                        SkillEffect ef = ItemFactory.create(5, g);
                        ef.applySkill(e);
                        cost += ef.cost;
                    }
                    break;
                }

                case 31: {
                    if (e.armor == 0f) {
                        SkillEffect ef = ItemFactory.create(20, g);
                        ef.applySkill(e);
                        cost += ef.cost;
                    } else {
                        SkillEffect ef = ItemFactory.create(20, g);
                        ef.applySkill(e);
                        cost += ef.cost;
                    }
                    break;
                }

                case 32: {
                    if (e.armor == 0f) {
                        SkillEffect ef = ItemFactory.create(21, g);
                        ef.applySkill(e);
                        cost += ef.cost;
                    } else {
                        SkillEffect ef = ItemFactory.create(21, g);
                        ef.applySkill(e);
                        cost += ef.cost;
                    }
                    break;
                }
            }
        }

        // Any spending in stage one returns at once, so the two stages never add up.
        if (cost != 0) {
            return cost;
        }

        // Two times in ten, no stage-two item is applied and 0 is returned.
        if (GameState.getRandom().nextInt(10) < 2) {
            return 0;
        }

        // 2단계: 자기 유닛 종류(e.type)에 맞춘 강화
        switch (e.type)
        {
            // Stage two switches on the enemy's own type. The player's armor picks between item
            // sets, and every item is applied to e.
            case 2: {
                if (p.armor == 0f) {
                    SkillEffect ef = ItemFactory.create(2, g);
                    ef.applySkill(e);
                    cost += ef.cost;
                    SkillEffect ef2 = ItemFactory.create(5, g);
                    ef2.applySkill(e);
                    cost += ef2.cost;
                } else {
                    SkillEffect ef = ItemFactory.create(1, g);
                    ef.applySkill(e);
                    cost += ef.cost;
                    SkillEffect ef2 = ItemFactory.create(5, g);
                    ef2.applySkill(e);
                    cost += ef2.cost;
                }
                break;
            }

            case 1:
            case 4: {
                if (p.armor == 0f) {
                    // Types 1 and 4 get nothing against an unarmored player unit, and item 1
                    // otherwise.
                    return cost;
                }
                SkillEffect ef = ItemFactory.create(1, g);
                ef.applySkill(e);
                cost += ef.cost;
                break;
            }

            case 5:
            case 6:
            case 10:
            case 16: {
                if (GameState.getRandom().nextInt(2) == 0) {
                    SkillEffect ef = ItemFactory.create(21, g);
                    ef.applySkill(e);
                    cost += ef.cost;
                } else {
                    SkillEffect ef = ItemFactory.create(20, g);
                    ef.applySkill(e);
                    cost += ef.cost;
                    SkillEffect ef2 = ItemFactory.create(5, g);
                    ef2.applySkill(e);
                    cost += ef2.cost;
                }
                break;
            }

            case 7: {
                if (p.armor == 0f) {
                    SkillEffect ef = ItemFactory.create(4, g);
                    ef.applySkill(e);
                    cost += ef.cost;
                } else {
                    SkillEffect ef = ItemFactory.create(1, g);
                    ef.applySkill(e);
                    cost += ef.cost;
                }
                break;
            }

            case 8: {
                if (p.armor == 0f) {
                    SkillEffect ef = ItemFactory.create(5, g);
                    ef.applySkill(e);
                    cost += ef.cost;
                } else {
                    SkillEffect ef = ItemFactory.create(1, g);
                    ef.applySkill(e);
                    cost += ef.cost;
                    SkillEffect ef2 = ItemFactory.create(5, g);
                    ef2.applySkill(e);
                    cost += ef2.cost;
                }
                break;
            }

            case 9: {
                if (p.armor == 0f) {
                    SkillEffect ef = ItemFactory.create(5, g);
                    ef.applySkill(e);
                    cost += ef.cost;
                    SkillEffect ef2 = ItemFactory.create(2, g);
                    ef2.applySkill(e);
                    cost += ef2.cost;
                } else {
                    SkillEffect ef = ItemFactory.create(2, g);
                    ef.applySkill(e);
                    cost += ef.cost;
                }
                break;
            }

            case 11:
            case 13: {
                if (p.armor == 0f) {
                    SkillEffect ef = ItemFactory.create(5, g);
                    ef.applySkill(e);
                    cost += ef.cost;
                    SkillEffect ef2 = ItemFactory.create(2, g);
                    ef2.applySkill(e);
                    cost += ef2.cost;
                } else {
                    SkillEffect ef = ItemFactory.create(1, g);
                    ef.applySkill(e);
                    cost += ef.cost;
                }
                break;
            }

            case 14: {
                if (p.armor == 0f) {
                    SkillEffect ef = ItemFactory.create(4, g);
                    ef.applySkill(e);
                    cost += ef.cost;
                } else {
                    SkillEffect ef = ItemFactory.create(1, g);
                    ef.applySkill(e);
                    cost += ef.cost;
                    SkillEffect ef2 = ItemFactory.create(2, g);
                    ef2.applySkill(e);
                    cost += ef2.cost;
                }
                break;
            }

            case 17:
            case 18: {
                if (GameState.getRandom().nextInt(2) == 0) {
                    SkillEffect ef = ItemFactory.create(20, g);
                    ef.applySkill(e);
                    cost += ef.cost;
                } else {
                    SkillEffect ef = ItemFactory.create(20, g);
                    ef.applySkill(e);
                    cost += ef.cost;
                    SkillEffect ef2 = ItemFactory.create(5, g);
                    ef2.applySkill(e);
                    cost += ef2.cost;
                }
                break;
            }

            case 19: {
                if (GameState.getRandom().nextInt(2) == 0) {
                    SkillEffect ef = ItemFactory.create(31, g);
                    ef.applySkill(e);
                    cost += ef.cost;
                } else {
                    SkillEffect ef = ItemFactory.create(30, g);
                    ef.applySkill(e);
                    cost += ef.cost;
                    SkillEffect ef2 = ItemFactory.create(5, g);
                    ef2.applySkill(e);
                    cost += ef2.cost;
                }
                break;
            }

            case 20: {
                if (p.armor == 0f) {
                    SkillEffect ef = ItemFactory.create(5, g);
                    ef.applySkill(e);
                    cost += ef.cost;
                    SkillEffect ef2 = ItemFactory.create(2, g);
                    ef2.applySkill(e);
                    cost += ef2.cost;
                } else {
                    SkillEffect ef = ItemFactory.create(1, g);
                    ef.applySkill(e);
                    cost += ef.cost;
                    SkillEffect ef2 = ItemFactory.create(2, g);
                    ef2.applySkill(e);
                    cost += ef2.cost;
                }
                break;
            }

            case 21: {
                if (GameState.getRandom().nextInt(2) == 0) {
                    SkillEffect ef = ItemFactory.create(20, g);
                    ef.applySkill(e);
                    cost += ef.cost;
                    SkillEffect ef2 = ItemFactory.create(5, g);
                    ef2.applySkill(e);
                    cost += ef2.cost;
                } else {
                    SkillEffect ef = ItemFactory.create(2, g);
                    ef.applySkill(e);
                    cost += ef.cost;
                    SkillEffect ef2 = ItemFactory.create(5, g);
                    ef2.applySkill(e);
                    cost += ef2.cost;
                }
                break;
            }

            case 22: {
                if (p.armor == 0f) {
                    return cost;
                }
                SkillEffect ef = ItemFactory.create(1, g);
                ef.applySkill(e);
                cost += ef.cost;
                SkillEffect ef2 = ItemFactory.create(5, g);
                ef2.applySkill(e);
                cost += ef2.cost;
                break;
            }

            case 23: {
                if (GameState.getRandom().nextInt(2) == 0) {
                    SkillEffect ef = ItemFactory.create(30, g);
                    ef.applySkill(e);
                    cost += ef.cost;
                    SkillEffect ef2 = ItemFactory.create(5, g);
                    ef2.applySkill(e);
                    cost += ef2.cost;
                } else {
                    SkillEffect ef = ItemFactory.create(32, g);
                    ef.applySkill(e);
                    cost += ef.cost;
                }
                break;
            }

            case 25: {
                if (GameState.getRandom().nextInt(2) != 0) {
                    // Type 25 applies items 20 and 5 only half the time. Otherwise it returns 0.
                    return cost;
                }
                SkillEffect ef = ItemFactory.create(20, g);
                ef.applySkill(e);
                cost += ef.cost;
                SkillEffect ef2 = ItemFactory.create(5, g);
                ef2.applySkill(e);
                cost += ef2.cost;
                break;
            }

            case 26: {
                // Independent draws chained: items 2 and 5 with 1/3 chance, items 3 and 5 with
                // 2/9, item 3 alone with 4/27. The remaining 8/27 returns nothing a third of the
                // time and otherwise splits evenly between items 20+5 and item 21.
                if (GameState.getRandom().nextInt(3) == 0) {
                    SkillEffect ef = ItemFactory.create(2, g);
                    ef.applySkill(e);
                    cost += ef.cost;
                    SkillEffect ef2 = ItemFactory.create(5, g);
                    ef2.applySkill(e);
                    cost += ef2.cost;
                } else if (GameState.getRandom().nextInt(3) == 0) {
                    SkillEffect ef = ItemFactory.create(3, g);
                    ef.applySkill(e);
                    cost += ef.cost;
                    SkillEffect ef2 = ItemFactory.create(5, g);
                    ef2.applySkill(e);
                    cost += ef2.cost;
                } else if (GameState.getRandom().nextInt(3) == 0) {
                    SkillEffect ef = ItemFactory.create(3, g);
                    ef.applySkill(e);
                    cost += ef.cost;
                } else {
                    if (GameState.getRandom().nextInt(3) == 0) {
                        return cost;
                    }
                    if (GameState.getRandom().nextInt(2) == 0) {
                        SkillEffect ef = ItemFactory.create(20, g);
                        ef.applySkill(e);
                        cost += ef.cost;
                        SkillEffect ef2 = ItemFactory.create(5, g);
                        ef2.applySkill(e);
                        cost += ef2.cost;
                    } else {
                        SkillEffect ef = ItemFactory.create(21, g);
                        ef.applySkill(e);
                        cost += ef.cost;
                    }
                }
                break;
            }

            case 27: {
                if (GameState.getRandom().nextInt(2) == 0) {
                    SkillEffect ef = ItemFactory.create(20, g);
                    ef.applySkill(e);
                    cost += ef.cost;
                    SkillEffect ef2 = ItemFactory.create(5, g);
                    ef2.applySkill(e);
                    cost += ef2.cost;
                } else {
                    SkillEffect ef = ItemFactory.create(21, g);
                    ef.applySkill(e);
                    cost += ef.cost;
                }
                break;
            }

            case 28:
            case 29: {
                if (GameState.getRandom().nextInt(2) == 0) {
                    SkillEffect ef = ItemFactory.create(30, g);
                    ef.applySkill(e);
                    cost += ef.cost;
                } else {
                    SkillEffect ef = ItemFactory.create(5, g);
                    ef.applySkill(e);
                    cost += ef.cost;
                }
                break;
            }

            case 30: {
                if (GameState.getRandom().nextInt(2) == 0) {
                    SkillEffect ef = ItemFactory.create(20, g);
                    ef.applySkill(e);
                    cost += ef.cost;
                    SkillEffect ef2 = ItemFactory.create(5, g);
                    ef2.applySkill(e);
                    cost += ef2.cost;
                } else {
                    SkillEffect ef = ItemFactory.create(2, g);
                    ef.applySkill(e);
                    cost += ef.cost;
                    SkillEffect ef2 = ItemFactory.create(5, g);
                    ef2.applySkill(e);
                    cost += ef2.cost;
                }
                break;
            }

            case 31:
            case 32: {
                if (GameState.getRandom().nextInt(2) == 0) {
                    SkillEffect ef = ItemFactory.create(4, g);
                    ef.applySkill(e);
                    cost += ef.cost;
                } else {
                    SkillEffect ef = ItemFactory.create(5, g);
                    ef.applySkill(e);
                    cost += ef.cost;
                }
                break;
            }

            // Enemy types not listed spend nothing.
            default:
                return cost;
        }

        return cost;
    }


    /**
     * Returns the candidate with the strictly highest cost. Among equal costs, the earliest one
     * wins. It returns -1 for an empty list or when no cost is above 0.
     */
    static int pickMostExpensive(List<Integer> amt, Context g) {

        int max = -1;
        int maxCost = 0;

        for(int i=0;i<amt.size();i++)
        {
            int v = amt.get(i);

            SkillEffect ef = ItemFactory.create(v, g);

            int c = ef.cost;

            // A strict comparison keeps the first of equal-cost items.
            if (maxCost < c) {
                max = v;
                maxCost = c;
            }
        }

        return max;
    }

    /**
     * Scores each candidate id against rules on the enemy unit e and the player unit p. Each rule
     * pairs a base score with an item id or a state check. The id that matches last with enough
     * score wins, and -1 means no rule matched, which autoDeploy replaces with its random pick.
     */
    static int pickBestFromList(Unit e, Unit p, List<Integer> amt, Context g) {

        int bestScore = 0;
        int best = -1;

        for(int i=0;i<amt.size();i++)
        {
            // Each candidate gets its own random bonus of 0–2. A rule fires when bestScore is
            // below its base plus that bonus, so a later rule can replace a slightly better
            // earlier pick. For example, a held score of 7 is replaced by a base-6 rule when r = 2
            // (7 < 8).
            int r = GameState.getRandom().nextInt(3);

            int k = amt.get(i);

            final SkillEffect ee = ItemFactory.create(k, g);

            // Rules run in a fixed order for every candidate. When a rule fires, it overwrites
            // both best and bestScore, so later rules and later candidates can still take over.
            if (e.health < 1000f && e.armor == 0f ||
                e.health < 600f && e.armor > 0 && ee.skillId == 0 && bestScore<10+r) {

                best = k;
                bestScore = 10;
            }

            if ((e.health < 3000f && e.armor == 0) ||
                e.health < 1500f && e.armor > 0 && ee.skillId == 11 && bestScore<9+r && p.health>e.health) {

                best = k;
                bestScore = 9;
            }

            // Item 2 scores 5 against player unit types 3, 19, 1, 10, 16 and 13. Item 3 gets the
            // same score against the smaller set below.
            if ((p.type == 3 || p.type == 19 || p.type == 1 || p.type==10 || p.type==16 || p.type==13) && ee.skillId == 2 && bestScore<5+r) {
                best = k;
                bestScore = 5;
            }

            if ((p.type == 3 || p.type == 10 || p.type == 13) && ee.skillId == 3 && bestScore<5+r) {
                best = k;
                bestScore = 5;
            }

            if ( e.armor == 0 && ee.skillId == 5 && bestScore<3+r) {
                best = k;
                bestScore = 3;
            }

            if (e.armor == 0 && ee.skillId == 4 && bestScore<2+r) {
                best = k;
                bestScore = 2;
            }

            if (e.armor > 0 && ee.skillId == 4 && bestScore<3+r) {
                best = k;
                bestScore = 3;
            }

            if (e.armor == 0 && p.armor>0 && ee.skillId == 1 && bestScore<6+r && e.type!=18) {
                best = k;
                bestScore = 6;
            }

            if ( e.armor > 0 && ee.skillId == 20 && bestScore<7+r)
            {
                best=k;
                bestScore = 7;
            }

            if ( e.armor > 0 && p.armor == 0 && ee.skillId == 10 && bestScore<7+r)
            {
                best=k;
                bestScore = 7;
            }

            if ( e.armor > 0 && p.armor == 0 && ee.skillId == 30 && bestScore<2+r)
            {
                best=k;
                bestScore = 2;
            }
            if ( p.armor == 0 && (ee.skillId == 31 || ee.skillId == 32) && bestScore<2+r)
            {
                best=k;
                bestScore = 2;
            }

            if ( (p.type == 18 || p.type == 16 || p.type == 5) && (ee.skillId == 31 || ee.skillId==32||ee.skillId==30) && bestScore<4+r)
            {
                best=k;
                bestScore = 4;
            }

            // Item 33 is preferred with score 6 only when the enemy has wounds above 0.
            if ( e.wounds > 0 && ee.skillId == 33 && bestScore<6+r)
            {
                best=k;
                bestScore = 6;
            }

            if ( p.armor > 0 && ee.skillId == 12 && bestScore<8+r)
            {
                best=k;
                bestScore = 8;
            }

            if ( e.armor > 0 && ee.skillId == 13 && bestScore<7+r)
            {
                best=k;
                bestScore = 7;
            }
            if ( p.armor == 0 && ee.skillId == 23 && bestScore<9+r)
            {
                best=k;
                bestScore = 9;
            }

            if ( e.armor > 0 && ee.skillId == 21 && bestScore<5+r)
            {
                best=k;
                bestScore = 5;
            }

            if ( e.armor > 0 && p.armor == 0 && ee.skillId == 22 && bestScore<5+r)
            {
                best=k;
                bestScore = 5;
            }

        }

        // Returns the id that held the lead last, or -1 if no rule ever fired.
        return best;
    }
}
