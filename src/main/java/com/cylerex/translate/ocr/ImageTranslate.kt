/*
 * Runs text recognition on a photo, sends the recognised text to a translation service and draws
 * the translated strings over the image, returning the outcome as LiveData. Both methods share one
 * translator and one renderer. translate performs setup and recognition, while changeLanguage
 * reuses the translator's stored history, so it only has output after an earlier recognition. Work
 * runs on the IO dispatcher, and errors thrown upstream become failed Results.
 */
package com.cylerex.translate.ocr

import android.content.Context
import android.graphics.Bitmap
import android.util.Log
import androidx.annotation.Keep
import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData
import com.photo.translation.R
import com.cylerex.translate.base.common.FrameMetadata
import com.cylerex.translate.factory.TranslatorFactory
import com.cylerex.translate.network.HiTranslator
import com.cylerex.translate.ocr.exception.NoContentException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.onStart

@Keep
class ImageTranslate(private val context: Context) {
    companion object {
        const val TAG = "ocr_translate"
    }

    /**
     * Stateful: setup stores the image here, and changeLanguage later reads its history.
     */
    private val mTranslator = TranslatorFactory.getTranslator(context)

    private val mRender = TranslatorFactory.getRender(context)

    fun translate(
        bitmap: Bitmap, metadata: FrameMetadata?,
        sourceLanguage: String, targetLanguage: String
    ): LiveData<Result<Bitmap>> {
        return flow {
            //文字识别
            val result = mTranslator.doOcr(sourceLanguage)
            val contents = result.blocks.map { it.text }

            //获取翻译
            val data = HiTranslator.instance.postTranslate(sourceLanguage, targetLanguage, contents)
            // A missing text list and an empty one are reported with different messages.
            val translatedContents = data.result?.texts ?: throw NoContentException(context.getString(R.string.translate_fail))
            if (translatedContents.isEmpty()) {
                throw NoContentException(context.getString(R.string.no_trans_for_ocr))
            }

            //渲染
            val bm = mRender.renderOverlay(mTranslator, translatedContents)
                ?: throw NoContentException(context.getString(R.string.generate_bitmap_fail))
            // One value is emitted per call, and asLiveData starts collecting only when the
            // LiveData has an active observer.
            emit(Result.success(bm))
        }.onStart {
            // onStart runs before the flow body, so setup precedes doOcr. A null metadata throws
            // here and, being upstream of catch, becomes a failure Result.
            mTranslator.setup(bitmap, checkNotNull(metadata))
        }.catch {
            Log.d("devlog", "eee", it)
            emit(Result.failure<Bitmap>(it))
        }.flowOn(Dispatchers.IO).asLiveData()
    }


    fun changeLanguage(
        sourceLanguage: String, targetLanguage: String
    ): LiveData<Result<Bitmap>> {
        //如果有，重新渲染
        return flow {
            // With no earlier recognition the flow ends without emitting, so the LiveData gets no
            // value.
            val result = mTranslator.history ?: return@flow
            val contents = result.blocks.map { it.text }

            //获取翻译
            val data = HiTranslator.instance.postTranslate(sourceLanguage, targetLanguage, contents)
            val translatedContents = data.result?.texts ?: throw NoContentException(context.getString(R.string.translate_fail))
            if (translatedContents.isEmpty()) {
                throw NoContentException(context.getString(R.string.no_trans_for_ocr))
            }

            //渲染
            val bm = mRender.renderOverlay(mTranslator, translatedContents)
                ?: throw NoContentException(context.getString(R.string.generate_bitmap_fail))
            emit(Result.success<Bitmap>(bm))
        }.catch {
            emit(Result.failure<Bitmap>(it))
        }.flowOn(Dispatchers.IO).asLiveData()
    }
}
