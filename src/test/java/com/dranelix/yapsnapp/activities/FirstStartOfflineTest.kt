/*
 * Checks a first start with no network and no stored configuration. The system property that gives
 * the server address is pointed at a port where nothing answers before the class runs, and it is
 * put back afterwards. The single test then checks that a configuration is still there and that
 * the launcher login screen stays open.
 */
package com.dranelix.yapsnapp.activities

import com.dranelix.yapsnapp.TestSupport
import com.dranelix.yapsnapp.YaPSNappApplication
import org.junit.AfterClass
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FirstStartOfflineTest {
    companion object {
        /**
         * Holds the address set by earlier classes in the same JVM, so it can be put back when
         * this class is done.
         */
        private var saved: String? = null

        // Nothing answers on this port: the configuration cannot be fetched and none is stored.
        @BeforeClass @JvmStatic fun offline() {
            // The old value is read before it is overwritten; it is null if no server was set.
            saved = System.getProperty("yapsnapp.server")
            System.setProperty("yapsnapp.server", "http://localhost:9")
        }

        @AfterClass @JvmStatic fun online() {
            // Puts the old address back, or removes the property when there was none, so later
            // classes see the same state as before.
            saved?.let { System.setProperty("yapsnapp.server", it) } ?: System.clearProperty("yapsnapp.server")
        }
    }

    @Test
    fun firstStartWithoutNetworkOrStoredConfigurationShowsTheLoginScreen() {
        // Drops the repository singletons, so none of them keeps a connection or data from an
        // earlier test's application.
        TestSupport.resetRepositories()
        // The built-in default configuration is used instead.
        assertNotNull(YaPSNappApplication.config.configuration)
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        // A single idle of the main looper lets the launch's posted work run, so a login that was
        // going to finish would already be finishing.
        TestSupport.waitFor { true }
        assertFalse(login.isFinishing)
    }
}
