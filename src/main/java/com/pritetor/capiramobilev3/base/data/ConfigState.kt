/*
 * Models config loading as start, loading, network error or a loaded V3Config.
 */
package com.pritetor.capiramobilev3.base.data

sealed class ConfigState {

    object Start : ConfigState()
    object Loading : ConfigState()
    object NetworkError : ConfigState()
    data class Loaded(val config: V3Config) : ConfigState()
}
