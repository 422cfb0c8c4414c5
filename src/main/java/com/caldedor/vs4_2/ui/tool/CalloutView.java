/*
 * Draws speech-bubble callouts over game units on an Android view. Callers register text for a
 * unit with show, addCallout, hide or clearAll, which keep one Callout with a countdown per unit
 * in a map. Each draw walks a snapshot of the map's keys and maps each unit's design-space
 * position to screen pixels. It then builds a rounded bubble path with a small pointer, fills it
 * white, outlines it black, prints each text line and lowers the countdown by the session speed
 * level. Callouts whose countdown has gone negative are skipped but stay in the map until they are
 * replaced, hidden or cleared.
 */
package com.caldedor.vs4_2.ui.tool;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import app.game.core.Config;
import app.game.engine.core.GameState;
import app.game.core.SessionManager;
import app.game.hero.Unit;

import com.caldedor.vs4_2.activity.MainActivity;

import java.util.HashMap;
import java.util.Set;

public class CalloutView extends View
{
	
	/**
	 * Starting countdown for each new callout; at speed level 1 a value of 12 keeps a bubble
	 * visible for 13 draws (12 down to 0 inclusive).
	 */
	public static int defaultTime = 12;
	/**
	 * Holds at most one callout per unit, because show replaces any earlier entry for the same
	 * unit.
	 */
	HashMap<Unit, Callout> callouts = new HashMap<Unit, Callout>();
	
	Paint paint = new Paint();
	Rect textBounds;
	RectF box;
	/**
	 * Both stay zero until the first draw, which derives them from the canvas width.
	 */
	int offset = 0, cornerRadius = 0;
	
	public CalloutView(Context context) {
		super(context);
		textBounds = new Rect();
		box = new RectF();
		
		// Text size is 10 scaled by the screen density from MainActivity.getDensity.
		paint.setTextSize(10*MainActivity.getDensity(context));
		paint.setAntiAlias(true);
		paint.setARGB(255, 0, 0, 0);
	}

	/**
	 * Empty text still draws a bubble: splitting "" gives one empty line, so only the padding and
	 * the pointer show.
	 */
	public void addCallout(Unit unit) { show(unit, ""); }

	public void addCallout(Unit unit, String text) { show(unit, text); }

	/**
	 * A side of -1 lets the three-argument show choose the side from the unit's owner.
	 */
	public void show(Unit unit, String text)
	{
		show(unit, text, -1);
	}
	
