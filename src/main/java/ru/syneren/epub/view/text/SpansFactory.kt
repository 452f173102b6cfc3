/*
 * Turns each parsed text Attribute into a SpansApplier that later puts matching Android spans on a
 * Spannable over the attribute's range. Simple attributes become one span object, and images
 * become zero or two spans. Styled attributes go to a StyleApplier, which must itself be a
 * SpansApplier for the when expression to compile. Images, fonts, link and gesture callbacks, and
 * the screen density all come from the constructor, so a factory is tied to one Context.
 */
package ru.syneren.epub.view.text

import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.style.CharacterStyle
import android.text.style.ImageSpan
import android.text.style.SubscriptSpan
import android.text.style.SuperscriptSpan
import ru.syneren.epub.engine.loading.ImageLoader
import ru.syneren.epub.engine.loading.resources.FontsProvider
import ru.syneren.epub.entities.attributes.Attribute
import ru.syneren.epub.entities.attributes.BorderAttribute
import ru.syneren.epub.entities.attributes.FontFamilyAttribute
import ru.syneren.epub.entities.attributes.HorizontalLineAttribute
import ru.syneren.epub.entities.attributes.IdAttribute
import ru.syneren.epub.entities.attributes.ImageAttribute
import ru.syneren.epub.entities.attributes.LinkAttribute
import ru.syneren.epub.entities.attributes.ListItemAttribute
import ru.syneren.epub.entities.attributes.StyledAttribute
import ru.syneren.epub.entities.attributes.SubscriptAttribute
import ru.syneren.epub.entities.attributes.SuperscriptAttribute
import ru.syneren.epub.entities.attributes.VerticalMarginAttribute
import ru.syneren.epub.view.text.spans.BorderSpan
import ru.syneren.epub.view.text.spans.FontFamilySpan
import ru.syneren.epub.view.text.spans.GestureDetectorSpan
import ru.syneren.epub.view.text.spans.HorizontalLineSpan
import ru.syneren.epub.view.text.spans.IdSpan
import ru.syneren.epub.view.text.spans.LinkSpan
import ru.syneren.epub.view.text.spans.ListItemSpan
import ru.syneren.epub.view.text.spans.VerticalMarginSpan
import ru.syneren.epub.view.text.style.StyleApplier

class SpansFactory(
    private val imageLoader: ImageLoader,
    private val fontsProvider: FontsProvider,
    private val context: Context,
    private val linkSpanCallback: LinkSpan.Callback,
    private val gestureDetectorSpanCallback: GestureDetectorSpan.Callback,
) {
    /**
     * Display density, passed to the spans and the StyleApplier that take a density parameter.
     */
    private val density: Float = context.resources.displayMetrics.density

    /**
     * Choosing a branch creates the span objects at once, and for images it loads the bitmap here.
     * Only applying them is deferred until the returned SpansApplier runs.
     */
    fun spansApplier(attribute: Attribute): SpansApplier {
        return when (attribute) {
            is IdAttribute -> IdSpan(attribute.id).callback(attribute)
            is HorizontalLineAttribute -> HorizontalLineSpan().callback(attribute)
            is ImageAttribute -> {
                val bitmap = imageLoader.load(attribute.src)
                // If the image fails to load, the array is empty and the applier adds nothing, so
                // the text of that range shows unchanged. Otherwise the same bitmap backs both the
                // drawn image and the gesture span.
                val spans = if (bitmap != null) arrayOf<CharacterStyle>(
                    ImageSpan(context, bitmap),
                    GestureDetectorSpan(bitmap, gestureDetectorSpanCallback)
                ) else arrayOf<CharacterStyle>()
                // This resolves to the Array overload, so each span is set on its own. Under the
                // Any overload, the array object itself would become the span.
                spans.callback(attribute)
            }
            is LinkAttribute -> LinkSpan(
                attribute.href,
                linkSpanCallback
            ).callback(attribute)
            is ListItemAttribute -> ListItemSpan(
                attribute.number
            ).callback(attribute)
            is VerticalMarginAttribute -> {
                VerticalMarginSpan(
                    attribute.value,
                    density
                ).callback(attribute)
            }
            is SubscriptAttribute -> SubscriptSpan().callback(attribute)
            is SuperscriptAttribute -> SuperscriptSpan().callback(attribute)
            is BorderAttribute -> {
                // Color strings are parsed here, so a malformed value throws while the applier is
                // being built. The end is computed as start plus length, the same range the span
                // is set on.
                BorderSpan(
                    backgroundColor = attribute.backgroundColor?.parseAsColor(),
                    borderColor = attribute.borderColor?.parseAsColor(),
                    borderWidth = attribute.borderWidth,
                    marginLeft = attribute.marginLeft,
                    density = density,
                    start = attribute.start,
                    end = attribute.start + attribute.length
                ).callback(attribute)
            }
            is FontFamilyAttribute -> FontFamilySpan(
                attribute.name,
                fontsProvider,
            ).callback(attribute)
            is StyledAttribute -> {
                // Receives the attribute's raw style fields plus the fonts provider and its
                // default family, and applies spans over the same range as the other branches.
                StyleApplier(
                    fontFamilyName = attribute.fontFamilyName,
                    textAlignment = attribute.textAlignment,
                    fontSize = attribute.fontSize,
                    fontWeight = attribute.fontWeight,
                    fontStyle = attribute.fontStyle,
                    color = attribute.color,
                    backgroundColor = attribute.backgroundColor,
                    marginLeft = attribute.marginLeft,
                    textIndent = attribute.textIndent,
                    borderColor = attribute.borderColor,
                    borderStyle = attribute.borderStyle,
                    scaledBorderWidth = attribute.borderWidth,
                    density = density,
                    start = attribute.start,
                    end = attribute.start + attribute.length,
                    fontsProvider = fontsProvider,
                    defaultFont = fontsProvider.defaultFontFamily
                )
            }
        }
    }

    /**
     * Sets the receiver as a span over start until start plus length, with exclusive ends: for
     * start 5 and length 3, characters 5, 6 and 7 are covered. Text inserted at either edge later
     * is not included.
     */
    private fun Any.callback(attribute: Attribute) = SpansApplier {
        it.setSpan(
            this,
            attribute.start,
            attribute.start + attribute.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
    }

    /**
     * Same range and flags as the single span version, applied once per element, so an empty array
     * sets nothing.
     */
    private fun Array<out Any>.callback(attribute: Attribute) = SpansApplier {
        forEach { span ->
            it.setSpan(
                span,
                attribute.start,
                attribute.start + attribute.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
    }
}

/**
 * Color.parseColor accepts forms like "#RRGGBB" or "#AARRGGBB" and a few color names, and throws
 * IllegalArgumentException for anything else.
 */
fun String.parseAsColor(): Int = Color.parseColor(this)
