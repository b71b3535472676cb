/*
 * Lists storage operations as a closed set of states, some carrying a patron, patron and alert
 * lists, or alert topic IDs as their payload.
 */
package com.pritetor.capiramobilev3.base.data

import com.pritetor.capiramobilev3.account.data.V3PatronAccount
import com.pritetor.capiramobilev3.alerts.data.Alerts

/**
 * Because the class is sealed, a when over these states can be exhaustive without an else branch.
 */
sealed class StorageState {
    object Initialize : StorageState()
    data class AddPatron(val patron: V3PatronAccount): StorageState()
    data class RemovePatron(val patron: V3PatronAccount): StorageState()
    object RefreshPatronList : StorageState()
    data class SilentRefreshPatronList(
        val patrons: List<V3PatronAccount>,
        val alerts: List<Alerts>
    ) : StorageState()
    data class ProcessAlerts(val scheduledAlerts: List<Alerts>) : StorageState()
    data class SaveAlertTopicPreferences(val topicIds: List<String>) : StorageState()
}
