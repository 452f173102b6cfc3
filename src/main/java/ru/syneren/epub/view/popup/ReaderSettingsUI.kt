/*
 * Builds the reader settings overlay: a full-screen blackout frame holding a rounded panel that
 * switches between a main page and a font list page. The main page holds a font scale slider, a
 * font selector row and three color scheme radio buttons. The three mutable listenables passed in
 * are the shared state. The radio group and the font rows write the user's choice back through
 * delegated properties, while listeners on the same listenables recolor views and move the check
 * marks. The font list page is fed from the fonts property by a BaseAdapter that caches one row
 * view per position. Tapping the blackout hides the overlay, and both isShowed = false and toggle
 * return the panel to the main page first.
 */
package ru.syneren.epub.view.popup

import android.graphics.drawable.StateListDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RadioButton
import android.widget.TextView
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.UI
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.dimen
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.listView
import org.jetbrains.anko.margin
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.radioButton
import org.jetbrains.anko.radioGroup
import org.jetbrains.anko.space
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textResource
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.verticalPadding
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent
import ru.syneren.epub.R
import ru.syneren.epub.mount
import ru.syneren.epub.view.ColorScheme
import ru.syneren.epub.view.MutableListenable
import ru.syneren.epub.view.ReactiveComponent
import ru.syneren.epub.view.drawable.CirceDrawable
import ru.syneren.epub.view.drawable.RoundedCornerDrawable
import ru.syneren.epub.view.popup.fontSettings.FontScaleSliderUI
import ru.syneren.epub.view.popup.fontSettings.FontSelectorUI
import ru.syneren.epub.view.text.FontFamily

