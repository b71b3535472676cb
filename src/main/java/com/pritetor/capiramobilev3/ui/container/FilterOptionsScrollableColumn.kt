/*
 * Renders a scrollable filter panel: an optional source chooser row, then one labelled group of
 * toggle buttons for each filter option that has values. The shown options live in remembered
 * state, seeded from the options parameter or from getSearchOptions("ILSWS"), and SourceRow
 * replaces them when a different source is tapped. Which buttons appear selected comes from the
 * observed LiveData map, keyed by webservice parameter. Taps call the add, remove or swap
 * callbacks and adjust the shared filterCounter, so highlights change only once the LiveData emits
 * an updated map.
 */
package com.pritetor.capiramobilev3.ui.container

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.Divider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.LiveData

import com.pritetor.capiramobilev3.R
import com.pritetor.capiramobilev3.base.data.CatalogSearchSource
import com.pritetor.capiramobilev3.base.data.Options
import com.pritetor.capiramobilev3.base.data.getBoolean
import com.pritetor.capiramobilev3.base.data.toLocale
import com.pritetor.capiramobilev3.ui.standards.CTFilterButton
import com.pritetor.capiramobilev3.ui.standards.CTStandardText
import com.pritetor.capiramobilev3.ui.theme.V3LightGray
import com.pritetor.capiramobilev3.ui.theme.V3Theme
import com.google.accompanist.flowlayout.FlowRow
import com.google.accompanist.flowlayout.MainAxisAlignment
import com.google.accompanist.flowlayout.SizeMode

@Composable
fun FilterOptionsScrollableColumn(
    state: LiveData<HashMap<String, List<String>>>,
    searchSources: List<CatalogSearchSource>?,
    options: List<Options>?,
    filterCounter: MutableState<Int>,
    getSearchOptions: (String) -> List<Options>,
    removeFilterParam: (String, String) -> Unit,
    addFilterParam: (String, String) -> Unit,
    swapFilterParam: (String, String) -> Unit
) {
    // Remembered without keys, so a later change to the options argument is ignored after first
    // composition; only SourceRow assigns a new list.
    val optionList = remember {
        mutableStateOf(options ?: getSearchOptions("ILSWS"))
    }
    // Null until the LiveData holds a value; filterList then falls back to an empty list and no
    // button shows as selected.
    val stateParams = state.observeAsState()

    LazyColumn(
        modifier = Modifier.background(Color.White)
    ) {

        item {
            // Show source chooser
            searchSources?.let { sources ->

                // Make sure ILSWS is first on the list, need to make it the default
                val sorted = sources.sortedBy {
                    // Sorting on a Boolean puts false before true, so ILSWS sources lead, and the
                    // stable sort keeps the rest in order, e.g. [A, ILSWS, B] becomes [ILSWS, A,
                    // B].
                    it.sourceParameter != "ILSWS"
                }

                // Holds the display name of the highlighted source, starting as the first sorted
                // source's name, or an empty string when the list is empty.
                val selectedSourceDisplayName = remember {
                    // Default to the first source in the list
                    mutableStateOf(
                        sorted.firstOrNull()?.displayName ?: ""
                    )
                }

                // Search sources row
                SourceRow(
                    sorted,
                    selectedSourceDisplayName,
                    optionList,
                    getSearchOptions
                )
            }
        }

        // Filter options
        val currentOptions = optionList.value
        // Because optionList.value is read in the LazyColumn content, assigning a new list in
        // SourceRow recomposes these rows.
        items(currentOptions.size) { index ->
            // Set up values for this filter option
            val currentItem = currentOptions[index]
            val currentValues = currentItem.values
            // Options with no values draw nothing at all: no label, buttons, spacer or divider.
            if (currentValues.isNotEmpty()) {
                // Missing labels or parameters become empty strings, so every option without a
                // webservice parameter reads and writes the same "" key in the map.
                val filterLabel = currentItem.labels?.toLocale() ?: ""
                val filterWebservice = currentItem.webserviceParameter ?: ""
                val isMultiSelect = currentItem.multiSelect.getBoolean()

                // Check filter list from state param and see if this filter has any checked values
                val filterList = stateParams.value?.get(filterWebservice) ?: listOf()

                CTStandardText(
                    text = filterLabel,
                    modifier = Modifier
                        .padding(10.dp),
                    fontWeight = V3Theme.StandardText.boldFontWeight
                )

                FlowRow(
                    modifier = Modifier
                        .padding(start = 5.dp)
                        .fillMaxWidth(),
                    mainAxisSize = SizeMode.Expand,
                    mainAxisAlignment = MainAxisAlignment.Start,
                ) {
                    for (option in currentValues) {
                        CTFilterButton(
                            text = option,
                            isSelected = filterList.contains(option),
                            onClick = {
                                if (filterList.contains(option)) {
                                    // Deselect an already checked value
                                    removeFilterParam(filterWebservice, option)
                                    // The counter tracks selected values across all filters:
                                    // removing decrements it and adding increments it. Swapping
                                    // leaves it unchanged because one value replaces another, e.g.
                                    // a single-select filter holding "A" keeps a count of 1 after
                                    // "B" is tapped.
                                    filterCounter.value--
                                } else if (isMultiSelect || filterList.isEmpty()) {
                                    // Reached for multi-select filters, or for a single-select
                                    // filter with nothing chosen yet.
                                    addFilterParam(filterWebservice, option)
                                    filterCounter.value++
                                } else {
                                    // Single select filter replaces its current value
                                    swapFilterParam(filterWebservice, option)
                                }
                            }
                        )
                    }
                }

                // Add spacer before Divider
                Spacer(modifier = Modifier.height(10.dp))

                // Add Divider
                Divider(
                    modifier = Modifier.padding(horizontal = 10.dp),
                    color = V3LightGray
                )
            }
        }
        // Add spacer to scroll below the last item
        item {
            Spacer(modifier = Modifier.height(100.dp))
        }
    }
}

/**
 * Draws the source label and one button per source, followed by a spacer and divider matching the
 * filter groups.
 */
@Composable
private fun SourceRow(
    searchSources: List<CatalogSearchSource>,
    selectedSourceDisplayName: MutableState<String>,
    optionList: MutableState<List<Options>>,
    getSearchOptions: (String) -> List<Options>
) {
    // Source filter label
    CTStandardText(
        text = stringResource(R.string.source),
        modifier = Modifier
            .padding(10.dp),
        fontWeight = V3Theme.StandardText.boldFontWeight
    )

    // Source filters
    FlowRow(
        modifier = Modifier
            .padding(start = 5.dp)
    ) {
        // Draw source options
        for (source in searchSources) {
            // Selection is compared by display name, so sources that share a name (or lack one)
            // highlight together, and tapping between them does not reload the options.
            val currentSourceDisplayName = source.displayName ?: ""
            CTFilterButton(
                currentSourceDisplayName,
                currentSourceDisplayName == selectedSourceDisplayName.value,
                {
                    // Only swap options list if new source
                    if (currentSourceDisplayName != selectedSourceDisplayName.value) {
                        // A null sourceParameter is passed as an empty string. The options list is
                        // replaced before the selected name, and both writes happen only when the
                        // tapped source differs from the current one.
                        optionList.value = getSearchOptions(source.sourceParameter ?: "")
                        selectedSourceDisplayName.value = currentSourceDisplayName
                    }
                },
            )
        }
    }
    // Add spacer before Divider
    Spacer(modifier = Modifier.height(10.dp))

    // Add Divider
    Divider(
        modifier = Modifier.padding(horizontal = 10.dp),
        color = V3LightGray
    )
}
