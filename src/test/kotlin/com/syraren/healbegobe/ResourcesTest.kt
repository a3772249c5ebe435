package com.syraren.healbegobe

import android.app.Application
import com.syraren.healbegobe.ui.common.tools.string
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The resources that aapt linked into target/app.ap_ reach the app through Robolectric. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ResourcesTest {

    @Test
    fun appStringIsReadFromTheLinkedResources() {
        val context = RuntimeEnvironment.getApplication()
        assertEquals("Syraren", context.string(R.string.app_name))
        assertEquals("", context.string(-1))
    }
}
