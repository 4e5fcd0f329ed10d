/*
 * Empty marker type passed alongside a frame bitmap to OCR setup.
 */
package com.cylerex.translate.base.common

class FrameMetadata
