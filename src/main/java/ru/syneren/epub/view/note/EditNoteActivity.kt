/*
 * Shows a screen for creating or editing a note on a piece of selected text, then saves or deletes
 * it as a bookmark. onCreate copies the launching intent's extras into fields, builds the view
 * from the named colour scheme and fills in the selection text, colour and description. The menu's
 * save item sends those fields, plus the edited description and chosen colour, to the create use
 * case; the delete item runs the delete use case only when a bookmark id exists. Both use case
 * callbacks close the activity when their work finishes.
 */
package ru.syneren.epub.view.note

import android.os.Bundle
import android.support.v4.graphics.drawable.DrawableCompat
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.view.Menu
import android.view.MenuItem
import org.jetbrains.anko.setContentView
import org.kodein.di.erased.instance
import ru.syneren.di.di
import ru.syneren.epub.R
import ru.syneren.epub.setColoredTitle
import ru.syneren.epub.view.ColorScheme
import ru.syneren.epub.view.ListenableImpl
import ru.syneren.library.UseCaseExecutorsFactoryProvider
import ru.syneren.library.entity.Bookmark.SelectionColor
import ru.syneren.library.sources.local.CreateBookmarkUseCase
import ru.syneren.library.sources.local.DeleteBookmarkUseCase
import ru.syneren.log.KLogging

class EditNoteActivity : AppCompatActivity() {

    private var bookmarkId:Long? = null
    private var articleMetaId:Long = 0
    private var description:String? = null
    private var title:String? = null
    private var sectionIndex:Int = 0
    private var sectionPosition:Double = 0.0 // значение от 0 до 1, отражающее насколько высоко начинается секция
    private var selectionText:String = ""
    private var selectedSymbolsCount:Int = 0
    private var backgroundColor:SelectionColor? = null
    private var contentFontScale:Int = 0
    private var contentFontFamily:String = ""
    private var colorSchemeString:String = ""

    private val createBookmarkUseCase: CreateBookmarkUseCase by di.instance()
    private val deleteBookmarkUseCase: DeleteBookmarkUseCase by di.instance()
    private val executorsFactoryProvider:UseCaseExecutorsFactoryProvider by di.instance()
    /**
     * The provider is a DI delegate read inside a property initializer, so it is resolved while
     * the activity is being constructed; use case errors are only logged.
     */
    private val executorsFactory = executorsFactoryProvider.create{e -> logger.error(e)}
    /**
     * Awaits the saved bookmark and keeps its id before closing the screen.
     */
    private val createBookmarkExecutor = executorsFactory.create(createBookmarkUseCase){ deferred, _ ->
        val bookmark = deferred.await()
        bookmarkId = bookmark.id
        finish()
    }
    private val deleteBookmarkExecutor = executorsFactory.create(deleteBookmarkUseCase){deferred, _ ->
        deferred.await()
        finish()
    }

