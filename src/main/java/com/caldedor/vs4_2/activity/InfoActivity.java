/*
 * Runs the info screen of the game: the player's name, tag and win count, sound and music
 * switches, the version name, and popups for a unit book, credits, a name change, server selection
 * and a waiting spinner. Each popup is a view in the activity layout that is shown or hidden by
 * changing its visibility, and listeners are attached each time it opens. Server selection calls
 * login on the chosen server and refreshes the shown user data in the callback. The unit book
 * lists units through an adapter whose list is re-sorted in place by the column that was tapped,
 * with the state kept in sortMode and sortDescending.
 */
package com.caldedor.vs4_2.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import app.game.hero.BattleEngine;
import app.game.hero.Unit;
import app.game.core.Config;
import app.game.core.RoomSocketManager;
import app.game.core.SessionManager;
import app.game.core.SoundManager;
import app.network.ResponseCallback;
import app.network.ServerApi;
import app.game.engine.util.AppUtils;
import game.wave.CardLayout;

import com.caldedor.vs4_2.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class InfoActivity extends Activity {
    /**
     * Static handle set in onCreate, so that other classes can reach the live screen; it keeps the
     * last created instance.
     */
    public static InfoActivity instance;

    public InfoActivity() {
        // Watcher that submits an eight-character code; it is created but never attached
        new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Fires each time the text is exactly eight characters long, so an edit that keeps
                // the length at eight submits again.
                if (s.length() == 8) {
                    submitCode();
                }
            }
        };
    }

    /**
     * Code field read by submitCode; it must be assigned before submitCode runs, or the first
     * getText call throws.
     */
    EditText codeInput;

    /**
     * Switches to the server at idx: it stores the index, reloads the server settings from Config,
     * then logs in again there and fills in the user data from the reply.
     */
    void selectServer(int idx) {
        // While this flag is true, hideServerPop returns at once, so the popup cannot be closed in
        // the middle of the login request.
        MainActivity.instance.requestPending = true;

        // Marks the user data as stale until the login callback has stored the new values.
        AppUtils.dataLoaded = false;
        AppUtils.setServerIndex(idx, this);
        Config.loadServer(this);
        Log.d("kkk", "idx:" + idx + ", " + Config.serverAddress + ", " + Config.serverName);

        // The reply is handled only in onListResult; onMapResult is empty, so a map-shaped reply
        // changes nothing and leaves requestPending set.
        ServerApi.login(AppUtils.getUserKey(MainActivity.instance), "", "-", new ResponseCallback() {
            @Override
            public void onListResult(List<Object> data) {
                if (Config.debug) Log.d("kkk", data.toString());
                // Reads the first row of the reply as a map; the + "" concatenation turns a
                // missing key into the text "null" instead of throwing.
                AppUtils.setNickname(((Map) data.get(0)).get("nickname") + "", InfoActivity.this);
                AppUtils.setTag(((Map) data.get(0)).get("secret_tag") + "", InfoActivity.this);
                AppUtils.setWin(((Map) data.get(0)).get("win") + "", InfoActivity.this);
                // The session player name is set from the secret tag, not from the nickname.
                SessionManager.setPlayerName(((Map) data.get(0)).get("secret_tag") + "");

                AppUtils.dataLoaded = true;
                Log.d("sss", "data loaded");
                refreshUserInfo();
                ((TextView)findViewById(R.id.game_server_select_value)).setText(Config.serverName);

                // The flag has to be cleared before hideServerPop, which would otherwise return
                // without hiding anything.
                MainActivity.instance.requestPending = false;
                hideServerPop();
                // Drops any room connection left over from the server that was used before.
                RoomSocketManager.disconnect();
            }

            @Override
            public void onMapResult(Map<String, Object> data) {

            }
        }, InfoActivity.this);
    }

    /**
     * Hides the soft keyboard, sends the typed code to the server as a coupon and shows the
     * spinner; the spinner stays up until hideWaitPop or dismissWait is called.
     */
    void submitCode() {

        String input = codeInput.getText() + "";
        Log.d("kkk", "input " + input);

        // The IME options are set again before the keyboard is hidden, so a later edit shows a
        // Done action and no full-screen extract view.
        codeInput.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI|
                EditorInfo.IME_ACTION_DONE);
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(codeInput.getWindowToken(), 0);

        ServerApi.useCoupon(input, this);
        showWaitPop();
    }

    void hideBookPop() {
        findViewById(R.id.show_book_pop).setVisibility(View.GONE);
    }
    void hideCreditPop() {
        findViewById(R.id.show_credit_pop).setVisibility(View.GONE);
    }

    public void hideWaitPop() {
        findViewById(R.id.wait_pop).setVisibility(View.GONE);
    }

    /**
     * Column used for sorting the unit book: -1 keeps the order from loadUnits, and 0 to 6 stand
     * for health, physical defence, magic defence, move speed, attack type, attacks per second and
     * range.
     */
    int sortMode = -1;
    /**
     * Direction flag for sortMode; the comparator in updateSort shows how it orders the list.
     */
    boolean sortDescending = false;

    /**
     * Opens the unit book with no sorting, builds a new adapter and attaches a sort cycle to each
     * of the seven column headers.
     */
    void showBookPop() {
        sortMode = -1;
        sortDescending = false;

        findViewById(R.id.show_book_pop).setVisibility(View.VISIBLE);
        // A tap on the dimmed overlay closes the book.
        findViewById(R.id.show_book_pop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundManager.playPickSound();
                hideBookPop();
            }
        });
        // The empty listener makes the inner panel clickable, so taps on it are used up and do not
        // close the popup through the overlay.
        findViewById(R.id.show_book_pop_lay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        findViewById(R.id.show_book_pop_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundManager.playPickSound();
                hideBookPop();
            }
        });
        ((ListView)findViewById(R.id.cha_list)).setAdapter(new UnitListAdapter());

        // Each header goes through three states on repeated taps. Example: tapping health while
        // another column is active gives mode 0 with the flag true, a second tap sets the flag
        // false, and a third sets mode -1 and restores the loaded order.
        findViewById(R.id.sort_health).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundManager.playPickSound();
                // Any tap on a column that is not the active one starts it again with the flag
                // true, whatever the previous column's direction was.
                if (sortMode != 0) {
                    sortMode = 0;
                    sortDescending = true;
                } else {
                    if (sortDescending) {
                        sortDescending = false;
                    } else {
                        sortMode = -1;
                    }
                }
                updateSort();
            }
        });
        // Same three-step cycle as health, for physical defence (mode 1).
        findViewById(R.id.sort_p_def).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundManager.playPickSound();
                if (sortMode != 1) {
                    sortMode = 1;
                    sortDescending = true;
                } else {
                    if (sortDescending) {
                        sortDescending = false;
                    } else {
                        sortMode = -1;
                    }
                }
                updateSort();
            }
        });
        // Same cycle for magic defence (mode 2).
        findViewById(R.id.sort_m_def).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundManager.playPickSound();
                if (sortMode != 2) {
                    sortMode = 2;
                    sortDescending = true;
                } else {
                    if (sortDescending) {
                        sortDescending = false;
                    } else {
                        sortMode = -1;
                    }
                }
                updateSort();
            }
        });
        // Same cycle for move speed (mode 3).
        findViewById(R.id.sort_mov_spd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundManager.playPickSound();
                if (sortMode != 3) {
                    sortMode = 3;
                    sortDescending = true;
                } else {
                    if (sortDescending) {
                        sortDescending = false;
                    } else {
                        sortMode = -1;
                    }
                }
                updateSort();
            }
        });
        // Same cycle for attack type (mode 4), which sorts by text.
        findViewById(R.id.sort_atk_type).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundManager.playPickSound();
                if (sortMode != 4) {
                    sortMode = 4;
                    sortDescending = true;
                } else {
                    if (sortDescending) {
                        sortDescending = false;
                    } else {
                        sortMode = -1;
                    }
                }
                updateSort();
            }
        });
        // Same cycle for attacks per second (mode 5).
        findViewById(R.id.sort_aps).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundManager.playPickSound();
                if (sortMode != 5) {
                    sortMode = 5;
                    sortDescending = true;
                } else {
                    if (sortDescending) {
                        sortDescending = false;
                    } else {
                        sortMode = -1;
                    }
                }
                updateSort();
            }
        });
        // Same cycle for range (mode 6).
        findViewById(R.id.sort_range).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundManager.playPickSound();
                if (sortMode != 6) {
                    sortMode = 6;
                    sortDescending = true;
                } else {
                    if (sortDescending) {
                        sortDescending = false;
                    } else {
                        sortMode = -1;
                    }
                }
                updateSort();
            }
        });
        // With sortMode at -1 this reloads the units and clears all seven arrow icons.
        updateSort();
    }

    /**
     * Static, so the tap count survives closing the book and rebuilding the adapter, and it is
     * shared by every row.
     */
    public static int cheatStep = 0;

    /**
     * Row adapter for the unit book; updateSort sorts its units list in place, so the list field
     * and this adapter must stay the same one the ListView holds.
     */
    class UnitListAdapter extends BaseAdapter {
        ArrayList<Unit> units = new ArrayList<>();
        public UnitListAdapter() {
            loadUnits();
        }
        /**
         * Replaces the list with a new one built in three steps, so a reload also undoes any
         * earlier in-place sort.
         */
        void loadUnits() {
            units = new ArrayList<>();
            for (int i = 0; i < SessionManager.cardIds.length; i++) {
                // The first source is filtered by card id value: every entry equal to 24 is
                // skipped.
                if (SessionManager.cardIds[i] != 24) {
                    units.add(BattleEngine.createUnit(SessionManager.cardIds[i]));
                }
            }
            int[] cardList = CardLayout.getCardIds(0, 0);
            for (int i = 0; i < cardList.length; i++) {
                // The second source is filtered by position, not by id: the entries at indexes 6,
                // 14 and 16 are skipped, whatever ids they hold.
                if (i != 6 && i != 14 && i != 16) {
                    units.add(BattleEngine.createUnit(cardList[i]));
                }
            }

            // Five units with fixed ids are always added at the end, in this order.
            units.add(BattleEngine.createUnit(226));
            units.add(BattleEngine.createUnit(501));
            units.add(BattleEngine.createUnit(502));
            units.add(BattleEngine.createUnit(505));
            units.add(BattleEngine.createUnit(503));
        }

        @Override
        public int getCount() {
            return units.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call and convertView is not reused, so each row's
            // click listener captures the unit at this position.
            LayoutInflater inflater = (LayoutInflater)InfoActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.unit_list_item, parent, false);

            final Unit unit = units.get(position);
            ((TextView)convertView.findViewById(R.id.unit_health)).setText(unit.health + "");
            ((TextView)convertView.findViewById(R.id.unit_m_def)).setText(unit.magicDefense + "");
            ((TextView)convertView.findViewById(R.id.unit_p_def)).setText(unit.physicalDefense + "");
            ((TextView)convertView.findViewById(R.id.unit_mov_spd)).setText(unit.moveSpeed * 10 + "");
            ((TextView)convertView.findViewById(R.id.unit_atk_type)).setText(unit.getAttackType());
            ((TextView)convertView.findViewById(R.id.unit_range)).setText(unit.rangeStat + "");
            ((ImageView)convertView.findViewById(R.id.unit_face)).setImageResource(unit.getFaceResource());

            ((TextView)convertView.findViewById(R.id.unit_aps)).setText(String.format("%.2f", unit.getAttacksPerSecond()));
            // Hidden toggle: repeated taps on a type-2 unit switch the reward cheat on and off
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only taps on units whose type is 2 count. Trace: taps 1 to 9 do nothing
                    // visible; from tap 10 the two reward flags are set to 1 and a toast shows the
                    // stored win value.
                    if (unit.type == 2) {
                        cheatStep++;
                        if (cheatStep >= 10) {
                            SessionManager.rewardD = 1;
                            SessionManager.rewardB = 1;
                            // On tap 24 the flags just set to 1 are reset to 0 along with the
                            // counter, so tap 25 starts the count again at 1.
                            if (cheatStep == 24) {
                                cheatStep = 0;
                                SessionManager.rewardD = 0;
                                SessionManager.rewardB = 0;
                                Toast toast = Toast.makeText(InfoActivity.this, "CHEAT OFF", Toast.LENGTH_SHORT);
                                toast.setGravity(Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL, 0, 0);
                                toast.show();
                            } else {
                                String cheatWin = AppUtils.getWin(InfoActivity.this);
                                // Tap 23 alone prefixes the shown win value with RANDOM:.
                                if (cheatStep == 23) {
                                    cheatWin = "RANDOM:" + cheatWin;
                                }
                                Toast toast = Toast.makeText(InfoActivity.this, "CHEAT ON WIN=" + cheatWin, Toast.LENGTH_SHORT);
                                toast.setGravity(Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL, 0, 0);
                                toast.show();
                            }
                        }
                    }
                }
            });

            return convertView;
        }
    }

    /**
     * Updates the seven header arrows for the current state, then sorts the adapter's list in
     * place and refreshes the rows.
     */
    void updateSort() {
        // The reload has to come before the sort below, because loadUnits swaps in a new list and
        // the sort reads the adapter's field afresh.
        if (sortMode == -1) {
            ((UnitListAdapter)((ListView)findViewById(R.id.cha_list)).getAdapter()).loadUnits();
        }

        // The active column shows bt_up when sortDescending is true and bt_down when it is false;
        // every other column's icon is cleared.
        if (sortMode == 0) {
            if (!sortDescending) {
                ((ImageView)findViewById(R.id.health_sort_img)).setImageResource(R.drawable.bt_down);
            } else {
                ((ImageView)findViewById(R.id.health_sort_img)).setImageResource(R.drawable.bt_up);
            }
        } else {
            ((ImageView)findViewById(R.id.health_sort_img)).setImageDrawable(null);
        }

        if (sortMode == 1) {
            if (!sortDescending) {
                ((ImageView)findViewById(R.id.p_def_sort_img)).setImageResource(R.drawable.bt_down);
            } else {
                ((ImageView)findViewById(R.id.p_def_sort_img)).setImageResource(R.drawable.bt_up);
            }
        } else {
            ((ImageView)findViewById(R.id.p_def_sort_img)).setImageDrawable(null);
        }

        if (sortMode == 2) {
            if (!sortDescending) {
                ((ImageView)findViewById(R.id.m_def_sort_img)).setImageResource(R.drawable.bt_down);
            } else {
                ((ImageView)findViewById(R.id.m_def_sort_img)).setImageResource(R.drawable.bt_up);
            }
        } else {
            ((ImageView)findViewById(R.id.m_def_sort_img)).setImageDrawable(null);
        }

        if (sortMode == 3) {
            if (!sortDescending) {
                ((ImageView)findViewById(R.id.mov_spd_sort_img)).setImageResource(R.drawable.bt_down);
            } else {
                ((ImageView)findViewById(R.id.mov_spd_sort_img)).setImageResource(R.drawable.bt_up);
            }
        } else {
            ((ImageView)findViewById(R.id.mov_spd_sort_img)).setImageDrawable(null);
        }

        if (sortMode == 4) {
            if (!sortDescending) {
                ((ImageView)findViewById(R.id.atk_type_sort_img)).setImageResource(R.drawable.bt_down);
            } else {
                ((ImageView)findViewById(R.id.atk_type_sort_img)).setImageResource(R.drawable.bt_up);
            }
        } else {
            ((ImageView)findViewById(R.id.atk_type_sort_img)).setImageDrawable(null);
        }
        if (sortMode == 5) {
            if (!sortDescending) {
                ((ImageView)findViewById(R.id.aps_sort_img)).setImageResource(R.drawable.bt_down);
            } else {
                ((ImageView)findViewById(R.id.aps_sort_img)).setImageResource(R.drawable.bt_up);
            }
        } else {
            ((ImageView)findViewById(R.id.aps_sort_img)).setImageDrawable(null);
        }
        if (sortMode == 6) {
            if (!sortDescending) {
                ((ImageView)findViewById(R.id.range_sort_img)).setImageResource(R.drawable.bt_down);
            } else {
                ((ImageView)findViewById(R.id.range_sort_img)).setImageResource(R.drawable.bt_up);
            }
        } else {
            ((ImageView)findViewById(R.id.range_sort_img)).setImageDrawable(null);
        }

        // When o1's value is larger, the result is 1 if sortDescending is true, which puts the
        // larger unit later. Example: with health 300 and 100 and the flag true, the order becomes
        // 100, 300; with the flag false it becomes 300, 100.
        Collections.sort(((UnitListAdapter)((ListView)findViewById(R.id.cha_list)).getAdapter()).units, new Comparator<Unit>() {
            @Override
            public int compare(Unit o1, Unit o2) {
                if (sortMode == 0) {
                    if (o1.health > o2.health) {
                        return sortDescending ? 1 : -1;
                    } else if (o1.health < o2.health) {
                        return !sortDescending ? 1 : -1;
                    }
                } else if (sortMode == 1) {
                    if (o1.physicalDefense > o2.physicalDefense) {
                        return sortDescending ? 1 : -1;
                    } else if (o1.physicalDefense < o2.physicalDefense) {
                        return !sortDescending ? 1 : -1;
                    }
                } else if (sortMode == 2) {
                    if (o1.magicDefense > o2.magicDefense) {
                        return sortDescending ? 1 : -1;
                    } else if (o1.magicDefense < o2.magicDefense) {
                        return !sortDescending ? 1 : -1;
                    }
                } else if (sortMode == 3) {
                    if (o1.moveSpeed > o2.moveSpeed) {
                        return sortDescending ? 1 : -1;
                    } else if (o1.moveSpeed < o2.moveSpeed) {
                        return !sortDescending ? 1 : -1;
                    }
                } else if (sortMode == 4) {
                    // Attack types are ordered by String.compareTo, so the ordering is by
                    // character codes, not by any game ranking.
                    if (o1.getAttackType().compareTo(o2.getAttackType()) > 0) {
                        return sortDescending ? 1 : -1;
                    } else if (o1.getAttackType().compareTo(o2.getAttackType()) < 0) {
                        return !sortDescending ? 1 : -1;
                    }
                } else if (sortMode == 5) {
                    if (o1.getAttacksPerSecond() > o2.getAttacksPerSecond()) {
                        return sortDescending ? 1 : -1;
                    } else if (o1.getAttacksPerSecond() < o2.getAttacksPerSecond()) {
                        return !sortDescending ? 1 : -1;
                    }
                } else if (sortMode == 6) {
                    if (o1.rangeStat > o2.rangeStat) {
                        return sortDescending ? 1 : -1;
                    } else if (o1.rangeStat < o2.rangeStat) {
                        return !sortDescending ? 1 : -1;
                    }
                }
                // Equal values and mode -1 give 0, and since Collections.sort is stable, those
                // units keep their relative order from the list.
                return 0;
            }
        });

        ((UnitListAdapter)((ListView)findViewById(R.id.cha_list)).getAdapter()).notifyDataSetChanged();
    }

    /**
     * Opens the credits popup with the same overlay-closes and panel-absorbs pattern as the unit
     * book.
     */
    void showCreditPop() {
        findViewById(R.id.show_credit_pop).setVisibility(View.VISIBLE);
        findViewById(R.id.show_credit_pop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundManager.playPickSound();
                hideCreditPop();
            }
        });
        findViewById(R.id.show_credit_pop_lay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        findViewById(R.id.show_credit_pop_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundManager.playPickSound();
                hideCreditPop();
            }
        });
    }

    /**
     * Shows the waiting popup and spins the loading image two full turns per second about its
     * centre, at constant speed and without end.
     */
    void showWaitPop() {
        findViewById(R.id.wait_pop).setVisibility(View.VISIBLE);
        RotateAnimation rotateAnimation = new RotateAnimation(0, 360*2, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setRepeatMode(Animation.RESTART);
        rotateAnimation.setDuration(1000);
        rotateAnimation.setDuration(1000);
        // Clearing first makes a repeated call start the spin again from zero rather than stacking
        // animations.
        findViewById(R.id.pop_loading).clearAnimation();
        findViewById(R.id.pop_loading).startAnimation(rotateAnimation);
    }

    /**
     * Hides the name popup and the soft keyboard; the keyboard is found through the edit field's
     * window token.
     */
    void hideNameInput() {
        findViewById(R.id.pop_input_name).setVisibility(View.GONE);

        EditText editText = (EditText)findViewById(R.id.pop_input_name_edit);
        editText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI|
                EditorInfo.IME_ACTION_DONE);
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /**
     * Opens the name popup; both the Done button and the keyboard action send the text to
     * submitName.
     */
    void showNameInput() {
        findViewById(R.id.pop_input_name).setVisibility(View.VISIBLE);
        findViewById(R.id.pop_input_name_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundManager.playPickSound();
                String input = ((EditText)findViewById(R.id.pop_input_name_edit)).getText() + "";
                submitName(input);
            }
        });

        final EditText editText = (EditText)findViewById(R.id.pop_input_name_edit);
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Accepts the Search or Done action, or an Enter key-down from a hardware key; a
                // null event can only pass through the two action checks.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE ||
                        (event != null && (event.getAction() == KeyEvent.ACTION_DOWN) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {
                    // Enter with Shift held is not handled, so it falls through to the default
                    // handling.
                    if (event == null || !event.isShiftPressed()) {
                        Log.d("kkk", "input " + v.getText());

                        String input = v.getText() + "";
                        submitName(input);
                        return true;
                    }
                }
                return false;
            }
        });
        // Focus is requested before showSoftInput, because the keyboard can only open for a
        // focused view.
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Does nothing while a server login is pending, so the overlay, the close button and the
     * selectServer callback can only close it once the request is done.
     */
    void hideServerPop() {
        if (MainActivity.instance.requestPending) {
            return;
        }
        findViewById(R.id.select_server_pop).setVisibility(View.GONE);
    }

    /**
     * Opens the server list; the inner panel is made visible again because a tap on a list item
     * hides it.
     */
    void showServerPop() {
        findViewById(R.id.select_server_pop).setVisibility(View.VISIBLE);
        findViewById(R.id.select_server_pop_lay).setVisibility(View.VISIBLE);
        findViewById(R.id.select_server_pop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundManager.playPickSound();
                hideServerPop();
            }
        });
        findViewById(R.id.select_server_pop_lay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        findViewById(R.id.select_server_pop_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundManager.playPickSound();
                hideServerPop();
            }
        });
        ((ListView)findViewById(R.id.server_list)).setAdapter(new ServerListAdapter());
    }

    /**
     * Row adapter over Config.serverNames, where the row position is the server index passed to
     * selectServer.
     */
    class ServerListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return Config.serverNames.length;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater)InfoActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.server_list_item, parent, false);

            ((TextView)convertView.findViewById(R.id.server_name)).setText(Config.serverNames[position]);
            ((TextView)convertView.findViewById(R.id.user_cnt)).setText(" ");

            // The check mark follows the stored server index, which is read again for every row.
            if (position == AppUtils.getServerIndex(InfoActivity.this)) {
                ((ImageView)convertView.findViewById(R.id.is_selected)).setImageResource(R.drawable.bt_check);
            } else {
                ((ImageView)convertView.findViewById(R.id.is_selected)).setImageResource(R.drawable.bt_uncheck);
            }

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SoundManager.playPickSound();
                    // Hides only the inner panel during the login, leaving the overlay in place;
                    // the overlay cannot close the popup while requestPending is set.
                    findViewById(R.id.select_server_pop_lay).setVisibility(View.GONE);
                    selectServer(position);
                }
            });

            // Rows alternate dark grey on even positions and black on odd ones.
            if (position % 2 == 0) {
                convertView.setBackgroundColor(Color.argb(255, 64, 64, 64));
            } else {
                convertView.setBackgroundColor(Color.argb(255, 0, 0, 0));
            }
            return convertView;
        }
    }

    /**
     * Sends the name only when both Config checks pass; if either fails the popup stays open with
     * the text kept.
     */
    void submitName(String name) {
        if (!Config.isNameValid(name, this)) {
            return;
        }
        if (!Config.isNameAllowed(name, this)) {
            return;
        }
        ServerApi.changeNickname(name, this);
        hideNameInput();
    }

    /**
     * Builds the screen: button listeners, the static instance, server requests for user and win
     * data, the version name, the stored user data, the community link, the sound controls and the
     * current server name.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);

        findViewById(R.id.back_bt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundManager.playPickSound();
                finish();
            }
        });

        findViewById(R.id.book_bt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundManager.playPickSound();
                showBookPop();
            }
        });

        findViewById(R.id.credit_bt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundManager.playPickSound();
                showCreditPop();
            }
        });

        // Set before the ServerApi calls below, which get this activity as an argument.
        instance = this;

        ServerApi.loadUser(AppUtils.getTag(this), InfoActivity.this);
        ServerApi.loadWin(AppUtils.getTag(this), InfoActivity.this);

        // The version comes from the package manager; if the package is not found, the trace is
        // printed and the version text is left unchanged.
        try {
            String version = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
            ((TextView)findViewById(R.id.version)).setText(version);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Shows the values stored on the device right away; they may be changed later by the
        // requests above.
        refreshUserInfo();

        // Language type 1 chooses one community address and every other value chooses the second;
        // the click handler below makes the same choice again, so the shown text and the opened
        // page match.
        if (AppUtils.getLanguageType(InfoActivity.this) == 1) {
            ((TextView)findViewById(R.id.cafe)).setText("http://forum.example/board");
        } else {
            ((TextView)findViewById(R.id.cafe)).setText("https://social.example/studio-page/");
        }

        findViewById(R.id.cafe).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundManager.playPickSound();
                if (AppUtils.getLanguageType(InfoActivity.this) == 1) {
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://forum.example/board"));
                    startActivity(i);
                } else {
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://social.example/studio-page/"));
                    startActivity(i);
                }
            }
        });

        findViewById(R.id.change_name).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundManager.playPickSound();
                showNameInput();
            }
        });


        // Flips the stored sound-mute flag, then starts background track 2 or stops it according
        // to the new flag, and redraws the icon.
        findViewById(R.id.sound_bt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("kkk", "sound_bt clicked");
                SoundManager.playPickSound();
                AppUtils.setSoundMuted(!AppUtils.isSoundMuted(InfoActivity.this), InfoActivity.this);
                if (!AppUtils.isSoundMuted(InfoActivity.this)) {
                    SoundManager.playBgm(2, InfoActivity.this);
                } else {
                    SoundManager.stopBgm();
                }
                updateSoundIcon();
            }
        });

        // Same as the sound button but for the music-mute flag; both buttons start or stop the
        // same background track.
        findViewById(R.id.music_bt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("kkk", "music_bt clicked");
                SoundManager.playPickSound();
                AppUtils.setMusicMuted(!AppUtils.isMusicMuted(InfoActivity.this), InfoActivity.this);
                if (!AppUtils.isMusicMuted(InfoActivity.this)) {
                    SoundManager.playBgm(2, InfoActivity.this);
                } else {
                    SoundManager.stopBgm();
                }
                updateMusicIcon();
            }
        });

        // Sets both icons from the stored flags before the first tap.
        updateSoundIcon();
        updateMusicIcon();

        ((TextView)findViewById(R.id.game_server_select_value)).setText(Config.serverName);
        findViewById(R.id.game_server_select).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundManager.playPickSound();
                showServerPop();
            }
        });
    }

    /**
     * The bt_onoff1 image means sound is on and bt_onoff2 means it is muted; updateMusicIcon uses
     * the same mapping for music.
     */
    void updateSoundIcon() {
        ImageView soundIcon = (ImageView)findViewById(R.id.sound_bt);
        if (!AppUtils.isSoundMuted(this)) {
            soundIcon.setImageResource(R.drawable.bt_onoff1);
        } else {
            soundIcon.setImageResource(R.drawable.bt_onoff2);
        }
    }

    void updateMusicIcon() {
        ImageView musicIcon = (ImageView)findViewById(R.id.music_bt);
        if (!AppUtils.isMusicMuted(this)) {
            musicIcon.setImageResource(R.drawable.bt_onoff1);
        } else {
            musicIcon.setImageResource(R.drawable.bt_onoff2);
        }
    }

    /**
     * Copies the stored nickname, tag and win count into the header; it is called from onCreate
     * and after a successful server login.
     */
    public void refreshUserInfo() {
        ((TextView)findViewById(R.id.user_name)).setText(AppUtils.getNickname(this));
        ((TextView)findViewById(R.id.tag)).setText(AppUtils.getTag(this));

        ((TextView)findViewById(R.id.win)).setText(AppUtils.getWin(this));
    }

    /**
     * Public entry point that hides the waiting popup; it does the same as hideWaitPop.
     */
    public void dismissWait() {
        hideWaitPop();
    }
}
