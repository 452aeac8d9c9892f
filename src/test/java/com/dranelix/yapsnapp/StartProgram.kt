/*
 * Walks the app's first screens in one Robolectric test and saves each one's picture and texts.
 * The launcher login comes first, then the intro if the login started it, then the sign-in page,
 * filled in through TestSupport, then the login again once it has taken the result, and last the
 * main screen it opens. The order matters: each step reads the next activity from the one before
 * it, through the shadow's started-activity queues.
 */
package com.dranelix.yapsnapp

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.webkit.WebView
import com.dranelix.yapsnapp.activities.LoginActivity
import com.dranelix.yapsnapp.activities.MainActivity
import com.dranelix.yapsnapp.activities.PSNLoginActivity
import com.dranelix.yapsnapp.activity.MainIntroActivity
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import kotlin.system.exitProcess

/**
 * The start command (scripts/start.sh): runs the program under Robolectric from its manifest
 * against the replacement back-end, connects the data file's account, and writes a PNG and the
 * texts of each screen it reaches to target/start/.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartProgram {
    /**
     * The test server is started once, before the class runs, and its address is set in the system
     * property the app reads.
     */
    companion object {
        @BeforeClass @JvmStatic fun server() { TestSupport.startServer() }

        /**
         * Lets the program run from a plain JVM entry point rather than from a test runner, so a
         * script can call it.
         */
        @JvmStatic fun main(args: Array<String>) {
            // As on a device (and as the pom sets for the tests): Retrofit and OkHttp take their
            // Android platform, so callbacks run on the main thread.
            System.setProperty("java.vm.name", "Dalvik")
            // JUnitCore runs the class in this JVM, so the Robolectric runner and the BeforeClass
            // hook apply as they do in a test run.
            val result = JUnitCore.runClasses(StartProgram::class.java)
            result.failures.forEach { println(it.trace) }
            // The process exits with 0 only when the test passed and 1 otherwise, so the calling
            // script can check the result.
            exitProcess(if (result.wasSuccessful()) 0 else 1)
        }
    }

    /**
     * The directory is created when the test instance is built, and mkdirs does nothing if it
     * already exists.
     */
    private val out = File("target/start").apply { mkdirs() }

    private fun show(name: String, activity: Activity) {
        // With an always-true condition, waitFor just runs the main looper until idle once, so
        // pending layout and callbacks are done before the drawing.
        TestSupport.waitFor { true }
        val root: View = activity.window.decorView
        // A view not yet laid out has a width or height of 0, and createBitmap rejects 0, so each
        // size is raised to at least 1.
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // PNG is lossless, so the quality value of 100 has no effect on the output.
        File(out, "$name.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("== $name (${activity.javaClass.simpleName}) -> target/start/$name.png")
        TestSupport.texts(root).forEach { println("   $it") }
    }

    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        // The intent comes from the manifest's launcher entry, so the run starts where a device
        // would; the !! fails if no launcher activity is declared.
        val launcher = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val login = Robolectric.buildActivity(LoginActivity::class.java, launcher).setup().get()
        show("1-login", login)

        // Reading nextStartedActivity removes the intent from the queue; it is null when the login
        // started nothing, and then the intro step is skipped.
        val intro = shadowOf(login).nextStartedActivity
        if (intro?.component?.className == MainIntroActivity::class.java.name) {
            show("2-intro", Robolectric.buildActivity(MainIntroActivity::class.java, intro).setup().get())
        }

        login.findViewById<View>(R.id.loginActivityConnectMaterialButton).performClick()
        // The connect button starts the sign-in for a result; the next line also removes the same
        // start from the plain queue, so the later read gets the main screen instead.
        val signIn = shadowOf(login).nextStartedActivityForResult
        shadowOf(login).nextStartedActivity
        // The sign-in activity is built with the exact intent the login sent, so its result can be
        // matched to that request.
        val psnLogin = Robolectric.buildActivity(PSNLoginActivity::class.java, signIn.intent).setup().get()
        show("3-sign-in", psnLogin)
        TestSupport.signInInWebView(psnLogin.findViewById<WebView>(R.id.psnLoginActivityWebView))
        TestSupport.waitFor { psnLogin.isFinishing }
        // The sign-in's result code and intent are handed back to the login, as onActivityResult
        // would be on a device.
        shadowOf(login).receiveResult(signIn.intent, shadowOf(psnLogin).resultCode, shadowOf(psnLogin).resultIntent)
        // The longer 30 s wait allows for the login's work after the token, which ends with it
        // finishing.
        TestSupport.waitFor(30000) { login.isFinishing }
        show("4-connected", login)

        val main = shadowOf(login).nextStartedActivity
        show("5-main", Robolectric.buildActivity(MainActivity::class.java, main).setup().get())
    }
}
