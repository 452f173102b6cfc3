// Stand-in for the publisher's server, which can't be had here: the files it serves, made from the
// data set at run time (solid-colour PNG placeholders, one-page PDFs, Folio.xml, nit.xml, article
// zips and .epub books).
package stubs.server

import java.awt.Color
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.util.zip.CRC32
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import javax.imageio.ImageIO

object Files {

    fun png(width: Int, height: Int, color: String): ByteArray {
        System.setProperty("java.awt.headless", "true")
        // Every image here is one flat colour, not a real picture. Each side is clamped to 1–4096
        // pixels, so a missing size (0 from file()) gives a 1-pixel image rather than an error.
        val image = BufferedImage(width.coerceIn(1, 4096), height.coerceIn(1, 4096), BufferedImage.TYPE_INT_RGB)
        val graphics = image.createGraphics()
        graphics.color = Color.decode(color)
        graphics.fillRect(0, 0, image.width, image.height)
        graphics.dispose()
        return ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }.toByteArray()
    }

    /** A one-page PDF of the given size: the page colour and the text in Helvetica. */
    fun pdf(width: Int, height: Int, color: String, text: String): ByteArray {
        val rgb = Color.decode(color).getRGBColorComponents(null).joinToString(" ") { "%.3f".format(java.util.Locale.US, it) }
        // The pages carry only the given text, in Helvetica on a flat colour. The text is wrapped
        // at width / 14 characters, so a 768-point-wide page takes 54 characters a line.
        val lines = wrap(text, width / 14)
        val content = buildString {
            append("$rgb rg 0 0 $width $height re f\n0 0 0 rg\nBT /F1 22 Tf 28 TL 40 ${height - 60} Td\n")
            lines.forEach { append("(").append(it.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")).append(") Tj T*\n") }
            append("ET")
        }
        val objects = listOf(
            "<< /Type /Catalog /Pages 2 0 R >>",
            "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
            "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 $width $height] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
            "<< /Length ${content.toByteArray(Charsets.ISO_8859_1).size} >>\nstream\n$content\nendstream",
            "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"
        )
        val out = StringBuilder("%PDF-1.4\n")
        val offsets = objects.mapIndexed { index, body ->
            out.length.also { out.append("${index + 1} 0 obj\n$body\nendobj\n") }
        }
        val xref = out.length
        out.append("xref\n0 ${objects.size + 1}\n0000000000 65535 f \n")
        offsets.forEach { out.append("%010d 00000 n \n".format(it)) }
        out.append("trailer\n<< /Size ${objects.size + 1} /Root 1 0 R >>\nstartxref\n$xref\n%%EOF\n")
        return out.toString().toByteArray(Charsets.ISO_8859_1)
    }

    /** A data set's file: its solid PNG when it has a colour, else its text's bytes. */
    fun file(file: FileData): ByteArray =
        file.color?.let { png(file.width ?: 0, file.height ?: 0, it) } ?: file.text.orEmpty().toByteArray()

    private fun wrap(text: String, width: Int): List<String> =
        text.split(Regex("\\s+")).filter { it.isNotEmpty() }.fold(mutableListOf("")) { lines, word ->
            if (lines.last().isEmpty()) lines[lines.size - 1] = word
            else if (lines.last().length + word.length + 1 > width) lines.add(word)
            else lines[lines.size - 1] = lines.last() + " " + word
            lines
        }

    /** "always" when the issue has both orientations, as nit.xml and Folio.xml say it. */
    private fun orientation(issue: IssueData) = when {
        issue.landscape && issue.portrait -> "always"
        issue.landscape -> "landscape"
        else -> "portrait"
    }

    private fun wide(issue: IssueData) = maxOf(issue.width, issue.height)
    private fun narrow(issue: IssueData) = minOf(issue.width, issue.height)

    fun nitXml(issue: IssueData): String =
        """<?xml version="1.0" encoding="UTF-8"?>
<napint id="issue_${issue.id}" orientation="${orientation(issue)}">
  <targetDimensions>
    <targetDimension wideDimension="${wide(issue)}" narrowDimension="${narrow(issue)}"/>
  </targetDimensions>
</napint>
"""

    fun articleFileName(article: ArticleData) = "article_${article.id}.napint"

    /**
     * The zip the downloader unpacks into the article's folder: Folio.xml (with the article's overlays, if
     * any), page PDFs and thumbnails, and the files the overlays name.
     */
    fun articleZip(issue: IssueData, article: ArticleData): ByteArray {
        val orientations = listOfNotNull(
            if (issue.landscape) Triple("land", wide(issue), narrow(issue)) else null,
            if (issue.portrait) Triple("port", narrow(issue), wide(issue)) else null
        )
        val files = linkedMapOf<String, ByteArray>()
        val assets = StringBuilder()
        article.pages.orEmpty().forEachIndexed { index, page ->
            orientations.forEach { (name, width, height) ->
                val pdf = "page${index + 1}_$name.pdf"
                val thumbnail = "page${index + 1}_${name}_thumb.png"
                files[pdf] = pdf(width, height, page.color, page.text)
                files[thumbnail] = png(width / 4, height / 4, page.color)
                assets.append("""          <asset landscape="${name == "land"}">
            <assetRendition source="$pdf#1" type="pdf" role="content" width="$width" height="$height"/>
            <assetRendition source="$thumbnail" type="png" role="thumbnail" width="${width / 4}" height="${height / 4}"/>
          </asset>
""")
            }
        }
        val bounds = orientations.joinToString("\n") { (name, width, height) ->
            val tag = if (name == "land") "landscapeBounds" else "portraitBounds"
            """            <$tag><rectangle x="0" y="0" width="$width" height="$height"/></$tag>"""
        }
        val overlays = article.overlays?.let { overlays ->
            "        <overlays>\n" + overlays.joinToString("") { "          $it\n" } + "        </overlays>\n"
        }.orEmpty()
        article.files.orEmpty().forEach { files[it.name] = file(it) }
        val folio = """<?xml version="1.0" encoding="UTF-8"?>
<folio id="${articleFileName(article).substringBefore(".napint")}" orientation="${orientation(issue)}">
  <targetDimensions>
    <targetDimension wideDimension="${wide(issue)}" narrowDimension="${narrow(issue)}"/>
  </targetDimensions>
  <contentStacks>
    <contentStack layout="vertical" smoothScrolling="never">
      <content>
        <regions>
          <region>
$bounds
          </region>
        </regions>
$overlays        <assets>
$assets        </assets>
      </content>
    </contentStack>
  </contentStacks>
</folio>
"""
        return zip(linkedMapOf("Folio.xml" to folio.toByteArray()) + files)
    }

    /** Chapter file names inside the book, which are also the hrefs search answers with. */
    fun chapterHref(index: Int) = "chapter${index + 1}.xhtml"

    /**
     * An EPUB 2 book of the article's chapters (each its body as given, or its text's paragraphs) and their
     * pictures; the downloader keeps it as the article's file.
     */
    fun epub(issue: IssueData, article: ArticleData): ByteArray {
        val chapters = article.chapters.orEmpty()
        val id = "urn:issue:${issue.id}:article:${article.id}"
        val files = linkedMapOf<String, ByteArray>()
        files["mimetype"] = "application/epub+zip".toByteArray()
        files["META-INF/container.xml"] = """<?xml version="1.0" encoding="UTF-8"?>
<container version="1.0" xmlns="urn:oasis:names:tc:opendocument:xmlns:container">
  <rootfiles><rootfile full-path="content.opf" media-type="application/oebps-package+xml"/></rootfiles>
</container>
""".toByteArray()
        files["content.opf"] = """<?xml version="1.0" encoding="UTF-8"?>
<package xmlns="http://www.idpf.org/2007/opf" version="2.0" unique-identifier="bookid">
  <metadata xmlns:dc="http://purl.org/dc/elements/1.1/">
    <dc:title>${escape(article.name)}</dc:title>
    <dc:identifier id="bookid">$id</dc:identifier>
    <dc:language>en</dc:language>
  </metadata>
  <manifest>
    <item id="ncx" href="toc.ncx" media-type="application/x-dtbncx+xml"/>
${chapters.flatMapIndexed { index, chapter ->
    listOf("""    <item id="c${index + 1}" href="${chapterHref(index)}" media-type="application/xhtml+xml"/>""") +
        chapter.pictures.orEmpty().mapIndexed { number, picture -> """    <item id="c${index + 1}p${number + 1}" href="${picture.name}" media-type="image/png"/>""" }
}.joinToString("\n")}
  </manifest>
  <spine toc="ncx">
${chapters.indices.joinToString("\n") { """    <itemref idref="c${it + 1}"/>""" }}
  </spine>
</package>
""".toByteArray()
        files["toc.ncx"] = """<?xml version="1.0" encoding="UTF-8"?>
<ncx xmlns="http://www.daisy.org/z3986/2005/ncx/" version="2005-1">
  <head><meta name="dtb:uid" content="$id"/></head>
  <docTitle><text>${escape(article.name)}</text></docTitle>
  <navMap>
${chapters.mapIndexed { index, chapter -> """    <navPoint id="n${index + 1}" playOrder="${index + 1}"><navLabel><text>${escape(chapter.title)}</text></navLabel><content src="${chapterHref(index)}"/></navPoint>""" }.joinToString("\n")}
  </navMap>
</ncx>
""".toByteArray()
        chapters.forEachIndexed { index, chapter ->
            files[chapterHref(index)] = """<?xml version="1.0" encoding="UTF-8"?>
<html xmlns="http://www.w3.org/1999/xhtml">
<head><title>${escape(chapter.title)}</title></head>
<body>
<h1>${escape(chapter.title)}</h1>
${chapter.body ?: chapter.text.split("\n").filter { it.isNotBlank() }.joinToString("\n") { "<p>${escape(it.trim())}</p>" }}
</body>
</html>
""".toByteArray()
            chapter.pictures.orEmpty().forEach { files[it.name] = file(it) }
        }
        return zip(files)
    }

    fun escape(text: String) = text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")

    /** The mimetype entry is stored uncompressed, as a book's first entry must be; the rest is deflated. */
    fun zip(files: Map<String, ByteArray>): ByteArray {
        val out = ByteArrayOutputStream()
        ZipOutputStream(out).use { zip ->
            files.forEach { (name, bytes) ->
                // A fixed time keeps each file's bytes, so its size and md5, the same on every run.
                val entry = ZipEntry(name).apply { time = 315576000000L }
                if (name == "mimetype") {
                    entry.method = ZipEntry.STORED
                    entry.size = bytes.size.toLong()
                    entry.crc = CRC32().also { it.update(bytes) }.value
                }
                zip.putNextEntry(entry)
                zip.write(bytes)
                zip.closeEntry()
            }
        }
        return out.toByteArray()
    }
}
