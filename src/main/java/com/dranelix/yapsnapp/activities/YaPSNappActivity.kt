/*
 * A base activity that is open for subclassing. It gives in-app alerts for new messages, applies
 * the app's chosen locale, reacts to app errors with dialogs or snackbars, and starts billing
 * purchases. A receiver is registered in onCreate and unregistered in onDestroy, and it lives only
 * as long as the activity. handleException turns each error code into one UI reaction. The two buy
 * methods hand SKU details to the application's shared billing client, and show an error snackbar
 * when the client or the SKU is not ready.
 */
package com.dranelix.yapsnapp.activities

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Resources
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.SkuDetails
import com.dranelix.yapsnapp.R
import com.dranelix.yapsnapp.YaPSNappApplication
import com.dranelix.yapsnapp.exception.PSNException
import com.dranelix.yapsnapp.exception.YaPSNappException
import com.dranelix.yapsnapp.utils.ThemeUtils
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.crashlytics.FirebaseCrashlytics
import dev.b3nedikt.app_locale.AppLocale
import java.util.Timer
import java.util.TimerTask
import timber.log.Timber

open class YaPSNappActivity : AppCompatActivity() {
    /**
     * Reads the sender and group uid extras from the broadcast and shows them as a long snackbar.
     * The "Open" action is added only when a conversation id is present.
     */
    private val broadcastReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            val sender = intent?.getStringExtra("com.dranelix.yapsnapp.notification.message.sender")
            val conversationId = intent?.getStringExtra("com.dranelix.yapsnapp.notification.message.groupuid")
            val snackbar = Snackbar.make(window.decorView.findViewById(android.R.id.content), "New message from $sender", Snackbar.LENGTH_LONG)
            snackbar.setActionTextColor(ThemeUtils.getThemeAttrColor(this@YaPSNappActivity, R.attr.colorFlash))
            if( conversationId != null ) {
                snackbar.setAction("Open") { openConversation(conversationId) }
            }
            // Lets the snackbar text wrap to three lines, so longer messages stay readable.
            val v = snackbar.view.findViewById<TextView>(R.id.snackbar_text)
            v.maxLines = 3
            snackbar.show()
        }
    }

    private fun openConversation(uid: String) {
        // Looks the id up in the database. If no conversation matches, the tap does nothing.
        val conversation = YaPSNappApplication.db.conversationDao().getConversationById(uid)
        if( conversation != null ) {
            openMessageList(conversation.uid, conversation.recipients)
        }
    }

    /**
     * Passes the conversation id and title as extras to MessageListActivity. The caller uses the
     * conversation's recipients string as the title.
     */
    private fun openMessageList(conversationId: String, title: String?) {
        val intent = Intent(this, MessageListActivity::class.java)
        intent.putExtra("CONVERSATION_TITLE", title)
        intent.putExtra("CONVERSATION_ID", conversationId)
        this.startActivity(intent)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        val intentFilter = IntentFilter()
        intentFilter.addAction("com.dranelix.yapsnapp.notification")
        // RECEIVER_NOT_EXPORTED limits the receiver to broadcasts sent from this app. Every
        // registration here must be matched by the unregisterReceiver call in onDestroy.
        registerReceiver(broadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED)

        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        unregisterReceiver(broadcastReceiver)
        super.onDestroy()
    }

    override fun attachBaseContext(newBase: Context?) {
        // Wraps the base context so the app's chosen locale applies. The !! throws if the system
        // passes a null context.
        super.attachBaseContext(AppLocale.wrap(newBase!!))
    }

    override fun getResources(): Resources {
        // Wraps the base context again on every call, so resource lookups follow the current
        // locale.
        return AppLocale.wrap(baseContext).resources
    }

    fun debug(msg: String) {
        Timber.d(msg)
    }

    fun error(msg: String, t: Throwable) {
        Timber.e(t, msg)
    }

    /**
     * The handled flag makes each exception produce at most one reaction, even if it reaches this
     * method more than once. It is set only after the matching branch has run.
     */
    fun handleException(e: YaPSNappException) {
        if( !e.handled ) {
            when (e.errCode) {
                PSNException.ERROR_REAUTHENTICATE_USER -> {
                    val loginIntent = Intent(this, PSNLoginActivity::class.java)
                    // Reauthentication errors open the login screen with request code 666.
                    startActivityForResult(loginIntent, 666)
                }
                "MAX_REQUEST_EXCEEDED" -> {
                    // Hitting the request limit suggests premium only to users without the paid
                    // version. Paid users get no feedback.
                    if (!YaPSNappApplication.instance.isPaidVersion()) suggestPremium()
                }
                "NO_NETWORK" -> {
                    val view = layoutInflater.inflate(R.layout.dialog_no_network, null)
                    val noNetwork =
                        AlertDialog.Builder(this, ThemeUtils.getAlertTheme(this))
                            .setTitle(R.string.no_network_error_title)
                            .setView(view)
                            .create()

                    // Tapping anywhere on the dialog window dismisses it early.
                    noNetwork.window?.decorView?.setOnClickListener { noNetwork.dismiss() }
                    noNetwork.show()
                    // After 3000 ms the task checks the dialog. If it is still showing, the task
                    // dismisses it and cancels the timer.
                    val timer = Timer()
                    timer.schedule(object : TimerTask() {
                        override fun run() {
                            if (noNetwork.isShowing) {
                                noNetwork.dismiss()
                                timer.cancel()
                            }
                        }
                    }, 3000)
                }
                else -> {
                    // Any other code is shown as "errCode: errDetails" on an error-coloured
                    // snackbar.
                    val error = Snackbar.make(
                        findViewById(android.R.id.content),
                        "${e.errCode}: ${e.errDetails}",
                        Snackbar.LENGTH_LONG
                    )
                    error.view.setBackgroundColor(ContextCompat.getColor(this, R.color.snackbar_error))
                    error.show()
                }
            }
            e.handled = true
        }
    }

    fun suggestPremium() {
        val view = layoutInflater.inflate(R.layout.dialog_go_premium, null)
        val description = view.findViewById<TextView>(R.id.premiumDialogDescription)
        // Puts the premium SKU's price into the dialog description.
        description.text = getString(
            R.string.premium_dialog_description,
            YaPSNappApplication.instance.getPremiumSku()?.price
        )

        // The positive button opens SettingsActivity. The negative button only closes the dialog.
        val getPremiumDialog = AlertDialog.Builder(this, ThemeUtils.getAlertTheme(this))
            .setTitle(R.string.premium_dialog_title)
            .setPositiveButton(R.string.premium_dialog_go_button) { _, _ ->
                val intent = Intent(this, SettingsActivity::class.java)
                startActivity(intent)
            }.setNegativeButton(
                R.string.premium_dialog_cancel_button
            ) { _, _ -> }
            .setView(view)
            .create()

        getPremiumDialog.show()
    }

    fun buyPremium() {
        // Premium SKU details must already be loaded by the application. Without them, the
        // purchase cannot start and an error snackbar is shown.
        val itemsTodEtails = YaPSNappApplication.instance.getPremiumSku()
        if (itemsTodEtails != null) {
            val flowParams = BillingFlowParams.newBuilder()
                .setSkuDetails(itemsTodEtails)
                .build()
            // The billing flow starts only when the client reports it is ready. The immediate
            // response code is logged to Crashlytics.
            if (YaPSNappApplication.instance.billingClient.isReady) {
                val response =
                    YaPSNappApplication.instance.billingClient.launchBillingFlow(this, flowParams)
                FirebaseCrashlytics.getInstance()
                    .log("Buy premium response code " + response.responseCode)
            } else {
                val error = Snackbar.make(findViewById(android.R.id.content),  "Error, billing client not initialized.", Snackbar.LENGTH_LONG)
                error.view.setBackgroundColor(ContextCompat.getColor(this, R.color.snackbar_error))
                error.show()
            }
        }else{
            val error = Snackbar.make(findViewById(android.R.id.content),  "Error, billing items not initialized.", Snackbar.LENGTH_LONG)
            error.view.setBackgroundColor(ContextCompat.getColor(this, R.color.snackbar_error))
            error.show()
        }
    }

    /**
     * Works like buyPremium, but the caller supplies the SKU details, so no null check on the SKU
     * is needed.
     */
    fun buySupport(skuDetails: SkuDetails) {
        val flowParams = BillingFlowParams.newBuilder()
            .setSkuDetails(skuDetails)
            .build()
        if (YaPSNappApplication.instance.billingClient.isReady) {
            val response =
                YaPSNappApplication.instance.billingClient.launchBillingFlow(this, flowParams)
            FirebaseCrashlytics.getInstance()
                .log("Buy support response code " + response.responseCode)
        } else {
            val error = Snackbar.make(findViewById(android.R.id.content),  "Error, billing client not initialized.", Snackbar.LENGTH_LONG)
            error.view.setBackgroundColor(ContextCompat.getColor(this, R.color.snackbar_error))
            error.show()
        }
    }
}
