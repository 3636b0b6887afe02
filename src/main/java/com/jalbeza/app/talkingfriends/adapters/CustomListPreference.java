/*
 * Extends a list preference so its dialog shows an image next to each entry. The constructor loads
 * drawable ids from an array resource named in XML. Dialog setup then passes those ids, the
 * entries and the stored selection to CustomArrayAdapter.
 */
package com.jalbeza.app.talkingfriends.adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.preference.ListPreference;
import android.util.AttributeSet;

import com.jalbeza.app.talkingfriends.R;

public class CustomListPreference extends ListPreference {
  private int[] resourceIds = null;

  public CustomListPreference(Context ctx, AttributeSet attrs) {
    super(ctx, attrs);

    TypedArray a = ctx.obtainStyledAttributes(attrs, R.styleable.CustomListPreference);
    Resources res = ctx.getResources();
    // Index 0 of the styleable must reference an array resource. An item that is not a resource
    // becomes -1 in resourceIds.
    TypedArray imgs = res.obtainTypedArray(a.getResourceId(0, 0));
    resourceIds = new int[imgs.length()];
    for (int i = 0; i < imgs.length(); i++) {
      resourceIds[i] = imgs.getResourceId(i, -1);
    }
    imgs.recycle();
    a.recycle();
  }

  @Override
  protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
    // When nothing is stored yet, the value "1" is looked up instead. A value that matches no
    // entry gives index -1, so no row is checked.
    String value = getSharedPreferences().getString(getKey(), "1");
    int index = findIndexOfValue(value);

    CustomArrayAdapter listAdapter = new CustomArrayAdapter(getContext(), R.layout.listitem, getEntries(), resourceIds, index);
    // The preference itself is the click listener, and the base class setup still runs after the
    // adapter is installed.
    builder.setAdapter(listAdapter, this);

    super.onPrepareDialogBuilder(builder);
  }
}
