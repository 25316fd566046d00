/*
 * Lets the user reorder and delete favorite stations. The favorites from PlaylistManager go into a
 * StationAdapter on a RecyclerView. An ItemTouchHelper callback turns vertical drags into
 * moveStation and horizontal swipes into removeStation, and each one sets hasChanges. Edits stay
 * in the adapter until saveFavorites writes its list back and closes the screen. Back, the home
 * arrow and the done action all pass through hasChanges, and with pending edits leaving shows a
 * save-or-discard dialog.
 */
package com.telvatro.radiolite.activities

import android.app.AlertDialog
import android.graphics.Canvas
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.adapter.StationAdapter
import com.telvatro.radiolite.R
import com.telvatro.radiolite.managers.PlaylistManager
import com.telvatro.radiolite.models.Station

class EditFavoritesActivity : AppCompatActivity(){
    /**
     * Set by any move or swipe and never reset; it decides whether leaving prompts the
     * unsaved-changes dialog.
     */
    private var hasChanges = false
    /**
     * Assigned in onCreate; the touch callbacks read it, and they only fire on user gestures after
     * the helper is attached there.
     */
    private lateinit var adapter: StationAdapter

    private fun createItemTouchCallback(): ItemTouchHelper.Callback {
        // First flag set gives the drag directions (up and down); second gives the swipe
        // directions (left and right).
        return object : ItemTouchHelper.SimpleCallback(
            ItemTouchHelper.UP or ItemTouchHelper.DOWN,
            ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT) {

            override fun onMove(
                recyclerView: RecyclerView,
                source: RecyclerView.ViewHolder,
                target: RecyclerView.ViewHolder
            ): Boolean {
                // Each call swaps one adjacent step as the dragged row passes a neighbor;
                // returning true tells the helper the move was accepted.
                adapter.moveStation(source.adapterPosition, target.adapterPosition)
                hasChanges = true
                return true
            }

            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, i: Int) {
                // The swipe direction argument is not consulted, so swiping either way deletes the
                // station.
                adapter.removeStation(viewHolder.adapterPosition)
                hasChanges = true
            }

            override fun onChildDraw(
                c: Canvas,
                recyclerView: RecyclerView,
                viewHolder: RecyclerView.ViewHolder,
                dX: Float,
                dY: Float,
                actionState: Int,
                isCurrentlyActive: Boolean
            ) {
                if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
                    // Fades the row as it slides. With a width of 1000 and dX of -250 the alpha is
                    // 0.75, and at a full-width swipe it reaches 0.
                    val alpha = 1 - Math.abs(dX) / recyclerView.width
                    viewHolder.itemView.alpha = alpha
                }
                // The superclass still performs the actual translation of the row.
                super.onChildDraw(
                    c,
                    recyclerView,
                    viewHolder,
                    dX,
                    dY,
                    actionState,
                    isCurrentlyActive
                )
            }

            /**
             * Long press never starts a drag; drags only begin if startDrag is called on the
             * helper, which is handed to the adapter.
             */
            override fun isLongPressDragEnabled(): Boolean {
                return false
            }
        }
    }

    private fun saveFavorites() {
        val pm = PlaylistManager.getInstance()
        // Saves the adapter's current order and membership, then closes the screen.
        pm.saveFavorites(this, adapter.getStations())
        Toast.makeText(this, R.string.toast_editfavorites_done, Toast.LENGTH_LONG).show()
        finish()
    }

    private fun showUnsavedChangesDialog() {
        // Not cancelable, so back presses and outside taps cannot dismiss it and the user must
        // choose save or discard.
        AlertDialog.Builder(this, android.R.style.Theme_Material_Light_Dialog_Alert)
            .setMessage(R.string.dialog_favoritechanges_question)
            .setCancelable(false)
            .setPositiveButton(R.string.yes
            ) { dialog, which -> saveFavorites() }
            .setNegativeButton(R.string.no
            ) { dialog, which ->
                // discard the changes
                finish()
            }
            .show()
    }

    override fun onBackPressed() {
        if (hasChanges) {
            showUnsavedChangesDialog()
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_editfavorites)

        // action bar
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar!!.setTitle(getString(R.string.title_activity_editfavorites))
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)

        // listview setup
        val listview: RecyclerView = findViewById<RecyclerView>(R.id.list_station)!!
        listview.setHasFixedSize(true)
        listview.layoutManager = LinearLayoutManager(this)
        // Requires getFavorites to return an ArrayList; any other List type makes this cast throw.
        val favoritesList: List<Station> = PlaylistManager.getInstance().getFavorites(this) as ArrayList<Station>
        val callback: ItemTouchHelper.Callback = createItemTouchCallback()
        val touchHelper = ItemTouchHelper(callback)
        touchHelper.attachToRecyclerView(listview)
        adapter = StationAdapter(this, favoritesList as ArrayList<Station>, touchHelper)
        listview.adapter = adapter

        // empty view
        if (favoritesList.isEmpty()) {
            val placeholder: TextView = findViewById<TextView>(R.id.placeholder)!!
            placeholder.visibility = View.VISIBLE
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        super.onCreateOptionsMenu(menu)
        menuInflater.inflate(R.menu.menu_editfavorites, menu)
        // Relies on the done action being the first menu item; the span covers the whole title to
        // colour it red.
        val item = menu.getItem(0)
        val s = SpannableString(getString(R.string.action_done))
        s.setSpan(ForegroundColorSpan(Color.RED), 0, s.length, 0)
        item.title = s
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        when (id) {
            android.R.id.home -> {
                if (hasChanges) {
                    showUnsavedChangesDialog()
                } else {
                    // With no changes, onBackPressed falls through to the default back behaviour.
                    onBackPressed()
                }
            }
            R.id.action_save_favorites -> {
                saveFavorites()
            }
            else -> {
                // Unhandled items get the default handling, and its result is returned; the
                // handled cases return true.
                return super.onOptionsItemSelected(item)
            }
        }
        return true
    }
}
