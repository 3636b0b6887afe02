/*
 * Implements a settings row that shows a label with an optional left icon and opens a URL when
 * tapped. The URL, label and icon are read once from custom XML attributes when the preference is
 * constructed. They are applied each time the row is bound. Both constructors go through the same
 * XML parsing, so either inflation path yields the same fields.
 */
package com.jalbeza.app.talkingfriends.adapters;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.preference.Preference;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalbeza.app.talkingfriends.R;

public class LinkPreference extends Preference {
  private final String TAG = LinkPreference.class.getName();

  /**
   * XML namespace that the url, label and icon attributes are read from.
   */
  private static final String INFINZMEDIA = "http://infinzmedia.pl";

  private String url = "";
  private String label = "";
  private int iconId;

  private TextView mDescriptionText;

  public LinkPreference(Context ctx, AttributeSet attrs) {
    super(ctx, attrs);
    initPreference(ctx, attrs);
  }

  public LinkPreference(Context ctx, AttributeSet attrs, int defStyle) {
    super(ctx, attrs, defStyle);
    initPreference(ctx, attrs);
  }

  /**
   * Returns defaultValue when the attribute is absent, so url and label become empty strings
   * rather than null.
   */
  private String getAttributeStringValue(AttributeSet attrs, String namespace, String name, String defaultValue) {
    String value = attrs.getAttributeValue(namespace, name);
    if (value == null)
      value = defaultValue;
    return value;
  }

  private void initPreference(Context ctx, AttributeSet attrs) {
    setValuesFromXml(attrs);
  }

  private void setValuesFromXml(AttributeSet attrs) {
    this.url = getAttributeStringValue(attrs, INFINZMEDIA, "url", "");
    this.label = getAttributeStringValue(attrs, INFINZMEDIA, "label", "");
    // A missing icon attribute leaves iconId at 0, which updateView treats as having no icon.
    this.iconId = attrs.getAttributeResourceValue(INFINZMEDIA, "icon", 0);
  }

  @Override
  public void onBindView(View view) {
    super.onBindView(view);
    updateView(view);
  }

  @Override
  protected View onCreateView(ViewGroup parent) {
    LinearLayout widget = null;
    try {
      LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      // If inflation fails, the error is logged and null is returned as the row view.
      widget = (LinearLayout) inflater.inflate(R.layout.link_preference, parent, false);
    } catch (Exception ex) {
      Log.e(TAG, "Error creating link preference", ex);
    }

    return widget;
  }

  @Override
  protected Object onGetDefaultValue(TypedArray a, int index) {
    return a.getString(index);
  }

  protected void updateView(View view) {
    try {
      // The bound view must be the LinearLayout inflated in onCreateView. Any other type throws
      // here, and the catch below only logs it, leaving the row unlabelled.
      LinearLayout summaryLayout = (LinearLayout) view;

      view.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // An empty url makes the tap do nothing. Otherwise the URL is handed to whatever
          // activity handles a view intent for it.
          if (url != null && url.length() > 0) {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            getContext().startActivity(browserIntent);
          }
        }
      });

      mDescriptionText = (TextView) summaryLayout.findViewById(R.id.txvLinkDescription);
      // The label is set on every bind, so changes to label show up at the next bind.
      mDescriptionText.setText(String.valueOf(label));

      // Only a positive resource id is loaded, and it is drawn to the left of the description
      // text.
      if (iconId > 0) {
        Drawable img = getContext().getResources().getDrawable(iconId);
        mDescriptionText.setCompoundDrawablesWithIntrinsicBounds(img, null, null, null);
      }
    } catch (Exception e) {
      Log.e(TAG, "Error updating link preference", e);
    }
  }
}
