package com.ralravan.app

import android.widget.FrameLayout
import android.widget.TextView
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ChatAdapterTest {
    private fun meta(adapter: ChatAdapter, position: Int): String {
        val parent = FrameLayout(RuntimeEnvironment.getApplication())
        val holder = adapter.onCreateViewHolder(parent, adapter.getItemViewType(position))
        adapter.onBindViewHolder(holder, position)
        return holder.itemView.findViewById<TextView>(R.id.messageMeta).text.toString()
    }

    @Test
    fun onlyOfficeIsIncomingAndTimeShowsHoursAndMinutes() {
        val adapter = ChatAdapter(
            mutableListOf(
                ChatMessage(1, "office", "Hola", "2026-12-16T14:32:10Z"),
                ChatMessage(2, "Office", "Hola", ""),
                ChatMessage(3, "office", "Hola", "sin hora", "Ana")
            )
        )
        assertEquals("Equipo Punto Central · 14:32", meta(adapter, 0))
        assertEquals("Vos · Ahora", meta(adapter, 1))
        assertEquals("Ana · Ahora", meta(adapter, 2))
    }
}
