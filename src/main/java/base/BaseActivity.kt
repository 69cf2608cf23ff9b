/*
 * Base activity that applies the app theme and hands view setup to subclasses through initViews,
 * called after the theme in onCreate. Its ThemeController is resolved once, on first access, from
 * the Koin instance that getKoin returns.
 */
package base

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import app.di.getKoinInstance
import theme.ThemeController
import com.synevik.library.R
import org.koin.core.Koin
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.mp.KoinPlatformTools

abstract class BaseActivity : AppCompatActivity(), KoinComponent {

    @OptIn(KoinInternalApi::class)
    protected val model: ThemeController by lazy(KoinPlatformTools.defaultLazyMode()) {
        // Resolve from the component's own scope when it has one, otherwise from the root scope
        val koinScope = if (this is KoinScopeComponent) scope else getKoin().scopeRegistry.rootScope

        koinScope.get<ThemeController>()
    }

    /**
     * Every Koin lookup made through this component, including the lazy model, uses the instance
     * from getKoinInstance rather than a global default.
     */
    override fun getKoin(): Koin = getKoinInstance()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setTheme(R.style.AppTheme)

        initViews()
    }

    protected open fun initViews() = Unit
}
