/*
 * Runs the settings screen of the live wallpaper, built from an XML preference resource. It reads
 * the premium flag once from the default shared preferences. It then copies the sound checkbox and
 * the chosen friend type into the keys "prefSound" and "prefFriendType", which
 * TalkingFriendsWallpaperService reads when it builds its scene. For a user without premium,
 * picking a type outside the free list opens PaymentActivity and rejects the change. Lifecycle
 * callbacks are forwarded to adsManager, so it must be created in onCreate before any of them run.
 */
package com.jalbeza.app.talkingfriends.wallpaper;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.camocode.android.ads.ActionAdListener;
import com.camocode.android.ads.AdsManager;
import com.camocode.android.crosspromo.AdLocations;
import com.camocode.android.crosspromo.DownloadAdsRx;
import com.jalbeza.app.talkingfriends.Const;
import com.jalbeza.app.talkingfriends.ConstAds;
import com.jalbeza.app.talkingfriends.PaymentActivity;
import com.jalbeza.app.talkingfriends.R;

import java.util.Arrays;
import java.util.List;

public class TalkingFriendsWallpaperPreferenceActivity extends PreferenceActivity implements ConstAds, Const
{
	private AdsManager adsManager;
	/**
	 * Set only in onCreate; the friend-type listener checks this cached value and does not read
	 * preferences again.
	 */
	Boolean isPremium=false;

    protected Button buttonMoreFreeApps = null;


    /* Listener sobre la opción de seleccionar flaffys */
    private Preference.OnPreferenceChangeListener selectFriendTypePreferenceListener=new Preference.OnPreferenceChangeListener()
    {
        // Returning false rejects the change, so the ListPreference keeps its previous value and
        // nothing is stored.
        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue)
        {
            // Si es premium, no hay restrinciones de flaffys
            // Si no es premium, si ha escogido UNO no premium, debe mostrar el mensaje de compra
            List<String> freeTypes= Arrays.asList(getResources().getStringArray(R.array.freeBackgroundTypes));
            // newValue is the selected entry value, matched exactly against the strings in the
            // freeBackgroundTypes array.
            if (isPremium==false && !freeTypes.contains(newValue))
            {
                startInAppPurchaseProcess();
                return false;
            }
            else
            {
                // The value is also stored under "prefFriendType", a key separate from the list's
                // own key "select_flaffyType", because that is the key the wallpaper engine reads.
                setListPreferenceSummary(preference, newValue, "prefFriendType");
                return true;
            }
        }
    };

    /**
     * Finds the label for value by scanning entry values in order, ignoring case, and relies on
     * entries and entry values being aligned by index. For example, if entry values are {"anim1",
     * "anim7"} and value is "ANIM7", index 1 matches and the summary becomes entries[1]. If
     * nothing matches, the summary is set to an empty string and the value is still saved.
     */
    private void setListPreferenceSummary(Preference preference, Object value, String keyPref)
    {
        ListPreference listPreference=(ListPreference)preference;
        String newSummary = "";

        CharSequence[] friendEntryValues=listPreference.getEntryValues();
        CharSequence[] friendEntries=listPreference.getEntries();

        // Bucle sobre los valores posibles
        for (int i=0;i<friendEntries.length;i++)
        {
            CharSequence entry = friendEntries[i];
            // Si coinciden, ponemos el sumary y salimos del bucle
            if (friendEntryValues[i].toString().equalsIgnoreCase(value.toString()))
            {
                newSummary=entry.toString();
                break;
            }
        }

        preference.setSummary(newSummary);
        // y guardamos la select list option en el sharedpreferences
        SharedPreferences sharedPreferences=PreferenceManager.getDefaultSharedPreferences(this);
        // commit writes at once, so the wallpaper sees the new value the next time it rebuilds its
        // scene.
        sharedPreferences.edit().putString(keyPref, value.toString()).commit();
    }

    private void startInAppPurchaseProcess()
    {
        // It starts from the application context, which is not an Activity, so
        // FLAG_ACTIVITY_NEW_TASK is required.
        Intent intent = new  Intent(getApplicationContext(), PaymentActivity.class);

        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Passes a string resource id, not text, for PaymentActivity to show.
        intent.putExtra("resourceID", R.string.getfullversion_info);

        getApplicationContext().startActivity(intent);
    }


	@SuppressWarnings("deprecation")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}


	protected void loadInterstitialEnd() {
        // finish is called only from the listener's startAction, so the activity closes when
        // adsManager calls back, not straight away.
        adsManager.showInterstitial(this, new ActionAdListener() {
            @Override
            public void startAction() {
                Log.d("AdsWrapper", "Finish activity");
                finish();
            }
        });
	}



	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{


        super.onCreate(savedInstanceState);
        SharedPreferences sharedPreferences= PreferenceManager.getDefaultSharedPreferences(this);
        // The premium key is the text of the productIdRemoveAds string resource; if it is missing,
        // the user is treated as non-premium.
        isPremium=sharedPreferences.getBoolean(getString(R.string.productIdRemoveAds), false);

        adsManager = new AdsManager(this);



        // Load the preferences from an XML resource
 		addPreferencesFromResource(R.xml.talkingcats_wallpapper_settings);



        // Listener sobre el CHECK de sonido
        final CheckBoxPreference checkboxPref = (CheckBoxPreference) getPreferenceScreen().findPreference("checkBoxSound");
        // Non-Boolean values are not saved but are still accepted by returning true.
        checkboxPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
        {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue)
            {
                Log.d("talkingfriends", "New value sound: "+newValue);
                if (newValue instanceof Boolean)
                {
                    Boolean newBoolValue=(Boolean)newValue;
                    // y guardamos la select list option en el sharedpreferences
                    SharedPreferences sharedPreferences= PreferenceManager.getDefaultSharedPreferences(TalkingFriendsWallpaperPreferenceActivity.this);
                    sharedPreferences.edit().putBoolean("prefSound", newBoolValue).commit();
                }
                return true;
            }
        });

        // Listener sobre la lista del SELECTOR de preferencias FlaffyType
        final ListPreference selectFriendType = (ListPreference) getPreferenceScreen().findPreference("select_flaffyType");
        if (selectFriendType!=null)
        {
            selectFriendType.setOnPreferenceChangeListener(selectFriendTypePreferenceListener);
            // Shows the label of the value already stored when the screen opens, before any change
            // fires the listener.
            selectFriendType.setSummary(selectFriendType.getEntry());
        }






        PreferenceCategory recommendedApps= (PreferenceCategory) getPreferenceScreen().findPreference("recommendedApps");
        // The location constant tells DownloadAdsRx where it is being used; the instance is not
        // kept after construction.
        new DownloadAdsRx(recommendedApps, this, AdLocations.wallapaper_settings);

	}



	@Override
	public View onCreateView(String name, Context context, AttributeSet attrs) {
		return super.onCreateView(name, context, attrs);
	}


	@Override
    protected void onDestroy() {
        super.onDestroy();
        adsManager.onDestroy(this);
	}


	@Override
    protected void onPause() {
        super.onPause();
        adsManager.onPause(this);
	}


	@Override
    protected void onResume() {
        super.onResume();
        adsManager.onResume(this);
	}
}
