/*
 * Android activity that draws a four-seat card table and passes the bottom player's moves to a
 * game engine. onCreate scales the layout sizes to pixels, binds the views, and builds a
 * GameHandler from the intent extras. The engine then drives the display through the TableView
 * callbacks below: showPlayers, showStrategy, showCards, showOutcome, showLeadCard, showScore,
 * highlightSeat and the rest. The bottom hand is full-size tappable views in mainLayout, and the
 * other three seats are fans of rotated card backs. Played cards slide to the centre, which holds
 * per-suit slots in TrixGame mode and a trick of four otherwise. Input is open only between
 * showOutcome setting inputEnabled and onClick clearing it after a card is played.
 */
package com.lambda.trex;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.crash.report.CrashReporter;
import com.lambda.trex.ai.SoundManager;
import com.lambda.trex.cards.Config;
import com.lambda.trex.cards.Direction;
import com.lambda.trex.cards.GameType;
import com.lambda.trex.cards.Suit;
import com.lambda.trex.core.GameHandler;
import com.lambda.trex.core.GameListener;
import com.lambda.trex.core.TableView;
import com.lambda.trex.core.model.Card;
import com.lambda.trex.core.model.Player;
import com.lambda.trex.core.model.SuitPile;
import com.lambda.trex.game.AbstractStrategy;
import com.lambda.trex.game.TrixGame;

import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

/**
 * Implements TableView so the engine can update the table, and View.OnClickListener because
 * showHandCards registers this activity on every bottom hand card.
 */
