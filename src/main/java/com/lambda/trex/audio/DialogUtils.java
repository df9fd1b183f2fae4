/*
 * Builds and shows the game's dialogs: the end-of-round score tables, the two game selection
 * lists, and the picker for doubling special cards, plus a screenshot share from the winner
 * screen. showRoundDialog is the public entry point. Given players, it builds a score table, using
 * the solo or the team layout depending on whether the first player has a partner. Otherwise it
 * builds one of the selection dialogs, and each of those reports the chosen game through
 * PlayerCallback. Every dialog builder first fetches the cross promotion and shows it on the
 * context cast to GameActivity, so the Context passed in must be a GameActivity. Static fields
 * hold the latest sound manager, the promotion and a cached screen density, and all dialogs and
 * their listeners share them.
 */
package com.lambda.trex.audio;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.lambda.AdProvider;
import com.lambda.CrossPromotion;
import com.lambda.trex.GameActivity;
import com.lambda.trex.R;
import com.lambda.trex.audio.callback.PlayerCallback;
import com.lambda.trex.ai.SoundManager;
import com.lambda.trex.cards.GameType;
import com.lambda.trex.cards.Rank;
import com.lambda.trex.game.AbstractStrategy;
import com.lambda.trex.game.ComplexStrategy;
import com.lambda.trex.game.DiamondStrategy;
import com.lambda.trex.game.HeartKingStrategy;
import com.lambda.trex.core.game.GameEvents.GameListener;
import com.lambda.trex.game.LotoshGame;
import com.lambda.trex.game.QueensGame;
import com.lambda.trex.game.TrixGame;
import com.lambda.trex.core.model.Card;
import com.lambda.trex.core.model.Player;
import com.lambda.trex.ui.PopupDialog;
import com.crash.report.CrashReporter;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;
import java.util.Vector;

/**
 * Contains helper methods that construct various game dialogs.
 */
public class DialogUtils {
	/**
	 * Replaced by each score dialog build. The share and dismiss listeners read this field only
	 * when they fire, so they use whichever sound manager was assigned last.
	 */
	static SoundManager soundPlayer;
	/**
	 * Reassigned by every dialog builder just before the promotion is shown; nothing else in this
	 * class reads it.
	 */
	static CrossPromotion adManager;

	/**
	 * Captures the whole window into a JPEG under the external Pictures/Screenshots folder, asks
	 * the media scanner to index it, then opens the share chooser. The file name is built from
	 * Date.toString(); the result of the DateFormat.format call on the next line is not used. The
	 * folder is made when it is missing. Any failure (cast, write error) is reported and
	 * swallowed, so the share button never crashes the dialog.
	 */
	private static void takeScreenshot(final Context context) {
		Date now = new Date();
		android.text.format.DateFormat.format("yyyy-MM-dd_hh:mm:ss", now);
		try {

			// The path is the external storage root, then /PICTURES/Screenshots/, then the text of
			// Date.toString(), then .jpg.
			String mPath = Environment.getExternalStorageDirectory()
					.toString()
					+ "/PICTURES/Screenshots/"
					+ now
					+ ".jpg";

			// The cast throws when the context is not a GameActivity; the catch below swallows
			// that and nothing is shared.
			View v1 = ((GameActivity) context).getWindow().getDecorView()
					.getRootView();
			v1.setDrawingCacheEnabled(true);
			// The bitmap is copied before the cache is switched off on the next line, because
			// disabling the drawing cache discards the cached bitmap.
			Bitmap bitmap = Bitmap.createBitmap(v1.getDrawingCache());
			v1.setDrawingCacheEnabled(false);

			File imageFile = new File(mPath);
			// Creates the Screenshots folder and any missing parents. A false result is ignored,
			// and if the folder still cannot be made, the stream open below throws into the catch.
			imageFile.getParentFile().mkdirs();

			FileOutputStream outputStream = new FileOutputStream(imageFile);
			int quality = 100;
			// 100 is the highest quality value that Bitmap.compress accepts for JPEG.
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
			outputStream.flush();
			outputStream.close();
			// Scanning runs asynchronously. Its listener only logs, and the share below does not
			// wait for the scan.
			MediaScannerConnection
					.scanFile(
							context,
							new String[] { imageFile.toString() },
							null,
							new MediaScannerConnection.OnScanCompletedListener() {
								@Override
								public void onScanCompleted(String path,
										Uri uri) {
									Log.i("ExternalStorage", "Scanned " + path
											+ ":");
									Log.i("ExternalStorage", "-> uri=" + uri);
								}
							});
			// Runs only after the stream is flushed and closed, so the receiving app reads the
			// complete image.
			shareFile(imageFile, context);
		} catch (Throwable e) {
			CrashReporter.logException(e);
			e.printStackTrace();
		}
	}