    private lateinit var ui:EditNoteUI

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // -1 marks a missing extra, so bookmarkId stays null for a new note.
        bookmarkId = intent.getLongExtra(BOOKMARK_ID_EXTRA, -1).takeIf { it != -1L }
        // Required extras use the same -1 marker, so a missing value, or a real value of -1, makes
        // `!!` throw and onCreate fails.
        articleMetaId = intent.getLongExtra(ARTICLE_META_ID_EXTRA, -1).takeIf { it != -1L }!!
        description = intent.getStringExtra(DESCRIPTION_EXTRA)
        title = intent.getStringExtra(TITLE_EXTRA)
        sectionIndex = intent.getIntExtra(SECTION_INDEX_EXTRA, -1).takeIf { it != -1 }!!
        sectionPosition = intent.getDoubleExtra(SECTION_POSITION_EXTRA, -1.0).takeIf { it != -1.0 }!!
        selectionText = intent.getStringExtra(SELECTED_TEXT_EXTRA)!!
        selectedSymbolsCount = intent.getIntExtra(SELECTED_SYMBOLS_COUNT_EXTRA, -1).takeIf { it != -1 }!!
        // enumValueOf throws IllegalArgumentException when the string matches no SelectionColor
        // constant.
        backgroundColor = intent.getStringExtra(BACKGROUND_COLOR_EXTRA)?.let {
            enumValueOf<SelectionColor>(it)
        }
        contentFontScale = intent.getIntExtra(CONTENT_FONT_SCALE_EXTRA, -1).takeIf { it != -1 }!!
        contentFontFamily = intent.getStringExtra(CONTENT_FONT_FAMILY_EXTRA)!!
        colorSchemeString = intent.getStringExtra(COLOR_SCHEME_EXTRA)!!
        val colorScheme = ColorScheme.byName(colorSchemeString)
        ui = EditNoteUI(ListenableImpl(colorScheme))
        ui.setContentView(this)
        ui.updateSelectColorViewDrawables(colorScheme)
        // The "edit note" title is set only for an existing bookmark.
        if(bookmarkId != null){
            supportActionBar?.let {
                it.setColoredTitle(getString(R.string.editNote), colorScheme.contentTextColor)
            }
        }
        setOverflowButtonColor(ui.toolbar, colorScheme.contentTextColor)
        // The find returns the same constant it was given, which is then applied to the note view
        // before the colour swatches are redrawn.
        backgroundColor?.let { color ->
            val selectionColor = SelectionColor.values().find { c ->
                c == color
            }
            selectionColor?.let {
                ui.noteUI.selectionBackgroundColor = it
                ui.updateSelectColorViewDrawables(colorScheme)
            }
        }
        ui.noteUI.selectionText = selectionText
        // A null description shows as an empty field.
        ui.titleEdit.setText(description ?: "")
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when{
            (item.itemId == R.id.save_item) -> {
                // Blank input becomes a null description. The params take the 0–1 fraction as
                // position and the section index as sectionPosition. The colour is read from the
                // view, so a colour picked on screen replaces the one from the intent.
                createBookmarkExecutor.execute(CreateBookmarkUseCase.Params(articleMetaId = articleMetaId,
                        position = sectionPosition,
                        description = ui.titleEdit.text?.toString()?.takeIf{!it.isBlank()},
                        sectionPosition = sectionIndex,
                        title = title,
                        selectionText = selectionText,
                        selectedSymbolsCount = selectedSymbolsCount,
                        backgroundColor = ui.noteUI.selectionBackgroundColor,
                        bookmarkId = bookmarkId))
                true
            }
            (item.itemId == R.id.delete_item) -> {
                // With no id there is nothing stored yet, so the screen simply closes.
                bookmarkId?.also {
                    deleteBookmarkExecutor.execute(DeleteBookmarkUseCase.Params(it))
                } ?: finish()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * The icon is wrapped and mutated before tinting, so that other users of the same drawable are
     * not recoloured.
     */
    private fun setOverflowButtonColor(toolbar: Toolbar, color: Int) {
        val overflowIcon = toolbar.overflowIcon
        if (overflowIcon != null) {
            val wrapped = DrawableCompat.wrap(overflowIcon)
            DrawableCompat.setTint(wrapped.mutate(), color)
            toolbar.overflowIcon = wrapped
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menu.add(0, R.id.save_item, 0, R.string.save)
        menu.add(0, R.id.delete_item, 0, R.string.delete)
        return super.onCreateOptionsMenu(menu)
    }

    companion object:KLogging() {
        const val BOOKMARK_ID_EXTRA = "bookmark_id"
        const val ARTICLE_META_ID_EXTRA = "article_meta_id"
        const val TITLE_EXTRA = "title"
        const val DESCRIPTION_EXTRA = "description"
        /**
         * The key names are crossed: "position" holds the 0–1 fraction and "section_position"
         * holds the index.
         */
        const val SECTION_POSITION_EXTRA = "position"
        const val SECTION_INDEX_EXTRA = "section_position"
        const val SELECTED_TEXT_EXTRA = "selected_text"
        const val SELECTED_SYMBOLS_COUNT_EXTRA = "selected_symbols_count"
        const val BACKGROUND_COLOR_EXTRA = "background_color"

        /**
         * onCreate requires these two extras but only stores them.
         */
        const val CONTENT_FONT_SCALE_EXTRA = "content_font_scale"
        const val CONTENT_FONT_FAMILY_EXTRA = "content_font_family"
        const val COLOR_SCHEME_EXTRA = "color_scheme"
    }
}
