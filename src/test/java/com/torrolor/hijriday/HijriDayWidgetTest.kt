/*
 * Robolectric tests that create a HijriDayWidget and check which background drawable and text
 * color it gets for different stored preference files, keys and values.
 */
package com.torrolor.hijriday

import android.appwidget.AppWidgetManager
import android.content.Context
import android.graphics.Color
import android.widget.TextView
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class HijriDayWidgetTest {

    private val context = RuntimeEnvironment.getApplication()

    /**
     * commit writes synchronously, so the value is stored before the widget is built.
     */
    private fun store(name: String, key: String, value: String) =
        context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().putString(key, value).commit()

    /**
     * createWidget makes the provider update a new widget; its rendered view is checked for the
     * background's source drawable and the text color.
     */
    private fun assertWidget(background: Int, textColor: Int) {
        val manager = shadowOf(AppWidgetManager.getInstance(context))
        val view = manager.getViewFor(manager.createWidget(HijriDayWidget::class.java, R.layout.widget))
        assertEquals(background, shadowOf(view.background).createdFromResId)
        assertEquals(textColor, view.findViewById<TextView>(R.id.widget_text)!!.currentTextColor)
    }

    @Test
    fun typedPreferenceGivesDark() {
        // Padding spaces and capital letters in the stored value still give the dark style.
        store("HijriDayPrefs", "widgetStyle", " Dark ")
        assertWidget(R.drawable.widget_bg_dark, Color.WHITE)
    }

    @Test
    fun arabicValueInLaterFileAndKeyGivesTransparent() {
        store("settings", "widget_mode", "شفاف")
        assertWidget(R.drawable.widget_bg_transparent, Color.WHITE)
    }

    @Test
    fun rawSharedPrefsFileGivesDark() {
        // Writes the preferences XML straight to disk under a file name and key that no other test
        // uses.
        val dir = File(context.applicationInfo.dataDir, "shared_prefs").apply { mkdirs() }
        File(dir, "other.xml").writeText("<map><string name=\"theme\">dark</string></map>")
        assertWidget(R.drawable.widget_bg_dark, Color.WHITE)
    }

    @Test
    fun nothingOrUnknownValueGivesLight() {
        // Runs once with nothing stored and once with an unrecognized value; both expect light.
        assertWidget(R.drawable.widget_bg_light, 0xFF0F172A.toInt())
        store("HijriDayPrefs", "widgetStyle", "blue")
        assertWidget(R.drawable.widget_bg_light, 0xFF0F172A.toInt())
    }
}
