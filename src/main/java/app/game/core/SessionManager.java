/*
 * Holds the game's session state as static fields, together with the routines that reset it
 * between matches and that record or replay a match. resetSession clears the card lists, renderer
 * and engine state and both skill logs. saveSelections appends a player/opponent pair of round
 * snapshots to skillSlotsA, and queueSkillUse appends action lines to skillQueue. writeSaveFile
 * writes names, card ids, the paired snapshots and the queue to a private file named from a
 * timestamp. findSaveFile locates such a file, readSaveFile rebuilds the card lists, savedSkills
 * and skillQueue from it, and applySkillUse and applyPendingSkill then consume that data round by
 * round, all through static state shared with the activities, renderer and engine.
 */
package app.game.core;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import app.game.hero.BattleEngine;
import app.game.hero.Unit;

import com.caldedor.vs4_2.activity.GalleryActivity;
import com.caldedor.vs4_2.activity.GameActivity;
import com.caldedor.vs4_2.activity.HeroSelectActivity;
import com.caldedor.vs4_2.activity.HeroSelectActivityOnline;
import com.caldedor.vs4_2.activity.MainActivity;

import game.wave.WaveSpawner;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

/**
 * SessionManager: session state, round reset and replay save/load.
 */
public class SessionManager {

    // ---------------------------------------------------------------
    // Session state
    // ---------------------------------------------------------------
    public static String extraInfo;
    /**
     * Set to 800 by setMapHeight800 during resetSession unless gameMode is 11, or set directly by
     * setMapHeight.
     */
    public static int mapHeight;
    /**
     * Third line of a loaded save file: entries separated by '|', each a 'first:second' pair of
     * round snapshots that applySkillUse picks apart.
     */
    public static String savedSkills;
    /**
     * resetSession sets this to 1.
     */
    public static int phase;
    public static int sessionCount;
    public static int gameMode;
    public static int startLevel = 1;
    public static int startStage = 1;
    public static boolean isPaused = false;
    /**
     * onRoundReset, called from resetSession, puts this back to 1.
     */
    public static int current_round = 1;
    public static int selected = 0;
    public static int roundScore = 0;
    /**
     * Decides whose data is written first to a save file and how loaded data maps back to the two
     * sides; resetSession sets it to true and readSaveFile sets it from the file's first name.
     */
    public static boolean isPlayerFirst = true;
    public static int playCount = 0;
    public static int winCount = 0;
    public static int loseCount = 0;
    public static int drawCount = 0;
    /**
     * All 48 entries are zeroed by resetSession.
     */
    public static int[] slotCosts = new int[48];
    public static boolean replayActive = false;
    public static int replayIndex = 0;
    public static boolean soundMuted = false;
    public static float speedFactor = 1.5F;
    public static int lastSkillIndex = 0;
    public static boolean isLoading = false;
    public static boolean tutorialShown = false;
    public static boolean rankedMode = false;
    /**
     * A fixed sequence of 24 ids; cardIds below refers to this same array object, so a write
     * through either name is seen by both.
     */
    public static final int[] heroOrder = {2, 1, 4, 5, 7, 6, 3, 8, 18, 19, 13, 17, 21, 16, 11, 25, 20, 10, 14, 22, 26,
            32, 9, 24};
    /**
     * saveSelections fills this two entries at a time, player then opponent, and buildSkillString
     * reads it in pairs (i, i+1), so the list is expected to hold an even number of entries.
     */
    static ArrayList<String> skillSlotsA = new ArrayList<>();
    /**
     * Holds 'action|pool|name' lines from queueSkillUse while recording, or the trailing lines of
     * a loaded file; applyPendingSkill consumes it from the front.
     */
    static ArrayList<String> skillQueue = new ArrayList<>();

    // ---------------------------------------------------------------
    // Card lists
    // ---------------------------------------------------------------
    public static ArrayList<Unit> selectedCards = new ArrayList<>();
    public static ArrayList<Unit> pendingSelection = new ArrayList<>();
    /**
     * Filled by readSaveFile and cleared by resetSession; collectSelectedIds and saveSelections
     * walk it in index order, so order decides where ids land.
     */
    public static ArrayList<Unit> playerCards = new ArrayList<>();
    public static ArrayList<Unit> opponentCards = new ArrayList<>();
    public static ArrayList<Unit> pendingCards = new ArrayList<>();
    public static ArrayList<Unit> reserveCards = new ArrayList<>();

    /**
     * canProceed returns false while this is true; resetSession clears it.
     */
    public static boolean isFinished = false;

    // ---------------------------------------------------------------
    // Names the other classes use
    // ---------------------------------------------------------------
    public static ArrayList<Unit> pack1 = playerCards, pack2 = opponentCards, playerUnits = playerCards, enemyUnits = opponentCards;
    /**
     * The four aliases on the line above hold the same list objects as playerCards and
     * opponentCards, so clearing playerCards also empties pack1 and playerUnits. Assigning a new
     * list to playerCards later would not update the aliases.
     */
    public static final int[] cardIds = heroOrder;
    public static int speedLevel = 2;         // game speed steps per frame: 1/2/4/8/16
    public static int skLv1 = 2;
    /**
     * Copies speedFactor's value once, at class initialisation (1.5), and does not follow later
     * changes to speedFactor.
     */
    public static float animationScale = speedFactor;
    public static int scoreBonus;             // vs-computer AI level 0-4
    public static boolean botRoom;       // a match in the bot's room, dressed as an online one
    public static int playerSlot;             // stage index
    public static int roundCount;             // campaign round
    public static int turnCount;              // logged by WaveSpawner
    public static boolean isOnline;
    public static boolean isReplay;
    public static int rewardB, rewardD;
    public static int comOption;
    public static boolean isSaving;
    public static String recordLine = "";
    public static int tutorialStage;
    public static int noAdPurchased, zardPurchased, voodooPurchased, allHeroPurchased;

    /**
     * This and the next four methods only forward to methods further down, under other names.
     */
    public static Context getContext() { return getActiveContext(); }
    /**
     * Stores n in the encoded form, so getCounterValue returns n afterwards.
     */
    public static void setInitialValue(int n) { setCounter(n); }
    /**
     * Records the round's snapshots only in gameMode 6, because saveSelections returns early
     * otherwise.
     */
    public static void syncRound() { saveSelections(); }
    /**
     * skillSlot is 1-based, as applySkillUse expects: 1 selects the first stored entry.
     */
    public static void applyRoundData(int skillSlot) { applySkillUse(skillSlot); }
    /**
     * The unit returned by passThrough is discarded, so this call has no effect.
     */
    public static void addUnit(Unit unit) { passThrough(unit); }

    // ---------------------------------------------------------------
    // Player identity
    // ---------------------------------------------------------------
    static String playerName = "";
    public static String opponentName = "";

    /**
     * A '|'-separated record; getRecordName and getRecordScore read its fields 3 and 4.
     */
    public static String saveRecord = "";
    /**
     * canProceed returns false whenever this is false.
     */
    public static boolean adsEnabled = true;

    // ---------------------------------------------------------------
    // Getters / derived
    // ---------------------------------------------------------------
    public static String getPlayerName() { return playerName; }
    /**
     * playerName is compared with the side ids in buildIdList, buildSkillString and buildSaveLine,
     * and with the first name in a save file, so it must be set before any of those run.
     */
    public static void setPlayerName(String name) { playerName = name; }

