package com.dormerel.examinationjapanese.activity.web

import com.dormerel.examinationjapanese.R

/**
 * Shows the privacy policy, an asset page shipped with the app, with the same WebView screen and
 * back control as WebAgreement.
 */
class WebAgreementTwo : WebAgreement() {
    override val page: String = "file:///android_asset/agreement_two.html"
    override val titleRes: Int = R.string.screens_a_agreement_two_title
}
