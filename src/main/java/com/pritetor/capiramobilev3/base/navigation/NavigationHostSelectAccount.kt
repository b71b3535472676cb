/*
 * A one-argument callback that passes the given V3PatronAccount to MainViewModel.selectAccount.
 */
package com.pritetor.capiramobilev3.base.navigation

import com.pritetor.capiramobilev3.MainViewModel
import com.pritetor.capiramobilev3.account.data.V3PatronAccount

class NavigationHostSelectAccount(
	private val viewModel: MainViewModel,
) : Function1<V3PatronAccount, Unit> {
	override fun invoke(account: V3PatronAccount) {
		// Every selection names the fixed account destination.
		viewModel.selectAccount(account = account, destination = "account")
	}
}
