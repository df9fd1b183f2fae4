/*
 * Menu where the player picks one of two game types, opens settings, or follows social links.
 * Picking a game type writes "mmalik" or "complix" under "gameType" in the "MyPref" preferences
 * and then starts OptionsActivity, which reads that key, so the value must be committed before
 * that screen starts. Each social button first tries one specific app and falls back to a generic
 * view intent when that app is missing. Volume keys drive the music stream, back leaves the
 * screen, and storage permission is requested on every creation.
 */
package com.lambda.trex;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.crash.report.CrashReporter;
import com.lambda.AdProvider;
import com.lambda.CrossPromotion;
import com.lambda.InterstitialAds;
import com.lambda.trex.ai.SoundManager;

public class GameTypeOptionActivity extends AppCompatActivity {
    SoundManager soundPlayer;


    /**
     * The same "MyPref" file OptionsActivity reads; the editor is kept for the button handlers.
     */
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;

    ImageButton settingButton;
    ImageButton complexButton;
    ImageButton mmalikButton;
    ImageButton facebookButton;
    ImageButton twitterButton;

    CrossPromotion appHelper;
    ImageButton instagramButton;
    ImageButton youtubeButton;


    /**
     * Request code that ties requestPermissions to onRequestPermissionsResult; both must use this
     * value.
     */
    private int storagePermissionCode = 23;
    private AudioManager audioManager;
	
