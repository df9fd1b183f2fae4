/*
 * Game setup screen started from GameTypeOptionActivity. It maps the stored "gameType" preference
 * to a GameType and builds an intent for GameActivity; a difficulty radio group picks three player
 * index values to send with it. The start button adds both checkbox states and the indices as
 * extras and launches the game, while back returns to the game-type menu. Each difficulty change
 * rebuilds the intent, so every extra except the type is added only at start time.
 */
package com.lambda.trex;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.crash.report.CrashReporter;
import com.lambda.InterstitialAds;
import com.lambda.trex.ai.SoundManager;
import com.lambda.trex.cards.GameType;

public class OptionsActivity extends AppCompatActivity {

    SoundManager soundPlayer;
    private AudioManager audioManager;

    ImageView startButton;
    GameType gameType;
    Intent gameIntent;

    SharedPreferences prefs;

    /**
     * Values for the three other seats, forwarded unchanged as extras. Each difficulty uses one
     * triple: hard 0,1,2, medium 3,4,5, easy 6,7,8.
     */
    int rightPlayerIndex;
    int topPlayerIndex;
    int leftPlayerIndex;
    CheckBox duplicationCheckBox;
    CheckBox partnerCheckBox;
    RadioButton easyRadioButton;
    RadioButton mediumRadioButton;
    RadioButton hardRadioButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Everything from layout setup to the start listener sits in one try. An exception there
        // is logged instead of propagated, and execution goes on to the checkbox listeners after
        // the catch.
        try {

            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_options);
            // Must be the same file GameTypeOptionActivity writes "gameType" to.
            prefs = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);
            Typeface customFont = Typeface.createFromAsset(getAssets(), "ffyaseer_regular.otf");

            easyRadioButton = (RadioButton) findViewById(R.id.easy_radiobutton);
            mediumRadioButton = (RadioButton) findViewById(R.id.med_radiobutton);
            hardRadioButton = (RadioButton) findViewById(R.id.hard_radiobutton);
            easyRadioButton.setTypeface(customFont);
            mediumRadioButton.setTypeface(customFont);
            hardRadioButton.setTypeface(customFont);

            soundPlayer = new SoundManager(this);
            audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);

            duplicationCheckBox = (CheckBox) findViewById(R.id.duplication_checkbox);
            duplicationCheckBox.setTypeface(customFont);

            partnerCheckBox = (CheckBox) findViewById(R.id.partner_checkbox);
            partnerCheckBox.setTypeface(customFont);

            startButton = (ImageView) findViewById(R.id.start_button);

            // "complix" becomes GameType.COMPLEX and "mmalik" becomes GameType.KINGDOMS. The
            // intent carries the enum name, such as "COMPLEX", not the stored string. Until a
            // level is chosen, the indices are the medium triple.
            if (prefs.getString("gameType", null).equals("complix")) {
                gameType = GameType.COMPLEX;
                gameIntent = new Intent(OptionsActivity.this, GameActivity.class);
                gameIntent.putExtra("gameType", gameType.name());
                rightPlayerIndex = 3;
                topPlayerIndex = 4;
                leftPlayerIndex = 5;
            } else if (prefs.getString("gameType", null).equals("mmalik")) {
                gameType = GameType.KINGDOMS;
                gameIntent = new Intent(OptionsActivity.this, GameActivity.class);
                gameIntent.putExtra("gameType", gameType.name());

                rightPlayerIndex = 3;
                topPlayerIndex = 4;
                leftPlayerIndex = 5;
            }

            RadioGroup levelRadioGroup = (RadioGroup) findViewById(R.id.level_radiogroup);
            // Each change replaces gameIntent with a new intent holding only the game type, then
            // sets the triple for that level. Both game types use the same triples, so the type
            // check only decides the enum value.
            levelRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                   @Override
                   public void onCheckedChanged(RadioGroup group, int checkedId) {
                       // find which radiobutton is checked by id
                       switch (checkedId) {
                           // Easy uses the triple 6,7,8.
                           case R.id.easy_radiobutton:
                               try {
                                   soundPlayer.playSound(R.raw.checkbox);
                               } catch (Exception ex) {
                                   CrashReporter.logException(ex);
                               }

                               if (prefs.getString("gameType", null).equals("complix")) {
                                   gameType = GameType.COMPLEX;
                                   gameIntent = new Intent(OptionsActivity.this, GameActivity.class);
                                   gameIntent.putExtra("gameType", gameType.name());
                                   rightPlayerIndex = 6;
                                   topPlayerIndex = 7;
                                   leftPlayerIndex = 8;
                               } else if (prefs.getString("gameType", null).equals("mmalik")) {
                                   gameType = GameType.KINGDOMS;
                                   gameIntent = new Intent(OptionsActivity.this, GameActivity.class);
                                   gameIntent.putExtra("gameType", gameType.name());

                                   rightPlayerIndex = 6;
                                   topPlayerIndex = 7;
                                   leftPlayerIndex = 8;
                               }
                               break;
                           // Hard uses the triple 0,1,2.
                           case R.id.hard_radiobutton:
                               try {
                                   soundPlayer.playSound(R.raw.checkbox);
                               } catch (Exception ex){
                                   CrashReporter.logException(ex);
                               }

                               if (prefs.getString("gameType", null).equals("complix")) {
                                   gameType = GameType.COMPLEX;
                                   gameIntent = new Intent(OptionsActivity.this, GameActivity.class);
                                   gameIntent.putExtra("gameType", gameType.name());
                                   rightPlayerIndex = 0;
                                   topPlayerIndex = 1;
                                   leftPlayerIndex = 2;
                               } else if (prefs.getString("gameType", null).equals("mmalik")) {
                                   gameType = GameType.KINGDOMS;
                                   gameIntent = new Intent(OptionsActivity.this, GameActivity.class);
                                   gameIntent.putExtra("gameType", gameType.name());

                                   rightPlayerIndex = 0;
                                   topPlayerIndex = 1;
                                   leftPlayerIndex = 2;
                               }
                               break;
                           // Medium uses 3,4,5, the same values set before any choice.
                           case R.id.med_radiobutton:
                               try {
                                   soundPlayer.playSound(R.raw.checkbox);
                               } catch (Exception ex) {
                                   CrashReporter.logException(ex);
                               }
                               if (prefs.getString("gameType", null).equals("complix")) {
                                   gameType = GameType.COMPLEX;
                                   gameIntent = new Intent(OptionsActivity.this, GameActivity.class);
                                   gameIntent.putExtra("gameType", gameType.name());
                                   rightPlayerIndex = 3;
                                   topPlayerIndex = 4;
                                   leftPlayerIndex = 5;
                               } else if (prefs.getString("gameType", null).equals("mmalik")) {
                                   gameType = GameType.KINGDOMS;
                                   gameIntent = new Intent(OptionsActivity.this, GameActivity.class);
                                   gameIntent.putExtra("gameType", gameType.name());

                                   rightPlayerIndex = 3;
                                   topPlayerIndex = 4;
                                   leftPlayerIndex = 5;
                               }
                               break;
                       }
                   }
               }
            );

            // Example: with hard chosen, partner checked and duplication unchecked, the extras are
            // allowDuplication false, needPartner true, topPlayerIndex 1, rightPlayerIndex 0 and
            // leftPlayerIndex 2, plus the enum name.
            startButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    InterstitialAds.canShowInterstitial(OptionsActivity.this);

                    // Checkbox states are read only here, so toggling them beforehand needs no
                    // other bookkeeping.
                    gameIntent.putExtra("allowDuplication", duplicationCheckBox.isChecked());
                    gameIntent.putExtra("needPartner", partnerCheckBox.isChecked());
                    gameIntent.putExtra("topPlayerIndex", topPlayerIndex);
                    gameIntent.putExtra("rightPlayerIndex", rightPlayerIndex);
                    gameIntent.putExtra("leftPlayerIndex", leftPlayerIndex);
                    try {
                        soundPlayer.playSound(R.raw.button);
                    } catch (Exception ex){
                        CrashReporter.logException(ex);
                    }
                    // The transition override applies to this startActivity, and finish() removes
                    // this screen, so leaving the game does not come back to it.
                    startActivity(gameIntent);
                    overridePendingTransition(R.anim.move, R.anim.move2);

                    finish();
                }
            });
        } catch (Exception ex) {
           CrashReporter.logException(ex);
        }

        // Checkbox clicks only play a sound; their state is read when start is pressed.
        duplicationCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    soundPlayer.playSound(R.raw.checkbox);
                } catch (Exception ex) {
                    CrashReporter.logException(ex);
                }
            }
        });

        partnerCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    soundPlayer.playSound(R.raw.checkbox);
                } catch (Exception ex){
                    CrashReporter.logException(ex);
                }
            }
        });
    }

    /**
     * Every key is consumed: the volume keys adjust the music stream with the system UI, and back
     * calls goBack.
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

    /**
     * GameTypeOptionActivity finished itself when it opened this screen, so it is started again
     * explicitly. gameIntent is reused for that intent because this activity finishes right after.
     */
    public void goBack() {


        super.onBackPressed();
        gameIntent = new Intent(OptionsActivity.this, GameTypeOptionActivity.class);
        startActivity(gameIntent);
        finish();

    }
}
