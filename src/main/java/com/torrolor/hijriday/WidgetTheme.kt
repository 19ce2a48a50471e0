/*
 * Chooses a widget background drawable and text color from a saved style setting and applies both
 * to a RemoteViews. apply asks readWidgetStyle, which tries fixed preference files and keys first,
 * then a text scan of the app's shared_prefs directory, and finally defaults to light. Nothing is
 * cached, so each apply rereads storage.
 */
package com.torrolor.hijriday

import android.content.Context
import android.graphics.Color
import android.widget.RemoteViews
import java.io.File

object WidgetTheme {

    private const val STYLE_LIGHT = "light"
    private const val STYLE_DARK = "dark"
    private const val STYLE_TRANSPARENT = "transparent"

    /**
     * rootId must accept setBackgroundResource; an empty textIds changes only the background.
     */
    fun apply(context: Context, views: RemoteViews, rootId: Int, textIds: IntArray) {
        val style = readWidgetStyle(context)

        val bg = when (style) {
            STYLE_DARK -> R.drawable.widget_bg_dark
            STYLE_TRANSPARENT -> R.drawable.widget_bg_transparent
            else -> R.drawable.widget_bg_light
        }

        // Transparent shares white text with dark, while light uses the fixed constant, converted
        // from Long to the ARGB Int that setTextColor takes.
        val textColor = when (style) {
            STYLE_DARK,
            STYLE_TRANSPARENT -> Color.WHITE
            else -> 0xFF0F172A.toInt()
        }

        views.setInt(rootId, "setBackgroundResource", bg)

        textIds.forEach { id ->
            try {
                views.setTextColor(id, textColor)
            } catch (_: Exception) {}
        }
    }

    private fun readWidgetStyle(context: Context): String {
        readKnownPrefs(context)?.let { return it }
        readSharedPrefsFiles(context)?.let { return it }
        return STYLE_LIGHT
    }

    private fun readKnownPrefs(context: Context): String? {
        val prefNames = listOf(
            "HijriDayPrefs",
            "hijriday_prefs",
            "app_prefs",
            "settings",
            "${context.packageName}_preferences"
        )

        val keys = listOf(
            "widgetStyle",
            "widget_style",
            "widgetTheme",
            "widget_theme",
            "widget_mode",
            "widgetMode"
        )

        // The first file, then the first key within it, holding a recognized value wins. For
        // example, "Dark " under settings/widget_mode becomes "dark" after lowercase and trim.
        // Unrecognized values are skipped.
        for (name in prefNames) {
            val prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE)

            for (key in keys) {
                val raw = prefs.getString(key, null)?.lowercase()?.trim()
                normalizeStyle(raw)?.let { return it }
            }
        }

        return null
    }

    // Fallback: scan the raw shared_prefs XML files for any known style value.
    private fun readSharedPrefsFiles(context: Context): String? {
        return try {
            val dir = File(context.applicationInfo.dataDir, "shared_prefs")
            val files = dir.listFiles() ?: return null

            // Files are checked in listFiles order, which is not fixed. Within a file dark beats
            // transparent beats light, so a file containing both dark and light yields dark.
            for (file in files) {
                val content = file.readText().lowercase()

                if (
                    content.contains(">dark<") ||
                    content.contains(">داكن<") ||
                    content.contains("widget_style\">dark") ||
                    content.contains("widgetstyle\">dark")
                ) {
                    return STYLE_DARK
                }

                if (
                    content.contains(">transparent<") ||
                    content.contains(">شفاف<") ||
                    content.contains("widget_style\">transparent") ||
                    content.contains("widgetstyle\">transparent")
                ) {
                    return STYLE_TRANSPARENT
                }

                if (
                    content.contains(">light<") ||
                    content.contains(">فاتح<") ||
                    content.contains("widget_style\">light") ||
                    content.contains("widgetstyle\">light")
                ) {
                    return STYLE_LIGHT
                }
            }

            null
        } catch (_: Exception) {
            null
        }
    }

    /**
     * Expects text already lowercased and trimmed; null or unknown text returns null.
     */
    private fun normalizeStyle(value: String?): String? {
        return when (value) {
            "dark", "داكن" -> STYLE_DARK
            "light", "فاتح" -> STYLE_LIGHT
            "transparent", "شفاف" -> STYLE_TRANSPARENT
            else -> null
        }
    }
}
