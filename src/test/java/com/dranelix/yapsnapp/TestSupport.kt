package com.dranelix.yapsnapp

import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.dranelix.yapsnapp.activities.LoginActivity
import com.dranelix.yapsnapp.activities.MainActivity
import com.dranelix.yapsnapp.activities.PSNLoginActivity
import com.dranelix.yapsnapp.database.entities.PSNGame
import com.dranelix.yapsnapp.repository.ConfigRepository
import com.dranelix.yapsnapp.stubserver.StubServer
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

/** Shared test set-up: one replacement back-end per test JVM, pointed at by the app's one setting. */
object TestSupport {
    const val EMAIL = "player@example.com"
    const val PASSWORD = "yapsnapp1"

    private var server: StubServer? = null

    fun startServer(): StubServer {
        if (server == null) {
            server = StubServer.start(0)
            System.setProperty("yapsnapp.server", server!!.baseUrl())
        }
        return server!!
    }

    /** A stored profile of the data file's account, by name. */
    fun profile(name: String) = YaPSNappApplication.db.profileDao().getAllProfilesByAccountDirect(EMAIL).first { it.username == name }

    /** A stored game of the data file, by title, for the profile with [profileId]. */
    fun game(title: String, profileId: Long): PSNGame = YaPSNappApplication.db.gameDao().getGameByPsnIdAndProfile(
        mapOf("Star Voyage" to "NPWR10001_00", "Pixel Racer" to "NPWR10002_00", "Castle Quest" to "NPWR10003_00",
            "Alpha Zone" to "NPWR10009_00")[title]!!, profileId)!!

    /**
     * Robolectric makes a new application (and database) for every test in one JVM; the
     * repositories are process singletons, so they are dropped between tests.
     */
    fun resetRepositories() {
        listOf("PSNAccountRepository", "PSNProfileRepository", "PSNGameRepository", "PSNMessageRepository",
            "PSNTrophiesRepository", "RSSFeedRepository").forEach {
            Class.forName("com.dranelix.yapsnapp.repository.$it").getDeclaredField("sInstance")
                .apply { isAccessible = true }.set(null, null)
        }
    }

    /** Runs the main looper until [done] holds, as the app's background work and callbacks finish. */
    fun waitFor(timeoutMs: Long = 10000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            if (System.currentTimeMillis() > end) throw AssertionError("condition not reached in $timeoutMs ms")
            Thread.sleep(20)
        }
    }

    /**
     * Connects the data file's account through the login screens (J2), as the user does: the
     * connect button, the sign-in page, and its result back to [login], which then goes on.
     */
    fun connect(login: LoginActivity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()): LoginActivity {
        waitFor { File(login.filesDir, ConfigRepository.CONFIGURATION_FILE_NAME).exists() }
        login.findViewById<View>(R.id.loginActivityConnectMaterialButton).performClick()
        val forResult = shadowOf(login).nextStartedActivityForResult
        shadowOf(login).nextStartedActivity
        val psnLogin = Robolectric.buildActivity(PSNLoginActivity::class.java, forResult.intent).setup().get()
        signInInWebView(psnLogin.findViewById(R.id.psnLoginActivityWebView))
        waitFor { psnLogin.isFinishing }
        shadowOf(login).receiveResult(forResult.intent, shadowOf(psnLogin).resultCode, shadowOf(psnLogin).resultIntent)
        return login
    }

    /** [connect], then the main screen that the login opens once the games are fetched. */
    fun connectedMain(): MainActivity {
        val login = connect()
        waitFor(20000) { login.isFinishing }
        return Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    /** The pull-to-refresh gesture's end: the layout's refresh listener runs. */
    fun pull(swipe: View) {
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
            .get(swipe) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
    }

    /** Clicks the entry labelled [label] in the popup window shown last. */
    fun popup(label: String) {
        val window = shadowOf(YaPSNappApplication.instance).latestPopupWindow!!
        fun find(v: View): View? = if (v is TextView && v.text.toString() == label) v
            else (v as? ViewGroup)?.let { g -> (0 until g.childCount).asSequence().mapNotNull { find(g.getChildAt(it)) }.firstOrNull() }
        find(window.contentView)!!.performClick()
        waitFor { true }
    }

    /** The rows of [list] in adapter order, laid out tall enough to hold them all. */
    fun rows(list: RecyclerView): List<View> {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 8000)
        return (0 until list.adapter!!.itemCount).mapNotNull { list.findViewHolderForAdapterPosition(it)?.itemView }
    }

    /** Every text shown under [view], depth first. */
    fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() })
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * The browser's part of the sign-in page, which Robolectric's WebView does not load: fetch the
     * page the activity loaded, post its form, keep the cookie, run the page's e-mail read-out
     * through the activity's JavaScript interface, and hand each request and the final redirect
     * to the activity's WebViewClient.
     */
    fun signInInWebView(webView: WebView, email: String = EMAIL, password: String = PASSWORD) {
        val shadow = shadowOf(webView)
        val client = shadow.webViewClient
        val pageUrl = shadow.lastLoadedUrl
        client.shouldInterceptRequest(webView, request(pageUrl))
        val page = URL(pageUrl).readText()
        val action = Regex("<form[^>]*action=\"([^\"]*)\"").find(page)!!.groupValues[1]
        val fields = Regex("<input[^>]*type=\"hidden\"[^>]*name=\"([^\"]*)\"[^>]*value=\"([^\"]*)\"").findAll(page)
            .associate { it.groupValues[1] to it.groupValues[2] } + mapOf("email" to email, "password" to password)
        val postUrl = URL(URL(pageUrl), action)
        val connection = postUrl.openConnection() as HttpURLConnection
        connection.instanceFollowRedirects = false
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.outputStream.use { out ->
            out.write(fields.entries.joinToString("&") { "${it.key}=${URLEncoder.encode(it.value, "UTF-8")}" }.toByteArray())
        }
        connection.responseCode
        connection.headerFields.filterKeys { it.equals("Set-Cookie", true) }.values.flatten().forEach { CookieManager.getInstance().setCookie(postUrl.toString(), it) }
        val location = connection.getHeaderField("Location")
        // The page's script hands the typed e-mail to the app's interface.
        shadow.getJavascriptInterface("AndroidInterface").let {
            it.javaClass.getMethod("getUsername", String::class.java).invoke(it, email)
        }
        client.shouldInterceptRequest(webView, request(postUrl.toString()))
        if (location != null && !client.shouldOverrideUrlLoading(webView, request(location))) {
            webView.loadUrl(location)
        }
    }

    private fun request(url: String) = object : WebResourceRequest {
        override fun getUrl(): Uri = Uri.parse(url)
        override fun isForMainFrame() = true
        override fun isRedirect() = false
        override fun hasGesture() = false
        override fun getMethod() = "GET"
        override fun getRequestHeaders(): Map<String, String> = emptyMap()
    }
}
