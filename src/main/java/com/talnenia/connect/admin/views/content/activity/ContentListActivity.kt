/*
 * Shared base of the admin content lists. It shows one ListView of names and keeps the matching
 * items for lookups by position. It reloads through load on every resume and after each successful
 * rename or delete. Subclasses supply the kind string and the row click handling, and may override
 * load to fetch something else.
 */
package com.talnenia.connect.admin.views.content.activity

import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.ListView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.chate.connect.R
import com.talnenia.connect.admin.views.content.viewmodel.ContentViewModel
import com.talnenia.connect.model.content.FilesItem
import com.talnenia.connect.utils.Utils
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

/** A plain list, by name, of one kind of content the server keeps; after a rename or delete the list reloads. */
abstract class ContentListActivity : AppCompatActivity() {
    val viewModel: ContentViewModel by viewModel()
    private val utils: Utils by inject()
    /**
     * Lazy, so the ListView is built only after the activity exists as a Context.
     */
    val list by lazy { ListView(this) }
    /**
     * Must stay in the same order as the adapter's names, so that a row position indexes the right
     * item.
     */
    var items: List<FilesItem> = emptyList()
    abstract val kind: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(list)
        list.setOnItemClickListener { _, _, pos, _ -> onRowClick(pos) }
        viewModel.items.observe(this) { items = it; show(it.map { item -> item.name }) }
        // A rename or delete reports success here, so the list reloads through load, which a
        // subclass may redirect.
        viewModel.done.observe(this) { utils.showMessage(it); load() }
        viewModel.error.observe(this) { utils.showError(it) }
    }

    override fun onResume() {
        super.onResume()
        load()
    }

    override fun onDestroy() {
        viewModel.disposeElements()
        super.onDestroy()
    }

    open fun load() = viewModel.fetch(kind)

    fun show(names: List<String?>) {
        list.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, names)
    }

    abstract fun onRowClick(pos: Int)

    /**
     * Returns null when no item has that id; the rename dialog then starts empty.
     */
    fun nameOf(id: String) = items.find { it._id == id }?.name

    /** A plain rename dialog; OK renames the item on the server. */
    fun rename(id: String, name: String?) {
        val edit = EditText(this).apply { this.id = R.id.etName; setText(name) }
        AlertDialog.Builder(this).setTitle(R.string.content_rename).setView(edit)
            .setPositiveButton(android.R.string.ok) { _, _ -> viewModel.rename(kind, id, edit.text.toString()) }
            .setNegativeButton(android.R.string.cancel, null).show()
    }
}
