/*
 * Runs the login screen. On start it goes straight to MainActivity when a current PSN account
 * exists, or opens the intro otherwise, unless the ADD_ACCOUNT extra is set. The connect button
 * launches PSNLoginActivity for a result, and the returned OAuthToken becomes a PSNAccount that is
 * handed to the view model. After that the activity only reacts to the view model's LiveData: the
 * loading state toggles the button, messages fill the text view, exceptions go to handleException,
 * and a true gamesLoaded moves on to MainActivity.
 */
package com.dranelix.yapsnapp.activities

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.ViewModelProviders
import com.budiyev.android.circularprogressbar.CircularProgressBar
import com.dranelix.yapsnapp.R
import com.dranelix.yapsnapp.activity.MainIntroActivity
import com.dranelix.yapsnapp.database.entities.PSNAccount
import com.dranelix.yapsnapp.datatype.OAuthToken
import com.dranelix.yapsnapp.utils.ThemeUtils
import com.dranelix.yapsnapp.viewmodel.LoginActivityViewModel
import com.google.android.material.button.MaterialButton
import timber.log.Timber
import java.util.Date

class LoginActivity : YaPSNappActivity() {

    private lateinit var viewModel: LoginActivityViewModel

    override fun onCreate(savedInstanceState: Bundle?) {

        // Applied before super.onCreate and setContentView so the layout inflated below uses the
        // chosen theme.
        ThemeUtils.applyTheme(this)

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)

        viewModel = ViewModelProviders.of(this).run { get(LoginActivityViewModel::class.java) }

        // When ADD_ACCOUNT is true, both redirects are skipped and the login screen stays up even
        // if a current account exists.
        if (!intent.getBooleanExtra("ADD_ACCOUNT", false)) {
            if (viewModel.getCurrentPSNAccount() != null) {
                goToMainActivity()
            } else {
                showcase()
            }
        }

        viewModel.isLoading.observe(this, androidx.lifecycle.Observer {
            // Because it compares against true and false explicitly, a null value leaves the
            // button as it is.
            if (it == true) {
                this.findViewById<MaterialButton>(R.id.loginActivityConnectMaterialButton).visibility = View.GONE
            } else if (it == false) {
                this.findViewById<MaterialButton>(R.id.loginActivityConnectMaterialButton).visibility = View.VISIBLE
            }
        })

        viewModel.gameLoadingMessage.observe(this, androidx.lifecycle.Observer {
            this.findViewById<AppCompatTextView>(R.id.loginActivityLoadingMessage).text = it
        })

        viewModel.exception.observe(this, androidx.lifecycle.Observer {
            this.handleException(it)
        })

        viewModel.gamesLoaded.observe(this, androidx.lifecycle.Observer {
            if (it == true) {
                debug("All games fetched for all profiles.")

                Toast.makeText(this, "All done!", Toast.LENGTH_SHORT).show()
                goToMainActivity()
            }
        })

        findViewById<CircularProgressBar>(R.id.loginActivityContentLoadingProgressBar).visibility = View.VISIBLE

        findViewById<MaterialButton>(R.id.loginActivityConnectMaterialButton).also {
            it.setOnClickListener {
                connectUser()
            }
        }

    }

    private fun showcase() {
        startActivity(Intent(this, MainIntroActivity::class.java))
    }

    private fun goToMainActivity() {

        val intent = Intent(this, MainActivity::class.java)

        this.startActivity(intent)

        this.finish()

    }

    private fun connectUser() {

        // 666 is the request code that onActivityResult checks to recognise the result of this
        // login.
        startActivityForResult(Intent(this, PSNLoginActivity::class.java), 666)

    }

    private fun connectUser(pToken: OAuthToken) {

        // The two dates passed are the current time and Date(0), the epoch; the other fields are
        // copied from the token.
        val psnAccount = PSNAccount(pToken.login, pToken.accessToken, pToken.refreshToken, pToken.tokenExpirationDate, pToken.npssoCookie, Date(), Date(0), true)

        viewModel.connectUser(psnAccount)

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        if (requestCode == 666) {
            if (resultCode == Activity.RESULT_OK) {
                // This is only reached on RESULT_OK, and the cast expects the "oauth_token" extra
                // to hold an OAuthToken.
                val token = data?.getSerializableExtra("oauth_token") as OAuthToken

                Timber.d("Login: " + token.login)
                Timber.d("Expiration Date: " + token.tokenExpirationDate)

                connectUser(token)
            }
        }
        // This runs for every request code, so results for other requests still reach the
        // superclass.
        super.onActivityResult(requestCode, resultCode, data)
    }

}
