/*
 * Posts the source language, target language and texts as JSON to a translation endpoint and
 * parses the reply. Callers can change url on the shared instance.
 */
package com.cylerex.translate.network

import com.google.gson.Gson
import java.net.URL

class HiTranslator {
    companion object {
        val instance = HiTranslator()
    }

    class Result(val texts: List<String>?)

    class Response(val result: Result?)

    var url = "http://localhost:8090/translate"

    fun postTranslate(from: String, to: String, texts: List<String>): Response {
        val connection = URL(url).openConnection().apply { doOutput = true }
        connection.outputStream.write(Gson().toJson(mapOf("from" to from, "to" to to, "texts" to texts)).toByteArray())
        // Opening the input stream completes the request and blocks until the reply arrives.
        return Gson().fromJson(connection.inputStream.reader(), Response::class.java)
    }
}
