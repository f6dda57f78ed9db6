/*
 * Draws a square board of number tiles as child TextViews, turns swipes into moves on a Board and
 * counts play time in seconds. Each tile view is tagged with its tile id, so updateBoard can match
 * views to grid cells after a move, animate tiles that moved or merged and drop views whose tile
 * is gone. A swipe copies the grid, runs mergeColumns on a flipped or rotated grid and redraws,
 * spawning a tile only if the grid changed. A Timer thread increments elapsedTime and posts to
 * handler, which reports onTick, so gameCallback must be set before the timer or any redraw.
 */
package com.mirorix.parrots.views;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirorix.parrots.Board;
import com.mirorix.parrots.Tile;
import com.mirorix.parrots.util.BoardUtils;
import com.mirorix.parrots.dbzq.m.R;

import java.util.Timer;
import java.util.TimerTask;

public class GameView extends RelativeLayout {

	/**
	 * Events the view reports; onPaused and onTick receive the count of elapsed seconds.
	 */
	public interface GameCallback {
		void onLose();

		void onMoved();

		void onPaused(long elapsedTime);

		void onScoreChanged(int score);

		void onTick(long elapsedTime);

		void onWin();
	}

	/**
	 * Holds the grid, score and win or loss state; created in init with the context and shared
	 * through getGameLogic.
	 */
	Board gameLogic;
	GameCallback gameCallback;
	LayoutInflater layoutInflater;
	DisplayMetrics displayMetrics;

	/**
	 * Built in each constructor without a looper argument, so it runs on the thread that
	 * constructed the view; the timer thread uses it to deliver onTick there.
	 */
	public Handler handler;
	/**
	 * Length in milliseconds of every appear, disappear, slide and move animation.
	 */
	int animationDuration = 150;
	int externalPadding;
	int itemPadding;
	/**
	 * Side of the square board in pixels, set once in init and used by onMeasure and the swipe
	 * threshold.
	 */
	int actualSize;
	/**
	 * Cell pitch, the distance between neighbouring cell origins; realItemSize is the drawn tile
	 * side, smaller by itemPadding.
	 */
	int itemSize;
	int realItemSize;

	/**
	 * Where the last ACTION_DOWN landed, compared with ACTION_UP to get the swipe vector.
	 */
	float touchStartX;
	float touchStartY;

	private Timer timer;
	private boolean running;
	/**
	 * Seconds written by the timer thread and read on others, hence volatile; the increment and
	 * setElapsedTime both lock on this view.
	 */
	private volatile long elapsedTime = 0;

	public GameView(Context context) {
		super(context);
		// Every message, whatever its code, reports the current elapsedTime.
		this.handler = new Handler() {
			public void handleMessage(Message msg) {
				gameCallback.onTick(elapsedTime);
			}
		};

		init(context);
	}

	public GameView(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		this.handler = new Handler() {
			public void handleMessage(Message msg) {
				gameCallback.onTick(elapsedTime);
			}
		};

		init(context);
	}

	public GameView(Context context, AttributeSet attributeSet, int defStyle) {
		super(context, attributeSet, defStyle);
		this.handler = new Handler() {
			public void handleMessage(Message msg) {
				gameCallback.onTick(elapsedTime);
			}
		};

		init(context);
	}

	/**
	 * Pixel offset of a cell along one axis: pitch times index, plus half the gap and the outer
	 * border. With itemSize 244, itemPadding 12 and externalPadding 25, index 2 gives 488 + 6 + 25
	 * = 519.
	 */
	private int columnToPixel(int column) {
		return getItemSize() * column + (getItemPadding() / 2) + getExternalPadding();
	}

	/**
	 * Linear search of the children for the view whose tag equals tileId; returns null when none
	 * matches.
	 */
	private TextView findTileView(String tileId) {
		for (int i = 0; i < getChildCount(); i++) {
			View currentChild = getChildAt(i);
			if (currentChild != null && TextUtils.equals((String) currentChild.getTag(), tileId)) {
				return (TextView) currentChild;
			}
		}
		return null;
	}

	private void init(Context context) {
		gameLogic = new Board(context);

		layoutInflater = LayoutInflater.from(context);

		// The size comes from the whole display, not from the space the parent offers.
		Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

		displayMetrics = new DisplayMetrics();
		display.getMetrics(displayMetrics);

		// Takes the shorter screen side less a twentieth. On a 1080 by 1920 screen: 1080 - 54 =
		// 1026, externalPadding 1026 / 40 = 25, and with a board size of 4, itemSize (1026 - 50) /
		// 4 = 244, itemPadding 12, realItemSize 232.
		actualSize = (displayMetrics.widthPixels > displayMetrics.heightPixels) ? displayMetrics.heightPixels : displayMetrics.widthPixels;
		actualSize -= (actualSize / 20);
		externalPadding = actualSize / 40;

		itemSize = (actualSize - externalPadding * 2) / gameLogic.getSize();

		itemPadding = itemSize / 20;
		realItemSize = itemSize - itemPadding;
	}

