/*
 * Shows the user's redeem options in a list and, when one is tapped, collects contact details in a
 * dialog and sends a redeem request to the API. onCreate builds the adapter from the UserDetails
 * intent extra, appends an optional disclaimer footer, and passes redeem as the tap callback.
 * redeem checks balance and availability before opening the dialog. The continue button's listener
 * validates the input, dismisses the dialog, shows the progress dialog and enqueues the request,
 * and the request's callback reports the result and hides the progress dialog.
 */
package com.synotor.myfreecash.ui.activity

import android.app.Dialog
import android.os.Bundle
import android.util.Patterns
import android.view.View
import android.view.Window
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import com.synotor.myfreecash.R
import com.synotor.myfreecash.adapters.RedeemOptionAdapter
import com.synotor.myfreecash.adapters.displayHtml
import com.synotor.myfreecash.models.AppError
import com.synotor.myfreecash.models.RedeemOption
import com.synotor.myfreecash.models.SimpleStatus
import com.synotor.myfreecash.models.UserDetails
import com.synotor.myfreecash.networking.APIManager
import com.synotor.myfreecash.networking.SimpleAPICallback
import com.synotor.myfreecash.ui.view.ProgressIndicatorDialog
import kotlinx.android.synthetic.main.redeem_dialog.*
import java.io.UnsupportedEncodingException
import java.net.URLEncoder

class RedeemActivity : BaseActivity() {

    override fun getActionBarTitle(): String {
        return getString(R.string.title_activity_redeem)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        setContentView(R.layout.activity_redeem)
        super.onCreate(savedInstanceState)

        val recyclerView: RecyclerView = findViewById(R.id.recyclerView)
        // The USER_DETAILS extra is required, because the !! throws a NullPointerException if it
        // is missing.
        val userDetails = intent.getParcelableExtra<UserDetails>(USER_DETAILS)!!
        recyclerView.adapter = redeemOptionAdapter(userDetails)
    }

    private fun redeemOptionAdapter(userDetails: UserDetails): RedeemOptionAdapter {
        // The options are copied into a new mutable list so that the footer can be appended
        // without altering userDetails.redeemOptions.
        val redeemOptions = userDetails.redeemOptions.toMutableList()

        // A footer row is added at the end only for a non-blank disclaimer, so null, "" or "   "
        // adds no row.
        if (!userDetails.redeemDisclaimer.isNullOrBlank()) {
            redeemOptions.add(RedeemOption.RedeemOptionFooter(userDetails.redeemDisclaimer))
        }

        return RedeemOptionAdapter(redeemOptions, this::redeem)
    }

    /**
     * Each failed check shows a message dialog and returns before any redeem dialog is built. For
     * example, a balance of 5 against a requiredBalance of 10 stops at the first check.
     */
    fun redeem(redeemOption: RedeemOption) {
        if (userDetails.userBalance < redeemOption.requiredBalance) {
            getMessageDialog(resources.getString(R.string.no_ballance_message))
            return
        }
        if (!redeemOption.isCurrentlyAvailable) {
            getMessageDialog(redeemOption.type + " is currently not available. Please try another method.")
            return
        }

        val dialog = Dialog(this)

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.redeem_dialog)
        dialog.setCanceledOnTouchOutside(true)

        // The PayPal account field appears only when the type matches "PayPal" exactly, because
        // the comparison is case-sensitive.
        if (redeemOption.type == "PayPal") {
            val payPal: EditText = dialog.findViewById(R.id.edit_text_paypal_account)
            payPal.visibility = View.VISIBLE
        }

        val continueButton: TextView = dialog.findViewById(R.id.txt_redeem_continue)
        continueButton.setOnClickListener(onClickListener(dialog, redeemOption))


        val providerDisclaimer = redeemOption.offerDisclaimer

        // The disclaimer view stays in its layout default state unless the provider text is
        // non-blank, and then it is rendered as HTML.
        if (!providerDisclaimer.isNullOrBlank()) {
            dialog.findViewById<TextView>(R.id.disclaimer).visibility = View.VISIBLE
            val noteDisclaimer: TextView = dialog.findViewById(R.id.disclaimer)
            displayHtml(noteDisclaimer, providerDisclaimer)
        }

        dialog.show()

    }

    /**
     * The checks run in a fixed order: email format, then the PayPal format for PayPal options
     * only, then non-empty email, address and name. The first failure shows a toast and leaves the
     * dialog open with the input intact.
     */
    private fun onClickListener(
        dialog: Dialog,
        redeemOption: RedeemOption
    ): View.OnClickListener {
        return View.OnClickListener {

            val email: String = dialog.edit_text_email.text.toString()
            val address: String = dialog.edit_text_full_address.text.toString()
            val fullname: String = dialog.edit_text_full_name.text.toString()
            val paypalEmail: String = dialog.edit_text_paypal_account.text.toString()

            if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                Toast.makeText(this, "Please provide a valid email address", Toast.LENGTH_SHORT)
                    .show()
                return@OnClickListener
            }

            if (redeemOption.type == "PayPal" && !Patterns.EMAIL_ADDRESS.matcher(paypalEmail).matches()) {
                Toast.makeText(
                    this,
                    "Please provide a valid PayPal account",
                    Toast.LENGTH_SHORT
                ).show()
                return@OnClickListener
            }

            if (!(email.isNotEmpty() && address.isNotEmpty() && fullname.isNotEmpty())) {
                Toast.makeText(this, "Please provide required details", Toast.LENGTH_SHORT).show()
                return@OnClickListener
            }

            // The dialog closes only after every check passes, just before the network call
            // starts.
            dialog.dismiss()

            showProgressBar(true)
            // The balance is sent as a string, and email, address and name are URL-encoded, while
            // paypalEmail is passed as it was typed.
            APIManager.sharedInstance().service().redeemRequest(
                intent.getStringExtra(USER_INTERNAL_ID),
                "" + userDetails.userBalance,
                redeemOption.type,
                encodeParam(email),
                encodeParam(address),
                encodeParam(fullname),
                redeemOption.value.toInt(),
                paypalEmail
            ).enqueue(object : SimpleAPICallback<SimpleStatus>() {
                // The progress dialog is hidden on every path: on success, on a non-success
                // status, and on error.
                override fun onSuccess(response: SimpleStatus) {
                    if (response.isSuccess) {
                        getMessageDialog(resources.getString(R.string.redeem_message_success))
                        showProgressBar(false)
                    } else {
                        showTryAgainLater("no success from redeem request: $response")
                        showProgressBar(false)
                    }
                }

                override fun onError(e: AppError) {
                    handleAPIError(e)
                    showProgressBar(false)
                }
            })
        }
    }

    fun showProgressBar(show: Boolean) {
        if (show) {
            ProgressIndicatorDialog.showDialog(this, true)
        } else {
            ProgressIndicatorDialog.hideDialog()
        }
    }

    /**
     * The text is encoded as UTF-8 form data, so "John Smith" becomes "John+Smith". If encoding
     * throws, the stack trace is printed and the original text is returned.
     */
    private fun encodeParam(param: String): String {
        var param = param
        try {
            param = URLEncoder.encode(param, "UTF-8")
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return param
    }

    companion object {
        /**
         * This is the intent-extra key for the user id that is sent as the first argument of
         * redeemRequest.
         */
        const val USER_INTERNAL_ID = "com.rewards.redeem.userAdvertismentID"
    }
}
