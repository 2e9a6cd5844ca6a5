/*
 * Robolectric unit tests of small shared helpers, each test isolated from the others. They cover
 * the data-binding mapper, the bindable and observable delegates, the ascending and descending
 * comparators, the one-shot UI event wrapper, the ticker's timing and DualCallback's mapping. Each
 * test builds its object directly and checks only its visible outputs: notified ids, sort orders,
 * emitted values, tick times and call order.
 */
package small

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.BaseObservable
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import app.navbar.DualCallback
import app.navbar.TickerLoop
import app.navbar.UiEventFlowAdapter
import app.observable.ObservableProperty
import app.observable.bindable
import com.blackboard.mosaic.acuau.BR
import com.blackboard.mosaic.acuau.R
import com.welbemex.bootstrap.DataBinderMapperImpl
import comparators.AscendingComparator
import comparators.DescendingComparator
import extensions.PropertyChangedCallback
import java.time.Duration
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import welbemex.kurogo.views.Toolbar

@RunWith(RobolectricTestRunner::class)
class SmallPartsTest {
    /**
     * A BaseObservable carrying one property of each delegate kind, so that change notifications
     * can be recorded.
     */
    class Model : BaseObservable() {
        var isActivityInForeground: Boolean by bindable(false)
        var currentActivity: String? by bindable()
        val changes = mutableListOf<Pair<Int, Int>>()
        /**
         * Per the assertions below, 9 is reported as the changed property id and 0 is the starting
         * value. The callback receives old-to-new pairs.
         */
        var level: Int by ObservableProperty(9, 0) { changes += it }
    }

    @Test
    fun mapperGathersItsDependenciesAndBindsNoLayout() {
        // The bootstrap mapper lists the base-adapters mapper and then the app's mapper. It binds
        // no layout itself, so the layout is bound only through a dependency.
        val mapper = DataBinderMapperImpl()
        assertEquals(
            listOf(androidx.databinding.library.baseAdapters.DataBinderMapperImpl::class.java,
                welbemex.kurogo.DataBinderMapperImpl::class.java),
            mapper.collectDependencies().map { it.javaClass })
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        assertNull(mapper.getDataBinder(View(activity), R.layout.toolbar_view_model))
        // The layout is set as the content and bound by the app's mapper, a dependency.
        assertNotNull(DataBindingUtil.setContentView<ViewDataBinding>(activity, R.layout.toolbar_view_model))
        assertTrue(activity.findViewById<View>(R.id.toolbar) is Toolbar)
    }

    @Test
    fun bindablePropertiesNotifyTheirBrIdOnChangeOnly() {
        val model = Model()
        val ids = mutableListOf<Int>()
        model.addOnPropertyChangedCallback(PropertyChangedCallback { _, id -> ids += id })
        model.isActivityInForeground = true
        model.isActivityInForeground = true
        model.currentActivity = "a"
        model.currentActivity = "a"
        model.level = 2
        model.level = 2
        // Each property notifies once: a second assignment of an equal value sends nothing.
        assertEquals(listOf(BR.activityInForeground, BR.currentActivity, 9), ids)
        assertEquals(listOf(0 to 2), model.changes)
    }

    @Suppress("UNCHECKED_CAST")
    @Test
    fun comparatorsOrderAndReverseToEachOther() {
        // The unchecked cast fits the comparators' Comparable<Any?> element type.
        val values = listOf(2, 3, 1) as List<Comparable<Any?>>
        assertEquals(listOf(1, 2, 3), values.sortedWith(AscendingComparator))
        assertEquals(listOf(3, 2, 1), values.sortedWith(DescendingComparator))
        // `reversed()` returns the other singleton, not a new wrapper.
        assertSame(DescendingComparator, AscendingComparator.reversed())
        assertSame(AscendingComparator, DescendingComparator.reversed())
    }

    @Test
    fun uiEventsAreWrappedEachAndTakenOnce() = runBlocking {
        // Each value is wrapped separately; `take` yields it the first time and null afterwards.
        val shots = UiEventFlowAdapter(flowOf("a", "b")).toList()
        assertEquals(listOf("a", "b"), shots.map { it.take() })
        assertNull(shots[0].take())
    }

    @Test
    fun tickerTicksAfterPeriodThenEveryInterval() = runBlocking {
        // Worked timing: the first tick comes at or after 60 ms, and each later one at least 150
        // ms after the previous. Only lower bounds are checked, so scheduling delays cannot fail
        // the test.
        val ticker = TickerLoop(Duration.ofMillis(60), Duration.ofMillis(150))
        val start = System.nanoTime()
        // `take(3)` cancels the tick loop after the third tick.
        val times = flow { with(ticker) { tick() } }.take(3).map { (System.nanoTime() - start) / 1_000_000 }.toList()
        assertTrue(times.toString(), times[0] >= 60 && times[1] - times[0] >= 150 && times[2] - times[1] >= 150)
    }

    @Test
    fun dualCallbackMapsFirstToBackSwipeAndSecondToTab() {
        val calls = mutableListOf<String>()
        // `first` runs the second lambda ("back") and `second` runs the first ("tab"); null
        // lambdas make both calls do nothing.
        DualCallback({ calls += "tab" }, { calls += "back" }).apply { first(); second() }
        DualCallback(null, null).apply { first(); second() }
        assertEquals(listOf("back", "tab"), calls)
    }
}
