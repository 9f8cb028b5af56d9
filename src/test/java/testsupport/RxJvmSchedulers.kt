package testsupport

import rx.Scheduler
import rx.plugins.RxJavaPlugins
import rx.plugins.RxJavaSchedulersHook
import rx.schedulers.Schedulers

/**
 * RxJava 1 builds its own computation and io schedulers by looking up android.os.Build through the
 * system class loader, outside Robolectric's sandbox, where that class cannot start. Tests whose
 * screens use ClickDebouncer hand it plain schedulers before anything asks for them.
 */
object RxJvmSchedulers {
    private object Hook : RxJavaSchedulersHook() {
        override fun getComputationScheduler(): Scheduler = Schedulers.immediate()

        override fun getIOScheduler(): Scheduler = Schedulers.immediate()
    }

    fun install() {
        val plugins = RxJavaPlugins.getInstance()
        if (plugins.schedulersHook !== Hook) {
            plugins.reset()
            plugins.registerSchedulersHook(Hook)
        }
    }
}
