/*
 * A no-argument callback that makes the MainViewModel navigate to the addAccount route.
 */
package com.pritetor.capiramobilev3.base.navigation

import com.pritetor.capiramobilev3.MainViewModel

class NavigationHostAddAccount(
	private val viewModel: MainViewModel,
) : Function0<Unit> {
	override fun invoke() {
		viewModel.navigateByRoute("addAccount")
	}
}
