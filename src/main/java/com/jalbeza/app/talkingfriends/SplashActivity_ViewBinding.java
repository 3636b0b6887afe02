/*
 * Binds the splash background view into SplashActivity and clears it again on unbind. The
 * one-argument constructor searches the window's decor view. unbind may be called only once, since
 * a second call throws IllegalStateException.
 */
package com.jalbeza.app.talkingfriends;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class SplashActivity_ViewBinding implements Unbinder {
  private SplashActivity target;

  public SplashActivity_ViewBinding(SplashActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SplashActivity_ViewBinding(SplashActivity target, View source) {
    this.target = target;

    target.splashBackground = Utils.findRequiredViewAsType(source, R.id.splashBackground, "field 'splashBackground'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    SplashActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.splashBackground = null;
  }
}