    /**
     * Returns true only when all checks pass: ads enabled, match not finished, counter nonzero,
     * and in mode 11 a nonzero spawn bonus.
     */
    public static boolean canProceed() {
        if (!adsEnabled) return false;
        if (isFinished) return false;
        // Logs the raw encoded value, not the decoded one; for example, a counter of 800 is logged
        // as 4023.
        Log.d("kkk", encodedCounter + "");
        // Before any setCounter call the encoded field is 0, which decodes to (0-23)/5 = -4
        // because Java integer division truncates toward zero. That value passes this check; only
        // a stored value of 0 (encoded 23) fails it.
        if (getCounterValue() == 0) return false;
        // Modes other than 11 pass here; mode 11 additionally needs
        // WaveSpawner.getSpawnBonus(playerSlot) to be nonzero.
        return gameMode != 11 || WaveSpawner.getSpawnBonus(playerSlot) != 0;
    }

    /**
     * The pipe is escaped because split takes a regular expression. A record with fewer than four
     * fields throws ArrayIndexOutOfBoundsException, and the same holds for five fields in
     * getRecordScore.
     */
    public static String getRecordName() { return saveRecord.split("\\|")[3]; }
    public static String getRecordScore() { return saveRecord.split("\\|")[4]; }

    // ---------------------------------------------------------------
    // Random name generator
    // ---------------------------------------------------------------
    static int encodedCounter;

