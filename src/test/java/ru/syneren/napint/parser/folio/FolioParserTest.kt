/*
 * Parses the folio XML fixture with Android's pull parser and FolioParser, then checks the
 * resulting ArticleData. The checks cover the article id, the 1024x768 target size, and
 * per-orientation scroll types, bounds and asset bundles. They also cover the two overlays kept,
 * in order, with their link, command, children and state contents. Several asserts confirm that
 * unknown renditions, overlay types and action selectors, and a malformed value, are dropped
 * without failing the parse. A second test switches the layout attribute to horizontal and checks
 * how the background bounds scale.
 */
package ru.syneren.napint.parser.folio

import android.app.Application
import android.util.Xml
import java.io.StringReader
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import ru.syneren.napint.ArticleData
import ru.syneren.napint.common.Bounds
import ru.syneren.napint.common.ConcreteOrientation.LAND
import ru.syneren.napint.common.ConcreteOrientation.PORT
import ru.syneren.napint.common.article.ArticleAssetRole
import ru.syneren.napint.common.article.ArticleScrollType
import ru.syneren.napint.common.article.ArticleTargetDimensions
import ru.syneren.napint.common.overlay.OverlayId
import ru.syneren.napint.common.overlay.OverlayType
import ru.syneren.napint.common.overlay.command.OverlayCommandId
import ru.syneren.napint.common.overlay.internal_command.SetStateOverlayInternalCommand
import ru.syneren.napint.common.overlay.state.OverlayStateId
import ru.syneren.napint.common.resources.ResourceLocation
import ru.syneren.napint.common.resources.ResourceType

/**
 * Parses folio data the way AndroidArticlesProvider does: Xml.newPullParser() handed to FolioParser.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class FolioParserTest {

    /**
     * Returned as a string so a test can edit the XML before parsing, as the horizontal-layout
     * test does.
     */
    private fun folioXml(): String = javaClass.getResource("/napint/folio.xml")!!.readText()

    private fun parse(xml: String): ArticleData {
        // Xml.newPullParser needs Robolectric's Android runtime, hence the runner and the plain
        // Application config.
        val parser = Xml.newPullParser()
        parser.setInput(StringReader(xml))
        return FolioParser().parse(parser)
    }

    @Test
    fun parsesArticleStatesAndOverlays() {
        val article = parse(folioXml())

        assertEquals("article1", article.articleId.value)
        assertEquals(ArticleTargetDimensions(1024, 768), article.targetDimensions)

        val states = article.orientationStates!!
        // Portrait and landscape are read separately, so each orientation can have its own scroll
        // type.
        assertEquals(ArticleScrollType.SMOOTH, states.getValue(PORT).scrollType)
        assertEquals(ArticleScrollType.PAGING, states.getValue(LAND).scrollType)
        assertEquals(Bounds(0, 0, 1024, 768), states.getValue(LAND).bounds)
        val landAssets = states.getValue(LAND).assetsBundles.single().assets
        // the rendition with an unknown role is skipped
        assertEquals(setOf(ArticleAssetRole.CONTENT, ArticleAssetRole.PREVIEW), landAssets.keys)
        assertEquals(ResourceType.PDF, landAssets.getValue(ArticleAssetRole.CONTENT).type)
        // The portrait content asset keeps its relative identifier as given in the data.
        assertEquals("StackResources/port.jpg", states.getValue(PORT).assetsBundles.single()
                .assets.getValue(ArticleAssetRole.CONTENT).url.identifier)

        // the overlay of an unknown type is dropped
        val overlays = article.overlays!!
        // Only link1 and show are kept, in that order.
        assertEquals(listOf("link1", "show"), overlays.map { it.id.value })

        val link = overlays[0].link!!
        assertEquals(OverlayType.HYPERLINK, overlays[0].type)
        // a malformed value is skipped, the rest of the overlay is still read
        assertNull(overlays[0].loopCount)
        // Bounds were read for portrait only.
        assertEquals(setOf(PORT), overlays[0].bounds.keys)
        assertEquals(true, link.openInApp)
        assertEquals(false, link.requireNavigationConfirm)
        assertEquals("navto", link.url.protocol)
        assertEquals(listOf("relative", "next"), link.url.paths)
        // The link's query and fragment are split out by the same URL parsing that
        // LinkUrlParserTest covers.
        assertEquals(mapOf("x" to "1", "y" to "2"), link.url.query)
        assertEquals(listOf("3"), link.url.fragments)
        assertEquals(ResourceLocation.LOCAL_ISSUE, link.url.location)

        val show = overlays[1]
        // The same 500 ms shows up again below as landStates.defaultStateTransitionDuration.
        assertEquals(500L, show.stateTransitionDelay)
        assertEquals(setOf(OverlayCommandId.CLICK), show.commandsInfo.keys)
        // the action with an unknown selector is dropped
        val command = show.internalCommands.getValue(OverlayCommandId.CLICK).single() as SetStateOverlayInternalCommand
        assertEquals("s2", command.state)
        // The set-state command targets the overlay that owns it, "show".
        assertEquals(OverlayId("show"), command.targetId)
        assertEquals(listOf("img1", "img2"), show.children!!.map { it.id.value })
        // The second child's single asset is a PDF.
        assertEquals(ResourceType.PDF, show.children!![1].assets.single().type)

        // img2 has no portrait bounds, so the portrait states keep only s1
        val landStates = show.states!!.getValue(LAND)!!
        val portStates = show.states!!.getValue(PORT)!!
        assertEquals(OverlayStateId("s1"), landStates.defaultId)
        assertEquals(listOf("s1", "s2"), landStates.states.map { it.id.value })
        assertEquals(listOf("s1"), portStates.states.map { it.id.value })
        // Circular swiping is read as true for landscape; ArticleDataSerializerTest checks that
        // this flag survives compact mode.
        assertEquals(true, landStates.allowCircularSwiping)
        assertEquals(500L, landStates.defaultStateTransitionDuration)
    }

    @Test
    fun horizontalLayoutScalesBackgroundToContentHeight() {
        val article = parse(folioXml().replace("layout=\"vertical\"", "layout=\"horizontal\""))

        // land region 1024x768 over content 1536 high: scale 2, the width keeps the region's ratio
        assertEquals(Bounds(0, 0, 2048, 1536), article.orientationStates!!.getValue(LAND).bounds)
        // Portrait comes out at the landscape result with width and height swapped: 1536 wide,
        // 2048 high.
        assertEquals(Bounds(0, 0, 1536, 2048), article.orientationStates!!.getValue(PORT).bounds)
    }
}
