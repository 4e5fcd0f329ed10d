/*
 * Runs Tesseract on a bitmap and paints translated lines over a copy of it. setup stores the
 * bitmap, and doOcr converts it to an AWT image, finds text lines and keeps them in history.
 * renderOverlay reads both the bitmap and history, so setup and doOcr must run before it.
 */
package com.cylerex.translate.ocr

import android.graphics.*
import com.cylerex.translate.base.common.FrameMetadata
import net.sourceforge.tess4j.*
import java.awt.image.BufferedImage

class OcrResult(val blocks: List<Word>)

class OcrTranslator {
    lateinit var bitmap: Bitmap
    var history: OcrResult? = null

    fun setup(bitmap: Bitmap, metadata: FrameMetadata) {
        this.bitmap = bitmap
    }

    fun doOcr(language: String): OcrResult {
        val (w, h) = bitmap.width to bitmap.height
        val image = BufferedImage(w, h, BufferedImage.TYPE_INT_RGB)
        // Pixels pass through an int array in ARGB form, and the RGB target image drops their
        // alpha.
        image.setRGB(0, 0, w, h, IntArray(w * h).also { bitmap.getPixels(it, 0, w, 0, 0, w, h) }, 0, w)
        val tesseract = Tesseract().apply { setDatapath("/usr/share/tesseract-ocr/5/tessdata") }
        return OcrResult(tesseract.getWords(image, ITessAPI.TessPageIteratorLevel.RIL_TEXTLINE)).also { history = it }
    }
}

class OcrRender {
    fun renderOverlay(translator: OcrTranslator, contents: List<String>): Bitmap? {
        val bm = translator.bitmap.copy(Bitmap.Config.ARGB_8888, true) ?: return null
        val canvas = Canvas(bm)
        val paint = Paint()
        // zip pairs each line with its translation in order, and any extra lines or texts are
        // skipped.
        translator.history!!.blocks.zip(contents).forEach { (block, text) ->
            val box = block.boundingBox.run { Rect(x, y, x + width, y + height) }
            paint.color = Color.WHITE
            canvas.drawRect(box, paint)
            paint.color = Color.BLACK
            paint.textSize = box.height().toFloat()
            // Shrinks the font so the text fits the box: a 40-pixel-high box 100 wide, holding
            // text that measures 200 at size 40, gets size 20.
            paint.textSize *= minOf(1f, box.width() / paint.measureText(text))
            // Sets the baseline above the box bottom by the descent, so descenders stay inside the
            // box.
            canvas.drawText(text, box.left.toFloat(), box.bottom - paint.descent(), paint)
        }
        return bm
    }
}
