/*
 * Callback for a certificate preview that reports dismissal and position changes.
 */
package com.obdevel.tech.listener

interface OnQualificationCertificatePreviewListener {
    fun onDialogDismiss()
    fun onChange(position:Int)
}
