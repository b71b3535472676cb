/*
 * Writes debug lines to logcat under one fixed tag. Creating a Function logs its name once, and
 * its methods prefix each message with that name and a phase word; logError writes at error level.
 */
package com.pritetor.capiramobilev3

import android.util.Log

/**
 * Small logcat helper: `debug.Function("name")` tags the lines a function writes.
 */
object debug {
    private const val TAG = "V3Debug"

    fun logFunction(name: String) {
        Log.d(TAG, name)
    }

    class Function(val name: String) {
        init {
            logFunction(name)
        }

        fun logState(message: String) {
            // For example, Function("load").logState("ready") writes "load state: ready".
            Log.d(TAG, "$name state: $message")
        }

        fun logAction(message: String) {
            Log.d(TAG, "$name action: $message")
        }

        fun logTry(message: String) {
            Log.d(TAG, "$name try: $message")
        }

        fun logReturn(message: String) {
            Log.d(TAG, "$name return: $message")
        }

        fun logError(message: String) {
            Log.e(TAG, "$name error: $message")
        }
    }
}
