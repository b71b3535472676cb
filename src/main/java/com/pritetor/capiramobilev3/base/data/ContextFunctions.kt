/*
 * Loads the app's JSON config, preferring a copy saved earlier in app-private storage and
 * otherwise reading a raw resource bundled with the app, then parses it with Gson into V3Config.
 * createJsonFile writes a string to that storage only when isJSONValid accepts it. A later
 * getLocalConfig then reads that saved copy through retrieveJson, because both use the same file
 * name.
 */
package com.pritetor.capiramobilev3.base.data

import android.content.Context
import android.content.res.Resources
import com.pritetor.capiramobilev3.R
import com.pritetor.capiramobilev3.debug
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.File
import java.io.IOException

class ContextFunctions(
    resources:Resources,
    private val context: Context
    ) {

    private val res = resources

    @Suppress("BlockingMethodInNonBlockingContext")
    fun getLocalConfig(): V3Config {
        debug.Function("getLocalConfig")
        val data = retrieveJson(R.raw.v3config, "v3config.json")
        // The anonymous TypeToken subclass supplies the V3Config type to Gson for parsing the
        // string retrieveJson returns.
        return Gson().fromJson(data, object : TypeToken<V3Config>() {}.type)
    }

    @Suppress("BlockingMethodInNonBlockingContext")
    private fun getJsonDataFromAsset(rawResId:Int): String? {
        val log = debug.Function("getJsonDataFromAsset")
        var jsonString = ""
        try {
            log.logTry("openRawResource")
            // The use block closes the reader even if readText throws.
            jsonString = res.openRawResource(rawResId).bufferedReader().use { it.readText() }
        } catch (ioException: IOException) {
            ioException.printStackTrace()
            log.logError(ioException.toString())
            // Returning null on an IOException lets retrieveJson fall back to an empty string.
            return null
        }
        log.logReturn("jsonString")
        return jsonString
    }

    private fun getJsonDataFromFile(fileName:String): String {
        val log = debug.Function("getJsonDataFromFile")
        val file = File(context.filesDir, fileName)
        log.logState("getJsonDataFromFile file ${if(!file.exists()) "does not exist" else "exists"}")
        // A missing file gives an empty string, which makes retrieveJson try the raw resource
        // instead.
        return if(file.exists()) file.bufferedReader().use { it.readText() } else ""
    }

    fun createJsonFile(data:String?, fileName:String) {
        val function = debug.Function("createJsonFile")
        if(isJSONValid(data)) {
            function.logAction("saving downloaded json")
            // With MODE_PRIVATE, any existing file of this name is replaced, not appended to.
            context.openFileOutput(fileName, Context.MODE_PRIVATE).use {
                it.write(data?.toByteArray())
            }
        } else {
            function.logState("retrieveJson is invalid")
        }
    }

    // Prefers the saved copy in app storage, falls back to the bundled raw resource.
    private fun retrieveJson(rawResId:Int, fileName: String):String {
        val log = debug.Function("retrieveJson")
        var returnJson = getJsonDataFromFile(fileName)
        // The isEmpty check comes first, so an absent file skips isJSONValid.
        if(returnJson.isEmpty() || !isJSONValid(returnJson)) {
            returnJson = getJsonDataFromAsset(rawResId) ?: ""
        }
        log.logState("retrieveJson is ${if(returnJson.isNotEmpty() && isJSONValid(returnJson)) "valid" else "not valid"}")
        return returnJson
    }
}
