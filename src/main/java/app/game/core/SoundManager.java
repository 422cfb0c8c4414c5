/*
 * Keeps one static SoundPool for short effects and one static looping MediaPlayer for background
 * music. Effects are addressed by slot numbers: the load methods store each SoundPool id in
 * soundIds under a fixed slot, and playSfx looks the slot up and plays it. The load methods first
 * release the pool and build a new one, so each load call starts from an empty pool. Stereo gain
 * is shared static state. The public play methods write leftVolume and rightVolume and then call
 * playSfx, so each play overwrites the gain left by the one before.
 */
package app.game.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Build;

import com.caldedor.vs4_2.R;

import app.game.hero.BattleEngine;
import app.game.hero.Unit;
import app.util.AppUtils;

/**
 * 游戏各种声音管理类
 */
public class SoundManager {

    /**
     * Created lazily by ensureSoundPool and set back to null by releaseSoundPool. Every load and
     * play path calls ensureSoundPool before touching it.
     */
    static SoundPool soundPool;
    /**
     * At most one music player is held; playBgm replaces it and stopBgm releases it and sets it to
     * null.
     */
    static MediaPlayer bgmPlayer;

    /**
     * Channel gains that playSfx multiplies into every play; they keep whatever value the last
     * caller wrote.
     */
    static float leftVolume = 1f;

    static float rightVolume = 1f;

    /**
     * Slot number to SoundPool id. Slots 1 to 10 hold round and result cues, 11 to 305 hold hero
     * sounds in blocks of ten with the death sound at the slot ending in 5 (type 1 uses 31 to 35),
     * 501 to 516 hold hit effects, and 1007 and 1008 hold two more round cues. Slots never loaded
     * stay 0.
     */
    static int[] soundIds = new int[2000];


