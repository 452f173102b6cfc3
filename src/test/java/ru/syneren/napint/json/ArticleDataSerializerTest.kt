/*
 * Round-trips an article parsed from /napint/folio.xml through ArticleDataSerializer and
 * GsonJsonBridge in both modes. Readable mode keeps ids, so states, bundles, overlays and the
 * set-state command come back equal. Compact mode shortens overlay ids and writes resource paths
 * to a table under the top-level key "4". Its checks therefore compare the references between
 * overlays, states and commands rather than raw ids. Removing that table makes reading throw
 * NullPointerException. A third test checks that sequence settings survive compact mode.
 */
package ru.syneren.napint.json

import android.app.Application
import android.util.Xml
import java.io.StringReader
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import ru.syneren.napint.ArticleData
import ru.syneren.napint.common.ConcreteOrientation.LAND
import ru.syneren.napint.common.overlay.command.OverlayCommandId
import ru.syneren.napint.common.overlay.internal_command.SetStateOverlayInternalCommand
import ru.syneren.napint.json.article.ArticleDataSerializer
import ru.syneren.napint.json.gson.GsonJsonBridge
import ru.syneren.napint.json.gson.GsonJsonObjectWrapper
import ru.syneren.napint.parser.folio.FolioParser

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ArticleDataSerializerTest {

    /**
     * The fixture is parsed the same way as in FolioParserTest, with Android's pull parser under
     * Robolectric.
     */
    private val article: ArticleData = Xml.newPullParser().run {
        setInput(StringReader(javaClass.getResource("/napint/folio.xml")!!.readText()))
        FolioParser().parse(this)
    }

    /** Writes with one serializer and reads the text back with a fresh one, as stored data is read. */
    private fun roundTrip(readable: Boolean, article: ArticleData = this.article): ArticleData {
        // Only the bridge is shared: each direction gets its own serializer, so no state kept by
        // the writer can help the reader.
        val bridge = GsonJsonBridge(readable)
        // The JSON goes through toString and parse again, so the reader sees only the written
        // text, not the writer's objects.
        val text = ArticleDataSerializer(bridge, readable).serialize(article).toString()
        return ArticleDataSerializer(bridge, readable).deserialize(bridge.parse(text).asJsonObject)
    }

    @Test
    fun readableRoundTripKeepsTheArticle() {
        val back = roundTrip(readable = true)

        assertEquals(article.articleId, back.articleId)
        assertEquals(article.targetDimensions, back.targetDimensions)
        assertEquals(article.orientationStates!!.getValue(LAND).bounds, back.orientationStates!!.getValue(LAND).bounds)
        assertEquals(article.orientationStates!!.getValue(LAND).assetsBundles, back.orientationStates!!.getValue(LAND).assetsBundles)
        // internal commands have no equality of their own: compared apart
        assertEquals(article.overlays!!.map { it.copy(internalCommands = emptyMap()) },
                back.overlays!!.map { it.copy(internalCommands = emptyMap()) })
        // Index 1 is the fixture's "show" overlay. Its click command must still name the overlay
        // itself after reading.
        val command = back.overlays!![1].internalCommands.getValue(OverlayCommandId.CLICK).single() as SetStateOverlayInternalCommand
        assertEquals("s2", command.state)
        assertEquals(back.overlays!![1].id, command.targetId)
    }

    @Test
    fun compactRoundTripRestoresPathsAndKeepsIdsConsistent() {
        val back = roundTrip(readable = false)

        // resource paths come back through the paths table
        assertEquals(article.orientationStates!!.getValue(LAND).assetsBundles, back.orientationStates!!.getValue(LAND).assetsBundles)
        assertEquals(article.overlays!![0].link, back.overlays!![0].link)
        // ids are shortened, but every reference still names the same overlay and state
        val show = back.overlays!![1]
        // This is proof that compact mode really rewrote the id, so the reference checks below are
        // not met by unchanged ids.
        assertNotEquals(article.overlays!![1].id, show.id)
        val states = show.states!!.getValue(LAND)!!
        // The default state must resolve to the first state's rewritten id.
        assertEquals(states.states[0].id, states.defaultId)
        // A state item must point at the child's new id, not its old one.
        assertEquals(show.children!![0].id, states.states[0].items.single().overlayId)
        assertEquals(show.id, show.internalCommands.getValue(OverlayCommandId.CLICK).single().targetId)
        assertEquals(true, states.allowCircularSwiping)

        // compact data without its paths table can't be read
        val bridge = GsonJsonBridge(false)
        // The cast reaches the underlying Gson object, so the paths table can be removed from the
        // written data.
        val json = ArticleDataSerializer(bridge, false).serialize(article) as GsonJsonObjectWrapper
        json.content.remove("4")
        // runCatching keeps the failure as a value, and the assert requires exactly a
        // NullPointerException.
        assertTrue(runCatching { ArticleDataSerializer(bridge, false).deserialize(json) }.exceptionOrNull() is NullPointerException)
    }

    @Test
    fun sequenceSettingsSurviveTheRoundTrip() {
        // The settings are set by copy on the fixture's second overlay. The article is then cut
        // down to that one overlay, so single() below finds it.
        val sequence = article.overlays!![1].copy(framesPerMillisecond = 0.03, loopCount = 2, tapEnabled = true,
                swipeEnabled = false, autoPlayStopAtLast = true, circularViewEnabled = true, reverseImageOrder = true)
        val back = roundTrip(readable = false, article = article.copy(overlays = listOf(sequence))).overlays!!.single()

        // All seven values are compared as one list, so a failure shows every field at once.
        assertEquals(listOf(0.03, 2, true, false, true, true, true), with(back) {
            listOf(framesPerMillisecond, loopCount, tapEnabled, swipeEnabled, autoPlayStopAtLast, circularViewEnabled, reverseImageOrder)
        })
    }
}
