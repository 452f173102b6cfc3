/*
 * Defines three fixed reader color palettes (Normal, Sepia and Dark) as singleton subclasses of a
 * sealed base class. The base class holds named RGB aliases and a few colors that every scheme
 * shares. Each object assigns a color to every abstract per-element property. fromSelectionColor
 * maps a bookmark highlight color to the palette of the scheme it is called on. byName turns a
 * scheme name string back into one of the three objects and falls back to Normal.
 */
package ru.syneren.epub.view

import android.graphics.Color
import org.jetbrains.anko.withAlpha
import ru.syneren.library.entity.Bookmark

/**
 * Общий список алиасов цветов для цветовых схем
 */
sealed class ColorScheme {
    /**
     * byName matches on this key, so each subclass needs a distinct value. If a value is renamed,
     * any string that matched the old value will resolve to Normal.
     */
    abstract val name: String

    /**
     * Property initializers in this class run in declaration order inside the base constructor.
     * These aliases must therefore stay above fillColor, readerSettingsBlackoutColor and the three
     * scheme colors that read them. An alias moved below its reader would be read as 0.
     */
    protected val transparent = Color.TRANSPARENT

    protected val white = Color.WHITE
    protected val black = Color.BLACK
    protected val tan = Color.rgb(212, 198, 159)

    protected val munsel = Color.rgb(243, 243, 243)
    protected val manetee = Color.rgb(160, 160, 160)
    protected val deepSkyBlue = Color.rgb(0, 160, 255)
    protected val lightGray = Color.rgb(214, 214, 214)
    protected val mediumJungleGreen = Color.rgb(25, 25, 29)
    protected val mediumJungleGreen2 = Color.rgb(42, 42, 47)
    protected val mediumJungleGreen3 = Color.rgb(36, 36, 41)
    protected val silver = Color.rgb(197, 197, 197)
    protected val outerSpace = Color.rgb(70, 70, 77)
    protected val dimGray = Color.rgb(107, 107, 113)
    protected val eggshell = Color.rgb(238, 230, 217)
    protected val linen = Color.rgb(249, 241, 228)
    protected val lightTaupe = Color.rgb(172, 143, 101)
    protected val khaki = Color.rgb(183, 172, 154)
    protected val paleSilver = Color.rgb(198, 188, 172)
    protected val bone = Color.rgb(230, 222, 208)
    protected val gainsboro = Color.rgb(217, 217, 217)
    protected val darkJungleGreen = Color.rgb(25, 25, 29)

    abstract val statusBarColor: Int

    abstract val dividerColor: Int

    abstract val controlColor: Int

    abstract val titleTextColor: Int

    abstract val progressBarBackgroundColor: Int
    abstract val progressBarProgressColor: Int

    abstract val paginationTextColor: Int

    abstract val sectionInfoBackgroundColor: Int
    abstract val sectionInfoNameTextColor: Int
    abstract val sectionInfoPagePosTextColor: Int
    abstract val categoriesPageCountTextColor: Int

    abstract val contentBackgroundColor: Int
    abstract val contentTextColor: Int

    /**
     * Only Dark overrides this, so Normal and Sepia keep deepSkyBlue.
     */
    open val strokeColor: Int = deepSkyBlue // обводка вокруг элементов
    /**
     * This is neither abstract nor open, so every scheme gets the same munsel value.
     */
    val fillColor: Int = munsel
    /**
     * withAlpha replaces the alpha byte of opaque black with 38 out of 255, which is roughly 15%
     * opacity. The result is a translucent black that is identical in each scheme.
     */
    val readerSettingsBlackoutColor = black.withAlpha(38)

    abstract val readerSettingsPopupColor: Int
    abstract val readerSettingsPopupSectionColor: Int
    abstract val readerSettingsDividerColor: Int

    abstract val fontSelectorBtnColor: Int
    val colorSchemeBtnBackgroundColor: Int = transparent // цвет фона для кнопок смены цвета
    abstract val colorSchemeBtnCheckedStrokeColor: Int // цвет обводки кнопок смены цвета, когда цвет выбран
    abstract val colorSchemeBtnUncheckedStrokeColor: Int

    abstract val yellowSelection: Int
    abstract val greenSelection: Int
    abstract val blueSelection: Int
    abstract val pinkSelection: Int
    abstract val violateSelection: Int
    abstract val orangeSelection: Int

    /**
     * This when has no else branch, so adding a constant to SelectionColor stops compilation here
     * until the new constant is mapped. The result depends on the receiver, for example
     * Dark.fromSelectionColor(YELLOW) returns Dark.yellowSelection.
     */
    fun fromSelectionColor(selectionColor: Bookmark.SelectionColor): Int = when (selectionColor) {
        Bookmark.SelectionColor.YELLOW -> yellowSelection
        Bookmark.SelectionColor.GREEN -> greenSelection
        Bookmark.SelectionColor.BLUE -> blueSelection
        Bookmark.SelectionColor.PINK -> pinkSelection
        Bookmark.SelectionColor.VIOLATE -> violateSelection
        Bookmark.SelectionColor.ORANGE -> orangeSelection
    }

    /**
     * These three are not open, so they return the same value whichever scheme they are read from.
     */
    val normalColorSchemeColor = white
    val sepiaColorSchemeColor = tan
    val darkColorSchemeColor = black