public class GameActivity extends AppCompatActivity implements View.OnClickListener,
		TableView {
	RelativeLayout centerLayout;
	RelativeLayout topCardsLayout;
	RelativeLayout rightCardsLayout;
	RelativeLayout leftCardsLayout;
	LinearLayout adLayout;
	ImageButton muteButton;
	ImageView turnIndicator;
	TextView topName;
	TextView bottomScore;
	TextView topScore;
	TextView leftName;
	TextView leftScore;
	TextView rightName;
	TextView rightScore;
	TextView levelName;
	ImageView levelImage;
	ImageView topKing;
	ImageView bottomKing;
	ImageView leftKing;
	ImageView rightKing;
	RelativeLayout mainLayout;
	/**
	 * These sizes start in dp and are multiplied by density in onCreate, so they hold pixels
	 * afterwards; at density 2, cardWidth becomes 112 and cardHeight 152.
	 */
	int cardWidth = 56;
	int cardHeight = 76;
	int miniCardWidth = 20;
	int miniCardHeight = 30;
	int centerWidth = 130;
	int centerHeight = 205;
	int cardGap = 20;
	/**
	 * Filled from the default display in onCreate and read by every placement and animation
	 * calculation.
	 */
	int screenWidth = 0;
	int screenHeight = 0;
	float density;
	/**
	 * Set by showOutcome; null lets onClick accept any tapped card, otherwise the tapped card must
	 * be in this vector.
	 */
	Vector<Card> playableCards;
	/**
	 * Current strategy from showStrategy; the instanceof TrixGame checks throughout choose between
	 * the suit-slot centre and the four-card trick centre.
	 */
	AbstractStrategy mode;
	/**
	 * Static, so it outlives any one activity instance; created in onCreate and paused and cleared
	 * in onDestroy.
	 */
	static GameListener engine;
	/**
	 * Boxed, and unboxed in onClick's condition; showOutcome sets it and playing a card resets it
	 * to false.
	 */
	Boolean inputEnabled = false;
	boolean gameOver = false;
	/**
	 * The hand card raised by the first tap; tapping the same view again plays it.
	 */
	ImageView selectedCard;
	/**
	 * Maps each card to the cropped strip view built in showCards, so hideCard can hide that view
	 * once the card is played.
	 */
	Hashtable<Card, ImageView> cardViews = new Hashtable<Card, ImageView>();
	/**
	 * One strip layout per player, created on the first showCards call for that player and reused
	 * after that.
	 */
	Hashtable<Player, LinearLayout> playerLayouts = new Hashtable<Player, LinearLayout>();
	Vector<View> removableViews = new Vector<View>();
	/**
	 * Bottom hand views currently attached to mainLayout; showHandCards detaches and replaces all
	 * of them.
	 */
	Vector<ImageView> handViews = new Vector<ImageView>();
	/**
	 * Cards animated into the middle during the current trick; outside TrixGame mode, the fourth
	 * arrival moves them all into centerLayout.
	 */
	Vector<ImageView> centerViews = new Vector<ImageView>();
	/**
	 * Every mini card back in the three side layouts; removeCardFromTable searches it by tag to
	 * find an opponent's played card.
	 */
	Vector<ImageView> allCardViews = new Vector<ImageView>();
	Vector<ImageView> topCardViews = new Vector<ImageView>();
	Vector<ImageView> leftCardViews = new Vector<ImageView>();
	Vector<ImageView> rightCardViews = new Vector<ImageView>();
	SoundManager soundManager;
	Player[] players;
	Player currentPlayer;
	SharedPreferences prefs;
	LinearLayout gameBackground;
	private ImageView topIcon;
	private ImageView leftIcon;
	private ImageView rightIcon;
	private AudioManager audioManager;

	/**
	 * Builds a TranslateAnimation whose deltas are relative to the view's new layout position set
	 * by playCard, so each branch is an offset from that seat's edge toward the centre. In
	 * TrixGame mode the end point is shifted per suit and value to land on that suit's slot. When
	 * the animation ends, the moved card is either handed over to the slot views or, after a full
	 * trick, copied into centerLayout.
	 */
	private void animateCard(final ImageView image, Direction direction) {
		image.invalidate();
		int n[] = new int[2];
		image.getLocationOnScreen(n);
		final Card card = (Card) image.getTag();
		Log.d("trix", "getLocationOnScreen: left=" + n[0] + ", top=" + n[1]);
		Animation anim = null;
		// Half the width left over in the centre after two card columns; with the dp defaults,
		// (130 - 2*56) / 2 = 9, scaled by density.
		int gap = (centerWidth - cardWidth * 2) / 2;
		if (direction == Direction.BOTTOM) {
			// Works out to n[0] - screenWidth/2 + cardWidth/2, which is the difference between
			// where the tapped card was and where playCard's centred layout now puts it. With
			// screenWidth 1080, cardWidth 112 and n[0] 200, this gives -284, and 484 - 284 = 200,
			// so the card starts where it was tapped.
			float left = (screenWidth / 2 - n[0]) * -1 + cardWidth / 2;
			// The selected card was raised by cardHeight/2 through its bottom margin, and playCard
			// zeroed that margin, so it starts this far up to avoid a jump.
			float top = -1 * (cardHeight / 2);
			float toTop = (-1 * screenHeight / 2) + cardHeight;
			float toLeft = 0;
			
			// Hearts and spades go to the left column and diamonds and clubs to the right; hearts
			// and diamonds sit a card height higher, spades and clubs cardGap lower.
			if (mode instanceof TrixGame) {
				if (card.getSuit() == Suit.HEART) {
					toTop = toTop - cardHeight;
					toLeft = toLeft - (cardWidth / 2 + gap);
				} else if (card.getSuit() == Suit.SPADE) {
					toTop = toTop + cardGap;
					toLeft = toLeft - (cardWidth / 2 + gap);
				} else if (card.getSuit() == Suit.DIAMOND) {
					toTop = toTop - cardHeight;
					toLeft = toLeft + (cardWidth / 2 + gap);
				} else if (card.getSuit() == Suit.CLUB) {
					toTop = toTop + cardGap;
					toLeft = toLeft + (cardWidth / 2 + gap);
				}
				// Cards above 10 rise one more cardGap so they sit apart from the lower card of
				// the same suit.
				if (card.getValue() > 10) {
					toTop = toTop - cardGap;
				}
			}
			anim = new TranslateAnimation(left, toLeft, top, toTop);
		} else if (direction == Direction.TOP) {
			float toTop = 0;
			float toLeft = 0;
			float fromTop = 0;
			float fromLeft = 0;
			// The top seat moves down by half the screen less a card, toward the centre.
			toTop = screenHeight / 2 - cardHeight;
			if (mode instanceof TrixGame) {
				if (card.getSuit() == Suit.SPADE) {
					toTop = toTop + cardHeight;
					toLeft = toLeft - (cardWidth / 2 + gap);
				} else if (card.getSuit() == Suit.HEART) {
					toTop = toTop - cardGap;
					toLeft = toLeft - (cardWidth / 2 + gap);
				} else if (card.getSuit() == Suit.CLUB) {
					toTop = toTop + cardHeight;
					toLeft = toLeft + (cardWidth / 2 + gap);
				} else if (card.getSuit() == Suit.DIAMOND) {
					toTop = toTop - cardGap;
					toLeft = toLeft + (cardWidth / 2 + gap);
				}
				// This seat uses value below 10 and adds the gap downward, unlike the other three
				// seats, which subtract it for values above 10.
				if (card.getValue() < 10) {
					toTop = toTop + cardGap;
				}
			}
			anim = new TranslateAnimation(fromLeft, toLeft, fromTop, toTop);
		} else if (direction == Direction.LEFT) {
			float toLeft = 0;
			float toTop = 0;
			float fromLeft = 0;
			float fromTop = 0;
			// The left seat moves right by half the screen less a card.
			toLeft = screenWidth / 2 - cardWidth;
			// Vertical slack between one card and the centre's height, used to reach the upper or
			// lower slot row.
			float gap2 = (centerHeight - cardHeight) / 2.0F;
			if (mode instanceof TrixGame) {
				// fromLeft is always 0 here, so spades and hearts keep this x and stay in the
				// first column, while clubs and diamonds move one column right by gap + cardWidth.
				toLeft = toLeft - gap / 2;
				if (card.getSuit() == Suit.SPADE) {
					toTop = fromTop + gap2;
					toLeft = toLeft + fromLeft;
				} else if (card.getSuit() == Suit.HEART) {
					toTop = fromTop - (gap2 - cardGap);
					toLeft = toLeft - fromLeft;
				} else if (card.getSuit() == Suit.CLUB) {
					toTop = fromTop + gap2;
					toLeft = toLeft + (gap + cardWidth);
				} else if (card.getSuit() == Suit.DIAMOND) {
					toTop = fromTop - (gap2 - cardGap);
					toLeft = toLeft + (gap + cardWidth);
				}
				if (card.getValue() > 10) {
					toTop = toTop - cardGap;
				}
			}
			anim = new TranslateAnimation(fromLeft, toLeft, fromTop, toTop);
		} else if (direction == Direction.RIGHT) {
			float toLeft = 0;
			float toTop = 0;
			float fromLeft = 0;
			float fromTop = 0;
			// Mirror of the left seat: it moves left, and spades and hearts shift one column
			// further left, while clubs and diamonds keep the base x.
			toLeft = (-1) * screenWidth / 2 + cardWidth;
			float gap2 = (centerHeight - cardHeight) / 2.0F;
			if (mode instanceof TrixGame) {
				toLeft = toLeft + gap / 2;
				if (card.getSuit() == Suit.SPADE) {
					toTop = fromTop + gap2;
					toLeft = toLeft - (gap + cardWidth);
				} else if (card.getSuit() == Suit.HEART) {
					toTop = fromTop - (gap2 - cardGap);
					toLeft = toLeft - (gap + cardWidth);
				} else if (card.getSuit() == Suit.CLUB) {
					toTop = fromTop + gap2;
					toLeft = toLeft - fromLeft;
				} else if (card.getSuit() == Suit.DIAMOND) {
					toTop = fromTop - (gap2 - cardGap);
					toLeft = toLeft - fromLeft;
				}
				if (card.getValue() > 10) {
					toTop = toTop - cardGap;
				}
			}
			anim = new TranslateAnimation(fromLeft, toLeft, fromTop, toTop);
		}
		// 700 ms normally, halved to 350 ms when Config.enabled is set; the other animations in
		// this class use the same halving.
		anim.setDuration(700 / (Config.enabled ? 2 : 1));
		final ImageView view = image;
		anim.setAnimationListener(new Animation.AnimationListener() {

			public void onAnimationStart(Animation animation) {
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationEnd(Animation animation) {
				// In TrixGame mode the moving view is discarded, and updateSuitSlots draws the
				// pile cards into the fixed slot views in its place.
				if (mode instanceof TrixGame) {
					view.postDelayed(new Runnable() {
						public void run() {
							mainLayout.removeView(view);
						}
					}, 10);
					updateSuitSlots();
				} else {
					// Outside TrixGame mode nothing happens until all four trick cards have
					// landed; then each is swapped for a static copy in centerLayout with the same
					// bitmap and layout params, and the trick list is emptied.
					if (centerViews.size() == 4) {
						view.postDelayed(new Runnable() {
							public void run() {
								for (ImageView imageView : centerViews) {
									mainLayout.removeView(imageView);
									RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageView
											.getLayoutParams();
									ImageView iv = new ImageView(
											GameActivity.this);
									iv.setImageBitmap(((Card) imageView.getTag())
											.getBitmap());
									centerLayout.addView(iv, params);
								}
								centerViews.clear();
							}
						}, 10);
					}
				}
			}
		});
		// Keeps the card drawn at its end point after the animation finishes, until it is removed
		// or replaced.
		anim.setFillAfter(true);
		image.startAnimation(anim);
		// In TrixGame mode, cards above 10 are not brought to the front, so they stay under views
		// added later.
		if (!(mode instanceof TrixGame) || card.getValue() <= 10) {
			image.bringToFront();
		}
		image.invalidate();
	}

	/**
	 * Each mini view is removed from all three side layouts because only one of them holds it; the
	 * four tracking vectors are then emptied, ready for dealCards.
	 */
	private void clearTableViews() {
		for (ImageView imageView : allCardViews) {
			leftCardsLayout.removeView(imageView);
			rightCardsLayout.removeView(imageView);
			topCardsLayout.removeView(imageView);
		}
		topCardViews.clear();
		leftCardViews.clear();
		rightCardViews.clear();
		allCardViews.clear();
	}

	/**
	 * Blank card-sized view placed only by margins and RelativeLayout rules; layoutSuitSlots uses
	 * these as the fixed slot targets.
	 */
	private ImageView createLayoutView(int lm, int tm, int rm, int bm,
			int... rules) {
		ImageView image = new ImageView(this);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				cardWidth, cardHeight);
		for (int i : rules) {
			params.addRule(i);
		}
		params.setMargins(lm, tm, rm, bm);
		image.setLayoutParams(params);
		return image;
	}

	/**
	 * The tag carries the card, and onClick, animateCard and the trick copy read it back; only the
	 * left margin is set, which fixes the hand position.
	 */
	private ImageView createCardView(Card card, int margin, int... rules) {
		ImageView image = new ImageView(this);
		image.setTag(card);
		image.setImageBitmap(card.getBitmap());
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				cardWidth, cardHeight);
		for (int i : rules) {
			params.addRule(i);
		}
		params.setMargins(margin, 0, 0, 0);
		image.setLayoutParams(params);
		return image;
	}

	/**
	 * Shows the card-back bitmap but is tagged with the real card, so removeCardFromTable can
	 * match it when the opponent plays that card.
	 */
	private ImageView createMiniCardView(Bitmap bitmap, Card card, int... rules) {
		ImageView image = new ImageView(this);
		image.setImageBitmap(bitmap);
		image.setTag(card);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				miniCardWidth, miniCardHeight);
		for (int i : rules) {
			params.addRule(i);
		}
		image.setLayoutParams(params);
		return image;
	}

	/**
	 * Fans a player's hand face-down in that seat's side layout; the back image follows the
	 * "card_id" preference, where 1 gives red, 3 gives lambda and any other value gives blue.
	 */
	private void dealCards(Player player) {
		Bitmap b = BitmapFactory.decodeResource(getResources(),
				R.drawable.blue_card);
		int cardId = prefs.getInt("card_id", 0);
		if(cardId==1) {
			b = BitmapFactory.decodeResource(getResources(),
				R.drawable.red_card);
		}else if(cardId==2) {
			b = BitmapFactory.decodeResource(getResources(),
				R.drawable.blue_card);
		}else if(cardId==3) {
			b = BitmapFactory.decodeResource(getResources(),
				R.drawable.lambda_card);
		}
		// The hand must hold at least one card, since its size divides 180; with 13 cards the step
		// is 13 and the angles run 90, 77 … down to -66.
		int gap = 180 / player.getCards().size();
		int index = 0;
		for (Card card : player.getCards()) {
			ImageView view = null;
			if (player.getDirection() == Direction.LEFT) {
				view = createMiniCardView(b, card, RelativeLayout.CENTER_IN_PARENT);
				leftCardsLayout.addView(view);
				leftCardViews.add(view);
			} else if (player.getDirection() == Direction.RIGHT) {
				view = createMiniCardView(b, card, RelativeLayout.CENTER_IN_PARENT);
				rightCardsLayout.addView(view);
				rightCardViews.add(view);
			} else if (player.getDirection() == Direction.TOP) {
				view = createMiniCardView(b, card, RelativeLayout.CENTER_IN_PARENT);
				topCardsLayout.addView(view);
				topCardViews.add(view);
			} else {
				// The bottom seat returns on its first card and gets no backs, because
				// showHandCards draws its face-up hand.
				return;
			}
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view
					.getLayoutParams();
			params.setMargins(miniCardWidth, miniCardWidth, miniCardWidth,
					miniCardWidth);
			int rotation = 90 - (index * gap);
			// Pivots at three quarters of the mini card's width and height, so the cards fan
			// around a point near their lower right corner.
			RotateAnimation rotate = new RotateAnimation(0f, rotation,
					(miniCardWidth * 3 / 4), (miniCardHeight * 3 / 4));
			rotate.setFillAfter(true);
			view.startAnimation(rotate);
			allCardViews.add(view);
			index++;
		}
	}

	/**
	 * Only valid in TrixGame mode because of the cast; copies each suit pile's first and second
	 * card images into that suit's two slot views, and slots with no card are left as they are.
	 */
	private void updateSuitSlots() {
		for (Suit suit : Suit.values()) {
			SuitPile suitSlot = ((TrixGame) mode).suitPiles.get(suit.toString());
			if (suitSlot.getFirstCard() != null) {
				suitSlot.getFirstView().setImageBitmap(
						suitSlot.getFirstCard().getBitmap());
				suitSlot.getFirstView().invalidate();

			}
			if (suitSlot.getSecondCard() != null) {
				suitSlot.getSecondView().setImageBitmap(
						suitSlot.getSecondCard().getBitmap());
				suitSlot.getSecondView().invalidate();
			}
		}
		centerLayout.invalidate();
	}

	/**
	 * Keeps only the top-left 14 by 30 pixel strip of the card image for the compact row in
	 * showCards; the source bitmap must be at least that size.
	 */
	private Bitmap cropCard(Bitmap bitmap) {
		return Bitmap.createBitmap(bitmap, 0, 0, 14, 30);
	}

	/**
	 * Returns the first player seated at this direction, or null when none matches.
	 */
	private Player getPlayer(Direction direction) {
		Player player = null;
		for (Player candidate : players) {
			if (candidate.getDirection() == direction) {
				player = candidate;
				break;
			}
		}
		return player;
	}

	/**
	 * Two lines, total then level; with a partner the total is the team sum, so scores of 40 and
	 * -15 show as 25.
	 */
	private String getScoreText(Player player) {
		String score;
		if (player.getPartner() != null) {
			score = getResources().getString(R.string.total_) + " "
					+ (player.getScore() + player.getPartner().getScore())
					+ "\n" + getResources().getString(R.string.level_) + " "
					+ player.getLevel();
		} else {
			score = getResources().getString(R.string.total_) + " "
					+ (player.getScore()) + "\n"
					+ getResources().getString(R.string.level_) + " "
					+ player.getLevel();
		}
		return score;
	}

	private void hideKingIcons() {
		topKing.setVisibility(View.INVISIBLE);
		bottomKing.setVisibility(View.INVISIBLE);
		leftKing.setVisibility(View.INVISIBLE);
		rightKing.setVisibility(View.INVISIBLE);
	}

	/**
	 * Exactly one of card or image must be given, otherwise it throws. An image is the bottom
	 * player's existing hand view, which is re-anchored at that seat's edge with zero margins. A
	 * card comes from an opponent, and a new face-up view is created at the top, left or right
	 * edge. Either way the view joins the current trick and is animated.
	 */
	private void playCard(Direction direction, Card card, ImageView image)
			throws Exception {
		if (card != null && image != null) {
			throw new Exception(
					"play method just receives either card or imageView not both");
		} else if (image != null) {
			// Uses the view's measured size so the card does not change size when it gets its new
			// layout params.
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					image.getWidth(), image.getHeight());
			if (direction == Direction.BOTTOM) {
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			} else if (direction == Direction.TOP) {
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			} else if (direction == Direction.LEFT) {
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
			} else if (direction == Direction.RIGHT) {
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
			}
			layoutParams.setMargins(0, 0, 0, 0);
			image.setLayoutParams(layoutParams);
		} else if (card != null) {
			if (direction == Direction.TOP) {
				image = createCardView(card, 0, new int[] {
						RelativeLayout.ALIGN_PARENT_TOP,
						RelativeLayout.CENTER_HORIZONTAL });
			} else if (direction == Direction.LEFT) {
				image = createCardView(card, 0, new int[] {
						RelativeLayout.ALIGN_PARENT_LEFT,
						RelativeLayout.CENTER_VERTICAL });
			} else if (direction == Direction.RIGHT) {
				image = createCardView(card, 0, new int[] {
						RelativeLayout.ALIGN_PARENT_RIGHT,
						RelativeLayout.CENTER_VERTICAL });
			}
			this.mainLayout.addView(image);
		} else {
			throw new Exception("missing arguments so can not create image view");
		}
		this.centerViews.add(image);
		animateCard(image, direction);
	}

	/**
	 * Rebuilds the centre as two overlapping slot views per suit, taking suits in Suit.values()
	 * order: index 0 top-left, 1 bottom-left, 2 top-right, 3 bottom-right. Each SuitPile gets
	 * references to its views so updateSuitSlots can later draw into them.
	 */
	private void layoutSuitSlots() {
		centerLayout.removeAllViews();
		centerLayout.getLayoutParams().height = this.centerHeight;
		int index = 0;
		for (Suit suit : Suit.values()) {
			SuitPile suitSlot = ((TrixGame) mode).suitPiles.get(suit.toString());
			ImageView slotImage;

			int vm = this.cardGap;
			int bm = this.cardGap;
			int rules[] = new int[2];
			if (index == 0) {
				// Top-row suits get no bottom margin, while bottom-row suits keep cardGap below
				// their first slot.
				bm = 0;
				rules[0] = RelativeLayout.ALIGN_PARENT_TOP;
				rules[1] = RelativeLayout.ALIGN_PARENT_LEFT;
			} else if (index == 1) {
				rules[0] = RelativeLayout.ALIGN_PARENT_BOTTOM;
				rules[1] = RelativeLayout.ALIGN_PARENT_LEFT;
			} else if (index == 2) {
				rules[0] = RelativeLayout.ALIGN_PARENT_TOP;
				rules[1] = RelativeLayout.ALIGN_PARENT_RIGHT;
				bm = 0;
			} else if (index == 3) {
				rules[0] = RelativeLayout.ALIGN_PARENT_BOTTOM;
				rules[1] = RelativeLayout.ALIGN_PARENT_RIGHT;
			}

			slotImage = this.createLayoutView(0, 0, 0, bm, rules);
			centerLayout.addView(slotImage);
			suitSlot.setFirstView(slotImage);

			// The second slot has a top margin of cardGap, so it overlaps the first and is offset
			// down by one gap.
			slotImage = this.createLayoutView(0, vm, 0, 0, rules);
			centerLayout.addView(slotImage);
			suitSlot.setSecondView(slotImage);
			index++;
		}
	}

	/**
	 * Re-fans a seat's remaining backs after one leaves; the step is 180 divided by the card
	 * count, capped at 45. With three cards the step is capped to 45 and the angles are 45, 0 and
	 * -45; with 13 they run from 90 down by 13. Only the left, right and top seats have back
	 * views, so those are the directions it expects.
	 */
	private void arrangeHand(Player player) {
		int angleIndex = 0;
		int rotation;
		if (player.getCards().size() < 1) {
			return;
		}
		Vector<ImageView> views = null;
		int cardStep = 180 / player.getCards().size();
		if (cardStep > 45) {
			cardStep = 45;
		}
		if (player.getDirection() == Direction.LEFT) {
			views = leftCardViews;
		} else if (player.getDirection() == Direction.RIGHT) {
			views = rightCardViews;
		} else if (player.getDirection() == Direction.TOP) {
			views = topCardViews;
		}
		for (ImageView imageView : views) {
			imageView.clearAnimation();
			rotation = cardStep == 45 ? 45 : 90;
			rotation = rotation - angleIndex * cardStep;
			RotateAnimation rotate = new RotateAnimation(0f, rotation,
					(miniCardWidth * 3 / 4), (miniCardHeight * 3 / 4));
			rotate.setFillAfter(true);
			imageView.startAnimation(rotate);
			angleIndex++;
			allCardViews.add(imageView);
		}

	}

	/**
	 * Removes the first back whose tagged card equals the played card from its layout and from
	 * every tracking vector, then re-fans that seat.
	 */
	private void removeCardFromTable(Card card, Direction direction) {
		View viewToRemove = null;
		for (ImageView imageView : allCardViews) {
			Card tagcard = (Card) imageView.getTag();
			if (tagcard.equals(card)) {
				viewToRemove = imageView;
				leftCardsLayout.removeView(imageView);
				rightCardsLayout.removeView(imageView);
				topCardsLayout.removeView(imageView);
				topCardViews.remove(imageView);
				leftCardViews.remove(imageView);
				rightCardViews.remove(imageView);
				allCardViews.remove(viewToRemove);
				// The break ends the for-each loop right after the vector is changed, so its
				// iterator is never advanced over the modified vector.
				break;
			}
		}
		arrangeHand(getPlayer(direction));
	}

	/**
	 * Takes Object because onClick passes the view tag directly; a card with no strip view is
	 * ignored.
	 */
	private void hideCard(Object card) {
		ImageView removedView = cardViews.get(card);
		if (removedView != null) {
			removedView.setVisibility(View.INVISIBLE);
			cardViews.remove(card);
		}
	}

	/**
	 * Run after highlightSeat empties the centre; TrixGame mode rebuilds the slots at the full
	 * centre size, and other modes use a two-by-two card area for the trick.
	 */
	private void resizeCenter() {
		if (mode instanceof TrixGame) {
			layoutSuitSlots();
			centerLayout.getLayoutParams().height = centerHeight;
			centerLayout.getLayoutParams().width = centerWidth;
		} else {
			centerLayout.getLayoutParams().width = cardWidth * 2;
			centerLayout.getLayoutParams().height = cardHeight * 2;
		}
	}

	/**
	 * The bottom seat has no name or icon view here; instead it becomes currentPlayer, whose hand
	 * onClick redraws after each play.
	 */
	private void setPlayerInfo(Player player) {
		TextView name = null;
		ImageView icon = null;
		if (player.getDirection() == Direction.TOP) {
			name = topName;
			icon = topIcon;
		} else if (player.getDirection() == Direction.LEFT) {
			name = leftName;
			icon = leftIcon;
		} else if (player.getDirection() == Direction.RIGHT) {
			name = rightName;
			icon = rightIcon;
		} else {
			this.currentPlayer = player;
		}
		if (name != null) {
			name.setText(player.getName());
		}
		if (icon != null) {
			icon.setImageBitmap(player.getIcon());
		}
	}
	

	/**
	 * A dialog that cannot be cancelled and is sized 300 by 400 dp converted to pixels. Yes closes
	 * this activity through showFull and opens GameTypeOptionActivity; No only dismisses. Sound
	 * failures are logged and never stop the dialog.
	 */
	@SuppressWarnings("deprecation")
	public void showExitDialog() {
		final Dialog d;
		d = new Dialog(GameActivity.this);
		d.setCancelable(false);
		d.requestWindowFeature(Window.FEATURE_NO_TITLE);
		d.setContentView(R.layout.exit_dialog);

		try {
			soundManager.playSound(R.raw.dialog);
		} catch (Exception e) {
			CrashReporter.logException(e);
		}
		d.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		WindowManager.LayoutParams wmlp = d.getWindow().getAttributes();
		wmlp.windowAnimations = R.style.DialogAnimation;
		Typeface LazerWarsFont_Reg = Typeface.createFromAsset(getAssets(),
				"ffyaseer_regular.otf");
		TextView promptHead = (TextView) d.findViewById(R.id.exitText);
		promptHead.setTypeface(LazerWarsFont_Reg);

		ImageView yesButton;
		yesButton = (ImageView) d.findViewById(R.id.yes_button);
		ImageView noButton = (ImageView) d.findViewById(R.id.no_button);

		yesButton.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					soundManager.playSound(R.raw.yes);
				} catch (Exception e) {
					CrashReporter.logException(e);
				}
				d.dismiss();
				showFull();
				Intent i = new Intent(GameActivity.this,
						GameTypeOptionActivity.class);
				startActivity(i);
			}
		});

		noButton.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					soundManager.playSound(R.raw.buttonclick);
				} catch (Exception e) {
					CrashReporter.logException(e);
				}
				d.dismiss();
			}
		});

		DisplayMetrics metrics = getResources().getDisplayMetrics();
		float dialogWidth = 300 * metrics.density;
		float dialogHeight = 400 * metrics.density;
		d.getWindow().setLayout((int) dialogWidth, (int) dialogHeight);
		d.show();

	}

	@Override
	public void showCardList(List<Card> cards) {
		showHandCards(cards, true);

	}

	/**
	 * Replaces all bottom hand views. When the cards fit, they form a centred row: width 1080 with
	 * eight 112 px cards gives a start margin of 92, so card 3 sits at 428. When they do not fit,
	 * such as 13 cards, they spread as (1080 - 112) * i / 12, which puts the last card's right
	 * edge at the screen edge.
	 */
	public void showHandCards(List<Card> cards, boolean autoPlay) {
		for (ImageView imageView : handViews) {
			mainLayout.removeView(imageView);
		}
		Animation anim = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.card);
		handViews.clear();
		for (int i = 0; i < cards.size(); i++) {
			Card card = cards.get(i);
			int margin = (screenWidth - cards.size() * cardWidth) / 2;
			if (margin > 0) {
				margin = cardWidth * i + margin;
			} else {
				if (cards.size() > 1) {
					margin = ((screenWidth - cardWidth) * i)
							/ (cards.size() - 1);
				} else {
					margin = 0;
				}
			}
			// With autoPlay the card starts centred with no margin and plays R.anim.card; 1000 ms
			// later it takes the row params of a detached view built for that purpose.
			final ImageView view = this.createCardView(card, (autoPlay) ? 0
					: margin, new int[] {
					(autoPlay ? RelativeLayout.CENTER_HORIZONTAL
							: RelativeLayout.ALIGN_PARENT_LEFT),
					RelativeLayout.ALIGN_PARENT_BOTTOM });
			view.setOnClickListener(this);
			mainLayout.addView(view);
			if (autoPlay) {
				final ImageView fullView = this.createCardView(card, margin,
						new int[] { RelativeLayout.ALIGN_PARENT_LEFT,
								RelativeLayout.ALIGN_PARENT_BOTTOM });
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						view.setLayoutParams(fullView.getLayoutParams());
					}
				}, 1000);

				anim.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						view.clearAnimation();
					}
				});
				view.startAnimation(anim);
			}
			handViews.add(view);
		}
	}

	

	@Override
	public void showFull() {
		finish();
	}

	@Override
	public void highlightSeat(Direction direction) {
		// hide turns highlight
		try {
			soundManager.playSound(R.raw.move);
		} catch (Exception e) {
			CrashReporter.logException(e);
		}
		turnIndicator.setVisibility(View.INVISIBLE);
		int width = screenWidth + cardWidth;
		int height = screenHeight + cardHeight;

		centerLayout.invalidate();

		AnimationSet set = new AnimationSet(false); // false => don't share
													// interpolators
		Animation scale = new ScaleAnimation(1f, 0.3f, 1f, 0.3f, cardWidth,
				cardHeight);

		scale.setDuration(500 / (Config.enabled ? 2 : 1));
		Animation anim = null;
		if (direction == Direction.BOTTOM) {
			anim = new TranslateAnimation(0, 0, 0, height / 2);
		} else if (direction == Direction.TOP) {
			anim = new TranslateAnimation(0, 0, 0, -1 * height / 2);
		} else if (direction == Direction.RIGHT) {
			anim = new TranslateAnimation(0, width / 2, 0, 0);
		} else {
			anim = new TranslateAnimation(0, -1 * width / 2, 0, 0);
		}
		anim.setDuration(500 / (Config.enabled ? 2 : 1));
		anim.setAnimationListener(new Animation.AnimationListener() {

			public void onAnimationStart(Animation animation) {
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationEnd(Animation animation) {
				centerLayout.removeAllViews();
				centerLayout.requestLayout();
				centerLayout.clearAnimation();
				resizeCenter();
			}
		});
		set.addAnimation(anim);
		centerLayout.startAnimation(set);
		for (View view : removableViews) {
			mainLayout.removeView(view);
		}
	}

	@Override
	public void showScore(Player player, int score) {
		// show points on table
		final Player p = player;
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);

		try {
			if (player.getDirection() == Direction.BOTTOM) {
				params.addRule(RelativeLayout.CENTER_HORIZONTAL);
				params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			} else if (player.getDirection() == Direction.TOP) {
				params.addRule(RelativeLayout.CENTER_HORIZONTAL);
				params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			} else if (player.getDirection() == Direction.LEFT) {
				params.addRule(RelativeLayout.CENTER_VERTICAL);
				params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			} else if (player.getDirection() == Direction.RIGHT) {
				params.addRule(RelativeLayout.CENTER_VERTICAL);
				params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			}
			params.setMargins(30, 30, 30, 30);
			final TextView view = new TextView(this);
			view.setTextSize(25);
			if (score > 0) {
				view.setText("+" + score);
				view.setTextColor(Color.GREEN);
			} else {
				view.setText("" + score);
				view.setTextColor(Color.RED);
			}
			mainLayout.addView(view, params);
			ScaleAnimation anim = new ScaleAnimation(2.5f, 1f, 2.5f, 1f);
			anim.setDuration(1500 / (Config.enabled ? 2 : 1));
			anim.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				// Refreshes the seat's score label when the floating number settles; a partner's
				// label on the opposite seat (bottom and top, left and right) is updated too,
				// since team totals include both scores.
				@Override
				public void onAnimationEnd(Animation animation) {
					try {
						if (p.getDirection() == Direction.BOTTOM) {
							bottomScore.setText(getScoreText(p));
						} else if (p.getDirection() == Direction.TOP) {
							topScore.setText(getScoreText(p));
						} else if (p.getDirection() == Direction.LEFT) {
							leftScore.setText(getScoreText(p));
						} else if (p.getDirection() == Direction.RIGHT) {
							rightScore.setText(getScoreText(p));
						}
						if (p.getPartner() != null) {
							if (p.getDirection() == Direction.BOTTOM) {
								topScore.setText(getScoreText(p.getPartner()));
							} else if (p.getDirection() == Direction.TOP) {
								bottomScore
										.setText(getScoreText(p.getPartner()));
							} else if (p.getDirection() == Direction.LEFT) {
								rightScore.setText(getScoreText(p.getPartner()));
							} else if (p.getDirection() == Direction.RIGHT) {
								leftScore.setText(getScoreText(p.getPartner()));
							}
						}
					} catch (Exception e) {
						CrashReporter.logException(e);
						e.printStackTrace();
					}
				}
			});
			view.startAnimation(anim);

			view.postDelayed(new Runnable() {
				@Override
				public void run() {
					mainLayout.removeView(view);
				}
			}, 2000);

		} catch (Exception e) {
			CrashReporter.logException(e);
			e.printStackTrace();
		}
	}

	

	@Override
	public void onClick(View v) {
		try {
			if (v instanceof ImageView && inputEnabled) {
				Log.i("trix", "touch at " + v.getTag());
				if (playableCards == null || playableCards.contains(v.getTag())) {
					if (selectedCard == v) {
						Log.i("trix", "play " + v.getTag());
						try {
							soundManager.playMoveSound((Card) v.getTag(),
									mode);
						} catch (Exception e) {
							CrashReporter.logException(e);
						}
						// TrixGame mode tells the engine before starting the animation, while
						// other modes animate first and then tell the engine.
						if (mode instanceof TrixGame) {
							hideCard(v.getTag());
							engine.onCardDrawn((Card) selectedCard.getTag());
							playCard(Direction.BOTTOM, null, selectedCard);
						} else {
							hideCard(v.getTag());
							playCard(Direction.BOTTOM, null, selectedCard);
							engine.onCardDrawn((Card) selectedCard.getTag());
						}
						// The played view is removed from handViews before the redraw, so
						// showHandCards does not detach it from mainLayout during its flight.
						handViews.remove(v);
						inputEnabled = false;
						selectedCard = null;
						showHandCards(currentPlayer.getCards(), false);
					} else {
						// The previous selection drops back to zero bottom margin; the tapped card
						// then toggles between raised by half a card height and lowered.
						if (selectedCard != null) {
							android.widget.RelativeLayout.LayoutParams lp = (android.widget.RelativeLayout.LayoutParams) selectedCard
									.getLayoutParams();
							lp.setMargins(lp.leftMargin, 0, 0, 0);
							selectedCard.invalidate();

						}
						android.widget.RelativeLayout.LayoutParams lp = (android.widget.RelativeLayout.LayoutParams) v
								.getLayoutParams();
						if (lp.bottomMargin == 0) {
							lp.setMargins(lp.leftMargin, 0, 0,
									cardHeight / 2);
						} else {
							lp.setMargins(lp.leftMargin, 0, 0, 0);
						}
						v.requestLayout();
						v.invalidate();
						mainLayout.invalidate();
						selectedCard = (ImageView) v;
					}
				} else {
					Log.i("trix", "can not play " + v.getTag());
				}
			} else {
				try {
					soundManager.playSound(R.raw.cannotplay);
				} catch (Exception e) {
					CrashReporter.logException(e);
				}
			}
		} catch (Exception e) {
			CrashReporter.logException(e);
			e.printStackTrace();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		prefs = getApplicationContext().getSharedPreferences("MyPref",
				MODE_PRIVATE);
		Display display = this.getWindowManager().getDefaultDisplay();
		screenWidth = display.getWidth();
		screenHeight = display.getHeight();

		density = getResources().getDisplayMetrics().density;
		cardWidth = (int) (cardWidth * density);
		cardHeight = (int) (cardHeight * density);
		centerWidth = (int) (centerWidth * density);
		centerHeight = (int) (centerHeight * density);
		cardGap = (int) (cardGap * density);
		miniCardWidth = (int) (miniCardWidth * density);
		miniCardHeight = (int) (miniCardHeight * density);

		setContentView(R.layout.activity_game);// load layout

		mainLayout = (RelativeLayout) findViewById(R.id.relativeLayoutMain);
		centerLayout = (RelativeLayout) findViewById(R.id.relativeLayoutCenter);
		topCardsLayout = (RelativeLayout) findViewById(R.id.relativeLayoutCardsTop);
		rightCardsLayout = (RelativeLayout) findViewById(R.id.relativeLayoutCardsRight);
		leftCardsLayout = (RelativeLayout) findViewById(R.id.relativeLayoutCardsLeft);
		adLayout = (LinearLayout) findViewById(R.id.linearLayoutAd);
		muteButton = (ImageButton) findViewById(R.id.imageButtonMute);
		turnIndicator = (ImageView) findViewById(R.id.imageViewTurn);
		topName = (TextView) findViewById(R.id.textViewTopName);
		topScore = (TextView) findViewById(R.id.textViewTopScore);
		bottomScore = (TextView) findViewById(R.id.textViewBottomScore);
		leftName = (TextView) findViewById(R.id.textViewLeftName);
		leftScore = (TextView) findViewById(R.id.textViewLeftScore);
		rightName = (TextView) findViewById(R.id.textViewRightName);
		rightScore = (TextView) findViewById(R.id.textViewRightScore);
		levelName = (TextView) findViewById(R.id.textViewLevelName);
		levelImage = (ImageView) findViewById(R.id.imageViewLevel);

		topKing = (ImageView) findViewById(R.id.imageViewTopKing);
		bottomKing = (ImageView) findViewById(R.id.imageViewBottomKing);
		leftKing = (ImageView) findViewById(R.id.imageViewLeftKing);
		rightKing = (ImageView) findViewById(R.id.imageViewRightKing);

		topIcon = (ImageView) findViewById(R.id.imageViewTopIcon);
		leftIcon = (ImageView) findViewById(R.id.ImageViewLeftIcon);
		rightIcon = (ImageView) findViewById(R.id.imageViewRightIcon);
		gameBackground = (LinearLayout) findViewById(R.id.gamePlayBg);

		// "bg_id" 1, 2 and 3 select the green, red and blue backgrounds; any other value keeps the
		// layout's default.
		int bgId = prefs.getInt("bg_id", 0);
		if (bgId == 1) {
			gameBackground.setBackgroundResource(R.drawable.green);
		} else if (bgId == 2) {
			gameBackground.setBackgroundResource(R.drawable.red);
		} else if (bgId == 3) {
			gameBackground.setBackgroundResource(R.drawable.blue);
		}

		hideKingIcons();
		String strat = getIntent().getStringExtra("gameType");

		// The "gameType" extra must name a GameType constant, because valueOf throws on null or
		// unknown names.
		GameType gameType = GameType.valueOf(strat);
		boolean allowDuplicateCards = getIntent().getBooleanExtra(
				"allowDuplication", false);
		boolean needPartner = getIntent().getBooleanExtra("needPartner", false);
		int topPlayerIndex = getIntent().getIntExtra("topPlayerIndex", 4);
		int rightPlayerIndex = getIntent().getIntExtra("rightPlayerIndex", 30);
		int leftPlayerIndex = getIntent().getIntExtra("leftPlayerIndex", 5);
		// If SoundManager creation fails, soundManager stays null; every later playSound call here
		// is inside a try/catch, so failures are only logged.
		try {
			soundManager = new SoundManager(this);
			audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
		} catch (Exception e) {
			CrashReporter.logException(e);
		}

		// The seat indexes are read top, right, left, but the constructor takes them as top, left,
		// right.
		engine = new GameHandler(this, this, gameType, allowDuplicateCards,
				needPartner, topPlayerIndex, leftPlayerIndex, rightPlayerIndex);

		levelImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				engine.onRestart();
			}
		});

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

		muteButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				try {
					// The mute flag is static on SoundManager, so the icon is set from its current
					// state, both here and again at the end of onCreate.
					SoundManager.setMuted(!SoundManager.isMuted());
					if (SoundManager.isMuted()) {
						muteButton.setImageResource(R.drawable.soundoff);
					} else {
						muteButton.setImageResource(R.drawable.soundon);
					}
				} catch (Exception e) {
					CrashReporter.logException(e);
				}
			}
		});

		try {
			if (SoundManager.isMuted()) {
				muteButton.setImageResource(R.drawable.soundoff);
			} else {
				muteButton.setImageResource(R.drawable.soundon);
			}
		} catch (Exception e) {
			CrashReporter.logException(e);
			e.printStackTrace();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_VOLUME_UP:
			audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
					AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
			break;
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
					AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
			break;
		case KeyEvent.KEYCODE_BACK:
			showExitDialog();
			break;
		}
		return true;
	}

	@Override
	public void showCards(Player player, Vector<Card> cards) {
		LinearLayout playerLayout = playerLayouts.get(player);
		if (playerLayout == null) {
			playerLayout = new LinearLayout(this);
			RelativeLayout.LayoutParams params = new android.widget.RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			if (player.getDirection() == Direction.BOTTOM) {
				params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				params.addRule(RelativeLayout.CENTER_HORIZONTAL);
				params.setMargins(0, 0, 0, cardHeight);
			} else if (player.getDirection() == Direction.TOP) {
				params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				params.addRule(RelativeLayout.CENTER_HORIZONTAL);
				params.setMargins(0, cardHeight + miniCardHeight, 0, 0);
			} else if (player.getDirection() == Direction.LEFT) {
				playerLayout.setOrientation(LinearLayout.VERTICAL);
				params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				params.addRule(RelativeLayout.CENTER_VERTICAL);
				params.setMargins(cardHeight, 0, 0, 0);
			} else if (player.getDirection() == Direction.RIGHT) {
				params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				playerLayout.setOrientation(LinearLayout.VERTICAL);
				params.addRule(RelativeLayout.CENTER_VERTICAL);
				params.setMargins(0, 0, cardHeight, 0);
			}
			playerLayout.setLayoutParams(params);
			mainLayout.addView(playerLayout);
			playerLayouts.put(player, playerLayout);
		} else {
			playerLayout.removeAllViews();
		}
		ImageView cardView;
		LinearLayout.LayoutParams params;
		for (int i = 0; i < cards.size(); i++) {
			Card card = cards.get(i);
			cardView = new ImageView(this);
			cardView.setImageBitmap(cropCard(card.getBitmap()));
			params = new LinearLayout.LayoutParams((int) (14 * density),
					(int) (30 * density));
			cardView.setLayoutParams(params);
			if (player.getDirection() == Direction.BOTTOM && i == 0) {
				playerLayout
						.setPadding((int) (40 * density), 0, 0, 0);
			}
			cardViews.put(card, cardView);
			playerLayout.addView(cardView);
		}
	}

	@Override
	public void showOutcome(boolean scat, Vector<Card> cards) {
		this.inputEnabled = scat;
		this.playableCards = cards;
	}

	@Override
	public void showLeadCard(Direction direction, Card card) {
		try {
			soundManager.playMoveSound(card, mode);
		} catch (Exception e) {
			CrashReporter.logException(e);
		}
		try {
			removeCardFromTable(card, direction);
			hideCard(card);
			if (mode instanceof TrixGame) {
				playCard(direction, card, null);
			} else {
				playCard(direction, card, null);
			}
		} catch (Exception e) {
			CrashReporter.logException(e);
			e.printStackTrace();
		}

	}

	@Override
	public void showPlayerTurn(Player player) {
		hideKingIcons();
		if (player.getDirection() == Direction.BOTTOM) {
			bottomKing.setVisibility(View.VISIBLE);
		} else if (player.getDirection() == Direction.TOP) {
			topKing.setVisibility(View.VISIBLE);
		} else if (player.getDirection() == Direction.LEFT) {
			leftKing.setVisibility(View.VISIBLE);
		} else if (player.getDirection() == Direction.RIGHT) {
			rightKing.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void showStrategy(AbstractStrategy strategy) {
		try {
			soundManager.playSound(R.raw.shuffling);
		} catch (Exception e) {
			CrashReporter.logException(e);
		}
		try {
			mode = strategy;
			centerViews.clear();
			clearTableViews();
			if (strategy instanceof TrixGame) {
				layoutSuitSlots();
				centerLayout.getLayoutParams().height = centerHeight;
				centerLayout.getLayoutParams().width = centerWidth;
			} else {
				centerLayout.getLayoutParams().width = cardWidth * 2;
				centerLayout.getLayoutParams().height = cardHeight * 2;
			}
			levelName.setText(strategy.getName());
			levelImage.setImageBitmap(strategy.createIcon(this));

			for (Player player : players) {
				if (player.getDirection() == Direction.BOTTOM) {
					bottomScore.setText(getScoreText(player));
				} else if (player.getDirection() == Direction.TOP) {
					topScore.setText(getScoreText(player));
				} else if (player.getDirection() == Direction.LEFT) {
					leftScore.setText(getScoreText(player));
				} else if (player.getDirection() == Direction.RIGHT) {
					rightScore.setText(getScoreText(player));
				}
				this.dealCards(player);
			}
		} catch (Exception e) {
			CrashReporter.logException(e);
			Toast.makeText(this, strategy.getName(), Toast.LENGTH_SHORT).show();
			levelImage.setImageBitmap(null);
			e.printStackTrace();
		}

	}

	@Override
	public void showPlayers(Player[] players) {
		for (Player player : players) {
			this.setPlayerInfo(player);
		}
		this.players = players;
	}

	@Override
	public void setPlayerHighlight(Player player, boolean forWard) {
		if (!forWard) {
			try {
				soundManager.playSound(R.raw.pass);
			} catch (Exception e) {
				CrashReporter.logException(e);
			}
		}
		turnIndicator.setImageBitmap(BitmapFactory.decodeResource(
				getResources(), R.drawable.lightyellow));

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) (32 * density),
				(int) (32 * density));

		if (player.getDirection() == Direction.BOTTOM) {
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			params.addRule(RelativeLayout.CENTER_HORIZONTAL);
			params.setMargins(0, 0, 0, cardHeight);
		} else if (player.getDirection() == Direction.TOP) {
			params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			params.addRule(RelativeLayout.CENTER_HORIZONTAL);
			params.setMargins(0, cardHeight, 0, 0);
		} else if (player.getDirection() == Direction.LEFT) {
			params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			params.addRule(RelativeLayout.CENTER_VERTICAL);
			params.setMargins(cardWidth, 0, 0, 0);
		} else if (player.getDirection() == Direction.RIGHT) {
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			params.addRule(RelativeLayout.CENTER_VERTICAL);
			params.setMargins(0, 0, cardWidth, 0);
		}

		turnIndicator.setVisibility(View.VISIBLE);
		turnIndicator.bringToFront();
		turnIndicator.setLayoutParams(params);
		if (!forWard) {
			turnIndicator.setImageBitmap(BitmapFactory.decodeResource(
					getResources(), R.drawable.stop1));
		}
	}

	@Override
	public void postAction(Runnable action) {
		action.run();
	}

	@Override
	protected void onDestroy() {
		if (engine != null) {
			((GameHandler) engine).pause();
			engine = null;
		}
		super.onDestroy();
	}
}
