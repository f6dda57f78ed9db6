/*
 * Runs the main game screen, wiring buttons and GameView callbacks to a Board taken from the view
 * and to the database helper held by GameApplication. On create it either resumes from the last
 * stored snapshot and game row or starts a new game with two spawned tiles. Each move is stored as
 * a snapshot through onMoved, and undo rolls stored moves back and restores the board. Win, lose,
 * restart, undo and pause write time, score, status and undo count through updateGame, and dialogs
 * from showDialog offer a restart or the score list in GamesActivity.
 */
package com.mirorix.parrots;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.a.a.a.a.l;
import com.mirorix.parrots.util.BoardUtils;
import com.mirorix.parrots.dbzq.m.R;
import com.mirorix.parrots.views.GameView;

public class MainActivity extends AppCompatActivity {

    /**
     * The object gameView.getGameLogic() returns, so changes made here are what the view draws
     * after updateBoard or drawBoard.
     */
    private Board gameLogic;
    private GameView gameView;
    private TextView scoreView;
    private TextView timeView;

    private void showDialog(int image, int title, int text, boolean cancelable,
                            int positiveText, DialogInterface.OnClickListener positiveAction,
                            int negativeText, View.OnClickListener negativeAction) {
        LayoutInflater layoutInflater = getLayoutInflater();
        View layout = layoutInflater.inflate(R.layout.dialog_layout, null);
        ImageView imageView = layout.findViewById(R.id.dialog_image);
        TextView titleView = layout.findViewById(R.id.dialog_title);
        TextView textView = layout.findViewById(R.id.dialog_text);
        imageView.setImageResource(image);
        titleView.setText(title);
        textView.setText(text);
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setView(layout)
                .setCancelable(cancelable)
                .setPositiveButton(positiveText, positiveAction)
                .setNegativeButton(negativeText, null)
                .show();
        // getButton returns the button only once the dialog is shown, so this runs after show().
        // Setting the button's own click listener replaces the dialog's default handling, so that
        // press does not dismiss it; after a win or loss the dialog stays up while the score list
        // opens.
        if (negativeAction != null) {
            Button negativeButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
            negativeButton.setOnClickListener(negativeAction);
        }
    }

    private void showElapsedTime(long time) {
        timeView.setText(BoardUtils.formatTime(time));
    }

    private void showScore(int score) {
        scoreView.setText(String.valueOf(score));
    }

    /**
     * The timer and view are zeroed, a new game row started and stored moves cleared before the
     * two opening tiles spawn, so the snapshot inserted here is the first move stored after
     * clearMoves.
     */
    private void restartGame() {
        gameView.setElapsedTime(0);
        showElapsedTime(gameView.getElapsedTime());
        GameApplication.getDbHelper().startNewGame();
        GameApplication.getDbHelper().clearMoves();
        gameLogic.setUndoCount(0);
        gameLogic.reset();
        gameView.clearTiles();
        gameLogic.spawnTile();
        gameLogic.spawnTile();
        GameApplication.getDbHelper().insertMove(gameLogic.snapshot());
        gameView.updateBoard();
        gameView.startTimer();
    }

    private void undoMove() {
        // Nothing happens when the helper's undoMove returns false. Otherwise the board is rebuilt
        // from the newest move still stored, and the new undo count is saved with the current time
        // and score while the game stays active.
        if (GameApplication.getDbHelper().undoMove()) {
            Snapshot snapshot = GameApplication.getDbHelper().getLastMove();
            if (snapshot != null) {
                // Every undo raises the undo count. That count is saved through updateGame and
                // read back as Game.getUndoCount() on start.
                gameLogic.incrementUndoCount();
                gameLogic.restore(snapshot);
                gameView.updateBoard();
                GameApplication.getDbHelper().updateGame(gameView.getElapsedTime(),
                        gameLogic.getScore(), Game.GameStatus.active, gameLogic.getUndoCount());
            } else {
                // When no stored move is left to read back, the current board is written again as
                // a move, so getLastMove has something to return later, for example on the next
                // start.
                GameApplication.getDbHelper().insertMove(gameLogic.snapshot());
            }
        }
    }

