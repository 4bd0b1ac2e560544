/*
 * Holds one chat message; senderLabel is optional and defaults to null.
 */
package com.ralravan.app

data class ChatMessage(
    val id: Long,
    val sender: String,
    val text: String,
    val createdAt: String,
    val senderLabel: String? = null
)
