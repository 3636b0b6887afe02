/*
 * Drives the wallpaper settings screen through its preference list: the friend type dialog, the
 * sound checkbox and the link row. Rows are picked by position, so the constants must follow the
 * order of the preferences and of the type entries. A free type is saved under both prefFriendType
 * and select_flaffyType. A premium type chosen without the remove-ads purchase starts
 * PaymentActivity and leaves the saved choice unchanged.
 */
package com.jalbeza.app.talkingfriends.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;

import com.jalbeza.app.talkingfriends.PaymentActivity;
import com.jalbeza.app.talkingfriends.Phone;
import com.jalbeza.app.talkingfriends.R;
import com.jalbeza.app.talkingfriends.adapters.LinkPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class TalkingFriendsWallpaperPreferenceActivityTest {
    /**
     * Positions in the settings list. Row 2 is not used by these tests.
     */
    private static final int SOUND_ROW = 0, TYPE_ROW = 1, LINK_ROW = 3;
    /**
     * Positions in the type dialog: row 1 is anim8, a free type, and row 4 is anim11, a premium
     * one.
     */
    private static final int ANIM8 = 1, ANIM11 = 4;

    /**
     * The application's default preferences, which the settings screen writes to.
     */
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    @Test
    public void takesAFreeTypeAndSendsAPremiumOneToThePurchase() {
        TalkingFriendsWallpaperPreferenceActivity settings = open();

        choose(settings, ANIM8);
        // The summary shows the chosen entry's label, not its stored value.
        assertEquals("Jumping friends", settings.findPreference("select_flaffyType").getSummary());
        assertEquals("anim8", prefs.getString("prefFriendType", null));

        ListView dialogList = openTypeList(settings);
        // Every row has an image, and only the saved type is checked.
        for (int i = 0; i < dialogList.getChildCount(); i++) {
            View row = dialogList.getChildAt(i);
            assertNotNull(((ImageView) row.findViewById(R.id.image)).getDrawable());
            assertEquals(i == ANIM8, ((CheckedTextView) row.findViewById(R.id.check)).isChecked());
        }
        click(dialogList, ANIM11);
        Intent payment = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PaymentActivity.class.getName(), payment.getComponent().getClassName());
        // The payment screen receives the full-version message's resource id as the "resourceID"
        // extra.
        assertEquals(R.string.getfullversion_info, payment.getIntExtra("resourceID", 0));
        assertEquals("anim8", prefs.getString("prefFriendType", null));
        assertEquals("anim8", prefs.getString("select_flaffyType", null));
    }

    @Test
    public void premiumTakesAPremiumType() {
        // Owning the remove-ads product counts as premium.
        prefs.edit().putBoolean(RuntimeEnvironment.getApplication().getString(R.string.productIdRemoveAds), true).commit();
        TalkingFriendsWallpaperPreferenceActivity settings = open();

        choose(settings, ANIM11);
        assertEquals("anim11", prefs.getString("prefFriendType", null));
        // With premium, anim11 is saved and no purchase screen opens.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void soundBoxWritesPrefSound() {
        TalkingFriendsWallpaperPreferenceActivity settings = open();

        // Each click toggles the box: the first turns prefSound on, the second turns it off.
        click(list(settings), SOUND_ROW);
        assertTrue(prefs.getBoolean("prefSound", false));
        click(list(settings), SOUND_ROW);
        assertFalse(prefs.getBoolean("prefSound", true));
    }

    @Test
    public void linkRowOpensItsUrlAndAnEmptyUrlNothing() {
        TalkingFriendsWallpaperPreferenceActivity settings = open();

        list(settings).getChildAt(LINK_ROW).performClick();
        Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("market://details?id=com.jalbeza.app.talkingfriends", view.getDataString());

        LinkPreference empty = new LinkPreference(settings, Robolectric.buildAttributeSet().build());
        // A LinkPreference built with no attributes has no URL, so clicking its view starts
        // nothing.
        empty.getView(null, new FrameLayout(settings)).performClick();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    private static TalkingFriendsWallpaperPreferenceActivity open() {
        return Robolectric.buildActivity(TalkingFriendsWallpaperPreferenceActivity.class).setup().get();
    }

    private static ListView list(TalkingFriendsWallpaperPreferenceActivity settings) {
        return settings.findViewById(android.R.id.list);
    }

    private static ListView openTypeList(TalkingFriendsWallpaperPreferenceActivity settings) {
        click(list(settings), TYPE_ROW);
        // The type row opens an AlertDialog whose list holds the types.
        return ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
    }

    private static void choose(TalkingFriendsWallpaperPreferenceActivity settings, int type) {
        click(openTypeList(settings), type);
    }

    /** Taps a row as a finger would, then lets the screen update. */
    private static void click(ListView list, int position) {
        // performItemClick gets the row view, position and id just as a real tap delivers them.
        // idle(0) then runs what the click posted.
        list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
        Phone.idle(0);
    }
}