	@Override
	public synchronized void draw(Canvas canvas)
	{
		super.draw(canvas);
		
		// Lazy sizing on the first frame; for example, a 1920 px wide canvas gives an offset of 96
		// and a cornerRadius of 9 (integer division).
		if (offset == 0)
		{
			offset = canvas.getWidth()/20;
			cornerRadius = canvas.getWidth()/200;
		}
		
		
		// Copying the keys into an array gives the loop a fixed snapshot; if toArray throws, this
		// frame draws no callouts.
		Set<Unit> keys = callouts.keySet();
		Object[] objKeys = null;
		try
		{
			objKeys = keys.toArray();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return;
		}
		
		for (int n=0; n<objKeys.length; n++)
		{
			final Unit unit = (Unit) objKeys[n];
			Callout co = callouts.get(objKeys[n]);
			if (co!=null && co.timeLeft>=0)
			{
				paint.setStyle(Paint.Style.FILL);
				paint.setTypeface(Config.getTypeface());
				String[] single = co.text.split("\n");
				
				// Design y points up, so the unit's middle height (posY plus half the hero width)
				// is scaled to pixels, subtracted from the canvas height, then raised by offset.
				int y = (int) (canvas.getHeight() - 
						(unit.posY + GameState.heroWidth / 2f) * Config.screenHeight / Config.designHeight) - offset;
				int x = (int) (unit.posX * Config.screenWidth / Config.designWidth); 
				// When the player does not go first, x is mirrored as 1920 minus the unit's centre
				// X before scaling.
				if (!SessionManager.isPlayerFirst) x = (int) ((1920-unit.getCenterX()) * Config.screenWidth / Config.designWidth);
				
				
				// Moves the bubble down by half the letterbox space, scaled to pixels.
				if (GameState.isLetterboxY)
					y+= (int) (GameState.letterboxSpace/2f * Config.screenHeight / Config.designHeight);
				// Side 0 shifts the bubble left by offset; any other side shifts it right.
				if (co.side==0)
					x-=offset;
				else
					x+=offset;
				
				// Despite its name, textH ends up holding the width of the widest line in pixels.
				int textH = 0;
				for (int m=0; m<single.length; m++)
				{
					paint.getTextBounds(single[m], 0, single[m].length(), textBounds);
					if (textBounds.width()>textH) textH = textBounds.width();
				}			
				
				// Raises the anchor by one line height per extra line, so multi-line bubbles grow
				// upward; the height used is that of the last line measured.
				y-= (single.length-1)*textBounds.height();
				// The box spans half the stacked text height (lines plus one cornerRadius gap
				// between each) above and below y, then gets padded by cornerRadius on every side.
				int top = y - ((single.length-1)*(cornerRadius)+single.length*textBounds.height()) /2;
				int bottom = y + ((single.length-1)*(cornerRadius)+single.length*textBounds.height()) /2;
				int left = x-textH/2;
				int right = x+textH/2;
				
				left-=cornerRadius;
				right+=cornerRadius;
				top-=cornerRadius;
				bottom+=cornerRadius;
				// The outline runs clockwise from the top edge, and each corner is a quarter arc
				// inside a square 2*cornerRadius wide.
				Path po = new Path();
				po.moveTo(left+cornerRadius, top);
				po.lineTo(right-cornerRadius, top);
				box.left = right-cornerRadius*2;
				box.right = right;
				box.top = top;
				box.bottom = top+cornerRadius*2;
				po.arcTo(box, 270, 90);
				
				po.lineTo(right, bottom-cornerRadius);
				box.left = right-cornerRadius*2;
				box.right = right;
				box.top = bottom-cornerRadius*2;
				box.bottom = bottom;
				po.arcTo(box, 0, 90);
				
				// pointer below the bubble
				po.lineTo(left+(right-left)/2+cornerRadius, bottom);
				// Pointer tip: with cornerRadius 9 the base runs from centre-9 to centre+9, and
				// the tip lies 27 px below, at centre+27 for side 0 or centre-27 otherwise.
				if (co.side==0)
				{
					po.lineTo(left+(right-left)/2+cornerRadius*3, bottom+cornerRadius*3);
				}
				else
				{
					po.lineTo(left+(right-left)/2-cornerRadius*3, bottom+cornerRadius*3);
				}
				po.lineTo(left+(right-left)/2-cornerRadius, bottom);
				po.lineTo(left+cornerRadius, bottom);

				box.left = left;
				box.right = left+cornerRadius*2;
				box.top = bottom-cornerRadius*2;
				box.bottom = bottom;
				po.arcTo(box, 90, 90);
				
				po.lineTo(left, top+cornerRadius);
				box.left = left;
				box.right = left+cornerRadius*2;
				box.top = top;
				box.bottom = top+cornerRadius*2;
				po.arcTo(box, 180, 90);
					
				// The same path is filled white first, then stroked black so the outline sits on
				// top.
				paint.setARGB(255, 255, 255, 255);
				paint.setStyle(Paint.Style.FILL);
				canvas.drawPath(po, paint);

				paint.setARGB(255, 0, 0, 0);
				paint.setStyle(Paint.Style.STROKE);
				canvas.drawPath(po, paint);
				
				for (int i=0; i<single.length; i++)
				{
					paint.getTextBounds(single[i], 0, single[i].length(), textBounds);
					// Each line is centred on x by its own width; its baseline is top +
					// cornerRadius + i*(cornerRadius + lineHeight) + 4/5 of a line height.
					canvas.drawText(single[i], x-textBounds.width()/2, top+cornerRadius+cornerRadius*(i)+textBounds.height()*(i)+textBounds.height()*4/5, paint);						
				}	
																			
				// The countdown drops faster at higher speed levels.
				co.timeLeft-=SessionManager.speedLevel;
			}	
		}
				
	}
	
	/**
	 * Per-unit bubble state: its text, the remaining countdown, and which way it is shifted.
	 */
	class Callout
	{
		String text;
		int timeLeft;
		int side; //0-left, 1-right
	}
	
	/**
	 * A side of -1 gives 0 for own-side units and 1 for all others; any other value is stored as
	 * given.
	 */
	public void show(Unit unit, String text, int side)
	{
		if (callouts.containsKey(unit))
			callouts.remove(unit);
		
		Callout call = new Callout();
		call.text = text;
		call.timeLeft = this.defaultTime;
		call.side = 0;
		
		if (side==-1)
		{
			if (!unit.isOwnSide)
				call.side = 1;
		}else
			call.side = side;
		
		callouts.put(unit, call);
	}
	
	public void hide(Unit unit)
	{
		if (callouts.containsKey(unit))
			callouts.remove(unit);
	}
	
	public void clearAll()
	{
		callouts.clear();
		// Requests a redraw so that the cleared bubbles vanish at once.
		invalidate();
	}
	
}
