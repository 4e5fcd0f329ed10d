/*
 * Creates a new OCR translator and a new overlay renderer on each call.
 */
package com.cylerex.translate.factory

import android.content.Context
import com.cylerex.translate.ocr.*

object TranslatorFactory {
    fun getTranslator(context: Context) = OcrTranslator()

    fun getRender(context: Context) = OcrRender()
}