    private void confirmRestart() {
        // With a score of 0 the game is marked interrupted and restarted at once, with no question
        // and no analytics report. Any positive score asks first, and answering no leaves the game
        // running.
        if (gameLogic.getScore() > 0) {
            showDialog(R.drawable.ic_restart, R.string.restart_game_title, R.string.restart_game_text,
                    true, R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Reported and saved before restartGame, which resets time, score and
                            // undo count.
                            GameAnalytics.reportGameResult(MainActivity.this, Game.GameStatus.interrupted,
                                    gameLogic.getScore(), gameLogic.getUndoCount(), gameView.getElapsedTime());
                            GameApplication.getDbHelper().updateGame(gameView.getElapsedTime(),
                                    gameLogic.getScore(), Game.GameStatus.interrupted, gameLogic.getUndoCount());
                            restartGame();
                        }
                    }, R.string.no, null);
        } else {
            GameApplication.getDbHelper().updateGame(gameView.getElapsedTime(),
                    gameLogic.getScore(), Game.GameStatus.interrupted, gameLogic.getUndoCount());
            restartGame();
        }
    }

    private void rateApp() {
        String appPackageName = getPackageName();
        try {
            // The market scheme opens the store app; where no activity handles it, startActivity
            // throws ActivityNotFoundException and the web address is opened instead.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (android.content.ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }

    private void openGames() {
        startActivity(new Intent(MainActivity.this, GamesActivity.class));
    }

    private void showWinDialog() {
        // The result is saved and reported and the timer stopped before the dialog appears. The
        // dialog cannot be cancelled, so the player must restart or open the scores.
        GameApplication.getDbHelper().updateGame(gameView.getElapsedTime(),
                gameLogic.getScore(), Game.GameStatus.win, gameLogic.getUndoCount());
        GameAnalytics.reportGameResult(MainActivity.this, Game.GameStatus.win, gameLogic.getScore(),
                gameLogic.getUndoCount(), gameView.getElapsedTime());
        gameView.stopTimer();
        showDialog(R.drawable.ic_win, R.string.you_win_title, R.string.you_win_text, false,
                R.string.once_more, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        restartGame();
                    }
                }, R.string.scores, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openGames();
                    }
                });
    }

    private void showLoseDialog() {
        // Same steps as showWinDialog, with the lose status, texts and image.
        GameApplication.getDbHelper().updateGame(gameView.getElapsedTime(),
                gameLogic.getScore(), Game.GameStatus.lose, gameLogic.getUndoCount());
        GameAnalytics.reportGameResult(MainActivity.this, Game.GameStatus.lose, gameLogic.getScore(),
                gameLogic.getUndoCount(), gameView.getElapsedTime());
        gameView.stopTimer();
        showDialog(R.drawable.ic_lose, R.string.you_lose_title, R.string.you_lose_text, false,
                R.string.retry_game, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        restartGame();
                    }
                }, R.string.scores, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openGames();
                    }
                });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The intro runs only while preference_intro is missing or true. The flag is cleared right
        // after IntroActivity starts, so it shows once even if the player leaves it early, and
        // this activity still finishes its own setup beneath it.
        SharedPreferences preferences = getSharedPreferences("2048_parrots_preferences", Context.MODE_PRIVATE);
        boolean showIntro = preferences.getBoolean("preference_intro", true);
        if (showIntro) {
            startActivity(new Intent(MainActivity.this, IntroActivity.class));
            preferences.edit().putBoolean("preference_intro", false).apply();
        }

        setContentView(R.layout.game_layout);

        BoardUtils.applyTintColor(MainActivity.this, getResources().getColor(R.color.tint_color));

        View scoreBar = findViewById(R.id.score_bar);
        scoreView = findViewById(R.id.score_view);
        timeView = findViewById(R.id.time_view);
        scoreBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openGames();
            }
        });

        View undoButton = findViewById(R.id.undo_button);
        undoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                undoMove();
            }
        });

        View restartButton = findViewById(R.id.restart_button);
        restartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmRestart();
            }
        });

        View rateButton = findViewById(R.id.rate_button);
        rateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rateApp();
            }
        });

        gameView = findViewById(R.id.game_layout);
        gameLogic = gameView.getGameLogic();
        // These callbacks tie view events to storage: onPaused saves the time the view passes in
        // with status active, and onMoved stores a snapshot after each move, which undoMove and
        // the next start read back.
        gameView.setGameCallback(new GameView.GameCallback() {
            @Override
            public void onWin() {
                showWinDialog();
            }

            @Override
            public void onScoreChanged(int score) {
                showScore(score);
            }

            @Override
            public void onTick(long time) {
                showElapsedTime(time);
            }

            @Override
            public void onLose() {
                showLoseDialog();
            }

            @Override
            public void onPaused(long leaveTime) {
                GameApplication.getDbHelper().updateGame(leaveTime,
                        gameLogic.getScore(), Game.GameStatus.active, gameLogic.getUndoCount());
            }

            @Override
            public void onMoved() {
                GameApplication.getDbHelper().insertMove(gameLogic.snapshot());
            }
        });

        // A stored move means an earlier game exists, so the screen resumes it: time and undo
        // count come from the last game row, the board from the snapshot.
        Snapshot snapshot = GameApplication.getDbHelper().getLastMove();
        if (snapshot != null) {
            Game game = GameApplication.getDbHelper().getLastGame();
            gameView.setElapsedTime(game.getTime());
            gameLogic.restore(snapshot);
            gameLogic.setUndoCount(game.getUndoCount());
            showElapsedTime(gameView.getElapsedTime());

            // Lets restore next tile generation id.
            for (int x = 0; x < gameLogic.getSize(); x++) {
                for (int y = 0; y < gameLogic.getSize(); y++) {
                    // Raises nextTileId to the largest tile or merged id on the grid, which is
                    // indexed [y][x]. Example: tile ids 3 and 7 and a merged id 9 leave nextTileId
                    // at 9 if it was lower. Ids are stored as strings, so a non-numeric id makes
                    // parseInt throw NumberFormatException.
                    Tile tile = snapshot.getGrid()[y][x];
                    if (tile != null) {
                        int tileId = Integer.parseInt(tile.getTileId());
                        if (gameLogic.getNextTileId() < tileId) {
                            gameLogic.setNextTileId(tileId);
                        }
                        if (tile.getMergedId() != null) {
                            int mergedId = Integer.parseInt(tile.getMergedId());
                            if (gameLogic.getNextTileId() < mergedId) {
                                gameLogic.setNextTileId(mergedId);
                            }
                        }
                    }
                }
            }

            // A stored board that is already won or lost shows its dialog again on start, and
            // those methods also write the status and send the report; win is checked first.
            if (gameLogic.hasWon()) {
                showWinDialog();
            } else if (gameLogic.isGameOver()) {
                showLoseDialog();
            }
        } else {
            // With no stored move, a new game row is started and the board with its two opening
            // tiles is stored as the first move.
            GameApplication.getDbHelper().startNewGame();
            gameLogic.spawnTile();
            gameLogic.spawnTile();
            GameApplication.getDbHelper().insertMove(gameLogic.snapshot());
        }
        // Runs on both paths, once the board has been restored or filled.
        gameView.drawBoard();
    }

    @Override
    protected void onPause() {
        super.onPause();
        gameView.pauseGame();
    }

    @Override
    protected void onResume() {
        super.onResume();
        gameView.resumeGame();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with the b call in onStop on the object l.a gives for this context.
        l.a((Context) this).a(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        l.a((Context) this).b(this);
    }
}
