package viewpool

import android.content.Context
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView

/**
 * A recycled-view pool that holds view holders built ahead of time, per view type, and hands them
 * out before the recycled ones run short.
 */
open class PrefetchViewPool(private val context: Context) : RecyclerView.RecycledViewPool() {

    private lateinit var parent: ViewGroup
    private val prefetched = HashMap<Int, ArrayDeque<RecyclerView.ViewHolder>>()

    /** Makes the stand-in parent the holders are inflated against. */
    fun prepare() {
        if (!::parent.isInitialized) parent = FrameLayout(context)
    }

    /** Builds holders of viewType until count are ready. */
    suspend fun prefetch(
        viewType: Int,
        count: Int,
        create: suspend (ViewGroup, Int) -> RecyclerView.ViewHolder
    ) {
        prepare()
        val holders = prefetched.getOrPut(viewType) { ArrayDeque() }
        while (holders.size < count) holders.add(create(parent, viewType))
    }

    override fun getRecycledView(viewType: Int): RecyclerView.ViewHolder? =
        super.getRecycledView(viewType) ?: prefetched[viewType]?.removeFirstOrNull()
}
