/*
 * Renders each row of a list dialog as an image beside a checkable label, and marks only the row
 * at the preselected index as checked. The image for a row comes from a parallel array of drawable
 * ids that uses the same position as the entry text.
 */
package com.jalbeza.app.talkingfriends.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;

import com.jalbeza.app.talkingfriends.R;

public class CustomArrayAdapter extends ArrayAdapter<CharSequence> {
  private int index = 0;
  private int[] resourceIds = null;

  public CustomArrayAdapter(Context ctx, int itemLayout, CharSequence[] arr, int[] resIds, int _index) {
    super(ctx, itemLayout, arr);
    index = _index;
    resourceIds = resIds;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    // A new row is inflated on every call. The context must be an Activity for this cast to
    // succeed.
    View res = ((Activity) getContext()).getLayoutInflater().inflate(R.layout.listitem, parent, false);
    ((ImageView) res.findViewById(R.id.image)).setImageResource(resourceIds[position]); 

    CheckedTextView item = ((CheckedTextView) res.findViewById(R.id.check));
    item.setText(getItem(position));

    if (position == index) {
      item.setChecked(true);
    }
    return res;
  }
}
