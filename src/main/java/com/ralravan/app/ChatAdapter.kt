/*
 * Renders a mutable list of chat messages in a RecyclerView, picking an incoming or outgoing row
 * layout for each message by its sender. getItemViewType chooses the type, onCreateViewHolder
 * inflates the matching layout and holder, and onBindViewHolder fills the body and a meta line of
 * label and time. replaceAll and addMessage change the list the adapter shares with its creator,
 * then notify the RecyclerView.
 */
package com.ralravan.app

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

class ChatAdapter(
    private val items: MutableList<ChatMessage>
) : RecyclerView.Adapter<ChatAdapter.BaseHolder>() {

    companion object {
        private const val TYPE_IN = 1
        private const val TYPE_OUT = 2
    }

    abstract class BaseHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        // Shows the first "HH:mm" found in the timestamp, or a fallback label.
        protected fun formatTime(raw: String?): String {
            // A null timestamp is searched as an empty string, so it finds nothing and falls back;
            // "T09:05:59" yields "09:05".
            val match = Regex("(\\d{2}):(\\d{2})").find(raw ?: "")
            return if (match != null) match.value else "Ahora"
        }

        abstract fun bind(item: ChatMessage)
    }

    class InHolder(itemView: View) : BaseHolder(itemView) {
        private val body: TextView = itemView.findViewById(R.id.messageText)
        private val meta: TextView = itemView.findViewById(R.id.messageMeta)

        override fun bind(item: ChatMessage) {
            body.text = item.text
            // A null or blank label falls back to the fixed team name.
            val label = item.senderLabel?.takeIf { it.isNotBlank() } ?: "Equipo Punto Central"
            meta.text = "$label · ${formatTime(item.createdAt)}"
        }
    }

    class OutHolder(itemView: View) : BaseHolder(itemView) {
        private val body: TextView = itemView.findViewById(R.id.messageText)
        private val meta: TextView = itemView.findViewById(R.id.messageMeta)

        override fun bind(item: ChatMessage) {
            body.text = item.text
            meta.text = "Vos · ${formatTime(item.createdAt)}"
        }
    }

    override fun getItemViewType(position: Int): Int {
        // Only the exact sender "office" counts as incoming; any other value, including other
        // casing, renders as outgoing.
        return if (items[position].sender == "office") TYPE_IN else TYPE_OUT
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == TYPE_IN) {
            InHolder(inflater.inflate(R.layout.item_message_in, parent, false))
        } else {
            OutHolder(inflater.inflate(R.layout.item_message_out, parent, false))
        }
    }

    override fun onBindViewHolder(holder: BaseHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun getItemCount(): Int = items.size

    fun replaceAll(newItems: List<ChatMessage>) {
        items.clear()
        items.addAll(newItems)
        // The old and new contents are not compared, so every row is redrawn.
        notifyDataSetChanged()
    }

    fun addMessage(message: ChatMessage) {
        items.add(message)
        // Notifying after the add makes lastIndex the new message's position.
        notifyItemInserted(items.lastIndex)
    }
}
