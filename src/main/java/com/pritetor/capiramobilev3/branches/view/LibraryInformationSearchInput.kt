package com.pritetor.capiramobilev3.branches.view

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalFocusManager
import com.pritetor.capiramobilev3.base.data.Branch
import com.pritetor.capiramobilev3.ui.shared.SearchInput

/**
 * Search box of the branch list; the list filters as the user types, so the search key only
 * closes the keyboard.
 */
@Composable
fun LibraryInformationSearchInput(backgroundColor: Color, searchInput: MutableState<String>) {
    val focusManager = LocalFocusManager.current
    SearchInput(backgroundColor, searchInput) { focusManager.clearFocus() }
}

/**
 * True when the term is blank or found, ignoring case, in the branch's name or address.
 */
fun branchContainsTerm(branch: Branch, term: String): Boolean {
    // A blank term matches every branch, so clearing the search shows the whole list.
    if (term.isBlank()) return true
    // Only the term is trimmed, and a null field never matches. For example, " main " matches
    // "Main St".
    return listOf(branch.name, branch.address1, branch.address2, branch.city, branch.state, branch.zip)
        .any { it?.contains(term.trim(), ignoreCase = true) == true }
}
