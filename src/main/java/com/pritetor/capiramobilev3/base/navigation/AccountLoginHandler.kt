/*
 * Wraps the view model's account login as a (username, password) function, forwarding both strings
 * unchanged.
 */
package com.pritetor.capiramobilev3.base.navigation

import com.pritetor.capiramobilev3.MainViewModel

internal class AccountLoginHandler(
    private val viewModel: MainViewModel,
) : (String, String) -> Unit {

    override fun invoke(username: String, password: String) {
        viewModel.performAccountLogin(username, password)
    }
}
