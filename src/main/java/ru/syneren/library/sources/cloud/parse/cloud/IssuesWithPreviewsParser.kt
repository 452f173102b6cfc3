/*
 * Builds one IssueWithPreviews for each element of the "issues" array in the extracted result.
 * Each issue's covers are read first and passed with the issue JSON to issueParser. The pair it
 * returns supplies the old id and the issue. Previews are then read in array order. requestParams
 * is not read.
 */
package ru.syneren.library.sources.cloud.parse.cloud

import ru.syneren.json.wrapper.JsonWrappersBridge
import ru.syneren.library.entity.Issue
import ru.syneren.library.entity.Orientation
import ru.syneren.library.entity.Preview
import ru.syneren.library.entity.aggregate.IssueWithPreviews
import ru.syneren.library.sources.cloud.base.extractResult
import ru.syneren.library.sources.cloud.parse.IssueParser
import ru.syneren.library.sources.cloud.parse.base.CloudParser

class IssuesWithPreviewsParser(
    private val issueParser: IssueParser,
    private val jsonWrappersBridge: JsonWrappersBridge
) : CloudParser<List<IssueWithPreviews>> {

    override fun parse(input: String, requestParams: Map<String, String>): List<IssueWithPreviews> {
        val issuesJson = input
            .extractResult(jsonWrappersBridge)
            .asJsonObject["issues"]!!
            .asJsonArray

        return issuesJson.map {
            val issueJson = it.asJsonObject
            val coversJson = issueJson["covers"]
            // When the covers lookup or its array is null, covers is an empty list, so issueParser
            // always receives a list.
            val covers =
                coversJson?.asJsonArray?.map {
                    Issue.Cover.fromJson(
                        it.asJsonObject
                    )
                } ?: emptyList()

            // The first element of the pair becomes the last argument of IssueWithPreviews.
            val (oldId, issue) = issueParser.parse(
                issueJson,
                covers,
                false
            )
            val previewsJson = issueJson["previews"]?.asJsonArray
            // ordinal is the preview's position in the response array, so the third preview gets
            // ordinal 2. No previews array gives an empty list.
            val previewsEntity: List<Preview> =
                previewsJson?.mapIndexed { index, previewsJson ->
                    previewsJson.asJsonObject.run {
                        // Only "portrait" and "landscape" map to a single orientation. Any other
                        // string, or a missing key, gives HAS_BOTH.
                        val orientationString: String? = this["orientation"]?.asString
                        // A missing id_preview, id_issue or type_preview throws through !! and
                        // aborts the whole list.
                        Preview(
                            id = this["id_preview"]!!.asLong,
                            issueId = this["id_issue"]!!.asLong,
                            type = this["type_preview"]!!.asString,
                            orientation = when (orientationString) {
                                "portrait" -> Orientation.HAS_PORT
                                "landscape" -> Orientation.HAS_LAND
                                else -> Orientation.HAS_BOTH
                            },
                            ordinal = index
                        )
                    }
                } ?: emptyList()
            IssueWithPreviews(
                issue,
                previewsEntity,
                oldId
            )
        }
    }
}
