package com.pritetor.capiramobilev3.catalog.view

import com.pritetor.capiramobilev3.account.data.Volume
import com.pritetor.capiramobilev3.account.data.V3PatronAccount
import com.pritetor.capiramobilev3.base.data.PickupLocations

/**
 * Steps of the item request flow: choose the account, then the pickup location; the network layer
 * moves a LocationSelection on to VolumeSelection when the hold needs a volume.
 */
sealed class ItemRequestState {

    /**
     * An empty list makes the flow reload the stored accounts.
     */
    data class AccountSelection(val accounts: List<V3PatronAccount>) : ItemRequestState()

    /**
     * pickupLocation is null until it matches the home library or the user picks one, and Place a
     * hold stays disabled while it is null.
     */
    data class LocationSelection(
        val patronAccount: V3PatronAccount,
        val pickupLocation: PickupLocations?
    ) : ItemRequestState()

    /**
     * This keeps the account and location, so the hold can be placed again with the chosen volume.
     */
    data class VolumeSelection(
        val patronAccount: V3PatronAccount,
        val pickupLocation: PickupLocations?,
        val volumes: List<Volume>,
        val selectedVolume: Volume?
    ) : ItemRequestState()
}
