/*
 * Provides a live wallpaper whose engine draws a scene chosen from shared preferences and plays
 * its sounds. Each engine runs a redraw loop by posting drawRunner to a Handler. Each frame ticks
 * and draws the scene, then posts itself again after about one frame period. Becoming visible and
 * surface changes rebuild the scene from "prefFriendType" and "prefSound" and restart the loop.
 * Becoming hidden and surface destruction stop the loop and release the single MediaPlayer. The
 * engine's visible flag, baseScene and mPlayer are shared between the drawing, lifecycle and sound
 * paths.
 */
package com.jalbeza.app.talkingfriends.wallpaper;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.gesture.GestureOverlayView;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import com.jalbeza.app.talkingfriends.Const;
import com.jalbeza.app.talkingfriends.R;
import com.jalbeza.app.talkingfriends.Sound;
import com.jalbeza.app.talkingfriends.TalkingFriendsActivity;
import com.jalbeza.app.talkingfriends.scenes.BaseScene;
import com.jalbeza.app.talkingfriends.scenes.WallpaperType1Scene;
import com.jalbeza.app.talkingfriends.views.AnimationListener;
import com.google.crypto.tink.config.TinkConfig;

import java.security.GeneralSecurityException;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;

public class TalkingFriendsWallpaperService extends WallpaperService implements Const
{
    @Override
    public Engine onCreateEngine() {
        // Each call makes a new engine with its own handler, scene and player.
        return new FlaffyWallpapperEngine();
    }

    public class FlaffyWallpapperEngine extends Engine implements Const, GestureOverlayView.OnGestureListener
    {
        /**
         * The no-argument Handler binds to the Looper of the thread that builds the engine, so
         * drawRunner always runs there.
         */
        private final Handler drawHandler = new Handler();

        private final Runnable drawRunner = new Runnable() {
            @Override
            public void run()
            {
                // If onDraw throws before it posts the next frame, the loop stays stopped until a
                // visibility or surface change posts drawRunner again.
                try
                {
                    onDraw();
                }
                catch (Exception e)
                {
                    Log.e("talkingfriends", "Failed to onDraw...", e);
                }
            }
        };
        MediaPlayer mPlayer=null;
        /**
         * These are the same default preferences that the settings activity writes.
         */
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(TalkingFriendsWallpaperService.this);
        BaseScene baseScene= null;
        Rect screen = null;
        private GestureDetector gestureDetector;
        /**
         * Time at the end of the previous onDraw call, used to shorten the next delay.
         */
        long lastTime = System.currentTimeMillis();
        /**
         * Gates both drawing and rescheduling; it starts true so the first post from onCreate
         * draws.
         */
        private boolean visible = true;

        private int screenHeight;
        private int screenWidth;

        private Paint paint;