	/**
	 * Kept as fields so onWindowFocusChanged reaches the same instances started in onCreate.
	 */
	Animation buttonAnim;
    Animation button5Anim;
    Animation button2Anim;
    Animation button3Anim;
    Animation button4Anim;





    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.game_type_option_activity);

        prefs = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);
        prefsEditor = prefs.edit();

        soundPlayer = new SoundManager(this);
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);

        //////////////////Cross Promotion/////////
        appHelper = AdProvider.getCrossPromotion(getApplicationContext());
        // Runs on every creation, including each return from OptionsActivity, which starts this
        // activity again.
        appHelper.showPromotion(this);

        mmalikButton = (ImageButton) findViewById(R.id.mmalik_optionIB);
        complexButton = (ImageButton) findViewById(R.id.complex_optionIB);
        settingButton = (ImageButton) findViewById(R.id.settingIB);
        facebookButton = (ImageButton) findViewById(R.id.facebookIB);
        twitterButton = (ImageButton) findViewById(R.id.twitterIB);
        instagramButton = (ImageButton) findViewById(R.id.instagramIB);
        youtubeButton = (ImageButton) findViewById(R.id.youtubeIB);

        LinearLayout ml = (LinearLayout) findViewById(R.id.ma);
        LinearLayout cl = (LinearLayout) findViewById(R.id.co);

        //======= Animations
        button3Anim=AnimationUtils.loadAnimation(getApplicationContext(), R.anim.button3);
        button4Anim=AnimationUtils.loadAnimation(getApplicationContext(), R.anim.button4);
        button5Anim=AnimationUtils.loadAnimation(getApplicationContext(), R.anim.button5);
        button2Anim=AnimationUtils.loadAnimation(getApplicationContext(), R.anim.button2);
        buttonAnim=AnimationUtils.loadAnimation(getApplicationContext(), R.anim.button);
        // The move and move2 resources slide in the two game-type panels and also animate the
        // screen change after a type is picked.
        Animation animationMove = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.move);
        Animation animationMove2 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.move2);

        ml.startAnimation(animationMove);
        cl.startAnimation(animationMove2);

        // Each button runs its own loaded animation object, so each can keep its own timing and
        // listener.
        instagramButton.startAnimation(buttonAnim);
        youtubeButton.startAnimation(button2Anim);
        twitterButton.startAnimation(button3Anim);
        facebookButton.startAnimation(button4Anim);
        settingButton.startAnimation(button5Anim);







        // A failed sound is logged and does not block navigation.
        mmalikButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InterstitialAds.canShowInterstitial(GameTypeOptionActivity.this);
                try {
                    soundPlayer.playSound(R.raw.button);
                } catch (Exception ex) {
                    CrashReporter.logException(ex);
                }
                // commit() writes synchronously. The string must match OptionsActivity's
                // comparison exactly, or that screen will not recognize the type.
                prefsEditor.putString("gameType", "mmalik");
                prefsEditor.commit();

                Intent intent = new Intent(GameTypeOptionActivity.this, OptionsActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.move, R.anim.move2);

                // Removes this menu from the back stack; OptionsActivity's back handling starts it
                // again explicitly.
                finish();
            }
        });

        complexButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InterstitialAds.canShowInterstitial(GameTypeOptionActivity.this);
                try {
                    soundPlayer.playSound(R.raw.button);
                } catch (Exception ex) {
                    CrashReporter.logException(ex);
                }
                // Same path as the other type, except that "complix" is stored, which
                // OptionsActivity maps to GameType.COMPLEX.
                prefsEditor.putString("gameType", "complix");
                prefsEditor.commit();


                Intent intent = new Intent(GameTypeOptionActivity.this, OptionsActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.move, R.anim.move2);

                finish();
            }
        });


        // Social buttons skip the interstitial check and sound and do not finish this activity, so
        // returning from the external app lands here.
        facebookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                openFacebook();
            }
        });

        youtubeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openYoutube();
            }
        });
        instagramButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openInstagram();
            }
        });


        // Leaves "gameType" unchanged but finishes this menu like the game-type buttons.
        settingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InterstitialAds.canShowInterstitial(GameTypeOptionActivity.this);
                try {
                    soundPlayer.playSound(R.raw.button);
                } catch (Exception ex) {
                    CrashReporter.logException(ex);
                }
                Intent intent = new Intent(GameTypeOptionActivity.this, SettingActivity.class);
                startActivity(intent);
                finish();
            }
        });
        // The result arrives in onRequestPermissionsResult tagged with storagePermissionCode.
        requestStoragePermission();
    }

    private void requestStoragePermission() {

        if (android.support.v4.app.ActivityCompat.shouldShowRequestPermissionRationale(this,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
        }

        //Requesting the permission
        android.support.v4.app.ActivityCompat.requestPermissions(this,
                new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                storagePermissionCode);
    }

    /**
     * Only results tagged with storagePermissionCode are considered.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        if (requestCode == storagePermissionCode) {

            // Nothing to do once the permission is granted
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            }
        }

    }

    /**
     * setPackage limits the first intent to the Instagram app, so startActivity throws
     * ActivityNotFoundException when that app is absent. The catch logs the exception and opens
     * the web profile with any handler of the link.
     */
    private void openInstagram() {
        Uri uri = Uri.parse("https://www.instagram.com/_u/examplestudio/");
	Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setPackage("com.instagram.android");
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            CrashReporter.logException(e);
            startActivity(new Intent(Intent.ACTION_VIEW,
                   Uri.parse("https://www.instagram.com/examplestudio/")));
        }
    }

    /**
     * Runs each time the window regains focus, replacing the listener on all five animations with
     * a fresh one.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        if (hasFocus) {
            attachEmptyListener(buttonAnim);
            attachEmptyListener(button2Anim);
            attachEmptyListener(button3Anim);
            attachEmptyListener(button4Anim);
            attachEmptyListener(button5Anim);

        }
    }
    /**
     * All three callbacks do nothing; any listener already set on the animation is replaced.
     */
    public void attachEmptyListener(Animation anim) {
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }
    /**
     * Returns true for every key, so all key events are consumed here, but only volume up, volume
     * down and back have any effect. The volume keys adjust the music stream and show the system
     * volume UI.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
                break;

            case KeyEvent.KEYCODE_VOLUME_DOWN:
                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
                break;
            case KeyEvent.KEYCODE_BACK:
                goBack();
                break;
        }
        return true;
    }

    private void openFacebook() {

        Uri uri = Uri.parse("fb://page/1000000000000000");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setPackage("com.facebook.katana");
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            CrashReporter.logException(e);
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://m.facebook.com/examplestudio/")));
        }
    }



    /**
     * The first attempt is restricted to the package set on the intent. On
     * ActivityNotFoundException the same channel link is retried with no package, so any installed
     * handler can open it.
     */
    private void openYoutube() {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setPackage("com.google.android.youtube");
            intent.setData(Uri.parse("https://www.youtube.com/channel/EXAMPLE_CHANNEL_ID"));
            startActivity(intent);

        } catch (ActivityNotFoundException e) {
            CrashReporter.logException(e);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("https://www.youtube.com/channel/EXAMPLE_CHANNEL_ID"));
            startActivity(intent);
        }
    }

    /**
     * Runs the default back behaviour and then calls finish().
     */
    public void goBack() {

        super.onBackPressed();
        finish();
    }
}