    /**
     * Returns one entry of the fixed list below, chosen at random.
     */
    public static String randomName() {
        String[] ss = new String[]{"johnes", "ABC", "abcd", "aaaa", "curols", "keras", "kungdeng", "COCfu", "PANDA2", "gagoyle",
                "grrrrrrr", "heavean", "thehell", "winblows", "kangkang2", "kingkong", "tensorflow2", "python25",
                "javascript", "newyorker", "sosage", "kkkkk", "theprodetor", "alien34", "royalclash25", "sunny34",
                "theday", "queenofqueen", "trumphking", "spain", "iloveyoutoo", "giveme", "thestudent", "kanegimelon",
                "stevejops", "soldiers2", "4vs4lover", "bigbrother", "steak", "cofee3", "karamel", "goodjob3",
                "kobraking", "rivertiger", "flyingangel", "johnadam", "smith2", "handofking", "thrones2", "foolish",
                "hhhkj", "lol", "fce", "funny", "pari", "ny", "pro", "ipaBeer", "william9", "sns_fb", "rocketP",
                "smileII", "lol_olo_lol", "special", "cheer", "fock", "killme", "boom", "robo", "gamer", "satur__day",
                "flywithme", "no_time", "baby", "sexyguy", "cop", "qwerfdsa", "thom", "tho3", "zenny", "gohead",
                "fight2", "overwatch", "darkL", "heal2", "peaceful_", "prince", "victoryK", "missingU", "revenge3",
                "ufo4234", "godman", "mouseoff", "shut", "good", "ass", "rryu", "pqcv", "royal", "boom0", "fucyu",
                "beach", "wooow", "youdie", "matew5", "bosch", "city", "fcuk", "kickass", "bmw", "eour", "xxxx",
                "10927w", "4ex", "guten", "pub", "name", "hole", "night", "pool", "ohmy", "oops", "avata", "new3",
                "club2", "disco_dance", "herowoman_", "zero_man", "rororoung", "bibibibab", "nine_club", "luckyguy3",
                "heeeler", "cucuxxx2", "fbi32422", "defence", "haber", "loyer", "soot", "goal", "show", "moon7",
                "luck7", "strike", "firehole", "zvds", "obama", "trump22233", "usa2", "russia", "putin", "zariya",
                "mac", "subway", "what", "hello3", "mama", "madman", "fear", "madclub", "angel2423423", "seex",
                "loveten", "one", "seavenking", "storm", "ironma0n", "captain74", "solider76", "attack9", "death9",
                "superme2", "yuyu", "fhdj", "idle", "loool", "error", "etyg", "nicegame", "gunshoot", "fghscv",
                "wvwvwv", "mbn", "qpqpqp", "greate10", "sail", "cvc", "design", "popo3", "huk312", "live", "kingbody",
                "battle0", "coldguy", "cooool", "chh", "hunter1223", "the9", "shotgun432", "lloooll22", "\uc1fc\uc591",
                "\ud53c\ub0a0\ub808", "\uae30\ud0c0\ub9e8", "\uc18c\ud37c", "\ucd94\uac04\ud310", "\ucd94\ucd94",
                "\ubc29\ubc29", "\ud22c\ud5d0", "\ucfe0\ub77c\ubaa8\ud1a0", "\ud604\uc774\uc57c", "\uc0ac\ub8fd\ud574",
                "\ubf48\ub9ac\uc2a4", "\ub2e4\ud06c", "\uc815\uc6b0\uc131", "\uc465\uc774", "\ud604\uc790\ud0c0\uc784",
                "100\uc6d0", "\uc6d4\uc13815\ub9cc\uc6d0", "\ubcfc\uc2a4\uce74\uc57c", "\uc11c\uc6b8\ucd0c\ub188",
                "\ub2e4\ub9ac\uc6b0\uc2a4", "\uc9f1\uac1c\ud0ac\ub7ec", "\uc911\ub300\ubc1c\ud45c",
                "\ub2c8\uc81c\uc624", "\ub3fc\uc7ac\uc559", "\ubb50\ud558\ub0d0", "\ubd04\ub0a0\uc740\uac04\ub2e4",
                "\uc774\uac83\ubcf4\uc18c", "\ub3c8\uc880\ubc8c\uc790", "\uc218\ud559\ud3ec\uae30",
                "\ub9ac\ub2c8\uc9c0", "\uadd3\ubc29\ub9dd\uc774", "\ucc9c\uc0c1\ucc9c\ud558",
                "\ubb34\ub9bc\uc758\uace0\uc218", "\uaf42\ud614\ub2e4", "\ubaa9\ud3ec\ub294\ud56d\uad6c",
                "\ud63c\uc800\uc635\uc11c\uc608", "\uc131\ub2d8", "\uad7f\uac8c\uc784", "\ub300\ubc15\uc774\ub124",
                "\ubb34\uc11c\uc6cc\uc694", "\uac1c\uad7f\uc7a1", "\ucf54\ube0c\ub77c", "\uc774\uc7ac\uc6a9",
                "\ub0a0\ub77c\uc11c\ud655", "\uc7a5\ud48d\uc3e0\uac8c", "\uc815\uc815\ub2f9\ub2f9",
                "\uacb0\uc790\ud574\uc9c0", "\ub4dc\ub798\uace4\ub9e8", "\uad11\uc2e0\ub3c4", "\ucabc\uba54\ub09c",
                "\uc591\ub150\uce58\ud0a8", "\uc790\ub2e4\uac00", "\uc774\uac70\uc65c\ucf00\uc7bc",
                "\uc88b\uc740\ub370\uc774", "\ub3c4\ucfc4\ub4dc\ub9bd", "\ud504\ub85c\ubc29\uc2a4", "ipa", "william",
                "sns", "rocket", "smile", "lolololol", "\ub85c\ubd09\ubd09", "\uc624\uc637\ub300\ubc15",
                "\uc138\ud0c1\uc18c", "\ucd5c\uc800\uc2dc\uae09", "\uace7\uc885\ub9d0",
                "\uc778\uc0dd\ubb50\uc788\ub0d0", "\uadf8\ub0e5\uc0b0\ub2e4", "saturday",
                "\uba85\uce58\uc874\ub098\uc384\uac8c", "\uace0\uc18c\uacf5\ud3ec\uc99d", "\uc218\ub2a5\uc2dc\ud5d8",
                "\ub77c\ub370\uafb8", "\ud574\ubcd1\ub300", "\uad11\ud654\ubb38", "\ubd90\ubc84\ub9e8",
                "\ucfe0\ub2e4\uc0ac\uc774", "\uc62c\ub824\uc57c\ub9c8\uc2dc\ub5bc", "\uace0\uc624\ub8e8",
                "\ub300\uc804\uc655", "\uc554\uc0b4\uc790", "\uc5b4\uc314\uc2e0\ud06c\ub9ac\ub4dc", "\ud790\ub9c1",
                "\uce7c\ub9ac\uc624\uc2a4", "\ub370\uc464", "\ube45\ud1a0\ub9ac", "missing", "revenge",
                "\uc778\ud14c\ub9ac\uc5b4", "\ub10c\ubb54\ub370", "\ub625\uc904\ud0c4\ub2e4",
                "\ub10c\ub488\uc838\ubd80\ub838\uc624", "\ucd08\ubcf4\ub9c8\uc655", "\uc218\ud5d8\uc0dd",
                "\uacbd\ucc30\uc900\ube44\uc911", "\ub2c8\ubbf8\ubf55\uc774\ub2e4", "\uc138\ubb34\uc0ac",
                "\uc288\ubd18", "\ucd94\ucd94\ucd94", "\uc544\ub2e4\ub9ac", "\uae09\uc2dd\ucda9\ubaa8",
                "\uc2dd\ub2e8\ubcf4\uc18c", "\ud3f4\ud0ac\ub7ec", "\ud3f4\ub0b4\uac00\ub534\ub2e4",
                "\uc6d0\uc870\ud3f4", "\uc774\ub7f0\uc345", "\ub2e4\uc74c\uc8fc\uc790", "\uc8fc\ucc28\uae08\uc9c0",
                "\uc5b4\ub835\ub124\uc774\uac70", "\uc81c\uc721\ubcf6\uc74c", "\ub2ed\ubcf6\uc74c\ud0d5",
                "\ud14d\uc0ac\uc2a4", "\uc11c\uc6b8\ub0a8\uc790", "\ubd80\uc0b0\uac08\ub9e4\uae30",
                "\uae7d\uae7d\uc774", "\ubabd\ucd8d\uc544", "\ud558\uace0\uc2f6\uc5b4", "\ud0c4\ud575",
                "\ub098\ub8e8\ud1a0\uc9f1\uc9f1", "\ub85c\ubcf4\uce85", "\uc544\ubc14\ud0c0", "\uae34\uc790",
                "\ub098\uc774\ud2b8\ud074\ub7fd", "disco", "heroman", "zeroman", "rororo", "bibibi", "nine", "lucky",
                "heeel", "cucu", "fbi", "\uc218\ub2a5\uc820\uc7a5", "\uace0\ub824\ub300", "\ubc95\ud559\uacfc",
                "\uc7a3\uae4c\uc138\uc694", "\uc548\ub1fd\ud574", "\uc1fc\ud0c0\uc784", "\ud558\ub871\ubca0\uc774",
                "\ud638\uce58\ubbfc", "\uc8fc\ub9d0\uc5d4", "\ubd88\ud0c0\ub294\ub098", "\uc774\uac78\ub0b4\uac00",
                "\ub098\uc9c4\uc774", "windbug", "\ud76c\uacbd\uc544", "\uafb8\ub974\uc7bc",
                "\ubcf4\uc18c\ubcf4\uc18c", "\ub2e5\ucd78", "\uc2e0\ucc3d\uc81c\uc9c0", "\uc2e0\ub3c4\ub9bc",
                "\ud14c\ud06c\ub178", "\ud6c4\ub8e8\uafb8", "\uce58\ub290\ub2d8\ub4f1\uc7a5", "\uc870\ube60\uc148",
                "\ub364\ubcbc\ubcf4\ub77c\uad6c", "\uad6c\ub85c\uacf1\ucc3d", "\uc774\uc7ac\ub8e1", "\ud2b9\uac80",
                "\ud1f4\uadfc\ud558\uace0\ud30c", "\ubf40\ub85c\ub85c", "\uc2e4\ubbf8\ub3c4",
                "\uc774\uac74\ubb54\uac9c", "\uc6b1\uae30\uc9c0\ub9c8", "\ub85c\ub3c4\ub3c4",
                "\uc8fd\ube75\ub300\uae30", "\uc2e4\ud654\ub0d0", "\ub370\uc4f0", "\uc288\ud37c\ub9e8",
                "\ubd80\ub974\uc2a4", "\ucf69\ucf69\uc774", "\uc288\ubc14\uc774\ucc98", "\ucff5\ud588\uca84",
                "\uae30\uc2e0\uafcd\uaf2c\ub610", "\uc77c\uaca9\ucc38", "\ud654\ub8e1\ub3c4", "\ub625\uaf2c\uc0f7",
                "\ube60\uc774\ube60\uc774", "\ub09c\ubd09\uafbc", "\uc5ec\uc790\uc88b\uc544",
                "\ub2f4\ud0f1\uc774\ub144", "\uace0\uc218\ub2e4", "\uc591\uaf2c\uce58", "\ub300\ud55c\ud56d\uacf5",
                "\uc0bc\uc131\ub9e8", "popo", "huk", "\ub418\ub098\ubcf4\ub2e4", "\uc624\ub298\ub3c4\uc57c\uadfc",
                "\uc555\uad6c\uc815", "\ubb38\uc8c4\uc778", "\uc57d\uba39\uc5c8\ub0d0", "\ud1a0\ud1a0",
                "\uac1c\ubbf8\ud561\uae30", "the", "shot", "loool", "\uc8fc\ucf54", "\ub2e4\ub7ad\uc774",
                "\ub098\uc77c\uc0ac", "\ud56b\ud1a0\ub9ac", "\uadf8\ub9b0\uccb4", "\ud560\ub85c\uc708", "\ucd94\ub178",
                "\ud5d0\ub69c", "pol", "\uc7a5\uc900", "\ud050\ub808\uc774", "\uc0c1\ud669", "\ud130\ub110", "dnfjsd",
                "\uc655\uad00\ub0b4\uaebc", "minami", "beauty", "salom", "bbq", "\ucc28\uc77c\ub450",
                "\uc2a4\ud53c\ucee4", "\uc2dc\ubd09\uc0c8", "\ubb38\ucc3d\ucd08\ub4f1", "\uad8c\ud22c\ubd80",
                "\uc548\uc0b0\uace0\uc9f1", "\uc81c\ub808\ubbf8", "\uc655\uc88c\uac8c\uc784", "\uc9c0\uc874\uc784",
                "\ub545\ucf69", "201701", "\uc96c\ud53c\ud130", "\uace0\ub85c\ucf00", "\uc218\uad6d", "\ud608\ub9f9",
                "2vs2", "\ub488\uc9c8\ud168", "\uca5d\uca5d\uca5d", "\uc624\uacb9\uc0b4", "\ucc38\uc774\uc2ac",
                "\ub2c8\ubf55\uae30\ub9ac", "\uc5b4\ub450\uc721\ubbf8", "\uc624\ud5a5\uc7a5\uc721",
                "\uc950\ub4dc\ub798\uace4", "\uc9c0\uae30\ubfd4\uae4c", "\ub0ad", "\ub2c8\ubf55", "119",
                "\ud328\ub7ec\ub2e4\uc784", "\ubb34\ud55c\ub3c4\uc804", "\ubb34\ubaa8\ud55c\ub3c4\uc804",
                "\uce58\uc0ac\ube75\uafb8", "\uc58d\uc0bd\uc81c\uc655", "\uc591\uc544\uce58",
                "\uc624\ube60\ubbff\uc9c0", "\ub108vs\ub098", "\uc2ed\uc7a5\uc0dd", "\uc774\uc694\uc637",
                "\ubc15\uc8fc\ubbfc", "\u314d\u314d\u314d", "\uc6b0\uc8fc\uc758\uae30\uc6b4",
                "\ubc25\uc0c1\ub0b4\uc624\ub108\ub77c", "\ubc30\uace0\ud504\ub0d0", "\ubc1c\ub85c\ucc28\ubfd0\ub2e4",
                "\uc8fc\uc138\uc694", "\ub9d1\uc740\ud558\ub298", "\uc36c", "\ud654\ub8e1\ucc38", "\ub3c4\uc6b0\ud0c1",
                "\ub9d0\ubcf4\ub85c", "bruce", "may", "kiyata", "killer", "robin", "speed", "heaven", "mercy",
                "\uc544\ud320\uca84", "\uac1c\ucd94\uc6cc", "\uc548\ucda5\ub0d0", "\ubc43\uc18d\uadf8\uc9c0",
                "\uc548\ubb3c\uc73c\uaed8", "\ub204\ub098\uc57c", "\uc9c0\uae08\ub2f9\uc7a5",
                "\ud30d\ud30d\uc289\uc289", "\ubd99\uc5b4\ubcf4\uc790", "\ub2e4\uc774\ub2e4\uc774",
                "\uc548\ubd10\uc900\ub2e4", "\uc778\uc0ac\ud574\ub77c", "\ucc28\ub3c4\ub0a8", "\uac1c\ubcf5\uce58",
                "\uadc0\uc694\uc640", "\uadc0\uae08\uc18d", "\uc7a5\ud53c\uc5d8", "\uc69c\ub77c\ubf55\ub530",
                "\uc2dd\uc2a4\ud329", "\ucc28\uc774\ub098", "\uce58\ud0a8\ub0b4\ub824\ub194", "\uac00\uc0dd\uc774",
                "\uc77c\ubca0\ucda9321", "\ub514\uc544\ube14\ub85c", "\ub098\uc774\uc9c0\ub9ac\uc544",
                "\ud6d7\uc2a4\ud37c", "\ud1a0\ud2b8\ub108\uc5c4", "\uba54\uc2dc", "\u3160.\u3160", "\ub300\uc655\uc774",
                "\ub0b4\uaebc\uc9f1\ucee4", "\ub2cc\uc870\ubc25", "\uc624\ub9ac\uae4c\ub2e4", "\ud788\uc694\uc637",
                "\ub370\uc218\ub178\ud2b8", "\uc57c\uba54\ub5bc", "\uae30\ubaa8\ucc0c\uac00\ubb50\uc57c\uc0f9",
                "\uae40\uce58\ud30c\uc6d4", "\ubc29\ud559\uc219\uc81c\ud588\ub2c8?", "\ud0c0\uc774\uc2a8",
                "\uc5d0\ubc18\uac8c\ub9ac\uc628", "wifi\uc4f4\ub2e4", "\uc548\uc0ac\uc694", "\uaf2c\uc838\uc904\ub798",
                "\uba58\ud0c8\uac11\uc774\ub791\uaed8", "\uc624\ub9ac\uc628\ubc25", "\uc21c\uc2e4\uc758\uc2dc\ub300",
                "\ucca0\uad8c", "\ud30c\uc774\ub0b8\uc15c", "\uae30\ub9b0\ub300\uc655", "\ud0c0\uc774\uac70",
                "\uc0dd\uba85\ubcf4\ud5d8", "\ub098\uce74\ud0c0", "\ud0a4\uc0ac\uc774\ubb34\ub77c",
                "\ud63c\uc5f0\uc77c\uccb4", "\ub108\ub791\ub098\ub791", "\uc9f1\uac1c", "\ube44\ubc00\ubcd1\uae30",
                "452", "\ud788\ub4e0\uce74\ub4dc", "\uc0dd\uba85\ub9c8\ub8e8", "\ud788\uce58\ucf55",
                "\uc911\ub3c4\ud3ec\uae30", "\uad6c\ub77c\uc655", "\ub0c4\ube44\uadfc\uc131",
                "\uc640\ub530\uc2dc\uc1fc\ubd80", "\ud478\ub978\ubc14\ub2e4\uc758", "\uc5b8\ub354\ub354\uc2dc",
                "\uce74\ub791\uce74\ub791", "\uad6c\ub77c\ub370\uc2a4\ub124", "\uace0\ub871\uae68\ub871",
                "\uc2dc\uae08\uce58", "\uad6c\ub77c\uc7c1\uc774\u314b\u314b", "\ub380\ubd64", "\u3131\u3131\u313133",
                "\uad00\uc6b0\ud615\ub2d8", "\uae38\ub3d9\uc774", "\uc950\uae30\ub124", "\uc804\uae30\ud1b1",
                "\uc2a4\ucf5c\ud53c\uc628", "\uc2f8\ub098\uc774", "\uc634\ubbc0\ud30c\ud0c8", "\uc9c0\ubabb\ubbf8",
                "\ub514\uc9c8\ub79c\ub4dc", "\ud070\ud615\ub2d8", "\ub370\ub9c8\uc2dc\uc544", "\uae30\uafb8",
                "\ube60\ub77c\uc090\ub9ac", "\uadc0\ub18d", "\uac00\ub9ac\ubd09", "\uc21csiri2", "\uc21c\uc560\ubcf4",
                "\uc911\ub3d9\uc655\uc790", "kakao44", "best", "top", "western", "rome", "dirtyplay", "troll", "cia",
                "skyrunner", "on air", "you_die", "sdfg", "iiop", "zax", "\ub098\uc774\uc2a444", "\ub530\ubd09",
                "\uc804\uae30", "\uc0bc\uacb9\uc0b4", "\ub450\ub465", "\uc624\uc9c4\ub2e4", "\uac1c\ud575\uc7bc",
                "\ud55c\ud310\ubd99\uc5b4\ubcf4\uc790", "\uc774\uae30\uace0\ud280\uae30", "\uc18c\ud658\uc0ac44",
                "\uc544\ub370\ub9ac\uc544", "\ubc29\uadc0\ubfe1", "\ud655\ub9c8", "\uc57c\uc790\uac1c\uc2eb\uc5b4",
                "\ubc25\ubb35\uc790", "\ub124\uc774\ub9c8\ub974", "\ub2ed\uadfc\ud61c", "\uba54\ub974\uc2a4",
                "\ud574\ub8e1", "\uae30\uac11\ubd80\ub300", "\ubc30\ud2b8\ub9e8", "\uc548\ubb3c\uc548\uad81",
                "\ub2ed\ub3c4\ub9ac\ud0d5", "\ubcf4\uc308", "\ud5ec\uc870\uc13c", "\uad6c\ub984", "\ud22c\ud37c",
                "\ud0a4\uc2dc\ubb34\ub77c", "\uc2a4\ud30c\ud06c", "\uae61\ud328\ub2e4", "\ud638\ub9ac\uae4c\ub2e4",
                "\ub0ab\ub2dd\uac90\uc870", "\uc18c\ud53c\ub9c8\ub835\uc18c", "\ubc25\uc918",
                "\ucd08\ub529\uc544\ub2d8", "\uc9112\ubcd1", "\ubc31\uc804\ubc31\uc2b9", "\ubbc0\ud763",
                "\uc790\uc77c\ub9ac\ud1a8", "\uc0ac\ub791\ud55c\ub2e4", "\ub3c8\ucf54\uce20", "\uc2dc\uc988",
                "\uc704\ub3c4\uc6b0\uba54\uc774\ucee4", "\ud55c\uc870\uc7a5\uc778", "\ubbf8\ucfe1",
                "\uc544\uba54\ub9ac\uce74\ub178", "\uc990\ub77c\ud0c42", "\uad7f\ubcf4\uc774", "\ud53c\ud574\uc790",
                "\ub098\ub9c8\uc77c\uc5b8", "\ub4e4\uac1c", "\ucee8\ud2b8\ub864\uc624\uc9d0",
                "\uac01\uc624\ud574\ub77c", "\ubd10\uc918\uc789", "\ud6c4\ub35c\ub35c", "bigbang", "voice", "attack!",
                "enter999", "sexygirl", "ddt", "yonggu", "pieta", "giveup", "drunken", "honer",
                "\uc624\ub80c\uc9c0\uc96c\uc2a4", "\uc559\ub9c8234", "\uba39\ud280\ud558\uc790\uace0\uc694",
                "\ub0b4\uac00\uc655\uc774\ub2e4", "\ud0b9\uc624\ube0c\ud038", "KIN", "\uc990\uac70\uc6e0\uc5b4",
                "\ud589\ubcf5plus", "spoke", "seeex", "\ucc38\uae68", "\ucf69\uc21c\uc774", "\ucca0\uc218\uc624\ube60",
                "\ud604\uc8fc\uc544\ube60", "\uc624\ube60\ub9cc\ubbff\uc5b4", "\uc0ac\ud0a4\uafbc", "afdsa",
                "\u3147\u3141\u3137\u3131", "\u3148\u313132", "\u3139\u314d\u314d", "\uc784\uc9c4\uc65c\ub780",
                "\ubcbc\uc6b0\uc2e0", "\ub2c8\uae4c\uc774\uaebc", "\ub2c8\ubaa8\uac00\uc9c0\ub534\ub2e4",
                "\uc815\ud488\uc544\uc774\ub514", "\ubb34\uacfc\uae08\uc720\uc8002", "\ud759\uc218\uc800",
                "\ub0b4\uacc4\uae09\ub625", "\ud06c\ub9ac\ub9ac\ub9c1", "\uc790\uc804\uac70\ud0c0\uc790",
                "\uc544\ube60\uc654\ub2e4", "\ub2c8\ub4a4\uc5d0\ub0b4\uac00", "\uac00\uc9c0\ub9c8\ub77c\uad6c",
                "\uc774\ud0c8\uc880\ud558\uc9c0\ub9c8", "\ud280\ub0d0", "\ub09a\uc2dc\uafbc",
                "\uac78\ub824\ub4e4\uc5c8\uc5b4", "\ub10c\ub05d\uc774\uc57c", "\ub2c8\uc5f0\uc2b9\ub05d",
                "\ub9ac\ub098\ub294\uc548\ub3fc", "\u3147\u3139\u3141\u3134\u314a", "\uac07\u3148\u3131\u3147\u3141",
                "\uac1c\ub625\uc774\ub124", "\uc774\ubd81\ub9c8\uc2a4\ud130", "\uc804\uad501\ub4f1",
                "\uc6b0\ub9ac\ubc183\ub4f1", "\uc218\ud559\ucc9c\uc7ac", "\ud654\uac00\uc9c0\ub9dd\uc0dd",
                "\ub0b4\uc2e0\ucd5c\uc0c1\uae09", "\uadf8\ub818\ub9b0", "\ud30c\uc6cc\ub80c\uc9c0",
                "\ucfe0\ub974\ub974", "\uceac\ub974\ub974\ub974", "123456", "\uac1c\uac1c\uad6c",
                "\uac00\ub77c\uace0\uc694", "\uc9dc\uc7a5\ubd88\uc5c8\uc5b4", "\uad6c\ub77c\uce58\uc9c0\ub9c8",
                "\ub108\ucbe4\uc774\uc57c", "\uace8\ud0a4\ud37c\uc5c6\uc5b4", "\uce04\uce04\uce04\uce04",
                "\ucca0\ub801", "\ubc14\uadf8\ub124", "\uc774\uba85\ubc15", "\uc774\uba85\ubc15\uac19\uc740\ub188",
                "\uad6c\ub77c\uc7c1\uc774", "\uc624\ub69c\uae30", "\uae08\ub178\ub9c8", "\uce04\ud30c\uce15\uc2a4",
                "\ub3c8\uae30\ud638\ud14c00", "\ubc14\ub78c\uc774\ubd84\ub2e4", "\uc624\ub85c\ub77c\uacf5\uc8fc",
                "\uc190\uc624\uacf581", "\uac1c\uad6c\ub77d\uc9c0", "\ub2c8\ubf44\ub188", "\uc774\uc05c\uc77499",
                "\uae08\uc218\uc800345", "\uc740\uc218\uc80011", "\ud310\uc0ac\ub2d8", "\ub291\ub300\uc778\uac04",
                "\ucd78\uc6b0", "\uac00\ube0c\ub9ac\uc5d8", "\uc560\ub4dc\ub9ac\ube0c", "\uae40\ucfe0\ub77c",
                "\ucfe0\uc624\ucfe0\uc624", "\uba54\uc774\ud50c\uc2a4\ud1a0\ub9ac", "\ub2cc\uc790\uac70\ubd81\uc774",
                "\ube4c\uc2a4\ubbf8\uce20", "\uad11\ub144\uc774", "\ucd08\ub85d\ub300\ucca92", "\ud751\ub8e12",
                "\ub098\ub294\uc804\uc220\uc774\ub2e4", "\uc220\uace0\ub808", "\uac00\uc815\ud3ed\ub825",
                "2\ud559\ub1443\ubc18", "3\ud559\ub1447\ubc1815\ubc88", "\uad73\uc138\uc5b4\ub77c\ubbf8\ud48d\uc544",
                "\uc120\ud48d\uae30", "\ud638\ub5a1", "\ubc29\ud0c4\uc18c\ub144\ub2e8", "\ubcf5\uba74\uac00\uc655",
                "\uc138\uc885\ub300\uc655\ub2d8", "\uc774\uc21c\uc2e0\uc7a5\uad70\ub2d8", "\uad6c\ub984\ucc98\ub7fc",
                "\ubc29\uad6c\ub9db\uc0ac\ud0d5", "\uae68\uc54c\uc7bc", "\uac1c\uafc0\uc7bc",
                "\ubb50\uc57c\uc774\uac70", "\ud5c8\uc8113", "\uae40\uc815\uc77c34", "\uad74\uba39\uc790",
                "\uc81c\uc8fc\uac10\uade4\uc96c\uc2a4", "\ud3ec\ub3c4\ub9db\uc0ac\ud0d5",
                "\uc624\ub80c\uc9c0\uceac\ub77c\uba5c", "\ucee4\ud53c\ud55c\uc794\uc758\uc5ec\uc720",
                "\uad6d\uc218\ub098\ubb342", "COC\uc2eb\uc5b4", "\ub108\uc2dc\ub7ec", "\uae40\uc218\ud604\uc9f1",
                "\uc6f9\ud2a0\uc791\uac00", "\uc774\uc2a4\ud130\ub514\uc548\uc88b\uc544", "\ub2e4\uc6b4\uc880\ud574",
                "\ubc15\uaca9\ud3ec\uc0ac\ub791", "\uc7a5\ube44\uc870\uc73c\ub2e4", "\ub9ac\ub098\ub0a8\uce5c",
                "\uc5ec\ud3ec\ud0ac\ub7ec", "\ub2ed\ud53c", "\ub625\uc30c\ub2e4", "\ud53c\ubc15\uad11\ubc15",
                "\uc9f1\uc9f1\ucef4", "\ub625\ucef4", "\ud53c\uad6c\uc655\ud1b5\ud0a4", "\ub098\uae4c\ubb34\ub77c",
                "\ubd09\uc6b0\ub9b0", "\uad6d\uc815\ub18d\ub2e8", "\uc0c8\ub204\ub9ac\ub2f9", "\ubc18\ucca0\uc218",
                "\ubfcc\uc789\ubfcc\uc789", "(>_<)", "\uc624\ud638\ub85c\ub77c", "\uadf8\uc800\uaed8",
                "\uad6d\uc815\uc6d0", "\uc778\uc815\ud558\ub098", "\uac00\uc9dc", "\uc0ac\uc774\ud2b8\ub0b4",
                "\uc8fc\uc804\uc790\ub2f7\ucef4", "\ub370\ube0c\ud53c\uc544", "\ub370\ube4c500",
                "100\uc6d0\uc904\uae4c", "\uc73c\ud6fc\ud6fc\ud6fc", "\ud751\ub3c4\ub77c\uc9c0",
                "\uc131\uacbd\ub300\ud654\ub85d", "\uac90\uc9c0", "\ub9dd\uace0", "\uc5f0\uc5b4\ucd08\ubc25",
                "\uc8fc\ud658\uc544\ube60", "boss", "\ub3ccplus\uc544\uc774", "warqun", "NOVAGAMES",
                "\uc2dc\ubc24\ubc14", "\uac1c\uac1d\ub07c", "michinnom", "\uc131\uacbd\uc5d0\uc2a4\ub354",
                "\uace0\uc6b0\ub808", "jkkdhskj", "\uc2e0\ub77c\uba74", "\uc545\ub839", "\ub618\uc774\ub300\uc7a5",
                "\uc601\ud76c", "d^_^b", "twice", "\uc560\ub4dc\uba38\ub2c8", "peace", "\uc624\ube60\ub2e4",
                "\ud06c\ud06c\ud06c\uce74\uce74\uce74", "\ub9c8\uc0ac\ud1a0", "\ub0d0\ud558\ud558",
                "\ube68\uac04\uc0ac\uc790\ucc45", "\uc637\ub51c"};
        // nextInt(ss.length) yields an index from 0 to length-1, so each entry is equally likely;
        // the Random is the one shared through GameRenderer.
        return ss[GameRenderer.getRandom().nextInt(ss.length)];
    }