	/**
	 * Sends the image through the system chooser as a file Uri with an empty subject and text.
	 * When no activity can handle the chooser, a short toast is shown instead.
	 */
	private static void shareFile(File result, Context context) {

		Uri uri = Uri.fromFile(result);

		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_SEND);
		intent.setType("image/*");
		intent.putExtra(Intent.EXTRA_SUBJECT, "");
		intent.putExtra(Intent.EXTRA_TEXT, "");
		intent.putExtra(Intent.EXTRA_STREAM, uri);
		try {
			context.startActivity(Intent.createChooser(intent,
					"Share Screenshot"));
		} catch (ActivityNotFoundException e) {
			CrashReporter.logException(e);
			Toast.makeText(context, "No App Available", Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * Creates a score dialog given an array of players and an end round
	 * scenario.
	 * 
	 * @param playerCallback
	 *            notified when a new round should start.
	 * @param context
	 *            the context.
	 * @param players
	 *            the player array.
	 * @param startIndex
	 *            the index of the player shown first.
	 * @param plain
	 *            true for a plain score dialog; false at the end of the game,
	 *            which adds a share button and starts a new round when the
	 *            dialog is dismissed.
	 * @param view
	 *            the ad view to add to the dialog, may be null.
	 * @return the dialog object to display to the user.
	 */

	private static PopupDialog createScoreDialog(PlayerCallback playerCallback,
			final Context context, Player[] players, int startIndex,
			boolean plain, View view) {
		final PopupDialog dialog = new PopupDialog(context);
		dialog.setTheme(1);

		// Only players[0] is checked here. The team builder then dereferences the partners of the
		// players at startIndex and startIndex+1.
		if (players[0].getPartner() == null)
			buildScoreDialog(dialog, playerCallback, context, players,
					startIndex, plain, view);
		else
			buildPartnerScoreDialog(dialog, playerCallback, context, players,
					startIndex, plain, view);

		// Both builders already call show on this dialog before it is returned.
		return dialog;
	}

	/**
	 * Lays out four per-player columns: names in the header, one row for each game in a player's
	 * played list showing every player's pile count for that game, and a total row. Cells of the
	 * player or players holding the top score are drawn in green. Plain mode uses the simple
	 * layout; otherwise the winner layout adds a share button, and dismissal starts a new round.
	 */
	private static void buildScoreDialog(final PopupDialog dialog,
			final PlayerCallback playerCallback, final Context context,
			final Player[] players, final int startIndex, final boolean plain,
			View view) {
		// Assigned here because the share and dismiss listeners below play their sounds through
		// this static field.
		soundPlayer = new SoundManager((GameActivity) context);
		adManager = AdProvider.getCrossPromotion(context.getApplicationContext());
		adManager.showPromotion((GameActivity) context);
		if (plain)
			dialog.setContentView(R.layout.dialog_score);
		else {
			
			dialog.setContentView(R.layout.winner_score_dialog);
			Button shareButton = (Button) dialog.findViewById(R.id.buttonshare);
			shareButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						// A sound failure is only logged, so the screenshot still runs.
						soundPlayer.playSound(R.raw.yes);
					} catch (Exception e) {
						CrashReporter.logException(e);
					}

					takeScreenshot(context);

				}
			});

		}

		setupBackButton(dialog);

		TableLayout TableLayout_Main = (TableLayout) dialog
				.findViewById(R.id.tableLayoutScore);
		TableLayout_Main.setStretchAllColumns(true);
		TableLayout_Main.setWeightSum(5f);
		Typeface roboto = Typeface.createFromAsset(context.getAssets(),
				"ffyaseer_regular.otf");
		TextView playerNameTV1 = (TextView) dialog
				.findViewById(R.id.textViewPlayer1);
		TextView playerNameTV2 = (TextView) dialog
				.findViewById(R.id.textViewPlayer2);
		TextView playerNameTV3 = (TextView) dialog
				.findViewById(R.id.textViewPlayer3);
		TextView playerNameTV4 = (TextView) dialog
				.findViewById(R.id.textViewPlayer4);
		TextView textView = (TextView) dialog.findViewById(R.id.textView1);
		// Computed once for the whole table. Every cell whose player's overall score equals it is
		// highlighted, so tied leaders all show green.
		int winningScore = findWinningScore(players);

		playerNameTV1.setTypeface(roboto);
		playerNameTV2.setTypeface(roboto);
		playerNameTV3.setTypeface(roboto);
		playerNameTV4.setTypeface(roboto);
		textView.setTypeface(roboto);
		// build rows
		for (int p = startIndex, index = 0; p < startIndex + 4; ++p, ++index) {
			Player player = players[p % 4];
			if (index == 0) {
				TextView player1 = playerNameTV1;

				player1.setText(player.getName());

			} else if (index == 1) {
				TextView partner1 = playerNameTV2;
				partner1.setText(player.getName());

			} else if (index == 2) {
				TextView player2 = playerNameTV3;

				player2.setText(player.getName());

			} else if (index == 3) {
				TextView partner2 = playerNameTV4;

				partner2.setText(player.getName());

			}
			// Appends one row per game in this player's played list. The rows of all four players
			// go into the same table in seat order.
			for (AbstractStrategy strategy : player.getPlayedStrategies()) {

				TableRow tableRow = new TableRow(context);
				tableRow.setLayoutParams(new TableLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
				// Each row is turned by -1 degree, matching the total row built below.
				tableRow.setRotation(-1f);
				tableRow.setPadding(0, 0, 0, 10);
				TextView label_date = new TextView(context);
				label_date.setText(strategy.getName());
				label_date.setGravity(Gravity.CENTER);
				label_date.setTextColor(Color.parseColor("#361E0F"));
				label_date
						.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18.0f);

				tableRow.addView(label_date);
				label_date.setTypeface(roboto);
				// Uses the same wrap-around seat order as the header, so each count sits under its
				// player's name.
				for (int pl = startIndex; pl < startIndex + 4; pl++) {
					Player player2 = players[pl % 4];

					TextView leftText = new TextView(context);

					leftText.setTextSize(
							TypedValue.COMPLEX_UNIT_DIP, 18.0f);

					// The colour depends on the player's overall score, not on this game's count,
					// so a leader's whole column is green.
					if (player2.getScore() == winningScore) {
						leftText.setTextColor(Color.argb(255, 0, 150, 0));
					} else {
						leftText.setTextColor(Color.parseColor("#361E0F"));
					}
					leftText.setGravity(Gravity.CENTER);
					// The count is this player's pile count for the row's game; concatenating ""
					// turns the int into text.
					leftText.setText(strategy.getPileCount(player2) + "");
					tableRow.addView(leftText);
					leftText.setTypeface(roboto);
				}

				TableLayout_Main.addView(tableRow);

			}

			if (player.getPlayedStrategies().size() > 0) {
			}
		}

		// A separate one-row table holds the overall totals from getScore, in the same seat order.
		TableLayout TableLayout_Main3 = (TableLayout) dialog
				.findViewById(R.id.total_score_tableLayout);
		TableLayout_Main3.setStretchAllColumns(true);

		TableLayout_Main3.setWeightSum(5f);

		TableRow trtotal = new TableRow(context);
		trtotal.setLayoutParams(new TableLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		trtotal.setRotation(-1f);

		TextView total1 = new TextView(context);
		total1.setTextColor(Color.parseColor("#361E0F"));
		total1.setGravity(Gravity.CENTER);

		total1.setText(R.string.total);
		total1.setTypeface(roboto);
		total1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18.0f);

		trtotal.addView(total1);
		for (int p1 = startIndex; p1 < startIndex + 4; p1++) {
			Player player2 = players[p1 % 4];
			TextView sumtotal = new TextView(context);

			sumtotal.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18.0f);

			if (player2.getScore() == winningScore) {
				sumtotal.setTextColor(Color.argb(255, 0, 150, 0));
			} else {
				sumtotal.setTextColor(Color.parseColor("#361E0F"));
			}
			sumtotal.setGravity(Gravity.CENTER);
			sumtotal.setText(player2.getScore() + "");
			sumtotal.setTypeface(roboto);
			trtotal.addView(sumtotal);
		}
		TableLayout_Main3.addView(trtotal);
		// The back button and any other dismissal reach this listener. It plays the confirm sound,
		// detaches the ad view, and asks the callback for a new round only in winner mode.
		dialog.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialogInterface) {
				try {
					soundPlayer.playSound(R.raw.yes);
				} catch (Exception e) {
					CrashReporter.logException(e);
				}
				removeAdViews(dialog);
				if (!plain)
					playerCallback.onNewRound();
			}
		});

		// The ad view is added after the tables are built, and it is removed again on dismissal.
		addAdView(dialog, view);
		dialog.show();
	}

	/**
	 * Team version with two columns. The first column is the player at startIndex with their
	 * partner, the second is the player at startIndex+1 with theirs, and each cell sums the values
	 * of both team members. No winner highlight or text size is applied here.
	 */
	private static void buildPartnerScoreDialog(final PopupDialog dialog,
			final PlayerCallback playerCallback, final Context context,
			final Player[] players, final int startIndex, final boolean plain,
			final View view) {
		adManager = AdProvider.getCrossPromotion(context.getApplicationContext());
		adManager.showPromotion((GameActivity) context);
		soundPlayer = new SoundManager((GameActivity) context);
		if (plain)
			dialog.setContentView(R.layout.dialog_score_partner);
		else {
			dialog.setContentView(R.layout.winner_partner_score);
			Button shareButton = (Button) dialog.findViewById(R.id.buttonshare);
			shareButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// Unlike the solo dialog, no sound plays before the screenshot.
					takeScreenshot(context);

				}
			});
		}
		Typeface roboto = Typeface.createFromAsset(context.getAssets(),
				"ffyaseer_regular.otf");
		setupBackButton(dialog);

		TableLayout TableLayout_Main1 = (TableLayout) dialog
				.findViewById(R.id.tableLayoutScore);
		TableLayout_Main1.setStretchAllColumns(true);
		TableLayout_Main1.setWeightSum(5f);

		TextView playerNameTV1 = (TextView) dialog
				.findViewById(R.id.textViewPlayer1);
		TextView playerNameTV2 = (TextView) dialog
				.findViewById(R.id.textViewPlayer2);

		TextView textView = (TextView) dialog.findViewById(R.id.textView1);

		playerNameTV1.setTypeface(roboto);

		playerNameTV2.setTypeface(roboto);
		textView.setTypeface(roboto);

		// build rows
		for (int p = startIndex, index = 0; p < startIndex + 4; ++p, ++index) {
			Player player = players[p % 4];

			// Example with startIndex 3: the headers become players[3] with partner and players[0]
			// with partner, since (3 + 1) % 4 is 0.
			if (p == startIndex) {
				playerNameTV1.setText(player.getName() + "+"
						+ player.getPartner().getName());

				Player player2 = players[(startIndex + 1) % 4];

				playerNameTV2.setText(player2.getName() + "+"
						+ player2.getPartner().getName());

			}

			for (AbstractStrategy strategy : player.getPlayedStrategies()) {
				TableRow tableRow = new TableRow(context);
				tableRow.setLayoutParams(new TableLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
				tableRow.setPadding(0, 0, 0, 10);
				TextView label_date = new TextView(context);
				label_date.setText(strategy.getName());
				label_date.setTypeface(roboto);
				label_date.setGravity(Gravity.CENTER);
				label_date.setTextColor(Color.parseColor("#361E0F"));
				tableRow.setRotation(-1f);
				tableRow.addView(label_date);

				// Only two columns, for seats startIndex and startIndex+1. Each cell adds the
				// partner's pile count, so counts of 3 and 2 show as 5.
				for (int pl = startIndex; pl < startIndex + 2; pl++) {
					Player player2 = players[pl % 4];
					TextView leftText = new TextView(context);
					leftText.setTextColor(Color.parseColor("#361E0F"));
					leftText.setGravity(Gravity.CENTER);
					leftText.setText((strategy.getPileCount(player2) + strategy
							.getPileCount(player2.getPartner())) + "");
					tableRow.addView(leftText);
					leftText.setTypeface(roboto);

				}
				TableLayout_Main1.addView(tableRow);

			}

			if (player.getPlayedStrategies().size() > 0) {
			}
		}

		TableLayout TableLayout_Main = (TableLayout) dialog
				.findViewById(R.id.total_score_tableLayout);
		TableLayout_Main.setStretchAllColumns(true);
		TableLayout_Main.setWeightSum(5f);
		TableRow trtotal = new TableRow(context);
		trtotal.setLayoutParams(new TableLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		TextView total1 = new TextView(context);
		total1.setTextColor(Color.parseColor("#361E0F"));
		total1.setGravity(Gravity.CENTER);
		total1.setText(R.string.total);
		total1.setTypeface(roboto);
		trtotal.setRotation(-1f);
		trtotal.addView(total1);
		for (int p1 = startIndex; p1 < startIndex + 2; p1++) {
			Player player2 = players[p1 % 4];

			TextView sumtotal = new TextView(context);
			sumtotal.setTextColor(Color.parseColor("#361E0F"));
			sumtotal.setGravity(Gravity.CENTER);
			sumtotal.setTypeface(roboto);
			int player2Score = player2.getScore();

			// The team total is the sum of both members' overall scores.
			sumtotal.setText((player2.getPartner().getScore() + player2Score)
					+ "");
			trtotal.addView(sumtotal);
		}
		TableLayout_Main.addView(trtotal);

		// Same dismissal handling as the solo dialog. It reads the static sound manager assigned
		// above.
		dialog.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialogInterface) {
				try {
					soundPlayer.playSound(R.raw.yes);
				} catch (Exception e) {
					CrashReporter.logException(e);
				}
				removeAdViews(dialog);
				if (!plain)
					playerCallback.onNewRound();
			}
		});

		addAdView(dialog, view);
		dialog.show();
	}

	/**
	 * Zero means the density has not been read yet. The first getDensity call fills it, and every
	 * later call reuses that value whatever context is passed.
	 */
	static float density = 0;

	/**
	 * Callers multiply dp sizes by this value to get pixels; at density 2.0, the 300 by 400
	 * dialogs become 600 by 800 pixels.
	 */
	private static float getDensity(Context context) {
		if (density == 0) {
			density = context.getResources().getDisplayMetrics().density;
		}

		return density;
	}

	/**
	 * Creates the dialog for choosing between the complex and trix games.
	 * Games the player has already played are disabled.
	 * 
	 * @param listener
	 *            the game listener passed to the chosen game.
	 * @param callback
	 *            notified with the chosen game.
	 * @param context
	 *            the context.
	 * @param activePlayer
	 *            the currently played player.
	 * 
	 * @return the game selection dialog.
	 */
	private static Dialog createComplexDialog(final GameListener listener,
			final PlayerCallback callback, final Context context,
			final Player activePlayer) {
		adManager = AdProvider.getCrossPromotion(context.getApplicationContext());
		adManager.showPromotion((GameActivity) context);
		final Dialog dialog = new Dialog(context);
		// Not cancelable, so the back key cannot close the dialog without a choice.
		dialog.setCancelable(false);
		dialog.setTitle(R.string.select_level);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_complex);
		dialog.getWindow().getAttributes().windowAnimations = R.style.gameplayDialogAnimation;
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		Typeface roboto = Typeface.createFromAsset(context.getAssets(),
				"ffyaseer_regular.otf");
		RadioButton complex_radiobutton = (RadioButton) dialog
				.findViewById(R.id.complex_radiobutton);
		RadioButton trix_radiobutton = (RadioButton) dialog
				.findViewById(R.id.trix_radiobutton);
		complex_radiobutton.setTypeface(roboto);
		trix_radiobutton.setTypeface(roboto);
		// Each game found in the player's played list disables its radio button and recolours its
		// text. Both buttons can end up disabled.
		for (AbstractStrategy strategy : activePlayer.getPlayedStrategies()) {
			if (strategy instanceof ComplexStrategy) {
				complex_radiobutton.setEnabled(false);
				complex_radiobutton.setTextColor(Color.parseColor("#706F70"));

			} else if (strategy instanceof TrixGame) {
				trix_radiobutton.setEnabled(false);
				trix_radiobutton.setTextColor(Color.parseColor("#706F70"));
			}

		}

		RadioGroup kingdom_radiogroup = (RadioGroup) dialog
				.findViewById(R.id.kingdom_radiogroup);
		// A choice acts at once, with no confirm step. The new game is built with the shared
		// listener and context, handed to the callback with the active player, and the dialog
		// closes.
		kingdom_radiogroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						switch (checkedId) {
						case R.id.complex_radiobutton:

							callback.onStrategyChosen(
									new ComplexStrategy(listener, context),
									activePlayer);
							dialog.dismiss();
							break;
						case R.id.trix_radiobutton:

							callback.onStrategyChosen(new TrixGame(listener,
									context), activePlayer);
							dialog.dismiss();
							break;

						}
					}
				});

		// Fixed size in dp converted to pixels. Calling setLayout after setContentView sets the
		// window to exactly this size.
		int width = (int) (300 * getDensity(context));
		int height = (int) (400 * getDensity(context));

		dialog.getWindow().setLayout(width, height);

		return dialog;
	}

	/**
	 * Shows the score dialog when players are given, otherwise shows the
	 * dialog for choosing the next game.
	 * 
	 * @param startIndex
	 *            the starting index.
	 * @param players
	 *            the player array, or null to choose the next game.
	 * @param listener
	 *            the game listener passed to the chosen game.
	 * @param callback
	 *            notified with the chosen game or when a new round starts.
	 * @param context
	 *            the context.
	 * @param activePlayer
	 *            the active player.
	 * @param strategyType
	 *            the type of game being played.
	 * @param plain
	 *            true for a plain score dialog; false at the end of the game,
	 *            which prompts for a new round.
	 * @param view
	 *            the ad view to add to the score dialog, may be null.
	 * @return the game selection dialog, or null when the score dialog was
	 *         shown.
	 */
	public static Dialog showRoundDialog(int startIndex, Player[] players,
			GameListener listener, final PlayerCallback callback,
			final Context context, final Player activePlayer,
			GameType strategyType, boolean plain, View view) {
		adManager = AdProvider.getCrossPromotion(context.getApplicationContext());
		adManager.showPromotion((GameActivity) context);
		// Stays null when the score path is taken, and null is what the caller then receives.
		Dialog dialog = null;
		if (players != null) {
			// The score dialog is not returned, so the caller cannot dismiss it through the
			// result.
			createScoreDialog(callback, context, players, startIndex,
					plain, view).show();
		} else {
			// Any GameType other than COMPLEX leads to the kingdom list.
			if (strategyType == GameType.COMPLEX) {
				dialog = DialogUtils.createComplexDialog(listener, callback,
						context, activePlayer);
			} else {
				dialog = DialogUtils.createKingdomDialog(listener, callback,
						context, activePlayer);
			}
			dialog.show();
		}
		return dialog;
	}

	/**
	 * Helper method to show a dialog for selecting a card to nominate.
	 * 
	 * @param context
	 *            the context.
	 * @param player
	 *            the current player.
	 * @param playerCallback
	 *            notified when the player is ready.
	 * @param strategy
	 *            the game being played.
	 * 
	 * @return the card selection dialog, or null when there is no card to
	 *         choose.
	 */
	public static Dialog createCardSelectDialog(final Context context,
			final Player player, final PlayerCallback playerCallback,
			AbstractStrategy strategy) {
		adManager = AdProvider.getCrossPromotion(context.getApplicationContext());
		adManager.showPromotion((GameActivity) context);
		final Dialog dialog = new Dialog(context);
		dialog.setCancelable(false);
		dialog.setTitle(R.string.select_level);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.tdbeel_dialog);
		dialog.getWindow().getAttributes().windowAnimations = R.style.gameplayDialogAnimation;
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		Typeface roboto = Typeface.createFromAsset(context.getAssets(),
				"ffyaseer_regular.otf");

		// Collects special queens when the game is a ComplexStrategy or QueensGame, and special
		// kings when it is a ComplexStrategy or HeartKingStrategy. In a complex game both kinds
		// are offered.
		Vector<Card> queenCards = new Vector<Card>();
		for (Card card : player.getCards()) {
			if (card.isSpecial() && card.getRank() == Rank.QUEEN
					&& (strategy instanceof ComplexStrategy
					|| strategy instanceof QueensGame)) {
				queenCards.add(card);
			} else if (card.isSpecial() && card.getRank() == Rank.KING
					&& (strategy instanceof ComplexStrategy
					|| strategy instanceof HeartKingStrategy)) {
				queenCards.add(card);
			}
		}
		// With no card to double, the callback fires at once and no dialog is shown, so callers
		// must handle a null result.
		if (queenCards.size() == 0) {
			playerCallback.onPlayerReady(player);
			return null;
		}
		LinearLayout main_layout = (LinearLayout) dialog
				.findViewById(R.id.main_layout);

		LinearLayout linearLayout22 = new LinearLayout(context);
		linearLayout22.setOrientation(LinearLayout.HORIZONTAL);

		linearLayout22.setGravity(Gravity.CENTER);
		linearLayout22.setPadding(10, 10, 10, 10);

		// One horizontal strip holds a card image with a checkbox under it for each offered card.
		main_layout.addView(linearLayout22);
		for (final Card queen : queenCards) {
			RelativeLayout relativeLayout222 = new RelativeLayout(context);
			ImageView image = new ImageView(context);
			CheckBox confirmDialogButton = new CheckBox(context);

			RelativeLayout.LayoutParams firstparams = new RelativeLayout.LayoutParams(
					(int) (70 * getDensity(context)),
					(int) (90 * getDensity(context)));

			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					(int) (50 * getDensity(context)),
					(int) (70 * getDensity(context)));

			// Id 1 only has to be unique inside each RelativeLayout, so the BELOW rule in the
			// checkbox params binds to this card's own image.
			image.setId(1);
			// The tag carries the card, so the listeners can reach it through the view.
			image.setTag(queen);
			image.setImageBitmap(queen.getBitmap());

			firstparams.addRule(RelativeLayout.CENTER_VERTICAL);
			params.addRule(RelativeLayout.BELOW, 1);
			image.setLayoutParams(firstparams);
			relativeLayout222.addView(image);
			confirmDialogButton.setGravity(Gravity.CENTER);
			confirmDialogButton.setButtonDrawable(R.drawable.custom_checkboxx);
			confirmDialogButton.setLayoutParams(params);
			relativeLayout222.addView(confirmDialogButton);
			linearLayout22.addView(relativeLayout222);

			// Tapping the card flips the checkbox and writes the doubled flag. The flip also fires
			// the checkbox listener below, which writes the same value again.
			image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					confirmDialogButton.setChecked(!confirmDialogButton
							.isChecked());

					((Card) image.getTag())
							.setDoubled(confirmDialogButton.isChecked());

				}
			});

			// Keeps the card's doubled flag equal to the checkbox state when the box itself is
			// tapped.
			confirmDialogButton
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							((Card) image.getTag())
									.setDoubled(confirmDialogButton
											.isChecked());

						}
					});

		}

		// the confirm button goes on when any offered card is checked (doubled)
		Button submitButton = (Button) dialog
				.findViewById(R.id.tdbeelbutton);

		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Reads the doubled flag from the cards, not from the checkboxes.
				for (Card queen : queenCards) {
					if (queen.isDoubled()) {
						dialog.dismiss();
						playerCallback.onPlayerReady(player);
						return;
					}
				}
				Toast.makeText(context, "you should make a choice !!",
						Toast.LENGTH_LONG).show();
			}
		});

		// Closing goes on with the cards as they are checked.
		ImageView close = (ImageView) dialog.findViewById(R.id.close);
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
				playerCallback.onPlayerReady(player);
			}
		});

		int width = (int) (300 * getDensity(context));
		int height = (int) (400 * getDensity(context));

		dialog.getWindow().setLayout(width, height);
		// Shown here directly, unlike the selection dialogs, which showRoundDialog shows.
		dialog.show();

		return dialog;
	}

	/**
	 * Creates the dialog for choosing one of the kingdom's games. Games the
	 * player has already played are disabled.
	 * 
	 * @param listener
	 *            the game listener passed to the chosen game.
	 * @param callback
	 *            notified with the chosen game.
	 * @param context
	 *            the context.
	 * @param activePlayer
	 *            the currently played player.
	 * @return the dialog
	 */

	private static Dialog createKingdomDialog(final GameListener listener,
			final PlayerCallback callback, final Context context,
			final Player activePlayer) {
		adManager = AdProvider.getCrossPromotion(context.getApplicationContext());
		adManager.showPromotion((GameActivity) context);
		final Dialog dialog = new Dialog(context);
		dialog.setCancelable(false);
		dialog.setTitle(R.string.select_level);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_kingdoms);
		dialog.getWindow().getAttributes().windowAnimations = R.style.gameplayDialogAnimation;
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		Typeface roboto = Typeface.createFromAsset(context.getAssets(),
				"ffyaseer_regular.otf");
		RadioButton she5_radiobutton = (RadioButton) dialog
				.findViewById(R.id.she5_radiobutton);
		RadioButton denari_radiobutton = (RadioButton) dialog
				.findViewById(R.id.denari_radiobutton);
		RadioButton bnat_radiobutton = (RadioButton) dialog
				.findViewById(R.id.bnat_radiobutton);
		RadioButton ltoosh_radiobutton = (RadioButton) dialog
				.findViewById(R.id.ltoosh_radiobutton);
		RadioButton trix_radiobutton = (RadioButton) dialog
				.findViewById(R.id.trix_radiobutton);
		she5_radiobutton.setTypeface(roboto);
		denari_radiobutton.setTypeface(roboto);
		bnat_radiobutton.setTypeface(roboto);
		ltoosh_radiobutton.setTypeface(roboto);
		trix_radiobutton.setTypeface(roboto);

		// Each played game disables its matching button through an instanceof chain, checked in
		// the order Lotosh, Diamond, Queens, HeartKing, Trix. Because it is an else chain, a
		// strategy matching several types disables only the first matching button.
		for (AbstractStrategy strategy : activePlayer.getPlayedStrategies()) {
			if (strategy instanceof LotoshGame) {
				ltoosh_radiobutton.setEnabled(false);
				ltoosh_radiobutton.setTextColor(Color.parseColor("#706F70"));
			} else if (strategy instanceof DiamondStrategy) {
				denari_radiobutton.setEnabled(false);
				denari_radiobutton.setTextColor(Color.parseColor("#706F70"));
			} else if (strategy instanceof QueensGame) {
				bnat_radiobutton.setEnabled(false);
				bnat_radiobutton.setTextColor(Color.parseColor("#706F70"));
			} else if (strategy instanceof HeartKingStrategy) {
				she5_radiobutton.setEnabled(false);
				she5_radiobutton.setTextColor(Color.parseColor("#706F70"));
			} else if (strategy instanceof TrixGame) {
				trix_radiobutton.setEnabled(false);
				trix_radiobutton.setTextColor(Color.parseColor("#706F70"));
			}

		}
		final ImageView okButton = (ImageView) dialog
				.findViewById(R.id.ok_button);
		// The OK button stays hidden until the first selection is made.
		okButton.setVisibility(View.GONE);
		final RadioGroup kingdom_radiogroup = (RadioGroup) dialog
				.findViewById(R.id.kingdom_radiogroup);
		kingdom_radiogroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					public void onCheckedChanged(RadioGroup group,
							final int checkedId) {
						Animation animFadeOut = AnimationUtils.loadAnimation(context.getApplicationContext(),
								R.anim.move2);
						okButton.setVisibility(View.VISIBLE);

						// Every check change replaces the click listener with one that captures
						// the newly checked id, so OK always acts on the latest choice.
						okButton.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// -1 is the RadioGroup value for no checked button. In that case
								// only a toast is shown and the dialog stays open.
								if (kingdom_radiogroup.getCheckedRadioButtonId() == -1) {
									Toast.makeText(context,
											"you should make a choice !!",
											Toast.LENGTH_LONG).show();

								} else {

									// Builds the game for the captured id, passes it with the
									// active player to the callback, then closes the dialog.
									switch (checkedId) {
									case R.id.she5_radiobutton:
										callback.onStrategyChosen(
												new HeartKingStrategy(
														listener, context),
												activePlayer);
										dialog.dismiss();

										break;

									case R.id.bnat_radiobutton:
											callback.onStrategyChosen(
												new QueensGame(listener,
														context), activePlayer);
										dialog.dismiss();

										break;

									case R.id.denari_radiobutton:
										callback.onStrategyChosen(
												new DiamondStrategy(listener,
														context), activePlayer);
										dialog.dismiss();

										break;

									case R.id.ltoosh_radiobutton:
										callback.onStrategyChosen(
												new LotoshGame(listener,
														context), activePlayer);
										dialog.dismiss();

										break;

									case R.id.trix_radiobutton:

										callback.onStrategyChosen(new TrixGame(
												listener, context),
												activePlayer);
										dialog.dismiss();

										break;

									}
								}
							}
						});
					}
				});

		int width = (int) (300 * getDensity(context));
		int height = (int) (400 * getDensity(context));

		dialog.getWindow().setLayout(width, height);

		return dialog;
	}

	/**
	 * Returns the highest score among players[0] to players[3], independent of startIndex; scores
	 * 10, 30, 30, 5 give 30. The array must have at least four entries.
	 */
	private static int findWinningScore(Player[] players) {
		Player winningPlayer = players[0];
		for (int i = 1; i < 4; ++i) {
			Player player = players[i];
			if (player.getScore() > winningPlayer.getScore())
				winningPlayer = player;
		}

		return winningPlayer.getScore();
	}

	/**
	 * Empties the ad container so the ad view loses this parent and can be added to another
	 * dialog. A layout without the container is skipped, and any failure is only logged.
	 */
	private static void removeAdViews(final PopupDialog dialog) {
		try {
			if (dialog.findViewById(R.id.adLinearLayout) != null)
				// only if the layout has an ad container
				((LinearLayout) dialog.findViewById(R.id.adLinearLayout))
						.removeAllViews();
		} catch (Exception e) {
			CrashReporter.logException(e);
			e.printStackTrace();
		}
	}

	/**
	 * Adds the caller's ad view only when both the container and the view exist. Adding a view
	 * that already has a parent throws, and that exception is caught and logged here.
	 */
	private static void addAdView(final PopupDialog dialog, View view) {
		try {
			if (dialog.findViewById(R.id.adLinearLayout) != null && view != null)
				// only if the layout has an ad container
				((LinearLayout) dialog.findViewById(R.id.adLinearLayout))
						.addView(view);
		} catch (Exception e) {
			CrashReporter.logException(e);
			e.printStackTrace();
		}
	}

	/**
	 * The back button only dismisses; the dismiss listener then does the sound, ad and new-round
	 * work. The layout must contain buttonBack, or the lookup returns null and the call throws.
	 */
	private static void setupBackButton(final PopupDialog dialog) {

		dialog.findViewById(R.id.buttonBack).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {

						dialog.dismiss();

					}
				});
	}

}
