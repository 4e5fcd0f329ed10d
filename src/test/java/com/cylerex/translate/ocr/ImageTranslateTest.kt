/*
 * Robolectric tests for ImageTranslate, which returns LiveData of Result<Bitmap>. Translating a
 * drawn line of text must give a changed bitmap, a blank bitmap must fail with "No text found",
 * and null metadata must fail with IllegalStateException. changeLanguage must emit nothing before
 * any translation, but afterwards it must redraw for the new target language.
 */
package com.cylerex.translate.ocr

import android.graphics.*
import androidx.lifecycle.LiveData
import com.cylerex.translate.base.common.FrameMetadata
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class ImageTranslateTest {
    private val ocr = ImageTranslate(RuntimeEnvironment.getApplication())
    private val blank = Bitmap.createBitmap(600, 200, Bitmap.Config.ARGB_8888)
    private val text = blank.copy(blank.config!!, true).apply {
        eraseColor(Color.WHITE)
        Canvas(this).drawText("Hello world", 20f, 100f, Paint().apply { textSize = 48f })
    }

    /**
     * Observes forever so the LiveData is active, then polls up to 200 times 50 ms apart while
     * idling the main looper, and returns null if nothing arrived.
     */
    private fun await(data: LiveData<Result<Bitmap>>) = data.run {
        observeForever {}
        repeat(200) { value ?: Thread.sleep(50).also { ShadowLooper.idleMainLooper() } }
        value
    }

    private fun translate(bitmap: Bitmap, metadata: FrameMetadata? = FrameMetadata()) =
        await(ocr.translate(bitmap, metadata, "en", "fr"))!!

    @Test
    fun translate() {
        assertFalse(translate(text).getOrThrow().sameAs(text))
        assertEquals("No text found", translate(blank).exceptionOrNull()?.message)
        assertTrue(translate(text, null).exceptionOrNull() is IllegalStateException)
    }

    @Test
    fun changeLanguage() {
        assertNull(await(ocr.changeLanguage("en", "fr")))
        val fr = translate(text).getOrThrow()
        val de = await(ocr.changeLanguage("en", "de"))!!.getOrThrow()
        assertFalse(de.sameAs(fr) || de.sameAs(text))
    }
}
