package com.ralravan.app

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView

import androidx.core.app.ActivityCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class MainActivity : Activity() {
    private lateinit var config: AppConfig
    private lateinit var webView: WebView
    private lateinit var chatOverlay: View
    private lateinit var emptyText: TextView
    private val adapter = ChatAdapter(mutableListOf())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        config = AppConfig.load(this)
        if (config.fullscreen) window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        setContentView(R.layout.activity_main)
        title = config.appName

        val primary = Color.parseColor(config.primaryColor)
        window.statusBarColor = primary
        window.navigationBarColor = primary
        actionBar?.setBackgroundDrawable(ColorDrawable(primary))
        val accent = ColorStateList.valueOf(Color.parseColor(config.accentColor))
        for (id in intArrayOf(R.id.fabChat, R.id.closeChatButton, R.id.sendButton, R.id.promoButton)) {
            findViewById<View>(id).backgroundTintList = accent
        }

        webView = findViewById(R.id.webView)
        webView.settings.javaScriptEnabled = true
        webView.settings.userAgentString = config.mobileUserAgent
        // A WebViewClient keeps links inside the app instead of handing them to a browser.
        webView.webViewClient = WebViewClient()
        webView.loadUrl(config.webUrl)

        chatOverlay = findViewById(R.id.chatOverlay)
        emptyText = findViewById(R.id.emptyText)
        findViewById<TextView>(R.id.titleText).text = config.chatTitle
        findViewById<TextView>(R.id.subtitleText).text = config.chatSubtitle
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
        findViewById<View>(R.id.fabChat).setOnClickListener { openChat() }
        findViewById<View>(R.id.closeChatButton).setOnClickListener { chatOverlay.visibility = View.GONE }
        findViewById<View>(R.id.promoButton).setOnClickListener { showPromo() }

        PushManager.syncRegistration(this)
        handlePush(intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        handlePush(intent)
    }

    // Reads the extras that AppFirebaseMessagingService puts on the notification's intent.
    private fun handlePush(intent: Intent) {
        intent.getStringExtra("url")?.takeIf { it.isNotBlank() }?.let { webView.loadUrl(it) }
        if (intent.getStringExtra("open_target") == "chat" || intent.getStringExtra("push_type") == "chat_reply") {
            openChat()
        }
    }

    private fun openChat() {
        chatOverlay.visibility = View.VISIBLE
        emptyText.visibility = if (adapter.itemCount == 0) View.VISIBLE else View.GONE
    }

    private fun showPromo() {
        AlertDialog.Builder(this)
            .setTitle(config.promoDialogTitle)
            .setMessage(config.promoDialogMessage)
            .setPositiveButton("Aceptar") { _, _ ->
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    ActivityCompat.requestPermissions(
                        this,
                        arrayOf(android.Manifest.permission.POST_NOTIFICATIONS),
                        1
                    )
                }
                PushManager.syncRegistration(this)
            }
            .setNegativeButton("Ahora no", null)
            .show()
    }
}
