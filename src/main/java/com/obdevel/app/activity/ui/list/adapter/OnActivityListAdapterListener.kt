/*
 * Callbacks for question-mark taps and child sign-up taps, identified by list position.
 */
package com.obdevel.app.activity.ui.list.adapter

interface OnActivityListAdapterListener {

    fun onClickQuestionMark(position: Int)

    fun onClickSignUp(superPosition: Int, childPosition: Int)

}
