package com.dranelix.yapsnapp.api

import com.dranelix.yapsnapp.datatype.response.TrophyGuideData
import okhttp3.OkHttpClient
import okhttp3.Request
import timber.log.Timber
import java.io.IOException

/**
 * Downloads a trophy guide page and cuts it into one tip per trophy.
 *
 * A page holds, for each trophy, a title element carrying the trophy id, followed by the tip:
 *   <h3 class="trophy-title" data-id="3">Trophy name</h3> ...tip HTML...
 * The tip is all the HTML after the title, up to the next title or the end of the body.
 */
class DownloadTipsService {

    companion object {
        private val TROPHY_TITLE = Regex(
            "<h3 class=\"trophy-title\" data-id=\"(\\d+)\">.*?</h3>",
            RegexOption.DOT_MATCHES_ALL
        )
        private const val TIP_SOURCE = "PSNProfiles"
    }

    private val client = OkHttpClient()

    /**
     * Blocking: must run off the main thread.
     *
     * @param url the guide page
     * @return one entry per trophy of the page, tagged with the trophy id
     */
    @Throws(IOException::class)
    fun downloadTipsFromPSNProfiles(url: String): List<TrophyGuideData> {
        val html = client.newCall(Request.Builder().url(url).get().build()).execute().use { response ->
            if (!response.isSuccessful) {
                throw IOException("Guide download failed with HTTP ${response.code()}")
            }
            response.body()?.string() ?: ""
        }

        val end = html.indexOf("</body>").let { if (it < 0) html.length else it }
        val titles = TROPHY_TITLE.findAll(html).toList()
        Timber.d("Guide $url has ${titles.size} trophies")

        return titles.mapIndexed { i, title ->
            val tipEnd = if (i + 1 < titles.size) titles[i + 1].range.first else end
            TrophyGuideData().apply {
                tag = title.groupValues[1].toInt()
                tipContent = html.substring(title.range.last + 1, maxOf(tipEnd, title.range.last + 1)).trim()
                tipGuideUrl = url
                tipSource = TIP_SOURCE
            }
        }
    }
}