class ReaderSettingsUI(
    private val colorSchemeBindable: MutableListenable<ColorScheme>,
    private val fontFamilyNameBindable: MutableListenable<String>,
    private val fontScaleBindable: MutableListenable<Int>
) :
    ReactiveComponent<ViewGroup>() {

    /**
     * Reads and writes are delegated to colorSchemeBindable with `by`, so assigning colorScheme
     * here changes the value held by the shared bindable instead of a local copy; fontFamilyName
     * works the same way.
     */
    private var colorScheme by colorSchemeBindable
    private var fontFamilyName by fontFamilyNameBindable

    private lateinit var colorSchemeLayout: ViewGroup
    private lateinit var mainLayout: ViewGroup
    private lateinit var fontLayout: ViewGroup
    private lateinit var fontLayoutToolbar: ViewGroup
    private lateinit var fontLayoutToolbarBackBtn: ImageView
    private lateinit var fontLayoutToolbarTitle: TextView
    private lateinit var fontLayoutList: ListView
    private lateinit var popupLayout: ViewGroup
    private lateinit var fontSelectorUI: FontSelectorUI

    private lateinit var rootView: ViewGroup

    /**
     * These lists collect every circle drawable that setIconColor creates, so the color scheme
     * listener on the radio group can restroke them later. A new pair is appended per button each
     * time that listener fires.
     */
    private val colorSchemeCheckedDrawables = mutableListOf<CirceDrawable>()
    private val colorSchemeUncheckedDrawables = mutableListOf<CirceDrawable>()
    /**
     * Row views keyed by adapter position. Each row is built once by getView and returned from
     * here afterwards.
     */
    private val fontRows = mutableMapOf<Int, View>()

    /**
     * The row cache is cleared before notifying the adapter. Without this, a position would keep
     * handing back a row built for the font family that used to sit there.
     */
    var fonts: List<FontFamily> = listOf()
        set(value) {
            field = value
            fontRows.clear()
            fontsAdapter.notifyDataSetChanged()
        }

    /**
     * Item ids are just positions, which stays consistent because the whole list is replaced at
     * once through the fonts setter.
     */
    private val fontsAdapter = object : BaseAdapter() {
        override fun getItem(position: Int): FontFamily = fonts[position]

        override fun getItemId(position: Int): Long = position.toLong()

        override fun getCount(): Int = fonts.size

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            // Each position's row is built once and handed back on later calls (convertView is not
            // used), so its listeners on the bindables are registered only once.
            return fontRows.getOrPut(position) { parent.context.UI {
                frameLayout {
                    // Captured per row, so each row's click handler and check-mark listener refer
                    // to that row's font family.
                    val itemModel = getItem(position)
                    textView {
                        horizontalPadding = dip(16)
                        gravity = Gravity.CENTER_VERTICAL
                        textSize = 16f
                        listen(this::textColor, colorSchemeBindable) { it ->
                            it.contentTextColor
                        }
                        listen(this::backgroundColor, colorSchemeBindable) { it ->
                            it.readerSettingsPopupSectionColor
                        }
                        // An empty name or "default" is shown as the localized default font name;
                        // any other name is shown unchanged.
                        text = displayFontFamilyName(itemModel.name)
                        typeface = itemModel.defaultTypeface
                        setOnClickListener {
                            // Writes the chosen family name into the shared bindable, refreshes
                            // the list, then switches the panel back to the main page.
                            fontFamilyName = itemModel.name
                            notifyDataSetChanged()
                            toMainLayout()
                        }
                    }.lparams(width = wrapContent, height = wrapContent) {
                        width = dimen(R.dimen.readerSettingsWidth)
                        height = dimen(R.dimen.fontSettingsHeight)
                    }

                    imageView {
                        // Each row's check icon listens to the current family name and is VISIBLE
                        // only when the names match. For example, with the value "Serif", only the
                        // "Serif" row shows its check icon and every other row's icon is GONE.
                        fontFamilyNameBindable.listen {
                            visibility = if (itemModel.name == it) View.VISIBLE else View.GONE
                        }
                        adjustViewBounds = true
                        scaleType = ImageView.ScaleType.CENTER_INSIDE
                        imageResource = R.drawable.ic_check_epub
                    }.lparams(width = wrapContent, height = wrapContent) {
                        gravity = Gravity.CENTER_VERTICAL or Gravity.END
                        rightMargin = dip(16)
                        width = dip(24)
                        height = dip(24)
                    }

                }
            }.view }
        }

    }

    override fun createView(ui: AnkoContext<ViewGroup>): ViewGroup = with(ui) {
        rootView = frameLayout {
            // A tap on the dimmed area hides the overlay. popupLayout sets isClickable = true, so
            // taps inside the panel are consumed there and do not reach this listener.
            setOnClickListener { visibility = View.GONE }
            listen(this::backgroundColor, colorSchemeBindable, { it.readerSettingsBlackoutColor })

            // popup settings
            popupLayout = frameLayout {
                isClickable = true
                listen(this::backgroundDrawable, colorSchemeBindable) {
                    RoundedCornerDrawable(colorScheme.readerSettingsPopupColor)
                }

                // main layout
                mainLayout = verticalLayout {

                    // A fixed 8dp vertical gap between sections.
                    fun empty() = space().lparams(width = 0, height = dip(8))

                    // A divider line, 1 pixel high and full width, recolored from the scheme's
                    // divider color.
                    fun divider() = view {
                        listen(this::backgroundColor, colorSchemeBindable, { it ->
                            it.readerSettingsDividerColor
                        })
                    }.lparams(width = matchParent, height = 1)

                    empty()
                    divider()

                    mount(FontScaleSliderUI(colorSchemeBindable, fontScaleBindable))
                        .lparams(width = wrapContent, height = wrapContent) {
                            width = matchParent
                            height = dip(52)
                        }

                    divider()

                    // The callback swaps to the font page. It reads mainLayout and fontLayout,
                    // which are only assigned once their layout blocks return, so it relies on
                    // being called after createView has finished.
                    fontSelectorUI = FontSelectorUI(colorSchemeBindable, fontFamilyNameBindable) {
                        mainLayout.visibility = View.GONE
                        fontLayout.visibility = View.VISIBLE
                    }
                    mount(fontSelectorUI)
                        .lparams(width = wrapContent, height = wrapContent) {
                            width = matchParent
                            height = wrapContent
                        }

                    divider()

                    empty()

                    divider()

                    // color schemes
                    colorSchemeLayout = radioGroup {
                        orientation = LinearLayout.HORIZONTAL
                        horizontalPadding = dip(16)
                        verticalPadding = dip(4)

                        // Gives the button the id that both the check() calls and the
                        // checked-change mapping below depend on. It also registers a listener
                        // that rebuilds the button's drawable on every scheme change, with the
                        // fill color taken from colorSchemeProvider.
                        fun createButtonId(
                            button: RadioButton,
                            buttonId: Int,
                            colorSchemeProvider: (colorScheme: ColorScheme) -> Int
                        ) {
                            button.run b@{
                                id = buttonId

                                fun setIconColor() {
                                    colorSchemeBindable.listen {
                                        val colorSchemeColor = colorSchemeProvider(it)
                                        // The StateListDrawable switches between two circles that
                                        // share the same fill and differ only in stroke color: one
                                        // for state_checked and one for its negation.
                                        buttonDrawable = StateListDrawable().also { drawable ->
                                            val checkedState = CirceDrawable(
                                                colorSchemeColor, it.colorSchemeBtnCheckedStrokeColor
                                            )
                                            val uncheckedState = CirceDrawable(
                                                colorSchemeColor, it.colorSchemeBtnUncheckedStrokeColor
                                            )
                                            drawable.addState(
                                                intArrayOf(android.R.attr.state_checked),
                                                checkedState
                                            )
                                            drawable.addState(
                                                intArrayOf(-android.R.attr.state_checked),
                                                uncheckedState
                                            )
                                            colorSchemeCheckedDrawables.add(checkedState)
                                            colorSchemeUncheckedDrawables.add(uncheckedState)
                                        }
                                        // The square behind each circle is painted with the
                                        // scheme's button background color.
                                        setBackgroundColor(it.colorSchemeBtnBackgroundColor)
                                    }
                                }

                                setIconColor()
                            }
                        }

                        radioButton {
                            createButtonId(this, R.id.normalColorScheme) {
                                it.normalColorSchemeColor
                            }
                        }.lparams(width = wrapContent, height = wrapContent) {
                            rightMargin = dip(16)
                            width = dip(38)
                            height = dip(38)
                        }

                        radioButton {
                            createButtonId(this, R.id.sepiaColorScheme) {
                                it.sepiaColorSchemeColor
                            }
                        }.lparams(width = wrapContent, height = wrapContent) {
                            rightMargin = dip(16)
                            width = dip(38)
                            height = dip(38)
                        }

                        radioButton {
                            createButtonId(this, R.id.darkColorScheme) {
                                it.darkColorSchemeColor
                            }
                        }.lparams(width = wrapContent, height = wrapContent) {
                            rightMargin = dip(16)
                            width = dip(38)
                            height = dip(38)
                        }

                        // On the first call, check() runs before any OnCheckedChangeListener is
                        // attached, so the initial selection is not written back. On later calls,
                        // the listener set below is already attached and maps the newly checked id
                        // back into colorScheme.
                        colorSchemeBindable.listen {
                            when (it) {
                                ColorScheme.Normal -> check(R.id.normalColorScheme)
                                ColorScheme.Sepia -> check(R.id.sepiaColorScheme)
                                ColorScheme.Dark -> check(R.id.darkColorScheme)
                            }

                            // An unrecognized checked id falls back to ColorScheme.Normal.
                            setOnCheckedChangeListener { _, checkedId ->
                                colorScheme = when (checkedId) {
                                    R.id.normalColorScheme -> ColorScheme.Normal
                                    R.id.sepiaColorScheme -> ColorScheme.Sepia
                                    R.id.darkColorScheme -> ColorScheme.Dark
                                    else -> ColorScheme.Normal
                                }
                            }

                            setBackgroundColor(it.readerSettingsPopupSectionColor)

                            // Every collected circle gets the new stroke color, and invalidateSelf
                            // makes it redraw without waiting for a state change.
                            for (it1 in colorSchemeCheckedDrawables) {
                                it1.setStrokeColor(it.colorSchemeBtnCheckedStrokeColor)
                                it1.invalidateSelf()
                            }

                            for (it1 in colorSchemeUncheckedDrawables) {
                                it1.setStrokeColor(it.colorSchemeBtnUncheckedStrokeColor)
                                it1.invalidateSelf()
                            }

                            // Redraws the radio group after its background and the button
                            // drawables have changed.
                            invalidate()
                        }

                    }.lparams(width = wrapContent, height = wrapContent) {
                        width = matchParent
                        height = wrapContent
                    }
                    divider()
                    empty()
                }

                // fonts layout
                fontLayout = verticalLayout {
                    // The font page starts hidden; it is shown only by the font selector callback
                    // and hidden again by toMainLayout.
                    visibility = View.GONE

                    // toolbar
                    fontLayoutToolbar = frameLayout {
                        listen(this::backgroundDrawable, colorSchemeBindable) {
                            RoundedCornerDrawable(it.readerSettingsPopupSectionColor)
                        }
                        fontLayoutToolbarBackBtn = imageView {
                            adjustViewBounds = true
                            scaleType = ImageView.ScaleType.FIT_XY
                            imageResource = R.drawable.ic_back_epub
                            // The back arrow is tinted with the scheme's control color through a
                            // color filter, so one icon resource serves all schemes.
                            colorSchemeBindable.listen { setColorFilter(it.controlColor) }
                            setOnClickListener { toMainLayout() }
                        }.lparams(width = wrapContent, height = wrapContent) {
                            margin = dimen(R.dimen.toolbarButtonPaddding)
                            width = wrapContent
                            height = dimen(R.dimen.toolbarButtonSize)
                        }


                        fontLayoutToolbarTitle = textView {
                            textSize = 18f
                            textResource = R.string.font_settings_font
                            listen(this::textColor, colorSchemeBindable, { it -> it.contentTextColor })
                        }.lparams(width = wrapContent, height = wrapContent) {
                            gravity = Gravity.CENTER
                        }
                    }.lparams(width = wrapContent, height = wrapContent) {
                        bottomMargin = dip(8)
                        width = matchParent
                        height = dimen(R.dimen.toolbarSize)
                    }

                    fontLayoutList = listView {
                        adapter = fontsAdapter
                        // A divider height of 0 places the rows edge to edge, each painted with
                        // the section color.
                        dividerHeight = 0
                    }.lparams(width = wrapContent, height = wrapContent) {
                        width = wrapContent
                        height = wrapContent
                    }
                }.lparams(width = wrapContent, height = wrapContent) {
                    bottomMargin = dip(8)
                }
            }.lparams(width = wrapContent, height = wrapContent) {
                topMargin = dip(8)
                rightMargin = dip(14)
                gravity = Gravity.END
                width = dimen(R.dimen.readerSettingsWidth)
                height = wrapContent
            }
        }
        rootView
    }

    /**
     * Used by the back button, the font row clicks, isShowed and toggle, so the panel always
     * reopens on the main page.
     */
    private fun toMainLayout() {
        fontLayout.visibility = View.GONE
        mainLayout.visibility = View.VISIBLE
    }

    /**
     * Hiding first resets to the main page, so the next show never opens on the font list. The
     * initializer value true does not run this setter.
     */
    var isShowed: Boolean = true
        set(value) {
            if (!value) {
                toMainLayout()
            }
            rootView.visibility = if (value) View.VISIBLE else View.GONE
            field = value
        }

    /**
     * Decides by reading rootView.visibility rather than isShowed: GONE becomes VISIBLE, and
     * anything else becomes GONE. It resets to the main page before flipping.
     */
    fun toggle() {
        toMainLayout()
        rootView.visibility = if (rootView.visibility == View.GONE) View.VISIBLE else View.GONE
    }
}

/**
 * Declared on View only to reach a context for the string resource; the name "" and the name
 * "default" both map to R.string.defaultFontName.
 */
fun View.displayFontFamilyName(fontFamilyName: String): String {
    return if (fontFamilyName == "" || fontFamilyName == "default") context.getString(R.string.defaultFontName) else fontFamilyName
}
