/*
 * Holds a dialog button's label resource and its click action.
 */
package com.pritetor.capiramobilev3.base.data

import androidx.annotation.StringRes

data class DialogButton(
    @StringRes val textRes:Int,
    val function: () -> Unit,
    val textExtra:String = ""
)