        public FlaffyWallpapperEngine() {
            // Initial size from the default display; onSurfaceChanged replaces it with the real
            // surface size.
            final Display display = ((WindowManager) getBaseContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            final DisplayMetrics metrics = new DisplayMetrics();
            display.getMetrics(metrics);
            screenHeight = metrics.heightPixels;
            screenWidth = metrics.widthPixels;

            paint = new Paint();

            // Tink API
            try
            {
                // Registers Tink's primitives; a failure is only printed and construction
                // continues.
                TinkConfig.register();
            }
            catch (GeneralSecurityException e)
            {
                e.printStackTrace();
            }

            // API Compat
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
            {
                // Offset notifications exist from API 15 (ICE_CREAM_SANDWICH_MR1), so older
                // devices skip this call.
                setOffsetNotificationsEnabled(true);
            }

            screen = new Rect(0, 0, screenWidth, screenHeight);

            paint.setAntiAlias(true);
            // Half-transparent light cyan, drawn as a 10 px stroke with rounded joins.
            paint.setColor(Color.argb(128, 128, 255, 255));
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeWidth(10f);

            // Built here so onDraw has a scene even before the first onSurfaceChanged.
            baseScene=getFriendType();
        }

        /**
         * Returns null when "prefSound" is false or missing. Otherwise it parses each
         * backgroundType_sounds item as "type;sound": "anim7;x.mp3" maps anim7 to x.mp3, and items
         * without ';' are skipped. A type missing from the table gives a Sound with a null name.
         */
        private Sound getFriendSound(String typeFlaffy)
        {
            Boolean activeSound=prefs.getBoolean("prefSound", false);
            if (activeSound)
            {
                List<String> typeFlaffySound=Arrays.asList(getResources().getStringArray(R.array.backgroundType_sounds));

                Hashtable<String, String> typeSound=new Hashtable<String, String>();
                for (String typeEntry : typeFlaffySound)
                {
                    String[] values=typeEntry.split(";");
                    if (values.length>1)
                    {
                        typeSound.put(values[0], values[1]);
                    }
                }

                return new Sound(typeSound.get(typeFlaffy), true);
            }

            return null;
        }

        private BaseScene getFriendType()
        {
            // Falls back to "anim7" when no type has been chosen yet.
            String typeFlaffy=prefs.getString("prefFriendType", "anim7");

            // Obtiene el SOUND
            Sound sound=getFriendSound(typeFlaffy);

            // The scene gets the current size and orientation, so it is rebuilt whenever these may
            // change. Of the listener callbacks, only playSoundListener takes action.
            return new WallpaperType1Scene(getApplicationContext(), screenWidth, screenHeight, new AnimationListener() {
                @Override
                public void animationEnded() {
                }

                @Override
                public void runAnimationNo(int animationNo) {

                }

                @Override
                public void playSoundListener(Sound sound) {
                    String lang=Locale.getDefault().getLanguage();
                    Log.i("talkingfriends", "playSoundLang - lang:"+lang);
                    // Asset paths are formed under "sound/"; the language is only logged.
                    String soundPathFull="sound/"+sound.getSound();

                    Log.i("talkingfriends", "playSoundLang soundPath:"+soundPathFull+", lang:"+lang);
                    playSound(soundPathFull, sound.isLoping());
                }
            }, typeFlaffy, sound, getResources().getConfiguration().orientation);
        }

        /**
         * Draws one frame while visible, then schedules the next. The canvas is unlocked in
         * finally only if locking succeeded, so a failing tick or draw still releases the surface.
         */
        private void onDraw()
        {
            final SurfaceHolder holder = getSurfaceHolder();



            // Ponemos el elemento de los fotogramas a dibujar en el estado que toque, y aprovechamos para pasar el tiempo
            if (visible)
            {
                Canvas canvas = null;
                try
                {
                    canvas = holder.lockCanvas();

                    // Pasamos el tiempo entre fotograma y fotograma
                    baseScene.tick();

                    // Dibuja el fons de pantalla
                    baseScene.draw(canvas);

                }
                finally
                {
                    if (canvas != null)
                    {
                        holder.unlockCanvasAndPost(canvas);
                    }
                }
            }

            // Ponemos el siguiente tiempo para dibujar
            final long gap = 1000 / baseScene.getFPS() - (System.currentTimeMillis() - lastTime);

            lastTime = System.currentTimeMillis();

            // Volvemos a dibujar cada vez que termina de dibujar, despues de un retraso de sel de 1/FPS -lastTime
            if (visible)
            {
                // When not visible, no new post is made, and this ends the loop.
                drawHandler.postDelayed(drawRunner, gap);
            }
        }

        private void proccessTap(int x, int y)
        {
        }

        /**
         * Only in preview does a double tap open TalkingFriendsActivity; NEW_TASK is needed to
         * start an activity from a Service.
         */
        private void proccessDoubleTap(int x, int y, int eventType)
        {
            // Si es Preview, puedes acceder a la interfaz directamente.
            // Sino, tendra que acceder a ella desde el menu de Ajustes
            if (isPreview())
            {
                Intent appIntent = new Intent(TalkingFriendsWallpaperService.this, TalkingFriendsActivity.class);
                appIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(appIntent);
            }
        }

        /**
         * Nulling mPlayer makes playSound create a fresh player, and a second call finds null and
         * does nothing.
         */
        private void stopPlaying()
        {
            Log.i("talkingfriends", "stopPlaying");
            if (mPlayer!=null)
            {
                mPlayer.stop();
                mPlayer.release();
                mPlayer = null;
            }
        }

        @Override
        public Bundle onCommand(String action, int x, int y, int z, Bundle extras,boolean resultRequested) {
            // Tap commands from the home screen go to proccessTap; every command is then passed to
            // super.
            if (action.equals(WallpaperManager.COMMAND_TAP))
            {
                proccessTap(x, y);
            }
            return super.onCommand(action, x, y, z, extras, resultRequested);
        }

        @Override
        public void onCreate(SurfaceHolder surfaceHolder)
        {
            super.onCreate(surfaceHolder);

            // Double taps reach proccessDoubleTap here; single taps keep the default behaviour.
            gestureDetector=new GestureDetector(new GestureDetector.SimpleOnGestureListener()
            {
                @Override
                public boolean onDoubleTap(MotionEvent event)
                {
                    proccessDoubleTap((int)event.getX(), (int)event.getY(), event.getAction());
                    return false;
                }

                @Override
                public boolean onSingleTapConfirmed(MotionEvent event)
                {
                    return super.onSingleTapConfirmed(event);
                }
            });

            try
            {
                // Without this, onTouchEvent is not delivered; a failure here is ignored.
                setTouchEventsEnabled(true);
            }
            catch (java.lang.Exception e)
            {

            }

            // Starts the draw loop; visible is still true from its initial value.
            drawHandler.post(drawRunner);
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format,  int screenWidth, int screenHeight)
        {
            // The parameters shadow the fields, so this. is needed to update them.
            this.screenWidth = screenWidth;
            this.screenHeight = screenHeight;

            screen = new Rect(0,0,this.screenWidth,this.screenHeight);

            Log.d("talkingfriends", "Screen: "+screen);

            // Rebuilt so the scene uses the new size and orientation.
            baseScene=getFriendType();

            if (visible)
            {
                // Removing before posting keeps a single pending runnable, so two loops cannot run
                // at once and double the frame rate.
                drawHandler.removeCallbacks(drawRunner);
                drawHandler.post(drawRunner);
            }
            else
            {
                drawHandler.removeCallbacks(drawRunner);

                // Stop playing
                stopPlaying();
            }

            super.onSurfaceChanged(holder, format, screenWidth, screenHeight);
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder)
        {
            super.onSurfaceDestroyed(holder);
            // Clearing visible stops onDraw from rescheduling, and removeCallbacks drops the frame
            // already queued.
            visible = false;
            drawHandler.removeCallbacks(drawRunner);

            // Stop playing
            stopPlaying();
        }

        @Override
        public void onTouchEvent(MotionEvent event)
        {
            // isVisible() is the engine's own state, separate from the visible field.
            if(!isVisible())
            {
                return;
            }

            gestureDetector.onTouchEvent(event);
        }




        @Override
        public void onVisibilityChanged(boolean visible)
        {
            try
            {
                this.visible = visible;
                if (visible)
                {
                    // Rebuilding on each show picks up type and sound changes saved by the
                    // settings screen.
                    baseScene=getFriendType();
                    // Start drawing again
                    drawHandler.removeCallbacks(drawRunner);
                    drawHandler.post(drawRunner);
                }
                else
                {
                    // Hibernate
                    drawHandler.removeCallbacks(drawRunner);

                    // Stop playing
                    stopPlaying();
                }
            }
            catch (Exception e)
            {

            }
        }



        /**
         * Uses one shared player. While it is playing, new requests are ignored, so a looping
         * sound blocks others until stopPlaying. The asset descriptor is closed once the player
         * holds the data, and prepare runs synchronously before start.
         */
        public void playSound(String sound, boolean loop)
        {
            Log.i("talkingfriends", "playSound: "+sound);
            //NOTA: El sonido deberíamos obtenerlo del fichero mp3 del back, ya que cada personaje varia
            try
            {
                if (mPlayer==null)
                {
                    mPlayer = new MediaPlayer();
                }

                if (!mPlayer.isPlaying())
                {
                    //primero abrimos el archivo de audio
                    AssetFileDescriptor assetFileDescriptor=getAssets().openFd(sound);
                    // A player that has finished a sound must be reset before it takes another.
                    mPlayer.reset();
                    mPlayer.setDataSource(assetFileDescriptor.getFileDescriptor(),assetFileDescriptor.getStartOffset(),assetFileDescriptor.getLength());
                    assetFileDescriptor.close();
                    //Prepara los datos para reproducir
                    mPlayer.prepare();
                    //setea ele volumen
                    mPlayer.setVolume(1, 1);
                    mPlayer.setLooping(loop);
                    //empezamos la reproduccion
                    mPlayer.start();
                }
            }
            catch (Exception e)
            {
                // If this fails after setDataSource, the next sound resets the player.
                Log.e("talkingfriends", "Failed to play sound", e);
            }
        }

        /**
         * The GestureOverlayView listener callbacks are required by the interface and take no
         * action.
         */
        @Override
        public void onGesture(GestureOverlayView overlay, MotionEvent event) {

        }

        @Override
        public void onGestureCancelled(GestureOverlayView overlay,
                MotionEvent event) {

        }

        @Override
        public void onGestureEnded(GestureOverlayView overlay, MotionEvent event) {

        }

        @Override
        public void onGestureStarted(GestureOverlayView overlay,
                MotionEvent event) {

        }



    }
}