    /**
     * A singleton object is created on first access, and Color.parseColor parses its selection
     * strings at that moment. A malformed string would throw an exception during that first
     * access.
     */
    object Normal : ColorScheme() {
        override val name: String = "Normal"

        override val statusBarColor = silver
        override val dividerColor = lightGray
        override val controlColor = black
        override val contentBackgroundColor = white
        override val contentTextColor = black

        override val titleTextColor = silver

        override val progressBarBackgroundColor = lightGray
        override val progressBarProgressColor = deepSkyBlue

        override val paginationTextColor = silver

        override val sectionInfoBackgroundColor = munsel
        override val sectionInfoNameTextColor = deepSkyBlue
        override val sectionInfoPagePosTextColor = manetee
        override val categoriesPageCountTextColor = manetee

        override val readerSettingsPopupColor = munsel
        override val readerSettingsPopupSectionColor = white
        override val readerSettingsDividerColor = gainsboro

        override val fontSelectorBtnColor = silver
        override val colorSchemeBtnCheckedStrokeColor = deepSkyBlue
        override val colorSchemeBtnUncheckedStrokeColor = munsel

        override val yellowSelection = Color.parseColor("#ffe386")
        override val greenSelection = Color.parseColor("#c9f085")
        override val blueSelection = Color.parseColor("#add9ff")
        override val pinkSelection = Color.parseColor("#ffb1cb")
        override val violateSelection = Color.parseColor("#d9c0f6")
        override val orangeSelection = Color.parseColor("#f7cd7d")
    }

    /**
     * Sepia shares the reader-settings popup, divider, color-button stroke and selection colors
     * with Normal. It differs in the status bar, content, control, progress and section-info
     * colors.
     */
    object Sepia : ColorScheme() {
        override val name: String = "Sepia"

        override val statusBarColor = eggshell
        override val dividerColor = eggshell
        override val controlColor = lightTaupe
        override val contentBackgroundColor = linen
        override val contentTextColor = black

        override val titleTextColor = paleSilver

        override val progressBarBackgroundColor = bone
        override val progressBarProgressColor = lightTaupe

        override val paginationTextColor = paleSilver

        override val sectionInfoBackgroundColor = eggshell
        override val sectionInfoNameTextColor = lightTaupe
        override val sectionInfoPagePosTextColor = khaki
        override val categoriesPageCountTextColor = khaki

        override val readerSettingsPopupColor = munsel
        override val readerSettingsPopupSectionColor = white
        override val readerSettingsDividerColor = gainsboro

        override val fontSelectorBtnColor = lightTaupe
        override val colorSchemeBtnCheckedStrokeColor = deepSkyBlue
        override val colorSchemeBtnUncheckedStrokeColor = munsel

        override val yellowSelection = Color.parseColor("#ffe386")
        override val greenSelection = Color.parseColor("#c9f085")
        override val blueSelection = Color.parseColor("#add9ff")
        override val pinkSelection = Color.parseColor("#ffb1cb")
        override val violateSelection = Color.parseColor("#d9c0f6")
        override val orangeSelection = Color.parseColor("#f7cd7d")
    }

    /**
     * Dark is the only scheme that overrides strokeColor, and it sets it to the same value as its
     * content background. Its selection colors are the only ones that differ from Normal's.
     */
    object Dark : ColorScheme() {
        override val name: String = "Dark"

        override val statusBarColor = black
        override val dividerColor = mediumJungleGreen2
        override val controlColor = lightGray

        override val strokeColor = mediumJungleGreen
        override val contentBackgroundColor = mediumJungleGreen
        override val contentTextColor = lightGray

        override val titleTextColor = silver

        override val progressBarBackgroundColor = mediumJungleGreen2
        override val progressBarProgressColor = lightGray

        override val paginationTextColor = silver

        override val sectionInfoBackgroundColor = mediumJungleGreen3
        override val sectionInfoNameTextColor = lightGray
        override val sectionInfoPagePosTextColor = dimGray
        override val readerSettingsDividerColor = darkJungleGreen
        override val categoriesPageCountTextColor = outerSpace

        override val readerSettingsPopupColor = mediumJungleGreen
        override val readerSettingsPopupSectionColor = mediumJungleGreen2

        override val fontSelectorBtnColor = silver
        override val colorSchemeBtnCheckedStrokeColor = deepSkyBlue
        override val colorSchemeBtnUncheckedStrokeColor = mediumJungleGreen

        override val yellowSelection = Color.parseColor("#5d4612")
        override val greenSelection = Color.parseColor("#294715")
        override val blueSelection = Color.parseColor("#1e3466")
        override val pinkSelection = Color.parseColor("#5e2d42")
        override val violateSelection = Color.parseColor("#412d60")
        override val orangeSelection = Color.parseColor("#645e52")
    }

    companion object {
        /**
         * The search runs in the order Normal, Dark, Sepia, compares names case-sensitively and
         * returns the first match. An unknown or differently cased name yields Normal, so the
         * function never returns null.
         */
        fun byName(name: String) = listOf(Normal, Dark, Sepia).firstOrNull { it.name == name }
            ?: Normal
    }
}