    // ---------------------------------------------------------------
    // Counter, stored as value * 5 + 23
    // ---------------------------------------------------------------
    public static void setCounter(int n) { encodedCounter = 23 + 5 * n; }
    /**
     * The counter lives in encodedCounter as 23 + 5*n: setCounter(800) stores 4023, and this
     * returns (4023-23)/5 = 800. Only values written through setCounter or advanceCounter decode
     * exactly.
     */
    public static int getCounterValue() { return (encodedCounter - 23) / 5; }
    public static int advanceCounter(int delta) {
        // Decodes the current value before adding delta.
        int step = (encodedCounter - 23) / 5;
        int result = step + delta;
        // Re-encodes step + delta; from 800 with delta 3 this stores 23 + 4000 + 15 = 4038 and
        // returns 803. A large enough value overflows int in this encoding.
        encodedCounter = 23 + 5 * step + 5 * delta;
        return result;
    }

    // ---------------------------------------------------------------
    // Session reset
    // ---------------------------------------------------------------
    public static void resetSession() {
        // Clears the selection and targeting state first, then the card lists, map, engine and
        // renderer timers, and finally the skill logs and round counters.
        Config.pendingIndex = -1;
        // Clearing these also empties pack1, pack2, playerUnits and enemyUnits, which are the same
        // list objects.
        playerCards.clear();
        opponentCards.clear();
        reserveCards.clear();
        GameRenderer.targetUnit = null;
        // Mode 11 keeps its current map height and counter; every other mode goes back to 800.
        if (gameMode != 11) {
            setMapHeight800();
        }
        BattleEngine.reset();
        GameRenderer.selectedId = -1;
        isFinished = false;
        isPaused = false;
        isPlayerFirst = true;
        GameRenderer.waitingDelay = 0;
        GameRenderer.waitingTimeout = 0;
        GameRenderer.flag_trigger_anim = false;
        // Static reset of the gallery's game state, called whether or not that activity is open.
        GalleryActivity.resetGameState();
        lastSkillIndex = 0;
        isLoading = false;
        // Zeroes selectedIds and empties both skill logs, so a new recording never starts with
        // entries from an earlier match.
        clearSkillUses();
        // Of these three hooks, only onRoundReset has an effect: it sets current_round to 1.
        onRoundStart(0);
        onRoundEnd(0);
        onRoundReset(0);
        phase = 1;
        GameHooks.noop();
        // Zeroes every one of the 48 slot costs.
        for (int i = 0; i < slotCosts.length; i++) slotCosts[i] = 0;
        Unit.duration = 30;
        Config.lastIndex = -1;
        Config.progress = 0.0f;
    }