	/**
	 * Starts the disappear animation and detaches the view in the same call, so a loop over
	 * children sees the list shrink at once.
	 */
	private void removeTile(View view) {
		Log.d("2048", "disappearView: " + view.getTag());
		Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.number_disappear);
		anim.setDuration(animationDuration);
		anim.setFillAfter(true);
		anim.setFillBefore(true);
		view.startAnimation(anim);
		removeView(view);
	}

	/**
	 * Moves the view from its current margins toward the target cell while fading to half opacity,
	 * and detaches it in the same call.
	 */
	private void slideTile(View view, int newColumn, int newRow) {
		TranslateAnimation moveAnim = new TranslateAnimation(0, columnToPixel(newColumn) - getLeftMargin(view), 0,
				rowToPixel(newRow) - getTopMargin(view));
		moveAnim.setDuration(animationDuration);
		AlphaAnimation fadeAnim = new AlphaAnimation(1f, 0.5f);
		fadeAnim.setDuration(animationDuration);
		AnimationSet set = new AnimationSet(true);
		set.addAnimation(moveAnim);
		set.addAnimation(fadeAnim);
		view.startAnimation(set);
		removeView(view);
	}

	/**
	 * Clears the tile's merge marker after starting the slide, so a later updateBoard no longer
	 * looks up the absorbed view.
	 */
	private void slideMergeTile(View view, int row, int column, Tile value) {
		slideTile(view, row, column);
		value.clearMerged();
	}

	/**
	 * The inflated layout's background must be a GradientDrawable for this cast to succeed.
	 */
	private void setTileColor(View view, Tile cellValue) {
		((GradientDrawable) view.getBackground()).setColor(gameLogic.colorFor(cellValue.getValue()));
	}

	private int rowToPixel(int row) {
		return getItemSize() * row + (getItemPadding() / 2) + getExternalPadding();
	}

	/**
	 * Inverse of rowToPixel from the view's current Y; with the numbers above, y 519 gives (519 -
	 * 6 - 25) / 244 = 2.
	 */
	private int getRowOf(View view) {
		return (int) (view.getY() - (getItemPadding() / 2) - getExternalPadding()) / getItemSize();
	}

	/**
	 * Inflates, styles and adds a tile like addTileView, then plays the appear animation; when it
	 * starts, the params are replaced by ones that also align to the parent's left edge.
	 */
	private TextView createAnimatedTile(final int row, final int column, final Tile value) {
		final TextView numberView = (TextView) layoutInflater.inflate(R.layout.number_layout, null);
		if (numberView != null) {
			numberView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
			setTileColor(numberView, value);
			numberView.setTag(value.getTileId());
			numberView.setText(String.valueOf(value.getValue()));
			RelativeLayout.LayoutParams parm = new RelativeLayout.LayoutParams(getRealItemSize(), getRealItemSize());
			parm.leftMargin = columnToPixel(row);
			parm.topMargin = rowToPixel(column);
			addView(numberView, parm);
			Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.number_appear);
			anim.setDuration(animationDuration);
			anim.setFillAfter(true);
			anim.setFillBefore(true);
			anim.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationEnd(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationStart(Animation animation) {
					RelativeLayout.LayoutParams parm = new RelativeLayout.LayoutParams(getRealItemSize(), getRealItemSize());
					parm.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
					parm.leftMargin = columnToPixel(row);
					parm.topMargin = rowToPixel(column);
					numberView.setLayoutParams(parm);
				}
			});
			numberView.startAnimation(anim);
		}
		return numberView;
	}

	/**
	 * A TranslateAnimation only shifts drawing, so on its end the margins are set to the target
	 * cell and the text to the tile's value, making the move stick.
	 */
	private void animateTileMove(final View numberView, final int row, final int column, final Tile cellValue) {
		TranslateAnimation animation = new TranslateAnimation(0, columnToPixel(row) - getLeftMargin(numberView), 0, rowToPixel(column) - getTopMargin(numberView));
		animation.setDuration(animationDuration);
		animation.setFillEnabled(true);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationEnd(Animation animation) {
				RelativeLayout.LayoutParams parm = new RelativeLayout.LayoutParams(getRealItemSize(), getRealItemSize());
				parm.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
				parm.leftMargin = columnToPixel(row);
				parm.topMargin = rowToPixel(column);
				((TextView) numberView).setText(String.valueOf(cellValue.getValue()));
				numberView.setLayoutParams(parm);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationStart(Animation animation) {
			}
		});
		numberView.startAnimation(animation);
	}

	/**
	 * Inverse of columnToPixel from the view's current X.
	 */
	private int getColumnOf(View view) {
		return (int) (view.getX() - (getItemPadding() / 2) - getExternalPadding()) / getItemSize();
	}

	private int getLeftMargin(View view) {
		return ((RelativeLayout.LayoutParams) view.getLayoutParams()).leftMargin;
	}

	private int getTopMargin(View view) {
		return ((RelativeLayout.LayoutParams) view.getLayoutParams()).topMargin;
	}

	/**
	 * Adds a view per non-null cell without animation, then reports the score; children already
	 * present are kept, so each call adds a further view per tile.
	 */
	public void drawBoard() {
		Tile[][] board = gameLogic.getGrid();

		for (int c = 0; c < gameLogic.getSize(); c++) {
			for (int r = 0; r < gameLogic.getSize(); r++) {
				Tile currentCell = board[r][c];
				if (currentCell != null) {
					addTileView(r, c, currentCell);
				}
			}
		}

		gameCallback.onScoreChanged(gameLogic.getScore());
	}

	/**
	 * The first index sets the left margin and the second the top margin, as in createAnimatedTile
	 * and animateTileMove.
	 */
	public void addTileView(final int row, final int column, final Tile value) {
		final TextView numberView = (TextView) layoutInflater.inflate(R.layout.number_layout, null);
		if (numberView != null) {
			numberView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
			setTileColor(numberView, value);
			numberView.setTag(value.getTileId());
			numberView.setText(String.valueOf(value.getValue()));
			RelativeLayout.LayoutParams parm = new RelativeLayout.LayoutParams(getRealItemSize(), getRealItemSize());
			parm.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
			parm.leftMargin = columnToPixel(row);
			parm.topMargin = rowToPixel(column);
			addView(numberView, parm);
		}
	}

	public void updateBoard() {
		Tile[][] board = gameLogic.getGrid();

		for (int c = 0; c < gameLogic.getSize(); c++) {
			for (int r = 0; r < gameLogic.getSize(); r++) {
				Tile currentCell = board[r][c];
				if (currentCell != null) {
					// Views are matched by tile id, so a tile that moved keeps its view and only a
					// tile without one gets a new, animated view.
					TextView numberView = findTileView(currentCell.getTileId());
					if (numberView == null) {
						numberView = createAnimatedTile(r, c, currentCell);
					} else {
						int oldRow = getRowOf(numberView);
						int oldColumn = getColumnOf(numberView);
						// The old cell comes from the view's drawn coordinates, so the move
						// animation runs only when the cell differs.
						if (r != oldRow || c != oldColumn) {
							animateTileMove(numberView, r, c, currentCell);
						}
						numberView.setText(String.valueOf(currentCell.getValue()));
					}

					setTileColor(numberView, currentCell);
					// A non-empty merge id names the tile absorbed into this one; its view takes
					// the new value and slides onto this cell.
					if (!TextUtils.isEmpty(currentCell.getMergedId())) {
						TextView mergeView = findTileView(currentCell.getMergedId());
						if (mergeView != null) {
							mergeView.setText(String.valueOf(currentCell.getValue()));
							slideMergeTile(mergeView, r, c, currentCell);
						}
					}
				}
			}
		}

		// Remove views whose tiles are no longer on the board
		int viewIndex = 0;
		// childCount is fixed first and viewIndex only advances past kept views, since removeTile
		// detaches a child at once and shifts later ones down. With children A, B, C and only B on
		// the board: A is removed, B moves to index 0 and is kept, C is then at 1 and removed.
		int childCount = getChildCount();
		for (int i = 0; i < childCount; i++) {
			View child = getChildAt(viewIndex);
			boolean isFound = false;
			if (child != null) {
				for (int r = 0; r < gameLogic.getSize(); r++) {
					for (int c = 0; c < gameLogic.getSize(); c++) {
						final Tile currentCell = board[r][c];
						if (currentCell != null) {
							if (child.getTag() != null && child.getTag().equals(currentCell.getTileId())) {
								isFound = true;
								break;
							}
						}
					}
				}
			}
			if (isFound) {
				viewIndex++;
			} else {
				removeTile(child);
			}
		}

		gameCallback.onScoreChanged(gameLogic.getScore());
	}

	public void clearTiles() {
		while (getChildCount() > 0) {
			// Always child 0, since each removeTile shortens the list.
			removeTile(getChildAt(0));
		}
	}

	public void startTimer() {
		if (!running) {
			running = true;
			// A new Timer each start, because a cancelled java.util.Timer cannot schedule again;
			// running keeps a second call from adding a task.
			timer = new Timer();
			// The initial delay is 0, so the first tick fires at once and elapsedTime goes up by 1
			// immediately.
			timer.scheduleAtFixedRate(new TimerTask() {
				@Override
				public void run() {
					synchronized (GameView.this) {
						elapsedTime += 1;
					}
					handler.obtainMessage(1).sendToTarget();
				}
			}, 0, 1000);
		}
	}

	public void stopTimer() {
		if (running) {
			running = false;
			timer.cancel();
		}
	}

	/**
	 * Like stopTimer, but also reports the elapsed seconds through onPaused.
	 */
	protected void pauseTimer() {
		if (running) {
			running = false;
			timer.cancel();
			gameCallback.onPaused(elapsedTime);
		}
	}

	public void pauseGame() {
		// Leaves the timer untouched once the game is won or over.
		if (!gameLogic.hasWon() && !gameLogic.isGameOver()) {
			pauseTimer();
		}
	}

	public int getActualSize() {
		return actualSize;
	}

	public long getElapsedTime() {
		return elapsedTime;
	}

	public int getExternalPadding() {
		return externalPadding;
	}

	public Board getGameLogic() {
		return gameLogic;
	}

	public int getItemPadding() {
		return itemPadding;
	}

	public int getItemSize() {
		return itemSize;
	}

	public int getRealItemSize() {
		return realItemSize;
	}

	public void resumeGame() {
		// Restarts the clock only while the game is in play; startTimer ignores the call if
		// already running.
		if (!gameLogic.hasWon() && !gameLogic.isGameOver()) {
			startTimer();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Overrides the parent's measurement with a square of actualSize pixels, whatever the
		// measure specs ask.
		setMeasuredDimension(actualSize, actualSize);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			touchStartX = event.getX();
			touchStartY = event.getY();

			// Returning true on ACTION_DOWN keeps the rest of the gesture, including ACTION_UP,
			// coming to this view.
			return true;
		case MotionEvent.ACTION_UP:
			float touchEndX = event.getX();
			float touchEndY = event.getY();

			float deltaX = touchEndX - touchStartX;
			float deltaY = touchEndY - touchStartY;

			// The threshold is actualSize / 70 in integer pixels, 14 for a 1026-pixel board.
			if (Math.abs(deltaX) < getActualSize() / 70 && Math.abs(deltaY) < getActualSize() / 70) {
				// Movement too small to count as a swipe
				return true;
			}

			// Snapshot taken before the move so the grid can be compared afterwards.
			final Tile[][] oldBoard = BoardUtils.copyGrid(gameLogic.getGrid());

			// The larger axis decides the direction. A left swipe merges the plain grid; the other
			// three flip or rotate the grid so that direction lines up with mergeColumns, merge,
			// then turn it back.
			if (Math.abs(deltaX) > Math.abs(deltaY)) {
				if (deltaX > 0) {
					BoardUtils.flipGrid(gameLogic.getGrid());
					gameLogic.mergeColumns();
					BoardUtils.flipGrid(gameLogic.getGrid());
				} else {
					gameLogic.mergeColumns();
				}
			} else {
				if (deltaY > 0) {
					gameLogic.setGrid(BoardUtils.rotateRight(gameLogic.getGrid()));
					gameLogic.mergeColumns();
					gameLogic.setGrid(BoardUtils.rotateLeft(gameLogic.getGrid()));
				} else {
					gameLogic.setGrid(BoardUtils.rotateLeft(gameLogic.getGrid()));
					gameLogic.mergeColumns();
					gameLogic.setGrid(BoardUtils.rotateRight(gameLogic.getGrid()));
				}
			}

			// The first pass animates the move; only if the grid differs from the snapshot is a
			// tile spawned, drawn by a second pass and onMoved reported.
			updateBoard();
			final boolean hasChanged = !BoardUtils.isSameGrid(oldBoard, gameLogic.getGrid());
			if (hasChanged) {
				gameLogic.spawnTile();
				updateBoard();
				gameCallback.onMoved();
			}

			// Checked after every swipe past the threshold, even one that changed nothing; a win
			// takes precedence over a loss.
			if (gameLogic.hasWon()) {
				gameCallback.onWin();
			} else if (gameLogic.isGameOver()) {
				gameCallback.onLose();
			}

			break;
		}

		// ACTION_UP and all other actions end here with false.
		return false;
	}

	/**
	 * Synchronized on this view like the timer's increment, so a restored count is not interleaved
	 * with a tick.
	 */
	public synchronized void setElapsedTime(long elapsedTime) {
		this.elapsedTime = elapsedTime;
	}

	public void setGameCallback(GameCallback gameCallback) {
		this.gameCallback = gameCallback;
	}
}
