// Stand-in for what the Kotlin Android Extensions plugin generates for layout redeem_dialog; the
// plugin does not exist for Maven. Each view is looked up by its id.
package kotlinx.android.synthetic.main.redeem_dialog

import android.app.Dialog
import android.widget.EditText
import com.synotor.myfreecash.R

val Dialog.edit_text_email: EditText get() = findViewById(R.id.edit_text_email)

val Dialog.edit_text_full_address: EditText get() = findViewById(R.id.edit_text_full_address)

val Dialog.edit_text_full_name: EditText get() = findViewById(R.id.edit_text_full_name)

val Dialog.edit_text_paypal_account: EditText get() = findViewById(R.id.edit_text_paypal_account)
