/*
 * Builds absolute URLs for user pictures, banners, issue previews and covers by appending paths
 * and query strings to the base URL. The base URL is read from the configuration current at each
 * call, so a configuration change applies to the next URL built. No separator is inserted, so the
 * base URL must end where a path can follow directly.
 */
package ru.syneren.library.android.sources.cloud.base

import ru.syneren.library.sources.cloud.base.ResourceUrlsRenderer
import ru.syneren.library.sources.local.base.ApplicationConfigurationProvider

class AndroidResourceUrlsRenderer constructor(private val applicationConfigurationProvider: ApplicationConfigurationProvider): ResourceUrlsRenderer {
    override fun userPicture(picture: String): String
            = applicationConfigurationProvider.current().baseUrl + picture

    override fun banner(bannerId: Long, magazineId: Long): String {
        return applicationConfigurationProvider.current().baseUrl + "gallery/index/getimg?id_banner=" + bannerId + "&id_magazine=" + magazineId
    }

    /**
     * For example, issue 7, preview 3 and width 300 give baseUrl +
     * "api/v2/issues/7/previews/3/resize/300-auto".
     */
    override fun preview(previewId: Long, issueId: Long, width: Int): String =
            applicationConfigurationProvider.current().baseUrl + "api/v2/issues/" + issueId + "/previews/" + previewId + "/resize/" + width + "-auto"

    override fun cover(coverId: Long, issueId: Long, magazineId: Long): String {
        return applicationConfigurationProvider.current().baseUrl + "issues/cover/getcover?id_cover=" + coverId + "&id_issue=" + issueId + "&id_magazine=" + magazineId
    }
}
