package viewpool

import android.content.Context
import kotlinx.coroutines.CoroutineScope

/** The chat list's prefetching pool, made by a holder factory that also runs the prefetch. */
class ChatViewPool(context: Context, factory: CoroutineScope) : PrefetchViewPool(context)
