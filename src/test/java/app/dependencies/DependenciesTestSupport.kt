package app.dependencies

import android.os.Looper
import app.content.ActivityState
import app.content.ConnectivityMessageViewModel
import app.content.PageStateStore
import app.content.SiteConfig
import content.stack.ContentStack
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import navigation.ContentStackResolver
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.lang.reflect.Proxy
import welbemex.kurogo.application.KurogoApplication

/** The content screen's stacks for the handlers: one a tab, the first in front. */
class TestScreen : ContentScreen {
    val stacks = List(2) { ContentStack(CoroutineScope(Dispatchers.Unconfined), anyInstance(ContentStackResolver::class.java)) }
    var selected = 0
    override val activityState: ActivityState get() = throw UnsupportedOperationException()
    override val pageState: PageStateStore get() = throw UnsupportedOperationException()
    override val siteConfig: SiteConfig get() = throw UnsupportedOperationException()
    override val contentRequestQueue: ConnectivityMessageViewModel get() = throw UnsupportedOperationException()
    override fun activeStack() = stacks[0]
    override fun stackAt(index: Int) = stacks.getOrNull(index)
    override fun selectTab(index: Int) { selected = index }
}

fun dependencies(screen: ContentScreen = TestScreen(), online: MutableStateFlow<Boolean> = MutableStateFlow(true)) =
    (RuntimeEnvironment.getApplication() as KurogoApplication).let { EntryPointDependenciesImpl(it, it.activityMonitor, { screen }, online) }

/** An instance of a type the test only passes on (the stack's resolver, unused by plain pushes). */
@Suppress("UNCHECKED_CAST")
fun <T> anyInstance(type: Class<T>): T =
    if (type.isInterface) Proxy.newProxyInstance(type.classLoader, arrayOf(type)) { _, _, _ -> null } as T
    else Class.forName("sun.misc.Unsafe").let { u ->
        val unsafe = u.getDeclaredField("theUnsafe").apply { isAccessible = true }.get(null)
        u.getMethod("allocateInstance", Class::class.java).invoke(unsafe, type) as T
    }

/** Runs the main looper until [done] holds (at most 5 s). */
fun eventually(done: () -> Boolean) {
    val end = System.currentTimeMillis() + 5000
    while (!done() && System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(10)
    }
    check(done()) { "condition not reached" }
}
