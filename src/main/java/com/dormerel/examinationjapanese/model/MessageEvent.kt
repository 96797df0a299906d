package com.dormerel.examinationjapanese.model

/**
 * EventBus event posted when the word study goes on; subscribers reload their data.
 */
class MessageEvent(val message: String)