    public static void clearSkillUses() {
        // Clears every one of the nine slots, including slot 8, which buildSaveLine fills.
        for (int i = 0; i < selectedIds.length; i++) selectedIds[i] = 0;
        skillSlotsA.clear();
        skillQueue.clear();
    }

    public static void setMapHeight800() {
        // Sets the counter as well as the height, so after a reset canProceed's counter check sees
        // 800 and passes.
        setCounter(800);
        mapHeight = 800;
    }

    // ---------------------------------------------------------------
    // Save / Load
    // ---------------------------------------------------------------
    static int[] selectedIds = new int[]{0,0,0,0,0,0,0,0,0};

    /**
     * selectedIds has nine slots. The shared pointer writes the player's selected ids from slot 0
     * in list order, then the opponent's right after them. With four selected on each side, the
     * player's ids land in 0-3 and the opponent's in 4-7. Slots that are not written keep their
     * earlier values.
     */
    public static void collectSelectedIds() {
        int ptr = 0;
        // Logs both list sizes before they are scanned.
        Log.d("kkk", playerCards.size() + ",,,,,,,,," + opponentCards.size());
        for (int i = 0; i < playerCards.size(); i++) {
            if (playerCards.get(i).isSelected) {
                selectedIds[ptr++] = playerCards.get(i).cardId;
            }
        }
        for (int i = 0; i < opponentCards.size(); i++) {
            if (opponentCards.get(i).isSelected) {
                selectedIds[ptr++] = opponentCards.get(i).cardId;
            }
        }
    }

