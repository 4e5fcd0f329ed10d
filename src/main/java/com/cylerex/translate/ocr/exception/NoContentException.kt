/*
 * Exception subclass that carries only a caller-supplied message.
 */
package com.cylerex.translate.ocr.exception

class NoContentException(message: String) : Exception(message)
