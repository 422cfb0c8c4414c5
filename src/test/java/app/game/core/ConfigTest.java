package app.game.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import app.util.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Robolectric gives the Context that shows the toasts and holds the saved server index.
 */
@RunWith(RobolectricTestRunner.class)
public class ConfigTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** Nickname change (InfoActivity.submitName): length, separators, reserved and bad words; a refusal shows a toast. */
    @Test
    public void nicknameRules() {
        assertTrue(Config.isNameValid("kim77", context) && Config.isNameAllowed("kim77", context));
        assertFalse(Config.isNameValid("k", context));
        // ShadowToast reads only the latest toast, so each toast check comes right after the
        // refusal that shows it.
        assertEquals("NAME: 2-12 CHARACTERS", ShadowToast.getTextOfLatestToast());
        assertFalse(Config.isNameValid("kim|12", context));
        assertFalse(Config.isNameAllowed("Admin", context));
        // A bad word is refused inside a longer name, not only as the whole name.
        assertFalse(Config.isNameAllowed("xxfuckxx", context));
        assertEquals("NAME NOT ALLOWED", ShadowToast.getTextOfLatestToast());
    }

    /** Room creation (MainActivity): the title travels as "title|password", so "|" is refused; bad words too. */
    @Test
    public void roomTitleRules() {
        assertTrue(Config.validateTitle("let's play", context) && Config.isTitleFree("let's play", context));
        assertFalse(Config.validateTitle("a|b", context));
        assertEquals("INVALID TITLE", ShadowToast.getTextOfLatestToast());
        // 28 characters, over the title's length limit.
        assertFalse(Config.validateTitle("a title that is far too long", context));
        assertFalse(Config.isTitleFree("shit room", context));
    }

    /** The chosen server is on this machine: index 1 is the port after the default one. */
    @Test
    public void serverFollowsTheSavedIndex() {
        // The index is saved before loadServer reads it; index 1 is shown as "SERVER 2".
        AppUtils.setServerIndex(1, context);
        Config.loadServer(context);
        assertEquals("http://127.0.0.1:3001/", Config.serverUrl);
        // After loadServer, serverAddress is the same string as serverUrl.
        assertEquals(Config.serverUrl, Config.serverAddress);
        assertEquals("SERVER 2", Config.serverName);
    }
}