    /**
     * Joins the nine selectedIds with commas, either as stored or from the other side's view.
     */
    public static String buildIdList(String playerId) {
        String s = "";
        // When the id is the local player, the ids are returned in stored order.
        if (playerId.equals(playerName)) {
            for (int i = 0; i < selectedIds.length; i++) {
                if (i != 0) s = s + ",";
                s = s + selectedIds[i];
            }
        } else {
            // the two halves of the first eight ids are swapped for the other side
            for (int i = 0; i < selectedIds.length; i++) {
                if (i != 0) s = s + ",";
                // Slot 8 keeps its place while slots 0-3 and 4-7 trade places: ids
                // [a,b,c,d,e,f,g,h,x] become "e,f,g,h,a,b,c,d,x".
                if (i == 8) s = s + selectedIds[i];
                else if (i < 4) s = s + selectedIds[i + 4];
                else s = s + selectedIds[i - 4];
            }
        }
        return s;
    }

    /**
     * Writes each pair as 'first:second' and joins the pairs with '|'.
     */
    public static String buildSkillString(String playerId) {
        String s = "";
        // Steps two entries at a time, since saveSelections always adds a player entry followed by
        // an opponent entry.
        for (int i = 0; i < skillSlotsA.size(); i += 2) {
            if (i != 0) s = s + "|";
            if (playerId.equals(playerName)) {
                s = s + skillSlotsA.get(i) + ":" + skillSlotsA.get(i + 1);
            } else {
                // From the opponent's view each pair is swapped, so the opponent's snapshot comes
                // first.
                s = s + skillSlotsA.get(i + 1) + ":" + skillSlotsA.get(i);
            }
        }
        return s;
    }

