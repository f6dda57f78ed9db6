/*
 * Shows stored high scores in a list and lets the player clear games. onCreate sets up the toolbar
 * with an up arrow, reads a cursor from the helper held by GameApplication and gives it to a
 * GameListAdapter. The cursor stays open while the adapter reads it and is closed in onDestroy.
 * The clear menu item asks for confirmation, then deletes through deleteOtherGames and finishes
 * the activity.
 */
package com.mirorix.parrots;

import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;

import com.a.a.a.a.l;
import com.mirorix.parrots.util.BoardUtils;
import com.mirorix.parrots.dbzq.m.R;

public class GamesActivity extends AppCompatActivity {

    /**
     * Owned by this activity and read by the list adapter, so it must stay open until onDestroy.
     */
    private Cursor cursor;

    private void showClearDialog() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.clear_games)
                .setMessage(R.string.really_clear_games)
                .setCancelable(true)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The activity closes after the delete instead of refreshing its list.
                        GameApplication.getDbHelper().deleteOtherGames();
                        finish();
                    }
                })
                .setNegativeButton(R.string.no, null)
                .show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.games_activity);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar supportActionBar = getSupportActionBar();
        // getSupportActionBar returns the toolbar's action bar here only because
        // setSupportActionBar ran just above.
        supportActionBar.setDisplayHomeAsUpEnabled(true);
        supportActionBar.setDisplayShowTitleEnabled(false);

        BoardUtils.applyTintColor(GamesActivity.this, getResources().getColor(R.color.tint_color));

        cursor = GameApplication.getDbHelper().getHighScores();
        ListView gamesList = findViewById(R.id.games_list_view);
        gamesList.setAdapter(new GameListAdapter(this, cursor));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.games_menu, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        // The null and isClosed checks let this run whether or not the query ran, and whether or
        // not the cursor is already closed.
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        // Clear opens the dialog, home acts as back, and any other item goes to the superclass,
        // whose result is returned.
        switch (item.getItemId()) {
            case R.id.menu_clear:
                showClearDialog();
                break;
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Calls a on the object l.a gives for this context when the activity starts, paired with b
        // in onStop.
        l.a((Context) this).a(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        l.a((Context) this).b(this);
    }
}
