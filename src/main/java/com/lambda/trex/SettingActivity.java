/*
 * Lets the player choose a card style, a game background and the interface language, saving each
 * choice in the "MyPref" shared preferences and showing it right away. onCreate reads the saved
 * choices to decide which card and background image is drawn as selected, then wires click
 * listeners that write new values through the shared editor and redraw the three images in their
 * group. The language button changes the default locale and the application's resource
 * configuration, then restarts this activity so its views reload in the new language. The
 * on-screen back image and the hardware back key both lead to GameTypeOptionActivity and close
 * this screen.
 */
package com.lambda.trex;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.crash.report.CrashReporter;
import com.lambda.InterstitialAds;
import com.lambda.trex.ai.SoundManager;

import java.util.Locale;

public class SettingActivity extends AppCompatActivity {
    TextView languageTextView, cardTextView, backgroundTextView;
    ImageView backGreenImage, backRedImage, backBlueImage, lambdaCardImage, blueCardImage, redCardImage, backButtonImage;
    Button languageSpinner;
    SoundManager soundPlayer;
    /**
     * Read only in onCreate to restore the saved highlights; all writes go through the editor
     * field, which every click listener shares and commits right after its puts.
     */
    SharedPreferences prefs;
    SharedPreferences.Editor editor;
    private AudioManager audioManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        // Used only by onKeyDown so the volume keys change the music stream on this screen.
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        // The keys used here are card_id, background, bg_id, game_background and lang_name.
        prefs = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);
        editor = prefs.edit();

        Typeface tf;
        // Loaded once from assets and applied to the three labels and the language button below.
        tf = Typeface.createFromAsset(getAssets(), "ffyaseer_regular.otf");

        soundPlayer = new SoundManager(this);

        languageTextView = (TextView) findViewById(R.id.Language_textView);
        cardTextView = (TextView) findViewById(R.id.card_textView);
        backgroundTextView = (TextView) findViewById(R.id.background_textView);

        languageTextView.setTypeface(tf);
        cardTextView.setTypeface(tf);
        backgroundTextView.setTypeface(tf);

        backGreenImage = (ImageView) findViewById(R.id.back_green);
        backRedImage = (ImageView) findViewById(R.id.back_red);
        backBlueImage = (ImageView) findViewById(R.id.back_blue);

        lambdaCardImage = (ImageView) findViewById(R.id.lambda_card);
        redCardImage = (ImageView) findViewById(R.id.red_card);
        blueCardImage = (ImageView) findViewById(R.id.blue_card);

        backButtonImage = (ImageView) findViewById(R.id.back_button);

        // card_id picks which card shows its selected drawable; the other two get their plain
        // drawable. For example, card_id 2 draws blue as selected_blue and red and lambda as plain.
        // The number, not the saved drawable id, picks the image, as ids change between builds.
        // When card_id was never saved (0) or holds any value other than 1 to 3, the red card gets
        // the saved "background" drawable, or plain red_card if none was stored.
        if (prefs.getInt("card_id", 0) == 1) {
            redCardImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.selected_red));
            blueCardImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.blue_card));
            lambdaCardImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.lambda_card));
        } else if (prefs.getInt("card_id", 0) == 2) {
            redCardImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.red_card));
            blueCardImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.selected_blue));
            lambdaCardImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.lambda_card));
        } else if (prefs.getInt("card_id", 0) == 3) {
            redCardImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.red_card));
            blueCardImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.blue_card));
            lambdaCardImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.selected_lambda));
        } else {
            redCardImage.setBackgroundDrawable(getResources().getDrawable(prefs.getInt("background", R.drawable.red_card)));
            blueCardImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.blue_card));
            lambdaCardImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.lambda_card));
        }

        // Same scheme as the cards, keyed by bg_id: 1 is green, 2 is red, 3 is blue, and any other
        // value, including the unset 0, falls back to green with the saved game_background.
        if (prefs.getInt("bg_id", 0) == 1) {
            backGreenImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.selected_green_bg));
            backRedImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.red_background));
            backBlueImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.blue_background));
        } else if (prefs.getInt("bg_id", 0) == 2) {
            backGreenImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.green_background));
            backRedImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.selected_red_bg));
            backBlueImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.blue_background));
        } else if (prefs.getInt("bg_id", 0) == 3) {
            backGreenImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.green_background));
            backRedImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.red_background));
            backBlueImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.selected_blue_bg));
        } else {
            backGreenImage.setBackgroundDrawable(getResources().getDrawable(prefs.getInt("game_background", R.drawable.green_background)));
            backRedImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.red_background));
            backBlueImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.blue_background));
        }

        languageSpinner = (Button) findViewById(R.id.language_spinner);
        languageSpinner.setTypeface(tf);

        // Only English and Arabic set the button text; for any other device language the button
        // keeps the text given in the layout.
        if (Locale.getDefault().getLanguage().equals("en")) {
            languageSpinner.setText(getString(R.string.en));
        } else if (Locale.getDefault().getLanguage().equals("ar")) {
            languageSpinner.setText(getString(R.string.ar));
        }

        languageSpinner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    soundPlayer.playSound(R.raw.button);
                } catch (Exception e) {
                    CrashReporter.logException(e);
                }
                // The button text is the only record of the current language: if it equals the
                // English label the click switches to Arabic, and any other text, such as the
                // layout default under a third locale, switches to English.
                if (languageSpinner.getText().equals(getString(R.string.en))) {
                    languageSpinner.setText(getString(R.string.ar));
                    editor.putString("lang_name", "ar");
                    // commit writes synchronously, so lang_name is stored before the activity is
                    // restarted below.
                    editor.commit();
                    Locale locale = new Locale("ar");
                    Locale.setDefault(locale);
                    Configuration config = new Configuration();
                    config.locale = locale;
                    // Changes the application-level resources, so strings loaded after this point,
                    // including by the restarted activity, come out in Arabic.
                    getApplicationContext().getResources().updateConfiguration(config, null);

                    // The views created before the change still show the old strings, so a fresh
                    // instance of this activity is started and this one finished to rebuild the
                    // layout under the new locale.
                    Intent intent = new Intent(SettingActivity.this, SettingActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    languageSpinner.setText(getString(R.string.en));
                    editor.putString("lang_name", "en");
                    editor.commit();

                    Locale locale = new Locale("en");
                    Locale.setDefault(locale);
                    Configuration config = new Configuration();
                    config.locale = locale;
                    // Same steps as the Arabic branch: new default locale, application resources
                    // updated, then restart.
                    getApplicationContext().getResources().updateConfiguration(config, null);

                    Intent inten = new Intent(SettingActivity.this, SettingActivity.class);
                    startActivity(inten);
                    finish();
                }
            }
        });


        // Each card listener stores its number in card_id and its selected drawable in background,
        // then draws itself selected and the other two plain, as onCreate draws them for card_id.
        redCardImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any exception from playing the click sound is passed to CrashReporter and swallowed, so
                // the selection below still happens.
                try {
                    soundPlayer.playSound(R.raw.button);
                } catch (Exception e) {
                    CrashReporter.logException(e);
                }
                editor.putInt("card_id", 1);
                editor.putInt("background", R.drawable.selected_red);
                editor.commit();
                redCardImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.selected_red));
                blueCardImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.blue_card));
                lambdaCardImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.lambda_card));
            }
        });
        // Stores card 2 with selected_blue; the red and lambda cards are reset to plain.
        blueCardImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    soundPlayer.playSound(R.raw.button);
                } catch (Exception e) {
                    CrashReporter.logException(e);
                }
                editor.putInt("card_id", 2);
                editor.putInt("background", R.drawable.selected_blue);
                editor.commit();
                redCardImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.red_card));
                blueCardImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.selected_blue));
                lambdaCardImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.lambda_card));
            }
        });
        // Stores card 3 with selected_lambda; the red and blue cards are reset to plain.
        lambdaCardImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    soundPlayer.playSound(R.raw.button);
                } catch (Exception e) {
                    CrashReporter.logException(e);
                }
                editor.putInt("card_id", 3);
                editor.putInt("background", R.drawable.selected_lambda);
                editor.commit();
                redCardImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.red_card));
                blueCardImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.blue_card));
                lambdaCardImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.selected_lambda));
            }
        });

        backButtonImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Called before the click sound and before navigation, with this activity as the
                // context.
                InterstitialAds.canShowInterstitial(SettingActivity.this);
                try {
                    soundPlayer.playSound(R.raw.buttonclick);
                } catch (Exception e) {
                    CrashReporter.logException(e);
                }
                // Going back is done by starting GameTypeOptionActivity explicitly and finishing
                // this screen, not by popping the back stack.
                Intent intent = new Intent(SettingActivity.this, GameTypeOptionActivity.class);
                startActivity(intent);
                finish();
            }
        });


        // The background listeners follow the card pattern with bg_id 1 to 3 and game_background;
        // each draws itself selected and the other two plain.
        backGreenImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    soundPlayer.playSound(R.raw.button);
                } catch (Exception e) {
                    CrashReporter.logException(e);
                }
                editor.putInt("bg_id", 1);
                // onCreate draws selected_green_bg for green next time, from bg_id.
                editor.putInt("game_background", R.drawable.selected_green_bg);
                editor.commit();
                backGreenImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.selected_green_bg));
                backRedImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.red_background));
                backBlueImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.blue_background));
            }
        });

        backRedImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    soundPlayer.playSound(R.raw.button);
                } catch (Exception e) {
                    CrashReporter.logException(e);
                }
                // Red background is number 2; onCreate draws selected_red_bg for the red image
                // when bg_id is 2.
                editor.putInt("bg_id", 2);
                editor.putInt("game_background", R.drawable.selected_red_bg);
                editor.commit();
                backGreenImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.green_background));
                backRedImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.selected_red_bg));
                backBlueImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.blue_background));
            }
        });

        backBlueImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    soundPlayer.playSound(R.raw.button);
                } catch (Exception e) {
                    CrashReporter.logException(e);
                }
                // Blue background is number 3; green and red are reset to their plain drawables.
                editor.putInt("bg_id", 3);
                editor.putInt("game_background", R.drawable.selected_blue_bg);
                editor.commit();
                backGreenImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.green_background));
                backRedImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.red_background));
                backBlueImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.selected_blue_bg));
            }
        });

    }

    /**
     * Handles the volume and back keys itself instead of passing them to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {


        switch (keyCode) {

            case KeyEvent.KEYCODE_VOLUME_UP:
                // FLAG_SHOW_UI makes the system show its volume panel while the music stream is
                // raised or lowered.
                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                        AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
                break;

            case KeyEvent.KEYCODE_VOLUME_DOWN:
                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                        AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);

                break;

            case KeyEvent.KEYCODE_BACK:
                returnToGameTypeOption();

                break;
        }
        // Returning true for every key code marks all key presses as handled, including keys that
        // none of the cases match, so none of them reach the default handling.
        return true;
    }

    /**
     * Runs the superclass back handling first, which for an activity normally finishes it, then
     * starts GameTypeOptionActivity and calls finish, matching the on-screen back image apart from
     * the sound and the interstitial call.
     */
    public void returnToGameTypeOption() {
        super.onBackPressed();

        Intent intent = new Intent(SettingActivity.this,
                GameTypeOptionActivity.class);
        startActivity(intent);
        finish();
    }
}