    /**
     * Maps a server timestamp to a file in the app's files directory: first by exact name,
     * otherwise by the nearest name within ten seconds.
     */
    public static String findSaveFile(String loadDate, Context context) {
        // A null timestamp yields null.
        if (loadDate == null) return null;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date serverDate = null;
        // A timestamp not in "yyyy-MM-dd HH:mm:ss" form yields null.
        try { serverDate = sdf.parse(loadDate); } catch (Exception e) { return null; }

        SimpleDateFormat fileFmt = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");
        // Both formats use the device's default time zone, matching the local-time names that
        // writeSaveFile creates.
        String expectedName = fileFmt.format(serverDate);
        // An exact match is returned without scanning the directory.
        if (new File(context.getFilesDir(), expectedName).exists()) {
            return expectedName;
        }

        // Fallback scan. listFiles gives no fixed order, so when several files fall inside the
        // window, whichever comes first in the listing is returned.
        File[] files = context.getFilesDir().listFiles();
        ArrayList<String> candidates = new ArrayList<>();
        for (File f : files) {
            // Directories are skipped.
            if (f.isDirectory()) continue;
            try {
                // Names not in the "yyyy-MM-dd_HH-mm-ss" form throw ParseException; the exception
                // is printed and the file is skipped.
                Date fmtDate = fileFmt.parse(f.getName());
                long diff = Math.abs(fmtDate.getTime() - serverDate.getTime());
                // The window is 10000 ms: a file named nine seconds away from the timestamp
                // matches, one named exactly ten seconds away does not.
                if (diff < 10000) return f.getName();
            } catch (Exception e) { e.printStackTrace(); }
        }
        return null;
    }