    /**
     * Picks a track from gameMode: 3 gives bgm_fight, 2 gives bgm_open, and any other value gives
     * bgm_pick. Modes 1 to 3 play at 0.4 and every other mode plays at full volume, so mode 0
     * plays bgm_pick at 1.0.
     */
    public static void playBgm(int gameMode, Context context) {
        try {
            // The old player is stopped before the mute check, so muting still silences music that
            // was already playing.
            stopBgm();
            if (AppUtils.isSoundMuted(context) || AppUtils.isMusicMuted(context)) return;

            int bgmResId = R.raw.bgm_pick;
            if (gameMode == 3) {
                bgmResId = R.raw.bgm_fight;
            } else if (gameMode == 2) {
                bgmResId = R.raw.bgm_open;
            }

            // MediaPlayer.create returns null when it cannot prepare the resource; the setVolume
            // call below then throws, and the catch only prints the error, so no music plays.
            bgmPlayer = MediaPlayer.create(context, bgmResId);

            if (gameMode == 3) {
                bgmPlayer.setVolume(0.4f, 0.4f);
            } else if (gameMode == 2) {
                bgmPlayer.setVolume(0.4f, 0.4f);
            } else if (gameMode == 1) {
                bgmPlayer.setVolume(0.4f, 0.4f);
            } else {
                bgmPlayer.setVolume(1.0f, 1.0f);
            }

            // Looping keeps the track running until stopBgm or the next playBgm.
            bgmPlayer.setLooping(true);
            bgmPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The lint warning is suppressed because the API check below already guards the Builder calls.
     */
    @SuppressLint("NewApi")
    static void createSoundPool() {
        // From API 21 the pool is built with game-usage audio attributes; older devices use the
        // constructor on STREAM_MUSIC. Both limit the pool to 50 streams playing at once.
        if (Build.VERSION.SDK_INT >= 21) {
            AudioAttributes attrs = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_GAME)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build();
            soundPool = new SoundPool.Builder()
                    .setAudioAttributes(attrs)
                    .setMaxStreams(50)
                    .build();
        } else {
            soundPool = new SoundPool(50, AudioManager.STREAM_MUSIC, 0);
        }
    }

    /**
     * Unloads every slot in soundIds, then releases the pool and sets it to null so the next
     * ensureSoundPool builds a fresh one. The ids stored in soundIds keep their old values until
     * the same slot is loaded again.
     */
    public static void releaseSoundPool() {
        if (soundPool != null) {
            for (int i = 0; i < soundIds.length; i++) {
                soundPool.unload(soundIds[i]);
            }
            soundPool.release();
            soundPool = null;
        }
    }

    /**
     * Plays slot 516, which loadPickSound and loadAllSounds fill. Passing 1f leaves both shared
     * gains at full volume for later calls.
     */
    public static void playPickSound() {
        playSfxAtVolume(516, 1f);
    }

    /**
     * Lazy creation: every load and play method calls this first, so the pool exists again after
     * releaseSoundPool.
     */
    public static void ensureSoundPool() {
        if (soundPool == null) {
            createSoundPool();
        }
    }

    /**
     * Drops every sound loaded earlier and then loads only the pick sound. When
     * AppUtils.soundDisabled is set, the pool is left empty.
     */
    @SuppressLint("NewApi")
    public static void loadPickSound(Context context) {
        releaseSoundPool();
        ensureSoundPool();
        if (!AppUtils.soundDisabled) {
            soundIds[516] = soundPool.load(context, R.raw.hero_pick, 1);
        }
    }

    /**
     * Does nothing when no player is held. An IllegalStateException from stop or release is
     * printed and not rethrown.
     */
    public static void stopBgm() {
        try {
            if (bgmPlayer != null) {
                bgmPlayer.stop();
                bgmPlayer.release();
                bgmPlayer = null;
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * The slot must lie between 0 and 1999, or the array lookup throws. Nothing plays when
     * AppUtils.soundDisabled is set, but the pool is still created first.
     */
    static void playSfx(int soundId) {
        ensureSoundPool();
        if (AppUtils.soundDisabled) return;

        // The punch hits play at half volume
        float mixLevel = 1f;
        if (soundId == 505) {
            mixLevel = 0.5f;
        }
        if (soundId == 506) {
            mixLevel = 0.5f;
        }

        // Priority 1, loop 0 (play once) and rate 1f. For example, slot 505 with both gains at 0.2
        // plays at 0.5 × 0.2 = 0.1 on each side.
        soundPool.play(soundIds[soundId], mixLevel * leftVolume, mixLevel * rightVolume, 1, 0, 1f);
    }

    /**
     * Sets both channels to volume before playing, so later playSfx calls keep this gain until
     * someone changes it.
     */
    public static void playSfxAtVolume(int soundId, float volume) {
        ensureSoundPool();
        rightVolume = volume;
        leftVolume = volume;
        playSfx(soundId);
    }

    /**
     * Does nothing while BattleEngine.paused is set, and in that case leaves the shared gains
     * unchanged. Otherwise both channels get volume whatever manual is.
     */
    public static void playSfxWithMode(int soundId, boolean manual, float volume) {
        if (BattleEngine.paused) {
            return;
        }
        ensureSoundPool();

        if (manual) {
            rightVolume = volume;
            leftVolume = volume;
        } else {
            rightVolume = volume;
            leftVolume = volume;
        }

        playSfx(soundId);
    }

    /**
     * Order matters. The pool is released and created here, then loadPickSound releases and
     * recreates it once more. Every load below therefore goes into that newest pool, starting with
     * slot 516. SoundPool.load returns an id at once while decoding goes on in the background.
     */
    public static void loadAllSounds(Context context) {
        releaseSoundPool();
        ensureSoundPool();
        // With sound disabled this returns early, leaving an empty pool and no slots filled.
        if (AppUtils.soundDisabled) return;

        loadPickSound(context);

        // Hero sounds are loaded for each card on both sides. Two cards of the same type load the
        // same slots twice, and the later id overwrites the earlier one.
        for (int i = 0; i < SessionManager.playerCards.size(); i++) {
            loadHeroSounds(SessionManager.playerCards.get(i), context);
        }
        for (int i = 0; i < SessionManager.opponentCards.size(); i++) {
            loadHeroSounds(SessionManager.opponentCards.get(i), context);
        }
        // Mode 11 also loads sounds for the unit built by BattleEngine.createUnit(9), which is not
        // among the session cards.
        if (SessionManager.gameMode == 11) {
            Unit boss = BattleEngine.createUnit(9);
            loadHeroSounds(boss, context);
        }

        // Hit effects go into slots 501 to 515; playSfx halves the volume of 505 and 506.
        soundIds[501] = soundPool.load(context, R.raw.hit_bomb1, 1);
        soundIds[502] = soundPool.load(context, R.raw.hit_bomb2, 1);

        soundIds[507] = soundPool.load(context, R.raw.hit_pow1, 1);
        soundIds[508] = soundPool.load(context, R.raw.hit_pow2, 1);
        soundIds[509] = soundPool.load(context, R.raw.hit_pow3, 1);

        soundIds[505] = soundPool.load(context, R.raw.hit_punch1, 1);
        soundIds[506] = soundPool.load(context, R.raw.hit_punch2, 1);

        soundIds[503] = soundPool.load(context, R.raw.hit_kal1, 1);
        soundIds[504] = soundPool.load(context, R.raw.hit_kal2, 1);

        soundIds[511] = soundPool.load(context, R.raw.hit_spear1, 1);
        soundIds[512] = soundPool.load(context, R.raw.hit_arrow, 1);
        soundIds[513] = soundPool.load(context, R.raw.hit_arrow_shoot, 1);

        soundIds[514] = soundPool.load(context, R.raw.hit_laser_shoot, 1);
        soundIds[510] = soundPool.load(context, R.raw.hit_weak1, 1);
        soundIds[515] = soundPool.load(context, R.raw.hit_fireball2, 1);

        // Slots 1 to 10 hold the result, death and round cues. Round four and the fight cue are
        // placed at 1007 and 1008 instead of the next low slots.
        soundIds[1] = soundPool.load(context, R.raw.youwin, 1);
        soundIds[2] = soundPool.load(context, R.raw.youlose, 1);
        soundIds[3] = soundPool.load(context, R.raw.die_ally, 1);
        soundIds[4] = soundPool.load(context, R.raw.die_enemy, 1);

        soundIds[5] = soundPool.load(context, R.raw.round1, 1);
        soundIds[6] = soundPool.load(context, R.raw.round2, 1);
        soundIds[7] = soundPool.load(context, R.raw.round3, 1);
        soundIds[1007] = soundPool.load(context, R.raw.round4, 1);
        soundIds[1008] = soundPool.load(context, R.raw.fight, 1);
        soundIds[8] = soundPool.load(context, R.raw.roundfinal, 1);

        soundIds[10] = soundPool.load(context, R.raw.perfect, 1);
    }

    // Loads the death and skill sounds of one hero type into that hero's slots
    static void loadHeroSounds(Unit unit, Context context) {
        ensureSoundPool();

        // All types except 226 are matched in one else-if chain, so each call loads at most one
        // block. Types that match no branch load nothing.
        if (unit.type == 1) {
            soundIds[35] = soundPool.load(context, R.raw.h_gy_die, 1);
            soundIds[31] = soundPool.load(context, R.raw.h_gy_sk1, 1);
            soundIds[32] = soundPool.load(context, R.raw.h_gy_sk2, 1);
            soundIds[33] = soundPool.load(context, R.raw.h_gy_sk3, 1);

        } else if (unit.type == 2) {
            soundIds[45] = soundPool.load(context, R.raw.h_zf_die, 1);
            soundIds[41] = soundPool.load(context, R.raw.h_zf_sk1, 1);
            soundIds[42] = soundPool.load(context, R.raw.h_zf_sk2, 1);
            soundIds[43] = soundPool.load(context, R.raw.h_zf_sk3, 1);

        } else if (unit.type == 5) {
            soundIds[65] = soundPool.load(context, R.raw.h_we_die, 1);
            soundIds[61] = soundPool.load(context, R.raw.h_we_sk1, 1);
            soundIds[67] = soundPool.load(context, R.raw.h_we_sk1_2, 1);
            soundIds[62] = soundPool.load(context, R.raw.h_we_sk2, 1);
            soundIds[68] = soundPool.load(context, R.raw.h_we_sk2_2, 1);
            soundIds[63] = soundPool.load(context, R.raw.h_we_sk3, 1);

        } else if (unit.type == 11) {
            soundIds[55] = soundPool.load(context, R.raw.h_yp_die, 1);
            soundIds[51] = soundPool.load(context, R.raw.h_yp_sk1, 1);
            soundIds[52] = soundPool.load(context, R.raw.h_yp_sk2, 1);
            soundIds[53] = soundPool.load(context, R.raw.h_yp_sk3, 1);
            soundIds[57] = soundPool.load(context, R.raw.h_yp_sk3_2, 1);

        } else if (unit.type == 19) {
            soundIds[175] = soundPool.load(context, R.raw.h_bw_die, 1);
            soundIds[171] = soundPool.load(context, R.raw.h_bw_sk1, 1);
            soundIds[172] = soundPool.load(context, R.raw.h_bw_sk2, 1);
            soundIds[177] = soundPool.load(context, R.raw.h_bw_sk2_2, 1);
            soundIds[178] = soundPool.load(context, R.raw.h_bw_sk2_3, 1);
            soundIds[173] = soundPool.load(context, R.raw.h_bw_sk3, 1);

        } else if (unit.type == 13) {
            soundIds[185] = soundPool.load(context, R.raw.h_ne_die, 1);
            soundIds[181] = soundPool.load(context, R.raw.h_ne_sk1, 1);
            soundIds[182] = soundPool.load(context, R.raw.h_ne_sk2, 1);
            soundIds[187] = soundPool.load(context, R.raw.h_ne_sk2_2, 1);
            soundIds[183] = soundPool.load(context, R.raw.h_ne_sk3, 1);
            soundIds[188] = soundPool.load(context, R.raw.h_ne_sk3_2, 1);
            soundIds[189] = soundPool.load(context, R.raw.h_ne_sk3_3, 1);

        } else if (unit.type == 25) {
            soundIds[235] = soundPool.load(context, R.raw.h_kk_die, 1);
            soundIds[231] = soundPool.load(context, R.raw.h_kk_sk1, 1);
            soundIds[232] = soundPool.load(context, R.raw.h_kk_sk2, 1);
            soundIds[233] = soundPool.load(context, R.raw.h_kk_sk3, 1);

        } else if (unit.type == 4) {
            soundIds[105] = soundPool.load(context, R.raw.h_gm_die, 1);
            soundIds[101] = soundPool.load(context, R.raw.h_gm_sk1, 1);
            soundIds[102] = soundPool.load(context, R.raw.h_gm_sk2, 1);
            soundIds[103] = soundPool.load(context, R.raw.h_gm_sk3, 1);
            soundIds[107] = soundPool.load(context, R.raw.h_gm_tr, 1);

        } else if (unit.type == 14) {
            soundIds[205] = soundPool.load(context, R.raw.h_rn_die, 1);
            soundIds[201] = soundPool.load(context, R.raw.h_rn_sk1, 1);
            soundIds[202] = soundPool.load(context, R.raw.h_rn_sk2, 1);
            soundIds[203] = soundPool.load(context, R.raw.h_rn_sk3, 1);

        } else if (unit.type == 21) {
            soundIds[145] = soundPool.load(context, R.raw.h_mg_die, 1);
            soundIds[141] = soundPool.load(context, R.raw.h_mg_sk1, 1);
            soundIds[142] = soundPool.load(context, R.raw.h_mg_sk2, 1);
            soundIds[143] = soundPool.load(context, R.raw.h_mg_sk3, 1);

        } else if (unit.type == 18) {
            soundIds[155] = soundPool.load(context, R.raw.h_pk_die, 1);
            soundIds[151] = soundPool.load(context, R.raw.h_pk_sk1, 1);

        } else if (unit.type == 9) {
            soundIds[15] = soundPool.load(context, R.raw.h_bk_die, 1);
            soundIds[11] = soundPool.load(context, R.raw.h_bk_sk1, 1);
            soundIds[12] = soundPool.load(context, R.raw.h_bk_sk2, 1);
            soundIds[13] = soundPool.load(context, R.raw.h_bk_sk3, 1);
            soundIds[17] = soundPool.load(context, R.raw.h_bk_sk1_2, 1);
            soundIds[18] = soundPool.load(context, R.raw.h_bk_sk3_2, 1);

        } else if (unit.type == 22) {
            soundIds[195] = soundPool.load(context, R.raw.h_bd_die, 1);
            soundIds[191] = soundPool.load(context, R.raw.h_bd_sk1, 1);
            soundIds[192] = soundPool.load(context, R.raw.h_bd_sk2, 1);
            soundIds[193] = soundPool.load(context, R.raw.h_bd_sk3, 1);

        } else if (unit.type == 3) {
            soundIds[25] = soundPool.load(context, R.raw.h_br_die, 1);
            soundIds[21] = soundPool.load(context, R.raw.h_br_sk1, 1);
            soundIds[22] = soundPool.load(context, R.raw.h_br_sk2, 1);
            soundIds[23] = soundPool.load(context, R.raw.h_br_sk3, 1);
            // Slot 24 is written by type 3, type 23 and type 26 with the same resource, so
            // whichever card loads last owns the id.
            soundIds[24] = soundPool.load(context, R.raw.h_br_at, 1);

        } else if (unit.type == 23) {
            soundIds[24] = soundPool.load(context, R.raw.h_br_at, 1);

        } else if (unit.type == 6) {
            soundIds[115] = soundPool.load(context, R.raw.h_sm_die, 1);
            soundIds[111] = soundPool.load(context, R.raw.h_sm_sk1, 1);
            soundIds[112] = soundPool.load(context, R.raw.h_sm_sk2, 1);
            soundIds[113] = soundPool.load(context, R.raw.h_sm_sk3, 1);
            soundIds[117] = soundPool.load(context, R.raw.h_sm_sk1_2, 1);

        } else if (unit.type == 8) {
            soundIds[95] = soundPool.load(context, R.raw.h_tk_die, 1);
            soundIds[91] = soundPool.load(context, R.raw.h_tk_sk1, 1);
            soundIds[92] = soundPool.load(context, R.raw.h_tk_sk2, 1);
            soundIds[93] = soundPool.load(context, R.raw.h_tk_sk3, 1);

        } else if (unit.type == 7) {
            soundIds[85] = soundPool.load(context, R.raw.h_td_die, 1);
            soundIds[82] = soundPool.load(context, R.raw.h_td_sk2, 1);
            soundIds[97] = soundPool.load(context, R.raw.h_td_sk2_2, 1);
            soundIds[83] = soundPool.load(context, R.raw.h_td_sk3, 1);

        } else if (unit.type == 10) {
            soundIds[75] = soundPool.load(context, R.raw.h_sl_die, 1);
            soundIds[71] = soundPool.load(context, R.raw.h_sl_sk1, 1);
            soundIds[72] = soundPool.load(context, R.raw.h_sl_sk2, 1);
            soundIds[73] = soundPool.load(context, R.raw.h_sl_sk3, 1);
            soundIds[77] = soundPool.load(context, R.raw.h_sl_sk1_2, 1);
            soundIds[78] = soundPool.load(context, R.raw.h_sl_sk2_2, 1);

        } else if (unit.type == 20) {
            soundIds[165] = soundPool.load(context, R.raw.h_ms_die, 1);
            soundIds[162] = soundPool.load(context, R.raw.h_ms_sk2, 1);
            soundIds[163] = soundPool.load(context, R.raw.h_ms_sk3, 1);

        } else if (unit.type == 26) {
            soundIds[245] = soundPool.load(context, R.raw.h_gp_die, 1);
            soundIds[241] = soundPool.load(context, R.raw.h_gp_sk1, 1);
            soundIds[242] = soundPool.load(context, R.raw.h_gp_sk2, 1);
            soundIds[243] = soundPool.load(context, R.raw.h_gp_sk3_1, 1);
            soundIds[244] = soundPool.load(context, R.raw.h_gp_sk3_2, 1);
            soundIds[24] = soundPool.load(context, R.raw.h_br_at, 1);

        } else if (unit.type == 16) {
            soundIds[135] = soundPool.load(context, R.raw.h_dk_die, 1);
            soundIds[131] = soundPool.load(context, R.raw.h_dk_sk1, 1);
            soundIds[132] = soundPool.load(context, R.raw.h_dk_sk2, 1);

        } else if (unit.type == 17) {
            // Type 17 loads only slots 122 and 123 and has no death slot.
            soundIds[122] = soundPool.load(context, R.raw.h_bb_sk2, 1);
            soundIds[123] = soundPool.load(context, R.raw.h_bb_sk3, 1);

        } else if (unit.type == 32) {
            soundIds[305] = soundPool.load(context, R.raw.h_nj_die, 1);
            soundIds[301] = soundPool.load(context, R.raw.h_nj_sk1, 1);
            soundIds[303] = soundPool.load(context, R.raw.h_nj_sk2, 1);
            soundIds[304] = soundPool.load(context, R.raw.h_nj_sk3, 1);
        }

        // This check runs separately from the chain above and loads only slot 189, the same
        // resource that type 13 also puts there.
        if (unit.type == 226) {
            soundIds[189] = soundPool.load(context, R.raw.h_ne_sk3_3, 1);
        }
    }

    /**
     * Gives the sound one-sided stereo gain, with allies on the left at 0.2 and enemies on the
     * right at 0.2, and then plays the death slot for unitType. For an ally of type 2 the gain is
     * 0.2 × 0.4 = 0.08 on the left and 0 on the right, and slot 45 plays at that gain.
     */
    public static void applyMixLevel(int unitType, boolean isAlly) {
        ensureSoundPool();

        if (isAlly) {
            rightVolume = 0.0f;
            leftVolume = 0.2f;
        } else {
            rightVolume = 0.2f;
            leftVolume = 0f;
        }

        // Type 1 and type 16 are scaled down to 0.7 of the base gain, and type 2 to 0.4. All other
        // types keep 0.2.
        if (unitType == 1 || unitType == 16) {
            rightVolume *= 0.7f;
            leftVolume *= 0.7f;
        }
        if (unitType == 2) {
            rightVolume *= 0.4f;
            leftVolume *= 0.4f;
        }

        // The death slot is the hero's block base plus 5. Type 226 is the exception and plays slot
        // 188. A type with no branch here plays nothing, but the shared gains have still been
        // changed.
        if (unitType == 1) {
            playSfx(35);
        } else if (unitType == 2) {
            playSfx(45);
        } else if (unitType == 11) {
            playSfx(55);
        } else if (unitType == 4) {
            playSfx(105);
        } else if (unitType == 3) {
            playSfx(25);
        } else if (unitType == 9) {
            playSfx(15);
        } else if (unitType == 7) {
            playSfx(85);
        } else if (unitType == 8) {
            playSfx(95);
        } else if (unitType == 5) {
            playSfx(65);
        } else if (unitType == 6) {
            playSfx(115);
        } else if (unitType == 10) {
            playSfx(75);
        } else if (unitType == 21) {
            playSfx(145);
        } else if (unitType == 20) {
            playSfx(165);
        } else if (unitType == 16) {
            playSfx(135);
        } else if (unitType == 13) {
            playSfx(185);
        } else if (unitType == 18) {
            playSfx(155);
        } else if (unitType == 22) {
            playSfx(195);
        } else if (unitType == 19) {
            playSfx(175);
        } else if (unitType == 14) {
            playSfx(205);
        } else if (unitType == 23) {
            playSfx(215);
        } else if (unitType == 226) {
            playSfx(188);
        } else if (unitType == 25) {
            playSfx(235);
        } else if (unitType == 26) {
            playSfx(245);
        } else if (unitType == 27) {
            playSfx(255);
        } else if (unitType == 28) {
            playSfx(265);
        } else if (unitType == 29) {
            playSfx(275);
        } else if (unitType == 30) {
            playSfx(285);
        } else if (unitType == 31) {
            playSfx(295);
        } else if (unitType == 32) {
            playSfx(305);
        }
    }
}
