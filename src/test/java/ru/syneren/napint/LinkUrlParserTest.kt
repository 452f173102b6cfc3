/*
 * Checks LinkUrlParser.parse on three kinds of text. A web scheme gives a CLOUD link whose body
 * follows "://", with host and path parts split on "/". A "scheme:/" form gives a LOCAL_ISSUE link
 * with no paths. Text without a scheme gives a SYSTEM link with empty fields.
 */
package ru.syneren.napint

import org.junit.Assert.assertEquals
import org.junit.Test
import ru.syneren.napint.common.resources.LinkUrl
import ru.syneren.napint.common.resources.ResourceLocation

class LinkUrlParserTest {

    private val parser = LinkUrlParser()

    @Test
    fun webLinksAreCloudAndTrailingEmptyPartsAreDropped() {
        // Worked example: the trailing "//" adds no empty paths. "?q=1=2&flag" keeps only q mapped
        // to "1", dropping the second "=2" and the key without a value. The protocol comes out
        // lowercased while the raw text keeps "HTTPS".
        assertEquals(
                LinkUrl(ResourceLocation.CLOUD, "HTTPS://site.ru/a/b//?q=1=2&flag", "site.ru/a/b//?q=1=2&flag",
                        "https", listOf("site.ru", "a", "b"), mapOf("q" to "1"), emptyList()),
                parser.parse("HTTPS://site.ru/a/b//?q=1=2&flag"))
    }

    @Test
    fun singleSlashFormHasNoPathsAndAnythingElseIsASystemLink() {
        // The body after "buy:/" keeps its "#x", while the fragment list still gets "x".
        val single = parser.parse("buy:/product#x")
        assertEquals(ResourceLocation.LOCAL_ISSUE, single.location)
        assertEquals("buy", single.protocol)
        assertEquals("product#x", single.body)
        assertEquals(emptyList<String>(), single.paths)
        assertEquals(listOf("x"), single.fragments)

        assertEquals(LinkUrl(ResourceLocation.SYSTEM, "plain text", "", "", emptyList(), emptyMap(), emptyList()),
                parser.parse("plain text"))
    }

    @Test
    fun aQuestionMarkInTheFragmentKeepsTheLinkParsed() {
        // The fragment starts at "#", so a "?" after it stays in the fragment and gives no query.
        val link = parser.parse("http://site.ru/page#part?1")
        assertEquals(ResourceLocation.CLOUD, link.location)
        assertEquals(listOf("site.ru", "page"), link.paths)
        assertEquals(emptyMap<String, String>(), link.query)
        assertEquals(listOf("part?1"), link.fragments)
    }
}