    /**
     * Writes the match record, in mode 6 only, to a private file whose name is the creation time
     * in local time.
     */
    public static void writeSaveFile(Context context, String createdAt) {
        if (gameMode != 6) return;
        // createdAt is expected in UTC ISO form with milliseconds and a trailing Z, so it is
        // parsed with the GMT zone.
        SimpleDateFormat parseFmt = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        parseFmt.setTimeZone(TimeZone.getTimeZone("GMT"));
        Date parsed = null;
        try { parsed = parseFmt.parse(createdAt); } catch (Exception e) { e.printStackTrace(); }

        SimpleDateFormat fileFmt = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");
        // Formatting in the default zone turns the UTC instant into a local-time name, the same
        // form findSaveFile looks for.
        fileFmt.setTimeZone(TimeZone.getDefault());
        String fileName = fileFmt.format(parsed);
        Log.d("kkk", fileName);

        try {
            // MODE_PRIVATE replaces any existing file with the same name.
            FileOutputStream fos = context.openFileOutput(fileName, Context.MODE_PRIVATE);
            String opp = opponentName;
            if (gameMode != 6) {
                opp = randomName();
            }
            // The package's versionCode goes into the header; if the package info lookup fails,
            // the method returns before writing any lines.
            PackageInfo pi;
            try {
                pi = MainActivity.instance.getPackageManager().getPackageInfo(
                        MainActivity.instance.getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                return;
            }
            String lines;
            String firstPlayer;
            // Header line: "me, opp, versionCode" when the player went first, otherwise "opp, me"
            // with no version.
            if (isPlayerFirst) {
                firstPlayer = playerName;
                lines = playerName + ", " + opp + ", " + pi.versionCode;
            } else {
                firstPlayer = opp;
                lines = opp + ", " + playerName;
            }
            lines += "\n";
            fos.write(lines.getBytes());
            // The ids and skill pairs are built from the first-listed name's point of view. The
            // first four ids and the left half of each pair therefore belong to the name that
            // heads the file, which is the layout readSaveFile expects.
            fos.write((buildIdList(firstPlayer) + "\n").getBytes());
            fos.write((buildSkillString(firstPlayer) + "\n").getBytes());
            // Each queued action goes on its own line; readSaveFile reads these back until the end
            // of the file.
            for (int i = 0; i < skillQueue.size(); i++) {
                fos.write((skillQueue.get(i) + "\n").getBytes());
            }
            fos.close();
        } catch (Exception e) { e.printStackTrace(); }
    }

    /**
     * Reverses writeSaveFile: header, then ids, then the skill pairs, then queued actions, one per
     * line.
     */
    public static void readSaveFile(Context context, String fileName) {
        try {
            FileInputStream fis = context.openFileInput(fileName);
            BufferedReader br = new BufferedReader(new InputStreamReader(fis));
            String firstLine = br.readLine();
            // If the file's first name is the local player, that player went first and the second
            // name is the opponent; otherwise the first name is the opponent.
            if (firstLine.split(",")[0].equals(playerName)) {
                opponentName = firstLine.split(",")[1];
                isPlayerFirst = true;
            } else {
                opponentName = firstLine.split(",")[0];
                isPlayerFirst = false;
            }
            // Only the first eight ids become units; the ninth field is not read here.
            String[] idStrings = br.readLine().split(",");
            for (int i = 0; i < 8; i++) {
                // A non-numeric id throws NumberFormatException, which the catch below prints,
                // leaving the card lists partly filled.
                Unit u = BattleEngine.createUnit(Integer.parseInt(idStrings[i]));
                if (isPlayerFirst) {
                    // Units are appended to the existing lists, which resetSession clears. The
                    // first four ids go to whichever side went first.
                    if (i < 4) playerCards.add(u);
                    else opponentCards.add(u);
                } else {
                    if (i < 4) opponentCards.add(u);
                    else playerCards.add(u);
                }
            }
            // The third line is kept raw in savedSkills for applySkillUse.
            savedSkills = br.readLine();
            // The queue is emptied first, so it ends up holding exactly the file's remaining
            // lines.
            skillQueue.clear();
            String line;
            while (true) {
                line = br.readLine();
                Log.d("kkk", "load skill use:" + line);
                // readLine returns null at the end of the file, which ends the loop.
                if (line == null) break;
                skillQueue.add(line);
            }
            br.close();
        } catch (FileNotFoundException e) { e.printStackTrace(); }
        catch (Exception e) { e.printStackTrace(); }
    }

    /**
     * Changes only mapHeight and leaves the counter alone, unlike setMapHeight800.
     */
    public static void setMapHeight(int h) {
        mapHeight = h;
    }

    /**
     * Like buildIdList, but first stores in slot 8 the cardId of that side's unit at index 0 (0 if
     * there is none).
     */
    public static String buildSaveLine(String playerId) {
        String result = "";
        if (playerId.equals(playerName)) {
            int cardId = 0;
            if (BattleEngine.getUnitAt(true, 0) != null) cardId = BattleEngine.getUnitAt(true, 0).cardId;
            // This writes into the shared selectedIds, so later buildIdList calls include the same
            // slot-8 value.
            selectedIds[8] = cardId;
            for (int i = 0; i < selectedIds.length; i++) {
                if (i != 0) result = result + ",";
                result = result + selectedIds[i];
            }
        } else {
            int cardId = 0;
            // The opponent side reads the engine's unit at index 0 with ally set to false.
            if (BattleEngine.getUnitAt(false, 0) != null) cardId = BattleEngine.getUnitAt(false, 0).cardId;
            selectedIds[8] = cardId;
            for (int i = 0; i < selectedIds.length; i++) {
                if (i != 0) result = result + ",";
                // Same swap as buildIdList: slots 4-7 are written first, then 0-3, then 8.
                if (i == 8) result = result + selectedIds[i];
                else if (i < 4) result = result + selectedIds[i + 4];
                else result = result + selectedIds[i - 4];
            }
        }
        return result;
    }

    /**
     * Records one round in mode 6 as two skillSlotsA entries of the form "ids_lines_state": the
     * player's first, then the opponent's.
     */
    public static void saveSelections() {
        if (gameMode != 6) return;
        String s = "";
        for (int i = 0; i < playerCards.size(); i++) {
            if (playerCards.get(i).isSelected) {
                // The comma is decided by the list index, not by how many ids have been written so
                // far.
                if (i != 0) s = s + ",";
                s = s + playerCards.get(i).cardId;
            }
        }
        // The middle field comes from BattleLine and the last field from the engine state;
        // applySkillUse reads these back as fields 1 and 2.
        s = s + "_" + BattleLine.encodeLines();
        s = s + "_" + BattleEngine.getStateString(true);
        // The player entry is added first so that buildSkillString can pair it with the opponent
        // entry that follows.
        skillSlotsA.add(s);
        String s2 = "";
        for (int i = 0; i < opponentCards.size(); i++) {
            if (opponentCards.get(i).isSelected) {
                if (i != 0) s2 = s2 + ",";
                s2 = s2 + opponentCards.get(i).cardId;
            }
        }
        // The opponent's middle field is GameActivity's oppData rather than
        // BattleLine.encodeLines().
        s2 = s2 + "_" + GameActivity.instance.oppData;
        s2 = s2 + "_" + BattleEngine.getStateString(false);
        skillSlotsA.add(s2);
    }

    /**
     * Replays one stored round: skillSlot 1 uses entry 0 of savedSkills. A slot with no matching
     * entry changes nothing.
     */
    public static void applySkillUse(int skillSlot) {
        String[] entries = savedSkills.split("\\|");
        for (int i = 0; i < entries.length; i++) {
            if (skillSlot - 1 == i) {
                String ps = "", os = "";
                // Each entry is 'first:second', so which half belongs to the player depends on who
                // went first.
                if (isPlayerFirst) {
                    ps = entries[i].split(":")[0];
                    os = entries[i].split(":")[1];
                } else {
                    ps = entries[i].split(":")[1];
                    os = entries[i].split(":")[0];
                }
                // Field 2 of each half is the engine state and field 1 is the selection string, as
                // written by saveSelections.
                String playerState = ps.split("_")[2];
                String opponentState = os.split("_")[2];
                String sk1 = ps.split("_")[1];
                String sk2 = os.split("_")[1];
                // State is pushed to the engine before the selections are given to the military
                // controller.
                BattleEngine.addSkillData(playerState, true);
                BattleEngine.addSkillData(opponentState, false);
                GameActivity.instance.militaryController.setSelection(sk1, true);
                GameActivity.instance.militaryController.setSelection(sk2, false);
                // Only one entry is applied per call.
                break;
            }
        }
    }

    /**
     * Adds an 'action|pool|name' line; applyPendingSkill splits it on '|' into these three fields.
     */
    public static void queueSkillUse(int action, String pool, String name) {
        skillQueue.add(action + "|" + pool + "|" + name);
    }

    /**
     * Applies the front queue entry only when its action number equals the argument.
     */
    public static void applyPendingSkill(int action) {
        // An empty queue is a no-op.
        if (skillQueue.size() == 0) return;
        String entry = skillQueue.get(0);
        String[] parts = entry.split("\\|");
        // When the front entry's action does not match, the queue is left untouched, so later
        // entries wait until that action comes up. For example, with "3|A|B" at the front, a call
        // with 2 does nothing and a call with 3 applies it.
        if (Integer.parseInt(parts[0]) == action) {
            // The field written first belongs to whoever went first; with the player first, A goes
            // to the player and B to the enemy.
            if (isPlayerFirst) {
                BattleEngine.applyPlayerState(parts[1]);
                BattleEngine.applyEnemyState(parts[2]);
            } else {
                BattleEngine.applyPlayerState(parts[2]);
                BattleEngine.applyEnemyState(parts[1]);
            }
            // The entry is removed only after it has been applied, so each call consumes at most
            // one entry.
            skillQueue.remove(0);
        }
    }

    // ---------------------------------------------------------------
    // Activity resolver
    // ---------------------------------------------------------------
    public static Context getActiveContext() {
        // Returns the first live activity in a fixed order: main, game, hero select, then online
        // hero select.
        if (MainActivity.instance != null) return MainActivity.instance;
        if (GameActivity.instance != null) return GameActivity.instance;
        if (HeroSelectActivity.instance != null) return HeroSelectActivity.instance;
        if (HeroSelectActivityOnline.instance != null) return HeroSelectActivityOnline.instance;
        // Returns null when none of the four activities has an instance.
        return null;
    }

    /**
     * Returns 1 for any arguments.
     */
    public static int resolveOne(boolean ally, int totalDamage, Context ctx) { return 1; }
    /**
     * Returns its argument unchanged.
     */
    public static Unit passThrough(Unit unit) { return unit; }
    /**
     * This hook and onRoundEnd have empty bodies.
     */
    public static void onRoundStart(int part) { }
    public static void onRoundEnd(int part) { }
    /**
     * Reached through resetSession, this hook puts the round counter back to its first round.
     */
    public static void onRoundReset(int part) { current_round = 1; }
}
