/*
 * Callbacks from the bank card dialog for the confirmed card (which may be null) and for
 * dismissal.
 */
package com.obdevel.tech.ui.activity.wallet.dialog

import com.obdevel.tech.api.BankCardBean

interface ChooseBankCardDialogListener {
    fun onConfirmBankCard(bean: BankCardBean?)

    fun onDismiss()
}
