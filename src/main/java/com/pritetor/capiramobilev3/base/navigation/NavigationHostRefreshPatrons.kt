/*
 * A no-argument callback that makes the MainViewModel refresh its patron list.
 */
package com.pritetor.capiramobilev3.base.navigation

import com.pritetor.capiramobilev3.MainViewModel

class NavigationHostRefreshPatrons(
	private val viewModel: MainViewModel
) : Function0<Unit> {
	override fun invoke() {
		viewModel.refreshPatronList()
	}
}
